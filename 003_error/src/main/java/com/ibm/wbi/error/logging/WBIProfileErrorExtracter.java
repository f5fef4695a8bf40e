package com.ibm.wbi.error.logging;

import com.ibm.wbi.error.resources.WBIErrorLoggingMessagesUtil;
import com.ibm.wbi.error.resources.WBIErrorLoggingNonMessagesUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Helper aggregator class to extract profile errors from the profile log file.
 */
public class WBIProfileErrorExtracter {

	/** Copyright. **/
	public static final String COPYRIGHT = "Copyright IBM Corporation 2008.";
	
	private static String profileName;
	private static String profileMode;
	private static String profileLogPath;
	
	/**
	 * Entry point to the tool extracting profile error messages from the profile log file.
	 * 
	 * @param args
	 */
	public static void main (String[] args) {
		// extractErrors never returns normally in practice: parseLogFile always ends with
		// System.exit, so this exit is reached only if that changes.
		int nReturnCode = extractErrors(args);
		System.exit(nReturnCode);
	}
	
	/**
	 * Entry point for in-process callers; currently performs no work.
	 * 
	 * @return int
	 */
	public static int mainForInProcessCalls () {
		return 0;
	}
	
	/**
	 * This is the method doing the real work of extracting profile errors from the log file.
	 * 
	 * @param args
	 * @return int
	 */
	private static int extractErrors (String[] args) {
		// parseCommandLine itself calls parseLogFile, which exits the JVM, so the parseLogFile
		// call below is not reached on the normal path.
		parseCommandLine(args);
		parseLogFile();
		return 0;
	}
	 
	/**
	 * This method wraps the parsing and processing of the profile log file.
	 */
	private static void parseLogFile () {
		try {
			String logPath = WBIProfileLogHandler.getProfileLogPath(profileName, profileMode);
			// The header fix must run before doParse, otherwise the SAX parser would see several
			// top-level elements in a log lacking an XML declaration and fail.
			fixLogFile(logPath);
			WBIProfileLogHandler.doParse(profileName, profileMode);
			String errorLogPath = WBIProfileLogHandler.getErrorLogPath(logPath);
			System.out.println(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.errors.file") +
					" " + errorLogPath);
			// Exit code 0 here ends the process; anything placed after parseLogFile in a caller
			// never runs.
			System.exit(0);
		} catch (Exception e) {
			// Any failure, including a missing log home or a SAX error, is reported as a corrupted
			// log with exit code 1.
			System.out.println(WBIErrorLoggingMessagesUtil.getLocaleString("profile.error.log.corrupted"));
			System.exit(1);
		}
	}
	
	/**
	 * This method fixes the profileCreation log file by adding <log> header so that XML
	 * parser can start working without problems.
	 * @param path
	 */
	private static void fixLogFile(String path)
	{
		try{
			BufferedReader in = new BufferedReader(new FileReader(path));		
			// An empty file gives null here, so it is left untouched.
			String line = in.readLine();
			String xmlheader = "<?xml version=";
			// Only the first line is checked; a file whose declaration is not on line one gets a
			// second wrapper added.
			//if line contains xml header, then the file is correct
			if (line != null && !line.contains(xmlheader)){
				//if the line doesn't contain xml header then
				//add <log> in the beginning of the file
				Vector v = new Vector();
				v.add("<log>");
				v.add(line);
				while ((line = in.readLine()) != null){
					v.add(line);
				}
				v.add("</log>");
				in.close();
				//write the new file beside the original, then replace the original with it
				File f = new File(path);
				// If the write below fails, the original is left as it was.
				File fixed = new File(path + ".tmp");
				BufferedWriter out = new BufferedWriter(new FileWriter(fixed));
				for (int i=0; i<v.size(); i++){
					// Lines are rejoined with "\n" whatever the platform separator was.
					out.write(v.elementAt(i).toString() + "\n");
				}
				out.close();
				f.delete();
				fixed.renameTo(f);
			}
			else{
				in.close();
			}
			
		}catch(Exception e){e.printStackTrace();}
		
	}
	 
	/**
	 * This method handles and parses command line arguments.
	 * 
	 * @param args
	 */
	private static void parseCommandLine (String[] args) {
		// verify that all arguments were provided
		if (args.length < 2) {
			// Fewer than two arguments exits with 1, even when the single argument is -help.
			System.out.println(WBIErrorLoggingMessagesUtil.getLocaleString("profile.help.msg"));
			System.exit(1);
		}
		// check if user asked for help
		if (args[0].toLowerCase().equals("-help")) {
			System.out.println(WBIErrorLoggingMessagesUtil.getLocaleString("profile.help.msg"));
			System.exit(0);
		}
		
		// else we have name and type - now attempt to verify contents
		profileName = args[0];
		// verifyParameters accepts any case of AUGMENT or CREATE; the log file name uses lower case.
		profileMode = args[1].toLowerCase();
		
		System.out.println(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.name") +
				" " + profileName);
		System.out.println(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.mode") +
				" " + profileMode);
		verifyParameters();
		parseLogFile();
	}

	/**
	 * This method implements the validation part of the command line.
	 */
	private static void verifyParameters () {
		// verify mode
		if (!(profileMode.equalsIgnoreCase("AUGMENT")) && 
				!(profileMode.equalsIgnoreCase("CREATE"))) {
			System.out.println(WBIErrorLoggingMessagesUtil.getLocaleString("profile.help.msg"));
			System.exit(1);
		}
		// Runs only after the mode check, so the log lookup never sees an invalid mode.
		verifyProfile();
	}
	
	/**
	 * This method try to locate the profile log file.
	 */
	private static void verifyProfile () {
		try {
			// Only checks existence and prints the path; parseLogFile resolves it again.
			profileLogPath = WBIProfileLogHandler.getProfileLogPath(profileName, profileMode);
			
			System.out.println(WBIErrorLoggingNonMessagesUtil.getLocaleString("profile.log")
					+ " " + profileLogPath);
		} catch (IOException e) {
			System.out.println(WBIErrorLoggingMessagesUtil.getLocaleString("profile.error.log.notfound"));
			System.exit(1);
		}
	}
}
