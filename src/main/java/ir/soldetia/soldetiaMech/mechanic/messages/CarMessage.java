/*
 * Plain holder posted on the event bus that carries a manufacturer index and a car index, where -1
 * marks that no item is selected.
 */
package ir.soldetia.soldetiaMech.mechanic.messages;

public class CarMessage {
    //region <<fields>>
    private int manufacturerIndex;
    private int carIndex;
    //endregion

    //region <<accessors>>
    public int getManufacturerIndex() { return manufacturerIndex; }
    public void setManufacturerIndex(int value) { manufacturerIndex = value; }

    public int getCarIndex() { return carIndex; }
    public void setCarIndex(int value) { carIndex = value; }
    //endregion
}
