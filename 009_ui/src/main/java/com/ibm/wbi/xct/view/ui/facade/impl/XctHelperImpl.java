package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.model.Inventory;
import com.ibm.wbi.xct.model.InventoryLoadMonitor;
import com.ibm.wbi.xct.model.LogMessage;
import com.ibm.wbi.xct.model.Progress;
import com.ibm.wbi.xct.model.Svc;
import com.ibm.wbi.xct.view.ui.Messages;
import com.ibm.wbi.xct.view.ui.XctViewPlugin;
import com.ibm.wbi.xct.view.ui.extensions.XctServerLoader;
import com.ibm.wbi.xct.view.ui.facade.XctCouldNotLoadException;
import com.ibm.wbi.xct.view.ui.facade.XctFilter;
import com.ibm.wbi.xct.view.ui.facade.XctFindTarget;
import com.ibm.wbi.xct.view.ui.facade.XctHelper;
import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctLocation;
import com.ibm.wbi.xct.view.ui.facade.XctLogContentsFilter;
import com.ibm.wbi.xct.view.ui.facade.XctPropertyMap;
import com.ibm.wbi.xct.view.ui.facade.XctSelector;
import com.ibm.wbi.xct.view.ui.facade.XctServer;
import com.ibm.wbi.xct.view.ui.facade.XctServerCategory;
import com.ibm.wbi.xct.view.ui.facade.XctServerLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.filter.type.impl.XctFilterImpl;
import com.ibm.wbi.xct.view.ui.internal.extensions.ExtensionPointHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;

public class XctHelperImpl implements XctHelper
{
  /** The history file in the plug-in's state folder, looked up when used so the helper loads outside a workbench */
  private static IPath getXctFilePath()
  {
    return Platform.getStateLocation(XctViewPlugin.getDefault().getBundle()).append("/testclient.xct.txt");
  }

  /**
   * The history evicts its oldest entry once it holds exactly this many locations and a new one is
   * added.
   */
  static int MAX_STACK_SIZE = 5;

  /** Registered filters for the XCT focal viewpoints **/
  LinkedHashMap<String,XctFilter> _filters;

  /** Stack of previous load locations **/
  Stack<XctLoadLocation> _loadLocations;
  
  /** Base inventory model generated from the active load location **/
  Inventory _baseModel;
  
  /** Track the current filter in effect for this helper **/
  XctFilter _currentFilter;
  
  /** Available server categories **/
  List<XctServerCategory> _serverCategories;
  
  /** cache of the attribute maps of each Progress and LogMessage **/
  XctPropertyMap _propertyMap;
  
  /** The current load location used to load this helper **/
  XctLoadLocation _currentLocation;
  
  // Id of the current active content filter for this helper
  String _activeContentFilterId;

  // saved list of progresses for this helper
  List<Progress> _savedProgresses;
  
  // map of Progress objects that are children of a parent
  LinkedHashMap<Object, List<Progress>> _expandedMap;
  
  // a String containing the custom filter definition for this helper 
  String _userDefinedFilterText;
  
  // an helper for doing selection-based operations
  XctSelector _selector;
  
  /**
   * A progress monitor adapter that is used to report the progress of loading
   * an XCT object model.
   */
  private class XCTProgressMonitor implements InventoryLoadMonitor
  {
    private IProgressMonitor monitor;
    
    public XCTProgressMonitor(IProgressMonitor monitor)
    {
      // A null monitor is replaced so that the callbacks never need a null check.
      if (monitor == null)
        monitor = new NullProgressMonitor();
      this.monitor = monitor;
    }
    
    public void begin(long totalKBytes)
    {
      // Monitor work units are ints, so the kilobyte total is narrowed here. loaded() reports in
      // the same unit.
      this.monitor.beginTask("", Long.valueOf(totalKBytes).intValue());
    }

    public void end()
    {
      this.monitor.done();
    }

    public int getGranularity()
    {
      return 10;
    }

    public boolean isStopped()
    {
      return this.monitor.isCanceled();
    }

    public void loaded(long kbytes)
    {
      this.monitor.worked(Long.valueOf(kbytes).intValue());
    }

    public void setCurrentFile(File file)
    {
      this.monitor.setTaskName(XctViewPlugin.getResource(Messages._UI_HT_LoadTraceProgressLabel, new String[] { file.getAbsolutePath() }));      
    }
  }

  public XctHelperImpl()
  {
    this._filters = new LinkedHashMap<String, XctFilter>();
    // The saved history is read at construction so it is available before the first load.
    loadSavedLocations();
  }
  
  /**
   * Loads load locations from stored state.  Any error in loading state
   * will bring about an empty stack and no error.
   * 
   */
  @SuppressWarnings("unchecked")
  protected void loadSavedLocations()
  {
    try
    {
      // The state file holds the Stack written by saveLoadLocations. A missing file, a stale class
      // or a failed cast all leave an empty history and raise no error.
      this._loadLocations = (Stack<XctLoadLocation>) new ObjectInputStream(new FileInputStream(getXctFilePath().toOSString())).readObject();
    }
    catch(Exception archiveIOE)
    {
      this._loadLocations = new Stack<XctLoadLocation>();
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#addFilter(com.ibm.wbi.xct.view.ui.facade.XctFilter)
   */
  public synchronized void addFilter(final XctFilter filter)
  {
    // The filter id is the map key. A later filter with the same id replaces the earlier one but
    // keeps its original position in iteration order.
    if (null == filter || null == filter.getId())
      throw new RuntimeException("Bad invocation of XctHelper.addHelper()");
    
    // All registered filters share the helper's single, lazily created property map.
    filter.setPropertyMap(this.getPropertyMap());
    
    this.getFilterMap().put(filter.getId(),filter);
  }
  
  /**
   * Returns a map of filter ids to filters
   * 
   * @return the filter map
   */
  protected synchronized LinkedHashMap<String,XctFilter> getFilterMap()
  {
    return this._filters;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#addLoadLocation(com.ibm.wbi.xct.view.ui.facade.XctLoadLocation)
   */
  public synchronized void addLoadLocation(final XctLoadLocation location)
  {
    // Ignore any console server locations
    if (location instanceof XctServerLoadLocation)
    {
      XctServerLoadLocation serverLocation = (XctServerLoadLocation) location;
      // Console server locations are never recorded in the history.
      if (serverLocation.isFromConsole() == true)
        return;
    }
    
    // A location equal to one already in the history is moved to the top instead of duplicated.
    // Only a new location can evict the bottom (oldest) entry. For example, with A..E held and E
    // on top, adding F drops A, while re-adding C moves C to the top and drops nothing.
    if (this.getLoadLocations().contains(location) == true)
    {
      this.getLoadLocations().remove(location);
    }
    else 
    {
      if (this.getLoadLocations().size() == MAX_STACK_SIZE)
        this.getLoadLocations().remove(0);
    }
    this.getLoadLocations().push(location);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getCurrentLocation()
   */
  public XctLoadLocation getCurrentLocation()
  {
    return this._currentLocation;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#createLoadLocation(java.util.List, java.util.Locale, java.nio.charset.Charset)
   */
  public XctLoadLocation createLoadLocation(List<XctLocation> locations, Locale locale, Charset charset)
  {
    XctLoadLocationImpl ll = new XctLoadLocationImpl(locations);
    ll.setLocale(locale);
    ll.setCharset(charset);
    return ll;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#createLocation(java.io.File, java.io.File)
   */
  public XctLocation createLocation(File baseDirectory, File file)
  {
    return new XctLocationImpl(baseDirectory, file);
  }

  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#createServerLoadLocation(com.ibm.wbi.xct.view.ui.facade.XctServer, java.util.List, boolean, java.util.Locale, java.nio.charset.Charset)
   */
  public XctServerLoadLocation createServerLoadLocation(XctServer server, List<XctLocation> locations, boolean fromConsole, Locale locale, Charset charset)
  {
    XctServerLoadLocationImpl sll = new XctServerLoadLocationImpl(server, locations, fromConsole);
    sll.setLocale(locale);
    sll.setCharset(charset);
    return sll;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getAvailableServerCategories()
   */
  public List<XctServerCategory> getAvailableServerCategories()
  {
    // Categories are gathered once from all server loaders and cached until dispose().
    if (null == this._serverCategories)
    {
      List<XctServerCategory> categories = new LinkedList<XctServerCategory>();
      
      List<XctServerLoader> loaders = ExtensionPointHelper.loadServerLoaders();
      for (XctServerLoader l : loaders)
      {
        categories.addAll(l.getServerCategories());
      }
      
      this._serverCategories = categories;
    }
    return this._serverCategories;
  }

  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getBaseXctModel()
   */
  public Inventory getBaseXctModel()
  {
    return this._baseModel;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getFilters()
   */
  public Collection<XctFilter> getFilters()
  {
    return this.getFilterMap().values();
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getLoadLocations()
   */
  public Stack<XctLoadLocation> getLoadLocations()
  {
    return this._loadLocations;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#loadBaseXctModel(com.ibm.wbi.xct.view.ui.facade.XctLoadLocation, org.eclipse.core.runtime.IProgressMonitor)
   */
  public synchronized void loadBaseXctModel(XctLoadLocation ll, IProgressMonitor monitor) throws XctCouldNotLoadException
  {
    try
    {
      if (ll instanceof XctServerLoadLocation)
      {
        XctServerLoadLocation sll = (XctServerLoadLocation) ll;
        if (sll.isFromConsole())
        {
          // Need to set the last change token (for use in subsequent XCT model refreshes)
          sll.setConsoleLastToken(sll.getServer().getConsoleChangeToken());
        }
      }
      
      // The current location is set before loading. If the load fails, it already refers to ll
      // while _baseModel still holds the previous model.
      this._currentLocation = ll;
      
      Inventory model = Svc.InventoryFactory.create();
      model.setCharset(ll.getCharset());
      model.setLocale(ll.getLocale());
      
      for (XctLocation l : ll.getLocations())
      {
        model.add(l.getBaseDirectory(), l.getFile());
      }
      
      model.load(new XCTProgressMonitor(monitor));

      // The model is stored only after load() returns, so a failed or cancelled load leaves the
      // previous base model in place.
      this._baseModel = model;
    }
    catch(Throwable t)
    {
      // Every failure is reported as XctCouldNotLoadException. One that already has that type is
      // rethrown unchanged rather than wrapped again.
      if (t instanceof XctCouldNotLoadException)
        throw (XctCouldNotLoadException) t;
      throw new XctCouldNotLoadException(t);
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#reloadBaseXctModel(org.eclipse.core.runtime.IProgressMonitor)
   */
  public synchronized boolean reloadBaseXctModel(IProgressMonitor monitor) throws XctCouldNotLoadException
  {
    final IProgressMonitor pm = (monitor != null) ? monitor : new NullProgressMonitor();
    
    // Nothing has been loaded yet, so there is nothing to refresh. The monitor is never started in
    // this case.
    if (this.getCurrentLocation() == null) { return true; } // Avoids the case where no trace has been loaded yet
    
    // The five units are split as 1 for the console check and 4 for refresh(). A full reload
    // passes all 5 to a sub-monitor instead.
    pm.beginTask("", 5);
    try
    {
      if (this.getCurrentLocation() instanceof XctServerLoadLocation)
      {
        XctServerLoadLocation sll = (XctServerLoadLocation) this.getCurrentLocation();
        if (sll.isFromConsole())
        {
          XctServer server = sll.getServer();
          String lastToken = sll.getConsoleLastToken();
          String nextToken = server.getConsoleChangeToken();
          
          // A console change is detected by comparing the creation times of the stored and current
          // change tokens. Equal times mean the existing model can simply be refreshed.
          long lastTokenTime = server.getConsoleChangeTokenCreationTime(lastToken);
          long nextTokenTime = server.getConsoleChangeTokenCreationTime(nextToken);

          // Have to always reset the last token so we don't keep loading the same token over and over again.
          sll.setConsoleLastToken(nextToken);
          
          if (nextTokenTime != lastTokenTime)
          {
            server.disconnectFromConsole();
            
            // Create another session to the server.
            server.connectToConsole(true);
            
            // We have to clear all of the selections because they are now stale.
            this.getSavedProgresses().clear();
            this.getExpandedMap().clear();
           
            // This exception only routes control to the catch below, which rebuilds the model from
            // scratch and returns false. Any IllegalStateException thrown by refresh() takes the
            // same full-reload path.
            throw new IllegalStateException("Must reload from scratch.");
          }
        }
      }
      pm.worked(1);

      this.getBaseXctModel().refresh();
      pm.worked(4);
      return true;
    }
    catch(IllegalStateException ise)
    {
      // See if we can fix the problem by reloading the xct model
      this.loadBaseXctModel(this.getCurrentLocation(), new SubProgressMonitor(pm, 5));
      return false;
    }
    catch(Throwable t)
    {
      if (t instanceof XctCouldNotLoadException)
        throw (XctCouldNotLoadException) t;
      throw new XctCouldNotLoadException(t);
    }
    finally
    {
      pm.done();
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#clearBaseXctModel(org.eclipse.core.runtime.IProgressMonitor)
   */
  public synchronized void clearBaseXctModel(IProgressMonitor monitor) throws XctCouldNotLoadException
  {
    final IProgressMonitor pm = (monitor != null) ? monitor : new NullProgressMonitor();
    
    // This does nothing when nothing is loaded, and also for any location that is not a console
    // server location.
    if (this.getCurrentLocation() == null) { return; } // Avoids the case where no trace has been loaded yet

    if (this.getCurrentLocation() instanceof XctServerLoadLocation)
    {
      XctServerLoadLocation sll = (XctServerLoadLocation) this.getCurrentLocation();
      if (sll.isFromConsole())
      {
        XctServer server = sll.getServer();
        server.disconnectFromConsole();
        // The console session is reopened before the selections are cleared and the model is
        // reloaded from the same location.
        server.connectToConsole(false);

        // We have to clear all of the selections because they are now stale.
        this.getSavedProgresses().clear();
        this.getExpandedMap().clear();
        
        // The caller's monitor is passed straight to the load. This method never begins or ends a
        // task on it itself.
        this.loadBaseXctModel(this.getCurrentLocation(), pm);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#saveLoadLocations()
   */
  public void saveLoadLocations()
  {
    try
    {
      File archiveFile = new File(getXctFilePath().toOSString());
      if (archiveFile.exists() == true)
      {
        archiveFile.delete();
        archiveFile.createNewFile();
      }
      
      ObjectOutputStream archiveOut = new ObjectOutputStream(new FileOutputStream(archiveFile));
      try
      {
        // The whole stack is serialized, so every stored location must be Serializable. Failures
        // are only printed and never thrown.
        archiveOut.writeObject(this.getLoadLocations());
      }
      finally
      {
        archiveOut.close();
      }
    }
    catch(Exception e)
    {
      // Let's not bother the user... just log a message
      System.out.println("Could not SAVE!" + e);
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#clearLoadLocations()
   */
  public void clearLoadLocations()
  {
    try
    {
      // Only the state file is removed. The in-memory history is left as it is.
      File archiveFile = new File(getXctFilePath().toOSString());
      if (archiveFile.exists() == true)
        archiveFile.delete();
    }
    catch(Exception e)
    {
      // Let's not bother the user... just log a message
      System.out.println("Could not DELETE!" + e);
    }
  }

  /**
   * Convenience method for debugging/development of the existing filters.  Prints the current
   * filtered results to the Java console.
   * 
   * @param filterID - the ID of the filter
   */
  public void printFilteredInventory(String filterID)
  {
    if (this.getFilterMap().containsKey(filterID))
    {
      // The filter must be an XctFilterImpl, because print() is only available there.
      XctFilterImpl filter = (XctFilterImpl) this.getFilterMap().get(filterID);
      filter.print(this.getBaseXctModel(),"");
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getCurrentFilter()
   */
  public XctFilter getCurrentFilter()
  {
    return _currentFilter;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#setCurrentFilter(java.lang.String)
   */
  public void setCurrentFilter(String id)
  {
    XctFilter filter = this.getFilterMap().get(id);
    
    // Switching to a different filter clears the old filter's cache and hands the new one the
    // current user-defined text. On the first call, when no filter is set yet, no text is passed
    // on.
    if (_currentFilter != null && _currentFilter.equals(filter) == false)
    {
      _currentFilter.cleanupCache(true);
      
      if (filter != null)
        filter.setCustomFilterText(this.getUserDefinedFilterText());
    }
   
    _currentFilter = filter;
    _activeContentFilterId = null;
    // The id must name a registered filter, otherwise _currentFilter is null here. The first
    // active content filter becomes the active id; if none is active, the id stays null.
    for ( XctLogContentsFilter contentsFilter : _currentFilter.getContentFilters() )
    {
      if ( contentsFilter.isActive() )
      {
        _activeContentFilterId = contentsFilter.getID();
        break;
      }
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getDataPart(com.ibm.wbi.xct.model.LogMessage)
   */
  public String getDataPart(LogMessage msg)
  {
    if (msg == null)
      return null;
    
    // The first trace line is the data part. Null is returned for a null message or when there are
    // no lines.
    List<?> lines = getPropertyMap().getTraceLines(msg);
    if (lines == null || lines.size() == 0)
      return null;
    
    return (String) lines.get(0);
  }

  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getServerNamed(java.lang.String)
   */
  public XctServer getServerNamed(String serverID)
  {
    if (serverID == null)
      return null;
    
    for (XctServerCategory category : getAvailableServerCategories())
    {
      for (XctServer server : category.getServers())
      {
        // The first server with a matching id wins, in category order.
        if (serverID.equals(server.getId()))
          return server;
      }
    }
    return null;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getAllServers()
   */
  public List<XctServer> getAllServers()
  {
    List<XctServer> servers = new LinkedList<XctServer>();
    
    for (XctServerCategory category : getAvailableServerCategories())
      for (XctServer s : category.getServers())
        servers.add(s);
        
    return servers;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getLocalServers()
   */
  public List<XctServer> getLocalServers()
  {
    List<XctServer> servers = new LinkedList<XctServer>();
    
    for (XctServerCategory category : getAvailableServerCategories())
      for (XctServer s : category.getServers())
        if (s.isLocal())
          servers.add(s);
        
    return servers;
  }
  
  /**
   * Returns all servers that are not local.
   * 
   * @return the list of remote servers
   */
  public List<XctServer> getRemoteServers()
  {
    List<XctServer> servers = new LinkedList<XctServer>();

    for (XctServerCategory category : getAvailableServerCategories())
      for (XctServer s : category.getServers())
        if (s.isLocal() == false)
          servers.add(s);

    return servers;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#dispose()
   */
  public void dispose()
  {
    // After dispose(), _filters and _loadLocations are null, while the lazily built members are
    // recreated on their next access. Every step is null-checked, so a second call does nothing.
    if (getBaseXctModel() != null)
      getBaseXctModel().release();
    

    if (_filters != null)
    {
      for ( XctFilter filter : _filters.values() )
      {
        filter.disposeResources();
      }
      _filters.clear();
      _filters = null;
    }

    if (_loadLocations != null)
    {
      _loadLocations.clear();
      _loadLocations = null;
    }
    _currentFilter = null;
    _activeContentFilterId = null;
    _baseModel = null;
    _currentLocation = null;
 
    if (_serverCategories != null)
    {
      for (XctServerCategory category : _serverCategories)
        category.dispose();
      this._serverCategories.clear();
      this._serverCategories = null;
    }
    
    if (_propertyMap != null)
    {
      _propertyMap.dispose();
      _propertyMap = null;
    }
    
    if (_savedProgresses != null)
    {
      this._savedProgresses.clear();
      this._savedProgresses = null;
    }
    
    if (_expandedMap != null)
    {
      _expandedMap.clear();
      _expandedMap = null;
    }
    
    if (_selector != null)
    {
      this._selector.dispose();
      this._selector = null;
    }
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#finalize()
   */
  public void finalize() throws Throwable
  {
    try
    {
      // dispose() is safe to call again here because it skips members that are already cleared.
      dispose();
    }
    finally
    {
      super.finalize();
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getPropertyMap()
   */
  public XctPropertyMap getPropertyMap()
  {
    if (this._propertyMap == null)
    {
      this._propertyMap = new XctPropertyMapImpl();
    }
    return this._propertyMap;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getFindTarget()
   */
  public XctFindTarget getFindTarget()
  {
    // A new find target is built on each call from the current filter and location.
    return new XctFindTargetImpl(this.getCurrentFilter(), this.getCurrentLocation()); 
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getSavedProgresses()
   */
  public List<com.ibm.wbi.xct.model.Progress> getSavedProgresses()
  {
    if (_savedProgresses == null)
      _savedProgresses = new LinkedList<com.ibm.wbi.xct.model.Progress>();
    
    return _savedProgresses;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctHelper#getExpandedMap()
   */
  public LinkedHashMap<Object, List<Progress>> getExpandedMap()
  {
    if (_expandedMap == null)
      _expandedMap = new LinkedHashMap<Object, List<Progress>>();
    
    return _expandedMap;
  }
  
  /**
   * Gets the active content filter ID for the helper
   * 
   * @return the active content filter ID
   */
  public String getActiveContentFilterID()
  {
    return this._activeContentFilterId;
  }

  /**
   * Sets the current active content filter ID for this helper
   * 
   * @param id - the content filter ID
   */
  public void setActiveContentFilterID(String id)
  {
    this._activeContentFilterId = id;
    if ( this._currentFilter != null )
    {
      for ( XctLogContentsFilter contentsFilter : _currentFilter.getContentFilters() )
      {
        // The id must not be null while a filter is current. Exactly the content filters whose ID
        // matches are activated, and all others are deactivated.
        contentsFilter.setActive(id.equals(contentsFilter.getID()));
      }
    }
  }
  
  /**
   * Gets the current user defined filter text associated with the helper.
   * 
   * @return the filter text
   */
  public String getUserDefinedFilterText()
  {
    return _userDefinedFilterText;
  }
  
  /**
   * Sets the current user defined filter text associated with the helper
   * 
   * @param filterText - filter text
   * 
   * @return true if filter changed, otherwise false
   */
  public boolean setUserDefinedFilterText(String filterText)
  {
    // Null and the placeholder label both count as no filter text. A current filter must be set.
    // Going from null to "" reports a change.
    if (filterText == null || Messages._UI_HT_CustomFilterTextLabel.equals(filterText) == true)
      filterText = "";
    
    String oldFilter = _userDefinedFilterText;
    _currentFilter.setCustomFilterText(filterText);
    _userDefinedFilterText = filterText;
    
    return (_userDefinedFilterText.equals(oldFilter) == false);
  }
  
  /**
   * Gets a LinkedList of the expanded progresses associated with this helper. 
   * 
   * @return a list of expanded progresses
   */
  public List<Progress> getExpandedProgresses()
  {
    // The result follows the parents' insertion order and then each group's order.
    List<Progress> expandedProgresses = new LinkedList<Progress>();
    
    for (List<Progress> expanded : this.getExpandedMap().values())
      expandedProgresses.addAll(expanded);
    
    return expandedProgresses;
  }
  
  /**
   * Adds a progress to the list of expanded progresses associated with this helper
   * 
   * @param progress - the progress to check
   * 
   */
  public void addExpandedProgress(Progress progress)
  {
    XctFilter filter = this.getCurrentFilter();
    if (filter == null)
      return;
    
    // Expanded progresses are grouped under their filter parent, and top-level ones fall back to
    // the base model. Nothing is recorded without a filter and a model, and duplicates are
    // skipped.
    Object parent = filter.getParent(progress);
    if (parent == null)
      parent = this.getBaseXctModel();
    
    if (parent == null)
      return;
    
    List<Progress> expanded = this.getExpandedMap().get(parent);
    if (expanded == null)
    {
      expanded = new LinkedList<Progress>();
      this.getExpandedMap().put(parent, expanded);
    }

    if (expanded.contains(progress) == false)
      expanded.add(progress);
  }
  
  /**
   * Removes a progress from the list of expanded progresses associated with this helper
   * 
   * @param progress - the progress to check
   * 
   */
  public void removeExpandedProgress(Progress progress)
  {
    XctFilter filter = this.getCurrentFilter();
    if (filter == null)
      return;
    
    Object parent = filter.getParent(progress);
    if (parent == null)
      parent = this.getBaseXctModel();
    
    if (parent == null)
      return;
    
    List<Progress> expanded = this.getExpandedMap().get(parent);
    if (expanded != null && expanded.contains(progress) == true)
    {
      expanded.remove(progress);
      // Empty groups are dropped, so the map only holds parents that have expanded children.
      if (expanded.isEmpty() == true)
        this.getExpandedMap().remove(parent);
    }
  }
 
  /**
   * Returns an helper used to perform selections on the current progresses
   * and their included messages.
   * 
   * @return the XctSelector instance to use
   */  
  public XctSelector getSelector()
  {
    if (this._selector == null)
    {
      // The selector is created on first use and holds a reference back to this helper.
      this._selector = new XctSelectorImpl(this);
    }
    return this._selector;
  }
}
