/*
 * Runs the common product and wizard actions against a real directory, the way an installer engine
 * would, and prints what each step changed. It copies the input files into the install directory
 * and puts the install location on the wizard as a product property. Path properties written as
 * $P(absoluteInstallLocation) resolve to that location. Each bean is added to the wizard tree and
 * given its properties, then its build, install, replace or execute method runs. Zip install
 * writes an uninstall list that zip uninstall reads at the end, so install must come first.
 */
package com.ibm.wbi.install.common.example;

import com.ibm.wbi.install.common.product.actions.CWAsciiFileUpdateProductAction;
import com.ibm.wbi.install.common.product.actions.ZipExtractionAction;
import com.ibm.wbi.install.common.wizard.actions.GetInetAddressInfoAction;
import com.ibm.wbi.install.common.wizard.actions.SearchNUpdateTomcat;
import com.ibm.wbi.install.common.wizard.actions.SetUserInputPropertyAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.log.LogService;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Plays the installer engine for the actions of this part: the beans get their properties as an
 * installer project sets them, then build, install, replace, execute and uninstall run in turn.
 */
public class InstallerEngineExample {

    public static void main(String[] args) throws Exception {
        // Four arguments are required and a fifth, the ICS version, is optional. Exit code 2 marks
        // a usage error.
        if (args.length < 4) {
            System.err.println("usage: InstallerEngineExample <zip> <text file with @INSTALL_DIR@> <catalina.bat> <install dir> [ICS version]");
            System.exit(2);
        }
        // The text file and catalina.bat are copied so the originals stay unchanged. catalina.bat
        // goes under bin to match the path set on the tomcat bean.
        Path dir = Path.of(args[3]).toAbsolutePath();
        Files.createDirectories(dir.resolve("bin"));
        Path text = Files.copy(Path.of(args[1]), dir.resolve(Path.of(args[1]).getFileName()), StandardCopyOption.REPLACE_EXISTING);
        Path bat = Files.copy(Path.of(args[2]), dir.resolve("bin/catalina.bat"), StandardCopyOption.REPLACE_EXISTING);
        Wizard wizard = new Wizard();
        // Set before any bean resolves $P(absoluteInstallLocation).
        wizard.setProductProperty("absoluteInstallLocation", dir.toString());
        // Log service that the actions below can write to.
        wizard.getServices().putService("logService", new LogService(System.out));
        ProductActionSupport support = new ProductActionSupport();

        ZipExtractionAction zip = new ZipExtractionAction();
        wizard.getWizardTree().add("zip", zip);
        zip.setZipFilePath(Path.of(args[0]).toAbsolutePath().toString());
        // Extracts under payload in the install directory. The final check counts the files left
        // there.
        zip.setExtractTo("$P(absoluteInstallLocation)/payload");
        zip.install(support);
        // Install records what it extracted in _uninstZip/<zip file name>.log under the install
        // directory, and uninstall uses this list.
        Path list = dir.resolve("_uninstZip/" + Path.of(args[0]).getFileName() + ".log");
        System.out.println("install, uninstall list " + list + ":\n" + Files.readString(list));

        CWAsciiFileUpdateProductAction update = new CWAsciiFileUpdateProductAction();
        wizard.getWizardTree().add("update", update);
        update.setFileName(text.toString());
        update.setSearchString("@INSTALL_DIR@");
        update.setReplaceString("$P(absoluteInstallLocation)");
        ProductBuilderSupport productBuilder = new ProductBuilderSupport();
        // build records the classes the action needs on the builder, and they are printed here.
        update.build(productBuilder);
        System.out.println("build, classes: " + productBuilder.getClasses());
        // Rewrites the copied text file in place, putting the install location wherever
        // @INSTALL_DIR@ appears.
        update.replace(null, support);
        System.out.println("replace, " + text + ":\n" + Files.readString(text));

        GetInetAddressInfoAction inet = new GetInetAddressInfoAction();
        System.out.println("hostName=" + inet.getHostName() + " hostAddress=" + inet.getHostAddress());

        SearchNUpdateTomcat tomcat = new SearchNUpdateTomcat();
        wizard.getWizardTree().add("tomcat", tomcat);
        tomcat.setFileName("$P(absoluteInstallLocation)/bin/catalina.bat");
        // Without a fifth argument 4.2.2 is used. The tests show that 4.2.2 extends an existing
        // JAVA_OPTS line, while 4.3 inserts its own set line.
        tomcat.setICSVer(args.length > 4 ? args[4] : "4.2.2");
        tomcat.setHost(inet.getHostName());
        tomcat.setIBMORBPort("14500");
        tomcat.execute(new WizardBeanEvent(tomcat));
        System.out.println("execute, " + bat + ":\n" + Files.readString(bat));

        UserInputPanel panel = new UserInputPanel();
        // Two fields. setPort picks the one named "port" on the panel with id serverPanel.
        panel.setFields(new UserInputField[] {new UserInputField("host"), new UserInputField("port")});
        wizard.getWizardTree().add("serverPanel", panel);
        SetUserInputPropertyAction setPort = new SetUserInputPropertyAction();
        wizard.getWizardTree().add("setPort", setPort);
        setPort.setWizardBeanId("serverPanel");
        setPort.setWizardBeanPropertyName("port");
        setPort.setValue("9080");
        WizardBuilderSupport wizardBuilder = new WizardBuilderSupport();
        // build reports which wizard services the action needs at run time.
        setPort.build(wizardBuilder);
        System.out.println("build, required services: " + wizardBuilder.getRequiredServices());
        setPort.execute(new WizardBeanEvent(setPort));
        // Prints both fields. Only port is expected to have a value.
        for (UserInputField field : panel.getFields()) {
            System.out.println("execute, field " + field.getName() + "=" + field.getValue());
        }

        // Removes the files named in the uninstall list. Then the remaining regular files under
        // payload are counted, and the list's existence is shown.
        zip.uninstall(support);
        try (Stream<Path> left = Files.walk(dir.resolve("payload"))) {
            System.out.println("uninstall, files left in payload: " + left.filter(Files::isRegularFile).count()
                    + ", uninstall list kept: " + Files.exists(list));
        }
    }
}
