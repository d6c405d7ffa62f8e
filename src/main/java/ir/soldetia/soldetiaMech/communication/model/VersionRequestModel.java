/*
 * Request body asking for version information. It carries the installed version code and name
 * along with the phone number and module id. All four values are set once in the constructor and
 * exposed only through getters.
 */
package ir.soldetia.soldetiaMech.communication.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionRequestModel implements Serializable {
    private int versionCode;
    private String versionName;

    private String phoneNumber;
    private String moduleID;

    /**
     * Arguments are stored as given, and none is checked for null.
     */
    public VersionRequestModel(int versionCode, String versionName, String phoneNumber, String moduleID) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.phoneNumber = phoneNumber;
        this.moduleID = moduleID;
    }

    @SerializedName("VersionCode")
    public int getVersionCode() {
        return versionCode;
    }

    @SerializedName("VersionName")
    public String getVersionName() {
        return versionName;
    }

    @SerializedName("PhoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @SerializedName("ModuleID")
    public String getModuleID() {
        return moduleID;
    }
}
