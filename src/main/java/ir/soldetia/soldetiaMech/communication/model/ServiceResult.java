package ir.soldetia.soldetiaMech.communication.model;

/**
 * Answer of the sync server: {"success": bool, "message": string}. code is not part of the body;
 * SyncService sets it from the HTTP status.
 */
public class ServiceResult {
    private boolean success;
    private String message;
    private int code;

    public ServiceResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * A failed result carrying only the reason.
     */
    public ServiceResult(String message) {
        this(false, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
