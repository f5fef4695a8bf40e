/*
 * Decides which log messages count as server errors or status output by checking a log against a
 * fixed series of rules and accepting it at the first one that matches. The rules run in this
 * order: history or trace components, errors as judged by the parent filter, markers, messages on
 * the startup thread, SystemOut messages whose enclosing computations reach a begin marker, and
 * last, parsed messages whose id is in SERVER_STATUS_MSG_IDS. The parser and thread id come from
 * the parent's property map. A log with no parser is rejected unless an earlier rule accepted it.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.contents.impl;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Marker;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctLogContentsParser;

public class XctServerErrorSysoutLogContentFilterImpl extends XctAllLogContentFilterImpl
	{
	public static final String ID = "xct.ServerErrorSysoutLogContentFilter";
	public static String[] SERVER_STATUS_MSG_IDS = new String[]
		{
		"WSVR0001I",
		"WSVR0024I",
		"WSVR0200I",
		"WSVR0221I",
		"WSVR0217I",
		"WSVR0220I",
		"CWWBF0021I",
		"TRAS0017I"
		};
	public static final String STARTUP_THREAD = "startup";

	// ==================================================
	// Public Constructors.
	// ==================================================
	public XctServerErrorSysoutLogContentFilterImpl(XctFilter parent)
		{
		super(parent);
		// Unlike its superclass, this filter starts active.
		setActive(true);
		}

	// ==================================================
	// Overridden Methods.
	// ==================================================
	public boolean shouldInclude(LogMessage log)
		{
		if (log == null)
			return false;

		if (isWidHistoryOrTrace(log))
			return true;

		if (getParent().isErrorLogMessage(log))
			{
			return true;
			}

		// Markers are decided here and never reach the later rules; since log is already non-null,
		// this class's isValidMarker accepts every marker.
		if (log instanceof Marker)
			return isValidMarker((Marker)log);

		if (isStartup(log))
			return true;

		if (isValidSysout(log))
			{
			return true;
			}

		XctLogContentsParser parser = getPropertyMap().getParser(log);
		if (parser == null)
			{
			// Not even a parseable log message so we want to filter the crap out.
			return false;
			}
		
		// Only exact, case-sensitive matches against SERVER_STATUS_MSG_IDS pass; a null message id
		// matches nothing.
		if (isInclusiveMessageId(parser.getMessageId()))
			{
			return true;
			}
		return false;
		}

	private boolean isValidSysout(LogMessage log)
		{
		XctLogContentsParser parser = getPropertyMap().getParser(log);
		if (parser == null)
			return false;
		
		if ("SystemOut".equals(parser.getComponent()))
			{
			if (parentHasMarkers(log))
				return true;
			}
		return false;
		}

	private boolean isWidHistoryOrTrace(LogMessage log)
		{
		XctLogContentsParser parser = getPropertyMap().getParser(log);
		if (parser == null)
			return false;

		// A component ending in "Hist" or "Trace" is accepted, for example one named "BPELHist"; a
		// null component is never accepted.
		String component = parser.getComponent();
		if (component != null)
			{
			if (component.endsWith("Hist"))
				{
				return true;
				}
			}

		if (component != null)
			{
			if (component.endsWith("Trace"))
				{
				return true;
				}
			}
		return false;
		}

	/**
	 * Walks up the computation chain and returns true at the first ancestor with a begin marker,
	 * or when an ancestor has no parent; for example, when the log's parent has no begin marker
	 * but the grandparent does, the answer comes after one recursive step.
	 */
	private boolean parentHasMarkers(Progress progress)
		{
		if (progress == null)
			return false;
		Computation parent = progress.getParent();
		if (parent != null)
			{
			Marker begin = parent.getBegin();
			if (begin != null)
				{
				return true;
				}
			else
				{
				return parentHasMarkers(parent);
				}
			}
		// This is a root computation, which means its parent does have a marker by definition.
		return true;
		}

	private boolean isStartup(LogMessage log)
		{
		if (log != null)
			{
			String threadId = getPropertyMap().getThreadId(log);
			// equalsIgnoreCase on a null thread id gives false, so logs without a thread id are
			// not treated as startup messages.
			if (STARTUP_THREAD.equalsIgnoreCase(threadId))
				{
				return true;
				}
			}
		return false;
		}

	protected boolean isInclusiveMessageId(String messageId)
		{
		for (String msgId : SERVER_STATUS_MSG_IDS)
			{
			if (msgId.equals(messageId))
				{
				return true;
				}
			}
		return false;
		}

	protected boolean isValidMarker(Marker marker)
		{
		if (marker == null)
			return false;
		else
			return true;
		}

	public String getName()
		{
		return Messages._UI_HT_ServerErrorLogRecordLabel;
		}

    @Override
    public String getID() 
        {
        return ID;
        }
	}
