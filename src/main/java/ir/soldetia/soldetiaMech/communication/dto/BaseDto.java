/*
 * Base data holder that gives subclasses a createdDate string.
 */
package ir.soldetia.soldetiaMech.communication.dto;

public class BaseDto {
    String createdDate;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
