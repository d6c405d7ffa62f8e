/*
 * Keeps app-wide settings in the "SystemPrefs" preferences file through one eagerly created
 * instance, exposing a getter and setter pair per key, with each getter choosing its own default.
 * init(ctx) must run on that instance before any accessor, since the inherited store is null until
 * then. The stored favorite device id is also the entry point for data kept outside the file: the
 * global and local counters and the favorite car are looked up through DevicePresenter and
 * DeviceSettingPresenter from that id. They read as 0 or null when any link in that chain is
 * missing. Two static fields hold server ids in memory only.
 */
package ir.soldetia.soldetiaMech.util.pref;

import android.content.Context;

import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceSettingDto;
import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.presenter.DeviceSettingPresenter;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;

import java.util.Set;

public class SystemPrefs extends BasePreferences {
    //region Fields
    private final String PREF_LAND_LAYOUT_STATUS = "landscapeLayoutStatus";

    /**
     * Created at class load, so getInstance never returns null, but the instance has no store
     * until init is called.
     */
    private static final SystemPrefs instance = new SystemPrefs();
    private static final String PrefName = "SystemPrefs";
    private static final String PREF_CURRENT_CITY = "current_city";
    private static final String PREF_IS_SHOWN_DIAG_FOR_FIRST_TIME = "IsShownDiag";
    private static final String PREF_IS_WAITING_FOR_SMS = "IsWaitingForSms";
    private static final String PREF_REFERRED_FRIENDS = "referred_friends";
    private static final String PREF_FIREBASE_TOKEN = "FirebaseToken";
    private static final String PREF_PROFILE_IMAGE = "profile_image";
    private static final String PREF_SERIAL_NUMBER = "DongleSN";
    private static final String PREF_FAVORITE_DEVICE_ID = "FavoriteDeviceId";
    private static final String PREF_FAVORITE_DEVICE_SERVER_ID = "FavoriteDeviceServerId";
    private static final String PREF_HEX_VERSION = "DongleHexVersion";
    private static final String PREF_NETWORK_ERROR_COUNT = "Network_Error_Count";
    private static final String PREF_LANGUAGE = "Language";
    private static final String PREF_DEMO = "demo";
    private static final String PREF_CALIBRATION = "Calibration";
    private static final String MAXIMUM_SPEED = "MaxSpeed";
    private static final String PREF_MAX_ACCELERATION = "MaxAcceleration";
    private static final String PREF_PENALTY_CAR_VIN = "penaltyCarID";
    private static final String PREF_PENALTY_NUMBER = "penaltyNumber";
    private static final String PREF_PENALTY_DATE = "penaltyDate";
    private static final String PREF_PENALTY_AMOUNT = "penaltyAmount";
    private static final String PREF_IS_SHOWN_ACCELERATION_ALERT = "accelerationAlert";
    private static final String PREF_MONITORING_PARAMETER = "MonitoringParameter";
    private static final String PREF_SELECT_ECU_UI_TARGET_INDEX = "selectEcuUiIndex";
    private static final String PREF_SELECT_DIAG_LIST_ITEM_INDEX = "selectedDiagListItem";
    private static final String PREF_HELP_RUN_TIME = "firstRunTimeHelp";
    private static final String PREF_BATTERY_OPTIMIZED = "BatteryOptimized";
    private static final String PREF_CAR_INDEX = "car_index";
    private static final String PREF_MANUFACTURER_INDEX = "manufacturer_index";
    private static final String PREF_NEW_TRIP = "new_trip";
    private static final String PREF_ECU_INDEX = "ecu_index";
    private static final String PREF_SYSTEM_IN_LIST_INDEX = "system_in_list_index";
    private static final String PREF_SYSTEM_INDEX = "system_index";
    private static final String PREF_FAVORITE_CAR_ID = "favorite_car_id";
    private static final String HOME_BOTTOM_NAVIGATION_INDEX = "Home_Bottom_Navigation_Index";
    private static final String PREF_TRIPAUTOSTART = "tripAutoStart";
    /**
     * Public so other classes can use the same key strings for the head-up display settings.
     */
    public static final String PREF_HUD_FLASH_ALERT = "head_up_display_flash_alert";
    public static final String PREF_HUD_WARNING_SPEED = "head_up_display_warning_speed";
    public static final String PREF_HUD_SOUND_ALERT = "head_up_display_sound_alert";
    public static final String PREF_HUD_SOUND_ALERT_FILE = "head_up_display_sound_alert_file";
    /**
     * Static and never written to the preferences file, so this value is shared across the process
     * and starts empty on each launch; the persisted favorite server id has its own key.
     */
    public static String deviceServerId = "";

    public static String carServerId = "";

    //endregion

    //region Initialize
    public static SystemPrefs getInstance() {
        return instance;
    }

    /**
     * Passes the fixed file name, so every caller shares the single "SystemPrefs" file.
     */
    public void init(Context ctx) {
        super.init(ctx, PrefName);
    }
    //endregion

    public void setFavoriteDeviceServerId(String deviceServerId) {
        // The value is stored under "FavoriteDeviceServerId".
        setString(PREF_FAVORITE_DEVICE_SERVER_ID, deviceServerId);
    }

    //region Method
    public DeviceDto getFavoriteDevice() {
        // A null or empty stored id skips the DevicePresenter lookup and returns null; otherwise
        // the result of getById is returned as is.
        String deviceId = getFavoriteDeviceId();
        if (!StringExtension.Companion.isNullOrEmpty(deviceId)) {
            return DevicePresenter.INSTANCE.getById(deviceId);
        }
        return null;
    }

    public String getFavoriteDeviceId() {
        // The null default makes an unset favorite read as null, which getFavoriteDevice and the
        // counter methods treat as having no device.
        return getString(PREF_FAVORITE_DEVICE_ID, null);
    }

    public void setFavoriteDeviceId(String favoriteDeviceId) {
        setString(PREF_FAVORITE_DEVICE_ID, favoriteDeviceId);
    }

    public void setHomeBottomNavigationIndex(int index) {
        // Goes through getInstance() rather than this, so the value lands in the singleton's store
        // even if called on another SystemPrefs instance; the landscape layout accessors do the
        // same.
        getInstance().setInteger(HOME_BOTTOM_NAVIGATION_INDEX, index);
    }

    public int getHomeBottomNavigationIndex() {
        return getInstance().getInteger(HOME_BOTTOM_NAVIGATION_INDEX, 0);
    }

    public String getFirebaseToken() {
        return getString(PREF_FIREBASE_TOKEN, "");
    }

    public void setFirebaseToken(String token) {
        setString(PREF_FIREBASE_TOKEN, token);
    }

    public String getSerialNumber() {
        return getString(PREF_SERIAL_NUMBER, "");
    }

    public void setSerialNumber(String serial) {
        setString(PREF_SERIAL_NUMBER, serial);
    }

    public String getHexVersion() {
        return getString(PREF_HEX_VERSION, "");
    }

    public void setHexVersion(String hexVersion) {
        setString(PREF_HEX_VERSION, hexVersion);
    }

    public int getHeadupDisplayWaningSpeed() {
        // Reads 10 when no warning speed has been stored; the setter writes through setInteger,
        // which commits synchronously.
        return getInteger(PREF_HUD_WARNING_SPEED, 10);
    }

    public void setHeadupDisplayWaningSpeed(int speed) {
        setInteger(PREF_HUD_WARNING_SPEED, speed);
    }

    public boolean getHeadupDisplaySoundAlert() {
        return getBoolean(PREF_HUD_SOUND_ALERT, false);
    }

    public void setHeadupDisplaySoundAlert(boolean isEnabled) {
        setBoolean(PREF_HUD_SOUND_ALERT, isEnabled);
    }

    public int getHeadupDisplaySoundAlertFile() {
        return getInteger(PREF_HUD_SOUND_ALERT_FILE, 0);
    }

    public void setHeadupDisplaySoundAlertFile(int priority) {
        setInteger(PREF_HUD_SOUND_ALERT_FILE, priority);
    }

    public boolean getHeadupDisplayFlashAlert() {
        return getBoolean(PREF_HUD_FLASH_ALERT, false);
    }

    public void setHeadupDisplayFlashAlert(boolean isEnabled) {
        setBoolean(PREF_HUD_FLASH_ALERT, isEnabled);
    }

    public void setLandLayoutStatus(boolean isEnabled) {
        getInstance().setBoolean(PREF_LAND_LAYOUT_STATUS, isEnabled);
    }

    public boolean getLandLayoutStatus() {
        return getInstance().getBoolean(PREF_LAND_LAYOUT_STATUS, false);
    }

    public void setSelectedDiagListItem(int index) {
        setInteger(PREF_SELECT_DIAG_LIST_ITEM_INDEX, index);
    }

    public Integer getSelectedDiagListItem() {
        // Returns a boxed Integer, but it is never null, since the int lookup falls back to 0.
        return getInteger(PREF_SELECT_DIAG_LIST_ITEM_INDEX, 0);
    }

    public void setLanguage(String language) {
        setString(PREF_LANGUAGE, language);
    }

    public String getLanguage() {
        return getString(PREF_LANGUAGE, "fa");
    }

    public boolean getDemoVersion() {
        return getBoolean(PREF_DEMO, false);
    }

    public void setDemoVersion(boolean isEnable) {
        setBoolean(PREF_DEMO, isEnable);
    }

    public void setTripAutoStart(boolean isEnabled) {
        setBoolean(PREF_TRIPAUTOSTART, isEnabled);
    }

    public boolean getTripAutoStart() {
        // Reads true when unset, unlike most flags here, so auto start stays on until it is
        // explicitly turned off.
        return getBoolean(PREF_TRIPAUTOSTART, true);
    }

    public int getNetworkErrorCount() {
        return getInteger(PREF_NETWORK_ERROR_COUNT, 0);
    }

    public void resetNetworkErrorCount() {
        setInteger(PREF_NETWORK_ERROR_COUNT, 0);
    }

    public void incrementNetworkErrorCount() {
        // Read, add one, write back: with 2 stored the new value is 3, and with nothing stored the
        // count starts from the default 0, so the first call stores 1.
        int counter = getNetworkErrorCount();
        counter += 1;
        setInteger(PREF_NETWORK_ERROR_COUNT, counter);
    }

    public boolean getCalibrationState() {
        return getBoolean(PREF_CALIBRATION, false);
    }

    public void setCalibrationState(boolean state) {
        setBoolean(PREF_CALIBRATION, state);
    }

    public void setCurrentCity(int id) {
        setInteger(PREF_CURRENT_CITY, id);
    }

    public int getCurrentCity() {
        return getInteger(PREF_CURRENT_CITY, 90);
    }

    public void setProfileImage(String url) {
        setString(PREF_PROFILE_IMAGE, url);
    }

    public String getProfileImage() {
        return getString(PREF_PROFILE_IMAGE, null);
    }

    public boolean getBatteryOptimized() {
        return getBoolean(PREF_BATTERY_OPTIMIZED, false);
    }

    public void setBatteryOptimized(boolean isBatteryOptimized) {
        setBoolean(PREF_BATTERY_OPTIMIZED, isBatteryOptimized);
    }

    public int getMaximumSpeed() {
        return getInteger(MAXIMUM_SPEED, 100);
    }

    public void setMaximumSpeed(int maximumSpeed) {
        setInteger(MAXIMUM_SPEED, maximumSpeed);
    }

    public String getMaxAcceleration() {
        return getString(PREF_MAX_ACCELERATION, "");
    }

    public void setMaxAcceleration(String maxAcceleration) {
        setString(PREF_MAX_ACCELERATION, maxAcceleration);
    }

    public boolean isAccelerationAlertShown() {
        // Reads true when unset, so the alert counts as shown until
        // setAccelerationAlertShown(false) is called.
        return getBoolean(PREF_IS_SHOWN_ACCELERATION_ALERT, true);
    }

    public void setAccelerationAlertShown(boolean shown) {
        setBoolean(PREF_IS_SHOWN_ACCELERATION_ALERT, shown);
    }

    public void setSelectedEcuUiTargetIndex(int index) {
        setInteger(PREF_SELECT_ECU_UI_TARGET_INDEX, index);
    }

    public Integer getSelectedEcuUiTargetIndex() {
        return getInteger(PREF_SELECT_ECU_UI_TARGET_INDEX, 0);
    }

    public void setInvitedFriends(Set<String> friendsSet) {
        setStringSet(PREF_REFERRED_FRIENDS, friendsSet);
    }

    public Set<String> getInvitedFriends() {
        // Uses the one-argument getStringSet, so an absent key gives an empty set rather than
        // null.
        return getStringSet(PREF_REFERRED_FRIENDS);
    }

    public void setIsWaitingForSms(boolean status) {
        setBoolean(PREF_IS_WAITING_FOR_SMS, status);
    }

    public boolean isWaitingForSms() {
        return getBoolean(PREF_IS_WAITING_FOR_SMS, false);
    }

    public void setShownDiagForFirstTime(boolean shown) {
        setBoolean(PREF_IS_SHOWN_DIAG_FOR_FIRST_TIME, shown);
    }

    public boolean isShownDiagForFirstTIme() {
        return getBoolean(PREF_IS_SHOWN_DIAG_FOR_FIRST_TIME, false);
    }

    public boolean isShownOnce(int screenId) {
        // The key is the prefix with the screen id appended, giving one flag per screen: screen 3
        // uses "firstRunTimeHelp3" and screen -1 uses "firstRunTimeHelp-1".
        return getBoolean(PREF_HELP_RUN_TIME + screenId, false);

    }

    public void setNotShownAgain(boolean shown, int screenId) {
        // Writes the same per-screen key that isShownOnce reads, so both must be given the same
        // screenId.
        setBoolean(PREF_HELP_RUN_TIME + screenId, shown);
    }

    public void setCarVin(String vin) {
        setString(PREF_PENALTY_CAR_VIN, vin);
    }

    public String getCarVin() {
        // The penalty values are kept as strings and read as null when unset.
        return getString(PREF_PENALTY_CAR_VIN, null);
    }

    public void setPenaltyNumber(String penaltyNumber) {
        setString(PREF_PENALTY_NUMBER, penaltyNumber);
    }

    public String getPenaltyNumber() {
        return getString(PREF_PENALTY_NUMBER, null);
    }

    public void setPenaltyAmount(String penaltyAmount) {
        setString(PREF_PENALTY_AMOUNT, penaltyAmount);
    }

    public String getPenaltyAmount() {
        return getString(PREF_PENALTY_AMOUNT, null);
    }

    public void setPenaltyDate(String penaltyDate) {
        setString(PREF_PENALTY_DATE, penaltyDate);
    }

    public String getPenaltyDate() {
        return getString(PREF_PENALTY_DATE, null);
    }

    public int getMonitoringParameter() {
        return getInteger(PREF_MONITORING_PARAMETER, 0);
    }

    public void setMonitoringParameter(int parameter) {
        setInteger(PREF_MONITORING_PARAMETER, parameter);
    }

    public long getGlobalCounter() {
        // The counter lives in the favorite device's DeviceSettingDto rather than in this file; 0
        // is returned when there is no favorite device or no setting for it.
        DeviceSettingDto deviceSetting = getDeviceSettingByDeviceId();

        return deviceSetting == null ? 0 : deviceSetting.getGlobalCounter();
    }

    private DeviceSettingDto getDeviceSettingByDeviceId() {
        DeviceDto dto = getFavoriteDevice();
        // Stops at the first missing link: no stored favorite, no device found, or an empty device
        // id all give null without calling DeviceSettingPresenter.
        if (dto == null || StringExtension.Companion.isNullOrEmpty(dto.getId())) {
            return null;
        }
        return DeviceSettingPresenter.INSTANCE.getByDeviceId(dto.getId());
    }

    public void setGlobalCounter(long globalCounter) {
        // Returns without saving when no setting is found, so a value passed while no favorite
        // device is resolvable is not kept anywhere.
        DeviceSettingDto deviceSetting = getDeviceSettingByDeviceId();

        if (deviceSetting == null){
            return;
        }

        deviceSetting.setGlobalCounter(globalCounter);
        // Stamps the update time in epoch milliseconds next to the counter, which
        // getGlobalCounterUpdateTime reads back; addOrEdit then saves the changed object.
        deviceSetting.setGlobalCounterUpdateDate(System.currentTimeMillis());
        DeviceSettingPresenter.INSTANCE.addOrEdit(deviceSetting);
    }

    public long getGlobalCounterUpdateTime() {
        DeviceSettingDto deviceSetting = getDeviceSettingByDeviceId();
        return deviceSetting == null ? 0 : deviceSetting.getGlobalCounterUpdateDate();
    }

    public long getLocalCounter() {
        DeviceSettingDto deviceSetting = getDeviceSettingByDeviceId();
        return deviceSetting == null ? 0 : deviceSetting.getLocalCounter();
    }

    public void setLocalCounter(long localCounter) {
        DeviceSettingDto deviceSetting = getDeviceSettingByDeviceId();

        if (deviceSetting == null){
            return;
        }

        // Unlike setGlobalCounter, this leaves the update date untouched, so
        // getGlobalCounterUpdateTime reflects only global counter writes.
        deviceSetting.setLocalCounter(localCounter);
        DeviceSettingPresenter.INSTANCE.addOrEdit(deviceSetting);
    }

    public CarDto getFavoriteCar() {
        DeviceDto device = getFavoriteDevice();
        if (device == null)
            return null;

        // The car comes from DeviceSettingPresenter keyed by the favorite device's id; a result
        // that is null or has an empty id is reported as no car.
        CarDto car = DeviceSettingPresenter.INSTANCE.getCarByDeviceId(device.getId());
        if (car == null || StringExtension.Companion.isNullOrEmpty(car.getId())) {
            return null;
        }

        return car;
    }

    public void setSelectedEcuSystemIndex(int index) {
        setInteger(PREF_SYSTEM_INDEX, index);
    }

    public Integer getSelectedEcuSystemIndex() {
        // Reads -1 when unset, a value no list position takes; the ECU, manufacturer and car
        // indices share this default, while the in-list system index defaults to 0.
        return getInteger(PREF_SYSTEM_INDEX, -1);
    }

    public void setCarEcuSystemInListIndex(int index) {
        setInteger(PREF_SYSTEM_IN_LIST_INDEX, index);
    }

    public Integer getCarEcuSystemInListIndex() {
        return getInteger(PREF_SYSTEM_IN_LIST_INDEX, 0);
    }

    public void setSelectedEcuIndex(int index) {
        setInteger(PREF_ECU_INDEX, index);
    }

    public Integer getSelectedEcuIndex() {
        return getInteger(PREF_ECU_INDEX, -1);
    }

    public boolean getNewTrip() {
        return getBoolean(PREF_NEW_TRIP, false);
    }

    public void setNewTrip(boolean isNewTrip) {
        setBoolean(PREF_NEW_TRIP, isNewTrip);
    }

    public void setSelectedManufacturerIndex(int index) {
        setInteger(PREF_MANUFACTURER_INDEX, index);
    }

    public Integer getSelectedManufacturerIndex() {
        return getInteger(PREF_MANUFACTURER_INDEX, -1);
    }

    public void setSelectedCarIndex(int index) {
        setInteger(PREF_CAR_INDEX, index);
    }

    public Integer getSelectedCarIndex() {
        return getInteger(PREF_CAR_INDEX, -1);
    }

    public void setFavoriteCarId(String carId) {
        setString(PREF_FAVORITE_CAR_ID, carId);
    }

    public String getFavoriteCarId() {
        // Kept apart from getFavoriteCar, which resolves the car through the favorite device and
        // never reads this key.
        return getString(PREF_FAVORITE_CAR_ID, null);
    }

    // Returns the stored server id of the favorite device, or "" when nothing has been saved
    public String getFavoriteDeviceServerId() {
        return getString(PREF_FAVORITE_DEVICE_SERVER_ID, "");
    }
    //endregion
}
