/*
 * Binds a list of image files into grid rows that each show the image through Glide, with save,
 * saved (done) and delete icons. The list is held by reference, so the owning fragment sees the
 * changes made here: a save sets the model's flag and a delete removes its entry. Saving copies
 * the file through FileUtils, then runs a chain of animations that ends in notifyItemChanged, so
 * the row is bound again in its saved state. Deleting asks for confirmation, deletes the file,
 * shrinks the row and then removes the entry. Image taps go back to the owner through
 * CustomListener.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.Animation.ActivityTransitionUtils;
import com.norritor.statusdownloader.Utils.Animation.ViewAnimateUtils;
import com.norritor.statusdownloader.Utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.DataViewHolder> {
    private Context context;
    /**
     * When false, the save icon stays hidden on every row; ImageListFragment passes !openAsSaved
     * and SavedListFragment passes false.
     */
    private boolean isSaveEnable;
    /**
     * Same list object the owner holds and reads on clicks; this adapter changes it on save
     * (setSaved) and on delete (remove).
     */
    private ArrayList<ImagesVideoModel> imagesList;
    /**
     * Height in pixels given to each row's image; both fragments pass half the screen width, so
     * for example a 1080 px screen gives 540 px cells.
     */
    private int cellHeight;
    private CustomListener listener;

    /*============================================================================================
    -------------------------------------CONSTRUCTOR---------------------------------------------
    =============================================================================================*/

    public ImageListAdapter(Context context, boolean isSaveEnable, ArrayList<ImagesVideoModel> imagesList, int cellHeight, CustomListener listener) {
        this.context = context;
        this.isSaveEnable = isSaveEnable;
        this.imagesList = imagesList;
        this.cellHeight = cellHeight;
        this.listener = listener;
    }


    /*============================================================================================
    ---------------------------------RECYCLER VIEW METHODS---------------------------------------
    =============================================================================================*/

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_list, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, int position) {

        //Set cell height.
        holder.iv_RowImageList_statusImage.getLayoutParams().height = cellHeight;

        //Set margin at last position.
        setMarginAtLastPosition(holder);

        //If image saved then show done icon otherwise save icon.
        showSaveDoneOrNot(holder);

        //Set save icon.
        int displaySave = isSaveEnable && !imagesList.get(position).isSaved() ? View.VISIBLE : View.GONE;
        // Must run after showSaveDoneOrNot so that a disabled save hides the icon that call may
        // have made visible, while a saved row keeps only its done icon.
        holder.iv_RowImageList_save.setVisibility(displaySave);


        //Load the image through the glide.
        Glide.with(context)
                .load(imagesList.get(position).getFilePath())
                .into(holder.iv_RowImageList_statusImage);

        // Listeners read holder.getAdapterPosition() when clicked instead of keeping the bound
        // position, so they stay right after deletions shift the rows.
        setListeners(holder);

        // Delete and save icons scale on touch with a factor of 1.3.
        ViewAnimateUtils.setOnTouchZoomOutListener(holder.iv_RowImageList_delete, 1.3f);
        ViewAnimateUtils.setOnTouchZoomOutListener(holder.iv_RowImageList_save, 1.3f);

    }

    //Set margin at last position.
    private void setMarginAtLastPosition(DataViewHolder holder) {
        // The cast requires this layout's params to come from a GridLayoutManager, or it throws
        // ClassCastException.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.rl_RowImageList_parentLayout.getLayoutParams();
        // Only the last row gets a 200 px bottom margin; with 5 items, position 4 gets 200. Other
        // rows are reset to 0 because a recycled holder may still carry the 200.
        if (holder.getAdapterPosition() == imagesList.size() - 1) {
            layoutParams.bottomMargin = 200;
        } else {
            layoutParams.bottomMargin = 0;
        }
    }

    //Set all listeners.
    private void setListeners(final DataViewHolder holder) {

        holder.iv_RowImageList_statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image view is passed so the owner can use it as the shared element of the
                // detail screen transition.
                listener.onItemClick(holder.getAdapterPosition(), holder.iv_RowImageList_statusImage);
            }
        });


        holder.iv_RowImageList_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //If user already saved then don't allow them to save again.
                if (!imagesList.get(holder.getAdapterPosition()).isSaved()) {
                    saveImage(holder);
                }
            }
        });

        // The handler does nothing, so tapping the done icon has no effect.
        holder.iv_RowImageList_saveDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Done save icon on click.
            }
        });

        holder.iv_RowImageList_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteConfirmationDialog(holder);
            }
        });
    }

    //Show delete confirmation dialog.
    private void showDeleteConfirmationDialog(final DataViewHolder holder) {
        // AlertDialog needs an activity context; both fragments pass getActivity().
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(R.string.deleteStatusConfirmation)
                .setPositiveButton(R.string.yesCaps, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Position is read only when Yes is pressed, so it matches the row's
                        // current place in the list.
                        File fdelete = new File(imagesList.get(holder.getAdapterPosition()).getFilePath());
                        // delete() returns false when the file is not removed; then a message is
                        // shown and the list is left as it is.
                        boolean deleted = fdelete.delete();

                        if (deleted) {
                            // The row shrinks over 100 ms, then the list entry is removed and the
                            // adapter notified together, so a layout in between still finds the
                            // list and the rows in step.
                            ViewAnimateUtils.zoomOutWithListener(holder.rl_RowImageList_parentLayout, 100, new ViewAnimateUtils.AnimationDoneListener() {
                                @Override
                                public void onAnimationDone() {
                                    // Until notifyItemRemoved runs, RecyclerView is not told of
                                    // the removal, so getAdapterPosition() still returns the same
                                    // index in both calls.
                                    imagesList.remove(holder.getAdapterPosition());
                                    notifyItemRemoved(holder.getAdapterPosition());
                                }
                            });
                        } else {
                            AppClass.toastUtils.show(context.getString(R.string.errorInDeleteStatus));
                        }
                    }
                })
                .setNegativeButton(R.string.noCaps, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    //If image saved then show done icon otherwise save icon.
    private void showSaveDoneOrNot(DataViewHolder holder) {
        // All three views are set in each branch so a recycled holder from a row in the other
        // state is fully reset; the colour view uses INVISIBLE, not GONE, so it keeps its space.
        if (imagesList.get(holder.getAdapterPosition()).isSaved()) {
            holder.iv_RowImageList_save.setVisibility(View.GONE);
            holder.iv_RowImageList_saveDone.setVisibility(View.VISIBLE);
            holder.v_RowImageList_saveDoneColor.setVisibility(View.VISIBLE);
        } else {
            holder.iv_RowImageList_save.setVisibility(View.VISIBLE);
            holder.iv_RowImageList_saveDone.setVisibility(View.GONE);
            holder.v_RowImageList_saveDoneColor.setVisibility(View.INVISIBLE);
        }
    }

    //Save image into local folder.
    private void saveImage(final DataViewHolder holder) {
        // Destination comes from FileUtils based on the source file's name; copyFile reports
        // success as a boolean.
        File file = FileUtils.getImageFileName(new File(imagesList.get(holder.getAdapterPosition()).getFilePath()).getName());
        if (FileUtils.copyFile(new File(imagesList.get(holder.getAdapterPosition()).getFilePath()), file)) {
            startSaveGreenAnimation(holder);

            //If activity instanceof HomeActivity then fire move animation.
            if (context instanceof HomeActivity) {
                View savedButton = ((HomeActivity) context).getSavedFloatingButton();
                if (savedButton != null) {
                    ViewAnimateUtils.saveStatusMoveAnimation((Activity) context,
                            holder.iv_RowImageList_statusImage, savedButton);
                }
            }
        } else {
            // On failure the model stays unsaved, so the save icon stays and the user can try
            // again.
            Toast.makeText(context, context.getResources().getString(R.string.failToSave), Toast.LENGTH_SHORT).show();
        }

    }

    //Save image green animation.
    private void startSaveGreenAnimation(final DataViewHolder holder) {
        // The flag is set before the animations, so a bind during them shows the done state and
        // the guard in the save click rejects repeated taps.
        imagesList.get(holder.getAdapterPosition()).setSaved(true);
        // Chain: the save icon shrinks over 100 ms, the icons swap, the done icon grows over 100
        // ms, the colour view is revealed over 300 ms, then the row is bound again from the model;
        // about 500 ms in all.
        ViewAnimateUtils.zoomOutWithListener(holder.iv_RowImageList_save, 100, new ViewAnimateUtils.AnimationDoneListener() {
            @Override
            public void onAnimationDone() {
                holder.iv_RowImageList_save.setVisibility(View.GONE);
                holder.iv_RowImageList_saveDone.setVisibility(View.VISIBLE);
                ViewAnimateUtils.zoomInWithListener(holder.iv_RowImageList_saveDone, 100, new ViewAnimateUtils.AnimationDoneListener() {
                    @Override
                    public void onAnimationDone() {
                        holder.iv_RowImageList_saveDone.setVisibility(View.VISIBLE);
                        holder.v_RowImageList_saveDoneColor.setVisibility(View.VISIBLE);
                        // Circular reveal needs API 21 (Lollipop) or later; older devices skip
                        // straight to the rebind.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ViewAnimateUtils.circularRevealAnimation(holder.v_RowImageList_saveDoneColor, holder.v_RowImageList_saveDoneColor, 300, new ActivityTransitionUtils.AnimationCompleteListener() {
                                @Override
                                public void onAnimationDone() {
                                    notifyItemChanged(holder.getAdapterPosition());
                                }
                            });
                        } else {
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the list, so every removal has to be followed by a notify
        // call, as in the delete dialog.
        return imagesList.size();
    }


    /**
     * Looks up the row's views once per inflated row, so later binds reuse them.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_RowImageList_statusImage, iv_RowImageList_save, iv_RowImageList_saveDone, iv_RowImageList_delete;
        private RelativeLayout rl_RowImageList_parentLayout;
        private View v_RowImageList_saveDoneColor;


        public DataViewHolder(View itemView) {
            super(itemView);
            rl_RowImageList_parentLayout = itemView.findViewById(R.id.rl_RowImageList_parentLayout);
            v_RowImageList_saveDoneColor = itemView.findViewById(R.id.v_RowImageList_saveDoneColor);
            iv_RowImageList_statusImage = itemView.findViewById(R.id.iv_RowImageList_statusImage);
            iv_RowImageList_save = itemView.findViewById(R.id.iv_RowImageList_save);
            iv_RowImageList_saveDone = itemView.findViewById(R.id.iv_RowImageList_saveDone);
            iv_RowImageList_delete = itemView.findViewById(R.id.iv_RowImageList_delete);

        }
    }

    //Pass back event to parent.
    public interface CustomListener {
        /**
         * position is the adapter position at click time; view is the row's image view.
         */
        void onItemClick(int position, View view);
    }
}
