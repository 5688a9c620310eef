/*
 * Robolectric tests, with native graphics so that bitmaps really decode and draw, of the screens
 * that a tap on a status row opens. tapFirstStatus starts Home, taps a row's picture and returns
 * the intent Home started; each test builds the details activity from that intent. touch and pinch
 * build multi-finger touch events by hand to zoom a TouchImageView, and scale reads the zoom from
 * its image matrix. Share and repost are checked through the intents they start.
 */
package com.norritor.statusdownloader.ImageDetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.HomeScreen.HomeActivity;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.FileUtils;
import com.norritor.statusdownloader.Utils.TouchImageView;
import com.norritor.statusdownloader.VideoDetails.VideoDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a status opens its details: the image zooms, the video plays, both share and repost.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsActivityTest extends AppTestBase {

    @Before
    public void allowStorage() throws Exception {
        // Every test needs storage granted, so that Home lists the status rows it taps.
        grantStorage();
    }

    /**
     * Starts Home and taps the first row of a grid; returns the screen that tap asked for.
     */
    private Intent tapFirstStatus(int gridId, int imageId) throws Exception {
        HomeActivity home = startHome();
        ((RecyclerView) home.findViewById(gridId)).getChildAt(0).findViewById(imageId).performClick();
        // The intent comes from the shadow's record, so no details screen is started here; the
        // test builds it from this intent.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Share buttons start a chooser, so the real share intent sits in its EXTRA_INTENT.
     */
    private static Intent sharedIntent(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static MotionEvent touch(int action, float... xs) {
        // One pointer per x value, with ids 0 upward, all at y 200 with pressure and size 1.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; after the coords come meta state 0, button state
        // 0, x and y precision 1, then device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Two fingers on the picture, from fromGap apart to toGap apart around x 160.
     */
    private static void pinch(ImageView view, float fromGap, float toGap) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160 - fromGap / 2));
        // Pointer index 1 is shifted into the action so the event says the second finger went
        // down, while both fingers are listed.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160 - fromGap / 2, 160 + fromGap / 2));
        for (int step = 1; step <= 10; step++) {
            // The gap moves in ten equal steps: for 100 to 250, step 1 gives 115 and step 10 gives
            // 250. runFor(16) spaces the moves about one frame apart.
            float gap = fromGap + (toGap - fromGap) * step / 10;
            runFor(16);
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160 - gap / 2, 160 + gap / 2));
        }
        // The second finger lifts first, then the first finger ends the gesture with ACTION_UP.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160 - toGap / 2, 160 + toGap / 2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160 - toGap / 2));
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale from the bitmap to the view.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void imageOpensFullScreenAndZoomsWithAPinch() throws Exception {
        // A 100 by 150 blue PNG is written straight into the status folder so that it decodes into
        // a real drawable.
        Bitmap picture = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.WA_STATUS_FOLDER_PATH, "photo.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = tapFirstStatus(R.id.rv_ImageListFragment_main, R.id.iv_RowImageList_statusImage);
        ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class, open).setup().get();
        TouchImageView image = details.findViewById(R.id.tiv_ImageDetailsActivity_image);
        // The picture is not there when setup returns; up to 100 rounds of idle plus a 20 ms
        // sleep, about 2 seconds, wait for it.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
        runFor(100);
        // The scale after the initial fit, the baseline for both zoom checks.
        float fitted = scale(image);

        // Spreading the fingers from 100 to 250 px switches the view to MATRIX and must raise the
        // scale above 1.3 times the fit.
        pinch(image, 100, 250);
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        assertTrue(scale(image) > fitted * 1.3f);

        // Three pinches inward from 300 to 180 px must bring the view back to FIT_CENTER at
        // exactly the fitted scale, not below it.
        for (int i = 0; i < 3; i++) {
            pinch(image, 300, 180);
        }
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        assertEquals(fitted, scale(image), 0.001f);

        details.findViewById(R.id.iv_ImageDetailsActivity_backButton).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void imageSharesAndRepostsThroughTheFileProvider() throws Exception {
        // Only the file's name and path matter here, so a plain status file is enough.
        statusFile("photo.jpg", 1);
        ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class,
                tapFirstStatus(R.id.rv_ImageListFragment_main, R.id.iv_RowImageList_statusImage)).setup().get();

        details.findViewById(R.id.iv_ImageDetailsActivity_shareButton).performClick();
        Intent share = sharedIntent(details);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's provider authority, with read access granted
        // to whichever app receives it.
        assertEquals("com.norritor.statusdownloader.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/photo.jpg"));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        details.findViewById(R.id.iv_ImageDetailsActivity_repostButton).performClick();
        // Repost sends its intent to the com.whatsapp package.
        assertEquals("com.whatsapp", shadowOf(details).getNextStartedActivity().getPackage());

        // With checkActivities on, starting an intent that no activity resolves fails as it would
        // on a device without that app, so repost shows the whatsappNotInstalled toast.
        shadowOf(app).checkActivities(true);
        details.findViewById(R.id.iv_ImageDetailsActivity_repostButton).performClick();
        assertEquals(details.getString(R.string.whatsappNotInstalled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlaysSharesAndReposts() throws Exception {
        File clip = statusFile("clip.mp4", 1);
        Intent open = tapFirstStatus(R.id.rv_VideoListFragment_main, R.id.iv_RowVideoList_statusImage);
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, open).setup().get();
        ShadowVideoView player = shadowOf((VideoView) details.findViewById(R.id.vv_VideoDetailsActivity_videoPlayer));
        // The player gets the file's absolute path as its URI and is already started when the
        // screen opens.
        assertEquals(clip.getAbsolutePath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        details.findViewById(R.id.iv_VideoDetailsActivity_shareButton).performClick();
        Intent share = sharedIntent(details);
        // Video shares use ACTION_SEND_MULTIPLE with a list of streams; only the first, a provider
        // URI ending in the clip's name, is checked.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.norritor.statusdownloader.provider", streams.get(0).getAuthority());
        assertTrue(streams.get(0).getPath().endsWith("/clip.mp4"));

        details.findViewById(R.id.iv_VideoDetailsActivity_repostButton).performClick();
        assertEquals("com.whatsapp", shadowOf(details).getNextStartedActivity().getPackage());

        // The back button finishes the video screen just as it does the image screen.
        details.findViewById(R.id.iv_VideoDetailsActivity_backButton).performClick();
        assertTrue(details.isFinishing());
    }
}
