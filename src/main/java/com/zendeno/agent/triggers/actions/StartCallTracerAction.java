/*
 * Trigger action that starts the native call tracer with a cap and two flags read once from its
 * element; a missing cap is 0 and missing flags are false.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;
import com.zendeno.agent.triggers.config.ConfigElement;

import static com.zendeno.agent.ConfigKeys.*;

public class StartCallTracerAction extends Action2
{
    private int cap;
    private boolean recordFiltered;
    private boolean resetData;

    public StartCallTracerAction(ConfigElement element)
    {
        cap = getInt(element, CAP_KEY);
        recordFiltered = getBoolean(element, RECORD_FILTERED_KEY);
        resetData = getBoolean(element, RESET_DATA_KEY);
    }

    public void execute()
    {
        Controller.startCallTracer(cap, recordFiltered, resetData);
    }
}
