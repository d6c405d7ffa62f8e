/*
 * One row of a trouble-code scan result: a system name, an error count and two indexes pointing at
 * ECU entries. It is mapped to JSON under the field names and is also Java-serializable.
 */
package ir.soldetia.soldetiaMech.communication.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DtcResultModel implements Serializable {
    private static final long serialVersionUID = 7361930666277291973L;

    @SerializedName("systemName")
    private String systemName;
    /**
     * The count is kept as text rather than a number, so callers must parse it before doing
     * arithmetic.
     */
    @SerializedName("numberOfErrors")
    private String numberOfErrors;
    /**
     * When these keys are absent from the JSON, both int indexes stay 0, which cannot be told
     * apart from an explicit 0.
     */
    @SerializedName("ecuModelIndex")
    private int ecuModelIndex;
    @SerializedName("ecuIndex")
    private int ecuIndex;

    public int getEcuModelIndex() {
        return ecuModelIndex;
    }

    public void setEcuModelIndex(int ecuModelIndex) {
        this.ecuModelIndex = ecuModelIndex;
    }

    public int getEcuIndex() {
        return ecuIndex;
    }

    public void setEcuIndex(int ecuIndex) {
        this.ecuIndex = ecuIndex;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getNumberOfErrors() {
        return numberOfErrors;
    }

    public void setNumberOfErrors(String numberOfErrors) {
        this.numberOfErrors = numberOfErrors;
    }
}
