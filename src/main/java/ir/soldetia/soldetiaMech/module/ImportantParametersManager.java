/*
 * Builds a shared list of parameter names for the favourite car. init replaces the list, seeds it
 * with the names stored on the favourite car, then starts a background task. That task reads a
 * JSON file and appends each listed name that the selected ECU's protocol also knows. Readers may
 * see the list grow after init returns, and the copy-on-write list allows that without locking.
 */
package ir.soldetia.soldetiaMech.module;

import android.content.Context;
import android.os.AsyncTask;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.presenter.AssetReader;
import ir.soldetia.soldetiaMech.presenter.FileFactory;
import ir.soldetia.soldetiaMech.presenter.InternalWritableStorage;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportantParametersManager {

    private static final ImportantParametersManager instance = new ImportantParametersManager();
    CarDto carDto;
    public List<String> importantParameters;

    private ImportantParametersManager() {
    }

    public static ImportantParametersManager getInstance() {
        return instance;
    }

    public void init() {

        // A fresh list on each call; anyone still holding the previous one keeps it unchanged.
        importantParameters = new CopyOnWriteArrayList<>();
        carDto = SystemPrefs.getInstance().getFavoriteCar();
        if (carDto != null && carDto.getImportantParams() != null) {
            importantParameters.addAll(carDto.getImportantParams());
        }
        new LoadImportantParametersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    class LoadImportantParametersTask extends AsyncTask<Void, Void, Void> {

        /**
         * Captured when init constructs the task, so the task appends to the list that same init
         * call created, even if init runs again.
         */
        private final List<String> target = importantParameters;

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                Context context = SoldeTiaApplication.getInstance().getApplicationContext();

                // read file content
                String content = FileFactory.INSTANCE
                        .getAsString(
                                new InternalWritableStorage(context),
                                new AssetReader(context),
                                "important-params.js",
                                true
                        );

                // No content: the list keeps only the names seeded from the favourite car.
                if (content == null) {
                    return null;
                }

                JSONObject obj = new JSONObject(content);

                JSONArray array = obj.getJSONArray("parameters");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject elementObject = array.getJSONObject(i);
                    // The page-sorted list holds no duplicates, so a file entry is added at most
                    // once, but a name already seeded from the car can still appear twice.
                    for(String parameterIndex: CarManager.getInstance().getSelectedEcu().getProtocol().getParamIndexCollectionPageSorted()) {
                        if (parameterIndex.equals(elementObject.getString("paramName"))) {
                            target.add(elementObject.getString("paramName"));
                        }
                    }
                }

            } catch (JSONException e) {
                // A missing "parameters" or "paramName" key stops the loop; names added before it
                // stay.
                Logger.getInstance().error(e.getMessage());
            }
            return null;
        }
    }

}
