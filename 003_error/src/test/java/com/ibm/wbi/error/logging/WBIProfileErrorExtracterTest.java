/*
 * Tests the profile error extracter as a child process, since it ends by calling System.exit. Each
 * test writes a profile log into a temporary directory passed as WS_CMT_LOG_HOME, runs the command
 * with a profile name and a mode, and checks the exit code. It also checks the printed output and
 * the file named profile_mode_error.log written beside the log. The sample records cover a failed
 * action, a fatal failed action and a failed validation with its error message. A final test
 * checks that the help text of every available locale ends with the list of modes.
 */
package com.ibm.wbi.error.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WBIProfileErrorExtracterTest {

	@TempDir
	Path home;

	/**
	 * One record for each kind of error the extracter reports; the action file names point to logs
	 * in the profile folder.
	 */
	private static final String RECORDS =
			"<record><message>Configuration action failed: /p/ANTAction-createDefaultServer.ant</message></record>\n"
			+ "<record><message>Fatal configuration action failed: /p/ANTAction-wsadminDeploy.ant</message></record>\n"
			+ "<record><message>Argument enableAdmin passed validation? false</message></record>\n"
			+ "<record><message>Validation Error for Argument enableAdmin - bad value</message></record>\n";

	/** Runs the command as the launcher does, in a child JVM since it calls System.exit. */
	private String run(int expectedExit, String... args) throws Exception {
		// Five fixed entries (the java binary, the log home property, -cp, the class path and the
		// main class), followed by the arguments.
		String[] cmd = new String[5 + args.length];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-DWS_CMT_LOG_HOME=" + home;
		cmd[2] = "-cp";
		cmd[3] = System.getProperty("java.class.path");
		cmd[4] = WBIProfileErrorExtracter.class.getName();
		System.arraycopy(args, 0, cmd, 5, args.length);
		// Merging stderr into stdout lets one read capture everything, and reading to the end
		// before waitFor keeps the child from blocking on a full pipe.
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		// The captured output is the assertion message, so a wrong exit code shows what the
		// command printed.
		assertEquals(expectedExit, process.waitFor(), out);
		return out;
	}

	@Test
	void extractsErrorBlocksIntoErrorLog() throws Exception {
		Files.writeString(home.resolve("Dmgr01_create.log"), "<?xml version=\"1.0\"?>\n<log>\n" + RECORDS + "</log>\n");
		Files.createDirectories(home.resolve("Dmgr01"));
		// The action log for createDefaultServer exists, so its path is reported as the
		// configuration action log.
		Files.writeString(home.resolve("Dmgr01/createDefaultServer.ant.log"), "failed");
		// The mode is passed in upper case, yet the error file is read under the lower-case name,
		// so the mode must be matched without regard to case.
		String out = run(0, "Dmgr01", "CREATE");
		assertTrue(out.contains("Profile errors file:"), out);
		String errors = Files.readString(home.resolve("Dmgr01_create_error.log"));
		assertTrue(errors.contains("CONFIG ACTION ERROR"), errors);
		assertTrue(errors.contains("Configuration action log: " + home.resolve("Dmgr01/createDefaultServer.ant.log")), errors);
		assertTrue(errors.contains("FATAL CONFIG ACTION ERROR"), errors);
		assertTrue(errors.contains("Invalid parameter: enableAdmin"), errors);
		assertTrue(errors.contains("Message: Validation Error for Argument enableAdmin"), errors);
	}

	@Test
	void reportsActionOfValidationWithoutArgument() throws Exception {
		Files.writeString(home.resolve("Doc_create.log"), "<?xml version=\"1.0\"?>\n<log>\n<record><message>"
				+ "Configuration for action /p/ANTAction-logbackup.xml... passed validation? false</message></record>\n</log>\n");
		run(0, "Doc", "create");
		String errors = Files.readString(home.resolve("Doc_create_error.log"));
		assertTrue(errors.contains("Invalid parameter: Configuration for action /p/ANTAction-logbackup.xml..."), errors);
	}

	@Test
	void wrapsLogWithoutDeclarationAndParsesIt() throws Exception {
		// The records have no XML declaration or enclosing log element, so the extracter must wrap
		// them before parsing.
		Files.writeString(home.resolve("Srv_augment.log"), RECORDS);
		run(0, "Srv", "augment");
		assertTrue(Files.readString(home.resolve("Srv_augment_error.log")).contains("FATAL CONFIG ACTION ERROR"));
		// A second run over the same log, with the error log already present, must also exit with
		// 0.
		run(0, "Srv", "augment");
	}

	@Test
	void reportsMissingLogAndBadArguments() throws Exception {
		// A profile name without a log file exits with 1 and prints the message keyed CWPEL0020E.
		assertTrue(run(1, "Nope", "create").contains("CWPEL0020E"));
		// An unknown mode also exits with 1 and prints the help text, while -help prints it and
		// exits with 0.
		String help = run(1, "Dmgr01", "delete");
		assertTrue(help.contains("CWPEL0030I") && help.trim().endsWith("<create|augment>"), help);
		assertTrue(run(0, "-help", "x").contains("CWPEL0030I"));
	}

	@Test
	void everyLocaleHelpTextEndsCleanly() {
		// The bundle is looked up for every locale the JVM offers, so both translations and
		// base-bundle fallbacks are checked.
		for (Locale locale : Locale.getAvailableLocales()) {
			String help = java.util.ResourceBundle.getBundle("com.ibm.wbi.error.resources.WBIErrorLoggingPIIMessages", locale)
					.getString("profile.help.msg");
			assertTrue(help.endsWith("<create|augment>"), locale + ": " + help);
		}
	}
}
