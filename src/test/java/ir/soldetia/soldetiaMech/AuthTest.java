/*
 * Drives sign-in, registration and sign-out through the real screens under Robolectric, against
 * the BackendStub returned by startOnce. Most tests seed a user on the backend and reach a screen
 * through enterPhone or requestOtp. Those helpers open the splash screen, type on a form, click,
 * wait until a next activity has been started, and then follow it. The tests then read the issued
 * code back with lastOtpCode and check toasts, started activities and the AccountManager accounts
 * of type soldetiaMech. enterPhone and accounts are package-visible so that BackgroundTest can
 * reuse them. Each test works with its own phone number, so users seeded by one test never match
 * another test's number.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendStub;
import ir.soldetia.soldetiaMech.act.SplashActivity;
import ir.soldetia.soldetiaMech.act.StartUpActivity;
import ir.soldetia.soldetiaMech.auth.ActivityLoginSelect;
import ir.soldetia.soldetiaMech.auth.ActivityPassword;
import ir.soldetia.soldetiaMech.auth.AuthenticationActivity;
import ir.soldetia.soldetiaMech.auth.OtpVerifyActivity;
import ir.soldetia.soldetiaMech.auth.RegisterActivity;
import ir.soldetia.soldetiaMech.auth.SignUpActivity;
import ir.soldetia.soldetiaMech.auth.SmsReceiver;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto;
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

/** Sign-in, registration and sign-out, from the screens, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * Each test seeds this backend with users under a phone number that no other test here uses.
     * Codes it issued are read back with lastOtpCode.
     */
    private final BackendStub backend = BackendStub.startOnce();

    /**
     * Runs before each test, so the code screens and SmsReceiver find all three SMS permissions
     * already granted on the application.
     */
    @Before
    public void grantSmsPermissions() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
    }

    /** Enters a number on the phone form and returns the screen the app moves to. */
    static Activity enterPhone(String number) {
        // Following the splash screen leads to the phone form on a fresh install, as AppStartTest
        // checks.
        Activity form = Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ((EditText) form.findViewById(R.id.edtMobileNumber)).setText(number);
        // lytEnter submits the number. The following wait polls until a start has been recorded,
        // because the next screen is only started once the backend has answered.
        form.findViewById(R.id.lytEnter).performClick();
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // Returns ActivityLoginSelect for a number the backend knows and RegisterActivity for an
        // unknown one, as the first test checks.
        return Screens.follow(form);
    }

    static Account[] accounts() {
        // Sign-in state is judged from this account type. Tests expect zero accounts before a code
        // or password is accepted and exactly one after.
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("soldetiaMech");
    }

    /** Signs in with a one-time code from the login-choice screen and returns the verify screen. */
    private OtpVerifyActivity requestOtp(String phone) {
        // The user is seeded with a null password, so the one-time code is the only sign-in path.
        // The number is typed without its leading 0: for example, 09121110003 is entered as
        // 9121110003, since the form already shows +98.
        backend.addUser(phone, null, "Sara", "Karimi");
        Activity select = enterPhone(phone.substring(1));
        // Choosing the one-time code makes the app request a code from the backend. Only after
        // that does it start the verify screen, hence the wait.
        select.findViewById(R.id.lytEnterOtp).performClick();
        Screens.waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        return (OtpVerifyActivity) Screens.follow(select);
    }

    @Test
    public void existingUserGoesToLoginChoiceAndNewUserToRegistration() {
        // Only the first number is seeded, so the second one falls through to registration.
        backend.addUser("09121110001", "secret1", "Ali", "Rezaei");
        assertEquals(ActivityLoginSelect.class, enterPhone("9121110001").getClass());
        assertEquals(RegisterActivity.class, enterPhone("9121110002").getClass());
    }

    @Test
    public void badNumberIsRefusedWithTheFormatError() {
        // Entering 12345 fails the number format check. The toast is asserted right after the
        // click and nothing has been started, so the refusal happens on the click itself.
        Activity form = Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ((EditText) form.findViewById(R.id.edtMobileNumber)).setText("12345");
        form.findViewById(R.id.lytEnter).performClick();
        assertEquals(form.getString(R.string.str_valid_mobile_number), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void otpSignInAddsTheAccountAndOpensStartUp() {
        // After this call the backend has issued a code for the number, and lastOtpCode reads that
        // code back.
        OtpVerifyActivity verify = requestOtp("09121110003");
        ((EditText) verify.findViewById(R.id.edtInputOtp)).setText(backend.lastOtpCode("09121110003"));
        verify.findViewById(R.id.lytEnterOtp).performClick();
        Screens.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);

        // getNextStartedActivity consumes the recorded start, unlike the peekNextStartedActivity
        // call inside the wait.
        assertEquals(StartUpActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // The account is named by the full number, leading 0 included.
        assertEquals("09121110003", accounts()[0].name);
        // The sign-in also hands a token to ServicesPorting, which the tests in BackgroundTest
        // rely on when they call the services.
        assertNotEquals(null, ServicesPorting.getInstance().getToken());
    }

    /** Enters a code on the verify screen and waits for a refusal's text. */
    private static String refused(OtpVerifyActivity verify, String code) {
        // Clears earlier toasts, so the wait below ends only on the toast for this code.
        ShadowToast.reset();
        ((EditText) verify.findViewById(R.id.edtInputOtp)).setText(code);
        verify.findViewById(R.id.lytEnterOtp).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refused code must leave AccountManager without any account.
        assertEquals(0, accounts().length);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wrongOtpIsRefusedAndResendReplacesTheRequest() {
        OtpVerifyActivity verify = requestOtp("09121110004");
        String firstId = verify.getOtpSecondStepId();
        String firstCode = backend.lastOtpCode("09121110004");
        // Picks a code that is sure to differ from the issued one: 00000, or 11111 when the issued
        // code is itself 00000.
        assertEquals(verify.getString(R.string.invalid_data), refused(verify, firstCode.equals("00000") ? "11111" : "00000"));

        // Resend opens once the countdown has run out.
        assertFalse(verify.findViewById(R.id.lytResendOtp).isEnabled());
        // Advances the main looper by 61 seconds, enough for the resend countdown to run out, as
        // the next assertion checks.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(verify.findViewById(R.id.lytResendOtp).isEnabled());
        verify.findViewById(R.id.lytResendOtp).performClick();
        // A resend creates a new request with a new second-step id. Waiting for the id to change
        // makes sure the new code exists before it is read.
        Screens.waitFor(() -> !verify.getOtpSecondStepId().equals(firstId));
        String secondCode = backend.lastOtpCode("09121110004");
        // The backend may issue the same code again. The old code is checked as refused only when
        // it differs from the new one.
        if (!secondCode.equals(firstCode)) {
            assertEquals(verify.getString(R.string.invalid_data), refused(verify, firstCode));
        }
        ((EditText) verify.findViewById(R.id.edtInputOtp)).setText(secondCode);
        verify.findViewById(R.id.lytEnterOtp).performClick();
        // The replacing code signs the user in, so exactly one account appears.
        Screens.waitFor(() -> accounts().length == 1);
    }

    @Test
    public void codeInTheSmsIsReadAndVerified() {
        OtpVerifyActivity verify = requestOtp("09121110005");
        String code = backend.lastOtpCode("09121110005");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // Builds a 3GPP deliver PDU and hands it straight to SmsReceiver with the verify screen as
        // context. The receiver pulls the code out of the body and the screen submits it, so an
        // account appears without any click.
        sms.putExtra("pdus", new Object[]{Sms.deliverPdu("10008727", "موبیکار کد عضویت:" + code)});
        sms.putExtra("format", "3gpp");
        new SmsReceiver().onReceive(verify, sms);
        Screens.waitFor(() -> accounts().length == 1);
        // The code taken from the SMS is also left in the input field.
        assertEquals(code, ((EditText) verify.findViewById(R.id.edtInputOtp)).getText().toString());
    }

    @Test
    public void passwordSignInWithTheCodesLengthCheck() {
        backend.addUser("09121110006", "secret6", "Reza", "Ahmadi");
        // The number is seeded with a password, so the login choice offers the password path.
        Activity select = enterPhone("9121110006");
        select.findViewById(R.id.lytEnterPassword).performClick();
        ActivityPassword password = (ActivityPassword) Screens.follow(select);

        ((EditText) password.findViewById(R.id.edt_password)).setText("abc");
        // The password abc is under the minimum length. The length toast is already present after
        // a plain idle, without waiting on the backend.
        password.findViewById(R.id.lytLogin).performClick();
        Screens.idle();
        assertEquals(password.getString(R.string.min_password), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ((EditText) password.findViewById(R.id.edt_password)).setText("secret66");
        password.findViewById(R.id.lytLogin).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(password.getString(R.string.invalid_user_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, accounts().length);

        ((EditText) password.findViewById(R.id.edt_password)).setText("secret6");
        password.findViewById(R.id.lytLogin).performClick();
        // Both the new account and the start of StartUpActivity are waited for separately before
        // the target is checked.
        Screens.waitFor(() -> accounts().length == 1);
        Screens.waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
        assertEquals(StartUpActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationSignsUpThenAsksForTheCode() {
        // The number is not seeded, so enterPhone ends on RegisterActivity.
        RegisterActivity register = (RegisterActivity) enterPhone("9121110007");
        ((EditText) register.findViewById(R.id.edt_name)).setText("Mina");
        ((EditText) register.findViewById(R.id.edt_last_name)).setText("Moradi");
        // Submitting a name and last name signs the number up. The app then starts
        // OtpVerifyActivity, whose intent is taken from the shadow rather than followed.
        register.findViewById(R.id.lytEnter).performClick();
        Screens.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(OtpVerifyActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is started as is, so the verify screen gets the same extras
        // registration gave it.
        OtpVerifyActivity verify = Screens.start(next);
        ((EditText) verify.findViewById(R.id.edtInputOtp)).setText(backend.lastOtpCode("09121110007"));
        verify.findViewById(R.id.lytEnterOtp).performClick();
        Screens.waitFor(() -> accounts().length == 1);
    }

    @Test
    public void signOutRemovesTheAccountAndReturnsToThePhoneForm() {
        OtpVerifyActivity verify = requestOtp("09121110008");
        ((EditText) verify.findViewById(R.id.edtInputOtp)).setText(backend.lastOtpCode("09121110008"));
        verify.findViewById(R.id.lytEnterOtp).performClick();
        Screens.waitFor(() -> accounts().length == 1);
        // The language is set to en first, so the reset on sign-out is visible as fa afterwards.
        SystemPrefs.getInstance().setLanguage("en");

        // removeAccount may start more than one activity. The loop below drains the recorded
        // starts until it finds one targeting AuthenticationActivity, and ends with null if none
        // does.
        verify.removeAccount();
        Screens.waitFor(() -> accounts().length == 0);
        Screens.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent next = shadowOf(verify).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(AuthenticationActivity.class.getName())) {
            next = shadowOf(verify).getNextStartedActivity();
        }
        assertTrue(next != null);
        // Sign-out puts the language preference back to fa.
        assertEquals("fa", SystemPrefs.getInstance().getLanguage());
    }

    @Test
    public void olderCodeScreenReturnsTheTokenToTheSignInScreen() {
        // SignUpActivity is opened on its own in the req_forgot_otp mode, so a profile for the
        // phone is stored in ProfilePresenter first.
        backend.addUser("09121110009", null, "Nima", "Jafari");
        ProfileDto profile = new ProfileDto();
        profile.setId("09121110009");
        profile.setPhone("09121110009");
        ProfilePresenter.INSTANCE.add(profile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("req_code", "req_forgot_otp");
        SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();

        // Pressing resend requests the first code. The wait ends once the backend holds a code for
        // the number.
        screen.findViewById(R.id.lyt_resend_otp).performClick();
        Screens.waitFor(() -> backend.lastOtpCode("09121110009") != null);
        ((EditText) screen.findViewById(R.id.edt_input_otp)).setText(backend.lastOtpCode("09121110009"));
        screen.findViewById(R.id.lyt_verify).performClick();
        // The screen finishes with RESULT_OK and a result intent naming AuthenticationActivity,
        // which carries a non-empty token under AccountManager.KEY_AUTHTOKEN.
        Screens.waitFor(screen::isFinishing);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(AuthenticationActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra(AccountManager.KEY_AUTHTOKEN).length() > 0);
    }

    @Test
    public void penaltySmsOnTheCodeScreenIsNotTriedAsTheCode() {
        OtpVerifyActivity verify = requestOtp("09121110010");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The message comes from a different sender and holds digits. The field must stay empty,
        // meaning those digits are not taken for the code.
        sms.putExtra("pdus", new Object[]{Sms.deliverPdu("1101202020", "جریمه خودرو 12345")});
        sms.putExtra("format", "3gpp");
        new SmsReceiver().onReceive(verify, sms);
        assertEquals("", ((EditText) verify.findViewById(R.id.edtInputOtp)).getText().toString());
    }
}
