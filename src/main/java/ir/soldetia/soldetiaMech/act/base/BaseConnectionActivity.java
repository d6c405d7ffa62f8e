/*
 * Base activity that turns the status stream of the Bluetooth communication object into actions,
 * and shows a warning on failed Bluetooth response events. The subscription is made in onCreate
 * and again in onResume. It maps FailedToEnable to status 2, ReadyToEnable to the system request
 * to enable Bluetooth, and AlreadyEnabled to status 1. onPause and onDestroy dispose the
 * subscription. EventBus registration lasts from onCreate to onDestroy.
 */
package ir.soldetia.soldetiaMech.act.base;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import io.reactivex.disposables.Disposable;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.ConnectionStatus;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.widget.BluetoothResponseMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseConnectionActivity extends BaseResultHandlerActivity {
    /**
     * Null whenever no subscription is active. The setup method relies on this to avoid
     * subscribing twice, for example when onCreate and then onResume run at startup.
     */
    Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHandlerOnBluetoothStatusChanged();
        setSubscription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(disposable!=null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        unsetSubscription();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(disposable!=null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void setHandlerOnBluetoothStatusChanged() {
        // Status values other than these three are ignored. The answer to the enable request
        // returns through onActivityResult with the same request code.
        if(disposable==null)
            disposable = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getStatus().subscribe(status -> {
                // 1: Bluetooth enabled, 2: Bluetooth disabled
                if (status == ConnectionStatus.FailedToEnable) {
                    onBluetoothStateChanged(2);
                } else if (status == ConnectionStatus.ReadyToEnable) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 2001);
                } else if (status == ConnectionStatus.AlreadyEnabled) {
                    onBluetoothStateChanged(1);
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setHandlerOnBluetoothStatusChanged();
    }
    private void setSubscription(){
        EventBus.getDefault().register(this);
    }
    private void unsetSubscription(){
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEvent(BluetoothResponseMessage bluetoothResponseMessage){
        // Only failed responses show the warning; successful ones are ignored.
        if(!bluetoothResponseMessage.Success())
            showToastMessage(getString(R.string.serial_not_match_warning),Toast.LENGTH_SHORT);
    }
    /**
     * Empty default, so the status subscription can report a state whether or not a subclass
     * reacts to it.
     */
    public void onBluetoothStateChanged(int status){

    }

}
