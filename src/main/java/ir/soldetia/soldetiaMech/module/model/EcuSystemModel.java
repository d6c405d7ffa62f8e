package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * System entry of a car (engine, ABS, ...), read by Gson from the "ID", "Name" and "ECUs" keys.
 * fullID is not in the file: CarManager builds it from the car's full ID and this ID.
 */
public class EcuSystemModel implements Serializable {

    private String fullID;

    // --- ID ---
    @SerializedName("ID")
    private String id;

    // --- Name ---
    @SerializedName("Name")
    private String name;

    // --- ECUs ---
    @SerializedName("ECUs")
    private EcuModel[] ecus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullID() {
        return fullID;
    }

    public void setFullID(String fullId) {
        this.fullID = fullId;
    }

    public EcuModel[] getEcus() {
        return ecus;
    }
}
