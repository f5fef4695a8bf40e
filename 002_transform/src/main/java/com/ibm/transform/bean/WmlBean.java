package com.ibm.transform.bean;

import com.ibm.transform.bean.drivers.FileBasedTextMegEditorBeanDriver;
import com.ibm.wbi.RequestRejectedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bean running the WML transcoder on a stream.
 * @see HtmlHandlerBean
 */
 
public class WmlBean extends HtmlHandlerBasedPluginBean {  
  public static final String COPYRIGHT = " (C) Copyright Acme Software 1999, 2001. All Rights Reserved. ";
    /**
        generates a HttpPreferenceBundle preset for HTML content
        sent to a WML device
         
        @return HttpPreferenceBundle set up for WML devices
    */
    static public HttpPreferenceBundle generatePreferenceBundle() {
        // The bundle is built fresh on each call, so callers may change it without affecting other
        // requests.
        HttpPreferenceBundle prefs = new HttpPreferenceBundle();
        prefs.setContentType("text/html");
        prefs.setDeviceSource("WML-Device");
        return prefs;
    }
    
    /**
       initializes the WmlTranscoder from the com.ibm.transform.textengine.mutator.wml
       package
       
       @exception InstantiationException the WmlTranscoder cannot be created
     */
    public void initialize() throws InstantiationException {
        try {
            // The first argument names the plugin location and the second the transcoder class to
            // load.
            super.initialize("plugins/ibm/WMLTranscoder", "com.ibm.transform.textengine.mutator.wml.WMLTranscoder");
        }
        catch (Exception excp) {
            // Any failure from the superclass is reported as this one exception type; the cause
            // and its message are dropped.
            throw new InstantiationException("Unable to load com.ibm.transform.textengine.mutator.wml.WMLTranscoder");
        }
    }
    
    /**
      service this preference applied to the input stream, returning 
      the transcoded content as a stream
   */
    public InputStream service(InputStream inHtml) throws RequestRejectedException, java.io.IOException {
        // Every call uses the WML preset bundle; to use other preferences, call the inherited
        // overload that takes a bundle.
        return service(generatePreferenceBundle(), inHtml);
    }
    
    /**
    service this preference applied to the input stream, writing 
    the transcoded content to the output stream
    */
    public void service(InputStream inHtml, OutputStream outHtml) throws RequestRejectedException, java.io.IOException {
        service(generatePreferenceBundle(), inHtml, outHtml);
    }
    
	
    static public void showSyntax() {
		System.err.println("Syntax summary:");
		System.err.println("      WmlBean  input_file_path  transcoding_install_dir");
    }
    
    /**
        main call allows access to a preview version of the code from the command line
        @param args array of command line arguments
     */
    static public void main(String[] args) {
		// Any argument count above zero goes to the driver, which reads the paths itself; with no
		// arguments only the syntax summary is printed.
		if ( args.length > 0 ) {
	        WmlBean bean = new WmlBean();
        	FileBasedTextMegEditorBeanDriver driver = new FileBasedTextMegEditorBeanDriver(bean, generatePreferenceBundle());
			driver.process(args);
		} else {
			showSyntax();
		}
    }
    
}
