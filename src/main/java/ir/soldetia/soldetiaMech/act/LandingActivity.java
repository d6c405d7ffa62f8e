/*
 * Runs the main screen: a bottom navigation bar with two tabs, driven by a FragNavController that
 * holds a MechanicFragment stack (home) and a DiagFragment stack (service). The nav bar's selected
 * and reselected listeners do the actual tab switching, so onBackPressed and onActivityResult
 * change tabs by selecting a menu item through updateTabSelection. Each switch also stores an ECU
 * UI target index in SystemPrefs: 2 for home and 1 for service. The action-bar Bluetooth button
 * toggles the connection, and setModeEnabled and setModeDisabled pass the new state to whichever
 * fragment is on screen. onCreate posts a notification that reopens SplashActivity, and onDestroy
 * cancels it.
 */
package ir.soldetia.soldetiaMech.act;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothButtonActivity;
import ir.soldetia.soldetiaMech.communication.SoldeTiaServices;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.frag.BaseFragment;
import ir.soldetia.soldetiaMech.frag.DiagFragment;
import ir.soldetia.soldetiaMech.frag.InitializeEngineFragment;
import ir.soldetia.soldetiaMech.frag.MechanicFragment;
import ir.soldetia.soldetiaMech.frag.fragnav.FragNavController;
import ir.soldetia.soldetiaMech.frag.fragnav.FragmentHistory;
import ir.soldetia.soldetiaMech.hud.HudActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.PermissionUtil;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.BluetoothConnectionView;
import ir.soldetia.soldetiaMech.view.BottomNavigationViewHelper;

public class LandingActivity
        extends BaseBluetoothButtonActivity
        implements BaseFragment.FragmentNavigation,
        FragNavController.TransactionListener,
        FragNavController.RootFragmentListener,
        BaseActionbarActivity.OnActionBarItemsClickedListener,
        BaseFragment.OnFragmentInteractionListener {
    public static final int SPEED_BUTTON_PRESSED = 3;
    public static final int MY_CAR_DETAIL_PRESSED = 4;
    public static final int ENTRANCE_DTC_ITEM_LIST_PRESSED = 5;
    public static final int DIAG_BUTTON_PRESSED = 1;
    public static final int FUELCONSUMTION_BUTTON_PRESSED = 2;
    public static final int REQUEST_ID_SETTING = 1011;
    /**
     * Request codes for activities started for a result; onActivityResult chooses a branch by
     * these values and by the type of the fragment on screen.
     */
    static final int REQUEST_ID_SELECT_CAR = 1001;
    static final int REQUEST_ID_DIAGNOSTICS = 1008;
    static final int REQUEST_ID_DTC_CHECK_UP = 1009;
    static final int REQUEST_ID_PROFILE = 1010;
    /**
     * Tab stacks of the FragNavController. updateTabSelection takes a position in the
     * bottom-navigation menu instead, which lists service (0) before home (1). NUMBER_OF_TABS must
     * equal the number of cases in getRootFragment.
     */
    private final int INDEX_HOME = 0;
    private final int INDEX_SERVICE = 1;
    private final int NUMBER_OF_TABS = 2;
    /**
     * Kept so onDestroy can cancel notification id 0, which onCreate posted.
     */
    NotificationManager mNotificationManager;
    private FragNavController mNavController;
    private FragmentHistory fragmentHistory;
    private BottomNavigationView bottomNavigationView;
    private BluetoothConnectionView btnBluetooth;
    private short rootTabIndex = INDEX_HOME;
    /**
     * Set by the first back press at a root with empty history, and cleared again 2000 ms later; a
     * second press in that window exits the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Set only after onRequestPermissionsResult finds the location permissions granted.
     */
    boolean locationPermissionStatus;


    @Override
    public void setModeEnabled() {
        btnBluetooth.setModeEnabled();
        Fragment currentFragment = mNavController.getCurrentFrag();
        if (currentFragment instanceof DiagFragment) {
            DiagFragment fragment = ((DiagFragment) currentFragment);
            fragment.changeStatusPageTextTo(getString(R.string.please_wait));
            fragment.runnable();
        } else if (currentFragment instanceof InitializeEngineFragment) {
            InitializeEngineFragment fragment = ((InitializeEngineFragment) currentFragment);
            fragment.showStatusUIContext();
            fragment.changeStatusTextTo(getString(R.string.please_wait));
            fragment.runnable();
        }
    }

    @Override
    public void setModeDisabled() {
        btnBluetooth.setModeDisabled();
        Fragment currentFragment = mNavController.getCurrentFrag();
        if (currentFragment instanceof DiagFragment) {
            DiagFragment fragment = ((DiagFragment) currentFragment);
            fragment.showStatusPageUIContext();
            fragment.showSwipeProgressBar(getString(R.string.connection_failed) +":"+"\n\n"+getString(R.string.connection_failed_what_to_do_next));
        }
        // Runs after the DiagFragment update, so the fragment checked above is the one visible
        // before the stack is cleared.
        mNavController.clearStack();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 2 marks the location-permission request; location updates start only once
        // every permission in LOCATION_PERMISSIONS is granted.
        if (requestCode == 2) {
            if (PermissionUtil.isPermissionGranted(permissions, grantResults, LOCATION_PERMISSIONS)) {
                setLocationPermissionStatus(true);
                startLocationUpdates();
            }
        }
    }

    public boolean getLocationPermissionStatus() {
        return locationPermissionStatus;
    }

    void setLocationPermissionStatus(boolean locationPermissionStatus) {
        this.locationPermissionStatus = locationPermissionStatus;
    }

    @Override
    protected void onResume() {
        // Applies the saved language before the base class resumes, so text built from here on
        // uses it.
        LocaleUtil.updateLang(this);
        if (rootTabIndex != INDEX_HOME) {
            updateTabSelection(rootTabIndex);
            rootTabIndex = INDEX_HOME;
        }
        super.onResume();
        // Reads the action-bar button again and sets its mode from the live Bluetooth connection
        // status, because the connection may have changed while another activity was on top.
        btnBluetooth = getBtnBluetoothInActionBar();
        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus())
            btnBluetooth.setModeEnabled();
        else
            btnBluetooth.setModeDisabled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the fragment visible now, not to the fragment that started the request.
        Fragment currentFragment = mNavController.getCurrentFrag();

        if (currentFragment instanceof InitializeEngineFragment) {
            InitializeEngineFragment fragment = ((InitializeEngineFragment) currentFragment);
            // Returning from car selection reruns the engine fragment's work directly. The other
            // four codes first show the status view with "please wait", then rerun.
            if (requestCode == REQUEST_ID_SELECT_CAR) {
                fragment.runnable();

            } else if (requestCode == REQUEST_ID_DIAGNOSTICS
                    || requestCode == REQUEST_ID_DTC_CHECK_UP
                    || requestCode == REQUEST_ID_PROFILE || requestCode == REQUEST_ID_SETTING) {
                fragment.showStatusUIContext();
                fragment.changeStatusTextTo(getString(R.string.please_wait));
                fragment.runnable();
            }

        } else if (currentFragment instanceof MechanicFragment) {

            // MechanicFragment handles only codes 1004 and 1005. A true return means the user just
            // added their first car, and the app then jumps to the service tab (menu position 0).
            if (requestCode == 1005
                    || requestCode == 1004) {

                boolean bRequestedFirstAddCar = ((MechanicFragment) currentFragment)
                        .onSuccessResult(requestCode);
                if (bRequestedFirstAddCar) {
                    SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(1);
                    updateTabSelection(INDEX_HOME);
                }
            }
        } else if (currentFragment instanceof DiagFragment) {
            // After a car selection or a profile visit from the service tab, the tab is selected
            // again without the nav-bar listener. History drops its top entry and pushes service,
            // and the DiagFragment reference captured before the switch reruns its work.
            if (requestCode == REQUEST_ID_SELECT_CAR
                    || requestCode == REQUEST_ID_PROFILE) {
                SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(1);
                fragmentHistory.pop();
                mNavController.switchTab(1);
                fragmentHistory.push(1);
                ((DiagFragment) currentFragment).runnable();
            }
        }
    }

    /**
     * Toggles from the button's current state: disconnected starts enabling Bluetooth, connected
     * tears it down, and any other state (such as enabling) is ignored.
     */
    public void EnableBluetooth() {
        if (btnBluetooth.getStatus() == BluetoothConnectionView.STATUS_DISCONNECT) {
            btnBluetooth.setModeEnabling();
            CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).enable();
        } else if (btnBluetooth.getStatus() == BluetoothConnectionView.STATUS_CONNECTED) {
            // The UI goes to the disabled state before the disconnect call, rather than waiting
            // for the disconnect listener.
            setModeDisabled();
            CommunicationFactory
                    .getInstance()
                    .getByType(ConnectionType.Bluetooth)
                    .disconnect(onBluetoothDisConnectListener);
        }
    }

    /**
     * Does nothing if called before onCreate has found the navigation view.
     */
    public void setBottomNavigationViewAvailability( boolean status){
        if (null != bottomNavigationView) {
            bottomNavigationView.setEnabled( status);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_landing);

        // The caller passes "is_connected_to_device" as true to turn off the inherited showMessage
        // flag for this screen.
        if (getIntent().getBooleanExtra("is_connected_to_device",false))
            showMessage=false;
        setOnActionBarItemClickedListener(this);
        // The version check runs on the shared AsyncTask pool, so network work stays off the main
        // thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> SoldeTiaServices.getInstance().checkLatestVersion(LandingActivity.this));
        if (SystemPrefs.getInstance().getDemoVersion()) {

            AlertDialog demoDialog = new AlertDialog.Builder(LandingActivity.this, R.style.AlertDialogStyle)
                    .setTitle(applyFontToItem(getString(R.string.str_attention)))
                    .setMessage(applyFontToItem(getString(R.string.demo_description)))
                    .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    })
                    .setNeutralButton(R.string.str_purchase_hardware, (dialog, which) ->
                            openUrl("https://shop.example/"))
                    .create();
            setDialogUiDesign(demoDialog);
        }

        btnBluetooth = getBtnBluetoothInActionBar();

        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus())
            btnBluetooth.setModeEnabled();
        else
            btnBluetooth.setModeDisabled();
        btnBluetooth.setOnClickListener(view -> {
            EnableBluetooth();
        });
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigationView);
        // The bar starts disabled; setBottomNavigationViewAvailability turns it back on.
        setBottomNavigationViewAvailability(false);
        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);

        Menu m = bottomNavigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            // Each menu title is rebuilt with the app font through applyFontToItem.
            mi.setTitle(applyFontToItem((String) mi.getTitle()));
        }
        // Only a fresh start selects the home item and opens the home tab. After re-creation,
        // FragNavController rebuilds its stacks from savedInstanceState.
        boolean shouldInit = savedInstanceState == null;
        if (shouldInit) {
            // Runs before the item-selected listener is installed, so this only marks the item;
            // the tab switch happens at the shouldInit block after the controller is built.
            bottomNavigationView.setSelectedItemId(R.id.navigation_home);
        }

        // Tapping the notification relaunches the app through SplashActivity as a launcher-style
        // main intent in a new task.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, getString(R.string.app_name))
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(getString(R.string.app_name_custom))
                        .setContentText(getString(R.string.txt_notification))
                        .setOngoing(false)
                        .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent);

        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            // On Android O and later a notification must name an existing channel; the channel id
            // here is the same app_name string passed to the builder above.
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), importance);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Notification id 0 is the one onDestroy cancels.
        mNotificationManager.notify(0, mBuilder.build());
        fragmentHistory = new FragmentHistory();
        mNavController =
                FragNavController.newBuilder(savedInstanceState,
                        getSupportFragmentManager(),
                        R.id.container_frame)
                        .transactionListener(this)
                        .rootFragmentListener(this, NUMBER_OF_TABS)
                        .build();
        if (shouldInit) {
            mNavController.switchTab(INDEX_HOME);
            SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(2);
        }

        bottomNavigationView.setOnNavigationItemSelectedListener
                (
                        item -> {
                            bottomNavigationView.getMenu().findItem(item.getItemId()).setChecked(true);

                            // Every tab selection first drops the current tab's pushed fragments,
                            // so each switch lands on a root fragment.
                            mNavController.clearStack();
                            switch (item.getItemId()) {
                                // Home adds no history entry, which leaves fragmentHistory empty
                                // there. onBackPressed reads that empty state as "already home"
                                // and offers the exit.
                                case R.id.navigation_home: {
                                    SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(2);
                                    mNavController.switchTab(INDEX_HOME);

                                    return true;
                                }
                                case R.id.navigation_service:
                                    SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(1);
                                    mNavController.switchTab(INDEX_SERVICE);
                                    // Pushing service into history makes the next back press at a
                                    // root return to home instead of offering the exit.
                                    fragmentHistory.push(INDEX_SERVICE);
                                    return true;


                            }

                            // Unknown item ids return false, so the bar does not mark them
                            // selected.
                            return false;
                        }
                );

        bottomNavigationView.setOnNavigationItemReselectedListener
                (
                        item -> {
                            // Reselecting a tab resets it to its root. Unlike the selected
                            // listener, reselecting service leaves the SystemPrefs target index
                            // unchanged.
                            mNavController.clearStack();
                            switch (item.getItemId()) {
                                case R.id.navigation_home:
                                    SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(2);
                                    mNavController.switchTab(INDEX_HOME);
                                    break;
                                case R.id.navigation_service:
                                    mNavController.switchTab(INDEX_SERVICE);
                                    break;
                            }
                        }
                );
    }

    @Override
    public void startHudService() {
        Intent hudIntent = new Intent(this, HudActivity.class);
        startActivity(hudIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mNotificationManager != null) {
            mNotificationManager.cancel(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Below a root, back on the home item resets to the home root; in the service tab it pops
        // one fragment.
        if (!mNavController.isRootFragment()) {
            if (bottomNavigationView.getSelectedItemId() == R.id.navigation_home) {
                mNavController.switchTab(INDEX_HOME);
                // INDEX_SERVICE is menu position 1, which is the home item. If home is already
                // selected, the reselected listener runs and clears the stack.
                updateTabSelection(INDEX_SERVICE);
                fragmentHistory.emptyStack();
            } else {
                mNavController.popFragment();
            }
        } else {

            if (fragmentHistory.isEmpty()) {
                if (doubleBackToExitPressedOnce) {
                    // Finishes this activity and every activity below it in the task, then ends
                    // the process.
                    super.onBackPressed();
                    finishAffinity();
                    System.exit(0);
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                showToastMessage(getString(R.string.ExitMsg), Toast.LENGTH_SHORT);


                // handler comes from the base activity; after 2000 ms it clears the flag so that a
                // later single press shows the toast again.
                handler.postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            } else {
                // At the service root with history present, back returns to home, clears history
                // and sends the dongle a stop command.
                mNavController.switchTab(INDEX_HOME);
                updateTabSelection(INDEX_SERVICE);
                fragmentHistory.emptyStack();
                sendStopCommandToDevice();
            }
        }
    }

    public void updateTabSelection(int currentTab) {
        // Maps a menu position to its item id and selects it, which fires the nav-bar listeners.
        // Example: 0 selects the service item, whose listener stores target 1 and switches to tab
        // 1.
        bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(currentTab).getItemId());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mNavController != null) {
            // Saves the tab stacks into the bundle that onCreate later passes to
            // FragNavController.newBuilder.
            mNavController.onSaveInstanceState(outState);
        }
    }

    @Override
    public void pushFragment(Fragment fragment) {
        // Pushes are dropped if the controller has not been built yet.
        if (mNavController != null) {
            mNavController.pushFragment(fragment);
        }
    }

    @Override
    public Fragment getRootFragment(int index) {
        switch (index) {

            case INDEX_HOME:
                // Creating the home root also stops any running command on the dongle for the
                // selected car.
                sendStopCommandToDevice();
                return MechanicFragment.newInstance(0);
            case INDEX_SERVICE:
                return DiagFragment.newInstance(0);

        }

        // Any index other than 0 or 1 fails here, so adding a tab needs a new case and a larger
        // NUMBER_OF_TABS.
        throw new IllegalStateException("Need to send an index that we know");
    }

    @Override
    public void onFragmentTransaction(Fragment fragment,
                                      FragNavController.TransactionType
                                              transactionType) {
    }


    private void sendStopCommandToDevice() {
        // With no car selected there is no id to address, so no stop command is sent.
        CarModel selectedCar = CarManager.getInstance().getSelectedCar();
        if (selectedCar == null) {
            return;
        }

        DongleManager.getInstance().sendCommand_Stop(selectedCar.getFullID(), null);
    }

    @Override
    public void somethingHappenedInFragment(int mode) {

    }

    @Override
    public void onRightIconInActionBarClicked() {
        // From the service tab the profile screen opens for a result, so that returning goes
        // through the DiagFragment branch of onActivityResult and refreshes the tab.
        if ((mNavController.getCurrentFrag()) instanceof DiagFragment)
            startActivityForResult(new Intent(LandingActivity.this,
                    ProfileActivity.class), REQUEST_ID_PROFILE);
        else
            startActivity(new Intent(LandingActivity.this, ProfileActivity.class));
    }

    @Override
    public void onRightTextInActionBarClicked() {
    }

    @Override
    public void onTabTransaction(Fragment fragment, int index) {
    }
}
