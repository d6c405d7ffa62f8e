/*
 * Gson-mapped node of an auto-search routine holding a command type, ECU ids, a parameter id,
 * question text in Farsi and English, a result map and a list of ranges. Getters and setters pass
 * fields through unchanged.
 */
package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AutoSearchNodeModel implements Serializable {

    private static final long serialVersionUID = 8358042295131265190L;

    @SerializedName("type")
    private String cmdType;

    @SerializedName("ecu_id")
    private String[] ecuId;

    /**
     * Gson reads either "param_id" or "query_id" into this field, and writing JSON always uses
     * "param_id".
     */
    @SerializedName(alternate = "query_id", value = "param_id")
    private String paramId;

    @SerializedName("text-fa")
    private String questionFarsi;

    @SerializedName("text-en")
    private String questionEnglish;

    /**
     * Declared as HashMap, so Gson builds a HashMap for "results" and callers get that concrete
     * type.
     */
    @SerializedName("results")
    private HashMap<String, String> results;

    @SerializedName("ranges")
    private List<AutoSearchNodeRangeModel> ranges;


    /**
     * The no-argument constructor lets Gson create instances before filling their fields.
     */
    public AutoSearchNodeModel() {
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String[] getEcuId() {
        return ecuId;
    }

    public void setEcuId(String[] ecuId) {
        this.ecuId = ecuId;
    }

    public String getParamId() {
        return paramId;
    }

    /**
     * The argument is named queryId but sets paramId, matching the alternate JSON key.
     */
    public void setParamId(String queryId) {
        this.paramId = queryId;
    }

    public String getQuestionFarsi() {
        return questionFarsi;
    }

    public void setQuestionFarsi(String questionFarsi) {
        this.questionFarsi = questionFarsi;
    }

    public String getQuestionEnglish() {
        return questionEnglish;
    }

    public void setQuestionEnglish(String questionEnglish) {
        this.questionEnglish = questionEnglish;
    }

    public HashMap<String, String> getResults() {
        return results;
    }

    public void setResults(HashMap<String, String> results) {
        this.results = results;
    }

    public List<AutoSearchNodeRangeModel> getRanges() {
        return ranges;
    }

    public void setRanges(List<AutoSearchNodeRangeModel> ranges) {
        this.ranges = ranges;
    }
}
