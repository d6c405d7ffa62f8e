/*
 * Splits a comma-separated trouble-code reply in which a DTCN= field holds the count and a DTCS=
 * field opens the list of codes. parseErrorCodeMessage returns the code entries and getErrorCount
 * reads the count; each splits the message on its own, so they can be called in either order.
 */
package ir.soldetia.soldetiaMech.module.parser;

import android.text.TextUtils;

import ir.soldetia.soldetiaMech.util.extension.NumericExtension;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ErrorCodeParser {

	public static List<String> parseErrorCodeMessage(String message) {
		try {
					String[] listHex = message.split(",");

		 			// Both markers must be present, otherwise null is returned before any item is
		 			// looked at.
		 			if (listHex.length == 0 || !message.contains("DTCN") || !message.contains("DTCS"))
						return null;

					List<String> newHex = new ArrayList<>();

					for (String s : listHex) {

						// An item ending in CRLF is dropped whole, not trimmed.
						if (TextUtils.isEmpty(s) || s.endsWith("\r\n") || s.contains("DTCN"))
							continue;

						if (s.contains("DTCS")) {
							if (!TextUtils.isEmpty(s.replace("DTCS=", "")))
								newHex.add(s.replace("DTCS=", ""));
						} else
							newHex.add(s);
					}

					return newHex;

		} catch (Exception e) {
			Logger.getInstance().error("There was a problem while parsing the error code messages: ", e);
		}

		return null;
	}

	public static int getErrorCount(String message) {

			String[] tempHex = message.split(",");

			if (tempHex.length != 0 && tempHex[0].contains("DTCN")) {
					tempHex[0] =  tempHex[0].replace("DTCN=", "");
					// The count is parsed as a float and cast, so "DTCN=2" gives 2 and a
					// fractional value is truncated.
					return (int) NumericExtension.tryParseFloat(tempHex[0]);
			}

		// -1 means the first field carried no DTCN marker.
		return -1;
	}
}
