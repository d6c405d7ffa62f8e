/*
 * Lets a mechanic pick a manufacturer, a car and an ECU system from three chained selectors, saves
 * that choice under one fixed car id, and opens DiagActivity to find the ECU. On create it removes
 * any stored ECU, reads the saved car to preselect its manufacturer and model, and loads
 * manufacturers through MechanicPresenter. Choosing a manufacturer refills the cars, and choosing
 * a car refills the systems; each change resets the ECU field to automatic search. When
 * DiagActivity returns RESULT_OK, the last stored ECU is shown and written to preferences, then
 * the activity signals the home tab and finishes.
 */
package ir.soldetia.soldetiaMech.mechanic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.DiagActivity;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothButtonActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.mechanic.messages.TabSignalMessage;
import ir.soldetia.soldetiaMech.mechanic.presenter.MechanicPresenter;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.ButtonEx;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.ObjectSpinnerTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MechanicActivity extends BaseBluetoothButtonActivity {

    /**
     * Every save, lookup and removal on this screen uses this one id.
     */
    private final String mechanicCarId ="SOLDETIA_MECHANIC"; // car id

    private RelativeLayout busyIndicator;
    private MechanicPresenter mechanicPresenter;

    // ecu control
    private EditTextEx ecuName;
    /**
     * -1 means no ECU has been found yet, and save only starts a diagnosis in that state. carIndex
     * and manufacturerIndex hold a saved selection that is applied once and then set back to -1.
     */
    private int ecuIndex=-1;
    int carIndex=-1, manufacturerIndex=-1;

    private ObjectSpinnerTextView manufacturers, cars, systems;
    private ButtonEx save;

    /**
     * Left empty, so this screen does nothing when either mode changes.
     */
    @Override
    protected void setModeDisabled() {
    }

    @Override
    protected void setModeEnabled() {
    }

    /**
     * Fills the indices only if a car is stored under mechanicCarId; otherwise both stay -1 and
     * nothing is preselected.
     */
    private void getSavedCar() {
        CarDto carDto = CarPresenter.INSTANCE.getById(mechanicCarId);
        if (carDto != null) {
            manufacturerIndex = carDto.getManufacturer();
            carIndex = carDto.getCar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanic_v_2);
        setActionbarTitle(R.string.act_title_mechanic);
        // Must run before bindControls, which calls mechanicPresenter.getManufacturerModels and
        // needs the presenter to exist.
        setDefaultValues();
        bindControls();
    }

    private void setDefaultValues() {
        removeEcu();
        getSavedCar();  // this method must called before  presenter.setDataLoading because it use manufacturerIndex and carIndex variables
        mechanicPresenter = new MechanicPresenter();
        // Fills the manufacturer list and applies the saved index once, if it is in range. For
        // example, a saved 2 with 5 items selects the third entry, then resets to -1 so later
        // loads leave the user's choice alone.
        mechanicPresenter.setDataLoading(models -> {
            manufacturers.setItems(models);
            if (manufacturerIndex > -1 && manufacturers != null && manufacturers.getItemsCount() > manufacturerIndex) {
                manufacturers.setSelectedIndex(manufacturerIndex);
                manufacturerIndex = -1;
            }
            busyIndicator.setVisibility(View.GONE);
        });
    }

    /**
     * Restores the automatic-search label and clears ecuIndex, so the next save starts a new
     * diagnosis.
     */
    private void resetEcu() {
        ecuIndex = -1;
        ecuName.setText(getResources().getString(R.string.str_Automatic_search_ecu));
    }

    private void bindControls() {
        ecuName = findViewById(R.id.et_ecu);
        ecuName.setSelected(true);
        busyIndicator = findViewById(R.id.bi_container);
        busyIndicator.setVisibility(View.VISIBLE);

        manufacturers = findViewById(R.id.sp_manufacturer);
        cars = findViewById(R.id.sp_car);
        systems = findViewById(R.id.sp_system);
        save = findViewById(R.id.btn_ok);


        // bind data to widget
        mechanicPresenter.getManufacturerModels();


        save.setOnClickListener(view -> {
            // All three selectors need a selection; otherwise a required-fields toast is shown.
            if (cars != null && cars.getSelectedIndex() >= 0 && manufacturers != null && manufacturers.getSelectedIndex() >= 0 && systems != null && systems.getSelectedIndex() >= 0) {

                if (CarPresenter.INSTANCE.hasNotPermission(manufacturers.getSelectedIndex(), cars.getSelectedIndex())) {
                    showToastMessage(getString(R.string.str_demo_only_206), Toast.LENGTH_LONG);
                    return;
                }

                // Once an ECU is chosen (ecuIndex is not -1), tapping save does nothing until a
                // selection change resets it.
                if (ecuIndex == -1) {

                    // A diagnosis needs a connected Bluetooth link, so without one the car is not
                    // saved.
                    if(!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus()){
                        showToastMessage(getString(R.string.str_connect_to_bluetooth_from_home_page), Toast.LENGTH_LONG);
                        return;
                    }
                    // save car
                    CarDto car = mechanicPresenter.saveCar(manufacturers.getSelectedIndex(), cars.getSelectedIndex(), getResources().getString(R.string.mechanic_car));

                    if (car != null) {
                        resetEcu();
                        removeEcu();  //after car saved successfully... we must remove old ecu
                        Intent i = new Intent(this, DiagActivity.class);
                        // UI target 4 and the chosen system are stored before launch. Request code
                        // 1005 is not checked on return; any OK result is handled.
                        SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(4);
                        SystemPrefs.getInstance().setSelectedEcuSystemIndex(systems.getSelectedIndex());
                        i.putExtra("Car", car.getId());  // pass car id to diagActivity
                        i.putExtra("my_car_system_position_in_list", systems.getSelectedIndex());
                        startActivityForResult(i, 1005);
                    } else
                        showToastMessage(getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT);

                }

            } else
                showToastMessage(getString(R.string.required_fields), Toast.LENGTH_LONG);

        });


        // events
        manufacturers.setOnItemSelectedListener(manufacturerItemClickListener);
        cars.setOnItemSelectedListener(carItemSelectListener);
        systems.setOnItemSelectedListener(systemItemSelectListener);

    }




    private void sendToHomePage() {
        // Posts tab index 2 to subscribers of TabSignalMessage, then closes this screen.
        EventBus.getDefault().post(new TabSignalMessage((short) 2));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            manageEcus();
        }
    }

    private void manageEcus() {
        // Only the last ECU in the list is used.
        List<CarProfileSystemECU> carEcus = EcuPresenter.INSTANCE.getEcusByCarId(mechanicCarId);

        if (carEcus.size() > 0) {
            CarProfileSystemECU item = carEcus.get(carEcus.size() - 1);
            if (item.getEcuFullId() != null) {
                CarDto car = CarPresenter.INSTANCE.getById(mechanicCarId);
                if (car == null) {
                    removeEcu();
                    return;
                }
                CarModel carmodel = car.getCarModelInfo();
                if (carmodel !=  null){
                    EcuSystemModel[] systems = carmodel.getSystems();
                    if(systems != null){
                        // The system comes from the selector's current position and the ECU from
                        // the stored key cast to int. For example, system 1 and key 3 show the
                        // fourth ECU name of the second system.
                        EcuSystemModel system = systems[MechanicActivity.this.systems.getSelectedIndex()];
                        int ts = (int)item.getEcuInfo().key;
                        ecuName.setText(system.getEcus()[ts].getName());
                        SystemPrefs.getInstance().setSelectedEcuSystemIndex(this.systems.getSelectedIndex());
                        ecuIndex=ts;
                        // Target 1 replaces the 4 that was stored before the diagnosis started.
                        SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(1);
                        sendToHomePage();
                    }

                }

            }else{
                // ecu lost its name and we should reset ecu
                removeEcu();
            }
        }
    }



    /**
     * Removes the ECU data stored under the mechanic car id and resets the selected ECU preference
     * to 0.
     */
    private void removeEcu(){
        EcuPresenter.INSTANCE.remove(mechanicCarId);
        SystemPrefs.getInstance().setSelectedEcuIndex(0);
    }


    AdapterView.OnItemSelectedListener manufacturerItemClickListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
            // Cars and systems are cleared first, so an old system list never sits beside a new
            // manufacturer. The saved carIndex is applied once, if it is in range, and then
            // cleared.
            cars.setItems(new CarModel[0]);
            systems.setItems(new EcuSystemModel[0]);
            resetEcu();
            cars.setItems(mechanicPresenter.getCarModels(index));
            if (carIndex > -1 && cars != null && cars.getItemsCount() > carIndex) {
                cars.setSelectedIndex(carIndex);
                carIndex = -1;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };


    AdapterView.OnItemSelectedListener carItemSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
            // Systems are looked up by the currently selected manufacturer together with the
            // chosen car index.
            systems.setItems(new EcuSystemModel[0]);
            resetEcu();
            systems.setItems(mechanicPresenter.getSystems(manufacturers.getSelectedIndex(), index));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

    };


    AdapterView.OnItemSelectedListener systemItemSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
            // Any change of system discards the chosen ECU.
            resetEcu();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

    };



}
