/*
 * Data output stream that writes pointers at a width set by setPointerSize. Handle 1 is replaced
 * with the configured self address, mirroring SnapshotInputStream, which maps that address back to
 * 1.
 */
package com.zendeno.core.comm.internal;

import com.zendeno.core.comm.MessageOutput;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PointerDataOutputStream extends DataOutputStream implements MessageOutput
{
    private int pointerSize;
    private long selfAddress;

    public PointerDataOutputStream(OutputStream out)
    {
        super(out);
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
    public void writePointer(long handle) throws IOException
    {
        if (handle == 1) // 1 stands for the self address
        {
            handle = selfAddress;
        }

        // A 4-byte write keeps only the low 32 bits. The size defaults to 0, so writePointer
        // throws until setPointerSize is called.
        if (pointerSize == 4) this.writeInt((int) handle);
        else if (pointerSize == 8) this.writeLong(handle);
        else throw new IOException("unsupported pointer size");
    }
}
