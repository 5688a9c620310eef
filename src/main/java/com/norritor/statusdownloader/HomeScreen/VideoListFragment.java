/*
 * Lists video statuses in a two-column grid: either live ones that can be saved or already saved
 * ones, as chosen by the openAsSaved argument. onCreateView reads that flag, finds the empty-state
 * text, hooks up pull-to-refresh and builds the grid. Each build, at creation or on refresh,
 * reloads and sorts the list from the folder, attaches a new VideoListAdapter over it and toggles
 * the empty message. Tapping a thumbnail opens VideoDetailsActivity with the model and a
 * shared-element transition. Inside HomeActivity, scrolling also shrinks or extends its floating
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

import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.Animation.ActivityTransitionUtils;
import com.norritor.statusdownloader.Utils.FileUtils;
import com.norritor.statusdownloader.VideoDetails.VideoDetailsActivity;

import java.util.ArrayList;
import java.util.Collections;

public class VideoListFragment extends Fragment {

    //Layout Variables
    private View rootView;
    private TextView tv_VideoListFragment_notStatusFound;
    private RecyclerView rv_VideoListFragment_main;
    private SwipeRefreshLayout srl_VideoListFragment_swipe;

    //Class Variables
    private boolean openAsSaved;
    private ArrayList<ImagesVideoModel> videosList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video_list, container, false);

        // getArguments must return a bundle. If the openAsSaved key is missing, it reads as false,
        // which gives the live list.
        openAsSaved = getArguments().getBoolean("openAsSaved");

        // initialize must come before setRecyclerView, which sets the visibility of the
        // empty-state text found here.
        initialize();
        setSwipeToRefresh();
        setRecyclerView();

        return rootView;
    }

    private void initialize() {
        //Find Bind Layouts
        tv_VideoListFragment_notStatusFound = rootView.findViewById(R.id.tv_VideoListFragment_notStatusFound);

        //Init Startup Settings
        tv_VideoListFragment_notStatusFound.setVisibility(View.GONE);
        // Only the saved list changes the message. Otherwise the text from the layout is kept.
        if (openAsSaved) {
            tv_VideoListFragment_notStatusFound.setText(getString(R.string.noAnySavedStatusFoundMessage));
        }
    }

    private void setSwipeToRefresh() {
        //Find & Bind Swipe Layout
        srl_VideoListFragment_swipe = rootView.findViewById(R.id.srl_VideoListFragment_swipe);

        //Init Swipe Layout Settings
        srl_VideoListFragment_swipe.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                ContextCompat.getColor(getActivity(), R.color.colorAccent));

        //Handle Refresh Event
        srl_VideoListFragment_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the list synchronously and builds a fresh adapter, then stops
                // the spinner.
                setRecyclerView();
                srl_VideoListFragment_swipe.setRefreshing(false);
            }
        });
    }

    private void setRecyclerView() {
        // Replaces videosList with a new list before the adapter is made, so the adapter and the
        // click callback below read the same list. The adapter removes deleted entries from it,
        // which keeps positions aligned.
        loadVideosFromFolder();
        //Init Layout Assignment & Settings
        rv_VideoListFragment_main = rootView.findViewById(R.id.rv_VideoListFragment_main);
        rv_VideoListFragment_main.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Saving is enabled only for the live list. Half the screen width is passed as the
        // thumbnail height.
        rv_VideoListFragment_main.setAdapter(new VideoListAdapter(getActivity(), !openAsSaved, videosList, getCellWidth(), new VideoListAdapter.CustomListener() {
            @Override
            public void onPlayVideoClick(int position, View animationView) {
                ActivityTransitionUtils.makeSceneTransitionAnimation(getActivity(),
                        new Intent(getActivity(), VideoDetailsActivity.class)
                                .putExtra("model", videosList.get(position))
                        ,
                        Pair.create(animationView, "vv_VideoDetailsActivity_videoPlayer"));
            }
        }));

        if (getActivity() instanceof HomeActivity) {
            // A refresh runs this again on the same grid, so the earlier listener is dropped.
            rv_VideoListFragment_main.clearOnScrollListeners();
            rv_VideoListFragment_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Scrolling down (dy > 0) shrinks the button. Scrolling up, or a dy of 0,
                    // extends it.
                    if (dy > 0) {
                        ((HomeActivity) getActivity()).extendShrinkFloatingButton(false);
                    } else {
                        ((HomeActivity) getActivity()).extendShrinkFloatingButton(true);
                    }
                }
            });
        }

        if (videosList == null || videosList.isEmpty()) {
            tv_VideoListFragment_notStatusFound.setVisibility(View.VISIBLE);
        } else {
            tv_VideoListFragment_notStatusFound.setVisibility(View.GONE);
        }
    }

    /**
     * Returns half the screen width for the two-column grid; for example, 1080 px gives 540. If
     * reading the metrics throws or gives less than 1, 500 is used instead, which gives 250.
     */
    private int getCellWidth() {
        int width = 0;
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (width < 1) {
            width = 500;
        }
        return (width / 2);
    }

    private void loadVideosFromFolder() {
        if (openAsSaved) {
            videosList = FileUtils.getSavedVideosListFromFolder(getActivity());
        } else {
            videosList = FileUtils.getVideoListFromFolder(getActivity());
        }
        // Sorted with FileUtils.CustomComparator, so the grid order is whatever that comparator
        // defines.
        Collections.sort(videosList, new FileUtils.CustomComparator());
    }

}
