package com.ibm.transform.bean.drivers;

import com.ibm.transform.bean.HtmlHandlerBasedPluginBean;
import com.ibm.transform.bean.HttpPreferenceBundle;
import com.ibm.wbi.SystemContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Runs a bean from the command line: transcodes an HTML file with the settings of an install dir
 * and writes the result to stdout.
 */
public class FileBasedTextMegEditorBeanDriver {
    private final HtmlHandlerBasedPluginBean bean;
    private final HttpPreferenceBundle prefs;

    public FileBasedTextMegEditorBeanDriver(HtmlHandlerBasedPluginBean bean, HttpPreferenceBundle prefs) {
        this.bean = bean;
        this.prefs = prefs;
    }

    /** args: input_file_path transcoding_install_dir. */
    public void process(String[] args) {
        if (args.length < 2) {
            System.err.println("Syntax summary:");
            System.err.println("      " + bean.getClass().getSimpleName() + "  input_file_path  transcoding_install_dir");
            return;
        }
        SystemContext.setDefault(new SystemContext(new File(args[1])));
        try (InputStream in = new FileInputStream(args[0])) {
            bean.initialize();
            bean.service(prefs, in, System.out);
            System.out.flush();
        } catch (Exception e) {
            System.err.println(e);
        }
    }
}
