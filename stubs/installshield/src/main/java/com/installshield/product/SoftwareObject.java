// Stand-in for the installer engine: an installed piece of software in the product registry.
package com.installshield.product;

public class SoftwareObject {
    private final String installLocation;

    public SoftwareObject(String installLocation) {
        this.installLocation = installLocation;
    }

    public String getInstallLocation() {
        return installLocation;
    }
}
