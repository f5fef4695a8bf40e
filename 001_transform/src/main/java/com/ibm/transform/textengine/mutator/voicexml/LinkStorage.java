package com.ibm.transform.textengine.mutator.voicexml;

import com.ibm.logging.Logger;
import com.ibm.logging.TraceLogger;
import com.ibm.transform.textengine.mutator.MutatorContext;
import com.ibm.wbi.TransProxyRASDirector;

import java.util.Vector;

/**
 * Stores the collected links in the mutator context.
 */
public class LinkStorage {

  // Class constants

  static final long TRACE_EXCEPTION = 512L;

  // Static data members of LinkStorage class

  static TransProxyRASDirector s_ras = TransProxyRASDirector.instance();

  /**
   * This tracer comes from the same RAS director used by traceException.
   */
  private static TraceLogger tracer = s_ras.getTraceLogger();

  //////////////////////////////////////////////////////////////////////
  //
  // Static Final LINK_STATE String
  //
  // Initialized to "LINK_NODE", this is the context property key used
  // to access the stored link Vector.

  public static final String LINK_STATE = "LINK_NODE";

  //////////////////////////////////////////////////////////////////////
  //
  // Instance Local Data

  MutatorContext mutatorContext;

  //////////////////////////////////////////////////////////////////////
  //
  // LinkStorage cotr 
  // 
  // Store the MutatorContext

  public LinkStorage(MutatorContext context) {
    // The instance holds no links itself. Every LinkStorage built on the same context reads and
    // writes the single vector stored under "LINK_NODE".
    mutatorContext = context;
  }

  //////////////////////////////////////////////////////////////////////
  //
  // getLink 
  //
  // Get the link, which is a Vector.  The interpretation is left to
  // the calling method.

  public Vector getLink() {
    // The cast fails with ClassCastException if something other than a Vector was stored under
    // this key.
    return (Vector) mutatorContext.getProperty(LINK_STATE);
  }

  //////////////////////////////////////////////////////////////////////
  //
  // setLink 
  //
  // Set the state with a new link, cached as a Vector.

  public void setLink(Vector link) {
    // This replaces the stored vector, so any earlier entries are no longer reachable through this
    // key.
    mutatorContext.setProperty(LINK_STATE, link);
  }

  /**
   * Utility method to trace exceptions.
   */

  private void traceException(long level, String methodName, Throwable e) {
    Logger traceLogger = s_ras.trcLog();
    traceLogger.exception(level, this, methodName, e);
  }




}
