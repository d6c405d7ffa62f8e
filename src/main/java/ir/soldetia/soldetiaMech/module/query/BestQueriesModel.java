/*
 * Pairs a query index with the set of parameter names that query can read, ranks such candidates
 * by how many parameters they cover, and turns one into a SelectedQuery whose command fits a
 * character limit. removeParameters changes the set held by reference, so the ranking of a
 * candidate shifts once parameters already covered elsewhere are taken out of it. Equality and
 * hashing look at the query index alone.
 */
package ir.soldetia.soldetiaMech.module.query;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.EcuQueryParameterModel;

import java.util.Set;

public class BestQueriesModel implements Comparable<BestQueriesModel> {
	/**
	 * The limit counts the base query, the end-of-line suffix and every parameter fragment added.
	 */
	private static final int MAX_CHAR_COUNT = 255;

	private int queryIndex;
	private Set<String> parameters;

	public BestQueriesModel(int queryIndex, Set<String> parameters) {
		this.queryIndex = queryIndex;
		this.parameters = parameters;
	}

	// Orders by parameter count, largest first
	@Override
	public int compareTo(@NonNull BestQueriesModel other) {
		// Ties compare as 0 even when query indices differ, unlike equals.
		return other.parameters.size() - this.parameters.size();
	}

	public int getQueryIndex() {
		return queryIndex;
	}

	public Set<String> getParameters() {
		return parameters;
	}

	/**
	 * Alters the set passed to the constructor, which the caller may still hold.
	 */
	public void removeParameters(Set<String> parameterIndices) {
		parameters.removeAll(parameterIndices);
	}

	@Override
	public String toString() {
		return String.format("%s (%s) => [%s]", getQueryIndex(), getParameters().size(), TextUtils.join(",", getParameters()));
	}

	@Override
	public int hashCode() {
		return this.queryIndex;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof BestQueriesModel) && (((BestQueriesModel) obj).queryIndex == queryIndex);
	}

	public SelectedQuery toSelectedParameterQuery(EcuProtocolModel protocolModel) {
		EcuQueryParameterModel queryParameterModel = protocolModel.getQueryParamByIndex(getQueryIndex());
		SelectedQuery selectedQuery = new SelectedQuery(getQueryIndex(), queryParameterModel, protocolModel.getParamQueryEOL());

		// Example: a 2-character query and 1-character EOL start at 3; fragments of 100, 100 and
		// 60 bring it to 103, 203 and 263, so the loop stops before the third. Parameters after
		// the first one that overflows are never tried, and set iteration order decides which get
		// in.
		int charCount = queryParameterModel.getQuery().length() + protocolModel.getParamQueryEOL().length();
		for(String parameterIndex : getParameters()) {
			charCount += protocolModel.getParamByName(parameterIndex).getQueryByIndex(getQueryIndex()).length();
			if(charCount > MAX_CHAR_COUNT)
				break;

			selectedQuery.addParameter(protocolModel.getParamByName(parameterIndex));
		}

		return selectedQuery;
	}

	/**
	 * Same budget as the parameter variant, but the base query, EOL and fragments come from the
	 * information-query tables.
	 */
	public SelectedQuery toSelectedInformationQuery(EcuProtocolModel protocolModel) {
		EcuQueryParameterModel queryParameterModel = protocolModel.getInformationQueryByIndex(getQueryIndex());
		SelectedQuery selectedQuery = new SelectedQuery(getQueryIndex(), queryParameterModel, protocolModel.getInformationQueryEOL());

		int charCount = queryParameterModel.getQuery().length() + protocolModel.getInformationQueryEOL().length();
		for(String parameterIndex : getParameters()) {
			charCount += protocolModel.getInfoByName(parameterIndex).getQueryByIndex(getQueryIndex()).length();
			if(charCount > MAX_CHAR_COUNT)
				break;

			selectedQuery.addParameter(protocolModel.getInfoByName(parameterIndex));
		}

		return selectedQuery;
	}
}
