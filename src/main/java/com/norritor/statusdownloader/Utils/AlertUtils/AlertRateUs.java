/*
 * Shows a rate-the-app dialog from the constructor only when shouldAsk allows it, and records the
 * user's answer in the rate-us preferences. shouldAsk reads the first-open date and open counter
 * from the app-monitor preferences, together with the previously stored answer. The button
 * handlers write that answer, which feeds back into later calls: "later" keeps the prompt
 * eligible, while "rated" and "never" stop it.
 */
package com.norritor.statusdownloader.Utils.AlertUtils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.DateUtils;
import com.norritor.statusdownloader.Utils.IntentUtils;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceAppMonitor;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceRateUs;

import java.util.Calendar;

public class AlertRateUs {
    public AlertRateUs(Context context) {
        // Returns before building anything, so a constructed instance may show nothing at all.
        if(!shouldAsk()){
            return;
        }

        AlertDialog.Builder dialogueBox = new AlertDialog.Builder(context)
                .setTitle(R.string.rateUsTitle)
                .setMessage(
                        R.string.rateUsDescription)
                .setPositiveButton(R.string.rateUsRateUs,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Recording "rated" takes this user out of the cases where
                                // shouldAsk returns true, so the prompt stops appearing.
                                AppClass.preferenceRateUs.setValue(PreferenceRateUs.userAnswerForRateUs, PreferenceRateUs.u_ans_rated);
                                IntentUtils.openPlayStoreApplication(context,context.getPackageName());
                                AppClass.toastUtils.show(context.getResources().getString(R.string.thankYou));
                            }
                        })

                .setNegativeButton(R.string.rateUsLater,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // "Later" is one of the answers shouldAsk still accepts, so the
                                // dialog returns on a later construction once the time or
                                // open-count threshold holds.
                                AppClass.preferenceRateUs.setValue(PreferenceRateUs.userAnswerForRateUs, PreferenceRateUs.u_ans_later);
                            }
                        })
                .setNeutralButton(R.string.rateUsNever,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // "Never" falls outside the switch's true cases, which suppresses
                                // the prompt for as long as this preference value stays stored.
                                AppClass.preferenceRateUs.setValue(PreferenceRateUs.userAnswerForRateUs, PreferenceRateUs.u_ans_never);
                            }
                        });
        dialogueBox.show();
    }

    private boolean shouldAsk() {

        String firstOpenDate = AppClass.preferenceAppMonitor.getStringValue(PreferenceAppMonitor.firstTimeAppOpenDate);
        Calendar now = Calendar.getInstance();
        Calendar firstTime = DateUtils.getCalendarObjFromStringDate("yyyy-MM-dd HH:mm:ss",firstOpenDate);
        // hrs stays 0 when the stored date cannot be turned into a Calendar, so eligibility then
        // rests on the open counter alone.
        long hrs = 0;

        if (now != null && firstTime != null) {
            // Integer division truncates at each step. For example, 36 h 59 min gives 36, which
            // fails hrs > 36, so the time rule first passes at 37 full hours.
            hrs  = (now.getTimeInMillis() - firstTime.getTimeInMillis()) / 1000 / 60 / 60;
        }

        int openCounter = AppClass.preferenceAppMonitor.getIntValue(PreferenceAppMonitor.appOpenCounter);



        // will ask user only if more than 36 hrs passed since the app was first opened
        // or the app was opened more than 4 times
        if (hrs > 36 || openCounter > 4) {
            String answerFromSharedPrefs = AppClass.preferenceRateUs.getValue(PreferenceRateUs.userAnswerForRateUs);

            // Only "later" and "not asked yet" return true; any other stored answer falls through
            // to false.
            switch (answerFromSharedPrefs) {

                case PreferenceRateUs.u_ans_later:
                case PreferenceRateUs.u_ans_notAskedYet:
                    return true;
            }
        }
        return false;
    }
}
