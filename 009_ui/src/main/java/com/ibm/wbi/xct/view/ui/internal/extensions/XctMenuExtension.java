/*
 * Gives read access to one menu element's id, label and parent id, which
 * ExtensionPointHelper.getMenuPath follows to build a chain of nested menus.
 */
package com.ibm.wbi.xct.view.ui.internal.extensions;

import org.eclipse.core.runtime.IConfigurationElement;

public class XctMenuExtension
{
  private IConfigurationElement _element = null;
  
  public XctMenuExtension(IConfigurationElement element)
  {
    _element = element;
  }
  
  public String getId()
  {
    return _element.getAttribute("id"); //$NON-NLS-1$
  }

  public String getLabel()
  {
    return _element.getAttribute("label"); //$NON-NLS-1$
  }

  public String getParentId()
  {
    return _element.getAttribute("parent"); //$NON-NLS-1$
  }
}
