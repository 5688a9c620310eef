/*
 * Holds the settings screen: a switch that turns the status head on or off, a feedback row that
 * opens FAQActivity, and a version label. The switch's listener saves the choice first. Turning it
 * off stops the alarm through AppClass. Turning it on goes through checkDrawOverlayPermission,
 * which on API 23+ may send the user to the system overlay settings and wait for onActivityResult.
 * The alarm starts only once overlay permission is confirmed, and if it is refused the preference
 * and the switch are both set back to off.
 */
package com.norritor.statusdownloader.Settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norritor.statusdownloader.AppClass;
import com.norritor.statusdownloader.BaseActivity;
import com.norritor.statusdownloader.HomeScreen.FAQActivity;
import com.norritor.statusdownloader.R;
import com.norritor.statusdownloader.Utils.AlertUtils.AlertOverlayPermission;
import com.norritor.statusdownloader.Utils.PreferenceUtils.PreferenceStatusHead;
import com.norritor.statusdownloader.globalClasses.ToolbarMainHandler;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_SettingsActivity_showStatusHead, rl_SettingsActivity_feedback;
    private SwitchCompat sw_SettingsActivity_showStatusHead;
    private TextView tv_SettingsActivity_version;
    /**
     * This request code ties the overlay settings launch to its result in onActivityResult.
     */
    private final int RC_OVERLAY_PERMISSION = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initialize();
        showData();
    }

    private void initialize() {
        // The handler is not kept in a field, and only the left button has behavior.
        new ToolbarMainHandler(baseActivity, R.drawable.v_arrow_back_white_24dp, 0, 0, getResources().getString(R.string.settings), new ToolbarMainHandler.ButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                onBackPressed();
            }

            @Override
            public void onRightButton1Click() {

            }

            @Override
            public void onRightButton2Click() {

            }
        });

        rl_SettingsActivity_showStatusHead = findViewById(R.id.rl_SettingsActivity_showStatusHead);
        rl_SettingsActivity_feedback = findViewById(R.id.rl_SettingsActivity_feedback);

        sw_SettingsActivity_showStatusHead = findViewById(R.id.sw_SettingsActivity_showStatusHead);
        tv_SettingsActivity_version = findViewById(R.id.tv_SettingsActivity_version);

        rl_SettingsActivity_showStatusHead.setOnClickListener(this);
        rl_SettingsActivity_feedback.setOnClickListener(this);

        // The listener is attached before showData calls setChecked. So if the stored value
        // differs from the switch's current state, opening the screen fires this listener: it
        // writes the value again and either runs the permission check or stops the alarm.
        sw_SettingsActivity_showStatusHead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved as true before the permission is known, which is why
                // onDeny and onActivityResult must write false back on refusal.
                AppClass.preferenceStatusHead.setValue(PreferenceStatusHead.IS_SHOW_HEAD, isChecked);

                if (isChecked) {
                    checkDrawOverlayPermission();
                } else {
                    AppClass.instance.stopAlarmManager();
                }
            }
        });

        // The version text is a literal joined to the string resource, so it does not follow the
        // build's version.
        tv_SettingsActivity_version.setText(getString(R.string.version) + " 3.1.9");
    }

    private void showData() {
        boolean isShowHead = AppClass.preferenceStatusHead.getBooleanValue(PreferenceStatusHead.IS_SHOW_HEAD);
        sw_SettingsActivity_showStatusHead.setChecked(isShowHead);
    }

    private void checkDrawOverlayPermission() {
        // Below API 23 overlay permission comes with installation, so the alarm starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // The dialog comes first. Only onAllow opens the system page for this package, and
                // the answer comes back through onActivityResult.
                new AlertOverlayPermission(baseActivity, new AlertOverlayPermission.PermissionAllowDenyListener() {
                    @Override
                    public void onAllow() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, RC_OVERLAY_PERMISSION);
                    }

                    @Override
                    public void onDeny() {
                        AppClass.preferenceStatusHead.setValue(PreferenceStatusHead.IS_SHOW_HEAD, false);
                        // Unchecking the switch fires the checked listener with false, so
                        // stopAlarmManager also runs here.
                        sw_SettingsActivity_showStatusHead.setChecked(false);
                    }
                });
            } else {
                startBackgroundService();
            }
        } else {
            startBackgroundService();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not read, because the permission is checked again through
        // canDrawOverlays.
        if (requestCode == RC_OVERLAY_PERMISSION) {
            // The request is only sent on API 23+, so this guard matches the one that launched it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    startBackgroundService();
                } else {
                    AppClass.preferenceStatusHead.setValue(PreferenceStatusHead.IS_SHOW_HEAD, false);
                    sw_SettingsActivity_showStatusHead.setChecked(false);
                }
            }
        }
    }

    private void startBackgroundService() {
        AppClass.instance.startAlarmManager();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_SettingsActivity_showStatusHead:
                // performClick toggles the switch, so a tap on the whole row runs the same checked
                // listener.
                sw_SettingsActivity_showStatusHead.performClick();
                break;
            case R.id.rl_SettingsActivity_feedback:
                startActivity(new Intent(baseActivity, FAQActivity.class));
                break;
        }
    }
}
