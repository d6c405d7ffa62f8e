package ir.soldetia.soldetiaMech.communication.dto;

/**
 * Version of a downloaded data file (cars-en, cars-fa, parameters, strings, autosearch); mirrors
 * database/model/FileVersion.
 */
public class FileVersionDto {
    private String id;
    private String name;
    private String version;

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
