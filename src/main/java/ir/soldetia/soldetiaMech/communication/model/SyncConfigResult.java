/*
 * Wraps a list of sync configuration entries under the JSON key "configs".
 */
package ir.soldetia.soldetiaMech.communication.model;

import ir.soldetia.soldetiaMech.communication.dto.SyncConfigDto;

import java.util.ArrayList;
import java.util.List;

public class SyncConfigResult {

    /**
     * Starts as an empty list, so getConfigs returns a list instead of null until setConfigs
     * replaces it.
     */
    List<SyncConfigDto> configs = new ArrayList<>();

    public List<SyncConfigDto> getConfigs() {
        return configs;
    }

    public void setConfigs(List<SyncConfigDto> configs) {
        this.configs = configs;
    }

}
