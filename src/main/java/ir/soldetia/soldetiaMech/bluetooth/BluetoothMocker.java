/*
 * Simulates the Bluetooth dongle link in memory, so the app can run its demo mode without a
 * device. The enable and connect calls finish after fixed delays and report back on the activity's
 * UI thread. sendReceive and sendReceiveBytes run one FakeReadTask at a time; a request that
 * arrives while a task is busy is retried every 50 ms. Each task passes the command to
 * generateResult, which checks it against the selected ECU's protocol model and builds a fake
 * reply. Init commands allocate per-header InternalRegister slots, and later repeat commands read
 * those slots to replay the last query with new random values.
 */
package ir.soldetia.soldetiaMech.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import android.text.TextUtils;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.module.model.EcuActuatorModel;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuParameterModel;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.EcuQueryParameterModel;
import ir.soldetia.soldetiaMech.module.model.ParameterModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothMocker extends BluetoothManager {
    /**
     * Appended to every init and stop command that generateResult expects, so a command built with
     * any other code gets NOKAC or NOK back.
     */
    public static String ACTIVATION_CODE = "0123456789ABCDEF";
    /**
     * generateNewDTCCodes compares the first six characters of the protocol's full id with these
     * entries, by position, to pick which code list to draw from.
     */
    public static final List<String> AVAILABLE_ECUS_FOR_DEMO = Arrays.asList("010101", "010102", "010103");
    /**
     * The single read in flight; both send methods check its busy flag to decide between starting
     * a new task and retrying later.
     */
    private FakeReadTask currentReadTask = null;
    private boolean alreadyGenerated = false;
    private boolean enabled = false;
    private boolean connected = false;
    private InternalRegister[] internalRegisters;
    /**
     * Set by generateNewDTCCodes to one of the three code lists below, and shared by all
     * instances.
     */
    private static List<String> listDTCCodes;
    /**
     * Fake fault list for the current ECU; rebuilt on every DTC read command and emptied by a
     * matching erase command.
     */
    private List<String> generatedDTCCodes;
    /**
     * Candidate codes for the first demo ECU id; each read reports a random contiguous run of
     * them.
     */
    private static List<String> listDTCCodesEngine = Arrays.asList("9A3E89356E5B76F9B25735CC6D75A8AB",
            "547B29A9BC5BC51913C76ACA8DF2ACA3", "88A6886303381CE17BDF1618251725A4", "B4E5D4A4E6DDA7C3524690CD47282031",
            "5E9CDE06BC80713405C841B06167C5CA", "6B288DF9F300414BF5EBAC1D50DC66F5", "9D7BDB3BB520B99AC6DDCD8521AD52A3",
            "D971F05B651B402A77567AEA3FC2DDF7", "EACF351A90A5983E082E0341448839AD", "E16BF5F4140C00A13D4EEB408233FD31",
            "B2A387157EEF5742E1532DE5297F0ED0", "AFFF6959EDCA0E2695BFAEEB1099BF93", "BD1A721BB0E9961BFC4A21505D1EBE64",
            "C89243B597AABE240E7AAC0A9C50191E", "795C1F6529F88BED5275D2BE20C6DDFE", "E3D04E8A2E23C91FB44CD76A210A0EF8",
            "0F5A3CD700873F425B3AF71589CE7023", "9DFC91D5E1DF51393AF61DDB3137EACD");
    /**
     * Candidate codes for the second demo ECU id, used the same way.
     */
    private static List<String> listDTCCodesABS = Arrays.asList("4FCADF7637220966F841A9AA0171BCDC",
            "EA66BFA78D05A5C70DAD7ADE02F14F44", "FA2D6F251FAE61179363C9F6DEE07B13", "24E60B78595258B4D7BDF0A0EF4C851B",
            "74512816A001B9173B8D9C27E26C986D", "BF4D765FCB0E805037A8C827C8FF44C4", "1444E2FB8D78BA1AB6546A839B51594D",
            "6DFBE0A8C2ABB9F8A7D8FBF25B2209E6", "222D62FFD4AD4CE23B4FF8428A31330F", "EC6752568D006B329EF6B517F7936983",
            "EE2983D4AA7B9A22F7939A7F83E2ABB2", "3CA9EDD1007D1553096A301C50957B2B", "D91CD7546323CC63D156CF088CAE9E32",
            "BB74C18595628E01766806E323C0590A", "A170F6006291E321E2C6CB482649830F", "D2570F10239959AE4F1A731D9B016DEA",
            "88E44DF3D20B08FA4785F65360D6BEDE", "67014411EAAAC5BD4E3374F33E46F350", "CCCAFD623A52021E98598FAEB1809181",
            "2D55A80DF85359C2437B8EDAE777DC31", "78F5268038FEC166CC93C533FEF8EA87");
    /**
     * Candidate codes for the third demo ECU id, used the same way.
     */
    private static List<String> listDTCCodesAirBag = Arrays.asList("C965799FBDE557816C17588883DB7B2F",
            "11C38E644D6EF4517AD726C77881534A", "81EFF83153AA344294A18007AF0B1E07", "353FC006AED5818F120CE14170DF2540",
            "153A37B3506D60F72DE84599FA38993D", "D336F2120E9E70C1CE7C47A1B6017501", "BC52A65C7A02183E75657B52C6F64362",
            "E7C1A6204CBD546FF59B069B20C7C554", "23CE3F455523A9673EA84F0795BBBD6D", "45CA75A72AF4245F49A4329B07CA7D3F",
            "C1C3B5E1A10F7A1DE9B0BAA72FD50734", "DDE6B5C4110A1BA8BF66C401647BD7B3", "807BEEB3D46443BE4CA91B01B9EA4224",
            "7D1B0E4C4E97226594F9682EB86E507B");

    /**
     * Kind of the last query held in an InternalRegister; executeRepeat replays INFO and PARAM
     * queries, and a register stays UNKNOWN until one of them succeeds.
     */
    private enum CommandType {
        UNKNOWN,
        STC,
        INFO,
        PARAM;
    }

    /**
     * Fakes turning the adapter on: after a two second sleep it sets enabled and passes 1 to
     * onBluetoothStateChanged on the UI thread, or passes 2 if the sleep is interrupted.
     */
    private class FakeEnableTask extends AsyncTask<Void, Void, Boolean> {
        private BaseBluetoothActivity activity;

        public FakeEnableTask(BaseBluetoothActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
                enabled = true;
                activity.runOnUiThread(() -> {
                    activity.onBluetoothStateChanged(1);
                });
            } catch (InterruptedException ex) {
                activity.runOnUiThread(() -> {
                    activity.onBluetoothStateChanged(2);
                });
            }
            // The return value is the same whether or not the sleep finished, so callers learn the
            // outcome only from the callback.
            return true;
        }
    }

    /**
     * Fakes a connection: after one second it sets connected and calls onConnected on the UI
     * thread, or calls onConnectionFailed if the sleep is interrupted.
     */
    private class FakeConnectionTask extends AsyncTask<Void, Void, Boolean> {
        private OnConnectListener listener;
        private BaseBluetoothActivity activity;

        public FakeConnectionTask(BaseBluetoothActivity activity, OnConnectListener listener) {
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
                connected = true;
                activity.runOnUiThread(listener::onConnected);
            } catch (InterruptedException ex) {
                activity.runOnUiThread(listener::onConnectionFailed);
            }
            return true;
        }
    }

    /**
     * Produces one reply for one command on a pool thread and hands it to the listener from that
     * same background thread, not the UI thread.
     */
    private class FakeReadTask extends AsyncTask<String, Void, String> {
        private long id;
        private String send, result;
        private AtomicBoolean busy, cancel;
        private BluetoothManager.OnDataReceivedListener listener;

        FakeReadTask(long id, BluetoothManager.OnDataReceivedListener listener) {
            this.id = id;
            this.listener = listener;
            send = "";
            result = "";
            // Starts as busy when constructed, not when it begins running, so a second request
            // made just after this one is queued behind it.
            busy = new AtomicBoolean(true);
            cancel = new AtomicBoolean(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // With no argument it produces no reply and only clears the busy flag.
            if (params.length == 1) {
                send = params[0];

                result = generateResult(id, send);

                try {
                    // A short pause stands in for link latency; an interruption is ignored and the
                    // reply is still sent.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                listener.onDataReceived(id, result);
            }
            // Cleared only after the listener has returned, so a queued request cannot start while
            // the listener is still running.
            busy.set(false);
            return null;
        }

        boolean isBusy() {
            return busy.get();
        }

        /**
         * Sets the cancel flag and swaps the listener; doInBackground does not read the flag, so
         * the reply is still built and goes to the listener passed here.
         */
        public void cancel(BluetoothManager.OnDataReceivedListener listener) {
            cancel.set(true);
            this.listener = listener;
        }
    }

    /**
     * BluetoothManager is a singleton class.
     * <p>
     * use getInstance() to get the instance
     */
    BluetoothMocker() {
        // Package-private so that creating the instance stays with the BluetoothManager singleton
        // code.
        alreadyGenerated = false;
    }

    /**
     * Returns the shared BluetoothManager instance cast to this type when the shared instance is a
     * mocker, and null otherwise.
     */
    public static BluetoothMocker getInstance() {
        if (BluetoothManager.getInstance() instanceof BluetoothMocker) {
            return (BluetoothMocker) BluetoothManager.getInstance();
        }
        return null;
    }

    /**
     * Called by every operation that needs a real device, so device discovery, pairing and
     * connecting to a BluetoothDevice always fail with a RuntimeException here.
     */
    private void throwException() {
        throw new RuntimeException("There is a serious problem in the application! Mocking of bluetooth is used in production!");
    }

    @Override
    public void enableBluetooth(BaseBluetoothActivity activity) {
        // Uses the thread pool executor so the fake delay does not wait behind other AsyncTasks on
        // the default serial executor.
        new FakeEnableTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean isBluetoothEnabled() {
        return enabled;
    }

    @Override
    public Set<BluetoothDevice> getBondedDevices() {
        // No devices are ever bonded here; a new empty set comes back on each call.
        return new HashSet<>();
    }

    @Override
    public void startFindingDevices(BroadcastReceiver receiver) {
        throwException();
    }

    @Override
    public void stopFindingDevices() {
        throwException();
    }


    @Override
    public void setDataModeToHex() {
        // Only delegates; the mock's replies do not depend on the data mode.
        super.setDataModeToHex();
    }

    @Override
    public void resetDataModeToNormal() {
        super.resetDataModeToNormal();
    }

    @Override
    public void pair(BluetoothDevice device, BroadcastReceiver bondingReceiver) {
        throwException();
    }

    @Override
    public void connect(BluetoothDevice device, OnConnectListener listener) {
        throwException();
    }

    /**
     * Overload that takes an activity instead of a device, since the fake connection needs the
     * activity to post its result to the UI thread.
     */
    public void connect(BaseBluetoothActivity activity, OnConnectListener listener) {
        new FakeConnectionTask(activity, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void disconnect(OnDisconnectListener listener) {
        // Clearing the flags lets a later connect start fresh; the listener is called at once on
        // the caller's thread.
        connected = false;
        alreadyGenerated = false;
        listener.onDisConnected();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public synchronized void sendReceive(final long id, final String send, final OnDataReceivedListener onDataReceived) {
        // Stamped on every attempt, including each 50 ms retry, since a retry calls this method
        // again.
        SoldeTiaApplication.lastTime = System.currentTimeMillis();

        if (currentReadTask != null && currentReadTask.isBusy()) {
            // Each retry uses a new Timer whose thread calls back into this method, and it keeps
            // retrying until the current task is no longer busy; requests waiting together have no
            // set order.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    sendReceive(id, send, onDataReceived);
                }
            }, 50);
        } else {
            currentReadTask = new FakeReadTask(id, onDataReceived);
            currentReadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, send);
        }
    }

    @Override
    public synchronized void sendReceiveBytes(final long id, final String send, final OnDataReceivedListener onDataReceived) {
        SoldeTiaApplication.lastTime = System.currentTimeMillis();

        if (currentReadTask != null && currentReadTask.isBusy()) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    sendReceiveBytes(id, send, onDataReceived);
                }
            }, 50);
        } else {
            currentReadTask = new FakeReadTask(id, onDataReceived);
            currentReadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, send);
        }
    }

    @Override
    public void cancelReceive(OnDataReceivedListener listener) {
        // Only a busy task is redirected; once a task has finished there is nothing to cancel.
        if (currentReadTask != null && currentReadTask.isBusy()) {
            currentReadTask.cancel(listener);
        }
    }

    /**
     * Decides the reply from the command text and the request id: empty command, dongle version,
     * serial number, then protocol commands of the selected ECU, with NO DATA for anything left
     * unmatched.
     */
    private String generateResult(final long id, String send) {
        String result = "";
        if (TextUtils.isEmpty(send)) {
            result = "NO DATA";
        } else if ((DongleManager.NEW_DONGLE_VERSION_COMMAND.equals(send) && id == DongleManager.NEW_READ_VERSION_COMMAND_ID)
                || (DongleManager.OLD_DONGLE_VERSION_COMMAND.equals(send) && id == DongleManager.OLD_READ_VERSION_COMMAND_ID)) {
            result = DongleUpdateManager.getInstance().getLastVersion();
        } else if (DongleManager.DONGLE_SERIAL_NUMBER_COMMAND.equals(send) && id == DongleManager.SERIAL_NUMBER_COMMAND_ID){
            result = "MD123456TestMock";
        } else {
            EcuModel ecu = CarManager.getInstance().getSelectedEcu();
            if (ecu != null) {
                EcuProtocolModel protocol = ecu.getProtocol();

                if (protocol != null) {
                    // Ids 300 to 310 are init commands; the offset picks the init command to
                    // compare against, so id 302 is checked against getInitCommands()[2].
                    if (id >= 300 && id <= 310) {
                        long commandIndex = id - 300;

                        // The expected text is init command plus ACTIVATION_CODE, plus FFFFFF for
                        // an encrypted protocol, plus the information query EOL, and it must match
                        // exactly.
                        if (!(protocol.getInitCommands()[(int) commandIndex]
                                + ACTIVATION_CODE
                                + (protocol.isEncrypted() ? "FFFFFF" : "")
                                + protocol.getInformationQueryEOL())
                                .equals(send)) {
                            result = "NOKAC";
                        } else {
                            // init registers

                            // if last init command
                            if (protocol.getInitCommands().length == commandIndex + 1) {
                                // Accepting the last init command allocates one fresh register per
                                // query header, which drops any state kept from an earlier
                                // session.
                                internalRegisters = new InternalRegister[protocol.getQueryHeaderSize()];
                                for (int i = 0; i < protocol.getQueryHeaderSize(); i++) {
                                    internalRegisters[i] = new InternalRegister();
                                }
                            }
                            result = "OK";
                        }
                    } else if (id >= 100 && id <= 110) {
                        long commandIndex = id - 100;

                        if (!(protocol.getStopCommands()[(int) commandIndex]
                                + ACTIVATION_CODE
                                + (protocol.isEncrypted() ? "FFFFFF" : "")
                                + protocol.getInformationQueryEOL())
                                .equals(send)) {
                            result = "NOK";
                        } else {
                            result = "OK";
                        }
                    } else {
                        // Handlers are tried in a fixed order: DTC read, DTC erase, actuator, then
                        // query headers; the first one that returns a non-empty reply wins.
                        result = executeDTCR(protocol, send);
                        if (TextUtils.isEmpty(result)) {
                            result = executeDTCD(protocol, send);
                        }
                        if (TextUtils.isEmpty(result)) {
                            result = executeACR(protocol, send);
                        }
                        if (TextUtils.isEmpty(result)) {
                            // Relies on internalRegisters having been allocated by an accepted
                            // last init command before any header or repeat command arrives.
                            for (int i = 0; i < protocol.getQueryHeaderSize(); i++) {
                                String queryHeader = protocol.getQueryHeaderByIndex(i);
                                String queryRepeat = protocol.getQueryRepeatByIndex(i);

                                if (send.startsWith(queryHeader)) {
                                    // A header command always resets its slot to UNKNOWN, so a
                                    // failed parse leaves the slot with nothing that can be
                                    // replayed.
                                    internalRegisters[i].setCommand(send);
                                    // reset command type
                                    internalRegisters[i].setCommandType(CommandType.UNKNOWN);
                                    String body = send.substring(queryHeader.length());

                                    if (TextUtils.isEmpty(result)) {
                                        // ECU info parsing is tried before parameter parsing; a
                                        // body that matches both is answered as info.
                                        result = executeECUInfo(i, protocol, body);
                                    }

                                    if (TextUtils.isEmpty(result)) {
                                        result = executeReadParam(i, protocol, body);
                                    } else if (internalRegisters[i].getCommandType() == CommandType.UNKNOWN) {
                                        internalRegisters[i].setCommandType(CommandType.INFO);
                                        break;
                                    }
                                    // Reached only when info gave nothing; a parameter reply marks
                                    // the slot PARAM and ends the loop, otherwise the next header
                                    // is tried.
                                    if (!TextUtils.isEmpty(result) && internalRegisters[i].getCommandType() == CommandType.UNKNOWN) {
                                        internalRegisters[i].setCommandType(CommandType.PARAM);
                                        break;
                                    }
                                } else if (send.startsWith(queryRepeat)) {
                                    // A repeat command can arrive before any init command; then
                                    // the registers are built here instead, and the repeat reply
                                    // comes out empty, which turns into NO DATA below.
                                    if (internalRegisters == null || internalRegisters[i] == null) {
                                        // if the register is missing then reset the registers
                                        internalRegisters = new InternalRegister[protocol.getQueryHeaderSize()];
                                        for (int j = 0; j < protocol.getQueryHeaderSize(); j++) {
                                            internalRegisters[j] = new InternalRegister();
                                        }
                                    }
                                    result = executeRepeat(ecu, protocol, internalRegisters[i]);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Any path that produced null or an empty string answers NO DATA, so callers never get an
        // empty reply.
        if (TextUtils.isEmpty(result)) {
            result = "NO DATA";
        }

        return result;
    }

    private String executeDTCR(EcuProtocolModel protocol, String send) {
        String result = null;
        // Matches against the first DTC read command with its EOL removed, so the digits that
        // follow it in the command are not part of the match.
        if (protocol.getDtcReadCommandsSize() > 0 &&
                send.startsWith(protocol.getDtcReadCommandByIndex(0).substring(0,
                        protocol.getDtcReadCommandByIndex(0).length() - protocol.getInformationQueryEOL().length()))) {
            // The page start is read as two decimal digits; their offset is the full read-command
            // length plus one, plus two more for encrypted protocols. A non-number counts as page
            // 0.
            int indexStart = protocol.getDtcReadCommandByIndex(0).length() + 1;
            if (protocol.isEncrypted()) {
                indexStart += 2;
            }
            String dtcRange = send.substring(indexStart, indexStart + 2);
            int range;
            try {
                range = Integer.parseInt(dtcRange, 10);
            } catch (NumberFormatException e) {
                range = 0;
            }
            // Codes are rebuilt on every read, so two reads in a row can report different faults.
            generateNewDTCCodes(protocol.getFullId().substring(0, 6));
            if (generatedDTCCodes == null) {
                result = "NO DATA";
            } else {
                // Reply format is DTCN=<total>.00,DTCS= followed by at most 7 codes from the page
                // start; e.g. 12 codes and page 05 give codes 5 to 11 with 6 commas between them.
                StringBuilder codes = new StringBuilder();
                codes.append("DTCN=");
                codes.append(generatedDTCCodes.size());
                codes.append(".00,DTCS=");
                // The loop stops at the end of the list or after 7 codes, and a comma is added
                // only when another code will follow.
                for (int i = 0; range + i < generatedDTCCodes.size() && i < 7; i++) {
                    codes.append(generatedDTCCodes.get(range + i));
                    if (range + i + 1 < generatedDTCCodes.size() && i < 6) {
                        codes.append(",");
                    }
                }
                result = codes.toString();
            }
        }
        return result;
    }

    /**
     * Chooses the code list from the ECU id and then takes a random contiguous run of it into
     * generatedDTCCodes.
     */
    private void generateNewDTCCodes(String fullId) {
        generatedDTCCodes = new ArrayList<>();
        if (fullId.equals(AVAILABLE_ECUS_FOR_DEMO.get(0))) {
            listDTCCodes = listDTCCodesEngine;
        } else if (fullId.equals(AVAILABLE_ECUS_FOR_DEMO.get(1))) {
            listDTCCodes = listDTCCodesABS;
        } else if (fullId.equals(AVAILABLE_ECUS_FOR_DEMO.get(2))) {
            listDTCCodes = listDTCCodesAirBag;
        }
        int numberOfFaultCode = 0;
        int startIndex;
        Random random = new Random();
        // The count is 0 to size-1; with 18 codes and a count of 5, the start is 0 to 12, and a
        // start of 3 gives codes 3 to 7.
        numberOfFaultCode = random.nextInt(listDTCCodes.size());
        if (numberOfFaultCode != (listDTCCodes.size())) {
            startIndex = random.nextInt(listDTCCodes.size() - numberOfFaultCode);
            for (int i = 0; i < numberOfFaultCode; i++) {
                generatedDTCCodes.add(listDTCCodes.get(i + startIndex));
            }
            alreadyGenerated = true;
        }
    }

    /**
     * A command equal to any erase command in any erase group empties the fake list and answers
     * OK; otherwise it returns null so the next handler is tried.
     */
    private String executeDTCD(EcuProtocolModel protocol, String send) {
        String result = null;
        for (int i = 0; i < protocol.getDtcEraseCommandsSize(); i++) {
            for (String eraseCommand : protocol.getDtcEraseCommandsByIndex(i)) {
                if (send.equals(eraseCommand)) {
                    if (generatedDTCCodes != null) {
                        generatedDTCCodes.clear();
                    }
                    result = "OK";
                }
            }
        }
        return result;
    }

    /**
     * Any actuator command whose query equals the command text answers OK after a half-second
     * pause that stands in for the actuator running.
     */
    private String executeACR(EcuProtocolModel protocol, String send) {
        for (EcuActuatorModel actuatorModel : protocol.getActuatorCollection()) {
            for (int i = 0; i < actuatorModel.getCommandSize(); i++) {
                if (actuatorModel.getCommandByIndex(i).getQuery().equals(send)) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception ex) {
                    }
                    return "OK";
                }
            }
        }
        return null;
    }

    /**
     * Parses the body after a query header as an info query: the query prefix followed by
     * parameter codes and the EOL, saving the parsed keys into the given register slot.
     */
    private String executeECUInfo(int index, EcuProtocolModel protocol, String send) {
        String result = null;
        for (EcuQueryParameterModel ecuQueryParameterModel : protocol.getInformationQueries()) {
            if (send.startsWith(ecuQueryParameterModel.getQuery())) {
                List<String> partKeys = new ArrayList<>();
                String rest = send.substring(ecuQueryParameterModel.getQuery().length());
                // Parsing is greedy: each pass takes the first parameter whose query matches the
                // start of what is left. With codes A=01, B=02 and EOL \r, the rest 0201\r gives
                // keys [B, A].
                while (!rest.equals(protocol.getInformationQueryEOL())) {
                    boolean paramFound = false;
                    for (String key : ecuQueryParameterModel.getParams()) {
                        EcuParameterModel param = protocol.getInfoByName(key);

                        String query = param.getQueryByIndex(ecuQueryParameterModel.getIndex());
                        if (rest.startsWith(query)) {
                            //we have a success attempt
                            partKeys.add(key);
                            rest = rest.substring(query.length());

                            paramFound = true;
                            break;
                        }
                    }

                    // An unknown code stops the parse; the leftover text then differs from the
                    // EOL, so this query model gives no reply.
                    if (!paramFound) {
                        break;
                    }
                }

                // Needs at least one key and nothing after them but the EOL; a later matching
                // query model overwrites both the reply and the slot.
                if (rest.equals(protocol.getInformationQueryEOL()) && partKeys.size() > 0) {
                    result = mockEcuInfoData(protocol, partKeys, ecuQueryParameterModel);
                    internalRegisters[index].setParams(ecuQueryParameterModel, partKeys);
                }
            }
        }
        return result;
    }

    /**
     * Each key becomes name=value, with the name being the key minus its first two characters; the
     * value is a random option from the parameter's value map, or a number from 0 to 999 when it
     * has none.
     */
    private String mockEcuInfoData(EcuProtocolModel protocol, List<String> partKeys, EcuQueryParameterModel ecuQueryParameterModel) {
        Random num = new Random();
        List<String> resResult = new ArrayList<>();


        for (String key : partKeys) {
            EcuParameterModel tempParameter = protocol.getInfoByName(key);
            if (tempParameter.hasValues()) {
                Map<String, String> sm = tempParameter.getValuesByIndex(ecuQueryParameterModel.getIndex());
                int n = num.nextInt(sm.size());
                List<String> keys = new ArrayList<>(sm.keySet());
                resResult.add(key.substring(2) + "=" + keys.get(n));
            } else {
                resResult.add(key.substring(2) + "=" + num.nextInt(1000));
            }
        }

        return TextUtils.join(",", resResult);
    }

    /**
     * Same greedy parse as executeECUInfo, but over the protocol's parameter queries, parameter
     * definitions and parameter EOL.
     */
    private String executeReadParam(int index, EcuProtocolModel protocol, String send) {
        String result = null;
        for (EcuQueryParameterModel ecuQueryParameterModel : protocol.getQueryParams()) {
            if (send.startsWith(ecuQueryParameterModel.getQuery())) {
                List<String> partKeys = new ArrayList<>();
                String rest = send.substring(ecuQueryParameterModel.getQuery().length());
                while (!rest.equals(protocol.getParamQueryEOL())) {
                    boolean paramFound = false;
                    for (String key : ecuQueryParameterModel.getParams()) {
                        EcuParameterModel param = protocol.getParamByName(key);

                        String query = param.getQueryByIndex(ecuQueryParameterModel.getIndex());
                        if (rest.startsWith(query)) {
                            //we have a success attempt
                            partKeys.add(key);
                            rest = rest.substring(query.length());

                            paramFound = true;
                            break;
                        }
                    }

                    if (!paramFound) {
                        break;
                    }
                }

                if (rest.equals(protocol.getParamQueryEOL()) && partKeys.size() > 0) {
                    result = mockParameterData(protocol, partKeys, ecuQueryParameterModel);
                    internalRegisters[index].setParams(ecuQueryParameterModel, partKeys);
                }
            }
        }
        return result;
    }

    /**
     * Builds comma-joined name=value pairs for parameters; a null key list gives an empty string,
     * which generateResult turns into NO DATA.
     */
    private String mockParameterData(EcuProtocolModel protocol, List<String> partKeys, EcuQueryParameterModel ecuQueryParameterModel) {
        Random num = new Random();
        List<String> resResult = new ArrayList<>();

        if (partKeys != null) {
            for (String key : partKeys) {
                EcuParameterModel tempParameter = protocol.getParamByName(key);

                if (tempParameter.hasValues()) {
                    Map<String, String> sm = tempParameter.getValuesByIndex(ecuQueryParameterModel.getIndex());
                    int n = num.nextInt(sm.size());
                    List<String> keys = new ArrayList<>(sm.keySet());
                    resResult.add(key.substring(2) + "=" + keys.get(n));
                } else {
                    // Without a value map, the range and type come from DongleManager's parameter
                    // definition when one exists.
                    ParameterModel parameter = DongleManager.getInstance().getParameter(key);

                    if (parameter != null) {
                        // A parameter type other than these three adds nothing, so that key is
                        // missing from the reply.
                        switch (parameter.getType()) {
                            case TYPE_INTEGER:
                                // The bounds are inclusive: min 10 and max 20 give 10 plus
                                // nextInt(11), so 10 to 20.
                                int intResult = parameter.getMin() + num.nextInt(parameter.getMax() - parameter.getMin() + 1);
                                resResult.add(key.substring(2) + "=" + intResult);
                                break;
                            case TYPE_FLOAT:
                                float min = parameter.getMin();
                                float max = parameter.getMax();

                                // Uniform in min to max, then rounded to two decimals; min 1, max
                                // 3 and a draw of 0.4567 give 1.9134, which becomes 191 / 100 =
                                // 1.91.
                                float floatResult = min + (max - min) * num.nextFloat();
                                floatResult = (float) Math.round(floatResult * 100) / 100;
                                resResult.add(key.substring(2) + "=" + Float.toString(floatResult));
                                break;
                            case TYPE_YES_NO:
                                resResult.add(key.substring(2) + "=" + (num.nextBoolean() ? "1" : "0"));
                                break;
                        }
                    } else {
                        resResult.add(key.substring(2) + "=" + num.nextInt(1000));
                    }
                }
            }
        }

        return TextUtils.join(",", resResult);
    }

    /**
     * Replays the slot's last parsed keys with new random values; a slot that was never set is
     * treated as PARAM, and an UNKNOWN slot returns null, which becomes NO DATA.
     */
    private String executeRepeat(EcuModel ecu, EcuProtocolModel protocol, InternalRegister reg) {
        String result = null;

        CommandType commandType = reg.getCommandType() == null ? CommandType.PARAM : reg.getCommandType();

        switch (commandType) {
            case PARAM:
                result = mockParameterData(protocol, reg.getSelectedParts(), reg.getQueryParameterModel());
                break;
            case INFO:
                result = mockEcuInfoData(protocol, reg.getSelectedParts(), reg.getQueryParameterModel());
                break;
        }

        return result;
    }

    /**
     * Per query header state: the last header command, its kind and the keys it parsed, written
     * when header commands are handled and read by repeat commands.
     */
    private class InternalRegister {

        private String command;

        private CommandType commandType;
        private List<String> selectedParts;
        private EcuQueryParameterModel queryParameterModel;

        public void setCommand(String command) {
            this.command = command;
        }

        public String getCommand() {
            return this.command;
        }

        public void setCommandType(CommandType commandType) {
            this.commandType = commandType;
        }

        public CommandType getCommandType() {
            return this.commandType;
        }

        /**
         * Keeps the given list itself, so the slot and the parse that produced it share one key
         * list.
         */
        public void setParams(EcuQueryParameterModel queryParameterModel, List<String> selectedParts) {
            this.selectedParts = selectedParts;
            this.queryParameterModel = queryParameterModel;
        }

        public EcuQueryParameterModel getQueryParameterModel() {
            return this.queryParameterModel;
        }

        public List<String> getSelectedParts() {
            return this.selectedParts;
        }

    }

    @Override
    public boolean isDemo() {
        return true;
    }
}
