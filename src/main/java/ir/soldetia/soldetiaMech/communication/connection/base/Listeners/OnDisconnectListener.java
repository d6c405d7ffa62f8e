/*
 * Callback reporting whether a disconnect attempt succeeded or failed.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.Listeners;

public interface OnDisconnectListener {
    void onDisConnected();

    void onDisconnectFailed();
}
