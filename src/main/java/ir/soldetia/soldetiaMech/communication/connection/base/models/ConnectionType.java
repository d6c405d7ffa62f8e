/*
 * Names the two link kinds, Bluetooth and Wifi, that a connection can use.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.models;

public enum ConnectionType {
    Bluetooth,
    Wifi
}
