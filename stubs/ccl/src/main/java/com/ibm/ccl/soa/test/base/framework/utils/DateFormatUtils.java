// Stand-in for the test-client base framework's date utilities (outside host, not served by a registry).
package com.ibm.ccl.soa.test.base.framework.utils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Formats of the application server's log timestamp, such as {@code 5/31/08 15:55:31:778 CEST}. */
public final class DateFormatUtils {

	private static final String TIME = " H:mm:ss:SSS"; //$NON-NLS-1$

	private DateFormatUtils() {
	}

	/** @return the index where the time zone suffix starts, or -1 when there is none */
	public static int getTimeZoneIndex(String timestamp) {
		if (timestamp == null) {
			return -1;
		}
		String s = timestamp.trim();
		int space = s.lastIndexOf(' ');
		if (space < 0 || space == s.length() - 1 || !Character.isLetter(s.charAt(space + 1))) {
			return -1;
		}
		return timestamp.indexOf(s) + space + 1;
	}

	/**
	 * @return the format of the timestamp: the locale's short date (else the US one), the time with
	 *         milliseconds and, when the timestamp has one, " z"; null when neither date fits
	 */
	public static SimpleDateFormat getConsoleDateFormat(String timestamp, Locale locale) {
		if (timestamp == null) {
			return null;
		}
		String zone = getTimeZoneIndex(timestamp) > -1 ? " z" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		String local = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern();
		for (String date : new String[] {local, "M/d/yy"}) { //$NON-NLS-1$
			SimpleDateFormat format = new SimpleDateFormat(date + TIME, locale);
			ParsePosition pos = new ParsePosition(0);
			if (format.parse(timestamp.trim(), pos) != null) {
				return new SimpleDateFormat(date + TIME + zone, locale);
			}
		}
		return null;
	}
}
