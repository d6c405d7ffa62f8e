package ir.soldetia.soldetiaMech;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Android stores account user data whose value is null (getUserData then answers null);
 * Robolectric's shadow throws on such entries. This one leaves them out, to the same effect.
 */
@Implements(AccountManager.class)
public class AccountManagerShadow extends ShadowAccountManager {

    @Implementation
    @Override
    protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        Bundle kept = null;
        if (userdata != null) {
            kept = new Bundle();
            for (String key : userdata.keySet()) {
                if (userdata.get(key) != null) {
                    kept.putString(key, userdata.getString(key));
                }
            }
        }
        return super.addAccountExplicitly(account, password, kept);
    }
}
