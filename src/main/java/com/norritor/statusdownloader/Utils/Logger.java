/*
 * Sends debug and error messages to the Android log under one fixed tag; the constant flag turns
 * both methods on or off together.
 */
package com.norritor.statusdownloader.Utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";
    private static final boolean showLog = true;

    public static void d(String value) {
        if (showLog) {
            Log.d(TAG, value);
        }
    }

    public static void e(String value) {
        if (showLog) {
            Log.e(TAG, value);
        }
    }
}
