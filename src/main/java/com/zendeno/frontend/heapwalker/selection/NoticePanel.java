/*
 * Builds a card with no buttons that shows an HTML notice in place of a view. The view's action is
 * found by matching name against the owner's six heap view actions, and the constructor puts that
 * action's display name into the text before the components are built. Options, factory and step
 * action are all null.
 */
package com.zendeno.frontend.heapwalker.selection;

import com.common.base.swing.model.ModelOptions;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A card that stands in for a heap walker view that cannot show the current object set, and says
 * why.
 */
public class NoticePanel extends SelectionStepsPanel {
    private final Icon icon;
    private final String name;
    private final String text;

    /**
     * The name is that of the view's action; {0} in the text becomes the view's title.
     */
    public NoticePanel(MainViewPanel owner, Icon icon, String name, String text) {
        super(owner, false);
        this.icon = icon;
        this.name = name;
        HeapViewAction action = createAction();
        // Example: text "{0} cannot be shown" with a matched action named "X" becomes "X cannot be
        // shown"; with no match, {0} becomes an empty string.
        this.text = text.replace("{0}", action == null ? "" : (String)action.getValue(Action.NAME));
        // This runs only after icon, name and text are all assigned.
        initComponents();
    }

    public String getDisplayName() {
        HeapViewAction action = createAction();
        // Without a matching action the raw name is shown instead.
        return action == null ? name : (String)action.getValue(Action.NAME);
    }

    public Icon getIcon() {
        return icon;
    }

    protected ModelOptions createOptions() {
        return null;
    }

    public ContentView createFactory() {
        return null;
    }

    protected HeapViewAction createAction() {
        // Matches on getName, while the display name comes from the NAME value; the first match in
        // this order wins.
        for (HeapViewAction action : new HeapViewAction[] {getOwner().getSelectionAction(), getOwner().getRetainedAction(), getOwner().getGcAction(),
                                                           getOwner().getExportAction(), getOwner().getSnapshotAction(), getOwner().getHelpAction()}) {
            if (action.getName().equals(name))
                return action;
        }
        return null;
    }

    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("align 50% 30%"));
        panel.setBackground(getBackground());
        // The "<html>" prefix makes the label render markup in the text; the text is not escaped.
        panel.add(new JLabel("<html>" + text));
        return panel;
    }

    protected Action getStepAction() {
        return null;
    }

    protected boolean showButtons() {
        return false;
    }
}
