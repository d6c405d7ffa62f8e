/*
 * Lists nearby gas stations by name and distance once a device location is known. Tapping a
 * station fires an ACTION_VIEW intent carrying the current and station coordinates. onCreate
 * restores saved location state, subscribes to the view model's gas-station payload, sets up the
 * location client and settings request, then shows the status panel and posts fillData. fillData
 * retries every second until getLocation returns a location, then asks the view model for
 * stations. The observer then swaps the status panel for the list, or shows a connection error
 * when the payload is null. The client connects in onStart and disconnects in onStop, and location
 * updates start in onResume and stop in onPause.
 */
package ir.soldetia.soldetiaMech.act;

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

import androidx.lifecycle.ViewModelProviders;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseLocationActivity;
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

public class GasStationListActivity extends BaseLocationActivity {

	public static final String GAS_STATION_DETAIL_EXTRA = "gasstation_detail";

	ListView gasStationListView;
	RelativeLayout lytStatus, lytMain;
	TextViewEx txtStatus;
	private GeoLocationViewModel geoLocationViewModel;

	int showMapCnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionbarTitle(R.string.act_title_gasstation);
		updateValuesFromBundle(savedInstanceState);
		geoLocationViewModel = ViewModelProviders.of(this).get(GeoLocationViewModel.class);
		observeOnApi();
		buildGoogleApiClient();
		createLocationRequest();
		buildLocationSettingsRequest();
		initLayout();
	}

	private void observeOnApi(){
		// Because the activity is passed as the lifecycle owner, payloads are delivered only while
		// it is active, and the observer is removed when it is destroyed.
		geoLocationViewModel.getGasStationPayload().observe(this, gasStationPayload -> {
			if(gasStationPayload != null) {
				List<GasStationItem> gasStationItems = new ArrayList<>();
				// Each distance is formatted to one decimal and followed by a space and the km
				// string, so a distance of 2.345 is shown as "2.3" plus the unit.
				for (LocationInfoResult item : gasStationPayload)
					gasStationItems.add(new GasStationItem(item.getName(), String.format(new Locale("en-US"), "%.1f", item.getDist())  + " " + getString(R.string.str_km)));
				showMainUIContext();
				GeneralAdapterGasEx gaslistadapter = new GeneralAdapterGasEx(getApplicationContext(), gasStationItems, R.layout.item_gasstation);
				gasStationListView.setAdapter(gaslistadapter);
				// position indexes gasStationPayload directly because the adapter items were built
				// from it in the same order. getLocation() is read at tap time, so the start point
				// is the latest known fix.
				gasStationListView.setOnItemClickListener((parent, view, position, id) -> {
					String uri = String.format(Locale.ENGLISH,"http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", getLocation().getLatitude(), getLocation().getLongitude(), gasStationPayload.get(position).getLat(), gasStationPayload.get(position).getLon());
					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
				});
			} else {
				changeStatusTextTo(getString(R.string.err_connecting_to_server), false);
			}
		});
	}
	void initLayout() {

		setContentView(R.layout.act_gasstation_list);		
		gasStationListView = (ListView) findViewById(R.id.list_gasstations);
		lytStatus = (RelativeLayout) findViewById(R.id.lytStatus);
		lytMain = (RelativeLayout) findViewById(R.id.lytMain);
		txtStatus = (TextViewEx) findViewById(R.id.txtStatus);

		// The status panel stays visible until the observer receives a non-null payload and calls
		// showMainUIContext.
		showStatusUIContext();

		checkLocationSettings();

		// Posting fillData defers the first location check until after onCreate has returned.
		handler.post(() -> {
			fillData();
		});
	}

	protected void showMainUIContext() {
		lytMain.setVisibility(View.VISIBLE);
		lytStatus.setVisibility(View.GONE);
	}

	protected void showStatusUIContext() {
		lytMain.setVisibility(View.GONE);
		lytStatus.setVisibility(View.VISIBLE);
	}

	/**
	 * The progress bar is shown while waiting for GPS or the server and hidden for the connection
	 * error, so that message reads as final.
	 */
	protected void changeStatusTextTo(String text, boolean showProgress) {
		txtStatus.setText(text);
		ProgressBar prgrs = (ProgressBar) findViewById(R.id.prgbar);
		if (showProgress) {
			prgrs.setVisibility(View.VISIBLE);
		} else {
			prgrs.setVisibility(View.GONE);
		}
	}
	private void fillData() {

		// When no location is available yet, fillData reschedules itself after 1000 ms and shows
		// the GPS wait message. It keeps repeating until getLocation returns non-null.
		if (getLocation() != null) {
			try {
				changeStatusTextTo(getString(R.string.str_wait_for_server), true);
				geoLocationViewModel.getGasstations(getLocation().getLatitude(), getLocation().getLongitude());
			} catch (AuthenticationRequiredException e) {
				showToastMessage(getString(R.string.not_logged_in), Toast.LENGTH_LONG);
				Logger.getInstance().error(getString(R.string.log_err_exception_on_authentication_required), e);
				removeAccount();
				startActivity(new Intent(this, AuthenticationActivity.class));
				finish();
			}
		} else {
			handler.postDelayed(() -> {
				fillData();
			}, 1000);
			changeStatusTextTo(getString(R.string.str_wait_for_gps), true);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		getGoogleApiClient().connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Updates resume only when the client is already connected and requestingLocationUpdates,
		// possibly restored from the saved bundle, is true.
		if (getGoogleApiClient().isConnected() && requestingLocationUpdates) {
			startLocationUpdates();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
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
	 * These keys must match the ones written in onSaveInstanceState. Each key is checked first, so
	 * a key missing from the bundle leaves its field at its current value.
	 */
	private void updateValuesFromBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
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
		savedInstanceState.putBoolean("requesting-location-updates", requestingLocationUpdates);
		savedInstanceState.putParcelable("location", currentLocation);
		savedInstanceState.putString("last-updated-time-string", lastUpdateTime);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Uses the view-holder tag pattern: a row is inflated and its two text views are looked up
	 * only when convertView is null. Recycled rows reuse the holder stored in their tag.
	 */
	public class GeneralAdapterGasEx extends BaseAdapter {
		private LayoutInflater layoutinflater;
		private List<GasStationItem> listStorage;
		private Context context;
		private int resource;

		public GeneralAdapterGasEx(Context context, List<GasStationItem> customizedListView, int resource) {
			this.context = context;
			this.resource = resource;
			layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listStorage = customizedListView;
		}

		@Override
		public int getCount() {
			return listStorage.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder listViewHolder;
			if (convertView == null) {
				listViewHolder = new ViewHolder();
				convertView = layoutinflater.inflate(resource, parent, false);
				listViewHolder.textInListView = (TextViewEx) convertView.findViewById(R.id.textView);
				listViewHolder.nameInListView = (TextViewEx) convertView.findViewById(R.id.nameView);

				convertView.setTag(listViewHolder);
			} else {
				listViewHolder = (ViewHolder) convertView.getTag();
			}

			listViewHolder.nameInListView.setText(listStorage.get(position).getName());
			listViewHolder.textInListView.setText(listStorage.get(position).getdistance());

			return convertView;
		}

		private class ViewHolder {
			TextViewEx textInListView;
			TextViewEx nameInListView;
		}
	}
}
