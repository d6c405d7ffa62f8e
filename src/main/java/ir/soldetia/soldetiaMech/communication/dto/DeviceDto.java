/*
 * Carries one device's record: its id, serial, name and type, SIM number, owner and organization
 * ids, current ECU id, last-data time, and an optional nested CarDto. It supports Java
 * serialization, but BaseDto does not implement Serializable. As a result, the inherited
 * createdDate is not written to the stream. It comes back null after deserialization, because
 * BaseDto's no-argument constructor runs instead.
 */
package ir.soldetia.soldetiaMech.communication.dto;

import java.io.Serializable;

public class DeviceDto extends BaseDto implements Serializable {
    private String id;
    private String serial;
    private String name;
    private String deviceTypeId;
    private String simNumber;
    private String ownerId;
    private String currentEcuId;
    /**
     * Time of the last received data, kept as an unparsed string.
     */
    private String lastDataReceived;
    private String organizationName;
    private String organizationId;
    /**
     * No constructor sets this field; only setCar fills it. Because CarDto is Serializable, it can
     * travel with the device.
     */
    private CarDto car;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCurrentEcuId() {
        return currentEcuId;
    }

    public void setCurrentEcuId(String currentEcuId) {
        this.currentEcuId = currentEcuId;
    }

    public String getLastDataReceived() {
        return lastDataReceived;
    }

    public void setLastDataReceived(String lastDataReceived) {
        this.lastDataReceived = lastDataReceived;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * All ten parameters are Strings, so swapping two of them still compiles; callers must follow
     * this exact order. The car field stays null.
     */
    public DeviceDto(String id, String serial, String name, String deviceTypeId, String simNumber, String ownerId, String currentEcuId, String lastDataReceived, String organizationName, String organizationId) {
        this.id = id;
        this.serial = serial;
        this.name = name;
        this.deviceTypeId = deviceTypeId;
        this.simNumber = simNumber;
        this.ownerId = ownerId;
        this.currentEcuId = currentEcuId;
        this.lastDataReceived = lastDataReceived;
        this.organizationName = organizationName;
        this.organizationId = organizationId;
    }

    /**
     * The empty constructor leaves every field null, for callers that fill the object through
     * setters.
     */
    public DeviceDto() { }

    /**
     * Sets only serial, name and device type; id and all other fields stay null until they are
     * set.
     */
    public DeviceDto(String serial, String name, String deviceTypeId) {
        this.serial = serial;
        this.name = name;
        this.deviceTypeId = deviceTypeId;
    }

    public CarDto getCar() {
        return car;
    }

    public void setCar(CarDto car) {
        this.car = car;
    }
}
