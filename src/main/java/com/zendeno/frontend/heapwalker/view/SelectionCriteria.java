/*
 * Holds the four check boxes of a heap snapshot's options and shows them in a dialog. Callers
 * preselect with setCriteria, call showDialog, check isCancelled, and then read each box through
 * its getter.
 */
package com.zendeno.frontend.heapwalker.view;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.IconLoader;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The options of a new heap snapshot of a live session.
 */
public class SelectionCriteria {
    private final Frontend frontend;
    /**
     * The boxes are fields, so their ticks persist across repeated showDialog calls on the same
     * instance; full garbage collection and retained sizes start ticked.
     */
    private final JCheckBox recordedBox = new JCheckBox("Select recorded objects only");
    private final JCheckBox fullGcBox = new JCheckBox("Run a full garbage collection first", true);
    private final JCheckBox primitiveBox = new JCheckBox("Record primitive data");
    private final JCheckBox retainedBox = new JCheckBox("Calculate retained sizes", true);
    private boolean cancelled;

    public SelectionCriteria(Frontend frontend) {
        this.frontend = frontend;
    }

    /**
     * Whether a selection from another view asks for the recorded objects only.
     */
    public void setCriteria(boolean recordedOnly) {
        recordedBox.setSelected(recordedOnly);
    }

    public void showDialog(boolean ask) {
        JPanel content = new JPanel(new MigLayout("wrap 1"));
        content.add(new JLabel("Options of the new heap snapshot:"));
        content.add(recordedBox);
        content.add(fullGcBox);
        content.add(primitiveBox);
        content.add(retainedBox);
        // With ask false the dialog is never shown and cancelled stays false; otherwise cancelled
        // is true when showPanel returns false.
        cancelled = ask && !IconLoader.showPanel(frontend.getWindow(), content, "Take Heap Snapshot");
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The getters report the boxes by position: this one the recorded-objects box, then the
     * full-GC, primitive-data and retained-size boxes in that order.
     */
    public boolean getShowReferences() {
        return recordedBox.isSelected();
    }

    public boolean getShowReferrers() {
        return fullGcBox.isSelected();
    }

    public boolean getShowAll() {
        return primitiveBox.isSelected();
    }

    public boolean getIncludeRefs() {
        return retainedBox.isSelected();
    }
}
