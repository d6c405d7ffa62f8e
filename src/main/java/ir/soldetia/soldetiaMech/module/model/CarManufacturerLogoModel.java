package ir.soldetia.soldetiaMech.module.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entry of data/car-manufacturer-logo.js: the manufacturer ids that share one logo.
 */
public class CarManufacturerLogoModel {

    @SerializedName("id")
    private String[] id;

    @SerializedName("logo")
    private LogoModel logo;

    public String[] getId() {
        return id;
    }

    public LogoModel getLogo() {
        return logo;
    }
}
