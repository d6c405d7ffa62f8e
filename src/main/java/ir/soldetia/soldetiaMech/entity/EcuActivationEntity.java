/*
 * Maps an ECU activation record to the tbl_ecu_activation table. The record is keyed by a string
 * id that createId builds, and it holds a 32-character activation code together with a validation
 * status and activation and validation times. Setters return the entity so they can be chained,
 * and the validation status is stored as the ordinal of the ValidationStatus enum.
 */
package ir.soldetia.soldetiaMech.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "tbl_ecu_activation")
public class EcuActivationEntity {

    /**
     * Trimmed length that isValidLenght requires of the activation code.
     */
    private static final int ECU_ACTIVATION_CODE_LENGTH = 32;

    /**
     * Caller-supplied primary key that is not generated, so it must be set, usually from createId,
     * before the entity is saved.
     */
    @DatabaseField(dataType = DataType.STRING, id = true, canBeNull = false, columnName = "id")
    private String id;

    @DatabaseField(dataType = DataType.STRING, canBeNull = false, columnName = "module_id")
    private String moduleId;

    @DatabaseField(dataType = DataType.STRING, canBeNull = false, columnName = "ecu_id")
    private String ecuId;

    @DatabaseField(dataType = DataType.STRING, canBeNull = false, columnName = "car_id")
    private String carId;

    @DatabaseField(dataType = DataType.STRING, canBeNull = false, columnName = "activation_code")
    private String activationCode;

    /**
     * Holds a ValidationStatus ordinal, and the default 0 reads back as ECU_STAT_ACTIVE.
     * Reordering or inserting enum constants changes the meaning of rows already stored.
     */
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0", canBeNull = false, columnName = "validation_status")
    private int validationStatus;

    @DatabaseField(dataType = DataType.LONG, defaultValue = "0", canBeNull = false, columnName = "activation_time")
    private long activationTime;

    @DatabaseField(dataType = DataType.LONG, defaultValue = "0", canBeNull = false, columnName = "validation_time")
    private long validationTime;


    /**
     * No-arg constructor that ORMLite needs in order to build entities from rows.
     */
    public EcuActivationEntity() {

    }

    public String getId() {
        return id;
    }

    public EcuActivationEntity setId(String id) {
        this.id = id;
        return this;
    }

    public String getModuleId() {
        return moduleId;
    }

    public EcuActivationEntity setModuleId(String moduleId) {
        this.moduleId = moduleId;
        return this;
    }

    public String getEcuId() {
        return ecuId;
    }

    public EcuActivationEntity setEcuId(String ecuId) {
        this.ecuId = ecuId;
        return this;
    }

    public String getCarId() {
        return carId;
    }

    public EcuActivationEntity setCarId(String carId) {
        this.carId = carId;
        return this;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public EcuActivationEntity setActivationCode(String activationCode) {
        this.activationCode = activationCode;
        return this;
    }

    /**
     * Indexes the enum constants by the stored ordinal, so a value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public ValidationStatus getValidationStatus() {
        return ValidationStatus.values()[validationStatus];
    }

    /**
     * Passing null throws NullPointerException here, because ordinal is called on it.
     */
    public EcuActivationEntity setValidationStatus(ValidationStatus validationStatus) {
        this.validationStatus = validationStatus.ordinal();
        return this;
    }

    public long getActivationTime() {
        return activationTime;
    }

    public EcuActivationEntity setActivationTime(long activationTime) {
        this.activationTime = activationTime;
        return this;
    }

    public long getValidationTime() {
        return validationTime;
    }

    public EcuActivationEntity setValidationTime(long validationTime) {
        this.validationTime = validationTime;
        return this;
    }


    /**
     * Returns false for a null or empty code. Leading and trailing whitespace is not counted, so a
     * 32-character code with spaces around it still passes.
     */
    public boolean isValidLenght() {
        return !TextUtils.isEmpty(activationCode) &&
                TextUtils.getTrimmedLength(activationCode) == ECU_ACTIVATION_CODE_LENGTH;
    }

    /**
     * Joins the three parts with colons, for example ("a", "d1", "e7") gives "a:d1:e7".
     * String.format writes a null part as "null".
     */
    public static String createId(String area, String deviceUniqueId, String ecuUniqueId) {
        return String.format("%s:%s:%s", area, deviceUniqueId, ecuUniqueId);
    }
}
