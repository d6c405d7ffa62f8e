/*
 * Contract to pair a device of type T, with a BroadcastReceiver passed in alongside it.
 */
package ir.soldetia.soldetiaMech.communication.connection.base;

import android.content.BroadcastReceiver;

import ir.soldetia.soldetiaMech.communication.connection.base.models.DeviceBase;

public interface Pairing<T extends DeviceBase> {
    void pair(T device, BroadcastReceiver receiver);
}
