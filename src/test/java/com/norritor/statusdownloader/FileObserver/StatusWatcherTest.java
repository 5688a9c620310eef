/*
 * Drives the watcher through its real entry points. turnHeadOn flips the Settings switch and
 * builds the service from the start intent that switch produced. Status files written into the
 * watched folder make the service add a head window, and synthetic touches then move or tap it.
 * Tests share the app's preferences and the window manager's view list, which overlays filters
 * down to heads. Each test gets storage and overlay permission first, and a started service is
 * destroyed afterwards.
 */
package com.norritor.statusdownloader.FileObserver;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.HomeScreen.HomeActivity;
import com.norritor.statusdownloader.HomeScreen.ShowStatusTransActivity;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Settings.SettingsActivity;
import com.norritor.statusdownloader.Utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The status watcher as a user turns it on: the foreground service, the floating head it shows
 * for a new status, and the alarm and boot receivers that keep it running.
 */
public class StatusWatcherTest extends AppTestBase {

    /**
     * Set only by turnHeadOn; tests that never call it leave it null, which stopWatching checks.
     */
    private ServiceController<FileObserverService> watcher;
    private FileObserverService service;

    @Before
    public void allowStorageAndOverlays() {
        grantStorage();
        // Overlays start allowed; tests that need them refused turn them off themselves.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Turns the head on in Settings and starts the service Android was asked to start.
     */
    private void turnHeadOn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.sw_SettingsActivity_showStatusHead).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        // The start intent must carry the same status folder that AppTestBase empties before each
        // test as its Path extra.
        assertEquals(FileUtils.WA_STATUS_FOLDER_PATH, start.getStringExtra("Path"));
        watcher = Robolectric.buildService(FileObserverService.class, start).create().startCommand(0, 1);
        service = watcher.get();
    }

    @After
    public void stopWatching() {
        if (watcher != null) {
            watcher.destroy();
        }
    }

    /**
     * The floating heads on screen, among all the windows.
     */
    private List<View> overlays() {
        List<View> heads = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.findViewById(R.id.iv_ChatHeadMain_logo) != null) {
                heads.add(window);
            }
        }
        return heads;
    }

    /**
     * Writes a new status and waits for the head that the watcher shows for it.
     */
    private View newStatusShowsTheHead(String name) throws Exception {
        statusFile(name, 0);
        // Polls up to 200 times at 25 ms, about five seconds, since the file event arrives off the
        // main thread and idle lets the resulting main-looper work run.
        for (int i = 0; i < 200 && overlays().isEmpty(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(1, overlays().size());
        return overlays().get(0);
    }

    private static void touch(View head, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Moves in two steps from (100, 100), so the head sees more than one move event; a dx of 350
     * ends at x 450.
     */
    private static void drag(View head, float dx, float dy) {
        touch(head, MotionEvent.ACTION_DOWN, 100, 100);
        touch(head, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2);
        touch(head, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(head, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    }

    /**
     * Down and up at one point with no move, which these tests use as a tap.
     */
    private static void tap(View head) {
        touch(head, MotionEvent.ACTION_DOWN, 100, 100);
        touch(head, MotionEvent.ACTION_UP, 100, 100);
    }

    @Test
    public void watcherRunsInTheForegroundAndItsHeadOpensThePanel() throws Exception {
        turnHeadOn();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("status_watcher", notification.getChannelId());
        // The notification's tap target is SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        View head = newStatusShowsTheHead("new.jpg");
        assertTrue(head.findViewById(R.id.v_ChatHeadMain_ripple1).getAnimation() != null);
        tap(head);
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowStatusTransActivity.class.getName(), panel.getComponent().getClassName());
        // The panel is started from a service, outside any activity, so it needs a new task.
        assertTrue((panel.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void headGoesAwayAfter14SecondsAndNeedsOverlays() throws Exception {
        turnHeadOn();
        newStatusShowsTheHead("one.jpg");
        // Still shown after about 13 s and gone after about 14.5 s in all, so the timeout lies
        // between those.
        runFor(13000);
        assertEquals(1, overlays().size());
        runFor(1500);
        assertTrue(overlays().isEmpty());

        // With overlays refused, a new status must add no head even after a second of waiting.
        ShadowSettings.setCanDrawOverlays(false);
        statusFile("two.jpg", 0);
        Thread.sleep(1000);
        idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void headMovedPastTheScreenEdgeIsStoredWithinTheScreen() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Home stores the screen size it sees, 320 by 470 under the test configuration.
        assertEquals(320, AppClass.preferenceAppMonitor.getIntValue("screenWidth"));
        assertEquals(470, AppClass.preferenceAppMonitor.getIntValue("screenHeight"));
        // Turned sideways, the screen is wider than the width Home stored.
        RuntimeEnvironment.setQualifiers("+land");
        turnHeadOn();
        View head = newStatusShowsTheHead("new.jpg");
        // Dragging 350 right and 400 down would pass the 320 by 470 size Home stored; the stored
        // position is expected clamped to exactly that width and height.
        drag(head, 350, 400);
        tap(head);
        assertEquals(320, AppClass.preferenceStatusHead.getIntValue("HEAD_X_POS"));
        assertEquals(470, AppClass.preferenceStatusHead.getIntValue("HEAD_Y_POS"));
    }

    @Test
    public void headMovedLessThan200PixelsKeepsItsStoredPlace() throws Exception {
        // The same 320 by 470 size is stored directly here instead of through Home.
        AppClass.preferenceAppMonitor.setValue("screenWidth", 320);
        AppClass.preferenceAppMonitor.setValue("screenHeight", 470);
        turnHeadOn();
        View head = newStatusShowsTheHead("new.jpg");
        // A 150-pixel move, below the 200 pixels the test name gives, leaves the stored values at
        // 70 and 200.
        drag(head, 0, 150);
        tap(head);
        assertEquals(70, AppClass.preferenceStatusHead.getIntValue("HEAD_X_POS"));
        assertEquals(200, AppClass.preferenceStatusHead.getIntValue("HEAD_Y_POS"));
    }

    @Test
    public void alarmRestartsTheWatcherOnlyWhileTheHeadIsOn() throws Exception {
        turnHeadOn();
        // Fires the repeating alarm's pending intent by hand; while the head is on, it stops the
        // service and starts it again with the same Path.
        alarms().peekNextScheduledAlarm().operation.send();
        idle();
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(FileUtils.WA_STATUS_FOLDER_PATH, shadowOf(app).getNextStartedService().getStringExtra("Path"));

        AppClass.preferenceStatusHead.setValue("IS_SHOW_HEAD", false);
        // With the head off, the receiver still stops the service but starts nothing.
        new HeadAlarmReceiver().onReceive(app, new Intent());
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootStartsTheAlarmWhenTheHeadIsOnAndOverlaysAreAllowed() {
        AppClass.preferenceStatusHead.setValue("IS_SHOW_HEAD", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Boot schedules an alarm repeating every half day and starts the watcher.
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootWithoutOverlaysOrWithTheHeadOffStartsNothing() {
        AppClass.preferenceStatusHead.setValue("IS_SHOW_HEAD", true);
        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(alarms().peekNextScheduledAlarm());

        AppClass.preferenceStatusHead.setValue("IS_SHOW_HEAD", false);
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(alarms().peekNextScheduledAlarm());
        assertNull(shadowOf(app).getNextStartedService());
        // Even when nothing is started, the head-off boot still stops the service.
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
