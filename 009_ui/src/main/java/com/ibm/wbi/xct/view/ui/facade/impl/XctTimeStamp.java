package com.ibm.wbi.xct.view.ui.facade.impl;

import java.util.TimeZone;

/**
 * Representative of the timestamp. 
 * <p>
 * Precision of timestamp is in milliseconds.
 *  
 */
public class XctTimeStamp {
	/**
	 * Zero marks an unresolved time; callers get it through the no-arg and raw-string
	 * constructors.
	 */
	public static final long DEFAULT_TIMESTAMP = 0;
	
	private long _timestamp = DEFAULT_TIMESTAMP;
	private String _tzID = null;
	private TimeZone _timeZone = null;	
	private String _rawTimestamp = null;
	
	/**
	 * Create an invalid Timestamp
	 */
	public XctTimeStamp() {
		
	}
	
	/**
	 * Create an invalid Timestamp with the given raw timestamp. 
	 * 
	 * @param raw - raw timestamp
	 */
	public XctTimeStamp(String raw) {
		_rawTimestamp = raw;
	}
	
	/**
	 * Create a timestamp with given time / timezone id
	 * 
	 * @param time - the time in + milliseconds
	 * @param tzId - the id of a TimeZone, please refer Java API
	 */
	public XctTimeStamp(long time, String tzId) {
		_timestamp = time;
		_tzID = tzId;
	}
	
	/**
	 * Create a timestamp with the given time / timezone 
	 * 
	 * @param time - the time in + milliseconds
	 * @param tz - the timezone
	 * @param tzId - the id of a TimeZone, please refer Java API
	 */
	public XctTimeStamp(long time, TimeZone tz, String tzId) {
		_timestamp = time;
		_timeZone = tz;
		_tzID = tzId;
	}

	/**
	 * Get the timestamp in + milliseconds
	 * 
	 * @return the timestamp in + milliseconds
	 */
	public long getTimestamp() {
		return _timestamp;
	}

	/**
	 * Get the id string of the timezone.
	 * 
	 * @return id string of the timezone
	 */
	public String getTZID() {
		// Derived lazily from the TimeZone and cached; stays null when neither was given.
		if (_tzID==null && _timeZone!=null)
			_tzID = _timeZone.getID();
		
		return _tzID;
	}

	/**
	 * Get the timezone.
	 * 
	 * @return the timezone. If the timestamp is not initialized, return the
	 * default timezone of the platform
	 */
	public TimeZone getTimeZone() {
		// Falls back to the platform default on every call without caching it, so a default change
		// shows up.
		return _timeZone==null? TimeZone.getDefault() : _timeZone;
	}
	
	/**
	 * Return the raw timestamp string
	 * 
	 * @return raw timestamp string
	 */
	public String getRawTimeStamp() {
		return _rawTimestamp;
	}
}
