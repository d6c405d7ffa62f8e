/*
 * Runs a chain of selected queries against the dongle one at a time and gathers decoded values
 * keyed by prefixed parameter name. read starts at query 0. Each reply reaches
 * ParameterReadHandler, which stores its values and sends the next query through doRead, using the
 * query position as the message identifier, until the last reply calls ReadDone. firstRun chooses
 * between full header-plus-command sends and short repeat commands, and the stop flag set by
 * cancel makes later replies be ignored.
 */
package ir.soldetia.soldetiaMech.module.query;

import android.text.TextUtils;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.MyCarAutoSearchECUActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.connection.base.models.Constants;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.module.model.EcuParameterModel;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.ParameterModel;
import ir.soldetia.soldetiaMech.util.ConvertUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryExecutor {
	private final EcuProtocolModel protocol;
	private final String parameterPrefix;
	private final List<SelectedQuery> queries;
	private final ParameterReadHandler readHandler;
	private final ReadDone readDoneHandler;
	private final List<EcuParameterModel> parameters;
	/**
	 * Never cleared between passes, so a value from an earlier pass stays until the same key is
	 * written again.
	 */
	private Map<String, String> values;
	private boolean stop = false;

	/**
	 * Raw text of the most recently parsed item, exposed through getValue.
	 */
	private String val;
	private OnFailCmdReceived failCmdReceived;

	private boolean firstRun;

	public QueryExecutor(EcuProtocolModel protocol, String parameterPrefix, List<SelectedQuery> queries, ReadDone readDone) {
		this.protocol = protocol;
		this.parameterPrefix = parameterPrefix;
		this.queries = queries;
		this.values = new HashMap<>();
		this.readHandler = new ParameterReadHandler();
		this.readDoneHandler = readDone;
		this.failCmdReceived = null;
		firstRun = true;

		// Flattened in query order for getParameters and toString.
		this.parameters = new ArrayList<>();
		for (SelectedQuery q : queries)
			parameters.addAll(q.getParameters());
	}


	public QueryExecutor(EcuProtocolModel protocol, String parameterPrefix, List<SelectedQuery> queries, ReadDone readDone, OnFailCmdReceived listener) {
		this.protocol = protocol;
		this.parameterPrefix = parameterPrefix;
		this.queries = queries;
		this.values = new HashMap<>();
		this.readHandler = new ParameterReadHandler();
		this.readDoneHandler = readDone;
		this.failCmdReceived = listener;
		firstRun = true;

		this.parameters = new ArrayList<>();
		for (SelectedQuery q : queries)
			parameters.addAll(q.getParameters());
	}

	/**
	 * Only stop is reset; firstRun keeps whatever the last pass or cancel left.
	 */
	public void read() {
		stop = false;
		doRead(0);
	}

	public void cancel() {
		stop = true;
		// Forces the next read to send full header-plus-command strings again.
		firstRun = true;
	}

	private void doRead(int index) {

		// Headers are reused cyclically: with 2 headers, query 3 uses header 3 % 2 = 1.
		int querySize = protocol.getQueryHeaderSize();
		String command;

		// The first pass sends the header with the full command; later passes only send the repeat command
		command = firstRun ? protocol.getQueryHeaderByIndex(index % querySize) + queries.get(index).getCommand()
				: protocol.getQueryRepeatByIndex(index % querySize);


		// The query position travels as the identifier, so the reply handler knows which query
		// answered and which comes next.
		DongleManager.getInstance().sendCommand_ReadInfo(index, command, readHandler);

	}

	public Map<String, String> getValues() {
		return this.values;
	}

	public String getValue() { return this.val; }

	public List<EcuParameterModel> getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		return String.format("QueryExecutor for %s queries for parameters: %s", queries.size(), TextUtils.join(",", parameters));
	}

	public int getQuerySize() { return queries.size(); }

	private class ParameterReadHandler extends OnDataReceivedListener {
		@Override
		public void onDataReceived(long identifier, String message) {

			// Once cancelled, replies are dropped and no further query is sent, which ends the
			// chain.
			if (stop)
				return;

			String loggerMsg = "onDataReceived - QueryExecutor " + identifier + " " + message.replace("\r", "\\r");
			Logger.getInstance().info(loggerMsg);

			// During auto-search the failure kind is reported before the read is treated as failed
			// for this same query.
			if("NO DATA".equalsIgnoreCase(message.trim()) || "Invalid data".equalsIgnoreCase(message.trim())) {

				if(!MyCarAutoSearchECUActivity.isAutoSearchListDone() && failCmdReceived != null)
					failCmdReceived.setFailedCmdType("NO DATA");

				onReceiveFailed(identifier);
				return;
			} else if ("NOK".equalsIgnoreCase(message.trim())) {

				// Outside auto-search, or without a listener, a NOK reply returns without calling
				// ReadDone or sending the next query.
				if(!MyCarAutoSearchECUActivity.isAutoSearchListDone() && failCmdReceived != null) {
					failCmdReceived.setFailedCmdType("NOK");

					// The identifier is not used on this path: during auto-search onReceiveFailed
					// ends with done(false) whatever it is.
					onReceiveFailed(Constants.ECU_AUTOSEARCH_NOK_RECEIVED);
				}
				return;
			}

			try {
				// Replies look like "01=12.5,02=3,": items of index=value, with empty items
				// skipped.
				String[] response = message.split(",");
				for(String item : response) {
					if (stop)
						return;

					if(TextUtils.isEmpty(item.trim()))
						continue;

					String[] splitValues = item.split("=");

					// Items without exactly one '=' are ignored; "a=b=c" splits into three parts.
					if(splitValues.length == 2) {
						String index = splitValues[0].trim();
						val = splitValues[1].trim();

						if(TextUtils.isEmpty(index) || TextUtils.isEmpty(val))
							continue;

						String pn = parameterPrefix + index;
						// The identifier is the position of the query in the list, and the
						// parameter is looked up by its prefixed name.
						EcuParameterModel parameterModel = queries.get((int) identifier).getParameter(pn);

						if(parameterModel == null)
							continue;

						String value = val;

						// A mapped value wins; with no mapping the "DEF" entry is used; with
						// neither the raw text stays. Example: raw "5" with no mapping and DEF
						// "off" gives getString("off", "off").
						if(parameterModel.hasValues()) {
							String tempValue = parameterModel.getQueryValueByIndex(queries.get((int) identifier).getQueryIndex(), val);
							String defaultValue = parameterModel.getQueryValueByIndex(queries.get((int) identifier).getQueryIndex(), "DEF");
							value = TextUtils.isEmpty(tempValue) ? (TextUtils.isEmpty(defaultValue) ? val : ModuleStringUtil.getInstance().getString(defaultValue, defaultValue)) : ModuleStringUtil.getInstance().getString(tempValue, defaultValue);
						} else {
							// After auto-search the type lookup is global, during it the lookup is
							// scoped to this protocol. An integer type truncates, so "7.9" becomes
							// "7".
							ParameterModel pm = MyCarAutoSearchECUActivity.isAutoSearchListDone() ? DongleManager.getInstance().getParameter(pn) : DongleManager.getInstance().getParameter(pn, protocol);
							if (pm != null) {
								if (pm.getType() == ParameterModel.ParameterType.TYPE_FLOAT)
									value = Float.toString(ConvertUtil.parseFloat(val, 0));
								else if (pm.getType() == ParameterModel.ParameterType.TYPE_INTEGER)
									value = Integer.toString((int) ConvertUtil.parseFloat(val, 0));
							}
						}

						// Replacement character means the dongle sent undecodable data
						if (value.contains("\uFFFD")) {
							value = SoldeTiaApplication.getInstance().getString(R.string.invalid);
						}

						values.put(pn, value);

					}
				}

				// Advances the chain until the last query, then the pass ends.
				if(identifier < queries.size() - 1) {
					doRead((int) identifier + 1);
				} else {
					// With 3 queries the last identifier is 2, so firstRun becomes false and the
					// next pass sends repeat commands; with 5 or more it stays true.
					firstRun = identifier > 3;

					readDoneHandler.done(true);
				}
			} catch(Exception e) {
				// An exception ends the chain here without calling ReadDone.
				Logger.getInstance().error("There was a problem while reading parameter: ", e);
			}
		}

		@Override
		public void onReceiveFailed(long identifier) {

			// After auto-search a failed query is skipped and the chain continues unless stopped;
			// during auto-search the pass ends at once with done(false), even if stopped.
			if (MyCarAutoSearchECUActivity.isAutoSearchListDone()) {
				if(!stop) {
					if (identifier < queries.size() - 1) {
						doRead((int) identifier + 1);
					} else {
						firstRun = identifier > 3;

						readDoneHandler.done(false);
					}
				}
			} else {
				readDoneHandler.done(false);
			}
		}
	}

	/**
	 * Receives true when the last reply was parsed, false when the pass ended on a failure.
	 */
	public interface ReadDone {
		void done(boolean success);
	}

	/**
	 * Receives "NO DATA" or "NOK" during auto-search.
	 */
	public interface OnFailCmdReceived {
		void setFailedCmdType(String failedType);
	}
}
