package ir.soldetia.soldetiaMech.communication.dto;

/**
 * Per-device settings: the assigned car and the module usage counters (epoch milliseconds for the
 * update date); mirrors database/model/DeviceSetting. Its id is the device id.
 */
public class DeviceSettingDto {
    private String id;
    private String carId;
    private long globalCounter;
    private long globalCounterUpdateDate;
    private long localCounter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public long getGlobalCounter() {
        return globalCounter;
    }

    public void setGlobalCounter(long globalCounter) {
        this.globalCounter = globalCounter;
    }

    public long getGlobalCounterUpdateDate() {
        return globalCounterUpdateDate;
    }

    public void setGlobalCounterUpdateDate(long globalCounterUpdateDate) {
        this.globalCounterUpdateDate = globalCounterUpdateDate;
    }

    public long getLocalCounter() {
        return localCounter;
    }

    public void setLocalCounter(long localCounter) {
        this.localCounter = localCounter;
    }
}
