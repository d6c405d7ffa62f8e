package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Manufacturer entry, the top level of data/cars-<lang>.js, read by Gson from the "ID", "Name"
 * and "Cars" keys.
 */
public class ManufacturerModel implements Serializable {

    // --- ID ---
    @SerializedName("ID")
    private String id;

    // --- Name ---
    @SerializedName("Name")
    private String name;

    // --- Cars ---
    @SerializedName("Cars")
    private CarModel[] cars;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CarModel[] getCars() {
        return cars;
    }
}
