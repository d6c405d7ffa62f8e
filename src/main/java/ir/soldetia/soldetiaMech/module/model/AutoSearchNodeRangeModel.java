package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One range branch of an auto-search node: a value read within [min, max] (both inclusive) leads
 * to the node named by next.
 */
public class AutoSearchNodeRangeModel implements Serializable {

    @SerializedName("min")
    private float min;

    @SerializedName("max")
    private float max;

    @SerializedName("next")
    private String next;

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public String getNext() {
        return next;
    }
}
