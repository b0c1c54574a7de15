package com.zendeno.core.comm.data;

import com.zendeno.core.comm.AnalysisStatus;
import com.zendeno.core.heapdump.DataSet;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.util.collections.sets.LongSet;

import java.io.File;

/**
 * An object set of a heap snapshot: the data set's index and size, and for the whole snapshot
 * the state of its analysis (reuse status, backup of an older analysis, retained sizes skipped
 * for lack of memory). A failed snapshot carries its error. A set computed by an agent arrives as
 * its object ids until applyFilter turns it into a data set.
 */
public class ObjectPath extends ResultData {
    private int id = -1;
    private int objectCount;
    private AnalysisStatus status;
    private File backupFile;
    private boolean overflow;
    private boolean failed;
    private Throwable error;
    private LongSet set;
    private int classCount;
    private int arrayCount;
    private InstanceDataItem instanceClass;
    private InstanceDataItem arrayClass;
    private long shallowSize;
    private long retainedSize = -1;
    private long deepSize = -1;

    public ObjectPath() {
    }

    public ObjectPath(DataSet dataSet) {
        setSet(dataSet);
    }

    public ObjectPath(DataSet dataSet, AnalysisStatus status, File backupFile, boolean overflow) {
        this(dataSet);
        this.status = status;
        this.backupFile = backupFile;
        this.overflow = overflow;
    }

    /**
     * A set the agent computed, as object ids.
     */
    public ObjectPath(LongSet set) {
        this.set = set;
    }

    public ObjectPath(boolean failed) {
        this.failed = failed;
    }

    public ObjectPath(Throwable error) {
        this(true);
        this.error = error;
    }

    public int getId() {
        return id;
    }

    public int getObjectCount() {
        return objectCount;
    }

    public File getBackupFile() {
        return backupFile;
    }

    public boolean hasOutOfMemory() {
        return overflow;
    }

    public Throwable getError() {
        return error;
    }

    public LongSet getSet() {
        return set;
    }

    public void setSet(DataSet dataSet) {
        set = null;
        if (dataSet != null) {
            id = dataSet.getMarker();
            objectCount = dataSet.count();
        }
    }

    /**
     * Counts the classes and arrays of the set from its class statistics; a set of one class
     * keeps that class.
     */
    public void summarize(ClassStatistics statistics) {
        for (Object o : statistics.getStats()) {
            InstanceDataItem.Stats stats = (InstanceDataItem.Stats)o;
            shallowSize += stats.getTotalSize();
            if (stats.getDataItem().getName().endsWith("[]")) {
                arrayClass = arrayCount == 0 ? stats.getDataItem() : null;
                arrayCount += stats.getInstanceCount();
            } else {
                classCount++;
                instanceClass = classCount == 1 ? stats.getDataItem() : null;
            }
        }
    }

    public boolean isJvmError() {
        return failed;
    }

    /**
     * Why a saved analysis was not used; null when it was or when there was none.
     */
    public AnalysisStatus getCacheMessage() {
        return status;
    }

    public int getSnapshotId() {
        return id;
    }

    public boolean isInstances() {
        return classCount == 1;
    }

    public long getClassId() {
        return instanceClass == null ? 0 : instanceClass.getId();
    }

    public int getClassCount() {
        return classCount;
    }

    public int getArrayCount() {
        return arrayCount;
    }

    public boolean isArrayType() {
        return arrayClass != null;
    }

    public InstanceDataItem getArrayClass() {
        return arrayClass;
    }

    public long getShallowSize() {
        return shallowSize;
    }

    /**
     * -1 while the bounds of the retained size are not known.
     */
    public long getRetainedSize() {
        return retainedSize;
    }

    public long getDeepSize() {
        return deepSize;
    }

    public void setFirst(long retainedSize) {
        this.retainedSize = retainedSize;
    }

    public void setSecond(long deepSize) {
        this.deepSize = deepSize;
    }
}
