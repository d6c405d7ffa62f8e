/*
 * Gson-mapped auto-search entry: an array of ids read from "id" and a "routine" map from string
 * keys to AutoSearchNodeModel nodes; getters return both as stored.
 */
package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class AutoSearchElementModel implements Serializable {

    private static final long serialVersionUID = 2867926379821168477L;

    @SerializedName("id")
    private String[] id;

    @SerializedName("routine")
    private Map<String, AutoSearchNodeModel> routine;


    public String[] getId() {
        return id;
    }

    public Map<String, AutoSearchNodeModel> getRoutine() {
        return routine;
    }
}
