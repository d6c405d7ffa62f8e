/*
 * Maps one sampled point of a trip to the TripPointEntity table: position, instant speed, instant
 * consumption as text with its unit, a timestamp and a trip id. save looks up a stored point by
 * this point's timeStamp through the Repo's trip-points data access object, then either inserts
 * the point or updates the matching row. delete goes through the same data access object.
 */
package ir.soldetia.soldetiaMech.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.soldetia.soldetiaMech.util.data.Repo;

@DatabaseTable(tableName = "TripPointEntity")
public class TripPointEntity {

    /**
     * Generated primary key, stored in a column named TripEntityID.
     */
    @DatabaseField(columnName = "TripEntityID", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "Latitude")
    private double latitude;

    @DatabaseField(columnName = "Longitude")
    private double longitude;

    @DatabaseField(columnName = "InstantSpeed")
    private double instantSpeed;

    /**
     * Kept as a String, unlike instantSpeed, so the value is stored exactly as it was given.
     */
    @DatabaseField(columnName = "InstantConsumptionValue")
    private String instantConsumptionValue;

    @DatabaseField(columnName = "InstantConsumptionUnit")
    private String instantConsumptionUnit;

    @DatabaseField(columnName = "TimeStamp")
    private Long timeStamp;

    /**
     * Plain Integer column with no ORMLite foreign-key option, so nothing at the database level
     * ties it to a TripEntity row.
     */
    @DatabaseField(columnName = "TripID")
    private Integer tripId;


    public Integer getId() {
        return id;
    }


    public void setId(Integer id) {
        this.id = id;
    }


    public double getLatitude() {
        return latitude;

    }


    public void setLatitude(double latitude) {

        this.latitude = latitude;

    }


    public double getLongitude() {

        return longitude;
    }


    public void setLongitude(double longitude) {
        this.longitude = longitude;

    }


    public double getInstantSpeed() {

        return instantSpeed;
    }


    public void setInstantSpeed(double instantSpeed) {
        this.instantSpeed = instantSpeed;

    }


    public String getInstantConsumptionValue() {

        return instantConsumptionValue;
    }


    public void setInstantConsumptionValue(String instantConsumptionValue) {

        this.instantConsumptionValue = instantConsumptionValue;
    }


    public String getInstantConsumptionUnit() {

        return instantConsumptionUnit;
    }


    public void setInstantConsumptionUnit(String instantConsumptionUnit) {

        this.instantConsumptionUnit = instantConsumptionUnit;
    }


    public Long getTimeStamp() {

        return timeStamp;
    }


    public void setTimeStamp(Long timeStamp) {

        this.timeStamp = timeStamp;
    }


    public Integer getTripId() {

        return tripId;
    }


    public void setTripId(Integer tripId) {

        this.tripId = tripId;
    }

    /**
     * Passes timeStamp to getByID as the lookup key. With no match it inserts this point, and
     * otherwise it updates the found row. The result is the row count that create or update
     * reports.
     */
    public int save(Repo repo) {
        TripPointEntity tripPointEntity = repo.getTripPoints().getByID(timeStamp);

        if (tripPointEntity == null) {

            return repo.getTripPoints().create(this);

        } else {

            // Taking the stored id lets update overwrite that row instead of using this entity's
            // unset id.
            this.id = tripPointEntity.getId();
            return repo.getTripPoints().update(this);
        }
    }

    public int delete(Repo repo) {

        return repo.getTripPoints().delete(this);

    }
}
