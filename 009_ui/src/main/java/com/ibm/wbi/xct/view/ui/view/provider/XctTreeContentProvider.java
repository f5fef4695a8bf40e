package com.ibm.wbi.xct.view.ui.view.provider;

import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.impl.XctModelUtils;
import com.ibm.wbi.xct.view.ui.view.XctView;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 *
 * This class is used as the tree content provider for the XCT editor
 */
public class XctTreeContentProvider implements ITreeContentProvider
{
  /**
   * The Copyright
   */
  private static final String copyright = "Licensed Material - Property of Example Vendor  5724-I66 " //$NON-NLS-1$
    + "(C) Copyright Example Vendor Co. 2005, 2010 - All Rights Reserved. " //$NON-NLS-1$
    + "Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " //$NON-NLS-1$
    + "restricted by GSA ADP Schedule Contract with Example Vendor Co.".intern(); //$NON-NLS-1$

  /**
   * The helper
   */
  private XctHelper _helper;

  /**
   * The comparator
   */
  private Comparator _comparator;

  /**
   * The viewer to which this provider is used
   */
  private Viewer     _viewer;

  /**
   * The input parameter for the viewer
   */
  private Inventory  _input;

  /**
   * The constructor
   *
   * @param helper to capture the helper
   * @param comparator to capture the comparator that is used to sort the entries of the tree nodes
   */
  public XctTreeContentProvider(XctHelper helper, Comparator comparator)
  {
    _helper     = helper;
    _comparator = comparator;
  }

  /**
   * {@inheritDoc}
   */
  public Object[] getChildren(Object parentElement)
  {
    // get the children from the current filter
    Object[] children = _helper.getCurrentFilter().getChildren(parentElement);

    // Compared by identity, so only the exact input object counts as the root; an equal but
    // distinct object gets no record count or paging.
    if(parentElement == _input)
    {
      // The total covers every record the current filter yields, not just the root children shown
      // on one page.
      int totalRecords = XctModelUtils.collectLogRecords(_helper.getCurrentFilter(), _input).size();
      _viewer.setData("totalRecords", totalRecords);
    }

    // return immediately if there is no children; a root without children has no pages
    if(children.length == 0)
    {
      if(parentElement == _input)
        _viewer.setData("totalPage", 0);
      return children;
    }

    // sort
    if(_comparator != null)
      Arrays.sort(children, _comparator);

    // the pagination for the root
    if(parentElement == _input)
    {
      // Root children are paged in blocks of 100; child nodes below the root are never paged.
      // Rounds up, e.g. 250 children give 2 full pages plus 1 partial page, so 3 pages.
      int totalPage = children.length / XctView.PAGE_SIZE + (children.length % XctView.PAGE_SIZE == 0 ? 0:1);
      _viewer.setData("totalPage", totalPage);
      // Precondition: "pageNo" must already be set on the viewer as a 1-based Integer, or the
      // unboxing throws.
      int pageNumber = (Integer)_viewer.getData("pageNo");
      int index = XctView.PAGE_SIZE * (pageNumber - 1);
      // The end is clamped to the array length, e.g. page 3 of 250 returns items 200 to 249; a
      // page number past the last page makes the start exceed the length and copyOfRange throws.
      children = Arrays.copyOfRange(children, index, (index + XctView.PAGE_SIZE) > children.length ? children.length : (index + XctView.PAGE_SIZE));
    }

    return children;
  }

  /**
   * {@inheritDoc}
   */
  public Object getParent(Object element)
  {
    // forward to the filter
    return _helper.getCurrentFilter().getParent(element);
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasChildren(Object element)
  {
    // forward to the filter
    return _helper.getCurrentFilter().hasChildren(element);
  }

  /**
   * {@inheritDoc}
   */
  public Object[] getElements(Object inputElement)
  {
    // forward to the getChildren method
    return getChildren(inputElement);
  }

  /**
   * {@inheritDoc}
   */
  public void dispose()
  {
    // Drops the references so the viewer, model and helper are not kept alive by this provider.
    _viewer     = null;
    _input      = null;
    _helper     = null;
    _comparator = null;
  }

  /**
   * {@inheritDoc}
   */
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
    _viewer = viewer;

    // check for the "new" object type
    if(newInput instanceof Inventory)
    {
      // Any input other than an Inventory clears the root, so the root-only paging and counting
      // never match it.
      _input = (Inventory)newInput;
    }
    else
    {
      _input = null;
    }
  }
}
