/*
 * Builds and serves the analysis of one heap dump. The static factory picks a concrete snapshot,
 * and the constructor either reloads a saved analysis directory that check.dat proves complete and
 * current, or scans the dump anew. A new scan writes each object's record and outgoing references
 * into outgoing.dat and fills the object store, reference store, data sets and per-class counters,
 * with an optional dominator tree built after that. Once built, handleRequest dispatches client
 * commands to readers that decode outgoing.dat records by object index. Data set 0 is the main
 * set, and the per-class counters hold totals for whichever data set currentDataSet names, so they
 * are reset and reloaded whenever another set is queried.
 */
package com.zendeno.core.heapdump;

import com.zendeno.agent.AgentFileUtil;
import com.zendeno.core.comm.AnalysisStatus;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.commands.AggregatedStatsMessage;
import com.zendeno.core.comm.commands.ClassFilterMessage;
import com.zendeno.core.comm.commands.ClassGroupsMessage;
import com.zendeno.core.comm.commands.FilterListRequest;
import com.zendeno.core.comm.commands.FlagRequest;
import com.zendeno.core.comm.commands.IdCollectionMessage;
import com.zendeno.core.comm.commands.IdMessage;
import com.zendeno.core.comm.commands.ItemMessage;
import com.zendeno.core.comm.commands.LongMessage;
import com.zendeno.core.comm.commands.MessageListMessage;
import com.zendeno.core.comm.commands.NestedListMessage;
import com.zendeno.core.comm.commands.ReferenceMessage;
import com.zendeno.core.comm.commands.ThreadSetRequest;
import com.zendeno.core.comm.commands.ThreadStateRequest;
import com.zendeno.core.comm.commands.TypedMessage;
import com.zendeno.core.comm.data.BiggestObjectsResult;
import com.zendeno.core.comm.data.ClassStatistics;
import com.zendeno.core.comm.data.DeepSizeResult;
import com.zendeno.core.comm.data.DominatedResult;
import com.zendeno.core.comm.data.FlagEvent;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.data.ReferencesResult;
import com.zendeno.core.comm.data.ResultData;
import com.zendeno.core.comm.data.SingleItemData;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.comm.internal.AbortedException;
import com.zendeno.core.comm.internal.AnalysisInputStream;
import com.zendeno.core.comm.internal.AnalysisOutputStream;
import com.zendeno.core.comm.internal.ProfilerContext;
import com.zendeno.core.comm.event.ResultInfo;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;
import com.zendeno.core.heapdump.analysis.AnalysisSupport;
import com.zendeno.core.heapdump.analysis.ChronoStore;
import com.zendeno.core.heapdump.analysis.CumulativeRefs;
import com.zendeno.core.heapdump.analysis.DominatorTree;
import com.zendeno.core.heapdump.analysis.DominatorTreeBuilder;
import com.zendeno.core.heapdump.analysis.PathToRoot;
import com.zendeno.core.heapdump.analysis.ReferenceStore;
import com.zendeno.core.heapdump.analysis.SearchBuilder;
import com.zendeno.core.heapdump.compressed.CompressedHeapSnapshot;
import com.zendeno.core.heapdump.full.FullHeapSnapshot;
import com.zendeno.core.heapdump.index.DataIndex;
import com.zendeno.core.heapdump.items.ArrayItem;
import com.zendeno.core.heapdump.items.InstanceItem;
import com.zendeno.core.heapdump.legacy.LegacyHeapSnapshot;
import com.zendeno.core.heapdump.objects.ObjectStore;
import com.zendeno.core.model.ConstantEntry;
import com.zendeno.core.model.FieldEntity;
import com.zendeno.core.model.FieldFlag;
import com.zendeno.core.model.FieldReference;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.InterfaceRef;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.util.ResourceHolder;
import com.zendeno.core.util.collections.LongIterator;
import com.zendeno.core.util.collections.buffers.IdBuffer;
import com.zendeno.core.util.collections.maps.LongHashMap;
import com.zendeno.core.util.collections.maps.LongMap;
import com.zendeno.core.util.collections.sets.IndexHashSet;
import com.zendeno.core.util.collections.sets.IndexSet;
import com.zendeno.core.util.collections.sets.LongHashSet;
import com.zendeno.core.util.collections.sets.LongSet;
import com.zendeno.core.util.io.CountingOutputStream;
import com.zendeno.core.util.io.FileUtil;
import com.zendeno.core.util.io.tar.TarInputStream;
import com.zendeno.core.util.io.tar.TarOutputStream;
import com.zendeno.core.util.memory.CollectionFactory;
import com.zendeno.core.util.memory.LimitedSet;
import com.zendeno.core.util.memory.MemoryManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Subclasses supply initIndex and traverse; everything else here works on the shared stores those
 * two calls fill through scanHeapDump, beginWrite and initializeHeapDump.
 */
public abstract class AbstractHeapSnapshot implements HeapDump, ResourceHolder {

    /**
     * Read once when the class loads; true only when the named system property is set to "true".
     */
    public static final boolean DEBUG_HEAP_DUMP = Boolean.getBoolean("zendeno.debugHeapDump");

    /**
     * readReferences compares each incoming reference from the reference store against this value
     * and sends matches to collectDeferred instead of decoding them as object indexes.
     */
    public static final long NO_OBJECT_ID = -2;

    /**
     * Written to check.dat. A mismatch makes an existing analysis count as OLD_ZENDENO_VERSION.
     */
    private static final int FORMAT_VERSION = 2;

    /**
     * Passed as the chunk size to both MemoryManager and ObjectStore in initStores.
     */
    public final static int MAX_CHUNK_SIZE = 4;

    /**
     * The dump being analysed; its checksum ties a saved analysis to it in check.dat, and
     * DataIndex reopens it for reading records.
     */
    private final File heapDumpFile;
    protected ProfilerContext config;
    /**
     * Positioned reader over the dump; reopenOutgoing and loadAnalysis replace it with a read-only
     * instance, keeping its pointer size and position.
     */
    protected DataIndex dataIndex;
    /**
     * scanHeapDump adds one per visited item, so after the first pass it is the item count; it is
     * the progress denominator in initializeHeapDump, sizes the ObjectStore, is saved in main.dat,
     * and a value of 0 makes initializeNew skip all indexing.
     */
    private int indexLevels;
    /**
     * Holds items visited with start set and, in compressed mode, items whose raw id equals
     * sentinelValue; initStores creates it with marker -1 only if loadAnalysis has not already
     * read one.
     */
    private DataSet rootIndex;
    /**
     * Each entry here is also registered in the reference store as a reference from ROOT_REF,
     * through addDeferred or visitDeferred.
     */
    private List<DeferredItem> deferredItems = new ArrayList<DeferredItem>();
    protected ObjectStore objectStore;
    private ReferenceStore referenceStore;
    private CumulativeRefs cumulativeRefs;
    private ChronoStore chronoStore;
    /**
     * A data set's position in this list is its id, so getDataSet(0) is the main set;
     * createDataSet appends and only slot 0 is saved.
     */
    private List<DataSet> dataSets = new ArrayList<DataSet>();
    InstanceDataItem javaClassItem;

    /**
     * Both maps are built on first use from objectMap and then cached, so they do not see entries
     * added to objectMap afterwards.
     */
    private transient LongHashMap<FieldEntity> objectIdMap;
    private transient LongHashMap<FieldEntity> classNameMap;
    /**
     * Non-null only between beginWrite and the end of initializeHeapDump; traverse writes through
     * it as the ReferenceSink.
     */
    private ReferenceWriter writeState;
    /**
     * Id of the data set whose totals the per-class counters currently hold; classStatistics
     * reloads the counters when asked for a different one.
     */
    private int currentDataSet = 0;
    private IdMapper idMapper;
    protected boolean omitValues = false;
    protected boolean includeArrays = true;
    protected boolean retainedEnabled = false;
    protected boolean computeRetained = true;
    protected boolean hasSelfRefs;
    protected boolean hasTypeTags;
    private StorageMode storageMode;
    private File sourceFile;
    protected boolean compressed = false;
    /**
     * Raw id that, in compressed mode, sends an item to the root index instead of the scanned data
     * set; filterDataSet also drops items with this id.
     */
    protected long sentinelValue = 0;
    private int heapVersion;

    /**
     * Maps each class item to the record of its class object; filled by processItem during a scan
     * or from main.dat, and read by createItem and the reference collectors.
     */
    private Map<InstanceDataItem, FieldEntity> objectMap = new HashMap<InstanceDataItem, FieldEntity>();
    protected Map<RecordType, InstanceDataItem> classMap;
    private DominatorTree dominatorTree;
    /**
     * Per-object sizes indexed by object index, allocated in beginWrite only when retained sizes
     * are on and memory allows; filled in initializeHeapDump and handed to DominatorTreeBuilder,
     * then dropped.
     */
    private int[] sizeCache;
    /**
     * Set by canHandle from grouped data-set requests and later used by applyFilter as the id of
     * the source data set to filter.
     */
    private int datasetFlags;
    private ItemReader itemReader;
    private File analysisDir;
    /**
     * True once initializeNew or loadAnalysis completes; when false, dispose clears any analysis
     * stored beside the source file.
     */
    private boolean analysisDirSaved = false;
    /**
     * Marks analysisDir as a scratch directory that dispose deletes.
     */
    private boolean tempDir = false;
    private MemoryManager memoryManager;
    /**
     * Non-null only when an existing analysis was accepted: the directory itself, or the tar
     * archive it was extracted from. It selects loadAnalysis over initializeNew and turns
     * cleanupTemp into a no-op.
     */
    private File activeDir;
    /**
     * Outcome of the last isValidAnalysisDir check (null when the check passed), reported to
     * clients inside ObjectPath.
     */
    private AnalysisStatus status;
    /**
     * Name deleteOrBackup last renamed a directory to, reported to clients inside ObjectPath.
     */
    private File backupFile;
    /**
     * Set when building the dominator tree runs out of memory; it also blocks later builds and is
     * reported inside ObjectPath.
     */
    private boolean overflowFlag;
    private File archiveFile;
    private File outgoingFile;
    private AnalysisOutputStream outputStream;
    /**
     * Counts bytes written so startItem can store each record's position in outgoing.dat.
     */
    private CountingOutputStream rawOutput;
    private DataIndex outgoingIndex;
    /**
     * The one record buffer that readEntry refills on every call, so a record returned by getEntry
     * is overwritten by the next read and must be used or copied first.
     */
    private RawRecord entryCache = new RawRecord();

    /**
     * Marker values in outgoing.dat: END_MARKER ends a reference list, NULL_REF stands for a null
     * or unresolved reference, and a class reference to index i is stored as CLASS_REF_BASE - i,
     * e.g. index 5 becomes -8 and decodes back as -3 - (-8) = 5.
     */
    public static final int END_MARKER = -2;
    public static final int CLASS_REF_BASE = -3;
    public static final int NULL_REF = -1;
    /**
     * Source index under which deferred items are registered in the reference store.
     */
    public static final int ROOT_REF = -2;
    public static final Long NO_ID = -1L;

    private String memoryWarning;
    /**
     * Holds the first int of main.dat, which saveAnalysis takes from the data index's pointer
     * size; it is also stamped onto every class item and the data indexes.
     */
    private int version;

    /**
     * initializeNew sets objectStore to write mode right after this call, so an implementation
     * must have created the stores, as scanHeapDump does through beginWrite.
     */
    protected abstract void initIndex() throws IOException;

    /**
     * Feeds each dump item to the visitor and its references to the sink; scanHeapDump passes a
     * null sink and initializeHeapDump passes writeState.
     */
    public abstract void traverse(HeapVisitor visitor, ReferenceSink context) throws IOException;

    /**
     * Uses an identity id mapper and no source file, so no saved analysis is reused; heapVersion
     * Integer.MAX_VALUE always passes create's ">= 19" test.
     */
    public static AbstractHeapSnapshot open(File file, ProfilerContext config, StorageMode storageMode) throws IOException {
        return create(file, config, null, Integer.MAX_VALUE, storageMode, 0, null);
    }

    /**
     * Returns null for a null file without touching config.
     */
    public static AbstractHeapSnapshot create(
        File file, ProfilerContext config, IdMapper idMapper, int heapVersion, StorageMode storageMode,
        int flags0, File sourceFile
    ) throws IOException {
        if (file == null) {
            return null;
        }
        // Without a mapper, ids are used as they are in both directions.
        if (idMapper == null) {
            idMapper = new IdMapper() {
                @Override
                public long map(long objectId) {
                    return objectId;
                }

                @Override
                public long unmap(long mappedId) {
                    return mappedId;
                }
            };
        }
        // Legacy-format configs and heap versions 19 or higher get the compressed or full snapshot
        // according to config, e.g. heap version 18 with a non-legacy config yields a
        // LegacyHeapSnapshot.
        if (config.isLegacyFormat() || heapVersion >= 19) {
            if (config.isCompressedFormat()) {
                return new CompressedHeapSnapshot(file, config, idMapper, heapVersion, storageMode, flags0, sourceFile);
            } else {
                return new FullHeapSnapshot(file, config, idMapper, heapVersion, storageMode, flags0, sourceFile);
            }
        } else {
            return new LegacyHeapSnapshot(file, config, idMapper, heapVersion, storageMode, flags0, sourceFile);
        }
    }

    protected AbstractHeapSnapshot(
        File heapDumpFile, ProfilerContext config, IdMapper idMapper, int heapVersion,
        ItemReader itemReader,
        StorageMode storageMode, int flags, File sourceFile
    ) throws IOException {
        this.heapDumpFile = heapDumpFile;
        this.config = config;
        this.idMapper = idMapper;
        this.heapVersion = heapVersion;
        this.itemReader = itemReader;
        this.storageMode = storageMode;
        // option bits passed by the caller
        hasSelfRefs = (flags & 0x80) > 0;
        hasTypeTags = (flags & 0x100) > 0;
        // For example flags 0x60 turn on retainedEnabled and computeRetained and leave hasSelfRefs
        // and hasTypeTags off; loadAnalysis later overwrites the two retained flags with the saved
        // ones.
        retainedEnabled = (flags & 0x20) > 0;
        computeRetained = (flags & 0x40) > 0;

        // A saved analysis is looked for first as the directory "<source>.analysis", then as
        // "<source>.analysis.tar", then as the same name with ".gz", which is read through GZIP.
        if (sourceFile != null) {
            this.analysisDir = new File(sourceFile.getAbsolutePath() + ".analysis");
            if (isValidAnalysisDir(analysisDir)) {
                activeDir = analysisDir;
            } else {
                File analysisTar = new File(sourceFile.getAbsolutePath() + ".analysis" + ".tar");
                if (!analysisTar.isFile()) {
                    analysisTar = new File(analysisTar.toString() + ".gz");
                }
                if (analysisTar.isFile()) {
                    boolean result = false;
                    // The temporary file only reserves a unique name for the ".dir" directory
                    // beside it and is deleted afterwards whether or not extraction worked.
                    File tempFile = File.createTempFile("jpa", ".analysis");
                    File tempDir = new File(tempFile.getAbsolutePath() + ".dir");
                    if (tempDir.mkdir()) {
                        try {
                            InputStream in = analysisTar.getName().endsWith(".gz") ?
                                new GZIPInputStream(new BufferedInputStream(new FileInputStream(analysisTar))) :
                                new BufferedInputStream(new FileInputStream(analysisTar));
                            FileUtil.extract(new TarInputStream(in), tempDir);
                            result = true;
                        } catch (IOException e) {
                            // A failed extraction marks the analysis INCOMPLETE and leaves result
                            // false, so the partly filled directory is deleted below.
                            status = AnalysisStatus.INCOMPLETE;
                        }
                        if (result && isValidAnalysisDir(tempDir)) {
                            this.analysisDir = tempDir;
                            this.tempDir = true;
                            // activeDir points at the archive rather than the extracted directory;
                            // being non-null is what selects loadAnalysis below.
                            activeDir = analysisTar;
                        } else {
                            FileUtil.deleteDirectory(tempDir, true);
                        }
                    }
                    tempFile.delete();
                }
            }
        }

        // Null when a new analysis will be built.
        config.setArchiveDir(activeDir);

        if (activeDir == null) {
            // With no storage, analysisDir stays null, so beginWrite writes outgoing.dat to a
            // temporary file and nothing is saved.
            if (storageMode == StorageMode.NONE) {
                this.analysisDir = null;
            } else if (storageMode == StorageMode.TAR || storageMode == StorageMode.TGZ) {
                File tempDir;
                boolean archiveExists = false;
                if (this.analysisDir != null) {
                    archiveFile = new File(this.analysisDir.getAbsolutePath() + ".tar" + (storageMode == StorageMode.TGZ ? ".gz" : ""));
                    if (archiveFile.exists()) {
                        archiveExists = !deleteOrBackup(archiveFile);
                    }
                }
                if (!archiveExists) {
                    File tempFile = File.createTempFile("jpa", ".analysis");
                    tempDir = new File(tempFile.getAbsolutePath() + ".dir");
                    if (tempDir.mkdir()) {
                        this.analysisDir = tempDir;
                        this.tempDir = true;
                    } else {
                        this.analysisDir = null;
                    }
                    tempFile.delete();
                }
            } else {
                // Directory mode uses a scratch directory when there is no source file, otherwise
                // moves an existing "<source>.analysis" aside; the directory is dropped if it
                // cannot be created or written.
                File tempFile = null;
                if (this.analysisDir == null) {
                    tempFile = File.createTempFile("jpa", ".analysis");
                    this.analysisDir = new File(tempFile.getAbsolutePath() + ".dir");
                    tempDir = true;
                } else if (this.analysisDir.exists()) {
                    deleteOrBackup(this.analysisDir);
                }
                if (this.analysisDir != null) {
                    this.analysisDir.mkdirs();
                    if (!this.analysisDir.isDirectory() || !this.analysisDir.canWrite()) {
                        this.analysisDir = null;
                    }
                }
                if (tempFile != null) {
                    tempFile.deleteOnExit();
                }
            }
        }

        // Failures while building a new analysis remove the scratch state through cleanupTemp;
        // AbortedException is rethrown without being reported, every other failure is reported
        // first.
        try {
            if (activeDir == null) {
                initializeNew();
                // Saved only when a source file was given and a directory exists to hold the
                // files.
                if (this.analysisDir != null && sourceFile != null) {
                    saveAnalysis();
                }
            } else {
                loadAnalysis();
            }
        } catch (AbortedException e) {
            cleanupTemp(activeDir);
            throw e;
        } catch (RuntimeException e) {
            cleanupTemp(activeDir);
            reportError(e);
            throw e;
        } catch (IOException e) {
            cleanupTemp(activeDir);
            reportError(e);
            throw e;
        } catch (Error e) {
            cleanupTemp(activeDir);
            reportError(e);
            throw e;
        }
    }

    /**
     * Acts only when a new analysis was being built into an existing directory: it releases every
     * open store through dispose, then deletes the directory.
     */
    private void cleanupTemp(File workDir) {
        if (workDir != null || analysisDir == null) {
            return;
        }
        try {
            dispose();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtil.deleteDirectory(analysisDir, false);
    }

    /**
     * Records the new source file; without an analysis directory nothing else happens. Without an
     * earlier source the analysis is saved afresh beside the new file, and with a different
     * earlier source the archive or directory is copied over; a source with the same canonical
     * path is left alone.
     */
    public void moveAnalysisTo(File newSourceFile) throws IOException {
        File oldSourceFile = this.sourceFile;
        this.sourceFile = newSourceFile;
        if (analysisDir == null) {
            return;
        }
        if (oldSourceFile == null) {
            AgentFileUtil.clearAnalysis(newSourceFile);
            saveAnalysis();
        } else if (!newSourceFile.getCanonicalFile().equals(oldSourceFile.getCanonicalFile())) {
            AgentFileUtil.clearAnalysis(newSourceFile);
            if (storageMode == StorageMode.TAR || storageMode == StorageMode.TGZ) {
                File oldArchiveFile = archiveFile;
                archiveFile = new File(newSourceFile.getAbsolutePath() + ".analysis" + ".tar" + (storageMode == StorageMode.TGZ ? ".gz" : ""));
                if (oldArchiveFile != null && oldArchiveFile.exists()) {
                    FileUtil.copyFile(oldArchiveFile, archiveFile);
                }
            } else {
                boolean targetPossible = true;
                File newAnalysisDir = new File(newSourceFile.getAbsolutePath() + ".analysis");
                File oldAnalysisDir = new File(oldSourceFile.getAbsolutePath() + ".analysis");
                if (newAnalysisDir.exists()) {
                    targetPossible = deleteOrBackup(newAnalysisDir);
                }
                if (targetPossible && oldAnalysisDir.isDirectory()) {
                    newAnalysisDir.mkdir();
                    FileUtil.copyDirectory(oldAnalysisDir, newAnalysisDir, true);
                }
            }
        }
    }

    public File getBackupFile() {
        return backupFile;
    }

    /**
     * Returns whether the path is free afterwards. Files are deleted, directories containing the
     * "jpinstls" entry that initStores creates are deleted, and other directories are renamed to
     * ".bak", ".bak1", ".bak2" and so on: with x.bak and x.bak1 present the target is x.bak2. A
     * missing path counts as free.
     */
    private boolean deleteOrBackup(File dir) {
        if (dir.isFile()) {
            return dir.delete();
        }
        if (dir.isDirectory()) {
            File marker = new File(dir, "jpinstls");
            if (marker.exists()) {
                return FileUtil.deleteDirectory(dir, false);
            } else {
                int number = 0;
                final String backupName = dir.getAbsolutePath() + ".bak";
                backupFile = new File(backupName);
                while (backupFile.exists()) {
                    backupFile = new File(backupName + ++number);
                }
                // A failed rename clears analysisDir and backupFile, so the analysis runs without
                // storage.
                if (!dir.renameTo(backupFile)) {
                    analysisDir = null;
                    backupFile = null;
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Builds a new analysis: open the dump, stamp the version, let the subclass index, then finish
     * the reference store, and in retained mode build the dominator tree.
     */
    private void initializeNew() throws IOException {
        dataIndex = DataIndex.open(heapDumpFile, false, this);
        for (InstanceDataItem instanceDataItem : config.getRegistry().getInstanceMap().values()) {
            instanceDataItem.setVersion(getVersion());
        }
        initIndex();

        objectStore.setWriteMode(true);
        if (indexLevels > 0) {
            // In disk mode the counters are reset and slot 0 is replaced by a rebuilt root data
            // set; in compressed mode its ids are also gathered into a set, which then restricts
            // the reference store instead of all root ids.
            if (isDiskMode()) {
                resetCounts();
                LongSet dataSetSpec = null;
                if (compressed) {
                    dataSetSpec = CollectionFactory.createLongSet(4);
                }
                dataSets.set(0, AnalysisSupport.buildRootDataSet(this, dataSetSpec));
                // Per-class index buffers are closed before completeIndex in both branches.
                closeStreams();
                sendProgress(ResultInfo.PURGING_INDEX, -1);
                referenceStore.setFilter(dataSetSpec == null ? rootIndex.allIds() : dataSetSpec);
            } else {
                closeStreams();
            }
            AnalysisSupport.completeIndex(this);
            referenceStore.finish();
            // The tree is built only with retained sizes on and no earlier overflow; sizeCache is
            // handed over and cleared to free memory, an index error or abort leaves the tree
            // null, and running out of memory sets overflowFlag.
            if (isRetainedEnabled() && !overflowFlag) {
                try {
                    DominatorTreeBuilder dominatorTreeBuilder = new DominatorTreeBuilder(this, sizeCache);
                    sizeCache = null;
                    dominatorTree = dominatorTreeBuilder.build();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (AbortedException ignored) {
                } catch (OutOfMemoryError e) {
                    overflowFlag = true;
                }
            }
        }
        // Marks the analysis as complete so dispose keeps it.
        analysisDirSaved = true;
    }

    /**
     * Closes each per-class index buffer that is Closeable; updateStats also calls this before
     * retrying a failed load.
     */
    private void closeStreams() throws IOException {
        for (InstanceDataItem dataItem : getInstanceItems().values()) {
            IdBuffer indexBuffer = dataItem.getIndexBuffer();
            if (indexBuffer instanceof Closeable) {
                ((Closeable)indexBuffer).close();
            }
        }
    }

    /**
     * Unwraps one level of cause before printing and reporting.
     */
    private void reportError(Throwable e) {
        if (e.getCause() != null) {
            e = e.getCause();
        }
        e.printStackTrace();
        config.reportException(e);
    }

    /**
     * Disk mode is the same option bit as retainedEnabled, independent of computeRetained.
     */
    public boolean isDiskMode() {
        return retainedEnabled;
    }

    @Override
    public boolean isRetainedEnabled() {
        // Retained sizes need both option bits, and the zendeno.skipRetained property turns them
        // off.
        return retainedEnabled && computeRetained && !Boolean.getBoolean("zendeno.skipRetained");
    }

    /**
     * Reads main.dat in exactly the order saveAnalysis writes it, so any change to one must be
     * mirrored in the other. The first int is the pointer size and also becomes the version.
     */
    protected void loadAnalysis() throws IOException {
        AnalysisInputStream in = new AnalysisInputStream(new BufferedInputStream(new FileInputStream(new File(analysisDir, "main.dat"))));
        version = in.readInt();
        in.setPointerSize(version);
        indexLevels = in.readInt();
        omitValues = in.readBoolean();
        includeArrays = in.readBoolean();
        retainedEnabled = in.readBoolean();
        computeRetained = in.readBoolean();
        compressed = in.readBoolean();
        sentinelValue = in.readLong();
        heapVersion = in.readInt();
        // saveAnalysis stores -1 here whenever the counters held a data set other than 0, so the
        // first classStatistics call for set 0 reloads them.
        currentDataSet = in.readInt();
        for (InstanceDataItem instanceDataItem : config.getRegistry().getInstanceMap().values()) {
            instanceDataItem.setVersion(version);
        }
        // Only the root index and data set 0 are stored; other data sets do not survive a reload.
        rootIndex = DataSet.readFrom(in, false, this);
        this.dataSets.add(DataSet.readFrom(in, false, this));
        initStores();
        objectStore.setWriteMode(false);
        outgoingFile = new File(analysisDir, "outgoing.dat");
        outgoingIndex = DataIndex.open(outgoingFile, true, this);
        outgoingIndex.setVersion(version);
        int objectCount = in.readInt();
        LongMap<InstanceDataItem> instanceItems = config.getRegistry().getInstanceMap();
        // Class entries are keyed by unmapped ids and mapped back here; an id the registry does
        // not know is skipped with InstanceDataItem.skip to keep the stream aligned.
        for (int i = 0; i < objectCount; i++) {
            InstanceDataItem instanceDataItem = instanceItems.get(mapObjectId(in.readLong()));
            if (instanceDataItem == null) {
                InstanceDataItem.skip(in);
            } else {
                instanceDataItem.readData(in, this, memoryManager);
            }
        }
        int deferredCount = in.readInt();
        for (int i = 0; i < deferredCount; i++) {
            deferredItems.add(new DeferredItem(this, in));
        }
        int mapCount = in.readInt();
        for (int i = 0; i < mapCount; i++) {
            InstanceDataItem instanceDataItem = instanceItems.get(mapObjectId(in.readLong()));
            FieldEntity fieldEntity = new FieldEntity(getInstanceItems(), this, in);
            objectMap.put(instanceDataItem, fieldEntity);
        }
        in.close();
        createClassMap();
        // The dominator tree is restored only if its file was saved.
        if (new File(analysisDir, "dominator.dat").isFile()) {
            dominatorTree = new DominatorTree(this);
        }
        // The dump is opened read-only last, after main.dat is closed.
        dataIndex = DataIndex.open(heapDumpFile, true, this);
        dataIndex.setVersion(version);
        analysisDirSaved = true;
    }

    /**
     * Writes main.dat (flags, root index, data set 0, class entries, deferred items, class
     * objects), then the object and reference stores, then check.dat and any archive. flushBuffer
     * between steps hands control to config.
     */
    @Override
    public File saveAnalysis() throws IOException {
        sendProgress(ResultInfo.STORING_ANALYSIS, -1);
        AnalysisOutputStream out = new AnalysisOutputStream(new BufferedOutputStream(new FileOutputStream(new File(analysisDir, "main.dat"))));
        try {
            out.setPointerSize(dataIndex.getPointerSize());
            out.writeInt(dataIndex.getPointerSize());
            out.writeInt(indexLevels);
            out.writeBoolean(omitValues);
            out.writeBoolean(includeArrays);
            out.writeBoolean(retainedEnabled);
            out.writeBoolean(computeRetained);
            out.writeBoolean(compressed);
            out.writeLong(sentinelValue);
            out.writeInt(heapVersion);
            // Saved as -1 when the counters hold a set other than 0, since the saved counters then
            // do not describe set 0.
            out.writeInt(currentDataSet > 0 ? -1 : 0);
            flushBuffer();
            rootIndex.write(out);
            flushBuffer();
            dataSets.get(0).write(out);
            flushBuffer();
            Collection<InstanceDataItem> instanceItems = config.getRegistry().getInstanceMap().values();
            out.writeInt(instanceItems.size());
            for (InstanceDataItem instanceDataItem : instanceItems) {
                // Ids are stored unmapped so loadAnalysis can map them through its own mapper.
                out.writeLong(unmapObjectId(instanceDataItem.getId()));
                instanceDataItem.writeData(out, this);
            }
            flushBuffer();
            out.writeInt(deferredItems.size());
            for (DeferredItem deferredItem : deferredItems) {
                deferredItem.write(out, this);
            }
            flushBuffer();
            out.writeInt(objectMap.size());
            for (Map.Entry<InstanceDataItem, FieldEntity> entry : objectMap.entrySet()) {
                out.writeLong(unmapObjectId(entry.getKey().getId()));
                entry.getValue().save(this, out);
            }
            // Closing and nulling the stream keeps the finally block from closing it twice.
            out.close();
            out = null;
            flushBuffer();
            objectStore.save();
            flushBuffer();
            referenceStore.save();
            flushBuffer();
            // check.dat is written after every other file so its file list and sizes cover them
            // all; exportArchive then copies or packs the finished directory.
            writeCheckFile();
            exportArchive();
            flushBuffer();
            return analysisDir;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Copies the analysis next to the source file: archive modes pick
     * "<source>.analysis.tar[.gz]", directory mode copies into "<source>.analysis". An existing
     * target that cannot be moved aside stops the copy or pack.
     */
    private void exportArchive() throws IOException {
        boolean targetPossible = true;
        if (sourceFile != null) {
            if (storageMode == StorageMode.TAR || storageMode == StorageMode.TGZ) {
                archiveFile = new File(sourceFile.getAbsolutePath() + ".analysis" + ".tar" + (storageMode == StorageMode.TGZ ? ".gz" : ""));
                if (archiveFile.exists()) {
                    targetPossible = deleteOrBackup(archiveFile);
                }
            } else {
                File newAnalysisDir = new File(sourceFile.getAbsolutePath() + ".analysis");
                if (newAnalysisDir.exists()) {
                    targetPossible = deleteOrBackup(newAnalysisDir);
                }
                if (targetPossible && (newAnalysisDir.mkdir() || newAnalysisDir.isDirectory())) {
                    FileUtil.copyDirectory(analysisDir, newAnalysisDir, true);
                }
            }
        }
        if (targetPossible) {
            // Packing uses archiveFile, which is the constructor's path when no source file is set
            // here.
            if (storageMode == StorageMode.TAR) {
                FileUtil.pack(new TarOutputStream(new BufferedOutputStream(new FileOutputStream(archiveFile))), analysisDir);
            } else if (storageMode == StorageMode.TGZ) {
                FileUtil.pack(new TarOutputStream(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(archiveFile)))), analysisDir);
            }
        }
    }

    /**
     * check.dat holds the format version, the dump checksum, then a sequence of (true, relative
     * path, length) entries ended by false. Any mismatch records OLD_ZENDENO_VERSION,
     * WRONG_SNAPSHOT or INCOMPLETE in status and returns false; a non-directory returns false with
     * status unchanged.
     */
    private boolean isValidAnalysisDir(File workDir) throws IOException {
        if (!workDir.isDirectory()) {
            return false;
        }
        status = null;
        File checkFile = new File(workDir, "check.dat");
        if (!checkFile.isFile()) {
            status = AnalysisStatus.INCOMPLETE;
            return false;
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(checkFile)));
        try {
            int version = in.readInt();
            if (version != FORMAT_VERSION) {
                status = AnalysisStatus.OLD_ZENDENO_VERSION;
                return false;
            }
            long checksum = in.readLong();
            long snapshotSum = FileUtil.checksum(heapDumpFile);
            if (checksum != snapshotSum) {
                status = AnalysisStatus.WRONG_SNAPSHOT;
                return false;
            }
            // Each listed file must exist with exactly the recorded length, e.g. a main.dat listed
            // at 4096 bytes but now 4000 marks the analysis INCOMPLETE.
            while (in.readBoolean()) {
                File fileToCheck = new File(workDir, in.readUTF());
                long sizeToCheck = in.readLong();
                if (!fileToCheck.isFile() || fileToCheck.length() != sizeToCheck) {
                    status = AnalysisStatus.INCOMPLETE;
                    return false;
                }
            }
            return true;
        } finally {
            in.close();
        }
    }

    /**
     * The file list is ended with false, matching the loop in isValidAnalysisDir.
     */
    private void writeCheckFile() throws IOException {
        long checkSumToWrite = FileUtil.checksum(heapDumpFile);
        File checkFile = new File(analysisDir, "check.dat");
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(checkFile)));
        out.writeInt(FORMAT_VERSION);
        out.writeLong(checkSumToWrite);
        writeFileList(analysisDir, analysisDir.getAbsolutePath().length() + 1, checkFile, out);
        out.writeBoolean(false);
        out.close();
    }

    /**
     * Paths are stored relative to the analysis directory: for "/a/x.analysis" the prefix length
     * is 14, so "/a/x.analysis/main.dat" is stored as "main.dat". Subdirectories are walked
     * recursively and check.dat itself is excluded.
     */
    private void writeFileList(File workDir, int prefixLength, File checkFile, DataOutputStream out) throws IOException {
        for (File file : workDir.listFiles()) {
            if (file.isDirectory()) {
                writeFileList(file, prefixLength, checkFile, out);
            } else if (!file.getCanonicalFile().equals(checkFile.getCanonicalFile())) {
                out.writeBoolean(true);
                out.writeUTF(file.getAbsolutePath().substring(prefixLength));
                out.writeLong(file.length());
            }
        }
    }

    /**
     * Closes everything the analysis opened; the outgoing index is released rather than closed
     * when an analysis directory exists, and a scratch directory is deleted last, after every
     * store is closed.
     */
    @Override
    public void dispose() throws IOException {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
        // An analysis that was never completed is cleared from beside the source file.
        if (analysisDir == null || !analysisDirSaved) {
            if (sourceFile != null) {
                AgentFileUtil.clearAnalysis(sourceFile);
            }
        }
        if (rootIndex != null) {
            rootIndex.close();
        }
        for (DataSet dataSet : dataSets) {
            dataSet.close();
        }
        if (objectStore != null) {
            objectStore.close();
        }
        if (referenceStore != null) {
            referenceStore.close();
        }
        if (dominatorTree != null) {
            dominatorTree.close();
        }
        if (outgoingIndex != null) {
            if (analysisDir != null) {
                outgoingIndex.release();
            } else {
                outgoingIndex.close();
            }
        }
        for (InstanceDataItem instanceDataItem : config.getRegistry().getInstanceMap().values()) {
            instanceDataItem.close();
        }
        closeDataIndex();
        if (analysisDir != null && tempDir) {
            FileUtil.deleteDirectory(analysisDir, true);
        }
    }

    /**
     * Subclasses may replace how the dump reader is closed.
     */
    protected void closeDataIndex() {
        if (dataIndex != null) {
            dataIndex.close();
        }
    }

    /**
     * Must run before indexItem or processItem, which look up class items by record type in
     * classMap.
     */
    protected void createClassMap() {
        classMap = AnalysisSupport.createClassMap(getInstanceItems());
    }

    /**
     * Each index is narrowed to int and its record counted into the per-class totals;
     * classStatistics calls this after resetCounts.
     */
    protected void loadRecords(LongIterator raw) throws IOException {
        while (raw.hasNext()) {
            indexItem(getEntry((int)raw.next()));
        }
    }

    public Map<InstanceDataItem, FieldEntity> getObjectMap() {
        return objectMap;
    }

    public DataSet getRootIndex() {
        return rootIndex;
    }

    public List<DeferredItem> getDeferredItems() {
        return deferredItems;
    }

    /**
     * A null id gives -1; otherwise the id is looked up and added to the object store if missing.
     */
    public int indexOf(Long id) throws IOException {
        if (id == null) {
            return -1;
        }
        return objectStore.lookupOrAdd(id, true);
    }

    public int getObjectCount() {
        return objectStore.size();
    }

    public int getIndexLevels() {
        return indexLevels;
    }

    public void setObjectSize(int index, long size) throws IOException {
        getObjectCounter(index).setSize(size);
    }

    public DominatorTree getDominatorTree() {
        return dominatorTree;
    }

    public boolean isCompressed() {
        return compressed;
    }

    /**
     * The deferred item also becomes a reference from ROOT_REF in the reference store.
     */
    public void addDeferred(DeferredItem deferredItem) throws IOException {
        deferredItems.add(deferredItem);
        referenceStore.addRef(ROOT_REF, deferredItem.getRefId(), false);
    }

    public int getHeapVersion() {
        return heapVersion;
    }

    public boolean hasDominatorTree() {
        return dominatorTree != null;
    }

    /**
     * The first pass counts items into indexLevels; with a second pass it reports 0 to 50 percent
     * and the second pass 50 to 100. For example at byte 300 of 1200 the first pass reports
     * 300*50/1200 = 12 and the second 50 + 12 = 62.
     */
    protected void scanHeapDump(boolean secondPass) throws IOException {
        final long fileSize = heapDumpFile.length();
        final int scanShare = secondPass ? 50 : 100;
        traverse(new HeapVisitor() {
            @Override
            public void visitItem(Session dataItem, boolean start) throws IOException {
                reportProgress(ResultInfo.SCANNING_HEAP_DUMP, dataIndex.getPosition() * scanShare / fileSize);
                indexLevels++;
            }

            @Override
            public void visitOffset(long offset) throws IOException {
            }

            @Override
            public void visitDeferred(DeferredItem deferredItem) {
                reportProgress(ResultInfo.SCANNING_HEAP_DUMP, dataIndex.getPosition() * scanShare / fileSize);
            }
        }, null);

        // beginWrite gets the same flag, so missing ids are added to the object store only when
        // the second pass has registered them.
        beginWrite(secondPass);
        if (secondPass) {
            final int secondShare = 100 - scanShare;
            traverse(new HeapVisitor() {
                @Override
                public void visitItem(Session dataItem, boolean start) throws IOException {
                    reportProgress(ResultInfo.SCANNING_HEAP_DUMP, scanShare + (dataIndex.getPosition() * secondShare) / fileSize);
                    // Registers every object id so later reference lookups can resolve to an
                    // index.
                    objectStore.lookupOrAdd(dataItem.getObjectId(), true);
                }

                @Override
                public void visitOffset(long offset) throws IOException {
                }

                @Override
                public void visitDeferred(DeferredItem deferredItem) {
                    reportProgress(ResultInfo.SCANNING_HEAP_DUMP, scanShare + (dataIndex.getPosition() * secondShare) / fileSize);
                }
            }, null);
        }
    }

    /**
     * Main writing pass. traverse calls startItem, then visitReference for each reference, then
     * visitItem, which ends the record in outgoing.dat and sorts the item into the root index or
     * the new data set. Requires beginWrite first, since it writes through writeState and
     * outputStream.
     */
    protected void initializeHeapDump(final boolean compressed, final boolean rootSet) throws IOException {
        final DataSet dataSet = createDataSet(false);
        final IndexHashSet refSet = new IndexHashSet();
        traverse(new HeapVisitor() {
            long objectCount = 0;

            @Override
            public void visitItem(Session dataItem, boolean start) throws IOException {
                objectCount++;
                reportProgress(ResultInfo.INITIALIZING_HEAP_DUMP, objectCount * 100 / indexLevels);

                // Format -1 lists end with one END_MARKER; format -2 lists need two because
                // forEachReference reads a field number and a value together, so both must hit the
                // marker. Counted lists need none.
                if (writeState.parentIndex == -1) {
                    outputStream.writeInt(END_MARKER);
                } else if (writeState.parentIndex == -2) {
                    outputStream.writeInt(END_MARKER);
                    outputStream.writeInt(END_MARKER);
                }
                writeState.parentIndex = 0;

                // currentIndex is reset to -1 after every item, so finding it still -1 means
                // startItem was not called for this item.
                if (writeState.currentIndex == NULL_REF) {
                    throw new RuntimeException("spv was not called for " + dataItem.getDataItem() + ", " + dataItem.getType());
                }
                if (sizeCache != null) {
                    sizeCache[writeState.currentIndex] = dataItem.getSize();
                }

                // Start items go to the root index and are not counted; other items join the data
                // set when processItem accepts them or when the root set is not being kept apart.
                if (start) {
                    processItem(dataItem, writeState.currentIndex, false, false);
                    rootIndex.add(dataItem, writeState.currentIndex);
                    updateStats(dataItem, writeState.currentIndex, true);
                } else {
                    if (processItem(dataItem, writeState.currentIndex, true, compressed) || !rootSet) {
                        dataSet.add(dataItem, writeState.currentIndex);
                    }
                    // The lazy flag makes updateStats skip this in retained mode.
                    updateStats(dataItem, writeState.currentIndex, true);
                }

                writeState.currentIndex = -1;
            }

            @Override
            public void visitOffset(long offset) throws IOException {
                writeState.offset = offset;
            }

            @Override
            public void visitDeferred(DeferredItem deferredItem) throws IOException {
                // Without addMissing an unknown reference id gives -1 and the deferred item is
                // dropped.
                int result = objectStore.lookupOrAdd(deferredItem.getRefId(), writeState.addMissing);
                if (result != -1) {
                    deferredItem.setIndex(result);
                    deferredItems.add(deferredItem);

                    // refSet ensures one ROOT_REF entry per distinct index while deferredItems
                    // still keeps every item.
                    if (refSet.add(result)) {
                        referenceStore.addRef(ROOT_REF, result, false);
                    }
                }
            }
        }, writeState);

        // Writing is over; clearing writeState and closing the stream precede reopening
        // outgoing.dat for reading.
        writeState = null;

        outputStream.close();
        reopenOutgoing();
    }

    /**
     * Requests a garbage collection, then opens outgoing.dat for reading; if the dump is not fully
     * read, its reader is reopened read-only at the same position with the same pointer size.
     */
    private void reopenOutgoing() throws IOException {
        System.gc();
        outgoingIndex = DataIndex.open(outgoingFile, true, this);
        outgoingIndex.setVersion(getVersion());
        if (!dataIndex.isEnded()) {
            int saveVersion = dataIndex.getPointerSize();
            long position = dataIndex.getPosition();
            dataIndex.release();
            dataIndex = DataIndex.open(heapDumpFile, true, this);
            dataIndex.setVersion(saveVersion);
            dataIndex.seek(position);
        }
    }

    /**
     * Reads the record at objectIndex with the stream left just past it, lets the visitor reject
     * it through accept, then passes each stored reference to visit; the finally block puts the
     * outgoing stream back where it was.
     */
    public void forEachReference(int objectIndex, EntryVisitor visitor) throws IOException {
        long returnPosition = outgoingIndex.getPosition();
        if (objectIndex == -1) {
            return;
        }
        try {
            RawRecord record = readEntry(objectIndex, false);
            if (!visitor.accept(record)) {
                return;
            }
            // For instance records the counter is advanced past flag entries whose isStatic() is
            // false, so each value gets the position of the next entry for which it is true; e.g.
            // flags [false, true, true] give positions 1 and 2.
            int refFlagCounter = 0;
            ArrayList<FieldFlag> refFlags = null;
            if (record.getType() == RecordType.INSTANCE_OF_CLASS) {
                refFlags = record.getDataItem().getFlagList();
            }
            // -1: list terminated by END_MARKER, -2: (field, value) pairs terminated by END_MARKER,
            // otherwise the number of values; class references are stored as CLASS_REF_BASE - index
            int nextIndex = outgoingIndex.readInt();
            if (nextIndex == -1) {
                nextIndex = outgoingIndex.readInt();
                while (nextIndex != END_MARKER) {
                    if (refFlags != null) {
                        while (!refFlags.get(refFlagCounter).isStatic()) {
                            refFlagCounter++;
                        }
                    }
                    boolean isCls = false;
                    if (nextIndex <= CLASS_REF_BASE) {
                        isCls = true;
                        nextIndex = CLASS_REF_BASE - nextIndex;
                    }
                    visitor.visit(nextIndex, refFlagCounter, isCls);
                    nextIndex = outgoingIndex.readInt();
                    refFlagCounter++;
                }
            } else if (nextIndex == -2) {
                int fieldNumber = outgoingIndex.readInt();
                nextIndex = outgoingIndex.readInt();
                while (nextIndex != END_MARKER) {
                    boolean isCls = false;
                    if (nextIndex <= CLASS_REF_BASE) {
                        isCls = true;
                        nextIndex = CLASS_REF_BASE - nextIndex;
                    }
                    visitor.visit(nextIndex, fieldNumber, isCls);
                    fieldNumber = outgoingIndex.readInt();
                    nextIndex = outgoingIndex.readInt();
                }
            } else {
                int count = nextIndex;
                for (int i = 0; i < count; i++) {
                    if (refFlags != null) {
                        while (!refFlags.get(refFlagCounter).isStatic()) {
                            refFlagCounter++;
                        }
                    }
                    nextIndex = outgoingIndex.readInt();
                    boolean isCls = false;
                    if (nextIndex <= CLASS_REF_BASE) {
                        isCls = true;
                        nextIndex = CLASS_REF_BASE - nextIndex;
                    }
                    visitor.visit(nextIndex, refFlagCounter, isCls);
                    refFlagCounter++;
                }
            }
        } finally {
            outgoingIndex.seek(returnPosition);
        }
    }

    /**
     * Restores the outgoing stream position afterwards, unlike the internal read used by
     * forEachReference.
     */
    public RawRecord getEntry(int objectIndex) throws IOException {
        return readEntry(objectIndex, true);
    }

    /**
     * Index -1 gives null; every other call refills and returns the shared entryCache.
     */
    private RawRecord readEntry(int objectIndex, boolean returnPosition) throws IOException {
        if (objectIndex == -1) {
            return null;
        }
        long lastPosition = outgoingIndex.getPosition();
        entryCache.loadFrom(this, outgoingIndex, objectIndex);
        if (returnPosition) {
            outgoingIndex.seek(lastPosition);
        }
        return entryCache;
    }

    /**
     * Pointer width 8 selects wide offset resolution, any other width narrow.
     */
    private long resolveOffset(long offset) {
        if (dataIndex.getPointerWidth() == 8) {
            return outgoingIndex.resolveWide(offset);
        }
        return outgoingIndex.resolveNarrow(offset);
    }

    public boolean hasOmitValues() {
        return omitValues;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * An offset of 0 means the object has no stored position; otherwise the resolved position is
     * read from the dump without restoring the reader's position.
     */
    private Session readPrimaryReference(int objectIndex, ReferenceSink visitor) throws IOException {
        ObjectStore.ObjectCounter counter = getObjectCounter(objectIndex);
        long offset = counter.getOffset();
        if (offset == 0) {
            return null;
        }
        offset = resolveOffset(offset);
        dataIndex.seek(offset);
        return readItem(visitor, false);
    }

    protected final Session readNextItem(ReferenceSink visitor) throws IOException {
        return readItem(visitor, true);
    }

    /**
     * Prints the dump position where reading failed before rethrowing.
     */
    private Session readItem(ReferenceSink visitor, boolean returnPosition) throws IOException {
        long position = dataIndex.getPosition();
        try {
            return itemReader.read(this, getInstanceItems(), visitor, returnPosition);
        } catch (IOException e) {
            System.err.println("IOException at " + position);
            throw e;
        } catch (RuntimeException e) {
            System.err.println("RuntimeException at " + position);
            throw e;
        }
    }

    /**
     * Adds the record's size to its class totals: class-object records count under the
     * CONCRETE_CLASS entry, instances of special classes are not counted, and records with no
     * class item and no classMap entry are ignored.
     */
    public void indexItem(HeapRecord dataItem) throws IOException {
        InstanceDataItem data = dataItem.getDataItem();
        if (data == null) {
            data = classMap.get(dataItem.getType());
        }
        if (dataItem.getType() == RecordType.CONCRETE_CLASS) {
            data = classMap.get(RecordType.CONCRETE_CLASS);
        }
        if (data != null && (dataItem.getType() != RecordType.INSTANCE_OF_CLASS || !data.isSpecial())) {
            data.getStats().addSize(dataItem.getSize());
        }
    }

    /**
     * Returns whether the item belongs in a scanned data set. Class-object records are copied,
     * bound and stored in objectMap, then counted under CONCRETE_CLASS.
     */
    public final boolean processItem(HeapRecord dataItem, int index, boolean count, boolean compressed) throws IOException {
        InstanceDataItem data = dataItem.getDataItem();
        if (data == null) {
            data = classMap.get(dataItem.getType());
        }
        if (dataItem instanceof FieldEntity) {
            FieldEntity fieldEntity = (FieldEntity) ((FieldEntity)dataItem).clone();
            fieldEntity.bind(this);
            objectMap.put(data, fieldEntity);
            data = classMap.get(RecordType.CONCRETE_CLASS);
        } else if (dataItem.getType() == RecordType.CONCRETE_CLASS) {
            data = classMap.get(RecordType.CONCRETE_CLASS);
        }

        // Both the argument and the snapshot must be in compressed mode; a sentinel item is moved
        // to the root index and not counted.
        if (compressed && this.compressed && dataItem.getRawId() == sentinelValue) {
            rootIndex.add(dataItem, index);
            return false;
        }
        if (dataItem.getType() == RecordType.INSTANCE_OF_CLASS && data.isSpecial()) {
            return false;
        }
        // Size is added only when counting is requested and a class item exists.
        if (count && data != null) {
            data.getStats().addSize(dataItem.getSize());
        }
        return true;
    }

    public boolean isDetailed() {
        return includeArrays;
    }

    public long mapObjectId(long id) {
        return idMapper.map(id);
    }

    public long unmapObjectId(long id) {
        return idMapper.unmap(id);
    }

    protected Collection<? extends FieldEntity> getRawEntries() {
        return objectMap.values();
    }

    public final ObjectStore.ObjectCounter getObjectCounter(int index) throws IOException {
        return objectStore.getCounter(index);
    }

    public File getAnalysisDir() {
        return analysisDir;
    }

    /**
     * Creates the stores and the reference writer and opens outgoing.dat for writing;
     * initializeHeapDump depends on all three.
     */
    protected final void beginWrite(boolean addMissing) throws IOException {
        initStores();

        writeState = new ReferenceWriter(addMissing);
        if (isRetainedEnabled()) {
            // Budget of (objects + 1) * 32 bytes checked against the heap limit, e.g. 1,000,000
            // objects need 32,000,032 bytes; if the allocation still runs out of memory, sizeCache
            // stays null.
            int infoSize = (getObjectCount() + 1) * 4 * 8;
            try {
                if (Runtime.getRuntime().maxMemory() > infoSize) {
                    sizeCache = new int[getObjectCount() + 1];
                }
            } catch (OutOfMemoryError ignored) {
            }
        }

        if (analysisDir != null) {
            outgoingFile = new File(analysisDir, "outgoing.dat");
        } else {
            outgoingFile = File.createTempFile("jpo", ".out");
        }
        rawOutput = new CountingOutputStream(new BufferedOutputStream(new FileOutputStream(outgoingFile)));
        outputStream = new AnalysisOutputStream(rawOutput);
        outputStream.setPointerSize(getVersion());
        // The leading long means no record starts at position 0, the offset readPrimaryReference
        // treats as no record.
        outputStream.writeLong(0);

        if (!objectStore.hasMemory()) {
            // The warning text depends on the JVM's data model property and is sent with every
            // progress report.
            if (!System.getProperty("sun.arch.data.model").equals("64")) {
                memoryWarning = "Not enough memory. Disk-based fallback mode is used. Using a 64-bit JVM for the ZendeNo UI would make all operations faster.";
            } else {
                memoryWarning = "Not enough memory. Disk-based fallback mode is used. All operations will be slow.";
            }
        }
    }

    /**
     * Every call creates new stores; with an analysis directory the memory manager spills into its
     * "jpinstls" subdirectory and the object store uses map.dat.
     */
    private void initStores() throws IOException {
        referenceStore = new ReferenceStore(this);
        cumulativeRefs = new CumulativeRefs(this);
        chronoStore = new ChronoStore(this);
        File stringMapFile = null;
        if (analysisDir != null) {
            stringMapFile = new File(analysisDir, "map.dat");
            File subDir = new File(analysisDir, "jpinstls");
            subDir.mkdir();
            memoryManager = new MemoryManager(MAX_CHUNK_SIZE, 500, subDir);
        } else {
            memoryManager = new MemoryManager(MAX_CHUNK_SIZE, 500);
        }

        objectStore = new ObjectStore(indexLevels, getVersion(), MAX_CHUNK_SIZE, DataIndex.computeKey(heapDumpFile),
            stringMapFile
        );

        if (rootIndex == null) {
            rootIndex = DataSet.createNew(-1, false, this);
        }
    }

    /**
     * Also passes the version to the dump reader when it is open.
     */
    protected final void setVersion(int version) {
        this.version = version;
        if (dataIndex != null) {
            dataIndex.setVersion(version);
        }
    }

    @Override
    public int getVersion() {
        return version;
    }

    public DataIndex getIndex() {
        return dataIndex;
    }

    /**
     * Keyed by class object id; records with id 0 are left out.
     */
    public LongMap<FieldEntity> getClassIndex() {
        if (objectIdMap == null) {
            objectIdMap = new LongHashMap<FieldEntity>();
            for (FieldEntity fieldEntity : getRawEntries()) {
                if (fieldEntity != null && fieldEntity.getObjectId() != 0) {
                    objectIdMap.put(fieldEntity.getObjectId(), fieldEntity);
                }
            }
        }
        return objectIdMap;
    }

    /**
     * Keyed by the id of each record's class item, which is how readClassData and
     * createFilteredSet look classes up.
     */
    public LongMap<FieldEntity> getClassNameIndex() {
        if (classNameMap == null) {
            classNameMap = new LongHashMap<FieldEntity>();
            for (FieldEntity fieldEntity : getRawEntries()) {
                if (fieldEntity != null && fieldEntity.getDataItem() != null) {
                    classNameMap.put(fieldEntity.getDataItem().getId(), fieldEntity);
                }
            }
        }
        return classNameMap;
    }

    public ObjectStore getObjectStore() {
        return objectStore;
    }

    public DataSet getDataSet(int index) {
        return dataSets.get(index);
    }

    /**
     * The first data set ever created resets the per-class counters; ids follow list position,
     * e.g. the third set created gets id 2.
     */
    public DataSet createDataSet(boolean custom) {
        if (dataSets.size() == 0) {
            resetCounts();
        }
        DataSet result = DataSet.createNew(dataSets.size(), custom, this);
        dataSets.add(result);
        return result;
    }

    /**
     * Without array details the subclass hook preloads the item before it is packaged.
     */
    private SingleItemData readSingleData(int objectIndex) throws IOException {
        Session dataItem = getObject(objectIndex);
        if (!includeArrays && dataItem != null) {
            preloadItem(dataItem);
        }
        return new SingleItemData(dataItem, getInstanceItems());
    }

    /**
     * No-op hook; subclasses override it to load data before a detail view is built.
     */
    protected void preloadItem(Session dataItem) {
    }

    private FlagEvent readClassData(long classId) throws IOException {
        FieldEntity fieldEntity = getClassNameIndex().get(classId);
        if (!includeArrays) {
            preloadItem(fieldEntity);
        }
        return new FlagEvent(fieldEntity);
    }

    /**
     * Index -1 gives null; other indexes build a light item from the outgoing record without
     * reading the dump.
     */
    public Session getItem(int index, boolean withSize) throws IOException {
        if (index == -1) {
            return null;
        }
        RawRecord entry = readEntry(index, true);
        return createItem(entry, withSize);
    }

    /**
     * Class-object records return the shared entry from objectMap, so the calls below change that
     * shared object; the incoming count is set only when a reference store exists.
     */
    private Session createItem(RawRecord rawRecord, boolean withSize) throws IOException {
        Session item;
        if (rawRecord.getType() == RecordType.CONCRETE_CLASS) {
            item = getObjectMap().get(rawRecord.getDataItem());
        } else if (rawRecord.getType() == RecordType.INSTANCE_OF_CLASS) {
            item = new InstanceItem(getInstanceItems(), rawRecord);
        } else {
            item = new ArrayItem(getInstanceItems(), rawRecord, includeArrays);
        }
        item.setDataIndex(dataIndex);
        if (referenceStore != null) {
            item.setIncomingCount(getReferenceCount(rawRecord.getObjectId()));
        }
        if (withSize) {
            item.setSize(getObjectCounter((int)rawRecord.getObjectId()).getSize());
        }
        return item;
    }

    /**
     * Unlike getItem, this reads real contents: instances add their dump record when arrays are
     * detailed, other non-object arrays are copied from the dump record in that mode, and
     * otherwise a light ArrayItem is used.
     */
    public Session getObject(int objectIndex) throws IOException {
        RawRecord rawRecord = getEntry(objectIndex);
        if (rawRecord == null) {
            return null;
        }
        Session hd;
        if (rawRecord.getType() == RecordType.CONCRETE_CLASS) {
            hd = createItem(rawRecord, false);
        } else if (rawRecord.getType() == RecordType.OBJECT_ARRAY) {
            hd = new ArrayItem(getInstanceItems(), rawRecord, this);
        } else if (rawRecord.getType() == RecordType.INSTANCE_OF_CLASS) {
            Session ref = null;
            if (includeArrays) {
                ref = readPrimaryReference(objectIndex, null);
            }
            hd = new InstanceItem(getInstanceItems(), rawRecord, this, ref);
        } else if (includeArrays) {
            hd = (Session) readPrimaryReference(objectIndex, null).clone();
            hd.setEntryIndex(objectIndex);
        } else {
            hd = new ArrayItem(getInstanceItems(), rawRecord, includeArrays);
        }
        hd.setDataIndex(dataIndex);
        hd.setSize(getObjectCounter(objectIndex).getSize());
        return hd;
    }

    /**
     * Recursive requests list outgoing references, optionally kept only for indexes in the id
     * list; other requests list incoming references from the reference store. A LimitedSet
     * overflow ends the walk and the result is marked truncated.
     */
    private ReferencesResult readReferences(final ThreadSetRequest request) throws IOException {
        final LimitedSet<ReferenceInfo> refs = new LimitedSet<ReferenceInfo>(request.getLimit());
        try {
            if (request.getRecursive()) {
                final IndexSet filter;
                if (request.getThreadIds() == null) {
                    filter = null;
                } else {
                    filter = new IndexHashSet();
                    for (Long threadId : request.getThreadIds()) {
                        filter.add(threadId.intValue());
                    }
                }
                forEachReference((int)request.getValue(), new EntryVisitor() {
                    private Session item;

                    @Override
                    public boolean accept(RawRecord record) throws IOException {
                        // A class object's references come from its statics, constants, interfaces
                        // and loader instead of an outgoing list, so visiting stops there.
                        if (record.getType() == RecordType.CONCRETE_CLASS) {
                            collectStaticRefs(refs, getObjectMap().get(record.getDataItem()), filter);
                            return false;
                        } else {
                            item = createItem(record, false);
                        }
                        return true;
                    }

                    @Override
                    public void visit(int valueIndex, int refFlagCounter, boolean isClassRef) throws IOException {
                        if (isIncluded(valueIndex, filter)) {
                            FieldReference ref = new FieldReference(item, referenceType(item), refFlagCounter);
                            ref.setTarget(getItem(valueIndex, false));
                            refs.add(ref);
                        }
                    }
                });
            } else {
                LongIterator raw = getRawStream(request.getValue(), true);
                while (raw.hasNext()) {
                    int valueIndex = (int)raw.next();
                    if (valueIndex == NO_OBJECT_ID) {
                        collectDeferred((int)request.getValue(), refs);
                    } else {
                        collectInboundRefs(refs, valueIndex, (int)request.getValue());
                    }
                }
            }
        } catch (LimitedSet.LimitExceededException e) {
            return new ReferencesResult(refs, request.getRecursive(), true);
        }
        return new ReferencesResult(refs, request.getRecursive(), false);
    }

    /**
     * Walks the outgoing list of the object at valueIndex and keeps references whose target equals
     * metaType; class objects hand the search to their own collectFields.
     */
    public void collectInboundRefs(final Collection<ReferenceInfo> refs, final int valueIndex, final int metaType) throws IOException {
        forEachReference(valueIndex, new EntryVisitor() {
            private Session item;

            @Override
            public boolean accept(RawRecord record) throws IOException {
                if (record.getType() == RecordType.CONCRETE_CLASS) {
                    getObjectMap().get(record.getDataItem()).collectFields(metaType, refs);
                    return false;
                } else {
                    item = createItem(record, false);
                }
                return true;
            }

            @Override
            public void visit(int refIndex, int refFlagCounter, boolean isClassRef) throws IOException {
                if (refIndex == metaType) {
                    ReferenceInfo ref = new ReferenceInfo(referenceType(item), Long.valueOf(item.getId()), refFlagCounter, item);
                    refs.add(ref);
                }
            }
        });
    }

    /**
     * Collects the four kinds of references a class object holds: values of fields whose flag's
     * isStatic() is true, constants, interfaces and the class loader, skipping indexes that
     * isIncluded rejects.
     */
    private void collectStaticRefs(Collection<ReferenceInfo> refs, FieldEntity fieldEntity, IndexSet filter) throws IOException {
        final List<FieldFlag> flags = fieldEntity.getDataItem().getFlags();
        for (int i = 0; i < fieldEntity.getFieldValues().size(); i++) {
            if (flags.get(i).isStatic()) {
                final int valueIndex = ((Long) fieldEntity.getFieldValues().get(i)).intValue();
                if (isIncluded(valueIndex, filter)) {
                    FieldReference ref = new FieldReference(fieldEntity, ReferenceKind.STATIC_FIELD, i);
                    ref.setTarget(getItem(valueIndex, false));
                    refs.add(ref);
                }
            }
        }
        for (int i = 0; i < fieldEntity.getConstants().size(); i++) {
            final int valueIndex = ((ConstantEntry) fieldEntity.getConstants().get(i)).getId().intValue();
            if (isIncluded(valueIndex, filter)) {
                FieldReference ref = new FieldReference(fieldEntity, ReferenceKind.CONSTANT, i);
                ref.setTarget(getItem(valueIndex, false));
                refs.add(ref);
            }
        }
        for (int i = 0; i < fieldEntity.getInterfaces().size(); i++) {
            final int valueIndex = ((InterfaceRef) fieldEntity.getInterfaces().get(i)).getId().intValue();
            if (isIncluded(valueIndex, filter)) {
                FieldReference ref = new FieldReference(fieldEntity, ReferenceKind.INTERFACES, i);
                ref.setTarget(getItem(valueIndex, false));
                refs.add(ref);
            }
        }
        int loaderIndex = fieldEntity.getClassLoader().getId().intValue();
        if (isIncluded(loaderIndex, filter)) {
            FieldReference ref = new FieldReference(fieldEntity, ReferenceKind.CLASS_LOADER, 0);
            ref.setTarget(getItem(loaderIndex, false));
            refs.add(ref);
        }
    }

    /**
     * -1 (no object) is never included; a null filter accepts every other index.
     */
    private boolean isIncluded(int valueIndex, IndexSet filter) {
        return valueIndex != -1 && (filter == null || filter.contains(valueIndex));
    }

    private ReferenceKind referenceType(Session item) {
        return item.getType() == RecordType.INSTANCE_OF_CLASS ?
            ReferenceKind.INSTANCE_FIELD : ReferenceKind.CLASS_ARRAY_CONTENT;
    }

    /**
     * The referenced item is read once, on the first matching deferred item, and shared by all
     * matches.
     */
    public void collectDeferred(int valueIndex, Collection<ReferenceInfo> refs) throws IOException {
        Session item = null;
        for (DeferredItem deferredItem : deferredItems) {
            if (deferredItem.getRefId() == valueIndex) {
                if (item == null) {
                    item = getItem(valueIndex, false);
                }
                refs.add(new ReferenceInfo(deferredItem.getOwnerClass(), Long.valueOf(deferredItem.getValueId()), 0, item));
            }
        }
    }

    public LongIterator getRawStream(long objectId, boolean cumulative) throws IOException {
        return referenceStore.referencesOf(objectId, cumulative);
    }

    public int getReferenceCount(long objectId) {
        return referenceStore.countReferences(objectId);
    }

    /**
     * Finds the java.lang.Class item first. Aborts propagate; any other failure is reported and
     * answered with an empty fallback plus the error. Every data set is reset afterwards either
     * way.
     */
    @Override
    public Response handleRequest(CommandType request, Message message) throws IOException {
        findJavaClassInstance();
        try {
            return new Response(dispatchRequest(request, message));
        } catch (AbortedException e) {
            throw e;
        } catch (Throwable t) {
            reportError(t);
            return new Response(fallbackResult(request, message), t);
        } finally {
            for (DataSet dataSet : dataSets) {
                dataSet.reset();
            }
        }
    }

    /**
     * Only three commands have empty fallbacks; the rest get null.
     */
    private ResultData fallbackResult(CommandType request, Message message) {
        switch (request) {
            case HEAP_DUMP_DATA_DOMINATED_SUCCESSORS:
                return new DominatedResult(Collections.<Session>emptyList(), 0, 0, 0);
            case HEAP_DUMP_DATA_SINGLE_HEAPITEM_REFERENCES:
                return new ReferencesResult(
                    Collections.<ReferenceInfo>emptyList(), ((ThreadSetRequest)message).getRecursive(), false
                );
            case HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA:
                return new SingleItemData(null, getInstanceItems());
        }
        return null;
    }

    /**
     * Unlisted commands give null; HEAP_DUMP before any data set exists gives an empty ObjectPath.
     */
    private ResultData dispatchRequest(CommandType request, Message message) throws IOException {
        switch (request) {
            case HEAP_DUMP_DATA_DOMINATED_SUCCESSORS:
                return dominatedSuccessors(((LongMessage)message).getValue());
            case HEAP_DUMP_DATA_SINGLE_HEAPITEM_REFERENCES:
                return readReferences((ThreadSetRequest)message);
            case HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA:
                return readSingleData((int)((LongMessage)message).getValue());
            case HEAP_DUMP:
                if (dataSets.size() == 0) {
                    return new ObjectPath();
                }
                return summarize(new ObjectPath(dataSets.get(0), status, backupFile, overflowFlag));
            case HEAP_DUMP_DATA_CLASSES:
                return classStatistics(((TypedMessage)message).getType());
            case HEAP_DUMP_CREATE_DATASET:
                return createDataset((TypedMessage)message);
            case HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA:
                return readHeapItemData((ThreadStateRequest)message, true);
            case HEAP_DUMP_DATA_NEXT_HEAPITEM_DATA:
                return readHeapItemData((ThreadStateRequest)message, false);
            case HEAP_DUMP_DATA_CUMUL_OUTGOING_REFERENCES:
                return cumulativeRefs.outgoingFor(((TypedMessage)message).getType());
            case HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES:
                return cumulativeRefs.incomingFor((FlagRequest)message);
            case HEAP_DUMP_PATH_TO_ROOT:
                return PathToRoot.find(this, (ItemMessage)message);
            case HEAP_DUMP_DATA_CLASS_DATA:
                return readClassData(((LongMessage)message).getValue());
            case HEAP_DUMP_DATA_DEEP_SIZE_SET:
                return deepSizeSet(((TypedMessage)message).getType());
            case HEAP_DUMP_DATA_BIGGEST_OBJECTS:
                return biggestObjects(((TypedMessage)message).getType());
            case HEAP_DUMP_DATA_CHRONO:
                return chronoStore.chronoFor(((TypedMessage)message).getType());
        }
        return null;
    }

    /**
     * Lists objects the given one dominates, folding those no larger than 0.5% of its size into
     * totals: for size 2,000,000 the threshold is 10,000, so a 10,000-byte child is omitted.
     * Without a tree the result is empty.
     */
    private DominatedResult dominatedSuccessors(long objectId) throws IOException {
        List<Session> result = new ArrayList<Session>();
        long maxOmitted = 0;
        long sizeOmitted = 0;
        int removed = 0;
        ObjectStore.ObjectCounter counter = getObjectCounter((int)objectId);
        if (dominatorTree != null) {
            long lowSize = counter.getSize() * 5 / 1000;
            for (int successor : dominatorTree.dominatedIds((int)objectId)) {
                long successorSize = getObjectCounter(successor).getSize();
                if (successorSize > lowSize) {
                    result.add(getItem(successor, true));
                } else {
                    removed++;
                    sizeOmitted += successorSize;
                    maxOmitted = Math.max(successorSize, maxOmitted);
                }
            }
        }
        return new DominatedResult(result, maxOmitted, sizeOmitted, removed);
    }

    /**
     * Restricted to objects also present in the main data set.
     */
    private BiggestObjectsResult biggestObjects(int index) throws IOException {
        DataSet dataSet = getDataSet(index);
        return new BiggestObjectsResult(dataSet.intersect(getDataSet(0).getIdSet()));
    }

    /**
     * Running out of memory gives a result marked as failed instead of an error.
     */
    private DeepSizeResult deepSizeSet(int dataSetIndex) throws IOException {
        DataSet dataSet = getDataSet(dataSetIndex);
        try {
            return new DeepSizeResult(dataSetIndex, dataSet.getLow(), dataSet.getHigh());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return new DeepSizeResult(dataSetIndex, true);
        }
    }

    @Override
    public ObjectPath getHeapDumpInfo() {
        return new ObjectPath(getDataSet(0), status, backupFile, overflowFlag);
    }

    /**
     * The flag selects the first item rather than the next one after the given state.
     */
    private HeapItemData readHeapItemData(ThreadStateRequest request, boolean flag) throws IOException {
        Session item = getDataSet(request.getType()).getNext(flag, request.getState());
        if (!includeArrays) {
            preloadItem(item);
        }
        return new HeapItemData(item, getInstanceItems());
    }

    public LongMap<InstanceDataItem> getInstanceItems() {
        return config.getRegistry().getInstanceMap();
    }

    /**
     * The message type picks how the set is built; a type not listed leaves the set null.
     */
    private ObjectPath createDataset(TypedMessage message) throws IOException {
        DataSet resultSet = null;
        if (message instanceof FilterListRequest) {
            FilterListRequest request = (FilterListRequest)message;
            resultSet = filterDataSet(createDataSet(false), request.getEntries(), request.getType(),
                request.getIncludeAll(), 0, 100
            );
        } else if (message instanceof ClassFilterMessage) {
            resultSet = createFilteredSet((ClassFilterMessage)message);
        } else if (message instanceof ReferenceMessage) {
            resultSet = cumulativeRefs.referencesFor((ReferenceMessage)message);
        } else if (message instanceof MessageListMessage) {
            resultSet = chronoStore.listFor((MessageListMessage)message);
        } else if (message instanceof IdMessage) {
            resultSet = new SearchBuilder(this).search((IdMessage)message);
        } else if (message instanceof IdCollectionMessage) {
            resultSet = createCustomDataset((IdCollectionMessage)message);
        }
        return summarize(new ObjectPath(resultSet));
    }

    /**
     * Only paths with an id of 0 or above get class statistics.
     */
    private ObjectPath summarize(ObjectPath path) throws IOException {
        if (path.getId() >= 0) {
            path.summarize(classStatistics(path.getId()));
        }
        return path;
    }

    /**
     * The counters are reset and tied to this set, since indexItem accumulates its totals. Only
     * with a dominator tree are the requested objects and everything they dominate added, depth
     * first through a stack; primitive arrays are not expanded, and without a tree the set stays
     * empty.
     */
    private DataSet createCustomDataset(IdCollectionMessage request) throws IOException {
        DataSet resultSet = createDataSet(true);
        resetCounts();
        currentDataSet = resultSet.getMarker();
        if (dominatorTree != null) {
            IdBuffer idBuffer = CollectionFactory.createIdBuffer(4);
            for (Long objectId : request.getIds()) {
                int objectIndex = objectId.intValue();
                RawRecord rawRecord = getEntry(objectIndex);
                indexItem(rawRecord);
                resultSet.add(rawRecord, objectIndex);
                idBuffer.push(objectId);
            }
            // walk the dominator tree below the requested objects
            while (!idBuffer.isEmpty()) {
                int parentId = (int)idBuffer.removeAt(idBuffer.size() - 1);
                for (int childId : dominatorTree.dominatedIds(parentId)) {
                    HeapRecord childItem = getEntry(childId);
                    indexItem(childItem);
                    resultSet.add(childItem, childId);
                    if (!childItem.getType().isPrimitiveArray()) {
                        idBuffer.push(childId);
                    }
                }
            }
        }
        return resultSet;
    }

    /**
     * Exclusive requests add the class objects of the listed classes, inclusive requests add every
     * object of the source set not listed, and otherwise exactly the listed objects are added.
     */
    private DataSet createFilteredSet(ClassFilterMessage message) throws IOException {
        DataSet result = createDataSet(false);
        if (message.isExclusive()) {
            for (Long id : message.getIds()) {
                FieldEntity cls = getClassNameIndex().get(id);
                if (cls != null) {
                    result.add(cls, (int)cls.getObjectId());
                }
            }
        } else if (message.isInclusive()) {
            LongSet selected = CollectionFactory.createLongSet(4);
            for (Long id : message.getIds()) {
                selected.add(resolveIndex(id, message.isExtra()));
            }
            DataSet source = getDataSet(message.getType());
            long current = 0;
            LongIterator it = source.cursor();
            while (it.hasNext()) {
                int index = (int)it.next();
                if (!selected.contains(index)) {
                    result.add(getEntry(index), index);
                }
                reportProgress(ResultInfo.CREATING_DATA_SET, (100 * ++current) / source.count());
            }
        } else {
            for (Long id : message.getIds()) {
                int index = resolveIndex(id, message.isExtra());
                result.add(getEntry(index), index);
            }
        }
        return result;
    }

    /**
     * Extra ids are object ids translated through the object store (null gives -1); other ids are
     * already indexes.
     */
    private int resolveIndex(Long id, boolean extra) throws IOException {
        if (extra) {
            if (id == null) {
                return -1;
            }
            return objectStore.lookupIndex(id);
        } else {
            return id.intValue();
        }
    }

    /**
     * Registers the index with its class item. It is skipped for lazy reads in retained mode,
     * items with no class item and class objects.
     */
    public final void updateStats(HeapRecord dataItem, int index, boolean lazyRead) {
        InstanceDataItem data = dataItem.getDataItem();
        if (retainedEnabled && lazyRead) {
            return;
        }
        if (data == null) {
            return;
        }
        if (dataItem.getType() == RecordType.CONCRETE_CLASS) {
            return;
        }
        try {
            data.loadIndex(index, memoryManager);
        } catch (RuntimeException e) {
            // A missing file is handled once by closing the per-class streams and retrying; a
            // second failure propagates.
            if (e.getCause() instanceof FileNotFoundException) {
                try {
                    closeStreams();
                } catch (IOException e1) {
                    throw new RuntimeException(e1);
                }
                data.loadIndex(index, memoryManager);
            } else {
                throw e;
            }
        }
    }

    /**
     * Adds to resultSet the records of the listed classes and types found in the source set, with
     * progress mapped to offset + done * scale / total, e.g. offset 0, scale 100, 250 of 1000
     * reports 25.
     */
    public DataSet filterDataSet(
        DataSet resultSet, List<ProfilingEntry> entries, int sourceIndex, boolean includeRefs, int offset, int scale
    ) throws IOException {
        // Sized for a 0.75 load factor, e.g. 30 entries give 30 / 0.75 + 1 = 41 slots, never fewer
        // than 16.
        LongSet ids = new LongHashSet(Math.max((int) (entries.size() / 0.75f) + 1, 16));
        Set<RecordType> types = new HashSet<RecordType>();
        boolean slowForm = false;
        int avg = 0;
        for (ProfilingEntry profilingEntry : entries) {
            RecordType type = profilingEntry.getType();
            Long id = profilingEntry.getId();
            if (id != null && id != 0) {
                ids.add(id);
                InstanceDataItem dataItem = getInstanceItems().get(id);
                if (dataItem != null) {
                    // An unknown or special class, or one without an index buffer, forces the full
                    // scan; avg sums the buffer sizes as the fast path's progress total.
                    if (dataItem.isSpecial()) {
                        slowForm = true;
                    }
                    IdBuffer indexBuffer = dataItem.getIndexBuffer();
                    if (indexBuffer != null) {
                        avg += indexBuffer.size();
                    } else {
                        slowForm = true;
                    }
                } else {
                    slowForm = true;
                }
            }
            types.add(type);
        }
        DataSet basis = getDataSet(sourceIndex);
        int srcSize = basis.count();
        long count = 0;
        // fast path: walk the per-class index buffers instead of the whole data set
        if (!slowForm && sourceIndex == 0 && (includeRefs || !compressed || sentinelValue != 0) && types.size() == 1
            && types.iterator().next() == RecordType.INSTANCE_OF_CLASS
        ) {
            LongIterator idIt = ids.iterator();
            while (idIt.hasNext()) {
                InstanceDataItem dataItem = getInstanceItems().get(idIt.next());
                if (dataItem != null) {
                    LongIterator it = dataItem.getIndexBuffer().iterator();
                    while (it.hasNext()) {
                        int index = (int)it.next();
                        HeapRecord rawRecord = getEntry(index);
                        reportProgress(ResultInfo.CREATING_DATA_SET, offset + ++count * scale / avg);
                        // In compressed mode without references, items with the sentinel id are
                        // left out.
                        if (compressed && !includeRefs) {
                            if (rawRecord.getRawId() != sentinelValue) {
                                resultSet.add(rawRecord, index);
                            }
                        } else {
                            resultSet.add(rawRecord, index);
                        }
                    }
                }
            }
        } else {
            // With references included, root items are scanned too and added to the progress
            // total.
            if (includeRefs) {
                srcSize += rootIndex.count();
                LongIterator it = rootIndex.cursor();
                while (it.hasNext()) {
                    int index = (int)it.next();
                    HeapRecord rawRecord = getEntry(index);
                    InstanceDataItem classItem = rawRecord.getDataItem();
                    RecordType type = rawRecord.getType();
                    // A record matches when its type is requested and it is a class object, has no
                    // class item, or its class id is listed.
                    if (types.contains(type) && (type == RecordType.CONCRETE_CLASS || classItem == null ||
                        ids.contains(classItem.getId()))
                    ) {
                        resultSet.add(rawRecord, index);
                    }
                    reportProgress(ResultInfo.CREATING_DATA_SET, offset + ++count * scale / srcSize);
                }
            }
            LongIterator it = basis.cursor();
            while (it.hasNext()) {
                int index = (int)it.next();
                HeapRecord rawRecord = getEntry(index);
                InstanceDataItem classItem = rawRecord.getDataItem();
                RecordType type = rawRecord.getType();
                if (types.contains(type) && (type == RecordType.CONCRETE_CLASS || classItem == null ||
                    ids.contains(classItem.getId()))
                ) {
                    resultSet.add(rawRecord, index);
                }
                reportProgress(ResultInfo.CREATING_DATA_SET, offset + ++count * scale / srcSize);
            }
        }
        return resultSet;
    }

    /**
     * Recounts only when a different data set is asked for; classes with no instances are left out
     * and the rest are copied.
     */
    private ClassStatistics classStatistics(int index) throws IOException {
        if (index != currentDataSet) {
            resetCounts();
            loadRecords(getDataSet(index).cursor());
            currentDataSet = index;
        }
        ClassStatistics result = new ClassStatistics();
        List stats = result.getStats();
        for (InstanceDataItem instanceDataItem : getInstanceItems().values()) {
            if (instanceDataItem.getStats().getInstanceCount() > 0) {
                stats.add(instanceDataItem.getStats().clone());
            }
        }
        return result;
    }

    private void resetCounts() {
        for (InstanceDataItem instanceDataItem : getInstanceItems().values()) {
            instanceDataItem.getStats().setInstanceCount(0);
            instanceDataItem.getStats().setTotalSize(0);
        }
    }

    /**
     * Found once by exact class name and then cached.
     */
    protected void findJavaClassInstance() {
        if (javaClassItem == null) {
            Collection<InstanceDataItem> classItems = getInstanceItems().values();
            for (InstanceDataItem instanceDataItem : classItems) {
                if (instanceDataItem.getName().equals("java.lang.Class")) {
                    javaClassItem = instanceDataItem;
                    break;
                }
            }
        }
    }

    @Override
    public File getFile() {
        return heapDumpFile;
    }

    /**
     * Has side effects: grouped data-set requests store their type in datasetFlags and return
     * false for another handler, and allocation requests get the data set and this snapshot as
     * context but are also declined.
     */
    @Override
    public boolean canHandle(CommandType request, Message message) {
        switch (request) {
            case HEAP_DUMP_DATA_DOMINATED_SUCCESSORS:
            case HEAP_DUMP_DATA_SINGLE_HEAPITEM_REFERENCES:
            case HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA:
            case HEAP_DUMP_DATA_CLASSES:
            case HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA:
            case HEAP_DUMP_DATA_NEXT_HEAPITEM_DATA:
            case HEAP_DUMP_DATA_CUMUL_OUTGOING_REFERENCES:
            case HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES:
            case HEAP_DUMP_PATH_TO_ROOT:
            case HEAP_DUMP_DATA_CLASS_DATA:
            case HEAP_DUMP_DATA_DEEP_SIZE_SET:
            case HEAP_DUMP_DATA_BIGGEST_OBJECTS:
            case HEAP_DUMP_DATA_CHRONO:
                return true;
            case HEAP_DUMP:
                return !config.isLegacyFormat();
            case HEAP_DUMP_CREATE_DATASET:
                if (message instanceof ClassGroupsMessage || message instanceof NestedListMessage) {
                    datasetFlags = ((TypedMessage) message).getType();
                    return false;
                }
                return true;
            case HEAP_DUMP_DATA_ALLOCATION_HOTSPOTS:
            case HEAP_DUMP_DATA_ALLOCATIONS:
                AggregatedStatsMessage aggregatedStatsMessage = (AggregatedStatsMessage) message;
                aggregatedStatsMessage.setContext(getDataSet(aggregatedStatsMessage.getType()), this);
                break;
        }
        return false;
    }

    /**
     * Rebuilds a grouped result as a data set drawn from the set recorded in datasetFlags, keeping
     * records whose mapped raw id is in the result's set; raw id 0 is never kept.
     */
    @Override
    public void applyFilter(ResultData resultData) throws IOException {
        if (resultData instanceof ObjectPath) {
            ObjectPath objectPath = (ObjectPath) resultData;
            LongSet set = objectPath.getSet();
            if (set != null) {
                DataSet resultSet = createDataSet(false);
                LongIterator it = getDataSet(datasetFlags).cursor();
                while (it.hasNext()) {
                    int index = (int) it.next();
                    HeapRecord rawRecord = getEntry(index);
                    long id = rawRecord.getRawId();
                    if (id != 0 && set.contains(mapObjectId(id)) ) {
                        resultSet.add(rawRecord, index);
                    }
                }
                objectPath.setSet(resultSet);
                summarize(objectPath);
            }
        }
    }

    /**
     * The long value is narrowed to int for reporting.
     */
    public final void reportProgress(ResultInfo info, long value) {
        sendProgress(info, (int)value);
    }

    protected final void sendProgress(ResultInfo info, int value) {
        config.reportProgress(info, value, memoryWarning);
    }

    public void flushBuffer() {
        config.flush();
    }

    /**
     * visitOffset is called before the item it belongs to, and visitItem after that item's
     * references.
     */
    public interface HeapVisitor {
        void visitOffset(long offset) throws IOException;

        void visitItem(Session dataItem, boolean start) throws IOException;

        void visitDeferred(DeferredItem deferredItem) throws IOException;
    }

    /**
     * Writes records and reference lists into outgoing.dat during initializeHeapDump: startItem
     * opens a record, visitReference adds its references, and HeapVisitor.visitItem closes it.
     */
    protected class ReferenceWriter implements ReferenceSink {
        private boolean addMissing;

        /**
         * -1 between items; visitItem uses it to detect that startItem was skipped.
         */
        private int currentIndex = -1;
        /**
         * The list format passed to startItem: -1, -2 or a value count, as decoded by
         * forEachReference.
         */
        private int parentIndex;

        /**
         * Dump position from the latest visitOffset, stored in the next record written.
         */
        public long offset;

        public ReferenceWriter(boolean addMissing) {
            this.addMissing = addMissing;
        }

        /**
         * Null or unresolved references become NULL_REF, or are omitted entirely in format -1
         * lists. Resolved ones are recorded in the reference store and written with the class
         * encoding, e.g. index 5 as -8; a field number precedes the value when field is not -1.
         */
        @Override
        public void visitReference(Session dataItem, long valueId, boolean cls, int field) throws IOException {
            if (valueId == 0) {
                if (parentIndex != -1) {
                    if (field != -1) {
                        outputStream.writeInt(field);
                    }
                    outputStream.writeInt(NULL_REF);
                }
            } else {
                int valueIndex = objectStore.lookupOrAdd(valueId, addMissing);
                if (valueIndex == -1) {
                    if (parentIndex != -1) {
                        if (field != -1) {
                            outputStream.writeInt(field);
                        }
                        outputStream.writeInt(NULL_REF);
                    }
                } else {
                    referenceStore.addRef(currentIndex, valueIndex, cls);
                    if (field != -1) {
                        outputStream.writeInt(field);
                    }
                    outputStream.writeInt(cls ? CLASS_REF_BASE - valueIndex : valueIndex);
                }
            }
        }

        @Override
        public boolean accepts(RecordType type) {
            // Every record type is written.
            return true;
        }

        /**
         * Records where this object's record starts in outgoing.dat, writes the record, then
         * writes the list format so forEachReference knows how to read what follows.
         */
        @Override
        public void startItem(Session dataItem, int forArray) throws IOException {
            parentIndex = forArray;
            ObjectStore.ObjectCounter objectCounter = objectStore.counterFor(dataItem.getObjectId());
            currentIndex = objectCounter.getIndex();
            objectCounter.setOffset(rawOutput.getPosition());
            RawRecord.writeRecord(dataItem, outputStream, AbstractHeapSnapshot.this, offset);
            outputStream.writeInt(forArray);
        }
    }
}
