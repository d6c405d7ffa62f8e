/*
 * Serializable record of an id with English and Persian titles, filled by Gson from JSON keys
 * "id", "en" and "fa".
 */
package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StringModel implements Serializable {

    private static final long serialVersionUID = -4482677213231155202L;
    /**
     * Gson sets these fields by reflection using the annotated keys; a key absent from the JSON
     * leaves its field null.
     */
    @SerializedName("id") private String id;
    @SerializedName("en") private String englishTitle;
    @SerializedName("fa") private String persianTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public String getPersianTitle() {
        return persianTitle;
    }

    public void setPersianTitle(String persianTitle) {
        this.persianTitle = persianTitle;
    }
}
