package ir.soldetia.soldetiaMech.act;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;

/**
 * The home screen's fault-code check: the fault codes of the engine system that the home screen
 * connected (CarManager's selected ECU), read, translated and cleared as in DiagErrorsActivity.
 * The home screen stops the engine session when a trip ends, just after opening this screen, so the
 * session is initialised again first, once the link is free: from the reply to this screen's own
 * stop. Two requests that meet on the link share one reply, so a stop that gets none is sent again.
 * The home screen reconnects on result 1009.
 */
public class HomeDtcCheckActivity extends DiagErrorsActivity {

    /** Longer than the 7 s the transport waits for a reply. */
    private static final long STOP_REPLY_WAIT = 8000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopAgain = this::stopThenInit;

    @Override
    void initLayout() {
        if (DongleManager.getInstance().isConnectedToDiag()) {
            super.initLayout();
            return;
        }
        stopThenInit();
    }

    private void stopThenInit() {
        handler.postDelayed(stopAgain, STOP_REPLY_WAIT);
        DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(),
                new OnDataReceivedListener() {
                    @Override
                    public void onDataReceived(long commandId, String data) {
                        runOnUiThread(HomeDtcCheckActivity.this::init);
                    }

                    @Override
                    public void onReceiveFailed(long commandId) {
                        runOnUiThread(HomeDtcCheckActivity.this::init);
                    }
                });
    }

    private void init() {
        handler.removeCallbacks(stopAgain);
        // A screen left before the stop reply came opens no session.
        if (isFinishing() || isDestroyed()) return;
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

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(stopAgain);
        super.onDestroy();
    }

    private void close(int message) {
        showToastMessage(getString(message), Toast.LENGTH_SHORT);
        finish();
    }
}
