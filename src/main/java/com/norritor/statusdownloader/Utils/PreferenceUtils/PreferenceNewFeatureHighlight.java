/*
 * Keeps boolean and string flags in a private preferences file under the two public key constants.
 * Each setter opens a fresh editor and applies one write, and the boolean getter treats any unset
 * key as true.
 */
package com.norritor.statusdownloader.Utils.PreferenceUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceNewFeatureHighlight {

    public static final String SETTINGS_HIGHLIGHT = "SETTINGS_HIGHLIGHT";
    public static final String ASK_DIALOG_FOR_STATUS_HEAD = "ASK_DIALOG_FOR_STATUS_HEAD";

    private final String PREF_NAME = "PREF_new_feature_highlight";
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;


    public PreferenceNewFeatureHighlight(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    //to clear all preferences
    public void clearPreferences(){
        // Clearing removes every key in this file, so later boolean reads fall back to true and
        // string reads to an empty string.
        editor = prefs.edit();
        editor.clear();
        editor.apply();
    }


    //to set a preference for boolean value
    public void setValue(String Key , boolean value){
        // apply() updates the in-memory values at once and writes them to disk in the background.
        editor = prefs.edit();
        editor.putBoolean(Key,value);
        editor.apply();
    }

    public boolean getBooleanValue(String Key){
       // An unset key reads as true, so a flag stays on until false is stored for it.
       return prefs.getBoolean(Key,true);
    }


    //to set a preference for String value
    public void setStringValue(String Key , String value){
        editor = prefs.edit();
        editor.putString(Key,value);
        editor.apply();
    }

    //get String value
    public String getStringValue(String Key){
        return prefs.getString(Key,"");
    }


}
