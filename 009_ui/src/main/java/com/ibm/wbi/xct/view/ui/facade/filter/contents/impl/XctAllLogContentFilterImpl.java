/*
 * Accepts every non-null log message, which makes it the no-sub-filter choice among an owning
 * filter's content filters. It keeps the owning XctFilter, and getPropertyMap reaches the shared
 * property map through it; subclasses use that map to look up parsers and thread ids. The active
 * flag starts false and changes only through setActive.
 */
package com.ibm.wbi.xct.view.ui.facade.filter.contents.impl;

import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctLogContentsFilter;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;

public class XctAllLogContentFilterImpl implements XctLogContentsFilter
	{
	// ==================================================
	// Public Constants.
	// ==================================================
	public static final String ID = "xct.AllLogContentFilter";

	// ==================================================
	// Private Fields.
	// ==================================================
	private XctFilter _parent;
	private boolean _active;

	// ==================================================
	// Public Constructors.
	// ==================================================
	public XctAllLogContentFilterImpl(XctFilter parent)
		{
		super();
		_parent = parent;
		// Starts inactive; subclass constructors call setActive again after super to pick their
		// own starting state.
		setActive(false);
		}

	// ==================================================
	// Public Methods.
	// ==================================================
	public XctFilter getParent()
		{
		return _parent;
		}

	// ==================================================
	// XctLogContentsFilter Implementation.
	// ==================================================
	public boolean shouldInclude(LogMessage log)
		{
		// Null is the only rejected input; any other message passes.
		if (log == null)
			return false;
		return true;
		}

	public String getName()
		{
		return Messages._UI_HT_NoSubFilterLabel;
		}

	public boolean isActive()
		{
		return _active;
		}

	public void setActive(boolean active)
		{
		_active = active;
		}

	protected XctPropertyMap getPropertyMap()
		{
		// Delegates to the owning filter, so the parent given to the constructor must be non-null
		// before this is called.
		return getParent().getPropertyMap();
		}

    public String getID() 
        {
        return ID;
        }
	}
