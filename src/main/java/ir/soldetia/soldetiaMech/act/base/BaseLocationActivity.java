/*
 * Wires the Google Play services fused location provider and keeps the latest fix in
 * currentLocation and lastUpdateTime. Subclasses call buildGoogleApiClient, createLocationRequest,
 * buildLocationSettingsRequest and checkLocationSettings in that order, because each step reads
 * the field set by the step before it. The settings check reports to onResult: success starts
 * updates, and a resolvable problem opens the system dialog, whose answer comes back through
 * onActivityResult. Location permission is checked before any read or request. When it is missing,
 * a warning dialog leads to a runtime request handled in onRequestPermissionsResult.
 */
package ir.soldetia.soldetiaMech.act.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.PermissionUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.text.DateFormat;
import java.util.Date;

public abstract class BaseLocationActivity extends BaseActionbarActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ResultCallback<LocationSettingsResult> {

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";

    /**
     * Key string for storing the "location" object in a bundle.
     */
    public static final String KEY_LOCATION = "location";

    public static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Request code passed to the Play services error dialog; onActivityResult here does not handle
     * this code.
     */
    public final static int PLAY_SERVICE_RESOLUTION_REQUEST = 6000;

    /**
     * Boxed flag set to false in onCreate. The start and stop result callbacks flip it when the
     * API answers, not when the request is sent.
     */
    public Boolean requestingLocationUpdates;

    /**
     * Provides access to the Fused Location Provider API.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest locationRequest;

    /**
     * Set by buildLocationSettingsRequest; it must be non-null before checkLocationSettings runs.
     */
    protected LocationSettingsRequest locationSettingsRequest;

    /**
     * Represents a geographical location.
     */
    public Location currentLocation;

    /**
     * Time when the location was updated represented as a String.
     */
    public String lastUpdateTime;


    /**
     * Code 1 marks the settings-resolution dialog in onActivityResult; code 2 marks the runtime
     * permission request.
     */
    public final static int REQUEST_CHECK_SETTINGS = 1;
    public static final int PERMISSION_LOCATION_REQUEST_CODE = 2;

    /**
     * PermissionUtil checks and requests this whole array together.
     */
    public String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        requestingLocationUpdates = false;
        lastUpdateTime = "";
    }

    /**
     * Empty hooks; subclasses override the ones they need.
     */
    protected void changeStatusTextTo(String status) {

    }

    protected void changeStatusTextTo(String status, boolean bAddLineBreak) {

    }

    protected void showMainUIContext() {

    }

    protected void showStatusUIContext() {

    }


    /**
     * A resolvable Play services error shows a dialog, but the client is built whatever the
     * availability result. The method is synchronized on the activity.
     */
    public synchronized void buildGoogleApiClient() {
        Logger.getInstance().info(getString(R.string.log_inf_building_google_api_client));

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICE_RESOLUTION_REQUEST).show();
            }
        }

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void createLocationRequest() {
        // Yields updates about every 10000 ms, never faster than 5000 ms, at high accuracy.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // createLocationRequest must run first, or a null request is added.
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    public void checkLocationSettings() {
        // Needs both googleApiClient and locationSettingsRequest built; the result reaches
        // onResult because this class is the ResultCallback.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest);
        result.setResultCallback(this);
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Status codes other than the three below are ignored.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS: {
                Logger.getInstance().info(getString(R.string.log_inf_all_location_settings_are_satisfied));
                startLocationUpdates();
                break;
            }
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                Logger.getInstance().warn(getString(R.string.log_warn_location_resolution_required));

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Logger.getInstance().error(getString(R.string.log_err_pending_intent_to_execute_location_request), e);
                }
                break;
            }
            // A dialog cannot fix these settings, so the problem is only logged and updates never
            // start.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE: {
                Logger.getInstance().error(getString(R.string.log_err_location_setting_inadequate));
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only REQUEST_CHECK_SETTINGS is handled here; other codes pass through after the super
        // call.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        Logger.getInstance().info(getString(R.string.log_inf_location_permission_granted));
                        startLocationUpdates();
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        Logger.getInstance().warn(getString(R.string.log_err_location_permission_not_granted));
                        break;
                    }
                }
                break;
        }
    }

    public void startLocationUpdates() {
        // Does nothing, without any signal, when permission is missing or the client is null or
        // not connected.
        if (PermissionUtil.checkPermission(this, LOCATION_PERMISSIONS)) {
            if (getGoogleApiClient() != null && getGoogleApiClient().isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        getGoogleApiClient(), locationRequest, this).setResultCallback(status -> requestingLocationUpdates = true);
            }
        }
    }

    public void stopLocationUpdates() {
        // Has no null check, so buildGoogleApiClient must have run first.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                googleApiClient, this).setResultCallback(status -> requestingLocationUpdates = false);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.getInstance().info(getString(R.string.log_inf_connected_to_google_api_client));
        // Reads the last known location only while none is held yet; the fused provider may return
        // null here.
        if (currentLocation == null) {
            if (PermissionUtil.checkPermission(this, LOCATION_PERMISSIONS)) {
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            } else {
                // The dialog's dismiss action asks for the runtime permission; the answer arrives
                // in onRequestPermissionsResult with code 2.
                showMessageDialog(R.drawable.round_thick, R.string.str_warning, R.string.location_permission_warning, null, dialogInterface -> {
                    PermissionUtil.requestPermission(this, PERMISSION_LOCATION_REQUEST_CODE, LOCATION_PERMISSIONS);
                    dialogInterface.dismiss();
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_LOCATION_REQUEST_CODE:
                // A grant starts updates, which still require a connected client.
                if (PermissionUtil.isPermissionGranted(permissions, grantResults, LOCATION_PERMISSIONS)) {
                    startLocationUpdates();
                } else {
                    showToastMessage(getString(R.string.str_permission_location_denied), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the held location and stamps the current local time.
        currentLocation = location;
        lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateLocationUI();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection has been interrupted.
        Logger.getInstance().warn(getString(R.string.log_warn_connection_suspended));
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The connection error code is formatted into the log text.
        Logger.getInstance().warn(getString(R.string.log_warn_connection_failed, result.getErrorCode()));
    }

    private void updateLocationUI() {
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public Location getLocation() {
        return currentLocation;
    }
}
