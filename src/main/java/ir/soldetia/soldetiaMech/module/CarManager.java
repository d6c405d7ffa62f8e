/*
 * Loads the manufacturer tree once in the background and answers which manufacturer, car, ECU
 * system and ECU are currently selected. init starts LoadCarsTask, which parses a locale-named
 * JSON file with Gson, assigns combined IDs down the tree, fills the engine volume labels and then
 * raises finishedLoading. The getSelected getters chain on each other. They read indices from
 * SystemPrefs and reset an index to -1 whenever it does not fit the loaded data.
 */
package ir.soldetia.soldetiaMech.module;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.module.model.ManufacturerModel;
import ir.soldetia.soldetiaMech.presenter.AssetReader;
import ir.soldetia.soldetiaMech.presenter.FileFactory;
import ir.soldetia.soldetiaMech.presenter.InternalWritableStorage;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the manufacturer, car, system and ECU tree loaded from a locale-specific data file, plus the
 * engine volume labels.
 */
public class CarManager {
    //region <<singleton>>
    private static final CarManager instance = new CarManager();

    public static CarManager getInstance() {
        return instance;
    }
    //endregion

    //region <<fields>>
    private AtomicBoolean finishedLoading;
    /**
     * Starts as an empty array so lookups before loading see zero manufacturers rather than null;
     * the background task replaces it as a whole.
     */
    private ManufacturerModel[] manufacturers;
    private String engineVolumeList[];
    //endregion

    //region <<ctor>>
    public CarManager() {
        manufacturers = new ManufacturerModel[]{};
        finishedLoading = new AtomicBoolean(false);
        // 31 slots for the labels 1.0 to 4.0 in steps of 0.1; entries stay null until LoadCarsTask
        // fills them.
        engineVolumeList = new String[31];
    }
    //endregion

    //region <<public methods>>
    public void init() {
        new LoadCarsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public ManufacturerModel[] getManufacturers() {
        return manufacturers;
    }

    public String[] getEngineVolumeList() { return engineVolumeList; }

    public ManufacturerModel getSelectedManufacturer() {
        SystemPrefs systemPrefs = SystemPrefs.getInstance();
        int manufacturerIndex = systemPrefs.getSelectedManufacturerIndex();
        // An out-of-range stored index is overwritten with -1; before loading the array is empty,
        // so any stored index is out of range and gets reset.
        if (manufacturerIndex < 0 || manufacturerIndex >= manufacturers.length) {
            systemPrefs.setSelectedManufacturerIndex(-1);
            return null;
        }
        return manufacturers[manufacturerIndex];
    }

    public CarModel getSelectedCar() {
        ManufacturerModel manufacturer = getSelectedManufacturer();
        SystemPrefs systemPrefs = SystemPrefs.getInstance();
        int carIndex = systemPrefs.getSelectedCarIndex();
        // A missing manufacturer also resets the car index, so a cleared manufacturer clears the
        // car selection too.
        if (manufacturer == null || carIndex < 0 || carIndex >= manufacturer.getCars().length) {
            systemPrefs.setSelectedCarIndex(-1);
            return null;
        }
        return manufacturer.getCars()[carIndex];
    }

    public CarModel getSelectedCar(int manufacturerIndex, int carIndex) {
        // Takes its indices from the caller rather than from SystemPrefs, yet an invalid car index
        // still resets the stored car selection.
        ManufacturerModel manufacturer = getManufacturers()[manufacturerIndex];
        if (manufacturer == null || carIndex < 0 || carIndex >= manufacturer.getCars().length) {
            SystemPrefs.getInstance().setSelectedCarIndex(-1);
            return null;
        }
        return manufacturer.getCars()[carIndex];
    }

    public EcuSystemModel getSelectedEcuSystem() {
        CarModel car = getSelectedCar();
        SystemPrefs systemPrefs = SystemPrefs.getInstance();
        int ecuSystemIndex = systemPrefs.getSelectedEcuSystemIndex();
        if (car == null || ecuSystemIndex < 0 || ecuSystemIndex >= car.getSystems().length) {
            systemPrefs.setSelectedEcuSystemIndex(-1);
            return null;
        }
        return car.getSystems()[ecuSystemIndex];
    }

    public EcuModel getSelectedEcu() {
        EcuSystemModel ecuSystemModel = getSelectedEcuSystem();
        SystemPrefs systemPrefs = SystemPrefs.getInstance();
        int ecu = systemPrefs.getSelectedEcuIndex();
        if (ecuSystemModel == null || ecu < 0 || ecu >= ecuSystemModel.getEcus().length) {
            systemPrefs.setSelectedEcuIndex(-1);
            return null;
        }
        return ecuSystemModel.getEcus()[ecu];
    }

    public boolean isFinishedLoading() {
        return finishedLoading.get();
    }

    public String createCarName() {
        // Callers must have a valid manufacturer and car selected, since either getter returns
        // null otherwise.
        return String.format("%s - %s", getSelectedManufacturer().getName(), getSelectedCar().getName());
    }

    public String createCarSystemName() {
        return String.format("%s - %s", getSelectedCar().getName(), getSelectedEcuSystem().getName());
    }
    //endregion

    private static class LoadCarsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Cleared at the start so that isFinishedLoading reads false while a reload is in
                // progress.
                instance.finishedLoading.set(false);
                // The file name follows the current language, e.g. data/cars-en.js when
                // LocaleUtil.CurrentLanguage is "en".
                String carsJsonFileName = String.format("data/cars-%s.js", LocaleUtil.CurrentLanguage);
                try (InputStreamReader inputStreamReader = new InputStreamReader(FileFactory.INSTANCE.get(new InternalWritableStorage(SoldeTiaApplication.getInstance()), new AssetReader(SoldeTiaApplication.getInstance()), carsJsonFileName))) {
                    instance.manufacturers = new Gson().fromJson(new JsonReader(inputStreamReader), ManufacturerModel[].class);
                }
                for (ManufacturerModel manufacturer : instance.manufacturers) {
                    for (CarModel car : manufacturer.getCars()) {
                        // Full IDs are plain concatenations: manufacturer id A and car id B give
                        // car full ID AB, and a system with id C under that car gets ABC.
                        String temp = manufacturer.getId() + car.getId();
                        car.setFullID(temp);
                        for (EcuSystemModel ecuSystem : car.getSystems()) {
                            ecuSystem.setFullID(car.getFullID() + ecuSystem.getId());
                        }
                    }
                }
                for (int i = 0; i < instance.engineVolumeList.length; i++) {
                    // Entry i becomes (i + 10) / 10 with one decimal, so index 0 is 1.0, index 5
                    // is 1.5 and index 30 is 4.0.
                    instance.engineVolumeList[i] = String.format(new Locale("en-US"), "%.1f", (double)(i + 10)  / 10);
                }
            } catch (Exception ex) {
                Logger.getInstance().error("There was a problem in loading cars from file: ", ex);
            }
            // Set outside the try, so loading counts as finished even after a logged failure;
            // manufacturers may then hold the empty initial array or whatever was assigned before
            // the error.
            instance.finishedLoading.set(true);
            return null;
        }
    }
}
