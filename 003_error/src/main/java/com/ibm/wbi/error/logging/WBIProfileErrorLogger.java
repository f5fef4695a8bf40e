package com.ibm.wbi.error.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This utility class is used by the profile error extraction tool to write its output
 * to an error log file. The log is first written to a temporary file and later moved
 * to its final location.
 * All methods/fields of this class are static. 
 *
 */
public class WBIProfileErrorLogger {
	/** Copyright. */
	public static final String COPYRIGHT = "Copyright IBM Corporation 2005, 2008.";
	
	/*******************************************************************************
	 * Private Defines 
	 ******************************************************************************/
	private static final String S_TEMP_PREFIX = "profile_errors_";
	
	/*******************************************************************************
	 * Private Data Members
	 ******************************************************************************/
	/**
	 * log class used internally to log messages.
	 */
	private static FileWriter logger = null;

	/** Path to temp log file initially where logger will write. **/
	private static String m_sTmpLoggerPath = null;

	/*******************************************************************************
	 * Methods
	 ******************************************************************************/	
	/**
	 * This method creates the writer for logging the messages to the error log file.
	 */
	public static void openLogger () {
		//Have to create a temp log file initially, will move to profile home when file completely written to
		String sTmpDir = System.getProperty("java.io.tmpdir");
		// The temp file lives in java.io.tmpdir until closeLoggerAndMoveLogToProfileHome copies it
		// to its final place.
		File fileTmp;
		try {
			fileTmp = File.createTempFile(S_TEMP_PREFIX, null, new File(sTmpDir));
			//Set the log file
			m_sTmpLoggerPath = fileTmp.getAbsolutePath();
			//Delete the placeholder file; the writer recreates it at the same path
			fileTmp.delete();
			// If this fails, logger stays null and every later log call only prints a stack trace.
			logger = new FileWriter ( fileTmp.toString() );
		} catch ( IOException e ) { 
			e.printStackTrace();
			logger = null;
		}
	}
	
	/**
	 * This method flushes and closes the logger.
	 */
	public static void closeLogger () {
		// A null logger means openLogger failed; the later move then copies whatever temp file
		// exists.
		if (logger == null) // error in opening logger, don't do anything
			return;

		try {
			logger.flush();
			logger.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method flushes and closes the logger and moves the log file to the profile home.
	 */
	public static void closeLoggerAndMoveLogToProfileHome (String sProfileLogPath) {
		closeLogger();
		
		// Assumes openLogger was called; a null temp path makes this constructor throw.
		File oldFile = new File(m_sTmpLoggerPath);
		File newFile = new File(sProfileLogPath);
		String tmpFileContents = null;
		
		//If new file exists, remove it
		if(newFile.exists())
			newFile.delete();
		
		// The target is deleted before this check, so a missing temp file leaves no error log at
		// all.
		if(oldFile != null && oldFile.exists() && !oldFile.isDirectory()) {
			//Get the contents of the old file
			tmpFileContents = FileToString(oldFile.toString());
			// An unreadable temp file is kept and the failure reaches the caller.
			if (tmpFileContents == null)
				throw new IllegalStateException("Cannot read " + oldFile);
			//Now write that string to new file
			StringToFile(tmpFileContents, newFile.toString());
		}
		
		// The temp file is removed even when the write failed.
		if(oldFile != null && oldFile.exists()) 
			oldFile.delete();		
	}
	
	
	/**
	 * stringToFile
	 * Writes a string to a file
	 * @param  s -- string
	 * @param  filename -- real name of file to write
	 */
	public static void StringToFile(String s, String filename) {
		try{
			FileWriter file = new FileWriter(filename);
			file.write(s);
			file.close();	
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * FileToString
	 * Reads a file into a string
	 * @param  filename -- real name of file
	 * @return String
	 */
	public static String FileToString(String filename) {
		RandomAccessFile file  = null;
		byte[] s = null;
		try{
			// open RandomAccessFile in "read" mode
			file  = new RandomAccessFile(filename, "r");
			// The length is cast to int, so files over 2 GB are not read correctly.
			s = new byte[(int)file.length()];
			file.readFully(s);
			file.close();
			// Bytes are decoded with the platform default charset.
			return new String(s);
		}
		catch (IOException e) {
			e.printStackTrace();
			// A null result makes the move fail and keep the temp file.
			return null;
		}
	}

	/**
	 * log
	 * @param sLogEntry - string to write to file
	 */
	public static void log(String sLogEntry) {
		try{
			// Each entry is flushed at once so the temp file reflects everything logged even
			// without closeLogger.
			logger.write(sLogEntry);
			logger.flush();
		}
		catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * printStackTrace
	 * @param t
	 */
	public static void printStackTrace(Throwable t) {
		StackTraceElement[] traceElements = t.getStackTrace();
		
		for(int i=0; i<traceElements.length; i++) {
			String line = traceElements[i].toString();
			try {
				// Trace lines are written one a line and not flushed.
				logger.write("\t\t"+ line + System.getProperty("line.separator"));
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
		t.printStackTrace();
	}
}
