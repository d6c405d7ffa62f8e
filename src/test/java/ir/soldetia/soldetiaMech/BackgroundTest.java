/*
 * Exercises the app's background work: one-way sync of recorded rows through WorkManager and
 * JobScheduler, a refused sync token being replaced, Firebase messages turned into notifications,
 * the messaging token sent to the backend, the trace log posted once it reaches its size, and
 * network changes reaching NetworkChangeListener. The helpers build the state that work reads.
 * signInWithOwnDongle and pickOwnDongle register, activate and pick a dongle through
 * DeviceListViewModel. recordTrip and saveHealthCheck store rows through the presenters the way
 * the screens would. The tests then run the background step as Android would start it and compare
 * backend.uploads, filtered by serial, with the rows left to sync locally. Each test uses its own
 * serial, so rows left by other tests do not count.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

import backend.BackendStub;
import ir.soldetia.soldetiaMech.act.SplashActivity;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoItemDto;
import ir.soldetia.soldetiaMech.communication.dto.CarTripDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest;
import ir.soldetia.soldetiaMech.firebase.messaging.SoldetiaMessagingService;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.presenter.AlarmEventPresenter;
import ir.soldetia.soldetiaMech.presenter.CarHealthInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarSensorTripInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarTripInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarTripPresenter;
import ir.soldetia.soldetiaMech.presenter.SyncPresenter;
import ir.soldetia.soldetiaMech.util.NetworkChangeListener;
import ir.soldetia.soldetiaMech.util.log.InMemoryTraceLogManager;
import ir.soldetia.soldetiaMech.util.log.LogType;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel;

/** Background work: one-way data sync, push messages, the trace log and network changes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Taken from Session, whose sign-ins also seed users on this backend. uploads,
     * revokeSyncTokens and firebaseToken are read or changed on it.
     */
    private final BackendStub backend = Session.backend();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A signed-in user who owns an activated dongle with this serial and picked it in the device
     * list; then the app starts with the account, as it does after every sign-in.
     */
    private void signInWithOwnDongle(String phone, String serial) throws Exception {
        // The dongle is picked before the app restarts, so the start after sign-in sees it as the
        // favourite device.
        Session.signIn(phone);
        pickOwnDongle(serial);
        // The splash screen's first start is taken from the shadow and started. The wait ends when
        // that screen has started the next one.
        Intent start = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        Activity authentication = Screens.start(start);
        Screens.waitFor(() -> shadowOf(authentication).peekNextStartedActivity() != null);
    }

    /** The signed-in user's own dongle with this serial, activated and picked in the device list. */
    private void pickOwnDongle(String serial) throws Exception {
        // The same second value is given to addDevice and to the activation request, so the
        // activation matches the registered device.
        backend.addDevice(serial, "1234", "Dongle " + serial);
        // blockingFirst waits for the activation to complete, so the device list below already
        // includes the dongle.
        ServicesPorting.getInstance().activeDevice(new ActiveDeviceRequest(serial, "1234")).blockingFirst();
        DeviceListViewModel devices = new DeviceListViewModel();
        // Loads the device list from the backend. The payload is filled later, hence the wait.
        devices.getDevices(false);
        Screens.waitFor(() -> devices.getPayload().getValue() != null);
        for (DeviceDto device : devices.getPayload().getValue()) {
            if (serial.equals(device.getSerial())) {
                // setNewDevice is called only for the matching serial, and the favourite device
                // then holds it, as asserted.
                devices.setNewDevice(device, app.getString(R.string.demo_device_serial));
            }
        }
        assertEquals(serial, SystemPrefs.getInstance().getFavoriteDevice().getSerial());
    }

    /** A trip as the home screen records one: started, a parameter and a location added, ended. */
    private static void recordTrip(String serial) {
        // Stored once when started and again after its details and end date are set, matching the
        // two saves the home screen makes.
        CarTripDto trip = new CarTripDto();
        trip.setSerial(serial);
        trip.setCarId("car-" + serial);
        trip.setNo(1);
        trip.setStartDate(new Date());
        trip.setEcuId("0101010001");
        trip.setId(UUID.randomUUID().toString());
        CarTripPresenter.INSTANCE.add(trip);

        Map<String, Double> parameters = new HashMap<>();
        // A single parameter gives one trip-info row, and one location gives one sensor row. These
        // are the 1 and 1 the sync test counts.
        parameters.put("speed", 42.0);
        trip.getCarTripInfo().addAll(CarTripInfoPresenter.INSTANCE.toCarTripInfo(parameters, trip.getId()));
        trip.getCarSensorTripInfo().add(CarSensorTripInfoPresenter.INSTANCE.toCarSensorTripInfo(35.7, 51.4, trip.getId()));
        trip.setEndDate(new Date());
        CarTripPresenter.INSTANCE.add(trip);
    }

    /** A car-health record as the fault-code screen saves one. */
    private static void saveHealthCheck(String serial) {
        // One fault-code item makes one row to sync, with the total set to match.
        CarHealthInfoDto health = new CarHealthInfoDto();
        health.setCarId("car-" + serial);
        health.setEcuId("010101");
        health.setCarEcuId("0101010001");
        health.setTotalErrors(1);
        health.setTimestamp(System.currentTimeMillis());
        CarHealthInfoItemDto item = new CarHealthInfoItemDto();
        item.setDescription(item.toDescription("P0300-Misfire-12"));
        item.setId(item.toId("P0300-Misfire-12"));
        health.getCarHealthInfoItems().add(item);
        health.setSerial(serial);
        CarHealthInfoPresenter.INSTANCE.add(health);
    }

    private static <T> long count(List<T> rows, Function<T, String> serialOf, String serial) {
        // Counts non-null rows whose serial matches. Rows belonging to other tests' serials are
        // ignored.
        return rows.stream().filter(row -> row != null && serial.equals(serialOf.apply(row))).count();
    }

    private long uploaded(String kind, String serialKey, String serial) {
        // The uploaded rows are JSON. The serial's key differs by kind, for example Serial for
        // TripLocation and serial for the others.
        return count(backend.uploads(kind), row -> row.get(serialKey).getAsString(), serial);
    }

    @Test
    public void oneWaySyncUploadsTheUnsyncedRowsAndMarksThemSynced() throws Exception {
        // The serial is used only by this test, so every count below concerns only its rows.
        String serial = "SD1100000001";
        // A sign-in with the password on the sign-in screens: the app schedules the sync itself.
        backend.addUser("09131110001", Session.PASSWORD, "Test", "Driver");
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        // A password sign-in through the screens, ending once the password screen has started its
        // next activity.
        Activity select = AuthTest.enterPhone("9131110001");
        select.findViewById(R.id.lytEnterPassword).performClick();
        Activity password = Screens.follow(select);
        ((EditText) password.findViewById(R.id.edt_password)).setText(Session.PASSWORD);
        password.findViewById(R.id.lytLogin).performClick();
        Screens.waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
        pickOwnDongle(serial);
        recordTrip(serial);
        saveHealthCheck(serial);
        // Before syncing: one trip-info row, one location row, two alarm events and one health row
        // wait to be synced.
        assertEquals(1, count(CarTripInfoPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));
        assertEquals(1, count(CarSensorTripInfoPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));
        assertEquals(2, count(AlarmEventPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));
        assertEquals(1, count(CarHealthInfoPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));

        // The sign-in scheduled the sync; when its job comes due, JobScheduler starts the service
        // that the job names, as the app's manifest declares it, and hands it the job.
        List<WorkInfo> works = WorkManager.getInstance().getWorkInfosByTag("ONE_WAY_WORKER").get();
        assertEquals(1, works.size());
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
        JobInfo job = null;
        for (JobInfo pending : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (works.get(0).getId().toString().equals(pending.getExtras().getString("EXTRA_WORK_SPEC_ID"))) job = pending;
        }
        // The service the job names is looked up in the manifest. It must require
        // BIND_JOB_SERVICE, as JobScheduler requires of job services.
        ServiceInfo declared = app.getPackageManager().getServiceInfo(job.getService(), 0);
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, declared.permission);
        // Builds that service and starts the job. true means the work carries on after onStartJob
        // returns, so the test waits until the job reports finished.
        JobService service = Robolectric.buildService(Class.forName(declared.name).asSubclass(JobService.class)).create().get();
        assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        Screens.waitFor(shadowOf(service)::getIsJobFinished);

        // Each kind reaches the backend in the same number as was waiting locally, and nothing is
        // left to sync afterwards.
        assertEquals(1, uploaded("TripDetail", "serial", serial));
        assertEquals(1, uploaded("TripLocation", "Serial", serial));
        assertEquals(2, uploaded("AlarmEvent", "serial", serial));
        assertEquals(1, uploaded("CarHealthItem", "serial", serial));
        assertEquals(0, count(CarTripInfoPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));
        assertEquals(0, count(CarSensorTripInfoPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));
        assertEquals(0, count(AlarmEventPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));
        assertEquals(0, count(CarHealthInfoPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));
    }

    @Test
    public void aSyncTokenTheServerRefusesIsDroppedAndANewOneFetched() throws Exception {
        String serial = "SD1100000002";
        signInWithOwnDongle("09131110002", serial);
        recordTrip(serial);
        // Sends the trip's two alarm events at once. The assertion right after shows the call has
        // finished uploading when it returns.
        SyncPresenter.INSTANCE.sendAlarmEvents(null);
        assertEquals(2, uploaded("AlarmEvent", "serial", serial));

        // The collector refuses the cached token (401): the events stay unsynced and the token is
        // dropped, so the next sync asks the handshake for a new one.
        backend.revokeSyncTokens(serial);
        // A second trip adds two more events. This send uses the revoked token and fails, so both
        // stay unsynced.
        recordTrip(serial);
        SyncPresenter.INSTANCE.sendAlarmEvents(null);
        assertEquals(2, count(AlarmEventPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));

        // The retry asks for a new token and uploads the two events. That makes four on the
        // backend in total.
        SyncPresenter.INSTANCE.sendAlarmEvents(null);
        assertEquals(0, count(AlarmEventPresenter.INSTANCE.getAllToSync(), row -> row.getSerial(), serial));
        assertEquals(4, uploaded("AlarmEvent", "serial", serial));
    }

    /** A message as Google Play services broadcasts it to the app, at high priority. */
    private static Intent message(String title, String body, String imageUrl, String dataKey, String dataValue) {
        // The extras are the fields a notification message carries: a random message id, the title
        // and the body. FLAG_RECEIVER_FOREGROUND gives the broadcast foreground priority.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("google.message_id", UUID.randomUUID().toString())
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body);
        // An image or one data pair is added only when given. A null key adds no data.
        if (imageUrl != null) intent.putExtra("gcm.notification.image", imageUrl);
        if (dataKey != null) intent.putExtra(dataKey, dataValue);
        return intent;
    }

    /**
     * Delivers a message as Android does: to the receiver that the app's manifest declares for it,
     * which starts the messaging service; the service handles it and stops.
     */
    private void deliver(Intent message) throws Exception {
        // Exactly one receiver in the manifest must accept the intent. It is created by
        // reflection, as Android would create it.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(message, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = Class.forName(receivers.get(0).activityInfo.name).asSubclass(BroadcastReceiver.class)
                .getDeclaredConstructor().newInstance();
        // The receiver is called directly, so a pending result is attached for it to finish the
        // broadcast with.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null,
                BroadcastReceiver.PendingResult.TYPE_COMPONENT, false, false, null, 0, 0));
        receiver.onReceive(app, message);
        Intent start;
        do { // skipping what the app starts meanwhile (Firebase asks Google Play services for a token)
            Screens.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            start = shadowOf(app).getNextStartedService();
        } while (!"com.google.firebase.MESSAGING_EVENT".equals(start.getAction()));
        // Starts the messaging service with the intent the receiver sent it, then waits until the
        // service stops itself after handling the message.
        Service service = Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
                .create().startCommand(0, 1).get();
        Screens.waitFor(shadowOf(service)::isStoppedBySelf);
    }

    @Test
    public void receivedMessagesShowTheirNotificationExceptDashboardOnes() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // A message with the SoldetiaDashboardNotification key produces no notification at all.
        deliver(message("Dashboard", "Shown on the dashboard", null, "SoldetiaDashboardNotification", "1"));
        assertEquals(0, shadowOf(notifications).size());

        // A message with the web-address data key produces a notification whose tap opens the
        // link. The link is read back from the saved intent of the PendingIntent.
        deliver(message("Service due", "Time for an oil change", null,
                app.getString(R.string.webaddress_notification_data_key), "https://example.com/service"));
        Notification text = shadowOf(notifications).getNotification(0);
        assertEquals("Service due", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time for an oil change", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent link = shadowOf(text.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.com/service"), link.getData());

        // Serves a 4 by 3 PNG from a loopback HTTP server on a free port chosen by passing 0. The
        // server is stopped in finally even if delivery fails.
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/offer.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        try {
            deliver(message("New offer", "See the picture", "http://127.0.0.1:" + pictures.getAddress().getPort() + "/offer.png", null, null));
        } finally {
            pictures.stop(0);
        }
        Notification picture = shadowOf(notifications).getNotification(0);
        assertEquals("New offer", picture.extras.getString(Notification.EXTRA_TITLE));
        // With an image and no link, the notification carries the picture and has no content
        // intent.
        assertNotNull(picture.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNull(picture.contentIntent);
    }

    @Test
    public void aNewMessagingTokenIsHandedToTheBackEnd() {
        Session.signIn("09131110003");
        // The service is handed a NEW_TOKEN intent directly. The backend records the token for the
        // signed-in number, which the wait polls for.
        SoldetiaMessagingService service = Robolectric.setupService(SoldetiaMessagingService.class);
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-3"));
        Screens.waitFor(() -> "fcm-token-3".equals(backend.firebaseToken("09131110003")));
    }

    private JsonObject tracing(String serial) {
        // Returns the first Tracing upload for this serial, or null while none has arrived.
        for (JsonObject row : backend.uploads("Tracing")) {
            if (serial.equals(row.get("deviceSerial").getAsString())) return row;
        }
        return null;
    }

    @Test
    public void traceLogReachingItsSizeStopsAndIsPosted() throws Exception {
        String serial = "SD1100000005";
        signInWithOwnDongle("09131110005", serial);
        // The indices point at the first ECU of the first car, and the selected ECU must then have
        // its protocol loaded.
        Screens.waitFor(CarManager.getInstance()::isFinishedLoading);
        SystemPrefs prefs = SystemPrefs.getInstance();
        prefs.setSelectedManufacturerIndex(0);
        prefs.setSelectedCarIndex(0);
        prefs.setSelectedEcuSystemIndex(0);
        prefs.setSelectedEcuIndex(0);

        // The selected ECU's definitions, loaded as working with it does.
        assertNotNull(CarManager.getInstance().getSelectedEcu().getProtocol());

        InMemoryTraceLogManager.INSTANCE.startCollecting();
        // One append of 5,000,000 characters reaches the log's size limit. Collecting then stops
        // and the log is posted with data longer than this reply alone.
        char[] reply = new char[5_000_000];
        Arrays.fill(reply, 'A');
        InMemoryTraceLogManager.INSTANCE.append(LogType.DeviceCommunication, new String(reply));

        assertFalse(InMemoryTraceLogManager.INSTANCE.isCollecting());
        Screens.waitFor(() -> tracing(serial) != null);
        assertTrue(tracing(serial).get("data").getAsString().length() > 5_000_000);
    }

    @Test
    public void networkChangesReachTheListenerTheAppRegistered() {
        // Finds the NetworkChangeListener the app registered and checks that it listens for
        // CONNECTIVITY_ACTION.
        ShadowApplication.Wrapper registered = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof NetworkChangeListener) registered = wrapper;
        }
        assertNotNull(registered);
        assertTrue(registered.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION));

        List<Boolean> heard = new ArrayList<>();
        // The app's listener is swapped for one that records every value it hears, and it is put
        // back in finally so later tests get the original.
        NetworkChangeListener.ConnectivityReceiverListener appListener = NetworkChangeListener.Companion.getConnectivityReceiverListener();
        NetworkChangeListener.Companion.setConnectivityReceiverListener(heard::add);
        try {
            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            // A disconnected Wi-Fi network is expected to be heard as false, and a connecting
            // mobile network as true, in that order.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Screens.idle();
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Screens.idle();
        } finally {
            NetworkChangeListener.Companion.setConnectivityReceiverListener(appListener);
        }
        assertEquals(List.of(false, true), heard);
    }
}
