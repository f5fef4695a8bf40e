// Stand-in for the proxy framework's response body stream.
package com.ibm.wbi;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MegOutputStream extends FilterOutputStream {
    private String characterSet = "UTF-8";

    public MegOutputStream(OutputStream out) {
        super(out);
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public void write(String text) throws IOException {
        out.write(text.getBytes(characterSet));
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
