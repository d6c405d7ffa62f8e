/*
 * Records a usage count and the time that count was last updated, under the JSON keys
 * LastUsageUpdate and UsageCount.
 */
package ir.soldetia.soldetiaMech.communication.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class UsageModel implements Serializable{
    @SerializedName("LastUsageUpdate")
    private Date  lastUsageUpdate;
    @SerializedName("UsageCount")
    private long usageCount;

    /**
     * This is the only constructor, so both values must be supplied. The date argument is stored
     * as given, null included.
     */
    public UsageModel(Date lastUsageUpdate, long usageCount) {
        this.lastUsageUpdate = lastUsageUpdate;
        this.usageCount = usageCount;
    }

    public Date getLastUsageUpdate() {
        return lastUsageUpdate;
    }

    public void setLastUsageUpdate(Date lastUsageUpdate) {
        this.lastUsageUpdate = lastUsageUpdate;
    }

    public long getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(long usageCount) {
        this.usageCount = usageCount;
    }
}
