package com.zendeno.frontend.heapwalker.view;

import com.toolkit.base.html.HtmlWriter;
import com.zendeno.core.comm.data.ObjectPath;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.references2.HeapObjectNode;

import java.awt.Font;
import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.jdom.Element;

/**
 * How an object set was selected: one selection step. It is shown in a panel of two columns,
 * written as HTML and as an XML element, and it carries the object counts and sizes of its set.
 */
public abstract class ObjectSetInfo {
    protected static final Icon multipleIcon = IconLoader.load("multiple_16.png");
    private static final int MAX_VISIBLE_ROWS = 5;

    private final HeapWalkerView view;
    private ObjectPath objectSet;
    private String description;
    private String sizeInfo;
    private boolean retainedSizesAvailable;

    protected ObjectSetInfo(HeapWalkerView view) {
        this.view = view;
    }

    protected abstract String describe();

    protected abstract void addComponents(JPanel panel);

    protected abstract void writeHtml(PrintWriter out, File dir);

    public abstract String getKind();

    public HeapWalkerView getView() {
        return view;
    }

    public ObjectPath getObjectSet() {
        return objectSet;
    }

    public void setObjectSet(ObjectPath objectSet) {
        this.objectSet = objectSet;
    }

    /**
     * The objects of the set, such as "3 instances of X".
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setSizeInfo(String sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    public void setRetainedSizesAvailable(boolean available) {
        retainedSizesAvailable = available;
    }

    public boolean isRetainedSizesAvailable() {
        return retainedSizesAvailable;
    }

    public String getLabel() {
        return description != null ? description : describe();
    }

    /**
     * The number of selection steps and the sizes of the set.
     */
    public String getDescription() {
        return sizeInfo;
    }

    /**
     * The step's title over its components; a component added with "newline, skip" goes to the
     * value column.
     */
    public JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, gapy 1", "[][grow]"));
        panel.setOpaque(false);
        JLabel title = new JLabel(describe());
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        panel.add(title, "spanx 2");
        addComponents(panel);
        if (description != null)
            panel.add(new JLabel(description), "newline, skip");
        return panel;
    }

    public void writeTo(PrintWriter out, File dir) {
        out.print("<b>" + HtmlWriter.escape(describe()) + "</b><br/>\n");
        writeHtml(out, dir);
        if (description != null)
            out.print("<br/>" + HtmlWriter.escape(description) + "\n");
    }

    public Element toElement() {
        Element element = new Element("selectionStep");
        writeAttributes(element);
        writePeriods(element);
        return element;
    }

    protected void writeAttributes(Element element) {
        element.setAttribute("kind", getKind());
        element.setAttribute("description", describe());
    }

    /**
     * The child elements of the step; here the objects of its set.
     */
    protected void writePeriods(Element element) {
        if (description != null)
            element.addContent(new Element("objects").setText(description));
    }

    /**
     * Shows at most five rows of the list; the scroll pane takes the rest.
     */
    protected void addScrollPane(JList list, JScrollPane scrollPane, boolean limitRows) {
        list.setVisibleRowCount(limitRows ? Math.min(MAX_VISIBLE_ROWS, list.getModel().getSize()) : list.getModel().getSize());
        list.setOpaque(false);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
    }

    protected void writeValues(Map<?, ?> values, Element element) {
        for (Map.Entry<?, ?> entry : values.entrySet())
            element.setAttribute(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
    }

    protected void writeNodes(List<HeapObjectNode> nodes, Element element) {
        for (HeapObjectNode node : nodes) {
            Map<String, String> attributes = new LinkedHashMap<String, String>();
            node.putAttributes(attributes);
            Element nodeElement = new Element("object");
            writeValues(attributes, nodeElement);
            element.addContent(nodeElement);
        }
    }
}
