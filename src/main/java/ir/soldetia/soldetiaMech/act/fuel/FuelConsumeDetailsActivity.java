/*
 * Shows the details of one recorded trip of the favourite car in two lists. The first is a fixed
 * six-row summary of average consumption, speed, distance and start and end times; the second has
 * one row per sensor sample, showing trip id, timestamp, latitude and longitude. onCreate reads
 * the trip number from the intent, uses it in the title, then builds the layout, which looks the
 * trip up by car id and number. The summary adapter reads the shared carTripDto field at draw
 * time, while the sample adapter wraps the trip's sensor list. onResume asks both lists to redraw.
 */
package ir.soldetia.soldetiaMech.act.fuel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.CarSensorTripInfoDto;
import ir.soldetia.soldetiaMech.communication.dto.CarTripDto;
import ir.soldetia.soldetiaMech.presenter.CarTripPresenter;
import ir.soldetia.soldetiaMech.util.StringUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FuelConsumeDetailsActivity extends BaseBluetoothActivity {

    /**
     * Key of the trip number extra. The value must be a decimal string, because it is read with
     * getStringExtra and then parsed with Integer.parseInt.
     */
    public static final String TRIP_EXTRA = "trip";
    ListView listConsumeDetail, listConsumeDetailLatLng;
    FuelConsumeDetailAdapter consumeDetailAdapter;
    FuelConsumeDetailAdapterLatLng consumeDetailLatLngAdapter;
    CarTripDto carTripDto;
    /**
     * Trip number taken from the intent; both the title and the trip lookup depend on it.
     */
    private int no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the title and the layout are set up, since both read no.
        getSentParameters();
        setActionbarTitle(getString(R.string.str_number_of_trips, no));
        initLayout();
    }

    private void getSentParameters() {
        no = Integer.parseInt(getIntent().getStringExtra(TRIP_EXTRA));
    }

    private void initLayout() {
        setContentView(R.layout.act_fuel_trips_detail);
        listConsumeDetail = (ListView) findViewById(R.id.listTripsDetail);
        listConsumeDetailLatLng = (ListView) findViewById(R.id.listTripsDetailLatLng);
        consumeDetailAdapter = new FuelConsumeDetailAdapter();
        listConsumeDetail.setAdapter(consumeDetailAdapter);
        CarDto carDto = SystemPrefs.getInstance().getFavoriteCar();
        // Requires a favourite car to be set. The trip found here is kept in carTripDto, which the
        // summary adapter reads on every getView call.
        carTripDto = CarTripPresenter.INSTANCE.getByCarIdAndNo(carDto.getId(), no);
        ArrayList<CarSensorTripInfoDto> carInfo = carTripDto.getCarSensorTripInfo();
        // The trip's sensor list goes to the ArrayAdapter superclass and is also kept as itemList,
        // so both refer to the same list.
        consumeDetailLatLngAdapter = new FuelConsumeDetailAdapterLatLng(this, carInfo, R.layout.view_trips_detail_item);
        listConsumeDetailLatLng.setAdapter(consumeDetailLatLngAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are redrawn each time the activity returns to the foreground, so the summary
        // picks up the current fields of carTripDto.
        consumeDetailLatLngAdapter.notifyDataSetChanged();
        consumeDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Summary adapter whose rows are fixed by position rather than backed by a list; each row's
     * text is built from carTripDto when the row is drawn.
     */
    private class FuelConsumeDetailAdapter extends BaseAdapter {

        FuelConsumeDetailAdapter() {
        }

        @Override
        public int getCount() {
            // Six rows, matching positions 0 to 5 in getItem and getView.
            return 6;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0)
                return getString(R.string.fuel_consume_average_title);
            else if (position == 1)
                return getString(R.string.fuel_consume_average_in_litre_title);
            else if (position == 2)
                return getString(R.string.fuel_consume_speed_title);
            else if (position == 3)
                return getString(R.string.fuel_consume_distance);
            else if (position == 4)
                return getString(R.string.fuel_consume_start_date);
            // Position 5, and any position outside 0 to 4, gets the end date title.
            return getString(R.string.fuel_consume_end_date);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                String name, value, unit;
                ViewHolder holder;
                // Views are inflated and looked up only when no recycled row is supplied; a
                // recycled row already carries its holder as its tag.
                if (convertView == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    holder = new ViewHolder();
                    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_view_params_text_value_unit, parent, false);
                    convertView = layout;
                    View parentLyt = layout.findViewById(R.id.parentLyt);
                    holder.textViewName = (TextView) parentLyt.findViewById(R.id.paramName);
                    holder.textViewUnit = (TextView) parentLyt.findViewById(R.id.childLyt)
                            .findViewById(R.id.paramUnit);
                    holder.textViewValue = (TextView) parentLyt.findViewById(R.id.childLyt)
                            .findViewById(R.id.paramValue);
                    holder.textViewValue.setVisibility(View.VISIBLE);
                    // Tapping a name toggles its selected state. The lambda captures this row's
                    // holder, so it stays bound to the same views when the row is recycled.
                    holder.textViewName.setOnClickListener(v -> {
                        if (holder.textViewName.isSelected())
                            holder.textViewName.setSelected(false);
                        else
                            holder.textViewName.setSelected(true);
                    });
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // All three texts start empty, so a position with no matching branch shows a blank
                // row instead of text left over from a recycled view.
                name = value = unit = "";
                if (position == 0) {
                    name = getString(R.string.fuel_consume_average_title);
                    // Numeric rows are printed with one decimal, e.g. 7.46 becomes "7.5".
                    value = String.format(new Locale("en-US"), "%.1f", carTripDto.getFuelConsumed());
                    unit = carTripDto.getFuelConsumedUnit();
                } else if (position == 1) {
                    name = getString(R.string.fuel_consume_average_in_litre_title);
                    value = String.format(new Locale("en-US"), "%.1f", carTripDto.getFuelConsumedInLitre());
                    unit = getString(R.string.fuel_consume_average_unit);
                } else if (position == 2) {
                    name = getString(R.string.fuel_consume_speed_title);
                    value = String.format(new Locale("en-US"), "%.1f", carTripDto.getAverageSpeed());
                    unit = getString(R.string.speed_unit);
                } else if (position == 3) {
                    name = getString(R.string.fuel_consume_distance);
                    value = String.format(new Locale("en-US"), "%.1f", carTripDto.getElapsedDistance());
                    unit = "Km";
                } else if (position == 4) {
                    name = getString(R.string.fuel_consume_start_date);
                    // In the two date rows, the value column holds the time of day with a 24-hour
                    // clock and no leading zero on the hour, e.g. "9:05:03". The unit column holds
                    // the calendar date produced by StringUtil.
                    value = new SimpleDateFormat("H:mm:ss", Locale.US).format(carTripDto.getStartDate());
                    unit = StringUtil.formatDate(StringUtil.DateToCalendar(carTripDto.getStartDate()));
                } else if (position == 5) {
                    name = getString(R.string.fuel_consume_end_date);
                    value = new SimpleDateFormat("H:mm:ss", Locale.US).format(carTripDto.getEndDate());
                    unit = StringUtil.formatDate(StringUtil.DateToCalendar(carTripDto.getEndDate()));
                }
                holder.textViewValue.setText(value);
                holder.textViewName.setText(name);
                holder.textViewUnit.setText(unit);
                return convertView;
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.getInstance().error(getString(R.string.log_err_fuel_consume_get_view_exception), ex);
                // On any failure the error is logged, and the recycled row is returned, or an
                // empty View when there is none, so the list still gets a view.
                return convertView != null ? convertView : new View(parent.getContext());
            }
        }

    }

    /**
     * Caches the three text views of a summary row, so getView skips the view lookups for recycled
     * rows.
     */
    private static class ViewHolder {
        TextView textViewName;
        TextView textViewUnit;
        TextView textViewValue;
    }


    /**
     * Adapter with one row per sensor sample of the trip.
     */
    private class FuelConsumeDetailAdapterLatLng extends ArrayAdapter<CarSensorTripInfoDto> {

        private List<CarSensorTripInfoDto> itemList;

        FuelConsumeDetailAdapterLatLng(Context context, List<CarSensorTripInfoDto> objects, int resLayout) {
            super(context, resLayout, objects);
            this.itemList = objects;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public CarSensorTripInfoDto getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the sample's hashCode, so ids follow how CarSensorTripInfoDto defines
            // hashCode.
            return itemList.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // A holder is created only when a new row is inflated; the line after this block
                // reads it back from the tag for both new and recycled rows.
                if (convertView == null) {
                    LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.view_trips_detail_item, parent, false);
                    FuelConsumeDetailsActivity.ViewHolderLatLng holder = new FuelConsumeDetailsActivity.ViewHolderLatLng();
                    holder.textViewNameLatLng = (TextView) view.findViewById(R.id.tripID);
                    holder.textViewTimeStamp = (TextView) view.findViewById(R.id.tripTimeStamp);
                    holder.txtViewLatitude = (TextView) view.findViewById(R.id.tripLatitude);
                    holder.txtViewLongitude = (TextView) view.findViewById(R.id.tripLongitude);
                    view.setTag(holder);
                    convertView = view;
                }
                FuelConsumeDetailsActivity.ViewHolderLatLng holder = (FuelConsumeDetailsActivity.ViewHolderLatLng) convertView.getTag();
                // The trip id is prefixed with "#", e.g. 12 becomes "#12", and the timestamp is
                // printed as a plain integer with %d.
                holder.textViewNameLatLng.setText("#" + itemList.get(position).getTripId());
                holder.textViewTimeStamp.setText(String.format(new Locale("en-US"), "%d", itemList.get(position).getTimeStamp()));
                // Coordinates are rounded to one decimal, e.g. 35.6892 is shown as "35.7".
                holder.txtViewLatitude.setText(String.format(new Locale("en-US"), "%.1f", itemList.get(position).getLatitude()));
                holder.txtViewLongitude.setText(String.format(new Locale("en-US"), "%.1f", itemList.get(position).getLongitude()));
                return convertView;
            } catch (Exception ex) {
                // The failure is logged and convertView is returned as it stands.
                Logger.getInstance().error(getString(R.string.log_err_problem_in_fuel_consumption_adapter), ex);
                return convertView;
            }
        }
    }

    /**
     * Caches the four text views of a sample row across recycling.
     */
    private static class ViewHolderLatLng {
        TextView textViewNameLatLng;
        TextView textViewTimeStamp;
        TextView txtViewLongitude;
        TextView txtViewLatitude;
    }
}
