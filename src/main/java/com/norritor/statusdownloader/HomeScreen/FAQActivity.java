/*
 * Presents a FAQ screen whose four answers expand and collapse under their questions, plus a
 * mail-us row that offers to send feedback by email. onCreate binds the views, hides every answer
 * and fills answer 3 with the app's folder path, then simulates a tap on question 1 so it is open
 * on arrival. Taps on a question row go through onClick to toggleQuestion, which flips that one
 * answer and its arrow. The mail row opens a confirmation dialog whose positive button builds an
 * email carrying device and app version details.
 */
package com.norritor.statusdownloader.HomeScreen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norritor.statusdownloader.BaseActivity;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.DeviceUtils;
import com.norritor.statusdownloader.Utils.FileUtils;
import com.norritor.statusdownloader.Utils.IntentUtils;
import com.norritor.statusdownloader.globalClasses.ToolbarMainHandler;

public class FAQActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_FAQActivity_que1Desc, tv_FAQActivity_que2Desc, tv_FAQActivity_que3Desc, tv_FAQActivity_que4Desc, tv_FAQActivity_mailUs1, tv_FAQActivity_mailUs2;
    private ImageView iv_FAQActivity_que1, iv_FAQActivity_que2, iv_FAQActivity_que3, iv_FAQActivity_que4;
    private LinearLayout ll_FAQActivity_que1, ll_FAQActivity_que2, ll_FAQActivity_que3, ll_FAQActivity_que4;
    private RelativeLayout rl_FAQActivity_mailUsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initialize();
        // This runs after initialize has set every answer to GONE, so toggleQuestion makes
        // question 1's answer VISIBLE and rotates its arrow to 180.
        ll_FAQActivity_que1.performClick();
    }

    private void initialize() {
        // The back arrow in the toolbar acts like the system back button, and both right-button
        // callbacks are left empty; baseActivity is the field inherited from BaseActivity.
        new ToolbarMainHandler(baseActivity, R.drawable.v_arrow_back_white_24dp, getResources().getString(R.string.feedback), new ToolbarMainHandler.ButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                onBackPressed();
            }
            @Override
            public void onRightButton1Click() { }
            @Override
            public void onRightButton2Click() { }
        });
        tv_FAQActivity_que1Desc = findViewById(R.id.tv_FAQActivity_que1Desc);
        tv_FAQActivity_que2Desc = findViewById(R.id.tv_FAQActivity_que2Desc);
        tv_FAQActivity_que3Desc = findViewById(R.id.tv_FAQActivity_que3Desc);
        tv_FAQActivity_que4Desc = findViewById(R.id.tv_FAQActivity_que4Desc);
        tv_FAQActivity_mailUs1 = findViewById(R.id.tv_FAQActivity_mailUs1);
        tv_FAQActivity_mailUs2 = findViewById(R.id.tv_FAQActivity_mailUs2);
        iv_FAQActivity_que1 = findViewById(R.id.iv_FAQActivity_que1);
        iv_FAQActivity_que2 = findViewById(R.id.iv_FAQActivity_que2);
        iv_FAQActivity_que3 = findViewById(R.id.iv_FAQActivity_que3);
        iv_FAQActivity_que4 = findViewById(R.id.iv_FAQActivity_que4);
        ll_FAQActivity_que1 = findViewById(R.id.ll_FAQActivity_que1);
        ll_FAQActivity_que2 = findViewById(R.id.ll_FAQActivity_que2);
        ll_FAQActivity_que3 = findViewById(R.id.ll_FAQActivity_que3);
        ll_FAQActivity_que4 = findViewById(R.id.ll_FAQActivity_que4);
        rl_FAQActivity_mailUsLayout = findViewById(R.id.rl_FAQActivity_mailUsLayout);

        ll_FAQActivity_que1.setOnClickListener(this);
        ll_FAQActivity_que2.setOnClickListener(this);
        ll_FAQActivity_que3.setOnClickListener(this);
        ll_FAQActivity_que4.setOnClickListener(this);
        rl_FAQActivity_mailUsLayout.setOnClickListener(this);

        // Every answer starts hidden, and the performClick in onCreate relies on this so that it
        // opens question 1 rather than closing it.
        tv_FAQActivity_que1Desc.setVisibility(View.GONE);
        tv_FAQActivity_que2Desc.setVisibility(View.GONE);
        tv_FAQActivity_que3Desc.setVisibility(View.GONE);
        tv_FAQActivity_que4Desc.setVisibility(View.GONE);
        // The question 3 description resource is used as a format pattern with
        // FileUtils.PATH_MAIN_FOLDER as its argument, so the path the user sees follows that
        // constant.
        String question3Desc = String.format(getResources().getString(R.string.question3Description), FileUtils.PATH_MAIN_FOLDER);
        tv_FAQActivity_que3Desc.setText(question3Desc);
    }

    @Override
    public void onClick(View v) {
        // All four question rows share one branch, and toggleQuestion tells them apart by the id
        // it is given.
        switch (v.getId()) {
            case R.id.ll_FAQActivity_que1:
            case R.id.ll_FAQActivity_que2:
            case R.id.ll_FAQActivity_que3:
            case R.id.ll_FAQActivity_que4:
                toggleQuestion(v.getId());
                break;
            case R.id.rl_FAQActivity_mailUsLayout:
                showDialogForMail();
                break;
        }
    }

    /**
     * Each block handles one question; since the ids are distinct, at most one block runs. The
     * answers toggle independently, so opening one leaves the others as they were.
     */
    private void toggleQuestion(int id) {
        if (id == R.id.ll_FAQActivity_que1) {
            // For example, an answer that is GONE becomes VISIBLE with its arrow rotated to 180,
            // and a second tap returns it to GONE at 0; INVISIBLE also counts as not visible and
            // becomes VISIBLE.
            int visibility = View.VISIBLE == tv_FAQActivity_que1Desc.getVisibility() ? View.GONE : View.VISIBLE;
            float rotation = visibility == View.VISIBLE ? 180 : 0;

            tv_FAQActivity_que1Desc.setVisibility(visibility);
            iv_FAQActivity_que1.setRotation(rotation);
        }
        if (id == R.id.ll_FAQActivity_que2) {
            int visibility = View.VISIBLE == tv_FAQActivity_que2Desc.getVisibility() ? View.GONE : View.VISIBLE;
            float rotation = visibility == View.VISIBLE ? 180 : 0;

            tv_FAQActivity_que2Desc.setVisibility(visibility);
            iv_FAQActivity_que2.setRotation(rotation);
        }
        if (id == R.id.ll_FAQActivity_que3) {
            int visibility = View.VISIBLE == tv_FAQActivity_que3Desc.getVisibility() ? View.GONE : View.VISIBLE;
            float rotation = visibility == View.VISIBLE ? 180 : 0;

            tv_FAQActivity_que3Desc.setVisibility(visibility);
            iv_FAQActivity_que3.setRotation(rotation);
        }
        if (id == R.id.ll_FAQActivity_que4) {
            int visibility = View.VISIBLE == tv_FAQActivity_que4Desc.getVisibility() ? View.GONE : View.VISIBLE;
            float rotation = visibility == View.VISIBLE ? 180 : 0;

            tv_FAQActivity_que4Desc.setVisibility(visibility);
            iv_FAQActivity_que4.setRotation(rotation);
        }
    }

    /**
     * Asks for confirmation before composing the mail; the negative button only closes the dialog.
     */
    private void showDialogForMail() {
        new AlertDialog.Builder(baseActivity)
                .setTitle(getResources().getString(R.string.questionBottomMailUs2))
                .setMessage(getResources().getString(R.string.dialogSendMailDesc))
                .setPositiveButton(getResources().getString(R.string.sendMail), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The subject puts the app name between double quotes after the word
                        // Feedback.
                        String subject = "Feedback for \"" + getResources().getString(R.string.app_name) + "\"";

                        String device = "Device : " + DeviceUtils.getDeviceName();
                        String appVersion = "Version Name : " + DeviceUtils.versionName();
                        String appCode = "Version Code : " + DeviceUtils.versionCode();
                        String sdkVersion = "SDK Version : " + DeviceUtils.getSDKVersionCode();
                        String osVersion = "OS Version : " + DeviceUtils.getOSVersionName();
                        // The body begins with two line breaks, then lists device, version name,
                        // version code, SDK and OS values, one per line, between two rows of
                        // equals signs.
                        String deviceInformation = "\n\n=====================\n" +
                                device + "\n" +
                                appVersion + "\n" +
                                appCode + "\n" +
                                sdkVersion + "\n" +
                                osVersion +
                                "\n=====================";

                        // The recipient is the supportEmail string resource, and the subject and
                        // body built above are passed with it to the email helper.
                        IntentUtils.shareWithEmailIntent(baseActivity, getResources().getString(R.string.supportEmail), subject, deviceInformation);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
