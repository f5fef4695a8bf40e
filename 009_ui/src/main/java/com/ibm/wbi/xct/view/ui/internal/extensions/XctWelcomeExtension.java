/*
 * Wraps one welcome element, exposing the order that ExtensionPointHelper uses to choose a single
 * welcome contribution, and creates its page bound to a view.
 */
package com.ibm.wbi.xct.view.ui.internal.extensions;

import com.ibm.bpm.common.history.History;
import com.ibm.wbi.xct.view.ui.extensions.XctWelcomePage;
import com.ibm.wbi.xct.view.ui.view.XctView;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class XctWelcomeExtension
{
  private IConfigurationElement _element = null;
  
  public XctWelcomeExtension(IConfigurationElement element)
  {
    _element = element;
  }
  
  public int getOrder()
  {
    return Integer.parseInt(_element.getAttribute("order")); //$NON-NLS-1$
  }

  /**
   * Each call creates a new page. A creation failure is logged and yields null.
   */
  public XctWelcomePage loadWelcomePage(XctView view)
  {
    try
    {
      XctWelcomePage welcome = (XctWelcomePage) _element.createExecutableExtension("class"); //$NON-NLS-1$
      welcome.setView(view);
      return welcome;
    }
    catch (CoreException e)
    {
      History.logException(e.getMessage(), e);
    }
    return null;
  }
}
