/*
 * Builds the body of a trouble-code request: the code list plus location, current language, device
 * serial and a phone description string. The language and serial are read once, when the object is
 * created, and later changes to them are not reflected.
 */
package ir.soldetia.soldetiaMech.communication.model;

import android.location.Location;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;

import java.util.List;

public class DTCRequest {

    @SerializedName("lang")
    private String language = LocaleUtil.CurrentLanguage;

    @SerializedName("lat")
    private Double latitude;

    @SerializedName("lng")
    private Double longitude;

    /**
     * Field initializers run before the constructor body, so the serial is fetched from
     * DevicePresenter at construction time.
     */
    @SerializedName("HwID")
    private String moduleId = DevicePresenter.INSTANCE.getCurrentSerialDevice();

    @SerializedName("DInfo")
    private String deviceInfo;

    @SerializedName("Codes")
    private List<String> dtcCodes;


    public DTCRequest(Location location, List<String> dtcCodes) {
        // Without a location, lat and lng stay null.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
        // Joins the build fields in the form "manufacturer - brand - model - bootloader
        // (release)".
        this.deviceInfo = Build.MANUFACTURER + " - " + Build.BRAND + " - " + Build.MODEL + " - " + Build.BOOTLOADER + " (" + Build.VERSION.RELEASE + ")";
        this.dtcCodes = dtcCodes;
    }

    public List<String> getDtcCodes() {
        return dtcCodes;
    }
}
