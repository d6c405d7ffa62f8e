/*
 * Shows a fixed list of thirteen setting rows and routes taps on them to other screens or to
 * in-place actions. SettingsListAdapter builds each row from preferences and singletons every time
 * the list binds. onResume forces a rebind so that values changed in child screens show when the
 * user returns. Rows 7, 8 and 11 are switch rows that write their preference directly; the other
 * rows show a name and usually a value. Row positions are hard-coded in several places (the click
 * listener, getView, the switch listener, getItemViewType and getItem), so adding or moving a row
 * means updating all of them together.
 */
package ir.soldetia.soldetiaMech.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import io.reactivex.disposables.CompositeDisposable;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.enumeration.StorageAction;
import ir.soldetia.soldetiaMech.forecast.weather.model.City;
import ir.soldetia.soldetiaMech.forecast.weather.model.Config;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.presenter.SettingPresenter;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.PermissionUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

public class SettingsActivity extends BaseBluetoothActivity {
    /**
     * Request code for the car profile list, opened when the favorite car has no ECUs;
     * onActivityResult takes no action for it.
     */
    static final int REQUEST_ID_SELECT_CAR = 1001;
    ListView listSetting;
    SettingsListAdapter settingListAdapter;
    SettingPresenter settingPresenter;
    /**
     * Created as an empty CompositeDisposable and released in onDestroy through
     * disposeSubscription.
     */
    io.reactivex.disposables.Disposable disposable = new CompositeDisposable();
    /**
     * Request code for the maximum speed screen. On its result this screen finishes and passes the
     * same code to its own caller as the result code.
     */
    private final int REQUEST_CODE=345;
    /**
     * Pending action to run once storage permission is granted; onRequestPermissionsResult resets
     * it to NOTHING after each result.
     */
    private StorageAction PERMISSION_FOR = StorageAction.NOTHING;

    private String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Request code that onRequestPermissionsResult checks against STORAGE_PERMISSIONS.
     */
    private final int PERMISSION_STORAGE_REQUEST_CODE = 5;

    private int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.settings);
        initLayout();
    }

    @Override
    public void onDestroy() {
        // Subscriptions are released before the base class tears the activity down.
        disposeSubscription();
        super.onDestroy();
    }

    void initLayout() {
        setContentView(R.layout.act_settings);
        // The presenter must exist before the adapter, because the adapter's clear-history dialog
        // calls it.
        setDefaultValues();
        listSetting = (ListView) findViewById(R.id.listSettings);
        settingListAdapter = new SettingsListAdapter();
        listSetting.setAdapter(settingListAdapter);
        // Maps row positions to actions. Positions 4, 7, 8 and 11 have no tap action here; the
        // switch rows change their preference through the switch itself. Positions 10 and 12 only
        // show a coming-soon toast, with 10 going through backupData.
        listSetting.setOnItemClickListener(((parent, view, position, id) -> {
            if (position == 0) {
                startActivity(LanguagesActivity.class);
            } else if (position == 1) {
                startActivity(MyCarDetailsActivity.class);
            } else if (position == 6) {
                startActivity(DongleInfoActivity.class);
            } else if (position == 2) {
                // Started for a result so that returning from the speed screen reaches
                // onActivityResult with REQUEST_CODE.
                startActivityForResult(MaximumSpeedActivity.class, REQUEST_CODE);
            }else if (position == 3) {
                startActivity(WeatherConfigActivity.class);
            } else if (position == 5) {
                openChooseImportantParametersActivity();
            } else if (position == 9) {
                startActivity(HudConfigActivity.class);
            } else if (position == 10) {
                backupData();
            }else if (position == 12) {
                showToastMessage(getResources().getString(R.string.coming_soon),0);
            }

        }));
    }

    private void disposeSubscription() {
        // The isDisposed check keeps a second call from disposing again.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    private void backupData() {
        showToastMessage(getResources().getString(R.string.coming_soon),0);
    }

    private void syncData(){
    }

    private void checkStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private static class ViewHolder {
        TextView textViewName;
        TextView textViewValue;
        SwitchCompat switchCompat;
        ImageView ivIcon;
    }

    void openChooseImportantParametersActivity() {
        // If no favorite car is stored, tapping the row does nothing.
        CarDto car = SystemPrefs.getInstance().getFavoriteCar();
        if (car != null) {
            String carId = car.getId();
            // When no ECUs are recorded for the favorite car, the user is sent to choose a car
            // profile instead of opening the parameter chooser.
            if (EcuPresenter.INSTANCE.getEcusByCarId(carId).isEmpty()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setTitle(applyFontToItem(getString(R.string.str_note)))
                        .setMessage(applyFontToItem(getString(R.string.str_set_your_favorite_car)))
                        .setCancelable(false)
                        .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                            startActivityForResult(CarProfileListActivity.class, REQUEST_ID_SELECT_CAR);
                        }).setNeutralButton(R.string.str_cancel, null);
                        setDialogUiDesign(alertDialogBuilder.create());
            } else {
                startActivity(ChooseImportantParametersActivity.class);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the maximum speed result is handled, whatever the child's result code is. This
        // screen finishes and hands result code 345 up to whatever started it. Other request
        // codes, including REQUEST_ID_SELECT_CAR, are ignored.
        if(requestCode==REQUEST_CODE) {
            setResult(REQUEST_CODE);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_STORAGE_REQUEST_CODE) {
            // When PermissionUtil reports the storage permissions as granted, the pending
            // PERMISSION_FOR action runs; otherwise a short toast reports the denial and nothing
            // else happens.
            if (PermissionUtil.isPermissionGranted(permissions, grantResults, STORAGE_PERMISSIONS)) {
                if (PERMISSION_FOR != StorageAction.NOTHING) {
                    // Only DELETE has an action: it opens the clear-history confirmation dialog.
                    switch (PERMISSION_FOR) {
                        case DELETE:
                            settingListAdapter.clearMonitoringHistories();
                            break;
                    }
                }
            } else
                showToastMessage(getString(R.string.str_permission_storage_denied), Toast.LENGTH_SHORT);
        }
        // Reset for every request code, so a stored action runs at most once and never carries
        // over to a later permission result.
        PERMISSION_FOR = StorageAction.NOTHING;
    }

    private void setDefaultValues() {
        settingPresenter = new SettingPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding all rows picks up values changed in child screens, such as the language,
        // selected car, maximum speed or city.
        settingListAdapter.notifyDataSetChanged();
    }

    /**
     * Serves 13 fixed rows with no backing list. Each row's content is read afresh from
     * SystemPrefs, CarManager, LocaleUtil or Config when it binds, so the adapter keeps no data of
     * its own.
     */
    private class SettingsListAdapter extends BaseAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {

                // Pixel size of 1 dp, used as the divider height. It is truncated to int below, so
                // for example 2.75 becomes 2 px.
                final float scale = DimenUtil.dp2px(SettingsActivity.this, 1);

                ViewHolder holder;
                // A new row is inflated only when there is no view to recycle. getItemViewType
                // keeps switch rows and text rows in separate recycle pools, so a recycled view
                // always carries the holder fields its row type needs.
                if (convertView == null) {
                    LayoutInflater vi = getLayoutInflater();
                    holder = new ViewHolder();
                    RelativeLayout v;

                    if (getItemViewType(position) == 1) {
                        v = (RelativeLayout) vi.inflate(R.layout.switch_text_value, parent, false);
                        holder.textViewName = (TextView) v.findViewById(R.id.paramName);
                        holder.switchCompat = (SwitchCompat) v.findViewById(R.id.switch_compat);
                        // The listener decides which preference to write from the position
                        // stored in the switch's tag for the row it currently shows.
                        holder.switchCompat.setOnCheckedChangeListener((compoundButton, b) -> {
                            int pos = (Integer) compoundButton.getTag();
                            // Row 8 is battery optimization. When it is on, the keep-screen-on
                            // flag is cleared; when it is off, FLAG_KEEP_SCREEN_ON keeps the
                            // screen on while this window shows.
                            if (pos == 8) {
                                SystemPrefs.getInstance().setBatteryOptimized(b);
                                if (b) {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                } else {
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            } else if (pos == 7) {
                                SystemPrefs.getInstance().setTripAutoStart(b);
                            } else if (pos == 11) {
                                SystemPrefs.getInstance().setLandLayoutStatus(b);
                            }
                        });
                    }else if (getItemViewType(position) == 2) {
                        v = (RelativeLayout) vi.inflate(R.layout.view_image_setting, parent, false);
                        holder.textViewName = (TextView) v.findViewById(R.id.paramName);
                        holder.ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
                    } else {
                        v = (RelativeLayout) vi.inflate(R.layout.view_params_text_value, parent, false);
                        holder.textViewName = (TextView) v.findViewById(R.id.paramName);

                        // A TextView only runs a marquee ellipsis while selected; this flips
                        // whatever selected state the inflated name view starts with.
                        if(holder.textViewName.isSelected())
                            holder.textViewName.setSelected(false);
                        else
                            holder.textViewName.setSelected(true);
                        holder.textViewValue = (TextView) v.findViewById(R.id.paramValue);
                        holder.textViewValue.setVisibility(View.VISIBLE);
                    }

                    // Divider added to every new row view: 1 dp high and white at alpha 0x4C
                    // (about 30 percent).
                    LinearLayout line1 = new LinearLayout(SettingsActivity.this);
                    line1.setBackgroundColor(0x4CFFFFFF);
                    line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) scale));
                    v.addView(line1);

                    convertView = v;
                    // The holder is cached on the view so that recycled rows skip the findViewById
                    // lookups.
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The tag is refreshed on every bind, before setChecked below, so the shared
                // listener always reads the position this view now shows.
                if (holder.switchCompat != null)
                    holder.switchCompat.setTag(position);
                // Any position without a branch below keeps these empty strings.
                String name = "";
                String value = "";


                if(position == 0){
                    name = getString(R.string.app_language);
                    // Any language other than "fa" is labelled with the lang_en string.
                    value = LocaleUtil.CurrentLanguage.equals("fa")? getString(R.string.lang_fa): getString(R.string.lang_en);
                    holder.textViewValue.setText(value);
                } else if (position == 1) {
                    name = getString(R.string.selectedCar);

                    // With no manufacturer selected the value reads as unknown; otherwise it is
                    // "manufacturer name - car name".
                    value = CarManager.getInstance().getSelectedManufacturer() == null ?
                            getString(R.string.str_unknown) :
                            CarManager.getInstance().getSelectedManufacturer().getName() + " - " +
                                    CarManager.getInstance().getSelectedCar().getName();

                    holder.textViewValue.setText(value);
                } else if (position == 8) {
                    name = getString(R.string.txt_battery_optimization);
                    // If the state changes, setChecked fires the listener, which writes the same
                    // preference back and, for this row, applies the matching screen flag.
                    holder.switchCompat.setChecked(SystemPrefs.getInstance().getBatteryOptimized());
                } else if(position == 4){
                    name = getString(R.string.str_request_counter);
                    value = Long.toString(SystemPrefs.getInstance().getGlobalCounter());
                    holder.textViewValue.setText(value);
                } else if(position == 6){
                    name = getString(R.string.str_dongle_info);
                    holder.textViewValue.setText("");
                } else if (position == 7) {
                    name = getString(R.string.str_fuel_consume_auto_start);
                    holder.switchCompat.setChecked(SystemPrefs.getInstance().getTripAutoStart());
                } else if(position == 2){
                    name = getString(R.string.str_select_maximum_speed);
                    // The number comes first, then the unit: a stored 120 gives "120 " followed by
                    // the speed_unit string.
                    value = String.format("%s %s", String.valueOf(SystemPrefs.getInstance().getMaximumSpeed()), getString(R.string.speed_unit));
                    holder.textViewValue.setText(value);
                } else if(position == 3){
                    name = getString(R.string.str_weather_config);
                    // Scans every configured city, and the last one whose id matches the stored
                    // city supplies the name. With no match the value stays empty.
                    for (City it: Config.Companion.getCITIES()) {
                        if(it.getId() == SystemPrefs.getInstance().getCurrentCity())
                            value = it.getName();
                    }
                    holder.textViewValue.setText(value);
                }else if(position == 5){
                    name = getString(R.string.str_list_of_important_parameters);
                    holder.textViewValue.setText("");
                }else if(position == 9){
                    name = getString(R.string.str_hud);
                    holder.textViewValue.setText("");
                }
                else if(position == 10){
                    name = getString(R.string.str_backup_data);
                    holder.textViewValue.setText("");
                }
                else if(position == 11){
                    name = getString(R.string.str_landscape_layout);
                    holder.switchCompat.setChecked(SystemPrefs.getInstance().getLandLayoutStatus());
                }
                else if(position == 12){
                    name = getString(R.string.str_sync_data);
                    holder.textViewValue.setText("");
                }
                holder.textViewName.setText(name);

            } catch (Exception e) {
                Logger.getInstance().error(getString(R.string.log_err_exception_in_getview_setting_act), e);
                return null;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must be larger than every value getItemViewType returns, which here is 0 or 1.
            return 10;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows 7, 8 and 11 are switch rows (type 1); every other row uses the text-value
            // layout (type 0).
            if (position ==  7 || position == 8 || position == 11)
                return 1;
            else
                return 0;
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position.
            return position;
        }

        @Override
        public int getCount() {
            // Fixed row count, covering positions 0 to 12, the range that every position check in
            // this class handles.
            return 13;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's title string; positions 6, 7, 8 and 11 all fall through to the
            // dongle info title.
            if (position == 0) {
                return getString(R.string.app_language);
            } else if (position == 1) {
                return getString(R.string.selectedCar);
            } else if (position == 2) {
                return getString(R.string.str_select_maximum_speed);
            } else if (position == 3) {
                return getString(R.string.str_weather_config);
            } else if (position == 4) {
                return getString(R.string.str_request_counter);
            } else if (position == 5) {
                return getString(R.string.str_list_of_important_parameters);
            } else if (position == 9) {
                return getString(R.string.str_hud);
            }
            else if (position == 10) {
                return getString(R.string.str_backup_data);
            }
            else if(position==12){
                return getString(R.string.str_sync_data);
            }
            return getString(R.string.str_dongle_info);
        }

        /**
         * Asks for confirmation before clearing. Only "yes" clears the recorded histories through
         * the presenter and then shows a long toast with the outcome.
         */
        private void clearMonitoringHistories() {
            AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(SettingsActivity.this, R.style.AlertDialogStyle)
                            .setTitle(applyFontToItem(getString(R.string.str_important_warning)))
                            .setMessage(applyFontToItem(getString(R.string.txt_clear_history_confirm)))
                            .setCancelable(false)
                            .setPositiveButton(R.string.str_yes, (dialog, id) -> {
                                // The Handler is created on the main thread during the click, so
                                // the clearing runs on the main looper after the click callback
                                // returns.
                                new Handler().post(() -> {
                                    settingPresenter.clearRecordedHistories();
                                    showToastMessage(getString(R.string.txt_clear_history_result), Toast.LENGTH_LONG);
                                });
                            }).setNeutralButton(R.string.str_cancel, null);
            setDialogUiDesign(alertDialogBuilder.create());
        }
    }
}
