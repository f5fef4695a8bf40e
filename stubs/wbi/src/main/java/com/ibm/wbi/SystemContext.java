// Stand-in for the proxy framework's system context: configuration sections under an install dir,
// each section <root>/<path>.properties.
package com.ibm.wbi;

import com.ibm.wbi.persistent.Section;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class SystemContext {
    private static SystemContext current = new SystemContext(new File(System.getProperty("wbi.install.dir", ".")));

    private final File root;
    private final Map<String, Section> sections = new ConcurrentHashMap<>();

    public SystemContext(File root) {
        this.root = root;
    }

    public static SystemContext getDefault() {
        return current;
    }

    public static void setDefault(SystemContext context) {
        current = context;
    }

    public File getRoot() {
        return root;
    }

    /** The section at path, or null when the install dir has none. */
    public Section getSection(String path) {
        Section section = sections.get(path);
        File file = new File(root, path + ".properties");
        if (section == null && file.isFile()) {
            Properties values = new Properties();
            try (InputStream in = Files.newInputStream(file.toPath())) {
                values.load(in);
            } catch (IOException e) {
                return null;
            }
            section = new Section(values);
            sections.put(path, section);
        }
        return section;
    }
}
