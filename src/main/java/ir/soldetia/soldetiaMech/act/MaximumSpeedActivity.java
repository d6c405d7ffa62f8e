/*
 * Shows a list of ten speed choices and stores the one the user taps as the maximum speed in
 * SystemPrefs. Each row's label comes from SettingPresenter, and a tick marks the row whose value
 * matches the stored setting. Tapping a row writes the preference, re-initialises ModuleStringUtil
 * and then CarManager, and closes the screen. settingPresenter has to exist before the list is
 * built, because both the adapter and the click listener read it.
 */
package ir.soldetia.soldetiaMech.act;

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

public class MaximumSpeedActivity extends BaseBluetoothActivity {

    ListView listSpeed;
    SettingsListAdapter speedListAdapter;

    SettingPresenter settingPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setDefaultValues must run before initLayout, since the adapter's rows and the click
        // handler both call settingPresenter.
        setDefaultValues();
        setActionbarTitle(R.string.str_select_maximum_speed_to);
        initLayout();
    }

    private void setDefaultValues() {
        settingPresenter = new SettingPresenter(this);
    }


    void initLayout() {


        setContentView(R.layout.act_maximum_speed);

        listSpeed = (ListView) findViewById(R.id.list_speed);
        speedListAdapter = new SettingsListAdapter();
        listSpeed.setAdapter(speedListAdapter);
        listSpeed.setOnItemClickListener((parent, view, position, id) -> {
            // The preference is written before ModuleStringUtil and CarManager are re-initialised,
            // in that order, and then the screen closes.
            SystemPrefs.getInstance().setMaximumSpeed(settingPresenter.mapSpeedIntegerValueToInteger(position));
            ModuleStringUtil.getInstance().init();
            CarManager.getInstance().init();
            finish();
        });
    }

    /**
     * Caches a row's two child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        TextView textViewName;
        ImageView imageTick;
    }

    private class SettingsListAdapter extends BaseAdapter {

        SettingsListAdapter() {

        }

        @Override
        public int getCount() {
            // The row count is fixed, so positions run from 0 to 9. Each position is handed to
            // SettingPresenter to get its label.
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return settingPresenter.mapSpeedIntegerValueToString(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {

                // Converts 1 dp to pixels, and the divider height later cuts this to an int. At a
                // density of 2.0 this gives 2 px.
                float borderThickness = DimenUtil.dp2px(MaximumSpeedActivity.this, 1f);

                // Only a fresh row is inflated and given its holder and divider. A recycled
                // convertView already has both, so repeating this work would stack extra dividers.
                if (convertView == null) {

                    RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.lyt_item_max_speed, parent, false);

                    convertView = relativeLayout;

                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.textViewName = relativeLayout.findViewById(R.id.langName);
                    viewHolder.imageTick = relativeLayout.findViewById(R.id.imageTick);


                    // This translucent colour does not last, because the alternating background
                    // set below replaces it on every bind.
                    relativeLayout.setBackgroundColor(0x55333333);

                    // The divider is a full-width strip, borderThickness pixels high, in the
                    // opaque dark colour.
                    View view = new LinearLayout(MaximumSpeedActivity.this);
                    view.setBackgroundColor(0xFF333333);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) borderThickness);
                    view.setLayoutParams(layoutParams);

                    relativeLayout.addView(view);
                    convertView.setTag(viewHolder);
                }

                ViewHolder holder = (ViewHolder) convertView.getTag();

                // Even positions get winBgColor and odd positions get alternateBgColor. The colour
                // is set on every bind because a recycled row still has the colour of its previous
                // position.
                int viewBg = (position % 2 == 0) ? R.color.winBgColor : R.color.alternateBgColor;

                convertView.setBackgroundResource(viewBg);

                String result = settingPresenter.mapSpeedIntegerValueToString(position);

                // A row is ticked when (position + 1) * 10 equals the stored maximum speed. For
                // example, a stored value of 50 ticks position 4.
                Boolean checked = (position + 1) * 10 == SystemPrefs.getInstance().getMaximumSpeed();
                holder.textViewName.setText(result);

                if (checked) {
                    holder.imageTick.setBackgroundResource(R.drawable.ic_tick);
                } else {
                    // Resource 0 removes the tick, so a recycled row does not keep the tick of its
                    // previous position.
                    holder.imageTick.setBackgroundResource(0);
                }

                return convertView;
            } catch (Exception ex) {
                // Any exception while binding is logged, and the adapter returns null for that
                // row.
                Logger.getInstance().error(getString(R.string.log_err_exception_on_getview), ex);
                return null;
            }
        }
    }
}
