// Stand-in for the test-client UI framework's multi-page view part (outside host, not served by a registry).
package com.ibm.ccl.soa.test.common.ui.view;

import com.ibm.ccl.soa.test.common.ui.view.page.IViewPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

/** A view whose pages are the tabs of a tab folder. */
public abstract class MultiPageViewPart extends ViewPart {

	private CTabFolder container;

	private final List<IViewPage> pages = new ArrayList<>();

	private boolean showClose;

	/** Creates the pages shown when the view opens. */
	protected abstract void createPages();

	/** Fills the view's toolbar and menu. */
	protected abstract void createToolbarActions();

	/** Sets whether the tabs carry a close button; call before the part control exists. */
	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}

	@Override
	public void createPartControl(Composite parent) {
		container = new CTabFolder(parent, SWT.BOTTOM | SWT.FLAT | (showClose ? SWT.CLOSE : SWT.NONE));
		container.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				pageChange(container.getSelectionIndex());
			}
		});
		createToolbarActions();
		createPages();
	}

	public CTabFolder getContainer() {
		return container;
	}

	public void addPage(IViewPage page) {
		addPage(pages.size(), page);
	}

	/** Adds the page as tab number index, creating its control. */
	public void addPage(int index, IViewPage page) {
		page.createControl(container);
		CTabItem item = new CTabItem(container, SWT.NONE, index);
		item.setControl(page.getControl());
		item.setText(page.getTitle() == null ? "" : page.getTitle()); //$NON-NLS-1$
		item.setData(page);
		pages.add(index, page);
		item.addDisposeListener(e -> {
			// a closed tab disposes its page
			if (pages.remove(page)) {
				page.dispose();
				if (pages.isEmpty() && !container.isDisposed()) {
					pageChange(-1);
				}
			}
		});
		if (container.getSelectionIndex() < 0) {
			setActivePage(index);
		}
	}

	public void setActivePage(int index) {
		container.setSelection(index);
		pageChange(index);
	}

	/** Activates the first page whose id equals the given id. */
	public void setActivePage(String id) {
		for (int i = 0; i < pages.size(); i++) {
			if (id != null && id.equals(pages.get(i).getId())) {
				setActivePage(indexOfItem(pages.get(i)));
				return;
			}
		}
	}

	private int indexOfItem(IViewPage page) {
		CTabItem[] items = container.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getData() == page) {
				return i;
			}
		}
		return -1;
	}

	/** @return the page of the selected tab, or null */
	public Object getSelectedPage() {
		if (container == null || container.isDisposed()) {
			return null;
		}
		if (Display.getCurrent() == null) { // the view's jobs ask for the page off the UI thread
			Object[] page = new Object[1];
			container.getDisplay().syncExec(() -> page[0] = getSelectedPage());
			return page[0];
		}
		CTabItem item = container.getSelection();
		// a tab being closed still shows as selected while its page is already removed
		return item == null || item.isDisposed() || !pages.contains(item.getData()) ? null : item.getData();
	}

	public Iterator<IViewPage> getPageIterator() {
		return new ArrayList<>(pages).iterator();
	}

	public int getPageCount() {
		return pages.size();
	}

	public IViewPage getPage(int index) {
		return (IViewPage) container.getItem(index).getData();
	}

	public void setPageText(int index, String text) {
		container.getItem(index).setText(text);
	}

	/** Called after the selected tab changed; index is -1 when no tab is left. */
	protected void pageChange(int newPageIndex) {
		if (newPageIndex >= 0) {
			getPage(newPageIndex).setFocus();
		}
	}

	@Override
	public void setFocus() {
		Object page = getSelectedPage();
		if (page != null) {
			((IViewPage) page).setFocus();
		} else if (container != null) {
			container.setFocus();
		}
	}

	@Override
	public void dispose() {
		for (IViewPage page : new ArrayList<>(pages)) {
			page.dispose();
		}
		pages.clear();
		super.dispose();
	}
}
