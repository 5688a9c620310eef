/*
 * Persists whether the head is shown and its x and y position in a private preferences file. The
 * setValue overloads write ints or booleans with apply(), and the getters supply fixed defaults
 * for unset keys.
 */
package com.norritor.statusdownloader.Utils.PreferenceUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStatusHead {

    public static final String IS_SHOW_HEAD = "IS_SHOW_HEAD";
    public static final String HEAD_X_POS = "HEAD_X_POS";
    public static final String HEAD_Y_POS = "HEAD_Y_POS";

    private final String PREF_NAME = "PREF_status_head";
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;


    public PreferenceStatusHead(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    //to clear all preferences
    public void clearPreferences(){
        editor = prefs.edit();
        editor.clear();
        editor.apply();
    }


    //to set a preference for integer value
    public void setValue(String Key , int value){
        editor = prefs.edit();
        editor.putInt(Key,value);
        editor.apply();
    }

    //to set a preference for boolean value
    public void setValue(String Key , boolean value){
        editor = prefs.edit();
        editor.putBoolean(Key,value);
        editor.apply();
    }

    //get integer value
    public int getIntValue(String Key){
        // Only HEAD_X_POS defaults to 70; every other key, HEAD_Y_POS included, defaults to 200
        // when unset, so a fresh install reads 70 and 200.
        if (Key.equals(HEAD_X_POS)){
            return prefs.getInt(Key,70);
        }else{
            return prefs.getInt(Key,200);
        }

    }

    //get boolean value
    public boolean getBooleanValue(String Key){
        // An unset IS_SHOW_HEAD, or a cleared file, reads as false.
        return prefs.getBoolean(Key,false);
    }

}
