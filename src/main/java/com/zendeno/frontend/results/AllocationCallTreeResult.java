/*
 * Call tree result for allocation spots. It adds a cumulated flag that extends the description and
 * is stored in XML under the attribute "cumulate". It also supplies allocation-specific wording
 * for spot names and the heading.
 */
package com.zendeno.frontend.results;

import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.frontend.heap.allocations.metrics.AllocationMetric;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import org.jdom.Element;

public class AllocationCallTreeResult extends CallTreeResult {
    private boolean cumulated;

    public AllocationCallTreeResult(ProfilingMode level, AllocationMetric[] metrics,
                                    boolean cumulated, HeapWalkerView view) {
        super(level, metrics, view);
        this.cumulated = cumulated;
    }

    protected boolean isCumulated() {
        return cumulated;
    }

    protected String describe() {
        String label = super.describe();
        // For example, a base description D becomes "D, cumulated" when the flag is set.
        if (cumulated) label += ", cumulated";
        return label;
    }

    /**
     * The multiple flag picks the plural "allocation spots" over the singular form.
     */
    protected String getSpotName(boolean multiple) {
        return multiple ? "allocation spots" : "allocation spot";
    }

    public String getKind() {
        return "allocationCallTree";
    }

    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        // The attribute name "cumulate" differs from the field name, so readers of the XML must
        // use this spelling.
        element.setAttribute("cumulate", Boolean.toString(cumulated));
    }

    protected String getHeading() {
        return "Allocated at:";
    }
}
