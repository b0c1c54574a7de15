package com.zendeno.frontend.results;

import com.toolkit.base.text.StringUtils;
import com.toolkit.base.html.HtmlWriter;
import com.zendeno.frontend.heapwalker.references.ObjectViewType;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;
import com.zendeno.frontend.heapwalker.references2.HeapObjectNode;
import com.zendeno.frontend.heapwalker.references2.IncomingCellRenderer;
import com.zendeno.frontend.heapwalker.references2.IncomingNode;
import com.zendeno.frontend.heapwalker.references2.ObjectCellRenderer;
import com.zendeno.frontend.heapwalker.references2.OutgoingNode;
import com.zendeno.frontend.heapwalker.references2.ReferenceCellRenderer;
import com.zendeno.frontend.heapwalker.references2.ReferenceFilter;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;
import com.zendeno.core.comm.commands.ReferenceDirection;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.jdom.Element;

/**
 * Describes one or more reference selections. At construction it collects the distinct owning
 * directions of the selections in a sorted set. That set drives the description wording and the
 * referenceDirection attribute. The panel holds a ListSection whose items are the selections and
 * whose sub-items are each selection's reference nodes. The same list renderer draws them in Swing
 * and in the HTML export. Subclasses supply the description prefix. writeHtml needs addComponents
 * to have created the list section first.
 */
public abstract class ReferenceChainResult extends ObjectSetInfo {
    private List<ReferenceSelection> references;
    private ObjectViewType viewType;
    private SortedSet<ReferenceDirection> directions;
    private ListSection listSection;

    protected ReferenceChainResult(List<ReferenceSelection> references, HeapWalkerView view,
                                   ObjectViewType viewType) {
        super(view);
        this.references = references;
        this.viewType = viewType;
        // The sorted set removes duplicate directions and gives a stable first() element. The
        // direction type must be comparable.
        directions = new TreeSet<ReferenceDirection>();
        for (ReferenceSelection reference : references) {
            directions.add(reference.getOwner());
        }
    }

    protected abstract String getPrefix();

    protected String describe() {
        StringBuilder s = new StringBuilder(getPrefix());
        // With exactly one reference, the set holds exactly one direction.
        if (references.size() == 1) {
            appendSubject(directions.first().getDescription(false), s);
        } else {
            // An empty list also takes this branch; with no directions it reads "multiple
            // references".
            s.append("multiple ");
            if (directions.size() == 1) s.append(directions.first().getDescription(true));
            else s.append("references");
        }
        if (viewType != null) {
            s.append(" in the ");
            // For example, an empty prefix, two references with the same direction, and a view
            // type add " in the " and the lower-cased view type name after "multiple " and the
            // plural description.
            s.append(viewType.toString().toLowerCase());
        }
        return s.toString();
    }

    private void appendSubject(String subject, StringBuilder s) {
        // The subject is capitalized only when it starts the description, that is, when the prefix
        // is empty.
        if (s.length() == 0) {
            s.append(StringUtils.capitalize(subject));
        } else {
            s.append(subject);
        }
    }

    protected void addComponents(JPanel panel) {
        listSection = new ListSection(panel, "Reference chain", references, "Reference chain:") {
            // Each selection is expanded into its list of reference nodes.
            protected Object[] getItems(Object item) {
                ReferenceSelection selection = (ReferenceSelection) item;
                return selection.getReferences().toArray();
            }

            // Each node is rendered into a component and written as a label or a panel. Components
            // of any other type are skipped.
            protected void writeItem(Object item, PrintWriter out, File video) {
                ReferenceListRenderer renderer = new ReferenceListRenderer();
                JList list = new JList();
                for (HeapObjectNode node : ((ReferenceSelection) item).getReferences()) {
                    Component component = renderer.getListCellRendererComponent(list, node, 0, false, false);
                    if (component instanceof JLabel) HtmlWriter.writeLabel(out, (JLabel) component, video);
                    else if (component instanceof JPanel) HtmlWriter.writePanel(out, (JPanel) component, video);
                }
            }

            protected ListCellRenderer createRenderer() {
                return new ReferenceListRenderer();
            }
        };
    }

    protected void writeHtml(PrintWriter out, File dir) {
        // Throws when addComponents has not run yet, because listSection is still null.
        listSection.write(out, dir);
    }

    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        if (viewType != null) element.setAttribute("view", viewType.getName());
        // "mixed" is written when there is more than one direction, and also when there is none.
        element.setAttribute("referenceDirection", directions.size() == 1
                ? directions.first().getAttributeValue() : "mixed");
    }

    protected void writePeriods(Element element) {
        super.writePeriods(element);
        // Each selection gets its own referenceChain element.
        for (ReferenceSelection selection : references) {
            Element chainElement = new Element("referenceChain");
            writeNodes(selection.getReferences(), chainElement);
            element.addContent(chainElement);
        }
    }

    /**
     * Adapts the tree cell renderers to list rows, and acts as their reference filter with extra
     * info always shown.
     */
    private class ReferenceListRenderer implements ListCellRenderer, ReferenceFilter {
        private ObjectCellRenderer objectRenderer;
        private ReferenceCellRenderer referenceRenderer;
        private IncomingCellRenderer incomingRenderer;
        private JTree tree;

        ReferenceListRenderer() {
            super();
            HeapWalkerView view = getView();
            objectRenderer = new ObjectCellRenderer(view, this);
            referenceRenderer = new ReferenceCellRenderer(view, this);
            referenceRenderer.setListMode(true);
            incomingRenderer = new IncomingCellRenderer(view, this);
            // This tree only serves as the component argument the tree renderers require; it is
            // never displayed.
            tree = new JTree();
        }

        public boolean isShowingExtraInfo() {
            return true;
        }

        public Component getListCellRendererComponent(JList jList, Object value,
                                                      int row, boolean selected, boolean hasFocus) {
            TreeCellRenderer renderer;
            // IncomingNode values go to the reference renderer, which is in list mode;
            // OutgoingNode values go to the incoming renderer; all other values go to the object
            // renderer.
            if (value instanceof IncomingNode) renderer = referenceRenderer;
            else if (value instanceof OutgoingNode) renderer = incomingRenderer;
            else renderer = objectRenderer;
            // Each row is rendered as a collapsed leaf at row 0, regardless of its list row.
            return renderer.getTreeCellRendererComponent(
                    tree, value, selected, false, true, 0, hasFocus);
        }
    }
}
