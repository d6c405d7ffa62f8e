/*
 * Abstract reply callback; only onDataReceived must be overridden, because onReceiveFailed does
 * nothing by default.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.Listeners;

public abstract class OnDataReceivedListener {
    public long id;

    public abstract void onDataReceived(long id, String data);

    public void onReceiveFailed(long id) {
    }
}
