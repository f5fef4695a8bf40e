package com.ibm.wbi.xct.view.ui.view.listeners;

import com.ibm.wbi.xct.view.ui.view.XctViewPage;

/**
 *
 * The interface used for listening to the change of the current page
 */
public interface XctViewerListener
{
  /**
   * Notifies that the current page has been changed
   *
   * @param page the page that's switched to
   */
  public void pageChanged(XctViewPage page);
}
