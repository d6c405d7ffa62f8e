/*
 * Shows the user's referral code, lets it be shared through the system share chooser, and lists
 * invited friends stored in SystemPrefs. The observer on the view model's payload fills the code
 * and the list. It is registered before initLayout assigns the views, which works because LiveData
 * delivers only to an owner that is at least started, and that happens after onCreate finishes.
 * initLayout asks the view model for the user info; an AuthenticationRequiredException removes the
 * account and sends the user to AuthenticationActivity.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.auth.AuthenticationActivity;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.UserInfoViewModel;

import java.util.Set;

public class InviteActivity extends BaseActionbarActivity {

    private ListView listView;
    private TextViewEx inviteCode;
    private UserInfoViewModel userInfoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.str_invite_friends);

        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        observeOnApi();
        initLayout();
    }

    /**
     * read user info from api and check the invitation list to show
     * also show user's referral code
     */
    private void observeOnApi() {
        userInfoViewModel.getPayload().observe(this, result -> {
            if (result == null)
                return;
            // Only a result with a name fills the code and the list. A result without one leaves
            // them as they were.
            if (StringExtension.Companion.isNullOrEmpty(result.getName()))
                return;
            inviteCode.setText(ProfilePresenter.INSTANCE.get().getReferralCode());
            Set<String> invitedFriends = SystemPrefs.getInstance().getInvitedFriends();
            // With a null or empty set, the list shows a single row holding the invite message
            // instead. Friend rows follow the set's iteration order.
            if (invitedFriends != null && invitedFriends.size() != 0) {
                ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(this, R.layout.invite_act_item,
                        invitedFriends.toArray(new String[invitedFriends.size()]));
                listView.setAdapter(itemAdapter);
            } else {
                ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(this, R.layout.invite_act_item,
                        new String[]{getString(R.string.inviteMsg)});
                listView.setAdapter(itemAdapter);
            }
        });
    }

    void initLayout() {

        setContentView(R.layout.act_invite);
        inviteCode = findViewById(R.id.inviteCode);
        listView = findViewById(R.id.InvitedFriends);

        // This is the same view as inviteCode, so tapping the code itself opens the share chooser.
        View inviteCodeBTN = findViewById(R.id.inviteCode);

        try {
            // On AuthenticationRequiredException the user is told they are not logged in, the
            // account is removed, and the login screen replaces this one.
            userInfoViewModel.get();
        } catch (AuthenticationRequiredException ex) {
            showToastMessage(getString(R.string.not_logged_in), Toast.LENGTH_LONG);
            Logger.getInstance().error("authentication required exception in invite activity", ex);
            removeAccount();
            startActivity(new Intent(this, AuthenticationActivity.class));
            finish();
        }

        // Shares whatever text inviteCode holds at the moment of the tap, so a tap before the
        // payload arrives sends the view's text from before the code was filled in.
        inviteCodeBTN.setOnClickListener(v ->
                startActivity(
                        Intent.createChooser(
                                new Intent(Intent.ACTION_SEND)
                                        .setType("text/plain")
                                        .putExtra(Intent.EXTRA_TEXT,
                                                getString(R.string.str_share_referral, inviteCode.getText().toString())),
                                getString(R.string.str_send_referral_code))
                )
        );
    }


}
