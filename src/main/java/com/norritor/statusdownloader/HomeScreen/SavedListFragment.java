/*
 * Shows saved images and saved videos as two grids on one screen, with saving turned off in both
 * adapters. setAllValueInFragment sets up the empty-state text, swipe-to-refresh and both grids,
 * in that order. Each grid reloads its list from the saved folders, sorts it and gets a new
 * adapter; refresh rebuilds both. The empty-state text is decided in the video step from both
 * lists, so the image list has to be loaded first. Taps open ImageDetailsActivity or
 * VideoDetailsActivity with the model through a shared-element transition.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norritor.statusdownloader.ImageDetails.ImageDetailsActivity;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.Animation.ActivityTransitionUtils;
import com.norritor.statusdownloader.Utils.FileUtils;
import com.norritor.statusdownloader.VideoDetails.VideoDetailsActivity;

import java.util.ArrayList;
import java.util.Collections;

public class SavedListFragment extends Fragment {

    //Common.
    private View rootView;
    private SwipeRefreshLayout srl_SavedListFragment_swipe;
    private RecyclerView rv_SavedListFragment_images, rv_SavedListFragment_videos;
    private TextView tv_SavedListFragment_notStatusFound;
    /**
     * Replaced on each load; the click listeners read these fields, so they use the same lists as
     * the adapters.
     */
    private ArrayList<ImagesVideoModel> imagesList = new ArrayList<>();
    private ArrayList<ImagesVideoModel> videosList = new ArrayList<>();


    /*============================================================================================
    ---------------------------------FRAGMENT CODE-----------------------------------------------
    =============================================================================================*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_saved_list,
                container, false);

        //Initialize.
        setAllValueInFragment();
        return rootView;
    }

    /**
     * Public, so it can be called again to rebuild everything; each call finds the views again and
     * sets the refresh listener again.
     */
    public void setAllValueInFragment() {

        //Initialize.
        initialize();

        //Set swipe to refresh.
        setSwipeToRefresh();

        //Set images listing.
        setImagesRecyclerView();

        //Set videos listing.
        setVideosRecyclerView();

    }

    //Initialize.
    private void initialize() {
        tv_SavedListFragment_notStatusFound = rootView.findViewById(R.id.tv_SavedListFragment_notStatusFound);
        // Stays hidden until setVideosRecyclerView checks both lists.
        tv_SavedListFragment_notStatusFound.setVisibility(View.GONE);
    }

    //Set recyclerview refresh listener.
    private void setSwipeToRefresh() {
        srl_SavedListFragment_swipe = rootView.findViewById(R.id.srl_SavedListFragment_swipe);
        srl_SavedListFragment_swipe.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                ContextCompat.getColor(getActivity(), R.color.colorAccent));

        srl_SavedListFragment_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Images before videos, because the video step checks the freshly loaded image
                // list too.
                setImagesRecyclerView();
                setVideosRecyclerView();
                srl_SavedListFragment_swipe.setRefreshing(false);
            }
        });
    }

    //Set images recyclerview listing.
    private void setImagesRecyclerView() {
        loadImagesFromSavedFolder();
        rv_SavedListFragment_images = rootView.findViewById(R.id.rv_SavedListFragment_images);
        rv_SavedListFragment_images.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // false turns off the save icon, since these rows are already saved copies.
        rv_SavedListFragment_images.setAdapter(new ImageListAdapter(getActivity(), false, imagesList, getCellWidth(), new ImageListAdapter.CustomListener() {
            @Override
            public void onItemClick(int position, View view) {
                ActivityTransitionUtils.makeSceneTransitionAnimation(getActivity(),
                        new Intent(getActivity(), ImageDetailsActivity.class)
                                .putExtra("model", imagesList.get(position)), Pair.<View, String>create(view, "iv_ImageDetailsActivity_image"));
            }
        }));
        // The grid takes no part in nested scrolling with its parent.
        rv_SavedListFragment_images.setNestedScrollingEnabled(false);
    }


    //Set videos recyclerview listing.
    private void setVideosRecyclerView() {
        loadVideosFromSavedFolder();
        rv_SavedListFragment_videos = rootView.findViewById(R.id.rv_SavedListFragment_videos);
        rv_SavedListFragment_videos.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Same argument layout as ImageListAdapter; onPlayVideoClick gets the tapped position and
        // view.
        rv_SavedListFragment_videos.setAdapter(new VideoListAdapter(getActivity(), false, videosList, getCellWidth(), new VideoListAdapter.CustomListener() {
            @Override
            public void onPlayVideoClick(int position, View view) {
                // The tapped view is paired with the video player's transition name on the detail
                // screen.
                ActivityTransitionUtils.makeSceneTransitionAnimation(getActivity(),
                        new Intent(getActivity(), VideoDetailsActivity.class)
                                .putExtra("model", videosList.get(position)), Pair.<View, String>create(view, "vv_VideoDetailsActivity_videoPlayer"));
            }
        }));
        rv_SavedListFragment_videos.setNestedScrollingEnabled(false);


        //If found any status then hide not found status text view.
        if (videosList != null && !videosList.isEmpty() || imagesList != null && !imagesList.isEmpty()) {
            tv_SavedListFragment_notStatusFound.setVisibility(View.GONE);
        } else {
            tv_SavedListFragment_notStatusFound.setVisibility(View.VISIBLE);
        }

    }


    //Get cell width.
    private int getCellWidth() {
        // Stays 0 if the display query throws, and falls back to 500 px; for example a 720 px
        // screen gives cells of 360.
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
        return width / 2;
    }


    //Load images all data from saved folder.
    private void loadImagesFromSavedFolder() {
        // Sorted in place with FileUtils.CustomComparator, like the video list.
        imagesList = FileUtils.getSavedImagesListFromFolder(getActivity());
        Collections.sort(imagesList, new FileUtils.CustomComparator());
    }

    //Load videos all data from saved folder.
    private void loadVideosFromSavedFolder() {
        // The video list from the saved folder, sorted the same way as the images.
        videosList = FileUtils.getSavedVideosListFromFolder(getActivity());
        Collections.sort(videosList, new FileUtils.CustomComparator());
    }

}
