/*
 * Chooses which Bluetooth communication implementation callers get. The choice rests on the
 * demo-version flag in SystemPrefs, which is read again on every get call. The factory itself is
 * an eagerly created singleton reached through getInstance.
 */
package ir.soldetia.soldetiaMech.communication.connection.bluetooth;

import ir.soldetia.soldetiaMech.communication.connection.base.Communication;
import ir.soldetia.soldetiaMech.util.log.InMemoryTraceLogManager;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

public class BluetoothCommunicationFactory {

    private static final BluetoothCommunicationFactory ourInstance = new BluetoothCommunicationFactory();
    public static BluetoothCommunicationFactory getInstance() {
        return ourInstance;
    }

    private BluetoothCommunicationFactory() {
    }

    public Communication<BluetoothConnectionDevice> get() {
        // Outside demo mode the caller gets the real channel, wired to the in-memory trace log; in
        // demo mode it gets the mock.
        if (!SystemPrefs.getInstance().getDemoVersion())
            return BluetoothCommunication.getInstance(new BluetoothContentParser(InMemoryTraceLogManager.INSTANCE), InMemoryTraceLogManager.INSTANCE);

        return  MockBluetoothCommunication.getInstance();

    }
}
