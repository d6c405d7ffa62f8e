/*
 * Holds saved selection state as list indices for manufacturer, car, ECU system and ECU, plus a
 * new-trip flag, and inherits createdDate from BaseDto. Every member is a plain accessor, with no
 * range checks on the indices.
 */
package ir.soldetia.soldetiaMech.communication.dto;

public class CarSettingDto extends BaseDto {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Indices default to 0 when never set, so an unset index cannot be told apart from a choice of
     * the first entry.
     */
    private int selectedManufacturerIndex;
    /**
     * Kept separate from selectedEcuSystemIndex; setting one never updates the other.
     */
    private int selectedEcuSystemInListIndex;

    public int getSelectedEcuSystemInListIndex() {
        return selectedEcuSystemInListIndex;
    }

    public void setSelectedEcuSystemInListIndex(int selectedEcuSystemInListIndex) {
        this.selectedEcuSystemInListIndex = selectedEcuSystemInListIndex;
    }

    public int getSelectedManufacturerIndex() {
        return selectedManufacturerIndex;
    }

    public void setSelectedManufacturerIndex(int selectedManufacturerIndex) {
        this.selectedManufacturerIndex = selectedManufacturerIndex;
    }

    public int getSelectedCarIndex() {
        return selectedCarIndex;
    }

    public void setSelectedCarIndex(int selectedCarIndex) {
        this.selectedCarIndex = selectedCarIndex;
    }

    public int getSelectedEcuSystemIndex() {
        return selectedEcuSystemIndex;
    }

    public void setSelectedEcuSystemIndex(int selectedEcuSystemIndex) {
        this.selectedEcuSystemIndex = selectedEcuSystemIndex;
    }

    public int getSelectedEcuIndex() {
        return selectedEcuIndex;
    }

    public void setSelectedEcuIndex(int selectedEcuIndex) {
        this.selectedEcuIndex = selectedEcuIndex;
    }

    private int selectedCarIndex;
    private int selectedEcuSystemIndex;
    private int selectedEcuIndex;
    /**
     * The accessors are isNewTrip and setNewTrip, but field-based mappers see the name IsNewTrip.
     */
    private boolean IsNewTrip;

    public boolean isNewTrip() {
        return IsNewTrip;
    }

    public void setNewTrip(boolean newTrip) {
        IsNewTrip = newTrip;
    }
}
