package com.norritor.statusdownloader.Utils.PreferenceUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the "PREF_APP_MONITOR" preferences file. Every write uses apply(), so the
 * change is visible in memory at once and reaches disk asynchronously.
 */
public class PreferenceAppMonitor {

    public static final String screenHeight = "screenHeight";
    public static final String screenWidth = "screenWidth";

    public static final String appOpenCounter = "appOpenCounter";
    public static final String firstTimeAppOpenDate = "firstTimeAppOpenDate";

    private final String PREF_NAME = "PREF_APP_MONITOR";
    /**
     * Only this app can read the file.
     */
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;


    public PreferenceAppMonitor(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    //to clear all preferences
    public void clearPreferences(){
        editor = prefs.edit();
        editor.clear();
        editor.apply();
    }


    //to set a preference for string value
    public void setValue(String Key , String value){
        editor = prefs.edit();
        editor.putString(Key,value);
        editor.apply();
    }


    //to set a preference for Integer value
    public void setValue(String Key , int value){
        editor = prefs.edit();
        editor.putInt(Key,value);
        editor.apply();
    }

    //get string value
    public String getStringValue(String Key){
       return prefs.getString(Key,"");
    }


    //get Integer value
    public int getIntValue(String Key){
        // Returns 0 for a key never stored, e.g. appOpenCounter before its first write.
        return prefs.getInt(Key,0);
    }


}
