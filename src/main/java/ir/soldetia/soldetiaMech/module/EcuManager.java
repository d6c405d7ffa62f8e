/*
 * Loads ECU protocol and parameter definitions as JSON from "data/ecu/<name>.js" and
 * "data/ecu/<name>-params.js". The files are read through FileFactory with internal storage and
 * the asset reader, then handed to the model parsers. After each successful parse the file name is
 * pushed to a PublishSubject, which is exposed read-only as an Observable. Subscribers therefore
 * see only the loads made after they subscribe.
 */
package ir.soldetia.soldetiaMech.module;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.ParameterModel;
import ir.soldetia.soldetiaMech.module.parser.EcuProtocolModelParser;
import ir.soldetia.soldetiaMech.module.parser.ParameterModelParser;
import ir.soldetia.soldetiaMech.presenter.AssetReader;
import ir.soldetia.soldetiaMech.presenter.FileFactory;
import ir.soldetia.soldetiaMech.presenter.InternalWritableStorage;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcuManager {
    private static final EcuManager instance = new EcuManager();
    /**
     * The subjects are private, so only this class emits; the public fields give the read-only
     * view.
     */
    private final Subject<String> _ecuFileSelected = PublishSubject.create();
    private final Subject<String> _ecuParameterFileSelected = PublishSubject.create();
    public Observable<String> ecuFileSelected = _ecuFileSelected;
    public Observable<String> ecuParameterFileSelected = _ecuParameterFileSelected;

    public static EcuManager getInstance() {
        return instance;
    }

    /**
     * Returns null when the file is missing or any exception is thrown. The top-level JSON is
     * expected to hold an object keyed by ecuName, and a missing key passes null on to the parser.
     */
    public EcuProtocolModel getEcu(String ecuName) {
        Context context = SoldeTiaApplication.getInstance().getApplicationContext();
        String assetContent = FileFactory.INSTANCE.getAsString(new InternalWritableStorage(context), new AssetReader(context), "data/ecu/" + ecuName + ".js", true);

        if (assetContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(assetContent);
                jsonObject = jsonObject.optJSONObject(ecuName);
                EcuProtocolModel ecuProtocolModel = EcuProtocolModelParser.parse(ecuName, jsonObject);
                // The name is emitted only after a successful parse.
                _ecuFileSelected.onNext(ecuName + ".js");
                return ecuProtocolModel;
            } catch (Exception e) {
                Logger.getInstance().error("There was a problem reading ECU file: " + ecuName, e);
            }
        }
        return null;
    }

    /**
     * Returns an empty new map on a missing file or a JSONException; only JSONException is caught
     * here, so other exceptions reach the caller.
     */
    public Map<String, ParameterModel> getEcuParameters(String ecuName) {
        try {
            Context context = SoldeTiaApplication.getInstance().getApplicationContext();
            String assetContent = FileFactory.INSTANCE.getAsString(new InternalWritableStorage(context), new AssetReader(context), "data/ecu/" + ecuName + "-params.js", true);

            if (assetContent != null) {
                JSONObject jsonObject = new JSONObject(assetContent);
                JSONArray jsonArray = jsonObject.optJSONArray("Parameters");
                Map<String, ParameterModel> ecuParameters = ParameterModelParser.parse(jsonArray);
                _ecuParameterFileSelected.onNext(ecuName + "-params.js");
                return ecuParameters;
            }
        } catch (JSONException e) {
            Logger.getInstance().error("There was a problem reading parameters: ", e);
        }
        return new HashMap<>();
    }
}
