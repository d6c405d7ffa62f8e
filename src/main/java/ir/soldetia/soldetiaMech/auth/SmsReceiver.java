/*
 * Handles incoming SMS broadcasts only while SystemPrefs reports that the app is waiting for one.
 * It rebuilds the message from its PDUs, clears the waiting flag, and classifies the sender. For
 * an OTP-server message, the code taken from the body is pushed to SmsObservableObject. For a
 * penalty or DTC sender, the whole body is pushed instead.
 */
package ir.soldetia.soldetiaMech.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

/**
 * @see BroadcastReceiver
 */
@SuppressWarnings("deprecation")
public class SmsReceiver extends BroadcastReceiver {
    /* Set the sender of the message here */
    private static final String[] SMS_ORIGIN_SERVER = {"10002144061228", "10007119", "20003908", "10008284", "10008727", "20006535", "20000110220", "3000468181", "300084795"};
    /**
     * Marks where the code text begins; getVerificationCode starts reading six characters after
     * the position where this text begins.
     */
    private static final String OTP_DELIMITER = "عضویت";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        /* process for SMS_RECEIVED event. */
        if (bundle != null) {
            try {
                // Every message is ignored unless a code request has set the waiting flag.
                if (SystemPrefs.getInstance().isWaitingForSms()) {
                    String sender = "";
                    // "pdus" holds one raw PDU for each part of a multipart message; the parts'
                    // bodies are joined in order.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    StringBuilder messageBody = new StringBuilder();

                    if (pdus != null) {
                        for (Object pdu : pdus) {
                            SmsMessage sms;

                            // The format-aware createFromPdu is used from API 23 (M) upward.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String format = bundle.getString("format");
                                sms = SmsMessage.createFromPdu((byte[]) pdu, format);
                            } else {
                                sms = SmsMessage.createFromPdu((byte[]) pdu);
                            }

                            // The sender is overwritten for each part, so the last part's sender
                            // is the one classified below.
                            sender = sms.getDisplayOriginatingAddress();
                            messageBody.append(sms.getMessageBody());
                            // A DTC sender clears the waiting flag only once smsPacketSize is
                            // below 1; any other sender clears it, even one that matches no
                            // server.
                            if (isFromDTCServer(sender.toLowerCase())) {
                                if (SoldeTiaApplication.smsPacketSize < 1)
                                    SystemPrefs.getInstance().setIsWaitingForSms(false);
                            } else {
                                SystemPrefs.getInstance().setIsWaitingForSms(false);
                            }

                            Logger.getInstance().info("Received SMS, Sender: " +  sender);
                        }

                        // Checks run in the order OTP, penalty, DTC, and the first match wins; a
                        // message matching none is dropped, though the waiting flag may already be
                        // cleared.
                        if (isFromOTPServer(sender.toLowerCase(), messageBody.toString())) {
                            String data = getVerificationCode(messageBody.toString());

                            // getVerificationCode returns null when the delimiter is absent, and
                            // no notification is sent then.
                            if (!TextUtils.isEmpty(data)) {
                                SmsObservableObject.getInstance().updateValue(data);
                            }
                        } else if (isFromPenaltyServer(sender.toLowerCase())) {
                            String data = messageBody.toString();
                            SmsObservableObject.getInstance().updateValue(data);
                        } else if (isFromDTCServer(sender.toLowerCase())) {
                            String data = messageBody.toString();
                            SmsObservableObject.getInstance().updateValue(data);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or classifying the message is logged, and the
                // broadcast is otherwise ignored.
                Logger.getInstance().error("Exception on receive SMS: ", e);
            }
        }
    }

    /**
     * @param senderNum شماره فرستنده
     * @param message   متن پیامک
     * @return آیا پیامک توسط سرور کد تایید ارسال شده است
     */
    private boolean isFromOTPServer(String senderNum, String message) {
        boolean result = false;
        boolean senderOK = false;

        // Matches by substring, e.g. the sender "+9810008284" contains "10008284" and is accepted.
        for (String origin : SMS_ORIGIN_SERVER) {
            if (senderNum.contains(origin)) {
                senderOK = true;
                break;
            }
        }

        // The sender and the body keyword must both match.
        if (senderOK && message.contains("موبیکار"))
            result = true;

        return result;
    }

    /**
     * @param senderNum شماره فرستنده
     * @return آیا شماره فرستنده سرور جریمه هست
     */
    private boolean isFromPenaltyServer(String senderNum) {
        String phoneNum = "1101202020";
        return senderNum.contains(phoneNum.toLowerCase());
    }

    /**
     * @param senderNum شماره فرستنده
     * @return آیا شماره فرستنده دی تی سی همراه هست
     */
    private boolean isFromDTCServer(String senderNum) {
        String phoneNum = "09000000000";
        // The first character of the constant is dropped before matching, e.g. "+989000000000"
        // contains "9000000000" and matches.
        return senderNum.contains(phoneNum.toLowerCase().substring(1));
    }

    /**
     * @param message متن پیامک دریافتی
     * @return کد تایید پیامک
     */
    private String getVerificationCode(String message) {
        String code = null;
        int index = message.indexOf(OTP_DELIMITER);

        if (index != -1) {
            // If the delimiter begins at index 10, reading starts at 16, and the rest of the body
            // to its end is returned untrimmed.
            int start = index + 6;
            code = message.substring(start, message.length());
        }

        return code;
    }
}
