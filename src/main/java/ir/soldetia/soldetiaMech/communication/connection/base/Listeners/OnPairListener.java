/*
 * Empty abstract BroadcastReceiver, so concrete subclasses must still implement onReceive.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.Listeners;

import android.content.BroadcastReceiver;

public abstract class OnPairListener extends BroadcastReceiver {

}
