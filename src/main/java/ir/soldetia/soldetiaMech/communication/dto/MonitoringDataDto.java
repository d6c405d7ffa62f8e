/*
 * Holds one monitored reading as strings: a current value, an average value and an optional time.
 * It neither extends BaseDto nor implements Serializable.
 */
package ir.soldetia.soldetiaMech.communication.dto;

public class MonitoringDataDto {
    private String currentValue;
    private String averageValue;
    private String time;

    /**
     * The empty constructor leaves all three fields null.
     */
    public MonitoringDataDto() {
    }

    /**
     * Leaves time null, for readings that come without a timestamp.
     */
    public MonitoringDataDto(String currentValue, String averageValue) {
        this.currentValue = currentValue;
        this.averageValue = averageValue;
    }

    public MonitoringDataDto(String currentValue, String averageValue, String time) {
        this.currentValue = currentValue;
        this.averageValue = averageValue;
        this.time = time;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getAverageValue() {
        return averageValue;
    }

    public void setAverageValue(String averageValue) {
        this.averageValue = averageValue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
