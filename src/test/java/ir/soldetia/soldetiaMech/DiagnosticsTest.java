/*
 * Runs end-to-end Robolectric tests of the diagnostics screens against a demo car reached over a
 * demo Bluetooth connection. Each test first calls onDemoDongle to sign in, connect from the main
 * screen and make the demo car the favourite. It then calls hub to open the diagnostics hub on one
 * system, and section or openSection to tap a hub row and get the screen the hub starts. Helpers
 * that walk the view tree (withTag, collect, shownCodes, valueOf) read what a screen displays, and
 * readCodes keeps re-reading fault codes until enough appear. The main screen's controller is kept
 * in a field so that the @After method can tear it down between tests.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import ir.soldetia.soldetiaMech.act.ActuatorDetailsActivity;
import ir.soldetia.soldetiaMech.act.ChooseImportantParametersActivity;
import ir.soldetia.soldetiaMech.act.DiagActivity;
import ir.soldetia.soldetiaMech.act.DiagActuatorsListActivity;
import ir.soldetia.soldetiaMech.act.DiagEcuInfoActivity;
import ir.soldetia.soldetiaMech.act.DiagErrorsActivity;
import ir.soldetia.soldetiaMech.act.DiagImportantParamsActivity;
import ir.soldetia.soldetiaMech.act.DiagParamsActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.MyCarDetailsActivity;
import ir.soldetia.soldetiaMech.act.SettingsActivity;
import ir.soldetia.soldetiaMech.adapter.EcuInfoAdapter;
import ir.soldetia.soldetiaMech.adapter.ImportantParametersItemAdapter;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto;
import ir.soldetia.soldetiaMech.loadingbar.CustomLoadingBar;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.presenter.CarHealthInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.GaugeView;
import ir.soldetia.soldetiaMech.view.LineGraphView;
import ir.soldetia.soldetiaMech.view.SpinnerTextView;

/**
 * Diagnosing the demo car through the demo dongle (the app's MockBluetoothCommunication), from the
 * diagnostics hub, its sections and the main screen's service tab, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    /**
     * Positions in the hub's system spinner, passed to setSelectedIndex. hub and the service-tab
     * test wait for exactly three items, so only 0 to 2 can be chosen.
     */
    static final int ENGINE = 0;
    static final int ABS = 1;

    /**
     * Assigned by onDemoDongle and read by closeMainScreen; it is null until onDemoDongle has run.
     */
    private ActivityController<LandingActivity> main;

    /** Closes the main screen, so that it does not answer the Bluetooth events of later tests. */
    @After
    public void closeMainScreen() {
        // The field stays null when a test fails before onDemoDongle opens the main screen, and
        // then there is nothing to close.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * A signed-in user on the demo device, connected from the main screen's Bluetooth button, the
     * demo car (with its three systems) the default car; the first-run help of the diagnostics rows
     * already seen.
     */
    LandingActivity onDemoDongle(String phone) {
        Session.signIn(phone);
        Session.useDemoDevice();
        // Marks the four help indices 5, 6, 7 and 8, the bounds being inclusive. This happens
        // before open() so that the flags are already stored when any screen is created.
        for (int help = 5; help <= 8; help++) {
            SystemPrefs.getInstance().setNotShownAgain(true, help);
        }
        // The controller goes into the field, so the teardown can pause, stop and destroy the same
        // activity instance that the test drove.
        main = open(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class), LandingActivity.class);
        LandingActivity landing = main.get();
        // The button is tapped only when no Bluetooth link is up yet, so an existing connection is
        // reused rather than tapped a second time.
        if (!connected()) {
            landing.getBtnBluetoothInActionBar().performClick();
        }
        // Both conditions must hold: a live link alone is not enough, because the favourite car is
        // set on the next line and later steps read the loaded car list.
        Screens.waitFor(() -> connected() && CarManager.getInstance().isFinishedLoading());
        CarPresenter.INSTANCE.setFavoriteCar(SoldeTiaApplication.demoVehicleId);
        return landing;
    }

    /**
     * Reads the status of the factory's Bluetooth connection at each call. It is used as a polled
     * condition, so it must not cache.
     */
    static boolean connected() {
        return CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus();
    }

    /** The hub as the home screens open it (target 1), on the given system of the favourite car. */
    static DiagActivity hub(int system) {
        // Written to prefs before the hub starts, so that the hub finds target 1 when it is
        // created.
        SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(1);
        DiagActivity hub = Screens.start(new Intent(RuntimeEnvironment.getApplication(), DiagActivity.class));
        SpinnerTextView systems = hub.findViewById(R.id.spinnerEcuType);
        // A hidden spinner, or one with fewer than three items, means the systems have not loaded
        // yet. Selecting an index on a partial list could pick the wrong system.
        Screens.waitFor(() -> systems.getVisibility() == View.VISIBLE && systems.getItemsCount() == 3);
        systems.setSelectedIndex(system);
        Screens.idle();
        return hub;
    }

    /** Taps a section of the hub and gives the screen the hub starts once the ECU is initialised. */
    static Intent section(DiagActivity hub, int row) {
        // The row number is passed both as the position and as the id of the click. The method
        // returns the intent without starting it, so callers choose between Screens.start and
        // open().
        ListView sections = hub.findViewById(R.id.listDiagItems);
        sections.performItemClick(null, row, row);
        Screens.idle();
        // Only the actuator row asks for confirmation first. Without pressing the positive button,
        // no activity would be started and the wait below would never end.
        if (row == DiagActivity.ACTUATOR_BUTTON_PRESSED) {
            click(AlertDialog.BUTTON_POSITIVE);
        }
        // peek leaves the intent queued so the wait can poll it. getNextStartedActivity then
        // removes it, so a later call on the same hub sees only a newer start.
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return shadowOf(hub).getNextStartedActivity();
    }

    static Activity openSection(DiagActivity hub, int row) {
        return Screens.start(section(hub, row));
    }

    /**
     * Presses a button of whichever dialog was shown most recently. The cast fails if that dialog
     * is not an AlertDialog, so this must follow the dialog-opening step directly.
     */
    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Screens.idle();
    }

    /** Starts a screen and keeps its controller, to close it as Android does (pause, stop, destroy). */
    static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        // setup() takes the activity through create, start and resume before the controller is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Screens.idle();
        return controller;
    }

    /**
     * Tests compare screen text with these lookups instead of literal text, so they follow
     * whatever the string table holds for each id.
     */
    static String str(String id) {
        return ModuleStringUtil.getInstance().getString(id, id);
    }

    /**
     * Depth-first walk that checks a view before its children and appends every TextView whose tag
     * equals the given one. Matches therefore come in layout order, and the same list is filled
     * and returned.
     */
    static List<TextView> withTag(View root, String tag, List<TextView> found) {
        if (root instanceof TextView && tag.equals(root.getTag())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                withTag(((ViewGroup) root).getChildAt(i), tag, found);
            }
        }
        return found;
    }

    /** The value the parameter pages show for a parameter, or "" while it is being read. */
    static String shownValue(Activity screen, String parameter) {
        // Only the first match counts. When no view carries the tag, "" is returned, which tests
        // also read as the parameter not being shown.
        List<TextView> views = withTag(screen.getWindow().getDecorView(), parameter, new ArrayList<>());
        return views.isEmpty() ? "" : views.get(0).getText().toString();
    }

    /** The demo data's fault-code texts, put on the stand-in as the server's translations. */
    static Map<String, String> translationsOnTheServer() throws Exception {
        Map<String, String> titles = new HashMap<>();
        JSONArray strings = new JSONObject(asset("data/strings.js")).getJSONArray("strings");
        for (int i = 0; i < strings.length(); i++) {
            String id = strings.getJSONObject(i).getString("id");
            // Only ids starting with ER are taken, and the key drops those two letters: an id of
            // ER followed by a code is stored under that code alone. A repeated code overwrites
            // the earlier title.
            if (id.startsWith("ER")) {
                titles.put(id.substring(2), strings.getJSONObject(i).getString("en"));
                // Each title is also registered through Session.backend(), so that the fault-code
                // screen can receive it as a server translation. It must run before the screens
                // open.
                Session.backend().addDtcTranslation(id.substring(2), titles.get(id.substring(2)));
            }
        }
        return titles;
    }

    static String asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // With the "\A" delimiter, next() returns the whole stream as one token. An empty
            // asset makes next() throw NoSuchElementException, and try-with-resources closes the
            // stream either way.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The codes and descriptions the fault-code screen lists. */
    static List<String[]> shownCodes(Activity errors) {
        List<String[]> rows = new ArrayList<>();
        ViewGroup items = errors.findViewById(R.id.lytItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView code = items.getChildAt(i).findViewById(R.id.txtErrorCode);
            // Children without a code view are skipped, so only real fault rows are listed. Each
            // entry is {code, description}, in the order the rows appear.
            if (code != null) {
                rows.add(new String[]{code.getText().toString(),
                        ((TextView) items.getChildAt(i).findViewById(R.id.txt_error_description)).getText().toString()});
            }
        }
        return rows;
    }

    /**
     * Waits for the read to end and reads again (Retry) until the demo car, which reports a random
     * run of its codes each time, reports at least this many.
     */
    static List<String[]> readCodes(DiagErrorsActivity errors, int atLeast) {
        // Gives up after 60 rounds with an AssertionError. Each round first waits for the progress
        // view to be GONE, so the read has finished before the rows are counted.
        for (int attempt = 0; attempt < 60; attempt++) {
            Screens.waitFor(() -> errors.findViewById(R.id.prgDtcRead).getVisibility() == View.GONE);
            // The error list must also be visible, not just hold enough rows, so that rows left
            // over from before a re-read are not accepted. The rows are read again for the return
            // value, after the check.
            if (shownCodes(errors).size() >= atLeast && errors.findViewById(R.id.lytErrors).getVisibility() == View.VISIBLE) {
                return shownCodes(errors);
            }
            // Retry starts a new read, and the next round waits for it to finish.
            errors.findViewById(R.id.btnReread).performClick();
        }
        throw new AssertionError("too few codes");
    }

    @Test
    public void faultCodesAreReadPageByPageTranslatedSavedAndCleared() throws Exception {
        // Translations are registered before the car connects, so that the codes read later can be
        // shown with these titles.
        Map<String, String> titles = translationsOnTheServer();
        onDemoDongle("09127000001");
        DiagErrorsActivity errors = (DiagErrorsActivity) openSection(hub(ENGINE), DiagActivity.DTC_BUTTON_PRESSED);
        assertTrue(DongleManager.getInstance().isConnectedToDiag());

        // 15 codes or more take three pages of seven (offsets 00, 07, 0E).
        List<String[]> codes = readCodes(errors, 15);
        // Builds the demo car's engine codes, ordered by their titles. If the first shown code
        // sits at index 3 of that list, shown row i must equal engineCodes[3 + i]. The codes must
        // therefore be one unbroken run, each shown once.
        List<String> engineCodes = new ArrayList<>(titles.keySet());
        engineCodes.removeIf(code -> !titles.get(code).startsWith("Demo Engine"));
        engineCodes.sort((a, b) -> titles.get(a).compareTo(titles.get(b)));
        int first = engineCodes.indexOf(codes.get(0)[0]);
        for (int i = 0; i < codes.size(); i++) {
            assertEquals("one run of the car's codes, each once", engineCodes.get(first + i), codes.get(i)[0]);
            assertEquals(titles.get(codes.get(i)[0]), codes.get(i)[1]);
        }
        // The reading must have been saved as a health record of the favourite car, with a total
        // that matches the number of codes shown.
        CarHealthInfoDto health = CarHealthInfoPresenter.INSTANCE.getLastByCarId(SystemPrefs.getInstance().getFavoriteCar().getId());
        assertEquals(codes.size(), health.getTotalErrors());
        assertEquals("0101010001", health.getCarEcuId());

        // The demo car takes the clear (it answers OK only to the ECU's erase command) and the
        // list is read again: it reports none, or a new run, with the text that says so.
        ShadowToast.reset();
        // The toast list was reset just above, so an older toast cannot satisfy the wait at the
        // end. The clear button opens a confirmation, which click() accepts.
        errors.findViewById(R.id.btnClear).performClick();
        Screens.idle();
        click(AlertDialog.BUTTON_POSITIVE);
        TextView status = errors.findViewById(R.id.txtStatus);
        // Either outcome passes: the status text says there are no codes, or a toast says the list
        // was cleared and is being updated.
        Screens.waitFor(() -> status.isShown() && errors.getString(R.string.no_dtc_error).equals(status.getText().toString())
                || errors.getString(R.string.error_deleted_list_update).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentsOfAFaultCodeArePagedVotedAndAdded() throws Exception {
        onDemoDongle("09127000002");
        DiagErrorsActivity errors = (DiagErrorsActivity) openSection(hub(ENGINE), DiagActivity.DTC_BUTTON_PRESSED);
        String code = readCodes(errors, 1).get(0)[0];
        // Posts twelve comments straight through ServicesPorting. blockingFirst waits for each
        // reply, so all twelve exist before the dialog opens.
        for (int i = 1; i <= 12; i++) {
            ServicesPorting.getInstance().addDiagnosticComment(
                    new DiagnosticCommentRequest(code, "Tip " + i, null, null, null, null, null, null, null)).blockingFirst();
        }

        ((ViewGroup) errors.findViewById(R.id.lytItems)).getChildAt(0).findViewById(R.id.txtErrorCode).performClick();
        Screens.idle();
        // The comment dialog is looked up by this tag; if the tag changed, the cast would get null
        // and requireView would fail.
        DialogFragment comments = (DialogFragment) errors.getSupportFragmentManager().findFragmentByTag("Dialog Show Comments");
        RecyclerView list = comments.requireView().findViewById(R.id.comment_dialog_recycler_view);
        // The first load shows ten of the twelve comments. Scrolling far past the end then loads
        // the remaining two (10 + 2 = 12).
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 10);

        list.scrollBy(0, 100000);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The list is scrolled back so that position 0 has a bound view holder; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(0);
        Screens.idle();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.comment_item_like).performClick();
        // The holder is fetched again inside the wait, because a rebind after the vote may replace
        // the one that was clicked.
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && "1".equals(
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_item_like_count)).getText().toString()));

        comments.requireView().findViewById(R.id.comment_dialog_add_comment).performClick();
        Screens.idle();
        // The add dialog is a child of the comment dialog's parent manager, so it is looked up
        // there and not inside the comment dialog.
        DialogFragment add = (DialogFragment) comments.getParentFragmentManager().findFragmentByTag("Dialog Add Comments");
        ((TextView) add.requireView().findViewById(R.id.comment_add_message)).setText("Check the wiring");
        add.requireView().findViewById(R.id.comment_add_submit).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 13);
        // Page "1" with size "20" is large enough to return all thirteen comments at once: twelve
        // posted plus the one added here.
        assertEquals(13, ServicesPorting.getInstance().getDiagnosticComments("1", "20", code).blockingFirst().getEntities().getData().size());
    }

    @Test
    public void liveParametersShowAsTextGaugesAndGraphsAndCanBeSearched() throws Exception {
        onDemoDongle("09127000003");
        // The section intent is opened through open(), so the test keeps the controller and can
        // destroy the screen at the end.
        ActivityController<DiagParamsActivity> controller = open(section(hub(ABS), DiagActivity.PARAMETER_BUTTON_PRESSED), DiagParamsActivity.class);
        DiagParamsActivity params = controller.get();
        Screens.waitFor(() -> !shownValue(params, "PA2001").isEmpty() && !shownValue(params, "PA2005").isEmpty());
        int speed = Integer.parseInt(shownValue(params, "PA2001"));
        // The shown value must parse as an integer within 0 to 240 inclusive; a non-numeric text
        // makes parseInt throw.
        assertTrue(speed >= 0 && speed <= 240);
        assertTrue(shownValue(params, "PA2005").equals(str("VT0001")) || shownValue(params, "PA2005").equals(str("VT0002")));

        // Switches to gauge mode and then to graph mode, waiting after each switch for a view of
        // that type to show data.
        params.findViewById(R.id.txtGauge).performClick();
        Screens.waitFor(() -> anyNonZero(params, GaugeView.class));
        params.findViewById(R.id.txtGraph).performClick();
        Screens.waitFor(() -> anyNonZero(params, LineGraphView.class));

        params.findViewById(R.id.txtText).performClick();
        // The query is the display name of PA2003, not its id. The search list must then show
        // exactly one match.
        params.onQueryTextChange(str("PA2003"));
        ListView found = params.findViewById(R.id.ParamaterSearchComponenet);
        Screens.waitFor(() -> found.getVisibility() == View.VISIBLE && found.getCount() == 1);
        found.performItemClick(null, 0, 0);
        Screens.waitFor(() -> !shownValue(params, "PA2003").isEmpty());
        // After the pick, only the chosen parameter is shown, so no view is tagged PA2001 and
        // shownValue returns "".
        assertEquals("", shownValue(params, "PA2001"));
        controller.pause().stop().destroy();
    }

    /** Whether a gauge or graph of the screen has shown a reading above zero. */
    static boolean anyNonZero(Activity screen, Class<? extends View> type) {
        // Gauges count once a value is above zero. Graphs count once their private dataValues list
        // is non-empty, whatever the values are.
        List<View> views = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), type, views);
        for (View view : views) {
            try {
                if (view instanceof GaugeView && ((GaugeView) view).getCurrentValue() > 0) {
                    return true;
                }
                if (view instanceof LineGraphView) {
                    // Reads the private field by reflection, since the graph offers no getter
                    // here. If the field is renamed, this fails as an IllegalStateException.
                    java.lang.reflect.Field values = LineGraphView.class.getDeclaredField("dataValues");
                    values.setAccessible(true);
                    if (!((List<?>) values.get(view)).isEmpty()) {
                        return true;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /**
     * Same depth-first walk as withTag, but matching by class. isInstance also accepts subclasses
     * of the given type.
     */
    static void collect(View root, Class<? extends View> type, List<View> found) {
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void chosenImportantParametersShowAndOpenAllParametersInTheSameMode() {
        onDemoDongle("09127000004");
        CarDto car = SystemPrefs.getInstance().getFavoriteCar();
        // Stores two chosen parameters on the favourite car before the settings screen opens, so
        // that the chooser starts with both selected.
        car.setImportantParams(new ArrayList<>(java.util.Arrays.asList("PA1000", "PA1002")));
        CarPresenter.INSTANCE.addOrEdit(car);
        Activity settings = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        ((ListView) settings.findViewById(R.id.listSettings)).performItemClick(null, 5, 5);
        Activity choose = Screens.follow(settings);
        // Clicking PA1002, which is already chosen, removes it. Registering then leaves only
        // PA1000 chosen.
        clickParameter(choose.findViewById(R.id.listParameters), "PA1002");
        choose.findViewById(R.id.btnRegister).performClick();

        ActivityController<DiagImportantParamsActivity> controller = open(section(hub(ENGINE), DiagActivity.PARAMETER_BUTTON_PRESSED), DiagImportantParamsActivity.class);
        DiagImportantParamsActivity important = controller.get();
        // The chosen one and those always important (PA1036 among them) show; the un-chosen one goes.
        Screens.waitFor(() -> !shownValue(important, "PA1000").isEmpty() && !shownValue(important, "PA1036").isEmpty());
        assertTrue(withTag(important.getWindow().getDecorView(), "PA1002", new ArrayList<>()).isEmpty());

        important.findViewById(R.id.txtGauge).performClick();
        // Gauge mode is picked first, so the intent for all parameters has to carry "Gauge" as its
        // mode.
        important.findViewById(R.id.btnRightInActionBar).performClick();
        Intent all = shadowOf(important).getNextStartedActivity();
        assertEquals(DiagParamsActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("Gauge", all.getStringExtra(DiagImportantParamsActivity.PARAMETER_MODE));
        // The important-parameter screen is closed before the full list opens, so that only one
        // parameter screen is active.
        controller.pause().stop().destroy();
        ActivityController<DiagParamsActivity> allParams = open(all, DiagParamsActivity.class);
        Screens.waitFor(() -> anyNonZero(allParams.get(), GaugeView.class));
        allParams.pause().stop().destroy();
    }

    @Test
    public void upToFourImportantParametersAreChosenAndSaved() {
        onDemoDongle("09127000005");
        CarDto car = SystemPrefs.getInstance().getFavoriteCar();
        // Starts with three chosen parameters. Adding PA1000 makes four, and the next one, PA1002,
        // must be refused.
        car.setImportantParams(new ArrayList<>(java.util.Arrays.asList("PA1001", "PA1024", "PA1007")));
        CarPresenter.INSTANCE.addOrEdit(car);

        Activity settings = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        ((ListView) settings.findViewById(R.id.listSettings)).performItemClick(null, 5, 5);
        Activity choose = Screens.start(shadowOf(settings).getNextStartedActivity());
        assertEquals(ChooseImportantParametersActivity.class, choose.getClass());
        ListView rows = choose.findViewById(R.id.listParameters);
        clickParameter(rows, "PA1000");
        clickParameter(rows, "PA1002");
        // The limit toast must be the latest one, proving that the fifth click was rejected.
        assertEquals(choose.getString(R.string.str_parameter_limit), ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.btnRegister).performClick();

        // The saved list keeps the earlier order and adds the new parameter at the end.
        assertEquals(java.util.Arrays.asList("PA1001", "PA1024", "PA1007", "PA1000"),
                SystemPrefs.getInstance().getFavoriteCar().getImportantParams());
    }

    static void clickParameter(ListView rows, String parameter) {
        for (int i = 0; i < rows.getCount(); i++) {
            // Finds the row whose item text equals the parameter id. A missing id ends in an
            // AssertionError naming it.
            if (((ImportantParametersItemAdapter) rows.getItemAtPosition(i)).getItemText().equals(parameter)) {
                // Builds a row view through the adapter, with no view to recycle, so the click
                // handler gets a real view even when the row is not on screen.
                View row = rows.getAdapter().getView(i, null, rows);
                rows.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(parameter);
    }

    @Test
    public void ecuInformationIsRead() {
        onDemoDongle("09127000006");
        ActivityController<DiagEcuInfoActivity> controller = open(section(hub(ENGINE), DiagActivity.COMPUTER_INFO_BUTTON_PRESSED), DiagEcuInfoActivity.class);
        ListView rows = controller.get().findViewById(R.id.listEcuInfo);
        // All four info rows must be present, and both looked-up entries must already have values.
        Screens.waitFor(() -> rows.getCount() == 4 && valueOf(rows, "EI0001") != null && valueOf(rows, "EI0002") != null);
        assertTrue(java.util.Arrays.asList(str("VT0101"), str("VT0102"), str("VT0100")).contains(valueOf(rows, "EI0002")));
        assertTrue(Screens.texts(controller.get()).contains(str("EI0001")));
        controller.pause().stop().destroy();
    }

    /**
     * Returns null when no row has this index. The callers take null to mean the entry has not
     * been read yet.
     */
    static String valueOf(ListView rows, String info) {
        for (int i = 0; i < rows.getCount(); i++) {
            EcuInfoAdapter.EcuInfoNameValue row = (EcuInfoAdapter.EcuInfoNameValue) rows.getItemAtPosition(i);
            if (row.getIndex().equals(info)) {
                return row.getValue();
            }
        }
        return null;
    }

    @Test
    public void actuatorStepsRunInOrder() {
        onDemoDongle("09127000007");
        // Passing the actuator row makes section() accept the confirmation dialog before it waits
        // for the started screen.
        Activity list = openSection(hub(ENGINE), DiagActivity.ACTUATOR_BUTTON_PRESSED);
        assertEquals(DiagActuatorsListActivity.class, list.getClass());
        assertTrue(Screens.texts(list).contains(str("AC1001")));
        ((ListView) list.findViewById(R.id.listActuators)).performItemClick(
                ((ListView) list.findViewById(R.id.listActuators)).getChildAt(0), 0, 0);
        ActuatorDetailsActivity details = Screens.start(shadowOf(list).getNextStartedActivity());
        // The conditions are shown as one text, with each condition on its own line, in order.
        assertEquals(str("CO0001") + "\n" + str("CO0002"), ((TextView) details.findViewById(R.id.txtConditions)).getText().toString());

        ViewGroup steps = details.findViewById(R.id.lytButtons);
        assertEquals(str("AS0001"), ((Button) steps.getChildAt(0)).getText().toString());
        steps.getChildAt(0).performClick();
        Screens.waitFor(() -> details.getString(R.string.actuator_details_status_test_completed)
                .equals(((TextView) details.findViewById(R.id.txtStatus)).getText().toString()));
        // The first step's button must be enabled again once the test has completed.
        assertTrue(steps.getChildAt(0).isEnabled());
    }

    @Test
    public void serviceTabPicksTheSystemAndOpensTheChosenSection() {
        LandingActivity landing = onDemoDongle("09127000009");
        ((BottomNavigationView) landing.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_service);
        Screens.idle();
        SpinnerTextView systems = landing.findViewById(R.id.spinnerEcuType);
        Screens.waitFor(() -> systems.getItemsCount() == 3);
        systems.setSelectedIndex(ABS);
        Screens.idle();
        ((ListView) landing.findViewById(R.id.listDiagItems)).performItemClick(null, 3, 3);
        Screens.idle();
        // A confirmation may or may not appear for this row. It is accepted only when the latest
        // dialog is a showing AlertDialog.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            click(AlertDialog.BUTTON_POSITIVE);
        }
        Screens.waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        assertEquals(DiagEcuInfoActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        // Choosing ABS on this tab must change the selected ECU, not just the spinner label.
        assertEquals("0101020001", CarManager.getInstance().getSelectedEcu().getFullID());
        assertTrue(DongleManager.getInstance().isConnectedToDiag());
    }

    @Test
    public void myCarDetailsAreEditedFromSettings() {
        onDemoDongle("09127000010");
        Activity settings = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        ((ListView) settings.findViewById(R.id.listSettings)).performItemClick(null, 1, 1);
        MyCarDetailsActivity details = (MyCarDetailsActivity) Screens.follow(settings);
        assertTrue(Screens.texts(details).contains(CarManager.getInstance().getSelectedCar().getName()));
        ((TextView) details.findViewById(R.id.edt_car_nick_name)).setText("Family car");
        ((TextView) details.findViewById(R.id.edt_plate_number1)).setText("12");
        ((TextView) details.findViewById(R.id.edt_vin)).setText("NAAN01CA0AB123456");
        details.findViewById(R.id.btn_OK).performClick();

        // OK must finish with RESULT_OK and save the three edited fields on the favourite car.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        CarDto car = SystemPrefs.getInstance().getFavoriteCar();
        assertEquals("Family car", car.getName());
        assertEquals("12", car.getPlateNumberPartOne());
        assertEquals("NAAN01CA0AB123456", car.getVin());
    }

    @Test
    public void aRefusedCommentKeepsTheDialogOpenAndHidesTheLoadingBar() throws Exception {
        onDemoDongle("09127000044");
        DiagErrorsActivity errors = (DiagErrorsActivity) openSection(hub(ENGINE), DiagActivity.DTC_BUTTON_PRESSED);
        readCodes(errors, 1);
        ((ViewGroup) errors.findViewById(R.id.lytItems)).getChildAt(0).findViewById(R.id.txtErrorCode).performClick();
        Screens.idle();
        DialogFragment comments = (DialogFragment) errors.getSupportFragmentManager().findFragmentByTag("Dialog Show Comments");
        comments.requireView().findViewById(R.id.comment_dialog_add_comment).performClick();
        Screens.idle();
        DialogFragment add = (DialogFragment) comments.getParentFragmentManager().findFragmentByTag("Dialog Add Comments");
        ((TextView) add.requireView().findViewById(R.id.comment_add_message)).setText(" ");
        add.requireView().findViewById(R.id.comment_add_submit).performClick();

        // Waits for the result dialog. The add dialog must still be attached, and no loading-bar
        // fragment may remain after the refusal.
        Screens.waitFor(() -> errors.getSupportFragmentManager().findFragmentByTag("Dialog Result") != null);
        Screens.idle();
        assertTrue(add.isAdded());
        assertTrue(errors.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CustomLoadingBar));
    }
}
