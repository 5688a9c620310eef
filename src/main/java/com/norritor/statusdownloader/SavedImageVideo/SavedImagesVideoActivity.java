/*
 * Lists saved media in two swipeable tabs, images first and videos second, under a toolbar whose
 * left button goes back. Both tab fragments get the same arguments, with openAsSaved set to true.
 * The fragments reuse the home screen's list classes through the home screen's ViewPagerAdapter.
 */
package com.norritor.statusdownloader.SavedImageVideo;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.norritor.statusdownloader.BaseActivity;
import com.norritor.statusdownloader.HomeScreen.ImageListFragment;
import com.norritor.statusdownloader.HomeScreen.VideoListFragment;
import com.norritor.statusdownloader.HomeScreen.ViewPagerAdapter;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.globalClasses.ToolbarMainHandler;
import com.google.android.material.tabs.TabLayout;

public class SavedImagesVideoActivity extends BaseActivity {

    private ToolbarMainHandler toolbarHandler;
    private ViewPager vp_SavedImagesVideoActivity_viewPager;
    private TabLayout tl_SavedImagesVideoActivity_tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_images_video);

        initialize();
        setTabLayout();
    }

    private void initialize() {
        // The two zero arguments go with the right-button callbacks below, which are left empty,
        // so only the left back arrow does anything.
        toolbarHandler = new ToolbarMainHandler(baseActivity, R.drawable.v_arrow_back_white_24dp, 0, 0, getResources().getString(R.string.savedScreenTitle), new ToolbarMainHandler.ButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                onBackPressed();
            }

            @Override
            public void onRightButton1Click() {

            }

            @Override
            public void onRightButton2Click() {

            }
        });
    }

    private void setTabLayout() {
        vp_SavedImagesVideoActivity_viewPager = findViewById(R.id.vp_SavedImagesVideoActivity_viewPager);
        tl_SavedImagesVideoActivity_tabLayout = findViewById(R.id.tl_SavedImagesVideoActivity_tabLayout);

        //TabLayout adapter
        Bundle bundle = new Bundle();
        // A single Bundle is passed to both fragments, so a change to it affects the image tab and
        // the video tab alike.
        bundle.putBoolean("openAsSaved", true);
        ImageListFragment imageFragment = new ImageListFragment();
        imageFragment.setArguments(bundle);

        VideoListFragment videoFragment = new VideoListFragment();
        videoFragment.setArguments(bundle);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Pages are shown in the order they are added, so images are page 0 and videos page 1.
        viewPagerAdapter.addFragment(imageFragment, getResources().getString(R.string.tabTitleImage));
        viewPagerAdapter.addFragment(videoFragment, getResources().getString(R.string.tabTitleVideo));
        vp_SavedImagesVideoActivity_viewPager.setAdapter(viewPagerAdapter);
        // This links the tabs to the pager, so tapping a tab and swiping between pages stay in
        // step.
        tl_SavedImagesVideoActivity_tabLayout.setupWithViewPager(vp_SavedImagesVideoActivity_viewPager);
    }
}
