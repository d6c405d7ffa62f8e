/*
 * Shows and edits the head-up display alert settings: the warning speed, whether sound and flash
 * alerts are on, and which alert sound file is used. Each control gets its starting value from
 * SystemPrefs in setDefaultValues and writes back to SystemPrefs as soon as it changes, so there
 * is no save step. bindControls must run before setDefaultValues, because setDefaultValues fills
 * the views that bindControls looks up. The sound file is picked in HudSoundFileChoosingActivity,
 * which stores the chosen index in SystemPrefs itself. When that screen returns, this one rereads
 * the index to relabel the file.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.hud.HudSoundFile;
import ir.soldetia.soldetiaMech.hud.HudUtility;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.BottomSheetDialogEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class HudConfigActivity extends BaseBluetoothActivity {
    private TextViewEx mWarningSpeedValue;
    private SwitchCompat mSoundAlarm;
    private SwitchCompat mFlashAlarm;
    private TextViewEx mWarningSoundAlertFileValue;
    private TextViewEx mWarningSpeedUnit;


    /**
     * Sound files in the order getSoundFiles returns them; the stored sound file setting is used
     * as an index into this list.
     */
    private ArrayList<HudSoundFile> mAlertFiles;
    private final int FILE_CHOOSING_REQUEST_CODE = 159;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.str_hud);

        setContentView(R.layout.activity_hud_config);

        bindControls();
        setDefaultValues();
    }

    private void setDefaultValues() {
        // Loaded before setDefaultSoundName runs, because that method indexes into this list.
        mAlertFiles = HudUtility.INSTANCE.getSoundFiles(this);

         int speedLimitValue = SystemPrefs.getInstance().getHeadupDisplayWaningSpeed();
         mWarningSpeedValue.setText(String.valueOf(speedLimitValue));


        boolean soundAlarm = SystemPrefs.getInstance().getHeadupDisplaySoundAlert();
        mSoundAlarm.setChecked(soundAlarm);

        boolean flashAlarm = SystemPrefs.getInstance().getHeadupDisplayFlashAlert();
        mFlashAlarm.setChecked(flashAlarm);

        setDefaultSoundName();
    }

    private void bindControls() {

        mWarningSpeedValue = findViewById(R.id.tv_warning_speed_value);
        mWarningSpeedValue.setOnClickListener(setWarningSpeed());
        mWarningSpeedUnit = findViewById(R.id.tv_warning_speed_unit);
        mWarningSpeedUnit.setOnClickListener(setWarningSpeed());

        mSoundAlarm = findViewById(R.id.tv_sound_alert_value);
        // This listener is attached before setDefaultValues calls setChecked, so restoring a
        // stored value can fire it and write the same value back.
        mSoundAlarm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SystemPrefs.getInstance().setHeadupDisplaySoundAlert(isChecked);
        });

        mFlashAlarm = findViewById(R.id.tv_flash_alert_value);
        mFlashAlarm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SystemPrefs.getInstance().setHeadupDisplayFlashAlert(isChecked);
        });

        mWarningSoundAlertFileValue = findViewById(R.id.tv_sound_alert_file_value);
        mWarningSoundAlertFileValue.setOnClickListener(view -> {
            startActivityForResult(new Intent(this, HudSoundFileChoosingActivity.class), FILE_CHOOSING_REQUEST_CODE); });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code is not checked. The chooser saves its pick to SystemPrefs and
            // returns nothing, so the label is simply reread, which also covers leaving the
            // chooser without picking.
            case FILE_CHOOSING_REQUEST_CODE:
                setDefaultSoundName();
                break;
        }
    }

    private void setDefaultSoundName() {
        // The stored index must be a valid position in mAlertFiles; the chooser stores adapter
        // positions of a list built by the same getSoundFiles call.
        int fileIndex = SystemPrefs.getInstance().getHeadupDisplaySoundAlertFile();
        mWarningSoundAlertFileValue.setText(mAlertFiles.get(fileIndex).getDisplayName());
    }

    @NotNull
    private View.OnClickListener setWarningSpeed() {
        // The speed number and its unit label share this handler. The picker is limited to 10
        // through 300 and starts at the stored speed; a picked value such as 120 is shown as "120"
        // and saved at once.
        return v -> {
            BottomSheetDialogEx dialog = new BottomSheetDialogEx(HudConfigActivity.this, pickedValue -> {
                mWarningSpeedValue.setText(
                        String.format(new Locale("en-US"), "%d", pickedValue));

                SystemPrefs.getInstance().setHeadupDisplayWaningSpeed(pickedValue);
            });

            dialog.setTxtDialogTitle(getString(R.string.warning_speed));
            dialog.setNumberPickerMaxValue(300);
            dialog.setNumberPickerMinValue(10);
            dialog.show();
            dialog.setNumberPickerValue(SystemPrefs.getInstance().getHeadupDisplayWaningSpeed());
        };
    }
}
