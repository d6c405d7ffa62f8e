/*
 * Runs Bluetooth commands sent as start intents and reports results to the caller through an
 * optional Messenger. onStartCommand reads an integer command extra, and only the enable command
 * is acted on. If the adapter is missing or already on, enable replies at once. Otherwise it
 * registers a state-change receiver and launches the system enable request, and the receiver later
 * sends the final outcome and unregisters itself. Each reply has COMMAND_ENABLE in what and
 * RESPONSE_OK or RESPONSE_ERROR in arg1.
 */
package ir.soldetia.soldetiaMech.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import ir.soldetia.soldetiaMech.util.log.Logger;

public class BluetoothService extends Service {
    /**
     * Intent extra keys for the reply Messenger and the integer command code.
     */
    public static final String FIELD_MESSENGER = "Messenger";
    public static final String FIELD_COMMAND = "Command";
    public static final int COMMAND_NONE = 0;
    public static final int COMMAND_ENABLE = 1;
    public static final int COMMAND_DISABLE = 2;
    public static final int COMMAND_PAIR = 3;
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_ERROR = 1;
    public static final int REQUEST_ID_ENABLE = 2001;


    public BluetoothService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Messenger messenger = null;

        // A null intent or a missing extra gives COMMAND_NONE, which matches no case in the
        // switch, so nothing happens.
        int command = intent == null ? COMMAND_NONE : intent.getIntExtra(FIELD_COMMAND, COMMAND_NONE);

        switch (command) {
            case COMMAND_ENABLE:
                // The messenger is optional; without it commandEnable still runs, but every send
                // is skipped.
                if (intent.hasExtra(FIELD_MESSENGER))
                    messenger = intent.getParcelableExtra(FIELD_MESSENGER);
                commandEnable(messenger);
                break;
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which the guard above handles.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; callers talk only through start intents and the Messenger reply.
        return null;
    }

    private void commandEnable(Messenger messenger) {
        // Both immediate replies reuse this message, and its what value of COMMAND_ENABLE lets the
        // caller match a reply to its request.
        Message message = Message.obtain(null, COMMAND_ENABLE);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            // the device has no bluetooth adapter
            message.arg1 = RESPONSE_ERROR;
            if (messenger != null) try {
                messenger.send(message);
            } catch (RemoteException e) {
                Logger.getInstance().error("remote exception in bluetooth service: ", e);
            }
            return;
        }

        if (bluetoothAdapter.isEnabled()) {
            message.arg1 = RESPONSE_OK;
            if (messenger != null)
                try {
                    messenger.send(message);
                } catch (RemoteException exception) {
                    Logger.getInstance().error("remote exception in bluetooth service, command enable: ", exception);
                }
            return;
        }

        // ask the user to turn bluetooth on and wait for the state change
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // NEW_TASK is required because the activity is started from a Service context rather than
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        EnableBroadcastReceiver enableBroadcastReceiver = new EnableBroadcastReceiver(messenger);
        // The receiver is registered before startActivity so that a state change caused by the
        // user's answer is not missed.
        registerReceiver(enableBroadcastReceiver, filter);
        startActivity(intent);
    }

    private class EnableBroadcastReceiver extends BroadcastReceiver {
        Messenger messenger = null;

        public EnableBroadcastReceiver(Messenger messenger) {
            super();

            this.messenger = messenger;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to STATE_OFF, which is then reported as an error.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            // wait for the final state
            if (state == BluetoothAdapter.STATE_TURNING_ON)
                return;
            if (messenger != null) {
                Message message = Message.obtain(null, COMMAND_ENABLE);
                // Any other final state, such as STATE_OFF or STATE_TURNING_OFF, gives
                // RESPONSE_ERROR.
                if (state == BluetoothAdapter.STATE_ON)
                    message.arg1 = RESPONSE_OK;
                else message.arg1 = RESPONSE_ERROR;

                try {
                    messenger.send(message);
                } catch (RemoteException exception) {
                    Logger.getInstance().error("remote exception in enable broadcast receiver, bluetooth service: ", exception);
                }
                // The receiver removes itself after sending its reply, so it answers just one
                // enable request.
                unregisterReceiver(this);
            }
        }
    }
}
