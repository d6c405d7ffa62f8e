package ir.soldetia.soldetiaMech.communication.services;

import ir.soldetia.soldetiaMech.communication.services.models.ResponseMessage;

import java.util.List;

/**
 * Response envelope of the dash API: {"status": int, "result": bool, "entities": T,
 * "message": [int, ...]}. status 403 means the login is no longer valid; message holds codes of
 * the ResponseMessage table.
 */
public class ApiResultPorting<T> {
    private int status;
    private boolean result;
    private T entities;
    private List<Integer> message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public T getEntities() {
        return entities;
    }

    public void setEntities(T entities) {
        this.entities = entities;
    }

    public List<Integer> getMessage() {
        return message;
    }

    public void setMessage(List<Integer> message) {
        this.message = message;
    }

    /**
     * The string key of the first message code, e.g. 22 gives "invalid_user_password", as
     * BaseViewModel.messageFrom maps it. No code, or one outside the table, gives null.
     */
    public String handleMessage() {
        if (message == null || message.isEmpty()) {
            return null;
        }
        int code = message.get(0);
        ResponseMessage[] messages = ResponseMessage.values();
        return code >= 0 && code < messages.length ? messages[code].getId() : null;
    }
}
