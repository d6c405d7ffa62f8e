/*
 * Robolectric tests that drive the trip, fuel calibration, acceleration, car-health history and
 * home fault-check screens through their own views, then check both what the screens show and what
 * the presenters have stored. Most tests first sign in through Session and pick the demo device,
 * because recordTrip and every favourite-car lookup read the favourite car and device from
 * SystemPrefs. Records are seeded and checked through the presenter singletons, so their data
 * outlives a single screen. waitFor is the hinge for anything done off the main thread: it
 * repeatedly advances the paused main looper and sleeps until a condition holds. Tests that plug
 * in a DiagnosticsDongleTest bench unplug it in a finally block, so later tests start without that
 * dongle.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import ir.soldetia.soldetiaMech.act.AcceleratorActivity;
import ir.soldetia.soldetiaMech.act.AccelerationHistoryActivity;
import ir.soldetia.soldetiaMech.act.CarHealthHistoryActivity;
import ir.soldetia.soldetiaMech.act.GamingChartActivity;
import ir.soldetia.soldetiaMech.act.HomeDtcCheckActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.fuel.FuelConsumeCalibActivity;
import ir.soldetia.soldetiaMech.act.fuel.FuelConsumeDetailsActivity;
import ir.soldetia.soldetiaMech.act.fuel.FuelConsumeHistoryActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.dto.CarAccelerationInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoItemDto;
import ir.soldetia.soldetiaMech.communication.dto.CarTripDto;
import ir.soldetia.soldetiaMech.frag.AccelerationFragment;
import ir.soldetia.soldetiaMech.frag.HomeFragment;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.presenter.AccelerationInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarHealthInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.CarSensorTripInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarTripPresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

/** Trips, fuel calibration, acceleration, car-health history and the home fault check, from their screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TripsTest {

    /** Idles the main looper until the condition holds (background work posts back), or fails after the given seconds. */
    private static void waitFor(BooleanSupplier condition, int seconds) {
        // The deadline uses the wall clock, not Robolectric's looper clock, because real
        // background threads do the work being waited for; for example, 20 seconds gives a
        // deadline 20000 ms from now.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        // The condition is tested before anything is idled, so a condition that already holds
        // returns at once without advancing the looper.
        while (!condition.getAsBoolean()) {
            // The timeout is only checked after the condition has just failed, so a condition that
            // becomes true on the last round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the main looper's clock by 50 ms and runs whatever falls due, so delayed
            // posts and results that background threads posted back get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                // The real sleep gives background threads time to progress between idles, which
                // puts roughly an upper bound of 500 rounds on a 10 second wait.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // BooleanSupplier and this helper declare no checked exceptions, so an
                // interruption is rethrown unchecked and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the dialog that shows the given text and presses one of its buttons. */
    private static void answer(String text, int button) {
        // Matching on the dialog's text, not just on any showing dialog, keeps the button press
        // from landing on an earlier dialog that is still the latest while the awaited one is
        // pending. The cast below assumes an androidx AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text), 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the button press triggers before the caller makes its assertions.
        Screens.idle();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * returns false if no view matches.
     */
    private static boolean shows(View view, String text) {
        // contentEquals compares characters, so styled or spanned text still matches a plain
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Only groups are searched further; a match anywhere in a subtree stops the search.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drags a row of the list to the left by its whole width, as a finger does. */
    private static void swipeLeft(RecyclerView list, int position) {
        // The row has to be laid out on screen; findViewByPosition gives null for a row that isn't
        // attached, and the next line would then fail.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The drag runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        // Starting 5 pixels inside the right edge keeps the touch-down within the list.
        float x = list.getWidth() - 5;
        long down = SystemClock.uptimeMillis();
        // Every event shares the same down time, so the list sees a single gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each 10 ms apart and a tenth of the width further left. For a width of
            // 480, x goes 427, 379 and so on down to -5 at the tenth move.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 10f, y, 0));
        }
        // the frame drawn while the row is dragged out: the screen paints its remove icon beside it
        Canvas frame = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        // The list is drawn before the finger lifts, while the row is still dragged out. In LEGACY
        // graphics mode the shadow canvas keeps a text description of its drawing calls, and the
        // next line searches that description.
        list.draw(frame);
        assertTrue(shadowOf(frame).getDescription().contains("drawable/ic_remove"));
        // Lifting one full width left of the start finishes the swipe, 110 ms after touch-down.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x - list.getWidth(), y, 0));
        // Gives the swipe's posted work a second of looper time before the caller waits for the
        // confirmation dialog.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Collects the tripName text of the rows that are currently attached, not of every adapter
     * item. The indices match getChildAt, which the tests rely on. Each row must contain
     * R.id.tripName.
     */
    private static List<String> texts(RecyclerView list) {
        Screens.idle();
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tripName)).getText().toString());
        }
        return texts;
    }

    /** A trip of the favourite car as the home screen's trip computer records it: started, located, then saved with its sums. */
    private static CarTripDto recordTrip(boolean running, double fuelConsumed) {
        // Throws if no favourite car is set, so sign-in and device choice have to come first.
        String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
        CarTripDto trip = new CarTripDto();
        trip.setSerial(SystemPrefs.getInstance().getFavoriteDevice().getSerial());
        trip.setCarId(carId);
        // Takes the next number after the car's highest, so a second trip recorded on the same car
        // gets a higher number than the first.
        trip.setNo(CarTripPresenter.INSTANCE.getMaxNo(carId) + 1);
        trip.setStartDate(new Date());
        trip.setEcuId("0101010001");
        trip.setFirmwareVersion("Ver.1.6.1");
        trip.setId(UUID.randomUUID().toString());
        // This first add stores the trip as just started; the same object is added again further
        // down once its sums are set.
        CarTripPresenter.INSTANCE.add(trip);
        // The running flag lives in SystemPrefs, not on the trip, so it follows whichever trip was
        // recorded last.
        SystemPrefs.getInstance().setNewTrip(running);
        // Two points are recorded, and the details test expects to see both, rounded to one
        // decimal.
        trip.getCarSensorTripInfo().add(CarSensorTripInfoPresenter.INSTANCE.toCarSensorTripInfo(35.71, 51.41, trip.getId()));
        trip.getCarSensorTripInfo().add(CarSensorTripInfoPresenter.INSTANCE.toCarSensorTripInfo(35.76, 51.52, trip.getId()));
        trip.setAverageSpeed(42.0);
        trip.setFuelConsumed(fuelConsumed);
        trip.setFuelConsumedUnit("L/100Km");
        trip.setElapsedDistance(12.5);
        trip.setElapsedTime(1070);
        trip.setEndDate(new Date());
        trip.setFuelConsumedInLitre(0.8);
        // The second add carries the same id and number, so tests look the trip up by car and
        // number and find it with its sums.
        CarTripPresenter.INSTANCE.add(trip);
        return trip;
    }

    private static String tripName(CarTripDto trip) {
        // This is the name the list shows for a trip that has no title of its own, as the tests'
        // assertions expect.
        return RuntimeEnvironment.getApplication().getString(R.string.str_number_of_trips, trip.getNo());
    }

    /**
     * Builds an explicit intent for the screen and hands it to Screens.start.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void fuelTripsAreListedRenamedDeletedAndCleared() {
        // Each test signs in with its own number, so records seeded here are kept apart from those
        // of other tests.
        Session.signIn("09129000001");
        Session.useDemoDevice();
        String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
        // The ended trip is recorded first, so the running trip gets the higher number and the
        // running flag stays true.
        CarTripDto ended = recordTrip(false, 6.0);
        CarTripDto running = recordTrip(true, 7.0);

        FuelConsumeHistoryActivity history = start(FuelConsumeHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.listTrips);
        assertTrue(texts(list).contains(tripName(ended)));
        // The running trip is expected to be the last row shown.
        assertEquals(tripName(running), texts(list).get(list.getChildCount() - 1));
        // The clear-history sheet stays invisible while the last recorded trip is flagged as
        // running.
        assertEquals(View.INVISIBLE, history.findViewById(R.id.design_bottom_sheet).getVisibility());

        // rename the ended trip
        int endedRow = texts(list).indexOf(tripName(ended));
        // The row index comes from the displayed names, because the running trip's position
        // depends on the list's ordering.
        list.getChildAt(endedRow).findViewById(R.id.img_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_title)).setText("To work");
        ((EditText) edit.findViewById(R.id.edt_note)).setText("Heavy traffic");
        edit.findViewById(R.id.btn_save).performClick();
        // After saving, the title replaces the numbered name in that row.
        assertTrue(texts(list).contains("To work"));
        // The note is not shown in the list, so it is checked in storage, looked up by car and by
        // the trip number cast to int.
        assertEquals("Heavy traffic", CarTripPresenter.INSTANCE.getByCarIdAndNo(carId, (int) ended.getNo()).getNote());

        // the running trip is kept, the ended one goes
        swipeLeft(list, list.getChildCount() - 1);
        // Confirms the removal for the running trip that was just swiped.
        answer(history.getString(R.string.txt_clear_trip_item), DialogInterface.BUTTON_POSITIVE);
        // Deleting the running trip is refused, and the refusal is shown as a toast.
        assertEquals(history.getString(R.string.trip_cannot_be_deleted), ShadowToast.getTextOfLatestToast());
        assertNotNull(CarTripPresenter.INSTANCE.getByCarIdAndNo(carId, (int) running.getNo()));
        // The row index is looked up again because the list was laid out again after the rename
        // and the refused swipe.
        swipeLeft(list, texts(list).indexOf("To work"));
        answer(history.getString(R.string.txt_clear_trip_item), DialogInterface.BUTTON_POSITIVE);
        assertFalse(texts(list).contains("To work"));
        assertNull(CarTripPresenter.INSTANCE.getByCarIdAndNo(carId, (int) ended.getNo()));

        // once the trip has ended the whole history can be cleared
        SystemPrefs.getInstance().setNewTrip(false);
        // The screen is started again so that it reads the cleared running flag, which enables the
        // clear-history sheet.
        history = start(FuelConsumeHistoryActivity.class);
        history.findViewById(R.id.design_bottom_sheet).performClick();
        answer(history.getString(R.string.txt_clear_history), DialogInterface.BUTTON_POSITIVE);
        // The list is checked through its adapter count, not its child count, so rows that are not
        // attached count too.
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.listTrips)).getAdapter().getItemCount());
        assertTrue(CarTripPresenter.INSTANCE.getByCarId(carId).isEmpty());
    }

    @Test
    public void tripDetailsShowTheSummaryAndThePoints() {
        Session.signIn("09129000002");
        Session.useDemoDevice();
        CarTripDto trip = recordTrip(false, 6.4);

        FuelConsumeHistoryActivity history = start(FuelConsumeHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.listTrips);
        // Tapping the row, not its edit icon, opens the details screen.
        list.getChildAt(texts(list).indexOf(tripName(trip))).performClick();
        // Follows the activity that the history screen started, so the details screen can be
        // checked.
        Activity details = Screens.follow(history);

        assertEquals(FuelConsumeDetailsActivity.class, details.getClass());
        List<String> shown = Screens.texts(details);
        // These are the recorded sums and the id with a leading #. The points 35.71, 51.41, 35.76
        // and 51.52 show at one decimal as 35.7, 51.4, 35.8 and 51.5.
        assertTrue(shown.toString(), shown.containsAll(List.of("6.4", "L/100Km", "42.0", "12.5", "Km", "#" + trip.getId(), "35.7", "51.4", "35.8", "51.5")));
    }

    @Test
    public void calibrationComputesTheCorrectionIndexOfTheLastTrip() {
        Session.signIn("09129000003");
        Session.useDemoDevice();
        recordTrip(false, 6.0);
        String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
        // The extra names the trip with the highest number, that is, the one just recorded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuelConsumeCalibActivity.class)
                .putExtra("trip_number", CarTripPresenter.INSTANCE.getMaxNo(carId));
        FuelConsumeCalibActivity calibration = Screens.start(intent);

        ((EditText) calibration.findViewById(R.id.edt_start_km)).setText("1000");
        ((EditText) calibration.findViewById(R.id.edt_fuel_consumed)).setText("30");
        ((EditText) calibration.findViewById(R.id.edt_end_km)).setText("1400");
        calibration.findViewById(R.id.btnCalibrationResult).performClick();

        assertEquals(View.VISIBLE, calibration.findViewById(R.id.lyt_correction_index).getVisibility());
        // 1.25 equals the entered 30 L over 1400 − 1000 = 400 km, which is 7.5 L/100Km, divided by
        // the trip's recorded 6.0.
        assertEquals("1.25", ((TextView) calibration.findViewById(R.id.txt_correction_index)).getText().toString());
    }

    @Test
    public void calibrationRefusesAnEndOdometerBelowTheStart() {
        Session.signIn("09129000004");
        Session.useDemoDevice();
        recordTrip(false, 6.0);
        // Unlike the previous test, this start passes no trip number.
        FuelConsumeCalibActivity calibration = start(FuelConsumeCalibActivity.class);

        ((EditText) calibration.findViewById(R.id.edt_start_km)).setText("1400");
        ((EditText) calibration.findViewById(R.id.edt_fuel_consumed)).setText("30");
        EditText end = calibration.findViewById(R.id.edt_end_km);
        end.setText("1000");
        calibration.findViewById(R.id.btnCalibrationResult).performClick();

        // An end reading below the start is rejected through an error on the end field itself.
        assertEquals(calibration.getString(R.string.err_equal_end_start), end.getError().toString());
        // No correction index is shown when the input is rejected.
        assertEquals(View.INVISIBLE, calibration.findViewById(R.id.lyt_correction_index).getVisibility());
    }

    /** The main screen connected to the demo dongle, with the demo car picked on the home tab as a mechanic does. */
    private static LandingActivity mainScreenOnTheDemoCar(String phone) {
        Session.signIn(phone);
        Session.useDemoDevice();
        // the dongle link of an earlier test in this run is dropped; the main screen connects anew
        CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).disconnect(null);
        LandingActivity landing = start(LandingActivity.class);
        // Waits up to 20 seconds for the Bluetooth connection that the main screen opens to report
        // itself as connected.
        waitFor(() -> CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus(), 20);
        // The preparation button only appears after connecting, so this waits until it exists and
        // is actually shown before tapping it.
        waitFor(() -> landing.findViewById(R.id.btn_preparation) != null
                && ((TextView) landing.findViewById(R.id.btn_preparation)).isShown(), 10);
        landing.findViewById(R.id.btn_preparation).performClick();
        // Lets the car choice settle before the caller pushes its fragment.
        Screens.idle();
        return landing;
    }

    @Test
    public void accelerationIsTimedOnTheDemoDongleAndSaved() {
        LandingActivity landing = mainScreenOnTheDemoCar("09129000005");
        String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
        // The count before the run; the new result is expected at this index in the list.
        int before = AccelerationInfoPresenter.INSTANCE.getByCarId(carId).size();
        // The number of acceleration uploads so far, for checking that a demo run adds none.
        int sent = Session.backend().uploads("Acceleration").size();

        SystemPrefs.getInstance().setAccelerationAlertShown(true);
        AccelerationFragment acceleration = AccelerationFragment.newInstance(0);
        landing.pushFragment(acceleration);
        // Confirming the acceleration alert starts the run on the demo dongle.
        answer(landing.getString(R.string.str_alert_acceleration), DialogInterface.BUTTON_POSITIVE);
        // Exactly one new stored result marks the end of the run; the wait allows up to 20
        // seconds.
        waitFor(() -> AccelerationInfoPresenter.INSTANCE.getByCarId(carId).size() == before + 1, 20);

        CarAccelerationInfoDto saved = AccelerationInfoPresenter.INSTANCE.getByCarId(carId).get(before);
        // The run is timed up to the target speed set in the preferences.
        assertEquals(SystemPrefs.getInstance().getMaximumSpeed(), saved.getToSpeed());
        assertTrue(saved.getTime() > 0);
        TextView time = acceleration.getView().findViewById(R.id.txt_ac_time_value);
        // The screen shows the time with two decimals in the US format, for example 4.237 as
        // "4.24".
        assertEquals(String.format(java.util.Locale.US, "%.2f", saved.getTime()), time.getText().toString());
        // a demo result stays on the phone
        assertEquals(sent, Session.backend().uploads("Acceleration").size());
    }

    @Test
    public void accelerationIsTimedOnARealDongleSavedAndSent() throws Exception {
        // The bench from the dongle tests supplies a dongle with scripted replies to its requests.
        DiagnosticsDongleTest bench = new DiagnosticsDongleTest();
        // getAndAdd returns the value before adding, so the speed replies run 0, 30, 60 and so on.
        AtomicInteger speed = new AtomicInteger();
        try {
            // the speed query (eqh header, ldq query, the speed's fragment, EOL), then its repeat: 0 first, 30 km/h more each
            // time; the screen asks twice after the 0, and the two requests may come in one read
            bench.onDongle("09129000011", "CBTC9000011", DiagnosticsDongleTest.CODE, DiagnosticsDongleTest.dongle("CBTC9000011", "Ver.1.6.3",
                    request -> request.equals("13011601060D0D") || request.startsWith("14010D0D") ? "1024=" + speed.getAndAdd(30) : null));
            // Read after onDongle, which leaves the dongle's car as the favourite.
            String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
            int before = AccelerationInfoPresenter.INSTANCE.getByCarId(carId).size();
            int sent = Session.backend().uploads("Acceleration").size();

            LandingActivity landing = start(LandingActivity.class);
            // the home tab makes its mechanic car the default one: the dongle's car is picked again
            CarPresenter.INSTANCE.setFavoriteCar(carId);
            SystemPrefs.getInstance().setAccelerationAlertShown(true);
            landing.pushFragment(AccelerationFragment.newInstance(0));
            // The ECU-not-activated dialog comes before the acceleration alert and is answered
            // first.
            answer(landing.getString(R.string.ecu_not_activated), DialogInterface.BUTTON_POSITIVE);
            answer(landing.getString(R.string.str_alert_acceleration), DialogInterface.BUTTON_POSITIVE);
            // Here the end of the run is marked by the upload, not the stored record, because the
            // upload is what this test is about; the wait allows up to 30 seconds.
            waitFor(() -> Session.backend().uploads("Acceleration").size() == sent + 1, 30);

            assertEquals(before + 1, AccelerationInfoPresenter.INSTANCE.getByCarId(carId).size());
            CarAccelerationInfoDto saved = AccelerationInfoPresenter.INSTANCE.getByCarId(carId).get(before);
            assertEquals(SystemPrefs.getInstance().getMaximumSpeed(), saved.getToSpeed());
            assertTrue(saved.getTime() > 0);
            JsonObject upload = Session.backend().uploads("Acceleration").get(sent);
            // A delta of 0 requires the uploaded time to match the stored time exactly.
            assertEquals(saved.getTime(), upload.get("time").getAsDouble(), 0);
            assertEquals(saved.getToSpeed(), upload.get("toSpeed").getAsShort());
        } finally {
            // Unplugging in finally keeps a failed run from leaving this dongle in place for later
            // tests.
            bench.unplug();
        }
    }

    @Test
    public void acceleratorReadsTheSpeedParameterUpToTheTarget() {
        LandingActivity landing = mainScreenOnTheDemoCar("09129000006");
        landing.pushFragment(AccelerationFragment.newInstance(0));
        // The accelerator screen is only started once the dongle reports a diagnostic connection.
        waitFor(() -> DongleManager.getInstance().isConnectedToDiag(), 20);

        AcceleratorActivity accelerator = start(AcceleratorActivity.class);
        TextView speed = accelerator.findViewById(R.id.lbl_speed);
        // Waits up to 30 seconds for the speed label to show its title text again before reading
        // the timed result.
        waitFor(() -> accelerator.getString(R.string.accelerator_speed_title).contentEquals(speed.getText()), 30);
        double seconds = Double.parseDouble(((TextView) accelerator.findViewById(R.id.txt_ac_time_value)).getText().toString());
        assertTrue(seconds > 0);
        // The shown time is also stored as the maximum acceleration, in the same two-decimal form.
        assertEquals(String.format(java.util.Locale.US, "%.2f", seconds), SystemPrefs.getInstance().getMaxAcceleration());

        // the target picker opens on the set target speed and shows the one picked
        accelerator.findViewById(R.id.numeric_selector_accelerator).performClick();
        NumberPicker numbers = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_number_picker);
        // The picker opens on the target speed from the preferences.
        assertEquals(SystemPrefs.getInstance().getMaximumSpeed(), numbers.getValue());
        numbers.setValue(80);
        // NumberPicker.setValue does not notify the listener, so the test calls it directly, as a
        // change from 100 to 80.
        shadowOf(numbers).getOnValueChangeListener().onValueChange(numbers, 100, 80);
        assertEquals("80", ((TextView) accelerator.findViewById(R.id.numeric_selector_accelerator)).getText().toString());
    }

    @Test
    public void accelerationHistoryListsRenamesDeletesAndClears() {
        Session.signIn("09129000007");
        Session.useDemoDevice();
        String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
        // Earlier results for this car are removed, so the list holds only the two added here.
        AccelerationInfoPresenter.INSTANCE.deleteByCarId(carId);
        for (double time : new double[]{7.4, 8.1}) {
            CarAccelerationInfoDto result = new CarAccelerationInfoDto();
            result.setToSpeed((short) 100);
            // The value is derived from the time; for 7.4 s it is 0.277777791 × 100 / 7.4 ≈ 3.754.
            result.setValue(0.277777791f * 100 / time);
            result.setTime(time);
            result.setCarId(carId);
            AccelerationInfoPresenter.INSTANCE.add(result);
        }

        AccelerationHistoryActivity history = start(AccelerationHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.listTrips);
        // Both results are laid out as rows.
        assertEquals(2, list.getChildCount());
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.tripDate)).getText().toString();
        // The trimmed prefix, formatted with 100 and 7.4, shows that the first row is the 7.4 s
        // result.
        assertTrue(first, first.startsWith(String.format(history.getString(R.string.str_acceleration_history), (short) 100, 7.4, "", "").trim()));

        list.getChildAt(0).findViewById(R.id.img_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_title)).setText("Best run");
        ((EditText) edit.findViewById(R.id.edt_note)).setText("Dry road");
        edit.findViewById(R.id.btn_save).performClick();
        // The renamed row's title is formatted from the new title, the result's value and the
        // unit.
        assertEquals(history.getString(R.string.title_acceleration_value, "Best run", 0.277777791f * 100 / 7.4, history.getString(R.string.accelerator_unit)),
                texts(list).get(0));

        // Swipes away the second row, the 8.1 s result.
        swipeLeft(list, 1);
        answer(history.getString(R.string.txt_clear_trip_item), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, AccelerationInfoPresenter.INSTANCE.getByCarId(carId).size());

        history.findViewById(R.id.design_bottom_sheet).performClick();
        answer(history.getString(R.string.txt_clear_history), DialogInterface.BUTTON_POSITIVE);
        // The adapter is used here because the history screen was not restarted.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(AccelerationInfoPresenter.INSTANCE.getByCarId(carId).isEmpty());
    }

    @Test
    public void accelerationRankingShowsItsRows() {
        Session.signIn("09129000008");
        // No device is chosen; the ranking screen is opened with only a sign-in.
        GamingChartActivity ranking = start(GamingChartActivity.class);
        RecyclerView rows = ranking.findViewById(R.id.rv_gaming_chart);
        // The ranking is expected to have exactly ten rows, one of them marked as the user's.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertTrue(Screens.texts(ranking).contains(ranking.getString(R.string.you)));
    }

    @Test
    public void carHealthHistoryListsTheReadsWithTheirErrors() {
        Session.signIn("09129000009");
        Session.useDemoDevice();
        String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
        // Earlier reads for this car are removed, so the list holds only the two added here.
        CarHealthInfoPresenter.INSTANCE.deleteByCarId(carId);
        // Two reads, one with two codes and one with a single code, so the rows can be told apart
        // by their error count.
        for (String[] codes : new String[][]{{"Misfire-P0300", "Coolant sensor-P0115"}, {"Throttle-P0120"}}) {
            CarHealthInfoDto read = new CarHealthInfoDto();
            read.setCarId(carId);
            // The total is set by hand to the number of codes added below.
            read.setTotalErrors(codes.length);
            read.setTimestamp(new Date().getTime());
            read.setEcuId("010101");
            read.setCarEcuId("0101010001");
            for (String code : codes) {
                CarHealthInfoItemDto item = new CarHealthInfoItemDto();
                // The description and the id are both taken from the "name-code" string by the
                // item's own helpers; the dialog later shows "Misfire" for the first item.
                item.setDescription(item.toDescription(code));
                item.setId(item.toId(code));
                read.getCarHealthInfoItems().add(item);
            }
            read.setSerial(SystemPrefs.getInstance().getFavoriteDevice().getSerial());
            CarHealthInfoPresenter.INSTANCE.add(read);
        }

        CarHealthHistoryActivity history = start(CarHealthHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_car_health_history);
        // Both reads are laid out as rows.
        assertEquals(2, list.getChildCount());
        String date = ((TextView) list.getChildAt(0).findViewById(R.id.tripDate)).getText().toString();
        // A prefix formatted with "2" shows that the first row is the read with two errors.
        assertTrue(date, date.startsWith(history.getString(R.string.str_car_health_history, "2", "", "").trim()));
        // "system - ECU", named from the car data of the demo car
        EcuSystemModel engine = CarManager.getInstance().getSelectedCar().getSystems()[0];
        assertEquals(engine.getName() + " - " + engine.getEcus()[0].getName(), texts(list).get(0));

        // The edit icon of a health row opens a dialog that lists its errors.
        list.getChildAt(0).findViewById(R.id.img_edit).performClick();
        RecyclerView errors = ShadowDialog.getLatestDialog().findViewById(R.id.rv_error_item);
        // Lets the dialog's list lay out before its first row is read.
        Screens.idle();
        assertEquals("Misfire", ((TextView) errors.getChildAt(0).findViewById(R.id.tripName)).getText().toString());
        // The dialog is closed so that the swipe below reaches the list.
        ShadowDialog.getLatestDialog().dismiss();

        SystemPrefs.getInstance().setNewTrip(false);
        // Swipes away the second row, the read with a single error.
        swipeLeft(list, 1);
        answer(history.getString(R.string.txt_clear_trip_item), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, CarHealthInfoPresenter.INSTANCE.getByCarId(carId).size());

        history.findViewById(R.id.design_bottom_sheet).performClick();
        answer(history.getString(R.string.txt_clear_history), DialogInterface.BUTTON_POSITIVE);
        // After clearing, no read is left stored for this car.
        assertTrue(CarHealthInfoPresenter.INSTANCE.getByCarId(carId).isEmpty());
    }

    /** Starts a trip on the home tab, then taps its fault check tile; gives the check's intent. */
    private static Intent faultCheckOpenedDuringATrip(LandingActivity landing, String carId) {
        // the home tab makes its mechanic car the default one: the dongle's car is picked again
        CarPresenter.INSTANCE.setFavoriteCar(carId);
        // Pushing the home tab triggers the ECU-not-activated dialog, which is answered next.
        landing.pushFragment(HomeFragment.newInstance(0));
        answer(landing.getString(R.string.ecu_not_activated), DialogInterface.BUTTON_POSITIVE);
        // The start button is only tapped once it has a click listener, since a tap before that
        // would do nothing; the wait allows up to 30 seconds.
        waitFor(() -> landing.findViewById(R.id.lytMainObdii) != null && landing.findViewById(R.id.lytMainObdii).isShown()
                && landing.findViewById(R.id.btnStartPause).hasOnClickListeners(), 30);
        // Starts a trip, so the fault-check tile later finds one running.
        landing.findViewById(R.id.btnStartPause).performClick();
        Screens.idle();

        // the tile asks to stop the running trip, opens the check and stops the engine session
        landing.findViewById(R.id.lyt_dtc_check).performClick();
        // Confirming the stop lets the tile go on to open the check.
        answer(landing.getString(R.string.title_trip_stop), DialogInterface.BUTTON_POSITIVE);
        // Robolectric records the started activity without running it, so the caller builds the
        // check screen from this intent.
        return shadowOf(landing).getNextStartedActivityForResult().intent;
    }

    @Test
    public void homeFaultCheckWithATripRunningReadsTheEngineCodesThenTheEngineReconnects() throws Exception {
        DiagnosticsDongleTest bench = new DiagnosticsDongleTest();
        try {
            // Requests starting with that prefix get a reply listing two codes, P0101 and P0300;
            // other requests get null from the script.
            bench.onDongle("09129000010", "CBTC9000010", DiagnosticsDongleTest.CODE, DiagnosticsDongleTest.dongle("CBTC9000010", "Ver.1.6.3",
                    request -> request.startsWith("1101") ? "DTCN=2.00,DTCS=P0101,P0300" : null));
            String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
            LandingActivity landing = start(LandingActivity.class);
            Intent started = faultCheckOpenedDuringATrip(landing, carId);
            // The check screen is built from the very intent the home screen started, so it
            // carries the same extras.
            ActivityController<HomeDtcCheckActivity> controller = Robolectric.buildActivity(HomeDtcCheckActivity.class, started).setup();
            HomeDtcCheckActivity check = controller.get();
            // Waits up to 30 seconds for both codes to be shown.
            waitFor(() -> check.findViewById(R.id.lytItems) != null && DiagnosticsTest.shownCodes(check).size() == 2, 30);
            assertEquals("P0101", DiagnosticsTest.shownCodes(check).get(0)[0]);
            // The check also stores a health read with the two errors.
            assertEquals(2, CarHealthInfoPresenter.INSTANCE.getLastByCarId(carId).getTotalErrors());

            check.finish();
            // The lifecycle is driven to destroy by hand, because the controller does not do it on
            // finish.
            controller.pause().stop().destroy();
            // Hands the check's result back to the home screen, since Robolectric does not deliver
            // it by itself.
            shadowOf(landing).receiveResult(started, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
            // Once the result is back, the home screen's engine session has to connect again.
            waitFor(() -> DongleManager.getInstance().isConnectedToDiag(), 20);
        } finally {
            bench.unplug();
        }
    }

    @Test
    public void aFaultCheckLeftBeforeTheStopReplyOpensNoSession() throws Exception {
        DiagnosticsDongleTest bench = new DiagnosticsDongleTest();
        try {
            // A null reply for every request leaves the dongle's answers to the bench's default
            // handling.
            bench.onDongle("09129000019", "CBTC9000019", DiagnosticsDongleTest.CODE, DiagnosticsDongleTest.dongle("CBTC9000019", "Ver.1.6.3", request -> null));
            String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
            LandingActivity landing = start(LandingActivity.class);
            Intent started = faultCheckOpenedDuringATrip(landing, carId);
            // Marks the requests heard so far, so only later ones are searched.
            int heard = bench.dongle.heard.size();
            // the home screen's own stop is answered, then the check opens and the user leaves at once,
            // before the check's stop is answered
            waitFor(() -> bench.dongle.heard.subList(heard, bench.dongle.heard.size()).stream().anyMatch(r -> r.startsWith("10FF")), 20);
            // A one-second real-time pause, run through waitFor so the main looper keeps running
            // meanwhile.
            long homeStopped = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > homeStopped, 10);
            // Marks the requests before the check screen opens.
            int asked = bench.dongle.heard.size();
            // The check screen goes through its whole lifecycle at once, leaving before the stop
            // it sends is answered.
            Robolectric.buildActivity(HomeDtcCheckActivity.class, started).setup().pause().stop().destroy();
            // Three seconds for any late reply and whatever follows from it.
            long answered = System.currentTimeMillis() + 3000;
            waitFor(() -> System.currentTimeMillis() > answered, 10);
            // No request starting with that prefix may follow the mark, which means no session was
            // opened once the screen was gone.
            assertTrue(bench.dongle.heard.subList(asked, bench.dongle.heard.size()).stream().noneMatch(r -> r.startsWith("1001")));
        } finally {
            bench.unplug();
        }
    }

    @Test
    public void aDemoAccelerationRunStoppedForTheSettingsSavesNothing() {
        LandingActivity landing = mainScreenOnTheDemoCar("09129000031");
        String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
        int before = AccelerationInfoPresenter.INSTANCE.getByCarId(carId).size();

        SystemPrefs.getInstance().setAccelerationAlertShown(true);
        landing.pushFragment(AccelerationFragment.newInstance(0));
        answer(landing.getString(R.string.str_alert_acceleration), DialogInterface.BUTTON_POSITIVE);
        // Opening the speed setting while the run is going stops the run.
        landing.findViewById(R.id.max_speed_setting).performClick();
        // the demo run would reach the target in about four seconds
        long end = System.currentTimeMillis() + 6000;
        // Waits 6 seconds of real time, longer than a demo run would take, with the looper
        // running.
        waitFor(() -> System.currentTimeMillis() > end, 10);

        // No result is stored for the stopped run.
        assertEquals(before, AccelerationInfoPresenter.INSTANCE.getByCarId(carId).size());
    }

    @Test
    public void aResumedTripKeepsItsSumsWhenItIsStopped() {
        LandingActivity landing = mainScreenOnTheDemoCar("09129000032");
        // A trip flagged as running, with 12.5 km already recorded.
        CarTripDto trip = recordTrip(true, 6.0);
        // With auto start on, the home tab resumes the running trip instead of starting a new one.
        SystemPrefs.getInstance().setTripAutoStart(true);

        landing.pushFragment(HomeFragment.newInstance(0));
        // The stop button only appears once the trip has been resumed; the wait allows up to 30
        // seconds.
        waitFor(() -> landing.findViewById(R.id.btnStop) != null && landing.findViewById(R.id.btnStop).isShown(), 30);
        landing.findViewById(R.id.btnStop).performClick();
        answer(landing.getString(R.string.title_trip_stop), DialogInterface.BUTTON_POSITIVE);

        CarTripDto saved = CarTripPresenter.INSTANCE.getByCarIdAndNo(trip.getCarId(), (int) trip.getNo());
        // The stored distance must not fall below the recorded 12.5; the message shows the actual
        // value.
        assertTrue(String.valueOf(saved.getElapsedDistance()), saved.getElapsedDistance() >= 12.5);
    }

    @Test
    public void accelerationHistoryShowsATitleWithAPercentSign() {
        Session.signIn("09129009000");
        Session.useDemoDevice();
        String carId = SystemPrefs.getInstance().getFavoriteCar().getId();
        CarAccelerationInfoDto result = new CarAccelerationInfoDto();
        result.setToSpeed((short) 100);
        result.setValue(3.75f);
        result.setTime(7.4);
        result.setCarId(carId);
        // Whatever add returns is passed to setMoreInfo, which gives the result a title containing
        // a percent sign and an empty note.
        AccelerationInfoPresenter.INSTANCE.setMoreInfo(AccelerationInfoPresenter.INSTANCE.add(result), "50% wet", "");

        AccelerationHistoryActivity history = start(AccelerationHistoryActivity.class);
        // The title is expected with its percent sign kept as written, and the list has to show
        // exactly this one row.
        assertEquals(java.util.Collections.singletonList(history.getString(R.string.title_acceleration_value, "50% wet", 3.75f, history.getString(R.string.accelerator_unit))),
                texts(history.findViewById(R.id.listTrips)));
    }
}
