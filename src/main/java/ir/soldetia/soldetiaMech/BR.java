/*
 * Holds public static final int constants, one per named binding entry, numbered 0 through 26 with
 * no gaps or repeats, so each name maps to exactly one id.
 */
package ir.soldetia.soldetiaMech;

public class BR {
    /**
     * _all takes id 0, the lowest value in the table.
     */
    public static final int _all = 0;
    public static final int soldetiaDialogViewModel = 1;
    public static final int vehicleConfigurationViewModel = 2;
    public static final int passwordViewModel = 3;
    public static final int parentViewModel = 4;
    public static final int parametersDialogViewModel = 5;
    public static final int vehicleDataAutoSearchConfigurationViewModel = 6;
    public static final int dialog = 7;
    public static final int vehicleDataViewModel = 8;
    public static final int itemPosition = 9;
    public static final int otpVerifyViewModel = 10;
    public static final int authenticationViewModel = 11;
    public static final int deviceConfigurationViewModel = 12;
    public static final int item = 13;
    public static final int likeListener = 14;
    public static final int comments = 15;
    /**
     * Comments and comments are separate constants with ids 16 and 15; their names differ only in
     * the case of the first letter.
     */
    public static final int Comments = 16;
    public static final int addCommentViewModel = 17;
    public static final int parentConfigurationViewModel = 18;
    public static final int parameterData = 19;
    public static final int dislikeListener = 20;
    public static final int parametersListDialog = 21;
    public static final int carProfileDetailViewModel = 22;
    public static final int systemData = 23;
    public static final int ecuData = 24;
    public static final int isPasswordDefined = 25;
    public static final int diagnosticCommentViewModel = 26;
}
