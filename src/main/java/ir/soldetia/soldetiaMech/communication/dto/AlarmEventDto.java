package ir.soldetia.soldetiaMech.communication.dto;

/**
 * A trip alarm event (33 while a trip is open, 34 once it has ended) as stored locally and sent
 * to the sync server; mirrors database/model/AlarmEvent.
 */
public class AlarmEventDto {
    private String id;
    private short alarmId;
    private String serial;
    private String tripId;
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public short getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(short alarmId) {
        this.alarmId = alarmId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
