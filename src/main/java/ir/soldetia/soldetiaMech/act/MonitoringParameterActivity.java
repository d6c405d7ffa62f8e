/*
 * Lets the user pick which of four values is monitored: speed, fuel consumption, water temperature
 * or battery voltage. The row position itself is stored as the monitoring parameter.
 * ModuleStringUtil and CarManager are then re-initialised, this screen finishes, and
 * LandingActivity is started with NEW_TASK and CLEAR_TOP. The adapter labels rows with its own
 * fixed position-to-string chain and ticks the row equal to the stored index.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.presenter.SettingPresenter;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

public class MonitoringParameterActivity extends BaseBluetoothActivity {

    ListView listParameter;
    SettingsListAdapter parameterListAdapter;

    SettingPresenter settingPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setDefaultValues();
        // The title uses the general settings string.
        setActionbarTitle(R.string.settings);
        initLayout();
    }

    private void setDefaultValues() {
        settingPresenter = new SettingPresenter(this);
    }


    void initLayout() {

        setContentView(R.layout.act_monitoring_parameter);

        listParameter = (ListView) findViewById(R.id.list_parameter);
        parameterListAdapter = new SettingsListAdapter();
        listParameter.setAdapter(parameterListAdapter);
        listParameter.setOnItemClickListener((parent, view, position, id) -> {

            // The position, 0 to 3, is stored unchanged. It is the same index the tick check in
            // getView compares against.
            SystemPrefs.getInstance().setMonitoringParameter(position);
            ModuleStringUtil.getInstance().init();
            CarManager.getInstance().init();
            // finish() only schedules the close, so the startActivity below still runs from this
            // activity.
            finish();

            Intent intent = new Intent(MonitoringParameterActivity.this, LandingActivity.class);
            // If LandingActivity is already in the task, CLEAR_TOP removes the activities above it
            // instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        });
    }

    private static class ViewHolder {
        TextView textViewName;
        ImageView imageTick;
    }

    private class SettingsListAdapter extends BaseAdapter {

        SettingsListAdapter() {

        }

        @Override
        public int getCount() {
            // Four rows, one for each label branch in getView.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // getItem asks the presenter for its mapping, but the visible labels come from the
            // chain in getView.
            return settingPresenter.mapMonitoringParameterIntegerValueToString(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {

                float borderThickness = DimenUtil.dp2px(MonitoringParameterActivity.this, 1f);

                if (convertView == null) {

                    // Reuses the language-list row layout, which provides the langName and
                    // imageTick ids.
                    RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.lyt_item_language, parent, false);

                    convertView = relativeLayout;

                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.textViewName = (TextView) relativeLayout.findViewById(R.id.langName);
                    viewHolder.imageTick = relativeLayout.findViewById(R.id.imageTick);


                    // The alternating background set below overrides this colour on every bind.
                    relativeLayout.setBackgroundColor(0x55333333);

                    // Adds a divider one dp high to a freshly inflated row only, so recycled rows
                    // do not gain more dividers.
                    View view = new LinearLayout(MonitoringParameterActivity.this);
                    view.setBackgroundColor(0xFF333333);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) borderThickness);
                    view.setLayoutParams(layoutParams);

                    relativeLayout.addView(view);
                    convertView.setTag(viewHolder);
                }

                ViewHolder holder = (ViewHolder) convertView.getTag();

                // Even rows get winBgColor and odd rows get alternateBgColor, set again on every
                // bind for recycled rows.
                int viewBg = (position % 2 == 0) ? R.color.winBgColor : R.color.alternateBgColor;

                convertView.setBackgroundResource(viewBg);

                // A position outside 0 to 3 would keep the empty label. With getCount returning 4,
                // none occurs.
                String result = "";

                if (position == 0) {
                    result = getString(R.string.speed_title);
                } else if (position == 1) {
                    result = getString(R.string.fuel_consume_title);
                } else if (position == 2) {
                    result = getString(R.string.water_temperature_title);
                } else if (position == 3) {
                    result = getString(R.string.battery_vol_title);
                }

                // A stored value of 2 ticks the water temperature row.
                Boolean checked = (position == SystemPrefs.getInstance().getMonitoringParameter());
                holder.textViewName.setText(result);

                if (checked) {
                    holder.imageTick.setBackgroundResource(R.drawable.ic_tick);
                } else {
                    // Clearing with 0 stops a recycled row from showing its previous tick.
                    holder.imageTick.setBackgroundResource(0);
                }

                return convertView;
            } catch (Exception ex) {
                // Logs the exception and returns null for that row.
                Logger.getInstance().error(getString(R.string.log_err_exception_on_getview), ex);
                return null;
            }
        }
    }
}
