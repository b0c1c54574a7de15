/*
 * Result that lists heap objects selected by following references in one direction. Each selection
 * is turned into label text once, at construction. An optional reference chain is also shown as a
 * list in the panel, as HTML lines and as XML elements. The direction decides the wording and the
 * XML element names. For incoming references only, it also decides whether the wording and
 * attributes speak of reference holders or of referenced objects. The inner renderer formats chain
 * objects with the frontend's name format and precision, and it is used for both the Swing list
 * and the HTML export.
 */
package com.zendeno.frontend.results;

import com.toolkit.base.html.HtmlWriter;
import com.toolkit.base.swing.list.SearchableList;
import com.toolkit.base.swing.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.comm.commands.ReferenceDirection;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.ViewSettings;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom.Element;

public class CumulatedReferencesResult extends LabelListResult {
    private ReferenceDirection direction;
    /**
     * The chain is optional; when it is null, no chain section appears in the panel, the HTML or
     * the XML.
     */
    private HeapObject[] referenceChain;
    private HeapObject[] selections;
    private boolean selectReferenceHolders;
    private JList chainList;
    private JScrollPane chainScroll;

    /**
     * Labels keep the order of the selections. The array and its entries must be non-null.
     */
    private static String[] ToLabels(HeapObject[] selections) {
        String[] labels = new String[selections.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = selections[i].describe(true, 0).getText();
        }
        return labels;
    }
    
    public CumulatedReferencesResult(ReferenceDirection direction, HeapObject[] referenceChain,
                                     HeapObject[] selections, boolean selectReferenceHolders,
                                     HeapWalkerView view) {
        // The labels are built in a static helper because the super call must come before the
        // fields are assigned.
        super(ToLabels(selections), view);
        this.direction = direction;
        this.referenceChain = referenceChain;
        this.selections = selections;
        this.selectReferenceHolders = selectReferenceHolders;
    }

    /**
     * For an incoming direction, one of two suffixes is added, for example the description
     * followed by ", reference holders". Any other direction uses the plural description alone.
     */
    protected String getPluralName() {
        StringBuilder builder =
                new StringBuilder(direction.getDescription(true));
        if (direction == ReferenceDirection.INCOMING) {
            builder.append(", ");
            if (selectReferenceHolders) builder.append("reference holders");
            else builder.append("referenced objects");
        }
        return builder.toString();
    }

    /**
     * Gives the plural text with its first character upper-cased. The plural text must be
     * non-empty, or charAt throws.
     */
    protected String getSingularName() {
        String s = getPluralName();
        StringBuffer buff = new StringBuffer();
        buff.append(Character.toUpperCase(s.charAt(0)));
        buff.append(s.substring(1));
        return buff.toString();
    }

    protected void addComponents(JPanel panel) {
        super.addComponents(panel);
        if (referenceChain != null) {
            chainList = new SearchableList(referenceChain);
            chainList.setCellRenderer(new ReferenceChainRenderer());
            chainScroll = new JScrollPane(chainList);
            // The list is registered together with its scroll pane before both are added under
            // their caption.
            addScrollPane(chainList, chainScroll, true);
            panel.add(new JLabel("Reference chain:"), "newline");
            panel.add(chainScroll, "growx");
        }
    }

    protected void writeHtml(PrintWriter out, File dir) {
        super.writeHtml(out, dir);
        if (referenceChain != null) {
            out.print("<p>Reference chain:<br/>\n");
            ReferenceChainRenderer renderer = new ReferenceChainRenderer();
            for (HeapObject selection : referenceChain) {
                // One renderer is reused for every chain element: this call fills its styled text,
                // and writeStyledLabel then reads it back.
                renderer.customizeStyledLabel(null, selection, 0, false, false);
                HtmlWriter.writeStyledLabel(renderer, out);
                out.print("<br />\n");
            }
        }
    }

    public String getKind() {
        return "cumulatedReferences";
    }

    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        element.setAttribute("direction", direction.getAttributeValue());
        if (direction == ReferenceDirection.INCOMING) {
            // The holder flag is written only for incoming references, because that is the only
            // direction whose wording uses it.
            element.setAttribute("selectReferenceHolders", Boolean.toString(selectReferenceHolders));
        }
    }

    /**
     * A selections element is always written. A referenceChain element follows only when a chain
     * exists. Each object becomes a child named after the direction's attribute value.
     */
    protected void writePeriods(Element element) {
        super.writePeriods(element);
        Element selectionsElement = new Element("selections");
        for (HeapObject selection : selections) {
            addChain(selection, selectionsElement);
        }
        element.addContent(selectionsElement);

        if (referenceChain != null) {
            Element chainElement = new Element("referenceChain");
            for (HeapObject selection : referenceChain) {
                addChain(selection, chainElement);
            }
            element.addContent(chainElement);
        }
    }

    private void addChain(HeapObject link, Element element) {
        Element chainElement = new Element(direction.getAttributeValue());
        // LinkedHashMap keeps the order in which addAttributes inserts the values, and writeValues
        // writes them in that order.
        Map map = new LinkedHashMap();
        ViewSettings settings = getView().getViewSettings();
        // Attribute values follow the view's current name format and precision, so the exported
        // XML matches what is shown.
        link.addAttributes(map, settings.getNameFormat(), settings.getPrecision());
        writeValues(map, chainElement);
        element.addContent(chainElement);
    }

    private class ReferenceChainRenderer extends StyledListCellRenderer {
        public void customizeStyledLabel(JList jList, Object value, int row,
                                         boolean selected, boolean hasFocus) {
            // Earlier style ranges are cleared because one renderer instance is reused for many
            // values; without this, the styles of the previous value would carry over.
            clearStyleRanges();
            // The cast requires the view's frontend to be a Frontend instance.
            Frontend frontend = (Frontend) getView().getFrontend();
            ViewSettings settings = frontend.getViewSettings();
            StyledLabelBuilder.setStyledText(this,
                    ((HeapObject) value).describe(settings.getNameFormat(), settings.getPrecision()).getText());
        }
    }
}
