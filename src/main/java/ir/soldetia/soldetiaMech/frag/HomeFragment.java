/*
 * Home-screen fragment that polls live ECU parameters through a dongle query executor, turns each
 * reading into instant and trip-average fuel consumption and speed, and records the readings into
 * a persisted car trip. onViewCreated resolves the parameter ids and sets up the screen;
 * startSelectedActivity posts initHomeLayoutCaller, which binds the views and calls
 * showMainUIContext to choose a calculation mode and build the executor. Each finished read calls
 * calculateFuelConsumption, which adds to the running totals, requests the next read and updates
 * the views on the UI thread. startButtonAction, showStopTripDialog and stopRoutine start, pause
 * and stop a trip. These methods share the sum and average fields, trip, tripNumber, queryExecutor
 * and isStarted, and carDto must be loaded by onResume before the layout is initialised.
 */
package ir.soldetia.soldetiaMech.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.DiagActivity;
import ir.soldetia.soldetiaMech.act.HomeDtcCheckActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.fuel.FuelConsumeCalibActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarTripDto;
import ir.soldetia.soldetiaMech.communication.dto.MonitoringDataDto;
import ir.soldetia.soldetiaMech.communication.dto.MonitoringPackageDto;
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto;
import ir.soldetia.soldetiaMech.communication.dto.TripParameter;
import ir.soldetia.soldetiaMech.hud.HudActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.KeyValueModel;
import ir.soldetia.soldetiaMech.module.query.QueryExecutor;
import ir.soldetia.soldetiaMech.presenter.CarHealthInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarSensorTripInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarTripInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.CarTripPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.presenter.HomePresenter;
import ir.soldetia.soldetiaMech.presenter.IDataSaverPresenter;
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter;
import ir.soldetia.soldetiaMech.presenter.TextSaverPresenter;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.StringUtil;
import ir.soldetia.soldetiaMech.util.SyncPresenter;
import ir.soldetia.soldetiaMech.util.extension.NumericExtension;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.AppViewModel;
import ir.soldetia.soldetiaMech.widget.ConsumptionMonitor;
import ir.soldetia.soldetiaMech.widget.MonitoringMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends InitializeEngineFragment {
    /**
     * Used only in the mode 2 hourly formula, where they enter as the ratio 28.97 / 8.314, about
     * 3.4845.
     */
    private static final double MOLECULAR_MASS_AIR_GRAM_PER_MOLE = 28.97;
    private static final double UNIVERSAL_AIR_CONSTANT = 8.314;
    /**
     * Counts taps on the welcome area. The tap after the counter reaches 6 turns on calibration
     * mode, and each tap schedules a reset to 0 after seven seconds.
     */
    private int tapCounter = 0;
    AppViewModel appViewModel;
    /**
     * Broadcast action that mMessageReceiver is registered for in onViewCreated and unregistered
     * from in onDestroyView.
     */
    public static final String CLOSE_ACTION = "CloseApp";
    private IDataSaverPresenter saverPresenter;
    View view;

    private boolean isSavingState = false;
    /**
     * Main-looper handler that runs the parameter-saving jobs. destroySavingHandler sets it to
     * null and startButtonAction creates it again, so Post checks it for null.
     */
    private Handler savingHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in showMainUIContext with a 5000 ms timeout and released in stopRoutine only if it
     * is still held.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * When true, each reading's monitoring package is handed to saverPresenter on savingHandler.
     */
    private boolean recordingHistoryOfParameters;
    /**
     * Set in the constructor. It reposts itself until the fragment is attached.
     */
    Runnable initHomeLayoutCaller;
    /**
     * The defaults for the battery, speed and water temperature ids are replaced in
     * setParametersIdBaseOnManufacturer by values that depend on the favourite car.
     */
    private String mBatteryVoltageId = "PA1000";
    private String mSpeedId = "PA1024";
    private String mWaterTemperatureId = "PA1002";
    /**
     * Requested only when manageTurboCharge finds it together with speed, PA1007 and PA1001. Its
     * reading then overrides the manifold pressure.
     */
    private final String mAbsoluteBoostPressure = "PA4561";
    /**
     * True while a trip is collecting readings. The diagnostics and DTC buttons check it to decide
     * whether to ask for the trip to stop first.
     */
    public boolean isStarted = false;
    /**
     * Mirrors the new-trip flag in SystemPrefs. True means a trip is open and a start continues
     * it, with the same number, instead of creating one.
     */
    private boolean newTrip = false;
    /**
     * Time in milliseconds of the previous reading. Zero means there was none, so the first
     * reading only records its timestamp and adds nothing to the totals.
     */
    private long lastTimeDataRead = 0;
    /**
     * Volumetric efficiency factor for mode 2. It is 0.75 by default and 0.85 once
     * manageTurboCharge finds boost pressure.
     */
    private double volumetricEfficiencyOn100 = .75;
    /**
     * Running trip totals in litres, hours and kilometres. calculateSummaryTripData loads them
     * from trip, or sets them to zero when there is no trip.
     */
    private double sumCnOnLit = 0;
    private double sumTime = 0;
    private double sumDistance = 0;
    /**
     * Trip averages. averageFuelConsumeLitOn100Km changes only once distance is nonzero.
     * averageFuelConsumeOnHour is a halving running mean.
     */
    private double averageFuelConsumeLitOn100Km = 0;
    private double averageFuelConsumeOnHour = 0;
    /**
     * The average and unit last shown on screen. saveTrip copies them into the trip.
     */
    private double averageConsumptionValue = 0;
    private String averageConsumptionUnit = "";
    private double averageSpeed = 0;
    /**
     * Instant consumption from the latest reading. If neither formula branch applies, the previous
     * values stay and are reused.
     */
    private double cnLitOn100KmFloat = 0;
    private double cnLitOnHourFloat = 0;
    /**
     * The open trip. It is created by createNewTrip, loaded from CarTripPresenter when continuing,
     * and written back by saveTrip.
     */
    private CarTripDto trip;
    /**
     * Number of the current trip. It is taken from CarTripPresenter.getMaxNo and incremented by
     * createNewTrip.
     */
    public int tripNumber = 0;
    /**
     * Favourite car, reloaded in each onResume. initHomeLayout and createNewTrip read its id
     * directly.
     */
    CarDto carDto;
    /**
     * Calculation mode: 1 computes from the airflow reading, 2 from engine speed, manifold
     * pressure and temperature. showMainUIContext sets it, and so does manageTurboCharge.
     */
    private Integer mode;

    /**
     * Reads the keys of parameterMapping and calls calculateFuelConsumption after each read.
     * stopRoutine cancels it and keeps it for reuse; the stop commands cancel it and set it to
     * null.
     */
    private QueryExecutor queryExecutor;
    private TextView txtStatus;
    private TextView txtStatusObdii;
    private TextView txtAverageFuelValue;
    private TextView txtAverageFuelUnit;
    private TextView txtSpeedValue;
    private TextView txtInstanceSpeedValue;
    private TextView txtInstanceFuelValue;
    private TextView txtLastDtcCheckedDate;
    private TextView txtLastDtcCheckedMessage;
    private TextView txtLastTripDistance;
    private TextView mTxtInstanceBatteryVoltageValue;
    private TextView mTxtInstanceWaterTemperatureValue;
    private View lytMain;
    private RelativeLayout lytMainObdii;
    private RelativeLayout lytDtcCheck;
    private RelativeLayout lytCalibration;

    private ProgressBar prgSpeed;
    private ProgressBar prgFuelConsumption;
    private ImageView btnStartPause;
    private ImageView btnStop;
    /**
     * Only its key set is used: it is passed to the executor as the list of parameter ids to read.
     * The values are put as 0.
     */
    private Map<String, Double> parameterMapping;

    public HomeFragment() {
        // Retries until the fragment is attached to an activity
        initHomeLayoutCaller = () -> {
            // Once attached, initHomeLayout runs. Otherwise the same runnable is posted again
            // after 500 ms, so the check repeats until an activity exists.
            if (getActivity() != null) initHomeLayout();
            else handler.postDelayed(initHomeLayoutCaller, 500);
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates, without attaching to the container. All binding is done in onViewCreated
        // and initHomeLayout.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        return v;
    }

    public static HomeFragment newInstance(int sectionNumber) {
        // The section number is stored in the arguments under the package-name key.
        Bundle args = new Bundle();
        args.putInt("ir.soldetia.soldetiaMech", sectionNumber);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Sets up the view model, language and action bar, prepares the location client and
        // request, then the greeting and points texts, and finally resolves the parameter ids
        // before the layout initialisation uses them.
        super.onViewCreated(view, savedInstanceState);
        appViewModel = ViewModelProviders.of(baseActivity).get(AppViewModel.class);
        LocaleUtil.updateLang(baseActivity);
        baseActivity.setActionbarTitle(R.string.title_home);

        baseActivity.showActionbarCenterIcon(true);
        baseActivity.showActionbarTitle(false);
        baseActivity.showActionbarRightIcon(true);
        baseActivity.showActionbarLeftIcon(false);
        baseActivity.showActionbarBluetoothIcon(true);
        baseActivity.showActionbarServiceIcon(true);
        baseActivity.showActionbarHudIcon(true);
        baseActivity.setActionbarRightImage(R.drawable.ic_account);
        baseActivity.buildGoogleApiClient();
        baseActivity.createLocationRequest();
        baseActivity.buildLocationSettingsRequest();

        this.view = view;

        TextViewEx welcomeTxt = (TextViewEx) view.findViewById(R.id.txt_welcome_user);
        welcomeTxt.setText(getSafeString(R.string.str_welcome_user, getName()));

        TextViewEx pointTxt = (TextViewEx) view.findViewById(R.id.txt_user_point);
        // The points figure is the global counter from SystemPrefs divided by 1000.
        pointTxt.setText(getSafeString(R.string.str_point, (SystemPrefs.getInstance().getGlobalCounter() / 1000)));
        pointTxt.setTypeface(FontManager.getInstance().load(getSafeString(R.string.FontPrimaryBold)));

        // A recreated view can find an executor left from the previous one. It is cancelled and
        // dropped so that showMainUIContext builds a new one.
        if (queryExecutor != null) {
            queryExecutor.cancel();
            queryExecutor = null;
        }
        // Must run before initHomeLayout, because showMainUIContext builds parameterMapping from
        // the ids set here.
        setDefaultValues();
        initLayout(view);
        showStatusUIContext();


        // The static flag makes the Bluetooth request happen once per process, not on every view
        // creation. The button toggles, so a link that is already up is left alone.
        if (SoldeTiaApplication.isFirstLoad) {
            if (!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus())
                baseActivity.EnableBluetooth();
            SoldeTiaApplication.isFirstLoad = false;
        }
       // Registered on the activity, so onDestroyView has to unregister it from the same activity.
       getActivity().registerReceiver(mMessageReceiver, new IntentFilter(CLOSE_ACTION));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private String getName() {
        // Returns the guest label when there is no profile or when both first and last name are
        // empty. Otherwise it returns the first name, which can be empty when only the last name
        // is set.
        ProfileDto profileDto = ProfilePresenter.INSTANCE.get();
        if (profileDto == null || (StringExtension.Companion.isNullOrEmpty(profileDto.getName()) && StringExtension.Companion.isNullOrEmpty(profileDto.getLastName()))) {
            return getSafeString(R.string.guest);
        } else {
            return profileDto.getName();
        }
    }

    private void setDefaultValues() {
        // The singleton that calculateFuelConsumption saves monitoring packages through.
        saverPresenter = TextSaverPresenter.getInstance();

        setParametersIdBaseOnManufacturer();
    }

    private void setParametersIdBaseOnManufacturer() {
        // The array from EcuPresenter is read by position: index 0 is speed, 1 is water
        // temperature and 2 is battery voltage.
        CarDto carDto = SystemPrefs.getInstance().getFavoriteCar();
        final String[] parametersBasedOnType = EcuPresenter.INSTANCE.getParametersBasedOnType(carDto);
        mSpeedId = parametersBasedOnType[0];
        mWaterTemperatureId = parametersBasedOnType[1];
        mBatteryVoltageId = parametersBasedOnType[2];
    }

    void initHomeLayout() {
        // Binds every view this class updates, then wires the click handlers. It ends with
        // showMainUIContext, which may start polling straight away, so all views must be bound
        // before that call.
        bindControls(view);
        txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        lytMain = view.findViewById(R.id.lytMain);
        txtStatusObdii = (TextView) view.findViewById(R.id.txtStatusObdii);
        lytMainObdii = (RelativeLayout) view.findViewById(R.id.lytMainObdii);
        lytCalibration = (RelativeLayout) view.findViewById(R.id.lytCalibration);
        txtAverageFuelValue = (TextView) view.findViewById(R.id.txt_fc_average_value);
        txtAverageFuelUnit = (TextView) view.findViewById(R.id.txt_fc_average_unit);
        txtInstanceSpeedValue = (TextView) view.findViewById(R.id.txt_speed_instant_value);
        txtInstanceFuelValue = (TextView) view.findViewById(R.id.txt_fc_instant_value);
        txtSpeedValue = (TextView) view.findViewById(R.id.txt_speed_value);
        txtLastDtcCheckedDate = (TextView) view.findViewById(R.id.txt_health_status_date);
        txtLastDtcCheckedMessage = (TextView) view.findViewById(R.id.txt_health_status_message);
        txtLastTripDistance = (TextView) view.findViewById(R.id.txt_distance_value);
        prgSpeed = (ProgressBar) view.findViewById(R.id.instant_speed_level);
        // lytMain and txtStatus are bound above, so the visibility listeners can be attached here.
        setListener();
        prgFuelConsumption = (ProgressBar) view.findViewById(R.id.instant_fc_level);
        lytDtcCheck = (RelativeLayout) view.findViewById(R.id.lyt_dtc_check);

        TextViewEx tmpTxt = (TextViewEx) view.findViewById(R.id.lyt_speed_title);
        tmpTxt.setTypeface(FontManager.getInstance().load(getSafeString(R.string.FontPrimaryBold)));
        tmpTxt = (TextViewEx) view.findViewById(R.id.lyt_fuel_title);
        tmpTxt.setTypeface(FontManager.getInstance().load(getSafeString(R.string.FontPrimaryBold)));
        tmpTxt = (TextViewEx) view.findViewById(R.id.btnEnter);
        tmpTxt.setTypeface(FontManager.getInstance().load(getSafeString(R.string.FontPrimaryBold)));
        tmpTxt = (TextViewEx) view.findViewById(R.id.txt_health_status_message);
        tmpTxt.setTypeface(FontManager.getInstance().load(getSafeString(R.string.FontPrimaryBold)));

        // get last tripDistance
        SetLastTripTotalDistance();

        // The date comes from the first returned record, while the error count is the sum over all
        // of them.
        List<CarHealthInfoDto> carHealthInfos = CarHealthInfoPresenter.INSTANCE.getAllLastByCarId(carDto.getId());
        if (carHealthInfos.size() == 0) {
            txtLastDtcCheckedDate.setText(getSafeString(R.string.str_last_dtc_checked_date, getSafeString(R.string.str_unknown)));
            txtLastDtcCheckedMessage.setText(getSafeString(R.string.str_unknown));
        } else {
            // last date
            CarHealthInfoDto carHealthInfo = carHealthInfos.get(0);
            // A zero timestamp is treated as no check and shown as unknown.
            if (carHealthInfo.getTimestamp() != 0)
                txtLastDtcCheckedDate.setText(getSafeString(R.string.str_last_dtc_checked_date, StringUtil.formatDate(StringUtil.DateToCalendar(new Date(carHealthInfo.getTimestamp())))));
            else
                txtLastDtcCheckedDate.setText(getSafeString(R.string.str_last_dtc_checked_date, getSafeString(R.string.str_unknown)));

            // total error
            int totalErrors = 0;
            // For example, records with 2 and 3 errors show a total of 5.
            for (CarHealthInfoDto item : carHealthInfos)
                totalErrors += item.getTotalErrors();
            // Only a negative sum is shown as unknown; zero errors is shown as a count.
            if (totalErrors >= 0)
                txtLastDtcCheckedMessage.setText(getSafeString(R.string.str_buggy_status_message, totalErrors));
            else
                txtLastDtcCheckedMessage.setText(getSafeString(R.string.str_unknown));
        }

        View lytEnterDiagnostics = view.findViewById(R.id.lytEnterDiagnostics);
        // While a trip runs, the user must confirm stopping it. That saves the trip, clears the
        // new-trip flag and resets the averages, then opens DiagActivity with request code 1008.
        // With no trip running it opens DiagActivity directly, with the same UI target index 1.
        lytEnterDiagnostics.setOnClickListener(v -> {
            if (isStarted) {
                hideLoadingbar();
                baseActivity.setDialogUiDesign(new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                        .setTitle(baseActivity.applyFontToItem(getSafeString(R.string.title_trip_stop)))
                        .setMessage(baseActivity.applyFontToItem(getSafeString(R.string.txt_new_trip_stop, tripNumber)))
                        .setCancelable(false)
                        .setPositiveButton(R.string.str_yes, (dialog, which) -> {
                            stopRoutine();
                            newTrip = false;
                            checkCalibrationState();
                            SystemPrefs.getInstance().setNewTrip(newTrip);
                            txtAverageFuelValue.setText("---");
                            txtSpeedValue.setText("---");
                            SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(1);
                            Intent diagActivityIntent = new Intent(baseActivity, DiagActivity.class);
                            baseActivity.startActivityForResult(diagActivityIntent, 1008);
                        })
                        .setNeutralButton(R.string.str_cancel, null)
                        .create());

            } else {
                SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(1);
                Intent diagActivityIntent = new Intent(baseActivity, DiagActivity.class);
                baseActivity.startActivityForResult(diagActivityIntent, 1008);
            }
        });

        btnStop = (ImageView) view.findViewById(R.id.btnStop);
        // The stop button passes resetTrip true, so the trip is closed and the next start creates
        // a new number.
        btnStop.setOnClickListener(v -> showStopTripDialog(R.string.title_trip_stop, getSafeString(R.string.txt_new_trip_stop, tripNumber), true));

        btnStartPause = (ImageView) view.findViewById(R.id.btnStartPause);
        // Toggles: while running it asks to pause, otherwise it starts or continues a trip.
        btnStartPause.setOnClickListener(this::startButtonAction);
        // A fresh map must exist before showMainUIContext adds the ids the ECU supports.
        parameterMapping = new HashMap<>();
        showMainUIContext();

        lytCalibration = (RelativeLayout) view.findViewById(R.id.lytCalibration);
        lytCalibration.setOnClickListener(view1 -> {
            Intent calibIntent = new Intent(baseActivity, FuelConsumeCalibActivity.class);
            // The calibration screen receives the highest stored trip number for this car.
            tripNumber = CarTripPresenter.INSTANCE.getMaxNo(carDto.getId());
            calibIntent.putExtra("trip_number", tripNumber);
            startActivity(calibIntent);
        });

        view.findViewById(R.id.lyt_welcome_user).setOnClickListener(v -> {
            // Hidden gesture, active only while calibration mode is off. Taps one to six raise the
            // counter from 0 to 6 and the seventh turns calibration on. Every tap posts a reset
            // after seven seconds, so all seven taps must land within seven seconds of the first
            // one. While a trip runs, the layout change is held back and a different message is
            // shown.
            if (!SystemPrefs.getInstance().getCalibrationState()) {
                if (tapCounter >= 6) {
                    SystemPrefs.getInstance().setCalibrationState(true);
                    if (!isStarted) {
                        checkCalibrationState();
                        showToastMessage(getSafeString(R.string.str_turn_on_fuel_consumption_calibration_mode), Toast.LENGTH_SHORT);
                    } else showToastMessage(getSafeString(R.string.str_turn_on_fuel_consumption_calibration_mode_after_stop), Toast.LENGTH_SHORT);
                } else tapCounter++;
                handler.postDelayed(() -> tapCounter = 0, 7 * 1000);
            }

        });

        lytDtcCheck.setOnClickListener(v -> {
            // In demo mode only a message is shown. Otherwise, as with diagnostics, a running trip
            // must be confirmed and stopped first, which here also sends the dongle stop command
            // after HomeDtcCheckActivity (request code 1009) is started.
            if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo())
                showToastMessage(getSafeString(R.string.str_demo_mode), Toast.LENGTH_SHORT);
            else
                if (isStarted) {
                    hideLoadingbar();
                    baseActivity.setDialogUiDesign(new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                            .setTitle(baseActivity.applyFontToItem(getSafeString(R.string.title_trip_stop)))
                            .setMessage(baseActivity.applyFontToItem(getSafeString(R.string.txt_new_trip_stop, tripNumber)))
                            .setCancelable(false)
                            .setPositiveButton(R.string.str_yes, (dialog, which) -> {
                                stopRoutine();
                                newTrip = false;
                                checkCalibrationState();
                                SystemPrefs.getInstance().setNewTrip(newTrip);
                                txtAverageFuelValue.setText("---");
                                txtSpeedValue.setText("---");
                                Intent intent = new Intent(baseActivity, HomeDtcCheckActivity.class);
                                baseActivity.startActivityForResult(intent, 1009);
                                SendStopCommand();
                            })
                            .setNeutralButton(R.string.str_cancel, null)
                            .create());
                } else {
                    Intent intent = new Intent(baseActivity, HomeDtcCheckActivity.class);
                    baseActivity.startActivityForResult(intent, 1009);
                }
        });

        LandingActivity mainActivity = (LandingActivity) getActivity();
        // The bottom navigation is enabled only after the home layout is fully set up.
        if (mainActivity != null) mainActivity.setBottomNavigationViewAvailability(true);

    }

    private void SetLastTripTotalDistance() {
        // Shows the distance of the trip with the highest number for the car, or 0 when there is
        // no car or no such trip. For example, 12.34 is shown as "12.3 Km".
        double distance = 0;
        if (carDto != null) {

            int maxNo = CarTripPresenter.INSTANCE.getMaxNo(carDto.getId());
            CarTripDto tripDto = CarTripPresenter.INSTANCE.getByCarIdAndNo(carDto.getId(), maxNo);
            if (tripDto != null)
                distance = tripDto.getElapsedDistance();
        }

        txtLastTripDistance.setText(String.format(new Locale("en-US"), "%.1f Km", distance));
    }


    private void setListener() {
        // Attaches the visibility listeners to the main layout and the status text, so both must
        // be bound before this is called.
        setOnVisibilityListener((View) lytMain);
        setOnVisibilityListener(txtStatus);
    }

    private void bindControls(View view) {
        mTxtInstanceBatteryVoltageValue = (TextView) view.findViewById(R.id.txt_battery_vol_instant_value);
        mTxtInstanceWaterTemperatureValue = (TextView) view.findViewById(R.id.txt_water_temperature_instant_value);
    }

    void checkCalibrationState() {
        // The calibration entry is shown only while the calibration pref is true.
        if (SystemPrefs.getInstance().getCalibrationState()) lytCalibration.setVisibility(View.VISIBLE);
        else lytCalibration.setVisibility(View.GONE);
    }

    public void isStopRoutine() {
        // Clears the new-trip flag in both the field and SystemPrefs, so the next start creates a
        // new trip instead of continuing. It also blanks the average texts.
        newTrip = false;
        checkCalibrationState();
        SystemPrefs.getInstance().setNewTrip(newTrip);
        txtAverageFuelValue.setText("---");
        txtSpeedValue.setText("---");
    }

    void SendStopCommandForDestroyView() {
        // Same as SendStopCommand, but also drops parameterMapping because the view is going away.
        // Nothing happens unless the dongle is connected.
        if (DongleManager.getInstance().isConnectedToDiag()) {
            DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(), null);
            if (queryExecutor != null) {
                queryExecutor.cancel();
                queryExecutor = null;
                parameterMapping = null;
            }
        }
    }

    public void SendStopCommand() {
        // Sends the stop command for the selected car and drops the executor, so the next start
        // builds a new one from parameterMapping. Nothing happens unless the dongle is connected.
        if (DongleManager.getInstance().isConnectedToDiag()) {
            DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(), null);
            if (queryExecutor != null) {
                queryExecutor.cancel();
                queryExecutor = null;
            }
        }
    }

    void showStopTripDialog(int title, String strStop, boolean resetTrip) {
        // Used both for pause (resetTrip false) and for stop (true). Both save the trip through
        // stopRoutine. Pause keeps the new-trip flag, so the next start continues the same trip
        // number. Stop also clears the flag, resets the averages and sends the stop command.
        hideLoadingbar();
        baseActivity.setDialogUiDesign(new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                .setTitle(baseActivity.applyFontToItem(getSafeString(title)))
                .setMessage(baseActivity.applyFontToItem(strStop))
                .setCancelable(false)
                .setPositiveButton(R.string.str_yes, (dialog, which) -> {
                    stopRoutine();
                    if (resetTrip) {
                        newTrip = false;
                        SendStopCommand();
                        checkCalibrationState();
                        SystemPrefs.getInstance().setNewTrip(newTrip);
                        txtAverageFuelValue.setText("---");
                        txtSpeedValue.setText("---");
                    }
                })
                .setNeutralButton(R.string.str_cancel, null)
                .create());
    }

    public void stopRoutine() {
        // Drops pending save jobs first, so that nothing is saved after the trip is marked
        // stopped.
        destroySavingHandler();

        btnStartPause.setImageResource(R.drawable.ic_play);
        isStarted = false;
        // The trip is saved before the distance text is updated from sumDistance, and both use the
        // same totals.
        saveTrip();

        txtLastTripDistance.setText(String.format(new Locale("en-US"), "%.1f Km", sumDistance));

        // stop Location updates in GPS
        if (baseActivity.getGoogleApiClient().isConnected() && baseActivity.requestingLocationUpdates) baseActivity.stopLocationUpdates();

        // A failed release is logged and does not interrupt the rest of the stop steps.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getInstance().error(getSafeString(R.string.log_err_exception_on_wakelock_fuel_consume), e);
            }
        }

        txtInstanceFuelValue.setText("---");
        txtInstanceSpeedValue.setText("---");

        prgSpeed.setProgress(0);
        prgFuelConsumption.setProgress(0);

        btnStop.setVisibility(View.GONE);

        // The executor is cancelled but kept, so startButtonAction reuses it without building a
        // new one.
        if (queryExecutor != null) queryExecutor.cancel();

    }

    private void saveTrip() {
        // Copies the running totals and the shown average into the trip, marks it unsynced, stamps
        // the end date and stores it through CarTripPresenter. It does nothing when no trip is
        // open.
        if (trip != null) {
            trip.setAverageSpeed(averageSpeed);
            trip.setFuelConsumed(averageConsumptionValue);
            trip.setFuelConsumedUnit(averageConsumptionUnit);
            trip.setElapsedDistance(sumDistance);
            trip.setElapsedTime(sumTime);
            trip.setServerSynced(false);
            trip.setEndDate(new Date());
            // The plain litres total is stored separately from the displayed average and its unit.
            trip.setFuelConsumedInLitre(sumCnOnLit);

            CarTripPresenter.INSTANCE.add(trip);
            List<CarTripDto> carTripDtos = new ArrayList<>();
            carTripDtos.add(trip);
        }
    }

    public void changeStatusObdiiTextTo(String text) {
        txtStatusObdii.setText(text);
    }

    public void showStatusObdiiUIContext() {
        // Hides the readings and shows only the status text. showMainUIContext uses this when the
        // ECU lacks the parameters needed for a calculation mode.
        txtStatus.setVisibility(View.GONE);
        lytMain.setVisibility(View.VISIBLE);
        txtStatusObdii.setVisibility(View.VISIBLE);
        lytMainObdii.setVisibility(View.GONE);
        lytCalibration.setVisibility(View.GONE);
    }

    public void showMainObdiiUIContext() {
        // Shows the readings and the calibration entry. showMainUIContext hides the calibration
        // entry again after a successful setup.
        txtStatus.setVisibility(View.GONE);
        lytMain.setVisibility(View.VISIBLE);
        txtStatusObdii.setVisibility(View.GONE);
        lytMainObdii.setVisibility(View.VISIBLE);
        lytCalibration.setVisibility(View.VISIBLE);

    }

    protected void showMainUIContext() {
        // The optional parameters (boost, battery, water temperature) are added before the mode is
        // chosen. A mode branch overwrites the mode 2 that manageTurboCharge may have set, so an
        // ECU with speed and PA1606 ends in mode 1 even when boost is present.
        showMainObdiiUIContext();
        EcuProtocolModel protocolModel = CarManager.getInstance().getSelectedEcu().getProtocol();

        manageTurboCharge(protocolModel);
        requestBatteryVoltage(protocolModel);
        requestWaterTemperature(protocolModel);

        // Pick the calculation mode from the parameters the ECU supports
        if (protocolModel.containsAllParamByName(new String[]{mSpeedId, "PA1606"})) {
            parameterMapping.put(mSpeedId, 0d);
            parameterMapping.put("PA1606", 0d);
            mode = 1;
        } else if (protocolModel.containsAllParamByName(new String[]{"PA3013", "PA3016"})) {
            parameterMapping.put("PA3013", 0d);
            parameterMapping.put("PA3016", 0d);
            mode = 1;
        } else if (protocolModel.containsAllParamByName(new String[]{mSpeedId, "PA1008", "PA1007", "PA1001"})) {
            parameterMapping.put(mSpeedId, 0d);
            parameterMapping.put("PA1008", 0d);
            parameterMapping.put("PA1007", 0d);
            parameterMapping.put("PA1001", 0d);
            mode = 2;
        } else if (protocolModel.containsAllParamByName(new String[]{"PA3013", "PA3011", "PA3015", "PA3012"})) {
            parameterMapping.put("PA3013", 0d);
            parameterMapping.put("PA3011", 0d);
            parameterMapping.put("PA3015", 0d);
            parameterMapping.put("PA3012", 0d);
            mode = 2;
        } else {
            // No group matched, so the error text is shown and the method returns before any
            // executor, trip or wake lock is created.
            final String errorMessage = getSafeString(R.string.fuel_message_parameters_error);
            showStatusObdiiUIContext();
            changeStatusObdiiTextTo(errorMessage);
            return;
        }

        // The executor reads every key gathered above and calls calculateFuelConsumption after
        // each read.
        queryExecutor = DongleManager.getInstance().getReadParamExecutor(parameterMapping.keySet(), this::calculateFuelConsumption);

        txtStatus.setVisibility(View.GONE);
        lytMain.setVisibility(View.VISIBLE);

        // Loads the totals from an existing trip, or zero when there is none yet.
        calculateSummaryTripData();


        // With auto-start, a trip is continued if the flag says one is open, or created otherwise,
        // and reading starts at once. Without it, the dongle is told to stop.
        if (SystemPrefs.getInstance().getTripAutoStart()) {
            newTrip = SystemPrefs.getInstance().getNewTrip();
            tripNumber = CarTripPresenter.INSTANCE.getMaxNo(carDto.getId());
            if (!newTrip) {
                createNewTrip();
            } else {
                trip = CarTripPresenter.INSTANCE.getByCarIdAndNo(carDto.getId(), tripNumber);
                calculateSummaryTripData();
                showToastMessage(getSafeString(R.string.msg_trip_continued, tripNumber), Toast.LENGTH_LONG);
            }

            btnStop.setVisibility(View.VISIBLE);
            btnStartPause.setImageResource(R.drawable.ic_pause);

            isStarted = true;
            queryExecutor.read();
            baseActivity.saveRequestCounter(queryExecutor.getQuerySize());
        } else SendStopCommand();


        // Hides the calibration entry that showMainObdiiUIContext made visible.
        lytCalibration.setVisibility(View.GONE);

        PowerManager powerManager = (PowerManager) baseActivity.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:NewTripWakelockTag");
        // The partial wake lock times out by itself after 5000 ms.
        wakeLock.acquire(5000);
    }

    private void calculateSummaryTripData() {
        // Lets a continued trip add to its stored totals instead of starting from zero.
        if (trip == null) {
            sumCnOnLit = 0;
            sumDistance = 0;
            sumTime = 0;
        } else {
            sumCnOnLit = trip.getFuelConsumedInLitre();
            sumDistance = trip.getElapsedDistance();
            sumTime = trip.getElapsedTime();
        }
    }

    private void requestWaterTemperature(EcuProtocolModel protocolModel) {
        // Water temperature and battery voltage are read only if the ECU supports them. Otherwise
        // their texts show "-".
        if (protocolModel.containsAllParamByName(new String[]{mWaterTemperatureId})) {
            parameterMapping.put(mWaterTemperatureId, 0d);
        }
    }

    private void requestBatteryVoltage(EcuProtocolModel protocolModel) {
        if (protocolModel.containsAllParamByName(new String[]{mBatteryVoltageId})) {
            parameterMapping.put(mBatteryVoltageId, 0d);
        }
    }

    private void manageTurboCharge(EcuProtocolModel protocolModel) {
        // The boost reading is added only if speed, PA1007 and PA1001 are also available, because
        // the mode 2 formula needs all of them.
        if (protocolModel.containsAllParamByName(new String[]{mAbsoluteBoostPressure, mSpeedId, "PA1007", "PA1001"})) {
            parameterMapping.put(mAbsoluteBoostPressure, 0d);
            volumetricEfficiencyOn100 = .85;
            mode = 2;
        }
    }

    public void calculateFuelConsumption(boolean isSuccess) {
        // Builds each reading from the executor's latest values. Where two ids feed the same
        // quantity, the later check overrides the earlier one: PA3015 over PA1007, PA3011 and then
        // boost over PA1008, PA3013 over the speed id, and PA3016 over PA1606. The next read is
        // requested only inside the speed branch, so a reading without speed does not schedule
        // another one.
        Double speed = null;
        Double v_reltiv = null;
        Double manifoldTemperatureCelsius = null;
        Double manifoldTemperatureKelvin = null;
        Double manifoldPressure = null;
        Double barometricPressureKpa = null;
        Double effectiveEngineVolume = null;
        Double engineSpeed = null;
        Double manifoldAirFlow = null;
        Map<String, String> parameter = new HashMap<>();
        if (null != queryExecutor) {
            parameter = queryExecutor.getValues();
        }

        if (parameter.containsKey("PA1001")) {
            v_reltiv = NumericExtension.tryParse(parameter.get("PA1001"));
        }

        if (parameter.containsKey("PA1007")) {
            manifoldTemperatureCelsius = NumericExtension.tryParse(parameter.get("PA1007"));
            // For example, 30 °C becomes 303.15 K.
            manifoldTemperatureKelvin = manifoldTemperatureCelsius + 273.15;
        }

        if (parameter.containsKey("PA1008")) {
            manifoldPressure = NumericExtension.tryParse(parameter.get("PA1008"));
            // The pressure reading is scaled by 0.1 before the formula. For example, 1000 becomes
            // 100.
            barometricPressureKpa = manifoldPressure * 0.1;
        }

        if (parameter.containsKey(mSpeedId)) {
            speed = NumericExtension.tryParse(parameter.get(mSpeedId));
        }

        if (parameter.containsKey("PA1606")) {
            manifoldAirFlow = NumericExtension.tryParse(parameter.get("PA1606"));
        }

        // Engine speed comes from PA3012 when present, otherwise from the PA1001 reading.
        if (parameter.containsKey("PA3012")) {
            engineSpeed = NumericExtension.tryParse(parameter.get("PA3012"));
        } else if (v_reltiv != null) engineSpeed = v_reltiv;

        if (parameter.containsKey("PA3015")) {
            manifoldTemperatureCelsius = NumericExtension.tryParse(parameter.get("PA3015"));
            manifoldTemperatureKelvin = manifoldTemperatureCelsius + 273.15;
        }

        if (parameter.containsKey("PA3011")) {
            manifoldPressure = NumericExtension.tryParse(parameter.get("PA3011"));
            barometricPressureKpa = manifoldPressure * 0.1;
        }

        if (parameter.containsKey("PA3013")) {
            speed = NumericExtension.tryParse(parameter.get("PA3013"));
        }

        if (parameter.containsKey(mAbsoluteBoostPressure)) {
            manifoldPressure = NumericExtension.tryParse(parameter.get(mAbsoluteBoostPressure));
            barometricPressureKpa = manifoldPressure * 0.1;
        }

        if (parameter.containsKey("PA3016")) {
            manifoldAirFlow = NumericExtension.tryParse(parameter.get("PA3016"));
        }
        if (speed != null) {
            // Mode 1 example: airflow 10 at speed 50 gives 10*100/(50*3.0205) ≈ 6.62 per 100 km
            // and 10*0.3047 ≈ 3.05 per hour. At speed 0 the per-100 km value becomes infinite in
            // double arithmetic, so the hourly value is used for both the total and the display.
            if (manifoldAirFlow != null && mode == 1) {
                cnLitOn100KmFloat = manifoldAirFlow * 100 / (speed * 3.0205);
                cnLitOnHourFloat = manifoldAirFlow * 0.3047;
            } else if (mode == 2 && engineSpeed != null && manifoldTemperatureCelsius != null && manifoldPressure != null) {
                effectiveEngineVolume = carDto.getEngineVolumeInLitre();
                // Example: engine speed 2000, pressure reading 1000 (scaled to 100), 303.15 K,
                // factor 0.75, 1.6 litres and speed 50 give about 15.66 per 100 km.
                cnLitOn100KmFloat = engineSpeed * 1.1868 * barometricPressureKpa / manifoldTemperatureKelvin / 120d
                        * volumetricEfficiencyOn100 * effectiveEngineVolume / speed * 100d;
                // With the same inputs: 2000*100/303.15/120*0.75*1.6 ≈ 6.60, times 3.4845 ≈ 22.99,
                // times 0.3406 ≈ 7.83 per hour. That matches 15.66 per 100 km at 50 km/h.
                cnLitOnHourFloat = engineSpeed * barometricPressureKpa / manifoldTemperatureKelvin / 120d
                        * volumetricEfficiencyOn100 * effectiveEngineVolume * MOLECULAR_MASS_AIR_GRAM_PER_MOLE / UNIVERSAL_AIR_CONSTANT * 0.3406;
            }

            // The strings are formatted once here and reused by the UI lambda and the saved
            // parameters.
            final String sSpeed = String.format(new Locale("en-US"), "%.1f", speed);
            final String sCnOn100Km = String.format(new Locale("en-US"), "%.1f", cnLitOn100KmFloat);
            final String sCnOnHour = String.format(new Locale("en-US"), "%.1f", cnLitOnHourFloat);
            final String batteryVoltageValue = getCurrentLiveBatteryVoltage(parameter);
            final String waterTemperatureValue = getCurrentLiveWaterTemperature(parameter);

            long currentTime = System.currentTimeMillis();
            // Integrates over the real time between readings. For example, 2000 ms is about
            // 0.000556 h; at 50 km/h that adds 0.0278 km, and at 15.66 per 100 km it adds about
            // 0.00435 litres.
            if (lastTimeDataRead > 0) {
                double hour = (currentTime - lastTimeDataRead) / 3600000d;
                double cn;
                // At standstill no distance is covered, so fuel is taken from the hourly rate
                // instead.
                if (speed == 0) {
                    cn = cnLitOnHourFloat * hour;
                } else {
                    cn = (speed * hour) * (cnLitOn100KmFloat / 100d);
                }
                sumCnOnLit += cn;
                double distance = speed * hour;
                sumDistance += distance;
                sumTime += hour;

                // The per-100 km average updates only once some distance exists, otherwise it
                // keeps its last value.
                if (sumDistance != 0)
                    averageFuelConsumeLitOn100Km = (sumCnOnLit / sumDistance) * 100D;
                averageSpeed = sumDistance / sumTime;

                // Zero marks an unset average. Each later value is averaged with the previous
                // result, so readings 4, 6 and 8 give 4, then 5, then 6.5.
                if (averageFuelConsumeOnHour == 0) {
                    averageFuelConsumeOnHour = cnLitOnHourFloat;
                } else {
                    averageFuelConsumeOnHour += cnLitOnHourFloat;
                    averageFuelConsumeOnHour /= 2d;
                }
            }
            // Updated on every reading, including the first, so the next interval is measured from
            // here.
            lastTimeDataRead = currentTime;

            // Float copy of speed that the UI lambda uses for its zero checks.
            final float sp = speed.floatValue();

            if (null != queryExecutor) {
                // Asks for the next reading before the UI update, which keeps the polling loop
                // going.
                queryExecutor.read();
                baseActivity.saveRequestCounter(queryExecutor == null ? 0 : queryExecutor.getQuerySize());
            }

            Map<String, String> params = new HashMap<>();
            // The numeric trip values are gathered here; the UI lambda adds the formatted ones
            // before the map is stored.
            params.put(TripParameter.TripDistance.getId(), String.valueOf(sumDistance));
            params.put(TripParameter.TripDuration.getId(), String.valueOf(sumTime));
            params.put(TripParameter.ManifoldPressureMillibar.getId(), String.valueOf(manifoldPressure));
            params.put(TripParameter.TurbineSpeed_EngineSpeedDifference.getId(), String.valueOf(engineSpeed));
            params.put(TripParameter.ManifoldAirFlow.getId(), String.valueOf(manifoldAirFlow));

            final Double finalEngineSpeed = engineSpeed;
            baseActivity.runOnUiThread(() -> {

                // Readings that arrive without an open trip create one here on the UI thread.
                if (trip == null)
                    createNewTrip();

                // With no distance yet, the average is shown in litres per hour, otherwise per 100
                // km. The chosen value and unit are what saveTrip stores.
                if (sumDistance == 0) {
                    txtAverageFuelValue.setText(String.format(new Locale("en-US"), "%.1f", averageFuelConsumeOnHour));
                    averageConsumptionUnit = "Lit/Hour";
                    txtAverageFuelUnit.setText(averageConsumptionUnit);
                    averageConsumptionValue = averageFuelConsumeOnHour;

                } else {
                    txtAverageFuelValue.setText(String.format(new Locale("en-US"), "%.1f", averageFuelConsumeLitOn100Km));
                    averageConsumptionUnit = "Lit/100Km";
                    txtAverageFuelUnit.setText(averageConsumptionUnit);
                    averageConsumptionValue = averageFuelConsumeLitOn100Km;
                }

                // At standstill the instant value is shown per hour, otherwise per 100 km. The
                // progress bars take the rounded shown value.
                if (sp == 0) {
                    txtInstanceFuelValue.setText(sCnOnHour);
                    prgFuelConsumption.setProgress((int) Math.round(NumericExtension.tryParse(sCnOnHour)));
                } else {
                    txtInstanceFuelValue.setText(sCnOn100Km);
                    prgFuelConsumption.setProgress((int) Math.round(NumericExtension.tryParse(sCnOn100Km)));
                }

                prgSpeed.setProgress((int) Math.round(NumericExtension.tryParse(sSpeed)));
                txtSpeedValue.setText(String.format(new Locale("en-US"), "%.1f", averageSpeed));
                txtInstanceSpeedValue.setText(sSpeed);
                // The battery colour treats the engine as running when engine speed is positive.
                setBatteryVoltageValues(batteryVoltageValue, finalEngineSpeed != null && finalEngineSpeed > 0);
                setWaterTemperatureValues(waterTemperatureValue);
                params.put(TripParameter.VehicleSpeed.getId(), sSpeed);
                params.put(TripParameter.TripAverageSpeed.getId(), String.valueOf(averageSpeed));
                params.put(TripParameter.AverageFuelConsumption.getId(), String.valueOf(averageFuelConsumeLitOn100Km));
                params.put(TripParameter.AverageTripFuelConsumption.getId(), sCnOn100Km);
                params.put(TripParameter.BatteryVoltage.getId(), batteryVoltageValue);
                params.put(TripParameter.CoolantTemperature.getId(), waterTemperatureValue);

                // Parses the map into the trip's info list, then adds a position record only when
                // a location is known.
                addParameters(params);
                // Coordinates stay 0 when no location is available. They are still sent that way
                // in the monitoring package.
                Double latitude = 0D, longitude = 0D;
                if (baseActivity.getLocation() != null) {
                    latitude = baseActivity.getLocation().getLatitude();
                    longitude = baseActivity.getLocation().getLongitude();

                    addLocationData(latitude, longitude);
                }
                // The monitoring package is built only when something consumes it: history
                // recording, the consumption monitor or the HUD.
                if (recordingHistoryOfParameters || ConsumptionMonitor.iAmRunning || HudActivity.iAmRunning) {
                    MonitoringPackageDto packageDto = new MonitoringPackageDto();
                    packageDto.setLatitude(latitude);
                    packageDto.setLongitude(longitude);
                    // The entries are ordered as speed, consumption, water temperature and battery
                    // voltage, each as an instant value and an average. The last two use "0" as
                    // their average.
                    packageDto.setParameters(new MonitoringDataDto[]{
                            new MonitoringDataDto(sSpeed, String.format(new Locale("en-US"), "%.1f", averageSpeed)),
                            new MonitoringDataDto((sp != ((float) 0)) ? sCnOn100Km : sCnOnHour, String.format(new Locale("en-US"), "%.1f", averageConsumptionValue)),
                            new MonitoringDataDto(waterTemperatureValue, "0"),
                            new MonitoringDataDto(batteryVoltageValue, "0"),
                    });
                    // The consumption monitor and the HUD receive the package through the default
                    // EventBus.
                    if (ConsumptionMonitor.iAmRunning || HudActivity.iAmRunning)
                        EventBus.getDefault().post(new MonitoringMessage(packageDto));
                    if (recordingHistoryOfParameters && !isSavingState) {
                        // The save is queued on savingHandler with the trip number and the
                        // reading's timestamp. Post skips it if the handler has been destroyed.
                        Post(savingHandler, () -> {
                            isSavingState = true;
                            saverPresenter.save(tripNumber, String.valueOf(currentTime), packageDto.getParameters());
                        });
                        isSavingState = false;
                    }
                }
            });
        }
    }

    private void addParameters(Map<String, String> params) {
        // Skips values that are null, empty, "-" (a missing water or battery reading) or "null",
        // which is what String.valueOf gives for an absent Double such as the manifold pressure.
        // Everything else must parse as a double.
        Map<String, Double> simpleParams = new HashMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!StringExtension.Companion.isNullOrEmpty(param.getValue()) && !param.getValue().equals("-") && !param.getValue().equals("null"))
                simpleParams.put(param.getKey(), Double.parseDouble(param.getValue()));
        }

        // Info is attached only when a trip exists and at least one value parsed.
        if (!simpleParams.isEmpty())
            if (trip != null)
                trip.getCarTripInfo().addAll(CarTripInfoPresenter.INSTANCE.toCarTripInfo(simpleParams, trip.getId()));
    }

    private void addLocationData(Double latitude, Double longitude) {
        // Attaches one position record to the open trip, if there is one.
        if (trip != null)
            trip.getCarSensorTripInfo().add(CarSensorTripInfoPresenter.INSTANCE.toCarSensorTripInfo(latitude, longitude, trip.getId()));
    }


    private void Post(Handler handler, Runnable command) {
        // Does nothing when the handler has been nulled by destroySavingHandler.
        if (handler != null) {
            handler.post(command);
        }
    }

    private void setWaterTemperatureValues(String value) {
        // The text is always set. The colour, computed from the value rounded to an integer, is
        // applied only while attached to an activity.
        mTxtInstanceWaterTemperatureValue.setText(value);
        if (getActivity() != null) {
            mTxtInstanceWaterTemperatureValue.setTextColor(
                    HomePresenter.Companion.waterTemperatureColor(getActivity(), Math.round(NumericExtension.tryParse(value))));
        }
    }

    private String getCurrentLiveWaterTemperature(Map<String, String> parameter) {
        // Returns the temperature rounded to a whole number, for example "89.6" becomes "90", or
        // "-" when it was not read.
        if (parameter.containsKey(mWaterTemperatureId)) {
            String waterTemperatureParameter = parameter.get(mWaterTemperatureId);
            return String.valueOf(Math.round(NumericExtension.tryParse(waterTemperatureParameter)));
        } else {
            return "-";
        }
    }

    private void setBatteryVoltageValues(String value, boolean engineRunning) {
        // The colour depends on both the voltage and whether the engine is running, and is applied
        // only while attached.
        mTxtInstanceBatteryVoltageValue.setText(value);

        if (getActivity() != null)
            mTxtInstanceBatteryVoltageValue.setTextColor(
                    HomePresenter.Companion.batteryVoltageColor(getActivity(), NumericExtension.tryParse(value), engineRunning));
    }

    private String getCurrentLiveBatteryVoltage(Map<String, String> parameter) {
        // Returns the voltage with one decimal, for example 12.46 becomes "12.5", or "-" when it
        // was not read.
        if (parameter.containsKey(mBatteryVoltageId)) {
            String voltageParameter = parameter.get(mBatteryVoltageId);
            double valueParse = NumericExtension.tryParse(voltageParameter);
            return String.format(new Locale("en-US"), "%.1f", valueParse);
        } else {
            return "-";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects the location client here; onStop disconnects it.
        baseActivity.getGoogleApiClient().connect();
    }

    @Override
    public void onResume() {
        // The language is applied before super.onResume. The favourite car is reloaded on every
        // resume, so a change of car takes effect for the next trip.
        LocaleUtil.updateLang(baseActivity);
        super.onResume();
        carDto = SystemPrefs.getInstance().getFavoriteCar();
        if (baseActivity.getGoogleApiClient().isConnected() && baseActivity.requestingLocationUpdates) baseActivity.startLocationUpdates();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Location updates are paused with the fragment; onResume restarts them if they were
        // requested.
        if (baseActivity.getGoogleApiClient().isConnected()) baseActivity.stopLocationUpdates();
    }

    @Override
    public void onStop() {
        super.onStop();
        baseActivity.getGoogleApiClient().disconnect();
    }


    @Override
    public void onDestroyView() {
        // A running trip is saved and its new-trip flag cleared, so the next view starts a new
        // trip. The dongle is then stopped and the receiver unregistered.
        if (isStarted) {
            stopRoutine();
            isStopRoutine();
        }

        destroySavingHandler();

        SendStopCommandForDestroyView();
        super.onDestroyView();
        getActivity().unregisterReceiver(mMessageReceiver);
    }

    private void destroySavingHandler() {
        if (savingHandler != null) {
            // Removes every pending save job before dropping the handler.
            savingHandler.removeCallbacksAndMessages(null);
            savingHandler = null;
        }
    }

    @Override
    public void startSelectedActivity(int selectedEcuUiTargetIndex) {
        // Marks UI target index 2 and posts initHomeLayoutCaller, which waits for an activity
        // before building the layout.
        super.startSelectedActivity(selectedEcuUiTargetIndex);
        SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(2);
        handler.post(initHomeLayoutCaller);
    }

    private void createNewTrip() {
        // Numbers the trip one above the current value, for example 7 gives trip 8. It gets a
        // random UUID, is stored at once, and the flag is saved so that later starts continue it.
        newTrip = true;
        tripNumber++;
        trip = new CarTripDto();
        trip.setSerial(SystemPrefs.getInstance().getFavoriteDevice().getSerial());
        trip.setCarId(carDto.getId());
        trip.setNo(tripNumber);
        trip.setStartDate(new Date());
        trip.setEcuId(CarManager.getInstance().getSelectedEcu().getFullID());
        trip.setFirmwareVersion(DongleUpdateManager.getInstance().getLastVersion());
        trip.setId(UUID.randomUUID().toString());

        CarTripPresenter.INSTANCE.add(trip);

        SystemPrefs.getInstance().setNewTrip(newTrip);
        showToastMessage(getSafeString(R.string.msg_new_trip_started, tripNumber), Toast.LENGTH_LONG);
    }

    private void startButtonAction(View v) {
        // While running, this only offers a pause. Otherwise it starts or continues a trip.
        if (isStarted) showStopTripDialog(R.string.title_trip_pause, getSafeString(R.string.txt_new_trip_pause), false);
        else {
            // Recreated here because stopRoutine and onDestroyView set it to null.
            if (savingHandler == null) savingHandler = new Handler(Looper.getMainLooper());
            // turning on GPS if it is turned off
            baseActivity.checkLocationSettings();

            // Initialisation is tried only when the dongle is not connected. If it fails, a
            // message is shown but the trip still starts.
            if (!DongleManager.getInstance().isConnectedToDiag() &&
                    !((Boolean)
                            DongleManager.getInstance().sendCommand_Init(
                                    CarManager.getInstance().getSelectedCar().getFullID(),
                                    CarManager.getInstance().getSelectedEcu().getProtocol(),
                                    null))
            ) {
                showToastMessage(getSafeString(R.string.soldeTia_not_detected), Toast.LENGTH_SHORT);
            }

            btnStop.setVisibility(View.VISIBLE);

            // Continues the trip numbered with the current maximum when the flag is set, otherwise
            // creates the next one.
            tripNumber = CarTripPresenter.INSTANCE.getMaxNo(carDto.getId());
            newTrip = SystemPrefs.getInstance().getNewTrip();
            if (!newTrip) {
                createNewTrip();
            } else {
                showToastMessage(getSafeString(R.string.msg_trip_continued, tripNumber), Toast.LENGTH_LONG);
            }

            // When continuing with no trip in memory, it is loaded from the store before the
            // totals are read from it.
            if (trip == null)
                trip = CarTripPresenter.INSTANCE.getByCarIdAndNo(carDto.getId(), tripNumber);
            calculateSummaryTripData();

            // Reuses the executor that stopRoutine cancelled. A new one is built only after a stop
            // command has set it to null.
            if (queryExecutor == null)
                queryExecutor = DongleManager.getInstance().getReadParamExecutor(parameterMapping.keySet(), this::calculateFuelConsumption);
            btnStartPause.setImageResource(R.drawable.ic_pause);
            isStarted = true;

            // The first read starts the loop that calculateFuelConsumption then continues.
            queryExecutor.read();
            baseActivity.saveRequestCounter(queryExecutor.getQuerySize());
        }
    }

    private void syncData() {
        // Each sync stream turns its errors into a false result under its own key, so one failure
        // does not end the other.
        Observable<KeyValueModel<String, Boolean>> syncTripParameters = SyncPresenter.INSTANCE.workOnTrips().onErrorReturn(t -> new KeyValueModel<>("trip", false));
        Observable<KeyValueModel<String, Boolean>> syncDeviceParameters = SyncPresenter.INSTANCE.workOnAccelerations().onErrorReturn(t -> new KeyValueModel<>("acceleration", false));

        // Both streams are merged on the computation scheduler and collected into a list, which is
        // reduced to true. The subscriber ignores the result.
        Observable.fromArray(syncTripParameters, syncDeviceParameters)
                .flatMap(activity -> activity.observeOn(Schedulers.computation()))
                .toList()
                .map(list -> true)
                .subscribe((t) -> {
                });

    }

}
