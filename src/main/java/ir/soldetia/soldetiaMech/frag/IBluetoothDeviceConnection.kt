/*
 * Callback contract reporting whether a Bluetooth device connection succeeded or failed.
 */
package ir.soldetia.soldetiaMech.frag

interface IBluetoothDeviceConnection {
    fun onBluetoothConnectionSucceed()
    fun onBluetoothConnectionFailed()
}
