/*
 * Lets the user pick a Bluetooth device and connects to it, pairing first when the device is not
 * yet bonded. onCreate either asks the Bluetooth communication to enable itself or fills the
 * device list at once; if it has to enable, onBluetoothStateChanged builds the list later. A tap
 * connects a bonded device directly or starts pairing, and bond changes arrive at onPairReceive,
 * which connects once bonding completes. onBluetoothConnect ends the screen with RESULT_OK on
 * success. Both failure paths use the shared handler to restore the prompt and list after three
 * seconds.
 */
package ir.soldetia.soldetiaMech.act;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.adapter.BluetoothDevicesAdapter;
import ir.soldetia.soldetiaMech.communication.connection.base.Communication;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.Finding;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnConnectListener;
import ir.soldetia.soldetiaMech.communication.connection.base.Pairing;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.BluetoothConnectionDevice;
import ir.soldetia.soldetiaMech.util.log.Logger;

public class SetupBluetoothActivity extends BaseBluetoothActivity {
    BluetoothDevicesAdapter bluetoothAdapter;
    TextView txtMessage;
    ListView lstDevices;
    /**
     * Created in onCreate on the main thread and used to post the delayed resets of the message
     * and list.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        initLayout();

        // While Bluetooth is off the list stays hidden; it is shown only after
        // onBluetoothStateChanged reports state 1.
        if (!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isEnable())
            CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).enable();
        else {
            bluetoothAdapter = new BluetoothDevicesAdapter(this);
            txtMessage.setText("Select a device to connect to:");
            lstDevices.setVisibility(View.VISIBLE);
            lstDevices.setAdapter(bluetoothAdapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Release happens here only when the activity is finishing; onDestroy covers the
        // non-finishing case, so each path releases the adapter and receiver once.
        if (isFinishing()) {
            if (bluetoothAdapter != null)
                bluetoothAdapter.onDestroy();

            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; any exception here is only logged.
                unregisterReceiver(onPairReceive);
            } catch (Exception ex) {
                Logger.getInstance().error(getString(R.string.log_on_bluetooth_pair_receive_exception), ex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // When destroyed without finishing, onPause did not release the adapter and the receiver.
        if (!isFinishing()) {
            if (bluetoothAdapter != null)
                bluetoothAdapter.onDestroy();

            try {
                // On this path the receiver is unregistered through the application context rather
                // than the activity.
                getApplicationContext().unregisterReceiver(onPairReceive);
            } catch (Exception ex) {
                Logger.getInstance().error(getString(R.string.log_on_bluetooth_pair_receive_exception), ex);
            }
        }
        super.onDestroy();
    }

    void initLayout() {
        setContentView(R.layout.act_setup_bluetooth);

        txtMessage = (TextView) findViewById(R.id.txtMessage);
        lstDevices = (ListView) findViewById(R.id.lstDevices);
        // Hidden until a device adapter is attached, either in onCreate or after Bluetooth turns
        // on.
        lstDevices.setVisibility(View.GONE);

        lstDevices.setOnItemClickListener(onBluetoothDeviceClicked);
    }

    AdapterView.OnItemClickListener onBluetoothDeviceClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Communication bluetooth = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);
            BluetoothDevice device = (BluetoothDevice) bluetoothAdapter.getItem(position);

            // Hiding the list prevents a second selection while this connection or pairing runs.
            lstDevices.setVisibility(View.GONE);
            txtMessage.setText("Connecting to " + device.getName() + ":" + device.getAddress());

            // Bonded devices connect directly; any other bond state starts pairing first.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED)
                bluetooth.connect(new BluetoothConnectionDevice(device), onBluetoothConnect);
            else {
                // The Bluetooth communication is used through its Pairing side, and bond changes
                // are delivered to onPairReceive.
                Pairing bluetoothPairing = (Pairing) bluetooth;
                if (bluetoothPairing != null)
                    bluetoothPairing.pair(new BluetoothConnectionDevice(device), onPairReceive);
            }
        }
    };

    BroadcastReceiver onPairReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Communication bluetooth = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing bond state defaults to BOND_NONE, so it is handled as a failed
                // pairing.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);

                switch (state) {
                    case BluetoothDevice.BOND_BONDING:
                        // Pairing is still in progress, so the receiver waits for the next
                        // broadcast.
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // Calls stop() on the Finding side of the communication before connecting
                        // to the newly bonded device.
                        Finding bluetoothFind = (Finding) bluetooth;
                        if (bluetoothFind != null)
                            bluetoothFind.stop();

                        bluetooth.connect(new BluetoothConnectionDevice(device), onBluetoothConnect);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        txtMessage.setText("Cannot pair device. select another one!");

                        // After 3000 ms the prompt and the list return so another device can be
                        // chosen.
                        handler.postDelayed(() -> {
                            txtMessage.setText("Select a device to connect to:");
                            lstDevices.setVisibility(View.VISIBLE);
                        }, 3000);
                        break;
                }
            }
        }
    };

    OnConnectListener onBluetoothConnect = new OnConnectListener() {
        @Override
        public void onConnected() {
            // RESULT_OK tells the caller that a device is connected.
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onConnectionFailed() {
            txtMessage.setText("Connection failed. select another device!");

            handler.postDelayed(() -> {
                txtMessage.setText("Select a device to connect to:");
                lstDevices.setVisibility(View.VISIBLE);
            }, 3000);
        }
    };

    @Override
    public void onBluetoothStateChanged(int state) {
        super.onBluetoothStateChanged(state);

        // state 1: bluetooth has been enabled
        if (state == 1) {
            // The previous adapter is released before it is replaced.
            if (bluetoothAdapter != null)
                bluetoothAdapter.onDestroy();
            bluetoothAdapter = new BluetoothDevicesAdapter(this);
            txtMessage.setText("Select a device to connect to:");
            lstDevices.setVisibility(View.VISIBLE);
            lstDevices.setAdapter(bluetoothAdapter);
        } else
            txtMessage.setText("Connection failed. cannot enable bluetooth!");
    }
}
