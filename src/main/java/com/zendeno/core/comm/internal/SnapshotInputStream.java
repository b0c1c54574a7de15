/*
 * Data input stream that reads pointers 4 or 8 bytes wide and maps the configured self address
 * back to handle 1, the reverse of PointerDataOutputStream. The width comes from the constructor
 * or setPointerSize. readPointer uses that stored width, while readPointerOfSize takes the width
 * per call.
 */
package com.zendeno.core.comm.internal;

import com.zendeno.core.comm.MessageInput;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SnapshotInputStream extends DataInputStream implements MessageInput
{
    private int pointerSize;
    private long selfAddress;

    public SnapshotInputStream(InputStream in)
    {
        super(in);
    }

    public SnapshotInputStream(InputStream in, int pointerSize)
    {
        super(in);
        this.pointerSize = pointerSize;
    }

    public void setPointerSize(int pointerSize)
    {
        this.pointerSize = pointerSize;
    }

    public void setSelfAddress(long selfAddress)
    {
        this.selfAddress = selfAddress;
    }

    @Override
    public long readPointerOfSize(int pointerSize) throws IOException
    {
        long pointer;

        // A 4-byte read is sign-extended to long before the self-address check. For example, bytes
        // FF FF FF FF read as -1.
        if (pointerSize == 4) pointer = this.readInt();
        else if (pointerSize == 8) pointer = this.readLong();
        else throw new IOException("unsupported pointer size");

        if (pointer == selfAddress) return 1;
        else return pointer;
    }

    @Override
    public int getPointerSize()
    {
        // This is 0 unless set, and in that case readPointer throws.
        return pointerSize;
    }

    @Override
    public long readPointer() throws IOException
    {
        return readPointerOfSize(pointerSize);
    }
}
