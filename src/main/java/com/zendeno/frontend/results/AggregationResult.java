/*
 * Result info that reports the aggregation level of a profiling mode in three forms: a caption and
 * value row in the panel, one HTML line, and an XML attribute. The display text comes from the
 * mode's label and the XML value from its key.
 */
package com.zendeno.frontend.results;

import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Element;

public abstract class AggregationResult extends ObjectSetInfo {
    private ProfilingMode level;

    public AggregationResult(ProfilingMode level, HeapWalkerView view) {
        super(view);
        this.level = level;
    }

    protected void addComponents(JPanel panel) {
        // The caption starts a new row, and the level name is added after it in the same row.
        panel.add(new JLabel("Aggregation level:"), "newline");
        panel.add(new JLabel(getLevelName()));
    }

    /**
     * The level must be non-null, or every output path throws here.
     */
    private String getLevelName() {
        return level.getLabel();
    }

    /**
     * The dir argument is not used; only a text line with a line break is written.
     */
    protected void writeHtml(PrintWriter out, File dir) {
        out.print("Aggregation level: ");
        out.print(getLevelName());
        out.print("<br/>\n");
    }

    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        // Uses the key here, while the display text comes from getLabel.
        element.setAttribute("aggregationLevel", level.getKey());
    }
}
