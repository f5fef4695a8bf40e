// Stand-in for the installer engine: replaces every searchString in the text file fileName by replaceString at install time.
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Resolves $P(name) references in all three settings, edits the whole file in memory as
 * ISO-8859-1, and turns any I/O failure into ProductException.
 */
public class AsciiFileUpdateProductAction extends ProductAction {
    private String fileName = "";
    private String searchString = "";
    private String replaceString = "";

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setReplaceString(String replaceString) {
        this.replaceString = replaceString;
    }

    public void install(ProductActionSupport support) throws ProductException {
        Path file = Path.of(resolveString(fileName));
        try {
            String text = Files.readString(file, StandardCharsets.ISO_8859_1);
            text = text.replace(resolveString(searchString), resolveString(replaceString));
            Files.writeString(file, text, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new ProductException("cannot update " + file + ": " + e);
        }
    }
}
