/*
 * Realm-stored record of the current vehicle and ECU selection, kept as list positions, plus a
 * new-trip flag, a timestamp and a sync flag. The constructor sets the starting selection and
 * stamps the time; everything else is plain accessors.
 */
package ir.soldetia.soldetiaMech.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;
import java.util.Date;

public class CarSetting extends RealmObject {
    /**
     * Unlike BaseModel and Ecu, the constructor does not generate this key, so it stays null until
     * setId is called.
     */
    @PrimaryKey
    private String id;

    /**
     * Positions in selection lists, as set by callers through the setters.
     */
    private int selectedEcuSystemInListIndex;
    private int selectedManufacturerIndex;
    private int selectedCarIndex;

    private int selectedEcuSystemIndex;
    private int selectedEcuIndex;
    private Boolean newTrip;
    private Date logDate;
    private Boolean isSynced;

    /**
     * Manufacturer, car, ECU system and ECU positions start at -1, while the ECU system list
     * position starts at 0, so these two kinds of index begin from different values.
     */
    public CarSetting() {
        selectedEcuSystemInListIndex = 0;
        selectedManufacturerIndex = -1;
        selectedCarIndex = -1;

        selectedEcuSystemIndex = -1;
        selectedEcuIndex = -1;
        // A new setting starts with no new trip pending and not yet synced.
        newTrip = false;
        // Stamps the creation time; setLogDate can overwrite it afterwards.
        logDate = Calendar.getInstance().getTime();
        isSynced = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSelectedEcuSystemInListIndex() {
        return selectedEcuSystemInListIndex;
    }

    public void setSelectedEcuSystemInListIndex(int selectedEcuSystemInListIndex) {
        this.selectedEcuSystemInListIndex = selectedEcuSystemInListIndex;
    }

    public int getSelectedManufacturerIndex() {
        return selectedManufacturerIndex;
    }

    public void setSelectedManufacturerIndex(int selectedManufacturerIndex) {
        this.selectedManufacturerIndex = selectedManufacturerIndex;
    }

    public int getSelectedCarIndex() {
        return selectedCarIndex;
    }

    public void setSelectedCarIndex(int selectedCarIndex) {
        this.selectedCarIndex = selectedCarIndex;
    }

    public int getSelectedEcuSystemIndex() {
        return selectedEcuSystemIndex;
    }

    public void setSelectedEcuSystemIndex(int selectedEcuSystemIndex) {
        this.selectedEcuSystemIndex = selectedEcuSystemIndex;
    }

    public int getSelectedEcuIndex() {
        return selectedEcuIndex;
    }

    public void setSelectedEcuIndex(int selectedEcuIndex) {
        this.selectedEcuIndex = selectedEcuIndex;
    }

    public Boolean getNewTrip() {
        return newTrip;
    }

    public void setNewTrip(Boolean newTrip) {
        this.newTrip = newTrip;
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
