/*
 * Tests the settings screen's status-head switch and its links. With overlay permission, turning
 * the switch on stores the flag in AppClass, schedules a repeating half-day alarm and starts
 * FileObserverService. Turning it off clears the flag, cancels the alarm and stops the service.
 * Without the permission, the switch first asks in a dialog and then opens the system overlay
 * settings for a result. It stays on only if overlays are allowed when that result returns, and a
 * refusal or a cancelled dialog turns it back off. A head flag already stored makes the screen
 * open with the switch on and the service started.
 */
package com.norritor.statusdownloader.Settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.FileObserver.FileObserverService;
import com.norritor.statusdownloader.HomeScreen.FAQActivity;
import com.norritor.statusdownloader.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    /**
     * Null until open() runs. Each test builds its own activity, so no switch state carries over
     * between tests.
     */
    private SettingsActivity settings;
    private SwitchCompat headSwitch;

    /**
     * Any stored flag or overlay setting must be set before this call, because setup() runs
     * onCreate and onResume, where the switch reads them.
     */
    private void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        headSwitch = settings.findViewById(R.id.sw_SettingsActivity_showStatusHead);
        idle();
    }

    /**
     * getNextStartedService removes the start it returns, so each call reads the next recorded
     * start and never the same one twice.
     */
    private String nextStartedService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void headSwitchWithOverlaysStartsAndStopsTheWatcher() {
        // Overlays are allowed before the screen opens, so the click turns the head on directly,
        // with no permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
        open();
        // Ties the test to the version name 3.1.9 that the screen shows.
        assertEquals("Version 3.1.9", ((TextView) settings.findViewById(R.id.tv_SettingsActivity_version)).getText().toString());
        assertFalse(headSwitch.isChecked());

        // A click on the whole row must toggle the switch, not only a click on the switch itself.
        settings.findViewById(R.id.rl_SettingsActivity_showStatusHead).performClick();
        assertTrue(headSwitch.isChecked());
        assertTrue(AppClass.isStatusHeadShow());
        // INTERVAL_HALF_DAY is twelve hours, so the watcher is expected to be rescheduled twice a
        // day.
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
        assertEquals(FileObserverService.class.getName(), nextStartedService());

        // This second click, on the switch itself, must undo everything the first one set up.
        headSwitch.performClick();
        assertFalse(AppClass.isStatusHeadShow());
        // Null means no alarm remains scheduled after the switch is turned off.
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void headSwitchWithoutOverlaysAsksAndAGrantStartsTheWatcher() {
        open();
        // Overlays are not allowed by default in ShadowSettings, so this click shows the
        // permission dialog instead of turning the head on.
        headSwitch.performClick();
        assertEquals(settings.getString(R.string.overlayPermissionRequiredDesc), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // The data URI names the app's own package, so system settings open on this app's overlay
        // entry.
        assertEquals("package:com.norritor.statusdownloader", request.intent.getDataString());

        // The grant is set before the result is delivered, so the screen finds overlays allowed
        // when it handles the return.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(headSwitch.isChecked());
        assertTrue(AppClass.isStatusHeadShow());
        assertEquals(FileObserverService.class.getName(), nextStartedService());
    }

    @Test
    public void overlaysNotGrantedInSystemSettingsTurnTheSwitchBackOff() {
        open();
        headSwitch.performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // The user comes back from system settings without granting overlays, so the switch, the
        // flag and the alarm must all end up off.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(headSwitch.isChecked());
        assertFalse(AppClass.isStatusHeadShow());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void cancellingTheOverlayQuestionTurnsTheSwitchBackOff() {
        open();
        headSwitch.performClick();
        // Declining the dialog must turn the switch back off without opening system settings.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(headSwitch.isChecked());
        assertFalse(AppClass.isStatusHeadShow());
    }

    @Test
    public void storedHeadTurnsTheSwitchOnAndRestartsTheWatcher() {
        // IS_SHOW_HEAD is stored before open(), so the screen starts with the head already on.
        AppClass.preferenceStatusHead.setValue("IS_SHOW_HEAD", true);
        ShadowSettings.setCanDrawOverlays(true);
        open();
        assertTrue(headSwitch.isChecked());
        assertEquals(FileObserverService.class.getName(), nextStartedService());
    }

    @Test
    public void feedbackOpensTheFaqAndBackLeaves() {
        open();
        settings.findViewById(R.id.rl_SettingsActivity_feedback).performClick();
        // The feedback row is expected to open FAQActivity.
        assertEquals(FAQActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.iv_ToolbarLeftIcon_leftButton).performClick();
        assertTrue(settings.isFinishing());
    }
}
