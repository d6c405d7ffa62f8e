/*
 * Lets callers add and remove OnDisconnectListener instances.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.Listeners;

public interface AbnormalDisconnection {
    public void add(OnDisconnectListener listener);
    public void remove(OnDisconnectListener listener);
}
