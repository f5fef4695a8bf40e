/*
 * Adds JVM options to a Tomcat batch file so it can run with a chosen ORB setup. execute reads the
 * file named by filename, edits lines in memory into lines, then writes them all back over the
 * same file. When icsVer is "4.2.2" (trimmed, any case), each line containing JAVA_OPTS gets the
 * FEM_HOME, naming provider, ORB class, initial port, initial host and debug-output options it
 * lacks. For any other version, it gets FEM_HOME and the ORB class and singleton class options
 * instead. If no JAVA_OPTS line appears before the first line containing ":end", a full "set
 * JAVA_OPTS=" line is inserted just above it.
 */
package com.ibm.wbi.install.common.wizard.actions;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

/**
 * 
 * This class searches for "JAVA_OPTS" in the tomcat batch file.  If this option is available, it appends to it
 * some additional options; otherwise a JAVA_OPTS line is inserted before the ":end" label.
 */
public class SearchNUpdateTomcat extends WizardAction
{
	private static final String copyright = "(C) Copyright Example Corp 2003.";
	
    private String filename;
    /**
     * Port and host stay "" unless set, giving options such as "-Dorg.omg.CORBA.ORBInitialHost="
     * with nothing after the equals sign.
     */
    private String hostname = "";
    private String port = "";
    private String icsVer;
    private static final String JAVA_OPTS = "JAVA_OPTS";
    private static final String END = ":end";
    /**
     * Reset at each execute; becomes true on the first JAVA_OPTS line or on insertion, so at most
     * one line is inserted per run.
     */
    private boolean javaOptsPresent = false;
    
    /**
     * The lines of the file as rewritten; cleared at each execute.
     */
    private Vector lines = new Vector();
    
    public SearchNUpdateTomcat(){
        
    }
    
    public void execute(WizardBeanEvent event){
        String s;
        lines.clear();
        javaOptsPresent = false;
        File file = new File(resolveString(filename));
        
        // A missing file is skipped silently, with nothing logged.
        if (!file.exists()) {
        	return; 
        }
        try{
            try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            while ((s=r.readLine()) != null){
                // icsVer must be set first; a null here throws inside the try, is logged at the
                // catch, and leaves the file unchanged.
                if (icsVer.trim().equalsIgnoreCase("4.2.2")) {
                    if (s.indexOf(JAVA_OPTS)!=-1){
                        javaOptsPresent = true;
                        if (s.indexOf("DFEM_HOME")==-1)
                           s = s + " -DFEM_HOME=" + file.getPath().substring(0,file.getPath().indexOf(file.getName())) + "..\\webapps\\FailedEvents";
						// Each option is appended only when its name is absent, so running again
						// does not duplicate options.
						if (s.indexOf("-DORBNamingProvider")==-1) 
					       s = s + " -DORBNamingProvider=CosNaming";
                        if (s.indexOf("-Dorg.omg.CORBA.ORBClass")==-1)                       
                        s = s + " -Dorg.omg.CORBA.ORBClass=com.ibm.CORBA.iiop.ORB";
                        if (s.indexOf("-Dorg.omg.CORBA.ORBInitialPort")==-1)                       
                        s = s + " -Dorg.omg.CORBA.ORBInitialPort=" + resolveString(port);
                        if (s.indexOf("-Dorg.omg.CORBA.ORBInitialHost")==-1)                       
                        s = s + " -Dorg.omg.CORBA.ORBInitialHost=" + resolveString(hostname);
                        if (s.indexOf("-Dcom.ibm.CORBA.Debug.Output")==-1)
                        s = s + " -Dcom.ibm.CORBA.Debug.Output=stdout";                        
                    } else if (!(javaOptsPresent || s.indexOf(END)==-1)) {
                           javaOptsPresent = true;
                           // The inserted line is added before s, which is added at the end of the
                           // loop body, so it lands directly above the ":end" line.
                           lines.add("set JAVA_OPTS=-DFEM_HOME=" + file.getPath().substring(0,file.getPath().indexOf(file.getName())) + "..\\webapps\\FailedEvents"  
                                   + " -DORBNamingProvider=CosNaming -Dorg.omg.CORBA.ORBClass=com.ibm.CORBA.iiop.ORB"
									+ " -Dorg.omg.CORBA.ORBInitialPort=" + resolveString(port) + " -Dorg.omg.CORBA.ORBInitialHost=" + resolveString(hostname)
									+ " -Dcom.ibm.CORBA.Debug.Output=stdout");
                    }                     
               } else {
                    if (s.indexOf(JAVA_OPTS)!=-1){
                        javaOptsPresent = true;
                        if (s.indexOf("DFEM_HOME")==-1)
                           s = s + " -DFEM_HOME=" + file.getPath().substring(0,file.getPath().indexOf(file.getName())) + "..\\webapps\\FailedEvents";
                        if (s.indexOf("-Dorg.omg.CORBA.ORBClass")==-1)                       
                        s = s + " -Dorg.omg.CORBA.ORBClass=com.inprise.vbroker.orb.ORB";
                        if (s.indexOf("-Dorg.omg.CORBA.ORBSingletonClass")==-1)                       
                        s = s + " -Dorg.omg.CORBA.ORBSingletonClass=com.inprise.vbroker.orb.ORBSingleton";
                    } else if (!(javaOptsPresent || s.indexOf(END)==-1)) {
                           javaOptsPresent = true;
                           lines.add("set JAVA_OPTS=-DFEM_HOME=" + file.getPath().substring(0,file.getPath().indexOf(file.getName())) + "..\\webapps\\FailedEvents"  
                                   + " -Dorg.omg.CORBA.ORBClass=com.inprise.vbroker.orb.ORB"
                                   + " -Dorg.omg.CORBA.ORBSingletonClass=com.inprise.vbroker.orb.ORBSingleton");
                    }                     
                }
                lines.add(s);
            }
            r.close();
            }
            
            // The file is rewritten only after the whole read succeeds; newLine uses the platform
            // line separator, not necessarily the file's original one.
            try (BufferedWriter w = new BufferedWriter(new FileWriter(file))) {
            for(int i=0; i<lines.size(); i++){
                w.write((String)lines.elementAt(i));
                w.newLine();
            }
            w.close();
            }
        }
        catch(Exception e){
            logEvent(this, "err", e);
        }
    }
    
    /**
     * The stored file name, port and host are passed through resolveString in execute, so they may
     * contain wizard variables.
     */
    public void setFileName(String filename){
        this.filename = filename;
    }
    public void setIBMORBPort(String port){
        this.port = port;
    }
    public void setHost(String host){
        this.hostname = host;
    }
    public void setICSVer(String icsVer){
        this.icsVer = icsVer;
    }
    public String getFileName(){
        return filename;
    }
    public String getIBMORBPort(){
        return port;
    }
    public String getHost(){
        return hostname;
    }
    public String getICSVer(){
        return icsVer;
    }
}
