/*
 * One named ECU parameter or information item: the hex queries it is read with, keyed by query
 * number, and for each query an optional map from page index to value.
 */
package ir.soldetia.soldetiaMech.module.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EcuParameterModel implements Serializable {

    private static final long serialVersionUID = -6532735159572790569L;

    private Map<Integer, String> queries = new HashMap<>();
    /**
     * The outer key is the query number; the inner key is the page index passed to
     * getQueryValueByIndex.
     */
    private Map<Integer, Map<String, String>> values = new HashMap<>();
    private String index;

    public EcuParameterModel(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    public void addQuery(int index, String hexQuery) {
        // A second query with the same number replaces the first.
        queries.put(index, hexQuery);
    }

    public void addValues(int index, Map<String, String> value) {
        values.put(index, value);
    }

    public int getQueriesSize() {
        return queries.size();
    }

    public String getQueryByIndex(int index) {
        if (queries.containsKey(index)) {
            return queries.get(index);
        }
        return null;
    }

    /**
     * A live key view that changes as queries are added.
     */
    public Set<Integer> getQueriesIndices() { return queries.keySet(); }

    public boolean hasValues() {
        return values.size() > 0;
    }

    public String getQueryValueByIndex(int index, String pageIndex) {
        // Null when either the query number or the page index is absent.
        if (values.containsKey(index)) {

            if (values.get(index).containsKey(pageIndex)) {
                return values.get(index).get(pageIndex);
            }
        }
        return null;
    }

    public Map<String, String> getValuesByIndex(int index) {

        return values.get(index);

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EcuParameterModel) {
            EcuParameterModel p = (EcuParameterModel) obj;
            // Compares the index, the queries' keys and values in map iteration order, and only
            // the keys of values; the inner value maps are not compared.
            return p.index.equals(this.index) && Arrays.equals(p.queries.keySet().toArray(), this.queries.keySet().toArray())
                    && Arrays.equals(p.queries.values().toArray(), this.queries.values().toArray())
                    && Arrays.equals(p.values.keySet().toArray(), this.values.keySet().toArray());
        }

        return false;
    }

    @Override
    public String toString() {
        return index;
    }
}
