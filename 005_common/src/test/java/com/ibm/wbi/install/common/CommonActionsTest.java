/*
 * Checks the common product and wizard actions against files in a fresh temporary directory. Each
 * test gets a new Wizard whose absoluteInstallLocation is that directory, so
 * $P(absoluteInstallLocation) paths in bean properties resolve into it. The zip tests cover
 * extraction, its uninstall list, removal and failure. The other tests cover text replacement, the
 * catalina.bat edits for two versions, the host name lookup and setting a panel field by name.
 */
package com.ibm.wbi.install.common;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.wbi.install.common.product.actions.CWAsciiFileUpdateProductAction;
import com.ibm.wbi.install.common.product.actions.ZipExtractionAction;
import com.ibm.wbi.install.common.wizard.actions.GetInetAddressInfoAction;
import com.ibm.wbi.install.common.wizard.actions.SearchNUpdateTomcat;
import com.ibm.wbi.install.common.wizard.actions.SetUserInputPropertyAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonActionsTest {
    @TempDir
    Path dir;
    Wizard wizard = new Wizard();

    @BeforeEach
    void installLocation() {
        // Runs before each test because the temporary directory is injected per test instance.
        wizard.setProductProperty("absoluteInstallLocation", dir.toString());
    }

    /**
     * Adds the bean to the wizard tree and points it at out under the install location.
     */
    private ZipExtractionAction zipAction(Path zip) {
        ZipExtractionAction action = new ZipExtractionAction();
        wizard.getWizardTree().add("zip", action);
        action.setZipFilePath(zip.toString());
        action.setExtractTo("$P(absoluteInstallLocation)/out");
        return action;
    }

    @Test
    void zipInstallThenUninstall() throws Exception {
        Path zip = dir.resolve("payload.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // Four entries: a directory, a nested file, a top-level file and one whose name climbs
            // out of the target. Each file holds its own name as content.
            for (String name : List.of("d1/", "d1/f.txt", "top.txt", "../escape.txt")) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : name.getBytes());
            }
        }
        ZipExtractionAction action = zipAction(zip);
        action.setDeleteZipFileAfterExtraction(true);
        action.install(new ProductActionSupport());
        assertEquals("d1/f.txt", Files.readString(dir.resolve("out/d1/f.txt")));
        assertTrue(Files.exists(dir.resolve("out/top.txt")));
        // The climbing entry is not written next to out, and the zip is gone because of the delete
        // flag.
        assertFalse(Files.exists(dir.resolve("escape.txt")));
        assertFalse(Files.exists(zip));
        // Three lines for the four entries, so the climbing entry is not recorded.
        assertEquals(3, Files.readAllLines(dir.resolve("_uninstZip/payload.zip.log")).size());

        action.uninstall(new ProductActionSupport());
        // Uninstall removes the extracted directory, the file and the whole _uninstZip folder.
        assertFalse(Files.exists(dir.resolve("out/d1")));
        assertFalse(Files.exists(dir.resolve("out/top.txt")));
        assertFalse(Files.exists(dir.resolve("_uninstZip")));
    }

    @Test
    void missingZipOrFailedWriteFailsTheInstall() throws Exception {
        // A missing zip fails with ProductException before any out directory is made.
        assertThrows(ProductException.class, () -> zipAction(dir.resolve("missing.zip")).install(new ProductActionSupport()));
        assertFalse(Files.exists(dir.resolve("out")));
        Path zip = dir.resolve("payload.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("top.txt"));
        }
        // A regular file named out stands where the target folder must go, so writing the entry
        // fails and install throws.
        Files.writeString(dir.resolve("out"), "a file where the folder goes");
        assertThrows(ProductException.class, () -> zipAction(zip).install(new ProductActionSupport()));
    }

    @Test
    void asciiUpdateBuildAndReplace() throws Exception {
        // @HOME@ appears twice, and the check after replace expects both replaced.
        Path file = Files.writeString(dir.resolve("a.properties"), "home=@HOME@\nlog=@HOME@/log\n");
        CWAsciiFileUpdateProductAction action = new CWAsciiFileUpdateProductAction();
        wizard.getWizardTree().add("update", action);
        action.setFileName("$P(absoluteInstallLocation)/a.properties");
        action.setSearchString("@HOME@");
        action.setReplaceString("$P(absoluteInstallLocation)");
        ProductBuilderSupport builder = new ProductBuilderSupport();
        action.build(builder);
        // build adds exactly one class to the builder.
        assertEquals("[com.installshield.product.actions.AsciiFileUpdateProductAction]", builder.getClasses().toString());
        action.replace(null, new ProductActionSupport());
        assertEquals("home=" + dir + "\nlog=" + dir + "/log\n", Files.readString(file));
    }

    @Test
    void hostNameOfThisMachine() throws Exception {
        assertEquals(InetAddress.getLocalHost().getHostName(), new GetInetAddressInfoAction().getHostName());
    }

    /**
     * Writes catalina.bat with the given lines and runs execute twice. The second run must leave
     * the file unchanged, so the edit is not repeated. Returns the lines after the first run.
     */
    private List<String> tomcat(String version, String... lines) throws Exception {
        Path bat = Files.write(Files.createDirectories(dir.resolve("bin")).resolve("catalina.bat"), List.of(lines));
        SearchNUpdateTomcat action = new SearchNUpdateTomcat();
        wizard.getWizardTree().add("tomcat", action);
        action.setFileName("$P(absoluteInstallLocation)/bin/catalina.bat");
        action.setICSVer(version);
        action.setHost("h");
        action.setIBMORBPort("1234");
        action.execute(new WizardBeanEvent(action));
        List<String> once = Files.readAllLines(bat);
        action.execute(new WizardBeanEvent(action));
        assertEquals(once, Files.readAllLines(bat));
        return once;
    }

    @Test
    void tomcatAppendsToJavaOptsLine() throws Exception {
        // FEM_HOME joins the install directory with "/bin/.." and a backslash path, and the
        // expected text keeps these mixed separators.
        String fem = " -DFEM_HOME=" + dir + "/bin/..\\webapps\\FailedEvents";
        // For 4.2.2 the options are appended to the existing JAVA_OPTS line, and other lines stay
        // as they were.
        assertEquals(List.of("set JAVA_OPTS=-Xmx1g" + fem + " -DORBNamingProvider=CosNaming"
                + " -Dorg.omg.CORBA.ORBClass=com.ibm.CORBA.iiop.ORB -Dorg.omg.CORBA.ORBInitialPort=1234"
                + " -Dorg.omg.CORBA.ORBInitialHost=h -Dcom.ibm.CORBA.Debug.Output=stdout", ":end"),
                tomcat("4.2.2", "set JAVA_OPTS=-Xmx1g", ":end"));
    }

    @Test
    void tomcatInsertsOneJavaOptsLine() throws Exception {
        String set = "set JAVA_OPTS=-DFEM_HOME=" + dir + "/bin/..\\webapps\\FailedEvents"
                + " -Dorg.omg.CORBA.ORBClass=com.inprise.vbroker.orb.ORB"
                + " -Dorg.omg.CORBA.ORBSingletonClass=com.inprise.vbroker.orb.ORBSingleton";
        // For 4.3, a file with no JAVA_OPTS line gets one new set line at the top, with different
        // ORB classes.
        assertEquals(List.of(set, "if x goto :end", "run", ":end"), tomcat("4.3", "if x goto :end", "run", ":end"));
    }

    @Test
    void setUserInputPropertySetsTheField() {
        UserInputPanel panel = new UserInputPanel();
        panel.setFields(new UserInputField[] {new UserInputField("host"), new UserInputField("port")});
        wizard.getWizardTree().add("panel1", panel);
        SetUserInputPropertyAction action = new SetUserInputPropertyAction();
        wizard.getWizardTree().add("set", action);
        action.setWizardBeanId("panel1");
        action.setWizardBeanPropertyName("port");
        action.setValue("9080");
        action.execute(new WizardBeanEvent(action));
        // Only the field named by setWizardBeanPropertyName changes, and host keeps its null
        // value.
        assertNull(panel.getFields()[0].getValue());
        assertEquals("9080", panel.getFields()[1].getValue());
    }
}
