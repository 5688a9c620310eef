/*
 * Keeps the context given at construction so callers can show a toast from a message alone; both
 * shorthand methods go through show(message, duration).
 */
package com.norritor.statusdownloader.Utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private Context context;

    public ToastUtils(Context context){
        this.context = context;
    }

    public void show(String message){
        show(message, Toast.LENGTH_SHORT);
    }

    public void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public void show(String message, int duration){
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }
}
