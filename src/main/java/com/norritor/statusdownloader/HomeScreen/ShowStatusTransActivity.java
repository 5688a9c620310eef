/*
 * Hosts the status browser as an overlay screen. onCreate sets up the toolbar and the outside-tap
 * area, then shows a bottom sheet asking for WRITE_EXTERNAL_STORAGE. The image and video tabs are
 * built, and the display layout zooms in, only when the allow callback fires. A denial offers a
 * choice: retry, which recreates the activity, or cancel, which closes it. Both tab fragments are
 * created fresh with openAsSaved set to false.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.norritor.statusdownloader.BaseActivity;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.Animation.ViewAnimateUtils;
import com.norritor.statusdownloader.Utils.PermissionUtils.BottomSheetAskPermission;
import com.norritor.statusdownloader.globalClasses.ToolbarMainHandler;
import com.google.android.material.tabs.TabLayout;

public class ShowStatusTransActivity extends BaseActivity {

    //Layout Variables
    private View v_ShowStatusTransActivity_outSideTouch;
    private RelativeLayout rl_ShowStatusTransActivity_displayLayout;
    private ViewPager vp_ShowStatusTransActivity_viewPager;
    private TabLayout tl_ShowStatusTransActivity_tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_status_trans);

        // initialize runs before the permission sheet, so the back arrow and the outside tap
        // already work while the sheet is showing, even if permission is never granted.
        initialize();

        // This listener drives the whole flow. The tabs are built only from onAllPermissionAllow,
        // so the video fragment's folder scan in its onCreateView never starts before the
        // permission is granted.
        BottomSheetAskPermission bottomSheetAskPermission = new BottomSheetAskPermission(baseActivity, new BottomSheetAskPermission.PermissionResultListener() {
            @Override
            public void onAllPermissionAllow() {
                setTabLayout();
                startAnimation();
            }

            @Override
            public void onPermissionDeny() {
                // OK calls recreate, which runs onCreate again and shows the permission sheet
                // anew. Cancel finishes the activity, so the user either retries or leaves.
                new AlertDialog.Builder(baseActivity)
                        .setTitle(getResources().getString(R.string.permission))
                        .setMessage(getResources().getString(R.string.permissionMessage))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                recreate();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        })
                        .show();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The sheet is shown through the activity's fragment manager. Its result arrives later
        // through the listener above, not from this call.
        bottomSheetAskPermission.show(getSupportFragmentManager(), "");
    }


    private void startAnimation() {
        // Zooms the display layout in over 200 ms. The null listener means nothing runs when the
        // animation ends.
        ViewAnimateUtils.zoomInWithListener(rl_ShowStatusTransActivity_displayLayout, 200L, null);
    }

    private void initialize() {
        // The left button goes back, like the system back key. Both right-button callbacks are
        // empty, so taps there do nothing.
        new ToolbarMainHandler(baseActivity, R.drawable.v_arrow_back_white_24dp, 0, 0, getResources().getString(R.string.app_name), new ToolbarMainHandler.ButtonClickListener() {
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

        //Find & Bind Layouts
        v_ShowStatusTransActivity_outSideTouch = findViewById(R.id.v_ShowStatusTransActivity_outSideTouch);
        rl_ShowStatusTransActivity_displayLayout = findViewById(R.id.rl_ShowStatusTransActivity_displayLayout);

        //Init Layout Listeners
        v_ShowStatusTransActivity_outSideTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    private void setTabLayout() {
        vp_ShowStatusTransActivity_viewPager = findViewById(R.id.vp_ShowStatusTransActivity_viewPager);
        tl_ShowStatusTransActivity_tabLayout = findViewById(R.id.tl_ShowStatusTransActivity_tabLayout);

        // One Bundle instance is given to both fragments. openAsSaved false makes the video tab
        // list live statuses with saving enabled, because VideoListFragment passes the negation as
        // isSaveEnable.
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("openAsSaved", false);

        ImageListFragment imageListFragment = new ImageListFragment();
        imageListFragment.setArguments(mBundle);
        VideoListFragment videoListFragment = new VideoListFragment();
        videoListFragment.setArguments(mBundle);

        // Pages appear in addFragment order, images first and then videos. setupWithViewPager then
        // builds one tab per adapter page.
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPagerAdapter.addFragment(imageListFragment, getResources().getString(R.string.tabTitleImage));
        mViewPagerAdapter.addFragment(videoListFragment, getResources().getString(R.string.tabTitleVideo));
        vp_ShowStatusTransActivity_viewPager.setAdapter(mViewPagerAdapter);

        tl_ShowStatusTransActivity_tabLayout.setupWithViewPager(vp_ShowStatusTransActivity_viewPager);
    }
}
