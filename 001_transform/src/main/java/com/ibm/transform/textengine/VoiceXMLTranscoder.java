package com.ibm.transform.textengine;

import com.ibm.wbi.SystemContext;

/**
 * The HTML to VoiceXML transcoder. Its settings section names its mutators and printer, and holds
 * the keys Navigation, UTF and Debug that the VoiceXML utilities read through getMySystemContext().
 */
public class VoiceXMLTranscoder extends HTMLHandlerBasedTranscoder {

  public static final String PROPERTY_FILE = "plugins/ibm/VoiceXMLTranscoder";

  private static SystemContext mySystemContext;

  public VoiceXMLTranscoder()
  {
    super(PROPERTY_FILE);
    mySystemContext = getSystemContext();
  }

  /** The context of the last transcoder made; null before any (the default context applies). */
  public static SystemContext getMySystemContext()
  {
    return mySystemContext;
  }
}
