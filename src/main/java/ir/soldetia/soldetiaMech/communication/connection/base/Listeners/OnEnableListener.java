/*
 * Single-method callback signalling that a transport was enabled.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.Listeners;

public interface OnEnableListener {
    void onEnable();
}
