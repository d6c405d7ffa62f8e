/*
 * Contract returning devices of type T as a Set, so equal devices appear once.
 */
package ir.soldetia.soldetiaMech.communication.connection.base;

import ir.soldetia.soldetiaMech.communication.connection.base.models.DeviceBase;

import java.util.Set;

public interface Managing<T extends DeviceBase> {
    Set<T> get();
}
