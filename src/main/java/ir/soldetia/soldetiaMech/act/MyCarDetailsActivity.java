/*
 * Loads the favourite car from SystemPrefs. If there is none, it shows a toast and finishes before
 * any field is filled. The maker and car spinners are filled from CarManager's manufacturers, and
 * the text fields from the CarDto. On OK, CarPresenter first decides whether the chosen maker and
 * car pair is allowed. If it is, the form values are copied into that same CarDto, which is passed
 * to addOrEdit and then setFavoriteCar. Engine volume and model year are displayed but not written
 * back.
 */
package ir.soldetia.soldetiaMech.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.databinding.ActMycarProfileBinding;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.viewmodel.VehicleListViewModel;

/**
 * The favourite car's details (act_mycar_profile): maker and car, nickname, plate, VIN, engine and
 * model. OK saves them and returns RESULT_OK. Also holds extra keys and request codes 1004 and
 * 1005.
 */
public class MyCarDetailsActivity extends BaseActionbarActivity {

    public static final String CAR_ID = "Car";
    public static final String MY_CAR_SYSTEM_IN_LIST_EXTRA = "my_car_system_position_in_list";
    public static final int REQUEST_ID_CAR_PROFILE_AUTOSEARCH_SYSTEM = 1004;
    public static final int REQUEST_ID_CAR_PROFILE_EDIT_SYSTEM = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActMycarProfileBinding binding = DataBindingUtil.setContentView(this, R.layout.act_mycar_profile);
        binding.setCarProfileDetailViewModel(ViewModelProviders.of(this).get(VehicleListViewModel.class));
        CarDto car = SystemPrefs.getInstance().getFavoriteCar();
        // The return is needed because finish() does not end onCreate. Without it, the code below
        // would use a null car.
        if (car == null) {
            showToastMessage(getString(R.string.str_set_your_favorite_car), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // The car list follows the maker; the favourite's own car is selected under its maker.
        binding.spinnerManufacturer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                binding.spinnerCar.setItems(CarManager.getInstance().getManufacturers()[position].getCars());
                // If the favourite's maker is 2 and its car is 5, choosing maker 2 selects car 5,
                // and any other maker selects car 0.
                binding.spinnerCar.setSelectedIndex(position == car.getManufacturer() ? car.getCar() : 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The spinner position is an index into CarManager's manufacturers array. The same index
        // is stored as the car's manufacturer.
        binding.spinnerManufacturer.setItems(CarManager.getInstance().getManufacturers());
        binding.spinnerManufacturer.setSelectedIndex(car.getManufacturer());
        binding.edtCarNickName.setText(car.getName());
        binding.edtPlateNumber1.setText(car.getPlateNumberPartOne());
        binding.edtPlateNumber2.setText(car.getPlateMiddeleChar());
        binding.edtPlateNumber3.setText(car.getPlateNumberPartTwo());
        binding.edtPlateNumber4.setText(car.getPlateCityCode());
        binding.edtVin.setText(car.getVin());
        // Engine volume and model year are shown as text only. The OK handler does not copy them
        // back into the car.
        binding.txtCarEngine.setText(String.valueOf(car.getEngineVolume()));
        binding.txtCarModel.setText(String.valueOf(car.getModelYear()));

        binding.btnOK.setOnClickListener(v -> {
            // The check runs before anything is written, so a refused pair leaves the car object
            // unchanged.
            if (CarPresenter.INSTANCE.hasNotPermission(binding.spinnerManufacturer.getSelectedIndex(), binding.spinnerCar.getSelectedIndex())) {
                showToastMessage(getString(R.string.str_demo_only_206), Toast.LENGTH_LONG);
                return;
            }
            // Spinner indices and raw text are copied into the same CarDto that was read from
            // prefs, with no validation here.
            car.setManufacturer(binding.spinnerManufacturer.getSelectedIndex());
            car.setCar(binding.spinnerCar.getSelectedIndex());
            car.setName(binding.edtCarNickName.getText().toString());
            car.setPlateNumberPartOne(binding.edtPlateNumber1.getText().toString());
            car.setPlateMiddeleChar(binding.edtPlateNumber2.getText().toString());
            car.setPlateNumberPartTwo(binding.edtPlateNumber3.getText().toString());
            car.setPlateCityCode(binding.edtPlateNumber4.getText().toString());
            car.setVin(binding.edtVin.getText().toString());
            CarPresenter.INSTANCE.addOrEdit(car);
            // Makes the saved maker and car the selected ones, as choosing a default car does.
            CarPresenter.INSTANCE.setFavoriteCar(car);
            // RESULT_OK is set only after a save. Leaving another way keeps the default canceled
            // result.
            setResult(RESULT_OK);
            finish();
        });
    }
}
