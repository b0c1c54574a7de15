/*
 * Shows a heading and one scrolling list per item in a panel, and writes the same heading and
 * items as HTML. When there are several items, each is numbered with the name: as a tooltip in the
 * panel and as a label line in the HTML. Subclasses can change how an item becomes list entries,
 * how it is rendered and how it is written.
 */
package com.zendeno.frontend.results;

import com.toolkit.base.html.HtmlWriter;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * A heading and a list per item in the panel of an object set, written as HTML the same way.
 */
public class ListSection {
    private final String name;
    private final List<?> items;
    private final String heading;

    /**
     * Several items are numbered with the name.
     */
    public ListSection(JPanel panel, String name, List<?> items, String heading) {
        this.name = name;
        this.items = items;
        this.heading = heading;
        panel.add(new JLabel(heading), "newline");
        for (int i = 0; i < items.size(); i++) {
            JList list = new JList(getItems(items.get(i)));
            list.setCellRenderer(createRenderer());
            // Shows at most five rows: a list with two entries shows two, and an empty one shows
            // none.
            list.setVisibleRowCount(Math.min(5, list.getModel().getSize()));
            if (items.size() > 1)
                list.setToolTipText(name + " " + (i + 1));
            // The first list shares the heading's row. Later lists start a new row and skip a
            // cell, and all of them grow horizontally.
            panel.add(new JScrollPane(list), (i == 0 ? "" : "newline, skip, ") + "growx");
        }
    }

    /**
     * The list entries of an item.
     */
    protected Object[] getItems(Object item) {
        return new Object[] {item};
    }

    protected void writeItem(Object item, PrintWriter out, File dir) {
        out.print(HtmlWriter.escape(String.valueOf(item)));
    }

    protected ListCellRenderer createRenderer() {
        // Takes the default renderer of a plain JList.
        return new JList().getCellRenderer();
    }

    public void write(PrintWriter out, File dir) {
        out.print(HtmlWriter.escape(heading) + "<br/>\n");
        for (int i = 0; i < items.size(); i++) {
            if (items.size() > 1)
                out.print(HtmlWriter.escape(name) + " " + (i + 1) + ":<br/>\n");
            writeItem(items.get(i), out, dir);
            out.print("<br/>\n");
        }
    }
}
