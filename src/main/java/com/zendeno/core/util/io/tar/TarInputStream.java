/*
 * Reads a tar stream entry by entry. getNextEntry parses a 512-byte header, records the data size
 * and the padding after it, and returns the name. The caller then reads exactly getEntrySize bytes
 * before calling again, because the next call skips only the padding. Headers whose type byte is
 * neither '0' nor NUL are skipped along with their data.
 */
package com.zendeno.core.util.io.tar;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the plain-file entries of a ustar archive. getNextEntry returns the name, after which
 * getEntrySize bytes can be read; null ends the archive.
 */
public class TarInputStream extends DataInputStream {
    private long entrySize;
    private long skip;

    public TarInputStream(InputStream in) {
        super(in);
    }

    public String getNextEntry() throws IOException {
        skipFully(skip);
        byte[] header = new byte[512];
        readFully(header);
        if (header[0] == 0) {
            return null;
        }
        int nameLength = 0;
        while (nameLength < 100 && header[nameLength] != 0) {
            nameLength++;
        }
        String name = new String(header, 0, nameLength, "UTF-8");
        entrySize = Long.parseLong(new String(header, 124, 11, "US-ASCII").trim(), 8);
        // Padding up to the next 512-byte block: size 1000 leaves (512 - 488) % 512 = 24 bytes,
        // and size 1024 leaves 0 rather than 512.
        skip = (512 - entrySize % 512) % 512;
        if (header[156] != '0' && header[156] != 0) {
            skip += entrySize;
            entrySize = 0;
            return getNextEntry();
        }
        return name;
    }

    private void skipFully(long n) throws IOException {
        while (n > 0) {
            int skipped = skipBytes((int)Math.min(n, Integer.MAX_VALUE));
            if (skipped <= 0) {
                throw new IOException("truncated tar archive");
            }
            n -= skipped;
        }
    }

    public long getEntrySize() {
        return entrySize;
    }
}
