/*
 * Drives the saved-status screens through Robolectric on real files in the saved image and video
 * folders under external storage. The first test goes from Home's saved button to the saved images
 * and videos screen. It checks the title, the tabs and the image grid, deletes one file through
 * its confirmation dialog and leaves by the toolbar's back button. The second test hosts
 * SavedListFragment in a bare activity, sees it empty, writes files into both folders and pulls to
 * refresh. The expected orders, new.png before old.jpg and b.jpg before a.jpg, depend on the third
 * writeFile argument each file gets.
 */
package com.norritor.statusdownloader.SavedImageVideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.HomeScreen.HomeActivity;
import com.norritor.statusdownloader.HomeScreen.SavedListFragment;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The saved folders: the Saved screen that Home's button opens, and SavedListFragment in a host.
 */
public class SavedStatusesTest extends AppTestBase {

    /**
     * Full path of the saved images folder under Robolectric's external storage root. It is
     * rebuilt before each test and is null until allowStorage runs.
     */
    private String savedImages;
    private String savedVideos;

    @Before
    public void allowStorage() throws Exception {
        // Runs before every test, so each test starts with storage granted and both folder paths
        // set.
        grantStorage();
        savedImages = new File(Environment.getExternalStorageDirectory(), FileUtils.PATH_SAVE_STATUS_IMAGE).getPath();
        savedVideos = new File(Environment.getExternalStorageDirectory(), FileUtils.PATH_SAVE_STATUS_VIDEO).getPath();
    }

    /**
     * Returns a View visibility constant such as View.GONE. It throws NullPointerException if no
     * view with that id exists under root.
     */
    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void savedButtonOpensSavedImagesWithoutSaveAndDeleteWorks() throws Exception {
        // The text file checks that non-picture files stay out of the grid, which must list only
        // the two pictures.
        File old = writeFile(savedImages, "old.jpg", 60);
        writeFile(savedImages, "new.png", 5);
        writeFile(savedImages, "notes.txt", 1);
        HomeActivity home = startHome();
        home.findViewById(R.id.efab_HomeActivity_saved).performClick();
        // Robolectric only records the Intent that the saved button starts, so the test builds
        // SavedImagesVideoActivity from that captured Intent itself.
        Intent open = shadowOf(home).getNextStartedActivity();

        SavedImagesVideoActivity saved = Robolectric.buildActivity(SavedImagesVideoActivity.class, open).setup().get();
        // The grid fills only after this wait, so every row assertion comes after it.
        waitForImages();
        assertEquals(saved.getString(R.string.savedScreenTitle), ((TextView) saved.findViewById(R.id.tv_ToolbarLeftIcon_title)).getText().toString());
        TabLayout tabs = saved.findViewById(R.id.tl_SavedImagesVideoActivity_tabLayout);
        assertEquals("Image", tabs.getTabAt(0).getText().toString());
        assertEquals("Video", tabs.getTabAt(1).getText().toString());
        RecyclerView grid = saved.findViewById(R.id.rv_ImageListFragment_main);
        assertEquals("new.png old.jpg", names(grid));
        // Row 0 is new.png. Its save icon is expected to be hidden on this screen because the
        // listed files already sit in the saved folder.
        assertEquals(View.GONE, visibility(grid.getChildAt(0), R.id.iv_RowImageList_save));

        // Row 1 is old.jpg. Confirming with the positive button must delete it from disk and leave
        // only new.png in the grid.
        grid.getChildAt(1).findViewById(R.id.iv_RowImageList_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The file and the grid are checked only after runFor(2000), which gives the delete and
        // the reload time to finish.
        runFor(2000);
        assertFalse(old.exists());
        assertEquals("new.png", names(grid));

        // No video file was written, so the video tab shows the no-saved-status message.
        TextView noVideos = saved.findViewById(R.id.tv_VideoListFragment_notStatusFound);
        assertEquals(View.VISIBLE, noVideos.getVisibility());
        assertEquals(saved.getString(R.string.noAnySavedStatusFoundMessage), noVideos.getText().toString());

        saved.findViewById(R.id.iv_ToolbarLeftIcon_leftButton).performClick();
        assertEquals(true, saved.isFinishing());
    }

    @Test
    public void savedListFragmentShowsBothFoldersInAHostAndRefreshes() throws Exception {
        // A bare AppCompatActivity hosts the fragment, so the fragment is checked without
        // HomeActivity.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SavedListFragment fragment = new SavedListFragment();
        // commitNow attaches the fragment synchronously, so getView below returns its view instead
        // of null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        View root = fragment.getView();
        // Both folders are still empty here, so the not-found message is visible.
        assertEquals(View.VISIBLE, visibility(root, R.id.tv_SavedListFragment_notStatusFound));

        writeFile(savedImages, "a.jpg", 20);
        writeFile(savedImages, "b.jpg", 10);
        writeFile(savedVideos, "c.mp4", 10);
        // These files were written after the fragment loaded, so they are expected to appear only
        // after the pull to refresh.
        pullToRefresh((SwipeRefreshLayout) root.findViewById(R.id.srl_SavedListFragment_swipe));
        RecyclerView images = root.findViewById(R.id.rv_SavedListFragment_images);
        RecyclerView videos = root.findViewById(R.id.rv_SavedListFragment_videos);
        assertEquals("b.jpg a.jpg", names(images));
        assertEquals("c.mp4", names(videos));
        assertFalse(images.isNestedScrollingEnabled());
        assertFalse(videos.isNestedScrollingEnabled());
        assertEquals(View.GONE, visibility(root, R.id.tv_SavedListFragment_notStatusFound));
        // The save icon is hidden in this fragment's rows too, as on the saved screen.
        assertEquals(View.GONE, visibility(images.getChildAt(0), R.id.iv_RowImageList_save));
    }
}
