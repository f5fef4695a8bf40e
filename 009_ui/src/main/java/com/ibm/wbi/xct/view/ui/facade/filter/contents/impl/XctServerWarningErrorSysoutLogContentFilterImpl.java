/*
 * Widens the server error filter so that warnings, as judged by the parent filter, are accepted
 * too; everything else falls back to the superclass's rule chain. It starts inactive, undoing the
 * superclass's active default.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.contents.impl;

import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;

public class XctServerWarningErrorSysoutLogContentFilterImpl extends XctServerErrorSysoutLogContentFilterImpl
	{
	public static final String ID = "xct.ServerWarningErrorSysoutLogContentFilter";

	// ==================================================
	// Public Constructors.
	// ==================================================
	public XctServerWarningErrorSysoutLogContentFilterImpl(XctFilter parent)
		{
		super(parent);
		setActive(false);
		}

	// ==================================================
	// Overridden Methods.
	// ==================================================
	public boolean shouldInclude(LogMessage log)
		{
		// The warning check runs before the superclass's null check, so the parent's
		// isWarningLogMessage also receives null logs.
		if (getParent().isWarningLogMessage(log))
			{
			return true;
			}

		return super.shouldInclude(log);
		}

	public String getName()
		{
		return Messages._UI_HT_ServerWarnErrorLogRecordLabel;
		}

    @Override
    public String getID() 
        {
        return ID;
        }
	}
