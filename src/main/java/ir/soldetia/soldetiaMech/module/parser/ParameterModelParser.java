/*
 * Builds ParameterModel objects from JSON parameter definitions and gathers an array of them into
 * a map keyed by each model's id. Missing numeric fields take fixed defaults. A type, widget or
 * angle string that matches no case leaves that setter uncalled.
 */
package ir.soldetia.soldetiaMech.module.parser;

import ir.soldetia.soldetiaMech.module.model.ParameterModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParameterModelParser {
	public static ParameterModel parse(JSONObject object) {
		if(object == null)
			return null;
		ParameterModel model = new ParameterModel();
		model.setIndex(object.optString("id"));
		model.setUnitId(object.optString("unit"));


				// Bounds and danger limits default to 0, scale and step to 1, when the key is
				// absent.
				model.setMin(object.optInt("min", 0));
				model.setMax(object.optInt("max", 0));
				model.setScale(object.optInt("scale", 1));
				model.setStep(object.optInt("step", 1));
				model.setMinDanger(object.optInt("min-danger", 0));
				model.setMaxDanger(object.optInt("max-danger", 0));

		// optString yields an empty string for a missing key, so an absent or unknown type matches
		// no case and setType is never called.
		switch (object.optString("type")) {
			case "integer":
				model.setType(ParameterModel.ParameterType.TYPE_INTEGER);
				break;
			case "float":
				model.setType(ParameterModel.ParameterType.TYPE_FLOAT);
				break;
			case "yesno":
				model.setType(ParameterModel.ParameterType.TYPE_YES_NO);
				break;
			case "hex":
				model.setType(ParameterModel.ParameterType.TYPE_HEX);
				break;
		}

		switch (object.optString("widget")) {
			case "digital":
				model.setWidget(ParameterModel.WidgetType.WIDGET_DIGITAL);
				break;
			case "analog":
				model.setWidget(ParameterModel.WidgetType.WIDGET_ANALOG);
				break;
			case "state":
				model.setWidget(ParameterModel.WidgetType.WIDGET_STATE);
				break;
			case "text":
				model.setWidget(ParameterModel.WidgetType.WIDGET_TEXT);
				break;
		}

		// The angle is compared as text, so a JSON number 180 arrives as "180" and still matches.
		switch (object.optString("angle")) {
			case "180":
				model.setAngle(ParameterModel.GaugeAngle.ANGLE_180);
				break;
			case "270":
				model.setAngle(ParameterModel.GaugeAngle.ANGLE_270);
				break;
		}

		return model;
	}

	public static Map<String, ParameterModel> parse(JSONArray array) {
		if(array == null)
			return null;
		Map<String, ParameterModel> map = new HashMap<>();
		for(int i = 0; i < array.length(); i++) {
			// An element that is not a JSON object gives null here, parse returns null and the
			// element is skipped.
			ParameterModel model = parse(array.optJSONObject(i));
			if(model != null) {
				// Entries with the same id overwrite earlier ones, and entries with no id all
				// share the empty-string key.
				map.put(model.getIndex(), model);
			}
		}

		return map;
	}
}
