package com.zendeno.frontend;

import com.zendeno.core.comm.response.stats.StatsBucket;
import com.zendeno.core.data.Record;
import com.zendeno.core.heap.model.naming.ClassNameResolver;
import com.zendeno.core.model.Bookmark;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.monitor.ProfileSnapshot;
import com.zendeno.core.monitor.SnapshotObserver;
import com.zendeno.core.util.collections.index.ThreadIndex;
import com.zendeno.frontend.views.AllocationView;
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

/**
 * The views of one session window and the data they show. Views are found by their class or
 * name; the session's history records are saved with its snapshots.
 */
public class ViewSettings implements SnapshotObserver {
    public static final Icon CALCULATING_ICON = IconLoader.load("calculating_16.png");
    public static final Icon UNAVAILABLE_ICON = IconLoader.load("unavailable_16.png");

    private final Frontend frontend;
    private final Map<String, JComponent> views = new LinkedHashMap<String, JComponent>();
    private final List<Record> records = new ArrayList<Record>();
    private final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    private final ClassNameResolver<InstanceDataItem> typeNames = new ClassNameResolver<InstanceDataItem>() {
        public String getName(InstanceDataItem classItem) {
            return classItem.getName();
        }
    };
    private int eventId;
    private boolean busy, frozen, applying;
    private Map<?, ?> threadNames = Collections.emptyMap();

    public ViewSettings(Frontend frontend) {
        this.frontend = frontend;
        addView("CPU", new ProfileView(frontend));
        addView("Allocations", new AllocationView(frontend));
    }

    /**
     * Registers a view under its name; the session window shows it as one of its views.
     */
    public void addView(String name, JComponent view) {
        views.put(name, view);
        frontend.addViewCard(name, view);
    }

    public Map<String, JComponent> getViews() {
        return views;
    }

    public Object getView(Class<?> viewClass) {
        for (JComponent view : views.values()) {
            if (viewClass.isInstance(view))
                return view;
        }
        return null;
    }

    public int nextEventId() {
        return ++eventId;
    }

    /**
     * Adds a bookmark that the given view set.
     */
    public void addBookmark(Bookmark bookmark, Object source) {
        bookmarks.add(bookmark);
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public InstanceDataItem getClassInfo(long classId) {
        return frontend.getSessionManager().getClassInfo(classId);
    }

    public ClassNameResolver<InstanceDataItem> getTypeNames() {
        return typeNames;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        if (frontend.getWindow() != null)
            frontend.getWindow().setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public boolean isFrozen() {
        return frozen;
    }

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
        applying = true;
    }

    public void endApply() {
        applying = false;
        notifyChange(0);
    }

    /**
     * The views that poll data register as triggers while the session runs.
     */
    public void registerTriggers() {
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
        if (!applying)
            this.threadNames = threadNames;
    }

    public Map<?, ?> getThreadNames() {
        return threadNames;
    }

    public void record(Record record, ViewSettings settings) {
        settings.records.add(record);
    }

    public int getSnapshotIndex() {
        return records.size();
    }

    public ViewSettings getListener() {
        return this;
    }

    /**
     * The agent reports changed data: the views refresh.
     */
    public void notifyChange(int changes) {
        if (!applying && !frozen)
            ((ProfileView) getView(ProfileView.class)).refreshData(false, false);
    }

    public void onBeforeWrite(ProfileSnapshot snapshot) {
        snapshot.getEntries().clear();
        snapshot.getEntries().addAll(records);
    }

    public void onAfterRead(ProfileSnapshot snapshot) {
        records.clear();
        records.addAll(snapshot.getEntries());
    }
}
