/*
 * A Serializable holder. code and name are fixed at construction and have only getters; id and
 * parentId stay null until their setters are called.
 */
package ir.soldetia.soldetiaMech.communication.dto;

import java.io.Serializable;

/**
 * A coded, named catalogue entry (e.g. the system or ECU of an EcuDto); mirrors
 * database/model/BaseModel.
 */
public class BaseModelDto implements Serializable {
    private String id;
    private String parentId;
    private int code;
    private String name;

    /**
     * The constructor sets only code and name. No no-argument constructor is declared, so any code
     * that creates an instance must supply both.
     */
    public BaseModelDto(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
