/*
 * Receives the repeating alarm set in AppClass and restarts FileObserverService each time. It also
 * offers static helpers to start and stop that service. startService does nothing unless the
 * status-head flag is on and the service is not already listed as running. It passes the status
 * folder in the "Path" extra that the service reads.
 */
package com.norritor.statusdownloader.FileObserver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.Utils.FileUtils;

public class HeadAlarmReceiver extends BroadcastReceiver {
    public static void startService(Context context) {
        if (AppClass.isStatusHeadShow()) {
            if (!isMyServiceRunning(context, FileObserverService.class)) {
                try {
                    Intent foregroundServiceIntent = new Intent(context, FileObserverService.class);
                    foregroundServiceIntent.putExtra("Path", FileUtils.WA_STATUS_FOLDER_PATH);
                    // startForegroundService obliges the service to call startForeground, which
                    // FileObserverService does in onCreate. A failure to start is only logged.
                    ContextCompat.startForegroundService(context, foregroundServiceIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service the system reports and matches it by class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, FileObserverService.class));
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Stops first, then starts again. The start still checks the flag and the running-service
        // list.
        stopService(context);
        startService(context);

    }

}
