/*
 * In-memory description of one ECU protocol. It holds start and stop commands, DTC read and erase
 * commands, query headers and repeats, and information and parameter queries with the parameters
 * they return, plus actuators. The add and set methods fill it; the other methods read by index or
 * name, and past-the-end indices or unknown keys give null. Parameters are kept both by name and
 * in their query's parameter list, so pruning removes a parameter from both and then drops queries
 * left empty. The page-sorted name list is computed on first request and cached.
 */
package ir.soldetia.soldetiaMech.module.model;

import android.text.TextUtils;

import ir.soldetia.soldetiaMech.util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class EcuProtocolModel implements Serializable {

    private static final long serialVersionUID = -3657447686449196483L;

    // ---- attribute fields -----------
    private String fullId;
    private String version;
    private String informationQueryEOL;
    private String paramQueryEOL;
    private Calendar updateDate;
    private Calendar exportDate;
    private String[] initCommands;
    private String[] stopCommands;
    /**
     * Cache for getParamIndexCollectionPageSorted; null until first requested and never rebuilt
     * afterwards.
     */
    private List<String> paramsPageSorted;

    // ---- ordered fields -------------
    private List<String> dtcReadCommands = new ArrayList<>();
    private List<List<String>> dtcEraseCommandsList = new ArrayList<>();
    private List<String> queriesHeader = new ArrayList<>();
    private List<String> queriesRepeat = new ArrayList<>();
    /**
     * Query maps are keyed by each query's own index; parameter maps are keyed by parameter name.
     */
    private Map<Integer, EcuQueryParameterModel> informationQueries = new HashMap<>();
    private Map<String, EcuParameterModel> information = new HashMap<>();
    private Map<Integer, EcuQueryParameterModel> paramQueries = new HashMap<>();
    private Map<String, EcuParameterModel> params = new HashMap<>();
    /**
     * Names of PA3...00 mask parameters not yet applied; pruneParameters removes each one as it
     * applies it.
     */
    private List<String> pruningParameters = new ArrayList<>();
    private List<EcuActuatorModel> actuatorsList = new ArrayList<>();
    /**
     * Actuators are kept twice: by name for lookup, and in a list for positional access and
     * counting.
     */
    private Map<String, EcuActuatorModel> actuators = new HashMap<>();

    public EcuProtocolModel(String fullId, String version,
                            Calendar updateDate,
                            Calendar exportDate,
                            String[] initCommands,
                            String[] stopCommands) {
        this.fullId = fullId;
        this.version = version;
        this.updateDate = updateDate;
        this.exportDate = exportDate;
        this.initCommands = initCommands;
        this.stopCommands = stopCommands;
    }

    // getters
    public boolean isEncrypted() {
        // Reads only the first init command, so at least one must exist; returns true when it
        // contains no "L".
        return !this.initCommands[0].contains("L");
    }

    public String getFullId() {
        return fullId;
    }

    public String getVersion() {
        return version;
    }

    public Calendar getUpdateDate() {
        return updateDate;
    }

    public Calendar getExportDate() {
        return exportDate;
    }

    public String[] getInitCommands() {
        return initCommands;
    }

    public String[] getStopCommands() {
        return stopCommands;
    }

    public void addDtcReadCommand(String dtcReadCommand) {
        this.dtcReadCommands.add(dtcReadCommand);
    }

    public String getDtcReadCommandByIndex(int index) {
        // Here and in the other list-backed index getters, only the upper bound is checked, and an
        // index past the end returns null.
        if (index < this.dtcReadCommands.size())
            return this.dtcReadCommands.get(index);
        return null;
    }

    public int getDtcReadCommandsSize() {
        return this.dtcReadCommands.size();
    }

    public void addDtcEraseCommands(List<String> dtcEraseCommands) {
        this.dtcEraseCommandsList.add(dtcEraseCommands);
    }

    public List<String> getDtcEraseCommandsByIndex(int index) {
        if (index < this.dtcEraseCommandsList.size())
            return this.dtcEraseCommandsList.get(index);
        return null;
    }

    public int getDtcEraseCommandsSize() {
        return this.dtcEraseCommandsList.size();
    }

    public int getQueryHeaderSize() {
        return this.queriesHeader.size();
    }

    public void addQueryHeader(String queryHeader) {
        this.queriesHeader.add(queryHeader);
    }

    public String getQueryHeaderByIndex(int index) {
        if (index < this.queriesHeader.size())
            return queriesHeader.get(index);
        return null;
    }

    public void addQueryRepeat(String queryRepeat) {
        this.queriesRepeat.add(queryRepeat);
    }

    public String getQueryRepeatByIndex(int index) {
        if (index < this.queriesRepeat.size())
            return queriesRepeat.get(index);
        return null;
    }

    public void setInformationQueryEOL(String informationQueryEOL) {
        this.informationQueryEOL = informationQueryEOL;
    }

    public String getInformationQueryEOL() {
        return informationQueryEOL;
    }

    public Collection<EcuQueryParameterModel> getInformationQueries() {

        return this.informationQueries.values();

    }

    public void addInformationQuery(EcuQueryParameterModel informationQueries) {
        // An existing query with the same index is replaced.
        this.informationQueries.put(informationQueries.getIndex(), informationQueries);
    }

    public EcuQueryParameterModel getInformationQueryByIndex(int index) {
        if (this.informationQueries.containsKey(index))
            return this.informationQueries.get(index);
        return null;
    }

    public void addInformation(EcuParameterModel parameter) {
        this.information.put(parameter.getIndex(), parameter);
    }

    public EcuParameterModel getInfoByName(String index) {
        if (!TextUtils.isEmpty(index) && this.information.containsKey(index))
            return this.information.get(index);
        return null;
    }

    public Collection<EcuParameterModel> getInformationCollection() {
        return this.information.values();
    }

    public void setParamQueryEOL(String paramQueryEOL) {
        this.paramQueryEOL = paramQueryEOL;
    }

    public String getParamQueryEOL() {
        return paramQueryEOL;
    }

    public void addParamQuery(EcuQueryParameterModel parameter) {
        this.paramQueries.put(parameter.getIndex(), parameter);
    }

    public EcuQueryParameterModel getQueryParamByIndex(int index) {
        if (this.paramQueries.containsKey(index))
            return this.paramQueries.get(index);
        return null;
    }

    public Collection<EcuQueryParameterModel> getQueryParams() {
        return this.paramQueries.values();
    }

    public void addParam(EcuParameterModel parameter) {
        // "PA3?00" parameters hold a bitmask of the following supported parameters and drive pruning
        if (parameter.getIndex().startsWith("PA3") && parameter.getIndex().endsWith("00")) {
            this.pruningParameters.add(parameter.getIndex());
        }

        this.params.put(parameter.getIndex(), parameter);
    }

    public EcuParameterModel getParamByName(String index) {
        if (!TextUtils.isEmpty(index) && this.params.containsKey(index))
            return this.params.get(index);
        return null;
    }

    public boolean containsParamByName(String index) {
        return getParamByName(index) != null;
    }

    /**
     * An empty array gives true; the first missing name stops the scan.
     */
    public boolean containsAllParamByName(String[] indexes) {
        for (String index : indexes) {
            if (!containsParamByName(index)) {
                return false;
            }
        }

        return true;
    }

    public Collection<EcuParameterModel> getParamCollection() {
        return this.params.values();
    }

    /**
     * Builds the list once. Queries are sorted by their natural order, then each query's parameter
     * names are sorted alphabetically, and a name is appended only the first time it appears. For
     * example, query 1 with PB02, PA01 and query 2 with PA01, PC05 give PA01, PB02, PC05. Later
     * additions or pruning do not change the cached list.
     */
    public List<String> getParamIndexCollectionPageSorted() {
        if (paramsPageSorted == null) {
            paramsPageSorted = new ArrayList<>();
            List<EcuQueryParameterModel> queryParams = new ArrayList<>();
            queryParams.addAll(getQueryParams());
            Collections.sort(queryParams);
            for (EcuQueryParameterModel qParameter : queryParams) {
                List<String> paramIndexes = new ArrayList<>();
                paramIndexes.addAll(qParameter.getParams());
                Collections.sort(paramIndexes, String::compareTo);
                for (String paramIndex : paramIndexes) {
                    if (!paramsPageSorted.contains(paramIndex)) {
                        paramsPageSorted.add(paramIndex);
                    }
                }
            }
        }
        return paramsPageSorted;
    }

    public boolean isPruningNeeded() {

        // True while some mask parameter is still unapplied.
        return !this.pruningParameters.isEmpty();
    }

    public List<String> getPruningParameters() {
        return pruningParameters;
    }

    /**
     * Applies a hex bit mask read from a PA3...00 parameter. Only a listed, not yet applied name
     * is accepted, and it is removed from the list first, so a cascade cannot apply it again. The
     * mask parameter itself is pruned. Then every zero bit, counted from 1 at the most significant
     * bit of the first byte, prunes the parameter whose trailing 00 is replaced by the two-digit
     * count.
     */
    public void pruneParameters(String pruningParameter, String value) {
        if (!TextUtils.isEmpty(pruningParameter) &&
                this.pruningParameters.contains(pruningParameter) &&
                pruningParameter.startsWith("PA3")) {
            this.pruningParameters.remove(pruningParameter);
            pruneParameter(pruningParameter);
            int bitCounter = 1;
            try {
                // For example, PA3A00 becomes the pattern PA3A%02d, so bit 1 names PA3A01 and bit
                // 32 names PA3A32.
                final String bitParamPattern = pruningParameter.replaceAll("00$", "%02d");
                // With value 80000001 the bytes are 80, 00, 00, 01: bit 1 is set and kept, bits 2
                // to 31 are zero and pruned, and bit 32 is set and kept.
                for (byte b : Hex.decodeHex(value.toCharArray())) {
                    for (int i = 7; i >= 0; i--) {
                        byte bitMask = (byte) (1 << i);
                        if ((b & bitMask) == 0) {
                            pruneParameter(String.format(Locale.US, bitParamPattern, bitCounter));
                        }
                        ++bitCounter;
                    }
                }
            } catch (DecoderException e) {
                // Hex.decodeHex rejects odd-length or non-hex input before any bit is read, so
                // only the mask parameter itself is pruned, and the empty-query cleanup below
                // still runs.
                Logger.getInstance().error("decoder exception in ECUProtocolModel: ", e);
            }

            // Queries left with no parameters are collected first and removed after the loop,
            // since removing while iterating the entry set would throw
            // ConcurrentModificationException.
            List<Integer> removeList = new ArrayList<>();
            for (Map.Entry<Integer, EcuQueryParameterModel> entry : paramQueries.entrySet()) {
                if (entry.getValue().getParams().isEmpty()) {
                    removeList.add(entry.getKey());
                }
            }
            for (Integer removeIndex : removeList) {
                paramQueries.remove(removeIndex);
            }
        }
    }

    private void pruneParameter(String pruningParameter) {
        // Removes the parameter by name and also from the parameter list of every query it belongs
        // to; each recorded query index is expected to exist in paramQueries.
        final EcuParameterModel pruneParam = this.params.remove(pruningParameter);
        if (pruneParam != null) {
            for (int pIndex : pruneParam.getQueriesIndices()) {
                getQueryParamByIndex(pIndex).removeParam(pruneParam.getIndex());
            }
        } else {
            // Reached for a zero bit 32 whose parameter is not stored. The next group's mask is
            // found by advancing the fourth character, so PA3A32 leads to PA3B00. That mask is
            // pruned as if all its bits were zero, which may cascade through further groups, each
            // applied once.
            if (pruningParameter.endsWith("32") && pruningParameter.startsWith("PA3")) {
                final String nextPruning = String.format("PA3%s00", (char) (pruningParameter.charAt(3) + 1));
                if (this.pruningParameters.contains(nextPruning)) {
                    pruneParameters(nextPruning, "00000000");
                }
            }
        }
    }

    public void addActuator(EcuActuatorModel actuator) {
        // A repeated index replaces the map entry, but the list keeps both actuators.
        this.actuators.put(actuator.getIndex(), actuator);
        this.actuatorsList.add(actuator);
    }

    public int getActuatorSize() {
        return this.actuatorsList.size();
    }

    public EcuActuatorModel getActuatorByName(String index) {
        if (!TextUtils.isEmpty(index) && this.actuators.containsKey(index))
            return this.actuators.get(index);
        return null;
    }

    public EcuActuatorModel getActuatorByIndex(int index) {
        if (index < this.actuatorsList.size())
            return this.actuatorsList.get(index);
        return null;
    }

    public Collection<EcuActuatorModel> getActuatorCollection() {
        // Returns the internal list itself, so callers see later additions, and any changes they
        // make affect this model.
        return this.actuatorsList;
    }
}
