package ir.soldetia.soldetiaMech.communication.model;

/**
 * Body of the legacy login call.
 */
public class LoginModel {
    private String username;
    private String password;

    public LoginModel(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
