// Stand-in for exe4j's LazyFileOutputStream: the file is created on the first write only.
package com.exe4j.runtime.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LazyFileOutputStream extends OutputStream {
    private final String path;
    private OutputStream out;

    public LazyFileOutputStream(String path) {
        this.path = path;
    }

    public void write(int b) throws IOException {
        open().write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        open().write(b, off, len);
    }

    public void flush() throws IOException {
        if (out != null)
            out.flush();
    }

    public void close() throws IOException {
        if (out != null)
            out.close();
    }

    private OutputStream open() throws IOException {
        if (out == null)
            out = new FileOutputStream(path);
        return out;
    }
}
