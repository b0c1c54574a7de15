/*
 * Trigger action that asks the native Controller for a heap dump, with four flags read once from
 * its element.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.api.agent.Controller;
import com.zendeno.agent.triggers.config.ConfigElement;

import static com.zendeno.agent.ConfigKeys.*;

public class TriggerHeapdumpAction extends Action2
{
    private boolean fullGc;
    private boolean onlyRecordedObjects;
    private boolean recordPrimitiveData;
    private boolean calculateRetainedSizes;

    public TriggerHeapdumpAction(ConfigElement element)
    {
        // Each flag is true only for the exact value true; missing or other values, such as TRUE,
        // give false.
        fullGc = getBoolean(element, FULL_GC_KEY);
        onlyRecordedObjects = getBoolean(element, ONLY_RECORDED_OBJECTS_KEY);
        recordPrimitiveData = getBoolean(element, RECORD_PRIMITIVE_DATA_KEY);
        calculateRetainedSizes = getBoolean(element, CALCULATE_RETAINED_SIZES_KEY);
    }

    public void execute()
    {
        Controller.triggerHeapDump(fullGc, onlyRecordedObjects, recordPrimitiveData, calculateRetainedSizes);
    }
}
