/*
 * Loads key=install location lines into a RegistryService, registers the registry, security and
 * log services on a wizard, then runs the find action and both conditions and prints their
 * results. The find bean sits in the wizard tree, and both conditions are attached to it with
 * setWizardBean. The key given on the command line is used both by the find action and by the
 * installed condition.
 */
package com.ibm.wbi.install.common.wizard.example;

import com.ibm.wbi.install.common.wizard.actions.FindInstallLocationWizardAction;
import com.ibm.wbi.install.common.wizard.conditions.AdminCheckWizardBeanCondition;
import com.ibm.wbi.install.common.wizard.conditions.SoftwareObjectInstalledWizardBeanCondition;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.log.LogService;
import com.installshield.wizard.service.security.SecurityService;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Plays the installer engine for the wizard action and conditions of this part, with a product
 * registry loaded from a file of key=install location lines.
 */
public class WizardConditionsExample {

    public static void main(String[] args) throws Exception {
        // Both the registry file and the key are required. Exit code 2 marks a usage error.
        if (args.length < 2) {
            System.err.println("usage: WizardConditionsExample <registry file> <key>");
            System.exit(2);
        }
        Properties entries = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of(args[0]))) {
            entries.load(in);
        }
        RegistryService registry = new RegistryService();
        // Each property name becomes a registry key, and its value becomes the SoftwareObject
        // registered under it.
        for (String key : entries.stringPropertyNames()) {
            registry.register(key, new SoftwareObject(entries.getProperty(key)));
        }
        Wizard wizard = new Wizard();
        wizard.getServices().putService("registryService", registry);
        wizard.getServices().putService("securityService", new SecurityService());
        wizard.getServices().putService("logService", new LogService(System.out));

        FindInstallLocationWizardAction find = new FindInstallLocationWizardAction();
        wizard.getWizardTree().add("findInstallLocation", find);
        find.setKey(args[1]);
        find.execute(new WizardBeanEvent(find));
        // If the key is not registered, the location is left as it was before execute.
        System.out.println("execute, installLocation=" + find.getInstallLocation());

        SoftwareObjectInstalledWizardBeanCondition installed = new SoftwareObjectInstalledWizardBeanCondition();
        installed.setWizardBean(find);
        installed.setKey(args[1]);
        // Prints the condition's default name, its description and whether the key is registered.
        System.out.println(installed.defaultName() + " (" + installed.describe() + "): " + installed.evaluate());

        AdminCheckWizardBeanCondition admin = new AdminCheckWizardBeanCondition();
        admin.setWizardBean(find);
        WizardBuilderSupport builder = new WizardBuilderSupport();
        // build reports which wizard services the condition needs.
        admin.build(builder);
        System.out.println("build, required services: " + builder.getRequiredServices());
        // With evaluate 1 the condition is true for an admin user. With 0 it is true for a
        // non-admin, as the tests check.
        for (int evaluate : new int[] {1, 0}) {
            admin.setEvaluate(evaluate);
            System.out.println(admin.defaultName() + ", evaluate=" + evaluate + " (" + admin.describe() + "): " + admin.evaluate());
        }
    }
}
