/*
 * Lets the user request vehicle penalty information by SMS and shows the reply. Tapping the send
 * area stores the entered car ID and texts it, prefixed with "IR", to SMS_ORIGIN_PENALTY. It then
 * locks the button and starts a 90-second countdown. Incoming messages reach update() through the
 * shared SmsObservableObject singleton. A reply with the first marker word triggers an automatic
 * one-character answer. A reply with the second marker word is parsed into amount, number and
 * date, which are saved in SystemPrefs so initLayout can show them again on the next launch.
 */
package ir.soldetia.soldetiaMech.act;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.auth.SmsObservableObject;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.PermissionUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class PenaltyActivity extends BaseActionbarActivity implements Observer {

    RelativeLayout lytSendSMS;
    TextViewEx txtPenaltyNumber, txtPenaltyAmount, txtPenaltyDate, btnSendSMS;
    /**
     * The same three permissions are both checked before sending and requested when any is
     * missing.
     */
    String[] SMS_PERMISSIONS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};

    private static final int PERMISSION_SEND_SMS_REQUEST_CODE = 4;
    private EditTextEx edtCarID;
    private LinearLayout lytCarPenalties;
    /**
     * Stays null until the first successful send, which is why cancelTimer checks for null.
     */
    CountDownTimer cTimer = null;
    private TextView txtSMSTimer;
    /**
     * Destination of every message this class sends, both the car-ID request and the automatic
     * reply in update.
     */
    public static final String SMS_ORIGIN_PENALTY = "1101202020";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionbarTitle(R.string.penalties);

        // Observe inbox!
        SmsObservableObject smsObservableObject = SmsObservableObject.getInstance();
        // The activity registers with a process-wide singleton, so it must be removed in onDestroy
        // or the singleton would keep calling a destroyed activity.
        smsObservableObject.addObserver((Observer) this);

        initLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmsObservableObject.getInstance().deleteObserver((Observer) this);
        // Cancelling stops a pending onFinish from touching views after the activity is gone.
        cancelTimer();
    }


    private void initLayout() {

        setContentView(R.layout.act_penalties);

        lytSendSMS = findViewById(R.id.lytSendSMS);
        txtSMSTimer = findViewById(R.id.txt_penalty_sms_expire_timer);
        txtPenaltyNumber = findViewById(R.id.txt_penalty_number);
        txtPenaltyAmount = findViewById(R.id.txt_penalty_amount);
        txtPenaltyDate = findViewById(R.id.txt_penalty_date);
        btnSendSMS = findViewById(R.id.btn_send_sms);
        edtCarID = findViewById(R.id.edt_car_id);
        lytCarPenalties = findViewById(R.id.lyt_penalties);

        String carCode = SystemPrefs.getInstance().getCarVin();

        // The results panel is shown only when an amount was saved by an earlier successful parse
        // in update.
        if (SystemPrefs.getInstance().getPenaltyAmount() != null)
            lytCarPenalties.setVisibility(View.VISIBLE);

        txtPenaltyNumber.setText(SystemPrefs.getInstance().getPenaltyNumber());
        txtPenaltyAmount.setText(SystemPrefs.getInstance().getPenaltyAmount());
        txtPenaltyDate.setText(SystemPrefs.getInstance().getPenaltyDate());

        edtCarID.setTypeface(FontManager.getInstance().load("iranYekanRegular.ttf"));
        edtCarID.setText(carCode);

        // Each tap goes through validation, so an empty field never reaches sendSMS.
        lytSendSMS.setOnClickListener(v -> validateCarID());
    }

    private void validateCarID() {

        String str = edtCarID.getText().toString().trim();

        if (!TextUtils.isEmpty(str)) {

            SystemPrefs.getInstance().setCarVin(str);
            // The car ID is saved before sending so it pre-fills the field next time; "ABC123" is
            // sent as "IRABC123".
            sendSMS(String.format("IR%s", str));

        } else {
            showToastMessage(getString(R.string.err_empty_field), Toast.LENGTH_LONG);
        }
    }


    private void startTimer() {
        // Counts 90 seconds in one-second ticks; onTick shows whole seconds left, e.g. 45999 ms
        // displays "45".
        cTimer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtSMSTimer.setText(String.format(new Locale("en-US"), "%d", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // onFinish restores the idle state that sendSMS changed, so the user can resend if
                // no reply came.
                txtSMSTimer.setText("0");
                lytSendSMS.setEnabled(true);
                txtSMSTimer.setVisibility(View.GONE);
                btnSendSMS.setText(R.string.str_send_penalty_sms);
                showToastMessage(getString(R.string.str_resend_penalty_sms), Toast.LENGTH_LONG);
            }
        };
        cTimer.start();

    }

    void cancelTimer() {
        if (cTimer != null)
            cTimer.cancel();
    }


    public void sendSMS(String smsBody) {

        // Without the permissions, nothing is sent; the user must tap again after granting, since
        // onRequestPermissionsResult only shows a toast.
        if (PermissionUtil.checkPermission(this, SMS_PERMISSIONS)) {

            try {
                // The waiting flag is set before sending so the reply can be recognised as soon as
                // it arrives.
                SystemPrefs.getInstance().setIsWaitingForSms(true);
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(SMS_ORIGIN_PENALTY, null, smsBody, null, null);

                showToastMessage(getString(R.string.str_send_sms_successfully), Toast.LENGTH_LONG);

                // The button is disabled, old results are hidden and the countdown runs until the
                // reply arrives in update or the timer finishes.
                lytSendSMS.setEnabled(false);
                txtSMSTimer.setVisibility(View.VISIBLE);
                btnSendSMS.setText(R.string.please_wait);
                lytCarPenalties.setVisibility(View.GONE);
                startTimer();

            } catch (Exception ex) {
                Logger.getInstance().error(getString(R.string.log_err_exception_in_sending_sms), ex);
                // cancelTimer is null-tolerant, so this is harmless when the exception came before
                // startTimer.
                cancelTimer();
            }
        } else {
            PermissionUtil.requestPermission(this, PERMISSION_SEND_SMS_REQUEST_CODE, SMS_PERMISSIONS);
        }
    }


    @Override
    public void update(Observable o, Object arg) {

        String codeMessage = arg.toString();

        // Automatic send sms.
        if (codeMessage.contains("عبارت")) {

            int charCtr = codeMessage.indexOf("عبارت");
            // The extracted character sits six positions after the marker's start, so the message
            // must reach at least that index; with the marker at index 10, the character at index
            // 16 is taken.
            if (codeMessage.length() < charCtr + 7)
                return;
            String predCode = codeMessage.substring(charCtr + 6, charCtr + 7);
            // The timer keeps running here, since a second reply carrying the penalty data is
            // still expected.
            SystemPrefs.getInstance().setIsWaitingForSms(true);
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(SMS_ORIGIN_PENALTY, null, predCode, null, null);

        } else if (codeMessage.contains("مبلغ")) {

            // A data reply ends the wait: the button is restored and the countdown is cancelled
            // before parsing.
            btnSendSMS.setText(R.string.str_send_penalty_sms);
            lytSendSMS.setEnabled(true);
            txtSMSTimer.setVisibility(View.GONE);
            cancelTimer();

            String[] info = getPenalties(codeMessage);
            if (info.length < 4) {
                showToastMessage(getString(R.string.str_no_amount_penalty), Toast.LENGTH_LONG);
                return;
            }
            // Slots map by line position: amount, number and date.
            String penaltyAmount = info[0];
            String penaltyNumber = info[1];
            String penaltyDate = info[2];

            // Values are stored as well as displayed, so initLayout can show them after a restart.
            lytCarPenalties.setVisibility(View.VISIBLE);
            SystemPrefs.getInstance().setPenaltyNumber(penaltyNumber);
            SystemPrefs.getInstance().setPenaltyAmount(penaltyAmount);
            SystemPrefs.getInstance().setPenaltyDate(penaltyDate);

            txtPenaltyNumber.setText(penaltyNumber);
            txtPenaltyAmount.setText(penaltyAmount);
            txtPenaltyDate.setText(penaltyDate);

        } else {

            // Any other message also ends the wait but shows a no-penalty toast instead of data.
            btnSendSMS.setText(R.string.str_send_penalty_sms);
            lytSendSMS.setEnabled(true);
            txtSMSTimer.setVisibility(View.GONE);

            showToastMessage(getString(R.string.str_no_amount_penalty), Toast.LENGTH_LONG);
        }

    }

    private String[] getPenalties(String codeMessage) {

        String[] lines = codeMessage.split("\n");

        // The result has one entry per line plus one, so a message of fewer than three lines is
        // rejected by the caller.
        String[] info = new String[lines.length + 1];
        // Every line yields the text after its first ':' minus its final character, so
        // "Sum: 5000." gives " 5000" (the leading space is kept). A line without ':' yields all
        // but its final character.
        for (int i = 0; i < lines.length; i++) {
            int begin = lines[i].indexOf(":") + 1;
            int end = lines[i].length() - 1;
            info[i] = begin <= end ? lines[i].substring(begin, end) : "";
        }
        // The prefix from the first line stops one character before the ':', so "Sum: 5000."
        // yields "Su". A missing ':' or a ':' at index 0 gives an empty string.
        int firstEnd = lines[0].indexOf(":") - 1;
        info[info.length - 1] = firstEnd >= 0 ? lines[0].substring(0, firstEnd) : "";


        return info;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A grant or denial only produces a toast; the message is not resent automatically.
        if (requestCode == PERMISSION_SEND_SMS_REQUEST_CODE) {

            if (PermissionUtil.isPermissionGranted(permissions, grantResults, SMS_PERMISSIONS))
                showToastMessage(getString(R.string.str_permission_sms_granted), Toast.LENGTH_SHORT);
            else
                showToastMessage(getString(R.string.str_permission_sms_denied), Toast.LENGTH_SHORT);
        }
    }
}
