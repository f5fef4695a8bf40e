package com.ibm.wbi.xct.view.ui.extensions.datetime;

import java.util.Date;
import java.util.TimeZone;

/**
 * A service that will <b>ONLY</b> format
 * a date/time to a string.
 * 
 */
public interface IDateTimeService
{
	/**
	 * Format the date/time to a string.
	 * @param date	the date to be formatted
	 * @param timezone	the time zone to format in
	 * @return	the formatted date/time
	 */
	public String formatDateTime(Date date, TimeZone timezone);
}
