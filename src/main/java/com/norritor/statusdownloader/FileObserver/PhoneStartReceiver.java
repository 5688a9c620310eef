/*
 * When its broadcast arrives, schedules the status-head alarm if the head is enabled, or cancels
 * the alarm and service if it is disabled.
 */
package com.norritor.statusdownloader.FileObserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.norritor.statusdownloader.AppClass;

public class PhoneStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppClass.isStatusHeadShow())
            checkDrawOverlayPermission(context);
        else
            AppClass.instance.stopAlarmManager();

    }

    /**
     * From Android M the overlay permission must be granted, and without it nothing is scheduled.
     * On older versions the alarm always starts.
     */
    private void checkDrawOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                AppClass.instance.startAlarmManager();
            }
        } else {
            AppClass.instance.startAlarmManager();
        }
    }
}
