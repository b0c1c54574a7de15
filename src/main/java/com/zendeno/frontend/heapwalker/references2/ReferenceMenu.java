/*
 * Popup menu for reference views, built in three sections. The top holds the host action plus copy
 * and export, the middle holds expand, collapse and a show-object-ids checkbox, and the bottom
 * holds an optional content-view section and the frontend menu content.
 */
package com.zendeno.frontend.heapwalker.references2;

import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heapwalker.references.ObjectListPanel;
import com.zendeno.frontend.graph.retained.ShowObjectIdsAction;
import com.zendeno.frontend.ui.view.AbstractPopupMenu;
import com.zendeno.frontend.framework.views.ContentView;
import com.widgets.ui.swing.menu.MenuBuilder;

import javax.swing.JCheckBoxMenuItem;

public class ReferenceMenu extends AbstractPopupMenu {
    private SelectionStepsPanel host;
    private ObjectListPanel panel;

    public ReferenceMenu(SelectionStepsPanel host, ObjectListPanel panel) {
        this(host, panel, true);
    }

    /**
     * When build is false, the subclass must call initMenu itself, after setting any fields its
     * buildMenu override reads.
     */
    public ReferenceMenu(SelectionStepsPanel host, ObjectListPanel panel, boolean build) {
        this.host = host;
        this.panel = panel;
        if (build) {
            initMenu();
        }
    }

    public SelectionStepsPanel getHost() {
        return host;
    }

    @Override
    protected void buildMenu(MenuBuilder builder) {
        addCommonItems(builder);
        ContentView contentView = host.createFactory();
        // createFactory may return null, and then only the separator and the frontend content
        // follow.
        if (contentView != null) {
            builder.add(contentView.getPopupContent(), MenuBuilder.BOTTOM);
        }
        builder.addSeparator(MenuBuilder.BOTTOM);

        builder.add(panel.getView().getFrontend().getMenuContent(), MenuBuilder.BOTTOM);
    }

    public void addCommonItems(MenuBuilder builder) {
        builder.add(host.getAction(), MenuBuilder.TOP);
        builder.add(panel.getCopyItem(), MenuBuilder.TOP);
        builder.add(panel.getExportItem(), MenuBuilder.TOP);
        builder.addSeparator(MenuBuilder.TOP);
        builder.add(panel.getExpandItem(), MenuBuilder.MIDDLE);
        builder.add(panel.getCollapseItem(), MenuBuilder.MIDDLE);

        builder.addSeparator(MenuBuilder.MIDDLE);

        ShowObjectIdsAction showIdAction = panel.getShowObjectIds();
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(showIdAction);
        // Sharing the action's selection model keeps the checkbox's checked state in step with the
        // action wherever that model is used.
        item.setModel(showIdAction.getSelectionModel());

        builder.addItem(item, MenuBuilder.MIDDLE);
        builder.addSeparator(MenuBuilder.MIDDLE);
    }
}
