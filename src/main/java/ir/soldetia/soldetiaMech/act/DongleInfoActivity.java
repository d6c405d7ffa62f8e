/*
 * Lists five fixed label-value rows about the app and the dongle: app version, stored dongle
 * firmware version, latest version known to the update manager, device serial number and the
 * export date of the selected ECU's protocol data. The four dongle and protocol values are read
 * once in onCreate, and each one that is empty is replaced by the connection_failed string. The
 * app version is read from the package manager each time its row is bound. The inner adapter
 * builds rows from these fields, and the main-thread handler is cleared when the activity is
 * destroyed.
 */
package ir.soldetia.soldetiaMech.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.util.StringUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

public class DongleInfoActivity extends BaseBluetoothActivity {

    private static final short MAX_CLICK_NUMBER = 6;
    ListView listItems;
    DongleInfoListAdapter listAdapter;
    private Handler clickedHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled once in onCreate and never left empty, because each one falls back to the
     * connection_failed string.
     */
    private String dongleVersion, dongleNewVersion, dongleSerialNumber, jsonVersion;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionbarTitle(R.string.str_dongle_info);
        dongleVersion = SystemPrefs.getInstance().getHexVersion();
        if (TextUtils.isEmpty(dongleVersion)) {
            dongleVersion = getString(R.string.connection_failed);
        }
        dongleSerialNumber = DevicePresenter.INSTANCE.getCurrentSerialDevice();
        if (TextUtils.isEmpty(dongleSerialNumber)) {
            dongleSerialNumber = getString(R.string.connection_failed);
        }
        dongleNewVersion = DongleUpdateManager.getInstance().getLastVersion();
        if (TextUtils.isEmpty(dongleNewVersion)) {
            dongleNewVersion = getString(R.string.connection_failed);
        }
        // Without a selected ECU, jsonVersion stays null, and the empty check below turns it into
        // the fallback text.
        if(CarManager.getInstance().getSelectedEcu() != null){
            jsonVersion = StringUtil.formatDateJson(CarManager.getInstance().getSelectedEcu().getProtocol().getExportDate());
        }
        if (TextUtils.isEmpty(jsonVersion)) {
            jsonVersion = getString(R.string.connection_failed);
        }

        initLayout();

    }



    private void initLayout() {
        setContentView(R.layout.act_settings);
        listItems = findViewById(R.id.listSettings);
        listAdapter = new DongleInfoListAdapter();
        listItems.setAdapter(listAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing true also drops the handler reference after its queued work is cleared.
        destroyHandler(true);
    }

    /**
     * A null token removes every pending callback and message; with revoke set, the field is
     * nulled as well.
     */
    private void destroyHandler(Boolean revoke) {
        if (clickedHandler != null) {
            clickedHandler.removeCallbacksAndMessages(null);
        }
        if (revoke) {
            clickedHandler = null;
        }
    }


    /**
     * Row content is fixed by position: 0 app version, 1 dongle version, 2 last version, 3 serial
     * number, 4 JSON version.
     */
    private class DongleInfoListAdapter extends BaseAdapter {

        short clicked = 0;

        public DongleInfoListAdapter() {
        }

        /**
         * Returns only the label for a position; any position from 4 up gives the JSON version
         * label.
         */
        @Override
        public Object getItem(int position) {
            if (position == 0) {
                return getString(R.string.app_version);
            } else if (position == 1) {
                return getString(R.string.dongle_version);
            } else if (position == 2) {
                return getString(R.string.dongle_last_version);
            } else if (position == 3) {
                return getString(R.string.dongle_serial_number);
            } else {
                return getString(R.string.json_version);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return 5;
        }

        /**
         * Inflates a row once, adds a one-dp-high divider and caches its text views in a
         * ViewHolder tag; recycled rows skip that and only get new text. Any exception, such as a
         * failed package lookup for the app version, is logged, and null is returned instead of a
         * view.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            try {
                float oneDpInPixels = ir.soldetia.soldetiaMech.util.DimenUtil.dp2px(DongleInfoActivity.this, 1f);

                if (view == null) {
                    view = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_params_text_value, parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.textViewName = view.findViewById(R.id.paramName);
                    // Tapping the name toggles its selected state.
                    holder.textViewName.setOnClickListener(item -> {
                                if (holder.textViewName.isSelected()){
                                    holder.textViewName.setSelected(false);
                                }else {
                                    holder.textViewName.setSelected(true);
                                }

                            }
                    );
                    holder.textViewValue = view.findViewById(R.id.paramValue);
                    LinearLayout linearLayout = new LinearLayout(DongleInfoActivity.this);
                    linearLayout.setBackgroundColor(0x4cffffff);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) oneDpInPixels));
                    ((RelativeLayout) view).addView(linearLayout);
                    view.setTag(holder);
                }

                ViewHolder holder = (ViewHolder) view.getTag();
                String name = "", value = "";

                if (position == 0) {
                    name = getString(R.string.app_version);
                    value = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                } else if (position == 1) {
                    name = getString(R.string.dongle_version);
                    value = dongleVersion;

                } else if (position == 2) {
                    name = getString(R.string.dongle_last_version);
                    value = dongleNewVersion;

                } else if (position == 3) {
                    name = getString(R.string.dongle_serial_number);
                    value = dongleSerialNumber;

                } else if (position == 4){
                    name = getString(R.string.json_version);
                    value = jsonVersion;
                }

                holder.textViewName.setText(name);
                holder.textViewValue.setText(value);
                holder.textViewValue.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                Logger.getInstance().error(getString(R.string.log_err_dongle_info_view_exception), e);
                return null;
            }
            return view;
        }

    }

    private static class ViewHolder {
        TextView textViewName;
        TextView textViewValue;
    }
}
