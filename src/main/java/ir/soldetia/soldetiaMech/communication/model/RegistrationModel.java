/*
 * Fixes name, password and referral code once in the constructor; the class offers no getter or
 * setter for them.
 */
package ir.soldetia.soldetiaMech.communication.model;

/**
 * Body of the legacy register call.
 */
public class RegistrationModel {
    private String name;
    private String password;
    private String referralCode;

    public RegistrationModel(String name, String password, String referralCode) {
        this.name = name;
        this.password = password;
        this.referralCode = referralCode;
    }
}
