/*
 * Exercises the account and settings screens end to end. Each test signs in a number, usually with
 * the demo device, and runs the app's start-up path so the account is loaded. It then opens a
 * screen, taps rows or switches, and checks the intent started, the preference stored, the toast
 * shown or what reached the backend stub. Row taps go through helpers that scroll the row into
 * view, tap it and take the started intent, which removes it, so each check sees only its own tap.
 * Sound is faked by giving every MediaPlayer a fixed duration and collecting the players the app
 * creates. Readings reach the head-up display as monitoring messages posted on the default
 * EventBus.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendStub;
import ir.soldetia.soldetiaMech.act.AboutUsActivity;
import ir.soldetia.soldetiaMech.act.CarProfileListActivity;
import ir.soldetia.soldetiaMech.act.ChooseImportantParametersActivity;
import ir.soldetia.soldetiaMech.act.ContactUsActivity;
import ir.soldetia.soldetiaMech.act.DongleInfoActivity;
import ir.soldetia.soldetiaMech.act.HelpListActivity;
import ir.soldetia.soldetiaMech.act.HudConfigActivity;
import ir.soldetia.soldetiaMech.act.HudSoundFileChoosingActivity;
import ir.soldetia.soldetiaMech.act.InviteActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.LanguagesActivity;
import ir.soldetia.soldetiaMech.act.MaximumSpeedActivity;
import ir.soldetia.soldetiaMech.act.MyCarDetailsActivity;
import ir.soldetia.soldetiaMech.act.ProfileActivity;
import ir.soldetia.soldetiaMech.act.SettingsActivity;
import ir.soldetia.soldetiaMech.act.SplashActivity;
import ir.soldetia.soldetiaMech.act.WeatherConfigActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceListActivity;
import ir.soldetia.soldetiaMech.auth.AuthenticationToken;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.dto.MonitoringDataDto;
import ir.soldetia.soldetiaMech.communication.dto.MonitoringPackageDto;
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest;
import ir.soldetia.soldetiaMech.hud.HudActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.log.InMemoryTraceLogManager;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel;
import ir.soldetia.soldetiaMech.widget.MonitoringMessage;

/** Profile, settings, language, about, help, contact, invite and the head-up display, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    /**
     * A shared stub: tests add devices and activation codes to it and read uploads and profile
     * images back from it.
     */
    private final BackendStub backend = Session.backend();

    /** A signed-in user with the demo device, after the app started with the account as it does after sign-in. */
    private static void signedIn(String phone) {
        Session.signIn(phone);
        Session.useDemoDevice();
        startWithTheAccount();
    }

    private static void startWithTheAccount() {
        // The splash screen is built and set up, and the screen it starts next, the authentication
        // step, is started in turn.
        Activity authentication = Screens.start(shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity());
        // Peeking leaves the intent queued; the loop below then drains it and any others.
        Screens.waitFor(() -> shadowOf(authentication).peekNextStartedActivity() != null);
        // The start-up screen it opens is not needed here.
        while (shadowOf(authentication).getNextStartedActivity() != null) {
        }
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Scrolls the list to the row and returns its view. */
    private static View row(ListView list, int position) {
        // Selecting the row scrolls it into view, and 100 ms of looper time lets the list lay out.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // Children are indexed from the first visible row. With row 11 selected and row 6 first
        // visible, the view is child 5.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row and returns the class name of the screen it opens, or null. */
    private static String tapRow(Activity screen, ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        Screens.idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Null when the tap started nothing, for example when it opened a dialog or did its work
        // in place.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Every MediaPlayer the app creates after soundsPlay is appended here and kept for the whole
     * test, so the count only grows.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Sound files play as a device plays them (Robolectric decodes no media); the players the app makes are kept. */
    private void soundsPlay() {
        // Each source reports a 1000 ms duration and no preparation delay, so players can be
        // prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private boolean soundPlaying() {
        for (MediaPlayer player : players) {
            // True as soon as any kept player is in the STARTED state.
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    /** Whether a reading makes the head-up display play a new alert sound and light its warning light. */
    private boolean[] alertsOn(Activity hud, String speed) {
        // The player count taken before the reading tells a newly created player apart from older
        // ones.
        int made = players.size();
        drive(speed, "9.0");
        // Sound counts only when a new player was made and the newest one has started; replaying
        // an older player is not counted.
        boolean sound = players.size() > made && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED;
        // The light counts as on only at full opacity.
        boolean light = hud.findViewById(R.id.iv_led_warning).getAlpha() == 1f;
        return new boolean[]{sound, light};
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search, root included, that returns the first view of the type in child
        // order, or null when there is none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the profile picture with a gallery app and the storage permission the picker asks for. */
    private static Intent pictureChooserOpened(ProfileActivity profile) throws Exception {
        // A gallery activity that answers ACTION_GET_CONTENT for images is registered, so the
        // picker has an app to offer.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addDataType("image/*");
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        // The storage permissions are granted up front, so the tap goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        profile.findViewById(R.id.img_profile).performClick();
        // The chooser intent is returned so the caller can answer it with receiveResult.
        return shadowOf(profile).getNextStartedActivity();
    }

    @Test
    public void profileShowsTheUserAndUploadsAPickedPicture() throws Exception {
        signedIn("09127770001");
        ProfileActivity profile = open(ProfileActivity.class);
        // Both texts come from the signed-in account: the stub's display name and the phone
        // number.
        assertTrue(Screens.texts(profile).contains("Test Driver"));
        assertTrue(Screens.texts(profile).contains("09127770001"));

        Intent chooser = pictureChooserOpened(profile);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picture = new File(profile.getCacheDir(), "face.png");
        // Eight bytes are enough, since the upload is compared against them byte for byte.
        byte[] content = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(content);
        }
        // The gallery's answer is delivered as a file URI, as if the user had picked this file.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The upload is awaited rather than assumed, and the stored bytes must then match exactly.
        Screens.waitFor(() -> backend.profileImage("09127770001") != null);
        assertArrayEquals(content, backend.profileImage("09127770001"));
        // After the upload, the file URI becomes the stored profile image preference.
        Screens.waitFor(() -> Uri.fromFile(picture).toString().equals(SystemPrefs.getInstance().getProfileImage()));
    }

    /** A gallery app's picture provider that, like many, gives no file path column. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Returning true lets the provider finish being set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has a display-name column only, with one row, so no file path can be read
            // from it.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"face.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the PNG type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aPickedPictureWithNoFilePathTellsTheUserItWasNotSent() throws Exception {
        signedIn("09127770019");
        // The provider is registered under the authority used in the content URI below.
        Robolectric.setupContentProvider(GalleryProvider.class, "com.example.gallery.pictures");
        ProfileActivity profile = open(ProfileActivity.class);
        Intent chooser = pictureChooserOpened(profile);
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery.pictures/1")));
        assertEquals(profile.getString(R.string.something_goes_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileSwitchesLandscapeAndOpensItsScreens() {
        signedIn("09127770002");
        ProfileActivity profile = open(ProfileActivity.class);

        ((CompoundButton) profile.findViewById(R.id.orientation_switch)).performClick();
        // Flipping the switch stores landscape at once but asks for a restart to apply it.
        assertTrue(SystemPrefs.getInstance().getLandLayoutStatus());
        assertEquals(profile.getString(R.string.restart_application), ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.language_container).performClick();
        assertEquals(LanguagesActivity.class.getName(), started(profile));
        // The action bar's right button is visible here and opens the settings.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnRightInActionBar).getVisibility());
        profile.findViewById(R.id.btnRightInActionBar).performClick();
        assertEquals(SettingsActivity.class.getName(), started(profile));

        ListView rows = profile.findViewById(R.id.lstProfileItem);
        // Rows 0 to 3 each open their own screen. Row 4 starts nothing and is checked in the
        // activation-code tests.
        assertEquals(DeviceListActivity.class.getName(), tapRow(profile, rows, 0));
        assertEquals(AboutUsActivity.class.getName(), tapRow(profile, rows, 1));
        assertEquals(ContactUsActivity.class.getName(), tapRow(profile, rows, 2));
        assertEquals(DongleInfoActivity.class.getName(), tapRow(profile, rows, 3));
    }

    @Test
    public void profileRefreshesTheDonglesActivationCodes() throws Exception {
        // The dongle serial, its code 1234 and one activation code for an ECU are put in the stub
        // before anything starts.
        String serial = "SD1000000010";
        Session.signIn("09127770003");
        backend.addDevice(serial, "1234", "My dongle");
        backend.addActivationCode(serial, "0101010001", "A1B2C3");
        // blockingFirst waits for the activation call to answer before the device list is read.
        ServicesPorting.getInstance().activeDevice(new ActiveDeviceRequest(serial, "1234")).blockingFirst();
        DeviceListViewModel devices = new DeviceListViewModel();
        // The list is fetched with false and awaited. The matching device is then passed to
        // setNewDevice along with the demo serial string.
        devices.getDevices(false);
        Screens.waitFor(() -> devices.getPayload().getValue() != null);
        for (DeviceDto device : devices.getPayload().getValue()) {
            if (serial.equals(device.getSerial())) devices.setNewDevice(device, RuntimeEnvironment.getApplication().getString(R.string.demo_device_serial));
        }
        // Start-up runs only now, so it sees the chosen device, and the car tree must finish
        // loading before the main screen opens.
        startWithTheAccount();
        Screens.waitFor(CarManager.getInstance()::isFinishedLoading);

        // From the main screen, where the home tab keeps the picked car, to the account screen.
        LandingActivity landing = open(LandingActivity.class);
        Screens.idle();
        // The right action-bar button leads to the account screen.
        landing.findViewById(R.id.btnRightInActionBar).performClick();
        ProfileActivity profile = Screens.start(shadowOf(landing).getNextStartedActivity());
        // (the main screen also asked to switch Bluetooth on)
        while (shadowOf(profile).getNextStartedActivity() != null) {
        }
        ListView rows = profile.findViewById(R.id.lstProfileItem);
        // Row 4 starts no screen. It refreshes in place, and the busy indicator shows until the
        // refresh ends.
        assertNull(tapRow(profile, rows, 4));
        Screens.waitFor(() -> profile.findViewById(R.id.busy_indicator_container).getVisibility() == View.GONE);
        assertEquals(profile.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
        // After the refresh, the activation manager holds the code for that ECU.
        assertEquals("A1B2C3", EcuActivationManager.getInstance().getActivationCode("0101", "0101010001"));
    }

    @Test
    public void profileTraceSwitchLogsAndPostsTheLog() {
        signedIn("09127770004");
        Screens.waitFor(CarManager.getInstance()::isFinishedLoading);
        SystemPrefs prefs = SystemPrefs.getInstance();
        // Index 0 at each level picks the first manufacturer, car, ECU system and ECU.
        prefs.setSelectedManufacturerIndex(0);
        prefs.setSelectedCarIndex(0);
        prefs.setSelectedEcuSystemIndex(0);
        prefs.setSelectedEcuIndex(0);
        // The upload must carry the favourite device's serial.
        String serial = prefs.getFavoriteDevice().getSerial();
        // Counting earlier uploads first means only this test's upload, at index before, is read.
        int before = backend.uploads("Tracing").size();

        ProfileActivity profile = open(ProfileActivity.class);
        CompoundButton tracing = profile.findViewById(R.id.swtch_tracing);
        tracing.performClick();
        // Switching on starts collecting; switching off stops it and sends the log.
        assertTrue(InMemoryTraceLogManager.INSTANCE.isCollecting());
        // A screen opened meanwhile gives the log its lines.
        open(AboutUsActivity.class);
        tracing.performClick();
        assertFalse(InMemoryTraceLogManager.INSTANCE.isCollecting());

        Screens.waitFor(() -> backend.uploads("Tracing").size() > before);
        JsonObject posted = backend.uploads("Tracing").get(before);
        assertEquals(serial, posted.get("deviceSerial").getAsString());
        assertEquals(BuildConfig.VERSION_NAME, posted.get("appVersion").getAsString());
        // The log goes out encrypted: the RSA-wrapped AES key, the IV and the AES ciphertext.
        String[] parts = posted.get("data").getAsString().split("@");
        assertEquals(3, parts.length);
        // A 256-byte wrapped key matches a 2048-bit RSA key. The IV is one 16-byte AES block, and
        // the ciphertext is padded to whole 16-byte blocks.
        assertEquals(256, Base64.decode(parts[0], Base64.DEFAULT).length);
        assertEquals(16, Base64.decode(parts[1], Base64.DEFAULT).length);
        assertEquals(0, Base64.decode(parts[2], Base64.DEFAULT).length % 16);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndSwitchesStoreTheirPreferences() {
        signedIn("09127770005");
        SettingsActivity settings = open(SettingsActivity.class);
        ListView rows = settings.findViewById(R.id.listSettings);

        // Rows 4, 7, 8, 10 and 11 are not tapped here. Rows 7, 8 and 11 are switches, checked
        // below.
        assertEquals(LanguagesActivity.class.getName(), tapRow(settings, rows, 0));
        assertEquals(MyCarDetailsActivity.class.getName(), tapRow(settings, rows, 1));
        assertEquals(MaximumSpeedActivity.class.getName(), tapRow(settings, rows, 2));
        assertEquals(WeatherConfigActivity.class.getName(), tapRow(settings, rows, 3));
        assertEquals(ChooseImportantParametersActivity.class.getName(), tapRow(settings, rows, 5));
        assertEquals(DongleInfoActivity.class.getName(), tapRow(settings, rows, 6));
        assertEquals(HudConfigActivity.class.getName(), tapRow(settings, rows, 9));
        // A car with no ECUs has no parameters to choose: the user is sent to pick a car.
        EcuPresenter.INSTANCE.remove(SoldeTiaApplication.demoVehicleId);
        // Tapping row 5 now opens a dialog instead of a screen. Its positive button leads to the
        // car list.
        assertNull(tapRow(settings, rows, 5));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(CarProfileListActivity.class.getName(), started(settings));

        SystemPrefs prefs = SystemPrefs.getInstance();
        boolean tripAutoStart = prefs.getTripAutoStart();
        boolean batteryOptimized = prefs.getBatteryOptimized();
        boolean landscape = prefs.getLandLayoutStatus();
        // Each switch inverts its preference, and reading the old values first keeps the check
        // independent of the defaults.
        row(rows, 7).findViewById(R.id.switch_compat).performClick();
        assertEquals(!tripAutoStart, prefs.getTripAutoStart());
        row(rows, 8).findViewById(R.id.switch_compat).performClick();
        assertEquals(!batteryOptimized, prefs.getBatteryOptimized());
        row(rows, 11).findViewById(R.id.switch_compat).performClick();
        assertEquals(!landscape, prefs.getLandLayoutStatus());
        // The landscape switch must leave the trip auto-start value untouched.
        assertEquals(!tripAutoStart, prefs.getTripAutoStart());
    }

    @Test
    public void languageSwitchesToEnglishAndBackReloadingTheData() {
        // The first car-tree load is awaited before the language changes begin.
        Screens.waitForStartUpLoad();
        signedIn("09127770006");
        // English is set first and Persian last, which leaves Persian in force for the layout
        // check below.
        for (String language : new String[]{"en", "fa"}) {
            LanguagesActivity languages = open(LanguagesActivity.class);
            // Row 1 is English and row 0 Persian. Picking one opens the landing screen and closes
            // the language list.
            assertEquals(LandingActivity.class.getName(), tapRow(languages, languages.findViewById(R.id.listLanguages), language.equals("en") ? 1 : 0));
            assertEquals(language, SystemPrefs.getInstance().getLanguage());
            // Both the stored preference and the static current language change.
            assertEquals(language, LocaleUtil.CurrentLanguage);
            assertTrue(languages.isFinishing());
            // The car tree reloads in the new language.
            String maker = language.equals("en") ? "Peugeot" : "پژو";
            // The first manufacturer's name shows which language the finished load used.
            Screens.waitFor(() -> CarManager.getInstance().isFinishedLoading()
                    && maker.equals(CarManager.getInstance().getManufacturers()[0].getName()));
        }
        // Persian lays the screens out right to left.
        View content = ((ViewGroup) open(LanguagesActivity.class).getWindow().getDecorView()).getChildAt(0);
        assertEquals(View.LAYOUT_DIRECTION_RTL, content.getLayoutDirection());
    }

    @Test
    public void aboutListsItsSectionsAndHelpShowsItsText() {
        signedIn("09127770007");
        AboutUsActivity about = open(AboutUsActivity.class);
        ExpandableListView sections = about.findViewById(R.id.exp_list);
        // The about screen has three sections, and expanding the third shows ten entries.
        assertEquals(3, sections.getExpandableListAdapter().getGroupCount());
        assertTrue(Screens.texts(about).contains(about.getString(R.string.str_our_story_title)));
        sections.expandGroup(2);
        Screens.idle();
        assertEquals(10, sections.getExpandableListAdapter().getChildrenCount(2));
        assertTrue(Screens.texts(about).contains(about.getString(R.string.str_our_team)));

        HelpListActivity help = open(HelpListActivity.class);
        // The help screen shows the about text in a single text view.
        assertEquals(help.getString(R.string.txt_about), ((TextView) help.findViewById(R.id.listHelpItems)).getText().toString());
    }

    @Test
    public void contactOpensTheDialerLinksAndMail() {
        signedIn("09127770008");
        ContactUsActivity contact = open(ContactUsActivity.class);
        // Each contact view is found by its tag under the content root.
        View root = contact.findViewById(android.R.id.content);

        // Phone opens the dialer, email a mailto link, the site an https view and the map a link
        // that contains maps.
        root.findViewWithTag("CALL_US_BY_PHONE").performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        root.findViewWithTag("EMAIL").performClick();
        assertEquals("mailto", shadowOf(contact).getNextStartedActivity().getData().getScheme());
        root.findViewWithTag("SITE").performClick();
        Intent site = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https", site.getData().getScheme());
        root.findViewWithTag("MAP").performClick();
        assertTrue(shadowOf(contact).getNextStartedActivity().getData().toString().contains("maps"));
    }

    @Test
    public void inviteShowsTheReferralCodeAndSharesIt() {
        Session.signIn("09127770009");
        // The referral code the older sign-in screen hands over, kept with the account.
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // The code is stored as user data on the account before start-up, so the app has it with
        // the account.
        accounts.setUserData(new Account("09127770009", "soldetiaMech"), AuthenticationToken.Companion.getREFERRAL_CODES(), "REF-777");
        Session.useDemoDevice();
        startWithTheAccount();

        InviteActivity invite = open(InviteActivity.class);
        TextView code = invite.findViewById(R.id.inviteCode);
        // The code appears only once it is loaded, so the test waits for it.
        Screens.waitFor(() -> "REF-777".equals(code.getText().toString()));
        assertTrue(Screens.texts(invite).contains(invite.getString(R.string.inviteMsg)));

        // Tapping the code wraps an ACTION_SEND carrying it inside a chooser.
        code.performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("REF-777"));
    }

    @Test
    public void maximumSpeedIsStoredAndClosesSettings() {
        signedIn("09127770010");
        SettingsActivity settings = open(SettingsActivity.class);
        tapRow(settings, settings.findViewById(R.id.listSettings), 2);
        // Settings started the speed screen for a result. Peeking keeps that request, so its
        // result can be returned below.
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        MaximumSpeedActivity speeds = Screens.start(request);
        // Row 4 of the speed list stores 50 and closes the list.
        tapRow(speeds, speeds.findViewById(R.id.list_speed), 4);
        assertEquals(50, SystemPrefs.getInstance().getMaximumSpeed());
        assertTrue(speeds.isFinishing());

        // Even a cancelled result makes settings finish, with result code 345.
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(settings.isFinishing());
        assertEquals(345, shadowOf(settings).getResultCode());
    }

    @Test
    public void weatherCityIsFilteredAndStored() {
        signedIn("09127770011");
        WeatherConfigActivity weather = open(WeatherConfigActivity.class);
        ListView cities = weather.findViewById(R.id.list_city);
        // The search field is found by type anywhere under the window's root view.
        SearchView search = find(weather.getWindow().getDecorView(), SearchView.class);
        search.setQuery("kar", false);
        // The test waits until the filter leaves exactly one city.
        Screens.waitFor(() -> cities.getAdapter().getCount() == 1);
        row(cities, 0).performClick();
        // Picking the only match stores city index 40 and closes the screen; settings then shows
        // Karaj.
        assertEquals(40, SystemPrefs.getInstance().getCurrentCity());
        assertTrue(weather.isFinishing());

        SettingsActivity settings = open(SettingsActivity.class);
        assertTrue(Screens.texts(settings).contains("Karaj"));
    }

    @Test
    public void hudConfigSetsTheWarningSpeedSwitchesAndSound() {
        signedIn("09127770012");
        soundsPlay();
        HudConfigActivity config = open(HudConfigActivity.class);
        SystemPrefs prefs = SystemPrefs.getInstance();

        config.findViewById(R.id.tv_warning_speed_value).performClick();
        // Tapping the warning speed opens a dialog that holds a number picker.
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_number_picker);
        // The user turns the picker to 120.
        picker.setValue(120);
        // setValue does not call the change listener, so the test calls it itself with old value
        // 10 and new value 120.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 10, 120);
        assertEquals(120, prefs.getHeadupDisplayWaningSpeed());
        assertEquals("120", ((TextView) config.findViewById(R.id.tv_warning_speed_value)).getText().toString());

        boolean sound = prefs.getHeadupDisplaySoundAlert();
        boolean flash = prefs.getHeadupDisplayFlashAlert();
        // Each tap inverts one alert preference, compared against the values read before.
        config.findViewById(R.id.tv_sound_alert_value).performClick();
        config.findViewById(R.id.tv_flash_alert_value).performClick();
        assertEquals(!sound, prefs.getHeadupDisplaySoundAlert());
        assertEquals(!flash, prefs.getHeadupDisplayFlashAlert());

        config.findViewById(R.id.tv_sound_alert_file_value).performClick();
        // The sound file screen is started for a result. Peeking keeps the request for the answer
        // given below.
        Intent request = shadowOf(config).peekNextStartedActivityForResult().intent;
        HudSoundFileChoosingActivity sounds = Screens.start(request);
        RecyclerView list = sounds.findViewById(R.id.rv_sound_file);
        assertEquals(3, list.getAdapter().getItemCount());
        // Item 1's play button starts one of the kept players.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_play).performClick();
        assertTrue(soundPlaying());
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_name).performClick();
        // Tapping item 2's name stores index 2 and closes the list.
        assertEquals(2, prefs.getHeadupDisplaySoundAlertFile());
        assertTrue(sounds.isFinishing());

        shadowOf(config).receiveResult(request, Activity.RESULT_CANCELED, null);
        // Back on the config screen, index 2 shows the third sound title.
        assertEquals(config.getString(R.string.doubler_sound_file_title3),
                ((TextView) config.findViewById(R.id.tv_sound_alert_file_value)).getText().toString());
    }

    private static void drive(String speed, String consumption) {
        // One monitoring package with four parameters: speed, then consumption, then 90 and 12.6
        // held fixed. Each second field is 0.
        MonitoringPackageDto reading = new MonitoringPackageDto();
        reading.setParameters(new MonitoringDataDto[]{new MonitoringDataDto(speed, "0"), new MonitoringDataDto(consumption, "0"),
                new MonitoringDataDto("90", "0"), new MonitoringDataDto("12.6", "0")});
        // The message is posted on the default bus, and the head-up display's shown values follow
        // it.
        EventBus.getDefault().post(new MonitoringMessage(reading));
    }

    @Test
    public void hudShowsTheReadingsAndAlertsOnOverSpeed() {
        signedIn("09127770013");
        soundsPlay();
        SystemPrefs prefs = SystemPrefs.getInstance();
        // The warning speed is 80, with both sound and flash on.
        prefs.setHeadupDisplayWaningSpeed(80);
        prefs.setHeadupDisplaySoundAlert(true);
        prefs.setHeadupDisplayFlashAlert(true);
        ActivityController<HudActivity> controller = Robolectric.buildActivity(HudActivity.class).setup();
        HudActivity hud = controller.get();
        // The screen's static running flag is set while it is up.
        assertTrue(HudActivity.iAmRunning);

        // 61.6 is below 80, so there is no sound and no light, and the speed shows rounded to 62.
        assertArrayEquals(new boolean[]{false, false}, alertsOn(hud, "61.6"));
        assertEquals("62", ((TextView) hud.findViewById(R.id.tv_speed_value)).getText().toString());
        assertEquals("9.0", ((TextView) hud.findViewById(R.id.tv_fuel_consumption_value)).getText().toString());
        // 95 crosses 80 for the first time, so a new sound plays and the light comes on.
        assertArrayEquals(new boolean[]{true, true}, alertsOn(hud, "95"));
        // Once per over-speed: still over, no new alert.
        assertArrayEquals(new boolean[]{false, true}, alertsOn(hud, "97"));
        // Dropping to 60 ends the over-speed, so the next crossing alerts again.
        drive("60", "7.0");

        // The sound icon mutes the sound only, the flash icon the light only.
        hud.findViewById(R.id.iv_sound).performClick();
        // Muting stops any sound already playing.
        assertFalse(soundPlaying());
        assertArrayEquals(new boolean[]{false, true}, alertsOn(hud, "95"));
        drive("60", "7.0");
        hud.findViewById(R.id.iv_sound).performClick();
        hud.findViewById(R.id.iv_flash).performClick();
        assertArrayEquals(new boolean[]{true, false}, alertsOn(hud, "95"));
        drive("60", "7.0");
        hud.findViewById(R.id.iv_flash).performClick();

        // Away and back: the next over-speed alerts again.
        controller.pause().resume();
        // Both icons were turned back on before the pause, so the sound and the light both return.
        assertArrayEquals(new boolean[]{true, true}, alertsOn(hud, "100"));
        controller.pause().stop().destroy();
        // Destroying the screen clears the running flag.
        assertFalse(HudActivity.iAmRunning);
    }

    @Test
    public void profileActivationCodesTellASignedOutUserSo() {
        signedIn("09127770020");
        ProfileActivity profile = open(ProfileActivity.class);
        // The account is removed from the phone's accounts while the screen is open.
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Removing the first account of the app's type signs the user out behind the open screen.
        accounts.removeAccountExplicitly(accounts.getAccountsByType("soldetiaMech")[0]);

        ListView rows = profile.findViewById(R.id.lstProfileItem);
        // Row 4 then starts nothing, leaves the busy indicator hidden and reports not_logged_in.
        assertNull(tapRow(profile, rows, 4));
        assertEquals(View.GONE, profile.findViewById(R.id.busy_indicator_container).getVisibility());
        assertEquals(profile.getString(R.string.not_logged_in), ShadowToast.getTextOfLatestToast());
    }
}
