/*
 * Holds one query chosen for execution with its end-of-line suffix and the parameters it reads,
 * kept both in insertion order and in a map by index. getCommand builds the string to send from
 * them, and the map serves reply lookup by parameter index.
 */
package ir.soldetia.soldetiaMech.module.query;

import android.text.TextUtils;

import ir.soldetia.soldetiaMech.module.model.EcuParameterModel;
import ir.soldetia.soldetiaMech.module.model.EcuQueryParameterModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectedQuery {
	private int queryIndex;
	private EcuQueryParameterModel query;
	private String eol;
	private List<EcuParameterModel> parameters;
	private Map<String, EcuParameterModel> parametersMap;

	public SelectedQuery(int queryIndex, EcuQueryParameterModel query, String eol) {
		this.queryIndex = queryIndex;
		this.query = query;
		this.eol = eol;
		this.parameters = new ArrayList<>();
		this.parametersMap = new HashMap<>();
	}

	public int getQueryIndex() {
		return queryIndex;
	}

	public void addParameter(EcuParameterModel parameter) {
		this.parameters.add(parameter);
		// A repeated index is added twice to the list, but the map keeps only the later model.
		this.parametersMap.put(parameter.getIndex(), parameter);
	}

	public List<EcuParameterModel> getParameters() {
		return parameters;
	}

	public EcuParameterModel getParameter(String index) { return parametersMap.get(index); }

	public Set<String> getParameterIndices() {
		return parametersMap.keySet();
	}

	public String getCommand() {
		String query = this.query.getQuery();
		for(EcuParameterModel parameter : getParameters()) {
			// Example: base "21", fragments "0A" and "0B", EOL "\r" give "210A0B\r".
			query += parameter.getQueryByIndex(getQueryIndex());
		}
		return query + eol;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof SelectedQuery) {
			SelectedQuery sq = ((SelectedQuery)o);
			// Parameter order matters here, while hashCode uses the key set, whose hash ignores
			// order, so equal objects still hash alike.
			return sq.queryIndex == this.queryIndex && sq.eol.equals(this.eol) && sq.query.getQuery().equals(this.query.getQuery()) && Arrays.equals(sq.parameters.toArray(), this.parameters.toArray());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = queryIndex;
		result = 31 * result + eol.hashCode();
		result = 31 * result + query.getQuery().hashCode();
		// EcuParameterModel has no hashCode of its own, so the parameters are hashed by their indices.
		result = 31 * result + parametersMap.keySet().hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Prints query index, parameter count and the parameters in insertion order.
		return String.format("%s (%s) => [%s]", getQueryIndex(), getParameters().size(), TextUtils.join(",", getParameters()));
	}
}
