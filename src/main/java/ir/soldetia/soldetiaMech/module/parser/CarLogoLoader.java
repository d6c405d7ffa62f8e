/*
 * Background task that reads the car-manufacturer logo JSON from the app's assets and maps every
 * id of each element to that element's logo, in a map the caller owns. An AtomicBoolean is false
 * during loading and set true at the end, even after a failure.
 */
package ir.soldetia.soldetiaMech.module.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.module.model.CarManufacturerLogoModel;
import ir.soldetia.soldetiaMech.module.model.LogoModel;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CarLogoLoader extends AsyncTask<String, Void, Void> {

    private AtomicBoolean finishedLoading;
    private Map<String, LogoModel> carManufacturerLogo;

    public CarLogoLoader(AtomicBoolean conditionFinishedLoading, Map<String, LogoModel> results) {
        this.finishedLoading = conditionFinishedLoading;
        this.carManufacturerLogo = results;
    }

    @Override
    protected Void doInBackground(String... params) {
        this.finishedLoading.set(false);
        // Clearing first means ids from an earlier load cannot survive into this one.
        this.carManufacturerLogo.clear();
        try {
            // Unlike the auto-search loaders, this reads only from bundled assets, not through
            // FileFactory.
            InputStreamReader streamReader = new InputStreamReader(SoldeTiaApplication.getInstance().getAssets().open("data/car-manufacturer-logo.js"));
            try {
                JsonReader reader = new JsonReader(streamReader);
                Gson gson = new Gson();
                CarManufacturerLogoModel[] models = gson.fromJson(reader, CarManufacturerLogoModel[].class);
                for (CarManufacturerLogoModel logoModel : models) {
                    // Every id of an element points to the same logo object; if two elements share
                    // an id, the later element's logo replaces the earlier one.
                    for(int i=0; i<logoModel.getId().length; i++)
                        carManufacturerLogo.put(logoModel.getId()[i], logoModel.getLogo());
                }
            } finally {
                streamReader.close();
            }
        } catch (Exception ex) {
            // A failure part-way through leaves the logos already put in the map.
            Logger.getInstance().error("There was a problem in loading car-manufacturer logo data from file.", ex);
        }
        // Set after both success and failure, so a poller never waits forever.
        finishedLoading.set(true);
        return null;
    }
}
