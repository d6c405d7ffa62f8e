package ir.soldetia.soldetiaMech.communication.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * One acceleration run: time in seconds to toSpeed km/h, its value, and the user's name and note
 * for it; mirrors database/model/CarAccelerationInfo, whose logDate is date here. Also the body
 * of the dash API's POST Acceleration.
 */
public class CarAccelerationInfoDto implements Serializable {
    private String id;
    private String carId;
    private double value;
    private short toSpeed;
    private double time;
    private String name;
    private String note;
    private Date date;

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

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public short getToSpeed() {
        return toSpeed;
    }

    public void setToSpeed(short toSpeed) {
        this.toSpeed = toSpeed;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
