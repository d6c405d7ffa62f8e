/*
 * Stores diagnostic code records as ORMLite rows in the DtcEntity table, with columns for the car,
 * ECU, code, message, timestamp and a sync flag. A Repo passed into save and delete supplies the
 * data access object, so the entity never holds a connection itself. save acts as an upsert keyed
 * on timeStamp.
 */
package ir.soldetia.soldetiaMech.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ir.soldetia.soldetiaMech.util.data.Repo;

@DatabaseTable(tableName = "DtcEntity")
public class DtcEntity {

    /**
     * Assigned by the database on insert, so it stays null until the entity is created or copied
     * from an existing row in save.
     */
    @DatabaseField(columnName = "DtcID", generatedId = true)
    private Integer id;

    /**
     * NOT NULL column: an entity built with the no-arg constructor must have this set before it is
     * inserted, or the insert fails.
     */
    @DatabaseField(canBeNull = false, columnName = "CarUniqueId")
    private String carUniqueId;

    @DatabaseField(columnName = "ECU_ID")
    private String ecuId;

    @DatabaseField(columnName = "DtcCode")
    private String dtcCode;

    @DatabaseField(columnName = "Message")
    private String message;

    @DatabaseField(columnName = "TimeStamp")
    private Long timeStamp;

    @DatabaseField(columnName = "isServerSynced")
    private Boolean isServerSynced;

    /**
     * No-arg constructor that ORMLite uses when it builds entities from query results.
     */
    public DtcEntity() {
    }

    public DtcEntity(String carUniqueId) {
        this.carUniqueId = carUniqueId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEcuId() {
        return ecuId;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public Boolean getIsServerSynced() {
        return isServerSynced;
    }

    public void setIsServerSynced(Boolean isServerSynced) {
        this.isServerSynced = isServerSynced;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDtcCode() {
        return dtcCode;
    }

    public void setDtcCode(String dtcCode) {
        this.dtcCode = dtcCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Looks up an existing row with the same timeStamp: if none is found it inserts this entity,
     * otherwise it updates that row; two codes sharing a timestamp therefore overwrite each other.
     * Returns the row count reported by create or update.
     */
    public int save(Repo repo) {
        DtcEntity dtcEntity = repo.getDtcItems().getByTimeStamp(timeStamp);
        if(dtcEntity == null){
            return repo.getDtcItems().create(this);
        }else{
            // Copying the stored id makes update target the existing row instead of a row with a
            // null id.
            this.id = dtcEntity.getId();
            return repo.getDtcItems().update(this);
        }
    }

    public int delete(Repo repo){
        return repo.getDtcItems().delete(this);
    }

}
