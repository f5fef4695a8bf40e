package com.ibm.wbi.error.logging;

import com.ibm.wbi.error.resources.WBIErrorLoggingNonMessagesUtil;
import com.ibm.ws.profile.bootstrap.WSProfileProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The LogHandler is implemented to parse the profileLog file for error messages.
 *
 */
public class WBIProfileLogHandler extends DefaultHandler {
	/** Copyright. */
	public static final String COPYRIGHT = "Copyright IBM Corporation 2008";
	
	private static String profileName;
	private static String profileLogPath;
	private static String profileLogHome;
	/**
	 * Per-instance state; set by each start tag, so text after a nested child of <message> is
	 * ignored.
	 */
	private boolean isMessageElem = false;
	/**
	 * When set via setErrorLogFile, it overrides the computed error log location for all later
	 * calls.
	 */
	private static String profileErrorLogPath = null;
	private static WSProfileProperties wasProfileProperties = null;
	/** The text of the current <message>, gathered over all its chunks. */
	private final StringBuilder message = new StringBuilder();
	
	/*******************************************************************************
	 * private defines
	 ******************************************************************************/
	// <message> Configuration action failed: /opt/IBM/WebSphere/AppServer/profiles/Dmgr01/config/cells/<cell>/applications/DefaultApplicationAugmentTemplate.ear/deployments/DefaultApplicationAugmentTemplate.ear/DefaultApplicationAugmentTemplate_deploy.xml </message>
	private static final String CONFIG_FAILURE = "Configuration action failed:";
	private static final String FATAL_CONFIG_FAILURE = "Fatal configuration action failed:";
	
	// <message> Configuration for action C:/WebSphere/AppServer/profiles/<profile>/ANTAction-logbackup.xml... passed validation? false </message>
	private static final String VALIDATION_ERROR = "passed validation\\? false";
	
	// Message:   Validation Error for Argument enableAdmin  - value of False must be from enumerated list (true, false, True, False)
	private static final String VALIDATION_ERROR_MESSAGE = "Validation Error for";

	private static final String ELEMENT_NAME_MESSAGE = "message";
	private static final String ANT_ACTION = "ANTAction-";
	
	private static final String ARGUMENT_STRING_BEGIN = "Argument";
	private static final String ARGUMENT_STRING_END = "passed";	
	private static final String S_UNDERSCORE   =   "_";
	private static final String S_DOT_LOG = ".log";
	private static final String S_ERROR_LOG_SUFFIX = "_error.log";	
	private static final String S_ARG_LOG_HOME = "WS_CMT_LOG_HOME";
	
	public static void doParse(String profile, String mode) throws Exception {
		profileLogPath = getProfileLogPath(profile, mode);
		profileName = profile;
		profileLogHome = getProfileLogHome();
		
		WBIProfileLogHandler handler = new WBIProfileLogHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		
        SAXParser saxParser = factory.newSAXParser();
        
        // Do not load external DTDs or entities, and do not validate
        XMLReader parser = saxParser.getXMLReader();
        // These features keep the parser from loading external DTDs or entities; the apache.org
        // ones are parser specific and throw if unsupported.
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://xml.org/sax/features/validation", false);
        // Lets Java encoding names in the XML declaration be accepted.
        parser.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
        
        //start the error logging
        WBIProfileErrorLogger.openLogger();
        try {
        	//parse the file for the validation and configuration errors
        	saxParser.parse(new File(profileLogPath), handler);
        } finally {
        	//save the error log file to the profile home, also when parsing failed
        	String errorLog = getErrorLogPath(profileLogPath);
        	WBIProfileErrorLogger.closeLoggerAndMoveLogToProfileHome(errorLog);
        }
	}

	public static void setErrorLogFile(String logFilePath) {
		profileErrorLogPath = logFilePath;
	}
	
	/**
	 * Returns the absolute path of the error log belonging to the given profile log.
	 */
	public static String getErrorLogPath(String profileLogPath) throws IOException {
		File profileErrorLogFile = getErrorLogFile(profileLogPath);
		String errorLogFilePath = profileErrorLogFile.getAbsolutePath();
		
		return errorLogFilePath;
	}
	
	private static File getErrorLogFile(String profileLogPath) throws IOException {
		File profileErrorLogFile = null;
		
		if (profileErrorLogPath == null) {
			// Only set a file if it was not previously set to something specific by the caller.
			File profileLogFile = new File(profileLogPath);
			String profileLogName = profileLogFile.getName();
			// Example: Dmgr01_create.log becomes Dmgr01_create_error.log. Every ".log" in the name
			// is replaced, not only the suffix.
			String profileErrorLogName = profileLogName.replace(S_DOT_LOG, S_ERROR_LOG_SUFFIX);
			String profileLogHome = getProfileLogHome();
			profileErrorLogFile = new File(profileLogHome, profileErrorLogName);
			return profileErrorLogFile;
		}
		profileErrorLogFile = new File(profileErrorLogPath);
		return profileErrorLogFile;
	}
	
	/**
	 * This method utilizes the WSProfileProperties class to read the log home
	 * directory (WS_CMT_LOG_HOME) of the profile tools.
	 * 
	 */
	private static String getProfileLogHome () throws IOException {
		try {
			wasProfileProperties = new WSProfileProperties();		
			String profileLogHome = wasProfileProperties.getProperty(S_ARG_LOG_HOME);
			
			return profileLogHome;
		} catch (IOException e) {
			e.printStackTrace();
			// The cause is dropped; callers only see a bare IOException.
			throw new IOException();
		}
	}

    public static String getProfileLogPath(String profileName, String mode) throws IOException {
    	
    	try {

    		// Example: profile Dmgr01 with mode create gives Dmgr01_create.log inside
    		// WS_CMT_LOG_HOME.
    		String profileLogName = profileName + S_UNDERSCORE + mode + S_DOT_LOG;
    		File logFile = new File(getProfileLogHome(), profileLogName);
    		if(!logFile.exists()) {
    			throw new FileNotFoundException();
    		}
    		else {
    			return logFile.getAbsolutePath();
    		}			
			
		} catch (IOException e) {
			// A missing file and a failure reading the properties both surface as the same bare
			// IOException.
			throw new IOException();
		}
    }
	
	@Override
	public void startElement (String uri, String localName,
							  String qName, Attributes attrs) throws SAXException {
		if (qName.equals(ELEMENT_NAME_MESSAGE)) {
			isMessageElem = true;
		}
		else {
			isMessageElem = false;
		}
	}

	 @Override
	 public void characters(char buf[], int offset, int len)throws SAXException {		
		// characters may be called several times per element, so the chunks are gathered and
		// matched once the message ends.
		if (isMessageElem)
			message.append(buf, offset, len);
	 }

	 @Override
	 public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals(ELEMENT_NAME_MESSAGE))		
		{
			isMessageElem = false;
			String s = message.toString();
			message.setLength(0);
			
			// check for Configuration failure
			Pattern p = Pattern.compile(CONFIG_FAILURE);
			Matcher m = p.matcher(s);
			// A fatal message also contains the non-fatal phrase, so it is reported both as a
			// configuration and as a fatal error.
			if (m.find()) {
				logConfigErrorInfo(s);
			} 
			
			// check for Fatal Configuration failure
			p = Pattern.compile(FATAL_CONFIG_FAILURE);
			m = p.matcher(s);
			if (m.find()) {
				logFatalConfigErrorInfo(s);
			} 			
			
			// check for Validation error
			p = Pattern.compile(VALIDATION_ERROR);
			m = p.matcher(s);
			if (m.find()) {
				logValidationErrorInfo(s);
			}
			
			// check for Validation error Message
			p = Pattern.compile(VALIDATION_ERROR_MESSAGE);
			m = p.matcher(s);
			if (m.find()) {
				logValidationErrorMessageInfo(s);
			}
		}		 
	 }


	 // <message> Configuration action failed: /opt/IBM/WebSphere/AppServer/profiles/Dmgr01/config/cells/<cell>/applications/DefaultApplicationAugmentTemplate.ear/deployments/DefaultApplicationAugmentTemplate.ear/DefaultApplicationAugmentTemplate_deploy.xml </message>
	 private String getConfigActionName(String s) {
		 String configActionName = null;
		 
		 String configActionPath = getConfigActionLocation(s);
		 File configFile = new File(configActionPath);
		 configActionName = configFile.getName();
		 
		 return configActionName;
	 }
	 
	 private String getConfigActionLocation(String s) {
		 String configActionLocation = null;

		 // find last occurance of "ANTAction-"
		 int index = s.lastIndexOf(ANT_ACTION);
		 // With no "ANTAction-" index is -1, and the result starts at offset 9 of the message
		 // text.
		 configActionLocation = s.substring(index + ANT_ACTION.length());

		 return configActionLocation;
	 }
	 
	 // <message> Configuration for action <path>/install-ANTAction.xml... passed validation? false </message>
	 // Message:   Validation Error for secureAdmin - value of False  must be of the type boolean
	 private String getInvalidParameter(String s) {
		 String invalidParm = null;
		 
		 // find index of 'ARGUMENT_STRING_BEGIN' in the string, start looking from the end of the line
		 int startIndexTemp = s.lastIndexOf(ARGUMENT_STRING_BEGIN);
		 // Skips "Argument" plus one space. Example: "Argument enableAdmin passed" yields
		 // "enableAdmin ". Without "Argument" the text before "passed" is taken whole.
		 int startIndex = startIndexTemp < 0 ? 0 : startIndexTemp + ARGUMENT_STRING_BEGIN.length() + 1;
		 
		 // find index of 'ARGUMENT_STRING_END' in the string, start looking after the argument start
		 int endIndex = s.indexOf(ARGUMENT_STRING_END, startIndex);

		 // If "passed" is absent after the start, endIndex is -1 and substring throws, aborting
		 // the parse.
		 invalidParm = s.substring(startIndex, endIndex);		 
		 
		 return invalidParm;
	 }
	 
	 private String getConfigActionLog(String s) {
		 String configActionLog = null;
		 
		 // get name of config action for fixed name logs. 
		 String configActionName = getConfigActionName(s);
		 
		 // check to see if this file exists or not. Fall back to the profile log
		 String configActionLogName = profileLogHome + File.separator + profileName + File.separator + configActionName + S_DOT_LOG;
		 File temp = new File(configActionLogName);
		 if (!temp.exists()) {
			 // Falls back to the main profile log when no action-specific log exists.
			 configActionLog = profileLogPath;
		 } 
		 else {
			 configActionLog = temp.getAbsolutePath();
		 }
		 
		 return configActionLog;
	 }
	 
	 private void logValidationErrorInfo(String s) throws SAXException {
		 newLine();
		 showData(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.error.validation"));
		 newLine();
		 showData("-----------------------------");
		 newLine();
		 showData(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.error.validation.parm"));
		 showData(" " + getInvalidParameter(s));		 
		 newLine();
	 }

	 private void logValidationErrorMessageInfo(String s) throws SAXException {
		 showData("Message: ");
		 showData(s);
		 newLine();
	 }
	 
	 private void logConfigErrorInfo(String s) throws SAXException {
		 newLine();
		 showData(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.error.config"));
		 newLine();
		 showData("-----------------------------");
		 newLine();
		 showData(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.error.ant.name"));
		 showData(" " + getConfigActionName(s));
		 newLine();
		 showData(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.error.ant.log"));
		 showData(" " + getConfigActionLog(s));
		 newLine();
	 }
	 
	 private void logFatalConfigErrorInfo(String s) throws SAXException {
		 newLine();
		 showData(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.error.fatal"));
		 newLine();
		 showData("-----------------------------");
		 newLine();
		 showData(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.error.ant.name"));
		 showData(" " + getConfigActionName(s));
		 newLine();
		 showData(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.error.ant.log"));
		 showData(" " + getConfigActionLog(s));
		 newLine();
	 }	 
	 

	 private void showData(String s) {
		 WBIProfileErrorLogger.log(s);
	 }
	 
	 private void newLine() {
		 String lineEnd = System.getProperty("line.separator");
		 WBIProfileErrorLogger.log(lineEnd);
	 }
}
