package com.ibm.wbi.xct.view.ui.view.provider;

import com.ibm.wbi.xct.view.ui.facade.XctHelper;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 *
 * This class is used as the tree label provider for the XCT editor
 */
public class XctTreeLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider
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
   * The constructor
   *
   * @param helper to capture the helper
   */
  public XctTreeLabelProvider(XctHelper helper)
  {
    // Every label, image and colour is taken from whichever filter is current on this helper at
    // call time, so switching filters changes the rendering without replacing this provider.
    _helper = helper;
  }

  /**
   * {@inheritDoc}
   */
  public Image getColumnImage(Object element, int columnIndex)
  {
    // forward to the filter
    return _helper.getCurrentFilter().getColumnImage(element, columnIndex);
  }

  /**
   * {@inheritDoc}
   */
  public String getColumnText(Object element, int columnIndex)
  {
    // forward to the filter
    return _helper.getCurrentFilter().getColumnText(element, columnIndex);
  }

  /**
   * {@inheritDoc}
   */
  public void addListener(ILabelProviderListener listener)
  {
  }

  /**
   * {@inheritDoc}
   */
  public void dispose()
  {
  }

  /**
   * {@inheritDoc}
   */
  public boolean isLabelProperty(Object element, String property)
  {
    // No property change ever forces a relabel; a label only updates when the viewer refreshes the
    // element.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void removeListener(ILabelProviderListener listener)
  {
  }

  /**
   * {@inheritDoc}
   */
  public Color getBackground(Object element, int columnIndex)
  {
    // Colours come from the current filter; a null result leaves the default colour of the viewer.
    return _helper.getCurrentFilter().getBackground(element, columnIndex);
  }

  /**
   * {@inheritDoc}
   */
  public Color getForeground(Object element, int columnIndex)
  {
    return _helper.getCurrentFilter().getForeground(element, columnIndex);
  }
}
