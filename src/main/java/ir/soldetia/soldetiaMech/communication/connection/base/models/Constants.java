/*
 * Groups four distinct negative integer status codes, held as public static fields readable across
 * the program.
 */
package ir.soldetia.soldetiaMech.communication.connection.base.models;

public class Constants {
    public static int ECU_FILE_NOT_FOUND = -201;
    public static int ECU_ACTIVATION_CODE_WRONG = -202;
    public static int ECU_ACTIVATION_CODE_NOT_MATCH = -203;
    public static int ECU_AUTOSEARCH_NOK_RECEIVED = -204;
}
