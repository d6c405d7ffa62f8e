/*
 * Gson-mapped ECU identified by ID, Name and FullID. Its protocol description and parameter table
 * are fetched from EcuManager by FullID on first use and then cached on the instance.
 */
package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

import ir.soldetia.soldetiaMech.module.EcuManager;

import java.io.Serializable;
import java.util.Map;

public class EcuModel implements Serializable {

    private static final long serialVersionUID = -5743754108650733167L;

    // lazily loaded from EcuManager
    private EcuProtocolModel protocol;
    private Map<String, ParameterModel> parameters;

    // --- ID ---
    @SerializedName("ID")
    private String id;

    // --- Name ---
    @SerializedName("Name")
    private String name;

    // --- FullID ---
    @SerializedName("FullID")
    private String fullID;

    // setters
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    // getters
    public String getId() {
        return id;
    }

    /**
     * FullID comes only from JSON here and is the key for both EcuManager lookups.
     */
    public String getFullID() {
        return fullID;
    }

    public String getName() {
        return name;
    }

    public EcuProtocolModel getProtocol() {
        // A null result is not cached, so the next call asks EcuManager again.
        if (protocol == null) {
            protocol = EcuManager.getInstance().getEcu(getFullID());
        }
        return protocol;
    }

    public ParameterModel getParameter(String index) {
        if (parameters == null) {
            parameters = EcuManager.getInstance().getEcuParameters(getFullID());
        }
        // Returns null for an index that the fetched map lacks.
        if (parameters.containsKey(index)) {
            return parameters.get(index);
        }
        return null;
    }
}
