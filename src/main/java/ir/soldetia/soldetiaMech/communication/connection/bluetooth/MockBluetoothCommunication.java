/*
 * Simulates the dongle's Bluetooth link for demo mode, answering protocol commands with made-up
 * data instead of talking to hardware. Connecting and enabling are faked by background tasks that
 * sleep, then set the connected or enabled flag and emit on the status streams. Each send goes
 * through sendReceive or sendReceiveBytes, which run one FakeReadTask at a time and retry every 50
 * ms while one is busy; the task calls generateResult and hands the text to the listener.
 * generateResult routes by request id and command text to version, serial, init, stop, DTC,
 * actuator and parameter handlers, keeping per-header InternalRegister state so repeat commands
 * can regenerate the last query. Pairing, device-specific connect, and discovery start and stop
 * throw at once.
 */
package ir.soldetia.soldetiaMech.communication.connection.bluetooth;

import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.reactivex.Observable;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.communication.connection.base.Communication;
import ir.soldetia.soldetiaMech.communication.connection.base.ConnectionStatus;
import ir.soldetia.soldetiaMech.communication.connection.base.DeviceConnectionStatus;
import ir.soldetia.soldetiaMech.communication.connection.base.Finding;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.AbnormalDisconnection;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnConnectListener;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDisconnectListener;
import ir.soldetia.soldetiaMech.communication.connection.base.Managing;
import ir.soldetia.soldetiaMech.communication.connection.base.Pairing;
import ir.soldetia.soldetiaMech.communication.connection.base.SentDataPackage;
import ir.soldetia.soldetiaMech.communication.connection.base.models.DataMode;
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

public class MockBluetoothCommunication implements Communication<BluetoothConnectionDevice>,
        Pairing<BluetoothConnectionDevice>, Finding, AbnormalDisconnection, Managing<BluetoothConnectionDevice> {
    /**
     * Appended to every init and stop command when building the exact string a request must equal;
     * it is public and not final, so changing it changes which commands are accepted.
     */
    public static String ACTIVATION_CODE = "0123456789ABCDEF";
    /**
     * ECU ids, compared with the first six characters of the protocol's full id, that choose the
     * DTC pool: index 0 picks listDTCCodesEngine, 1 picks listDTCCodesABS and 2 picks
     * listDTCCodesAirBag.
     */
    public static final List<String> AVAILABLE_ECUS_FOR_DEMO = Arrays.asList("010101", "010102", "010103");

    /**
     * Pool of 18 code strings for the first demo ECU; reported DTCs are always a contiguous run
     * taken from one of these pools.
     */
    private static List<String> listDTCCodesEngine = Arrays.asList("9A3E89356E5B76F9B25735CC6D75A8AB"
            , "547B29A9BC5BC51913C76ACA8DF2ACA3", "88A6886303381CE17BDF1618251725A4", "B4E5D4A4E6DDA7C3524690CD47282031"
            , "5E9CDE06BC80713405C841B06167C5CA", "6B288DF9F300414BF5EBAC1D50DC66F5", "9D7BDB3BB520B99AC6DDCD8521AD52A3"
            , "D971F05B651B402A77567AEA3FC2DDF7", "EACF351A90A5983E082E0341448839AD", "E16BF5F4140C00A13D4EEB408233FD31"
            , "B2A387157EEF5742E1532DE5297F0ED0", "AFFF6959EDCA0E2695BFAEEB1099BF93", "BD1A721BB0E9961BFC4A21505D1EBE64"
            , "C89243B597AABE240E7AAC0A9C50191E", "795C1F6529F88BED5275D2BE20C6DDFE", "E3D04E8A2E23C91FB44CD76A210A0EF8"
            , "0F5A3CD700873F425B3AF71589CE7023", "9DFC91D5E1DF51393AF61DDB3137EACD");

    /**
     * Pool of 21 code strings for the second demo ECU.
     */
    private static List<String> listDTCCodesABS = Arrays.asList("4FCADF7637220966F841A9AA0171BCDC"
            , "EA66BFA78D05A5C70DAD7ADE02F14F44", "FA2D6F251FAE61179363C9F6DEE07B13", "24E60B78595258B4D7BDF0A0EF4C851B"
            , "74512816A001B9173B8D9C27E26C986D", "BF4D765FCB0E805037A8C827C8FF44C4", "1444E2FB8D78BA1AB6546A839B51594D"
            , "6DFBE0A8C2ABB9F8A7D8FBF25B2209E6", "222D62FFD4AD4CE23B4FF8428A31330F", "EC6752568D006B329EF6B517F7936983"
            , "EE2983D4AA7B9A22F7939A7F83E2ABB2", "3CA9EDD1007D1553096A301C50957B2B", "D91CD7546323CC63D156CF088CAE9E32"
            , "BB74C18595628E01766806E323C0590A", "A170F6006291E321E2C6CB482649830F", "D2570F10239959AE4F1A731D9B016DEA"
            , "88E44DF3D20B08FA4785F65360D6BEDE", "67014411EAAAC5BD4E3374F33E46F350", "CCCAFD623A52021E98598FAEB1809181"
            , "2D55A80DF85359C2437B8EDAE777DC31", "78F5268038FEC166CC93C533FEF8EA87");

    /**
     * Pool of 14 code strings for the third demo ECU.
     */
    private static List<String> listDTCCodesAirBag = Arrays.asList("C965799FBDE557816C17588883DB7B2F"
            , "11C38E644D6EF4517AD726C77881534A", "81EFF83153AA344294A18007AF0B1E07", "353FC006AED5818F120CE14170DF2540"
            , "153A37B3506D60F72DE84599FA38993D", "D336F2120E9E70C1CE7C47A1B6017501", "BC52A65C7A02183E75657B52C6F64362"
            , "E7C1A6204CBD546FF59B069B20C7C554", "23CE3F455523A9673EA84F0795BBBD6D", "45CA75A72AF4245F49A4329B07CA7D3F"
            , "C1C3B5E1A10F7A1DE9B0BAA72FD50734", "DDE6B5C4110A1BA8BF66C401647BD7B3", "807BEEB3D46443BE4CA91B01B9EA4224"
            , "7D1B0E4C4E97226594F9682EB86E507B");

    /**
     * Codes reported by the current DTC read; replaced when a read asks for index 0 and emptied by
     * an erase command. It stays null until the first index-0 read.
     */
    private List<String> generatedDTCCodes;
    /**
     * Pool last chosen by generateNewDTCCodes; it is static, so an ECU id outside the demo list
     * reuses the pool chosen before.
     */
    private static List<String> listDTCCodes;

    /**
     * Only stored and returned here; send picks its path from the package's own dataMode instead.
     */
    private DataMode dataMode;
    /**
     * Bound to the main looper so connect callbacks run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Single timer thread on which the busy-wait retries of sends run.
     */
    private final Timer retryTimer = new Timer();
    /**
     * Last read task started; its busy flag decides whether a new send may start.
     */
    private FakeReadTask currentReadTask = null;
    /**
     * One register per query header, holding what the last query on that header asked so a repeat
     * command can answer again; allocated when the final init command is accepted, or by a repeat
     * command.
     */
    private InternalRegister[] internalRegisters;
    private boolean enabled = false;
    private boolean connected = false;

    /**
     * Created when the class loads; callers share it through getInstance.
     */
    private static final MockBluetoothCommunication ourInstance = new MockBluetoothCommunication();

    public static MockBluetoothCommunication getInstance() {
        return ourInstance;
    }

    MockBluetoothCommunication() {
    }

    @Override
    public Observable<ConnectionStatus> getStatus() {
        return status;
    }

    @Override
    public Observable<DeviceConnectionStatus> getDeviceConnectionStatus() {
        return deviceConnectionStatus;
    }

    @Override
    public void send(SentDataPackage sdp, OnDataReceivedListener listener) {
        // Both branches end in the same FakeReadTask flow, so the mode changes no reply here.
        if (sdp.dataMode == DataMode.Normal)
            sendReceive(sdp.id, sdp.send, listener);
        else sendReceiveBytes(sdp.id, sdp.send, listener);
    }

    @Override
    public void connect(BluetoothConnectionDevice device, OnConnectListener listener) {
        // Device-specific connect is not simulated; connect(listener) is the working path.
        throwException();
    }

    /**
     * Ignores any device and reports success after about a second through FakeConnectionTask, off
     * the calling thread.
     */
    public void connect(OnConnectListener listener) {
        FakeConnectionTask fakeConnectionTask = new FakeConnectionTask(listener);
        fakeConnectionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void disconnect(OnDisconnectListener listener) {
        // Clears the flag and emits Disconnected synchronously on the caller's thread, unlike
        // connect, which posts its events to the main thread.
        setConnectionStatus(false);
        deviceConnectionStatus.onNext(DeviceConnectionStatus.Disconnected);
        if (listener != null)
            listener.onDisConnected();

    }

    @Override
    public boolean getConnectionStatus() {
        return connected;
    }

    @Override
    public void setConnectionStatus(boolean status) {
        this.connected = status;
    }

    /**
     * Disconnect listeners are not kept; only the listener passed to disconnect is called.
     */
    @Override
    public void add(OnDisconnectListener listener) {

    }

    @Override
    public void remove(OnDisconnectListener listener) {

    }

    @Override
    public DataMode getDataMode() {
        return dataMode;
    }

    @Override
    public void setDataMode(DataMode dataMode) {
        this.dataMode = dataMode;
    }

    @Override
    public void enable() {
        // Reports through the status stream after about two seconds; isEnable returns false until
        // then.
        FakeEnableTask fakeEnableTask = new FakeEnableTask();
        fakeEnableTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean isEnable() {
        return enabled;
    }

    @Override
    public void start(BroadcastReceiver receiver) {
        throwException();
    }

    @Override
    public void stop() {
        throwException();
    }

    /**
     * Discovery is not simulated: there is no found status and the device set is empty.
     */
    @Override
    public Boolean getFoundStatus() {
        return null;
    }

    @Override
    public void setFoundStatus(Boolean status) {

    }

    @Override
    public Set<BluetoothConnectionDevice> get() {
        // A new empty set on each call, so callers may modify it.
        return new HashSet<BluetoothConnectionDevice>();
    }

    @Override
    public void pair(BluetoothConnectionDevice device, BroadcastReceiver broadcastReceiver) {
        throwException();
    }

    /**
     * Reached by the operations that need real hardware; the call ends with an unchecked
     * exception.
     */
    private void throwException() {
        throw new RuntimeException("There is a serious problem in the application! Mocking of bluetooth is used in production!");
    }

    @Override
    public boolean isDemo() {
        return true;
    }

    /**
     * Synchronized so checking busy and starting a task happen as one step, and only one
     * FakeReadTask runs at a time. While one is busy, the request is rescheduled every 50 ms on
     * the timer thread and re-enters this method. Waiting requests each poll on their own, so they
     * start in the order their timers happen to fire, not the order they arrived.
     */
    private synchronized void sendReceive(final long id, final String send, final OnDataReceivedListener onDataReceived) {
        // Stamped on every attempt, timer retries included.
        SoldeTiaApplication.lastTime = System.currentTimeMillis();
        if (currentReadTask != null && currentReadTask.isBusy()) {
            retryTimer.schedule(new TimerTask() {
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

    /**
     * Same gate and retry as sendReceive; the reply is produced the same way.
     */
    private synchronized void sendReceiveBytes(final long id, final String send, final OnDataReceivedListener onDataReceived) {
        SoldeTiaApplication.lastTime = System.currentTimeMillis();
        if (currentReadTask != null && currentReadTask.isBusy()) {
            retryTimer.schedule(new TimerTask() {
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

    /**
     * Replies "NO DATA" for an empty command. Version and serial commands must match both text and
     * id. Otherwise the selected ECU's protocol is needed, and with no ECU or no protocol the
     * reply is "NO DATA". Ids 300–310 check init commands, ids 100–110 check stop commands, and
     * any other id tries DTC read, DTC erase, actuator, then header-based info and parameter reads
     * in that order, the first non-empty answer winning.
     */
    private String generateResult(long id, String command) {
        String result = "";
        if (TextUtils.isEmpty(command))
            result = "NO DATA";
        else if ((DongleManager.NEW_DONGLE_VERSION_COMMAND.equals(command) && id == DongleManager.NEW_READ_VERSION_COMMAND_ID)
                || (DongleManager.OLD_DONGLE_VERSION_COMMAND.equals(command) && id == DongleManager.OLD_READ_VERSION_COMMAND_ID)) {
            result = DongleUpdateManager.getInstance().getLastVersion();
        } else if (DongleManager.DONGLE_SERIAL_NUMBER_COMMAND.equals(command) && id == DongleManager.SERIAL_NUMBER_COMMAND_ID) {
            result = "MD123456TestMock";
        } else {
            EcuModel ecuModel = CarManager.getInstance().getSelectedEcu();
            if (ecuModel != null) {
                EcuProtocolModel protocol = ecuModel.getProtocol();
                if (null != protocol) {
                    if (id >= 300 && id <= 310) {
                        // The id picks the init command: id 302 uses index 2. The expected text is
                        // that command, then ACTIVATION_CODE, six extra F digits when the protocol
                        // is encrypted, and the info EOL, and the request must equal it exactly.
                        String check = protocol.getInitCommands()[(int) (id - 300)] +
                                ACTIVATION_CODE + (protocol.isEncrypted() ? "FFFFFF" : "") + protocol.getInformationQueryEOL();
                        if (check.equals(command)) {
                            result = "OK";
                            // init internal registers
                            if (protocol.getInitCommands().length == (int) (id - 300 + 1)) {
                                internalRegisters = new InternalRegister[protocol.getQueryHeaderSize()];
                                for (int i = 0; i < protocol.getQueryHeaderSize(); i++) {
                                    internalRegisters[i] = new InternalRegister();
                                }
                            }
                        } else result = "NOKAC";
                    } else if (id >= 100 && id <= 110) {
                        // Stop commands are checked the same way as init, by index id-100, but a
                        // mismatch answers "NOK" and no state changes.
                        String check = protocol.getStopCommands()[(int) (id - 100)] +
                                ACTIVATION_CODE + (protocol.isEncrypted() ? "FFFFFF" : "") + protocol.getInformationQueryEOL();
                        if (check.equals(command))
                            result = "OK";
                        else result = "NOK";
                    } else {
                        // DTC
                        result = executeDTCR(protocol, command);
                        if (TextUtils.isEmpty(result))
                            result = executeDTCD(protocol, command);
                        //ACR
                        if (TextUtils.isEmpty(result))
                            result = executeACR(protocol, command);
                        //READ PARAM
                        if (TextUtils.isEmpty(result)) {
                            // Headers are tried in order, and the first one whose query header or
                            // repeat marker prefixes the command and yields an answer decides the
                            // reply. This relies on internalRegisters having been allocated by an
                            // accepted final init command or an earlier repeat.
                            for (int i = 0; i < protocol.getQueryHeaderSize(); i++) {
                                String queryHeader = protocol.getQueryHeaderByIndex(i);
                                String repeat = protocol.getQueryRepeatByIndex(i);

                                // The register's type is reset to UNKNOWN before parsing, so if
                                // neither parser succeeds the register keeps type UNKNOWN, and a
                                // later repeat on that header answers nothing.
                                if (command.startsWith(queryHeader)) {
                                    internalRegisters[i].setCommand(command);
                                    internalRegisters[i].setCommandType(CommandType.UNKNOWN);
                                    // The header is stripped; the info and parameter parsers match
                                    // against the text that follows it.
                                    String body = command.substring(queryHeader.length());
                                    if (TextUtils.isEmpty(result))
                                        result = executeECUInfo(i, protocol, body);
                                    if (TextUtils.isEmpty(result))
                                        result = executeReadParam(i, protocol, body);
                                    else {
                                        // An info answer marks the register INFO, so repeats
                                        // regenerate info values.
                                        if (internalRegisters[i].getCommandType() == CommandType.UNKNOWN)
                                            internalRegisters[i].setCommandType(CommandType.INFO);
                                        break;
                                    }
                                    if (!TextUtils.isEmpty(result)) {
                                        // A parameter answer marks the register PARAM.
                                        if (internalRegisters[i].getCommandType() == CommandType.UNKNOWN)
                                            internalRegisters[i].setCommandType(CommandType.PARAM);
                                        break;
                                    }
                                } else if (command.startsWith(repeat)) {
                                    // A repeat can arrive before init; fresh registers have no
                                    // type and no params, which executeRepeat treats as PARAM with
                                    // no params, giving an empty answer and so "NO DATA".
                                    if (internalRegisters == null || internalRegisters[i] == null) {
                                        internalRegisters = new InternalRegister[protocol.getQueryHeaderSize()];
                                        for (int j = 0; j < protocol.getQueryHeaderSize(); j++)
                                            internalRegisters[j] = new InternalRegister();
                                    }
                                    result = executeRepeat(ecuModel, protocol, internalRegisters[i]);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any handler result that is null or empty becomes "NO DATA".
        return (TextUtils.isEmpty(result)) ? "NO DATA" : result;
    }

    /**
     * Recognises a DTC read by the first read command with its EOL removed, so the paging digits
     * can sit after it. Returns null if the protocol has no read commands or the prefix differs,
     * letting generateResult try the next handler.
     */
    private String executeDTCR(EcuProtocolModel protocol, String command) {
        if (protocol.getDtcReadCommandsSize() > 0) {
            String dtcReadCommand = protocol.getDtcReadCommandByIndex(0);
            String tmpCommand = dtcReadCommand.substring(0, dtcReadCommand.length() - protocol.getInformationQueryEOL().length());
            if (command.startsWith(tmpCommand)) {
                // The two-digit start index follows the command, one character past its length,
                // or three when encrypted, where it is hex (DongleManager writes %02X). For a
                // 6-character read command the digits are at positions 7 and 8. The command must
                // be long enough to hold them; digits that do not parse mean index 0.
                int startRange = dtcReadCommand.length() + 1;
                if (protocol.isEncrypted())
                    startRange += 2;
                String strStartSearch = command.substring(startRange, startRange + 2);
                int startSearchIndex = 0;
                try {
                    startSearchIndex = Integer.parseInt(strStartSearch, protocol.isEncrypted() ? 16 : 10);
                } catch (NumberFormatException e) {
                    // do nothing
                }
                // Codes are generated for the first page of a read; later pages page through them.
                if (startSearchIndex == 0)
                    generateNewDTCCodes(protocol.getFullId().substring(0,6));
                // Null only when no read has yet asked for index 0.
                if (generatedDTCCodes == null)
                    return "NO DATA";
                // The reply is "DTCN=<total>.00,DTCS=" followed by at most seven codes from the
                // start index, comma-separated. With 10 codes and index 0, i runs 0–6, commas
                // follow the first six, and the break at i = 6 stops after seven codes; index 7
                // then gives codes 7, 8 and 9. An index at or past the total leaves DTCS empty.
                StringBuilder builder = new StringBuilder();
                builder.append("DTCN=");
                //number of all dtcs
                builder.append(generatedDTCCodes.size());
                builder.append(".00,DTCS=");
                for (int i = 0; startSearchIndex + i < generatedDTCCodes.size(); i++) {
                    builder.append(generatedDTCCodes.get(startSearchIndex + i));
                    if (i < 6 && startSearchIndex + i + 1 < generatedDTCCodes.size())
                        builder.append(",");
                    if (i >= 6)
                        break;
                }
                return builder.toString();
            }
        }
        return null;
    }

    /**
     * Picks a pool by ECU id, then takes a random contiguous run whose length is anywhere from 0
     * to the pool size minus one. With the 18-entry pool and a length of 5, the start is drawn
     * from 0–12, so the run ends at index 16 at the latest.
     */
    private void generateNewDTCCodes(String ecuId) {
        generatedDTCCodes = new ArrayList<>();
        if (ecuId.equals(AVAILABLE_ECUS_FOR_DEMO.get(0))) {
            listDTCCodes = listDTCCodesEngine;
        } else if (ecuId.equals(AVAILABLE_ECUS_FOR_DEMO.get(1))) {
            listDTCCodes = listDTCCodesABS;
        } else if (ecuId.equals(AVAILABLE_ECUS_FOR_DEMO.get(2))) {
            listDTCCodes = listDTCCodesAirBag;
        }

        Random rand = new Random();
        int numberOfDtcs = rand.nextInt(listDTCCodes.size());
        if (numberOfDtcs == listDTCCodes.size()) {
            return;
        }
        int startIndex = rand.nextInt(listDTCCodes.size() - numberOfDtcs);
        for (int i = 0; i < numberOfDtcs; i++) {
            generatedDTCCodes.add(listDTCCodes.get(startIndex + i));
        }
    }

    /**
     * Compares the command exactly with every erase command in every group; any match empties the
     * current DTC list, so a following read page that does not ask for index 0 reports none.
     * Returns null when nothing matches.
     */
    private String executeDTCD(EcuProtocolModel protocol, String command) {
        String result = null;
        for (int dtcCommandIndex = 0; dtcCommandIndex < protocol.getDtcEraseCommandsSize(); dtcCommandIndex++) {
            List<String> dtcEraseCommands = protocol.getDtcEraseCommandsByIndex(dtcCommandIndex);
            for (String dtcEraseCommand : dtcEraseCommands) {
                if (command.equals(dtcEraseCommand)) {
                    generatedDTCCodes.clear();
                    result = "OK";
                }
            }
        }
        return result;
    }

    /**
     * An exact match on any actuator command's query answers "OK" after half a second, so with the
     * read task's own 50 ms the listener hears back about 550 ms later. Returns null when nothing
     * matches.
     */
    private String executeACR(EcuProtocolModel protocol, String command) {
        for (EcuActuatorModel actuatorModel : protocol.getActuatorCollection()) {
            for (int i = 0; i < actuatorModel.getCommandSize(); i++) {
                if (actuatorModel.getCommandByIndex(i).getQuery().equals(command)) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    return "OK";
                }
            }
        }
        return null;
    }

    /**
     * Tries every information query whose text prefixes the body. The rest is consumed param by
     * param, each time taking the first listed param whose query at this query's index is a
     * prefix; for example, body = query + q(A) + q(B) + EOL yields [A, B]. Later matching queries
     * overwrite earlier results, and each success also records the query and its params in the
     * header's register for repeats.
     */
    private String executeECUInfo(int headerId, EcuProtocolModel protocol, String command) {
        String result = null;
        for (EcuQueryParameterModel parameterModel : protocol.getInformationQueries()) {
            if (command.startsWith(parameterModel.getQuery())) {
                List<String> queryParameters = new ArrayList<>();
                String remainingCommand = command.substring(parameterModel.getQuery().length());
                // Stops when the text left is exactly the EOL or no param matches, so unrecognised
                // text leaves a remainder and the query is rejected.
                while (!remainingCommand.equals(protocol.getInformationQueryEOL())) {
                    boolean matchSearch = false;
                    for (String param : parameterModel.getParams()) {
                        EcuParameterModel parameter = protocol.getInfoByName(param);
                        String query = parameter.getQueryByIndex(parameterModel.getIndex());
                        if (remainingCommand.startsWith(query)) {
                            queryParameters.add(param);
                            remainingCommand = remainingCommand.substring(query.length());
                            matchSearch = true;
                            break;
                        }
                    }
                    if (!matchSearch)
                        break;
                }
                // A bare query followed straight by the EOL parses no params and is rejected as
                // well.
                if (remainingCommand.equals(protocol.getInformationQueryEOL()) && queryParameters.size() > 0) {
                    result = mockEcuInfoData(protocol, queryParameters, parameterModel);
                    internalRegisters[headerId].setParams(parameterModel, queryParameters);
                }
            }
        }
        return result;
    }

    /**
     * Builds "name=value" pairs joined by commas, dropping the first two characters of each param
     * name to form the key. Params with a value table get a random key from the table at this
     * query's index; the others get a random integer from 0 to 999. For params "xxA" and "xxB" the
     * reply might read "A=<key>,B=417".
     */
    private String mockEcuInfoData(EcuProtocolModel protocol, List<String> queryParameters, EcuQueryParameterModel parameterModel) {
        Random random = new Random();
        List<String> items = new ArrayList<>();
        for (String queryParam : queryParameters) {
            EcuParameterModel ecuParameterModel = protocol.getInfoByName(queryParam);
            if (ecuParameterModel.hasValues()) {
                Map<String, ?> values = ecuParameterModel.getValuesByIndex(parameterModel.getIndex());
                int randomId = random.nextInt(values.size());
                List<String> keys = new ArrayList<>(values.keySet());
                items.add(queryParam.substring(2) + "=" + keys.get(randomId));
            } else {
                items.add(queryParam.substring(2) + "=" +
                        random.nextInt(1000));
            }
        }
        return TextUtils.join(",", items);
    }

    /**
     * Same parsing as executeECUInfo, but against the parameter queries, the parameter lookup and
     * the parameter EOL.
     */
    private String executeReadParam(int headerId, EcuProtocolModel protocol, String command) {
        String result = null;
        for (EcuQueryParameterModel parameterModel : protocol.getQueryParams()) {
            if (command.startsWith(parameterModel.getQuery())) {
                List<String> queryParameters = new ArrayList<>();
                String remainingCommand = command.substring(parameterModel.getQuery().length());
                while (!remainingCommand.equals(protocol.getParamQueryEOL())) {
                    boolean matchSearch = false;
                    for (String param : parameterModel.getParams()) {
                        EcuParameterModel parameter = protocol.getParamByName(param);
                        String query = parameter.getQueryByIndex(parameterModel.getIndex());
                        if (remainingCommand.startsWith(query)) {
                            queryParameters.add(param);
                            remainingCommand = remainingCommand.substring(query.length());
                            matchSearch = true;
                            break;
                        }
                    }
                    if (!matchSearch)
                        break;
                }
                if (remainingCommand.equals(protocol.getParamQueryEOL()) && queryParameters.size() > 0) {
                    result = mockParameterData(protocol, queryParameters, parameterModel);
                    internalRegisters[headerId].setParams(parameterModel, queryParameters);
                }
            }
        }
        return result;
    }

    /**
     * Like mockEcuInfoData, but params without a value table take their range and type from
     * DongleManager's parameter list, and params unknown there fall back to 0–999. A null list
     * yields an empty string, which generateResult turns into "NO DATA".
     */
    private String mockParameterData(EcuProtocolModel protocol, List<String> queryParameters, EcuQueryParameterModel parameterModel) {
        Random random = new Random();
        List<String> items = new ArrayList<>();
        if (queryParameters != null) {
            for (String queryParam : queryParameters) {
                EcuParameterModel ecuParameterModel = protocol.getParamByName(queryParam);
                if (ecuParameterModel.hasValues()) {
                    Map<String, ?> values = ecuParameterModel.getValuesByIndex(parameterModel.getIndex());
                    int randomId = random.nextInt(values.size());
                    List<String> keys = new ArrayList<>(values.keySet());
                    items.add(queryParam.substring(2) + "=" + keys.get(randomId));
                } else {
                    ParameterModel parameterDisplayedInLists =
                            DongleManager.getInstance().getParameter(queryParam);
                    if (parameterDisplayedInLists != null) {
                        // Types other than the three below add no pair for this param.
                        switch (parameterDisplayedInLists.getType()) {
                            case TYPE_FLOAT:
                                // A uniform float in [min, max) rounded to two decimals: with min
                                // 0 and max 5, a draw of 0.1234 gives 0.617, which rounds to 62,
                                // and 0.62 is sent.
                                float randomNumberBetween = parameterDisplayedInLists.getMin() + (parameterDisplayedInLists.getMax() - parameterDisplayedInLists.getMin()) * random.nextFloat();
                                randomNumberBetween = Math.round(randomNumberBetween * 100);
                                items.add(queryParam.substring(2) + "=" +
                                        Float.toString(randomNumberBetween / 100));
                                break;
                            case TYPE_INTEGER:
                                // Both ends are included: with min 10 and max 20 this computes
                                // nextInt(11) + 10, so 10 to 20.
                                int randomIntegerBetween = random.nextInt(parameterDisplayedInLists.getMax() -
                                        parameterDisplayedInLists.getMin() + 1) + parameterDisplayedInLists.getMin();
                                items.add(queryParam.substring(2) + "=" + randomIntegerBetween);
                                break;
                            // Sends "1" or "0" with equal odds.
                            case TYPE_YES_NO:
                                items.add(queryParam.substring(2) + "=" +
                                        (random.nextBoolean() ? "1" : "0"));
                                break;
                        }
                    } else {
                        items.add(queryParam.substring(2) + "=" +
                                random.nextInt(1000));
                    }
                }
            }
        }
        return TextUtils.join(",", items);
    }


    /**
     * Regenerates values for the params the register's last successful query asked for, so each
     * repeat returns fresh random data for the same fields. A null type counts as PARAM, while STC
     * and UNKNOWN give null, which becomes "NO DATA".
     */
    private String executeRepeat(EcuModel ecuModel, EcuProtocolModel protocol, InternalRegister internalRegister) {
        String result = null;
        CommandType commandType = internalRegister.getCommandType() == null ?
                CommandType.PARAM : internalRegister.getCommandType();
        switch (commandType) {
            case STC:
                break;
            case INFO:
                result = mockEcuInfoData(protocol, internalRegister.getSelectedParts(),
                        internalRegister.getQueryParameterModel());
                break;
            case PARAM:
                result = mockParameterData(protocol, internalRegister.getSelectedParts(),
                        internalRegister.getQueryParameterModel());
        }
        return result;
    }

    /**
     * Per-header memory of the last query: its text, its kind, and the parsed query model with its
     * params. Written by generateResult and the two parsers, and read by executeRepeat.
     */
    private class InternalRegister {
        private String command;
        private CommandType commandType;
        private EcuQueryParameterModel queryParameterModel;
        private List<String> selectedParts;

        public void setCommand(String command) {
            this.command = command;
        }

        public String getCommand() {
            return command;
        }

        public void setCommandType(CommandType commandType) {
            this.commandType = commandType;
        }

        public CommandType getCommandType() {
            return commandType;
        }

        /**
         * Keeps the list by reference; the parsers build a new list for each match, so later
         * parses do not change it.
         */
        public void setParams(EcuQueryParameterModel queryParameterModel, List<String> selectedParts) {
            this.selectedParts = selectedParts;
            this.queryParameterModel = queryParameterModel;
        }

        public EcuQueryParameterModel getQueryParameterModel() {
            return queryParameterModel;
        }

        public List<String> getSelectedParts() {
            return selectedParts;
        }
    }

    /**
     * Kind of the last query on a header, which decides how executeRepeat answers.
     */
    private enum CommandType {
        UNKNOWN, STC, INFO, PARAM
    }

    /**
     * Runs one generateResult on a pool thread and hands the reply to the listener from that
     * thread, not the main thread. busy starts true at construction, so a task counts as busy even
     * before it runs, and it is cleared only after the listener returns.
     */
    private class FakeReadTask extends AsyncTask<String, Void, String> {
        private long id;
        private String send;
        private String result;
        private OnDataReceivedListener listener;
        private AtomicBoolean busy;
        private AtomicBoolean cancel;

        FakeReadTask(long recipient, OnDataReceivedListener onDataReceivedListener) {
            this.id = recipient;
            this.listener = onDataReceivedListener;
            this.send = "";
            this.result = "";
            this.busy = new AtomicBoolean(true);
            this.cancel = new AtomicBoolean(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // With any other number of arguments nothing is generated or delivered, but busy is
            // still cleared.
            if (params.length == 1) {
                this.send = params[0];
                result = generateResult(id, send);
                try {
                    // Simulated link latency before delivery.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // do nothing
                }
                listener.onDataReceived(id, result);
            }
            busy.set(false);
            return null;
        }

        /**
         * Sets the cancel flag and swaps the listener that would receive the reply.
         */
        public void cancel(OnDataReceivedListener listener) {
            this.cancel.set(true);
            this.listener = listener;
        }

        boolean isBusy() {
            return busy.get();
        }
    }

    /**
     * Fakes a connection: after a one-second sleep it sets connected, then posts the Connected
     * event and onConnected to the main thread. The flag is set before posting, so
     * getConnectionStatus is already true inside the callback. An interrupt posts
     * onConnectionFailed instead, and the returned value is always true.
     */
    private class FakeConnectionTask extends AsyncTask<Void, Void, Boolean> {
        private OnConnectListener listener;

        public FakeConnectionTask(OnConnectListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Thread.sleep(1000);
                MockBluetoothCommunication.this.setConnectionStatus(true);
                MockBluetoothCommunication.this.mHandler.post(() -> {
                    deviceConnectionStatus.onNext(DeviceConnectionStatus.Connected);
                    listener.onConnected();
                });
            } catch (InterruptedException e) {
                MockBluetoothCommunication.this.mHandler.post(() -> listener.onConnectionFailed());
            }
            return true;
        }
    }

    /**
     * Fakes enabling: after two seconds it sets enabled and emits AlreadyEnabled, or emits
     * FailedToEnable if interrupted. Unlike FakeConnectionTask, it emits from the worker thread
     * rather than posting to the main thread.
     */
    private class FakeEnableTask extends AsyncTask<Void, Void, Boolean> {
        public FakeEnableTask() {
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Thread.sleep(2000);
                MockBluetoothCommunication.this.enabled = true;
                status.onNext(ConnectionStatus.AlreadyEnabled);
            } catch (InterruptedException e) {
                status.onNext(ConnectionStatus.FailedToEnable);
            }
            return true;
        }
    }
}
