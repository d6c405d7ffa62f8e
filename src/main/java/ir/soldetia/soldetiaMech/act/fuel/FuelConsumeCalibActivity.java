/*
 * Lets the user calibrate fuel consumption by entering a start odometer reading, an end reading
 * and the litres used. It turns these into litres per 100 km and divides that by the consumption
 * stored for a recorded trip of the favourite car. onCreate builds the layout, and the result
 * button runs three validators in a fixed order. Only when all three pass does it hide the
 * keyboard and compute the correction index, which then appears in the correction panel. Each
 * validator caches its parsed value in a field; on failure it hides the panel and marks the
 * failing field with an error.
 */
package ir.soldetia.soldetiaMech.act.fuel;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.CarTripDto;
import ir.soldetia.soldetiaMech.presenter.CarTripPresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.EditTextEx;

import java.util.List;
import java.util.Locale;

public class FuelConsumeCalibActivity extends BaseBluetoothActivity {

    /**
     * Intent extra key for the trip number to compare against; when the extra is absent,
     * calculateCorrectionIndex uses trip 1.
     */
    public static final String TRIP_NUMBER = "trip_number";
    private long startKmValue, endKmValue;
    private float fuelConsumedValue;
    private EditTextEx edtStartKm, edtEndKm, edtFuelConsumed;
    private TextView txtCorrectionIndex;
    private RelativeLayout lytCorrectionIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app language is set before super.onCreate, so it is in place before any string or
        // layout of this activity is loaded.
        LocaleUtil.updateLang(this);
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.fuel_consumption_calibration);
        initLayout();
    }

    void initLayout() {
        setContentView(R.layout.act_calibration);
        txtCorrectionIndex = (TextView) findViewById(R.id.txt_correction_index);
        lytCorrectionIndex = (RelativeLayout) findViewById(R.id.lyt_correction_index);
        edtStartKm = (EditTextEx) findViewById(R.id.edt_start_km);
        edtFuelConsumed = (EditTextEx) findViewById(R.id.edt_fuel_consumed);
        edtEndKm = (EditTextEx) findViewById(R.id.edt_end_km);
        // Odometer fields take at most six characters (up to 999999 km) and the litres field at
        // most four.
        edtStartKm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edtFuelConsumed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        edtEndKm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        LinearLayout lytEndOfTrip = (LinearLayout) findViewById(R.id.lyt_end_of_trip);

        CarDto carDto = SystemPrefs.getInstance().getFavoriteCar();
        // The end-of-trip section is shown only when a favourite car is set and has at least one
        // stored trip.
        List<CarTripDto> cars = carDto == null ? null : CarTripPresenter.INSTANCE.getByCarId(carDto.getId());
        if (cars == null || cars.size() == 0)
            lytEndOfTrip.setVisibility(View.GONE);
        else
            lytEndOfTrip.setVisibility(View.VISIBLE);

        findViewById(R.id.btnCalibrationResult).setOnClickListener(v -> {
            // The nesting makes the validators run in the order start, fuel, end, and the first
            // failure stops the rest, so one click marks at most one field.
            if (validateStartKm()) {
                if (validateFuelConsumed()) {
                    if (validateEndKm()) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // The texts are parsed again here; by this point validation has ensured
                        // they are non-empty and non-zero, and that end is greater than start.
                        calculateCorrectionIndex(Long.parseLong(edtStartKm.getText().toString()), Long.parseLong(edtEndKm.getText().toString()), Float.parseFloat(edtFuelConsumed.getText().toString()));
                    }
                }
            }
        });
    }

    private boolean validateStartKm() {
        if (edtStartKm.getText().toString().length() > 0) {
            startKmValue = Long.parseLong(edtStartKm.getText().toString());
        }
        // A reading of zero is treated like an empty field. When the text is empty, startKmValue
        // keeps its previous value, but the isEmpty check rejects that case anyway.
        if (!TextUtils.isEmpty(edtStartKm.getText().toString().trim()) && startKmValue != 0) {
            return true;
        } else {
            lytCorrectionIndex.setVisibility(View.INVISIBLE);
            displayError(edtStartKm, getString(R.string.err_empty_field), true);
        }
        return false;
    }

    private boolean validateEndKm() {
        if (edtEndKm.getText().toString().length() > 0) {
            endKmValue = Long.parseLong(edtEndKm.getText().toString());
        }
        if (!TextUtils.isEmpty(edtEndKm.getText().toString().trim()) && endKmValue != 0) {
            // Both readings are compared as longs, and only a strictly greater end passes, so
            // start 1500 with end 1500 is rejected. This also keeps the distance used in
            // calculateCorrectionIndex above zero.
            if (Long.parseLong(edtStartKm.getText().toString()) < Long.parseLong(edtEndKm.getText().toString())) {
                return true;
            } else {
                lytCorrectionIndex.setVisibility(View.INVISIBLE);
                displayError(edtEndKm, getString(R.string.err_equal_end_start), true);
            }
        } else {
            lytCorrectionIndex.setVisibility(View.INVISIBLE);
            displayError(edtEndKm, getString(R.string.err_empty_field), true);
        }
        return false;
    }

    private boolean validateFuelConsumed() {
        if (edtFuelConsumed.getText().toString().length() > 0) {
            fuelConsumedValue = Float.parseFloat(edtFuelConsumed.getText().toString());
        }
        if (!TextUtils.isEmpty(edtFuelConsumed.getText().toString().trim()) && fuelConsumedValue != 0) {
            return true;
        } else {
            lytCorrectionIndex.setVisibility(View.INVISIBLE);
            displayError(edtFuelConsumed, getString(R.string.err_empty_field), true);
        }
        return false;
    }

    /**
     * With flag true the field is made visible and given the error text in the app font; with flag
     * false the error is cleared and the field is hidden entirely.
     */
    public void displayError(EditTextEx editText, String msg, boolean flag) {
        if (flag) {
            editText.setVisibility(View.VISIBLE);
            editText.setError(applyFontToItem(msg));
        } else {
            editText.setError(null);
            editText.setVisibility(View.GONE);
        }
    }

    /**
     * Example: start 1000, end 1500 and 40 litres give 40 / 500 * 100 = 8.0 L/100 km. Against a
     * trip whose stored consumption is 8.5, the index is 8.0 / 8.5 ≈ 0.94, shown as "0.94". When
     * no favourite car is set it returns 0 and leaves the view unchanged.
     */
    private float calculateCorrectionIndex(long startKm, long endKm, float litre) {
        // litres per 100 km over the entered distance
        float fuelConsumed = (litre / (long) ((endKm - startKm))) * 100;
        CarDto carDto = SystemPrefs.getInstance().getFavoriteCar();
        int tripNumber = getIntent().getIntExtra(TRIP_NUMBER, 1);
        if (carDto != null) {
            CarTripDto carTripDto = CarTripPresenter.INSTANCE.getByCarIdAndNo(carDto.getId(), tripNumber);
            float correctionIndex = (float) (fuelConsumed / carTripDto.getFuelConsumed());
            lytCorrectionIndex.setVisibility(View.VISIBLE);
            txtCorrectionIndex.setText(String.format(new Locale("en-US"), "%.2f", correctionIndex));
            return correctionIndex;
        } else
            return 0;
    }

}
