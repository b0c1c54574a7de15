/*
 * Drives the heap walker's wait card and view card: it sends heap dump and object set requests
 * through the session manager, keeps the id of the last one in pendingRequest, and drops replies
 * with any other id. Replies come in through onEvent and received; onEvent moves the work to the
 * Swing thread, where an ObjectPath goes to handleNewSnapshot and any other reply to
 * handleServerEvent. handleNewSnapshot caches a HeapModel per accepted ObjectPath in
 * objectSetsBySnapshot, treats the first one after resetState as the new dump, and adds each
 * accepted snapshot to the navigator's history. Selections from other views are queued in
 * pendingSelections and replayed one step per reply once the snapshot is in. Most methods use
 * viewPanel, waitPanel, the actions and filterModel without null checks, so createActions,
 * addMenuItems and createViews must have run first; most shared state changes happen under
 * getLock().
 */
package com.zendeno.frontend.heapwalker.view;

import com.guikit.base.DialogResult;
import com.guikit.base.menus.MenuBuilder;
import com.guikit.base.menus.ToolBarBuilder;
import com.guikit.base.options.Option;
import com.guikit.base.options.OptionList;
import com.zendeno.core.comm.AnalysisStatus;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.comm.commands.RecordingOptionsMessage;
import com.zendeno.core.comm.event.CommEvent;
import com.zendeno.core.comm.event.ComEventObserver;
import com.zendeno.core.comm.event.EventInfo;
import com.zendeno.core.comm.event.ResponseListener;
import com.zendeno.core.comm.data.AllocationsResult;
import com.zendeno.core.comm.data.AllocationsEvent;
import com.zendeno.core.comm.data.BiggestObjectsResult;
import com.zendeno.core.comm.data.ChronoEvent;
import com.zendeno.core.comm.data.ClassStatistics;
import com.zendeno.core.comm.data.FlagEvent;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.core.comm.data.HeapItemData;
import com.zendeno.core.comm.data.ReferencesResult;
import com.zendeno.core.comm.data.ChildrenResult;
import com.zendeno.core.comm.data.DeepSizeResult;
import com.zendeno.core.comm.responses.Response;
import com.zendeno.core.comm.data.SessionStateMessage;
import com.zendeno.core.config.SessionOptions;
import com.zendeno.core.model.ProfilingConfig;
import com.zendeno.core.data.Record;
import com.zendeno.core.heap.Session;
import com.zendeno.core.data.RecordKind;
import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.core.model.HeapNode;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.ThreadState2;
import com.zendeno.core.model.PackageEntry;
import com.zendeno.core.model.BaseEntry;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.Icons;
import com.zendeno.frontend.ProfilingSessionManager;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.common.start.StartPanel;
import com.zendeno.frontend.export.views.steps.StepsModelFactory;
import com.zendeno.frontend.heap.walker.ObjectNavigation.ObjectTarget;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heapwalker.selection.HeapSelection;
import com.zendeno.frontend.heap.graph.links.ObjectLink;
import com.zendeno.frontend.heapwalker.toolbar.BackwardAction;
import com.zendeno.frontend.heapwalker.toolbar.StartViewAction;
import com.zendeno.frontend.heapwalker.toolbar.ShowSelectionStepsAction;
import com.zendeno.frontend.heapwalker.toolbar.ForwardAction;
import com.zendeno.frontend.heapwalker.toolbar.TakeSnapshotAction;
import com.zendeno.frontend.results.AllObjectsResult;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.selection.HeapSnapshotPanel;
import com.zendeno.frontend.heapwalker.actions.ChronoAction;
import com.zendeno.frontend.heapwalker.actions.AllocationsAction;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.project.Project;
import com.zendeno.frontend.project.ProjectStore;
import com.zendeno.frontend.project.hints.HintKey;
import com.zendeno.frontend.project.settings.ProjectSettings;
import com.zendeno.frontend.view.panels.CardPanel;
import com.zendeno.frontend.views.base.cards.EmptyPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class HeapWalkerView extends CardPanel<Frontend> implements ComEventObserver, ResponseListener
{
  public static final String WAITING_MESSAGE = "Waiting for new object set ...";
  public static final Color GRAY_COLOR = new Color(128, 128, 128);
  private static final String VIEW_ID = "zendeno.views.heapwalker";
  /**
   * Card names given to addCard in layoutComponents and to showCard; onRefreshed compares the
   * current card with VIEW_CARD.
   */
  private static final String WAIT_CARD = "waitCard";
  private static final String VIEW_CARD = "viewCard";

  /**
   * Navigator built with this view in the constructor. The back, forward and start view actions
   * are bound to it, handleNewSnapshot adds each accepted snapshot to its history, and resetState
   * clears it.
   */
  private HeapWalkerNavigator controller;
  /**
   * Snapshot whose object set is shown and the key into objectSetsBySnapshot; null until a
   * snapshot is accepted, and while it is null getCurrentObjectSet returns defaultObjectSet.
   */
  private ObjectPath currentSnapshot;
  /**
   * Set by beginObjectSet to the snapshot that was current when a derived object set was
   * requested.
   */
  private ObjectPath previousSnapshot;
  /**
   * Info of the set shown or being built. beginObjectSet replaces it with the caller's info,
   * resetState with a fresh AllObjectsResult, and selectSnapshot or updateCurrentSnapshotObjectSet
   * restore it from a cached model.
   */
  private ObjectSetInfo objectSet;
  /**
   * True from beginObjectSet until handleNewSnapshot or closeSnapshot has dealt with the result;
   * refreshControls keeps the actions off meanwhile.
   */
  private boolean objectSetPending = false;
  /**
   * Models looked up by ObjectPath equality. handleServerEvent drops any reply for which the
   * current snapshot has no entry here, and handleNewSnapshot reads an empty map as the start of a
   * new dump.
   */
  private Map<ObjectPath, HeapModel> objectSetsBySnapshot = new HashMap<ObjectPath, HeapModel>();
  /**
   * First snapshot of the current dump. It is compared by identity with currentSnapshot, which
   * decides back navigation, the compare toggle and isViewingNewDump.
   */
  private ObjectPath newSnapshot;
  /**
   * Lets applyObjectSetFilter and other callers of getCurrentObjectSet get a model before any
   * snapshot exists.
   */
  private HeapModel defaultObjectSet;
  /**
   * View action for the next derived object set. handleNewSnapshot runs it and then clears it; for
   * HPROF snapshots it swaps allocation and chrono actions for the export action first.
   */
  private HeapViewAction pendingAction;
  private TakeSnapshotAction snapshotAction;
  private BackwardAction backAction;
  private StartViewAction classesAction;
  private ForwardAction referencesAction;
  private ShowSelectionStepsAction filterAction;
  /**
   * Shared by the filter check box menu item and the toolbar toggle so both show one state; it is
   * null until addMenuItems runs.
   */
  private ButtonModel filterModel;
  private HeapSnapshotPanel waitPanel;
  private MainViewPanel viewPanel;
  /**
   * Set when the first snapshot of a dump is accepted or from the session options; resetState
   * clears it.
   */
  private boolean newDumpAvailable;
  /**
   * Created lazily by ensureSelectionManager; startAnalysis copies its dialog options into the
   * RecordingOptionsMessage it sends.
   */
  private SelectionCriteria selectionCriteria;
  /**
   * Copied from selectionCriteria after its dialog or from SessionOptions in applyOptions;
   * resetState passes them to the new AllObjectsResult.
   */
  private boolean showReferences, showReferrers;
  /**
   * Set by applyOptions; together with an HPROF snapshot it triggers the hint about pre-analysed
   * snapshots.
   */
  private boolean offlineSnapshot;
  /**
   * Created on first use when the project asks for the selection dialog, then reused with new
   * values each time.
   */
  private HeapWalkerState selectionQuery;
  // id of the request whose answer is awaited, -1 if none
  private int pendingRequest = -1;
  /**
   * Set only after a reply has been handled on the Swing thread, so isRequestPending stays true
   * until then.
   */
  private int answeredRequest = -1;
  /**
   * Selection steps in replay order, or null when nothing is queued; setting it to null stops a
   * replay.
   */
  private LinkedList<Object> pendingSelections;
  /**
   * Made by startAnalysis either from the bytes received or from a new view event id.
   */
  private int heapDumpId;
  private StartPanel startPanel;
  /**
   * Cleared when a queue is built and set when an ObjectPath reply arrives, so replay does not
   * start before the dump's snapshot has been handled.
   */
  private boolean pendingSelectionRun;

  /**
   * Run once by the next onRefreshed and then cleared.
   */
  private Runnable deferredAction;
  private StepsModelFactory stepsFactory;

  /**
   * Zero prints as "n/a". Sizes of at least 10,000,000 bytes are shown in whole MB (12,000,000 /
   * 1,048,576 gives "11 MB"). Sizes of at least 10,000 are shown in whole kB (15,000 / 1024 gives
   * "14 kB"). Anything smaller, negative values included, is shown as plain bytes; integer
   * division drops the fraction.
   */
  public static String formatSize(long size)
  {
    if (size == 0)
      return "n/a";

    if (size >= 10000000)
      return String.valueOf(size / (1024 * 1024)) + " MB";
    if (size >= 10000)
      return String.valueOf(size / 1024) + " kB";
    return String.valueOf(size) + " bytes";
  }

  /**
   * The navigator and the default model exist from construction; panels and actions are created
   * later by createViews and createActions.
   */
  public HeapWalkerView(HeapDocument document)
  {
    super(document);
    controller = new HeapWalkerNavigator(this);
    defaultObjectSet = new HeapModel();
    setTitle("Heap Walker");
  }

  /**
   * Enabling lets the navigator set the state of each navigation action, then allows back only
   * when the shown snapshot is not the dump's first one. Disabling switches the navigation actions
   * off directly.
   */
  public void setActionsEnabled(boolean enabled)
  {
    viewPanel.setToolbarEnabled(enabled);
    snapshotAction.setEnabled(enabled);
    filterAction.setEnabled(enabled);
    if (enabled)
    {
      controller.updateActions();
      backAction.setEnabled(currentSnapshot != newSnapshot);
    }
    else
    {
      classesAction.setEnabled(false);
      referencesAction.setEnabled(false);
      backAction.setEnabled(false);
    }
  }

  public ObjectPath getCurrentSnapshot()
  {
    return currentSnapshot;
  }

  public ObjectPath getNewSnapshot()
  {
    return newSnapshot;
  }

  public boolean isShowReferences()
  {
    return showReferences;
  }

  public boolean isShowReferrers()
  {
    return showReferrers;
  }

  @Override
  public String getHelpKey()
  {
    String title = null;
    // Guards calls that come before createViews has made the panel; the view's own title is used
    // only while the panel is visible and has one.
    if (viewPanel == null)
      return VIEW_ID;
    if (viewPanel.isVisible())
      title = viewPanel.getCurrentTitle();
    return (title != null) ? title : VIEW_ID;
  }

  public void selectSnapshot(ObjectPath snapshot)
  {
    // The views are disabled here. objectSet is replaced only if a model is cached for the
    // snapshot and otherwise keeps the previous info.
    currentSnapshot = snapshot;
    HeapModel set = objectSetsBySnapshot.get(currentSnapshot);
    if (set != null)
      objectSet = set.getObjectSetInfo();
    viewPanel.setAllViewsEnabled(false);
  }

  public ObjectPath getPreviousSnapshot()
  {
    return previousSnapshot;
  }

  public boolean isObjectSetPending()
  {
    return objectSetPending;
  }

  /**
   * Whether the reply to the last request has not been handled yet.
   */
  public boolean isRequestPending()
  {
    // A reply that has arrived but still waits in the Swing queue counts as pending, because
    // answeredRequest is written at the end of its handling.
    return pendingRequest != -1 && pendingRequest != answeredRequest;
  }

  public boolean isNewDumpAvailable()
  {
    return newDumpAvailable;
  }

  public void setNewDumpAvailable(boolean newDumpAvailable)
  {
    this.newDumpAvailable = newDumpAvailable;
  }

  public int getHeapDumpId()
  {
    return heapDumpId;
  }

  public HeapWalkerNavigator getController()
  {
    return controller;
  }

  public ProjectSettings getCurrentSettings()
  {
    Project project = getAppContext().getProject();
    // Null without an open project, which makes both filter callbacks and syncFilterSelection do
    // nothing.
    return project != null ? project.getSettings() : null;
  }

  @Override
  public void onHeapFilterChanged(HeapFilter filter)
  {
    synchronized (getLock())
    {
      // Only a change to the project's active filter refreshes the view; other filters are
      // ignored.
      ProjectSettings settings = getCurrentSettings();
      if (settings != null && filter.getId().equals(settings.getActiveFilterId()))
        viewPanel.updateCurrentView();
    }
  }

  @Override
  public void onHeapFilterAdded(HeapFilter filter)
  {
    synchronized (getLock())
    {
      // For the active filter, the toggle state is first synced from the project and the filter is
      // then applied before the view is refreshed.
      ProjectSettings settings = getCurrentSettings();
      if (settings != null && filter.getId().equals(settings.getActiveFilterId()))
      {
        syncFilterSelection();
        viewPanel.applyFilter(filter);
        viewPanel.updateCurrentView();
      }
    }
  }

  @Override
  public void onRefreshed()
  {
    super.onRefreshed();
    // Whenever a card other than the view card is current, showPanel is called with null.
    if (!getCurrentCard().equals(VIEW_CARD))
      showPanel(null);
    if (deferredAction != null)
    {
      deferredAction.run();
      // Cleared after running so the status bar notification is added only once.
      deferredAction = null;
    }
  }

  public void setCurrentAction(Action action)
  {
    setToolbarAction(action);
  }

  public void refreshStartCard()
  {
    showPanel(createContentPanel());
  }

  @Override
  public void received(EventInfo comm)
  {
    // Replies to earlier or unknown requests are dropped. Unlike onEvent, this check and the
    // routing below run without the lock and without moving to the Swing thread.
    if (comm.getRequestId() != pendingRequest)
      return;

    // While the wait card is visible the reply goes to the wait panel; otherwise it goes to the
    // current view.
    if (waitPanel.isShowing())
      waitPanel.handleEvent(comm);
    else
      viewPanel.handleCurrentEvent(comm);
  }

  @Override
  public void onEvent(CommEvent commEvent)
  {
    final Response message = commEvent.getPayload();
    synchronized (getLock())
    {
      // The id is checked on the calling thread so stale replies never reach the Swing queue.
      if (message.getRequestId() != pendingRequest)
        return;
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      @Override
      public void run()
      {
        synchronized (getLock())
        {
          // Runs on the Swing thread under the lock, so all model and view changes for one reply
          // happen together.
          viewPanel.reloadCurrentView();
          if (message instanceof ObjectPath)
          {
            // An ObjectPath reply marks the queue as ready to replay, but the replay itself starts
            // with a later reply.
            handleNewSnapshot((ObjectPath) message);
            pendingSelectionRun = true;
          }
          else
          {
            handleServerEvent(message);
            if (pendingSelections != null && pendingSelectionRun)
            {
              // The next selection step is queued behind the current event, so it runs after this
              // reply has been fully handled and answeredRequest has been updated.
              SwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public void run()
                {
                  processPendingSelections();
                }
              });
            }
          }
          // Written last, so isRequestPending reports the request as open until all handling above
          // is done.
          answeredRequest = message.getRequestId();
        }
      }
    });
  }

  private void handleRestartEvent(SessionStateMessage event)
  {
    // Only restart messages matter; a new dump is started on the Swing thread with the dialog
    // options but no progress display, and a bookmark is recorded.
    if (event.isRestart())
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          ensureSelectionManager();
          startAnalysis(false, false);
        }
      });

    }
  }

  public void handleNewSnapshot(ObjectPath snapshot)
  {
    synchronized (getLock())
    {
      HeapViewAction action = null;
      String actionCommand = HeapViewAction.newDataSetCommand;
      // An empty model map means this ObjectPath is the first one since resetState, so it is the
      // full dump rather than a derived set.
      if (objectSetsBySnapshot.size() == 0)
      {
        boolean error = snapshot.isJvmError();
        if (error)
        {
          if (snapshot.getError() != null)
            getSessionManager().showUnrecoverableError(snapshot.getError(), null);
          else
            IconLoader.showMessage(getWindow(),
                "The heap snapshot could not be taken due to a JVM error.\n" + "Please try again at a later time.", 0);
        }
        showAnalysisWarnings(snapshot);
        boolean snapshotMode = getSessionManager().isSnapshotMode();
        snapshotAction.setEnabled(!snapshotMode);
        // && binds before ||, so a JVM error always aborts, while an empty snapshot aborts only in
        // snapshot mode; for example 0 objects in a live session still goes on to be shown.
        if (error || snapshot.getObjectCount() == 0 && snapshotMode)
        {
          showEmptyCard();
          pendingSelections = null;
          objectSetPending = false;
          return;
        }
        // Kept as the dump's first snapshot; newSnapshot is what back navigation and the compare
        // toggle measure against.
        newSnapshot = snapshot;
        newDumpAvailable = true;
        action = viewPanel.getSelectionAction();
        actionCommand = HeapViewAction.historyCommand;
      }
      // objectSet is the info that beginObjectSet or resetState put in place, now filled with the
      // arrived snapshot.
      objectSet.setObjectSet(snapshot);
      if (action == null)
      {
        // views that depend on allocation data are replaced for HPROF snapshots
        if (getSessionManager().isHprofSnapshot()
            && (pendingAction instanceof AllocationsAction || pendingAction instanceof ChronoAction))
          pendingAction = viewPanel.getExportAction();

        // The selection dialog is shown only when the project asks for it and no selection replay
        // is queued; otherwise the pending action, or else the view's selection action, is used
        // without asking.
        if (canCacheAnalysis() && pendingSelections == null)
        {
          if (selectionQuery == null)
            selectionQuery = new HeapWalkerState(viewPanel);
          selectionQuery.setHeapModelView(viewPanel.getReferencesView().getSelectedMode());
          selectionQuery.setClassesView(viewPanel.getCurrentCardName());
          selectionQuery.setPendingAction(pendingAction);
          selectionQuery.setDescription(describeObjectSet(snapshot));
          // The dialog is prefilled with the current reference mode, the current card, the pending
          // action and a description of the new set. Without a chosen action the view is only
          // reloaded; "do not ask again" switches the dialog off for the project.
          selectionQuery.showDialog(true);
          action = selectionQuery.getAction();
          if (action != null)
            action.onDataSetChanged(selectionQuery);
          else
            viewPanel.reloadCurrentView();
          if (selectionQuery.isDoNotAskAgain())
            saveCachedAnalysis();
        }
        else
          action = pendingAction != null ? pendingAction : viewPanel.getSelectionAction();
      }
      // With an action, the set is cached, made current, summarised and shown, and added to
      // history. The action sees newDataSetCommand, or historyCommand for a dump's first snapshot.
      if (action != null)
      {
        objectSetsBySnapshot.put(snapshot, new HeapModel(snapshot, objectSet, this));
        currentSnapshot = snapshot;
        updateSummary();
        viewPanel.getContentTable().setObjectSetInfo(objectSet);
        action.actionPerformed(new ActionEvent(this, 0, actionCommand));
        controller.addToHistory(currentSnapshot);
        pendingAction = null;
      }
      else if (currentSnapshot != null)
        updateCurrentSnapshotObjectSet();

      // Both pending markers are cleared on every path that reaches here, shown or not.
      viewPanel.getContentTable().setPending(false);
      objectSetPending = false;
    }
  }

  private void showAnalysisWarnings(ObjectPath snapshot)
  {
    // On out of memory the message names the vmoptions file under the application's bin folder;
    // snapshot mode adds advice about reopening with the customize option.
    if (snapshot.hasOutOfMemory())
    {
      String info =
          "<html>An out of memory error was thrown during the heap dump analysis.<br>" + "Retained sizes have not been calculated. To avoid this problem, " + "please<br>close ZendeNo, edit<br><br><b>"
              + new File(FrontendApplication.getInstance().getAppLocation(), "bin" + File.separator + "zendeno.vmoptions").toString()
              + "</b><br><br>and increase the -Xmx value in that file.";
      if (getSessionManager().isSnapshotMode())
        info += " Then, open the snapshot again<br>and select the <b>Customize heap dump analysis options</b> check box in the<br>file chooser in order to clear the cached analysis.";
      IconLoader.showMessage(this, info, 0);
    }
    else if ((offlineSnapshot || getSessionManager().isHprofSnapshot()) && getSessionManager().isAnalysisRunning())
    {
      IconLoader.showHintMessage(this,
          "<html>This snapshot did not have its heap dump analysis cached next to the snapshot file.<br><br>" + "You can use the <b>jpanalyze</b> command line utility to pre-analyze snapshots<br>that were taken in offline mode in order "
              + "to open them more quickly.", 1, HintKey.JPANALYZE_INFO);
    }
    // A cache message does not show a dialog here; it builds HTML details, adding the backup file
    // if one exists, for a status bar notification that opens them on click.
    final AnalysisStatus cacheMessage = snapshot.getCacheMessage();
    if (cacheMessage != null)
    {
      final StringBuilder details = new StringBuilder("<html>");
      details.append(cacheMessage.toString());
      File file = snapshot.getBackupFile();
      if (file != null)
      {
        details.append(" A backup was created in<br><br><b>");
        details.append(file);
        details.append("</b>");
      }
      details.append("<br><br>");
      details.append("A new heap dump analysis was calculated.");
      // shown in the status bar once the view has been refreshed
      deferredAction = new Runnable()
      {
        @Override
        public void run()
        {
          getAppContext().getStatusBar().addNotification("The saved heap dump analysis could not be used", new AbstractAction()
          {
            {
              putValue(AbstractAction.SMALL_ICON, Icons.WARNING);
            }

            @Override
            public void actionPerformed(ActionEvent e)
            {
              IconLoader.showDetails(getAppContext().getFrame(), details.toString(), 2);
            }
          });
        }
      };
    }
  }

  private void updateCurrentSnapshotObjectSet()
  {
    // Keeps the previous info when no model is cached for the current snapshot.
    HeapModel set = objectSetsBySnapshot.get(currentSnapshot);
    if (set != null)
      objectSet = set.getObjectSetInfo();
  }

  public boolean isViewingNewDump()
  {
    // Identity comparison; true also while both fields are still null.
    return currentSnapshot == newSnapshot;
  }

  public void updateCompareToggle()
  {
    // The status bar is usable only while the dump's first snapshot is shown.
    viewPanel.getStatusBar().setBarEnabled(currentSnapshot == newSnapshot);
  }

  private void clearViews()
  {
    viewPanel.clearCurrentView();
  }

  /**
   * Each request method follows one pattern: under the lock it clears the views and stores the new
   * request id. Only that request's reply is accepted afterwards, and a newer request makes
   * replies to older ones be ignored.
   */
  public void requestClassHistogram(ObjectPath currentSnapshot)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().requestHeapDumpClasses(currentSnapshot);
    }
  }

  public void requestFilteredObjects(ObjectPath currentSnapshot, int classId, int methodId, ProfilingConfig settings, List<ProfilingConfig.ClassFilterRule> watchPoints)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().requestHeapDumpAllocations(currentSnapshot, classId, methodId, settings, watchPoints);
    }
  }

  public void requestAllocationHotspots(ObjectPath currentSnapshot, int methodId, boolean reverse)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().requestAllocationHotspots(currentSnapshot, methodId, reverse);
    }
  }

  public void requestInstancesOf(ObjectPath currentSnapshot)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().requestHeapDumpChrono(currentSnapshot);
    }
  }

  /**
   * Asks for the cumulated incoming references of the snapshot, passing b through.
   */
  public void requestOutgoingRefs(ObjectPath currentSnapshot, boolean b)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().requestCumulIncomingReferences(currentSnapshot, b);
    }
  }

  /**
   * Asks for the cumulated outgoing references of the snapshot.
   */
  public void requestRetainedSizes(ObjectPath currentSnapshot)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().requestCumulOutgoingReferences(currentSnapshot);
    }
  }

  public void requestQuery(InstanceDataItem query)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().requestClassData(query);
    }
  }

  /**
   * Asks for heap item data for the snapshot with the reference type flag and the given state.
   */
  public void requestPathToRoot(ObjectPath currentSnapshot, boolean refType, ThreadState2 q)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().requestHeapItemData(currentSnapshot, refType, q);
    }
  }

  /**
   * Sends the deep size setting as a request; its reply is matched by id like the others.
   */
  public void setDeepSize(int deepSize)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().setHeapDumpDeepSize(deepSize);
    }
  }

  /**
   * Sends the snapshot id rather than the snapshot itself.
   */
  public void requestSnapshotStats(ObjectPath snapshot)
  {
    synchronized (getLock())
    {
      clearViews();
      pendingRequest = getSessionManager().requestBiggestObjects(snapshot.getId());
    }
  }

  public void applyObjectSetFilter(ThreadState2 filter)
  {
    synchronized (getLock())
    {
      // Applies the filter to the current snapshot's model, or to defaultObjectSet when there is
      // no current snapshot.
      getCurrentObjectSet().applyFilter(filter);
    }
  }

  public HeapModel getCurrentObjectSet()
  {
    // Returns null for a current snapshot without a cached model, for example after resetState has
    // cleared the map.
    if (currentSnapshot == null)
      return defaultObjectSet;
    return objectSetsBySnapshot.get(currentSnapshot);
  }

  @Override
  public void onDetached()
  {
    // Resetting the id to -1 makes any reply that still arrives fail the id checks.
    super.onDetached();
    viewPanel.onClose();
    showEmptyCard();
    pendingRequest = -1;
  }

  @Override
  public void onDeactivated()
  {
    // Deactivation drops history and models through resetState, so the next dump starts fresh.
    super.onDeactivated();
    backAction.setEnabled(false);
    filterAction.setEnabled(false);
    syncFilterSelection();
    resetState();
    showEmptyCard();
  }

  @Override
  public void onActivated()
  {
    super.onActivated();
    viewPanel.onActivated();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    disposeViews();
  }

  @Override
  public StartPanel createContentPanel()
  {
    // The start panel is created once and only while isStartPanelAllowed is true; otherwise this
    // returns whatever exists, possibly null.
    if (startPanel == null && isStartPanelAllowed())
      startPanel = new StartPanel(getAppContext());
    return startPanel;
  }

  public TakeSnapshotAction getSnapshotAction()
  {
    return snapshotAction;
  }

  public BackwardAction getBackAction()
  {
    return backAction;
  }

  public ForwardAction getReferencesAction()
  {
    return referencesAction;
  }

  public StartViewAction getClassesAction()
  {
    return classesAction;
  }

  public ShowSelectionStepsAction getFilterAction()
  {
    return filterAction;
  }

  public MainViewPanel getViewPanel()
  {
    return viewPanel;
  }

  public boolean isFilterSelected()
  {
    return filterModel.isSelected();
  }

  public void setFilterSelected(boolean selected)
  {
    filterModel.setSelected(selected);
  }

  public ObjectSetInfo getObjectSet()
  {
    return objectSet;
  }

  public void showObjectsFromSelection(HeapSelection selection)
  {
    // Snapshot mode always uses the current dump. In a live session the user chooses only while
    // the view panel is visible, and cancelling aborts; with no visible dump a new one is taken.
    HeapDumpChoice choice = HeapDumpChoice.NEW;
    if (getSessionManager().isSnapshotMode())
      choice = HeapDumpChoice.CURRENT;
    else
    {
      if (viewPanel.isVisible())
      {
        OptionList choices = new OptionList(Arrays.asList(new Option[]{new Option(HeapDumpChoice.CURRENT).setDefault(true).setDescription("Selected objects were created <b>after</b> the heap dump was taken " + "will not be found in the current heap dump."),
            new Option(HeapDumpChoice.NEW).setDescription("If you select this option, the current heap dump will be discarded.<br><br>" + "Selected objects that have already been garbage collected will not be found in the new heap dump.")})).setTitle(
            "A Heap Dump Has Already Been Taken").setQuestion("Where do you want to show the selected objects?");
        choice = (HeapDumpChoice) IconLoader.showOptions(this, choices, true);
        if (choice == null)
          return;
      }
    }
    pendingSelectionRun = false;
    // The queue is built in a fixed order: class selection, field browser, object view, then the
    // monitor's two steps.
    pendingSelections = new LinkedList<Object>();
    if (selection.getKind() != null)
    {
      ClassesSelection kindSelection = new ClassesSelection(selection.getKindValue(), selection.getKind());
      pendingSelections.add(kindSelection);
    }
    if (selection.getFields() != null)
    {
      FieldSelection fieldSelection = new FieldSelection(selection.getKindValue(), selection.getFields(), selection.getShowAll());
      pendingSelections.add(fieldSelection);
    }
    if (selection.getObjects() != null)
    {
      ObjectSelection obsel = new ObjectSelection(selection.getKindValue(), selection.getObjects(), selection.getIncludeReferrers());
      pendingSelections.add(obsel);
    }
    if (selection.getMonitor() != null)
    {
      // The monitor is found by identity hash. A handle of 0 means it was not found: the queue is
      // dropped, and the message and default view are deferred to the Swing thread.
      int monitorHash = selection.getMonitor().getIdentityHash();
      long monitorObjectId = getSessionManager().getMonitorHandle(monitorHash);
      if (monitorObjectId == 0)
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            IconLoader.showMessage(getAppContext().getFrame(), "Could not find monitor object.", 2);
            pendingSelections = null;
            showDefaultView();
          }
        });
        return;
      }
      pendingSelections.add(new MonitorSelection(monitorObjectId, monitorHash));
      pendingSelections.add(new ObjectIdSelection(selection.getMonitor().getObjectId().longValue()));
    }
    // The criteria must exist before the snapshot dialog in takeNewSnapshot reads them.
    ensureSelectionManager();
    selectionCriteria.setCriteria(selection.getCriteria());
    // A new dump replays the queue once its replies come in; the current dump closes the tab,
    // marks the navigator's current entry and starts the replay now.
    if (choice == HeapDumpChoice.NEW)
      takeNewSnapshot(false);
    else
    {
      ((HeapDocument) getDocument()).closeTab();
      controller.markCurrent();
      processPendingSelections();
    }
  }

  public void reopenSnapshot()
  {
    takeNewSnapshot(true);
  }

  private void takeNewSnapshot(final boolean confirm)
  {
    // Snapshot mode starts at once with all recording flags off; a live session closes the tab and
    // asks on the Swing thread first.
    boolean snapshot = getSessionManager().isSnapshotMode();
    if (!snapshot)
    {
      ((HeapDocument) getDocument()).closeTab();
      SwingUtilities.invokeLater(new Runnable()
      {
        @Override
        public void run()
        {
          // Confirmation is asked only when requested and a dump is visible; cancelling drops any
          // queued selections.
          if (confirm && viewPanel.isVisible())
          {
            DialogResult option = (DialogResult) IconLoader.showConfirm(getWindow(), "Discard the current snapshot?", DialogResult.OK, DialogResult.CANCEL, 3);
            if (option == DialogResult.CANCEL)
            {
              pendingSelections = null;
              return;
            }
          }
          ensureSelectionManager();
          // The criteria dialog decides the dump options, and cancelling it also drops the queue.
          selectionCriteria.showDialog(true);
          if (selectionCriteria.isCancelled())
          {
            pendingSelections = null;
            return;
          }
          // The flags are copied before startAnalysis calls resetState, which builds the new
          // AllObjectsResult from them.
          showReferences = selectionCriteria.getShowReferences();
          showReferrers = selectionCriteria.getShowReferrers();
          snapshotAction.setEnabled(false);
          startAnalysis(false, true);
        }
      });
    }
    else
      startAnalysis(true, true);
  }

  private void ensureSelectionManager()
  {
    if (selectionCriteria == null)
      selectionCriteria = new SelectionCriteria(getAppContext());
  }

  private void startAnalysis(boolean showReferences, boolean showProgress)
  {
    // The parameter hides the field of the same name. With it true nothing is sent unless the
    // session has started.
    if (showReferences && !getSessionManager().isStarted())
      return;
    synchronized (getLock())
    {
      waitPanel.showSnapshotPending();
      showCard(WAIT_CARD);
      setToolbarAction(null);
      // State is reset before the new request, so no model from the old dump survives and the next
      // ObjectPath is treated as the first one.
      resetState();
      RecordingOptionsMessage command;
      // With the parameter true every recording flag is false and selectionCriteria is never
      // dereferenced; with it false the criteria must already exist, which callers ensure through
      // ensureSelectionManager.
      command = new RecordingOptionsMessage(!showReferences && selectionCriteria.getShowReferrers(), !showReferences && selectionCriteria.getShowReferences(),
          !showReferences && selectionCriteria.getShowAll(), !showReferences && selectionCriteria.getIncludeRefs(), showProgress);
      pendingRequest = getSessionManager().requestHeapDumpWith(command);
      // Derived from the byte count: 2,345,678 bytes received gives id 234. A live dump instead
      // takes the next view event id and records it as a heap dump bookmark.
      if (showReferences)
        heapDumpId = (int) (getSessionManager().getBytesReceived() / 10000L);
      else
      {
        ViewSettings settings = getViewSettings();
        heapDumpId = settings.nextEventId();
        settings.addBookmark(new Record(RecordKind.HEAP_DUMP, heapDumpId), this);
      }
    }
  }

  public void showClassHistogram(HeapViewState state)
  {
    // Returns to the dump's first snapshot, where back has nothing to go to.
    selectSnapshot(newSnapshot);
    backAction.setEnabled(false);
    viewPanel.showCard("classes", true, false, state);
  }

  public void showDefaultView()
  {
    // Does nothing while selections are queued so the replay is not interrupted;
    // processPendingSelections sets the queue to null before calling this.
    if (pendingSelections != null)
      return;
    showCard(VIEW_CARD);
    // Refreshing here also runs any deferred cache notification.
    onRefreshed();
    viewPanel.activateViews();
    filterAction.setEnabled(true);
  }

  public StartPanel getStartPanel()
  {
    return createContentPanel();
  }

  public void setPendingAction(HeapViewAction action)
  {
    pendingAction = action;
  }

  public void beginObjectSet(Message command, ObjectSetInfo setInfo)
  {
    // Views are cleared outside the lock. The reply, an ObjectPath, reaches handleNewSnapshot with
    // a non-empty map and so is treated as a derived set.
    clearViews();
    synchronized (getLock())
    {
      objectSet = setInfo;
      previousSnapshot = currentSnapshot;
      objectSetPending = true;
      viewPanel.getContentTable().setPending(true);
      pendingRequest = getSessionManager().createHeapDumpDataset(command);
    }
  }

  public void updateSummary()
  {
    // Nothing to summarise before any snapshot is current.
    if (currentSnapshot == null)
      return;
    fillSummary(objectSet, currentSnapshot);
  }

  private void fillSummary(ObjectSetInfo set, ObjectPath snapshot)
  {
    set.setDescription(describeObjectSet(snapshot));
    // A step count of 0 is shown as 1. Example: 2 steps, shallow 15,000, retained 12,000,000, deep
    // 20,000,000 gives "2 selection steps, 14 kB shallow size ≤ 11 MB retained size ≤ 19 MB deep
    // size".
    int selectionStep = Math.max(1, getViewPanel().getContentTable().getSelectionStepCount());
    // a deep size of -1 means that retained sizes are not available
    boolean showDeepSize = snapshot.getDeepSize() > -1;
    String deepSize = showDeepSize ? " ≤ " + formatSize(snapshot.getRetainedSize()) + " retained size ≤ " + formatSize(snapshot.getDeepSize()) + " deep size" : "";
    set.setSizeInfo(String.valueOf(selectionStep) + " selection step" + (selectionStep == 1 ? "" : "s") + ", " + formatSize(snapshot.getShallowSize()) + " shallow size" + deepSize);
    set.setRetainedSizesAvailable(showDeepSize);
  }

  @Override
  protected boolean isEmptyEnabled()
  {
    // An empty card is offered only in snapshot mode.
    return getAppContext().getSessionManager().isSnapshotMode();
  }

  @Override
  protected void createActions()
  {
    super.createActions();
    // Navigation actions act on the controller; the snapshot and filter actions act on this view.
    snapshotAction = new TakeSnapshotAction(this);
    backAction = new BackwardAction(controller);
    classesAction = new StartViewAction(controller);
    referencesAction = new ForwardAction(controller);
    filterAction = new ShowSelectionStepsAction(this);
  }

  @Override
  protected void addMenuItems(MenuBuilder menu)
  {
    super.addMenuItems(menu);
    menu.addAction(snapshotAction, MenuBuilder.VIEW_SECTION);
    menu.addAction(backAction, MenuBuilder.VIEW_SECTION);
    JMenuItem item = new JCheckBoxMenuItem(filterAction);
    menu.addItem(item, MenuBuilder.VIEW_SECTION);
    // The check box's model is kept so that addToolbarItems can give the toggle button the same
    // model, which is why this must run first.
    filterModel = item.getModel();
  }

  @Override
  protected void addToolbarItems(ToolBarBuilder toolbar)
  {
    super.addToolbarItems(toolbar);
    toolbar.addAction(snapshotAction, ToolBarBuilder.VIEW_SECTION);
    toolbar.addSeparator(ToolBarBuilder.VIEW_SECTION);
    toolbar.addAction(referencesAction, ToolBarBuilder.VIEW_SECTION);
    toolbar.addAction(classesAction, ToolBarBuilder.VIEW_SECTION);
    toolbar.addSeparator(ToolBarBuilder.VIEW_SECTION);
    toolbar.addAction(backAction, ToolBarBuilder.VIEW_SECTION);
    toolbar.addToggleButton(filterAction, ToolBarBuilder.VIEW_SECTION).setModel(filterModel);
  }

  @Override
  protected void createViews()
  {
    super.createViews();
    waitPanel = new HeapSnapshotPanel(this);
    viewPanel = new MainViewPanel(this);
  }

  @Override
  protected void layoutComponents()
  {
    super.layoutComponents();
    addCard(waitPanel, WAIT_CARD);
    addCard(viewPanel, VIEW_CARD);
  }

  @Override
  protected void registerListeners()
  {
    super.registerListeners();

    ProfilingSessionManager sessionManager = getSessionManager();
    // Each reply type goes to this view's onEvent, which filters by request id; there are 11
    // types.
    sessionManager.addListener(ObjectPath.class, this);
    sessionManager.addListener(ClassStatistics.class, this);
    sessionManager.addListener(AllocationsEvent.class, this);
    sessionManager.addListener(AllocationsResult.class, this);
    sessionManager.addListener(ChronoEvent.class, this);
    sessionManager.addListener(ReferencesResult.class, this);
    sessionManager.addListener(ChildrenResult.class, this);
    sessionManager.addListener(FlagEvent.class, this);
    sessionManager.addListener(HeapItemData.class, this);
    sessionManager.addListener(DeepSizeResult.class, this);
    sessionManager.addListener(BiggestObjectsResult.class, this);
    // Session state messages get their own observer and so skip the request id check, because a
    // restart is not a reply to any request.
    sessionManager.addListener(SessionStateMessage.class, new ComEventObserver()
    {
      @Override
      public void onEvent(CommEvent commEvent)
      {
        handleRestartEvent((SessionStateMessage) commEvent.getPayload());
      }
    });

    // Registers received for responses, routed to the wait panel or to the current view.
    sessionManager.addEventListener(this);
  }

  @Override
  protected EmptyPanel createEmptyPanel()
  {
    // Relies on snapshotAction, so createActions must have run first.
    return new SnapshotEmptyPanel(this, snapshotAction);
  }

  public ViewSettings getViewSettings()
  {
    return getAppContext().getViewSettings();
  }

  /**
   * The session window, which holds the session manager.
   */
  public Frontend getProfile()
  {
    return getFrontend();
  }

  /**
   * The actions of the heap walker that every view offers in its context menu.
   */
  public Object[] getStepsData()
  {
    // A new array on each call, in the order back, forward, start view, filter.
    return new Object[] {backAction, referencesAction, classesAction, filterAction};
  }

  /**
   * The drawing of the current view, for printing and export; null if it has none.
   */
  public void setStepsFactory(StepsModelFactory stepsFactory)
  {
    this.stepsFactory = stepsFactory;
  }

  /**
   * The actions are usable while no object set is awaited; a snapshot session analyses its heap
   * dump once.
   */
  public void refreshControls()
  {
    // Example: in snapshot mode with a current snapshot and nothing pending, the navigation
    // actions are on but taking a snapshot is off; in a live session both are on.
    setActionsEnabled(!objectSetPending && currentSnapshot != null);
    snapshotAction.setEnabled(!objectSetPending && (currentSnapshot == null || !getSessionManager().isSnapshotMode()));
  }

  /**
   * Shows the selection steps as the project last had them.
   */
  public void prepareView()
  {
    // Also resets the split pane of the view panel.
    syncFilterSelection();
    viewPanel.updateSplitPane();
  }

  /**
   * The address of the object, as a link to it for HTML.
   */
  public String describeObject(Session session, boolean withLinks)
  {
    // The href uses the id in decimal and the text the hex address: id 496 with 8-byte pointers
    // gives <a href="#496">(0x1f0)</a>.
    String address = formatAddress(session, true);
    return withLinks ? "<a href=\"#" + session.getId() + "\">" + address + "</a>" : address;
  }

  private void handleServerEvent(Response message)
  {
    synchronized (getLock())
    {
      // Replies for a snapshot without a cached model are dropped.
      HeapModel set = objectSetsBySnapshot.get(currentSnapshot);
      if (set == null)
        return;
      // Dispatch uses the exact class, so a subclass of these types matches no branch. Most
      // results are stored in the model before the view is told.
      if (message.getClass() == ClassStatistics.class)
      {
        ClassStatistics classesMessage = (ClassStatistics) message;
        set.setClasses(classesMessage);
        viewPanel.handleClassesEvent(classesMessage);
      }
      else if (message.getClass() == AllocationsEvent.class)
      {
        // Allocation events and results go to the view only and are not cached in the model.
        AllocationsEvent allocationsMessage = (AllocationsEvent) message;
        viewPanel.handleAllocationsEvent(allocationsMessage);
      }
      else if (message.getClass() == AllocationsResult.class)
      {
        AllocationsResult resultMessage = (AllocationsResult) message;
        viewPanel.handleAllocationsResult(resultMessage);
      }
      else if (message.getClass() == ChronoEvent.class)
      {
        ChronoEvent chronoMessage = (ChronoEvent) message;
        set.setChrono(chronoMessage);
        viewPanel.handleChronoEvent(chronoMessage);
      }
      else if (message.getClass() == ReferencesResult.class)
      {
        ReferencesResult referencesMessage = (ReferencesResult) message;
        set.setReferences(referencesMessage);
        viewPanel.handleReferencesEvent(referencesMessage);
      }
      else if (message.getClass() == ChildrenResult.class)
      {
        ChildrenResult updateMessage = (ChildrenResult) message;
        set.setReferencesUpdate(updateMessage);
        viewPanel.handleReferencesUpdate(updateMessage);
      }
      else if (message.getClass() == HeapItemData.class)
      {
        HeapItemData referenceDataMessage = (HeapItemData) message;
        set.setReferenceData(referenceDataMessage);
        viewPanel.handleDataOrReferencesEvent(referenceDataMessage);
      }
      else if (message.getClass() == FlagEvent.class)
      {
        FlagEvent dataMessage = (FlagEvent) message;
        set.setData(dataMessage);
        viewPanel.handleDataEvent(dataMessage);
      }
      else if (message.getClass() == DeepSizeResult.class)
      {
        DeepSizeResult sizeMessage = (DeepSizeResult) message;
        // An out-of-memory result shows an error and leaves the sizes as they were.
        if (sizeMessage.isOutOfMemory())
          IconLoader.showError();
        else
        {
          // The low and high bounds are stored first so updateSummary and the view refresh see
          // them.
          set.getObjectSet().setFirst(sizeMessage.getLow());
          set.getObjectSet().setSecond(sizeMessage.getHigh());
          updateSummary();
          viewPanel.refreshCurrentView();
        }
      }
      else if (message.getClass() == BiggestObjectsResult.class)
      {
        // The model turns the result into an entry that the view then shows.
        ObjectTarget entry = set.getObjectEntry((BiggestObjectsResult) message);
        viewPanel.showBiggestObject(entry);
      }
    }
  }

  private String describeObjectSet(ObjectPath snapshot)
  {
    StringBuffer buffer = new StringBuffer();
    // Arrays are counted apart from other objects. Example: 12 objects including 2 arrays, not
    // instances, in 5 classes, with mixed array types gives "10 objects in 5 classes, 2 arrays".
    int objectCount = snapshot.getObjectCount() - snapshot.getArrayCount();
    if (objectCount > 0)
    {
      buffer.append(objectCount);
      // A set of one class reads "1 instance of" followed by the class name; plural s is added
      // above 1.
      if (snapshot.isInstances())
      {
        buffer.append(" instance");
        if (objectCount > 1)
          buffer.append('s');
        buffer.append(" of ");
        buffer.append(getViewSettings().getClassInfo(snapshot.getClassId()).getName());
      }
      else
      {
        buffer.append(" objects in ");
        buffer.append(snapshot.getClassCount());
        buffer.append(" classes");
      }
    }
    int arrayCount = snapshot.getArrayCount();
    if (arrayCount > 0)
    {
      if (buffer.length() > 0)
        buffer.append(", ");
      buffer.append(arrayCount);
      if (snapshot.isArrayType())
      {
        buffer.append(" array");
        if (arrayCount > 1)
          buffer.append('s');
        buffer.append(" of type ");
        buffer.append(snapshot.getArrayClass().getDisplayName(getViewSettings().getTypeNames()));
      }
      else
        buffer.append(" arrays");
    }
    // Only when both counts are 0 does the text say the set is empty.
    if (objectCount == 0 && arrayCount == 0)
      buffer.append("Empty object set");
    return buffer.toString();
  }

  private boolean canCacheAnalysis()
  {
    Project project = getAppContext().getProject();
    // False without a project, so the selection dialog is skipped.
    if (project != null)
      return project.getSettings().isShowSelectionDialog();
    return false;
  }

  private void saveCachedAnalysis()
  {
    Project project = getAppContext().getProject();
    if (project != null)
    {
      // Switches the dialog off and saves the project cache so the choice lasts.
      project.getSettings().setShowSelectionDialog(false);
      ProjectStore.getInstance().saveCache();
    }
  }

  private void resetState()
  {
    // History, models and the view mode go back to their start state. objectSet is rebuilt from
    // the current reference flags, so they must be set before this runs.
    controller.clear();
    objectSetsBySnapshot.clear();
    viewPanel.resetToReferences();
    objectSet = new AllObjectsResult(showReferrers, showReferences, this);
    pendingAction = null;
    newDumpAvailable = false;
  }

  private void syncFilterSelection()
  {
    ProjectSettings settings = getCurrentSettings();
    if (settings != null)
      filterModel.setSelected(settings.isFilterSelected());
  }

  private ProfilingSessionManager getSessionManager()
  {
    return getAppContext().getSessionManager();
  }

  private void processPendingSelections()
  {
    // An empty queue ends the replay: it is set to null first so showDefaultView is no longer
    // blocked.
    if (pendingSelections.size() == 0)
    {
      pendingSelections = null;
      showDefaultView();
      return;
    }
    // One step per call. After the snapshot, each later non-snapshot reply handled by onEvent runs
    // the next step; the current dump path runs the first one directly.
    Object obj = pendingSelections.removeFirst();
    if (obj instanceof ClassesSelection)
    {
      ClassesSelection selection = (ClassesSelection) obj;
      // Package mode applies an item filter built from a copy of the entries.
      if (selection.kind == ProfilingMode.PACKAGE)
      {
        ProfilingEntry[] items = new ProfilingEntry[selection.classes.length];
        System.arraycopy(selection.classes, 0, items, 0, selection.classes.length);
        viewPanel.applyItemFilter(items);
      }
      else
      {
        // Class mode only checks that the dump holds matching items. When it holds none, the
        // message names the single class, or "the selected classes" for several, and the replay
        // ends.
        if (!viewPanel.hasMatchingItems(selection.classes))
        {
          String typeString = selection.classes.length == 1 ? selection.classes[0].getDisplayName(getViewSettings().getTypeNames()) : "the selected classes";
          IconLoader.showMessage(getAppContext().getFrame(), "No objects of " + typeString + "\n could be found in the heap snapshot.", 2);
          pendingSelections = null;
          showDefaultView();
        }
      }
    }
    else if (obj instanceof FieldSelection)
    {
      FieldSelection fieldSelection = (FieldSelection) obj;
      viewPanel.openBrowser(fieldSelection.referenceSet, fieldSelection.kind, fieldSelection.showAll);
    }
    else if (obj instanceof ObjectSelection)
    {
      ObjectSelection obsel = (ObjectSelection) obj;
      // includeReferrers chooses the linked chart over the linked view.
      if (obsel.includeReferrers)
        viewPanel.openLinkedChart(obsel.referenceSet, obsel.kind);
      else
        viewPanel.openLinkedView(obsel.referenceSet, obsel.kind);
    }
    else if (obj instanceof MonitorSelection)
    {
      MonitorSelection sel = (MonitorSelection) obj;
      // Passes the monitor's object handle and the identity hash stored in monitorCount.
      viewPanel.selectMonitorItem(sel.monitorObjectId, sel.monitorCount);
    }
    else if (obj instanceof ObjectIdSelection)
    {
      ObjectIdSelection sel = (ObjectIdSelection) obj;
      // A failed lookup ends the replay with a message.
      boolean res = viewPanel.selectObjectById(sel.objectId);
      if (!res)
      {
        IconLoader.showMessage(this, "Could not find monitor object in the heap snapshot.", 2);
        pendingSelections = null;
        showDefaultView();
      }
    }
  }

  public String getNodeLabel(HeapNode node)
  {
    // The label is read from the session manager once and cached on the node.
    String label = node.getLabel();
    if (label == null)
    {
      node.setLabel(getAppContext().getSessionManager().readStringValue(node.getId()));
      label = node.getLabel();
    }
    return label;
  }

  public void closeSnapshot()
  {
    // If a set was awaited, it is given up: objectSet goes back to the current snapshot's info and
    // the pending markers are cleared.
    getSessionManager().finishSession();
    if (objectSetPending)
    {
      viewPanel.reloadCurrentView();
      updateCurrentSnapshotObjectSet();
      viewPanel.getContentTable().setPending(false);
      objectSetPending = false;
    }
  }

  public boolean canShowRetained()
  {
    // Retained sizes are offered only while the session manager is transmitting.
    return getSessionManager().isTransmitting();
  }

  public void applyOptions(SessionOptions options)
  {
    // Offline sessions always have a dump and never record references or referrers; otherwise all
    // three values come from the options.
    offlineSnapshot = options.isOffline();
    if (offlineSnapshot)
    {
      setNewDumpAvailable(true);
      showReferences = false;
      showReferrers = false;
    }
    else
    {
      setNewDumpAvailable(options.isHeapDumpAvailable());
      showReferences = options.isShowReferences();
      showReferrers = options.isShowReferrers();
    }
  }

  public String getAddressString(HeapNode nodeData)
  {
    return formatAddress(nodeData, true);
  }

  /**
   * Example: id 0x1000000ff prints as (0x1000000ff) with 8-byte pointers and as (0xff) otherwise,
   * since the int cast keeps the low 32 bits.
   */
  public String formatAddress(HeapNode nodeData, boolean parenthesized)
  {
    StringBuilder builder = new StringBuilder();
    if (parenthesized)
      builder.append('(');
    builder.append("0x");
    // 64-bit addresses are printed in full, 32-bit ones truncated to an int
    if (getAppContext().getSessionManager().getPointerSize() == 8)
      builder.append(Long.toHexString(nodeData.getId()));
    else
      builder.append(Integer.toHexString((int) nodeData.getId()));
    if (parenthesized)
      builder.append(')');
    return builder.toString();
  }

  /**
   * toString returns the label, so each value prints as its label text.
   */
  private enum HeapDumpChoice
  {
    CURRENT("Show in current heap dump"), NEW("Show in new heap dump");

    private String label;

    HeapDumpChoice(String label)
    {
      this.label = label;
    }

    @Override
    public String toString()
    {
      return label;
    }
  }

  private class SelectionBase
  {
    /**
     * Protected so ClassesSelection can change it after the base constructor has run.
     */
    protected ProfilingMode kind;

    private SelectionBase(ProfilingMode kind)
    { this.kind = kind; }
  }

  private class ClassesSelection extends SelectionBase
  {
    private BaseEntry[] classes;

    /**
     * Example: PACKAGE with one class entry among the packages becomes CLASS, so the replay checks
     * for matching items instead of applying a package filter.
     */
    private ClassesSelection(ProfilingMode kind, BaseEntry[] classes)
    {
      super(kind);
      // package mode only applies if every selected item is a package
      if (kind == ProfilingMode.PACKAGE)
      {
        for (BaseEntry item : classes)
        {
          if (!(item instanceof PackageEntry))
          {
            this.kind = ProfilingMode.CLASS;
            break;
          }
        }
      }
      this.classes = classes;
    }
  }

  private class FieldSelection extends SelectionBase
  {
    private ObjectLink referenceSet;
    private boolean showAll;

    private FieldSelection(ProfilingMode kind, ObjectLink referenceSet, boolean showAll)
    {
      super(kind);
      this.referenceSet = referenceSet;
      this.showAll = showAll;
    }
  }

  private class ObjectSelection extends SelectionBase
  {
    private ObjectLink referenceSet;

    /**
     * Chooses between the linked chart and the linked view during replay.
     */
    private boolean includeReferrers;

    private ObjectSelection(ProfilingMode kind, ObjectLink referenceSet, boolean includeReferrers)
    {
      super(kind);
      this.referenceSet = referenceSet;
      this.includeReferrers = includeReferrers;
    }
  }

  private class MonitorSelection
  {
    /**
     * Object handle found through the session manager and the identity hash that was used to find
     * it.
     */
    private long monitorObjectId;
    private long monitorCount;

    private MonitorSelection(long monitorObjectId, long monitorCount)
    {
      this.monitorObjectId = monitorObjectId;
      this.monitorCount = monitorCount;
    }
  }

  private class ObjectIdSelection
  {
    /**
     * Object id of the monitor, looked up after the monitor step.
     */
    private long objectId;

    private ObjectIdSelection(long objectId)
    {
      this.objectId = objectId;
    }
  }
}
