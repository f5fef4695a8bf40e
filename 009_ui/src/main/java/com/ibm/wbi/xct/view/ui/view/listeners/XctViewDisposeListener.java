package com.ibm.wbi.xct.view.ui.view.listeners;

/**
 *
 * The interface used for listening to the XctView dispose action
 */
public interface XctViewDisposeListener
{
  /**
   * Notifies the listener that the view has been disposed
   */
  public void viewDisposed();
}
