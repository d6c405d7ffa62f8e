/*
 * A plain holder of four fields with getters and setters. It adds no checks or defaults beyond
 * Java's null and 0.
 */
package ir.soldetia.soldetiaMech.communication.dto;

/**
 * Which car a device was assigned to, and when; mirrors database/model/Assignment.
 */
public class AssignmentDto {
    private String id;
    private String deviceId;
    private String carId;
    /**
     * The class gives timeStamp no unit; the value is stored and returned unchanged.
     */
    private long timeStamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
