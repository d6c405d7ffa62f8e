package ir.soldetia.soldetiaMech.communication.model;

/**
 * Result of the legacy login call. SoldeTiaServices also builds one to report a failure: referral
 * code "ERROR" with the reason in name.
 */
public class LoginResult {
    private String token;
    private String name;
    private String referralCode;
    private long currentUsageCounter;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public long getCurrentUsageCounter() {
        return currentUsageCounter;
    }
}
