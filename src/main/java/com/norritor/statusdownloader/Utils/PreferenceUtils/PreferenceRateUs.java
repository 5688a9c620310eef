/*
 * Keeps a user's answer to a rating prompt as a string in a private preferences file, with the
 * four u_ans_ constants as the expected values. setValue writes with apply(), and getValue
 * supplies a key-specific default when nothing is stored.
 */
package com.norritor.statusdownloader.Utils.PreferenceUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceRateUs {

    public static final String userAnswerForRateUs = "userAnswerForRateUs";

    public static final String u_ans_notAskedYet = "u_ans_notAskedYet";
    public static final String u_ans_rated = "u_ans_rated";
    public static final String u_ans_never = "u_ans_never";
    public static final String u_ans_later = "u_ans_later";

    private final String PREF_NAME = "PREF_RATE_US";
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;


    public PreferenceRateUs(Context context) {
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

    //get string value
    public String getValue(String Key){
        // The answer key falls back to u_ans_notAskedYet, so a never-written or cleared answer is
        // told apart from the other three; any other key falls back to an empty string. Key must
        // not be null, since equals is called on it.
        if (Key.equals(userAnswerForRateUs)){
            return prefs.getString(Key,u_ans_notAskedYet);
        }
        return prefs.getString(Key,"");
    }


}
