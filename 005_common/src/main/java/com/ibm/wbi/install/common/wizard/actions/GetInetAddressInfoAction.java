package com.ibm.wbi.install.common.wizard.actions;

import com.installshield.wizard.WizardAction;

import java.net.InetAddress;

/**
 * Simple action that can be added to a panel and has Get methods for getting at
 * the host name and host address of the machine it is running on.
 */
public class GetInetAddressInfoAction extends WizardAction {

    public static final String copyright = "(c) Copyright Example Corp 1997-2003.";

    private String hostAddress;
    private String hostName;

    /**
     * Construct the bean and initialize the host address and name.
     */
    public GetInetAddressInfoAction() {
        // Any lookup failure leaves both values as empty strings rather than null, so callers
        // never get null.
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            // Resolved once when the bean is constructed; later network changes are not seen.
            hostAddress = localhost.getHostAddress();
            hostName = localhost.getHostName();
        } catch (Exception e) {
            hostAddress = "";
            hostName = "";
        }
    }

    /**
     * Get the host address of this machine.
     */
    public String getHostAddress() {
        return hostAddress;
    }

    /**
     * Get the host name of this machine.
     */
    public String getHostName() {
        return hostName;
    }

}
