package ir.soldetia.soldetiaMech.communication.model;

/**
 * One fault-code translation of the legacy DTCCodes call. unknownDescription is the localized
 * text for a code without a translation; DiagErrorsActivity sets it from its resources.
 */
public class DTCResult {
    private static String unknownDescription;

    public static void setUnknownDescription(String description) {
        unknownDescription = description;
    }
}
