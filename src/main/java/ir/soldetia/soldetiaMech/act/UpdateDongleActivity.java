/*
 * Runs a dongle firmware update and shows its progress in a status text and a progress bar.
 * onCreate picks doUpdate or doUpdateWithoutReset from an intent extra and passes the same
 * onUpdateListener to either one. The manager then reports status codes, the reset, success or
 * failure through that listener. After a reset the screen waits on the main thread before telling
 * the manager that the restart is over. After success it asks for the version, and the resulting
 * status both stores and shows that version. onDestroy removes any pending wait and stops the
 * update.
 */
package ir.soldetia.soldetiaMech.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

/**
 * Writes the dongle firmware through DongleUpdateManager: reset (skipped when the application on
 * the dongle is already corrupted), boot loader, frames, then a version re-read. Listener calls
 * arrive on the Bluetooth threads and are shown on the UI thread.
 */
public class UpdateDongleActivity extends BaseBluetoothActivity {

    /**
     * Boolean extra. When it is true, onCreate starts the update without the reset step; when it
     * is absent, the value is false.
     */
    public static final String INTENT_NAME_UPADTE_WITHOUT_RESET = "update_without_reset";
    // The dongle restarts into its boot loader after the reset answer
    private static final int DONGLE_RESTART_WAIT_TIME = 2000;

    private TextView txtStatus;
    private ProgressBar prgUpdate;
    /**
     * Main-looper handler that holds only the post-reset wait; onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final DongleUpdateManager.OnUpdateListener onUpdateListener = new DongleUpdateManager.OnUpdateListener() {
        @Override
        public void onUpdateFailed(long updateCode) {
            // A failure shows the error text, and the -1 leaves the progress bar where it was.
            showStatus(getString(R.string.err_dongle_update), -1);
        }

        @Override
        public void onUpdateSucceed() {
            // Success does not end the screen's work: it starts a version read, whose result comes
            // back as DONGLE_VERSION_UPDATED.
            DongleUpdateManager.getInstance().onReadDongleVersion();
        }

        @Override
        public void onStatusChanged(int statusCode, int statusData) {
            if (statusCode == DONGLE_UPDATING) {
                // statusData goes into the status text and is also used as the bar's progress
                // value.
                showStatus(getString(R.string.str_dongle_updating, statusData), statusData);
            } else if (statusCode == DONGLE_VERSION_UPDATED) {
                // The new version is stored in SystemPrefs before it is shown, and the bar is set
                // to 100.
                SystemPrefs.getInstance().setHexVersion(DongleUpdateManager.getInstance().getDongleVersion());
                showStatus(getString(R.string.str_dongle_updated, DongleUpdateManager.getInstance().getDongleVersion()), 100);
            } else if (statusCode == DONGLE_BOOTLOADER_NOT_RESPONSE || statusCode == DONGLE_UPDATING_FAILED_RETRY
                    || statusCode == DONGLE_UPDATING_UNKNOWN_RESPONSE || statusCode == DONGLE_UPDATED_BUT_WRONG_APP) {
                // Any of these four statuses ends the update: stopUpdate runs first, then the
                // error is shown and the bar stays where it was.
                DongleUpdateManager.getInstance().stopUpdate();
                showStatus(getString(R.string.err_dongle_update), -1);
            }
        }

        @Override
        public void onDongleReset() {
            // The wait runs on the main looper. If the screen closes first, onDestroy removes the
            // wait, so onDongleResetFinished is never called.
            handler.postDelayed(() -> DongleUpdateManager.getInstance().onDongleResetFinished(), DONGLE_RESTART_WAIT_TIME);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_update_dongle);
        setActionbarTitle(R.string.dongle_update);
        txtStatus = findViewById(R.id.txtStatus);
        prgUpdate = findViewById(R.id.prgUpdate);
        showStatus(getString(R.string.str_dongle_updating, 0), 0);

        if (getIntent().getBooleanExtra(INTENT_NAME_UPADTE_WITHOUT_RESET, false)) {
            DongleUpdateManager.getInstance().doUpdateWithoutReset(onUpdateListener);
        } else {
            DongleUpdateManager.getInstance().doUpdate(onUpdateListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending waits are removed before stopUpdate, so no reset-finished notice can reach the
        // manager after the update has stopped.
        handler.removeCallbacksAndMessages(null);
        DongleUpdateManager.getInstance().stopUpdate();
        super.onDestroy();
    }

    /**
     * Listener calls can come from any thread, so every view change is posted to the UI thread. A
     * negative progress value updates only the text.
     */
    private void showStatus(String text, int progress) {
        runOnUiThread(() -> {
            txtStatus.setText(text);
            if (progress >= 0) {
                prgUpdate.setProgress(progress);
            }
        });
    }
}
