/*
 * Declares what a connection transport must offer for a device type T. It enables the transport,
 * connects and disconnects with listener callbacks, and sends data packages with a reply listener.
 * It also exposes connection state and the current data mode.
 */
package ir.soldetia.soldetiaMech.communication.connection.base;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnConnectListener;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDisconnectListener;
import ir.soldetia.soldetiaMech.communication.connection.base.models.DataMode;
import ir.soldetia.soldetiaMech.communication.connection.base.models.DeviceBase;

public interface Communication<T extends DeviceBase> {
    /**
     * Interface fields are implicitly static and final, so every implementation shares these two
     * subjects. A PublishSubject passes on only the events emitted after a subscriber joins.
     */
    Subject<ConnectionStatus> status = PublishSubject.create();
    Subject<DeviceConnectionStatus> deviceConnectionStatus = PublishSubject.create();

    void enable();

    boolean isEnable();

    void connect(T device, OnConnectListener connectListener);

    void disconnect(OnDisconnectListener disconnectListener);

    /**
     * Replies come back through the listener, whose callbacks carry an id beside the data.
     */
    void send(SentDataPackage sentDataPackage, OnDataReceivedListener dataReceivedListener);

    Observable<ConnectionStatus> getStatus();

    Observable<DeviceConnectionStatus> getDeviceConnectionStatus();

    boolean getConnectionStatus();

    void setConnectionStatus(boolean connectionStatus);

    boolean isDemo();

    DataMode getDataMode();

    void setDataMode(DataMode dataMode);
}
