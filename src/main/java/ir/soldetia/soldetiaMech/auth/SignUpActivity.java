/*
 * Runs the code-entry step of sign-up or password reset. The user can type a code, or one can
 * arrive by SMS through the SmsObservableObject singleton, and both paths end in verifyOtp, which
 * logs in with the stored profile's phone. A 60-second CountDownTimer locks the resend control
 * while a code is expected. The SystemPrefs waiting flag, set when resend is tapped, is also what
 * SmsReceiver checks before handling messages. A successful login returns RESULT_OK with account
 * and token extras, while back or the left icon returns RESULT_CANCELED. The "req_code" intent
 * extra selects the code length and the request path.
 */
package ir.soldetia.soldetiaMech.auth;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.communication.SoldeTiaServices;
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto;
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.EditTextOtpEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Activity which displays signUp screen to the user.
 */
public class SignUpActivity extends BaseActionbarActivity implements Observer, View.OnClickListener
{
    /**
     * Tapping this layout submits the typed code; it is disabled while a verification is in
     * flight.
     */
    private RelativeLayout lytEnterOTP;
    /**
     * Resend control; it is disabled while the countdown runs and re-enabled by onFinish or
     * cancelTimer.
     */
    private RelativeLayout lytResendOTP;
    private ProgressBar prgOtp;
    private EditTextOtpEx edtInputOtp;
    private TextView txtResendOTP;
    private TextView txtOTPTimer;
    /**
     * Holds the running countdown so cancelTimer can stop it; it stays null until the first
     * startTimer.
     */
    CountDownTimer cTimer = null;

    private static final String EN_LOCALE = "en-US";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The language is applied before the base onCreate and before initLayout inflates the
        // layout.
        LocaleUtil.updateLang(this);
        super.onCreate(savedInstanceState);
        // The receiver notifies through this singleton, and notifications made only of digits
        // are passed to verifyOtp.
        SmsObservableObject.getInstance().addObserver(this);
        showActionbarCenterIcon(true);
        showActionbarTitle(false);
        initLayout();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        cancelTimer();
        // Removes this activity from the static singleton so later SMS notifications no longer
        // reach it after destruction.
        SmsObservableObject.getInstance().deleteObserver(this);
    }

    void initLayout()
    {
        setContentView(R.layout.act_sign_up);
        lytEnterOTP = findViewById(R.id.lyt_verify);
        lytResendOTP = findViewById(R.id.lyt_resend_otp);
        edtInputOtp = findViewById(R.id.edt_input_otp);
        prgOtp = findViewById(R.id.prgOtp);
        txtOTPTimer = findViewById(R.id.txt_otp_expire_timer);
        txtResendOTP = findViewById(R.id.txt_resend_otp);
        TextViewEx txtSendingOTPCode = findViewById(R.id.txtSendingOTPCode);

        String req_code = getIntent().getStringExtra("req_code");
        // Register codes may be six characters long and forgot-password codes four; any other
        // req_code keeps the layout's limit.
        if("reg_register".equals(req_code))
            edtInputOtp.setMaxLength(6);
        else if("req_forgot_otp".equals(req_code))
            edtInputOtp.setMaxLength(4);

        lytResendOTP.setOnClickListener(this);
        lytEnterOTP.setOnClickListener(this);

        // The waiting flag is kept in prefs, so reopening the screen during a pending request
        // restarts a full 60-second countdown.
        if(SystemPrefs.getInstance().isWaitingForSms())
            startTimer();

        txtSendingOTPCode.setText(getString(R.string.str_send_code, ProfilePresenter.INSTANCE.get().getPhone()));
        // The sending notice is hidden 3000 ms after setup.
        handler.postDelayed(() -> txtSendingOTPCode.setVisibility(View.GONE), 3000);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.lyt_verify:
                // Disabled before the request so repeated taps cannot start a second login; the
                // login callback, the empty-code branch or the timer re-enables it.
                lytEnterOTP.setEnabled(false);
                prgOtp.setVisibility(View.VISIBLE);
                verifyOtp(null);
                break;

            case R.id.lyt_resend_otp:
                // Set before requesting so SmsReceiver processes the reply SMS.
                SystemPrefs.getInstance().setIsWaitingForSms(true);
                startTimer();
                requestOTP();
                break;
        }
    }

    /**
     * A null otp means the code is read from the input field; a non-null value comes from an SMS
     * and is also written into the field.
     */
    private void verifyOtp(String otp)
    {
        String code;
        if(otp == null)
        {
            code = edtInputOtp.getText().toString().trim();
        }
        else
        {
            code = otp;
            edtInputOtp.setText(otp);
        }

        // Whitespace-only input trims to empty and ends in the else branch without a network call.
        if(!TextUtils.isEmpty(code))
        {
            SoldeTiaServices.getInstance().login(ProfilePresenter.INSTANCE.get().getPhone(), code, result -> {
                // Every login response stops the countdown and re-enables the controls before the
                // result is examined.
                cancelTimer();
                if(result != null)
                {
                    String referralCode = result.getReferralCode();
                    String name = result.getName();

                    // Failure is signalled inside the result: a referralCode of "ERROR" or an
                    // empty name, with the name then carrying the error kind.
                    if("ERROR".equals(referralCode) || TextUtils.isEmpty(name))
                    {
                        // With an empty name no message is shown, but cancelTimer has already
                        // reset the controls.
                        if(!TextUtils.isEmpty(result.getName()))
                        {
                            // Transport errors map to codes 100E to 103E; for an "ERROR:" prefix
                            // the text after its six characters becomes the code, e.g. "ERROR:500"
                            // shows 500; any other name is reported as a wrong code.
                            if("SocketTimeoutException".equals(result.getName()))
                                showToastMessage(getString(R.string.error_connecting_to_server, "100E"), Toast.LENGTH_LONG);
                            else if("SocketException".equals(result.getName()))
                                showToastMessage(getString(R.string.error_connecting_to_server, "101E"), Toast.LENGTH_LONG);
                            else if("Proxy".equals(result.getName()))
                                showToastMessage(getString(R.string.error_connecting_to_server, "102E"), Toast.LENGTH_LONG);
                            else if("Unknown".equals(result.getName()))
                                showToastMessage(getString(R.string.error_connecting_to_server, "103E"), Toast.LENGTH_LONG);
                            else if(result.getName().startsWith("ERROR:"))
                                showToastMessage(getString(R.string.error_connecting_to_server, result.getName().substring(6)), Toast.LENGTH_LONG);
                            else
                                showToastMessage(getString(R.string.str_wrong_otp), Toast.LENGTH_LONG);
                        }
                    }
                    else
                    {
                        ProfileDto dto = ProfilePresenter.INSTANCE.get();
                        // A stored profile with a null or empty id is replaced by a fresh
                        // ProfileDto that carries only the returned name.
                        if(StringExtension.Companion.isNullOrEmpty(dto.getId()))
                        {
                            dto = new ProfileDto();
                        }
                        dto.setName(result.getName());
                        // Stored before the result intent is built, so the phone read below comes
                        // from the profile just saved.
                        ProfilePresenter.INSTANCE.add(dto);
                        // The result for AuthenticationActivity carries the phone as account name,
                        // a fixed account type, the returned token, the referral code and the
                        // name.
                        Intent res = new Intent(this, AuthenticationActivity.class);
                        res.putExtra(AccountManager.KEY_ACCOUNT_NAME, ProfilePresenter.INSTANCE.get().getPhone());
                        res.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "soldetiaMech");
                        res.putExtra(AccountManager.KEY_AUTHTOKEN, result.getToken());
                        res.putExtra("referral_codes", referralCode);
                        res.putExtra("user_name", result.getName());
                        // The caller receives RESULT_OK with these extras once finish ends the
                        // screen.
                        setResult(RESULT_OK, res);
                        finish();
                    }
                }
                else
                {
                    // A null result means no response came back, and it is reported as no internet
                    // connection.
                    showToastMessage(getString(R.string.alert_no_internet), Toast.LENGTH_LONG);
                }

                // Runs after every login response, whether it succeeded or failed.
                checkNetworkConnectionErrorCount();

            });
        }
        else
        {
            // The submit control is restored here because no callback will run to do it.
            lytEnterOTP.setEnabled(true);
            prgOtp.setVisibility(View.GONE);
            showToastMessage(getString(R.string.str_empty_otp), Toast.LENGTH_LONG);
        }
    }

    private void startTimer()
    {
        // Both the text and its layout are disabled so the whole resend target is locked during
        // the countdown.
        txtResendOTP.setEnabled(false);
        lytResendOTP.setEnabled(false);

        // Counts down 60000 ms with a tick every 1000 ms.
        cTimer = new CountDownTimer(60000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Shows whole seconds left, e.g. 59999 ms shows 59; the text is formatted with a
                // fixed locale instead of the app's current one.
                txtOTPTimer.setText(String.format(new Locale(EN_LOCALE), "%d", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish()
            {
                // The last tick may leave 1 on screen, so onFinish writes 0 and unlocks both the
                // submit and resend controls.
                txtOTPTimer.setText("0");
                txtResendOTP.setEnabled(true);
                lytResendOTP.setEnabled(true);
                lytEnterOTP.setEnabled(true);
                prgOtp.setVisibility(View.GONE);
            }
        };
        cTimer.start();
    }

    void cancelTimer()
    {
        // Unlocks all controls and resets the display to 59 whether or not a countdown is running.
        txtResendOTP.setEnabled(true);
        lytResendOTP.setEnabled(true);
        lytEnterOTP.setEnabled(true);
        txtOTPTimer.setText("59");
        prgOtp.setVisibility(View.GONE);

        // cTimer stays null until startTimer first runs, so cancelling before any countdown, e.g.
        // on a login response or in onDestroy, must skip the call.
        if(cTimer != null)
            cTimer.cancel();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Only notifications made of digits are tried as a code. Penalty and DTC messages arrive
        // here as whole message bodies.
        String text = data == null ? null : data.toString();
        // TextUtils.isDigitsOnly returns true for an empty string, so the empty check stops an
        // empty notification from starting a login.
        if(!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text))
            verifyOtp(text);
    }

    @Override
    public void onLeftIconInActionBarClicked()
    {
        Intent res = new Intent(this, AuthenticationActivity.class);
        // The cancelled result carries an empty token.
        res.putExtra(AccountManager.KEY_AUTHTOKEN, "");
        cancelTimer();
        setResult(RESULT_CANCELED, res);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Sets the cancelled result and stops the timer before the default back handling.
        onLeftIconInActionBarClicked();
        super.onBackPressed();
    }

    void requestOTP()
    {
        // Reads the same extra as initLayout; a missing or unknown req_code sends no request, but
        // the countdown started in onClick still runs.
        String reqCode = getIntent().getStringExtra("req_code");
        if("reg_register".equals(reqCode))
        {
            ProfileDto dto = ProfilePresenter.INSTANCE.get();
            // Register sends the stored profile's phone, id and referral code, and its callback
            // receives only an error string.
            SoldeTiaServices.getInstance().register(dto.getPhone(), dto.getId(), dto.getReferralCode(),error -> {
                // Every register response stops the countdown.
                cancelTimer();
                // A null or empty error string is reported as no internet connection.
                if(!TextUtils.isEmpty(error))
                {
                    // Maps known transport errors to 100E to 103E; an "ERR:" prefix shows the rest
                    // as is, e.g. "ERR:Invalid" shows "Invalid"; an "ERROR:" prefix shows the text
                    // after six characters as a server code; any other text is shown unchanged.
                    if("SocketTimeoutException".equals(error))
                        showToastMessage(getString(R.string.error_connecting_to_server, "100E"), Toast.LENGTH_LONG);
                    else if("SocketException".equals(error))
                        showToastMessage(getString(R.string.error_connecting_to_server, "101E"), Toast.LENGTH_LONG);
                    else if("Proxy".equals(error))
                        showToastMessage(getString(R.string.error_connecting_to_server, "102E"), Toast.LENGTH_LONG);
                    else if("Unknown".equals(error))
                        showToastMessage(getString(R.string.error_connecting_to_server, "103E"), Toast.LENGTH_LONG);
                    else if(error.startsWith("ERR:"))
                        showToastMessage(error.substring(4), Toast.LENGTH_LONG);
                    else if(error.startsWith("ERROR:"))
                        showToastMessage(getString(R.string.error_connecting_to_server, error.substring(6)), Toast.LENGTH_LONG);
                    else
                        showToastMessage(error, Toast.LENGTH_LONG);
                }
                else
                {
                    showToastMessage(getString(R.string.alert_no_internet), Toast.LENGTH_LONG);
                }

                checkNetworkConnectionErrorCount();

            });
        }
        else if("req_forgot_otp".equals(reqCode))
        {
            // The forgot-password callback has separate outcomes for success, failure with a
            // message, and no response.
            SoldeTiaServices.getInstance().forgotPassword(ProfilePresenter.INSTANCE.get().getPhone(), result -> {
                if(result != null)
                {
                    // Success with a true result shows the server message and leaves the countdown
                    // running, so resend stays locked.
                    if(result.isSuccess() && result.getResult() != null && result.getResult())
                    {
                        showToastMessage(result.getMessage(), Toast.LENGTH_LONG);
                    }
                    else if(!result.isSuccess() && result.getMessage() != null)
                    {
                        // A failure with a message stops the countdown; a success whose result is
                        // false or null, or a failure with no message, shows nothing and leaves
                        // the timer running.
                        cancelTimer();
                        if("SocketTimeoutException".equals(result.getMessage()))
                            showToastMessage(getString(R.string.error_connecting_to_server, "100E"), Toast.LENGTH_LONG);
                        else if("SocketException".equals(result.getMessage()))
                            showToastMessage(getString(R.string.error_connecting_to_server, "101E"), Toast.LENGTH_LONG);
                        else if("Proxy".equals(result.getMessage()))
                            showToastMessage(getString(R.string.error_connecting_to_server, "102E"), Toast.LENGTH_LONG);
                        else if("Unknown".equals(result.getMessage()))
                            showToastMessage(getString(R.string.error_connecting_to_server, "103E"), Toast.LENGTH_LONG);
                        else if(result.getMessage().startsWith("ERROR:"))
                            showToastMessage(getString(R.string.error_connecting_to_server, result.getMessage().substring(6)), Toast.LENGTH_LONG);
                        else
                            showToastMessage(result.getMessage(), Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    // When no response arrives, the countdown is stopped and no internet
                    // connection is reported.
                    cancelTimer();
                    showToastMessage(getString(R.string.alert_no_internet), Toast.LENGTH_LONG);
                }

                // Runs after each forgot-password response.
                checkNetworkConnectionErrorCount();
            });
        }
    }
}
