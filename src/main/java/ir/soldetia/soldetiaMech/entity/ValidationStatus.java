/*
 * ECU activation states, persisted by ordinal, so their order matters.
 */
package ir.soldetia.soldetiaMech.entity;

public enum ValidationStatus {

    ECU_STAT_ACTIVE,
    ECU_STAT_ACTIVE_AND_INIT,
    ECU_STAT_NOT_ACTIVE,
    ECU_STAT_DESTROY
}
