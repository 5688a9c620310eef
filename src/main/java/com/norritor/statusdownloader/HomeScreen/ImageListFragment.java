/*
 * Shows status images in a two-column grid, either the original statuses or the saved copies
 * depending on the "openAsSaved" argument. onCreateView reads the argument, sets the empty-state
 * text, sets up swipe-to-refresh and builds the grid. Each build, first or from a refresh, reloads
 * the list from FileUtils, sorts it, and sets a new ImageListAdapter on the same RecyclerView.
 * Tapping an image opens ImageDetailsActivity with its model through a shared-element transition.
 * When hosted in HomeActivity, scroll direction shrinks or extends that activity's floating
 * button.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norritor.statusdownloader.ImageDetails.ImageDetailsActivity;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.Animation.ActivityTransitionUtils;
import com.norritor.statusdownloader.Utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ImageListFragment extends Fragment {

    //Pass value.
    private boolean openAsSaved;

    //Common.
    private View rootView;
    private SwipeRefreshLayout srl_ImageListFragment_swipe;
    private RecyclerView rv_ImageListFragment_main;
    private TextView tv_ImageListFragment_notStatusFound;
    /**
     * Replaced with a new list on every load; the adapter and the click listener both read this
     * field, so they see the same list.
     */
    private ArrayList<ImagesVideoModel> imagesList = new ArrayList<>();


    /*============================================================================================
    ---------------------------------FRAGMENT CODE-----------------------------------------------
    =============================================================================================*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_list,
                container, false);

        //Get all values from fragment.
        openAsSaved = getArguments().getBoolean("openAsSaved");

        //Initialize.
        initialize();

        //Set swipe to refresh.
        setSwipeToRefresh();

        //Set listing.
        setRecyclerView();
        return rootView;
    }

    //Initialize.
    private void initialize() {
        tv_ImageListFragment_notStatusFound = rootView.findViewById(R.id.tv_ImageListFragment_notStatusFound);
        tv_ImageListFragment_notStatusFound.setVisibility(View.GONE);
        if (openAsSaved) {
            // Only saved mode changes the text; otherwise the layout's text is kept.
            tv_ImageListFragment_notStatusFound.setText(getString(R.string.noAnySavedStatusFoundMessage));
        }
    }

    //Set recyclerview refresh listener.
    private void setSwipeToRefresh() {
        srl_ImageListFragment_swipe = rootView.findViewById(R.id.srl_ImageListFragment_swipe);
        srl_ImageListFragment_swipe.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                ContextCompat.getColor(getActivity(), R.color.colorAccent));

        srl_ImageListFragment_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rebuild runs synchronously, so the spinner can be stopped right after it.
                setRecyclerView();
                srl_ImageListFragment_swipe.setRefreshing(false);
            }
        });
    }

    //Set recyclerview listing.
    private void setRecyclerView() {
        loadImagesFromFolder();
        rv_ImageListFragment_main = rootView.findViewById(R.id.rv_ImageListFragment_main);
        // Two columns, matching cells of half the screen width.
        rv_ImageListFragment_main.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv_ImageListFragment_main.setAdapter(new ImageListAdapter(getActivity(), !openAsSaved, imagesList, getCellWidth(), new ImageListAdapter.CustomListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The model goes as a Serializable extra under "model", and the tapped view is
                // paired with the detail screen's image transition name.
                ActivityTransitionUtils.makeSceneTransitionAnimation(getActivity(),
                        new Intent(getActivity(), ImageDetailsActivity.class).putExtra("model", imagesList.get(position)), Pair.<View, String>create(view, "iv_ImageDetailsActivity_image"));
            }
        }));


        //Extend and shrink floating button.
        if (getActivity() instanceof HomeActivity) {
            // A refresh runs this again on the same grid, so the earlier listener is dropped.
            rv_ImageListFragment_main.clearOnScrollListeners();
            rv_ImageListFragment_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Scrolling down (dy > 0) shrinks the button; scrolling up, or dy of 0 as
                    // RecyclerView sends after a layout pass, extends it.
                    if (dy > 0) {
                        ((HomeActivity) getActivity()).extendShrinkFloatingButton(false);
                    } else {
                        ((HomeActivity) getActivity()).extendShrinkFloatingButton(true);
                    }
                }
            });
        }

        //If found status then hide not found status text view.
        if (imagesList != null && !imagesList.isEmpty()) {
            // The empty-state text shows only when the freshly loaded list is null or empty.
            tv_ImageListFragment_notStatusFound.setVisibility(View.GONE);
        } else {
            tv_ImageListFragment_notStatusFound.setVisibility(View.VISIBLE);
        }
    }


    //Get cell width.
    private int getCellWidth() {
        // Stays 0 if the display query throws, and then falls back to 500 px; for example 1080 px
        // gives cells of 540, the fallback gives 250.
        int width = 0;
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (width < 1) {
            width = 500;
        }
        // Integer division; an odd width such as 1081 also gives 540.
        return width / 2;
    }


    //Load images all data from folder.
    private void loadImagesFromFolder() {
        if (openAsSaved) {
            // Saved mode reads the saved folder; otherwise the status folder.
            imagesList = FileUtils.getSavedImagesListFromFolder(getActivity());
        } else {
            imagesList = FileUtils.getImageListFromFolder(getActivity());
        }
        // Sorted in place; the order is whatever FileUtils.CustomComparator defines.
        Collections.sort(imagesList, new FileUtils.CustomComparator());
    }

}
