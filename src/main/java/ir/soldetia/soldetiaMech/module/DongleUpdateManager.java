/*
 * Runs a firmware update of the dongle as a chain of asynchronous command replies, all routed
 * through the onBluetoothDataReceive listener and keyed by request code. doUpdate sends a reset.
 * doUpdateWithoutReset instead feeds a fake "OK" into the reset branch. The update then continues
 * once onDongleResetFinished schedules a boot-loader check. A "BOK" reply starts frame-by-frame
 * writes from a shared buffer, tracked by index, bytesSent and retries, until the whole image is
 * acknowledged. Afterwards onReadDongleVersion re-reads the version through the second listener,
 * which reports the outcome. The single instance holds all of this state, and inUpdateProgress
 * keeps a second run from resetting it midway.
 */
package ir.soldetia.soldetiaMech.module;

import android.text.TextUtils;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.presenter.FirmwareProvider;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Hex;

public class DongleUpdateManager {
    /**
     * Eager singleton; the protected constructor below keeps other code from creating further
     * managers in the usual way.
     */
    private static final DongleUpdateManager instance = new DongleUpdateManager();
    /**
     * Delay in milliseconds before the first boot-loader check after reset; public and non-final,
     * so callers can tune it.
     */
    public int BOOT_LOADER_CHECK_WAIT_TIME_FIRST = 1000;
    public int BOOT_LOADER_CHECK_WAIT_TIME_RETRY = 1000;
    /**
     * Counts boot-loader re-checks; it is cleared on "BOK" and again after the third failed
     * re-check.
     */
    protected int bootLoaderCheckRetry = 0;
    /**
     * Caller's listener from readDongleVersion; it gets version data and read failures, and may be
     * null.
     */
    OnDataReceivedListener readVersionExternalListener;
    OnUpdateListener updateListener;
    private FirmwareProvider firmwareProvider = new FirmwareProvider();
    /**
     * Guards doInitUpdate against restarting a running update; writeDataToDongle sends nothing
     * while it is false.
     */
    private boolean inUpdateProgress = false;
    /**
     * Offset of the next frame in buffer; it advances by frameSize per write and is rewound on a
     * "22" retry.
     */
    private int index = 0;
    private byte[] buffer;
    private int bufferSize = 0;
    private int bytesSent = 0;
    private int retries = 0;
    /**
     * Length of the last frame sent, including its two-byte length header.
     */
    private int frameSize;
    /**
     * Single dispatcher for every reply during reading and updating, so the switch on requestCode
     * decides which step runs next.
     */
    private OnDataReceivedListener onBluetoothDataReceive = new OnDataReceivedListener() {
        @Override
        public void onDataReceived(long requestCode, final String data) {
            switch ((int) requestCode) {
                case DongleManager.RESET_COMMAND_ID:
                    // The reply may come with or without a trailing CRLF, so both forms are
                    // accepted here and in the checks below.
                    if (!("OK\r\n".equals(data) || "OK".equals(data))) {
                        updateListener.onUpdateFailed(OnUpdateListener.DONGLE_RESET_FAILED);
                    } else {
                        updateListener.onStatusChanged(OnUpdateListener.DONGLE_RESET_OK, 0);
                        updateListener.onDongleReset();
                    }
                    break;
                case DongleManager.CHECK_BOOT_LOADER_COMMAND_ID:
                    if (("BOK\r\n").equals(data) || "BOK".equals(data)) {
                        bootLoaderCheckRetry = 0;
                        updateListener.onStatusChanged(OnUpdateListener.DONGLE_BOOTLOADER_STARTED, 0);
                        writeDataToDongle();
                    } else {
                        // Up to three re-checks, each after BOOT_LOADER_CHECK_WAIT_TIME_RETRY ms.
                        // Only after they run out is BNOK told apart from silence, and the counter
                        // goes back to zero (as it also does on BOK).
                        if (bootLoaderCheckRetry < 3) {
                            checkBootLoaderStatus(BOOT_LOADER_CHECK_WAIT_TIME_RETRY); // Retry until the boot loader answers BOK
                            bootLoaderCheckRetry++;
                        } else {
                            if (("BNOK\r\n").equals(data) || "BNOK".equals(data)) { // Dongle is already in dongle update loop
                                updateListener.onStatusChanged(OnUpdateListener.DONGLE_BOOTLOADER_PASSED, 0);
                            } else { // no respond of application response
                                updateListener.onStatusChanged(OnUpdateListener.DONGLE_BOOTLOADER_NOT_RESPONSE, 0);
                            }
                            bootLoaderCheckRetry = 0;
                        }
                    }
                    break;
                case DongleManager.OLD_READ_VERSION_COMMAND_ID:
                    Logger.getInstance().info("Read Version Data Received " + data);

                    // A reply that lacks both version prefixes means the old read command was not
                    // understood, so the new command is tried with this same listener. A failure
                    // on that second command ends in onReceiveFailed.
                    if (data.startsWith(DongleManager.DONGLE_RESPONSE_VERSION_NUMBER_PREFIX) ||
                            data.startsWith(DongleManager.DONGLE_RESPONSE_VERSION_INFO_PREFIX)
                    ) {
                        dongleVersion = data;
                        if (readVersionExternalListener != null) {
                            readVersionExternalListener.onDataReceived(requestCode, data);
                        }
                    } else {
                        DongleManager.getInstance().sendCommand_NewDongleVersion(onBluetoothDataReceive);
                    }
                    break;
                case DongleManager.NEW_READ_VERSION_COMMAND_ID:
                    Logger.getInstance().info("Read Version Data Received " + data);

                    if (data.startsWith(DongleManager.DONGLE_RESPONSE_VERSION_NUMBER_PREFIX) ||
                            data.startsWith(DongleManager.DONGLE_RESPONSE_VERSION_INFO_PREFIX)
                    ) {
                        dongleVersion = data;
                        if (readVersionExternalListener != null) {
                            readVersionExternalListener.onDataReceived(requestCode, data);
                        }
                    } else {
                        onReceiveFailed(requestCode);
                    }
                    break;
                case DongleManager.UPDATE_DONGLE_OPERATION_ID:
                    // A reply starting "11" acknowledges the frame. Example: a 1032-byte image
                    // sent in 258-byte frames reports 25, 50, 75 and then 100 percent, and the
                    // last step takes the success branch.
                    if (data.startsWith("11")) {
                        bytesSent = bytesSent + frameSize;
                        retries = 0;
                        float progress = (bytesSent / (float) bufferSize) * 100;
                        updateListener.onStatusChanged(OnUpdateListener.DONGLE_UPDATING, (int) progress);
                        if (progress < 100) // send next block
                        {
                            writeDataToDongle();
                        } else {
                            try {
                                updateListener.onStatusChanged(OnUpdateListener.DONGLE_REREADING_VERSION, 0);
                                // Blocks the calling thread for 20 s after the last frame before
                                // reporting success.
                                Thread.sleep(20 * 1000);
                            } catch (InterruptedException e) {
                                Logger.getInstance().error("interrupted exception in dongle update manager: ", e);
                            }
                            updateListener.onUpdateSucceed();
                        }
                    } else {
                        if (data.startsWith("22")) // retry data
                        {
                            // The frame is resent three times at most: retries 1 to 3 rewind index
                            // by frameSize and rewrite the same bytes, and the fourth "22" stops
                            // the update.
                            retries++;
                            if (retries < 4) {
                                index = index - frameSize;
                                writeDataToDongle();
                            } else {
                                updateListener.onStatusChanged(OnUpdateListener.DONGLE_UPDATING_FAILED_RETRY, 0);
                                inUpdateProgress = false;
                            }
                        } else {
                            updateListener.onStatusChanged(OnUpdateListener.DONGLE_UPDATING_UNKNOWN_RESPONSE, 0);
                            inUpdateProgress = false;
                        }
                    }
                default:
                    break;

            }
        }

        @Override
        public void onReceiveFailed(long requestCode) {
            // Any failed request ends the update flag, even a plain version read.
            inUpdateProgress = false;

            if (requestCode == DongleManager.OLD_READ_VERSION_COMMAND_ID || requestCode == DongleManager.NEW_READ_VERSION_COMMAND_ID) {
                if (readVersionExternalListener != null) {
                    readVersionExternalListener.onReceiveFailed(requestCode);
                }
            } else if (requestCode == DongleManager.RESET_COMMAND_ID) {
                updateListener.onUpdateFailed(OnUpdateListener.DONGLE_RESET_FAILED);
            } else if (requestCode == DongleManager.UPDATE_DONGLE_OPERATION_ID) {
                updateListener.onUpdateFailed(OnUpdateListener.DONGLE_RESET_FAILED);
            }
        }
    };
    /**
     * Listener used only after an update, from onReadDongleVersion and checkResponseVersion; it
     * turns version replies into final status codes.
     */
    private OnDataReceivedListener onAfterUpdateCheckVersionDataReceive = new OnDataReceivedListener() {
        @Override
        public void onDataReceived(long requestCode, final String data) {

            if (requestCode == DongleManager.OLD_READ_VERSION_COMMAND_ID || requestCode == DongleManager.NEW_READ_VERSION_COMMAND_ID) {
                checkResponseVersion(data);
            } else {
                // Calling onReceiveFailed with a non-version code does nothing here; only the
                // caller's listener, if set, hears the failure.
                onReceiveFailed(requestCode);
                if (readVersionExternalListener != null) {
                    readVersionExternalListener.onReceiveFailed(requestCode);
                }
            }
        }

        @Override
        public void onReceiveFailed(long requestCode) {
            if (requestCode == DongleManager.OLD_READ_VERSION_COMMAND_ID || requestCode == DongleManager.NEW_READ_VERSION_COMMAND_ID) {
                updateListener.onUpdateFailed(OnUpdateListener.DONGLE_UPDATED_BUT_CHECK_VERSION_FAILED);
            }
        }
    };
    /**
     * Last version string seen from the dongle, raw and possibly ending in CRLF; it is empty until
     * a read succeeds.
     */
    private String dongleVersion = "";

    /**
     * just for singleton workaround
     */
    protected DongleUpdateManager() {
    }

    public static DongleUpdateManager getInstance() {
        return instance;
    }

    public String getDongleVersion() {
        return dongleVersion;
    }

    public void resetDongleVersion() {
        this.dongleVersion = "";
    }

    /**
     * The caller's listener is stored before the command is sent, so the reply can be forwarded to
     * it.
     */
    public void readDongleVersion(OnDataReceivedListener onBluetoothDataReceive) {
        this.readVersionExternalListener = onBluetoothDataReceive;
        DongleManager.getInstance().sendCommand_OldDongleVersion(this.onBluetoothDataReceive);
    }

    /**
     * In DEBUG builds the strings must match exactly. Otherwise the dots are dropped and the first
     * three characters are cut before a numeric compare. Example: "Ver.1.6.3" gives 163, and a
     * dongle reply "Ver.1.6.1\r\n" gives 161, so 163 <= 161 is false and the dongle is not latest.
     * A string whose remainder is not digits makes parseInt throw.
     */
    public boolean isLatestVersion(String dongleVersion) {
        if (SoldeTiaApplication.DEBUG) {
            return 0 == dongleVersion.compareTo(getLastVersion());
        }

        String lastVer = getLastVersion().replace(".", "").substring(3);
        if (dongleVersion.toLowerCase().contains("vwrite")) {
            return false;
        }
        String dongleVer = dongleVersion.replace(".", "").substring(3);
        dongleVer = dongleVer.replace("\r", "").replace("\n", "");

        return Integer.parseInt(lastVer) <= Integer.parseInt(dongleVer);
    }

    /**
     * The target version depends only on the prefix of the current device serial.
     */
    public String getLastVersion() {
        String deviceSerial = DevicePresenter.INSTANCE.getCurrentSerialDevice();
        if (deviceSerial.startsWith("CBTC") || deviceSerial.startsWith("BBTC") || deviceSerial.startsWith("CBTK") || deviceSerial.startsWith("BBTK")) {
            return "Ver.1.6.3";
        } else if (deviceSerial.startsWith("CBWE")) {
            return "Ver.2.0.7";
        } else {
            return "Ver.1.6.1";
        }
    }

    public void doUpdate(final OnUpdateListener onUpdateListener) {
        final boolean check = doInitUpdate(onUpdateListener);
        if (check) {
            DongleManager.getInstance().sendCommand_Reset(onBluetoothDataReceive);
        }
    }

    public void doUpdateWithoutReset(final OnUpdateListener onUpdateListener) {
        final boolean check = doInitUpdate(onUpdateListener);
        if (check) {
            // Replays a successful reset reply, so the listener still gets DONGLE_RESET_OK and
            // onDongleReset although no reset is sent.
            onBluetoothDataReceive.onDataReceived(DongleManager.RESET_COMMAND_ID, "OK\r\n");
        }
    }

    /**
     * Returns false, with no state changed, while an update is running. Otherwise it clears all
     * frame state and sets buffer to null so the image is loaded again.
     */
    private boolean doInitUpdate(final OnUpdateListener onUpdateListener) {
        boolean check = false;
        if (!inUpdateProgress) { // do not reset if update process is in progress
            check = true;
            this.updateListener = onUpdateListener;
            index = 0;
            retries = 0;
            bytesSent = 0;
            buffer = null;
            inUpdateProgress = true;
        }
        return check;
    }

    public void stopUpdate() {
        inUpdateProgress = false;
    }

    /**
     * Each call makes its own one-thread scheduler. shutdown still lets the delayed check run,
     * after which the thread exits.
     */
    private void checkBootLoaderStatus(int delayInMilliSeconds) {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(() -> DongleManager.getInstance().sendCommand_CheckBootLoader(onBluetoothDataReceive), delayInMilliSeconds, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
    }

    private void writeDataToDongle() {
        if (inUpdateProgress) {
            try {
                // The firmware image is read only while buffer is null. Later frames of the same
                // run reuse the loaded array.
                if (buffer == null) {
                    String sn = SystemPrefs.getInstance().getFavoriteDevice().getSerial();

                    // CBWE serials load raw bytes. Other serials load hex text, which is decoded
                    // here. Empty text gives an empty buffer, so the header read below throws and
                    // the update is reported as failed.
                    if (sn.startsWith("CBWE")) {
                        buffer = firmwareProvider.loadBySerialNumberAsByteArray(sn);
                    } else {
                        String hexString = firmwareProvider.loadBySerialNumberAsString(sn);
                        if (TextUtils.isEmpty(hexString)) {
                            hexString = "";
                        }
                        buffer = Hex.decodeHex(hexString.toCharArray());
                    }

                    bufferSize = buffer.length;
                }
                // The first two bytes of each frame hold its payload length, big-endian, and the 2
                // adds the header itself. Example: bytes 0x01 0x00 give 256 + 2 = 258 bytes sent,
                // and index moves on by 258.
                frameSize = (((buffer[index] & 0xFF) << 8) | (buffer[index + 1] & 0xFF)) + 2;
                // index is advanced inside the call, after the start offset is read, so the frame
                // spans the old index to the new one.
                byte[] outputData = Arrays.copyOfRange(buffer, index, index = index + frameSize);
                DongleManager.getInstance().doOperation_DongleUpdate(outputData, onBluetoothDataReceive);
            } catch (Exception ex) {
                Logger.getInstance().error("There was a problem in reading dongle hex file: ", ex);
                inUpdateProgress = false;
                updateListener.onUpdateFailed(OnUpdateListener.DONGLE_RESET_FAILED);
            }

        }
    }

    /**
     * Info-prefixed replies: WAIT sleeps 5 s and asks again with the old command, CORRUPTED
     * reports a wrong application, and any other info reply is ignored. Replies matching none of
     * the three branches are ignored as well.
     */
    void checkResponseVersion(String data) {
        if (data.startsWith(DongleManager.DONGLE_RESPONSE_VERSION_INFO_PREFIX)) {
            if (DongleManager.DONGLE_RESPONSE_VERSION_WAIT.equals(data)) {
                try {
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException e) {
                    Logger.getInstance().error("interrupted exception in data receive bluetooth, dongle update manager: ", e);
                }
                DongleManager.getInstance().sendCommand_OldDongleVersion(onAfterUpdateCheckVersionDataReceive);
            } else if (DongleManager.DONGLE_RESPONSE_VERSION_CORRUPTED.equals(data)) {
                updateListener.onStatusChanged(OnUpdateListener.DONGLE_UPDATED_BUT_WRONG_APP, 0);
            }
        } else if (data.startsWith(DongleManager.DONGLE_RESPONSE_VERSION_NUMBER_PREFIX)) {
            dongleVersion = data;
            updateListener.onStatusChanged(OnUpdateListener.DONGLE_VERSION_UPDATED, 0);
        } else if (data.startsWith("NO DATA")) // ask again with the new version command
        {
            DongleManager.getInstance().sendCommand_NewDongleVersion(onAfterUpdateCheckVersionDataReceive);
        }
    }

    /**
     * Continues the update after the reset by scheduling the first boot-loader check.
     */
    public void onDongleResetFinished () {
        checkBootLoaderStatus(BOOT_LOADER_CHECK_WAIT_TIME_FIRST);
    }

    public void onReadDongleVersion () {
        DongleManager.getInstance().sendCommand_OldDongleVersion(onAfterUpdateCheckVersionDataReceive);
        // The flag is cleared right after the request is sent, so a new update can start before
        // the reply arrives.
        inUpdateProgress = false;
    }

    /**
     * Callback and status codes for an update; the status constants are public, static and not
     * final.
     */
    public static abstract class OnUpdateListener {

        public static int DONGLE_RESET_OK = 1;
        public static int DONGLE_RESET_FAILED = 2;
        public static int DONGLE_BOOTLOADER_STARTED = 3;
        public static int DONGLE_UPDATING = 4;
        public static int DONGLE_VERSION_UPDATED = 5;
        public static int DONGLE_UPDATED_BUT_CHECK_VERSION_FAILED = 6;
        public static int DONGLE_BOOTLOADER_PASSED = 7;
        public static int DONGLE_BOOTLOADER_NOT_RESPONSE = 8;
        public static int DONGLE_UPDATED_BUT_WRONG_APP = 9;
        public static int DONGLE_REREADING_VERSION = 10;
        public static int DONGLE_UPDATING_FAILED_RETRY = 11;
        public static int DONGLE_UPDATING_UNKNOWN_RESPONSE = 12;


        public abstract void onUpdateFailed(long updateCode);

        public abstract void onUpdateSucceed();

        /**
         * statusData holds the percent progress for DONGLE_UPDATING and 0 for every other status
         * sent here.
         */
        public abstract void onStatusChanged(int statusCode, int statusData);

        public abstract void onDongleReset();
    }
}
