/*
 * Formats numbers to strings, or parses them back to int or double, through String.format or
 * DecimalFormat patterns. A null value gives "", 0 or 0.0.
 */
package com.cyroza.mobile.frame.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils {
	public static String formatNumber(double v) {
		// Uses the default locale, so 3.14159 becomes "3.14", or "3,14" where the comma is the
		// decimal mark.
		return String.format("%.2f", v);
	}

	public static String formatNumber(Object value, String format) {
		return value != null ? new DecimalFormat(format).format(value) : "";
	}

	public static int formatNumberReturnInteger(Object value, String format) {
		// The default rounding is HALF_EVEN, so 2.5 with "0" gives "2" and then 2.
		return value != null ? Integer.valueOf(formatNumber(value, format))
				.intValue() : 0;
	}

	public static double formatNumberReturnDouble(Object value, String format) {
		double result = 0.0D;
		if (value != null) {

			// US symbols keep the dot that Double.valueOf expects. With HALF_UP, 2.5 and "0" give
			// "3" and then 3.0.
			DecimalFormat df = new DecimalFormat(format, new DecimalFormatSymbols(Locale.US));
			df.setRoundingMode(RoundingMode.HALF_UP);

			result = Double.valueOf(df.format(value)).doubleValue();
		}
		return result;
	}
}
