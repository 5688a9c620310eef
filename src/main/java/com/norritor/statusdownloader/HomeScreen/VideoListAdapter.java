/*
 * Binds a grid of video status rows, each with a thumbnail, a save button, a saved marker with a
 * colored overlay, and a delete button. On each bind the row sizes its thumbnail, sets the
 * last-item margin and derives the save controls from the model's saved flag. It also loads the
 * thumbnail with Glide and wires the click handlers. A save click copies the file, sets the flag
 * and runs a chained animation that ends in notifyItemChanged, which rebinds the row into its
 * saved state. A delete click asks for confirmation, deletes the file from disk and then removes
 * the entry from the shared list, while playback is handed to the caller through CustomListener.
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

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.DataViewHolder> {

    //Activity & Context Variables
    private Context context;

    int amountToMoveDown = 200;
    int amountToMoveRight = 200;


    /**
     * Holds one row's views. The startup visibility is the unsaved look, and showSaveDoneOrNot
     * overwrites it on every bind.
     */
    public class DataViewHolder extends RecyclerView.ViewHolder {

        //Layout Variables
        private RelativeLayout rl_RowVideoList_parentLayout;
        private ImageView iv_RowVideoList_statusImage;
        private ImageView iv_RowVideoList_save;
        private ImageView iv_RowVideoList_saveDone;
        private ImageView iv_RowVideoList_delete;
        private View v_RowVideoList_saveDoneColor;


        public DataViewHolder(View v) {
            super(v);

            //Find & Bind Layouts
            rl_RowVideoList_parentLayout = v.findViewById(R.id.rl_RowVideoList_parentLayout);
            v_RowVideoList_saveDoneColor = v.findViewById(R.id.v_RowVideoList_saveDoneColor);

            iv_RowVideoList_statusImage = v.findViewById(R.id.iv_RowVideoList_statusImage);
            iv_RowVideoList_save = v.findViewById(R.id.iv_RowVideoList_save);
            iv_RowVideoList_saveDone = v.findViewById(R.id.iv_RowVideoList_saveDone);
            iv_RowVideoList_delete = v.findViewById(R.id.iv_RowVideoList_delete);

            // Init Layout Startup Settings
            v_RowVideoList_saveDoneColor.setVisibility(View.INVISIBLE);
            iv_RowVideoList_saveDone.setVisibility(View.GONE);
        }
    }


    //Class Variables
    private boolean isSaveEnable;
    /**
     * Held by reference, not copied. Delete removes entries from the same list the caller passed
     * in, so the caller's positions stay in step with the adapter's.
     */
    private ArrayList<ImagesVideoModel> videosList;
    /**
     * Applied as the thumbnail height on every bind. VideoListFragment passes half the screen
     * width, making each thumbnail about as tall as a grid cell is wide.
     */
    private int cellHeight;
    private CustomListener listener;

    public VideoListAdapter(Context context, boolean isSaveEnable, ArrayList<ImagesVideoModel> videosList, int cellHeight, CustomListener listener) {
        this.context = context;
        this.isSaveEnable = isSaveEnable;
        this.videosList = videosList;
        this.cellHeight = cellHeight;
        this.listener = listener;
    }

    @Override
    public VideoListAdapter.DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false);
        return new VideoListAdapter.DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final VideoListAdapter.DataViewHolder holder, int position) {
        holder.iv_RowVideoList_statusImage.getLayoutParams().height = cellHeight;
        setMarginAtLastPosition(holder);
        showSaveDoneOrNot(holder);

        // This runs after showSaveDoneOrNot, so the save icon shows only when saving is enabled
        // and the row is not saved yet.
        if (isSaveEnable && !videosList.get(position).isSaved()) {
            holder.iv_RowVideoList_save.setVisibility(View.VISIBLE);
        } else {
            holder.iv_RowVideoList_save.setVisibility(View.GONE);
        }

        // Glide loads the video file path into the thumbnail view. When a holder is rebound, the
        // new request replaces the earlier one for that view.
        Glide.with(context)
                .load(videosList.get(position).getFilePath())
                .into(holder.iv_RowVideoList_statusImage);

        // Listeners are set again on each bind, replacing those from the holder's previous item.
        // They read the position when tapped, not when bound.
        setListeners(holder);

        // Both buttons get a touch zoom with factor 1.3.
        ViewAnimateUtils.setOnTouchZoomOutListener(holder.iv_RowVideoList_delete, 1.3f);
        ViewAnimateUtils.setOnTouchZoomOutListener(holder.iv_RowVideoList_save, 1.3f);

    }

    private void setMarginAtLastPosition(VideoListAdapter.DataViewHolder holder) {
        // The cast holds only while the row's root layout sits in a RecyclerView with a
        // GridLayoutManager, which VideoListFragment sets up.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.rl_RowVideoList_parentLayout.getLayoutParams();

        // Only the last item gets the 200 px bottom margin; with 5 videos that is position 4.
        // Every other row is reset to 0, because a recycled holder may still carry 200 from when
        // it showed the last item.
        if (holder.getAdapterPosition() == videosList.size()-1) {
            layoutParams.bottomMargin = 200;
        } else {
            layoutParams.bottomMargin = 0;
        }
    }

    private void setListeners(DataViewHolder holder){
        holder.iv_RowVideoList_statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so it reflects rows removed since the
                // bind. The thumbnail view is passed as the shared element for the transition.
                listener.onPlayVideoClick(holder.getAdapterPosition(),holder.iv_RowVideoList_statusImage);
            }
        });

        holder.iv_RowVideoList_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved check stops a second copy if the button is tapped again during the
                // animation, because the flag is already set before the button hides.
                if (!videosList.get(holder.getAdapterPosition()).isSaved()) {
                    saveVideo(holder);
                }
            }
        });

        holder.iv_RowVideoList_saveDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.iv_RowVideoList_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteConfirmationDialog(holder);
            }
        });
    }

    private void showDeleteConfirmationDialog(final VideoListAdapter.DataViewHolder holder){
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(R.string.deleteStatusConfirmation)
                .setPositiveButton(R.string.yesCaps, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The file is deleted from disk before the list changes. If delete returns
                        // false, the row stays and a toast reports the error.
                        File deleteFile = new File(videosList.get(holder.getAdapterPosition()).getFilePath());
                        boolean deleted = deleteFile.delete();
                        if (deleted) {
                            // On success the row zooms out over 100 ms, then the entry is removed
                            // and notifyItemRemoved runs. This lets the animation play on the
                            // view while it is still attached.
                            ViewAnimateUtils.zoomOutWithListener(holder.rl_RowVideoList_parentLayout, 100, new ViewAnimateUtils.AnimationDoneListener() {
                                @Override
                                public void onAnimationDone() {
                                    videosList.remove(holder.getAdapterPosition());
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

    private void showSaveDoneOrNot(VideoListAdapter.DataViewHolder holder) {
        // Both branches set all three views because holders are recycled. A holder that showed a
        // saved row must be reset for an unsaved one, and the other way round.
        if (videosList.get(holder.getAdapterPosition()).isSaved()) {
            holder.iv_RowVideoList_save.setVisibility(View.GONE);
            holder.iv_RowVideoList_saveDone.setVisibility(View.VISIBLE);
            holder.v_RowVideoList_saveDoneColor.setVisibility(View.VISIBLE);
        } else {
            holder.iv_RowVideoList_save.setVisibility(View.VISIBLE);
            holder.iv_RowVideoList_saveDone.setVisibility(View.GONE);
            holder.v_RowVideoList_saveDoneColor.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the video to the file FileUtils.getVideoFileName builds from the source name. On
     * success the row is marked saved. Inside HomeActivity, the thumbnail also flies toward the
     * Saved button, but only if that view exists.
     */
    private void saveVideo(VideoListAdapter.DataViewHolder holder) {
        // The destination comes only from the source's file name, passed to
        // FileUtils.getVideoFileName.
        File newFile = FileUtils.getVideoFileName(new File(videosList.get(holder.getAdapterPosition()).getFilePath()).getName());
        if (FileUtils.copyFile(new File(videosList.get(holder.getAdapterPosition()).getFilePath()), newFile)) {
            startSaveGreenAnimation(holder);
            // The flight animation needs the Saved floating button, which only HomeActivity
            // provides. Other hosts, such as ShowStatusTransActivity, get only the in-row
            // animation.
            if (context instanceof HomeActivity) {
                View targetedView = ((HomeActivity) context).getSavedFloatingButton();
                if(targetedView!=null) {
                    ViewAnimateUtils.saveStatusMoveAnimation((Activity) context, holder.iv_RowVideoList_statusImage, targetedView);
                }
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.failToSave), Toast.LENGTH_SHORT).show();
        }

    }

    private void startSaveGreenAnimation(VideoListAdapter.DataViewHolder holder) {
        // The flag is set before any animation starts. The save-click guard and any rebind during
        // the animation therefore already treat the row as saved.
        videosList.get(holder.getAdapterPosition()).setSaved(true);
        // Chain: the save icon zooms out in 100 ms, then the saved icon swaps in and zooms in over
        // 100 ms. The overlay is then shown and, on Lollipop and later, revealed in a circle over
        // 300 ms, about 500 ms in all.
        ViewAnimateUtils.zoomOutWithListener(holder.iv_RowVideoList_save, 100, new ViewAnimateUtils.AnimationDoneListener() {
            @Override
            public void onAnimationDone() {
                holder.iv_RowVideoList_save.setVisibility(View.GONE);
                holder.iv_RowVideoList_saveDone.setVisibility(View.VISIBLE);
                ViewAnimateUtils.zoomInWithListener(holder.iv_RowVideoList_saveDone, 100, new ViewAnimateUtils.AnimationDoneListener() {
                    @Override
                    public void onAnimationDone() {
                        holder.iv_RowVideoList_saveDone.setVisibility(View.VISIBLE);
                        holder.v_RowVideoList_saveDoneColor.setVisibility(View.VISIBLE);
                        // Circular reveal needs API 21, so older versions skip it and rebind at
                        // once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ViewAnimateUtils.circularRevealAnimation(holder.v_RowVideoList_saveDoneColor, holder.v_RowVideoList_saveDoneColor, 300, new ActivityTransitionUtils.AnimationCompleteListener() {
                                @Override
                                public void onAnimationDone() {
                                    // notifyItemChanged rebinds the row, so showSaveDoneOrNot and
                                    // the save-icon check set the final look from the saved flag.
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
        return videosList.size();
    }

    /**
     * The caller implements this to open playback for the tapped position, using animationView as
     * the shared transition element.
     */
    public interface CustomListener {
        void onPlayVideoClick(int position, View animationView);
    }

}
