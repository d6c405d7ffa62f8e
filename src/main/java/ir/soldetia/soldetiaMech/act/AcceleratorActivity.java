/*
 * Times a run from a zero speed reading to the saved target speed and shows both the time and the
 * mean acceleration. showMainUIContext checks that the selected ECU protocol offers the speed
 * parameter, then readSpeed builds a query executor whose callback is readDone. readDone advances
 * a small state machine kept in timeStart and issues the next read, and calculateAcceleration
 * produces the result and stores the best time in SystemPrefs. Lifecycle callbacks cancel the
 * executor on pause, stop and destroy, and restart reads on start and resume.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothStateChangedActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.model.ParameterModel;
import ir.soldetia.soldetiaMech.module.query.QueryExecutor;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.BottomSheetDialogEx;
import ir.soldetia.soldetiaMech.view.GaugeView;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Times a run from standstill to the picked target speed (100 until one is picked) using a
 * single vehicle-speed parameter read through the dongle. Each finished read schedules the next
 * one, so polling goes on until the target is reached or the activity cancels it.
 */
public class AcceleratorActivity extends BaseBluetoothStateChangedActivity {

	/**
	 * Name of the speed parameter. It is both checked against the ECU protocol and used as the key
	 * into the executor's result map.
	 */
	public static final String VEHICLE_SPEED_PARAMETER_FULL = "PA1024";

	GaugeView gaugeView;

	TextView txtStatus;
	View lytMain;
	TextView txtTimeValue;
	TextView txtTimeUnit;
	TextView txtSpeed;
	TextView txtAccelerationValue;
	TextView txtAccelerationUnit;

	private TextViewEx numericOptionAccelerator;

	/**
	 * Only used in demo mode, as a synthetic speed that starts at 0 and grows by 1 after every
	 * processed reading.
	 */
	double speed = 0;
	double speedFinish;
	long timeFinish;
	double acceleration;
	double timesInSecond;
	/**
	 * Once true, readDone returns at once, so no further reads are scheduled. Only onCreate sets
	 * it back to false.
	 */
	boolean stopProcess = false;
	boolean mainUIViewed = false;
	private QueryExecutor queryExecutor;
	private PowerManager.WakeLock wakeLock;
	double speedStart = -1;
	/**
	 * The state of a run. -1 means waiting for a zero speed, -2 means zero has been seen and the
	 * car has not yet moved, and any other value is the start time in milliseconds.
	 */
	long timeStart = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleUtil.updateLang(this);
		super.onCreate(savedInstanceState);
		setActionbarTitle(R.string.act_accelerator_title);
		initLayout();
		bindControls();
		setDefaultValues();
		stopProcess = false;

	}

	private void setDefaultValues() {
		setSavedMaximumSpeed(numericOptionAccelerator);
	}

	private void bindControls() {
		numericOptionAccelerator = findViewById(R.id.numeric_selector_accelerator);
		// Opens a picker limited to 10 through 100 and preset to the saved target. Picking a value
		// updates both the label and the stored preference, which readDone then reads on its next
		// comparison.
		numericOptionAccelerator.setOnClickListener(view -> {

			BottomSheetDialogEx bottomSheetDialogEx = new BottomSheetDialogEx(this, selectedValue -> {
				numericOptionAccelerator.setText(String.valueOf(selectedValue));
				SystemPrefs.getInstance().setMaximumSpeed(selectedValue);
			});
			bottomSheetDialogEx.setNumberPickerMaxValue(100);
			bottomSheetDialogEx.setNumberPickerMinValue(10);
			bottomSheetDialogEx.show();

			setSavedMaximumSpeed(bottomSheetDialogEx);
		});
	}

	/**
	 * Read from preferences on every call, so a target changed mid-run applies from the next
	 * reading on.
	 */
	private int getDefaultMaximumSpeed() {
		return SystemPrefs.getInstance().getMaximumSpeed();
	}

	private void setSavedMaximumSpeed(TextViewEx view) {
		view.setText(String.valueOf(this.getDefaultMaximumSpeed()));
	}

	private void setSavedMaximumSpeed(BottomSheetDialogEx bottomSheetDialogEx) {
		bottomSheetDialogEx.setNumberPickerValue(this.getDefaultMaximumSpeed());
	}


	void initLayout() {
		setContentView(R.layout.act_accelerator);

		txtStatus = findViewById(R.id.txtStatus);

		lytMain = findViewById(R.id.lytAcFields);
		txtTimeValue = findViewById(R.id.txt_ac_time_value);
		txtTimeUnit = findViewById(R.id.txt_ac_time_unit);
		txtSpeed = findViewById(R.id.lbl_speed);
		txtAccelerationValue = findViewById(R.id.txt_ac_accel_value);
		txtAccelerationUnit = findViewById(R.id.txt_ac_accel_unit);

		txtTimeValue.setTypeface(FontManager.getInstance().load("digital.ttf"));
		txtAccelerationValue.setTypeface(FontManager.getInstance().load("digital.ttf"));

		showMainUIContext();
	}

	@Override
	protected void showMainUIContext() {
		txtStatus.setVisibility(View.GONE);
		lytMain.setVisibility(View.VISIBLE);
		mainUIViewed = true;
		// Resetting both sentinels makes a fresh run wait for a zero speed again.
		speedStart = -1;
		timeStart = -1;

		if (CarManager.getInstance().getSelectedEcu().getProtocol().containsAllParamByName(new String[]{VEHICLE_SPEED_PARAMETER_FULL})) {
			readSpeed();
		} else {
			String statusMessage = getResources().getString(R.string.acceleration_message_parameters_error);
			showStatusUIContext();
			changeStatusTextTo(statusMessage);

		}

	}

	@Override
	protected void showStatusUIContext() {
		txtStatus.setVisibility(View.VISIBLE);
		lytMain.setVisibility(View.GONE);
		mainUIViewed = false;
	}

	private void readSpeed() {

		final List<String> parametersList = new ArrayList<>();
		parametersList.add(VEHICLE_SPEED_PARAMETER_FULL);

		// Each call replaces the executor. The request counter is updated with the query size
		// after every read() in this class.
		queryExecutor = DongleManager.getInstance().getReadParamExecutor(parametersList, done -> readDone(done));

		queryExecutor.read();
		saveRequestCounter(queryExecutor.getQuerySize());

		gaugeView = findViewById(R.id.gauge);
		gaugeView.setValues(0, 100, 20, 1, 80, 100, ParameterModel.GaugeAngle.ANGLE_270);
		gaugeView.setUnit(getString(R.string.speed_unit));
	}

	private void readDone(boolean done) {

		if (stopProcess) {
			return;
		}
		Map<String, String> values = queryExecutor.getValues();
		// If a reply lacks the speed key, no further read is issued and polling ends.
		if (values.containsKey(VEHICLE_SPEED_PARAMETER_FULL)) {
			String speedString = values.get(VEHICLE_SPEED_PARAMETER_FULL);
			double speed;

			// In demo mode the reported value is ignored. A counter that starts at 0 and rises by
			// 1 per read is used instead, so a demo run reaches the target after as many reads.
			if (!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
				// Double.parseDouble throws if the reported value is missing or not numeric.
				speed = Double.parseDouble(speedString);
			} else {
				speed = this.speed;
			}
			// Example of a demo run with target 100: read 1 gives 0 and moves the state to -2.
			// Read 2 gives 1 and starts the clock. Read 101 gives 100 and finishes the run.
			if (timeStart == -1 && speed == 0) {
				timeStart = -2; // -2 for first zero speed is received
				speedStart = speed;
				showSpeed(speed);
				queryExecutor.read();
				saveRequestCounter(queryExecutor.getQuerySize());
			}

			// A reading at the target or above in the -2 state does not start the timer. Timing
			// begins only on an intermediate speed.
			if (timeStart == -2 && speed > 0 && speed < getDefaultMaximumSpeed()) {
				// car started moving after a zero speed
				timeStart = System.currentTimeMillis();

				showSpeed(speed);

				queryExecutor.read();
				saveRequestCounter(queryExecutor.getQuerySize());

			} else if (timeStart == -1 && speed > 0) { // wait for speed=0
				// first speed is not zero, IGNORE
				if (mainUIViewed) {
					runOnUiThread(() -> {
						changeStatusTextTo(getResources().getString(R.string.accelerator_message_speed));
						showStatusUIContext();
					});
				}
				queryExecutor.read();
				saveRequestCounter(queryExecutor.getQuerySize());
			} else if (speed >= getDefaultMaximumSpeed() && timeStart > -1) {
				timeFinish = System.currentTimeMillis();
				speedFinish = speed;
				showSpeed(speed);
				calculateAcceleration(speed);
			} else {
				if (!stopProcess) {
					queryExecutor.read();
					saveRequestCounter(queryExecutor.getQuerySize());
					showSpeed(speed);
				}
			}

			if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
				this.speed = this.speed + 1;
			}

		}

	}

	private void showSpeed(double speed) {

		runOnUiThread(() -> {
			// While timeStart still holds a sentinel the difference is meaningless, so a zero
			// speed is shown as 0.00 instead.
			double time = (double) ((System
					.currentTimeMillis() - timeStart))
					/ 1000d;

			if (!mainUIViewed) {// for first speed zero
				txtStatus.setVisibility(View.GONE);
				lytMain.setVisibility(View.VISIBLE);
				mainUIViewed = true;
			}

			if (speed > 0) {
				txtTimeValue.setText(String
						.format(new Locale("en-US"), "%.2f", time));
			} else {
				txtTimeValue.setText(String.format(new Locale("en-US"), "%.2f",
						0F));
			}
			txtTimeUnit
					.setText(R.string.txt_unit_time_complete);

			// During a run the acceleration field shows the live speed. calculateAcceleration
			// relabels it afterwards.
			txtAccelerationValue.setText(String.format(new Locale("en-US"),
					"%.2f", speed));
			txtSpeed.setText(R.string.speed_title);
			txtAccelerationUnit.setText(R.string.speed_unit);

			gaugeView.setCurrentValue((int) speed);

		});
	}

	private void calculateAcceleration(double speed) {

		if (timeStart == -1) {
			timeStart = timeFinish;
		}

		// Example: speedStart 0, speedFinish 100, 8000 ms elapsed. This gives timesInSecond 8.0,
		// acceleration 100 × 0.27777778 / 8 ≈ 3.47 (the factor is 1/3.6), and timesInSecondFor100
		// = 100 × 8 / 100 = 8.00.
		timesInSecond = (double) ((timeFinish - timeStart)) / 1000d;

		if (timesInSecond > 0) {
			acceleration = (((double) (speedFinish - speedStart)) * 0.27777778f) / timesInSecond;
		} else {
			acceleration = 0;
		}

		// Scales the measured time linearly to a 0-to-100 run. For example, reaching 50 in 4 s
		// reports 8.00.
		double timesInSecondFor100 = (100d * timesInSecond)
				/ (double) (speedFinish - speedStart);
		runOnUiThread(() -> {
			txtTimeUnit.setText(R.string.txt_unit_time_complete);
			txtSpeed.setText(R.string.accelerator_speed_title);
			txtAccelerationUnit.setText(R.string.accelerator_unit);
			txtTimeValue.setText(String.format(new Locale("en-US"), "%.2f",
					timesInSecondFor100));

			// set max acc
			if (SystemPrefs.getInstance().getMaxAcceleration()
					.equals("")) {
				SystemPrefs.getInstance().setMaxAcceleration(
						String.format(new Locale("en-US"), "%.2f",
								timesInSecondFor100));

			} else {
				if (Double.parseDouble(SystemPrefs.getInstance().getMaxAcceleration())
						> timesInSecondFor100) {
					SystemPrefs.getInstance().setMaxAcceleration(
							String.format(
									 new Locale("en-US"),
									"%.2f",
									timesInSecondFor100));

				}

			}

			txtAccelerationValue.setText(String.format(new Locale("en-US"), "%.2f", this.acceleration));

		});

		// Clearing the sentinels and setting stopProcess makes any callback still in flight return
		// without reading again.
		speedStart = -1;
		timeStart = -1;
		stopProcess = true;
	}

	@Override
	protected void changeStatusTextTo(String status) {
		txtStatus.setText(status);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (queryExecutor != null) {
			queryExecutor.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (queryExecutor != null) {
			queryExecutor.cancel();
		}
		// Release errors are logged rather than thrown, so pausing goes on.
		if (wakeLock != null && wakeLock.isHeld()) {
			try {
				wakeLock.release();
			} catch (Exception ex) {
				Logger.getInstance().error(getString(R.string.log_err_execption_in_wakelock_accelerator_act), ex);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (queryExecutor != null) {
			queryExecutor.read();
			saveRequestCounter(queryExecutor.getQuerySize());
		}
		// The lock is created and acquired with a 5000 ms timeout only while the field is null,
		// which is on the first resume.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:AcceleratorWakelockTag");
			wakeLock.acquire(5000);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts polling on the existing executor after onStop cancelled it. Nothing happens
		// before readSpeed has created one.
		if (queryExecutor != null) {
			queryExecutor.read();
			saveRequestCounter(queryExecutor.getQuerySize());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (queryExecutor != null) {
			queryExecutor.cancel();
		}
	}

}
