/*
 * Runs a single RFCOMM serial link to a Bluetooth device and turns it into a series of
 * request/response exchanges. connect opens the socket on a background task. On success it starts
 * a ReadThread and a CommunicationThread, whose loopers own readHandler and comHandler.
 * sendReceive and sendReceiveBytes post to comHandler, which waits while isBusy is set, writes the
 * command and tells readHandler to start collecting; ReadTask reads the stream continuously but
 * appends to outBuffer only while fillBuffer is on. A 100 ms observer delivers the reply once the
 * buffer stops growing, or fails it after 5000 ms without data, then signals comHandler to clear
 * isBusy.
 */
package ir.soldetia.soldetiaMech.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.task.RealtimeTaskExecutor;
import ir.soldetia.soldetiaMech.task.Task;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Hex;

public class BluetoothManager {
	/**
	 * Both instances are created together on the first getInstance call and kept in static fields.
	 */
	private static BluetoothManager _bluetoothManager;
	private static BluetoothManager _bluetoothMock;
	/**
	 * The standard Serial Port Profile service UUID, so the socket opens the device's serial-port
	 * service.
	 */
	private static final String UUID_SERIAL = "00001101-0000-1000-8000-00805F9B34FB";
	public static final int STATE_ENALBED = 1;
	public static final int STATE_ENALBE_FAILED = 2;
	/**
	 * Values of dataMode. It decides whether string commands are hex-decoded before sending and
	 * whether replies are handed back as hex text.
	 */
	private static final int DATA_MODE_NORMAL = 2000;
	private static final int DATA_MODE_HEX = 2001;
	public static final int REQUEST_ID_ENABLE = 2001;
	private BluetoothAdapter mAdapter;
	private BluetoothDevice currentBluetoothDevice;
	private BluetoothSocket currentBluetoothSocket;
	private InputStream inStream;
	private OutputStream outStream;
	private Handler comHandler;
	private Handler readHandler;
	private CommunicationThread comThread;
	private ReadThread readThread;
	private List<OnDisconnectListener> disconnectListeners = new ArrayList<OnDisconnectListener>();
	private int dataMode;
	/**
	 * Longest wait, in ms, for the first reply byte; the observer adds 100 ms per tick, so it
	 * gives up on the 50th tick.
	 */
	private static final long TIMEOUT = 5000;
	private static final int WHAT_SEND_RECEIVE = 1001;
	private static final int WHAT_CANCEL_RECEIVE = 1002;
	private static final int WHAT_FINISHED_RECEIVE = 1003;
	
	public static BluetoothManager getInstance() {
		if (_bluetoothMock == null) {
			_bluetoothMock = new BluetoothMocker();
			_bluetoothManager = new BluetoothManager();
		}
		// The demo preference is checked on every call, so changing it switches later callers
		// between the mock and the real manager.
		return SystemPrefs.getInstance().getDemoVersion() ? _bluetoothMock : _bluetoothManager;
	}

	protected BluetoothManager() {
		// getDefaultAdapter returns null on hardware without Bluetooth, which is why several
		// methods below test mAdapter first.
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void addAbnormalDisconnectedListener(OnDisconnectListener listener) {
		disconnectListeners.add(listener);
	}

	public void removeAbnormalDisconnectedListener(OnDisconnectListener listener) {
		disconnectListeners.remove(listener);
	}

	public void init() {
		dataMode = DATA_MODE_NORMAL;
	}

	/**
	 * Reports the outcome straight to the activity when there is no adapter or it is already on.
	 * Otherwise it launches the system enable dialog, whose answer returns to the activity's
	 * onActivityResult under REQUEST_ID_ENABLE.
	 */
	public void enableBluetooth(final BaseBluetoothActivity act) {
		if (mAdapter == null) {
			if(act != null) act.onBluetoothStateChanged(STATE_ENALBE_FAILED);
			return;
		}
		if (mAdapter.isEnabled()) {
			if(act != null) act.onBluetoothStateChanged(STATE_ENALBED);
			return;
		}
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		if(act != null) act.startActivityForResult(enableIntent, REQUEST_ID_ENABLE);
	}
	
	public boolean isBluetoothEnabled(){
		return (mAdapter != null && mAdapter.isEnabled());
	}

	public Set<BluetoothDevice> getBondedDevices() {
		if (mAdapter == null)
			return null;
		return mAdapter.getBondedDevices();
	}

	/**
	 * Found devices reach the given receiver as ACTION_FOUND broadcasts; it is registered on the
	 * application context before discovery starts, so early results are not missed.
	 */
	public void startFindingDevices(final BroadcastReceiver receiver) {
		if (mAdapter == null)
			return;
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		SoldeTiaApplication.getInstance().registerReceiver(receiver, filter);
		mAdapter.startDiscovery();
	}

	public void stopFindingDevices() {
		if (mAdapter == null)
			return;
		mAdapter.cancelDiscovery();
	}

	public void setDataModeToHex() {
		dataMode = DATA_MODE_HEX;
	}

	public void resetDataModeToNormal() {
		dataMode = DATA_MODE_NORMAL;
	}

	public void pair(final BluetoothDevice device, final BroadcastReceiver receiver) {
		if (device == null)
			return;
		// A device already bonded or mid-bond is left alone, so calling again while bonding does
		// not start a second attempt.
		if (device.getBondState() == BluetoothDevice.BOND_BONDED || device.getBondState() == BluetoothDevice.BOND_BONDING)
			return;
		new PairDeviceTask(receiver).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, device);
	}

	public void unpair(final BluetoothDevice device, final BroadcastReceiver receiver) {
		if (device == null)
			return;
		if (device.getBondState() == BluetoothDevice.BOND_NONE)
			return;
		new UnPairDeviceTask(receiver).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, device);
	}

	/**
	 * Records the device and socket as current before the background connect finishes; streams and
	 * worker threads are set up only once ConnectTask succeeds. An IOException from socket
	 * creation is logged and clears both fields without telling the listener.
	 */
	public void connect(BluetoothDevice device, OnConnectListener listener) {
		try {
			currentBluetoothDevice = device;
			currentBluetoothSocket = device.createRfcommSocketToServiceRecord(UUID.fromString(UUID_SERIAL));
			ConnectTask task = new ConnectTask(currentBluetoothSocket, listener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (IOException e) {
			currentBluetoothDevice = null;
			currentBluetoothSocket = null;
			Logger.getInstance().error("error in connecting bluetooth device: ", e);
		}
	}

	/**
	 * Closing the socket aborts the blocking read in ReadTask with an IOException, which ends its
	 * loop. The listener hears onDisConnected after a clean close, including when no socket
	 * existed, and onDisconnectFailed if close throws.
	 */
	public void disconnect(OnDisconnectListener listener) {
		try {
			if (currentBluetoothSocket != null)
				currentBluetoothSocket.close();
			if (listener != null)
				listener.onDisConnected();
		} catch (IOException e) {
			if (listener != null)
				listener.onDisconnectFailed();
			Logger.getInstance().error("error in disconnecting from bluetooth device: ", e);
		}
	}

	public boolean isConnected() {
		if(isBluetoothEnabled() && currentBluetoothSocket != null && currentBluetoothSocket.isConnected())
			return true;
		else 
			return false;
	}
	
	/**
	 * Queues a text command; the reply arrives later through onDataReceived with the same id, on
	 * the ReadThread looper.
	 */
	public void sendReceive(final long id, final String send, final OnDataReceivedListener onDataReceived) {
		try {
			// Start time for the elapsed-time logs written by the reading and sending threads.
			SoldeTiaApplication.lastTime = System.currentTimeMillis();
			
			comHandler.post(new Runnable() {
				@Override
				public void run() {
					Logger.getInstance().info("Communication Thread isBusy="+comThread.isBusy+"--"+System.currentTimeMillis());
					// This check runs on the comHandler thread, the same thread that sets and
					// clears isBusy, so a busy link makes the request retry every 50 ms until the
					// previous exchange finishes or is cancelled.
					if(comThread.isBusy==false){
						Message m = comHandler.obtainMessage();
						m.what = WHAT_SEND_RECEIVE;
						m.obj = onDataReceived;
						Bundle bundle = new Bundle();
						bundle.putLong("id", id);
						bundle.putString("send", send);
						bundle.putBoolean("charMode", true);
						m.setData(bundle);
						Logger.getInstance().info(SoldeTiaApplication.DEBUG_COMMAND, System.currentTimeMillis()+" command sent: "+send.replace("\r", "\\r"));
						
						comHandler.sendMessage(m);	
					}
					else{
						comHandler.postDelayed(this, 50);
					}
				}
			});

		
		} catch (Exception e) {
			e.printStackTrace();
			Logger.getInstance().error("exception in send/receive comHandler (Bluetooth): ", e);
			if (onDataReceived != null)
				onDataReceived.onReceiveFailed(id);
		}
	}
	
	/**
	 * Like sendReceive, but send is a hex string that is decoded here into raw bytes before
	 * queueing. Errors inside the posted runnable, such as invalid hex, are only logged, and the
	 * listener gets no callback.
	 */
	public void sendReceiveBytes(final long id, final String send, final OnDataReceivedListener onDataReceived) {
		try {
			SoldeTiaApplication.lastTime = System.currentTimeMillis();
			
			comHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						Logger.getInstance().info("Communication Thread isBusy="+comThread.isBusy+"--"+System.currentTimeMillis());
						if(comThread.isBusy==false){
							Message m = comHandler.obtainMessage();
							m.what = WHAT_SEND_RECEIVE;
							m.obj = onDataReceived;
							Bundle bundle = new Bundle();
							bundle.putLong("id", id);
							// trailing carriage returns are not hex; strip them and append them as raw bytes
							String command = send;
							int endCount = 0;
							while(command.endsWith("\r")){
								command = command.substring(0,command.length() - 1);
								endCount++;
							}
							byte[] bytes = Hex.decodeHex(command.toCharArray());
							if(endCount>0){
								// Example: "0A1B" followed by two carriage returns gives endCount
								// 2 and decodes to {0x0A,0x1B}; the array is then grown to 4 and
								// its last two slots are filled with 13, the carriage-return byte.
								bytes = Arrays.copyOf(bytes, bytes.length+endCount);
								for(int l=0;l < endCount;l++){
									bytes[bytes.length-endCount+l] = 13;
								}
								bundle.putByteArray("bytes", bytes);
							}
							else{
								bundle.putByteArray("bytes", bytes);	
							}
							bundle.putBoolean("charMode", false);
							m.setData(bundle);
							Logger.getInstance().info(SoldeTiaApplication.DEBUG_COMMAND, System.currentTimeMillis()+" command sent in bytes: "+send.replace("\r", "\\r"));
							
							comHandler.sendMessage(m);	
						}
						else{
							comHandler.postDelayed(this, 50);
						}
					}catch(Exception e){
						Logger.getInstance().error("exception in sendReceive bytes, bluetooth, Run thread: ", e);
					}
				}
			});

		
		} catch (Exception e) {
			Logger.getInstance().error("exception in sendReceive bytes, bluetooth: ", e);
			if (onDataReceived != null)
				onDataReceived.onReceiveFailed(id);
		}
	}
	
	
	/**
	 * The cancel goes through comHandler, so it is ordered after any send already queued there;
	 * the handler clears isBusy and asks readHandler to stop reading.
	 */
	public void cancelReceive(OnDataReceivedListener obj){
		Message m = Message.obtain();
		m.what = WHAT_CANCEL_RECEIVE;
		m.obj = obj;
		comHandler.sendMessage(m);
	}

	/**
	 * Called on the reading task's thread when the socket is found closed. It closes the socket
	 * again and calls onDisConnected on every registered listener, on that same thread.
	 */
	private void raiseAbnormalDisconnectedListener() {
		try{
			currentBluetoothSocket.close();
		}catch(IOException ex){
			Logger.getInstance().error("IOException in closing current bluetooth socket: ", ex);
		}
		for (OnDisconnectListener disconnectAbnormalListener : disconnectListeners) {
			disconnectAbnormalListener.onDisConnected();
		}
	}

	private static class PairDeviceTask extends AsyncTask<BluetoothDevice, Void, Void> {
		BroadcastReceiver receiver;

		public PairDeviceTask(BroadcastReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		protected Void doInBackground(BluetoothDevice... params) {
			BluetoothDevice bluetoothDevice = params[0];
			try {
				// The receiver is registered before createBond is invoked, so the first bond-state
				// broadcast reaches it. createBond is reached by reflection, and any failure is
				// only logged.
				IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
				SoldeTiaApplication.getInstance().registerReceiver(receiver, filter);
				Method createBond = bluetoothDevice.getClass().getMethod("createBond");
				createBond.invoke(bluetoothDevice);
			} catch (Exception e) {
				Logger.getInstance().error("error in register action_bond_state_changed receiver for bluetooth (createBond): ", e);
			}
			return null;
		}
	}

	private static class UnPairDeviceTask extends AsyncTask<BluetoothDevice, Void, Void> {
		BroadcastReceiver receiver;

		public UnPairDeviceTask(BroadcastReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		protected Void doInBackground(BluetoothDevice... devices) {
			BluetoothDevice bluetoothDevice = devices[0];
			try {
				// Same pattern as pairing, using removeBond.
				IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
				SoldeTiaApplication.getInstance().registerReceiver(receiver, filter);
				Method removeBond = bluetoothDevice.getClass().getMethod("removeBond");
				removeBond.invoke(bluetoothDevice);
			} catch (Exception e) {
				Logger.getInstance().error("error in register action_bond_state_changed receiver for bluetooth (removeBond): ", e);
			}
			return null;
		}
	}

	private class ConnectTask extends AsyncTask<Void, Void, Boolean> {
		BluetoothSocket socket;
		OnConnectListener listener;

		private ConnectTask(BluetoothSocket socket, OnConnectListener listener) {
			this.socket = socket;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// A blocking call, which is why this task runs on the thread pool; on failure the
				// socket is closed before reporting false.
				socket.connect();
				return true;
			} catch (Exception e) {
				Logger.getInstance().error("error connecting socket for bluetooth: ", e);
				try {
					socket.close();
				} catch (IOException ex) {
					Logger.getInstance().error("IOException in closing current bluetooth socket: ", ex);
				}
				return false;
			}
		}

		/**
		 * Runs on the main thread. Streams are captured and both worker threads started before the
		 * listener is told, so callers can send once comHandler has been created.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				try {
					inStream = socket.getInputStream();
					outStream = socket.getOutputStream();
					readThread = new ReadThread();
					readThread.start();
					comThread = new CommunicationThread();
					comThread.start();
				} catch (Exception e) {
					Logger.getInstance().error("error in onPostExecute bluetooth: ", e);
				}
			} else if (currentBluetoothSocket == socket) {
				currentBluetoothSocket = null;
			}
			if (listener != null) {
				if (result)
					listener.onConnected();
				else
					listener.onConnectionFailed();
			}
		}
	}

	
	/**
	 * Owns a looper for readHandler and runs ReadTask on a separate executor, so blocking reads do
	 * not stall the handler that times and delivers replies.
	 */
	class ReadThread extends Thread{
		RealtimeTaskExecutor taskExecutor;
		ReadTask readTask;
		OnDataReceivedListener listener;
		Future<?> readTaskFuture;
		
		@Override
		public void run() {
			Looper.prepare();
			
			taskExecutor = new RealtimeTaskExecutor("ReadThread", 1, 5);
			readTask =  new ReadTask();
			readTaskFuture = taskExecutor.execute(readTask);
			
			readHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == 1){
						//Start Reading
						listener = (OnDataReceivedListener) msg.obj;
						// Resets per-exchange state. fillBuffer is switched on last, so the read
						// thread starts appending into an emptied buffer.
						readTask.lastRead = 0;
						readTask.waitTime = 0;
						readTask.startedReading.set(false);
						readTask.outBuffer.delete(0, readTask.outBuffer.length());
						readTask.fillBuffer.set(true);
						long elapsedTime = System.currentTimeMillis()-SoldeTiaApplication.lastTime;
						Logger.getInstance().info("Start Reading Elapsed Time="+elapsedTime+"--"+System.currentTimeMillis());

						postDelayed(runnableObserveBuffer, CHECK_INTERVAL);
					}
					else if(msg.what == 2){
						//Cancel Reading
						cancelRead();
					}
				}
			};
			
			Looper.loop();
		}

		final static long CHECK_INTERVAL = 100;
		/**
		 * Polls every CHECK_INTERVAL ms. Once data has started, the reply counts as complete when
		 * a tick sees no growth: sizes 10, 25 and 25 on three ticks raise lastRead to 10, then to
		 * 25, and deliver on the third tick.
		 */
		Runnable runnableObserveBuffer = new Runnable(){
			@Override
			public void run() {
				int bufSize = 0;
				boolean started;
				// Length and startedReading are read under the same lock the reader appends under,
				// so both describe the same moment.
				synchronized (readTask.outBuffer) {
					bufSize = readTask.outBuffer.length();
					started = readTask.startedReading.get();
				}
				Logger.getInstance().info("Observe startedReading="+readTask.startedReading.get()+" bufferSize="+bufSize+"--"+System.currentTimeMillis());
				long elapsedTime = System.currentTimeMillis()-SoldeTiaApplication.lastTime;
				Logger.getInstance().info("Observe Elapsed Time="+elapsedTime+"--"+System.currentTimeMillis());

				if (started) {
					if (bufSize > readTask.lastRead) {
						readTask.lastRead = bufSize;
						readHandler.postDelayed(this, CHECK_INTERVAL);
					}
					else {
						if (listener != null) {
							String msg;
							synchronized (readTask.outBuffer) {
								// In hex mode the buffer holds one ISO-8859-1 char per received
								// byte, so encoding it back with that charset restores the raw
								// bytes, which are then turned into hex text.
								if (dataMode == DATA_MODE_NORMAL)
									msg = readTask.outBuffer.toString();
								else
									msg = new String(Hex.encodeHex(String.valueOf(readTask.outBuffer).getBytes(Charset.forName("ISO-8859-1"))));
							}
							Logger.getInstance().info(SoldeTiaApplication.DEBUG_COMMAND, System.currentTimeMillis()+" relieved data: "+msg.replace("\r", "\\r").replace("\n", "\\n"));
							
							// listener.id was set by the communication thread when the command was
							// written.
							listener.onDataReceived(listener.id, msg);
						}
						cancelRead();
					}
				}
				else{
					// waitTime grows only while no byte has arrived. Once data starts, silence is
					// judged by lastRead instead, so a slow but steady reply is not cut off.
					readTask.waitTime += CHECK_INTERVAL;
					if (readTask.waitTime >= TIMEOUT) {
						//stop
						resetDataModeToNormal();
						
						if(listener != null)
							listener.onReceiveFailed(listener.id);
						
						cancelRead();
					}
					else{
						readHandler.postDelayed(this, CHECK_INTERVAL);
					}
					
				}
			}
		};
		
		/**
		 * Shared by delivery, timeout and explicit cancel. It stops the observer, stops buffering,
		 * drops the listener and tells comHandler the exchange is over, which frees the link for
		 * the next request.
		 */
		void cancelRead(){
			try{
				readHandler.removeCallbacks(runnableObserveBuffer);
				readTask.fillBuffer.set(false);
				listener = null;
				Message m = Message.obtain();
				m.what = WHAT_FINISHED_RECEIVE;
				comHandler.sendMessage(m);
			
			}catch(Exception e){
				Logger.getInstance().error("error in cancel reading bluetooth: ", e);
			}
		}
	}
	
	class ReadTask extends Task {
		/**
		 * Also the lock for appends and for the observer's paired reads.
		 */
		final StringBuffer outBuffer = new StringBuffer();
		/**
		 * Set on the ReadThread looper and read on the executor thread, hence atomic.
		 */
		AtomicBoolean fillBuffer = new AtomicBoolean(false);
		AtomicBoolean startedReading = new AtomicBoolean(false);
		/**
		 * Buffer length seen on the previous observer tick; only the ReadThread looper touches it
		 * and waitTime.
		 */
		int lastRead = 0;
		long waitTime = 0;
		
		@Override
		public void onExecute() {
			byte[] buf = new byte[512];
			while (true) {
				try {
					// Blocks until bytes arrive and takes up to 512 per read.
					int r = inStream.read(buf);
					Logger.getInstance().info("Read data size="+r+"--"+System.currentTimeMillis());
					long elapsedTime = System.currentTimeMillis()-SoldeTiaApplication.lastTime;
					Logger.getInstance().info("Read data before buffering Elapsed Time="+elapsedTime+"--"+System.currentTimeMillis());

					if (r > 0) {
						// Bytes that arrive while no exchange is active are logged and dropped.
						if (fillBuffer.get()) {
							synchronized (outBuffer) {
								if (dataMode == DATA_MODE_NORMAL)
									outBuffer.append(new String(buf, 0, r));
								else if (dataMode == DATA_MODE_HEX)
									outBuffer.append(new String(buf, 0, r, Charset.forName("ISO-8859-1")));
								startedReading.set(true);
							}
						}
						Logger.getInstance().info("Read data content="+new String(buf, 0, r)+"--"+System.currentTimeMillis());
						elapsedTime = System.currentTimeMillis()-SoldeTiaApplication.lastTime;
						Logger.getInstance().info("Read data after bufferring Elapsed Time="+elapsedTime+"--"+System.currentTimeMillis());
					}
						
				} catch (IOException e) {
					Logger.getInstance().error("error onExecute read bluetooth data: ", e);
					// Only an error whose message mentions a closed socket notifies the disconnect
					// listeners; either way the loop ends, and this task reads nothing more.
					if(e.getMessage().contains("socket closed"))
						raiseAbnormalDisconnectedListener();
					else
						e.printStackTrace();
					break;
				}
			}
		}

	}
	
	
	
	private class CommunicationThread extends Thread{
		boolean isBusy = false;
		
		@SuppressLint("HandlerLeak")
		public void run() {
			Looper.prepare();

			// comHandler is assigned here, on this thread, only after the thread starts, so until
			// then sendReceive hits a null handler, logs and reports a failed receive, and cancelReceive throws.
			BluetoothManager.this.comHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == WHAT_SEND_RECEIVE) {
						Logger.getInstance().info("Received message Send&Receive--"+System.currentTimeMillis());
						// Marked busy before writing, so retrying requests keep waiting until
						// FINISHED or CANCEL clears the flag.
						isBusy=true;
						OnDataReceivedListener obj = (OnDataReceivedListener) msg.obj;
						boolean hasString = msg.getData().getBoolean("charMode");
						String send="";
						byte[] bytes=null;
						
						if(hasString==true){
							send = msg.getData().getString("send");	
						}
						else{
							bytes = msg.getData().getByteArray("bytes");
						}
						
						// Fills in whichever of send or bytes charMode left unset, so both are
						// non-null below.
						if(TextUtils.isEmpty(send))
							send="";
						if(bytes==null)
							bytes = new byte[]{};
						long id = msg.getData().getLong("id");
						try {
							Logger.getInstance().info("Sending data...--"+System.currentTimeMillis());
							// Normal mode writes text in the platform charset, and hex mode
							// decodes a text command from hex first. Byte commands are written as
							// given in either mode.
							if (dataMode == DATA_MODE_NORMAL){
								if(hasString==true){
									outStream.write(send.getBytes());
								}
								else{
									outStream.write(bytes);
								}
							}
							else if(hasString==true)
								outStream.write(Hex.decodeHex(send.toCharArray()));
							else
								outStream.write(bytes);
							// Stored on the listener so the reading side can hand the same id
							// back.
							obj.id=id;
							
							Logger.getInstance().info("Waiting for incoming data...--"+System.currentTimeMillis());
							long elapsedTime = System.currentTimeMillis()-SoldeTiaApplication.lastTime;
							Logger.getInstance().info("Data sent. Elapsed Time="+elapsedTime+"--"+System.currentTimeMillis());

							Message m = Message.obtain();
							m.what = 1;
							m.obj = obj;
							readHandler.sendMessage(m);
							
							
						} catch (Exception e) {
							
							e.printStackTrace();
							Logger.getInstance().error("exception in outstream bluetooth process: ", e);
							// On a write failure the link is freed, dataMode is reset and the
							// listener is told. Code 2 then makes the reader cancel, which sends
							// FINISHED back here.
							if (obj != null){
								isBusy=false;
								resetDataModeToNormal();
								obj.onReceiveFailed(id);
								Message m = Message.obtain();
								m.what = 2;
							    readHandler.sendMessage(m);
							}
						}
					}
					else if(msg.what == WHAT_CANCEL_RECEIVE){
						Logger.getInstance().info("Received message CancelReceive--"+System.currentTimeMillis());
						isBusy=false;
						Message m = Message.obtain();
						m.what = 2;
					    readHandler.sendMessage(m);
					}
					else if(msg.what == WHAT_FINISHED_RECEIVE){
						Logger.getInstance().info("Received message FinishReceive--"+System.currentTimeMillis());
						isBusy=false;
					}
				}
			};
			Looper.loop();

		}
	}

	
	/**
	 * Used both for a requested disconnect and, through addAbnormalDisconnectedListener, for a
	 * socket found closed by the reader.
	 */
	public static interface OnDisconnectListener {
		void onDisConnected();

		void onDisconnectFailed();
	}

	public static interface OnConnectListener {
		void onConnected();

		void onConnectionFailed();
	}

	/**
	 * An abstract class rather than an interface, so it can carry the private id that the
	 * communication thread fills in and the observer passes back.
	 */
	public static abstract class OnDataReceivedListener {
		public static int ECU_FILE_NOT_FOUND = -201;
		public static int ECU_ACTIVATION_CODE_WRONG = -202;
		public static int ECU_ACTIVATION_CODE_NOT_MATCH = -203;
		public static int ECU_AUTOSEARCH_NOK_RECEIVED = -204;
		private long id;

		public abstract void onDataReceived(long id, String data);

		/**
		 * Has an empty default body, so listeners that ignore failures need not override it.
		 */
		public void onReceiveFailed(long id) {};
	}

	public boolean isDemo() {
		return false;
	}

}
