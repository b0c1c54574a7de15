/*
 * Holds the session window's views in an insertion-ordered map, each also registered with the
 * frontend as a card, along with the state those views share: bookmark records, thread series with
 * their time range, thread names and display flags. As a snapshot observer it copies the records,
 * thread series and call filter XML into a snapshot before it is written, and restores them after
 * one is read. The applying and frozen flags gate refreshes; beginApply and endApply must bracket
 * a settings change, and endApply triggers the refresh skipped meanwhile. Changes to the records
 * reach the frontend through fireDataChanged, which runs later on the event dispatch thread.
 */
package com.zendeno.frontend;

import com.zendeno.core.comm.response.stats.StatsBucket;
import com.zendeno.core.data.Record;
import com.zendeno.core.heap.model.naming.ClassNameResolver;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.monitor.ProfileSnapshot;
import com.zendeno.core.monitor.SnapshotObserver;
import com.zendeno.core.monitor.ThreadSeries;
import com.zendeno.core.util.collections.index.ThreadIndex;
import com.zendeno.frontend.calltree.CallTreePanel;
import com.zendeno.frontend.common.view.treemap.TreeMapOptions;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heap.analysis.bookmarks.BookmarksPanel;
import com.zendeno.frontend.profile.options.ProfilingOptions;
import com.zendeno.frontend.profile.settings.ProfileSettings;
import com.zendeno.frontend.settings.options.MemoryUnit;
import com.zendeno.frontend.settings.options.RelativeTimeBase;
import com.zendeno.frontend.settings.options.UnitOption;
import com.zendeno.frontend.threadview.ThreadsView;
import com.zendeno.frontend.view.panels.StatisticsPanel;
import com.zendeno.frontend.views.AllocationView;
import com.zendeno.frontend.views.MonitorAnalysisTab;
import com.zendeno.frontend.views.ProfileView;
import com.zendeno.frontend.views.Trigger;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * The views of one session window and the data they show. Views are found by their class or
 * name; the session's history records are saved with its snapshots.
 */
public class ViewSettings implements SnapshotObserver {
    private final ProfilingOptions referenceOptions = new ProfilingOptions();
    /**
     * Read by getNameFormat, getDisplayMode and getLabelMode; isCompactNames returns its negation,
     * so the default true means names with packages.
     */
    private boolean fullClassNames = true;
    public static final Icon CALCULATING_ICON = IconLoader.load("calculating_16.png");
    public static final Icon UNAVAILABLE_ICON = IconLoader.load("unavailable_16.png");

    private final Frontend frontend;
    /**
     * Insertion order is kept, so getView(Class) finds the first registered match; putting a name
     * again replaces its view in place but still adds another card.
     */
    private final Map<String, JComponent> views = new LinkedHashMap<String, JComponent>();
    private final List<Record> records = new ArrayList<Record>();
    /**
     * Resolves a class item's display name to the item's own name, with no shortening.
     */
    private final ClassNameResolver<InstanceDataItem> typeNames = new ClassNameResolver<InstanceDataItem>() {
        public String getName(InstanceDataItem classItem) {
            return classItem.getName();
        }
    };
    /**
     * busy drives the window cursor; frozen and applying both stop notifyChange from refreshing,
     * and applying also stops applyData from taking thread names.
     */
    private boolean busy, frozen, applying;
    /**
     * Starts as an empty map, so getThreadNames has a map to return before the first applyData
     * outside an apply.
     */
    private Map<?, ?> threadNames = Collections.emptyMap();
    /**
     * Null until onAfterRead reads a snapshot whose end time is at least 0; onBeforeWrite writes
     * threads and times only when it is set.
     */
    private List<ThreadSeries> series;
    private int startTime, endTime;
    private RelativeTimeBase relativeTimeBase = RelativeTimeBase.RELATIVE_TO_FIRST_TRACE;
    private final TreeMapOptions treeMapOptions = new TreeMapOptions();
    private final ProfileSettings filterSettings = new ProfileSettings();
    private UnitOption filter = MemoryUnit.AUTOMATIC;

    /**
     * Seven views are registered in this order, which is both the card order and the search order
     * of getView(Class).
     */
    public ViewSettings(Frontend frontend) {
        this.frontend = frontend;
        addView("CPU", new ProfileView(frontend));
        addView("Allocations", new AllocationView(frontend));
        addView("Class Statistics", new StatisticsPanel<Frontend>(frontend));
        addView("Threads", new ThreadsView(frontend));
        addView("Monitors", new MonitorAnalysisTab(frontend));
        addView("Call Tracer", new CallTreePanel(frontend));
        addView("Bookmarks", new BookmarksPanel(frontend));
    }

    /**
     * Registers a view under its name; the session window shows it as one of its views.
     */
    public void addView(String name, JComponent view) {
        // The map is updated before the card is added, so the view can be found by class or name
        // once the frontend shows it.
        views.put(name, view);
        frontend.addViewCard(name, view);
    }

    public void show(JComponent view) {
        frontend.showViewCard(view);
    }

    public Map<String, JComponent> getViews() {
        return views;
    }

    public TreeMapOptions getTreeMapOptions() {
        return treeMapOptions;
    }

    /**
     * Whether the object lists of the heap walker ask before they show many references.
     */
    public ProfileSettings getFilterSettings() {
        return filterSettings;
    }

    /**
     * The unit that sizes are shown in.
     */
    public UnitOption getFilter() {
        return filter;
    }

    /**
     * Linear scan in registration order that matches subclasses too; returns null when no view is
     * an instance of the class.
     */
    public Object getView(Class<?> viewClass) {
        for (JComponent view : views.values()) {
            if (viewClass.isInstance(view))
                return view;
        }
        return null;
    }

    /**
     * The heap walker view of this card name that can export, or null.
     */
    public ContentView getView(String name) {
        // Precondition: a HeapWalkerView must have been added through addView, since the
        // constructor registers none.
        return ((HeapWalkerView) getView(HeapWalkerView.class)).getViewPanel().getExportView(name);
    }

    /**
     * Ids are elapsed milliseconds since the session start, so 2.5 s in gives 2500; calls within
     * the same millisecond share an id.
     */
    public int nextEventId() {
        return getSnapshotIndex();
    }

    /**
     * Adds a bookmark that the given view set.
     */
    public void addBookmark(Record bookmark, Object source) {
        // Stores through record with this instance, so the bookmark is stamped with the current
        // session time, joins this window's list and fires a data change.
        record(bookmark, this);
    }

    public InstanceDataItem getClassInfo(long classId) {
        return frontend.getSessionManager().getClassInfo(classId);
    }

    public ClassNameResolver<InstanceDataItem> getTypeNames() {
        return typeNames;
    }

    public InstanceDataItem getClassInfoById(long classId) {
        return getClassInfo(classId);
    }

    /**
     * The options of the reference views of this window.
     */
    public ProfilingOptions getReferenceOptions() {
        return referenceOptions;
    }

    /**
     * Whether class names are shown with their package.
     */
    public boolean getNameFormat() {
        return fullClassNames;
    }

    public ViewSettings getDisplayOptions() {
        return this;
    }

    public boolean isCompactNames() {
        return !fullClassNames;
    }

    public boolean getDisplayMode() {
        return getNameFormat();
    }

    public boolean getLabelMode() {
        return getNameFormat();
    }

    /**
     * Whether reference labels name the class that holds the field.
     */
    public boolean getDetailMode() {
        return true;
    }

    /**
     * Fraction digits of percentages.
     */
    public int getPrecision() {
        return 1;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        // The flag is kept even while the window does not exist yet; only then is no cursor set.
        this.busy = busy;
        if (frontend.getWindow() != null)
            frontend.getWindow().setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public boolean isFrozen() {
        return frozen;
    }

    /**
     * Refreshes stay off until unfreezeAll, which does not refresh by itself, unlike endApply.
     */
    public void freezeAll() {
        frozen = true;
    }

    public void unfreezeAll() {
        frozen = false;
    }

    /**
     * While new profiling settings are applied, the views take no data.
     */
    public void beginApply() {
        // Must be followed by endApply; until then notifyChange and applyData do nothing.
        applying = true;
    }

    public void endApply() {
        applying = false;
        // Refreshes the CPU view at once, unless frozen, to catch up with changes skipped during
        // the apply.
        notifyChange(0);
    }

    /**
     * The views that poll data register as triggers while the session runs.
     */
    public void registerTriggers() {
        // Adds exactly the views that resetTriggers removes, those implementing Trigger.
        for (JComponent view : views.values()) {
            if (view instanceof Trigger)
                frontend.getSessionManager().addTrigger((Trigger) view);
        }
    }

    public void resetTriggers() {
        for (JComponent view : views.values()) {
            if (view instanceof Trigger)
                frontend.getSessionManager().removeTrigger((Trigger) view);
        }
    }

    public void applyData(ThreadIndex threadIndex, Map mapA, Map mapB, Map threadNames, StatsBucket bucketA, StatsBucket bucketB) {
        // Of the arguments only the thread names are kept, and only outside an apply.
        if (!applying)
            this.threadNames = threadNames;
    }

    public Map<?, ?> getThreadNames() {
        return threadNames;
    }

    /**
     * The record becomes a bookmark at the current time of the session.
     */
    public void record(Record record, ViewSettings settings) {
        // Elapsed milliseconds times 1000, in long arithmetic: a bookmark 2.5 s after start gets
        // 2500 * 1000 = 2,500,000, i.e. microseconds.
        record.setTime((System.currentTimeMillis() - frontend.getStartTime()) * 1000L);
        // Goes into the list of the settings argument, which may differ from this instance, and
        // that instance fires the change.
        settings.records.add(record);
        settings.fireDataChanged();
    }

    public List<Record> getBookmarks() {
        return records;
    }

    /**
     * Removes the first equal record; a change is fired even when none matched.
     */
    public void removeBookmark(Record record) {
        records.remove(record);
        fireDataChanged();
    }

    /**
     * The thread series of the session, or null before it has any.
     */
    public List<ThreadSeries> getSeries() {
        return series;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getTimeOffset() {
        return startTime;
    }

    public RelativeTimeBase getRelativeTimeBase() {
        return relativeTimeBase;
    }

    public void setRelativeTimeBase(RelativeTimeBase relativeTimeBase) {
        this.relativeTimeBase = relativeTimeBase;
    }

    /**
     * Can be called from any thread; the frontend hears of the change later, on the event dispatch
     * thread.
     */
    void fireDataChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frontend.fireDataChanged();
            }
        });
    }

    /**
     * The time index of now, in milliseconds of the session, as bookmarks and the time view count.
     */
    public int getSnapshotIndex() {
        // Truncated to int, which holds up to 2,147,483,647 ms, about 24.8 days of session time.
        return (int) (System.currentTimeMillis() - frontend.getStartTime());
    }

    public ViewSettings getListener() {
        return this;
    }

    /**
     * The agent reports changed data: the views refresh.
     */
    public void notifyChange(int changes) {
        // Only the CPU view is refreshed, with both flags false; the constructor registers it.
        if (!applying && !frozen)
            ((ProfileView) getView(ProfileView.class)).refreshData(false, false);
    }

    public void onBeforeWrite(ProfileSnapshot snapshot) {
        // The call filter settings are written into a "session" element and stored in the snapshot
        // as an XML string.
        Element session = new Element("session");
        frontend.getCallFilter().writeTo(session);
        snapshot.setXml(new XMLOutputter().outputString(session));
        // Cleared first so the entries are the current bookmarks only, with no duplicates when a
        // snapshot is written twice.
        snapshot.getEntries().clear();
        snapshot.getEntries().addAll(records);
        // Without series the snapshot keeps its own threads and times.
        if (series != null) {
            snapshot.getThreads().addAll(series);
            snapshot.setStartTime(startTime);
            snapshot.setEndTime(endTime);
        }
    }

    /**
     * Replaces the bookmarks with the snapshot's entries, takes thread data only when the end time
     * is at least 0, lets the registered StatisticsPanel handle the snapshot, and fires a change
     * once all of this state is restored.
     */
    public void onAfterRead(ProfileSnapshot snapshot) {
        records.clear();
        records.addAll(snapshot.getEntries());
        if (snapshot.getEndTime() >= 0) {
            // Copied into a new list, so later changes to the snapshot's list do not reach this
            // window.
            series = new ArrayList<ThreadSeries>(snapshot.getThreads());
            startTime = snapshot.getStartTime();
            endTime = snapshot.getEndTime();
        }
        ((StatisticsPanel<?>) getView(StatisticsPanel.class)).handleEvent(snapshot);
        fireDataChanged();
    }
}
