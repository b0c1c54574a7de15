package com.zendeno.frontend.profile.summary;

import com.zendeno.frontend.settings.options.MemoryUnit;
import com.zendeno.frontend.settings.options.SizeMetric;
import com.zendeno.frontend.settings.options.UnitOption;

/**
 * The size metric that memory statistics are sorted by and the unit their sizes are shown in.
 */
public class ProfileSummary implements Summary {
    private SizeMetric metric = SizeMetric.COUNT;
    private MemoryUnit unit = MemoryUnit.BYTES;

    public SizeMetric getMetric() {
        return metric;
    }

    public void setMetric(SizeMetric metric) {
        this.metric = metric;
    }

    public UnitOption getUnit() {
        return unit;
    }
}
