/*
 * Read-only result of an ECU activation holding the ECU id, the activation value and the car id,
 * all as strings. There are no setters or constructor arguments, so it is filled only by JSON
 * deserialization.
 */
package ir.soldetia.soldetiaMech.communication.model;

import com.google.gson.annotations.SerializedName;

public class ModuleECUActivation {

    @SerializedName("ECUID")
    private String ecuID;
    @SerializedName("Activation")
    private String activation;
    @SerializedName("CarID")
    private String carId;

    public String getCarId() {
        return carId;
    }

    public String getECUID() {
        return ecuID;
    }

    public String getActivation() {
        return activation;
    }
}
