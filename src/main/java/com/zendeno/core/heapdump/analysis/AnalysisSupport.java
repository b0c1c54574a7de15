package com.zendeno.core.heapdump.analysis;

import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.DataSet;
import com.zendeno.core.heapdump.RawRecord;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.util.collections.LongIterator;
import com.zendeno.core.util.collections.maps.LongMap;
import com.zendeno.core.util.collections.sets.LongSet;
import com.zendeno.core.util.collections.sets.IndexSet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AnalysisSupport {
    private static final String[] CLASS_NAMES = {
        null, "java.lang.Class", "java.lang.Object[]", "boolean[]", "char[]", "float[]", "double[]", "byte[]",
        "short[]", "int[]", "long[]"
    };

    /**
     * Data set 0 built from the object store: every object that is not in the root index, in
     * index order. With a spec, the raw ids of the root index's objects are collected into it.
     */
    public static DataSet buildRootDataSet(AbstractHeapSnapshot snapshot, LongSet spec) throws IOException {
        DataSet result = DataSet.createNew(0, false, snapshot);
        IndexSet roots = snapshot.getRootIndex().getIdSet();
        for (int i = 0; i < snapshot.getObjectCount(); i++) {
            if (!roots.contains(i)) {
                result.add(null, i);
            } else if (spec != null) {
                spec.add(snapshot.getEntry(i).getRawId());
            }
        }
        return result;
    }

    /**
     * In disk mode the counts were reset and the per-class index of instances was skipped while
     * scanning; both are filled here from data set 0.
     */
    public static void completeIndex(AbstractHeapSnapshot snapshot) throws IOException {
        if (!snapshot.isDiskMode()) {
            return;
        }
        LongIterator it = snapshot.getDataSet(0).cursor();
        while (it.hasNext()) {
            int index = (int)it.next();
            RawRecord record = snapshot.getEntry(index);
            snapshot.indexItem(record);
            snapshot.updateStats(record, index, false);
        }
    }

    /**
     * The class item that stands for each kind of record without a class of its own, looked up
     * by name.
     */
    public static Map<RecordType, InstanceDataItem> createClassMap(LongMap<InstanceDataItem> classes) {
        Map<String, RecordType> byName = new HashMap<String, RecordType>();
        for (RecordType type : RecordType.values()) {
            if (CLASS_NAMES[type.ordinal()] != null) {
                byName.put(CLASS_NAMES[type.ordinal()], type);
            }
        }
        Map<RecordType, InstanceDataItem> result = new HashMap<RecordType, InstanceDataItem>();
        for (InstanceDataItem item : classes.values()) {
            RecordType type = byName.get(item.getName());
            if (type != null) {
                result.put(type, item);
            }
        }
        return result;
    }
}
