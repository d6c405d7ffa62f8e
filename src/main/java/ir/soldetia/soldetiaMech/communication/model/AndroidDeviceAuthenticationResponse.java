/*
 * Holds the handshake answer from the authorize endpoint: the server address to sync with, whether
 * SSL is required, and the issued token. The fields carry no serialized-name annotations, so the
 * JSON keys must match the field names exactly.
 */
package ir.soldetia.soldetiaMech.communication.model;

public class AndroidDeviceAuthenticationResponse {
    private String serverUri;
    private Boolean requiredSSL;
    private ServerTokenModel serverToken;

    public String getServerUri() {
        return serverUri;
    }

    public void setServerUri(String serverUri) {
        this.serverUri = serverUri;
    }

    public Boolean getRequiredSSL() {
        return requiredSSL;
    }

    public void setRequiredSSL(Boolean requiredSSL) {
        this.requiredSSL = requiredSSL;
    }

    public ServerTokenModel getServerToken() {
        return serverToken;
    }

    public void setServerToken(ServerTokenModel serverToken) {
        this.serverToken = serverToken;
    }
}
