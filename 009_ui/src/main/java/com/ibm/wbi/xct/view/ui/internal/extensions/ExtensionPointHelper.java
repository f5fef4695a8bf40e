/*
 * Reads the configuration elements contributed to one extension point and turns them into runtime
 * objects. Filters and server loaders are created from each element's class attribute, and the
 * welcome contribution with the highest order is picked. Action wrappers are split by style and
 * sorted for the context menu, menu bar and tool bar, and menu contributions are resolved into a
 * chain from the outermost menu down to a given id. Every method queries the registry again
 * through loadExtensions, and only the filter list is cached.
 */
package com.ibm.wbi.xct.view.ui.internal.extensions;

import com.ibm.bpm.common.history.History;
import com.ibm.wbi.xct.view.ui.extensions.XctServerLoader;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ExtensionPointHelper
{
  private static final String copyright = 
      "Licensed Material - Property of Examplesoft  " +  //$NON-NLS-1$
      "5724-I66 " + //$NON-NLS-1$
      "(C) Copyright Examplesoft Corporation 2005, 2012 - All Rights Reserved. " + //$NON-NLS-1$
      "Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
      "restricted by GSA ADP Schedule Contract with Examplesoft Corp.".intern(); //$NON-NLS-1$

  /**
   * Filled on the first call to loadXctFilters and returned as the same list on every later call.
   * It stays set even when empty, so filters are looked up only once.
   */
  private static List<XctFilter> _xctFilters = null;
  public static List<XctFilter> loadXctFilters()
  {
    if (_xctFilters == null)
    {
      _xctFilters = new LinkedList<XctFilter>();
      
      IConfigurationElement[] ce = loadExtensions();
      for (int i=0; i<ce.length; i++)
      {
        if ("filter".equals(ce[i].getName())) //$NON-NLS-1$
        {
          try
          {
            // Creates an instance of the class named by the class attribute. A CoreException is
            // logged and that filter is skipped, so one failing contribution does not stop the
            // rest from loading.
            XctFilter filter = (XctFilter)ce[i].createExecutableExtension("class"); //$NON-NLS-1$
            if (filter != null)
              _xctFilters.add(filter);
          }
          catch (CoreException e)
          {
            History.logException(e.getMessage(), e);
          }
        }
      }
    }
    
    return _xctFilters;
  }
  
  /**
   * Unlike the filters, server loaders are created anew on every call, so each caller gets its own
   * instances in its own list.
   */
  public static List<XctServerLoader> loadServerLoaders()
  {
    List<XctServerLoader> serverLoaders = new LinkedList<XctServerLoader>();
    
    IConfigurationElement[] ce = loadExtensions();
    for (int i=0; i<ce.length; i++)
    {
      if ("serverLoader".equals(ce[i].getName())) //$NON-NLS-1$
      {
        try
        {
          XctServerLoader loader = (XctServerLoader)ce[i].createExecutableExtension("class"); //$NON-NLS-1$
          if (loader != null)
            serverLoaders.add(loader);
        }
        catch (CoreException e)
        {
          History.logException(e.getMessage(), e);
        }
      }
    }
    
    return serverLoaders;
  }
  
  public static XctWelcomeExtension loadWelcomeExtension()
  {
    XctWelcomeExtension welcome = null;
    
    IConfigurationElement[] ce = loadExtensions();
    for (int i=0; i<ce.length; i++)
    {
      if ("welcome".equals(ce[i].getName())) //$NON-NLS-1$
      {
        XctWelcomeExtension nextBest = new XctWelcomeExtension(ce[i]);
        // The strict comparison keeps the first element seen when orders tie: with orders 5, 10
        // and 10, the first 10 wins. Returns null when there is no welcome element, and a missing
        // or non-numeric order makes getOrder throw NumberFormatException.
        if (welcome == null || nextBest.getOrder() > welcome.getOrder())
        {
          welcome = nextBest;
        }
      }
    }
    
    return welcome;
  }
  
  public static List<XctActionExtension> loadContextMenu()
  {
    List<XctActionExtension> contextMenuExtensions = new LinkedList<XctActionExtension>();
    
    IConfigurationElement[] ce = loadExtensions();
    for (int i=0; i<ce.length; i++)
    {
      if ("action".equals(ce[i].getName())) //$NON-NLS-1$
      {
        XctActionExtension extension = new XctActionExtension(ce[i]);
        if (extension.isContextMenu())
          contextMenuExtensions.add(extension);
      }
    }
    
    // Sorts by ascending groupId, then by case-sensitive label. For example, (2, Copy), (1, Zoom)
    // and (2, Add) become Zoom, Add, Copy.
    Collections.sort(contextMenuExtensions, new Comparator<XctActionExtension>() {
      public int compare(XctActionExtension a1, XctActionExtension b1) {
        int result;
        if (a1.getGroupId() > b1.getGroupId())
          result = 1;
        else if (a1.getGroupId() < b1.getGroupId())
          result = -1;
        else
          result = a1.getLabel().compareTo(b1.getLabel());
        return result;
      }
    });
    
    return contextMenuExtensions;
  }

  /**
   * Uses the same filtering and ordering as loadContextMenu, keeping only actions whose style is
   * menubar.
   */
  public static List<XctActionExtension> loadMenuBarMenu()
  {
    List<XctActionExtension> menubarMenuExtensions = new LinkedList<XctActionExtension>();
    
    IConfigurationElement[] ce = loadExtensions();
    for (int i=0; i<ce.length; i++)
    {
      if ("action".equals(ce[i].getName())) //$NON-NLS-1$
      {
        XctActionExtension extension = new XctActionExtension(ce[i]);
        if (extension.isMenuBarMenu())
          menubarMenuExtensions.add(extension);
      }
    }
    
    Collections.sort(menubarMenuExtensions, new Comparator<XctActionExtension>() {
      public int compare(XctActionExtension a1, XctActionExtension b1) {
        int result;
        if (a1.getGroupId() > b1.getGroupId())
          result = 1;
        else if (a1.getGroupId() < b1.getGroupId())
          result = -1;
        else
          result = a1.getLabel().compareTo(b1.getLabel());
        return result;
      }
    });
    
    return menubarMenuExtensions;
  }

  /**
   * Uses the same filtering and ordering as loadContextMenu, keeping only actions whose style is
   * toolbar.
   */
  public static List<XctActionExtension> loadToolBarMenu()
  {
    List<XctActionExtension> toolBarMenuExtensions = new LinkedList<XctActionExtension>();
    
    IConfigurationElement[] ce = loadExtensions();
    for (int i=0; i<ce.length; i++)
    {
      if ("action".equals(ce[i].getName())) //$NON-NLS-1$
      {
        XctActionExtension extension = new XctActionExtension(ce[i]);
        if (extension.isToolBarMenu())
          toolBarMenuExtensions.add(extension);
      }
    }
    
    Collections.sort(toolBarMenuExtensions, new Comparator<XctActionExtension>() {
      public int compare(XctActionExtension a1, XctActionExtension b1) {
        int result;
        if (a1.getGroupId() > b1.getGroupId())
          result = 1;
        else if (a1.getGroupId() < b1.getGroupId())
          result = -1;
        else
          result = a1.getLabel().compareTo(b1.getLabel());
        return result;
      }
    });

    return toolBarMenuExtensions;
  }
  
  /**
   * Finds the menu whose id equals menuPath, puts it first, then recursively prepends the path of
   * its parent, giving a list from the outermost ancestor inward. If menu b has parent a and a has
   * none, getMenuPath("b") yields [a, b]. A null, empty or unknown id gives an empty list, and
   * only the first matching menu is used.
   */
  public static List<XctMenuExtension> getMenuPath(String menuPath)
  {
    List<XctMenuExtension> path = new LinkedList<XctMenuExtension>();
    
    if (menuPath != null && 0 != menuPath.length())
    {
      IConfigurationElement[] ce = loadExtensions();
      for (int i=0; i<ce.length; i++)
      {
        if ("menu".equals(ce[i].getName())) //$NON-NLS-1$
        {
          XctMenuExtension extension = new XctMenuExtension(ce[i]);
          if (menuPath.equals(extension.getId()))
          {
            // we found a menu
            path.add(0, extension);
            
            String parent = extension.getParentId();
            if (parent != null && parent.length() > 0)
              path.addAll(0, getMenuPath(parent));
            
            break;
          }
        }
      }
    }
    return path;
  }
  
  private static IConfigurationElement[] loadExtensions()
  {
    IExtensionRegistry registry = Platform.getExtensionRegistry();
    // Each lookup reads the elements of this single extension point in the order the registry
    // reports them.
    IExtensionPoint extensionPoint = registry.getExtensionPoint(
        "com.ibm.wbi.xct.view.ui.xctView"); //$NON-NLS-1$
    return extensionPoint.getConfigurationElements();
  }
}
