/*
 * Lets the user choose up to four important parameters for the favorite car stored in SystemPrefs.
 * initLayout picks the car's ECU entry whose system full id carries "01" and resolves its EcuModel
 * through CarManager. It lists that ECU's sorted parameter ids as checkbox rows built by initItems
 * and tracks the picks in selectedParameters. Register writes the picks to the car and saves it
 * through CarPresenter. With no favorite car, no ECU entries, or an entry whose ECU key is -1, a
 * dialog is shown instead, and it sends the user to MyCarDetailsActivity.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.adapter.ChooseImportantParameters;
import ir.soldetia.soldetiaMech.adapter.ImportantParametersItemAdapter;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.ImportantParametersManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.module.model.KeyValueModel;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseImportantParametersActivity extends BaseBluetoothActivity {

    ListView listParameters;
    ChooseImportantParameters chooseImportantParameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.str_list_of_important_parameters);
        initLayout();
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must press a button, and both
     * buttons finish this activity. OK opens MyCarDetailsActivity first; Cancel only closes.
     */
    void setDialogForMyCarDetailActivity(int pTitleResourceId, String pMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(ChooseImportantParametersActivity.this, R.style.AlertDialogStyle)
                .setTitle(applyFontToItem(getString(pTitleResourceId)))
                .setMessage(applyFontToItem(pMessage))
                .setCancelable(false)
                .setPositiveButton(R.string.str_ok, (dialogInterface, i) -> {
                    startActivityForResult(new Intent(ChooseImportantParametersActivity.this, MyCarDetailsActivity.class), 1001);
                    finish();
                })
                .setNeutralButton(R.string.str_cancel, (dialog, which) -> finish())
                .create();
        setDialogUiDesign(alertDialog);
    }

    /**
     * ecuList holds the parameter ids of the resolved ECU and is empty when none resolves.
     * selectedParameters holds the chosen ids, seeded from the car's saved list.
     */
    List<String> ecuList;
    List<String> selectedParameters;

    void initLayout() {
        setContentView(R.layout.act_choose_important_parameters);
        listParameters = findViewById(R.id.listParameters);
        CarDto favoriteCar = SystemPrefs.getInstance().getFavoriteCar();
        if (favoriteCar != null) {
            //BindingEcu
            int selectedIndex = 0;
            SystemPrefs.getInstance().setSelectedManufacturerIndex(favoriteCar.getManufacturer());
            SystemPrefs.getInstance().setSelectedCarIndex(favoriteCar.getCar());

            String carId = favoriteCar.getId();
            List<CarProfileSystemECU> carProfileSystemECUList = EcuPresenter.INSTANCE.getEcusByCarId(carId);
            if (favoriteCar.getCarModelInfo() != null && carProfileSystemECUList.size() >= 1) {
                for (int i = 0; i < carProfileSystemECUList.size(); i++) {
                    // Takes the characters at positions 4 and 5; for example, an id "ABCD01XY"
                    // yields "01". Every id must have at least six characters, or substring throws
                    // StringIndexOutOfBoundsException.
                    String systemCan = carProfileSystemECUList.get(i).getSystemFullId().substring(4, 6);

                    if (systemCan.equals("01")) {
                        selectedIndex = i;
                        SystemPrefs.getInstance().setSelectedEcuSystemIndex(selectedIndex);
                        // Stopping here keeps the first matching entry.
                        break;
                    }
                }
            }

            int ecuIndex;
            if (carProfileSystemECUList.size() > 0) {
                // The entry's key is cast to Integer. A value of -1 means no specific ECU is set
                // for that system, so the user is asked to set one.
                ecuIndex = (Integer) carProfileSystemECUList.get(selectedIndex).getEcuInfo().key;
                if (ecuIndex != -1) {
                    SystemPrefs.getInstance().setSelectedEcuIndex(ecuIndex);
                } else {
                    // The system name is read from CarManager's selected car at the same
                    // selectedIndex, which relies on its systems array lining up with the ECU
                    // entry list.
                    setDialogForMyCarDetailActivity(R.string.str_note, getString(R.string.str_set_your_specific_car_system, CarManager.getInstance().getSelectedCar().getSystems()[selectedIndex].getName()));
                    // Returning here leaves the adapter and the buttons unset;
                    // chooseImportantParameters stays null, which onResume checks.
                    return;
                }
            } else {
                setDialogForMyCarDetailActivity(R.string.str_note, getString(R.string.str_set_your_car_systems));
                return;
            }

            //get Configuration of Car

            String carFullId = favoriteCar.getId();

            EcuModel ecuModel = null;
            // The parameter list comes from the ECU entry and system at selectedIndex.
            List<CarProfileSystemECU> cpsList = EcuPresenter.INSTANCE.getEcusByCarId(carFullId);
            if (cpsList != null && cpsList.size() > selectedIndex) {
                CarProfileSystemECU cPSE = cpsList.get(selectedIndex);
                if (cPSE != null) {
                    KeyValueModel ecuInfo = cPSE.getEcuInfo();
                    if (ecuInfo != null) {
                        ecuIndex = (Integer) ecuInfo.key;
                        EcuSystemModel[] ecuSystem = CarManager.getInstance().getSelectedCar().getSystems();
                        // Both indexes are bounds-checked, so any mismatch leaves ecuModel null
                        // and the list shows no rows rather than throwing.
                        if (ecuSystem != null && ecuSystem.length > selectedIndex && ecuSystem[selectedIndex].getEcus().length > ecuIndex && ecuIndex >= 0) {
                            ecuModel = ecuSystem[selectedIndex].getEcus()[ecuIndex];
                        }
                    }
                }
            }

            if (ecuModel == null) {
                ecuList = new ArrayList<>();
            } else {
                ecuList = ecuModel.getProtocol().getParamIndexCollectionPageSorted();
            }
            chooseImportantParameters = new ChooseImportantParameters(this, initItems(ecuList));
            listParameters.setAdapter(chooseImportantParameters);

            // A separate list, so toggles do not touch the car's saved list until Register copies
            // them in.
            selectedParameters = new ArrayList<>();
            if (favoriteCar.getImportantParams() != null) {
                selectedParameters.addAll(favoriteCar.getImportantParams());
            }

            // Toggles a row's checkbox and its item state together. Ignored rows do not react to
            // taps.
            listParameters.setOnItemClickListener((parent, view, position, id) -> {
                ImportantParametersItemAdapter item = (ImportantParametersItemAdapter) parent.getAdapter().getItem(position);
                if (!item.isIgnored()) {
                    CheckBox chkImportantParameters = view.findViewById(R.id.chkImportantParameters);
                    if (item.isChecked()) {
                        selectedParameters.remove(item.getItemText());
                        chkImportantParameters.setChecked(false);
                        item.setChecked(false);
                    } else {
                        // Allows at most four picks: with three selected a fourth is added, and
                        // with four selected a toast is shown and the row stays unchecked. Ignored
                        // rows start checked but are not in selectedParameters, so they do not
                        // count toward the limit.
                        if (selectedParameters.size() < 4) {
                            // Guards against adding an id twice if the list already holds it.
                            if (!selectedParameters.contains(item.getItemText())) {
                                selectedParameters.add(item.getItemText());
                            }
                            chkImportantParameters.setChecked(true);
                            item.setChecked(true);
                        } else {
                            showToastMessage(getString(R.string.str_parameter_limit), Toast.LENGTH_LONG);
                        }
                    }
                }
            });


            findViewById(R.id.btnRegister).setOnClickListener(v -> {
                if (favoriteCar == null) {
                    showToastMessage(getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                    return;
                }
                // Replaces the car's important parameter list with the current picks, then
                // persists the car.
                favoriteCar.setImportantParams(selectedParameters);
                CarPresenter.INSTANCE.addOrEdit(favoriteCar);


                // Only when the activity was started with "fromDiag" is RESULT_OK returned and
                // ImportantParametersManager re-initialised.
                if (getIntent().getBooleanExtra("fromDiag", false)) {
                    setResult(RESULT_OK, getIntent());
                    ImportantParametersManager.getInstance().init();
                }
                finish();
            });

            // Closes without saving, so the picks made here are discarded.
            findViewById(R.id.btnCancel).setOnClickListener(v -> {
                if (getIntent().getBooleanExtra("fromDiag", false)) {
                    setResult(RESULT_CANCELED, getIntent());
                }
                finish();
            });
        } else {
            setDialogForMyCarDetailActivity(R.string.str_note, getString(R.string.str_set_your_favorite_car));
        }

    }

    /**
     * on Activity can refresh by responding to changes
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Null when initLayout returned early through a dialog.
        if (chooseImportantParameters != null) {
            chooseImportantParameters.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list of parameter ids that initItems always shows as checked and that taps
     * cannot toggle.
     */
    private List<String> IgnoreList() {
        List<String> paIgnoreList = new ArrayList<>();
        paIgnoreList.addAll(Arrays.asList(new String[]{"PA1036", "PA1001", "PA1024", "PA1007", "PA1008"}));
        return paIgnoreList;
    }

    /**
     * Builds one row per id in the given order. A row is checked when its id is in the favorite
     * car's saved parameters, and ignored ids are forced to checked and ignored. The label comes
     * from ModuleStringUtil, keyed by the id. Returns an empty list when there is no favorite car.
     */
    List<ImportantParametersItemAdapter> initItems(List<String> ecuList) {
        List<ImportantParametersItemAdapter> items = new ArrayList<>();
        CarDto favoriteCar = SystemPrefs.getInstance().getFavoriteCar();
        if (favoriteCar != null) {
            for (String e : ecuList) {

                boolean isValueChecked = false;
                if (favoriteCar.getImportantParams() != null) {
                    // The loop does not stop at a match; a duplicate saved id only sets the flag
                    // again.
                    for (String obdFullId : favoriteCar.getImportantParams()) {
                        if (e.equals(obdFullId)) {
                            isValueChecked = true;
                        }
                    }
                }

                boolean isIgnored = false;
                for (String paramIgnore : IgnoreList()) {
                    if (paramIgnore.equals(e)) {
                        isIgnored = true;
                        isValueChecked = true;
                    }
                }

                String itemString = ModuleStringUtil.getInstance().getString(e, e);
                ImportantParametersItemAdapter item = new ImportantParametersItemAdapter(
                        isValueChecked,
                        e,
                        isIgnored,
                        itemString);
                items.add(item);
            }
        }
        return items;
    }
}
