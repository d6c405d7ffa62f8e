/*
 * Shows the account screen: the stored profile's name and phone as read-only fields, a profile
 * picture that can be picked and uploaded, a menu list that opens other screens or asks for an ECU
 * activation code, switches for landscape layout and trace collection, and a language selector.
 * onCreate binds the views and builds ProfileManagement, shows the stored picture, fills the list,
 * reads the profile and observes the activation view model. A picture goes from a tap, through a
 * storage permission check and an image chooser, to onActivityResult and then to SetProfileImage,
 * whose callback saves the returned URI and loads it with Picasso. PERMISSION_FOR is shared
 * between the permission request sites and onRequestPermissionsResult to say what should run once
 * access is granted.
 */
package ir.soldetia.soldetiaMech.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceListActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto;
import ir.soldetia.soldetiaMech.communication.enumeration.StorageAction;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.presenter.ProfileManagement;
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter;
import ir.soldetia.soldetiaMech.repository.LoggingRepository;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.PermissionUtil;
import ir.soldetia.soldetiaMech.util.StringUtil;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.log.InMemoryTraceLogManager;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.EcuActivationViewModel;

import java.util.Locale;

import kotlin.Unit;

/**
 * Acts as its own action-bar listener, registered in onCreate; only the right icon does something,
 * opening the settings screen.
 */
public class ProfileActivity extends BaseBluetoothActivity implements BaseActionbarActivity.OnActionBarItemsClickedListener {
    /**
     * Passed when the chooser is launched; onActivityResult does not check the request code, so
     * any OK result that carries data is handled as a picked image.
     */
    public static final int REQUEST_CODE_GALLERY = 400;
    LoggingRepository loggingRepository = new LoggingRepository();
    private ProfileManagement mProfileManagement;
    private ProfileItemListAdapter mListAdapter;
    private View mBusyIndicatorContainer;
    private RoundedImageView mProfile;
    /**
     * Current picture location, first read from ProfileManagement and later replaced by a
     * successful upload result; while null, the default drawable stays in place.
     */
    private Uri mPicUri;
    /**
     * Built in setProfileImageOnControl, which setDefaultValues calls during onCreate;
     * onRequestPermissionsResult reuses it for its own Picasso load.
     */
    private Transformation transformation;
    /**
     * Both storage permissions are checked and requested as a single group.
     */
    private String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final int PERMISSION_STORAGE_REQUEST_CODE = 5;
    /**
     * Pending action for a storage grant: READ reloads the picture, WRITE opens the chooser,
     * NOTHING does nothing. It is reset to NOTHING after every permission result.
     */
    private StorageAction PERMISSION_FOR = StorageAction.NOTHING;
    private SwitchCompat tracingSwitch;
    private EcuActivationViewModel ecuActivationViewModel;

    /**
     * Sent with the start-logging command; both callbacks have empty bodies, so the reply to that
     * command does not change anything here.
     */
    private OnDataReceivedListener loggingCommandResultHandler = new OnDataReceivedListener() {
        @Override
        public void onDataReceived(long token, String result) {

        }

        public void onReceiveFailed(long id) {

        }
    };

    @Override
    public void onRightTextInActionBarClicked() {

    }

    @Override
    public void onRightIconInActionBarClicked() {
        startActivity(SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);

        setActionbarTitle(R.string.str_account);
        showActionbarRightIcon(true);
        setOnActionBarItemClickedListener(this);
        // bindControls must run before setDefaultValues, which uses mProfile and
        // mBusyIndicatorContainer. ProfileManagement must exist before it too, because
        // setDefaultValues reads the stored image from it.
        bindControls();

        mProfileManagement = new ProfileManagement(this);
        // Creates the view model that the list click handler and observeOnApi both need, so it has
        // to run before fillControls and observeOnApi.
        setDefaultValues();
        fillControls();
        setProfile();
        observeOnApi();
    }

    private void fillControls() {
        ListView list = findViewById(R.id.lstProfileItem);
        mListAdapter = new ProfileItemListAdapter();
        list.setAdapter(mListAdapter);
        // Positions follow the order of the profile_item string array
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Index 4 shows the busy indicator and asks for an activation code; observeOnApi hides
            // the indicator again when the view model posts a message.
            if (position == 0)
                startActivity(DeviceListActivity.class);
            else if (position == 1)
                startActivity(AboutUsActivity.class);
            else if (position == 2)
                startActivity(ContactUsActivity.class);
            else if (position == 3)
                startActivity(DongleInfoActivity.class);
            else if (position == 4) {
                mBusyIndicatorContainer.setVisibility(View.VISIBLE);
                ecuActivationViewModel.getActivationCode();
            }
        });

        SwitchCompat landLayoutSwitch = findViewById(R.id.orientation_switch);
        // The initial state is set before the listener is attached, so loading the screen does not
        // write the preference. A change is only stored, and the user is asked to restart.
        landLayoutSwitch.setChecked(SystemPrefs.getInstance().getLandLayoutStatus());
        landLayoutSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SystemPrefs.getInstance().setLandLayoutStatus(isChecked);
            showToastMessage(getResources().getString(R.string.restart_application), 0);
        });

        tracingSwitch = findViewById(R.id.swtch_tracing);
        // Reflects whether the collector is already running, so reopening the screen shows the
        // real state. Setting it before the listener is attached keeps onTracingChanged from
        // firing on load.
        tracingSwitch.setChecked(InMemoryTraceLogManager.INSTANCE.isCollecting());
        tracingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                // getPackageInfo inside onTracingChanged can throw; the exception is logged here,
                // and the switch stays in its new position.
                onTracingChanged(isChecked);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.getInstance().error(e.getMessage());
            }
        });

        LinearLayout languageContainer = findViewById(R.id.language_container);
        TextViewEx languageName = findViewById(R.id.language_name);

        // Any language code other than "fa" is shown as English.
        languageName.setText(LocaleUtil.CurrentLanguage.equals("fa") ? R.string.lang_fa : R.string.lang_en);

        languageContainer.setOnClickListener(view -> startActivity(LanguagesActivity.class));


    }

    private void observeOnApi() {
        // Each posted value is a string resource id; showing it also ends the busy state started
        // by list item 4.
        ecuActivationViewModel.getMessageId().observe(this, o -> {
            showToastMessage(getString(o), 0);
            mBusyIndicatorContainer.setVisibility(View.GONE);
        });

    }

    private void setProfile() {
        fromDb();
    }

    private void fromDb() {
        EditTextEx fullName = findViewById(R.id.edtFullName);
        EditTextEx userName = findViewById(R.id.edtUserName);

        // Both fields are filled once from this profile and then locked by disableEditText.
        ProfileDto profileDto = ProfilePresenter.INSTANCE.get();
        userName.setGravity(LocaleUtil.RightToLeft ? Gravity.RIGHT : Gravity.LEFT);

        disableEditText(fullName);
        disableEditText(userName);
        // The locale used for formatting follows the text direction: "fa" for right-to-left,
        // otherwise "en".
        userName.setText(String.format(new Locale(LocaleUtil.RightToLeft ? "fa" : "en"), "%s", profileDto.getPhone()));
        // A null or empty last name becomes "", so a profile with name "A" and no last name shows
        // "A " with a trailing space.
        fullName.setText(String.format("%s %s", profileDto.getName(), StringExtension.Companion.isNullOrEmpty(profileDto.getLastName()) ? "" : profileDto.getLastName()));

    }

    private void setDefaultValues() {
        ecuActivationViewModel = ViewModelProviders.of(this).get(EcuActivationViewModel.class);
        // The default image is set first, so something is shown while Picasso loads and when no
        // stored URI exists.
        mProfile.setImageResource(R.drawable.default_profile_image);
        mPicUri = mProfileManagement.GetProfileImage();
        setProfileImageOnControl();
        mBusyIndicatorContainer.setVisibility(View.GONE);

    }

    private void bindControls() {
        mProfile = findViewById(R.id.img_profile);
        mProfile.setOnClickListener(v -> {
            // With permission the chooser opens at once; otherwise WRITE is recorded so that
            // onRequestPermissionsResult opens the chooser after the grant.
            if (PermissionUtil.checkPermission(this, STORAGE_PERMISSIONS)) {
                startActivityForResult(mProfileManagement.getPickImageChooserIntent(getPackageManager()), REQUEST_CODE_GALLERY);
            } else {
                PERMISSION_FOR = StorageAction.WRITE;
                PermissionUtil.requestPermission(this,
                        PERMISSION_STORAGE_REQUEST_CODE, STORAGE_PERMISSIONS);
            }

        });
        mBusyIndicatorContainer = findViewById(R.id.busy_indicator_container);
    }

    void setProfileImageOnControl() {
        // Oval cropping, used by every Picasso load of the profile image on this screen.
        transformation = new RoundedTransformationBuilder().oval(true).build();

        if (mPicUri != null) {
            if (PermissionUtil.checkPermission(this, STORAGE_PERMISSIONS)) {
                Picasso.get().load(mPicUri)
                        .fit()
                        .transform(transformation)
                        .error(R.drawable.default_profile_image)
                        .into(mProfile);
            } else {
                // READ is recorded so that a later grant loads mPicUri into the image view.
                PERMISSION_FOR = StorageAction.READ;
                PermissionUtil.requestPermission(this,
                        PERMISSION_STORAGE_REQUEST_CODE, STORAGE_PERMISSIONS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored. A null data intent returns before the busy indicator is
        // shown.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            mBusyIndicatorContainer.setVisibility(View.VISIBLE);
            setProfileImage(data);
        }
    }

    private void setProfileImage(final Intent data) {
        try {
            // The result message picks the outcome: four fixed names map to connection error codes
            // 100E to 103E. An "ERR:" prefix shows the rest as it is ("ERR:Bad size" shows "Bad
            // size"), and an "ERROR:" prefix puts the rest into the connection error text. Any
            // other non-empty message is treated as success and the returned URI is used. An empty
            // message shows the no-internet alert.
            mProfileManagement.SetProfileImage(data, MediaStore.ACTION_IMAGE_CAPTURE, profilePhotoResult -> {

                // A null result shows the generic error and returns before
                // checkNetworkConnectionErrorCount.
                if (profilePhotoResult == null) {

                    showToastMessage(getString(R.string.something_goes_wrong), 1);
                    return;
                } else { // Success/Fail connect to server
                    String message = profilePhotoResult.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        if ("SocketTimeoutException".equals(message)) {
                            showToastMessage(getString(R.string.error_connecting_to_server, "100E"), 1);
                        } else if ("SocketException".equals(message)) {
                            showToastMessage(getString(R.string.error_connecting_to_server, "101E"), 1);
                        } else if ("Proxy".equals(message)) {
                            showToastMessage(getString(R.string.error_connecting_to_server, "102E"), 1);
                        } else if ("Unknown".equals(message)) {
                            showToastMessage(getString(R.string.error_connecting_to_server, "103E"), 1);
                        } else if (message.startsWith("ERR:")) {
                            showToastMessage(message.substring(4), 1);
                        } else if (message.startsWith("ERROR:")) {
                            showToastMessage(getString(R.string.error_connecting_to_server, message.substring(6)), 1);
                        } else {
                            mPicUri = profilePhotoResult.getUri();
                            if (mPicUri != null) {
                                // The URI is saved as a string in SystemPrefs before it is
                                // displayed.
                                SystemPrefs.getInstance().setProfileImage(mPicUri.toString());
                                setProfileImageOnControl();
                            }
                        }
                    } else {
                        showToastMessage(getString(R.string.alert_no_internet), 1);
                    }
                }
                // Runs for every non-null result, whether the message reported success or an
                // error.
                checkNetworkConnectionErrorCount();
            });

        } catch (AuthenticationRequiredException e) {
            // An authentication failure is only printed; the user is not told about it.
            e.printStackTrace();
        } finally {
            // Hides the indicator as soon as SetProfileImage returns, whether it threw or not.
            mBusyIndicatorContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes skip this block, but PERMISSION_FOR is still reset below.
        if (code == PERMISSION_STORAGE_REQUEST_CODE) {
            if (PermissionUtil.isPermissionGranted(permissions, grantResults, STORAGE_PERMISSIONS)) {
                // NOTHING means the permission was requested with no pending action, so a grant
                // does nothing further.
                if (PERMISSION_FOR != StorageAction.NOTHING) {
                    if (PERMISSION_FOR == StorageAction.READ) {
                        if (mPicUri != null) {
                            Picasso.get().load(mPicUri)
                                    .fit()
                                    .transform(transformation)
                                    .error(R.drawable.default_profile_image)
                                    .into(mProfile);
                        }
                    } else {
                        startActivityForResult(mProfileManagement.getPickImageChooserIntent(getPackageManager()), REQUEST_CODE_GALLERY);
                    }
                }
            } else {
                showToastMessage(getString(R.string.str_permission_storage_denied), 0);
            }
        }
        // The reset runs for every request code and outcome, so a denial does not leave a pending
        // action for the next grant.
        PERMISSION_FOR = StorageAction.NOTHING;
    }

    /**
     * The four calls together make the field read-only: no focus, disabled, no cursor, and a null
     * key listener, so it takes no typed input.
     */
    private void disableEditText(EditText pEditText) {
        pEditText.setFocusable(false);
        pEditText.setEnabled(false);
        pEditText.setCursorVisible(false);
        pEditText.setKeyListener(null);
    }

    /**
     * Caches a row's two child views; it is stored as the row tag so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        TextView txtItemName;
        ImageView imgIcon;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True only while the dongle reports a connection and an ECU is selected; it decides whether
     * the stop-logging command is sent.
     */
    private boolean canLogDeviceCommunication() {
        return DongleManager.getInstance().getConnectionStatus() &&
                CarManager.getInstance().getSelectedEcu() != null;
    }

    /**
     * Turning the switch on sends the start command to the dongle, then starts in-memory
     * collection. Turning it off needs a favourite device, a selected ECU and its protocol to
     * label the trace. If any of them is null, collection stops with empty labels and a null
     * callback, and an error toast is shown.
     */
    private void onTracingChanged(boolean isChecked) throws PackageManager.NameNotFoundException {
        if (isChecked) {
            DongleManager.getInstance().sendStartLoggingCommand(loggingCommandResultHandler);
            InMemoryTraceLogManager.INSTANCE.startCollecting();
        } else {
            if (SystemPrefs.getInstance().getFavoriteDevice() == null
                    || CarManager.getInstance().getSelectedEcu() == null
                    || CarManager.getInstance().getSelectedEcu().getProtocol() == null) {
                // Collection still stops, but the trace cannot be labelled, so it is not posted.
                InMemoryTraceLogManager.INSTANCE.stopCollecting("", "", "", "", null);
                showToastMessage(getString(R.string.something_goes_wrong), 1);
                return;
            }
            // The labels are the device serial, the hex version, the app's versionName and the
            // protocol export date formatted by StringUtil. NameNotFoundException from
            // getPackageInfo propagates to the switch listener.
            InMemoryTraceLogManager.INSTANCE.stopCollecting(
                    SystemPrefs.getInstance().getFavoriteDevice().getSerial(),
                    SystemPrefs.getInstance().getHexVersion(),
                    SoldeTiaApplication.getInstance().getPackageManager().
                            getPackageInfo(SoldeTiaApplication.getInstance().getPackageName(), 0).
                            versionName,
                    StringUtil.formatDateJson(CarManager.getInstance().getSelectedEcu().
                            getProtocol().
                            getExportDate()),
                    logPackage -> {
                        // The stop command is only sent if the dongle is still connected and an
                        // ECU is still selected when collection ends.
                        if (canLogDeviceCommunication()) {
                            DongleManager.getInstance().sendStopLoggingCommand(new OnDataReceivedListener() {
                                @Override
                                public void onDataReceived(long token, String result) {

                                }

                                @Override
                                public void onReceiveFailed(long id) {

                                }
                            });
                        }
                        // A package with null or empty data is not posted; otherwise it goes to
                        // LoggingRepository.
                        if (StringExtension.Companion.isNullOrEmpty(logPackage.getData()))
                            return Unit.INSTANCE;
                        loggingRepository.postTracing(logPackage);
                        return Unit.INSTANCE;
                    });
        }
    }

    private class ProfileItemListAdapter extends BaseAdapter {
        /**
         * Texts come from the profile_item array and icons from the array below, matched by index.
         * getCount uses the text array, so a text array longer than five makes
         * itemsIcon[pPosition] throw. That exception is caught and logged, and the row comes back
         * as null.
         */
        private String[] items = getResources().getStringArray(R.array.profile_item);
        private int[] itemsIcon = new int[]{R.drawable.ic_diag, R.drawable.ic_about_us, R.drawable.ic_contact_us, R.drawable.ic_setting, R.drawable.ic_my_car};

        public ProfileItemListAdapter() {
            super();
        }

        @Override
        public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
            try {
                ViewHolder vh;
                if (pConvertView == null) {
                    pConvertView = getLayoutInflater().inflate(R.layout.item_profile, pParent, false);
                    vh = new ViewHolder();
                    vh.txtItemName = pConvertView.findViewById(R.id.txtItemName);
                    vh.imgIcon = pConvertView.findViewById(R.id.imgIcon);
                    pConvertView.setTag(vh);
                    // The row view and its text view both get the position as their view id.
                    pConvertView.setId(pPosition);
                } else {
                    vh = (ViewHolder) pConvertView.getTag();
                }
                String pitem = items[pPosition];
                int icon = itemsIcon[pPosition];

                vh.txtItemName.setText(pitem);
                vh.txtItemName.setId(pPosition);
                vh.imgIcon.setImageResource(icon);

                return pConvertView;
            } catch (Exception e) {
                Logger.getInstance().error(getString(R.string.log_err_profile_view_exception), e);
            }
            // Reached only after an exception has been logged.
            return null;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int pPosition) {
            return items[pPosition];
        }

        @Override
        public long getItemId(int pPosition) {
            // The row id is simply its position, the same value the click listener in fillControls
            // switches on.
            return pPosition;
        }
    }
}
