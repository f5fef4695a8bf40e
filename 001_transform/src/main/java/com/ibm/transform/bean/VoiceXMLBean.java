package com.ibm.transform.bean;

import com.ibm.transform.bean.drivers.FileBasedTextMegEditorBeanDriver;
import com.ibm.wbi.RequestRejectedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A bean used to generate VoiceXML output from HTML input.
 */
public class VoiceXMLBean extends HtmlHandlerBasedPluginBean
{
    public static final String COPYRIGHT = " (C) Copyright IBM Corp. 1999, 2001. All Rights Reserved. ";

    /** 
     * Generate the preference bundle for a VoiceXML device.
     */
    public static HttpPreferenceBundle generatePreferenceBundle ()
    {
        HttpPreferenceBundle pbundle = new HttpPreferenceBundle();
        pbundle.setContentType("text/html");
        pbundle.setDeviceSource("VoiceXML-Device");
        return pbundle;
    }

    public void initialize() throws InstantiationException
    {
	// Any exception from loading the transcoder becomes an InstantiationException that carries
	// only this fixed message.
	try {
	    super.initialize("plugins/ibm/VoiceXMLTranscoder", 
			     "com.ibm.transform.textengine.VoiceXMLTranscoder");
	} 
	catch (Exception e)
	{
	    throw new InstantiationException("Unable to load com.ibm.transform.textengine.VoiceXMLTranscoder");
	}
	return;
    }
    

    // -----------------------------------------------------------------------------------------
    //       I n t e r f a c e     M e t h o d s
    // -----------------------------------------------------------------------------------------
    
    /**
     * Convert the HTML input to VoiceXML, returning the voice representation in the
     * delivered InputStream.
     * @param in - the InputStream containing the HTML content.
     * @return the voice output, packaged in an InputStream.
     * @exception RequestRejectedException
     * @exception IOException
     */
    public InputStream service(InputStream in) throws RequestRejectedException, IOException
    {
        // Each request gets its own preference bundle, as in the streaming overload below.
        HttpPreferenceBundle pbundle = generatePreferenceBundle();
	
	return super.service(pbundle, in);
    }

    
    public void service(InputStream in, OutputStream out) throws RequestRejectedException, IOException
    {
        HttpPreferenceBundle pbundle = generatePreferenceBundle();
	
	super.service(pbundle, in, out);
	
	return;
    }
 
    // -----------------------------------------------------------------------------------------
    //       D r i v e r     F u n c t i o n s
    // -----------------------------------------------------------------------------------------
    public static void showSyntax()
    {
	System.err.println("Syntax summary:");
	System.err.println("      VoiceXMLBean  input_file_path  transcoding_install_dir");
    }
    

    public static void main(String[] args)
    {
	// With no arguments only the syntax summary is printed; checking the arguments is left to the driver.
	if (args.length > 0)
	{
	    VoiceXMLBean bean = new VoiceXMLBean(); 
	    // The driver gets its own bundle, built by the same method that service uses.
	    FileBasedTextMegEditorBeanDriver driver = 
		new FileBasedTextMegEditorBeanDriver(bean, generatePreferenceBundle());
	    driver.process(args);
	}
	else showSyntax();
    }
}
