/*
 * Runs the home screen. onCreate builds the toolbar, navigation drawer and ad banner, stores the
 * screen size once, then shows a bottom sheet asking for external-storage write permission. Only
 * when that is granted does it build the image and video tabs, create the rate-us prompt, check
 * the overlay permission for the status head and possibly prompt about the settings icon. The
 * overlay permission screen reports back through onActivityResult, which turns the status head
 * preference on and starts the alarm manager. The banner ad is resumed, paused and destroyed along
 * with the activity.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.BaseActivity;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.SavedImageVideo.SavedImagesVideoActivity;
import com.norritor.statusdownloader.Settings.SettingsActivity;
import com.norritor.statusdownloader.Utils.AlertUtils.AlertRateUs;
import com.norritor.statusdownloader.Utils.Animation.ViewAnimateUtils;
import com.norritor.statusdownloader.Utils.IntentUtils;
import com.norritor.statusdownloader.Utils.PermissionUtils.BottomSheetAskPermission;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceAppMonitor;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceNewFeatureHighlight;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceStatusHead;
import com.norritor.statusdownloader.Utils.StringUtils;
import com.norritor.statusdownloader.globalClasses.ToolbarMainHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * One onClick switch serves both the saved-items floating button and every drawer row, because
 * each registers this activity as its listener.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener{
    private DrawerLayout drawer;
    private AdView av_HomeActivity_adView;
    private ExtendedFloatingActionButton efab_HomeActivity_saved;
    private TabLayout tl_HomeActivity_tabLayout;
    private ViewPager vp_HomeActivity_viewPager;
    /**
     * These are drawer rows. The settings row is also clicked from code by the toolbar's second
     * right button, so both paths share the same onClick handling.
     */
    private LinearLayout ll_HomeActivity_settings, ll_HomeActivity_shareApp, ll_HomeActivity_rateUs,
    ll_HomeActivity_suggestion, ll_HomeActivity_reportProblem;
    private ActionBarDrawerToggle toggle;
    private TextView tv_HomeActivity_appVersion;
    private ToolbarMainHandler toolbarHandler;
    /**
     * Set only when highlightSettingsIcon starts the rotation, and reset to null when settings or
     * report-problem is opened, so it is null whenever no rotation is running.
     */
    private ObjectAnimator settingIconAnimator;
    /**
     * Tags the overlay-settings launch so onActivityResult can recognise that result.
     */
    private final int RC_OVERLAY_PERMISSION = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The toolbar listeners read drawer and ll_HomeActivity_settings only when a button is
        // clicked, so setNavigationDrawer may assign them after this call.
        initialize();
        setNavigationDrawer();
        setAdView();
        storeScreenHeightWidth();
        //Checking and asking permission
        BottomSheetAskPermission permissions = new BottomSheetAskPermission(baseActivity, new BottomSheetAskPermission.PermissionResultListener() {
            @Override
            public void onAllPermissionAllow() {
                setTabLayout();
                new AlertRateUs(baseActivity);
                // If the status head is off, the alarm manager is stopped so no background work is
                // left scheduled for it.
                if(AppClass.isStatusHeadShow()) {
                    //Checking overlay permission after write permission given
                    checkDrawOverlayPermission();
                }else{
                    AppClass.instance.stopAlarmManager();
                }
                // Runs after the overlay check, so the IS_SHOW_HEAD value read there already
                // reflects any reset that check made.
                highlightSettingsIcon();
            }

            @Override
            public void onPermissionDeny() {
                // On denial, OK recreates the activity, which runs onCreate again and shows the
                // permission sheet again. Cancel finishes the activity.
                new AlertDialog.Builder(baseActivity)
                        .setTitle(getResources().getString(R.string.permission))
                        .setMessage(getResources().getString(R.string.permissionMessage))
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        recreate();
                                    }
                                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.show(getSupportFragmentManager(), "");
    }

    /**
     * Measures only while the stored height is 0, so normally on the first launch. Example: usable
     * height 1794 and real height 1920 give a bar height of 126, so the stored height is 1794 -
     * 126 = 1668.
     */
    private void storeScreenHeightWidth() {
        int height = AppClass.preferenceAppMonitor.getIntValue(PreferenceAppMonitor.screenHeight);
        if(height == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels - getNavigationBarHeight();
            int width = displayMetrics.widthPixels;
            AppClass.preferenceAppMonitor.setValue(PreferenceAppMonitor.screenWidth, width);
            AppClass.preferenceAppMonitor.setValue(PreferenceAppMonitor.screenHeight, height);
        }
    }

    /**
     * Returns real height minus usable height. It returns 0 below API 17, where getRealMetrics is
     * unavailable, and also when the real height is not larger.
     */
    private int getNavigationBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int usableHeight = displayMetrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            if (realHeight > usableHeight) {
                return realHeight - usableHeight;
            }
        }
        return 0;
    }

    private void initialize() {
        // Passes the menu, help and settings icons plus the app name. Each click callback routes
        // to the drawer, the help dialog or the settings row.
        this.toolbarHandler = new ToolbarMainHandler(baseActivity, R.drawable.v_menu_white_24dp, R.drawable.v_help_white_24dp, R.drawable.v_settings_white_24dp,
                getResources().getString(R.string.app_name), new ToolbarMainHandler.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                        if(drawer.isDrawerOpen(Gravity.START)) {
                            drawer.closeDrawer(Gravity.START);
                        }else{
                            drawer.openDrawer(Gravity.START);
                        }
                    }

                    @Override
                    public void onRightButton1Click() {
                        showDialogForHelp();
                    }

                    @Override
                    public void onRightButton2Click() {
                        // Clicking the drawer row from code reuses its onClick case, which also
                        // stops the settings-icon rotation.
                        ll_HomeActivity_settings.performClick();
                    }
                });
        tv_HomeActivity_appVersion = findViewById(R.id.tv_HomeActivity_appVersion);
        efab_HomeActivity_saved = findViewById(R.id.efab_HomeActivity_saved);
        efab_HomeActivity_saved.setOnClickListener(this);

        //Show App version in navigation drawer
        tv_HomeActivity_appVersion.setText(getString(R.string.version) + " 3.1.9");
    }

    private void setNavigationDrawer() {
        drawer = findViewById(R.id.drawer_HomeActivity_main);

        ll_HomeActivity_settings = findViewById(R.id.ll_HomeActivity_settings);
        ll_HomeActivity_shareApp = findViewById(R.id.ll_HomeActivity_shareApp);
        ll_HomeActivity_rateUs = findViewById(R.id.ll_HomeActivity_rateUs);
        ll_HomeActivity_suggestion = findViewById(R.id.ll_HomeActivity_suggestion);
        ll_HomeActivity_reportProblem = findViewById(R.id.ll_HomeActivity_reportProblem);

        ll_HomeActivity_settings.setOnClickListener(this);
        ll_HomeActivity_shareApp.setOnClickListener(this);
        ll_HomeActivity_rateUs.setOnClickListener(this);
        ll_HomeActivity_suggestion.setOnClickListener(this);
        ll_HomeActivity_reportProblem.setOnClickListener(this);
    }

    private void setAdView() {
        av_HomeActivity_adView = findViewById(R.id.av_HomeActivity_adView);
        // A default request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        av_HomeActivity_adView.loadAd(adRequest);
    }

    private void checkDrawOverlayPermission() {
        // Overlays need a runtime grant only from API 23. Below that, the background service is
        // started directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                //Turning status head off if permission is denied
                AppClass.preferenceStatusHead.setValue(PreferenceStatusHead.IS_SHOW_HEAD, false);

                //Stopping alarm manager
                AppClass.instance.stopAlarmManager();
            }else{
                startBackgroundService();
            }
        }else{
            startBackgroundService();
        }
    }

    private void startBackgroundService() {
        AppClass.instance.startAlarmManager();
    }

    private void highlightSettingsIcon() {
        // The branch depends on the app-open counter. At 2 or more, the status-head ask dialog may
        // appear. At 0 or 1, the settings icon may instead get a one-time rotation.
        if(AppClass.preferenceAppMonitor.getIntValue(PreferenceAppMonitor.appOpenCounter) > 1) {
            if (!AppClass.preferenceStatusHead.getBooleanValue(PreferenceStatusHead.IS_SHOW_HEAD)) {
                String status = AppClass.preferenceNewFeatureHighlight.getStringValue(PreferenceNewFeatureHighlight.ASK_DIALOG_FOR_STATUS_HEAD);
                // A stored answer, "NEVER" or "ALLOW", suppresses the dialog for good. Cancel
                // stores nothing, so the dialog returns on a later launch.
                if (StringUtils.isNotEmpty(status)) {
                    return;
                }

                new CustDialogAskStatusHeadAllow(baseActivity, new CustDialogAskStatusHeadAllow.CustomClickListener() {
                    @Override
                    public void onNeverClick(Dialog dialog) {
                        dialog.dismiss();
                        //Setting status never
                        AppClass.preferenceNewFeatureHighlight.setStringValue(PreferenceNewFeatureHighlight.ASK_DIALOG_FOR_STATUS_HEAD, "NEVER");
                    }

                    @Override
                    public void onAllowClick(Dialog dialog) {
                        dialog.dismiss();
                        // Opens the system overlay permission screen for this package; the outcome
                        // is read in onActivityResult.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, RC_OVERLAY_PERMISSION);
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();

            }
        }else {
            //Highlighting settings icon
            if(AppClass.preferenceNewFeatureHighlight.getBooleanValue(PreferenceNewFeatureHighlight.SETTINGS_HIGHLIGHT)) {
                //After showing highlight making it false
                AppClass.preferenceNewFeatureHighlight.setValue(PreferenceNewFeatureHighlight.SETTINGS_HIGHLIGHT, false);
                settingIconAnimator = ViewAnimateUtils.continuouslyRotateViewAnimation(toolbarHandler.getImageViewIcon(2), 3000L, true);
            }
        }
    }

    /**
     * Zooms in for 500 ms, then out for 500 ms, then calls itself from the final callback. The
     * result is an endless 1000 ms cycle that nothing here stops.
     */
    private void zoomInOutContinuous(final ImageView imageView) {
        ViewAnimateUtils.zoomInWithListener(imageView, 500L, new ViewAnimateUtils.AnimationDoneListener() {
            @Override
            public void onAnimationDone() {
                ViewAnimateUtils.zoomOutWithListener(imageView, 500L, new ViewAnimateUtils.AnimationDoneListener() {
                    @Override
                    public void onAnimationDone() {
                        zoomInOutContinuous(imageView);
                    }
                });
            }
        });
    }

    private void showDialogForHelp(){
        new AlertDialog.Builder(baseActivity)
                .setTitle(R.string.howToUseTitle)
                .setMessage(R.string.howToUseDescription)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void setTabLayout() {
        vp_HomeActivity_viewPager = findViewById(R.id.vp_HomeActivity_viewPager);
        tl_HomeActivity_tabLayout = findViewById(R.id.tl_HomeActivity_tabLayout);

        // One Bundle is shared by both fragments, so both get openAsSaved = false.
        Bundle bundle = new Bundle();
        bundle.putBoolean("openAsSaved", false);
        ImageListFragment imageFragment = new ImageListFragment();
        imageFragment.setArguments(bundle);
        VideoListFragment videoFragment = new VideoListFragment();
        videoFragment.setArguments(bundle);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Images are added first, so tab 0 is images; onBackPressed returns to that tab.
        adapter.addFragment(imageFragment, getResources().getString(R.string.tabTitleImage));
        adapter.addFragment(videoFragment, getResources().getString(R.string.tabTitleVideo));

        vp_HomeActivity_viewPager.setAdapter(adapter);
        tl_HomeActivity_tabLayout.setupWithViewPager(vp_HomeActivity_viewPager);
    }

    /**
     * Gives other code the saved-items floating button.
     */
    public View getSavedFloatingButton(){
        return efab_HomeActivity_saved;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decides from canDrawOverlays, not resultCode. If the permission is still missing,
        // nothing is stored, so the ask dialog can appear again on a later launch.
        if(requestCode == RC_OVERLAY_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Settings.canDrawOverlays(this)){
                //Making it true
                AppClass.preferenceStatusHead.setValue(PreferenceStatusHead.IS_SHOW_HEAD, true);
                //Marking the status head ask dialog as allowed
                AppClass.preferenceNewFeatureHighlight.setStringValue(PreferenceNewFeatureHighlight.ASK_DIALOG_FOR_STATUS_HEAD, "ALLOW");
                startBackgroundService();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.efab_HomeActivity_saved:
                startActivity(new Intent(baseActivity, SavedImagesVideoActivity.class));
                break;

            case R.id.ll_HomeActivity_settings:
                startActivity(new Intent(baseActivity, SettingsActivity.class));
                // Ends and cancels the rotation, then drops the reference, so later clicks skip
                // this block.
                if(settingIconAnimator != null){
                    settingIconAnimator.end();
                    settingIconAnimator.cancel();
                    settingIconAnimator = null;
                }
                break;

            case R.id.ll_HomeActivity_shareApp:
                String title = getResources().getString(R.string.app_name);
                // The package name is appended straight after the description text.
                String desc = getResources().getString(R.string.appShareDescription) + getPackageName();
                IntentUtils.shareTextIntent(baseActivity, title, desc);
                break;

            case R.id.ll_HomeActivity_rateUs:
                IntentUtils.openPlayStoreApplication(baseActivity, getPackageName());
                AppClass.toastUtils.show(getResources().getString(R.string.thankYou));
                break;

            case R.id.ll_HomeActivity_suggestion:
                // For an app named X, the subject reads: Suggestion for "X", and the body is
                // empty.
                String subject = "Suggestion for \"" + getResources().getString(R.string.app_name) + "\"";
                IntentUtils.shareWithEmailIntent(baseActivity, getResources().getString(R.string.supportEmail), subject, "");
                break;

            case R.id.ll_HomeActivity_reportProblem: {
                // Opens the same SettingsActivity as the settings row and stops the rotation in
                // the same way.
                startActivity(new Intent(baseActivity, SettingsActivity.class));
                if(settingIconAnimator != null){
                    settingIconAnimator.end();
                    settingIconAnimator.cancel();
                    settingIconAnimator = null;
                }
                break;
            }
        }
    }

    public void extendShrinkFloatingButton(boolean extend) {
        // Both calls animate the button's change between its extended and shrunk forms.
        if(extend) {
            efab_HomeActivity_saved.extend(true);
        }else{
            efab_HomeActivity_saved.shrink(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to the images tab, and only then falls
        // through to the default behaviour.
        if(drawer.isDrawerOpen(Gravity.START)){
            drawer.closeDrawer(Gravity.START);
        }else if(vp_HomeActivity_viewPager != null && vp_HomeActivity_viewPager.getCurrentItem() != 0){
            vp_HomeActivity_viewPager.setCurrentItem(0);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view is looked up in onCreate; the null check guards lifecycle calls made without
        // it.
        if(av_HomeActivity_adView != null) {
            av_HomeActivity_adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and it is destroyed before super.onDestroy below.
        if(av_HomeActivity_adView != null) {
            av_HomeActivity_adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(av_HomeActivity_adView != null) {
            av_HomeActivity_adView.destroy();
        }
        super.onDestroy();
    }
}
