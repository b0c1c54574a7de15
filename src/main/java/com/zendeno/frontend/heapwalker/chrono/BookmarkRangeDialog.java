/*
 * Dialog for picking a run of bookmarks from a table. The OK button is switched by the table panel
 * through setConfirmEnabled, and after showDialog returns without cancel the caller reads the
 * first and last selected bookmark records.
 */
package com.zendeno.frontend.heapwalker.chrono;

import com.zendeno.core.data.Record;
import com.zendeno.frontend.common.view.BaseDialog;
import com.zendeno.frontend.common.view.ViewContext;
import com.zendeno.frontend.Frontend;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BookmarkRangeDialog extends BaseDialog
{
    private BookmarkTablePanel tablePanel;

    private static final String VIEW_ID = "zendeno.views.heapwalker.chrono";

    public BookmarkRangeDialog(Frontend owner, ViewContext<Frontend> context)
    {
        super(owner);

        tablePanel = new BookmarkTablePanel(this, context);
        tablePanel.createComponents();

        setupDialog();
    }

    @Override
    protected String getHelpId()
    {
        return VIEW_ID;
    }

    @Override
    protected String getTitleText()
    {
        return "Select Bookmark Range";
    }

    @Override
    protected JComponent createContent()
    {
        // One growing column; "wrap" puts the label and the table on separate rows, and only the
        // second row grows, so extra height goes to the table.
        JPanel result = new JPanel(new MigLayout("wrap", "[grow]", "[][grow]"));

        result.add(new JLabel("Select a bookmark interval with multiple selection:"));
        result.add(tablePanel, "grow");

        return result;
    }

    @Override
    protected int getDialogWidth()
    {
        return 450;
    }

    @Override
    protected int getDialogHeight()
    {
        return 450;
    }

    @Override
    public void showDialog(boolean visible)
    {
        if (visible)
        {
            // Bookmarks are reloaded on every opening, so the list reflects the current view
            // settings and OK starts out disabled.
            tablePanel.applyBookmarkRange();
        }

        super.showDialog(visible);
    }

    @Override
    protected void performOk()
    {
        // Adds nothing to the base behaviour; the selection is read afterwards through
        // getFirstSelected and getLastSelected.
        super.performOk();
    }

    public void setConfirmEnabled(boolean enabled)
    {
        getOkButton().setEnabled(enabled);
    }

    public Record getFirstSelected()
    {
        // Needs at least one selected row, since the panel reads the first element of the selected
        // row array.
        return tablePanel.getFirstSelected();
    }

    public Record getLastSelected()
    {
        // Needs at least one selected row, like getFirstSelected.
        return tablePanel.getLastSelected();
    }
}
