package com.ibm.wbi.xct.view.ui.utils;

import com.ibm.wbi.xct.view.ui.exceptions.CouldNotExtractFromXmlException;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the SOAP bodies out of an SCA data snapshot file, the XML that the server writes for the
 * input or output of an invocation.
 */
public class ScaSoapBodyXMLExtractor
{
  /** SOAP 1.1 and SOAP 1.2 envelope namespaces */
  private static final String[] SOAP_NAMESPACES = {
    "http://schemas.xmlsoap.org/soap/envelope/", //$NON-NLS-1$
    "http://www.w3.org/2003/05/soap-envelope" }; //$NON-NLS-1$

  private final Document _document;

  /**
   * Parses the file.
   *
   * @param file the data snapshot file
   * @throws CouldNotExtractFromXmlException when the file is not well-formed XML
   */
  public ScaSoapBodyXMLExtractor(File file) throws CouldNotExtractFromXmlException
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // report errors by the exception only, not on the console
      builder.setErrorHandler(new DefaultHandler());
      _document = builder.parse(file);
    }
    catch (Exception e)
    {
      throw new CouldNotExtractFromXmlException(file.getPath(), e);
    }
  }

  /**
   * @return each SOAP Body element of the file as an indented XML string, in document order
   * @throws CouldNotExtractFromXmlException when a body cannot be written out
   */
  public List<String> bodyAsXmlList() throws CouldNotExtractFromXmlException
  {
    List<String> bodies = new ArrayList<String>();
    try
    {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
      transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
      for (String ns : SOAP_NAMESPACES)
      {
        NodeList nodes = _document.getElementsByTagNameNS(ns, "Body"); //$NON-NLS-1$
        for (int i = 0; i < nodes.getLength(); i++)
        {
          StringWriter out = new StringWriter();
          transformer.transform(new DOMSource(nodes.item(i)), new StreamResult(out));
          bodies.add(out.toString().trim());
        }
      }
    }
    catch (Exception e)
    {
      throw new CouldNotExtractFromXmlException(e);
    }
    return bodies;
  }
}
