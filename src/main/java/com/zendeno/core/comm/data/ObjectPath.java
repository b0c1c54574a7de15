package com.zendeno.core.comm.data;

import com.zendeno.core.comm.AnalysisStatus;
import com.zendeno.core.heapdump.DataSet;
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

    public AnalysisStatus getStatus() {
        return status;
    }

    public File getBackupFile() {
        return backupFile;
    }

    public boolean hasOutOfMemory() {
        return overflow;
    }

    public boolean isFailed() {
        return failed;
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
}
