/*
 * Enumerates the profiling granularities, each with a numeric code, a display label ending in a
 * space, and a lookup key. fromKey and fromLabel map text back to a constant: null input gives
 * METHOD, and a string that matches no constant gives null.
 */
package com.zendeno.core.comm.commands;

public enum ProfilingMode implements CodedEnum
{
    METHOD(0, "Methods ", "method"),
    CLASS(1, "Classes ", "class"),
    PACKAGE(2, "Packages ", "package"),
    J2EE_COMPONENTS(3, "Java EE Components ", "component"),
    ;

    /**
     * METHOD is not in this list, but it remains a valid constant and is the null fallback of both
     * lookups.
     */
    private static final ProfilingMode[] selectableModes = new ProfilingMode[] { CLASS, PACKAGE, J2EE_COMPONENTS };

     /**
      * Returns the shared array itself, so a caller that writes into it changes what later callers
      * see.
      */
     public static ProfilingMode[] getSelectableModes()
    {
        return selectableModes;
    }

    public static ProfilingMode fromKey(String key)
    {
        if (key == null)
        {
            return ProfilingMode.METHOD;
        }

        for (ProfilingMode profilingMode : ProfilingMode.values())
        {
            if (profilingMode.getKey().equals(key))
            {
                return profilingMode;
            }
        }
        return null;
    }

    public static ProfilingMode fromLabel(String label)
    {
        if (label == null)
        {
            return ProfilingMode.METHOD;
        }

        for (ProfilingMode profilingMode : ProfilingMode.values())
        {
            // Labels end in a space, so they are trimmed before comparing. A caller passing
            // "Classes" matches, while "Classes " with the space gets null.
            if (profilingMode.getLabel().trim().equals(label))
            {
                return profilingMode;
            }
        }
        return null;
    }

    private int code;
    private String label;
    private String key;

    ProfilingMode(int code, String label, String key)
    {
        this.code = code;
        this.label = label;
        this.key = key;
    }

    public int getCode()
    {
        return code;
    }

    public String getLabel()
    {
        return label;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public String toString()
    {
        // Returns the label with its trailing space.
        return label;
    }
}
