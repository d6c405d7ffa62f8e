/*
 * Gson-mapped car with an ID, a name and its ECU systems, read from the capitalized JSON keys
 * "ID", "Name" and "Systems".
 */
package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarModel implements Serializable {

    private static final long serialVersionUID = -187233844996091416L;

    /**
     * With no annotation, Gson maps this field by its own name, "fullID", and setFullID can also
     * set it after parsing.
     */
    private String fullID;


    // --- ID ---
    @SerializedName("ID")
    private String id;

    // --- Name ---
    @SerializedName("Name")
    private String name;

    // --- Systems ---
    @SerializedName("Systems")
    private EcuSystemModel[] systems;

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

    public EcuSystemModel[] getSystems() {
        return systems;
    }

    /**
     * The array is stored and returned as given, not copied.
     */
    public void setSystems(EcuSystemModel[] systems) {
        this.systems = systems;
    }
}
