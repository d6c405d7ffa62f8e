/*
 * Background task that loads the auto-search JSON array and copies the routine of the first
 * element whose id list contains the given id into a map the caller owns. The caller also passes
 * an AtomicBoolean: it is false while loading and set true at the end, even after a failure.
 * Callers should poll it before reading the map.
 */
package ir.soldetia.soldetiaMech.module.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import ir.soldetia.soldetiaMech.module.model.AutoSearchElementModel;
import ir.soldetia.soldetiaMech.module.model.AutoSearchNodeModel;
import ir.soldetia.soldetiaMech.presenter.AssetReader;
import ir.soldetia.soldetiaMech.presenter.FileFactory;
import ir.soldetia.soldetiaMech.presenter.InternalWritableStorage;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoSearchLoader extends AsyncTask<String, Void, Void> {

    private AtomicBoolean finishedLoading;
    private Map<String, AutoSearchNodeModel> autoSearchRoutine;
    Context context;

    public AutoSearchLoader(AtomicBoolean conditionFinishedLoading, Map<String, AutoSearchNodeModel> results, Context context) {
        this.finishedLoading = conditionFinishedLoading;
        this.autoSearchRoutine = results;
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Resets the flag and clears the map before reading, so no entries from an earlier run
        // survive.
        this.finishedLoading.set(false);
        this.autoSearchRoutine.clear();
        try {
            InputStreamReader streamReader =
                    new InputStreamReader(FileFactory.INSTANCE.get(new InternalWritableStorage(this.context), new AssetReader(this.context), "data/autosearch.js"));
            try {
                JsonReader reader = new JsonReader(streamReader);
                Gson gson = new Gson();
                AutoSearchElementModel[] models = gson.fromJson(reader, AutoSearchElementModel[].class);
                for (AutoSearchElementModel elementModel : models) {
                    // params[0] must be supplied; break stops at the first matching element, so
                    // later elements with the same id are ignored.
                    if (Arrays.asList(elementModel.getId()).contains(params[0])) {
                        autoSearchRoutine.putAll(elementModel.getRoutine());
                        break;
                    }
                }
            } finally {
                streamReader.close();
            }
        } catch (Exception ex) {
            Logger.getInstance().error("There was a problem in loading auto-search data from file.", ex);
        }
        // Set whether or not loading worked, so a caller waiting on the flag is always released.
        finishedLoading.set(true);
        return null;
    }
}
