/*
 * Maps a trip summary to ORMLite rows in the TripEntity table: car id, ECU id, a numeric trip
 * name, start and end dates, averages for speed and consumption, total distance, firmware version
 * and a sync flag. Apart from the CarUniqueId column, every field is optional. Deletion goes
 * through the trips data access object of the Repo it is given, and toString shows the trip by its
 * numeric name.
 */
package ir.soldetia.soldetiaMech.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.soldetia.soldetiaMech.util.data.Repo;

import java.util.Date;

@DatabaseTable(tableName = "TripEntity")
public class TripEntity {

    /**
     * Public, so that query code can refer to the car column by this constant instead of repeating
     * the literal.
     */
    public static final String CAR_UNIQUE_ID = "CarUniqueId";
    /**
     * Generated by the database on insert, so it is null for a trip that has not been stored yet.
     */
    @DatabaseField(columnName = "TripID", generatedId = true)
    private Integer id;

    /**
     * NOT NULL column held as a Short, which differs from the String car id used by DtcEntity.
     * Trips built with the no-arg constructor must set it before insert.
     */
    @DatabaseField(canBeNull = false, columnName = CAR_UNIQUE_ID)
    private Short carUniqueId;

    @DatabaseField(columnName = "ECU_ID")
    private String ecuId;

    /**
     * Integer despite being the trip name, and toString returns it as text.
     */
    @DatabaseField(columnName = "TripName")
    private Integer name;

    /**
     * DATE_STRING stores the date as formatted text rather than a numeric timestamp, so column
     * comparisons run on that text.
     */
    @DatabaseField(columnName = "TripStartDate", dataType = DataType.DATE_STRING)
    private Date startDate;

    @DatabaseField(columnName = "TripEndDate", dataType = DataType.DATE_STRING)
    private Date endDate;

    /**
     * Primitive double, so an unset average speed is stored as 0, whereas the Double fields below
     * can stay null.
     */
    @DatabaseField(columnName = "AverageSpeed")
    private double averageSpeed;

    @DatabaseField(columnName = "AverageConsumptionValue")
    private Double averageConsumptionValue;

    @DatabaseField(columnName = "AverageConsumptionInLitre")
    private Double averageConsumptionInLitre;

    @DatabaseField(columnName = "AverageConsumptionUnit")
    private String averageConsumptionUnit;

    @DatabaseField(columnName = "TotalDistance")
    private Double totalDistance;

    @DatabaseField(columnName = "FirmwareVersion")
    private String firmwareVersion;

    @DatabaseField(columnName = "isServerSynced")
    private Boolean isServerSynced;

    /**
     * No-arg constructor that ORMLite uses when it reads rows.
     */
    public TripEntity() {
    }

    /**
     * Sets only the two identifying fields, and the dates, averages and distance stay null until
     * their setters are called.
     */
    public TripEntity(Integer name, Short carUniqueId) {
        this.name = name;
        this.carUniqueId = carUniqueId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getName() {
        return name;
    }

    public void setName(Integer name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public Double getAverageConsumptionValue() {
        return averageConsumptionValue;
    }

    public void setAverageConsumptionValue(Double averageConsumptionValue) {
        this.averageConsumptionValue = averageConsumptionValue;
    }

    public String getAverageConsumptionUnit() {
        return averageConsumptionUnit;
    }

    public void setAverageConsumptionUnit(String averageConsumptionUnit) {
        this.averageConsumptionUnit = averageConsumptionUnit;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getEcuId() {
        return ecuId;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Boolean getIsServerSynced() {
        return isServerSynced;
    }

    public void setIsServerSynced(Boolean isServerSynced) {
        this.isServerSynced = isServerSynced;
    }

    public Double getAverageConsumptionInLitre() {
        return averageConsumptionInLitre;
    }

    public void setAverageConsumptionInLitre(Double averageConsumptionInLitre) {
        this.averageConsumptionInLitre = averageConsumptionInLitre;
    }

    /**
     * Requires name to be set, because a null name makes this throw NullPointerException.
     */
    @Override
    public String toString() {

        return name.toString();
    }

    public int save(Repo repo) {


        return 0;
    }

    /**
     * Removes the row through the trips data access object and returns the row count that it
     * reports.
     */
    public int delete(Repo repo) {
        return repo.getTrips().delete(this);
    }
}
