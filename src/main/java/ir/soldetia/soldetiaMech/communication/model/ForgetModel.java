package ir.soldetia.soldetiaMech.communication.model;

/**
 * Body of the legacy forgot-password call.
 */
public class ForgetModel {
    private String username;

    public ForgetModel(String username) {
        this.username = username;
    }
}
