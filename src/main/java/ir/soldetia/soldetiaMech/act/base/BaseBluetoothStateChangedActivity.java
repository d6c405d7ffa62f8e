/*
 * Base activity that closes the screen when Bluetooth is reported disabled. It first lets the
 * parent handle the status, then on status 2 shows the setup error and finishes the activity on
 * the UI thread.
 */
package ir.soldetia.soldetiaMech.act.base;

import android.os.Bundle;
import android.widget.Toast;

import ir.soldetia.soldetiaMech.R;

public abstract class BaseBluetoothStateChangedActivity extends BaseBluetoothActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBluetoothStateChanged(int status) {
        super.onBluetoothStateChanged(status);
        // 2: Bluetooth disabled, leave the screen
        if (status == 2) {
            runOnUiThread(() -> {
                showToastMessage(getString(R.string.error_setup_bluetooth), Toast.LENGTH_LONG);
                finish();
            });
        }

    }
}
