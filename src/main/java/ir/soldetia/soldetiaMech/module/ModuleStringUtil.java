/*
 * Loads a table of localized strings in the background and answers lookups from it. init starts a
 * task that opens data/strings.js through FileFactory and parses it with Gson into the strings
 * field. Until that finishes, or if it fails, getString falls back to the caller's title.
 */
package ir.soldetia.soldetiaMech.module;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.module.model.DataStringsModel;
import ir.soldetia.soldetiaMech.presenter.AssetReader;
import ir.soldetia.soldetiaMech.presenter.FileFactory;
import ir.soldetia.soldetiaMech.presenter.InternalWritableStorage;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.io.IOException;
import java.io.InputStreamReader;

public class ModuleStringUtil {

    private static final ModuleStringUtil instance = new ModuleStringUtil();

    /**
     * Null until the load task completes successfully.
     */
    private DataStringsModel strings;

    public static ModuleStringUtil getInstance() {
        return instance;
    }

    public void init() {
        new LoadStringsTask(SoldeTiaApplication.getInstance())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public String getString(final String id, final String title) {
        // A null or empty id returns null, not the title.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // The field is read once so the null check and the lookup use the same object while the
        // task may be assigning it.
        final DataStringsModel loaded = strings;
        if (loaded == null) {
            return title;
        }
        return loaded.getString(id, title);
    }

    private class LoadStringsTask extends AsyncTask<Void, Void, Void> {
        Context context;

        LoadStringsTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            InputStreamReader inputStreamReader = null;
            try {
                final Gson gson = new Gson();
                inputStreamReader = new InputStreamReader(
                        FileFactory.INSTANCE.get(
                                new InternalWritableStorage(context),
                                new AssetReader(context),
                                "data/strings.js"
                        )
                );
                // Any failure while opening or parsing leaves strings null, so lookups keep
                // returning titles.
                strings = gson.fromJson(new JsonReader(inputStreamReader), DataStringsModel.class);
            } catch (Exception e) {
                Logger.getInstance().error("Error while reading strings JSON files: ", e);
            } finally {
                // Closing the reader also closes the stream from FileFactory; errors on close are
                // dropped.
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return null;
        }
    }
}
