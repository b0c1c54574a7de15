/*
 * Lists the session's threads by name. refreshData asks for thread descriptions when connected and
 * rebuilds the list from the thread names in the view settings. threadIds holds the map keys in
 * row order, so a row index leads to its id. The selection listener copies the selected ids that
 * are numbers, as longs, into the options' selected items. showThreads carries the selection
 * across rebuilds by id.
 */
package com.zendeno.frontend.views;

import com.zendeno.frontend.Frontend;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The threads of the profiled JVM whose CPU data is recorded; the selected threads are the ones
 * a freeze keeps.
 */
public class ProfileView extends JPanel implements Trigger {
    private final Frontend frontend;
    private final ViewOptions options = new ViewOptions();
    private final DefaultListModel threadModel = new DefaultListModel();
    private final JList threadList = new JList(threadModel);
    /**
     * Parallel to threadModel: element i is the key whose name is shown at row i.
     */
    private Object[] threadIds = new Object[0];

    public ProfileView(Frontend frontend) {
        super(new BorderLayout());
        this.frontend = frontend;
        add(new JScrollPane(threadList), BorderLayout.CENTER);
        threadList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                options.getSelectedItems().clear();
                for (int index : threadList.getSelectedIndices()) {
                    // Ids that are not Numbers are skipped and never enter the selected items.
                    if (threadIds[index] instanceof Number)
                        options.getSelectedItems().add(((Number) threadIds[index]).longValue());
                }
            }
        });
    }

    public ViewOptions getOptions() {
        return options;
    }

    public boolean matches(String name) {
        // name must not be null; a frozen view matches nothing.
        return (name.equals("cpu") || name.equals("threads")) && !frontend.getViewSettings().isFrozen();
    }

    /**
     * Asks for the current threads; with reset the shown ones are dropped first.
     */
    public void refreshData(boolean full, boolean reset) {
        // reset empties the list and the selected items first, so showThreads has no earlier
        // selection to carry over.
        if (reset)
            clearData();
        if (frontend.getSessionManager().isConnected())
            frontend.getSessionManager().requestThreadDescriptions();
        // The request's answer is not awaited; the names shown are those already in the view
        // settings.
        showThreads(frontend.getViewSettings().getThreadNames());
    }

    private void showThreads(final Map<?, ?> threadNames) {
        // The selected ids are read before threadIds is replaced, because the selected indices
        // refer to the old order.
        List<Object> selectedIds = new ArrayList<Object>();
        for (int index : threadList.getSelectedIndices())
            selectedIds.add(threadIds[index]);
        threadIds = threadNames.keySet().toArray();
        threadModel.clear();
        for (Object id : threadIds)
            threadModel.addElement(threadNames.get(id));
        // Clearing the model also clears the list selection, and the listener then empties the
        // selected items; re-selecting here refills them. Matching is by id: with old ids [5, 7]
        // and 7 selected, new keys [7, 9] select row 0.
        for (int i = 0; i < threadIds.length; i++) {
            if (selectedIds.contains(threadIds[i]))
                threadList.getSelectionModel().addSelectionInterval(i, i);
        }
    }

    /**
     * Empties the ids, the rows and the selected items together so that they stay parallel.
     */
    public void clearData() {
        threadIds = new Object[0];
        threadModel.clear();
        options.getSelectedItems().clear();
    }
}
