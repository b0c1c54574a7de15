/*
 * Describes a query for all objects. Two flags choose the wording, "Recorded" or "All" and whether
 * " after full GC" follows, and both flags are written as XML attributes. This result has no panel
 * components and no HTML body.
 */
package com.zendeno.frontend.results;

import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * The result of a query for all objects.
 */
public class AllObjectsResult extends ObjectSetInfo {
    private boolean fullGc;
    private boolean recorded;

    public AllObjectsResult(boolean fullGc, boolean recorded, HeapWalkerView view) {
        super(view);
        this.fullGc = fullGc;
        this.recorded = recorded;
    }

    /**
     * For example, recorded=true and fullGc=true gives "Recorded objects after full GC", and both
     * false gives "All objects".
     */
    protected String describe() {
        StringBuffer buff = new StringBuffer();
        if (recorded) buff.append("Recorded");
        else buff.append("All");
        buff.append(" objects");
        if (fullGc) {
            buff.append(" after full GC"); 
        }
        return buff.toString();
    }

    protected void addComponents(JPanel panel) {
        // no components
    }

    protected void writeHtml(PrintWriter out, File video) {
        // no content
    }

    public String getKind() {
        return "allObjects";
    }

    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        // Both flags are always written, as "true" or "false".
        element.setAttribute("recorded", Boolean.toString(recorded));
        element.setAttribute("fullGc", Boolean.toString(fullGc));
    }
}
