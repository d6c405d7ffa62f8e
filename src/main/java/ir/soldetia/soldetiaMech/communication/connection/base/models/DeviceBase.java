/*
 * Empty abstract type that device wrappers such as BluetoothConnectionDevice extend.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.models;

public abstract class DeviceBase {
}
