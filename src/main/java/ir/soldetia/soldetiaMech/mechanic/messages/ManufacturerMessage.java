/*
 * Event-bus payload that carries only the selected manufacturer index, with -1 meaning that
 * nothing is selected.
 */
package ir.soldetia.soldetiaMech.mechanic.messages;

public class ManufacturerMessage {
    //region <<fields>>
    private int manufacturerIndex;
    //endregion

    //region <<accessors>>
    public int getManufacturerIndex() { return manufacturerIndex; }
    public void setManufacturerIndex(int value) { manufacturerIndex = value; }
    //endregion
}
