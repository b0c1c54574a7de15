/*
 * Writes tar entries in a fixed order. putNextEntry builds and writes the header, then the caller
 * writes exactly size bytes through write, then closeEntry(size) pads to the block boundary. close
 * appends two zero blocks before closing the wrapped stream.
 */
package com.zendeno.core.util.io.tar;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a ustar archive of plain files: a 512-byte header per entry, the data padded to 512
 * bytes, and two zero blocks at the end.
 */
public class TarOutputStream extends FilterOutputStream {
    public TarOutputStream(OutputStream out) {
        super(out);
    }

    public void putNextEntry(String name, long size) throws IOException {
        byte[] header = new byte[512];
        byte[] nameBytes = name.getBytes("UTF-8");
        if (nameBytes.length > 100) {
            throw new IOException("name too long for tar: " + name);
        }
        System.arraycopy(nameBytes, 0, header, 0, nameBytes.length);
        // 0644 is a Java octal literal, so the field gets the digits 0000644.
        octal(header, 100, 8, 0644);
        octal(header, 108, 8, 0);
        octal(header, 116, 8, 0);
        octal(header, 124, 12, size);
        octal(header, 136, 12, System.currentTimeMillis() / 1000);
        header[156] = '0';
        System.arraycopy("ustar\00000".getBytes("US-ASCII"), 0, header, 257, 8);
        // The checksum is summed with its own field counted as eight spaces; the result takes six
        // digits and a NUL, which leaves the space at index 155.
        for (int i = 148; i < 156; i++) {
            header[i] = ' ';
        }
        long sum = 0;
        for (byte b : header) {
            sum += b & 0xff;
        }
        octal(header, 148, 7, sum);
        out.write(header);
    }

    /**
     * Writes value as octal digits, left-padded with zeros to length - 1 characters and ended by a
     * NUL: size 1000 in the 12-byte field becomes "00000001750" followed by NUL.
     */
    private static void octal(byte[] header, int offset, int length, long value) {
        String s = Long.toOctalString(value);
        while (s.length() < length - 1) {
            s = "0" + s;
        }
        for (int i = 0; i < length - 1; i++) {
            header[offset + i] = (byte)s.charAt(i);
        }
        header[offset + length - 1] = 0;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    /**
     * Forwards the whole array at once, where FilterOutputStream would write it one byte at a
     * time.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /**
     * Pads the entry written since putNextEntry to a full block.
     */
    public void closeEntry(long size) throws IOException {
        int pad = (int)((512 - size % 512) % 512);
        out.write(new byte[pad]);
    }

    @Override
    public void close() throws IOException {
        out.write(new byte[1024]);
        super.close();
    }
}
