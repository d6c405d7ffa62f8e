/*
 * Lists Bluetooth devices for a list view. The constructor seeds the rows with the devices
 * reported through the Bluetooth communication's Managing side, then starts discovery through its
 * Finding side and appends each newly found device as broadcasts arrive. Both sides are the same
 * object from CommunicationFactory, cast to two interfaces. onDestroy stops the discovery started
 * in the constructor. Each row is a plain text view of name and address.
 */
package ir.soldetia.soldetiaMech.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.soldetia.soldetiaMech.communication.connection.base.Communication;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.Finding;
import ir.soldetia.soldetiaMech.communication.connection.base.Managing;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.BluetoothConnectionDevice;
import ir.soldetia.soldetiaMech.util.DimenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BluetoothDevicesAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Backing rows in display order: devices from the Managing side first, in HashSet iteration
     * order, with discovered ones appended after them.
     */
    List<BluetoothDevice> devices = new ArrayList<>();

    public BluetoothDevicesAdapter(Context context) {
        mContext = context;

        Communication bluetooth = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);

        // Casting a null lookup result gives null, so a missing Bluetooth communication leaves the
        // list empty and also skips discovery below.
        Managing managing = (Managing) bluetooth;

        // Collecting through a set drops duplicate underlying devices before they reach the list.
        Set<BluetoothDevice> bondedDevices = new HashSet<>();

        if (managing != null) {
            for (BluetoothConnectionDevice d : (Set<BluetoothConnectionDevice>) managing.get()) {
                bondedDevices.add(d.getUnderlyingDevice());
            }
        }

        devices.addAll(bondedDevices);

        Finding finding = (Finding) bluetooth;

        if (finding != null) {
            finding.start(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // When discovery finds a device
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        // Get the BluetoothDevice object from the Intent
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Add the device to the list and refresh the view
                        if (!devices.contains(device)) {
                            devices.add(device);
                        }

                        // Found devices are appended only when they are not already among the
                        // rows present.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void onDestroy(){
        // Fetches the communication again from the factory and stops its discovery; nothing is
        // stopped if the lookup yields null.
        Finding finding = (Finding) CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);
        if (finding != null) {
            finding.stop();
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        BluetoothDevice device = devices.get(position);

        // Ids come from the device's hashCode, so they follow the device itself rather than its
        // row position.
        return device.hashCode();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BluetoothDevice device = devices.get(position);

        // A new TextView is built on every call and convertView is ignored, so no row view is
        // reused.
        TextView textView = new TextView(mContext);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The left padding is in raw pixels, while the row height below is converted from 32 dp
        // through DimenUtil.
        textView.setPadding(20, 0, 0, 0);
        // A device whose name is null shows as "null : " followed by its address, since string
        // concatenation renders a null that way.
        textView.setText(device.getName() + " : " + device.getAddress());
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DimenUtil.dp2px(mContext, 32)));

        return textView;
    }
}
