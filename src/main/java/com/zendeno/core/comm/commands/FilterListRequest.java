/*
 * A message that is only ever encoded and sends a list of ProfilingEntry records. After the
 * TypedMessage header it writes type id 3, the includeAll flag, a short count, and then each entry
 * encoding itself.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.List;

public class FilterListRequest extends TypedMessage
{
    private static final int TYPE_ID = 3;

    private List<ProfilingEntry> entries;
    private boolean includeAll;

    public FilterListRequest(int p_id, List<ProfilingEntry> entries, boolean includeAll)
    {
        super(p_id);
        this.entries = entries;
        this.includeAll = includeAll;
    }

    @Override
    public void read(MessageInput in) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        super.write(out);
        out.writeByte(TYPE_ID);
        out.writeBoolean(includeAll);
        // A null list is encoded the same as an empty one, as a zero count with no entries, so the
        // receiver cannot tell them apart.
        if (entries == null)
        {
            out.writeShort(0);
        }
        else
        {
            // The count goes first so the reader knows how many ProfilingEntry encodings follow.
            out.writeShort(entries.size());
            for (ProfilingEntry entry : entries)
            {
                entry.write(out);
            }
        }
    }

    public List<ProfilingEntry> getEntries()
    {
        return entries;
    }

    public boolean getIncludeAll()
    {
        return includeAll;
    }
}
