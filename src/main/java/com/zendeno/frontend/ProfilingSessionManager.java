/*
 * Runs one profiling session: it launches a program, attaches to a local or remote JVM, or opens a
 * snapshot file, then shows a wait dialog until the connection reports it is established.
 * Connection events come in through comEventRaised. A data response goes to the one-off observer
 * stored in pendingRequests under its request id, or else to the listeners registered for its
 * class, in priority order. While the session is live, three timers send refresh requests whenever
 * a registered Trigger matches the data kind. Flags such as connected, snapshotMode and
 * applyingSettings are read and written from the event thread, timer threads and connection
 * callbacks.
 */
package com.zendeno.frontend;

import com.shared.toolkit.io.FileUtils;
import com.shared.toolkit.swing.BusyTask;
import com.shared.toolkit.swing.DialogResult;
import com.shared.toolkit.swing.SwingTasks;
import com.shared.toolkit.swing.WaitDialog;
import com.shared.toolkit.swing.options.DialogOption;
import com.shared.toolkit.swing.options.OptionDialog;
import com.shared.toolkit.util.JavaVersion;
import com.shared.toolkit.util.Platform;
import com.shared.toolkit.util.TextUtils;
import com.zendeno.agent.AnalysisCache;
import com.zendeno.core.data.FieldInfo;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.ProfilingConfig;
import com.zendeno.core.data.ProfilingEntry;
import com.zendeno.core.data.Record;
import com.zendeno.core.data.RecordKind;
import com.zendeno.core.data.Session;
import com.zendeno.core.model.ThreadState2;
import com.zendeno.core.data.ValueKind;
import com.zendeno.core.monitor.Connection;
import com.zendeno.core.monitor.ProfileSnapshot;
import com.zendeno.core.util.collections.index.ThreadIndex;
import com.zendeno.core.util.collections.index.ThreadIndexImpl;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.CommandType;
import com.zendeno.core.comm.ConnectionFactory;
import com.zendeno.core.comm.ConnectionState;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.event.ComEventListener;
import com.zendeno.core.comm.event.ComEventObserver;
import com.zendeno.core.comm.event.CommEvent;
import com.zendeno.core.comm.event.ConnectionEvent;
import com.zendeno.core.comm.event.ConnectionEvent.Type;
import com.zendeno.core.comm.event.EventInfo;
import com.zendeno.core.comm.event.LoadInfoHandler;
import com.zendeno.core.comm.event.ResponseListener;
import com.zendeno.core.comm.event.ResultInfo;
import com.zendeno.core.comm.event.SkipReason;
import com.zendeno.core.comm.response.ConfigResponse;
import com.zendeno.core.comm.response.DataSnapshot;
import com.zendeno.core.comm.response.HprofSaveResponse;
import com.zendeno.core.comm.response.InstanceCountResponse;
import com.zendeno.core.comm.responses.LoadInfoReply;
import com.zendeno.core.comm.response.LongResponse;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.comm.response.SaveResponse;
import com.zendeno.core.comm.data.SingleItemData;
import com.zendeno.core.comm.response.UnrecoverableErrorResponse;
import com.zendeno.core.comm.response.ViewUpdateResponse;
import com.zendeno.core.comm.response.stats.StatsBucket;
import com.zendeno.core.comm.commands.BooleanCommand;
import com.zendeno.core.comm.commands.BooleanLimitRequest;
import com.zendeno.core.comm.commands.ConditionalRangeCommand;
import com.zendeno.core.comm.commands.CountMessage;
import com.zendeno.core.comm.commands.ExpandRequest;
import com.zendeno.core.comm.commands.ExtendedConfigMessage;
import com.zendeno.core.comm.commands.ExtendedFlagRequest;
import com.zendeno.core.comm.commands.ExtendedIdsMessage;
import com.zendeno.core.comm.commands.ExtendedSamplingRequest;
import com.zendeno.core.comm.commands.FlagRequest;
import com.zendeno.core.comm.commands.FlaggedPairRequest;
import com.zendeno.core.comm.commands.HeapDumpHotspotRequest;
import com.zendeno.core.comm.commands.HprofRequest;
import com.zendeno.core.comm.commands.IdSetMessage;
import com.zendeno.core.comm.commands.ItemMessage;
import com.zendeno.core.comm.commands.LongMessage;
import com.zendeno.core.comm.commands.MethodGraphRequest;
import com.zendeno.core.comm.commands.ProfilerSettings;
import com.zendeno.core.comm.commands.RangeAggregateMessage;
import com.zendeno.core.comm.commands.RecordingOptionsMessage;
import com.zendeno.core.comm.commands.SessionIdRequest;
import com.zendeno.core.comm.commands.StringArrayMessage;
import com.zendeno.core.comm.commands.TypedMessage;
import com.zendeno.core.comm.commands.ThreadSamplingRequest;
import com.zendeno.core.comm.commands.ThreadSetRequest;
import com.zendeno.core.comm.commands.ThreadStateRequest;
import com.zendeno.core.comm.commands.TriggerGroupsRequest;
import com.zendeno.core.comm.internal.SnapshotConnection;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.types.AttachType;
import com.zendeno.frontend.profile.mode.LaunchType;
import com.zendeno.frontend.profile.options.MonitorOptions;
import com.zendeno.frontend.profile.model.StepsExportSetting;
import com.zendeno.frontend.attach.AttachDialog;
import com.zendeno.frontend.attach.LocalJvm;
import com.zendeno.frontend.common.util.ArrayUtils;
import com.zendeno.frontend.console.Console;
import com.zendeno.frontend.ide.bridge.IdeBridge;
import com.zendeno.frontend.elevation.Elevation;
import com.zendeno.frontend.toolbar.ProfileToolBar;
import com.zendeno.frontend.toolbar.TimerBar;
import com.zendeno.frontend.views.AllocationView;
import com.zendeno.frontend.views.ProfileView;
import com.zendeno.frontend.views.Trigger;
import com.zendeno.frontend.views.ViewListener;
import com.zendeno.frontend.filters.FilterPanel;
import com.zendeno.frontend.views.filters.list.FilterListPanel;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Plays two roles. Views use it as the Connection facade that wraps request sending. The
 * connection it creates calls it back as the ComEventListener. It also receives its own
 * ConfigResponse and ViewUpdateResponse replies through onEvent, because the constructor registers
 * it for both.
 */
public class ProfilingSessionManager implements ComEventListener, ComEventObserver, Connection {

    /**
     * Delay before the first run of the CPU, poll and telemetry timers, so each starts two seconds
     * after startTimers schedules it.
     */
    private static final int INITIAL_DELAY_MS = 2000;
    /**
     * Each full 100000 instances counted in an InstanceCountResponse raises analysisLevel by one,
     * capped at 10. The poll timer runs the total heap and allocation refreshes only on every
     * analysisLevel-th tick.
     */
    private static final int INSTANCES_PER_LEVEL = 100000;

    /**
     * Shared by the snapshot wait dialog and by the fallback in handleProgressInfo for a progress
     * event that carries no result info.
     */
    private static final String EXTRACTING_SNAPSHOT_TEXT = "Extracting snapshot ...";

    private Frontend owner;
    /**
     * The connection in use. startSnapshotLoad and startConnection replace it, and each first
     * closes the old one through disposeConnection. It is null until the first session starts, and
     * only some accessors below test for that.
     */
    private com.zendeno.core.comm.internal.Connection connection;
    /**
     * Runs work that must not block the caller: the delayed process destroy in disconnectNow and
     * the flush-then-run in sendPendingThenRun. A cached pool creates threads as tasks arrive.
     */
    private final Executor backgroundExecutor = Executors.newCachedThreadPool();

    /**
     * elapsedTimer counts session seconds. The other three send periodic refresh requests. Each is
     * a daemon java.util.Timer created anew whenever it is started, because a cancelled Timer
     * cannot be scheduled again.
     */
    private Timer elapsedTimer, cpuTimer, pollTimer, telemetryTimer;
    /**
     * Consulted by matchesTrigger from timer threads while views add and remove triggers, hence
     * the synchronized wrapper.
     */
    private Set<Trigger> triggers;
    /**
     * Response class to listener entries. Each list is kept sorted by ascending priority. All
     * access synchronizes on the map itself.
     */
    private Map<Class<? extends Response>, List<ListenerEntry>> listeners;
    /**
     * Observers waiting for a single reply, keyed by the request id that sendRequest returns.
     * handleDataAvailable removes an entry when the DATA_AVAILABLE response with that id arrives.
     * Both the put and the remove synchronize on this map.
     */
    private final Map<Integer, ComEventObserver> pendingRequests;
    private Set<ResponseListener> eventListeners;
    /**
     * frozen mirrors the freeze state sent to the agent. connected is set in enableUi and cleared
     * in stopSession. hprofSnapshot marks a snapshot file without the native extension.
     * firstHeapUsage makes the next heap usage request ask for a reset. cpuRecording gates the
     * profile view in refreshAllData.
     */
    private boolean frozen = false, connected = false, snapshotMode = false, hprofSnapshot = false, firstHeapUsage = false, cpuRecording = false;
    /**
     * Last connection error type, written by notifyConnectionError and read by awaitConnection to
     * choose the failure message.
     */
    private Type lastError;
    /**
     * Written by the elapsed timer thread once a second and read by getElapsedSeconds.
     */
    private int elapsedSeconds;
    private LaunchHelper launchHelper;
    private RemoteAttachHelper remoteHelper;
    private WaitDialog waitDialog;
    /**
     * Filters last sent with setViewFilter. resetState sets it to null, which means none.
     */
    private String[] viewFilter;
    /**
     * Set when the session is ended on purpose, so that a later CONNECTION_LOST does not trigger
     * the exit or crash warnings in handleConnectionLost.
     */
    private boolean disconnectRequested = false;
    /**
     * One reader is reused for every lookup. readStringValue locks it so that only one string
     * lookup runs at a time, and stopSession notifies it to wake callers blocked in fetchString.
     */
    private final StringValueReader stringReader;
    private boolean launchFailed;
    /**
     * Ranges from 1 to 10. updateAnalysisLevel only raises it, and resetState puts it back to 1.
     */
    private int analysisLevel = 1;
    /**
     * A fresh ProfileSnapshot is created for each session in resetState. It is handed to the
     * snapshot connection and to saveTo, and getSeries returns it.
     */
    private ProfileSnapshot analysisSettings;
    private List<ViewListener> viewListeners;
    private HeapDumpOptionsDialog heapDumpDialog;
    /**
     * analysisRequested records whether heap dump analysis was asked for when the snapshot was
     * opened. analysisRunning is set when progress reports a skippable step that was not asked
     * for.
     */
    private boolean analysisRequested, analysisRunning;
    /**
     * Started by awaitConnection for watched processes and interrupted by stopSession.
     */
    private ProcessWatcher progressThread;
    /**
     * Read from the default config on every reset. prepareSnapshot forces it to NONE for a
     * snapshot that is not on a local drive.
     */
    private StorageMode cacheLocation;
    /**
     * True while saveSnapshot's dialog is up. During that time comEventRaised ignores progress
     * events, so they do not overwrite the save dialog.
     */
    private boolean saving;
    /**
     * True from the reconnect in applySettings until PARAMETERS_SET arrives. Meanwhile
     * CONNECTION_ESTABLISHED does not rebuild the UI, and a connection error does not clear the
     * profile view.
     */
    private boolean applyingSettings;
    /**
     * Sticky: setRecordMonitors ORs each flag into it, so once true it stays true for the life of
     * this object.
     */
    private boolean monitorsRecorded;
    /**
     * Created on first local attach and reused. The selected JVM is read from it later by
     * startConnection, prepareConnectionDialog and buildStrategies.
     */
    private AttachDialog attachDialog;

    /**
     * Registers this object for ConfigResponse and ViewUpdateResponse at priority 0, so onEvent
     * receives both whenever no pending observer claims them.
     */
    public ProfilingSessionManager(Frontend owner) {
        this.owner = owner;
        launchHelper = new LaunchHelper(owner);
        remoteHelper = new RemoteAttachHelper(owner);
        triggers = Collections.synchronizedSet(new HashSet<Trigger>());
        listeners = new HashMap<Class<? extends Response>, List<ListenerEntry>>();
        pendingRequests = new HashMap<Integer, ComEventObserver>();
        eventListeners = new HashSet<ResponseListener>();
        viewListeners = Collections.synchronizedList(new ArrayList<ViewListener>());
        stringReader = new StringValueReader();
        addListener(ConfigResponse.class, this);
        addListener(ViewUpdateResponse.class, this);
    }

    public Frontend getOwner() {
        return owner;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSnapshotMode() {
        return snapshotMode;
    }

    /**
     * The size of a pointer in the analysed heap dump, 4 or 8 bytes.
     */
    public int getPointerSize() {
        return connection.getHeapDump().getVersion();
    }

    /**
     * The class of the analysed heap dump with this id.
     */
    public com.zendeno.core.model.InstanceDataItem getClassInfo(long classId) {
        return connection.getRegistry().getInstanceMap().get(classId);
    }

    /**
     * The time series of the session, read from its snapshot.
     */
    public ProfileSnapshot getSeries() {
        return analysisSettings;
    }

    /**
     * Requires snapshotMode as well. resetState clears both flags, so a live session always
     * reports false.
     */
    public boolean isHprofSnapshot() {
        return snapshotMode && hprofSnapshot;
    }

    public boolean isLaunchFailed() {
        return launchFailed;
    }

    public String[] getViewFilter() {
        return viewFilter;
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public int getAnalysisLevel() {
        return analysisLevel;
    }

    public boolean isAnalysisRunning() {
        return analysisRunning;
    }

    public void setDisconnectRequested(boolean disconnectRequested) {
        this.disconnectRequested = disconnectRequested;
    }

    public void addTrigger(Trigger trigger) {
        triggers.add(trigger);
    }

    public void removeTrigger(Trigger trigger) {
        triggers.remove(trigger);
    }

    public void addViewListener(ViewListener listener) {
        viewListeners.add(listener);
    }

    public void removeViewListener(ViewListener listener) {
        viewListeners.remove(listener);
    }

    /**
     * Registers the listener at the default priority 0.
     */
    public void addListener(Class<? extends Response> clazz, ComEventObserver listener) {
        addPrioritizedListener(clazz, listener, 0);
    }

    /**
     * Appends the entry and re-sorts the list by ascending priority, so lower numbers are notified
     * first. Collections.sort is stable, so equal priorities keep their registration order.
     * Example: existing priorities 0 and 5, then adding -1, gives -1, 0, 5. Adding the same
     * observer twice creates two entries.
     */
    public void addPrioritizedListener(Class<? extends Response> clazz, ComEventObserver listener, int priority) {
        synchronized (listeners) {
            List<ListenerEntry> l = listeners.get(clazz);
            if (l == null) {
                l = new ArrayList<ListenerEntry>();
                listeners.put(clazz, l);
            }
            l.add(new ListenerEntry(listener, priority));
            if (l.size() > 1) {
                Collections.sort(l);
            }
        }
    }

    /**
     * Builds a probe entry with priority 0. ListenerEntry.equals compares only the observer, by
     * identity, so the probe matches whatever priority the observer was added with. List.remove
     * drops only the first match.
     */
    public void removeListener(Class<? extends Response> clazz, ComEventObserver listener) {
        synchronized (listeners) {
            List<ListenerEntry> l = listeners.get(clazz);
            if (l != null)
                l.remove(new ListenerEntry(listener, 0));
        }
    }

    /**
     * Backed by a plain HashSet with no lock, unlike the class listener map.
     */
    public void addEventListener(ResponseListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(ResponseListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Closes the connection but keeps the field, so callers such as disconnectNow and
     * applySettings still call disconnect and getPort on the same object afterwards.
     */
    public void disposeConnection() {
        if (connection != null)
            connection.close();
    }

    /**
     * resetState must run first, because prepareSnapshot reads the cacheLocation and
     * analysisSettings it sets. Returns false when the user cancels a snapshot dialog.
     */
    public boolean openSnapshot(boolean keepTriggers, File file, boolean analysisRequested) {
        resetState();
        if (!prepareSnapshot(file, analysisRequested))
            return false;
        return finishConnect(keepTriggers);
    }

    /**
     * Returns true for early aborts that have already been handled: an old GUI Java version, a
     * failed launch, or a cancelled attach dialog. Returns false only when starting the program or
     * tunnel fails or the wait dialog is cancelled.
     */
    public boolean connect(boolean keepTriggers) {
        AttachType attachType = owner.getCallFilter().getAttachType();
        // This check runs before resetState, so refusing here leaves the previous session's state
        // untouched.
        if (attachType == AttachType.LOCAL_ATTACH && !JavaVersion.isJava6OrHigher()) {
            IconLoader.showMessage(owner.getWindow(), "Local attach sessions are only supported if you run the ZendeNo GUI with Java 1.6 or higher.",
                                   JOptionPane.ERROR_MESSAGE);
            return true;
        }
        resetState();
        LaunchType launchType = attachType.getLaunchType();
        switch (launchType) {
        case LAUNCH:
            // launchFailed is set only on this path and is exposed through isLaunchFailed.
            if (!launchSession(keepTriggers)) {
                launchFailed = true;
                return true;
            }
            break;
        case ATTACH:
            if (!attachSession(keepTriggers))
                return true;
            break;
        default:
            // Any launch type other than LAUNCH or ATTACH raises a RuntimeException naming it.
            throw new RuntimeException(launchType.toString());
        }
        return finishConnect(keepTriggers);
    }

    /**
     * In headless mode prepareConnectionDialog has already started the connection synchronously
     * and no wait dialog exists. awaitConnection, which relies on waitDialog, is therefore skipped
     * and the call counts as success.
     */
    private boolean finishConnect(boolean keepTriggers) {
        if (!prepareConnectionDialog(keepTriggers))
            return false;
        if (FrontendApplication.getInstance().isHeadless())
            return true;
        return awaitConnection(keepTriggers);
    }

    /**
     * Clears every per-session flag, creates fresh analysisSettings, and reloads cacheLocation
     * from the default config. It also resets the owner's UI: elapsed time -1, views busy, stop
     * button enabled, filter history and list reloaded from the call filter.
     */
    private void resetState() {
        snapshotMode = false;
        hprofSnapshot = false;
        analysisRunning = false;
        analysisRequested = false;
        analysisSettings = new ProfileSnapshot(owner.getViewSettings(), this);
        analysisLevel = 1;
        cacheLocation = AppContext.getInstance().getSettings().getDefaultConfig().getCacheLocation();
        launchFailed = false;
        CallFilter callFilter = owner.getCallFilter();
        viewFilter = null;
        disconnectRequested = false;
        owner.setSnapshotFile(null);
        owner.setDumpFile(null);
        owner.getStatusBar().setElapsed(-1);
        owner.getViewSettings().setBusy(true);
        owner.getStopButton().setEnabled(true);
        AttachType attachType = callFilter.getAttachType();
        // The toolbar is marked running for launched programs, and for remote attach only when it
        // is secure.
        owner.getToolBar().setRunning(attachType.getLaunchType() == LaunchType.LAUNCH || attachType == AttachType.REMOTE_ATTACH && callFilter.isRemoteSecure());
        FilterPanel.setHistory(callFilter.getFilters().getHistory(), owner);
        FilterListPanel.setEntries(callFilter.getFilterList().getEntries(), owner);
        owner.getProject().getSettings().setActiveFilterId(callFilter.getId());
        owner.fireHeapFilter(true);
    }

    /**
     * Returns false when any of its dialogs is cancelled. Otherwise it starts loading the file and
     * returns true.
     */
    private boolean prepareSnapshot(File file, boolean analysisRequested) {
        snapshotMode = true;
        Platform.ensureInitialized();
        this.analysisRequested = analysisRequested;
        // Any file that does not end in the ZendeNo snapshot extension, compared
        // case-insensitively, is treated as HPROF.
        hprofSnapshot = !file.getName().toLowerCase().endsWith(SnapshotFormat.ZENDENO.getDotExtension());
        // HPROF files fire the owner's snapshot action with a synthetic event and put the file
        // name in the call filter status.
        if (hprofSnapshot) {
            owner.getSnapshotAction().actionPerformed(new ActionEvent(this, 0, null));
            owner.getCallFilter().setStatus("HPROF snapshot \"" + file.getName() + "\"");
        }
        // Option 0 is Proceed Without Caching, which switches cacheLocation to NONE. Any other
        // result, including closing the dialog, cancels the open.
        if (cacheLocation != StorageMode.NONE && !FileUtils.isLocalDrive(file)) {
            int ret = IconLoader.showOptions(owner.getWindow(), "<html>The snapshot is <b>not located on a local drive</b>.<br><br>" +
                    "This means that the heap dump analysis cannot be cached in the same directory.<br>" +
                    "It is recommended that you copy the snapshot file to a local directory first.", new String[] { "Proceed Without Caching", "Cancel" },
                    JOptionPane.CANCEL_OPTION);
            if (ret != 0)
                return false;
            else
                cacheLocation = StorageMode.NONE;
        }
        HeapDumpCacheOptions cacheOptions = null;
        if (analysisRequested) {
            // For an existing analysis: Keep returns NO, which clears the frontend cache and
            // leaves cacheOptions null. Customize returns YES, which falls through to the options
            // dialog as if no cache existed. Closing the dialog gives null and cancels.
            boolean cacheExists = AnalysisCache.exists(file);
            if (cacheExists) {
                OptionDialog dialog = new OptionDialog(Arrays.asList(
                    new DialogOption("Keep existing analysis").setDescription("The existing analysis will be used. The snapshot will be opened much more quickly.").
                        setResult(DialogResult.NO).setSelected(true),
                    new DialogOption("Customize heap dump analysis options").setDescription("The existing analysis will be discarded and a new analysis your will be calculated.").
                        setResult(DialogResult.YES))).setTitle("Heap Dump Analysis Exists")
                        .setMessage("The analysis of the heap dump can take a long time for large snapshots.<br><br>" +
                        "Do you wish to recalculate the existing heap dump analysis with different options?");
                Object button = IconLoader.showDialog(owner.getWindow(), dialog, true);
                if (button == null)
                    return false;
                if (button == DialogResult.YES)
                    cacheExists = false;
                else
                    Frontend.clearCache();
            }
            if (!cacheExists) {
                // The options dialog is created once and reused, so its checkboxes keep the last
                // choice. Its two values become HeapDumpCacheOptions.
                if (heapDumpDialog == null)
                    heapDumpDialog = new HeapDumpOptionsDialog(owner);
                heapDumpDialog.setVisible(true);
                if (heapDumpDialog.isCancelled())
                    return false;
                cacheOptions = new HeapDumpCacheOptions(heapDumpDialog.isIncludeFullObjects(), heapDumpDialog.isIncludeReferences());
            }
        }
        // cacheOptions is still null here when no analysis was requested or when the existing
        // analysis is kept.
        startSnapshotLoad(file, cacheOptions);
        return true;
    }

    /**
     * Synchronized with startConnection, so only one of them replaces the connection at a time.
     */
    private synchronized void startSnapshotLoad(File file, HeapDumpCacheOptions cacheOptions) {
        disposeConnection();
        // feature flags for the snapshot connection
        int features = 31;
        // New options clear the stored analysis and add 0x180, plus 0x20 and 0x40 per checkbox.
        // Example: full objects only gives 31 | 0x180 | 0x20 = 0x1BF.
        if (cacheOptions != null) {
            AnalysisCache.clear(file);
            features |= 0x180;
            if (cacheOptions.includeFullObjects)
                features |= 0x20;
            if (cacheOptions.includeReferences)
                features |= 0x40;
        }
        else {
            // Without new options both 0x20 and 0x40 are set, giving 31 | 0x60 = 0x7F.
            features |= 0x20 | 0x40;
        }
        connection = ConnectionFactory.createSnapshotConnection(this, cacheLocation, file, features, analysisSettings, null);
        // Snapshots are treated as carrying CPU data, so refreshAllData asks the profile view for
        // data.
        cpuRecording = true;
    }

    /**
     * A local attach needs a JVM picked in the attach dialog. A null result (cancelled, or a ready
     * JVM with no port) aborts with false. keepTriggers is handed to the load info handler, where
     * it decides whether a rejected attach stops the session.
     */
    private boolean attachSession(boolean keepTriggers) {
        if (owner.getCallFilter().getAttachType() == AttachType.LOCAL_ATTACH && showAttachDialog() == null)
            return false;
        startConnection(new AttachLoadInfoHandler(keepTriggers), -1);
        return true;
    }

    /**
     * isLoadable(null) gates the launch. On refusal the session is stopped only when keepTriggers
     * is true.
     */
    private boolean launchSession(boolean keepTriggers) {
        if (!owner.isLoadable(null)) {
            if (keepTriggers)
                stopSession();
            return false;
        }
        startConnection(new CurrentLoadInfoHandler(), -1);
        return true;
    }

    /**
     * A negative port means derive it: a ready local JVM supplies its published port, and remote
     * attach uses the configured port. In any other case -1 reaches ConnectionFactory unchanged.
     * applySettings passes the previous port instead. The host is loopback except for remote
     * attach. syncSettings runs before any settings are read.
     */
    private synchronized void startConnection(LoadInfoHandler loadInfoHandler, int port) {
        disposeConnection();
        CallFilter callFilter = owner.getCallFilter();
        callFilter.syncSettings();
        AttachType attachType = callFilter.getAttachType();
        if (port < 0) {
            if (attachType == AttachType.LOCAL_ATTACH && attachDialog.getSelectedJvm().isReady())
                port = attachDialog.getSelectedJvm().getPort();
            else if (attachType == AttachType.REMOTE_ATTACH)
                port = callFilter.getRemotePort();
        }
        String host;
        if (attachType == AttachType.REMOTE_ATTACH) host = callFilter.getRemoteHost();
        else host = "127.0.0.1";
        connection = ConnectionFactory.createConnection(host, port, callFilter.getSessionKey(), loadInfoHandler, this, cacheLocation);
        cpuRecording = callFilter.getSettings().isRecordCpu();
    }

    private void showFrozenWarning() {
        if (owner.getCallFilter().isStartFrozen()) {
            IconLoader.showWarning(owner.getWindow(), "All dynamic views are frozen on startup. To view data, toggle\n" +
                    "the freeze button in the tool bar. You can change this behaviour \n" +
                    "on the miscellaneous tab of the profiling settings dialog.", JOptionPane.WARNING_MESSAGE,
                                   StepsExportSetting.FROZEN_WARNING);
        }
    }

    /**
     * Chooses the wait dialog title and text. For a launch it first starts the program on the new
     * connection's port. For secure remote attach it first opens the tunnel. A null from either
     * stops the session when keepTriggers is true and returns false. The runner does the slow work
     * inside the dialog, or directly when headless.
     */
    private boolean prepareConnectionDialog(boolean keepTriggers) {
        String message, title;
        CallFilter callFilter = owner.getCallFilter();
        final AttachType attachType = callFilter.getAttachType();
        if (snapshotMode) {
            message = EXTRACTING_SNAPSHOT_TEXT;
            title = "Opening snapshot file ...";
        }
        else if (attachType.getLaunchType() == LaunchType.LAUNCH) {
            if (launchHelper.launch(connection.getPort(), callFilter) == null) {
                if (keepTriggers)
                    stopSession();
                return false;
            }
            message = "Connecting to locally started program ...";
            title = "Connection status";
        }
        else {
            if (attachType == AttachType.LOCAL_ATTACH)
                message = "Connection to " + TextUtils.abbreviate(attachDialog.getSelectedJvm().getDisplayName(), 70) + " ...";
            else if (attachType == AttachType.REMOTE_ATTACH) {
                if (callFilter.isRemoteSecure() && remoteHelper.openTunnel(callFilter) == null) {
                    if (keepTriggers)
                        stopSession();
                    return false;
                }
                message = "Connection to " + callFilter.getRemoteHost() + ":" + callFilter.getRemotePort() + " ...";
            }
            else
                message = "Connection in progress ...";
            title = "Connection status";
        }
        Runnable runner = new Runnable() {
            public void run() {
                if (snapshotMode) {
                    final SnapshotConnection snapshot = (SnapshotConnection) connection;
                    // A corrupted snapshot closes the dialog on the event thread, shows the file
                    // name, and returns without starting the connection.
                    if (!snapshot.checkSnapshot()) {
                        SwingTasks.runOnEdt(new Runnable() {
                            public void run() {
                                waitDialog.close();
                                IconLoader.showMessage(owner.getWindow(), "The snapshot file " + snapshot.getFile() + " is corrupted.",
                                                       JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        return;
                    }
                }
                else if (attachType == AttachType.LOCAL_ATTACH) {
                    LocalJvm jvm = attachDialog.getSelectedJvm();
                    // A JVM that is not yet ready is attached now, given the connection port and
                    // the trimmed process id from the call filter. Failure closes the dialog and
                    // skips connection.start.
                    if (!jvm.isReady()) {
                        try {
                            jvm.attach(connection.getPort(), owner.getCallFilter().getProcessId().trim());
                        }
                        catch (final Exception e) {
                            e.printStackTrace();
                            SwingTasks.runOnEdt(new Runnable() {
                                public void run() {
                                    waitDialog.close();
                                    // When the exception text contains either of the two
                                    // access-denied texts, the user is told to restart the GUI
                                    // elevated. Any other failure shows the exception message.
                                    IconLoader.showMessageDialog(owner.getWindow(),
                                            !e.getMessage().contains("Zugriff verweigert") && !e.getMessage().contains("Access is denied") ?
                                            "There was an error while attaching to the selected JVM: " + e.getMessage() :
                                            "<html>It is not possible to attach to an elevated process, if the ZendeNo GUI is not elevated itself." +
                                                "<br><br>Please restart the ZendeNo GUI as an administrator.", JOptionPane.ERROR_MESSAGE);
                                }
                            });
                            return;
                        }
                    }
                }
                // Reached for live sessions and for snapshots that passed the check. Only a failed
                // snapshot check or a failed attach returns early.
                connection.start();
            }
        };
        if (FrontendApplication.getInstance().isHeadless()) {
            runner.run();
        }
        else {
            waitDialog = new WaitDialog(owner.getWindow(), title, false, message, null, true, runner, null);
            // Only local attach offers a retry, which requests elevation of the GUI.
            if (attachType == AttachType.LOCAL_ATTACH)
                waitDialog.setRetryAction(new Runnable() {
                    public void run() {
                        Elevation.requestElevation();
                    }
                });
            // Closing the wait dialog closes the connection through finishSession.
            waitDialog.setCloseAction(new Runnable() {
                public void run() {
                    finishSession();
                }
            });
        }
        return true;
    }

    /**
     * Returns null when nothing was selected, and also when the selected JVM is ready but
     * published a negative port.
     */
    private LocalJvm showAttachDialog() {
        if (attachDialog == null)
            attachDialog = new AttachDialog(owner);
        attachDialog.setVisible(true);
        LocalJvm jvm = attachDialog.getSelectedJvm();
        if (jvm != null && jvm.isReady() && jvm.getPort() < 0) {
            IconLoader.showMessage(owner.getWindow(), "Internal error: The profiled JVM did not publish a profiling port.", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return jvm;
    }

    /**
     * Shows the wait dialog and then reads its cancelled and failed state. On either state it
     * cancels all timers and closes the connection. disconnectRequested is set so that a following
     * CONNECTION_LOST does not trigger the exit or crash warnings. A connection still open is also
     * disconnected without kill.
     */
    private boolean awaitConnection(boolean keepTriggers) {
        CallFilter callFilter = owner.getCallFilter();
        waitDialog.setVisible(true);
        if (waitDialog.isCancelled() || waitDialog.hasFailed()) {
            setFrozenNow(false);
            connection.close();
            disconnectRequested = true;
            if (connection.isConnected()) {
                try {
                    connection.disconnect(false);
                }
                catch (IOException e) {
                    showHeapDumpStoreError(e);
                }
            }
        }
        // Snapshot failures have already shown their own message in the runner, so only live
        // sessions get a message chosen from lastError here.
        if (waitDialog.hasFailed() && !snapshotMode) {
            String message;
            if (lastError == Type.WRONG_LIBRARY_VERSION) {
                message = "A different version of ZendeNo has been detected on the remote side.\nPlease synchronize both installations to the same version.";
                // The library path hint is added unless the session is remote attach to a host
                // that isLocalHost does not recognise.
                if (callFilter.getAttachType() != AttachType.REMOTE_ATTACH || isLocalHost(callFilter.getRemoteHost()))
                    message += "\n\nPlease check your " + Platform.getLibraryPathVariable() + " environment variable,\n" +
                               "it might contain a different version of the native library.";
            }
            else if (lastError == Type.INVALID_LIBRARY_VERSION_ANSWER) {
                // An UNINITIALIZED connection means the failing side was a snapshot read rather
                // than a port answer.
                if (connection.getState() != ConnectionState.UNINITIALIZED) {
                    int port = connection.getPort();
                    // Port 8849 gets the extra hint about an old native library and the library
                    // path variable. Any other port only mentions port configuration.
                    if (port == 8849)
                        message = "Either an old version of the native library is used\nor another application is listening on port " + port + ".\n" +
                                  "Please check your " + Platform.getLibraryPathVariable() + " environment variable and your port configuration.";
                    else
                        message = "Another application is listening on port " + port + ".\nPlease check your port configuration.";
                }
                else
                    message = "Could not read snapshot.";
            }
            else if (lastError == Type.NO_VALID_PORT) {
                message = "No local port could be initialized for communicating with the profiled JVM.\nPlease check the configuration of your local firewall.";
            }
            else {
                if (callFilter.getAttachType().getLaunchType() == LaunchType.LAUNCH)
                    message = "The program could not be started locally.\nPlease check your class path settings and your main class.";
                else
                    message = "Could not connect to " + callFilter.getRemoteHost() + ":" + callFilter.getRemotePort() + ".\n" +
                              "Please make sure that the remote address is correct, \n" + "the remote program is started properly and the\n" +
                              "network route allows socket connections.";
            }
            IconLoader.showMessage(owner.getWindow(), message, JOptionPane.ERROR_MESSAGE);
        }
        // Success means not cancelled. A dialog marked failed but not cancelled still returns true
        // after the message is shown.
        boolean connected = !waitDialog.isCancelled();
        if (!connected && keepTriggers)
            stopSession();
        if (connected) {
            // When the connection is already INITIALIZED, CPU and allocation recording are
            // switched on again from the saved settings.
            if (connection.getState() == ConnectionState.INITIALIZED) {
                if (callFilter.getSettings().isRecordCpu())
                    setRecordCpu(true);
                if (callFilter.getSettings().isRecordAllocations())
                    setRecordAllocations(true);
            }
            AttachType attachType = callFilter.getAttachType();
            // Process watching applies only to APPLICATION and REMOTE_ATTACH sessions with watch
            // process enabled.
            if ((attachType == AttachType.APPLICATION || attachType == AttachType.REMOTE_ATTACH) && callFilter.isWatchProcess()) {
                progressThread = new ProcessWatcher(owner);
                progressThread.start();
            }
        }
        return !waitDialog.isCancelled();
    }

    private void showHeapDumpStoreError(IOException e) {
        e.printStackTrace();
        IconLoader.showMessage(owner.getWindow(), "The heap dump analysis could not be stored.", JOptionPane.WARNING_MESSAGE);
    }

    private boolean isLocalHost(String host) {
        host = host.trim().toLowerCase();
        return host.equals("127.0.0.1") || host.equals("localhost");
    }

    /**
     * A live connection is torn down inside a BusyTask that shows a progress message. Otherwise
     * disconnectNow runs directly on the caller's thread.
     */
    public void disconnect() {
        if (connection.isConnected()) {
            BusyTask.run(new Callable<Object>() {
                public Object call() {
                    disconnectNow();
                    return null;
                }
            }, "Disconnecting session ...", owner.getWindow());
        }
        else {
            disconnectNow();
        }
    }

	/**
	 * Captures whether the link was open before teardown, and sets disconnectRequested first so
	 * the resulting loss is not reported as a crash. Ends by raising UNRECOVERABLE_ERROR itself,
	 * so notifyConnectionError runs stopSession when the session was connected and the wait dialog
	 * is not visible.
	 */
	private void disconnectNow() {
		boolean open = connection.isConnected();
		disconnectRequested = true;
		setFrozenNow(false);
		CallFilter callFilter = owner.getCallFilterOrNull();
		AttachType attachType = callFilter != null ? callFilter.getAttachType() : AttachType.UNKNOWN;
		// Because && binds tighter than ||, kill is requested for a launched program, for secure
		// remote attach without isRemoteSecureSet, or whenever the application is exiting. All
		// three cases also need a non-null call filter.
		boolean needsKill = callFilter != null && (attachType.getLaunchType() == LaunchType.LAUNCH || attachType == AttachType.REMOTE_ATTACH && callFilter.isRemoteSecure() && !callFilter.isRemoteSecureSet()
				|| FrontendApplication.getInstance().isExiting());
		disposeConnection();
		try {
			connection.disconnect(needsKill);
		} catch (IOException ex) {
			showHeapDumpStoreError(ex);
		}
		notifyConnectionError(Type.UNRECOVERABLE_ERROR);
		// A snapshot session closes the owner window on the event thread, waiting for it with
		// invokeAndWait when called from elsewhere.
		if (snapshotMode) {
    		Runnable close = new Runnable() {
    			public void run() {
    				owner.closeWindow();
    			}
    		};
    		if (EventQueue.isDispatchThread()) {
    			close.run();
    		}
    		else {
    			try {
    				SwingUtilities.invokeAndWait(close);
    			} catch (Exception ex) {
    				ex.printStackTrace();
    			}
    		}
		}
		else {
			// Every case except remote attach with isRemoteSecureSet destroys the owner's process
			// after 7 seconds on the executor. That remaining case closes the tunnel instead, and
			// only if the link was open before teardown.
			if (callFilter == null || attachType != AttachType.REMOTE_ATTACH || !callFilter.isRemoteSecureSet()) {
				// The process is read now, before the delayed task runs, so the task acts on this
				// session's process. A null process is skipped.
				final Process process = owner.getProcess();
				backgroundExecutor.execute(new Runnable() {
					public void run() {
						try {
							Thread.sleep(7000);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						if (process != null)
							process.destroy();
					}
				});
			}
			else {
				if (open)
					remoteHelper.closeTunnel();
			}
		}
	}

	public boolean isClosed() {
        return connection.isClosed();
    }

    /**
     * Freezes the views, cancels the CPU, poll and telemetry timers, and sends SET_FREEZE with the
     * profile view's selected ids. The elapsed timer keeps running because setFrozenNow(true)
     * leaves it alone.
     */
    public void freezeSession() {
        owner.getViewSettings().freezeAll();
        setFrozenNow(true);
        setFrozen(true);
    }

    /**
     * Refreshes all data once so the views catch up, restarts the three refresh timers, then sends
     * the unfreeze.
     */
    public void unfreezeSession() {
        owner.getViewSettings().unfreezeAll();
        refreshAllData();
        startTimers();
        setFrozen(false);
    }

    /**
     * The refresh requests are queued on the caller's thread. The flush and the given runnable
     * then run on an executor thread, never on the caller's.
     */
    public void sendPendingThenRun(final Runnable runnable) {
        refreshAllData();
        backgroundExecutor.execute(new Runnable() {
            public void run() {
                connection.flush();
                runnable.run();
            }
        });
    }

    /**
     * Does nothing before enableUi has set connected. The profile view refresh is skipped when the
     * session only profiles, or when CPU data is not recorded.
     */
    public void refreshAllData() {
        if (!connected)
            return;
        CallFilter callFilter = owner.getCallFilter();
        requestThreadDescriptions();
        if (!callFilter.isProfilingOnly() && cpuRecording)
            ((ProfileView)owner.getViewSettings().getView(ProfileView.class)).refreshData(false, true);
        requestTotalHeapUsage();
        requestHeapUsage();
        requestMonitorCurrent();
        requestMonitorHistory();
        requestTelemetry();
    }

    /**
     * Makes only the next requestHeapUsage send a reset request, because requestHeapUsage clears
     * the flag again.
     */
    public void requestHeapUsageReset() {
        firstHeapUsage = true;
    }

    public void comEventRaised(ConnectionEvent event) {
        Type type = event.getType();
        switch (type) {
        case CONNECTION_ESTABLISHED:
            // While applySettings reconnects, this event is ignored. The UI is brought back on
            // PARAMETERS_SET instead.
            if (!applyingSettings)
                onConnectionEstablished();
            break;
        case PARAMETERS_SET:
            // Ends a settings reapply: clears the flag, closes the wait dialog, and restarts the
            // timers between beginApply and endApply on the view settings.
            if (applyingSettings) {
                applyingSettings = false;
                owner.getViewSettings().beginApply();
                closeAnalysisDialog();
                startTimers();
                owner.getViewSettings().endApply();
            }
            break;
        case DATA_AVAILABLE:
            handleDataAvailable(event);
            break;
        case UNRECOVERABLE_ERROR:
            // After the error dialog is queued there is no break, so this case falls through to
            // the connection error handling below.
            if (event.getPayload() instanceof UnrecoverableErrorResponse) {
                UnrecoverableErrorResponse response = (UnrecoverableErrorResponse) event.getPayload();
                showUnrecoverableError(response.getThrowable(), response.getFile());
            }
        case CONNECTION_LOST:
        case TIMED_OUT:
        case UNKNOWN_HOST:
        case NO_VALID_PORT:
        case WRONG_LIBRARY_VERSION:
        case INVALID_LIBRARY_VERSION_ANSWER:
            notifyConnectionError(type);
            break;
        case PROGRESS_INFO:
            // Progress events are dropped while a snapshot save is running.
            if (!saving)
                handleProgressInfo(event);
            break;
        case RETRANSFORMATION_INCOMPLETE:
            IconLoader.showMessageDialog(owner.getWindow(),
                    "<html>Not all selected classes are profiled because the PermGen space of the garbage collector was too small.<br><br>" +
                    "Please increase the PermGen space with the <b>-XX:MaxPermSize</b> VM parameter.",
                    JOptionPane.WARNING_MESSAGE);
            break;
        default:
            break;
        }
    }

    /**
     * Builds and shows the dialog later on the event thread. An OutOfMemoryError gets its own
     * dialog. Other errors name the error log file, or the terminal when there is none. They add
     * the analysis folder when it is given, and a file descriptor hint for an IOException outside
     * Windows and macOS.
     */
    public void showUnrecoverableError(final Throwable error, final File analysisDir) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (error instanceof OutOfMemoryError) {
                    IconLoader.showOutOfMemory();
                }
                else {
                    StringBuilder message = new StringBuilder();
                    message.append("<html>An unrecoverable error occurred: ");
                    message.append(error);
                    message.append("<br><br>Please see ");
                    File protocol = FrontendApplication.getInstance().getErrorLogFile();
                    if (protocol != null) {
                        message.append("<b>&nbsp;");
                        message.append(protocol);
                        message.append("&nbsp;</b>");
                    }
                    else
                        message.append("the terminal");
                    message.append(" for more details.");
                    if (analysisDir != null) {
                        message.append("<br><br>The heap dump analysis at <b>&nbsp;");
                        message.append(analysisDir.getAbsolutePath());
                        message.append("&nbsp;</b><br>might be corrupted. You can delete it and try again.");
                    }
                    if (!Platform.isWindows() && !Platform.isMacOs() && error instanceof IOException) {
                        message.append("<br><br><b>Please try to increase the maximum number of open file descriptors.</b>");
                    }
                    IconLoader.showMessage(owner.getWindow(), message.toString(), JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

    /**
     * While the wait dialog is visible, progress drives it. A null result switches the dialog to
     * indeterminate with the extracting text. Otherwise the event is wrapped as an EventInfo. It
     * goes to the pending observer with the same id when that observer is a ResponseListener, else
     * to every event listener. The pending entry is not removed here.
     */
    private void handleProgressInfo(ConnectionEvent event) {
        ResultInfo info = event.getResult();
        int progress = event.getProgress();
        if (waitDialog != null && waitDialog.isVisible()) {
            if (info != null) {
                waitDialog.setMessage(info.getTitle());
                waitDialog.setProgress(progress);
                SkipReason skipReason = info.getSkipReason();
                waitDialog.setStep(skipReason.getStep());
                waitDialog.setDetails(joinMessages(event.getMessage(), getSkipHint(skipReason)));
                // analysisRunning is set when a skippable step appears without analysis having
                // been requested.
                if (skipReason != SkipReason.NONE && !analysisRequested)
                    analysisRunning = true;
            }
            else {
                waitDialog.setMessage(EXTRACTING_SNAPSHOT_TEXT);
                waitDialog.setProgress(0);
                waitDialog.setIndeterminate(true);
            }
        }
        else {
            EventInfo commInfo = new EventInfo(this, event.getId(), event.getResult(), event.getProgress(), event.getMessage());
            ComEventObserver observer = pendingRequests.get(event.getId());
            if (observer != null && observer instanceof ResponseListener)
                ((ResponseListener) observer).received(commInfo);
            else
                for (ResponseListener listener : eventListeners)
                    listener.received(commInfo);
        }
    }

    /**
     * Returns the non-null message alone, or both joined by two HTML breaks. Example: ("a", null)
     * gives "a", ("a", "b") gives "a<br><br>b", and two nulls give null.
     */
    public static String joinMessages(String message1, String message2) {
        if (message1 == null)
            return message2;
        if (message2 == null)
            return message1;
        return message1 + "<br><br>" + message2;
    }

    /**
     * NONE and any other unlisted reason return null, so joinMessages then shows only the event
     * message.
     */
    private String getSkipHint(SkipReason skipReason) {
        switch (skipReason) {
        case OPTION:
            return "<small>You can skip this step by customizing the heap dump analysis options in the file chooser.</small>";
        case GENERAL_SETTING:
            return "<small>You can skip this step by customizing the heap dump analysis type in General Settings -> Snapshots.</small>";
        case INTERACTIVE:
            return "<small>You can skip this step by clicking the <b>Skip</b> button below or by " +
                   "customizing the heap dump analysis options in the file chooser.</small>";
        }
        return null;
    }

    /**
     * Queues UI work through IconLoader.runLater. enableUi sets connected. Only live sessions
     * close the wait dialog, start the elapsed timer, and start the refresh timers, which are
     * skipped with the timer bar paused when the session starts frozen. Views stop being busy in
     * every case.
     */
    private synchronized void onConnectionEstablished() {
        IconLoader.runLater(new Runnable() {
            public void run() {
                enableUi();
                owner.updateConnected();
                if (!snapshotMode) {
                    closeAnalysisDialog();
                    startElapsedTimer();
                    if (!owner.getCallFilter().isStartFrozen())
                        startTimers();
                    else
                        owner.getTimerBar().pause();
                }
                owner.getViewSettings().setBusy(false);
            }
        });
    }

    /**
     * Hides and disposes the dialog on the event thread. A null dialog is skipped.
     */
    public void closeAnalysisDialog() {
        if (waitDialog != null) {
            SwingTasks.runOnEdt(new Runnable() {
                public void run() {
                   waitDialog.setVisible(false);
                   waitDialog.dispose();
                }
            });
        }
    }

    public boolean isAnalysisDialogVisible() {
        return waitDialog != null && waitDialog.isVisible();
    }

    /**
     * Records the type, then acts on the event thread. A visible wait dialog is only marked
     * failed, leaving the message to awaitConnection. Otherwise a connected session is stopped,
     * timers cancelled, triggers reset, and the disconnect logged. An unrequested loss is
     * reported, and the profile view is cleared unless settings are being applied or in test mode.
     * The console log is flushed in every case.
     */
    private synchronized void notifyConnectionError(Type type) {
        lastError = type;
        IconLoader.runLater(new Runnable() {
            public void run() {
                Console console = owner.getConsole();
                if (waitDialog != null && waitDialog.isVisible())
                    waitDialog.markFailed();
                else if (connected) {
                    stopSession();
                    setFrozenNow(false);
                    owner.getViewSettings().resetTriggers();
                    if (console != null)
                        console.write("\nZendeNo> Disconnected.\n");
                    if (type == Type.CONNECTION_LOST && !disconnectRequested)
                        handleConnectionLost();
                    if (!applyingSettings && !owner.isTestMode()) {
                        ((ProfileView) owner.getViewSettings().getView(ProfileView.class)).clearData();
                    }
                }
                if (console != null)
                    console.flushLog();
            }
        });
    }

    public boolean isConnectionOpen() {
        return connection != null && connection.isConnected();
    }

    public boolean isClosedOverride() {
        return connection != null && connection.isClosed();
    }

    public boolean isRunning() {
        return connection != null && connection.isConnected();
    }

    /**
     * Scans the connection's pending command list for the given type. A null list counts as none
     * pending.
     */
    public boolean hasPendingType(CommandType requestType) {
        List pending = connection.getPending();
        if (pending == null)
            return false;
        for (CommandType e : (List<CommandType>) pending)
            if (e == requestType)
                return true;
        return false;
    }

    public void requestHeapDump(String file, boolean live) {
        connection.sendRequest(CommandType.HPROF_DUMP, new HprofRequest(file, live));
    }

    public void requestClasses() {
        connection.sendCommand(CommandType.GET_CLASSES);
    }

    public void requestThreadDescriptions() {
        connection.sendCommand(CommandType.THREAD_DESCRIPTIONS);
    }

    public void requestMonitorCurrent() {
        connection.sendCommand(CommandType.MONITOR_USAGE_CURRENT);
    }

    public void requestMonitorHistory() {
        connection.sendCommand(CommandType.MONITOR_USAGE_HISTORY);
    }

    /**
     * The first request after requestHeapUsageReset asks for a reset through sendRequest and then
     * clears the flag. Later requests go through sendReplacing with false.
     */
    public void requestHeapUsage() {
        if (firstHeapUsage) {
            connection.sendRequest(CommandType.HEAP_USAGE, new BooleanCommand(true));
            firstHeapUsage = false;
        }
        else
            connection.sendReplacing(CommandType.HEAP_USAGE, new BooleanCommand(false));
    }

    public void requestTotalHeapUsage() {
        connection.sendCommand(CommandType.TOTAL_HEAP_USAGE);
    }

    /**
     * These request methods return the request id from sendRequest, which a caller can compare
     * with a response's request id or store in pendingRequests.
     */
    public int requestAllocationUpdate(ExtendedSamplingRequest config) {
        return connection.sendRequest(CommandType.ALLOCATION_UPDATE, config);
    }

    public int requestAllocationHotspot(ExtendedFlagRequest filter) {
        return connection.sendRequest(CommandType.ALLOCATION_HOTSPOT_UPDATE, filter);
    }

    public int expandInvocationNode(ExpandRequest request) {
        return connection.sendRequest(CommandType.EXPAND_INVOCATION_NODE, request);
    }

    public int expandHotspotNode(ExpandRequest request) {
        return connection.sendRequest(CommandType.EXPAND_HOTSPOT_NODE, request);
    }

    public int expandAllocationNode(ExpandRequest request) {
        return connection.sendRequest(CommandType.EXPAND_ALLOCATION_NODE, request);
    }

    public int expandAllocationHotspotNode(ExpandRequest request) {
        return connection.sendRequest(CommandType.EXPAND_ALLOCATION_HOTSPOT_NODE, request);
    }

    public int expandHeapDumpAllocationNode(ExpandRequest request) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_EXPAND_ALLOCATION_NODE, request);
    }

    public int expandHeapDumpAllocationHotspot(HeapDumpHotspotRequest request) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_EXPAND_ALLOCATION_HOTSPOT, request);
    }

    public int requestInvocationTreeUpdate(ThreadSamplingRequest request) {
        return connection.sendRequest(CommandType.INVOCATION_TREE_UPDATE, request);
    }

    public int requestMethodGraph(MethodGraphRequest request) {
        return connection.sendRequest(CommandType.METHOD_GRAPH, request);
    }

    public int requestAnnotationHotspot(ExtendedIdsMessage filter) {
        return connection.sendRequest(CommandType.ANNOTATION_HOTSPOT_UPDATE, filter);
    }

    public int requestHotspotTree(ExtendedConfigMessage filter) {
        return connection.sendRequest(CommandType.HOTSPOT_TREE_UPDATE, filter);
    }

    public int setHeapDumpDeepSize(int methodId) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_DEEP_SIZE_SET, new TypedMessage(methodId));
    }

    public int requestHeapDumpWith(RecordingOptionsMessage request) {
        return connection.sendRequest(CommandType.HEAP_DUMP, request);
    }

    public int createHeapDumpDataset(Message request) {
        return connection.sendRequest(CommandType.HEAP_DUMP_CREATE_DATASET, request);
    }

    public int requestHeapDumpClasses(ObjectPath path) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_CLASSES, new TypedMessage(path.getId()));
    }

    /**
     * The third argument of the range message is fixed at 0.
     */
    public int requestHeapDumpAllocations(ObjectPath path, int index, int busyClassCount, ProfilingConfig config, List<ProfilingConfig.ClassFilterRule> allClasses) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_ALLOCATIONS,
            new RangeAggregateMessage(path.getId(), index, 0, busyClassCount, config, allClasses));
    }

    public int requestBiggestObjects(int id) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_BIGGEST_OBJECTS, new TypedMessage(id));
    }

    public int requestDominatedSuccessors(long id) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_DOMINATED_SUCCESSORS, new LongMessage(id));
    }

    public int requestAllocationHotspots(ObjectPath path, int methodId, boolean excludeUnused) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_ALLOCATION_HOTSPOTS, new FlaggedPairRequest(path.getId(), methodId, excludeUnused));
    }

    public int requestHeapDumpChrono(ObjectPath path) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_CHRONO, new TypedMessage(path.getId()));
    }

    public int requestCumulIncomingReferences(ObjectPath path, boolean singleObject) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES, new FlagRequest(path.getId(), singleObject));
    }

    public int requestCumulOutgoingReferences(ObjectPath path) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_CUMUL_OUTGOING_REFERENCES, new TypedMessage(path.getId()));
    }

    /**
     * The request is sent and its observer stored while holding the pendingRequests lock.
     * handleDataAvailable removes under the same lock, so a fast reply cannot be looked up before
     * the observer is stored. The observer receives exactly that one response and is then dropped.
     */
    public void createDatasetAndListen(Message request, ComEventObserver o) {
        synchronized (pendingRequests) {
            int id = createHeapDumpDataset(request);
            pendingRequests.put(id, o);
        }
    }

    public void requestCumulIncomingAsync(ObjectPath path, ComEventObserver o, boolean singleObject) {
        synchronized (pendingRequests) {
            int id = requestCumulIncomingReferences(path, singleObject);
            pendingRequests.put(id, o);
        }
    }

    public void requestCumulOutgoingAsync(ObjectPath path, ComEventObserver o) {
        synchronized (pendingRequests) {
            int id = requestCumulOutgoingReferences(path);
            pendingRequests.put(id, o);
        }
    }

    public int requestSingleItemReferences(long id, int maxHeapId) {
        // The unfiltered form sends false with a null object set. The filtered form below sends
        // true with the given set.
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_REFERENCES, new ThreadSetRequest(id, false, null, maxHeapId));
    }

    public int requestSingleItemReferencesFiltered(long id, Set<Long> objects, int maxHeapId) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_REFERENCES, new ThreadSetRequest(id, true, objects, maxHeapId));
    }

    /**
     * Private because only StringValueReader uses it, registering itself for each of its two
     * lookups.
     */
    private void requestSingleItemData(long id, ComEventObserver o) {
        synchronized (pendingRequests) {
            int requestId = connection.sendRequest(CommandType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA, new LongMessage(id));
            pendingRequests.put(requestId, o);
        }
    }

    /**
     * Blocks until the reply arrives or the session disconnects. The lock on stringReader
     * serialises callers because the reader keeps its result in fields. The result is null when
     * the lookup fails or the session is not connected.
     */
    public String readStringValue(long id) {
        synchronized (stringReader) {
            stringReader.fetchString(id);
            return stringReader.getString();
        }
    }

    public int requestClassData(InstanceDataItem item) {
        return connection.sendRequest(CommandType.HEAP_DUMP_DATA_CLASS_DATA, new LongMessage(item.getObjectId()));
    }

    public int requestHeapItemData(ObjectPath path, boolean first, ThreadState2 state) {
        return connection.sendRequest(first ? CommandType.HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA : CommandType.HEAP_DUMP_DATA_NEXT_HEAPITEM_DATA,
            new ThreadStateRequest(path.getId(), state));
    }

    public void requestHeapItemDataAsync(ObjectPath path, boolean first, ThreadState2 state, ComEventObserver o) {
        synchronized (pendingRequests) {
            int id = requestHeapItemData(path, first, state);
            pendingRequests.put(id, o);
        }
    }

    public int requestPathToRoot(Long id, int maxHeapId, boolean excludeWeak, boolean excludePhantom) {
        return connection.sendRequest(CommandType.HEAP_DUMP_PATH_TO_ROOT, new ItemMessage(id, maxHeapId, excludeWeak, excludePhantom));
    }

    public void requestTelemetry() {
        connection.sendCommand(CommandType.TELEMETRY_DATA);
    }

    public int requestMonitorStats(CountMessage filter) {
        return connection.sendRequest(CommandType.MONITOR_USAGE_STATS, filter);
    }

    public void runGc() {
        connection.sendCommand(CommandType.RUN_GC);
    }

    /**
     * Stores the filters before sending them, then refreshes every view so the new filter takes
     * effect at once.
     */
    public void setViewFilter(String[] filters) {
        viewFilter = filters;
        StringArrayMessage arrayMessage = new StringArrayMessage(viewFilter);
        connection.sendRequest(CommandType.SET_VIEW_FILTER, arrayMessage);
        refreshAllData();
    }

    public void enableTriggers(boolean flag) {
        BooleanCommand command = new BooleanCommand(flag);
        connection.sendRequest(CommandType.ENABLE_TRIGGERS, command);
    }

    public void enableTriggerGroups(boolean flag, List<String> groups) {
        TriggerGroupsRequest request = new TriggerGroupsRequest(flag, groups);
        connection.sendRequest(CommandType.ENABLE_TRIGGER_GROUPS, request);
    }

    public void setRecordAllocations(boolean flag) {
        BooleanCommand command = new BooleanCommand(flag);
        connection.sendRequest(CommandType.SET_RECORD_ALLOC, command);
    }

    /**
     * cpuRecording is updated first so later refreshAllData calls match. Turning recording on also
     * refreshes the profile view.
     */
    public void setRecordCpu(boolean flag) {
        cpuRecording = flag;
        BooleanCommand command = new BooleanCommand(flag);
        connection.sendRequest(CommandType.SET_RECORD_CPU, command);
        if (flag)
            ((ProfileView)owner.getViewSettings().getView(ProfileView.class)).refreshData(false, false);
    }

    /**
     * Turning trace recording off fetches the recorded traces, as setRecordMethodStatistics does
     * for statistics.
     */
    public void setTraceRecord(boolean flag, boolean disabled, int maxTraces) {
        connection.sendRequest(CommandType.SET_TRACE_RECORD, new BooleanLimitRequest(flag, disabled, maxTraces));
        if (!flag)
            requestTraces();
    }

    public void requestTraces() {
        connection.sendCommand(CommandType.GET_TRACES);
    }

    /**
     * Blocks on a latch until a LoadInfoReply arrives. See LoadInfoFetcher.
     */
    public LoadInfoReply fetchLoadInfo() {
        LoadInfoFetcher fetcher = new LoadInfoFetcher();
        return fetcher.<LoadInfoReply>callSync(CommandType.GET_LOAD_INFO_CONNECTED, null, LoadInfoReply.class);
    }

    public void setRecordMethodStatistics(boolean flag) {
        connection.sendRequest(CommandType.SET_RECORD_METHOD_STATISTICS, new BooleanCommand(flag));
        if (!flag)
            requestMethodStatistics();
    }

    public void setRecordMonitors(boolean flag) {
        // Never cleared, so hasMonitorEvents stays true once any call has enabled recording.
        monitorsRecorded |= flag;
        MonitorOptions options = owner.getCallFilter().getMonitorOptions();
        // The start and end sent with the flag come from the call filter's monitor options.
        connection.sendRequest(CommandType.SET_RECORD_MONITORS, new ConditionalRangeCommand(flag, options.getStart(), options.getEnd()));
    }

    public void requestMethodStatistics() {
        connection.sendCommand(CommandType.GET_METHOD_STATISTICS);
    }

    public void requestThreadDump(boolean includeState) {
        connection.sendRequest(CommandType.THREAD_DUMP, new BooleanCommand(includeState));
    }

    public void requestMonitorId(int thread, ComEventObserver o) {
        synchronized (pendingRequests) {
            int id = connection.sendRequest(CommandType.GET_MONITOR_ID, new SessionIdRequest(thread));
            pendingRequests.put(id, o);
        }
    }

    /**
     * Whether monitor events were recorded in this session, so a place without one has none.
     */
    public boolean hasMonitorEvents() {
        return monitorsRecorded;
    }

    /**
     * Whether the session profiles the class or package: with no class filters it profiles all.
     */
    public boolean includesName(String name) {
        // Prefix match. Example: with entries ["com.a."], "com.a.B" is included and "org.X" is
        // not. An empty list includes every name.
        List<String> entries = owner.getCallFilter().getFilterList().getEntries();
        for (String entry : entries)
            if (name.startsWith(entry))
                return true;
        return entries.isEmpty();
    }

    public long getStartTimeSeconds() {
        // The owner's start time is in milliseconds. Integer division truncates, so 12345 gives
        // 12.
        return owner.getStartTime() / 1000;
    }

    /**
     * Microseconds from the start of the recorded data to the start of the session.
     */
    public long getTimeOffset() {
        // The view settings offset is scaled by 10. Example: 5 gives 50.
        return owner.getViewSettings().getTimeOffset() * 10L;
    }

    public boolean matchesViewFilter(String name) {
        return ArrayUtils.matchesAny(name, viewFilter);
    }

    /**
     * Only the two save result types are handled. Their dialogs run on the event thread, and every
     * other payload is ignored here.
     */
    private void dispatchNotification(ConnectionEvent event) {
        final Response response = event.getPayload();
        if (response instanceof SaveResponse) {
            SwingTasks.runOnEdt(new Runnable() {
                @Override
                public void run() {
                    showSnapshotSaveResult(response);
                }
            });
        }
        else if (response instanceof HprofSaveResponse) {
            SwingTasks.runOnEdt(new Runnable() {
                @Override
                public void run() {
                    showHprofSaveResult(response);
                }
            });
        }
    }

    /**
     * Clears the pending operation. For remote attach to a host that is not local, the success
     * text adds that the file is on the profiled machine.
     */
    private void showHprofSaveResult(Response response) {
        owner.setPendingOperation(null);
        HprofSaveResponse saveResponse = (HprofSaveResponse)response;
        if (!saveResponse.isSaved()) {
            IconLoader.showMessageDialog(owner.getWindow(), "An error occurred while saving the HPROF snapshot to\n" + saveResponse.getFile(), JOptionPane.ERROR_MESSAGE);
        }
        else {
            CallFilter callFilter = owner.getCallFilter();
            IconLoader.showMessageDialog(owner.getWindow(), "HPROF snapshot was saved to\n\n" + saveResponse.getFile() +
                    (callFilter.getAttachType() == AttachType.REMOTE_ATTACH && !isLocalHost(callFilter.getRemoteHost()) ? "\n\non the computer where the profiled JVM is running." : ""),
                                   JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Hides the dialog opened by saveSnapshot and clears saving. A backup file in an OK result
     * adds a note naming it as a directory or a file.
     */
    private void showSnapshotSaveResult(Response response) {
        waitDialog.setVisible(false);
        saving = false;
        owner.setPendingOperation(null);
        SaveResponse saveResponse = (SaveResponse) response;
        switch (saveResponse.getStatus()) {
        case ERROR_OK:
            StringBuilder message = new StringBuilder();
            message.append("<html>Snapshot was saved to file.");
            File file = saveResponse.getBackupFile();
            if (file != null) {
                String fileType = file.isDirectory() ? "directory" : "file";
                message.append("<br><br>There was an existing ");
                message.append(fileType);
                message.append(" whose name collided with the ");
                message.append(fileType);
                message.append(" name<br>for the heap dump analysis cache. " +
                        "A backup has been created at<br><br><b>");
                message.append(file);
                message.append("</b><br><br>with the original contents " +
                        "of the ");
                message.append(fileType);
                message.append(".");
            }
            IconLoader.showMessageDialog(owner.getWindow(), message.toString(), JOptionPane.INFORMATION_MESSAGE);
            break;
        case ERROR_GENERAL:
            IconLoader.showMessageDialog(owner.getWindow(), "An error occurred during saving.", JOptionPane.ERROR_MESSAGE);
            break;
        case ERROR_TEMP_FILE:
            IconLoader.showMessageDialog(owner.getWindow(), "The selected file could not be created. The snapshot has been saved to\n" + saveResponse.getTempFile(),
                                   JOptionPane.ERROR_MESSAGE);
            break;
        }
    }

    /**
     * Order matters. Save results are shown first, then the views take the latest metadata, then
     * the analysis level is updated, and only then is the response delivered. A pending observer
     * for its request id gets it and is removed. Otherwise a copy of the listener list is taken
     * under the lock, so callbacks can add or remove listeners safely.
     */
    private void handleDataAvailable(ConnectionEvent event) {
        dispatchNotification(event);
        applyAnalysisViews();
        Response response = event.getPayload();
        CommEvent commEvent = new CommEvent(this, response);
        if (response instanceof InstanceCountResponse)
            updateAnalysisLevel((InstanceCountResponse) response);
        ComEventObserver observer;
        synchronized (pendingRequests) {
            observer = pendingRequests.remove(response.getRequestId());
        }
        if (observer != null)
            observer.onEvent(commEvent);
        else {
            List<ListenerEntry> clientList;
            synchronized (listeners) {
                // Lookup is by the response's exact class, so listeners registered for a
                // superclass are not notified.
                clientList = listeners.get(response.getClass());
                if (clientList != null)
                    clientList = new ArrayList<ListenerEntry>(clientList);
            }
            if (clientList != null)
                for (ListenerEntry entry : clientList)
                    entry.getListener().onEvent(commEvent);
        }
    }

    /**
     * Sums instance counts over all entries. It never lowers the level within a session.
     */
    private void updateAnalysisLevel(InstanceCountResponse response) {
        long instanceCount = 0;
        for (ProfilingEntry entry : response.getEntries())
            instanceCount += entry.getInstanceCount();
        // Examples: 350000 instances gives 3, 50000 gives max(1, 0) = 1, and 5000000 gives 50,
        // capped to 10.
        analysisLevel = Math.max(analysisLevel, Math.min(10, Math.max(1, (int) (instanceCount / INSTANCES_PER_LEVEL))));
    }

    /**
     * Runs on every data event. Without metadata, empty index, maps and buckets are applied, so
     * the views are reset rather than left stale.
     */
    private void applyAnalysisViews() {
        DataSnapshot dataSnapshot = connection.getMetadata();
        ThreadIndex threadIndex;
        Map mapA;
        Map mapB;
        StatsBucket bucketA;
        StatsBucket bucketB;
        if (dataSnapshot != null) {
            threadIndex = dataSnapshot.getIndex();
            mapA = dataSnapshot.getMapA();
            mapB = dataSnapshot.getMapB();
            bucketA = dataSnapshot.getBucketA();
            bucketB = dataSnapshot.getBucketB();
        }
        else {
            threadIndex = new ThreadIndexImpl<>();
            mapA = new HashMap<>();
            mapB = new HashMap<>();
            bucketA = new StatsBucket();
            bucketB = new StatsBucket();
        }
        Map threadNames;
        if (connection.getMetadata() != null)
            threadNames = connection.getMetadata().getThreadNames();
        else
            threadNames = new HashMap<>();
        owner.getViewSettings().applyData(threadIndex, mapA, mapB, threadNames, bucketA, bucketB);
    }

    /**
     * Sets connected, enables the common controls, and shows the frozen warning when it applies.
     * Live sessions also enable the recording controls, set status state 1, and freeze at once
     * when configured to start frozen. Snapshots set state 4.
     */
    private void enableUi() {
        owner.prepareSessionViews();
        showFrozenWarning();
        connected = true;
        owner.getToolBar().enable();
        owner.getStopButton().setEnabled(true);
        owner.getRestartButton().setEnabled(true);
        owner.getPauseButton().setEnabled(true);
        owner.getSaveButton().setEnabled(true);
        owner.getFreezeButton().setEnabled(true);
        if (!snapshotMode) {
            owner.getSnapshotButton().setEnabled(true);
            owner.getStatusBar().setState(1);
            owner.getRunButton().setEnabled(true);
            owner.getReloadButton().setEnabled(true);
            owner.getDetachButton().setEnabled(true);
            owner.getExportButton().setEnabled(true);
            if (owner.getCallFilter().isStartFrozen())
               freezeSession();
        }
        else {
            owner.getStatusBar().setState(4);
        }
    }

    /**
     * Synchronized with the other session starters. It unfreezes, clears busy, and sets connected
     * to false before notifying stringReader, whose wait loops exit once connected is false. It
     * then disables the session controls and interrupts the process watcher.
     */
    public synchronized void stopSession() {
        ViewSettings settings = owner.getViewSettings();
        if (frozen) {
            settings.unfreezeAll();
            setFrozen(false);
        }
        if (settings.isBusy())
            settings.setBusy(false);
        connected = false;
        synchronized (stringReader) {
            stringReader.notifyAll();
        }
        owner.stopRecording();
        owner.getStopButton().setEnabled(false);
        owner.getStatusBar().setState(2);
        Console console = owner.getConsole();
        if (console != null)
            console.clear();
        ProfileToolBar toolBar = owner.getToolBar();
        toolBar.reset();
        // The toolbar is re-enabled only for live sessions, since snapshots cannot be restarted
        // from it.
        if (!snapshotMode)
            toolBar.setEnabled(true);
        TimerBar timerBar = owner.getTimerBar();
        timerBar.stop();
        timerBar.setEnabled(false);
        owner.getSnapshotButton().setEnabled(false);
        owner.getRunButton().setEnabled(false);
        owner.getReloadButton().setEnabled(false);
        owner.getDetachButton().setEnabled(false);
        owner.getExportButton().setEnabled(false);
        owner.getPauseButton().setEnabled(false);
        owner.getSaveButton().setEnabled(false);
        owner.getMainPanel().repaint();
        if (progressThread != null)
            progressThread.interrupt();
    }

    /**
     * Creates three new timers each call. freezeSession and setFrozenNow cancel the previous ones.
     */
    private void startTimers() {
        startCpuTimer();
        startPollTimer();
        startTelemetryTimer();
    }

    /**
     * Cancels the refresh timers. The elapsed timer is cancelled only when freeze is false, as on
     * stop and disconnect, so it keeps counting while frozen.
     */
    private void setFrozenNow(boolean freeze) {
        if (!freeze && elapsedTimer != null)
            elapsedTimer.cancel();
        if (cpuTimer != null)
            cpuTimer.cancel();
        if (pollTimer != null)
            pollTimer.cancel();
        if (telemetryTimer != null)
            telemetryTimer.cancel();
    }

    /**
     * Fixed rate every 1000 ms from now. scheduledExecutionTime is used so that a late run still
     * reports its intended second. Example: the run planned 3000 ms after start shows 3.
     */
    private void startElapsedTimer() {
        elapsedTimer = new Timer(true);
        final long start = System.currentTimeMillis();
        elapsedTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                elapsedSeconds = (int) ((scheduledExecutionTime() - start) / 1000);
                IconLoader.runLater(new Runnable() {
                    public void run() {
                        owner.getStatusBar().setElapsed(elapsedSeconds);
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * The period is the call filter's CPU interval in seconds times 1000. Each tick refreshes the
     * profile view only while a trigger matches "cpu".
     */
    private void startCpuTimer() {
        cpuTimer = new Timer(true);
        int period = owner.getCallFilter().getCpuInterval() * 1000;
        cpuTimer.schedule(new TimerTask() {
            public void run() {
                if (matchesTrigger("cpu")) {
                    ((ProfileView)owner.getViewSettings().getView(ProfileView.class)).refreshData(false, false);
                }
            }
        }, INITIAL_DELAY_MS, period);
    }

    /**
     * count rises on each tick, and slot is true on every analysisLevel-th tick. Example: at level
     * 3, ticks 3, 6 and 9 also request total heap usage and allocations. At level 1 every tick
     * does. The lighter requests run on every tick.
     */
    private void startPollTimer() {
        pollTimer = new Timer(true);
        int period = owner.getCallFilter().getPollInterval() * 1000;
        pollTimer.schedule(new TimerTask() {
            int count = 0;
            public void run() {
                count++;
                boolean slot = count % analysisLevel == 0;
                if (matchesTrigger("threads"))
                    requestThreadDescriptions();
                if (matchesTrigger("monitorCurrent"))
                    requestMonitorCurrent();
                if (matchesTrigger("monitorHistory"))
                    requestMonitorHistory();
                if (matchesTrigger("heapUsage"))
                    requestHeapUsage();
                if (matchesTrigger("allObjects") && slot)
                    requestTotalHeapUsage();
                if (matchesTrigger("allocations") && slot) {
                    ((AllocationView)owner.getViewSettings().getView(AllocationView.class)).refreshAllocations();
                }
            }
        }, INITIAL_DELAY_MS, period);
    }

    /**
     * Uses the poll interval, not a telemetry interval, so telemetry follows the poll timer's
     * rhythm.
     */
    private void startTelemetryTimer() {
        telemetryTimer = new Timer(true);
        int period = owner.getCallFilter().getPollInterval() * 1000;
        telemetryTimer.schedule(new TimerTask() {
            public void run() {
                if (matchesTrigger("telemetry"))
                    requestTelemetry();
            }
        }, INITIAL_DELAY_MS, period);
    }

    /**
     * Returns at the first matching trigger. Debug mode logs which trigger class fired the
     * request.
     */
    private boolean matchesTrigger(String name) {
        for (Trigger t : triggers)
            if (t.matches(name)) {
                if (com.zendeno.core.comm.internal.Connection.DEBUG)
                    System.err.println(t.getClass().getName() + " triggers " + name);
                return true;
            }
        return false;
    }

    /**
     * Sends the flag together with the profile view's selected ids, so the selection is part of
     * the freeze request.
     */
    private void setFrozen(boolean flag) {
        frozen = flag;
        Set ids = ((ProfileView)owner.getViewSettings().getView(ProfileView.class)).getOptions().getSelectedItems();
        IdSetMessage arrayMessage = new IdSetMessage(flag, ids);
        connection.sendRequest(CommandType.SET_FREEZE, arrayMessage);
    }

    /**
     * A DEAD connection means the JVM exited, and any other state means a crash or a lost network
     * link. When the warning setting is shown, the dialog appears at once with a don't-show
     * option. Otherwise a status bar notification opens the same dialog without that option.
     */
    private void handleConnectionLost() {
        if (connection.getState() == ConnectionState.DEAD) {
            if (AppContext.getInstance().getSettings().getWarning(StepsExportSetting.VM_EXIT_WARNING).isShown())
                showVmExitWarning(true);
            else
                owner.getStatusBar().addNotification("The JVM has exited", new AbstractAction() {
                    {
                        putValue("SmallIcon", Icons.VM_EXITED);
                    }

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        showVmExitWarning(false);
                    }
                });
        }
        else {
            if (AppContext.getInstance().getSettings().getWarning(StepsExportSetting.VM_CRASH_WARNING).isShown())
                showVmCrashWarning(true);
            else {
                String notification = owner.getCallFilter().getAttachType() != AttachType.REMOTE_ATTACH ?
                        "The JVM has terminated unexpectedly" : "Network connection has been lost";
                owner.getStatusBar().addNotification(notification, new AbstractAction() {
                    {
                        putValue("SmallIcon", Icons.CONNECTION_LOST);
                    }

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        showVmCrashWarning(false);
                    }
                });
            }
        }
    }

    /**
     * The setting key passed with showDontShow lets the dialog offer suppression. A null key, used
     * from the notification, does not.
     */
    private void showVmExitWarning(boolean showDontShow) {
        IconLoader.showOptionalMessage(owner.getWindow(),
                "The JVM has exited. Some profiling information will not be available.\n" +
                        "You can prevent the JVM from exiting by selecting \"Keep VM alive\"\n" +
                        "on the \"Miscellaneous\" tab of the profiling settings.",
                JOptionPane.WARNING_MESSAGE, showDontShow ? StepsExportSetting.VM_EXIT_WARNING : null);
    }

    private void showVmCrashWarning(boolean showDontShow) {
        IconLoader.showOptionalMessage(owner.getWindow(), buildCrashMessage(), JOptionPane.ERROR_MESSAGE,
                showDontShow ? StepsExportSetting.VM_CRASH_WARNING : null);
    }

    private String buildCrashMessage() {
        if (owner.getCallFilter().getAttachType() == AttachType.REMOTE_ATTACH)
            return "<html>The network connection has been lost. The JVM might have terminated unexpectedly.<br>" +
                    "<br>If the JVM has crashed, please try the following strategies:<br><br>" + buildStrategies();
        else
            return "<html>The JVM has terminated unexpectedly. Please try the following strategies:<br><br>" + buildStrategies();
    }

    /**
     * Local attach adds either the two JVM flag suggestions or advice to avoid local attach,
     * depending on isHotSpot. Every case ends with the two general suggestions.
     */
    private String buildStrategies() {
        StringBuilder builder = new StringBuilder();
        if (owner.getCallFilter().getAttachType() == AttachType.LOCAL_ATTACH) {
            if (attachDialog.getSelectedJvm().isHotSpot()) {
                builder.append("* Start the profiled JVM with the VM parameter <b>-Xshare:off</b><br>");
                builder.append("* Start the profiled JVM with the <b>server VM</b> instead of the client VM<br>");
            }
            else
                builder.append("* Do not use local attach mode for profiling<br>");
        }
        builder.append("* Reduce the -Xmx value of the profiled application<br>");
        builder.append("* Change your profiling settings (e.g. from dynamic instrumentation to sampling)");
        return builder.toString();
    }

    /**
     * Records a SNAPSHOT_SAVED entry, then runs the save inside a wait dialog. saving is set first
     * so progress events are ignored. On success the dialog stays up until showSnapshotSaveResult
     * hides it. On failure the task hides it itself.
     */
    public void saveSnapshot(final File file) {
        ViewSettings settings = owner.getViewSettings();
        settings.record(new Record(RecordKind.SNAPSHOT_SAVED, settings.getSnapshotIndex()), settings);
        final Runnable saveTask = new Runnable() {
            public void run() {
                if (connection.saveTo(file, analysisSettings))
                    FrontendApplication.getInstance().addOpenedFile(file);
                else {
                    IconLoader.showMessage(owner.getWindow(), "Error during saving.", JOptionPane.ERROR_MESSAGE);
                    waitDialog.setVisible(false);
                    saving = false;
                }
            }
        };
        saving = true;
        waitDialog = new WaitDialog(owner.getWindow(), "Please wait", false, "Saving snapshot ...", null, false, saveTask, null);
        waitDialog.setVisible(true);
    }

    /**
     * A ConfigResponse matters only for attach sessions. The settings the agent already runs with
     * are looked up and compared with the expected ones. On a mismatch the user is warned and the
     * actual values are copied into the current filter. A ViewUpdateResponse always notifies the
     * change listener, and replacing updates also reach view listeners on the event thread.
     */
    public void onEvent(CommEvent event) {
        Response response = event.getPayload();
        if (response instanceof ConfigResponse) {
            LaunchType launchType = owner.getCallFilterOrNull().getAttachType().getLaunchType();
            if (launchType == LaunchType.ATTACH) {
                ConfigResponse configResponse = (ConfigResponse) response;
                ProfilerSettings profilingConfig = configResponse.getConfig();
                ProfilerSettings actualSettings = applyRemoteSettings(profilingConfig);
                ProfilerSettings expectedSettings = owner.getCallFilter().getSettings();
                boolean closed = connection.isClosed();
                if (!actualSettings.matches(expectedSettings, closed)) {
                    IconLoader.showMessageDialog(owner.getWindow(), "Some profiling settings could not be set, since the application was\n" +
                        "already running with different profiling settings.", JOptionPane.WARNING_MESSAGE);
                    owner.getCallFilterOrNull().getSettings().copyFrom(actualSettings);
                    owner.getViewSettings().endApply();
                }
            }
        }
        else if (response instanceof ViewUpdateResponse) {
            final ViewUpdateResponse update = (ViewUpdateResponse) response;
            owner.getViewSettings().getListener().notifyChange(update.getChanges());
            if (update.isReplace()) {
                IconLoader.runLater(new Runnable() {
                    public void run() {
                        notifyViewListeners(update);
                    }
                });
            }
        }
    }

    /**
     * Finds the stored filter by the response's config key and id, reapplies its stored settings,
     * and returns them as the settings actually in force.
     */
    private ProfilerSettings applyRemoteSettings(ProfilerSettings profilingConfig) {
        AppContext applicationContext = AppContext.forSession(profilingConfig.getConfigKey());
        CallFilter currentFilter = applicationContext.getEntry(String.valueOf(profilingConfig.getId()));
        currentFilter.applyStoredSettings();
        return currentFilter.getSettings();
    }

    private void notifyViewListeners(ViewUpdateResponse update) {
        for (ViewListener listener : viewListeners)
            listener.onChange(update);
    }

    /**
     * getQueueSize and getBytesReceived use the connection unchecked, while the three accessors
     * below return 0 when it is null.
     */
    public int getQueueSize() {
        return connection.getPendingCount();
    }

    public long getBytesReceived() {
        return connection.getBytesReceivedCount();
    }

    public long getBytesSent() {
        return connection == null ? 0 : connection.getBytesSentCount();
    }

    public long getLatency() {
        return connection == null ? 0 : connection.getLatencyValue();
    }

    public long getUptime() {
        return connection == null ? 0 : connection.getUptimeValue();
    }

    public void flushOutgoing() {
        connection.flush();
    }

    public void finishSession() {
        connection.close();
    }

    public boolean isTransmitting() {
        return connection.hasOutgoing();
    }

    /**
     * Inside the wait dialog: cancels the refresh timers, flushes pending requests, then on an
     * executor thread closes and disconnects without kill. After a 300 ms pause it sets
     * applyingSettings before reconnecting, so the new CONNECTION_ESTABLISHED is ignored and
     * PARAMETERS_SET finishes the apply.
     */
    public void applySettings(Window parent) {
        waitDialog = WaitDialog.create(parent, "Please wait", false, "Applying new profiling settings ...", null, false, new Runnable() {
            @Override
            public void run() {
                setFrozenNow(true);
                sendPendingThenRun(new Runnable() {
                    @Override
                    public void run() {
                        disposeConnection();
                        try {
                            connection.disconnect(false);
                        }
                        catch (IOException e1) {
                            showHeapDumpStoreError(e1);
                        }
                        try {
                            Thread.sleep(300);
                        }
                        catch (InterruptedException e1) {
                        }
                        applyingSettings = true;
                        // The old port is read as the argument before startConnection replaces the
                        // connection, so the new connection reuses it. start is then called on the
                        // new one.
                        startConnection(new CurrentLoadInfoHandler(), connection.getPort());
                        connection.start();
                        ViewSettings settings = owner.getViewSettings();
                        settings.record(new Record(RecordKind.PROFILING_SETTINGS_UPDATED, settings.getSnapshotIndex()), owner.getViewSettings());
                    }
                });
            }
        }, null);
        waitDialog.setVisible(true);
    }

    /**
     * Blocks until the monitor id reply arrives. A new reader is made for each call, so concurrent
     * callers do not share state.
     */
    public long getMonitorHandle(int thread) {
        return new MonitorHandleReader().awaitMonitorHandle(thread);
    }

    public void applyHeapDumpSettings(ProfileSnapshot snapshot) {
        connection.getHeapDump().setSnapshotSettings(snapshot.getXml());
    }

    /**
     * Fills a fresh list from the heap dump, then replaces the snapshot's series with it.
     */
    public void collectHeapDumpOptions(ProfileSnapshot snapshot) {
        ArrayList seriesList = new ArrayList<>();
        connection.getHeapDump().collectOptions(seriesList, false);
        snapshot.replaceSeries(seriesList);
    }

    public boolean hasHeapDumpData() {
        return connection.getHeapDump().hasData();
    }

    public boolean isStarted() {
        return connection != null && connection.isConnected();
    }

    /**
     * Requires a connection with a non-negative port that also reports hasPort.
     */
    public boolean hasProfilingPort() {
        return connection != null && connection.getPort() > -1 && connection.hasPort();
    }

    public boolean isDisconnected() {
        return connection == null || !connection.isConnected();
    }

    /**
     * Reads a string in two lookups. The first fetches the string object's fields, and onEvent
     * picks out the value handle, offset, count and coder. The second fetches the value array and
     * builds text from it. The caller waits on this object, and onEvent wakes it.
     */
    private class StringValueReader implements ComEventObserver {

        String text;
        Long valueHandle;
        int offset, count, coder;
        boolean failed, replied;

        /**
         * Resets every field first so a previous lookup cannot leak into this one. count -1 marks
         * a string object without a count field.
         */
        public void fetchString(long id) {
            failed = false;
            text = null;
            valueHandle = null;
            offset = coder = 0;
            count = -1;
            synchronized (this) {
                if (connected) {
                    replied = false;
                    requestSingleItemData(id, this);
                    try {
                        // The loop also ends when stopSession clears connected and notifies, so a
                        // lost connection does not leave the caller waiting.
                        while (!replied && connected)
                            wait();
                    }
                    catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    // A missing value field leaves valueHandle null and text null. A failed first
                    // lookup, or a value handle of -1, returns before the second request.
                    if (connected && valueHandle != null) {
                        if (failed || valueHandle == -1)
                            return;
                        replied = false;
                        requestSingleItemData(valueHandle, this);
                        try {
                            while (!replied && connected)
                                wait();
                        }
                        catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
        }

        public String getString() {
            return text;
        }

        /**
         * The finally block sets replied and notifies even after an exception, so the waiting
         * fetchString always wakes. An invalid or missing session sets failed and leaves text
         * null.
         */
        public void onEvent(CommEvent event) {
            try {
                SingleItemData response = (SingleItemData)event.getPayload();
                Session session = response.getData();
                if (session == null || !session.isValid()) {
                    failed = true;
                    return;
                }
                // For the string object itself, fields are matched by name. Any that are missing
                // keep the defaults set in fetchString.
                if (session.getKind() == ValueKind.INSTANCE_OF_CLASS) {
                    ArrayList fields = session.getFieldList().getFields();
                    for (int i = 0; i < fields.size(); i++) {
                        FieldInfo field = (FieldInfo) fields.get(i);
                        if (field.getName().equals("value"))
                            valueHandle = (Long) session.getValues().get(i);
                        else if (field.getName().equals("offset"))
                            offset = (Integer) session.getValues().get(i);
                        else if (field.getName().equals("count"))
                            count = (Integer) session.getValues().get(i);
                        else if (field.getName().equals("coder"))
                            coder = ((Number) session.getValues().get(i)).intValue();
                    }
                }
                else {
                    // At most 200 characters are kept. If offset plus count goes past the array,
                    // the text becomes an empty string.
                    // A string without count holds its text in a byte array, two bytes a char
                    // (low byte first) when its coder is 1.
                    int size = session.getValues().size() >> coder;
                    // Example: coder 1 with 10 byte values gives size 5. Without a count field
                    // count becomes 5, and with count 300 it becomes 200.
                    count = Math.min(200, count < 0 ? size : count);
                    char chars[] = new char[size];
                    for (int i = 0; i < size; i++) {
                        // A String element stops the copy, and the remaining chars stay zero.
                        Object o = session.getValues().get(i << coder);
                        if (o instanceof String)
                            break;
                        chars[i] = o instanceof Byte ? (char) ((Byte) o & 0xff | (coder == 0 ? 0 : ((Byte) session.getValues().get(2 * i + 1) & 0xff) << 8))
                                                     : ((Character) o).charValue();
                    }
                    try {
                        // Example: offset 2 and count 3 over 4 chars does not fit, so the text is
                        // empty.
                        text = new String(chars, offset, count);
                    }
                    catch (StringIndexOutOfBoundsException ex) {
                        text = "";
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                text = "[Error]";
            }
            finally {
                synchronized (this) {
                    replied = true;
                    notifyAll();
                }
            }
        }
    }

    /**
     * Turns one reply into a blocking call. It registers as a listener for the reply class, sends
     * the request, waits on a latch, then unregisters. If the wait is interrupted, the result is
     * whatever arrived by then, possibly null. Matching is by class, not request id, so any
     * response of that class that no pending observer claims releases the latch.
     */
    private class LoadInfoFetcher implements ComEventObserver {

        private com.zendeno.core.util.Latch latch;
        private Response result;

        public <P extends Response> P callSync(CommandType type, Message request, Class<P> clazz) {
            result = null;
            addListener(clazz, this);
            createLatch();
            connection.sendRequest(type, request);
            awaitLatch();
            removeListener(clazz, this);
            return clazz.cast(result);
        }

        public void onEvent(CommEvent event) {
            result = event.getPayload();
            latch.countDown();
        }

        private void createLatch() {
            latch = new com.zendeno.core.util.Latch(1);
        }

        private void awaitLatch() {
            try {
                latch.await();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private class MonitorHandleReader implements ComEventObserver {

        long monitorHandle;
        boolean replied;

        /**
         * Returns 0 without sending anything when not connected. Otherwise it waits until onEvent
         * has stored the handle and set replied.
         */
        public long awaitMonitorHandle(int thread) {
            synchronized (this) {
                if (connected) {
                    replied = false;
                    requestMonitorId(thread, this);
                    try {
                        while (!replied)
                            wait();
                    }
                    catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            return monitorHandle;
        }

        /**
         * The finally block sets replied and notifies even when the payload is not a LongResponse.
         * In that case the handle stays 0.
         */
        public void onEvent(CommEvent event) {
            try {
                LongResponse lresponse = (LongResponse) event.getPayload();
                monitorHandle = lresponse.getValue();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                synchronized (this) {
                    replied = true;
                    notifyAll();
                }
            }
        }
    }

    /**
     * Used for launches and settings reapply. It ignores the load info and hands over the current
     * settings unchanged.
     */
    private class CurrentLoadInfoHandler implements LoadInfoHandler {

        public ProfilerSettings handleLoadInfo(LoadInfoReply loadInfo) {
            return owner.getCallFilter().getSettings();
        }
    }

    private class AttachLoadInfoHandler implements LoadInfoHandler {

        private boolean waitForUser, loadFailed;

        public AttachLoadInfoHandler(boolean keepTriggers) {
            this.waitForUser = keepTriggers;
        }

        /**
         * Copies the agent's concurrency handling into the settings when it is known. On the event
         * thread it hides the wait dialog while isLoadable decides. When that check fails and
         * waitForUser is set, it opens the IDE request and kills the JVM if both exist, then stops
         * the session. Returning null rejects the attach. Otherwise it shows the dialog again and
         * returns the synced settings.
         */
        public ProfilerSettings handleLoadInfo(final LoadInfoReply loadInfo) {
            CallFilter callFilter = owner.getCallFilter();
            ProfilerSettings settings = callFilter.getSettings();
            if (!loadInfo.isConcurrentHandlingUnknown())
                settings.setUtilConcurrentHandling(loadInfo.getConcurrentHandling());
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        waitDialog.setVisible(false);
                        loadFailed = !owner.isLoadable(loadInfo);
                        if (loadFailed && waitForUser) {
                            final IdeBridge bridge = owner.getIdeBridge();
                            final AbstractProfilingRequest request = owner.getRequest();
                            if (bridge != null && request != null) {
                                bridge.open(request);
                                connection.sendCommand(CommandType.KILL);
                            }
                            stopSession();
                        }
                    }
                });
            }
            catch (Exception e) {
                loadFailed = true;
                e.printStackTrace();
            }
            if (loadFailed)
                return null;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    waitDialog.setVisible(true);
                }
            });
            callFilter.syncSettings();
            return settings;
        }
    }

    /**
     * Holds the two checkbox values of the heap dump options dialog for startSnapshotLoad.
     */
    private class HeapDumpCacheOptions {

        private boolean includeFullObjects, includeReferences;

        private HeapDumpCacheOptions(boolean includeFullObjects, boolean includeReferences) {
            this.includeFullObjects = includeFullObjects;
            this.includeReferences = includeReferences;
        }
    }

    /**
     * Orders listeners by priority. equals and hashCode look only at the observer, which lets
     * removeListener find an entry without knowing its priority.
     */
    private static class ListenerEntry implements Comparable<ListenerEntry> {

        private ComEventObserver listener;
        private int priority;

        private ListenerEntry(ComEventObserver listener, int priority) {
            this.listener = listener;
            this.priority = priority;
        }

        public ComEventObserver getListener() {
            return listener;
        }

        public int getPriority() {
            return priority;
        }

        public int compareTo(ListenerEntry other) {
            // Ascending order by subtraction. Example: priority 0 against 5 gives -5, so the 0
            // entry sorts first.
            return priority - other.priority;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            return listener == ((ListenerEntry)obj).listener;
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }
}
