/*
 * Keeps process-wide state in static fields that onCreate fills in: the four preference wrappers,
 * a toast helper, shared Glide request options and a reference to the application itself.
 * Receivers and services read these fields without needing a context of their own. Each time the
 * process starts, the app stores the first-open date once and increments an open counter. The
 * class also schedules and cancels the half-day alarm that restarts the status-watching service,
 * based on the status-head preference flag, so onCreate must have run before any of those calls.
 */
package com.norritor.statusdownloader;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norritor.statusdownloader.FileObserver.HeadAlarmReceiver;
import com.norritor.statusdownloader.Utils.DateUtils;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceAppMonitor;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceNewFeatureHighlight;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceRateUs;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceStatusHead;
import com.norritor.statusdownloader.Utils.StringUtils;
import com.norritor.statusdownloader.Utils.ToastUtils;

public class AppClass extends Application {
    /**
     * Set first thing in onCreate. PhoneStartReceiver reaches startAlarmManager and
     * stopAlarmManager through it.
     */
    public static AppClass instance;


    public static PreferenceAppMonitor preferenceAppMonitor;
    public static PreferenceNewFeatureHighlight preferenceNewFeatureHighlight;
    public static PreferenceStatusHead preferenceStatusHead;
    public static PreferenceRateUs preferenceRateUs;
    public static ToastUtils toastUtils;
    /**
     * Center crop, ARGB_8888 decoding at the original size, with no placeholder or error drawable.
     * It is built once here and shared by all image loads that use it.
     */
    public static RequestOptions optionsEmpty;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;

        //Initialize App Monitor Preference
        preferenceAppMonitor = new PreferenceAppMonitor(getApplicationContext());
        //Initialize NewFeatureHighlight Preference
        preferenceNewFeatureHighlight = new PreferenceNewFeatureHighlight(getApplicationContext());
        //Initialize StatusHead Preference
        preferenceStatusHead = new PreferenceStatusHead(getApplicationContext());
        //Initialize RateUs Preference
        preferenceRateUs = new PreferenceRateUs(getApplicationContext());

        toastUtils = new ToastUtils(getApplicationContext());


        //record first open date and count app opens
        updatePreferences();

        //initialize common optionsEmpty for Glide
        optionsEmpty = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL).placeholder(null).error(null);

    }

    private void updatePreferences() {
        // Writes the date only while the stored value is empty, so later process starts keep the
        // first one.
        if (!StringUtils.isNotEmpty(preferenceAppMonitor.getStringValue(PreferenceAppMonitor.firstTimeAppOpenDate)))
            preferenceAppMonitor.setValue(PreferenceAppMonitor.firstTimeAppOpenDate, DateUtils.getCurrentDateTime("yyyy-MM-dd HH:mm:ss"));


        try {
            // Runs on every process start, not once per screen opened. A failed read or write is
            // only logged and the counter stays as it was.
            int appOpenCounter = preferenceAppMonitor.getIntValue(PreferenceAppMonitor.appOpenCounter);
            appOpenCounter++;

            preferenceAppMonitor.setValue(PreferenceAppMonitor.appOpenCounter, appOpenCounter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing while the status-head flag is off. Otherwise it arms the repeating alarm and
     * starts the service right away.
     */
    public void startAlarmManager() {
        if (isStatusHeadShow()) {
            Context context = getBaseContext();

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, HeadAlarmReceiver.class);
            // Request code 0 with the same receiver intent lets stopAlarmManager look up this
            // PendingIntent again.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

            // The first alarm is due immediately, then every half day. ELAPSED_REALTIME_WAKEUP
            // wakes the device to deliver it.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
            HeadAlarmReceiver.startService(context);
        }
    }


    public void stopAlarmManager() {
        try {
            AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(getBaseContext(), HeadAlarmReceiver.class);
            // FLAG_NO_CREATE returns null when no matching alarm intent exists, so cancelling is
            // skipped in that case.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, alarmIntent, PendingIntent.FLAG_NO_CREATE);

            if (pendingIntent != null && alarmManager != null) {
                pendingIntent.cancel();
                alarmManager.cancel(pendingIntent);
            }
            // The service is stopped even if no alarm was found.
            HeadAlarmReceiver.stopService(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs onCreate to have initialised preferenceStatusHead.
     */
    public static boolean isStatusHeadShow() {
        return AppClass.preferenceStatusHead.getBooleanValue(PreferenceStatusHead.IS_SHOW_HEAD);
    }



}
