/*
 * Lists gas stations near the device and opens map directions to the one tapped. onViewCreated
 * gets the activity-scoped GeoLocationViewModel, registers the payload observer, sets up the
 * LandingActivity's action bar and location machinery, then initLayout shows the status panel and
 * posts fillData. fillData retries every second until the host has a location, then asks the view
 * model for stations. The observer turns the results into list rows and switches to the main
 * panel. Location state is kept on the host activity: the lifecycle callbacks connect the Google
 * API client and start or stop updates, and the saved-state methods copy its fields to and from
 * the Bundle.
 */
package ir.soldetia.soldetiaMech.frag;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.auth.AuthenticationActivity;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.services.models.LocationInfoResult;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.view.GasStationItem;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.GeoLocationViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GasStationFragment extends BaseFragment {

    public static final String GAS_STATION_DETAIL_EXTRA = "gasstation_detail";
    int showMapCnt = 0;

    /**
     * Copy of the counter argument, read in onCreateView.
     */
    int fragCount;
    View view;
    RelativeLayout lytStatus;
    RelativeLayout lytMain;
    TextViewEx txtStatus;
    ListView gasStationListView;
    private GeoLocationViewModel geoLocationViewModel;

    /**
     * The counter is stored under ARGS_INSTANCE, where BaseFragment.onCreate reads it into mInt
     * and onCreateView reads it into fragCount.
     */
    public static GasStationFragment newInstance(int counter) {

        Bundle args = new Bundle();
        args.putInt(ARGS_INSTANCE, counter);

        GasStationFragment fragment = new GasStationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            fragCount = args.getInt(ARGS_INSTANCE);  // retrieve the argument


        }

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.act_gasstation_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so the view model and its data outlive this fragment's view and
        // are shared with other fragments of the same activity. It must be assigned before
        // observeOnApi uses it.
        geoLocationViewModel = ViewModelProviders.of(getActivity()).get(GeoLocationViewModel.class);
        observeOnApi();

        // From here on, the code dereferences baseActivity without checks, so the host must be a
        // LandingActivity.
        baseActivity.showActionbarCenterIcon(false);
        baseActivity.showActionbarTitle(true);

        baseActivity.showActionbarRightIcon(true);
        baseActivity.showActionbarLeftIcon(false);
        baseActivity.showActionbarBluetoothIcon(false);
        baseActivity.showActionbarServiceIcon(false);
        baseActivity.showActionbarHudIcon(false);

        baseActivity.setActionbarTitle(R.string.act_title_gasstation);
        baseActivity.setActionbarRightImage(R.drawable.ic_account);
        // Stored before initLayout, because initLayout and changeStatusTextTo find child views
        // through this field.
        this.view = view;

        // Update values using data stored in the Bundle.
        updateValuesFromBundle(savedInstanceState);
        // Kick off the process of building a GoogleApiClient and requesting the LocationServices
        // API.
        baseActivity.buildGoogleApiClient();
        // The location request and settings request are built before initLayout, which calls
        // checkLocationSettings.
        baseActivity.createLocationRequest();
        baseActivity.buildLocationSettingsRequest();

        initLayout();
    }

    private void observeOnApi() {
        // Observed with the fragment's view lifecycle as owner, so delivery follows this
        // fragment's view, not the activity's lifecycle.
        geoLocationViewModel.getGasStationPayload().observe(getViewLifecycleOwner(), gasStationPayload -> {

            // A null payload is shown as a server connection error with the progress bar hidden,
            // leaving the status panel visible.
            if (gasStationPayload != null) {
                final List<GasStationItem> gasste = new ArrayList<>();
                for (LocationInfoResult locationInfoResult : gasStationPayload) {
                    // Distance is kept to one decimal, e.g. 3.27 becomes "3.3".
                    gasste.add(new GasStationItem(locationInfoResult.getName(), String.format(new Locale("en-US"), "%.1f", locationInfoResult.getDist())));
                }

                showMainUIContext();



                // Rows are built in payload order, so list position i matches
                // gasStationPayload.get(i) in the click handler below.
                GeneralAdapterGasEx buttonsadapter = new GeneralAdapterGasEx(SoldeTiaApplication.getInstance(), gasste, R.layout.item_gasstation);



                gasStationListView.setAdapter(buttonsadapter);

                gasStationListView.setOnItemClickListener((parent, view, position, id) -> {

                    String format = "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f";
                    // The source is the device's location at tap time and the destination is the
                    // tapped station; Locale.ENGLISH keeps '.' as the decimal separator, and %f
                    // gives six decimals, e.g. 35.7 becomes "35.700000".
                    String geo = String.format(Locale.ENGLISH, format,
                            baseActivity.getLocation().getLatitude(), baseActivity.getLocation().getLongitude(), gasStationPayload.get(position).getLat(), gasStationPayload.get(position).getLon());
                    // ACTION_VIEW on an http URI goes to whichever app handles it, such as a
                    // browser or a maps app.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geo));
                    startActivity(intent);

                });

            } else {
                changeStatusTextTo(getSafeString(R.string.err_connecting_to_server), false);
            }
        });
    }

    void initLayout() {
        gasStationListView = (ListView) view.findViewById(R.id.list_gasstations);
        lytStatus = (RelativeLayout) view.findViewById(R.id.lytStatus);
        lytMain = (RelativeLayout) view.findViewById(R.id.lytMain);
        txtStatus = (TextViewEx) view.findViewById(R.id.txtStatus);


        // The status panel stays up until the observer gets a payload.
        showStatusUIContext();

        // The settings check and the posted fillData run only after all views are looked up, since
        // fillData writes to txtStatus.
        baseActivity.checkLocationSettings();

        // Fill data
        handler.post(() -> fillData());
    }

    protected void showMainUIContext() {
        lytMain.setVisibility(View.VISIBLE);
        lytStatus.setVisibility(View.GONE);

    }

    public void showStatusUIContext() {

        lytMain.setVisibility(View.GONE);
        lytStatus.setVisibility(View.VISIBLE);
    }

    public void changeStatusTextTo(String msg, boolean canShowProgressBar) {
        txtStatus.setText(msg);

        // The progress bar is looked up again on each call, so this needs view to be set.
        ProgressBar prgbar = (ProgressBar) view.findViewById(R.id.prgbar);

        if (canShowProgressBar) {
            prgbar.setVisibility(View.VISIBLE);
        } else {
            prgbar.setVisibility(View.GONE);
        }

    }


    private void fillData() {

        // The retry is scheduled before the status text is set, so polling goes on whatever the
        // permission state is. With permission the spinner and wait text are shown; without it, a
        // no-GPS message with no spinner.
        if (baseActivity.getLocation() == null) {
            // No location yet: retry in a second
            handler.postDelayed(() -> fillData(), 1000);

            if (isAdded() && baseActivity.getLocationPermissionStatus()) {
                changeStatusTextTo(getSafeString(R.string.str_wait_for_gps), true);
            }

            if (!baseActivity.getLocationPermissionStatus()) {
                changeStatusTextTo(getSafeString(R.string.str_could_not_find_gps), false);
            }

            return;
        }

        try {
            changeStatusTextTo(getSafeString(R.string.str_wait_for_server), true);
            // The result does not come back here; it reaches the observer registered in
            // observeOnApi.
            geoLocationViewModel.getGasstations(baseActivity.getLocation().getLatitude(), baseActivity.getLocation().getLongitude());

        } catch (AuthenticationRequiredException are) {
            // On an authentication failure the user is told, the error is logged, the account is
            // removed, the login screen is started and the host activity is finished.
            showToastMessage(getSafeString(R.string.not_logged_in), Toast.LENGTH_LONG);
            Logger.getInstance().error(getSafeString(R.string.log_err_exception_on_authentication_required), are);
            Intent authenticatorActivityIntent;
            baseActivity.removeAccount();

            authenticatorActivityIntent = new Intent(baseActivity, AuthenticationActivity.class);
            startActivity(authenticatorActivityIntent);

            baseActivity.finish();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The client is connected on start and disconnected in onStop, so it is connected only
        // while the fragment is started.
        baseActivity.getGoogleApiClient().connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Within {@code onPause()}, we pause location updates, but leave the
        // connection to GoogleApiClient intact.  Here, we resume receiving
        // location updates if the user has requested them.

        if (baseActivity.getGoogleApiClient().isConnected() && baseActivity.requestingLocationUpdates) {
            baseActivity.startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop location updates to save battery, but don't disconnect the GoogleApiClient object.
        if (baseActivity.getGoogleApiClient().isConnected()) {
            baseActivity.stopLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        baseActivity.getGoogleApiClient().disconnect();
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // The keys match those written in onSaveInstanceState; a missing key leaves the host's
        // current value as it is.
        if (savedInstanceState != null) {
            // Update the value of requestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                baseActivity.requestingLocationUpdates = savedInstanceState.getBoolean(
                        "requesting-location-updates");
            }

            // Update the value of currentLocation from the Bundle.
            if (savedInstanceState.keySet().contains("location")) {
                baseActivity.currentLocation = savedInstanceState.getParcelable("location");
            }

            // Update the value of lastUpdateTime from the Bundle.
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                baseActivity.lastUpdateTime = savedInstanceState.getString("last-updated-time-string");
            }
        }
    }

    /**
     * Stores activity data in the Bundle.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // State is read from the host activity's fields, under the same keys
        // updateValuesFromBundle looks for.
        savedInstanceState.putBoolean("requesting-location-updates", baseActivity.requestingLocationUpdates);
        savedInstanceState.putParcelable("location", baseActivity.currentLocation);
        savedInstanceState.putString("last-updated-time-string", baseActivity.lastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Binds each GasStationItem's name and formatted distance into a row inflated from the given
     * layout resource.
     */
    public class GeneralAdapterGasEx extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutinflater;
        private List<GasStationItem> listStorage;

        private int resource;

        public GeneralAdapterGasEx(Context ctx, List<GasStationItem> listData, int res) {
            context = ctx;
            resource = res;
            layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listStorage = listData;

        }

        @Override
        public int getCount() {
            return listStorage.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the GasStationItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            View view;
            // Recycled rows reuse the ViewHolder kept in the view's tag, which avoids inflating
            // and calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                view = layoutinflater.inflate(resource, parent, false);

                holder.textInListView = (TextViewEx) view.findViewById(R.id.textView);
                holder.nameInListView = (TextViewEx) view.findViewById(R.id.nameView);


                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.nameInListView.setText(listStorage.get(position).getName());
            holder.textInListView.setText(listStorage.get(position).getdistance());

            return view;
        }


        /**
         * Caches a row's two text views; it is attached to the row through setTag.
         */
        private class ViewHolder {

            TextViewEx nameInListView;
            TextViewEx textInListView;
        }
    }
}
