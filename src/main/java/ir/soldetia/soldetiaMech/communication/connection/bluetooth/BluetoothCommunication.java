/*
 * Keeps one shared Bluetooth link to a device and runs discovery, pairing, connecting,
 * request/reply exchange and disconnecting on it. Connecting happens in ConnectTask; when it
 * succeeds, its onPostExecute takes the socket streams and starts ReadThread and
 * CommunicationThread, then waits on a latch until both have built their handlers. A send goes to
 * sendReceive or sendReceiveBytes, which post the request to the communication thread; that thread
 * writes it to outStream and passes the listener to the read thread. ReadTask reads inStream all
 * the time, and a polling runnable hands the buffered reply to the listener once it stops growing.
 * The isBusy flag lets only one request run at a time.
 */
package ir.soldetia.soldetiaMech.communication.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import io.reactivex.Observable;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.communication.connection.base.Communication;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationContentParserInterface;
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
import ir.soldetia.soldetiaMech.task.RealtimeTaskExecutor;
import ir.soldetia.soldetiaMech.task.Task;
import ir.soldetia.soldetiaMech.util.log.LogType;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.log.TraceLogManagerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Hex;

public class BluetoothCommunication implements Communication<BluetoothConnectionDevice>, Pairing<BluetoothConnectionDevice>, Finding, AbnormalDisconnection, Managing<BluetoothConnectionDevice> {
    public static final int STATE_ENALBED = 1;
    public static final int STATE_ENALBE_FAILED = 2;
    public static final int REQUEST_ID_ENABLE = 2001;
    private static final String UUID_SERIAL = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Longest time the observer waits for the first reply byte; with CHECK_INTERVAL 100 ms that is
     * 70 polls.
     */
    private static final long TIMEOUT = 7000;
    /**
     * Message codes for comHandler: 1001 writes a request, 1002 cancels reading, 1003 marks the
     * exchange finished and clears isBusy.
     */
    private final static int WHAT_SEND_RECEIVE = 1001; //for communication handler
    private final static int WHAT_CANCEL_RECEIVE = 1002; //for communication handler
    private final static int WHAT_FINISHED_RECEIVE = 1003; //for communication handler
    /**
     * Single shared instance: getInstance always returns it, and the constructor is protected.
     */
    private static final BluetoothCommunication ourInstance = new BluetoothCommunication();

    /**
     * Each call replaces parser and logger on the one shared instance, so every thread uses the
     * last pair passed in; the inner threads call this again only to reach the instance, and pass
     * back the same values.
     */
    public static BluetoothCommunication getInstance(CommunicationContentParserInterface parser, TraceLogManagerInterface logger) {
        ourInstance.parser = parser;
        ourInstance.logger = logger;
        return ourInstance;
    }

    private CommunicationThread comThread;
    private Handler comHandler;//For communication thread
    private Handler readHandler;//for reading thread
    private ReadThread readThread;
    /**
     * Set to 2 in ConnectTask; each looper thread counts it down once its handler exists, so
     * comHandler and readHandler are non-null before onConnected is reported.
     */
    private CountDownLatch handlersReady;
    private CommunicationContentParserInterface parser;
    private TraceLogManagerInterface logger;
    public Observable<ConnectionStatus> getStatus() {
        return status;
    }
    public Observable<DeviceConnectionStatus> getDeviceConnectionStatus() {
        return deviceConnectionStatus;
    }

    /**
     * The route is chosen by the package's own dataMode, not the instance field: Normal sends the
     * text as is, Hex decodes it to bytes; any other mode sends nothing, and the listener is never
     * called.
     */
    @Override
    public void send(SentDataPackage sdp, OnDataReceivedListener onDataReceived) {
        if(sdp.dataMode == DataMode.Normal) {
            sendReceive(sdp.id, sdp.send, onDataReceived);
        }else if(sdp.dataMode == DataMode.Hex) {
            sendReceiveBytes(sdp.id, sdp.send, onDataReceived);
        }
    }


    /**
     * Closing the socket also ends the blocked read in ReadTask with an IOException; if its
     * message contains "socket closed", raise() also notifies the abnormal-disconnect listeners.
     * Disconnected is emitted before onDisConnected runs.
     */
    @Override
    public void disconnect(final OnDisconnectListener onDisconnectListener) {
        try {
            if (currentBluetoothSocket != null)
                currentBluetoothSocket.close();
            deviceConnectionStatus.onNext(DeviceConnectionStatus.Disconnected);
            if (onDisconnectListener != null) {
                onDisconnectListener.onDisConnected();
            }
        } catch (IOException e) {
            if (onDisconnectListener != null) {
                onDisconnectListener.onDisconnectFailed();
            }
            deviceConnectionStatus.onNext(DeviceConnectionStatus.DisconnectedFailed);
            Logger.getInstance().error("error in disconnecting from bluetooth device: ", e);
        }
    }
    public boolean getConnectionStatus() {
        // True only when the adapter exists and is on and the current socket reports that it is
        // connected.
        return isEnable() && currentBluetoothSocket != null && currentBluetoothSocket.isConnected();
    }
    /**
     * BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, so the
     * adapter methods check for null first.
     */
    private BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice currentBluetoothDevice;
    private BluetoothSocket currentBluetoothSocket;
    /**
     * Reset to false by start; only setFoundStatus changes it otherwise.
     */
    private Boolean foundStatus = false;
    /**
     * Only raise() notifies these, not disconnect().
     */
    private List<OnDisconnectListener> disconnectListeners = new ArrayList<>();
    protected BluetoothCommunication() {

    }
    /**
     * Shared by the caller, the communication thread, ReadTask and the observer; it goes back to
     * Normal after a write failure or a reply timeout.
     */
    private DataMode dataMode = DataMode.Normal;
    @Override
    public DataMode getDataMode() {
        return dataMode;
    }
    @Override
    public void setDataMode(DataMode dataMode) {
        this.dataMode = dataMode;
    }
    @Override
    public boolean isDemo() {
        return false;
    }
    @Override
    public void setConnectionStatus(boolean status) {

    }

    /**
     * A null device is ignored. Devices already bonded or bonding are skipped, so calling this
     * twice does not start a second bond.
     */
    @Override
    public void pair(BluetoothConnectionDevice device, BroadcastReceiver actionPairReceiver) {
        if(device == null)
            return;
        BluetoothDevice bd = (BluetoothDevice) device.getUnderlyingDevice();
        if (bd.getBondState() != BluetoothDevice.BOND_BONDED &&
                bd.getBondState() != BluetoothDevice.BOND_BONDING) {
            new PairDeviceTask(actionPairReceiver).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bd);
        }
    }

    @Override
    public void stop() {
        if (mAdapter == null)
            return;
        mAdapter.cancelDiscovery();
    }

    /**
     * Creating the socket is synchronous; the blocking connect runs in ConnectTask, and the
     * listener learns the result in onPostExecute. The fields are set before connecting, so
     * disconnect can close the socket while the attempt is still running.
     */
    @Override
    public void connect(
            BluetoothConnectionDevice device,
            OnConnectListener onConnectListener) {
        try {
            currentBluetoothDevice = device.getUnderlyingDevice();
            currentBluetoothSocket = currentBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(UUID_SERIAL));
            new ConnectTask(currentBluetoothSocket, onConnectListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (IOException e) {
            // On this path the fields are reset, the error logged and onConnectListener told the
            // connection failed.
            currentBluetoothDevice = null;
            currentBluetoothSocket = null;
            Logger.getInstance().error("error in connecting bluetooth device: ", e);
            if (onConnectListener != null)
                onConnectListener.onConnectionFailed();
        }
    }
    /**
     * Does not turn the adapter on. It only emits on status which of three cases applies (no
     * adapter, already on, or can be enabled) and leaves the enable request to the subscriber.
     */
    @Override
    public void enable() {
        if (mAdapter == null) {
            status.onNext(ConnectionStatus.FailedToEnable);
        } else if (mAdapter.isEnabled()) {
            status.onNext(ConnectionStatus.AlreadyEnabled);
        } else {
            status.onNext(ConnectionStatus.ReadyToEnable);
        }
    }

    @Override
    public boolean isEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    @Override
    public Boolean getFoundStatus() {
        return foundStatus;
    }

    @Override
    public void setFoundStatus(Boolean status) {
        foundStatus = status;
    }

    /**
     * Any discovery in progress is cancelled first so startDiscovery begins a fresh scan. The same
     * receiver is registered three times, one action each, so it gets found-device, started and
     * finished broadcasts.
     */
    @Override
    public void start(BroadcastReceiver actionFoundReceiver) {
        foundStatus = false;
        if (mAdapter == null)
            return;
        if (mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }

        IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        SoldeTiaApplication.getInstance().registerReceiver(actionFoundReceiver, filter1);

        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        SoldeTiaApplication.getInstance().registerReceiver(actionFoundReceiver, filter2);

        IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        SoldeTiaApplication.getInstance().registerReceiver(actionFoundReceiver, filter3);

        mAdapter.startDiscovery();
    }

    @Override
    public void add(OnDisconnectListener onAbnormalDisconnectListener) {
        disconnectListeners.add(onAbnormalDisconnectListener);
    }

    @Override
    public void remove(OnDisconnectListener onAbnormalDisconnectListener) {
        disconnectListeners.remove(onAbnormalDisconnectListener);
    }

    /**
     * Returns null when there is no adapter; otherwise wraps each bonded device, giving an empty
     * set when none are bonded.
     */
    @Override
    public Set<BluetoothConnectionDevice> get() {
        if (mAdapter == null)
            return null;
        Set<BluetoothDevice> ds = mAdapter.getBondedDevices();

        HashSet<BluetoothConnectionDevice> devices = new HashSet<>();
        for (BluetoothDevice d : ds
                ) {
            devices.add(new BluetoothConnectionDevice(d));
        }
        return devices;
    }


    /**
     * Both are set in ConnectTask.onPostExecute; ReadTask reads inStream and the communication
     * thread writes outStream.
     */
    private InputStream inStream;
    private OutputStream outStream;
    /**
     * Looper thread that serializes requests. isBusy is set on WHAT_SEND_RECEIVE and cleared by a
     * write failure, a cancel, or WHAT_FINISHED_RECEIVE. The busy check in sendReceive runs in a
     * runnable posted to this same looper, so the flag is only read and written on this thread.
     */
    private class CommunicationThread extends Thread {
        boolean isBusy = false;

        public void run() {
            Looper.prepare();
            // Built after Looper.prepare, so the handler is bound to this thread and handleMessage
            // runs here.
            BluetoothCommunication.getInstance(parser, logger).comHandler = new Handler() {
                public void handleMessage(final Message msg) {
                    if (msg.what == WHAT_SEND_RECEIVE) {


                        logger.append(LogType.DeviceCommunication,"Received message Send&Receive-"+ "-" + System.currentTimeMillis());
                        Logger.getInstance().info("Received message Send&Receive-"+ "-" + System.currentTimeMillis());
                        isBusy = true;
                        OnDataReceivedListener onDataReceived = (OnDataReceivedListener) msg.obj;
                        // charMode is true from sendReceive (text under "send") and false from
                        // sendReceiveBytes (bytes under "bytes"); the key not used is replaced
                        // with an empty value.
                        boolean charMode = msg.getData().getBoolean("charMode");
                        long id = msg.getData().getLong("id");
                        String send = charMode ? msg.getData().getString("send") : "";
                        byte[] sendBytes = !charMode ? msg.getData().getByteArray("bytes") : null;
                        send = TextUtils.isEmpty(send) ? "" : send;
                        sendBytes = sendBytes == null ? new byte[0] : sendBytes;

                        try {

                            logger.append(LogType.DeviceCommunication,"Sending data..."+ "--" + System.currentTimeMillis());
                            Logger.getInstance().info("Sending data..."+ "--" + System.currentTimeMillis());
                            // In Normal mode text is written as getBytes in the default charset
                            // and bytes are written raw. In other modes text is hex-decoded first,
                            // for example "0A1B" writes 0x0A 0x1B, while bytes are still written
                            // raw.
                            if (getDataMode() == DataMode.Normal) {
                                if (charMode)
                                    outStream.write(send.getBytes());
                                else
                                    outStream.write(sendBytes);
                            } else
                                outStream.write(charMode ? Hex.decodeHex(send.toCharArray()) : sendBytes);
                            // The request id is stored on the listener so the observer, which gets
                            // only the listener, can report it through listener.id.
                            onDataReceived.id = id;

                            logger.append(LogType.DeviceCommunication,"Waiting for incoming data..."+ "--" + System.currentTimeMillis());
                            Logger.getInstance().info("Waiting for incoming data..."+ "--" + System.currentTimeMillis());

                            //prepare read thread to start read
                            logger.append(LogType.DeviceCommunication,"Data sent. Elapsed Time="+(System.currentTimeMillis()-SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());
                            Logger.getInstance().info("Data sent. Elapsed Time="+(System.currentTimeMillis()-SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());
                            // ReadTask is already reading; START_READ only clears the buffer,
                            // starts buffering and starts polling for this listener.
                            Message m = Message.obtain();
                            m.what = ReadThread.START_READ;
                            m.obj = onDataReceived;
                            readHandler.sendMessage(m);
                        } catch (Exception e) {
                            Logger.getInstance().error("exception in outstream bluetooth process: ", e);
                            // With a listener present, a write failure clears busy, resets the
                            // mode, reports the failure and tells the read thread to cancel; the
                            // cancel then sends WHAT_FINISHED_RECEIVE back here.
                            if (onDataReceived != null) {
                                isBusy = false;
                                setDataMode(DataMode.Normal);
                                onDataReceived.onReceiveFailed(id);
                                Message m = Message.obtain();
                                m.what = ReadThread.CANCEL_READ;
                                readHandler.sendMessage(m);
                            }
                        }

                    } else if (msg.what == WHAT_CANCEL_RECEIVE) {
                        logger.append(LogType.DeviceCommunication,"Received message CancelReceive-"+ "-" + System.currentTimeMillis());
                        Logger.getInstance().info("Received message CancelReceive-"+ "-" + System.currentTimeMillis());
                        // Clears busy here and forwards the cancel; cancelRead on the read thread
                        // then sends WHAT_FINISHED_RECEIVE back, which clears busy again.
                        isBusy = false;
                        //Receive callback failed. Cancel reading...
                        Message m = Message.obtain();
                        m.what = ReadThread.CANCEL_READ;
                        readHandler.sendMessage(m);
                    } else if (msg.what == WHAT_FINISHED_RECEIVE) {
                        logger.append(LogType.DeviceCommunication,"Received message FinishReceive-"+ "-" + System.currentTimeMillis());
                        Logger.getInstance().info("Received message FinishReceive-"+ "-" + System.currentTimeMillis());
                        isBusy = false;
                    }
                }
            };
            // Counted down only after comHandler is assigned, so ConnectTask's await guarantees
            // the handler exists.
            handlersReady.countDown();
            Looper.loop();
        }
    }

    /**
     * Looper thread that owns readHandler and the polling runnable. The blocking reads themselves
     * run in ReadTask on a separate executor for the whole connection.
     */
    private class ReadThread extends Thread {
        static final int START_READ = 1;//what
        static final int CANCEL_READ = 2;//what
        static final long CHECK_INTERVAL = 100;//ms
        private Future<?> readTaskFuture;
        private ReadTask readTask;
        private OnDataReceivedListener listener;
        RealtimeTaskExecutor taskExecutor;

        public void run() {
            Looper.prepare();
            taskExecutor = new RealtimeTaskExecutor("ReadThread", 1, 5);
            readTask = new ReadTask();
            // Submitted once per connection; the ReadTask loop runs until an IOException ends it.
            readTaskFuture = taskExecutor.execute(readTask);
            readHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The counters and buffer are reset before fillBuffer is set, so bytes left
                    // from an earlier reply are not mixed in. Bytes that arrive while fillBuffer
                    // is false are logged but not buffered.
                    if (msg.what == START_READ) {
                        listener = (OnDataReceivedListener) msg.obj;
                        readTask.lastRead = 0;
                        readTask.waitTime = 0;
                        readTask.startedReading.set(false);
                        readTask.outBuffer.delete(0,readTask.outBuffer.length());
                        readTask.fillBuffer.set(true);
                        logger.append(LogType.DeviceCommunication,"Start Reading Elapsed Time="+(System.currentTimeMillis()-SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());
                        Logger.getInstance().info("Start Reading Elapsed Time="+(System.currentTimeMillis()-SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());
                        // The first poll comes one CHECK_INTERVAL (100 ms) after the request is
                        // handed over.
                        readHandler.postDelayed(runnableObserveBuffer, CHECK_INTERVAL);
                    } else if (msg.what == CANCEL_READ) {
                        cancelRead();
                    }
                }
            };
            handlersReady.countDown();
            Looper.loop();
        }

        /**
         * Stops buffering and drops the listener, so a later poll cannot deliver again. It then
         * tells the communication thread the exchange is over, which clears isBusy and lets the
         * next waiting request through.
         */
        void cancelRead() {
            try {
                readTask.fillBuffer.set(false);
                listener = null;
                Message m = Message.obtain();
                m.what = WHAT_FINISHED_RECEIVE;
                comHandler.sendMessage(m);
            } catch (Exception e) {
                Logger.getInstance().error("error in cancel reading bluetooth: ", e);
            }
        }

        //runnable object (check buffer if fill, every "checkInterval" time)
        Runnable runnableObserveBuffer = new Runnable() {
            @Override
            public void run() {

                int busize= 0;
                // Locks the same outBuffer that ReadTask appends under, so the length is not read
                // mid-append.
                synchronized (readTask.outBuffer) {
                    busize= readTask.outBuffer.length();
                }

                logger.append(LogType.DeviceCommunication,"Observe " +
                        "startedReading="+readTask.startedReading.get()+" " +
                        "bufferSize="+busize+"--"+System.currentTimeMillis());
                Logger.getInstance().info("Observe " +
                        "startedReading="+readTask.startedReading.get()+" " +
                        "bufferSize="+busize+"--"+System.currentTimeMillis());

                logger.append(LogType.DeviceCommunication,"Observe Elapsed Time="+(System.currentTimeMillis()- SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());
                Logger.getInstance().info("Observe Elapsed Time="+(System.currentTimeMillis()- SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());
                if (readTask.startedReading.get()) {
                    if (busize > readTask.lastRead) {
                        readTask.lastRead = busize;
                        readHandler.postDelayed(this, CHECK_INTERVAL);
                    } else {
                        if (listener != null) {
                            String data = "";
                            synchronized (readTask.outBuffer) {
                                // The parser gets the raw buffer and the current mode. CR and LF
                                // are shown escaped in the logs and removed from the delivered
                                // string, so "OK\r\n" is delivered as "OK".
                                data = parser.parse(readTask.outBuffer.toString(), getDataMode());
                            }
                            logger.append(LogType.DeviceCommunication,System.currentTimeMillis()+" relieved data: " + data.replace("\r", "\\r").replace("\n", "\\n"));
                            Logger.getInstance().info(SoldeTiaApplication.DEBUG_COMMAND, System.currentTimeMillis()+" relieved data: " + data.replace("\r", "\\r").replace("\n", "\\n"));
                            listener.onDataReceived(listener.id, (data.replace("\r", "").replace("\n", "")));
                        }
                        cancelRead();
                    }
                } else {
                    readTask.waitTime += CHECK_INTERVAL;
                    if (readTask.waitTime >= TIMEOUT) {
                        // A timeout with no data at all resets the mode to Normal before reporting
                        // failure with the stored id.
                        setDataMode(DataMode.Normal);
                        if (listener != null)
                            listener.onReceiveFailed(listener.id);
                        cancelRead();
                    } else {
                        readHandler.postDelayed(this, CHECK_INTERVAL);
                    }
                }
            }
        };

        /**
         * outBuffer also serves as the lock between the reader and the observer. fillBuffer and
         * startedReading are atomic because they are set from both threads, while lastRead and
         * waitTime are touched only on the read-thread looper.
         */
        private class ReadTask extends Task {
            final StringBuffer outBuffer = new StringBuffer();
            AtomicBoolean fillBuffer = new AtomicBoolean(false);
            AtomicBoolean startedReading = new AtomicBoolean(false);
            int lastRead = 0;
            long waitTime = 0;

            @Override
            public void onExecute() {
                try {

                // Reads at most 512 bytes per call. A non-positive count skips buffering and
                // logging, and the loop reads again.
                byte[] buffer = new byte[512];
                    while (true) {
                        int byteCount = 0;
                        byteCount = inStream.read(buffer);
                        logger.append(LogType.DeviceCommunication,"Read data size="+byteCount+"--"+System.currentTimeMillis());
                        Logger.getInstance().info("Read data size="+byteCount+"--"+System.currentTimeMillis());

                        logger.append(LogType.DeviceCommunication,"Read data before buffering Elapsed Time="+(System.currentTimeMillis()- SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());
                        Logger.getInstance().info("Read data before buffering Elapsed Time="+(System.currentTimeMillis()- SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());

                        if (byteCount > 0) {
                            if (fillBuffer.get()) {

                                // The first buffered bytes mark the reply as started, which
                                // switches the observer from timeout counting to watching for
                                // growth.
                                startedReading.set(true);
                                synchronized (outBuffer) {
                                    // In both listed modes the chunk is appended as text decoded
                                    // with the default charset; in any other mode nothing is
                                    // appended, though startedReading is still set.
                                    if (getDataMode() == DataMode.Normal)
                                        outBuffer.append(new String(buffer, 0, byteCount));
                                    else if (getDataMode() == DataMode.Hex)
                                        outBuffer.append(new String(buffer, 0, byteCount));

                                }

                            }

                            logger.append(LogType.DeviceCommunication,"Read data content="+ (new String(buffer, 0, byteCount)) +"--"+System.currentTimeMillis());
                            Logger.getInstance().info("Read data content="+ (new String(buffer, 0, byteCount)) +"--"+System.currentTimeMillis());
                            logger.append(LogType.DeviceCommunication,"Read data after bufferring Elapsed Time="+(System.currentTimeMillis()- SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());
                            Logger.getInstance().info("Read data after bufferring Elapsed Time="+(System.currentTimeMillis()- SoldeTiaApplication.lastTime)+ "--" + System.currentTimeMillis());
                        }

                    }


                } catch (IOException e) {
                    // Any IOException ends the read loop for this connection. Only one whose
                    // message contains "socket closed" is treated as a disconnect and passed to
                    // raise().
                    Logger.getInstance().error("error onExecute read bluetooth data: ", e);
                    if (e.getMessage().contains("socket closed")) {
                        raise();
                    } else {
                        Logger.getInstance().error(e.getMessage());
                    }
                }
            }
        }
    }
    /**
     * The timestamp feeds the elapsed-time logs. The work is posted so the busy check runs on the
     * communication thread; while busy, the same runnable re-posts itself every 50 ms, so several
     * waiting requests each poll and the first to run after busy clears goes next. Before a
     * successful connect comHandler is null, and the exception is only logged.
     */
    private void sendReceive(final long id, final String send, final OnDataReceivedListener onDataReceived) {

        try {
            SoldeTiaApplication.lastTime = System.currentTimeMillis();
            comHandler.post(new Runnable() {
                @Override
                public void run() {
                    logger.append(LogType.DeviceCommunication,"Communication Thread isBusy="+comThread.isBusy+"--"+System.currentTimeMillis());
                    Logger.getInstance().info("Communication Thread isBusy="+comThread.isBusy+"--"+System.currentTimeMillis());
                    if (!comThread.isBusy) {
                        Message m = comHandler.obtainMessage();
                        m.what = WHAT_SEND_RECEIVE;
                        m.obj = onDataReceived;

                        Bundle b = new Bundle();
                        b.putLong("id", id);
                        b.putString("send", send);
                        b.putBoolean("charMode", true);
                        m.setData(b);

                        logger.append(LogType.DeviceCommunication, System.currentTimeMillis()+" command sent: " + send.replace("\r", "\\r"));
                        Logger.getInstance().info(SoldeTiaApplication.DEBUG_COMMAND, System.currentTimeMillis()+" command sent: " + send.replace("\r", "\\r"));
                        comHandler.sendMessage(m);
                    } else {
                        comHandler.postDelayed(this, 50);
                    }
                }
            });
        } catch (Exception e) {
            Logger.getInstance().error("exception in send/receive comHandler (Bluetooth): ", e);
        }
    }
    /**
     * Trailing carriage returns are stripped before hex decoding and then added back as byte 13.
     * For example "0A1B\r" decodes "0A1B" to {0x0A,0x1B}, enterCount is 1, and {0x0A,0x1B,0x0D} is
     * sent. Like sendReceive, it re-posts every 50 ms while busy.
     */
    private void sendReceiveBytes(final long id, final String send, final OnDataReceivedListener onDataReceived) {

        try {
            SoldeTiaApplication.lastTime = System.currentTimeMillis();
            comHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        logger.append(LogType.DeviceCommunication,"Communication Thread isBusy="+comThread.isBusy+"--"+System.currentTimeMillis());
                        Logger.getInstance().info("Communication Thread isBusy="+comThread.isBusy+"--"+System.currentTimeMillis());
                        if (!comThread.isBusy) {
                            Message m = comHandler.obtainMessage();
                            m.what = WHAT_SEND_RECEIVE;
                            m.obj = onDataReceived;

                            Bundle b = new Bundle();
                            b.putLong("id", id);
                            String sd = send;
                            int enterCount = 0;
                            while (sd.endsWith("\r")) {
                                sd = sd.substring(0, sd.length() - 1);
                                enterCount++;
                            }
                            // Invalid hex throws here; the exception is logged and the listener is
                            // told the receive failed.
                            byte[] sendBytes = Hex.decodeHex(sd.toCharArray());

                            if (enterCount > 0) {
                                // append the stripped carriage returns as raw bytes
                                byte[] paddedBytes = Arrays.copyOf(sendBytes, sendBytes.length + enterCount);
                                for (int i = 0; i < enterCount; i++)
                                    paddedBytes[sendBytes.length + i] = (byte) 13;
                                b.putByteArray("bytes", paddedBytes);
                            } else
                                b.putByteArray("bytes", sendBytes);

                            b.putBoolean("charMode", false);
                            m.setData(b);

                            logger.append(LogType.DeviceCommunication,System.currentTimeMillis()+" command sent in bytes: " + send.replace("\r", "\\r"));
                            Logger.getInstance().info(SoldeTiaApplication.DEBUG_COMMAND, System.currentTimeMillis()+" command sent in bytes: " + send.replace("\r", "\\r"));
                            comHandler.sendMessage(m);
                        } else {
                            comHandler.postDelayed(this, 50);
                        }

                    } catch (Exception e)
                    {
                        Logger.getInstance().error("exception in sendReceive bytes, bluetooth, Run thread: ", e);
                        if (onDataReceived != null)
                            onDataReceived.onReceiveFailed(id);
                    }

                }
            });

        } catch (Exception e) {
            Logger.getInstance().error("exception in sendReceive bytes, bluetooth: ", e);
        }
    }
    /**
     * Called from ReadTask, so the socket is closed and every listener is notified on the read
     * executor's thread; deviceConnectionStatus is not updated here.
     */
    private void raise() {
        try {
            currentBluetoothSocket.close();
        } catch (IOException e) {
            Logger.getInstance().error("IOException in closing current bluetooth socket: ", e);
        }
        for (OnDisconnectListener ls : disconnectListeners
                ) {
            ls.onDisConnected();
        }
    }

    /**
     * Registers the bond-state receiver, then calls createBond by reflection; the result reaches
     * the caller only through that broadcast.
     */
    private static class PairDeviceTask extends AsyncTask<BluetoothDevice, Void, Void> {
        BroadcastReceiver receiver;

        public PairDeviceTask(BroadcastReceiver receiver) {
            this.receiver = receiver;
        }

        @Override
        protected Void doInBackground(BluetoothDevice... voids) {
            BluetoothDevice d = voids[0];
            try {
                IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
                SoldeTiaApplication.getInstance().registerReceiver(receiver, filter);
                Method method = d.getClass().getMethod("createBond", (Class[]) null);
                method.invoke(d, (Object[]) null);
            } catch (Exception e) {
                Logger.getInstance().error("error in register action_bond_state_changed receiver for bluetooth (createBond): ", e);
            }
            return null;
        }
    }

    /**
     * doInBackground does the blocking connect off the main thread and closes the socket if it
     * fails. onPostExecute runs on the main thread and waits there until both looper threads are
     * ready.
     */
    private class ConnectTask extends AsyncTask<Void, Void, Boolean> {
        BluetoothSocket socket;
        OnConnectListener listener;

        private ConnectTask(BluetoothSocket socket, OnConnectListener listener) {
            this.socket = socket;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                socket.connect();
            } catch (Exception e) {
                Logger.getInstance().error("error connecting socket for bluetooth: ", e);
                try {
                    socket.close();
                } catch (IOException ce) {
                    Logger.getInstance().error("error closing bluetooth socket: ", ce);
                }
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                try {
                    inStream = socket.getInputStream();
                    outStream = socket.getOutputStream();
                    // Created before either thread starts, because each thread counts it down from
                    // its run method.
                    handlersReady = new CountDownLatch(2);
                    readThread = new ReadThread();
                    readThread.start();
                    comThread = new CommunicationThread();
                    comThread.start();
                    // The main thread blocks here until both handlers exist; if setup throws, the
                    // error is logged and onConnected is still reported below.
                    handlersReady.await();
                } catch (Exception e) {
                    Logger.getInstance().error("error in onPostExecute bluetooth: ", e);
                }
            }
            // Both the listener callback and the deviceConnectionStatus update happen only when a
            // listener was given.
            if (listener != null) {
                if (aBoolean) {
                    listener.onConnected();
                    deviceConnectionStatus.onNext(DeviceConnectionStatus.Connected);
                } else {
                    listener.onConnectionFailed();
                    deviceConnectionStatus.onNext(DeviceConnectionStatus.ConnectedFailed);
                }
            }
        }
    }
}
