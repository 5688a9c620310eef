/*
 * Robolectric tests of when HomeActivity shows the rate-us alert and what each of its three
 * buttons stores. The open count and the first-open date are written to preferences before each
 * start. By the expected results, more than four opens or more than 36 hours since the first open
 * bring the prompt, rate and never end it for good, and later does not.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.content.DialogInterface;

import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rate-us prompt that Home shows once storage is allowed.
 */
public class RateUsTest extends AppTestBase {

    /**
     * With "NEVER" stored for the status-head offer, that dialog stays away, so the latest dialog
     * can be the rate-us alert.
     */
    @Before
    public void allowStorageAndAnswerTheHeadOffer() throws Exception {
        grantStorage();
        AppClass.preferenceNewFeatureHighlight.setStringValue("ASK_DIALOG_FOR_STATUS_HEAD", "NEVER");
    }

    /**
     * Writes the first-open date in yyyy-MM-dd HH:mm:ss that many hours plus one minute before
     * now, in long milliseconds; 36 gives 36 h 1 min ago, which the tests expect not to ask, while
     * 37 gives 37 h 1 min, which does.
     */
    private HomeActivity startHome(int opens, int hoursSinceFirstOpen) throws Exception {
        AppClass.preferenceAppMonitor.setValue("appOpenCounter", opens);
        AppClass.preferenceAppMonitor.setValue("firstTimeAppOpenDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - hoursSinceFirstOpen * 3600_000L - 60_000L)));
        return startHome();
    }

    /**
     * True only when the latest dialog is still showing and its message is the rateUsDescription
     * text.
     */
    private boolean asked(HomeActivity home) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && home.getString(R.string.rateUsDescription).equals(dialogMessage());
    }

    /**
     * The stored choice: u_ans_rated, u_ans_later or u_ans_never for the positive, negative and
     * neutral buttons.
     */
    private String answer() {
        return AppClass.preferenceRateUs.getValue("userAnswerForRateUs");
    }

    @Test
    public void moreThanFourOpensAsksAndRateOpensTheStore() throws Exception {
        HomeActivity home = startHome(5, 0);
        assertTrue(asked(home));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("u_ans_rated", answer());
        assertEquals("market://details?id=com.norritor.statusdownloader", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals(home.getString(R.string.thankYou), ShadowToast.getTextOfLatestToast());

        // Once rated, even 6 opens and 100 hours do not bring the prompt back.
        assertFalse(asked(startHome(6, 100)));
    }

    @Test
    public void fourOpensWithin36HoursDoNotAsk() throws Exception {
        assertFalse(asked(startHome(4, 36)));
    }

    @Test
    public void moreThan36HoursAsksAndLaterAsksAgain() throws Exception {
        assertTrue(asked(startHome(1, 37)));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("u_ans_later", answer());
        // After later, the same conditions ask again on the next start.
        assertTrue(asked(startHome(1, 37)));
    }

    @Test
    public void neverStopsTheQuestion() throws Exception {
        assertTrue(asked(startHome(5, 0)));
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("u_ans_never", answer());
        // After never, 9 opens and 100 hours no longer ask.
        assertFalse(asked(startHome(9, 100)));
    }

    @Test
    public void anUnreadableFirstOpenDateLeavesOnlyTheOpenCount() throws Exception {
        // A date that does not match the pattern leaves the open count as the only rule, and a
        // single open does not ask.
        AppClass.preferenceAppMonitor.setValue("appOpenCounter", 1);
        AppClass.preferenceAppMonitor.setValue("firstTimeAppOpenDate", "2001/01/01");
        assertFalse(asked(startHome()));
    }
}
