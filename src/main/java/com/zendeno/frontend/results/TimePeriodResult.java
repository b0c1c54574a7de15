/*
 * Label list result for time periods. It pairs the from and to arrays into "from A to B" labels
 * and writes each pair as a period element with from and to attributes.
 */
package com.zendeno.frontend.results;

import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import org.jdom.Element;

public class TimePeriodResult extends LabelListResult {
    /**
     * toPeriods must be at least as long as fromPeriods, or indexing throws; any extra to entries
     * are ignored. For example, "1s" and "5s" give "from 1s to 5s".
     */
    private static String[] JoinPeriods(String[] fromPeriods, String[] toPeriods) {
        String[] labels = new String[fromPeriods.length];
        for (int i = 0; i < fromPeriods.length; i++) {
            labels[i] = "from " + fromPeriods[i] + " to " + toPeriods[i];
        }
        return labels;
    }

    private String[] fromPeriods, toPeriods;

    public TimePeriodResult(String[] fromPeriods, String[] toPeriods, HeapWalkerView view) {
        super(JoinPeriods(fromPeriods, toPeriods), view);
        this.fromPeriods = fromPeriods;
        this.toPeriods = toPeriods;
    }

    protected String getPluralName() {
        return "time periods";
    }

    protected String getSingularName() {
        return "Time period";
    }

    public String getKind() {
        return "time";
    }

    protected void writePeriods(Element element) {
        super.writePeriods(element);
        for (int i = 0; i < fromPeriods.length; i++) {
            Element period = new Element("period");
            period.setAttribute("from", fromPeriods[i]);
            period.setAttribute("to", toPeriods[i]);
            element.addContent(period);
        }
    }
}
