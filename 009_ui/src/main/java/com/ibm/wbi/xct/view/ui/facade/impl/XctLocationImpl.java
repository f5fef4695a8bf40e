package com.ibm.wbi.xct.view.ui.facade.impl;

import com.ibm.wbi.xct.view.ui.facade.XctLocation;

import java.io.File;
import java.io.Serializable;

/**
 * Implementation of a XctLocation interface that helps identify the base
 * directory and file in the pair.
 * 
 * @see com.ibm.wbi.xct.view.ui.facade.XctLocation
 */

public class XctLocationImpl implements XctLocation, Serializable
{
  /**
   * Instances are serialized inside the load-location history.
   */
  private static final long serialVersionUID = 1870556393176115793L;
  
  File _baseDirectory;
  File _file;
  
  public  XctLocationImpl(File base, File file) 
  {
    this._baseDirectory = base;
    this._file = file;
  }
  
  /**
   * This constructor leaves both files null, so the setters must be called before equals() or the
   * name methods are used.
   */
  public  XctLocationImpl() 
  {
  }
  
  /**
   * Set the value of baseDirectory.
   * 
   * @param v Value to assign to baseDirectory.
   */
  public void setBaseDirectory(File v)
  {
    this._baseDirectory = v;
  }
  
  /**
   * Set the value of file.
   * 
   * @param v Value to assign to file.
   */
  public void setFile(File v)
  {
    this._file = v;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctLocation#getBaseDirectory()
   */
  public File getBaseDirectory()
  {
    return this._baseDirectory;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.wbi.xct.view.ui.facade.XctLocation#getFile()
   */
  public File getFile()
  {
    return this._file;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return "Dir=" + getBaseDirectory() + " File=" + getFile();
  }
  
  /**
   * Overridden to check the base directory and file... both must return true for
   * the .equals() method to return true.
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object object)
  {
    if (super.equals(object))
      return true;
    
    if (object instanceof XctLocation)
    {
      XctLocation other = (XctLocation) object;

      // Both the base directory and the file must be equal, using File's path comparison. The base
      // directory must not be null.
      if (    getBaseDirectory().equals(other.getBaseDirectory())
           && getFile().equals(other.getFile())
         )
        return true;
    }
    
    return false;
  }
}
