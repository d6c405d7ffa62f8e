/*
 * Latest app version reported by the server: a numeric code, a name and an update link. It is
 * read-only and filled by deserialization under the field names.
 */
package ir.soldetia.soldetiaMech.communication.model;

import java.io.Serializable;

public class VersionInformation implements Serializable {
    private int lastVersionCode;
    private String lastVersionName;
    private String updateUrl;

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public String getLastVersionName() {
        return lastVersionName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}
