package ir.soldetia.soldetiaMech.mechanic.messages;

/**
 * EventBus event asking for a switch to the given tab index.
 */
public class TabSignalMessage {
    private final short tab;

    public TabSignalMessage(short tab) {
        this.tab = tab;
    }

    public short getTab() {
        return tab;
    }
}
