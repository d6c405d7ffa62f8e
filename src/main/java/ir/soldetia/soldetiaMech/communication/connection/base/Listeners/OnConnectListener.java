/*
 * Callback reporting whether a connection attempt succeeded or failed.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.Listeners;

public interface OnConnectListener {
    void onConnected();

    void onConnectionFailed();
}
