/*
 * Gson data holder for the JSON version, hex version, counter, ECU id and serial number, mapped to
 * snake_case JSON keys. With @Expose, these fields are the ones kept when Gson is built to exclude
 * fields without that annotation.
 */
package ir.soldetia.soldetiaMech.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveDataModel {

    @SerializedName("json_ver")
    @Expose
    private String jsonVer;

    @SerializedName("hex_ver")
    @Expose
    private String hexVer;

    /**
     * Primitive long, so a JSON document without "counter" leaves it at 0 rather than null.
     */
    @SerializedName("counter")
    @Expose
    private long counter;

    @SerializedName("ecu_id")
    @Expose
    private String ecuId;

    @SerializedName("sn")
    @Expose
    private String sn;

    public long getCounter() {
        return counter;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getEcuId() {
        return ecuId;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public String getHexVer() {
        return hexVer;
    }

    public void setHexVer(String hexVer) {
        this.hexVer = hexVer;
    }

    public String getJsonVer() {
        return jsonVer;
    }

    public void setJsonVer(String jsonVer) {
        this.jsonVer = jsonVer;
    }

}
