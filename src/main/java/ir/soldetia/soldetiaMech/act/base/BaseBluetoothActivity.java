/*
 * Base activity that turns Bluetooth outcomes into calls to onBluetoothStateChanged, and turns
 * activation error keys into localized text. In onCreate it adds a disconnect listener to the
 * Bluetooth communication object, so an abnormal disconnection reports the disabled status.
 * onDestroy removes that same listener before the superclass is torn down. When the
 * enable-Bluetooth request returns to onActivityResult, the user's answer is reported as enabled
 * or disabled. Subclasses override onBluetoothStateChanged to react; here it does nothing.
 */
package ir.soldetia.soldetiaMech.act.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.AbnormalDisconnection;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDisconnectListener;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBluetoothActivity extends BaseConnectionActivity {
    /**
     * Static, so every instance of this class and its subclasses shares it. It is filled on the
     * first call to getActivationErrorMessage, and the strings are resolved once with the
     * configuration in effect then.
     */
    static private Map<String,String> activationErrors;

    /**
     * Kept in a field so that onDestroy removes exactly the instance that onCreate added.
     */
    private OnDisconnectListener disconnectionHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2001: request code of the "enable Bluetooth" activity
        setReadyToGetActivityResults(2001);
        disconnectionHandler =  new OnDisconnectListener() {
            @Override
            public void onDisconnectFailed() {

            }

            @Override
            public void onDisConnected() {
                // 2: Bluetooth disabled
                onBluetoothStateChanged(2);
            }
        };
        // The cast expects the Bluetooth communication object to implement AbnormalDisconnection.
        // When the factory returns null, registration is skipped.
        AbnormalDisconnection bluetooth = (AbnormalDisconnection)(CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth));
        if(bluetooth!=null)
            bluetooth.add(disconnectionHandler);

    }

    @Override
    protected void onDestroy() {
        // Removing the listener before super.onDestroy means a later disconnection no longer calls
        // onBluetoothStateChanged on this finished activity.
        AbnormalDisconnection bluetooth = (AbnormalDisconnection)(CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth));
        if(bluetooth!=null)
            bluetooth.remove(disconnectionHandler);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled dialog, is reported as disabled
        // (2).
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                onBluetoothStateChanged(1);
            }else{
                onBluetoothStateChanged(2);
            }
        }
    }
    @Override
    public void onBluetoothStateChanged(int status) {

    }

    /**
     * Returns the localized message for a known key and returns any other key unchanged, so the
     * caller can still show something. For example, "SocketTimeoutException" gives the connection
     * error text formatted with "100E", while "IOException" comes back as "IOException". A null
     * key is not found by HashMap.containsKey, so null is returned.
     */
    public String getActivationErrorMessage(String key){
        if(activationErrors==null){
            activationErrors=new HashMap<>();
            activationErrors.put("activation_user_module_car_not_possible",getString(R.string.activation_user_module_car_not_possible));
            activationErrors.put("activation_module_unknown",getString(R.string.activation_module_unknown));
            activationErrors.put("activation_only_one_allowed",getString(R.string.activation_only_one_allowed));
            activationErrors.put("activation_already_assigned_to_other_user",getString(R.string.activation_already_assigned_to_other_user));
            activationErrors.put("WeakOrNoConnectionException",getString(R.string.alert_no_internet));
            activationErrors.put("SocketException",getString(R.string.activation_connection_error,"101E"));
            activationErrors.put("SocketTimeoutException",getString(R.string.activation_connection_error,"100E"));
            activationErrors.put("Proxy",getString(R.string.activation_connection_error,"102E"));
            activationErrors.put("Unknown",getString(R.string.activation_connection_error,"103E"));
        }
        if(activationErrors.containsKey(key))
            return activationErrors.get(key);
        return key;

    }
}
