/*
 * Opens the FAQ screen fresh before each test and checks it through views and started intents.
 * answer and arrow read a view's visibility and rotation by id, and clicks go to the question
 * rows. The mail test follows the confirmation dialog to the chooser intent, whose wrapped mail
 * intent carries the subject and device details.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norritor.statusdownloader.AppTestBase;
import com.norritor.statusdownloader.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FAQActivityTest extends AppTestBase {

    private FAQActivity faq;

    @Before
    public void open() {
        faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        idle();
    }

    private int answer(int id) {
        return faq.findViewById(id).getVisibility();
    }

    /**
     * Open questions show their arrow at 180 degrees and closed ones at 0, compared exactly with a
     * delta of 0.
     */
    private float arrow(int id) {
        return faq.findViewById(id).getRotation();
    }

    @Test
    public void firstAnswerIsOpenAndEachQuestionTogglesItsOwn() {
        assertEquals(View.VISIBLE, answer(R.id.tv_FAQActivity_que1Desc));
        assertEquals(180f, arrow(R.id.iv_FAQActivity_que1), 0f);
        assertEquals(View.GONE, answer(R.id.tv_FAQActivity_que2Desc));
        assertEquals(View.GONE, answer(R.id.tv_FAQActivity_que3Desc));
        assertEquals(View.GONE, answer(R.id.tv_FAQActivity_que4Desc));

        // Opening question 3 leaves question 1 open until 1 is tapped itself, so each row toggles
        // only its own answer.
        faq.findViewById(R.id.ll_FAQActivity_que3).performClick();
        faq.findViewById(R.id.ll_FAQActivity_que1).performClick();
        assertEquals(View.VISIBLE, answer(R.id.tv_FAQActivity_que3Desc));
        assertEquals(180f, arrow(R.id.iv_FAQActivity_que3), 0f);
        assertEquals(View.GONE, answer(R.id.tv_FAQActivity_que1Desc));
        assertEquals(0f, arrow(R.id.iv_FAQActivity_que1), 0f);
        assertTrue(((TextView) faq.findViewById(R.id.tv_FAQActivity_que3Desc)).getText().toString().contains("\"WA Saved Statuses\""));

        faq.findViewById(R.id.ll_FAQActivity_que2).performClick();
        // Two answers can be open at once, and a second tap on question 4 closes it again.
        faq.findViewById(R.id.ll_FAQActivity_que4).performClick();
        assertEquals(View.VISIBLE, answer(R.id.tv_FAQActivity_que2Desc));
        assertEquals(View.VISIBLE, answer(R.id.tv_FAQActivity_que4Desc));
        faq.findViewById(R.id.ll_FAQActivity_que4).performClick();
        assertEquals(View.GONE, answer(R.id.tv_FAQActivity_que4Desc));
        assertEquals(0f, arrow(R.id.iv_FAQActivity_que4), 0f);
    }

    @Test
    public void mailUsSendsFeedbackWithTheDeviceDetails() {
        faq.findViewById(R.id.rl_FAQActivity_mailUsLayout).performClick();
        assertEquals(faq.getString(R.string.dialogSendMailDesc), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // The started activity is a chooser, and the mail intent rides inside it as EXTRA_INTENT,
        // as Intent.createChooser packs it.
        Intent mail = shadowOf(faq).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + faq.getString(R.string.supportEmail), mail.getDataString());
        assertEquals("Feedback for \"Status Downloader\"", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // These literals follow the build's version name and code and the SDK level the runner
        // emulates, so they must change with them.
        assertTrue(body, body.contains("Version Name : 3.1.9\nVersion Code : 39\nSDK Version : 35\nOS Version : "));
        assertTrue(body, body.contains("Device : " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL));
    }
}
