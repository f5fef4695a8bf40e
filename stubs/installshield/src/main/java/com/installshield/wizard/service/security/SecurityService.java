// Stand-in for the installer engine: rights of the user running the installer.
package com.installshield.wizard.service.security;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class SecurityService {
    /** True when the effective user id is 0 (read from /proc), or, where there is no /proc, when the user is root. */
    public boolean isCurrentUserAdmin() {
        try {
            for (String line : Files.readAllLines(Path.of("/proc/self/status"))) {
                if (line.startsWith("Uid:")) {
                    return line.split("\\s+")[2].equals("0");
                }
            }
        } catch (IOException e) {
            // no /proc here
        }
        return "root".equals(System.getProperty("user.name"));
    }
}
