/*
 * Lists two data modes, Normal and Hex, as enum constants.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.models;

public enum DataMode {
    Normal,
    Hex
}
