/*
 * Realm-stored record holding a generated string key, an integer code, a name, a parent id and a
 * sync flag, with plain accessors.
 */
package ir.soldetia.soldetiaMech.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class BaseModel extends RealmObject {
    /**
     * The id is the Realm primary key, so two objects with equal ids refer to one stored row.
     */
    @PrimaryKey
    private String id;
    private int code;
    private String name;
    private String parentId;
    private Boolean isSynced;

    /**
     * Each new object receives a fresh random UUID as its key and starts marked as not yet synced.
     */
    public BaseModel() {
        id = UUID.randomUUID().toString();
        isSynced = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Boolean getSynced() {
        return isSynced;
    }

    public void setSynced(Boolean synced) {
        isSynced = synced;
    }
}
