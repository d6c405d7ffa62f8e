package ir.soldetia.soldetiaMech.communication.model;

/**
 * Response envelope of the legacy API and the authorize host: {"success": bool, "result": T,
 * "message": string, "totalRecords": int}.
 */
public class ApiResult<T> {
    private boolean success;
    private T result;
    private String message;
    private int totalRecords;

    public ApiResult() {
    }

    /**
     * A failed result carrying only the reason, e.g. an exception message.
     */
    public ApiResult(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
