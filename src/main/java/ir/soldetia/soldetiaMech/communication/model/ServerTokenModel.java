/*
 * Token issued by the handshake, together with its serial and its issue and expiry times. The JSON
 * keys equal the field names, and the times stay raw strings, so any expiry check must parse them
 * first.
 */
package ir.soldetia.soldetiaMech.communication.model;

public class ServerTokenModel {

    private String token;
    private String validateUntil;
    private String serial;
    private String issueTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getValidateUntil() {
        return validateUntil;
    }

    public void setValidateUntil(String validateUntil) {
        this.validateUntil = validateUntil;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }
}
