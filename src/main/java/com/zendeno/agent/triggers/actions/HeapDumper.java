/*
 * Trigger action that writes an HPROF dump through Controller.dumpHprof, with settings read once
 * from its element.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;
import com.zendeno.agent.triggers.config.ConfigElement;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * Writes an HPROF heap dump, after a full GC when asked to.
 */
public class HeapDumper extends Action2
{
    private String file;
    private boolean fullGc;
    private boolean numbered;
    private int number = 0;

    public HeapDumper(ConfigElement element)
    {
        file = element.getAttribute(FILE_KEY);
        fullGc = getBoolean(element, FULL_GC_KEY);
        numbered = getBoolean(element, NUMBER_KEY);
    }

    public void execute()
    {
        // number rises before use, so with dump.hprof and numbering on, dumps go to dump_1.hprof,
        // then dump_2.hprof; unnumbered, every dump reuses one name.
        Controller.dumpHprof(getFileName(file, numbered, ++number), fullGc);
    }
}
