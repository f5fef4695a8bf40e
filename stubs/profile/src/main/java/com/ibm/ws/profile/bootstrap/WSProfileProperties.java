/*
 * Stand-in for the application server's profile tooling (WSProfileProperties): answers the
 * profile tools' log home from the system property or environment variable WS_CMT_LOG_HOME.
 */
package com.ibm.ws.profile.bootstrap;

import java.io.IOException;

public class WSProfileProperties {

	public String getProperty(String key) throws IOException {
		String value = System.getProperty(key, System.getenv(key));
		if (value == null) {
			throw new IOException(key + " is not set");
		}
		return value;
	}
}
