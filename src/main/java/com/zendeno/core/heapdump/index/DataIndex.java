package com.zendeno.core.heapdump.index;

import com.zendeno.core.heapdump.AbstractHeapSnapshot;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * Buffered random-access reader over a heap dump or an analysis file, big-endian like
 * DataInput. Ids are read with the pointer size set by setVersion.
 */
public class DataIndex {
    private final File path;
    private final boolean temporary;
    private final RandomAccessFile file;
    private final long length;
    private final byte[] buffer;
    private long bufferStart;
    private int bufferLength;
    private int bufferPos;
    private int pointerSize = 4;

    private DataIndex(File file, int bufferSize, boolean temporary) throws IOException {
        this.path = file;
        this.temporary = temporary;
        this.file = new RandomAccessFile(file, "r");
        this.length = this.file.length();
        this.buffer = new byte[bufferSize];
    }

    /**
     * A random-access index uses a small buffer, a sequential one a large buffer. An analysis file
     * of a snapshot without analysis directory is temporary: close deletes it.
     */
    public static DataIndex open(File file, boolean randomAccess, AbstractHeapSnapshot snapshot) throws IOException {
        boolean temporary = snapshot != null && snapshot.getAnalysisDir() == null && !file.equals(snapshot.getFile());
        return new DataIndex(file, randomAccess ? 8192 : 1 << 20, temporary);
    }

    /**
     * Identifies the content of a dump file for the stores that belong to it.
     */
    public static long computeKey(File file) {
        return file.length() * 31 + file.lastModified();
    }

    public long getPosition() {
        return bufferStart + bufferPos;
    }

    public void seek(long position) throws IOException {
        if (position >= bufferStart && position <= bufferStart + bufferLength) {
            bufferPos = (int)(position - bufferStart);
        } else {
            bufferStart = position;
            bufferLength = 0;
            bufferPos = 0;
        }
    }

    public boolean isEnded() {
        return getPosition() >= length;
    }

    private void fill() throws IOException {
        bufferStart += bufferPos;
        bufferPos = 0;
        file.seek(bufferStart);
        int read = file.read(buffer);
        bufferLength = Math.max(read, 0);
        if (bufferLength == 0) {
            throw new EOFException("end of " + file);
        }
    }

    public int readUnsignedByte() throws IOException {
        if (bufferPos >= bufferLength) {
            fill();
        }
        return buffer[bufferPos++] & 0xff;
    }

    public int readShort() throws IOException {
        return (short)((readUnsignedByte() << 8) | readUnsignedByte());
    }

    public int readInt() throws IOException {
        if (bufferLength - bufferPos >= 4) {
            int p = bufferPos;
            bufferPos += 4;
            return ((buffer[p] & 0xff) << 24) | ((buffer[p + 1] & 0xff) << 16) | ((buffer[p + 2] & 0xff) << 8) | (buffer[p + 3] & 0xff);
        }
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public long readLong() throws IOException {
        return ((long)readInt() << 32) | (readInt() & 0xffffffffL);
    }

    /**
     * An id of the current pointer size; 4-byte ids are unsigned.
     */
    public long readId() throws IOException {
        return pointerSize == 8 ? readLong() : readInt() & 0xffffffffL;
    }

    public void readFully(byte[] bytes) throws IOException {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)readUnsignedByte();
        }
    }

    public void skip(long count) throws IOException {
        seek(getPosition() + count);
    }

    public void setVersion(int pointerSize) {
        this.pointerSize = pointerSize;
    }

    public int getPointerSize() {
        return pointerSize;
    }

    public int getPointerWidth() {
        return pointerSize;
    }

    /**
     * Reads the 8-byte dump offset stored at the given position of this file.
     */
    public long resolveWide(long position) {
        try {
            seek(position);
            return readLong();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the 4-byte dump offset stored at the given position of this file.
     */
    public long resolveNarrow(long position) {
        try {
            seek(position);
            return readInt() & 0xffffffffL;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Gives up the file handle; the file itself stays.
     */
    public void release() {
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }

    public void close() {
        release();
        if (temporary) {
            path.delete();
        }
    }
}
