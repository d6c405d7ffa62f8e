/*
 * Wraps an Android BluetoothDevice as a DeviceBase; the device is set once in the constructor and
 * only read afterwards.
 */
package ir.soldetia.soldetiaMech.communication.connection.bluetooth;

import android.bluetooth.BluetoothDevice;

import ir.soldetia.soldetiaMech.communication.connection.base.models.DeviceBase;

public class BluetoothConnectionDevice extends DeviceBase {

    private BluetoothDevice _underlyingDevice;

    public BluetoothDevice getUnderlyingDevice() {
        return _underlyingDevice;
    }

    public BluetoothConnectionDevice(BluetoothDevice device) {
        _underlyingDevice = device;
    }

}
