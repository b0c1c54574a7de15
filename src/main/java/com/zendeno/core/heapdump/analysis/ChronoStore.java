package com.zendeno.core.heapdump.analysis;

import com.zendeno.core.comm.commands.MessageListMessage;
import com.zendeno.core.comm.data.ChronoEvent;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.DataSet;

/**
 * Allocation times of the objects of data sets. A heap dump records none, so every chronology
 * says there are no times and a selection of time slots is empty.
 */
public class ChronoStore {
    private final AbstractHeapSnapshot snapshot;

    public ChronoStore(AbstractHeapSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public ChronoEvent chronoFor(int dataSetIndex) {
        return new ChronoEvent(null);
    }

    public DataSet listFor(MessageListMessage message) {
        return snapshot.createDataSet(false);
    }
}
