/*
 * Background task that, for each ECU system of the given car, finds the auto-search elements
 * listing that system's full id and stores the element's routine in a caller-owned map keyed by
 * that id. As in the single-id loader, an AtomicBoolean is false during loading and set true
 * afterwards, even when loading fails. The reader is closed in finally, and errors on close are
 * ignored.
 */
package ir.soldetia.soldetiaMech.module.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import ir.soldetia.soldetiaMech.module.model.AutoSearchElementModel;
import ir.soldetia.soldetiaMech.module.model.AutoSearchNodeModel;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.presenter.AssetReader;
import ir.soldetia.soldetiaMech.presenter.FileFactory;
import ir.soldetia.soldetiaMech.presenter.InternalWritableStorage;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoSearchLoaderList extends AsyncTask<CarModel, Void, Void> {

    private AtomicBoolean finishedLoadingList;
    private Map<String, Map<String, AutoSearchNodeModel>> autoSearchRoutineList;
    Context context;

    public AutoSearchLoaderList(AtomicBoolean conditionFinishedLoadingList, Map<String, Map<String, AutoSearchNodeModel>> resultsList, Context context) {
        this.finishedLoadingList = conditionFinishedLoadingList;
        this.autoSearchRoutineList = resultsList;
        this.context = context;
    }

    @Override
    protected Void doInBackground(CarModel... currentCarModelParams) {
        InputStreamReader streamReader = null;
        try {
            // The flag is reset and the map cleared before the file is opened, so results from a
            // previous car do not linger.
            this.finishedLoadingList.set(false);
            this.autoSearchRoutineList.clear();
            
            // currentCarModelParams[0] must be supplied; without it the exception is caught below
            // and the map stays empty.
            EcuSystemModel[] currentSystems = currentCarModelParams[0].getSystems();
            streamReader =
                    new InputStreamReader(FileFactory.INSTANCE.get(new InternalWritableStorage(this.context), new AssetReader(this.context), "data/autosearch.js"));

            JsonReader reader = new JsonReader(streamReader);
            Gson gson = new Gson();
            AutoSearchElementModel[] models = gson.fromJson(reader, AutoSearchElementModel[].class);

            // Every element is checked for every system, and break leaves only the id loop. If
            // elements 1 and 3 both list id X, put runs twice and element 3's routine wins, unlike
            // the first-match rule in AutoSearchLoader.
            for (EcuSystemModel system : currentSystems) {
                for (AutoSearchElementModel elementModel : models) {
                    for(int i=0; i<elementModel.getId().length; i++) {
                        if (system.getFullID().equals(elementModel.getId()[i])) {
                            autoSearchRoutineList.put(system.getFullID(), elementModel.getRoutine());
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getInstance().error("There was a problem in loading auto-search data from file.", ex);
        } finally {
            // streamReader is still null if the failure happened before the file was opened.
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Always reached after the try, so waiting callers are released.
        finishedLoadingList.set(true);
        return null;
    }
}
