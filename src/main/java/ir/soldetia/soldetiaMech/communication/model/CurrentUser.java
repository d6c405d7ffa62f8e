/*
 * Holds four values of a validated user; only name has a setter, so moduleUsageCounter,
 * referralCode and invitedFriends can be read but not changed through this class.
 */
package ir.soldetia.soldetiaMech.communication.model;

import java.util.Set;

/**
 * The user behind a token, as the legacy validate call returns it.
 */
public class CurrentUser {
    private String name;
    private long moduleUsageCounter;
    private String referralCode;
    /**
     * A Set, so duplicate friend entries collapse; the getter returns this same instance, or null
     * when never assigned.
     */
    private Set<String> invitedFriends;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getModuleUsageCounter() {
        return moduleUsageCounter;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public Set<String> getInvitedFriends() {
        return invitedFriends;
    }
}
