/*
 * Holds one numbered query string together with the set of parameter ids that its reply fills, and
 * orders such queries by how many parameters each one carries.
 */
package ir.soldetia.soldetiaMech.module.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EcuQueryParameterModel implements Serializable, Comparable<EcuQueryParameterModel> {

    private static final long serialVersionUID = 8649620376787733135L;
    private int index;
    private String query;
    /**
     * A set, so adding the same name twice keeps one entry; the constructors create it empty, so
     * it is never null.
     */
    private Set<String> params;

    public EcuQueryParameterModel() {
        params = new HashSet<String>();
    }

    public EcuQueryParameterModel(int index, String query) {
        // Runs the no-argument constructor first so that params exists before index and query are
        // set.
        this();
        this.index = index;
        this.query = query;
    }

    public int getIndex() {
        return index;
    }

    public String getQuery() {
        return query;
    }

    public void addParam(String name) {
        params.add(name);
    }

    public void removeParam(String name) {
        params.remove(name);
    }

    public Set<String> getParams() {
        // Read-only view; changes must go through addParam and removeParam.
        return Collections.unmodifiableSet(params);
    }

    @Override
    public String toString() {
        // Index 3 with params a and b prints "3 (2) => [a,b]", with the names in HashSet order.
        return String.format("%s (%s) => [%s]", index, params.size(), TextUtils.join(",", params));
    }

    @Override
    public int compareTo(EcuQueryParameterModel o) {
        // Sorts by parameter count, smallest first: 2 against 5 gives -3.
        return this.getParams().size() - o.getParams().size();
    }
}
