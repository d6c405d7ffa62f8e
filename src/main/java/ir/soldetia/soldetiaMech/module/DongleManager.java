/*
 * A single shared instance that builds text commands for a diagnostic dongle, sends them over the
 * connection picked by connectionType (Bluetooth unless changed), and turns the replies into
 * OnDataReceivedListener callbacks. Single commands go straight to communicateWithBluetooth.
 * Multi-step exchanges (init and stop command lists, parameter pruning, reading and erasing
 * trouble codes) are driven by listeners that send the next command when each reply arrives.
 * Parameter and information reads first pick ECU queries with a greedy cover and wrap them in a
 * QueryExecutor. characterMode, connectedToDiag, QueriesResult and the error counters are held on
 * the instance, so starting a new error read or erase clears what a running one had collected.
 */
package ir.soldetia.soldetiaMech.module;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.connection.base.SentDataPackage;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.base.models.Constants;
import ir.soldetia.soldetiaMech.communication.connection.base.models.DataMode;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.EcuQueryParameterModel;
import ir.soldetia.soldetiaMech.module.model.ParameterModel;
import ir.soldetia.soldetiaMech.module.parser.ErrorCodeParser;
import ir.soldetia.soldetiaMech.module.parser.ParameterModelParser;
import ir.soldetia.soldetiaMech.module.query.BestQueriesModel;
import ir.soldetia.soldetiaMech.module.query.QueryExecutor;
import ir.soldetia.soldetiaMech.module.query.SelectedQuery;
import ir.soldetia.soldetiaMech.presenter.AssetReader;
import ir.soldetia.soldetiaMech.presenter.FileFactory;
import ir.soldetia.soldetiaMech.presenter.InternalWritableStorage;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongleManager {

    //region Bluetooth Commands
    public static final int STOP_COMMAND_ID = 100;
    /**
     * Command ids travel with each SentDataPackage and come back with the reply, so a listener can
     * tell which request was answered; the new and old version reads have their own ids.
     */
    public static final int NEW_READ_VERSION_COMMAND_ID = 200;
    public static final int OLD_READ_VERSION_COMMAND_ID = 202;
    /**
     * MultiCommandHandler numbers a list from its start id upward (300, 301, ...), so an init list
     * of more than 100 commands would reach RESET_COMMAND_ID; the stop list starting at 100
     * likewise reaches 200 after 100 commands.
     */
    public static final int INIT_COMMAND_ID = 300;
    public static final int RESET_COMMAND_ID = 400;
    public static final int CHECK_BOOT_LOADER_COMMAND_ID = 500;
    public static final int UPDATE_DONGLE_OPERATION_ID = 600;
    public static final int SERIAL_NUMBER_COMMAND_ID = 700;
    public static final int CHANGE_ENCRYPTION_COMMAND_ID = 800;
    public static final int CHANGE_MODE_COMMAND_ID = 900;
    public static final int PRUNE_COMMAND_ID = 1000;
    public static final int START_LOGGING_COMMAND_ID = 1100;
    public static final int STOP_LOGGING_COMMAND_ID = 1200;

    /**
     * Each dongle command string ends with a carriage return.
     */
    public static String DONGLE_CHECK_BOOT_LOADER_COMMAND = "B\r";

    public static String DONGLE_SEND_BYTE_MODE = "SDT1\r";
    public static String DONGLE_SEND_CHAR_MODE = "SDT0\r";

    public static String DONGLE_SEND_ENCRYPTION = "SE1\r";
    public static String DONGLE_SEND_CLEAR = "SE0\r";

    /**
     * Filled with System.currentTimeMillis(), zero-padded to at least 13 digits before the
     * carriage return.
     */
    public static String DONGLE_START_LOGGING_COMMAND = "STL%013d\r";
    public static String DONGLE_STOP_LOGGING_COMMAND = "EDL\r";

    public static String DONGLE_RESTART_COMMAND = "MR\r";
    public static String NEW_DONGLE_VERSION_COMMAND = "RV\r";
    public static String OLD_DONGLE_VERSION_COMMAND = "MV\r";

    public static String DONGLE_SERIAL_NUMBER_COMMAND = "SN\r";

    public static String DONGLE_RESPONSE_VERSION_NUMBER_PREFIX = "Ver.";
    public static String DONGLE_RESPONSE_VERSION_INFO_PREFIX = "VW";
    public static String DONGLE_RESPONSE_VERSION_CORRUPTED = "VWrite";
    public static String DONGLE_RESPONSE_VERSION_WAIT = "VWait";
    //endregion

    OnDataReceivedListener mainReadErrorListener, mainRemoveErrorListener;

    /**
     * Created eagerly and reached through getInstance(); the constructor is private, so all
     * callers share this one object and its state.
     */
    private final static DongleManager instance = new DongleManager();

    private ConnectionType connectionType;
    /**
     * Chooses how sendToBluetooth sends: Normal while true, Hex once sendCommand_DataMode(false)
     * has been called.
     */
    private boolean characterMode = true;

    //region Parameter data definition
    private Map<String, ParameterModel> parameters = new HashMap<>();
    //endregion

    //region Multi Query
    private int ErrorsReadedCount = 0;
    /**
     * True right after a trouble-code read command is sent: the next reply then starts a new
     * QueriesResult entry instead of being appended to the last one.
     */
    private boolean WaitForAnswer = false;
    /**
     * One entry per finished read or erase command; its size is also the index of the command
     * group now in progress.
     */
    List<String> QueriesResult = new ArrayList<>();
    /**
     * Index of the next command to send within the current erase group.
     */
    private int EraseCommandSubIndex = 0;
    //endregion

    private SerialListener serialListener;

    /**
     * Holds one listener; a second call replaces the first.
     */
    public void setSerialListener(SerialListener serialListener) {
        this.serialListener = serialListener;
    }

    /**
     * Always asks the Bluetooth connection, whatever connectionType is set to.
     */
    public boolean getConnectionStatus() {
        return CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus();
    }

    private DongleManager() {
        connectionType = ConnectionType.Bluetooth;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public static DongleManager getInstance() {
        return instance;
    }

    /**
     * Wraps id, text and send mode into a SentDataPackage and hands it to the connection for
     * connectionType; the reply reaches callback together with the same id.
     */
    private void communicateWithBluetooth(long commandId, String command, DataMode type, OnDataReceivedListener callback) {
        SentDataPackage sentDataPackage = new SentDataPackage(commandId, command, type);
        CommunicationFactory.getInstance().getByType(this.connectionType).send(sentDataPackage, callback);
    }

    /**
     * Sets the connection's data mode for the response before sending, so the reply to this
     * command is read in responseDataType.
     */
    private void communicateWithBluetooth(long commandId, String command, DataMode type, OnDataReceivedListener callback, DataMode responseDataType) {
        CommunicationFactory.getInstance().getByType(this.connectionType).setDataMode(responseDataType);
        communicateWithBluetooth(commandId, command, type, callback);
    }

    /**
     * Returns "" when no favorite device is stored, otherwise that device's serial.
     */
    public String getDongleSerialNumber() {
        DeviceDto favoriteDevice = SystemPrefs.getInstance().getFavoriteDevice();
        if (favoriteDevice == null) return "";
        return favoriteDevice.getSerial();
    }

    //region init
    public void init() {
        // Runs on the thread pool and returns at once; until the task finishes, the fallback map
        // used by getParameter(String) is still empty.
        new LoadParametersTask(SoldeTiaApplication.getInstance()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadParametersTask extends AsyncTask<Void, Void, Void> {

        Context context;

        LoadParametersTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The parameters file is requested with both an internal-storage reader and an
                // asset reader.
                String parametersJson = FileFactory.INSTANCE.getAsString(
                        new InternalWritableStorage(context),
                        new AssetReader(context),
                        "data/parameters.js",
                        true
                );

                // optJSONArray gives null when the "Parameters" key is missing. On a JSONException
                // the previous map, empty at start, stays in place and the error is only logged.
                JSONArray jsonArray = new JSONObject(parametersJson).optJSONArray("Parameters");
                parameters = ParameterModelParser.parse(jsonArray);
            } catch (JSONException e) {
                Logger.getInstance().error("There was a problem reading JSON parameters.", e);
            }
            return null;
        }
    }
    //endregion

    //region Methods For Bluetooth Commands
    private void sendToBluetooth(long id, String command, OnDataReceivedListener callback) {
        // Commands built by callers follow the current data mode, while the fixed dongle commands
        // below always pass DataMode.Normal.
        communicateWithBluetooth(id, command, characterMode ? DataMode.Normal : DataMode.Hex, callback);
    }

    /**
     * Cleared at the start of every init and stop; set only when the final "OK" of an init list
     * arrives.
     */
    private AtomicBoolean connectedToDiag = new AtomicBoolean(false);

    public boolean isConnectedToDiag() {
        return connectedToDiag.get();
    }

    /**
     * Sends MR as plain text and sets the response mode to Normal as well.
     */
    public void sendCommand_Reset(OnDataReceivedListener receiver) {
        Logger.getInstance().info("Send read version command!");
        // region Send To Bluetooth
        communicateWithBluetooth(RESET_COMMAND_ID, DONGLE_RESTART_COMMAND, DataMode.Normal, receiver, DataMode.Normal);
        // endregion
    }

    public void sendCommand_CheckBootLoader(OnDataReceivedListener receiver) {
        Logger.getInstance().info("Send Check bootloader check command!");
        // region Send To Bluetooth
        communicateWithBluetooth(CHECK_BOOT_LOADER_COMMAND_ID, DONGLE_CHECK_BOOT_LOADER_COMMAND, DataMode.Normal, receiver, DataMode.Normal);
        // endregion
    }

    /**
     * Hex.encodeHex yields lowercase digits, so bytes {0x1A, 0xFF} go out as the text "1aff"; the
     * reply is read in Hex mode. Any exception is logged and swallowed, and receiver is not
     * called.
     */
    public void doOperation_DongleUpdate(byte[] data, OnDataReceivedListener receiver) {
        try {
            Logger.getInstance().info("Send read version command!");

            // region Send To Bluetooth
            communicateWithBluetooth(UPDATE_DONGLE_OPERATION_ID, new String(Hex.encodeHex(data)), DataMode.Normal, receiver, DataMode.Hex);
            // endregion

        } catch (Exception e) {
            Logger.getInstance().error("There was a problem while updating...", e);
        }
    }

    /**
     * Unlike the version and reset commands, this leaves the connection's response mode unchanged.
     */
    public void sendCommand_EncryptionMode(boolean encryption, OnDataReceivedListener receiver) {
        if (encryption) {
            // region Send To Bluetooth
            communicateWithBluetooth(CHANGE_ENCRYPTION_COMMAND_ID, DONGLE_SEND_ENCRYPTION, DataMode.Normal, receiver);
            // endregion
        } else {
            // region Send To Bluetooth
            communicateWithBluetooth(CHANGE_ENCRYPTION_COMMAND_ID, DONGLE_SEND_CLEAR, DataMode.Normal, receiver);
            // endregion
        }
    }

    /**
     * characterMode changes before the dongle answers, so later sends switch mode even if this
     * command fails. true sends SDT0 (character mode), false sends SDT1 (byte mode).
     */
    public void sendCommand_DataMode(boolean mode, OnDataReceivedListener receiver) {

        this.characterMode = mode;

        if (mode) {
            // region Send To Bluetooth
            communicateWithBluetooth(CHANGE_MODE_COMMAND_ID, DONGLE_SEND_CHAR_MODE, DataMode.Normal, receiver);
            // endregion
        } else {
            // region Send To Bluetooth
            communicateWithBluetooth(CHANGE_MODE_COMMAND_ID, DONGLE_SEND_BYTE_MODE, DataMode.Normal, receiver);
            // endregion
        }
    }

    /**
     * Sorts the list returned by getPruningParameters in place, then builds one "PA" executor per
     * pruning parameter, each covering that single id, and runs them one at a time. At least one
     * pruning parameter is needed, because doExecute reads index 0.
     */
    public void sendCommand_ParameterPruning(EcuProtocolModel protocol, OnDataReceivedListener receiver) {
        PruningReadDone pruningReadDone = new PruningReadDone(protocol, receiver);

        List<QueryExecutor> executors = new ArrayList<>();
        Collections.sort(protocol.getPruningParameters(), String::compareTo);
        for (String pruningParameter : protocol.getPruningParameters()) {
            List<String> params = new ArrayList<>();
            params.add(pruningParameter);
            executors.add(
                    new QueryExecutor(
                            protocol,
                            "PA",
                            generateCommand_ReadParam(params, protocol),
                            pruningReadDone
                    ));
        }

        pruningReadDone.doExecute(executors);
    }

    /**
     * Chains the pruning executors: currentIndex starts at -1 and doExecute moves it to 0. Each
     * successful read feeds its values to protocol.pruneParameters before the next executor
     * starts.
     */
    private class PruningReadDone implements QueryExecutor.ReadDone {

        private EcuProtocolModel protocol;
        private OnDataReceivedListener listener;

        private List<QueryExecutor> executors;
        private int currentIndex = -1;

        PruningReadDone(EcuProtocolModel protocol, OnDataReceivedListener listener) {
            this.protocol = protocol;
            this.listener = listener;
        }

        void doExecute(List<QueryExecutor> executors) {
            this.executors = executors;
            executors.get(++currentIndex).read();
        }

        @Override
        public void done(boolean isSuccess) {
            if (isSuccess) {
                Map<String, String> values = this.executors.get(currentIndex).getValues();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    protocol.pruneParameters(entry.getKey(), entry.getValue());
                }
                currentIndex++;
                // Stops early once the protocol no longer needs pruning. Example: with three
                // parameters and isPruningNeeded() false after the second read, the third is never
                // read and "OK" is reported.
                if (currentIndex < executors.size() && protocol.isPruningNeeded()) {
                    executors.get(currentIndex).read();
                } else {
                    listener.onDataReceived(PRUNE_COMMAND_ID, "OK");
                }
            } else {
                // A single failed read ends the chain; the remaining executors are not run.
                listener.onReceiveFailed(PRUNE_COMMAND_ID);
            }
        }
    }

    /**
     * @return false if no activation code is available for this ecu
     */
    public boolean sendCommand_Init(String fullSsid, EcuProtocolModel protocol, OnDataReceivedListener listener) {
        Logger.getInstance().info("Send init command!");
        connectedToDiag.set(false);
        if (protocol == null
                || protocol.getInitCommands() == null
                || protocol.getInitCommands().length <= 0) {
            listener.onReceiveFailed(Constants.ECU_FILE_NOT_FOUND);
            return true;
        }

        final String ssid = protocol.getFullId();
        String[] initCmd = protocol.getInitCommands();

        // fullSsid from the caller and the protocol's full id together pick the activation code.
        final String activationCode = EcuActivationManager.getInstance().getActivationCode(fullSsid, ssid);
        if (activationCode != null && !activationCode.equals("")) {
            // The postfix is appended to every init command. Example: code "ab12" on an encrypted
            // protocol gives "AB12FFFFFF" followed by the protocol's EOL; unencrypted gives "AB12"
            // plus EOL.
            final String postfix = activationCode.toUpperCase()
                    + (protocol.isEncrypted() ? "FFFFFF" : "")
                    + protocol.getInformationQueryEOL();

            // MultiCommandHandler reports final success with the start id, so INIT_COMMAND_ID with
            // "OK" arrives only after every init command was acknowledged; only then is
            // connectedToDiag set. All replies and failures are passed on to listener.
            new MultiCommandHandler(INIT_COMMAND_ID, postfix, initCmd, new OnDataReceivedListener() {
                @Override
                public void onDataReceived(long commandId, String data) {
                    if (commandId == INIT_COMMAND_ID) {
                        if (!TextUtils.isEmpty(data)) {
                            if ("OK".equalsIgnoreCase(data.trim())) {
                                connectedToDiag.set(true);
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onDataReceived(commandId, data);
                    }
                }

                @Override
                public void onReceiveFailed(long commandId) {
                    if (listener != null) {
                        listener.onReceiveFailed(commandId);
                    }
                }
            });
            return true;
        } else
            return false;
    }

    public void sendStartLoggingCommand(OnDataReceivedListener receiver) {
        Logger.getInstance().info("Send start logging command!");
        long timeStamp = System.currentTimeMillis();

        // Locale.ENGLISH keeps the digits in ASCII whatever the device language is.
        communicateWithBluetooth(START_LOGGING_COMMAND_ID, String.format(Locale.ENGLISH, DONGLE_START_LOGGING_COMMAND, timeStamp), DataMode.Normal, receiver, DataMode.Normal);
    }

    public void sendStopLoggingCommand(OnDataReceivedListener receiver) {
        Logger.getInstance().info("Send stop logging command!");
        communicateWithBluetooth(STOP_LOGGING_COMMAND_ID, DONGLE_STOP_LOGGING_COMMAND, DataMode.Normal, receiver, DataMode.Normal);
    }

    /**
     * Uses the protocol of CarManager's selected ECU; with no ECU selected, receiver gets
     * ECU_FILE_NOT_FOUND and nothing is sent.
     */
    public void sendCommand_Stop(String fullSsid, OnDataReceivedListener receiver) {
        connectedToDiag.set(false);
        Logger.getInstance().info("Send stop command!");
        EcuModel ecu = CarManager.getInstance().getSelectedEcu();
        if (ecu != null) {
            sendCommand_Stop(fullSsid, ecu.getProtocol(), receiver);
        } else {
            if (receiver != null) {
                receiver.onReceiveFailed(Constants.ECU_FILE_NOT_FOUND);
            }
        }
    }

    public void sendCommand_Stop(String fullSsid, EcuProtocolModel protocol, OnDataReceivedListener receiver) {
        connectedToDiag.set(false);
        Logger.getInstance().info(String.format("Send stop command for ecuId: %s!", protocol == null ? "UNKNOWN" : protocol.getFullId()));
        if (protocol == null
                || protocol.getStopCommands() == null
                || protocol.getStopCommands().length <= 0) {
            if (receiver != null) {
                receiver.onReceiveFailed(Constants.ECU_FILE_NOT_FOUND);
            }
        } else {
            final String ssid = protocol.getFullId();
            String[] stopCmd = protocol.getStopCommands();
            final String activationCode = EcuActivationManager.getInstance().getActivationCode(fullSsid, ssid);
            // Unlike init, a missing activation code does not stop the command: the postfix then
            // holds only the encryption filler and the EOL.
            final String postfix = (activationCode != null ? activationCode.toUpperCase() : "")
                    + (protocol.isEncrypted() ? "FFFFFF" : "")
                    + protocol.getInformationQueryEOL();

            new MultiCommandHandler(STOP_COMMAND_ID, postfix, stopCmd, receiver);
        }
    }

    /**
     * The caller supplies both the id and the full command text; it goes out in the current
     * character or hex mode.
     */
    public void sendCommand_ActuatorCall(long commandId, String command, OnDataReceivedListener receiver) {
        Logger.getInstance().info("Send actuator call command!");
        sendToBluetooth(commandId, command, receiver);
    }

    /**
     * RV and MV each use their own id, so a caller can send both and still tell the replies apart.
     */
    public void sendCommand_NewDongleVersion(OnDataReceivedListener receiver) {
        Logger.getInstance().info("Send read version command!");
        // region Send To Bluetooth
        communicateWithBluetooth(NEW_READ_VERSION_COMMAND_ID, NEW_DONGLE_VERSION_COMMAND, DataMode.Normal, receiver, DataMode.Normal);
        // endregion
    }

    public void sendCommand_OldDongleVersion(OnDataReceivedListener receiver) {
        Logger.getInstance().info("Send read version command!");
        // region Send To Bluetooth
        communicateWithBluetooth(OLD_READ_VERSION_COMMAND_ID, OLD_DONGLE_VERSION_COMMAND, DataMode.Normal, receiver, DataMode.Normal);
        // endregion
    }

    public void sendCommand_DongleSerialNumber(OnDataReceivedListener receiver) {
        Logger.getInstance().info("Send read version command!");
        // region Send To Bluetooth
        communicateWithBluetooth(SERIAL_NUMBER_COMMAND_ID, DONGLE_SERIAL_NUMBER_COMMAND, DataMode.Normal, receiver, DataMode.Normal);
        // endregion
    }

    public QueryExecutor getReadInfoExecutor(Collection<String> values,
                                             EcuProtocolModel protocol,
                                             QueryExecutor.ReadDone readDone) {
        // Pairs the queries chosen for the requested ids with the tag "EI"; parameter reads below
        // use "PA".
        return new QueryExecutor(protocol, "EI", generateCommand_ReadInfo(values, protocol), readDone);
    }

    public QueryExecutor getReadInfoExecutor(Collection<String> values,
                                             EcuProtocolModel protocol,
                                             QueryExecutor.ReadDone readDone,
                                             QueryExecutor.OnFailCmdReceived onFailCmdReceived) {
        return new QueryExecutor(protocol, "EI", generateCommand_ReadInfo(values, protocol), readDone, onFailCmdReceived);
    }

    /**
     * Returns an empty list for null values; protocol must not be null, because its information
     * queries are read directly.
     */
    private List<SelectedQuery> generateCommand_ReadInfo(Collection<String> values, EcuProtocolModel protocol) {
        List<SelectedQuery> selectedIndexes = new ArrayList<>();

        if (values == null) {
            return selectedIndexes;
        }

        final Set<String> valueSet = new HashSet<>(values);
        final List<BestQueriesModel> bestQueries = new ArrayList<>();
        for (EcuQueryParameterModel ecuQueryParamModel : protocol.getInformationQueries()) {
            // Each candidate keeps only the requested ids that its query also provides. Example:
            // requested {a, b, c} and a query with {a, x} gives the candidate {a}, while a query
            // with {y} gives no candidate at all.
            Set<String> parameterIntersect = new HashSet<>(ecuQueryParamModel.getParams());
            parameterIntersect.retainAll(values);
            int size = parameterIntersect.size();
            if (size > 0) {
                bestQueries.add(new BestQueriesModel(ecuQueryParamModel.getIndex(), parameterIntersect));
            }
        }

        // Greedy cover. Each candidate holds only the requested ids its information query
        // provides. After sorting, the head is taken and its ids are removed from every candidate
        // and from the pending set. The loop stops when every requested id is covered or no
        // candidate provides a pending id.
        do {
            Collections.sort(bestQueries);

            // Ids that no query provides stay in valueSet, so the loop ends through this check or
            // the empty-head check below, never through the while condition.
            if (bestQueries.size() == 0) {
                break;
            }

            BestQueriesModel chosen = bestQueries.get(0);
            SelectedQuery selectedQuery = chosen.toSelectedInformationQuery(protocol);
            if (selectedQuery.getParameterIndices().isEmpty()) {
                break;
            }
            selectedIndexes.add(selectedQuery);

            Set<String> removeIntersection = selectedQuery.getParameterIndices();
            for (BestQueriesModel item : bestQueries) {
                item.removeParameters(removeIntersection);
            }
            valueSet.removeAll(removeIntersection);

        } while (valueSet.size() > 0);

        return selectedIndexes;
    }

    /**
     * Sends a command the caller already built, in the current data mode; the log line records the
     * send time in milliseconds.
     */
    public void sendCommand_ReadInfo(long commandId, String command, OnDataReceivedListener receiver) {
        Logger.getInstance().info("Module Manager= Send read params command=" + System.currentTimeMillis());
        sendToBluetooth(commandId, command, receiver);
    }

    /**
     * Prefers the selected ECU's own parameter and falls back to the globally loaded map only when
     * the ECU has none and the map holds the id; otherwise the result is null. The selected ECU is
     * dereferenced without a null check.
     */
    public ParameterModel getParameter(String id) {
        ParameterModel parameter = CarManager.getInstance().getSelectedEcu().getParameter(id);
        if (parameter != null ||
                !parameters.containsKey(id)) {
            return parameter;
        }
        return parameters.get(id);
    }

    /**
     * Looks only at EcuManager's parameters for this protocol's full id, not at the globally
     * loaded map; null when the id is absent.
     */
    public ParameterModel getParameter(String id, EcuProtocolModel protocol) {
        Map<String, ParameterModel> parameters = EcuManager.getInstance().getEcuParameters(protocol.getFullId());
        if (parameters.containsKey(id)) {
            return parameters.get(id);
        }
        return null;
    }

    /**
     * Works on the protocol of CarManager's selected ECU.
     */
    public QueryExecutor getReadParamExecutor(Collection<String> values, QueryExecutor.ReadDone readDone) {
        EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();
        return new QueryExecutor(protocol, "PA", generateCommand_ReadParam(values, protocol), readDone);
    }

    public QueryExecutor getReadParamExecutor(Collection<String> values,
                                              EcuProtocolModel protocol,
                                              QueryExecutor.ReadDone readDone,
                                              QueryExecutor.OnFailCmdReceived onFailCmdReceived) {
        return new QueryExecutor(protocol, "PA", generateCommand_ReadParam(values, protocol), readDone, onFailCmdReceived);
    }

    /**
     * Public counterpart of generateCommand_ReadInfo: the same greedy cover, run over the
     * protocol's parameter queries and turned into parameter queries.
     */
    public List<SelectedQuery> generateCommand_ReadParam(Collection<String> values,
                                                         EcuProtocolModel protocol) {
        List<SelectedQuery> selectedIndexes = new ArrayList<>();

        if (values == null) {
            return selectedIndexes;
        }

        Set<String> valueSet = new HashSet<>(values);
        List<BestQueriesModel> bestQueries = new ArrayList<>();
        for (EcuQueryParameterModel ecuQueryParamModel : protocol.getQueryParams()) {
            Set<String> parameterIntersect = new HashSet<>(ecuQueryParamModel.getParams());
            parameterIntersect.retainAll(values);
            int size = parameterIntersect.size();
            if (size > 0) {
                bestQueries.add(new BestQueriesModel(ecuQueryParamModel.getIndex(), parameterIntersect));
            }
        }

        do {
            Collections.sort(bestQueries);

            if (bestQueries.size() == 0) {
                break;
            }

            BestQueriesModel chosen = bestQueries.get(0);
            SelectedQuery selectedQuery = chosen.toSelectedParameterQuery(protocol);
            if (selectedQuery.getParameterIndices().isEmpty()) {
                break;
            }
            selectedIndexes.add(selectedQuery);

            Set<String> removeIntersection = selectedQuery.getParameterIndices();
            for (BestQueriesModel item : bestQueries) {
                item.removeParameters(removeIntersection);
            }
            valueSet.removeAll(removeIntersection);

        } while (valueSet.size() > 0);

        return selectedIndexes;
    }

    /**
     * Does nothing when the selected ECU has no trouble-code read commands, and then onReceive is
     * never called.
     */
    public void sendCommand_ReadErrors(long commandId, OnDataReceivedListener onReceive) {
        Logger.getInstance().info("Send read errors command!");
        this.mainReadErrorListener = onReceive;
        QueriesResult.clear();
        if (CarManager.getInstance().getSelectedEcu().getProtocol().getDtcReadCommandsSize() > 0) {
            String firstCommand = CarManager.getInstance().getSelectedEcu().getProtocol().getDtcReadCommandByIndex(0);
            int insertLength = CarManager.getInstance().getSelectedEcu().getProtocol().getInformationQueryEOL().length();
            // Only the first command gets this marker. It is inserted just before the EOL, and its
            // last two characters are the number of codes read so far (00). Example: if the EOL
            // were "\r", "X1\r" would become "X1---00\r" unencrypted.
            String insertText = CarManager.getInstance().getSelectedEcu().getProtocol().isEncrypted() ? "2D2D2D00" : "---00";

            StringBuilder sb = new StringBuilder(firstCommand);
            sb.insert(firstCommand.length() - insertLength, insertText);
            firstCommand = sb.toString();

            Logger.getInstance().info(firstCommand);
            ErrorsReadedCount = 0;
            sendToBluetooth(commandId, firstCommand, onReadErrorsDataReceived);
            WaitForAnswer = true;
        }
    }

    /**
     * Only the first command comes from this protocol argument; onReadErrorsDataReceived takes
     * every follow-up command from CarManager's selected ECU.
     */
    public void sendCommand_ReadErrors(long commandId, EcuProtocolModel protocol, OnDataReceivedListener onReceive) {
        Logger.getInstance().info("Send read errors command!");
        this.mainReadErrorListener = onReceive;
        QueriesResult.clear();
        if (protocol.getDtcReadCommandsSize() > 0) {
            String firstCommand = protocol.getDtcReadCommandByIndex(0);
            int insertLength = protocol.getInformationQueryEOL().length();
            String insertText = protocol.isEncrypted() ? "2D2D2D00" : "---00";

            StringBuilder sb = new StringBuilder(firstCommand);
            sb.insert(firstCommand.length() - insertLength, insertText);
            firstCommand = sb.toString();

            Logger.getInstance().info(firstCommand);
            ErrorsReadedCount = 0;
            sendToBluetooth(commandId, firstCommand, onReadErrorsDataReceived);
            WaitForAnswer = true;
        }
    }

    /**
     * Per reply: parse the codes and the reported count, store or append the text, then either ask
     * for more codes from the same command, move on to the next read command, or join everything
     * and report to mainReadErrorListener.
     */
    OnDataReceivedListener onReadErrorsDataReceived = new OnDataReceivedListener() {
        @Override
        public void onDataReceived(long commandId, String data) {

            EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();

            Logger.getInstance().info("onDataReceived " + data);

            List<String> dataReaded = ErrorCodeParser.parseErrorCodeMessage(data);
            Integer errorCountDetected = ErrorCodeParser.getErrorCount(data);
            Logger.getInstance().warn("Error Count Received:" + errorCountDetected.toString());

            // The "NOK" check runs after parsing and overrides it, so such a reply counts as an
            // answered command with no codes instead of a failure.
            if (data.length() >= 3 && "NOK".equals(data.substring(0, 3))) {
                dataReaded = new ArrayList<>();
                errorCountDetected = 0;
            }

            if (dataReaded == null) {
                onReceiveFailed(commandId);
                return;
            } else {
                ErrorsReadedCount += dataReaded.size();

                // The first reply to a command opens a new entry; continuation replies are joined
                // to it with ",".
                if (WaitForAnswer) {
                    QueriesResult.add(data);

                    WaitForAnswer = false;
                } else {
                    if (QueriesResult.size() == 0) {
                        onReceiveFailed(commandId);
                        return;
                    } else {
                        QueriesResult.set(QueriesResult.size() - 1, QueriesResult.get(QueriesResult.size() - 1) + "," + data);
                    }
                }
                if (ErrorsReadedCount < errorCountDetected) {

                    if (QueriesResult.size() == 0) {
                        onReceiveFailed(commandId);
                        return;
                    } else {
                        // request the remaining errors, starting from the count read so far
                        String firstCommand = CarManager.getInstance().getSelectedEcu().getProtocol().getDtcReadCommandByIndex(QueriesResult.size() - 1);
                        // The count of codes read is written as two decimal digits when
                        // unencrypted and as two uppercase hex digits when encrypted. Example:
                        // with 10 read, "---10" versus "2D2D2D0A".
                        String insertText = (CarManager.getInstance().getSelectedEcu().getProtocol().isEncrypted() ?
                                "2D2D2D" + String.format(new Locale("en-US"), "%02X", ErrorsReadedCount) :
                                "---" + String.format(new Locale("en-US"), "%02d", ErrorsReadedCount));

                        StringBuilder sb = new StringBuilder(firstCommand);
                        sb.insert(firstCommand.length() - protocol.getInformationQueryEOL().length(), insertText);
                        String command = sb.toString();

                        sendToBluetooth(commandId, command, this);
                    }
                } else {
                    if (QueriesResult.size() < protocol.getDtcReadCommandsSize()) {
                        // all errors of this command were read, continue with the next read command
                        ErrorsReadedCount = 0;
                        // The next read command is sent as stored, without the marker added to the
                        // first command, and ErrorsReadedCount restarts at 0 for it.
                        sendToBluetooth(commandId, protocol.getDtcReadCommandByIndex(QueriesResult.size()), this);
                        WaitForAnswer = true;
                    } else {
                        // Entries are joined with "#". Example: a first command answered in two
                        // replies "A" and "B", then a second answered with "C", gives "A,B#C".
                        String result = "" + QueriesResult.get(0);
                        for (int i = 1; i < QueriesResult.size(); i++) {
                            result = result + "#" + QueriesResult.get(i);
                        }

                        mainReadErrorListener.onDataReceived(commandId, result);
                    }
                }
            }
        }

        @Override
        public void onReceiveFailed(long commandId) {
            Logger.getInstance().warn("onReceiveFailed");
            mainReadErrorListener.onReceiveFailed(commandId);
        }
    };

    /**
     * EraseCommandSubIndex starts at 1 because command 0 of group 0 is sent here. Nothing is sent
     * if there are no groups or the first group is empty.
     */
    public void sendCommand_RemoveErrors(long commandId, OnDataReceivedListener onReceive) {
        Logger.getInstance().info("Send read errors command!");
        this.mainRemoveErrorListener = onReceive;
        QueriesResult.clear();
        EraseCommandSubIndex = 1;
        EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();
        if (protocol.getDtcEraseCommandsSize() > 0 && protocol.getDtcEraseCommandsByIndex(0).size() > 0) {
            sendToBluetooth(commandId, protocol.getDtcEraseCommandsByIndex(0).get(0), onRemoveErrorsDataReceived);
        }
    }

    OnDataReceivedListener onRemoveErrorsDataReceived = new OnDataReceivedListener() {
        @Override
        public void onDataReceived(long commandId, String data) {
            EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();

            Logger.getInstance().info("onDataReceived " + data);

            // QueriesResult.size() is the index of the erase group now in progress.
            int EraseCommandLength = protocol.getDtcEraseCommandsByIndex(QueriesResult.size()).size();

            // && binds tighter than ||, and an empty reply also fails the second test, so any
            // reply that is not "OK" once trimmed fails the whole erase.
            if (EraseCommandSubIndex == EraseCommandLength && data.equals("") || !("OK").equals(data.trim())) {
                onReceiveFailed(commandId);
            } else {
                // Example with groups [[e1, e2], [f1]]: e1 is sent (index 1), OK sends e2 (index
                // 2), OK closes group 0 and sends f1 (index 1), and OK then closes group 1, so
                // "OK" is reported.
                if (EraseCommandSubIndex < EraseCommandLength) {
                    sendToBluetooth(commandId, protocol.getDtcEraseCommandsByIndex(QueriesResult.size()).get(EraseCommandSubIndex), this);
                    EraseCommandSubIndex++;
                } else {
                    QueriesResult.add("OK");
                    EraseCommandSubIndex = 0;

                    if (QueriesResult.size() < protocol.getDtcEraseCommandsSize()) {
                        sendToBluetooth(commandId, protocol.getDtcEraseCommandsByIndex(QueriesResult.size()).get(EraseCommandSubIndex), this);
                        EraseCommandSubIndex++;
                    } else {
                        String result = "OK";
                        mainRemoveErrorListener.onDataReceived(commandId, result);
                    }
                }
            }
        }

        @Override
        public void onReceiveFailed(long commandId) {
            Logger.getInstance().warn("onReceiveFailed");
            mainRemoveErrorListener.onReceiveFailed(commandId);
        }
    };

    /**
     * Sends a list of commands one by one, each with the same postfix, moving on only after an
     * "OK". Command i uses id startCommandId + i. Creating the handler sends the first command, so
     * the list must not be empty; both callers check this first.
     */
    private class MultiCommandHandler extends OnDataReceivedListener {

        private int startCommandId;
        private String commandPostfix;
        private String[] commandList;
        private OnDataReceivedListener listener;

        private MultiCommandHandler(int startCommandId, String commandPostfix, String[] commandList, OnDataReceivedListener listener) {
            this.startCommandId = startCommandId;
            this.commandPostfix = commandPostfix;
            this.commandList = commandList;
            this.listener = listener;

            sendToBluetooth(startCommandId, commandList[0] + commandPostfix, this);
        }

        @Override
        public void onDataReceived(long commandId, String data) {
            if (!TextUtils.isEmpty(data) && "OK".equalsIgnoreCase(data.trim())) {
                if (commandId >= startCommandId) {
                    // commandId - startCommandId + 1 is the index of the next command.
                    if (commandList.length > (commandId - startCommandId + 1)) {
                        String nextCommand = commandList[(int) commandId - startCommandId + 1] + commandPostfix;
                        sendToBluetooth(commandId + 1, nextCommand, this);
                    } else if (commandList.length + startCommandId - 1 == commandId) {
                        if (listener != null) {
                            listener.onDataReceived(startCommandId, data);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onDataReceived(commandId, data);
                    }
                }
            } else if (!TextUtils.isEmpty(data) && "NOKAC".equalsIgnoreCase(data.trim())) {
                if (listener != null) {
                    listener.onReceiveFailed(Constants.ECU_ACTIVATION_CODE_WRONG);
                }
            } else if (!TextUtils.isEmpty(data) && "NOKID".equalsIgnoreCase(data.trim())) {
                if (listener != null) {
                    listener.onReceiveFailed(Constants.ECU_ACTIVATION_CODE_NOT_MATCH);
                }
            } else if (!TextUtils.isEmpty(data) && "NOK".equalsIgnoreCase(data.trim())) {
                if (listener != null) {
                    listener.onReceiveFailed(Constants.ECU_AUTOSEARCH_NOK_RECEIVED);
                }
            } else {
                if (listener != null) {
                    listener.onReceiveFailed(commandId);
                }
            }
        }

        @Override
        public void onReceiveFailed(long commandId) {
            if (listener != null) {
                listener.onReceiveFailed(commandId);
            }
        }
    }
    //endregion

    public interface SerialListener {
        void onNotMatching();
    }
}
