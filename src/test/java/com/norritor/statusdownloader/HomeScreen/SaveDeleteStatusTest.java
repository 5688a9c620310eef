/*
 * Robolectric tests of the save and delete buttons on status rows in Home's image and video grids.
 * Each test starts Home with one image and one video in the status folder, so the first child of
 * each grid is its only row. Saves are checked as files under external storage and by the row's
 * done marks. Deletes are checked through the confirmation alert, the status file and the grid's
 * adapter and children. runFor gives the flying copy, the row updates and the removal time to
 * finish.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SaveDeleteStatusTest extends AppTestBase {

    /**
     * Both are set again before every test; image is the seeded status file whose bytes a save
     * must reproduce and whose removal a delete must cause.
     */
    private HomeActivity home;
    private File image;

    @Before
    public void startHomeWithOneImageAndOneVideo() throws Exception {
        grantStorage();
        image = statusFile("photo.jpg", 10);
        statusFile("clip.mp4", 10);
        home = startHome();
    }

    /**
     * The first laid-out child of the given grid, which with one seeded file per type is the only
     * row.
     */
    private View row(int gridId) {
        return ((RecyclerView) home.findViewById(gridId)).getChildAt(0);
    }

    /**
     * The number of views directly inside the decor view, taken to see the flying copy added and
     * later removed.
     */
    private int windowChildren() {
        return ((ViewGroup) home.getWindow().getDecorView()).getChildCount();
    }

    @Test
    public void saveCopiesTheImageMarksItDoneAndFliesACopyToTheSavedButton() throws Exception {
        int children = windowChildren();
        row(R.id.rv_ImageListFragment_main).findViewById(R.id.iv_RowImageList_save).performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), FileUtils.PATH_SAVE_STATUS_IMAGE + "/photo.jpg");
        // Equal bytes show the file was copied as it is, not encoded again.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(saved.toPath()));
        // The flying copy is appended to the decor view, so it sits at the index that equalled the
        // child count before the click.
        View flying = ((ViewGroup) home.getWindow().getDecorView()).getChildAt(children);
        assertTrue(flying instanceof ImageView);

        // After 3 seconds the row shows the done mark and its colour, and the flying view has been
        // removed, so the child count is back to where it started.
        runFor(3000);
        View row = row(R.id.rv_ImageListFragment_main);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_RowImageList_saveDone).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_RowImageList_saveDoneColor).getVisibility());
        assertEquals(children, windowChildren());
    }

    @Test
    public void saveCopiesTheVideoIntoTheVideoFolder() throws Exception {
        row(R.id.rv_VideoListFragment_main).findViewById(R.id.iv_RowVideoList_save).performClick();
        runFor(3000);
        assertTrue(new File(Environment.getExternalStorageDirectory(), FileUtils.PATH_SAVE_STATUS_VIDEO + "/clip.mp4").isFile());
        assertEquals(View.VISIBLE, row(R.id.rv_VideoListFragment_main).findViewById(R.id.iv_RowVideoList_saveDone).getVisibility());
    }

    @Test
    public void failedSaveShowsAToastAndKeepsTheSaveButton() throws Exception {
        // A file where the saved-pictures folder should be makes the copy fail.
        writeFile(Environment.getExternalStorageDirectory().getPath(), FileUtils.PATH_SAVE_STATUS_IMAGE, 0);
        // The failed copy shows the failToSave toast and leaves the row unsaved: save still
        // visible, done mark hidden.
        row(R.id.rv_ImageListFragment_main).findViewById(R.id.iv_RowImageList_save).performClick();
        runFor(3000);
        assertEquals(home.getString(R.string.failToSave), ShadowToast.getTextOfLatestToast());
        View row = row(R.id.rv_ImageListFragment_main);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_RowImageList_save).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_RowImageList_saveDone).getVisibility());
    }

    /**
     * Cancel on the confirmation keeps the file; OK removes it, and after the removal time the
     * adapter is empty and the grid has no children.
     */
    @Test
    public void deleteAsksFirstThenRemovesTheFileAndTheRow() throws Exception {
        RecyclerView grid = home.findViewById(R.id.rv_ImageListFragment_main);
        row(R.id.rv_ImageListFragment_main).findViewById(R.id.iv_RowImageList_delete).performClick();
        assertEquals(home.getString(R.string.deleteStatusConfirmation), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(image.exists());

        row(R.id.rv_ImageListFragment_main).findViewById(R.id.iv_RowImageList_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        runFor(3000);
        assertFalse(image.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void failedDeleteShowsAToastAndKeepsTheRow() throws Exception {
        // Removing the file behind the row makes the delete fail: the errorInDeleteStatus toast
        // shows and the row stays. The video case checks only that its row stays.
        image.delete();
        row(R.id.rv_ImageListFragment_main).findViewById(R.id.iv_RowImageList_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.errorInDeleteStatus), ShadowToast.getTextOfLatestToast());
        assertEquals("photo.jpg", names(home.findViewById(R.id.rv_ImageListFragment_main)));

        new File(FileUtils.WA_STATUS_FOLDER_PATH, "clip.mp4").delete();
        row(R.id.rv_VideoListFragment_main).findViewById(R.id.iv_RowVideoList_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("clip.mp4", names(home.findViewById(R.id.rv_VideoListFragment_main)));
    }

    @Test
    public void deleteWhileTheGridLaysOutRemovesTheRow() throws Exception {
        RecyclerView grid = home.findViewById(R.id.rv_ImageListFragment_main);
        row(R.id.rv_ImageListFragment_main).findViewById(R.id.iv_RowImageList_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // A late thumbnail lays the grid out again while the row shrinks.
        grid.requestLayout();
        // The grid must still end with no children when a layout pass comes in the middle of the
        // removal.
        runFor(3000);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void deleteRemovesAVideo() throws Exception {
        // A confirmed video delete removes the file from the status folder and empties the video
        // adapter.
        row(R.id.rv_VideoListFragment_main).findViewById(R.id.iv_RowVideoList_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        runFor(3000);
        assertFalse(new File(FileUtils.WA_STATUS_FOLDER_PATH, "clip.mp4").exists());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_VideoListFragment_main)).getAdapter().getItemCount());
    }
}
