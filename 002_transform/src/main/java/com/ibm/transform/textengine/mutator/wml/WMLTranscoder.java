/*
 * Binds the handler-based HTML transcoder to its WML property file; both constructors pass the
 * same file name, and one also supplies an HTMLHandler.
 */
package com.ibm.transform.textengine.mutator.wml;

import com.ibm.transform.textengine.HTMLHandlerBasedTranscoder;
import com.ibm.transform.textengine.mutator.HTMLHandler;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.TransProxyRASDirector;

public class WMLTranscoder extends HTMLHandlerBasedTranscoder {
    static final String copyright = " (C) Copyright IBM Corp. 1999, 2000. All Rights Reserved. "; 


  public static final String PROPERTY_FILE = "plugins/ibm/WMLTranscoder";

  private static TransProxyRASDirector ras = TransProxyRASDirector.instance();

  public WMLTranscoder()
  {
    super(PROPERTY_FILE);
  }

  public WMLTranscoder(HTMLHandler htmlHandler)
  {
    super(PROPERTY_FILE, htmlHandler);
  }

  /**
   * Returns true for every event without inspecting it.
   */
  public boolean shouldMutate(RequestEvent event)
  {
    return true;
  }
}
