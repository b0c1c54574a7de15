/*
 * Base for results built from one or more call-tree spots. It adds a heading and one label per
 * allocation metric to the result panel, writes each metric's call path as an HTML list item, and
 * stores each path as a spot element holding call elements. Each override calls the superclass
 * first, so these parts come after what AggregationResult adds. Subclasses supply only the spot
 * name and the heading.
 */
package com.zendeno.frontend.results;

import com.toolkit.base.html.HtmlWriter;
import com.toolkit.base.text.StringUtils;
import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.model.TraceRecord;
import com.zendeno.frontend.heap.allocations.metrics.AllocationMetric;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Element;

/**
 * The objects of selected spots of a call tree, aggregated at a level.
 */
public abstract class CallTreeResult extends AggregationResult {
    private final AllocationMetric[] metrics;

    public CallTreeResult(ProfilingMode level, AllocationMetric[] metrics, HeapWalkerView view) {
        super(level, view);
        this.metrics = metrics;
    }

    protected abstract String getSpotName(boolean multiple);

    protected abstract String getHeading();

    protected String describe() {
        // With more than one metric the result reads "Multiple " plus getSpotName(true). With one
        // metric or none, the singular name is capitalized.
        return metrics.length > 1 ? "Multiple " + getSpotName(true) : StringUtils.capitalize(getSpotName(false));
    }

    protected void addComponents(JPanel panel) {
        super.addComponents(panel);
        panel.add(new JLabel(getHeading()), "newline");
        // The first label goes on the heading's row with no constraint. Each later label gets
        // "newline, skip" so it starts a row of its own.
        for (int i = 0; i < metrics.length; i++)
            panel.add(new JLabel(metrics[i].getName()), i == 0 ? "" : "newline, skip");
    }

    protected void writeHtml(PrintWriter out, File dir) {
        super.writeHtml(out, dir);
        out.print(HtmlWriter.escape(getHeading()) + "<ul>\n");
        for (AllocationMetric metric : metrics) {
            out.print("<li>");
            for (TraceRecord record : metric.getPath())
                out.print(HtmlWriter.escape(String.valueOf(record)) + "<br/>");
            out.print("</li>\n");
        }
        out.print("</ul>\n");
    }

    protected void writePeriods(Element element) {
        super.writePeriods(element);
        for (AllocationMetric metric : metrics) {
            Element spot = new Element("spot");
            for (TraceRecord record : metric.getPath())
                spot.addContent(new Element("call").setAttribute("name", String.valueOf(record)));
            element.addContent(spot);
        }
    }
}
