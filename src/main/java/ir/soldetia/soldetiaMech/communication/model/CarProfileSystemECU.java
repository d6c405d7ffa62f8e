/*
 * Carries a selected vehicle system and ECU, each as an id-and-name pair plus a full id string,
 * together with the chosen manufacturer and car ids. It is Java-serializable and is also mapped to
 * JSON under capitalized keys.
 */
package ir.soldetia.soldetiaMech.communication.model;

import com.google.gson.annotations.SerializedName;

import ir.soldetia.soldetiaMech.module.model.KeyValueModel;

import java.io.Serializable;

public class CarProfileSystemECU implements Serializable {

    /**
     * The fixed version id keeps previously serialized instances readable, so an incompatible
     * field change needs a new value.
     */
    private static final long serialVersionUID = -3424038036674308355L;
    @SerializedName("SystemInfo")
    private KeyValueModel<Integer, String> systemInfo;
    @SerializedName("EcuInfo")
    private KeyValueModel<Integer, String> ecuInfo;
    @SerializedName("SystemFullId")
    private String SystemFullId;
    @SerializedName("EcuFullId")
    private String EcuFullId;
    /**
     * The JSON key SelectedMnfrId maps to mnfrSelectedID. Being an int, it stays 0 when the key is
     * absent, which cannot be told apart from an explicit 0.
     */
    @SerializedName("SelectedMnfrId")
    private int mnfrSelectedID;
    @SerializedName("SelectedCarId")
    private int carSelectedID;

    public KeyValueModel<Integer, String> getSystemInfo() {
        return systemInfo;
    }

    /**
     * Each call stores a new KeyValueModel instead of changing the held one, so a pair fetched
     * earlier through getSystemInfo is not altered by this call.
     */
    public void setSystemInfo(Integer id, String value) {
        this.systemInfo = new KeyValueModel<>(id, value);
    }

    public KeyValueModel<Integer, String> getEcuInfo() {
        return ecuInfo;
    }

    public void setEcuInfo(Integer id, String value) {
        this.ecuInfo = new KeyValueModel<>(id, value);
    }

    public String getSystemFullId() {
        return SystemFullId;
    }

    public void setSystemFullId(String systemFullId) {
        SystemFullId = systemFullId;
    }

    public String getEcuFullId() {
        return EcuFullId;
    }

    public void setEcuFullId(String ecuFullId) {
        EcuFullId = ecuFullId;
    }

    public int getMnfrSelectedID() {
        return mnfrSelectedID;
    }

    public void setMnfrSelectedID(int mnfrSelectedID) {
        this.mnfrSelectedID = mnfrSelectedID;
    }

    public int getCarSelectedID() {
        return carSelectedID;
    }

    public void setCarSelectedID(int carSelectedID) {
        this.carSelectedID = carSelectedID;
    }


}
