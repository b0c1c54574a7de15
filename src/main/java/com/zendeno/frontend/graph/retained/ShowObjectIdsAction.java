package com.zendeno.frontend.graph.retained;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.heapwalker.references.ObjectListPanel;
import com.zendeno.frontend.profile.HeapFilter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * Toggles the display of object IDs in the object list panel and passes a new filter to the owner of the
 * selection steps panel.
 */
public class ShowObjectIdsAction extends AbstractAction {

    private ObjectListPanel context;
    private ButtonModel selectionModel;

    /**
     * Creates a new action with the specified list panel as context.
     *
     * @param context context.
     */
    public ShowObjectIdsAction(ObjectListPanel context) {
        this.context = context;
        // The action owns its toggle state, so a button must install this model to stay in sync.
        selectionModel = new JToggleButton.ToggleButtonModel();
        putValue(NAME, "Show Object IDs");
        putValue(SMALL_ICON, IconLoader.DEFAULT_ICON);

    }

    /**
     * Returns the selection model that needs to be installed in a JToggleButton for the action.
     *
     * @return model
     */
    public ButtonModel getSelectionModel() {
        return this.selectionModel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The state is read from the shared model, not from the event source.
        boolean show = selectionModel.isSelected();
        context.setObjectIdsVisible(show);
        // The filter is applied only after the panel's ID visibility has been updated.
        context.getSelectionStepsPanel().getOwner().applyFilter(new HeapFilter(this, ""));
    }

}
