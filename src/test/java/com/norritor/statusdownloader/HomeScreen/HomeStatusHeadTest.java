/*
 * Robolectric tests set preference values before each start of HomeActivity, then read them back
 * to follow how Home handles the floating status head. The open counter picks between the
 * first-open settings highlight and the offer dialog. The stored offer answer decides whether the
 * offer comes back. With the head preference on, the shadowed overlay permission decides between
 * starting the watcher service with its repeating alarm and switching the head off and stopping
 * the service.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;

import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.FileObserver.FileObserverService;
import com.norritor.statusdownloader.FileObserver.HeadAlarmReceiver;
import com.norritor.statusdownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Home does about the status head once storage is allowed: the first-open settings spin, the
 * offer on later opens, and the overlay check when the head is on.
 */
public class HomeStatusHeadTest extends AppTestBase {

    /**
     * Every test starts with storage granted, so Home gets past the permission sheet to the
     * status-head logic.
     */
    @Before
    public void allowStorage() throws Exception {
        grantStorage();
    }

    /**
     * Writes the open counter that Home reads on start; 2 stands for a later open here, and
     * leaving it unset gives the first-open path.
     */
    private void setOpenCount(int opens) {
        AppClass.preferenceAppMonitor.setValue("appOpenCounter", opens);
    }

    /**
     * The stored answer to the offer: "NEVER" or "ALLOW" after those choices, and the empty string
     * when nothing has been stored.
     */
    private String offerAnswer() {
        return AppClass.preferenceNewFeatureHighlight.getStringValue("ASK_DIALOG_FOR_STATUS_HEAD");
    }

    /**
     * Returns the latest dialog only when it is a CustDialogAskStatusHeadAllow that is still
     * showing, so null covers both an offer never shown and one already dismissed.
     */
    private static Dialog offer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof CustDialogAskStatusHeadAllow && dialog.isShowing() ? dialog : null;
    }

    /**
     * The watcher was started and its alarm set to HeadAlarmReceiver every half day.
     */
    private void assertWatcherStarted() {
        // Both checks read what Robolectric recorded from the app's calls, so they show that the
        // alarm and the service start were requested, not that anything ran.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        assertEquals(HeadAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * With no open count set, Home rotates the settings icon after start, the SETTINGS_HIGHLIGHT
     * flag reads false and no offer appears on this open.
     */
    @Test
    public void firstOpenSpinsTheSettingsIconOnceUntilSettingsIsOpened() throws Exception {
        HomeActivity home = startHome();
        View settingsIcon = home.findViewById(R.id.iv_ToolbarLeftIcon_rightButton2);
        runFor(500);
        assertTrue(settingsIcon.getRotation() != 0);
        assertFalse(AppClass.preferenceNewFeatureHighlight.getBooleanValue("SETTINGS_HIGHLIGHT"));
        assertNull(offer());

        home.findViewById(R.id.ll_HomeActivity_settings).performClick();
        // A rotation that stays at the same value over 500 ms shows the spin stopped where it was
        // rather than being reset; the next start leaves the icon at 0 degrees.
        float rotation = settingsIcon.getRotation();
        runFor(500);
        assertEquals(rotation, settingsIcon.getRotation(), 0f);

        HomeActivity again = startHome();
        runFor(500);
        assertEquals(0f, again.findViewById(R.id.iv_ToolbarLeftIcon_rightButton2).getRotation(), 0f);
    }

    /**
     * Never closes the offer and stores "NEVER", and with that stored the next start shows no
     * offer.
     */
    @Test
    public void laterOpenOffersTheHeadAndNeverIsStored() throws Exception {
        setOpenCount(2);
        startHome();
        offer().findViewById(R.id.tv_CustDialogAskStatusHeadAllow_never).performClick();
        assertNull(offer());
        assertEquals("NEVER", offerAnswer());

        startHome();
        assertNull(offer());
    }

    /**
     * Cancel closes the offer but leaves the empty answer, so the offer comes back on the next
     * start.
     */
    @Test
    public void cancelStoresNothingSoTheOfferReturns() throws Exception {
        setOpenCount(2);
        startHome();
        offer().findViewById(R.id.tv_CustDialogAskStatusHeadAllow_cancel).performClick();
        assertNull(offer());
        assertEquals("", offerAnswer());

        startHome();
        assertTrue(offer() != null);
    }

    /**
     * Allow opens the overlay-permission settings screen for this package, started for a result. A
     * cancelled result with overlays still off leaves the head off and nothing stored.
     */
    @Test
    public void allowAsksForOverlaysAndOnlyAGrantTurnsTheHeadOn() throws Exception {
        setOpenCount(2);
        HomeActivity home = startHome();
        offer().findViewById(R.id.tv_CustDialogAskStatusHeadAllow_allow).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:com.norritor.statusdownloader", request.intent.getDataString());

        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(AppClass.isStatusHeadShow());
        assertEquals("", offerAnswer());

        // Overlays are granted before the OK result arrives so that Home finds them allowed when
        // it handles the result; then the head turns on, "ALLOW" is stored and the watcher starts.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(AppClass.isStatusHeadShow());
        assertEquals("ALLOW", offerAnswer());
        assertWatcherStarted();
    }

    /**
     * With the head already on and overlays allowed, Home starts the watcher on its own and does
     * not offer again.
     */
    @Test
    public void headOnWithOverlaysStartsTheWatcherWithoutOffering() throws Exception {
        setOpenCount(2);
        AppClass.preferenceStatusHead.setValue("IS_SHOW_HEAD", true);
        ShadowSettings.setCanDrawOverlays(true);
        startHome();
        assertWatcherStarted();
        assertNull(offer());
    }

    /**
     * Overlays are never granted here, so a stored head-on value is switched off, no alarm remains
     * scheduled and the watcher service is stopped.
     */
    @Test
    public void headOnWithoutOverlaysIsTurnedOffAndStopped() throws Exception {
        AppClass.preferenceStatusHead.setValue("IS_SHOW_HEAD", true);
        startHome();
        assertFalse(AppClass.isStatusHeadShow());
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
