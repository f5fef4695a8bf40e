package com.ibm.wbi.xct.view.ui.facade;

import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.sca.Call;
import com.ibm.wbi.xct.model.sca.InvocationState;
import com.ibm.wbi.xct.model.sca.SCAMarker;

import java.util.List;

/**
 * This is a hash map for the properties of the progress
 * object, for example, its thread id, and progress label
 * 
 */
public interface XctPropertyMap {

	/**
	 * @param progress	the progress
	 * @return	the timestamp of the progress
	 */
	public long getTimestamp(Progress progress);

	/**
	 * Returns the timestamp in String format so that we
	 * not break the track in c/h other messages which also have 
	 * timestamp value more than 18 digits.
	 * 
	 * @param progress	the progress
	 * @return	the timestamp text
	 */
		public String getTimestampText(Progress progress);


	/**
	 * @param progress	the progress
	 * @return	the thread id of the progress
	 */
	public String getThreadId(Progress progress);

	/**
	 * @param progress	the progress
	 * @return	the trace lines of the progress
	 */
	public List<String> getTraceLines(Progress progress);

	/** 
	 * @return the call label. Name as appropriate
	 */
	public String getCallLabel(Progress progress);
	
	/** 
	 * @return the caller label. Caller as appropriate
	 */
	public String getCallerLabel(Call call);

	/**
	 * Get the invocation state. This returns an unknown state is there is none
	 * 
	 * @param marker	the marker to get the state
	 * @return	the state
	 */
	public InvocationState getInvocationState(SCAMarker marker);

	/**
	 * Get the xlated contents
	 * @return the list of messages
	 */
	public List<String> getXlatedContents(Progress progress);
	

	/**
	 * @return	a parser, used for parsing the raw contents
	 */
	public XctLogContentsParser getParser(Progress progress);
	

	/**
	 * Releases the resources held by this map. XctFilter.getPropertyMap promises a non-null map,
	 * and XctFilter.setPropertyMap(null) installs a default one instead. A filter therefore never
	 * holds a disposed-and-cleared slot unless a disposed map is still set on it.
	 */
	public void dispose();
}
