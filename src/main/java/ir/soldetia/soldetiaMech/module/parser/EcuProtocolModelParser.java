/*
 * Turns one protocol JSON object into an EcuProtocolModel by reading, in order, the init and stc
 * command lists, the update and expiry dates, the DTC read and erase commands, query headers and
 * repeats, information and live-data queries with their parameters, and the actuator commands.
 * Each query section ("eiq", "ldq") is read before its parameter section ("eir", "ldr"), because
 * every parameter registers its id on the query it names by number, so that query must already be
 * in the model. A null object gives null. JSONException from the get calls, and
 * NumberFormatException from key numbers, pass up to the caller.
 */
package ir.soldetia.soldetiaMech.module.parser;

import android.text.TextUtils;

import ir.soldetia.soldetiaMech.module.model.EcuActuatorCommandModel;
import ir.soldetia.soldetiaMech.module.model.EcuActuatorModel;
import ir.soldetia.soldetiaMech.module.model.EcuParameterModel;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.EcuQueryParameterModel;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcuProtocolModelParser {

    public static EcuProtocolModel parse(String modelId, JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }

        // "init" and "stc" are required, because their lengths size the two command arrays
        // directly; entries keep their JSON order.
        JSONArray installArray = object.optJSONArray("init");
        JSONArray stcArray = object.optJSONArray("stc");
        String[] installCommands = new String[installArray.length()];
        String[] stcCommands = new String[stcArray.length()];
        for (int i = 0; i < installArray.length(); i++) {
            installCommands[i] = installArray.optString(i);
        }
        for (int i = 0; i < stcArray.length(); i++) {
            stcCommands[i] = stcArray.optString(i);
        }
        // "upd" is optional (optString gives "" when absent), while "exp" is read with getString,
        // which throws JSONException if it is missing.
        String updateString = object.optString("upd");
        String expirationString = object.getString("exp");

        // The pattern is four-digit year, month and day, a dash, then hours, minutes and seconds;
        // Locale.US keeps the parsing the same on any device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        Calendar updateDate = null;
        // An empty string leaves the date null. A parse failure is logged and also gives null, so
        // one bad date does not stop the whole parse.
        if (!TextUtils.isEmpty(updateString)) {
            updateDate = Calendar.getInstance();
            try {
                updateDate.setTime(sdf.parse(updateString));
            } catch (ParseException e) {
                Logger.getInstance().error("exception in parsing setTime ECU Protocol: ", e);
                updateDate = null;
            }
        }
        Calendar expirationDate = null;
        if (!TextUtils.isEmpty(expirationString)) {
            expirationDate = Calendar.getInstance();
            try {
                expirationDate.setTime(sdf.parse(expirationString));
            } catch (ParseException e) {
                Logger.getInstance().error("exception in parsing expDate: ", e);
                expirationDate = null;
            }
        }

        // "version" is optional and becomes "" when absent.
        EcuProtocolModel protocolModel =
                new EcuProtocolModel(modelId, object.optString("version"), updateDate, expirationDate,
                        installCommands, stcCommands);
        // region DTC R
        JSONObject dtcrObject = object.optJSONObject("dtcr");
        if (dtcrObject != null) {
            // Keys are expected to be "q0" up to "q(n-1)", where n is the object's key count. With
            // keys q0 and q2, n is 2: q1 is read as "" and q2 is never read.
            for (int i = 0; i < dtcrObject.length(); i++) {
                protocolModel.addDtcReadCommand(dtcrObject.optString("q" + i));
            }
        }
        // endregion

        // region DTC D
        JSONObject dtcdObject = object.optJSONObject("dtcd");
        if (dtcdObject != null) {
            for (int i = 0; i < dtcdObject.length(); i++) {
                // Each numbered array becomes one list of erase commands; a missing or non-array
                // key is skipped.
                JSONArray array = dtcdObject.optJSONArray("q" + i);
                if (array != null) {
                    List<String> commands = new ArrayList<String>();
                    for (int x = 0; x < array.length(); x++) {
                        commands.add(array.getString(x));
                    }
                    protocolModel.addDtcEraseCommands(commands);
                }
            }
        }
        // endregion

        // region Query Header
        JSONObject queryHeadersObject = object.optJSONObject("eqh");
        if (queryHeadersObject != null) {
            for (int i = 0; i < queryHeadersObject.length(); i++) {
                // Header and repeat keys use an upper-case "Q" prefix, unlike the lower-case "q"
                // of the DTC sections.
                protocolModel.addQueryHeader(queryHeadersObject.optString("Q" + i));
            }
        }
        // endregion

        // region Query Repeat
        JSONObject queryRepeatObject = object.optJSONObject("eqr");
        if (queryRepeatObject != null) {
            for (int i = 0; i < queryRepeatObject.length(); i++) {
                protocolModel.addQueryRepeat(queryRepeatObject.optString("Q" + i));
            }
        }
        // endregion

        // region parsing query commands
        JSONObject infoQueryObject = object.optJSONObject("eiq");
        if (infoQueryObject != null) {
            JSONArray infoQueryNames = infoQueryObject.names();
            if (infoQueryNames != null) {
                for (int i = 0; i < infoQueryNames.length(); i++) {
                    String iqName = infoQueryNames.getString(i);
                    // "qs" holds the end-of-line string rather than a query, so it is skipped
                    // before the number parsing below.
                    if ("qs".equals(iqName)) {
                        protocolModel.setInformationQueryEOL(infoQueryObject.optString("qs"));
                        continue;
                    }
                    // Every other key must be one character followed by a number: "Q12" becomes
                    // 12. Anything else throws NumberFormatException.
                    int iqIndex = Integer.parseInt(iqName.substring(1));
                    protocolModel.addInformationQuery(new EcuQueryParameterModel(iqIndex, infoQueryObject.optString(iqName)));
                }
            }
        }
        // endregion

        // region parsing info query parameters
        JSONObject infoObject = object.optJSONObject("eir");
        if (infoObject != null) {
            JSONArray infoNames = infoObject.names();
            if (infoNames != null) {
                for (int i = 0; i < infoNames.length(); i++) {
                    // Each key of "eir" is a parameter id. Its object must contain a "q" object,
                    // whose key count and names are read without a null check.
                    EcuParameterModel parameterModel = new EcuParameterModel(infoNames.optString(i));
                    JSONObject currentInfoObject = infoObject.optJSONObject(parameterModel.getIndex());
                    JSONObject queryObject = currentInfoObject.optJSONObject("q");
                    JSONObject valuesObject = currentInfoObject.optJSONObject("v");
                    JSONArray queryNames = queryObject.names();
                    for (int x = 0; x < queryNames.length(); x++) {
                        String name = queryNames.optString(x);
                        // A query name such as "q5" links the parameter to information query 5,
                        // which must have been added from "eiq" above.
                        int iqPid = Integer.parseInt(name.substring(1));
                        parameterModel.addQuery(iqPid, queryObject.optString(name));
                        protocolModel.getInformationQueryByIndex(iqPid).addParam(parameterModel.getIndex());

                        // The value table is optional and is looked up by the same number, for
                        // example "val5" for query 5; each key and its text are copied into a map.
                        if (valuesObject != null && valuesObject.has("val" + iqPid)) {
                            JSONObject valuesInfoObject = valuesObject.optJSONObject("val" + iqPid);
                            if (valuesInfoObject != null) {
                                JSONArray valueArray = valuesInfoObject.names();
                                if (valueArray != null && valueArray.length() > 0) {
                                    Map<String, String> values = new HashMap<String, String>();
                                    for (int y = 0; y < valueArray.length(); y++) {
                                        String hexValue = valueArray.getString(y);
                                        String textValue = valuesInfoObject.getString(hexValue);
                                        values.put(hexValue, textValue);
                                    }
                                    parameterModel.addValues(iqPid, values);
                                }
                            }
                        }
                    }
                    // Added only after all of its queries and value tables have been attached.
                    protocolModel.addInformation(parameterModel);
                }
            }
        }
        // endregion

        // region parsing query commands
        JSONObject paramQueryObject = object.optJSONObject("ldq");
        if (paramQueryObject != null) {
            JSONArray paramQueryNames = paramQueryObject.names();
            if (paramQueryNames != null) {
                for (int i = 0; i < paramQueryNames.length(); i++) {
                    String ldName = paramQueryNames.getString(i);
                    // Same scheme as the information queries: "qs" sets the end-of-line string and
                    // every other key carries a number.
                    if ("qs".equals(ldName)) {
                        protocolModel.setParamQueryEOL(paramQueryObject.optString("qs"));
                        continue;
                    }
                    int ldIndex = Integer.parseInt(ldName.substring(1));
                    protocolModel.addParamQuery(new EcuQueryParameterModel(ldIndex, paramQueryObject.optString(ldName)));
                }
            }
        }
        // endregion

        // region parsing live data parameters
        JSONObject paramObject = object.optJSONObject("ldr");
        if (paramObject != null) {
            JSONArray paramNames = paramObject.names();
            // An empty "ldr" object adds no parameters.
            if (paramNames != null && paramNames.length() > 0) {
                for (int i = 0; i < paramNames.length(); i++) {
                    EcuParameterModel parameterModel = new EcuParameterModel(paramNames.optString(i));
                    JSONObject currentParamObject = paramObject.optJSONObject(parameterModel.getIndex());
                    JSONObject queryObject = currentParamObject.optJSONObject("q");
                    JSONObject valuesObject = currentParamObject.optJSONObject("v");
                    JSONArray queryArray = queryObject.names();
                    for (int x = 0; x < queryArray.length(); x++) {
                        String name = queryArray.optString(x);
                        int iqPid = Integer.parseInt(name.substring(1));
                        parameterModel.addQuery(iqPid, queryObject.optString(name));
                        // Live-data parameters attach to the queries from "ldq", not to the
                        // information queries.
                        protocolModel.getQueryParamByIndex(iqPid).addParam(parameterModel.getIndex());

                        if (valuesObject != null && valuesObject.has("val" + iqPid)) {
                            JSONObject valuesInfoObject = valuesObject.optJSONObject("val" + iqPid);
                            if (valuesInfoObject != null) {
                                JSONArray valueArray = valuesInfoObject.names();
                                if (valueArray != null && valueArray.length() > 0) {
                                    Map<String, String> values = new HashMap<String, String>();
                                    for (int y = 0; y < valueArray.length(); y++) {
                                        String hexValue = valueArray.getString(y);
                                        String textValue = valuesInfoObject.getString(hexValue);
                                        values.put(hexValue, textValue);
                                    }
                                    parameterModel.addValues(iqPid, values);
                                }
                            }
                        }
                    }
                    // Added to the model after all of its queries and values are linked.
                    protocolModel.addParam(parameterModel);
                }
            }
        }
        // endregion

        // region parsing actuator commands
        JSONObject actuatorObject = object.optJSONObject("acr");
        if (actuatorObject != null) {
            JSONArray actuatorNames = actuatorObject.names();
            if (actuatorNames != null) {
                for (int i = 0; i < actuatorNames.length(); i++) {
                    EcuActuatorModel actuatorModel = new EcuActuatorModel(actuatorNames.optString(i));
                    // Each actuator's object must be present. Its "Condition" key holds condition
                    // text, and every other key is a command object.
                    JSONObject currentCommandsObject = actuatorObject.optJSONObject(actuatorModel.getIndex());
                    JSONArray commandNames = currentCommandsObject.names();
                    if (commandNames != null) {
                        for (int x = 0; x < commandNames.length(); x++) {
                            String cmdName = commandNames.getString(x);
                            if ("Condition".equals(cmdName)) {
                                String condStr = currentCommandsObject.optString(cmdName);
                                // An empty or missing condition string is not added.
                                if (!TextUtils.isEmpty(condStr)) {
                                    actuatorModel.addConditions(condStr);
                                }
                            } else {
                                JSONObject currentCommand = currentCommandsObject.optJSONObject(cmdName);
                                // The number is the single character at position 3 of the key:
                                // "abc2" gives 2, and "abc12" would give 1.
                                actuatorModel.addCommand(new EcuActuatorCommandModel(
                                        Integer.parseInt(cmdName.substring(3, 4)),
                                        currentCommand.optString("PC"),
                                        currentCommand.optInt("DT", 0),
                                        currentCommand.optString("q"))
                                );
                            }
                        }
                        // Only actuators whose object has at least one key are added; one with no
                        // keys is dropped.
                        protocolModel.addActuator(actuatorModel);
                    }
                }
            }
        }
        // endregion

        return protocolModel;
    }

}
