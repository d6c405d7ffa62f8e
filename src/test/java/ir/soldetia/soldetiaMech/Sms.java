package ir.soldetia.soldetiaMech;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Builds the 3GPP SMS-DELIVER PDU a phone receives, as the SMS_RECEIVED broadcast carries it. */
final class Sms {

    private Sms() {
    }

    static byte[] deliverPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                      // no service-centre address
        pdu.write(0x04);                      // SMS-DELIVER, no more messages
        pdu.write(sender.length());           // sender: digit count, type, swapped BCD digits
        pdu.write(0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);                      // protocol id
        pdu.write(0x08);                      // UCS-2 text
        byte[] timestamp = {0x62, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00};
        pdu.write(timestamp, 0, timestamp.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }
}
