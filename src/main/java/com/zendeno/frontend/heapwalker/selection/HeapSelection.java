package com.zendeno.frontend.heapwalker.selection;

import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.model.BaseEntry;
import com.zendeno.frontend.heap.graph.links.ObjectLink;

/**
 * What another view asks the heap walker to show: classes or packages, fields, objects or a
 * monitor, and whether only recorded objects are meant.
 */
public class HeapSelection {
    private final ProfilingMode kindValue;
    private final BaseEntry[] kind;
    private final ObjectLink fields;
    private final boolean showAll;
    private final ObjectLink objects;
    private final boolean includeReferrers;
    private final Monitor monitor;
    private final boolean criteria;

    public HeapSelection(ProfilingMode kindValue, BaseEntry[] kind, ObjectLink fields, boolean showAll, ObjectLink objects,
                         boolean includeReferrers, Monitor monitor, boolean criteria) {
        this.kindValue = kindValue;
        this.kind = kind;
        this.fields = fields;
        this.showAll = showAll;
        this.objects = objects;
        this.includeReferrers = includeReferrers;
        this.monitor = monitor;
        this.criteria = criteria;
    }

    public ProfilingMode getKindValue() {
        return kindValue;
    }

    public BaseEntry[] getKind() {
        return kind;
    }

    public ObjectLink getFields() {
        return fields;
    }

    public boolean getShowAll() {
        return showAll;
    }

    public ObjectLink getObjects() {
        return objects;
    }

    public boolean getIncludeReferrers() {
        return includeReferrers;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    /**
     * Whether only the recorded objects are meant.
     */
    public boolean getCriteria() {
        return criteria;
    }

    /**
     * A monitor by its identity hash code and the id of its object.
     */
    public static class Monitor {
        private final int identityHash;
        private final Long objectId;

        public Monitor(int identityHash, Long objectId) {
            this.identityHash = identityHash;
            this.objectId = objectId;
        }

        public int getIdentityHash() {
            return identityHash;
        }

        public Long getObjectId() {
            return objectId;
        }
    }
}
