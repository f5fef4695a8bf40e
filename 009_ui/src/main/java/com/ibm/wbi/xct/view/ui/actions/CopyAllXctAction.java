/*
 * Copies the whole filtered log to the system clipboard as text, rather than only the selection.
 * It takes the top-level elements that the current filter yields for the base model and sorts them
 * with the page's comparator. Each element is then written with the writers inherited from
 * CopyXctAction, and a computation includes all of its nested entries.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.model.Computation;
import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.view.XctView;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyAllXctAction extends CopyXctAction {

	/**
	 * Create a new copy (clipboard) action for this XCT view.
	 * @param view
	 */
	public CopyAllXctAction(XctView view) {
		super(view);
		setText(Messages._UI_HT_CopyEntireLogActionName);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {		
		Inventory input = _view.getCurrentHelper().getBaseXctModel();
		XctFilter filter = _view.getCurrentHelper().getCurrentFilter();
		Object[] elements = filter.getChildren(input);
		// Sorting in place with the page comparator makes the copied text follow the order shown
		// in the viewer.
		Arrays.sort(elements, _view.getCurrentViewPage().getViewComparator());
		StringBuffer log = new StringBuffer();
		List<Object> items = Arrays.asList(elements);
		for (int i = 0; i < items.size(); i++) {
			Object object = items.get(i);
			if (object instanceof LogMessage) {
				writeLogMessage((LogMessage)object, log);
			} else
			if (object instanceof Computation) {
				writeLogMessage((Computation)object, log);
			}
		}
		// When no element produced any text, the clipboard is left untouched and keeps its
		// previous contents.
		if (log.length() > 0) {
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new Object[]{log.toString().trim()}, new Transfer[]{textTransfer});
			} finally {
				// The clipboard holds native resources, so it is disposed even if setContents
				// throws.
				clipboard.dispose();
			}
		}
	}
}
