package ir.soldetia.soldetiaMech.act;

import android.widget.Toast;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;

/**
 * The home screen's fault-code check: the fault codes of the engine system that the home screen
 * connected (CarManager's selected ECU), read, translated and cleared as in DiagErrorsActivity.
 * The home screen stops the engine session when a trip ends before opening this screen, so the
 * session is initialised again first. The home screen reconnects on result 1009.
 */
public class HomeDtcCheckActivity extends DiagErrorsActivity {

    @Override
    void initLayout() {
        if (DongleManager.getInstance().isConnectedToDiag()) {
            super.initLayout();
            return;
        }
        boolean hasActivationCode = DongleManager.getInstance().sendCommand_Init(
                CarManager.getInstance().getSelectedCar().getFullID(),
                CarManager.getInstance().getSelectedEcu().getProtocol(),
                new OnDataReceivedListener() {
                    @Override
                    public void onDataReceived(long commandId, String data) {
                        if (DongleManager.getInstance().isConnectedToDiag()) {
                            runOnUiThread(HomeDtcCheckActivity.super::initLayout);
                        }
                    }

                    @Override
                    public void onReceiveFailed(long commandId) {
                        runOnUiThread(() -> close(R.string.connection_failed));
                    }
                });
        if (!hasActivationCode) {
            close(R.string.soldeTia_not_detected);
        }
    }

    private void close(int message) {
        showToastMessage(getString(message), Toast.LENGTH_SHORT);
        finish();
    }
}
