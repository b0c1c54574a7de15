/*
 * Lays out the chain of object sets that led to the heap walker's current set as numbered rows in
 * a two-column MigLayout, and writes the same chain as an HTML ordered list or as a JDOM element.
 * The chain is not kept: each call walks the parent links of the view's current set again, so the
 * panel, the count and both outputs follow the view at the time of the call.
 */
package com.zendeno.frontend.heap.walker;

import com.zendeno.frontend.heapwalker.view.HeapModel;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;

import java.awt.Color;
import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdom.Element;

/**
 * The selection steps that lead from all objects of the heap dump to the current object set,
 * numbered, with the step that is on its way.
 */
public class ContentTable extends JPanel {
    private final HeapWalkerView view;
    private boolean pending;

    public ContentTable(HeapWalkerView view) {
        super(new MigLayout("wrap 2, insets 5", "[right][grow]"));
        this.view = view;
        setBackground(Color.WHITE);
    }

    /**
     * The steps of the current object set, the first one first.
     */
    private List<ObjectSetInfo> getSteps() {
        LinkedList<ObjectSetInfo> steps = new LinkedList<ObjectSetInfo>();
        // The walk stops at a null model or at the first one without info, and addFirst reverses
        // it, so a chain current, parent, root comes out as root, parent, current.
        for (HeapModel model = view.getCurrentObjectSet(); model != null && model.getObjectSetInfo() != null; model = model.getParent())
            steps.addFirst(model.getObjectSetInfo());
        return steps;
    }

    public int getSelectionStepCount() {
        return getSteps().size();
    }

    public void setObjectSetInfo(ObjectSetInfo info) {
        // The info argument is not read; the rows are rebuilt from the view's current set.
        reload();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
        reload();
    }

    public void reload() {
        // Every row is rebuilt here, so the old ones must go first or they would repeat.
        removeAll();
        int number = 0;
        for (ObjectSetInfo step : getSteps()) {
            add(new JLabel(++number + "."), "aligny top");
            add(step.createPanel(), "growx");
        }
        // "skip" leaves the number column empty, so the message lines up under the step panels.
        if (pending)
            add(new JLabel(HeapWalkerView.WAITING_MESSAGE), "skip");
        revalidate();
        repaint();
    }

    public void writeTo(PrintWriter out, File file) {
        out.print("<h3>Selection steps</h3>\n<ol>\n");
        for (ObjectSetInfo step : getSteps()) {
            out.print("<li>");
            // Each step gets the directory of the export file, or null when there is no file.
            step.writeTo(out, file == null ? null : file.getParentFile());
            out.print("</li>\n");
        }
        out.print("</ol>\n");
    }

    public Element toElement() {
        Element element = new Element("selectionSteps");
        for (ObjectSetInfo step : getSteps())
            element.addContent(step.toElement());
        return element;
    }
}
