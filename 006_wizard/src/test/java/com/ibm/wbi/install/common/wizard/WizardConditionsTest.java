/*
 * Checks the find action and the two wizard conditions against a Wizard whose services are chosen
 * per test. A LogService that writes to an in-memory buffer lets tests assert the exact error
 * lines produced when a service is missing. findLocation presets the install location so an
 * unsuccessful lookup can be told apart from a successful one.
 */
package com.ibm.wbi.install.common.wizard;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.wbi.install.common.wizard.actions.FindInstallLocationWizardAction;
import com.ibm.wbi.install.common.wizard.conditions.AdminCheckWizardBeanCondition;
import com.ibm.wbi.install.common.wizard.conditions.SoftwareObjectInstalledWizardBeanCondition;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.log.LogService;
import com.installshield.wizard.service.security.SecurityService;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import org.junit.jupiter.api.Test;

class WizardConditionsTest {
    Wizard wizard = new Wizard();
    RegistryService registry = new RegistryService();
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    FindInstallLocationWizardAction find = new FindInstallLocationWizardAction();

    WizardConditionsTest() {
        // The same key is registered twice. The lookup checked in registeredSoftwareObjects
        // returns the first one, /opt/a.
        registry.register("k", new SoftwareObject("/opt/a"));
        registry.register("k", new SoftwareObject("/opt/b"));
        // Autoflush makes every log line reach the buffer before the assertions read it.
        wizard.getServices().putService("logService", new LogService(new PrintStream(log, true)));
        wizard.getWizardTree().add("find", find);
    }

    /**
     * Presets "earlier" so a lookup that fails leaves a known value behind.
     */
    private String findLocation(String key) {
        find.setInstallLocation("earlier");
        find.setKey(key);
        find.execute(new WizardBeanEvent(find));
        return find.getInstallLocation();
    }

    private boolean installed(String key) {
        SoftwareObjectInstalledWizardBeanCondition condition = new SoftwareObjectInstalledWizardBeanCondition();
        condition.setWizardBean(find);
        condition.setKey(key);
        return condition.evaluate();
    }

    @Test
    void registeredSoftwareObjects() {
        // Only this test registers the registry service. missingRegistryIsLogged runs without it.
        wizard.getServices().putService("registryService", registry);
        assertEquals("/opt/a", findLocation("k"));
        assertEquals("earlier", findLocation("other"));
        assertTrue(installed("k"));
        assertFalse(installed("other"));
        // Successful lookups write nothing to the log.
        assertEquals("", log.toString());
    }

    @Test
    void missingRegistryIsLogged() {
        // Without the registry, the location stays "earlier" and the condition is false. Each logs
        // one err line naming its own class and the missing service.
        assertEquals("earlier", findLocation("k"));
        assertFalse(installed("k"));
        assertEquals(List.of("err " + FindInstallLocationWizardAction.class.getName() + ": registryService",
                "err " + SoftwareObjectInstalledWizardBeanCondition.class.getName() + ": registryService"), log.toString().lines().toList());
    }

    @Test
    void adminCheckInBothEvaluateModes() {
        AdminCheckWizardBeanCondition condition = new AdminCheckWizardBeanCondition();
        condition.setWizardBean(find);
        for (boolean admin : new boolean[] {true, false}) {
            // Replaces the security service on each pass with one whose answer is the loop value.
            wizard.getServices().putService("securityService", new SecurityService() {
                public boolean isCurrentUserAdmin() {
                    return admin;
                }
            });
            // Mode 1 passes when the user is admin. Mode 0 passes when the user is not.
            condition.setEvaluate(1);
            assertEquals(admin, condition.evaluate());
            condition.setEvaluate(0);
            assertEquals(!admin, condition.evaluate());
        }
        // The description follows the last mode set, which is 0.
        assertEquals("Must not have admin privileges.", condition.describe());
    }

    @Test
    void adminCheckWithoutServicesIsLoggedAndFalse() {
        AdminCheckWizardBeanCondition condition = new AdminCheckWizardBeanCondition();
        condition.setWizardBean(find);
        // With no security service the condition is false and logs a single err line carrying the
        // service exception text.
        assertFalse(condition.evaluate());
        assertEquals("err " + AdminCheckWizardBeanCondition.class.getName()
                + ": com.installshield.wizard.service.ServiceException: service not found: securityService", log.toString().trim());
    }
}
