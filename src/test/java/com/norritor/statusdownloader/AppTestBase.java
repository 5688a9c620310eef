package com.norritor.statusdownloader;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norritor.statusdownloader.HomeScreen.HomeActivity;
import com.norritor.statusdownloader.HomeScreen.ImagesVideoModel;
import com.norritor.statusdownloader.HomeScreen.VideoListAdapter;
import com.norritor.statusdownloader.Utils.FileUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: mounted external storage with an empty status folder, and small helpers to make
 * status files, grant storage and run the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AppClass app;

    @Before
    public void setUpStorage() throws Exception {
        // Frames run only when a test moves the clock, so endless ripple loops cannot hold idle().
        ShadowChoreographer.setPaused(true);
        app = (AppClass) RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileUtils fixed the status folder when it loaded; each test's storage root is that one.
        String statusFolderInRoot = "/WhatsApp/Media/.Statuses/";
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtils.WA_STATUS_FOLDER_PATH.substring(0,
                FileUtils.WA_STATUS_FOLDER_PATH.length() - statusFolderInRoot.length())));
        File statusFolder = new File(FileUtils.WA_STATUS_FOLDER_PATH);
        deleteAll(statusFolder);
        deleteAll(new File(Environment.getExternalStorageDirectory(), FileUtils.PATH_MAIN_FOLDER));
        statusFolder.mkdirs();
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * Writes a small file under folder, last modified ageSeconds ago.
     */
    protected static File writeFile(String folder, String name, int ageSeconds) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("content of " + name).getBytes());
        }
        file.setLastModified(System.currentTimeMillis() - ageSeconds * 1000L);
        return file;
    }

    protected static File statusFile(String name, int ageSeconds) throws Exception {
        return writeFile(FileUtils.WA_STATUS_FOLDER_PATH, name, ageSeconds);
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs what is due and a few frames, so pending layouts and transactions finish.
     */
    protected static void idle() {
        runFor(50);
    }

    /**
     * Starts the app's launcher screen and lets it settle.
     */
    protected static HomeActivity startHome() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitForImages();
        return home;
    }

    /**
     * Glide loads the grids' pictures on its own threads; waits until their results are shown, so
     * no late relayout lands in the middle of a test's taps.
     */
    protected static void waitForImages() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle();
        }
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Moves the clock on frame by frame, so animations, frames and timers due in that time run.
     */
    protected static void runFor(long millis) {
        for (long elapsed = 0; elapsed < millis; elapsed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * The newest dialog, which must be showing.
     */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    protected static void clickDialogButton(int which) {
        ((AlertDialog) shownDialog()).getButton(which).performClick();
        idle();
    }

    protected static String dialogMessage() {
        return ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Pulls the list down as a user would, through the layout's refresh listener.
     */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();
    }

    /**
     * The file names a grid shows, in order.
     */
    protected static String names(RecyclerView recyclerView) {
        StringBuilder names = new StringBuilder();
        List<ImagesVideoModel> models = ReflectionHelpers.getField(recyclerView.getAdapter(),
                recyclerView.getAdapter() instanceof VideoListAdapter ? "videosList" : "imagesList");
        for (ImagesVideoModel model : models) {
            names.append(new File(model.getFilePath()).getName()).append(' ');
        }
        return names.toString().trim();
    }
}
