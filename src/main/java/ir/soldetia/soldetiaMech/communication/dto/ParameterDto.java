package ir.soldetia.soldetiaMech.communication.dto;

/**
 * A live-data parameter of the dash API's parameter list; mirrors database/model/Parameter.
 */
public class ParameterDto {
    private String id;
    private String code;
    private String name;

    public ParameterDto(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
