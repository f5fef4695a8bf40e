package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.view.ui.facade.XctLoadLocation;
import com.ibm.wbi.xct.view.ui.facade.XctLocation;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Implementation of a XctLoadLocation interface that to help "hang on" to a load
 * location.
 * 
 * @see com.ibm.wbi.xct.view.ui.facade.XctLoadLocation
 */
public class XctLoadLocationImpl implements XctLoadLocation, Serializable
{
  /**
   * Instances are written to the history state file. The charset is therefore kept as its name,
   * because Charset itself is not Serializable.
   */
  private static final long serialVersionUID = 1505150463550208159L;

  // List of paired XCT file locations
  List<XctLocation> _locations;
  
  // Locale to use during XCT load process
  Locale _locale;
  
  // Charset to use during XCT load process
  String _charset;
  
  // public no-arg constuctor
  public XctLoadLocationImpl() 
  {
    this._locations = new LinkedList<XctLocation>();
  }
  
  public XctLoadLocationImpl(List<XctLocation> locations) 
  {
    this._locations = locations;
  }

  
  /**
   * Get the value of locations.
   * 
   * @return Value of locations.
   */
  public List<XctLocation> getLocations()
  {
    return this._locations;
  }
  
  /**
   * Set the value of locations.
   * 
   * @param v Value to assign to locations.
   */
  public void setLocations(List<XctLocation> v)
  {
    this._locations = v;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctLoadLocation#getFullName()
   */
  public String getFullName()
  {
    String name = "";
    
    List<XctLocation> l = getLocations();
    for (int i = 0; i < l.size(); i++)
    {
      XctLocation location = l.get(i);
      // Only the file's name is joined to the base directory; the file's own parent path is
      // dropped. Each location goes on its own line.
      File f = new File(location.getBaseDirectory(), location.getFile().getName());
      
      name += (i > 0 ? "\n" : "") + f.getAbsolutePath();
    }
    
    return name;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctLoadLocation#getShortName()
   */
  public String getShortName()
  {
    String name = "";
    
    List<XctLocation> l = getLocations();
    // At most two locations are shown, followed by "..." when there are more. A directory with
    // more than three parts keeps its first two and its last part. For example,
    // /opt/logs/srv1/trace with t.log becomes opt/logs/.../trace/t.log.
    for (int i = 0; i < l.size() && i < 2; i++)
    {
      XctLocation location = l.get(i);

      String baseDirectory = location.getBaseDirectory().getAbsolutePath();
      String fileName = location.getFile().getName();
      
      StringTokenizer dirTokens = new StringTokenizer(baseDirectory, File.separator);
      String locationStr = "";
      
      // Shorten the length of the file name if we can
      if (dirTokens.countTokens() > 3)
      {
        locationStr += dirTokens.nextToken() + File.separator + dirTokens.nextToken() + File.separator;
      
        String current = null;
        while(dirTokens.hasMoreTokens())
        {
          current = dirTokens.nextToken();
        }
        locationStr += "..."+File.separator;
        locationStr += current + File.separator;
        locationStr += fileName;
      }
      else 
        locationStr = baseDirectory + File.separator + fileName;

      name += ((i > 0) ? "; " : "") + locationStr;
    }
    
    if (l.size() > 2)
      name += "...";
    
    return name;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctLoadLocation#equals(java.lang.Object)
   */
  public boolean equals(Object object)
  {
    // Two load locations are equal when they have the same number of locations and every location
    // of the other is found here. Order, locale and charset are ignored.
    if (super.equals(object))
      return true;
    
    if (object instanceof XctLoadLocation)
    {
      XctLoadLocation lloc = (XctLoadLocation) object;

      if (lloc.getLocations().size() == this.getLocations().size())
      {
        boolean allLinesMatch = true;
        for (XctLocation l : lloc.getLocations())
        {
          boolean found = false;
          
          for (XctLocation l2 : this.getLocations())
          {
            if (l.equals(l2))
            {
              found = true;
              break;
            }
          }
          
          if (found == false)
          {
            allLinesMatch = false;
            break;
          }
        }
      
        if (allLinesMatch == true)
          return true;
      }
    }
    
    return false;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctLoadLocation#getCharset()
   */
  public Charset getCharset()
  {
    // Without a stored name the platform default charset is used. setCharset needs a non-null
    // value.
    if (_charset == null) { return Charset.defaultCharset(); }
    return Charset.forName(_charset);
  }

  /**
   * Set the value of charset.
   * 
   * @param v Value to assign to charset.
   */
  public void setCharset(Charset v)
  {
    this._charset = v.name();
  }

  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctLoadLocation#getLocale()
   */
  public Locale getLocale()
  {
    if (_locale != null) { return _locale; }
    return Locale.getDefault();
  }


  /**
   * Set the value of locale.
   * 
   * @param v Value to assign to locale.
   */
  public void setLocale(Locale v)
  {
    this._locale = v;
  }

}
