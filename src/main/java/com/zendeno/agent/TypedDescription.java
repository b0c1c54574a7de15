/*
 * Payload info with a description and an integer type, where equality and hashing use only those
 * two fields, so the count and merged data play no part. The copy constructor first runs
 * merge(info) and then takes the description, type and count straight from the source.
 */
package com.zendeno.agent;

public class TypedDescription extends BasePayloadInfo
{
    protected String description;
    protected int    type;

    public TypedDescription() {}
    
    public TypedDescription(BasePayloadInfo info)
    {
        merge(info);
        this.description = info.getDescription();
        this.type        = info.getType();
        this.count       = info.getCount();
    }

    public String getDescription()
    {
        return description;
    }

    public int getType()
    {
        return type;
    }
    
    public boolean equals(Object o)
    {
        if (o != null && o instanceof TypedDescription)
        {
            BasePayloadInfo ei = (BasePayloadInfo) o;
            return getType() == ei.getType() && getDescription().equals(ei.getDescription());
        }
        return false;
    }

    public int hashCode()
    {
        // Consistent with equals because it uses the same two fields. For example, description "a"
        // (hashCode 97) with type 2 gives 97 * 29 + 2 = 2815.
        return getDescription().hashCode() * 29 + getType();
    }
}
