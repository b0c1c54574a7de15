package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;
import java.util.List;

/**
 * Enables or disables the named trigger groups: the flag, an int count, then each group name.
 */
public class TriggerGroupsRequest extends BooleanCommand
{
    private List<String> groups;

    public TriggerGroupsRequest(boolean enabled, List<String> groups)
    {
        super(enabled);
        this.groups = groups;
    }

    @Override
    public void write(MessageOutput out) throws IOException
    {
        super.write(out);
        out.writeInt(groups.size());
        for (String group : groups)
        {
            out.writeUTF(group);
        }
    }
}
