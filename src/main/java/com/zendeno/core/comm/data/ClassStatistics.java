package com.zendeno.core.comm.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Instance count and size per class of a data set, as InstanceDataItem.Stats copies.
 */
public class ClassStatistics extends ResultData {
    private final List stats = new ArrayList();

    public List getStats() {
        return stats;
    }
}
