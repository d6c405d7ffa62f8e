/*
 * Measures how long a vehicle takes to go from standstill to a user-chosen maximum speed, shows
 * the live speed on a gauge and records the result. startSelectedActivity calls
 * initAcceleratorLayout, which may show a note dialog and then calls showMainUIContext. That
 * either polls the speed parameter through a QueryExecutor or, for a demo connection, feeds rising
 * speeds from a Timer. Each reading passes through a small state machine held in timeStart until
 * the maximum is reached, when calculateAcceleration displays, stores and sends the result.
 * stopRoutine, called on pause, stop, destroy and from the settings button, cancels polling, halts
 * the demo timer and releases the wake lock acquired in onResume.
 */
package ir.soldetia.soldetiaMech.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.reflect.TypeToken;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.SettingsActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.dto.CarAccelerationInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.model.ParameterModel;
import ir.soldetia.soldetiaMech.module.query.QueryExecutor;
import ir.soldetia.soldetiaMech.presenter.AccelerationInfoPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.GaugeView;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.AccelerationViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The demo Timer thread and UI-thread runnables both read and write the fields below; only
 * timeStart is declared volatile.
 */
public class AccelerationFragment extends InitializeEngineFragment {

    GaugeView gaugeView;
    /**
     * Static, so the id set by setParametersIdBaseOnManufacturer in one instance is seen by every
     * instance; the initial value holds only until onViewCreated replaces it.
     */
    public static String VEHICLE_SPEED_PARAMETER_FULL = "PA1024";
    View lytMain;
    TextView txtAccelerationValue;
    TextView txtTimeValue;
    TextView txtAccelerationUnit;
    TextView txtSpeed;
    TextView txtStatus;
    /**
     * Target speed for a run, 100 until onViewCreated or onResume loads it from SystemPrefs; it is
     * also the clamp ceiling for readings and the toSpeed saved with each result.
     */
    private int mMaxSpeed = 100;
    private View view;
    private PowerManager.WakeLock wakeLock;
    private fakeKilometer fakeRun;

    /**
     * Once true, readDone ignores further callbacks and the demo timer stops refreshing the
     * display; calculateAcceleration and stopRoutine set it, setDefaultValues and onResume clear
     * it.
     */
    public boolean stopProcess = false;
    /**
     * Tracks whether the gauge layout rather than the status text is showing; showSpeed swaps the
     * gauge back in when false, and readDone shows the moving-vehicle message only when true.
     */
    boolean mainUIViewed = false;

    private QueryExecutor queryExecutor;
    private ImageView mMaxSpeedSetting;
    AccelerationViewModel accelerationViewModel;

    TypeToken<CarDto> typeToken = new TypeToken<CarDto>() {};

    long timeFinish, lastTimeReadValue = 0, currentTimeReadValue = 0;
    double acceleration, timesInSecond, speedFinish, lastSpeedReadValue = 0, currentSpeedReadValue = 0;

    private void setValueOnGauge(long value, boolean animate) {
        if (gaugeView == null)
            return;

        gaugeView.setCurrentValue(value, animate);
    }

    /**
     * Uses the first id returned for the favorite car as the speed parameter; an empty array makes
     * the indexing throw.
     */
    private void setParametersIdBaseOnManufacturer() {
        CarDto car = SystemPrefs.getInstance().getFavoriteCar();
        EcuPresenter ecuPresenter = EcuPresenter.INSTANCE;
        String[] parameterIds = ecuPresenter.getParametersBasedOnType(car);
        VEHICLE_SPEED_PARAMETER_FULL = parameterIds[0];
    }

    private void getDefaultMaximumSpeed() {
        mMaxSpeed = SystemPrefs.getInstance().getMaximumSpeed();
    }

    /**
     * Must run before bindControls and showMainUIContext, which rely on view, the maximum speed
     * and the parameter id set here.
     */
    private void setDefaultValues(View view) {
        getDefaultMaximumSpeed();
        setParametersIdBaseOnManufacturer();
        stopProcess = false;
        this.view = view;
    }

    /**
     * Resetting timeStart and speedStart to -1 means every run must again see a zero reading
     * before timing starts.
     */
    private void prepareForCalculation() {
        txtStatus.setVisibility(View.GONE);
        lytMain.setVisibility(View.VISIBLE);
        mainUIViewed = true;

        speedStart = -1;
        timeStart = -1;

        initGauge(view);
    }


    /**
     * Keeps a reading within 0 to max: with max 100, 57 stays 57, 130 becomes 100, and -12 becomes
     * 12 through Math.abs.
     */
    private double getCorrectSpeedValueBasedOnAbsoluteValue(double speed) {
        if (speed >= 0 && speed <= getSelectedMaxSpeed()) {
            return speed;
        }

        if (speed > getSelectedMaxSpeed()) {
            return mMaxSpeed;
        }

        return Math.abs(speed);
    }

    private double calculateSpeedToShow(double speed) {
        return getCorrectSpeedValueBasedOnAbsoluteValue(speed);
    }

    /**
     * Stores the target UI index in the arguments bundle under a fixed key.
     */
    public static AccelerationFragment newInstance(int selectedUiIndexTarget) {
        Bundle args = new Bundle();
        args.putInt("ir.soldetia.soldetiaMech", selectedUiIndexTarget);

        AccelerationFragment fragment = new AccelerationFragment();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * The dial runs from 0 to the larger of 100 and mMaxSpeed, so a target of 60 still gets a
     * 0–100 dial while 180 gives 0–180; the needle is reset to 0 without animation.
     */
    private void initGauge(View view) {
        gaugeView = view.findViewById(R.id.gauge);
        gaugeView.setValues(0, Math.max(100, mMaxSpeed), 20, 1, 80, Math.max(100, mMaxSpeed), ParameterModel.GaugeAngle.ANGLE_270);
        gaugeView.setUnit(getSafeString(R.string.speed_unit));
        setValueOnGauge(0, false);
    }

    /**
     * Nulls the field after cancelling so later null checks treat polling as finished.
     */
    private void disposeQueryExecutor() {
        if (queryExecutor != null) {
            queryExecutor.cancel();
            queryExecutor = null;
        }
    }

    /**
     * Tapping the settings icon halts the run, sends the stop command and opens SettingsActivity;
     * a changed maximum takes effect because onResume reloads it from SystemPrefs.
     */
    private void bindControls(View view) {
        mMaxSpeedSetting = view.findViewById(R.id.max_speed_setting);
        mMaxSpeedSetting.setOnClickListener(v -> {
            if (!stopProcess)
                stopRoutine(true);

            SendStopCommand();
            baseActivity.startActivityForResult(new Intent(getActivity(), SettingsActivity.class), 1011);
        });
    }

    void initAcceleratorLayout() {
        txtStatus = view.findViewById(R.id.txtStatus);
        lytMain = view.findViewById(R.id.lyt_main);
        txtTimeValue = view.findViewById(R.id.txt_ac_time_value);
        txtSpeed = view.findViewById(R.id.lbl_speed);
        txtAccelerationValue = view.findViewById(R.id.txt_ac_accel_value);
        txtAccelerationUnit = view.findViewById(R.id.txt_ac_accel_unit);
        txtTimeValue.setTypeface(FontManager.getInstance().load(getSafeString(R.string.FontPrimaryBold)));
        txtAccelerationValue.setTypeface(FontManager.getInstance().load(getSafeString(R.string.FontPrimaryBold)));

        View checkBoxView = LayoutInflater.from(baseActivity).inflate(R.layout.view_checkbox_dont_show_me_again, null);
        // A true flag means the note is still to be shown; ticking the checkbox before OK clears
        // it, so later visits go straight to showMainUIContext, the same step both branches end
        // in.
        if (SystemPrefs.getInstance().isAccelerationAlertShown()) {
            AlertDialog alertDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                    .setTitle(baseActivity.applyFontToItem(getSafeString(R.string.str_note)))
                    .setMessage(baseActivity.applyFontToItem(getSafeString(R.string.str_alert_acceleration)))
                    .setView(checkBoxView)
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                        CheckBox skip = checkBoxView.findViewById(R.id.skip);
                        if (skip.isChecked()) {
                            SystemPrefs.getInstance().setAccelerationAlertShown(false);
                        }
                        showMainUIContext();
                    })
                    .create();

            baseActivity.setDialogUiDesign(alertDialog, SystemPrefs.getInstance().isAccelerationAlertShown());
        } else {
            showMainUIContext();
        }
    }

    /**
     * A real connection needs the speed parameter in the selected ECU protocol; without it the
     * status text shows an error and no polling starts. Demo connections skip the check and use
     * fakeAcceleration.
     */
    protected void showMainUIContext() {
        prepareForCalculation();

        boolean isDemo = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo();
        if (!isDemo) {
            boolean existsParam = CarManager.getInstance().getSelectedEcu().getProtocol().containsAllParamByName(new String[]{VEHICLE_SPEED_PARAMETER_FULL});

            if (existsParam) {
                readSpeed(view);
            } else {
                String message = getSafeString(R.string.acceleration_message_parameters_error);

                showStatusUIContext();
                changeStatusTextTo(message);
            }
        } else {
            fakeAcceleration();
        }
    }

    /**
     * Each read() issues one round of queries, and saveRequestCounter gets the query size after
     * every read, here and in readDone. readDone is the callback that decides whether another
     * round follows.
     */
    private void readSpeed(View view) {
        List<String> parameterIdList = new ArrayList<String>();
        parameterIdList.add(VEHICLE_SPEED_PARAMETER_FULL);

        queryExecutor = DongleManager.getInstance().getReadParamExecutor(parameterIdList, success -> {
            readDone(success);
        });
        queryExecutor.read();

        baseActivity.saveRequestCounter(queryExecutor.getQuerySize());

        lastTimeReadValue = System.currentTimeMillis();
        initGauge(view);
    }


    /**
     * A new fakeKilometer is created for each demo run because a cancelled Timer cannot schedule
     * tasks again.
     */
    private void fakeAcceleration() {
        lastTimeReadValue = System.currentTimeMillis();
        initGauge(view);

        fakeRun = new fakeKilometer();
        fakeRun.start();
    }

    /**
     * Polling continues only while a branch below calls read() again; if the map lacks the speed
     * id, no further read is issued and the run stalls. A non-numeric value makes parseDouble
     * throw.
     */
    private void readDone(boolean success) {
        if (!stopProcess) {
            Map<String, String> map = queryExecutor.getValues();

            if (map.containsKey(VEHICLE_SPEED_PARAMETER_FULL)) {
                String speedReadInStr = map.get(VEHICLE_SPEED_PARAMETER_FULL);
                double speedValueInt = Double.parseDouble(speedReadInStr);
                speedValueInt = calculateSpeedToShow(speedValueInt);

                // State -1 to -2: the vehicle must report 0 before the run is armed, and
                // speedStart becomes 0.
                if (timeStart == -1 && speedValueInt == 0) {
                    timeStart = -2;
                    speedStart = speedValueInt;
                    showSpeed(speedValueInt);
                    queryExecutor.read();

                    baseActivity.saveRequestCounter(queryExecutor.getQuerySize());
                } else if (timeStart == -2 && speedValueInt > 0 && speedValueInt < getSelectedMaxSpeed()) {
                    timeStart = System.currentTimeMillis();
                    showSpeed(speedValueInt);
                    queryExecutor.read();

                    baseActivity.saveRequestCounter(queryExecutor.getQuerySize());
                } else if (timeStart == -1 && speedValueInt > 0) {
                    if (mainUIViewed) {
                        baseActivity.runOnUiThread(() -> {
                            changeStatusTextTo(getSafeString(R.string.accelerator_message_speed));
                            showStatusUIContext();
                        });
                    }
                    queryExecutor.read();

                    baseActivity.saveRequestCounter(queryExecutor.getQuerySize());
                } else if (speedValueInt >= getSelectedMaxSpeed() && timeStart > -1) {
                    finalStep(speedValueInt);
                } else {
                    if (!stopProcess) {
                        queryExecutor.read();
                        baseActivity.saveRequestCounter(queryExecutor.getQuerySize());
                        showSpeed(speedValueInt);
                    }
                }
            }
        }
    }

    /**
     * Stores the finish time and speed that calculateAcceleration reads.
     */
    private void finalStep(double speed) {
        timeFinish = System.currentTimeMillis();
        speedFinish = speed;
        showSpeed(speed);
        calculateAcceleration();
    }

    /**
     * Run state: -1 waits for a zero reading, -2 is stopped and armed, any other value is the
     * start time in milliseconds. The demo Timer thread writes it and showSpeed's UI runnable
     * reads it.
     */
    volatile long timeStart = -1;
    /**
     * 0 once a run is armed, -1 otherwise.
     */
    double speedStart = -1;

    /**
     * Posts to the UI thread; elapsed time is measured when the runnable runs, from one local copy
     * of timeStart so the > -1 check and the subtraction use the same value. Before timing starts
     * it shows 0.00.
     */
    private void showSpeed(double speed) {
        baseActivity.runOnUiThread(() -> {
            long start = timeStart;
            double time = (double) (System.currentTimeMillis() - start) / 1000;

            if (!mainUIViewed) {
                txtStatus.setVisibility(View.GONE);
                lytMain.setVisibility(View.VISIBLE);
                mainUIViewed = true;
            }

            // -1 counts as no reading; only the layout swap above takes effect.
            if (speed == -1) {
                return;
            }

            if (start > -1) {
                txtTimeValue.setText(String.format(new Locale("en-US"), "%.2f", time));
            } else {
                txtTimeValue.setText(String.format(new Locale("en-US"), "%.2f", 0f));
            }
            txtAccelerationValue.setText(String.format(new Locale("en-US"), "%.2f", speed));
            txtSpeed.setText(R.string.speed_title);
            txtAccelerationUnit.setText(R.string.speed_unit);

            // The gauge takes a whole number, so 57.8 is shown as 57.
            setValueOnGauge((int) speed, true);

            currentTimeReadValue = System.currentTimeMillis();
            currentSpeedReadValue = speed;
        });
    }

    /**
     * With max 100, a start at 1000 ms and a finish at 9000 ms give 8.0 s; acceleration =
     * 0.27777779 × (100 − 0) / 8 ≈ 3.47 and time = 8.0 × 100 / 100 = 8.00. The factor 0.27777779
     * is 1/3.6.
     */
    private void calculateAcceleration() {
        if (timeStart == -1) {
            // no start time was recorded, so measure from the finish time
            timeStart = timeFinish;
        }

        timesInSecond = (double) (timeFinish - timeStart) / 1000;

        // Zero or negative elapsed time gives 0 rather than a division by zero.
        if (timesInSecond > 0) acceleration = 0.277777791f * (speedFinish - speedStart) / timesInSecond;
        else acceleration = 0;

        // Scales the measured time to the full 0-to-max span; with speedStart 0 and speedFinish
        // equal to the maximum it equals timesInSecond.
        double time = timesInSecond * getSelectedMaxSpeed() / (speedFinish - speedStart);

        // Saving and sending happen inside the UI runnable, after the result is displayed; sending
        // is skipped when saving returns null.
        baseActivity.runOnUiThread(() -> {
            txtSpeed.setText(R.string.accelerator_speed_title);
            txtAccelerationUnit.setText(R.string.accelerator_unit);
            txtTimeValue.setText(String.format(new Locale("en-US"), "%.2f", time));
            txtAccelerationValue.setText(String.format(new Locale("en-US"), "%.2f", acceleration));

            CarAccelerationInfoDto infoDto = saveOnDatabase(acceleration, time);
            if (infoDto != null)
                sendToServer(infoDto);

        });

        // These run right after posting, possibly before the runnable; stopProcess then makes
        // readDone ignore later callbacks until onResume clears it.
        timeStart = -1;
        speedStart = -1;
        stopProcess = true;
    }

    /**
     * AuthenticationRequiredException is caught and ignored, so the UI runnable in
     * calculateAcceleration still completes.
     */
    private void sendToServer(CarAccelerationInfoDto infoDto) {
        try {
            accelerationViewModel.addAcceleration(infoDto);
        } catch (AuthenticationRequiredException ex) {
        }
    }

    /**
     * Returns null, and so skips sending, when no favorite car is set or the presenter's add
     * returns a null or empty id. toSpeed is cast to short, so it holds mMaxSpeed faithfully only
     * up to 32767.
     */
    private CarAccelerationInfoDto saveOnDatabase(double value, double time) {
        CarAccelerationInfoDto infoDto = new CarAccelerationInfoDto();

        infoDto.setToSpeed((short) mMaxSpeed);
        infoDto.setValue(value);
        infoDto.setTime(time);

        CarDto car = SystemPrefs.getInstance().getFavoriteCar();
        if (car == null)
            return null;

        infoDto.setCarId(car.getId());

        String id = AccelerationInfoPresenter.INSTANCE.add(infoDto);
        if (StringExtension.Companion.isNullOrEmpty(id))
            return null;

        infoDto.setId(id);

        return infoDto;
    }

    /**
     * Gives mMaxSpeed as a double, so 120 becomes 120.0.
     */
    private double getSelectedMaxSpeed() {
        return Double.parseDouble(String.valueOf(mMaxSpeed));
    }


    /**
     * Demo speed source: from the first tick and then every 200 ms, the task runs the same state
     * steps as readDone on the Timer thread and raises the speed by 5.
     */
    class fakeKilometer {
        Timer timer = new Timer();

        public void stop() {
            timer.purge();
            timer.cancel();
        }

        public void start() {
            final int fixedRate = 200;

            timer.scheduleAtFixedRate(new TimerTask() {
                // With max 100, tick 1 (speed 0) arms the run, tick 2 (speed 5, 200 ms) starts the
                // clock and tick 21 (speed 100, 4000 ms) ends it, giving 3.8 s and about 7.31.
                double speedValue = 0;

                @Override
                public void run() {
                    if (timeStart == -1 && speedValue == 0) {
                        timeStart = -2;
                        speedStart = speedValue;
                        showSpeed(speedValue);
                    }
                    if (timeStart == -2 && speedValue > 0 && speedValue < getSelectedMaxSpeed()) {
                        timeStart = System.currentTimeMillis();
                        showSpeed(speedValue);
                    } else if (speedValue >= getSelectedMaxSpeed() && timeStart > -1) {
                        timeFinish = System.currentTimeMillis();
                        speedFinish = speedValue;

                        showSpeed(speedValue);
                        // Cancelling from inside the task makes this its last run, so no further
                        // tick follows calculateAcceleration.
                        stop();
                        calculateAcceleration();
                    } else {
                        if (!stopProcess) {
                            showSpeed(speedValue);
                        }
                    }

                    speedValue += 5;
                }
            }, 0, fixedRate);
        }
    }

    /**
     * Cancels the executor but keeps the reference, stops the demo timer and releases the wake
     * lock when it is held.
     */
    public void stopRoutine(boolean stop) {
        this.stopProcess = stop;
        if (queryExecutor != null) {
            queryExecutor.cancel();
        }
        if (fakeRun != null) {
            fakeRun.stop();
        }

        // The isHeld check avoids releasing a lock that is not currently held.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Exception ex) {
                Logger.getInstance().error(getSafeString(R.string.log_err_execption_in_wakelock_accelerator_act), ex);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_acceleration, container, false);
    }

    /**
     * Order matters: the view model must exist before observerOnApi, and setDefaultValues must
     * store view before bindControls and the later initAcceleratorLayout use it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        baseActivity.showActionbarCenterIcon(false);
        baseActivity.showActionbarTitle(true);
        baseActivity.showActionbarRightIcon(true);
        baseActivity.showActionbarLeftIcon(false);
        baseActivity.showActionbarBluetoothIcon(true);
        baseActivity.showActionbarServiceIcon(false);
        baseActivity.showActionbarHudIcon(false);

        baseActivity.setActionbarTitle(R.string.act_accelerator_title);
        baseActivity.setActionbarRightImage(R.drawable.ic_account);


        accelerationViewModel = ViewModelProviders.of(this).get(AccelerationViewModel.class);

        observerOnApi();

        setDefaultValues(view);
        LocaleUtil.updateLang(baseActivity);
        initLayout(view);
        bindControls(view);
        showStatusUIContext();
    }

    private void observerOnApi() {
        if(getActivity()==null)
            return;

        accelerationViewModel.getPayload().observe(getActivity(), acceleration -> {
        });
    }

    /**
     * Pausing ends any run in progress and releases the wake lock.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopRoutine(true);
    }

    /**
     * Prepares a fresh run: clears stopProcess, reloads the maximum that SettingsActivity may have
     * changed, drops the old executor and shows the status view.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopProcess = false;

        getDefaultMaximumSpeed();

        disposeQueryExecutor();
        bindControls(view);
        showStatusUIContext();

        lastSpeedReadValue = 0;
        lastTimeReadValue = 0;

        if (queryExecutor != null) {
            queryExecutor.read();
            baseActivity.saveRequestCounter(queryExecutor.getQuerySize());
        }


        // The lock is created only once and acquired on every resume; stopRoutine releases it.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) baseActivity.getSystemService(Context.POWER_SERVICE);

            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "myapp:AcceleratorWakelockTag");
        }
        wakeLock.acquire();

        // The title shows the current target speed through the acceleration_title format string.
        TextViewEx tvTitle = view.findViewById(R.id.tv_acceleration_title);
        tvTitle.setText(String.format(getSafeString(R.string.acceleration_title), String.valueOf(mMaxSpeed)));
    }


    @Override
    public void onStart() {
        super.onStart();

        // Issues another read when an executor is still referenced, counting its queries like
        // every other read.
        if (queryExecutor != null) {
            queryExecutor.read();
            baseActivity.saveRequestCounter(queryExecutor.getQuerySize());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        stopRoutine(true);
    }

    /**
     * Records this screen's index as 3 in SystemPrefs before building the measurement UI.
     */
    @Override
    public void startSelectedActivity(int selectedIndex) {
        super.startSelectedActivity(selectedIndex);

        SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(3);
        initAcceleratorLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopRoutine(true);
    }

    /**
     * Sends the stop command once the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        dispose();
    }

    /**
     * Acts only while connected to the diagnostic link: sends the stop command for the selected
     * car's full id, drops the executor and removes the pending vehicle-name refresh from handler.
     * When not connected, the executor is left as it is.
     */
    private void dispose() {
        if (DongleManager.getInstance().isConnectedToDiag()) {
            DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(), null);
            disposeQueryExecutor();
            handler.removeCallbacks(runnableRefreshVehicleName);
        }
    }

    /**
     * Marks the gauge layout as hidden so the next showSpeed swaps it back in.
     */
    @Override
    public void showStatusUIContext() {
        super.showStatusUIContext();

        mainUIViewed = false;
    }

    /**
     * Used by the settings button; runs dispose before stopRoutine.
     */
    public void SendStopCommand() {
        dispose();
        stopRoutine(true);
    }
}
