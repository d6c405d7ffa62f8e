/*
 * Shows a fixed menu of feature entries in a ListView and opens a screen for the one tapped.
 * onViewCreated configures the host activity's action bar, then initLayout attaches
 * MoreItemsListAdapter and a click listener. The adapter and the listener both branch on the row
 * position, so an index must mean the same entry in both: getView picks the label, explanation and
 * icon, while the listener starts the matching activity or shows a coming-soon notice. Rows for
 * coming-soon entries are drawn with setEnabled(false).
 */
package ir.soldetia.soldetiaMech.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.AccelerationHistoryActivity;
import ir.soldetia.soldetiaMech.act.CarHealthHistoryActivity;
import ir.soldetia.soldetiaMech.act.PenaltyActivity;
import ir.soldetia.soldetiaMech.act.SosNumberActivity;
import ir.soldetia.soldetiaMech.act.fuel.FuelConsumeHistoryActivity;
import ir.soldetia.soldetiaMech.util.log.Logger;

public class MoreFragment extends BaseFragment {

    /**
     * Root view handed to onViewCreated; initLayout finds the list in it, and the click listener
     * passes it to comingSoonNotification.
     */
    View view;
    ListView listMoreItems;
    MoreItemsListAdapter listAdapter;

    public MoreFragment() {
    }

    /**
     * Stores the section number in the arguments Bundle, which the framework keeps and restores
     * when it recreates the fragment through the empty constructor above.
     */
    public static MoreFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("ir.soldetia.soldetiaMech", sectionNumber);
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every visibility flag is set, not only the ones that differ, so the action bar here does
        // not depend on which screen configured it before.
        baseActivity.showActionbarCenterIcon(false);
        baseActivity.showActionbarTitle(true);
        baseActivity.showActionbarRightIcon(true);
        baseActivity.showActionbarLeftIcon(false);
        baseActivity.showActionbarBluetoothIcon(false);
        baseActivity.showActionbarServiceIcon(false);
        baseActivity.showActionbarHudIcon(false);
        baseActivity.setActionbarTitle(R.string.title_more);
        baseActivity.setActionbarRightImage(R.drawable.ic_account);

        // Kept before initLayout runs because initLayout and the click listener read this field
        // rather than a parameter.
        this.view = view;
        initLayout();
    }

    private void initLayout() {
        listMoreItems = view.findViewById(R.id.listMoreItems);
        listAdapter = new MoreItemsListAdapter();
        listMoreItems.setAdapter(listAdapter);
        // Position is the row index from the adapter: 0 opens SosNumberActivity, 1 to 3 show the
        // coming-soon notice, and 4 to 7 open the fuel, penalty, acceleration and car health
        // activities. view1, the tapped row, is not used; the notice gets the fragment's root
        // view.
        listMoreItems.setOnItemClickListener((parent, view1, position, id) -> {
            if (position == 0) {
                startActivity(new Intent(baseActivity, SosNumberActivity.class));
            } else if (position == 1) {
                comingSoonNotification(view);
            } else if (position == 2) {
                comingSoonNotification(view);
            } else if (position == 3) {
                comingSoonNotification(view);
            } else if (position == 4) {
                startActivity(new Intent(baseActivity, FuelConsumeHistoryActivity.class));
            } else if (position == 5) {
                startActivity(new Intent(baseActivity, PenaltyActivity.class));
            } else if (position == 6) {
                startActivity(new Intent(baseActivity, AccelerationHistoryActivity.class));
            } else if (position == 7) {
                startActivity(new Intent(baseActivity, CarHealthHistoryActivity.class));
            } else if (position == 8) {
                comingSoonNotification(view);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the visible rows through getView, so their strings are read again when the
        // fragment returns to the foreground; listAdapter is already set because onViewCreated
        // runs before onResume.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Caches one row's three child views so findViewById runs only when a row is first inflated,
     * not each time it is reused.
     */
    private static class ViewHolder {
        TextView textViewName;
        TextView textViewExplanation;
        ImageView imgIconMore;
    }

    private class MoreItemsListAdapter extends BaseAdapter {
        public MoreItemsListAdapter() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int icon;
            try {
                // A null convertView means no recycled row is available, so one is inflated and
                // its holder is stored as the tag; recycled rows already carry one.
                if (convertView == null) {
                    convertView = (LinearLayout) getLayoutInflater().inflate(R.layout.view_list_element, parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.textViewName = (TextView) convertView.findViewById(R.id.paramName);
                    holder.textViewExplanation = (TextView) convertView.findViewById(R.id.paramValue);
                    holder.imgIconMore = (ImageView) convertView.findViewById(R.id.imgIconList);
                    convertView.setTag(holder);
                }
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                // A recycled row may come from a disabled entry such as position 1, so its enabled
                // state is reset before the branches below disable only the entries that need it.
                convertView.setEnabled(true);

                String name = "";
                String explanation = "";
                // Default icon for entries that set none; positions 3 and 7 keep it.
                icon = R.drawable.ic_mechanic;
                // Example: position 4 gets the trip computer label, the trip history explanation
                // and ic_trip_computer_new and stays enabled, while position 2 gets the deals text
                // and ic_law and is disabled.
                if (position == 0) {
                    name = getSafeString(R.string.str_sos);
                    explanation = getSafeString(R.string.str_sos_explanation);
                    icon = R.drawable.ic_emergency_call;
                } else if (position == 1) {
                    convertView.setEnabled(false);
                    name = getSafeString(R.string.str_shopping);
                    explanation = getSafeString(R.string.str_shopping_explanation);
                    icon = R.drawable.ic_shopping_basket;
                } else if (position == 2) {
                    convertView.setEnabled(false);
                    name = getSafeString(R.string.str_deals);
                    explanation = getSafeString(R.string.str_deals_explanation);
                    icon = R.drawable.ic_law;
                } else if (position == 3) {
                    convertView.setEnabled(false);
                    name = getSafeString(R.string.act_title_mechyab);
                    explanation = getSafeString(R.string.str_mechyab_explanation);
                } else if (position == 4) {
                    name = getSafeString(R.string.str_trip_computer_setting);
                    explanation = getSafeString(R.string.str_history_trip_details);
                    icon = R.drawable.ic_trip_computer_new;
                } else if (position == 5) {
                    name = getSafeString(R.string.penalties);
                    explanation = getSafeString(R.string.str_penalties_explanation);
                    icon = R.drawable.ic_taki_waki;
                } else if (position == 6) {
                    name = getSafeString(R.string.str_history_of_acceleration);
                    explanation = getSafeString(R.string.str_recorded_acceleration_values);
                    icon = R.drawable.ic_acceleration;
                } else if (position == 7) {
                    name = getSafeString(R.string.str_history_of_car_health);
                    explanation = getSafeString(R.string.str_recorded_car_health_values);
                } else if (position == 8) {
                    convertView.setEnabled(false);
                    name = getSafeString(R.string.title_service);
                    explanation = getSafeString(R.string.str_service_explanation);
                    icon = R.drawable.ic_service;
                } else {
                    icon = R.drawable.ic_emergency_call;
                }
                viewHolder.textViewName.setText(name);
                viewHolder.textViewExplanation.setText(explanation);
                viewHolder.imgIconMore.setImageResource(icon);
                return convertView;
            } catch (Exception e) {
                String msg = getSafeString(R.string.log_err_more_view_exception);
                Logger.getInstance().error(msg, e);
                return null;
            }
        }

        @Override
        public Object getItem(int position) {
            if (position == 0) {
                return getSafeString(R.string.str_sos);
            } else if (position == 1) {
                return getSafeString(R.string.str_shopping);
            } else if (position == 2) {
                return getSafeString(R.string.str_deals);
            }  else if (position == 3) {
                return getSafeString(R.string.act_title_mechyab);
            } else if (position == 4) {
                return getSafeString(R.string.str_trip_computer_setting);
            } else if (position == 5) {
                return getSafeString(R.string.penalties);
            } else if (position == 6) {
                return getSafeString(R.string.str_history_of_acceleration);
            } else if (position == 7) {
                return getSafeString(R.string.str_history_of_car_health);
            }
            return getSafeString(R.string.title_service);
        }

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

}
