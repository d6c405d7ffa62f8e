/*
 * Drives the app's extra-features menu, the penalty inquiry and the line-graph demo under
 * Robolectric, and checks each one through the views, intents, toasts, SMS traffic and canvas
 * calls it produces. The menu test signs in with the demo device, pushes the menu fragment onto
 * the landing screen and taps every row. The penalty tests grant the SMS permissions and type a
 * car id. They then feed network replies in through the SMS broadcast and read what the screen
 * sends back and shows. The graph test lets the demo screen run for a few seconds and counts the
 * segments drawn in the graph's line colour.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.soldetia.soldetiaMech.act.AccelerationHistoryActivity;
import ir.soldetia.soldetiaMech.act.CarHealthHistoryActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.PenaltyActivity;
import ir.soldetia.soldetiaMech.act.SosNumberActivity;
import ir.soldetia.soldetiaMech.act.fuel.FuelConsumeHistoryActivity;
import ir.soldetia.soldetiaMech.frag.MoreFragment;
import ir.soldetia.soldetiaMech.view.LineGraphView;

/** The "more" menu and what it opens: SOS numbers, the penalty inquiry by SMS; the line-graph demo. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Builds the row's view from the adapter itself, so any row can be clicked whether or not the
     * list has laid it out. The position doubles as the row id.
     */
    private static void click(ListView rows, int position) {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    @Test
    public void moreMenuOpensItsScreensAndTheSosNumbers() {
        Session.signIn("09129100001");
        Session.useDemoDevice();
        LandingActivity landing = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
        // The fragment is pushed onto the landing screen and the looper is idled, so its list
        // exists before it is looked up.
        landing.pushFragment(MoreFragment.newInstance(0));
        Screens.idle();
        ListView rows = landing.findViewById(R.id.listMoreItems);
        assertEquals(8, rows.getAdapter().getCount());

        // Gives, for each menu position, the screen its tap should start, with null where only a
        // coming-soon notice is expected.
        Class<?>[] screens = {SosNumberActivity.class, null, null, null, FuelConsumeHistoryActivity.class,
                PenaltyActivity.class, AccelerationHistoryActivity.class, CarHealthHistoryActivity.class};
        // Position 0 is skipped here and tapped last, because its screen is then started and read,
        // not just named.
        for (int position = 1; position < screens.length; position++) {
            click(rows, position);
            // Taking the next started intent removes it, so each pass sees only what its own tap
            // started. Rows 1 to 3 start nothing and leave null.
            Intent next = shadowOf(landing).getNextStartedActivity();
            if (screens[position] == null) {
                assertNull(next);
                // A row without a screen shows the coming-soon toast instead of starting anything.
                assertEquals(landing.getString(R.string.str_coming_soon), ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(screens[position].getName(), next.getComponent().getClassName());
            }
        }

        click(rows, 0);
        // The SOS screen opened from row 0 must list three numbers written in Persian digits. The
        // whole list of shown texts is the failure message.
        SosNumberActivity sos = (SosNumberActivity) Screens.follow(landing);
        List<String> shown = Screens.texts(sos);
        assertTrue(shown.toString(), shown.contains("۱۱۰") && shown.contains("۱۱۵") && shown.contains("۱۲۵"));
    }

    /** Delivers an SMS from the network as the phone broadcasts it. */
    private static void receiveSms(String sender, String body) {
        // Builds the platform's SMS_RECEIVED broadcast: one PDU in the pdus array, plus the 3gpp
        // format used to decode it. Idling afterwards lets the registered receivers, and anything
        // they post, run before the caller asserts.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{Sms.deliverPdu(sender, body)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        Screens.idle();
    }

    @Test
    public void penaltyInquirySendsTheSmsAnswersTheCaptchaAndShowsTheReply() {
        // The screen sends, receives and reads SMS, so all three permissions are granted before it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        Session.signIn("09129100002");
        PenaltyActivity penalty = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PenaltyActivity.class));
        ShadowSmsManager network = shadowOf(SmsManager.getDefault());

        ((EditText) penalty.findViewById(R.id.edt_car_id)).setText("12345678");
        penalty.findViewById(R.id.lytSendSMS).performClick();
        // Car id 12345678 goes out to the penalty service number with IR in front, as IR12345678.
        assertEquals(PenaltyActivity.SMS_ORIGIN_PENALTY, network.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("IR12345678", network.getLastSentTextMessageParams().getText());

        // A reply that carries a number is answered with an SMS holding just that number, here 7.
        receiveSms(PenaltyActivity.SMS_ORIGIN_PENALTY, "لطفا عبارت 7 را ارسال کنید");
        assertEquals("7", network.getLastSentTextMessageParams().getText());

        // The final reply has one label and value per line. Each shown value is the text after the
        // colon with its trailing full stop dropped, so the amount shows as 1500000 plus its
        // currency word.
        receiveSms(PenaltyActivity.SMS_ORIGIN_PENALTY, "مبلغ کل: 1500000 ریال.\nشماره: 98765.\nتاریخ: 1401/05/01.\nپلیس راهور");
        assertEquals("1500000 ریال", ((TextView) penalty.findViewById(R.id.txt_penalty_amount)).getText().toString().trim());
        assertEquals("98765", ((TextView) penalty.findViewById(R.id.txt_penalty_number)).getText().toString().trim());
        assertEquals("1401/05/01", ((TextView) penalty.findViewById(R.id.txt_penalty_date)).getText().toString().trim());
        // The send button is usable again once a reply has been shown.
        assertTrue(penalty.findViewById(R.id.lytSendSMS).isEnabled());
    }

    @Test
    public void aPenaltyReplyOfThreeLinesShowsItsDateAndOneOfTwoLinesIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        Session.signIn("09129100003");
        PenaltyActivity penalty = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PenaltyActivity.class));
        ((EditText) penalty.findViewById(R.id.edt_car_id)).setText("12345678");
        penalty.findViewById(R.id.lytSendSMS).performClick();

        // Here the data reply comes straight after sending, with no number to answer first, and
        // lacks the fourth line, yet the date is still filled.
        receiveSms(PenaltyActivity.SMS_ORIGIN_PENALTY, "مبلغ کل: 1500000 ریال.\nشماره: 98765.\nتاریخ: 1401/05/01.");
        assertEquals("1401/05/01", ((TextView) penalty.findViewById(R.id.txt_penalty_date)).getText().toString().trim());

        penalty.findViewById(R.id.lytSendSMS).performClick();
        // A reply with only the amount and number lines is refused with the no-amount toast.
        receiveSms(PenaltyActivity.SMS_ORIGIN_PENALTY, "مبلغ کل: 1500000 ریال.\nشماره: 98765.");
        assertEquals(penalty.getString(R.string.str_no_amount_penalty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Legacy graphics mode lets Robolectric's shadow canvas record each drawLine call together
     * with its paint, which the count below reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void lineGraphDemoDrawsTheValuesItAdds() {
        TestActivity demo = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        // a value now and one each second after
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        LineGraphView graph = demo.findViewById(R.id.graph);
        // The graph is laid out by now, so its width and height size a bitmap-backed canvas to
        // draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888));
        graph.draw(canvas);

        int lineColour = ContextCompat.getColor(demo, R.color.dirty_orange);
        int segments = 0;
        ShadowCanvas drawn = shadowOf(canvas);
        // Values at 0, 1, 2, 3 and 4 seconds give five points joined by four segments. Lines drawn
        // with any other paint colour are not counted.
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            if (drawn.getDrawnLine(i).paint.getColor() == lineColour) {
                segments++;
            }
        }
        assertEquals(4, segments);
    }
}
