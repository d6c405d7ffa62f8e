/*
 * Describes one ECU record for Gson. Each field carries @SerializedName, so capitalized JSON keys
 * such as CarId or EcuFullId map onto the lower-case fields, both when reading and when writing.
 * It nests two BaseModelDto objects for system and ECU info and inherits createdDate from BaseDto.
 */
package ir.soldetia.soldetiaMech.communication.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EcuDto extends BaseDto implements Serializable {
    /**
     * A key missing from the JSON leaves its field at the Java default: null for strings and 0 for
     * the two index ints.
     */
    @SerializedName(value = "Id")
    private String id;
    @SerializedName(value = "CarId")
    private String carId;
    /**
     * An index of 0 may mean a missing key or a real first index; nothing here tells them apart.
     */
    @SerializedName(value = "ManufacturerIndex")
    private int manufacturerIndex;
    @SerializedName(value = "CarIndex")
    private int carIndex;
    /**
     * Full id strings are kept exactly as received; nothing here parses or checks them.
     */
    @SerializedName(value = "SystemFullId")
    private String systemFullId;
    @SerializedName(value = "EcuFullId")
    private String ecuFullId;
    @SerializedName(value = "SystemInfo")
    private BaseModelDto systemInfo;
    @SerializedName(value = "EcuInfo")
    private BaseModelDto ecuInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BaseModelDto getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(BaseModelDto systemInfo) {
        this.systemInfo = systemInfo;
    }

    public BaseModelDto getEcuInfo() {
        return ecuInfo;
    }

    public void setEcuInfo(BaseModelDto ecuInfo) {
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
}
