/*
 * Realm-stored ECU entry linking two BaseModel records, one for the system and one for the ECU
 * itself, with their full id strings, the car id and the manufacturer and car list positions. The
 * constructor generates the key, stamps the time and marks the entry unsynced; the rest are plain
 * accessors.
 */
package ir.soldetia.soldetiaMech.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class Ecu extends RealmObject {
    @PrimaryKey
    private String id;
    private Date logDate;
    private Boolean isSynced;
    /**
     * Realm links to BaseModel objects; they are null until set.
     */
    private BaseModel systemInfo;
    private BaseModel ecuInfo;
    private String ecuFullId;
    private String systemFullId;
    /**
     * These ints start at Java's default of 0, not the -1 that CarSetting uses for its indexes.
     */
    private int manufacturerIndex;
    private int carIndex;
    private String carId;

    /**
     * Each new ECU gets a random UUID primary key, the current time as logDate and isSynced false.
     */
    public Ecu() {
        id = UUID.randomUUID().toString();
        logDate = Calendar.getInstance().getTime();
        isSynced = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BaseModel getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(BaseModel systemInfo) {
        this.systemInfo = systemInfo;
    }

    public BaseModel getEcuInfo() {
        return ecuInfo;
    }

    public void setEcuInfo(BaseModel ecuInfo) {
        this.ecuInfo = ecuInfo;
    }

    public String getEcuFullId() {
        return ecuFullId;
    }

    public void setEcuFullId(String ecuFullId) {
        this.ecuFullId = ecuFullId;
    }

    public String getSystemFullId() {
        return systemFullId;
    }

    public void setSystemFullId(String systemFullId) {
        this.systemFullId = systemFullId;
    }

    public int getManufacturerIndex() {
        return manufacturerIndex;
    }

    public void setManufacturerIndex(int manufacturerIndex) {
        this.manufacturerIndex = manufacturerIndex;
    }

    public int getCarIndex() {
        return carIndex;
    }

    public void setCarIndex(int carIndex) {
        this.carIndex = carIndex;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public Boolean getSynced() {
        return isSynced;
    }

    public void setSynced(Boolean synced) {
        isSynced = synced;
    }
}
