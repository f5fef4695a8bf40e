/*
 * Radio-style action that sorts the current XCT view page on column 2 in an order fixed at
 * construction. It shows itself checked when the page already uses that column and order.
 */
package com.ibm.wbi.xct.view.ui.actions;

import com.ibm.wbi.xct.view.ui.view.XctView;

import org.eclipse.jface.action.Action;

public class SortXctThreadAction extends Action {
	XctView _view;

	public static final int ASCENDING = -1;

	public static final int DESCENDING = 1;

	public static final int NO_SORT = 0;

	private int _sortOrder;

	private int _sortColumn = 2;

	public SortXctThreadAction(String label, int sortOrder, XctView view) {
		super(label, AS_RADIO_BUTTON);
		_view = view;
		_sortOrder = sortOrder;
		update();
	}

	public void run() {
		if (_sortOrder == ASCENDING)
			_view.getCurrentViewPage().sort(_sortColumn, ASCENDING);
		else if (_sortOrder == DESCENDING)
			_view.getCurrentViewPage().sort(_sortColumn, DESCENDING);
		else
			_view.getCurrentViewPage().sort(_sortColumn, NO_SORT);
	}

	public void update() {
		// The action is disabled when the view has no page, because run dereferences the page
		// without a check. With no page, the checked state is left as it was.
		setEnabled(_view.getCurrentViewPage() != null);
		if (_view.getCurrentViewPage() != null)
			setChecked(_sortOrder == _view.getCurrentViewPage().getSortOrder()
					&& _sortColumn == _view.getCurrentViewPage().getSortColumn());
	}
}
