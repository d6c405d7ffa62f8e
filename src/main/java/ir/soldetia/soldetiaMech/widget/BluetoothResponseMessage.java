package ir.soldetia.soldetiaMech.widget;

/**
 * EventBus event telling whether the dongle's answer was accepted; false means its serial did
 * not match, and the subscribing screens warn about that.
 */
public class BluetoothResponseMessage {
    private final boolean success;

    public BluetoothResponseMessage(boolean success) {
        this.success = success;
    }

    public boolean Success() {
        return success;
    }
}
