/*
 * Device discovery contract: start takes a BroadcastReceiver, and a boxed found flag can be read
 * and set.
 */
package ir.soldetia.soldetiaMech.communication.connection.base;

import android.content.BroadcastReceiver;

public interface Finding {
    void start(BroadcastReceiver broadcastReceiver);

    void stop();

    Boolean getFoundStatus();

    void setFoundStatus(Boolean status);
}
