/*
 * Mutable holder for one outgoing message: an id, the text to send and a data mode.
 */
package ir.soldetia.soldetiaMech.communication.connection.base;

import ir.soldetia.soldetiaMech.communication.connection.base.models.DataMode;

public class SentDataPackage {
    public long id;
    public String send;
    /**
     * Stays Normal only through the no-argument constructor; the three-argument constructor
     * overwrites it, even with null.
     */
    public DataMode dataMode = DataMode.Normal;

    public SentDataPackage() {
    }

    public SentDataPackage(long id, String send, DataMode dataMode) {
        this.id = id;
        this.send = send;
        this.dataMode = dataMode;
    }
}
