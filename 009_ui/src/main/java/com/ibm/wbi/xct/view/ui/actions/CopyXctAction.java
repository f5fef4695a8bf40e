/*
 * Copies the user's selected entries from every page of the paged viewer to the clipboard as text.
 * run() first records the visible page's selection in the helper's selector. It then reads pages 1
 * to totalPage and skips any entry whose ancestor is also selected, so no entry is written twice.
 * The two writeLogMessage overloads turn each entry into trace lines; a computation is written as
 * its begin, then its progress, then its end. Subclasses reuse _view and both writers.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctSelector;
import com.ibm.wbi.xct.view.ui.view.XctView;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyXctAction extends Action {

	/**
	 * The platform line separator, appended after every trace line.
	 */
	private static final String nl = System.getProperties().getProperty("line.separator");
	protected XctView _view;
	
	/**
	 * Create a new copy (clipboard) action for this XCT view.
	 * @param view
	 */
	public CopyXctAction(XctView view) {
		super();
		_view = view;
		setText(Messages._UI_HT_CopySelectedLogActionName);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		Integer totalPage = (Integer)_view.getCurrentViewPage().getViewer().getData("totalPage");
		// The viewer publishes its page count as the data key "totalPage". If that key is missing,
		// or the count is zero, there is nothing to copy.
		if (totalPage == null || totalPage.intValue() <= 0) {
			return;
		}
		XctSelector selector = _view.getCurrentHelper().getSelector();
		Integer pageNo = (Integer)_view.getCurrentViewPage().getViewer().getData("pageNo");
		if (pageNo != null) {
			// The visible page's selection may not yet be stored in the selector, so it is pushed
			// in before any page is read back.
			selector.update(pageNo, _view.getCurrentViewPage().getViewer().getSelection());
		}
		StringBuffer log = new StringBuffer();
		XctFilter filter = _view.getCurrentHelper().getCurrentFilter();
		for (int i = 1; i <= totalPage.intValue(); i++) {
			Object[] objects = selector.getSelectedObjects(i);
			if (objects == null || objects.length == 0) {
				continue;
			}
			List<Object> items = Arrays.asList(objects);
			for (int j = 0; j < items.size(); j++) {
				Object object = items.get(j);
				Object parent = filter.getParent(object);
				boolean selected = false;
				// Walks up the filter's parent chain. If an ancestor is selected, this entry is
				// already written as part of that ancestor's computation. For example, selecting a
				// computation and one of its messages copies the message once. Only ancestors
				// selected on the same page are checked, because contains looks only at this
				// page's items.
				while (parent != null) {
					selected = items.contains(parent);
					if (selected) {
						break;
					}
					parent = filter.getParent(parent);
				}
				if (!selected) {
					if (object instanceof LogMessage) {
						writeLogMessage((LogMessage)object, log);
					} else
					if (object instanceof Computation) {
						writeLogMessage((Computation)object, log);
					}
				}
			}
		}
		if (log.length() > 0) {
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				TextTransfer textTransfer = TextTransfer.getInstance();
				// trim drops the trailing line separator, along with any leading whitespace.
				clipboard.setContents(new Object[]{log.toString().trim()}, new Transfer[]{textTransfer});
			} finally {
				clipboard.dispose();
			}
		}
	}
	/**
	 * Append a log message to the log string buffer
	 * @param msg
	 * @param sb
	 */
	protected void writeLogMessage(LogMessage msg, StringBuffer sb) {
		if (msg == null) {
			return;
		}
		// When the property map returns no line list for a message, the message is skipped.
		List<String> traceLines = _view.getCurrentHelper().getPropertyMap().getTraceLines(msg);
		if (traceLines == null) {
			return;
		}
		for (int i = 0; i < traceLines.size(); i++) {
			sb.append(traceLines.get(i)).append(nl);
		}
	}
	/**
	 * Append a computation and its children to the log string buffer
	 * @param comp
	 * @param sb
	 */
	protected void writeLogMessage(Computation comp, StringBuffer sb) {
		if (comp == null) {
			return;
		}
		// Begin at the beginning
		writeLogMessage(comp.getBegin(), sb);
		// Progress entries that are neither messages nor computations are ignored.
		List<?> children = comp.getProgress();
		for (int i = 0; i < children.size(); i++) {
			Object object = children.get(i);
			if (object instanceof LogMessage) {
				writeLogMessage((LogMessage)object, sb);
			} else
			if (object instanceof Computation) {
				writeLogMessage((Computation)object, sb);
			}
		}
		// and end at the end
		writeLogMessage(comp.getEnd(), sb);
	}
}
