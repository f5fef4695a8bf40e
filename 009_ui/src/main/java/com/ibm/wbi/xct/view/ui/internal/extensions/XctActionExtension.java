/*
 * Wraps one action element from the extension point, reading its style, label and group id. It
 * places the action in nested menus resolved through ExtensionPointHelper and creates its action
 * class on demand.
 */
package com.ibm.wbi.xct.view.ui.internal.extensions;

import com.ibm.bpm.common.history.History;
import com.ibm.wbi.xct.view.ui.extensions.XctAction;
import com.ibm.wbi.xct.view.ui.view.XctView;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

public class XctActionExtension
{
  private IConfigurationElement _element = null;
  
  public XctActionExtension(IConfigurationElement element)
  {
    _element = element;
  }
  
  public String getStyle()
  {
    return _element.getAttribute("style"); //$NON-NLS-1$
  }

  public String getLabel()
  {
    return _element.getAttribute("label"); //$NON-NLS-1$
  }

  /**
   * A missing or empty groupId counts as 0. Any other value must parse as an int, or
   * NumberFormatException is thrown.
   */
  public int getGroupId()
  {
    int groupId = 0;
    String val = _element.getAttribute("groupId"); //$NON-NLS-1$
    if (null != val && 0 != val.length())
      groupId = Integer.parseInt(val);
    return groupId;
  }
  
  /**
   * Walks the menu chain for the menuId attribute from the outermost menu inward, reusing an
   * existing submenu with each id or adding a new one, and returns the innermost manager. A chain
   * [a, b] yields menuManager/a/b. With no menuId the given manager comes back unchanged, and a
   * null manager gives null.
   */
  public IMenuManager getMenuPath(IMenuManager menuManager)
  {
    IMenuManager current = menuManager;
    if (current != null)
    {
      List<XctMenuExtension> menuExtensions = ExtensionPointHelper.getMenuPath(_element.getAttribute("menuId")); //$NON-NLS-1$
      IMenuManager parent = current;
      
      for (Iterator<XctMenuExtension> it = menuExtensions.iterator(); it.hasNext(); )
      {
        XctMenuExtension extension = it.next();
        
        current = parent.findMenuUsingPath(extension.getId());
        if (current == null)
        {
          current = new MenuManager(extension.getLabel(), extension.getId());
          parent.add(current);
        }
        parent = current;
      }
    }
    return current;
  }

  /**
   * Creates a new action on each call. On failure the error is logged and null is returned.
   */
  public XctAction getAction(XctView view)
  {
    try
    {
      XctAction action = (XctAction) _element.createExecutableExtension("class"); //$NON-NLS-1$
      action.setText(getLabel());
      action.setView(view);
      return action;
    }
    catch (CoreException e)
    {
      History.logException(e.getMessage(), e);
    }
    return null;
  }
  
  /**
   * A null or unrecognised style matches none of the three styles, so that action lands in no
   * list.
   */
  public boolean isContextMenu()
  {
    return "context".equals(getStyle()); //$NON-NLS-1$
  }
  
  public boolean isToolBarMenu()
  {
    return "toolbar".equals(getStyle()); //$NON-NLS-1$
  }

  public boolean isMenuBarMenu()
  {
    return "menubar".equals(getStyle()); //$NON-NLS-1$
  }
}
