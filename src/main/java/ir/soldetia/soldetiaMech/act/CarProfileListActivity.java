/*
 * Shows the cars linked to the favorite device as a one-column list, and lets the user add a car,
 * edit one, make one the default car, or remove one by swiping left. loadData asks
 * VehicleListViewModel for the device's vehicles. The vehicles observer in observeOnApi replaces
 * myCarsListItems, swaps it into the adapter and hides the busy indicator. Setting the default car
 * and removing a car go through view models whose results come back through the other observers,
 * and a successful removal runs loadData again. Configuration screens opened for result with
 * CAR_REQUEST_CODE reload the list on return and copy the favorite car's indices into preferences.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceType;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.services.models.CurrentVehicleRequest;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.util.builder.configuration.ConfigurationActivityBuilder;
import ir.soldetia.soldetiaMech.util.builder.configuration.IConfigurationBuilder;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.RemoveVehicleViewModel;
import ir.soldetia.soldetiaMech.viewmodel.VehicleListViewModel;

import java.util.ArrayList;
import java.util.List;

public class CarProfileListActivity extends BaseActionbarActivity {

    RecyclerView myCarsList;
    private View view;
    private VehicleListViewModel vehicleListViewModel;
    private RemoveVehicleViewModel removeVehicleViewModel;
    /**
     * Shared by every swipe draw for both the background and the icon; only its color is ever set.
     */
    private final Paint p = new Paint();
    private View busyIndicator;

    /**
     * Used by both the add and the edit launches; onActivityResult acts on this code alone.
     */
    final int CAR_REQUEST_CODE = 20;
    List<ImageView> lstImageViews = new ArrayList<>();
    private MyCarListAdapter myCarsListAdapter;
    /**
     * Holders read rows from this list by position. The adapter starts with this same list object,
     * and after every vehicles update both refer to the new list again.
     */
    List<CarDto> myCarsListItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.str_my_cars);
        setContentView(R.layout.act_mycars_profile);
        vehicleListViewModel = ViewModelProviders.of(this).get(VehicleListViewModel.class);
        removeVehicleViewModel = ViewModelProviders.of(this).get(RemoveVehicleViewModel.class);
        // When started for a result, RESULT_OK is set at once, so the caller gets it however the
        // user leaves the screen.
        if (this.getCallingActivity() != null) {
            setResult(RESULT_OK);
        }
        // The observers are registered before initLayout runs loadData. Their callbacks use
        // myCarsListAdapter and busyIndicator, which initLayout assigns, and LiveData delivers to
        // them only once the activity is started.
        observeOnApi();
        initLayout();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so any return from a configuration screen reloads the
        // list, even a cancelled one.
        if (requestCode == CAR_REQUEST_CODE) {
            loadData();
            resetCarDataOnPreferences();
        }
    }


    /**
     * Copies the stored favorite car's manufacturer and car indices into the selected-index
     * preferences. It does nothing when no favorite car is stored.
     */
    private void resetCarDataOnPreferences() {
        CarDto carDto = SystemPrefs.getInstance().getFavoriteCar();

        if (carDto == null)
            return;

        int carManufacturerIndex = carDto.getManufacturer();
        int carIndex = carDto.getCar();

        SystemPrefs.getInstance().setSelectedManufacturerIndex(carManufacturerIndex);
        SystemPrefs.getInstance().setSelectedCarIndex(carIndex);
    }


    void initLayout() {
        // busyIndicator must be assigned before loadData, which makes it visible.
        busyIndicator = findViewById(R.id.busy_indicator_car_list_container);
        myCarsList = findViewById(R.id.list_my_cars);

        loadData();

        myCarsList.setLayoutManager(new GridLayoutManager(this, 1));
        FloatingActionButton btn = findViewById(R.id.fabAddCarProfile);

        // The add button follows the view model's flag; INVISIBLE keeps its space in the layout.
        vehicleListViewModel.getAddVisibility().observe(this, visible -> {
            btn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        });

        // A null vehicle id opens the configuration screen to add a new car.
        btn.setOnClickListener(vv -> showVehicleConfiguration(null));
        myCarsListAdapter = new MyCarListAdapter(this, R.layout.view_mycars_item, myCarsListItems);
        myCarsList.setAdapter(myCarsListAdapter);
        myCarsListAdapter.notifyDataSetChanged();
        initViews();
    }


    /**
     * With no favorite device, only a toast is shown and the list keeps its current rows. If the
     * request throws AuthenticationRequiredException, the indicator is hidden again without any
     * message.
     */
    private void loadData() {

        DeviceDto favoriteDevice = SystemPrefs.getInstance().getFavoriteDevice();

        if (favoriteDevice == null) {
            showToastMessage(getString(R.string.default_device_is_not_defined), Toast.LENGTH_SHORT);
            return;
        }

        try {
            busyIndicator.setVisibility(View.VISIBLE);
            vehicleListViewModel.getVehicleConfig(favoriteDevice.getId());

        } catch (AuthenticationRequiredException e) {
            busyIndicator.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the vehicle configuration screen for the favorite device and the given vehicle id,
     * where null means a new car. It is started for result, so onActivityResult reloads the list
     * afterwards.
     */
    private void showVehicleConfiguration(String vehicleId) {
        DeviceDto favoriteDevice = SystemPrefs.getInstance().getFavoriteDevice();

        if (favoriteDevice == null) {
            showToastMessage(getString(R.string.default_device_is_not_defined), Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new ConfigurationActivityBuilder()
                .setCallerContext(this)
                .addVehicleConfiguration(favoriteDevice, vehicleId)
                .build();

        startActivityForResult(intent, CAR_REQUEST_CODE);
    }


    private void initViews() {
        initSwipe();
    }


    /**
     * Allows left swipes only, and no drag directions, on the car rows. A swipe does not remove
     * the row; it opens the confirmation in deleteCar.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Returning false turns off drag reordering.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                int position = viewHolder.getAdapterPosition();

                // Only LEFT is enabled, so this check always passes for swipes from this callback.
                if (swipeDir == ItemTouchHelper.LEFT) {
                    myCarsListAdapter.deleteCar(position);
                }
            }

            // While a row is swiped, draws a filled rectangle from the row's right edge back to
            // the finger, then the remove icon in a square one third of the row height, inset by
            // that third from the right, top and bottom. Example: a 90 px row gives width 30, so
            // the icon spans right-60 to right-30 and top+30 to bottom-30.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;
                    // Left swipes give dX zero or less; any other offset draws nothing extra.
                    if (dX <= 0) {
                        p.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }
                // super moves the row itself after the background is painted, so the row slides
                // over it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(myCarsList);
    }


    private void observeOnApi() {
        // A null list becomes an empty one, so the adapter's size and get calls never see null.
        vehicleListViewModel.getVehicles().observe(this, myCarsListItems -> {
            if (myCarsListItems == null)
                this.myCarsListItems = new ArrayList<>();
            else
                this.myCarsListItems = myCarsListItems;

            updateData(this.myCarsListItems);
        });


        // The message is first tried as a string resource name. getIdentifier returns 0 when no
        // such resource exists, getString(0) then throws, and the raw text is shown instead.
        vehicleListViewModel.getMessage().observe(this, message -> {
            if (!StringExtension.Companion.isNullOrEmpty(message)) {
                try {
                    showToastMessage(getString(getResources().getIdentifier(message, "string", getPackageName())), Toast.LENGTH_SHORT);
                } catch (Exception ex) {
                    showToastMessage(message, Toast.LENGTH_SHORT);
                }
            }
        });


        // The result of setting the default vehicle. On success the rows rebind, so each star
        // again reflects the favorite car read from preferences at bind time.
        vehicleListViewModel.getSetDefaultVehiclePayload().observe(this, payload -> {
            busyIndicator.setVisibility(View.GONE);

            if (payload != null && payload) {
                showToastMessage(getString(R.string.operation_success), Toast.LENGTH_SHORT);
                myCarsListAdapter.notifyDataSetChanged();
            } else
                showToastMessage(getString(R.string.operation_failed), Toast.LENGTH_SHORT);
        });


        // Any non-null result counts as success and reloads the list; null reports failure and
        // leaves the rows as they are.
        removeVehicleViewModel.getPayload().observe(this,result ->{
            if (result == null) {
                showToastMessage(getString(R.string.operation_failure), Toast.LENGTH_SHORT);
            }else {
                loadData();
            }
        });
    }


    /**
     * The list is swapped in first, then the indicator that loadData or a default-car request
     * showed is hidden.
     */
    private void updateData(List<CarDto> items) {
        myCarsListAdapter.swapItems(items);
        busyIndicator.setVisibility(View.GONE);
    }


    /**
     * Adapter over itemList. Holders bind from myCarsListItems, which updateData keeps as the same
     * list that swapItems receives.
     */
    private class MyCarListAdapter extends RecyclerView.Adapter {

        private List<CarDto> itemList;

        MyCarListAdapter(Context context, int resource, List<CarDto> items) {
            itemList = items;
        }

        void swapItems(List<CarDto> items) {
            itemList = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public long getItemId(int position) {
            // The id comes from CarDto.hashCode of the item at this position.
            return itemList.get(position).hashCode();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_mycars_item, parent, false);
            return new CarHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CarHolder h = (CarHolder) holder;
            // The star view of every bound holder is added here, once per bind.
            lstImageViews.add(h.imgFavorite);
            h.bindCarProfileModel(position, getItemCount());
        }

        /**
         * Shows a confirmation dialog the user cannot cancel by tapping outside. On yes, removal
         * is refused when only one car remains, or when the row's id matches the favorite car id
         * read as the dialog opened. Otherwise the view model is asked to remove the car. Every
         * path ends with notifyDataSetChanged, which draws the swiped row back in place, because
         * the item is never removed locally; the list changes only when the removal observer
         * reloads it.
         */
        private void deleteCar(int position) {

            CarDto favoriteCar = SystemPrefs.getInstance().getFavoriteCar();
            String favoriteCarId = favoriteCar == null ? null : favoriteCar.getId();
            AlertDialog dialog = new AlertDialog.Builder(CarProfileListActivity.this, R.style.AlertDialogStyle)
                    .setTitle(applyFontToItem(getString(R.string.str_important_warning)))
                    .setMessage(applyFontToItem(getString(R.string.txt_clear_history_confirm)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_yes, (dialog1, id) -> new Handler().post(() -> {
                        if (myCarsListItems.size() == 1)
                            showToastMessage(getString(R.string.str_one_item_exist), Toast.LENGTH_LONG);
                        else if (myCarsListItems.get(position).getId().equals(favoriteCarId))
                            showToastMessage(getString(R.string.delete_favorite_car_permission), Toast.LENGTH_LONG);
                        else {
                            CarDto carDto = myCarsListItems.get(position);
                            try {
                                removeVehicleViewModel.removeDeviceToVehicle(carDto.getId());
                            } catch (AuthenticationRequiredException e) {
                                showToastMessage(getString(R.string.operation_failed), Toast.LENGTH_SHORT);
                            }
                        }
                        myCarsListAdapter.notifyDataSetChanged();
                    })).setNeutralButton(R.string.str_cancel, (dialog12, id) -> myCarsListAdapter.notifyDataSetChanged()).create();
            // setDialogUiDesign receives the dialog that create() built.
            setDialogUiDesign(dialog);
        }
    }


    /**
     * Holds the views of one car row: names, the favorite star, and the two edit buttons.
     */
    private class CarHolder extends RecyclerView.ViewHolder {
        TextViewIranYekan txtName;
        TextViewIranYekan txtNickName;
        ImageView imgFavorite;
        ImageButton editVehicleConfiguration;
        ImageButton editVehicleDataConfiguration;


        CarHolder(View itemView) {
            super(itemView);
            txtNickName = itemView.findViewById(R.id.carNickname);
            txtName = itemView.findViewById(R.id.carName);
            imgFavorite = itemView.findViewById(R.id.imgStar);
            editVehicleConfiguration = itemView.findViewById(R.id.edit_vehicle_configuration);
            editVehicleDataConfiguration = itemView.findViewById(R.id.edit_vehicle_data_configuration);

            txtName.enableMarqueeEffect();
            txtNickName.enableMarqueeEffect();
        }


        /**
         * Binds the row at position from myCarsListItems and sets click listeners that capture
         * that position and the car read now.
         */
        public void bindCarProfileModel(final int position, int size) {
            final CarDto carProfile = myCarsListItems.get(position);

            editVehicleConfiguration.setOnClickListener(v -> {
                try {

                    // The demo device blocks editing outright. Otherwise editing is allowed on a
                    // non-demo Bluetooth connection, or in demo mode only for the car whose full
                    // id is "0101". Any exception ends the click with a failure message.
                    if (SystemPrefs.getInstance().getFavoriteDeviceId().equals(SoldeTiaApplication.demoDeviceId))
                        showToastMessage(getString(R.string.str_demo_mode), Toast.LENGTH_SHORT);

                    else if (!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo() ||
                            CarManager.getInstance().getSelectedCar(carProfile.getManufacturer(), carProfile.getCar()).getFullID().equals("0101"))
                        showVehicleConfiguration(carProfile.getId());

                    else
                        showToastMessage(getString(R.string.str_demo_only_206), Toast.LENGTH_LONG);
                } catch (Exception ex) {
                    showToastMessage(getString(R.string.operation_failed), Toast.LENGTH_SHORT);
                }
            });

            // Opens the vehicle data auto-search screen. For devices that are not of type Diag, a
            // vehicle data configuration for the device is added as well. It is not started for
            // result, so the list is not reloaded afterwards.
            editVehicleDataConfiguration.setOnClickListener(v -> {

                DeviceDto device = SystemPrefs.getInstance().getFavoriteDevice();

                IConfigurationBuilder configurationBuilder = new ConfigurationActivityBuilder()
                        .setCallerContext(getBaseContext())
                        .addVehicleDataAutoSearchConfiguration();

                // The builder is created before this check, but it is only built when a favorite
                // device exists.
                if (device == null)
                    showToastMessage(getString(R.string.str_pick_one_device), Toast.LENGTH_SHORT);

                else {
                    if (!device.getDeviceTypeId().equals(DeviceType.Diag.getId()))
                        configurationBuilder = configurationBuilder.addVehicleDataConfiguration(device, null, null);

                    startActivity(configurationBuilder.build());
                }
            });

            // The nickname falls back to StringExtension's default value when the car has no name.
            // The model name is looked up in CarManager by manufacturer and car index.
            String obdCarName = myCarsListItems.get(position).getName();
            txtNickName.setText(StringExtension.Companion.getValueOrDefault(obdCarName));
            txtName.setText(CarManager.getInstance().getSelectedCar(myCarsListItems.get(position).getManufacturer(), myCarsListItems.get(position).getCar()).getName());

            CarDto currentCar = myCarsListItems.get(position);

            // The star and the data-edit button are set only when a favorite car is stored.
            if (SystemPrefs.getInstance().getFavoriteCar() != null) {

                String favoriteCarId = SystemPrefs.getInstance().getFavoriteCar().getId();
                String deviceType = SystemPrefs.getInstance().getFavoriteDevice().getDeviceTypeId();

                // The favorite row gets a tick, and its data-edit button is hidden for Tracker and
                // UltraTracker devices. Other rows get the green border, and their button is made
                // INVISIBLE, which keeps its space.
                if (currentCar.getId().equals(favoriteCarId)) {
                    imgFavorite.setImageResource(R.drawable.ic_tick);

                    if (deviceType.equals(DeviceType.Tracker.getId()) ||
                            (deviceType.equals(DeviceType.UltraTracker.getId())))
                        editVehicleDataConfiguration.setVisibility(View.GONE);

                    else editVehicleDataConfiguration.setVisibility(View.VISIBLE);
                } else {
                    imgFavorite.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.border_green));
                    editVehicleDataConfiguration.setVisibility(View.INVISIBLE);
                }
            }

            // Tapping the star asks the server to make this car the current vehicle of the
            // favorite device. The setDefaultVehiclePayload observer handles the reply and hides
            // the indicator again.
            imgFavorite.setOnClickListener(v -> {

                CarDto car = myCarsListItems.get(position);
                if (car == null) {
                    showToastMessage(getString(R.string.operation_failed), Toast.LENGTH_SHORT);
                    return;
                }

                showToastMessage(getString(R.string.operation_in_progress), Toast.LENGTH_SHORT);


                CurrentVehicleRequest currentVehicle = new CurrentVehicleRequest();
                currentVehicle.setCurrentVehicleId(car.getId());
                currentVehicle.setDeviceId(SystemPrefs.getInstance().getFavoriteDeviceId());

                // The indicator is shown before the call and is hidden here only if authentication
                // is required; otherwise the observer hides it.
                try {
                    busyIndicator.setVisibility(View.VISIBLE);
                    vehicleListViewModel.setDefaultVehicle(currentVehicle);

                } catch (AuthenticationRequiredException exp) {
                    busyIndicator.setVisibility(View.GONE);
                    showToastMessage(getString(R.string.operation_failed), Toast.LENGTH_SHORT);
                }
            });
        }
    }
}
