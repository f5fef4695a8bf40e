package com.ibm.transform.textengine.mutator.voicexml;

/**
 * Attribute name constants. Their case differs (for example "name" versus "ALIGN"), and the exact
 * spelling is what setAttribute writes, so changing the case changes the output attribute.
 */
public class VoiceXMLAttributes
{
  // Attributes associated with the ALIGN element tag
  public static final String ALIGN_ATTR_NAME = "ALIGN";

  // Attributes associated with the DO element
  public static final String NAME_ATTR_NAME = "name";

  // Attributes associated with the EXIT element
  public static final String VALUE_ATTR_NAME = "value";

  // Attributes associated with the FIELD element 
  public static final String COND_ATTR_NAME = "cond";

  // Attributes associated with the FORM element
  public static final String ID_ATTR_NAME = "id";
  public static final String NEXTITEM_ATTR_NAME = "nextitem";
  
  // Attributes associated with the GOTO element
  public static final String NEXT_ATTR_NAME = "next";

  // Attributes associated the TABLE element tag
  public static final String BGCOLOR_ATTR_NAME = "BGCOLOR";
  public static final String WIDTH_ATTR_NAME = "WIDTH";

  // Attributes associated the TABLE entry tag
  public static final String ROWSPAN_ATTR_NAME = "ROWSPAN";  
  public static final String VALIGN_ATTR_NAME = "VALIGN";  

  // Attribute associated with the IMG, TD, TH elements
  public static final String SRC_ATTR_NAME = "SRC";  

  // Attributes associated with the SELECT, MENU, INPUT TEXT/FILE element 
  public static final String SIZE_ATTR_NAME = "size";
}
