/*
 * Finds workshops near the device and lists them. onCreate registers the view-model observer,
 * restores saved location state, sets up the Google API client and location requests, and then
 * builds the layout and queues fillData. fillData re-posts itself every second until a location
 * exists, then asks the view model for workshops at that point. The observer turns the result into
 * rows of name, distance and logo URL, and switches from the status area to the list. Tapping a
 * row opens MechDetailsActivity with that workshop and the current location. The lifecycle methods
 * connect and disconnect the client and start and stop location updates.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseLocationActivity;
import ir.soldetia.soldetiaMech.auth.AuthenticationActivity;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.services.models.LocationInfoResult;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.view.GeneralAdapterEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.view.WorkshopItem;
import ir.soldetia.soldetiaMech.viewmodel.GeoLocationViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MechListActivity extends BaseLocationActivity {

    /**
     * A workshop's logo URL is this base followed by its user id. MechDetailsActivity builds the
     * same URL.
     */
    public static final String BASE_URL_WORKSHOP = "https://admin.workshops.example/rest/logo/business/";

    ListView mechListView;

    private GeoLocationViewModel geoLocationViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.act_title_mechyab);

        // The view model has to exist before observeOnApi, which subscribes to its payload.
        geoLocationViewModel = ViewModelProviders.of(this).get(GeoLocationViewModel.class);
        observeOnApi();
        // Restores requestingLocationUpdates, currentLocation and lastUpdateTime before the
        // location setup and the layout run.
        updateValuesFromBundle(savedInstanceState);
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        // Runs last because it queues fillData, which needs the view model and the status views.
        initLayout();
    }

    private void observeOnApi() {
        geoLocationViewModel.getMechanicsPayload().observe(this, workshops -> {
            // A null payload is shown as a server error. An empty list still switches to the list
            // view, which then has no rows.
            if (workshops != null) {
                List<WorkshopItem> workshopItems = new ArrayList<>();
                for (LocationInfoResult locationInfoResult : workshops) {
                    // Each row's label is str_name_distance filled with the name and the distance
                    // to one decimal, for example "… 2.4".
                    workshopItems.add(new WorkshopItem(
                            getString(R.string.str_name_distance, locationInfoResult.getName(),
                                    String.format(new Locale("en-US"), "%.1f", locationInfoResult.getDist())),
                            BASE_URL_WORKSHOP + locationInfoResult.getUserId()
                    ));
                }
                showMainUIContext();
                GeneralAdapterEx generalAdapterEx = new GeneralAdapterEx(getApplicationContext(), workshopItems, R.layout.item_workshop);
                mechListView.setAdapter(generalAdapterEx);
                // The position indexes workshops directly, because exactly one row was added per
                // workshop, in the same order.
                mechListView.setOnItemClickListener((parent, view, position, id) -> {
                    Intent intent = new Intent(this, MechDetailsActivity.class);
                    intent.putExtra(MechDetailsActivity.MECH_DETAIL_EXTRA, workshops.get(position));
                    // Sends the location as it is at tap time, not as it was when the list loaded.
                    intent.putExtra(MechDetailsActivity.MECH_DETAIL_CURRENT_LOC_EXTRA, getLocation());
                    startActivity(intent);
                });
            } else {
                changeStatusTextTo(getString(R.string.err_connecting_to_server), false);
            }
        });
    }

    void initLayout() {
        setContentView(R.layout.act_mech_list);

        mechListView = findViewById(R.id.list_workshops);

        // These fields are assigned before showStatusUIContext and the status overrides use them.
        lytStatus = findViewById(R.id.lytStatus);
        lytMain = findViewById(R.id.lytMain);
        txtStatus = findViewById(R.id.txtStatus);

        // The status area shows first, while the screen waits for GPS and then for the server.
        showStatusUIContext();
        checkLocationSettings();
        // fillData is queued on the handler rather than run inline, so it runs after this call
        // returns.
        handler.post(fillData);

    }

    RelativeLayout lytStatus, lytMain;
    TextViewEx txtStatus;

    @Override
    protected void showMainUIContext() {
        lytMain.setVisibility(View.VISIBLE);
        lytStatus.setVisibility(View.GONE);
    }

    @Override
    protected void showStatusUIContext() {
        lytMain.setVisibility(View.GONE);
        lytStatus.setVisibility(View.VISIBLE);
    }

    @Override
    protected void changeStatusTextTo(String text, boolean showProgress) {
        txtStatus.setText(text);

        // The progress bar is looked up on every call instead of being stored in a field.
        ProgressBar progressBar = findViewById(R.id.prgbar);
        if (showProgress)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    Runnable fillData = new Runnable() {
        @Override
        public void run() {
            // Without a location, fillData re-posts itself after 1000 ms and shows the
            // waiting-for-GPS text. This repeats until getLocation returns a value.
            if (getLocation() != null) {
                try {
                    changeStatusTextTo(getString(R.string.str_wait_for_server), true);
                    // After this request fillData is not posted again. The result arrives through
                    // the observer set up in observeOnApi.
                    geoLocationViewModel.getMechanics(getLocation().getLatitude(), getLocation().getLongitude());
                } catch (AuthenticationRequiredException e) {
                    showToastMessage(getString(R.string.not_logged_in), Toast.LENGTH_LONG);
                    Logger.getInstance().error(getString(R.string.log_err_exception_in_authentication_required), e);
                    removeAccount();
                    Intent actStart = new Intent(MechListActivity.this, AuthenticationActivity.class);
                    startActivity(actStart);
                    finish();
                }

            } else {
                handler.postDelayed(fillData, 1000);
                changeStatusTextTo(getString(R.string.str_wait_for_gps), true);
            }
        }
    };

    // The following methods handle the Activity life cycle.
    @Override
    protected void onStart() {
        super.onStart();
        getGoogleApiClient().connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates resume only when the client is connected and requestingLocationUpdates is true.
        if (getGoogleApiClient().isConnected() && requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are stopped only while the client is connected.
        if (getGoogleApiClient().isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getGoogleApiClient().disconnect();
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            // Each key is checked on its own, so a bundle with only some keys overwrites only
            // those fields.
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }


            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = savedInstanceState.getParcelable("location");
            }


            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                lastUpdateTime = savedInstanceState.getString("last-updated-time-string");
            }

        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones read in updateValuesFromBundle. super is called after the
        // values are added.
        savedInstanceState.putBoolean("requesting-location-updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("location", currentLocation);
        savedInstanceState.putString("last-updated-time-string", lastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }

}
