/*
 * Singleton that returns a Communication for a connection type; Bluetooth is the only type it
 * accepts.
 */
package ir.soldetia.soldetiaMech.communication.connection.base;

import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.BluetoothCommunicationFactory;

import kotlin.NotImplementedError;

public class CommunicationFactory {
    private static final CommunicationFactory ourInstance = new CommunicationFactory();

    public static CommunicationFactory getInstance() {
        return ourInstance;
    }

    private CommunicationFactory() {
    }

    /**
     * Any other type, null included, throws NotImplementedError. Bluetooth returns the Bluetooth
     * factory's instance as a raw Communication.
     */
    public Communication getByType(ConnectionType connectionType) {
        if (connectionType != ConnectionType.Bluetooth)
            throw new NotImplementedError();
        return BluetoothCommunicationFactory.getInstance().get();
    }
}
