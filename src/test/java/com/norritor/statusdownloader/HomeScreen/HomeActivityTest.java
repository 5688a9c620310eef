/*
 * Robolectric tests drive HomeActivity through its storage-permission sheet, its image and video
 * status grids, its toolbar, drawer and back handling. Each test seeds status files, and usually
 * storage permission, through inherited helpers before starting Home. It then acts through real
 * views with clicks, scrolls and pull-to-refresh, and checks views, dialogs, toasts and the
 * intents Home started. The private helpers find the permission sheet and answer the permission
 * request its button raises. They also move the drawer's slide along by drawing the window, and
 * join tab titles into one string for comparison.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.SavedImageVideo.SavedImagesVideoActivity;
import com.norritor.statusdownloader.Settings.SettingsActivity;
import com.norritor.statusdownloader.Utils.PermissionUtils.BottomSheetAskPermission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestBase {

    /**
     * Returns the first BottomSheetAskPermission that is still added to Home's fragment manager,
     * or null once it is dismissed, so tests can check both that the sheet shows and that it went
     * away; a detached instance left in the list fails the isAdded check and is skipped.
     */
    private static BottomSheetAskPermission permissionSheet(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetAskPermission && fragment.isAdded()) {
                return (BottomSheetAskPermission) fragment;
            }
        }
        return null;
    }

    /**
     * Taps the sheet's button and answers Android's permission dialog.
     */
    private void answerPermission(HomeActivity home, boolean grant) {
        // Throws a NullPointerException when no sheet is added, so callers use this only while the
        // sheet is up. Robolectric records the permission request the click causes instead of
        // showing a system dialog, and the next line reads that record.
        permissionSheet(home).getView().findViewById(R.id.btn_BottomSheetAskPermission_allow).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Marking storage as granted in the shadowed app state before the result arrives keeps the
        // reported result and any later permission check in agreement; a denial leaves it
        // ungranted.
        if (grant) {
            grantStorage();
        }
        // Robolectric does not deliver permission results by itself, so the result goes in by hand
        // with the recorded request code and a single result entry for the one requested
        // permission.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Lets the dialogs and fragment changes that Home posts in response to the result run
        // before the caller asserts.
        idle();
    }

    /**
     * The drawer slides as its window is drawn: draws it while the slide runs.
     */
    private static void slideDrawer(HomeActivity home) {
        // Three rounds of 300 ms, 900 ms in all, each draw the whole decor view into a throwaway
        // bitmap the size of the window; the window must already be laid out, since createBitmap
        // rejects a zero width or height.
        View window = home.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            runFor(300);
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Joins each tab's text with a space and trims the trailing one: tabs titled Image and Video
     * give "Image Video", and no tabs give the empty string.
     */
    private static String tabs(TabLayout tabLayout) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.append(tabLayout.getTabAt(i).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    /**
     * Storage is not granted in advance, so Home first shows the permission sheet with an empty
     * tab layout; after a grant the sheet is gone, both tabs exist and the image grid lists the
     * seeded file.
     */
    @Test
    public void newUserGrantsStorageOnTheSheetAndGetsTheTabs() throws Exception {
        statusFile("a.jpg", 10);
        HomeActivity home = startHome();
        assertTrue(permissionSheet(home).getDialog().isShowing());
        TabLayout tabLayout = home.findViewById(R.id.tl_HomeActivity_tabLayout);
        assertEquals(0, tabLayout.getTabCount());

        answerPermission(home, true);

        assertNull(permissionSheet(home));
        assertEquals("Image Video", tabs(tabLayout));
        assertEquals("a.jpg", names(home.findViewById(R.id.rv_ImageListFragment_main)));
    }

    /**
     * Builds Home through its controller rather than startHome, because after the recreate only
     * controller.get() reaches the activity that replaces the first one.
     */
    @Test
    public void deniedStorageAsksAgainOnOkAndLeavesOnCancel() throws Exception {
        // Robolectric's recreate needs frames to run on their own.
        ShadowChoreographer.setPaused(false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        HomeActivity home = controller.get();
        answerPermission(home, false);
        assertNull(permissionSheet(home));
        // After a denial the sheet is gone and Home shows an alert with the permissionMessage
        // text.
        assertEquals(home.getString(R.string.permissionMessage), dialogMessage());

        // OK on that alert recreates Home: the controller then holds a new instance, which shows
        // the sheet again.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        HomeActivity recreated = controller.get();
        assertTrue(recreated != home);
        assertTrue(permissionSheet(recreated).getDialog().isShowing());

        answerPermission(recreated, false);
        // Cancel on the second denial alert finishes the recreated activity instead of asking once
        // more.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(recreated.isFinishing());
    }

    /**
     * cancel() closes the denial alert the way a tap outside it would, reaching neither button;
     * back must still finish Home afterwards.
     */
    @Test
    public void backAfterTheDenialMessageIsClosedLeaves() throws Exception {
        HomeActivity home = startHome();
        answerPermission(home, false);
        shownDialog().cancel();
        idle();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * The expected order puts the smallest second statusFile argument first (b.PNG at 10, c.jpeg
     * at 20, a.jpg at 30), so that value works as an age. The upper-case PNG counts as an image,
     * the mp4 belongs to the video tab, and the gif and .nomedia are left out.
     */
    @Test
    public void imageTabListsStatusImagesNewestFirstInTwoColumnsAndRefreshes() throws Exception {
        grantStorage();
        statusFile("a.jpg", 30);
        statusFile("b.PNG", 10);
        statusFile("c.jpeg", 20);
        statusFile("d.mp4", 5);
        statusFile("e.gif", 5);
        statusFile(".nomedia", 5);
        HomeActivity home = startHome();
        RecyclerView grid = home.findViewById(R.id.rv_ImageListFragment_main);
        assertEquals("b.PNG c.jpeg a.jpg", names(grid));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, home.findViewById(R.id.tv_ImageListFragment_notStatusFound).getVisibility());

        // f.jpg at 1 is newer than every other file, so it leads the list after the refresh.
        statusFile("f.jpg", 1);
        pullToRefresh((SwipeRefreshLayout) home.findViewById(R.id.srl_ImageListFragment_swipe));
        grid = home.findViewById(R.id.rv_ImageListFragment_main);
        assertEquals("f.jpg b.PNG c.jpeg a.jpg", names(grid));
    }

    @Test
    public void emptyStatusFolderShowsTheMessageAndUnmountedStorageAToast() throws Exception {
        grantStorage();
        HomeActivity home = startHome();
        TextView message = home.findViewById(R.id.tv_ImageListFragment_notStatusFound);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(home.getString(R.string.noStatusFound), message.getText().toString());

        // Changing the storage state only after start shows that the state is checked again on
        // each refresh, not only at launch.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        pullToRefresh((SwipeRefreshLayout) home.findViewById(R.id.srl_ImageListFragment_swipe));
        assertEquals(home.getString(R.string.noSdCardFound), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Same ordering as the image tab: y.3gp at 10, z.AVI at 20, x.mp4 at 30. 3gp and upper-case
     * AVI count as videos, while the mkv and the jpg are left out of this grid.
     */
    @Test
    public void videoTabListsStatusVideosNewestFirst() throws Exception {
        grantStorage();
        statusFile("x.mp4", 30);
        statusFile("y.3gp", 10);
        statusFile("z.AVI", 20);
        statusFile("w.jpg", 5);
        statusFile("v.mkv", 5);
        HomeActivity home = startHome();
        assertEquals("y.3gp z.AVI x.mp4", names(home.findViewById(R.id.rv_VideoListFragment_main)));
        assertEquals(View.GONE, home.findViewById(R.id.tv_VideoListFragment_notStatusFound).getVisibility());
    }

    /**
     * Each click on the left icon is followed by slideDrawer so that the open or closed check sees
     * a finished slide; the first right icon shows the how-to-use text and the second starts
     * SettingsActivity.
     */
    @Test
    public void toolbarTogglesTheDrawerShowsHelpAndOpensSettings() throws Exception {
        grantStorage();
        HomeActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_HomeActivity_main);
        View menu = home.findViewById(R.id.iv_ToolbarLeftIcon_leftButton);
        menu.performClick();
        slideDrawer(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        menu.performClick();
        slideDrawer(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        home.findViewById(R.id.iv_ToolbarLeftIcon_rightButton1).performClick();
        assertEquals(home.getString(R.string.howToUseDescription), dialogMessage());

        home.findViewById(R.id.iv_ToolbarLeftIcon_rightButton2).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerRowsShareRateMailAndReport() throws Exception {
        grantStorage();
        HomeActivity home = startHome();
        assertEquals("Version 3.1.9", ((TextView) home.findViewById(R.id.tv_HomeActivity_appVersion)).getText().toString());

        home.findViewById(R.id.ll_HomeActivity_shareApp).performClick();
        // Share and suggestion start a chooser, so the intent that matters is the one held in the
        // chooser's EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(home.getString(R.string.appShareDescription)));
        assertTrue(text.endsWith("com.norritor.statusdownloader"));

        // Rate us opens the store page through a market URI and also shows the thank-you toast.
        home.findViewById(R.id.ll_HomeActivity_rateUs).performClick();
        assertEquals("market://details?id=com.norritor.statusdownloader", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(home.getString(R.string.thankYou), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.ll_HomeActivity_suggestion).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + home.getString(R.string.supportEmail), mail.getDataString());
        assertEquals("Suggestion for \"Status Downloader\"", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Report a problem leads to SettingsActivity, the same screen as the toolbar's settings
        // icon, and the extended button opens the saved-statuses screen.
        home.findViewById(R.id.ll_HomeActivity_reportProblem).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.efab_HomeActivity_saved).performClick();
        assertEquals(SavedImagesVideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Back works in stages: first it closes an open drawer and leaves the tab alone, then from the
     * second tab it returns to the first, and only on the first tab with the drawer closed does it
     * finish Home.
     */
    @Test
    public void backClosesTheDrawerThenGoesToTheFirstTabThenLeaves() throws Exception {
        grantStorage();
        HomeActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_HomeActivity_main);
        ViewPager pager = home.findViewById(R.id.vp_HomeActivity_viewPager);
        drawer.openDrawer(Gravity.START);
        slideDrawer(home);
        pager.setCurrentItem(1);

        home.onBackPressed();
        slideDrawer(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(1, pager.getCurrentItem());
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Ten images give the two-column grid enough rows to scroll. Scrolling down 100 px collapses
     * the saved button and scrolling back 50 px extends it; each runFor(1000) gives the size
     * change time to finish.
     */
    @Test
    public void savedButtonShrinksWhenTheGridScrollsDownAndExtendsWhenItScrollsUp() throws Exception {
        grantStorage();
        for (int i = 0; i < 10; i++) {
            statusFile(i + ".jpg", i);
        }
        HomeActivity home = startHome();
        RecyclerView grid = home.findViewById(R.id.rv_ImageListFragment_main);
        ExtendedFloatingActionButton saved = home.findViewById(R.id.efab_HomeActivity_saved);
        grid.scrollBy(0, 100);
        runFor(1000);
        assertFalse(saved.isExtended());
        grid.scrollBy(0, -50);
        runFor(1000);
        assertTrue(saved.isExtended());
    }
}
