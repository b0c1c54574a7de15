/*
 * A dialog that asks for the number of levels to expand below a tree view, using a spinner that
 * runs from 1 to 9999 in steps of 10 and starts at 20. The create method picks the frame or dialog
 * constructor to match the view's owning window. The caller then reads the chosen value through
 * getExpansionDepth.
 */
package com.zendeno.frontend.tree.view;

import com.common.swing.ui.BaseDialog;
import com.common.swing.ui.OwnerDialog;
import com.common.swing.ui.OwnerFrame;
import com.common.swing.ui.PanelFactory;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ExpansionDepthDialog extends BaseDialog
{
	private static final int DEFAULT_DEPTH = 20;
	
	private JSpinner depthSpinner;
	private TreeViewBase node;

    public static ExpansionDepthDialog create(TreeViewBase node)
    {
        // Finds the nearest enclosing Window of the view. An OwnerFrame takes the frame
        // constructor; any other ancestor is cast to OwnerDialog, so it must be one.
        Window ancestor=(Window)SwingUtilities.getAncestorOfClass(
            Window.class,node);
        if (ancestor instanceof OwnerFrame) {
            return new ExpansionDepthDialog((OwnerFrame)ancestor,node);
        }
        else {
            return new ExpansionDepthDialog((OwnerDialog)ancestor,node);
        }
    }
	
    protected ExpansionDepthDialog(OwnerDialog dialog,TreeViewBase node)
    {
        super(dialog);
        setNode(node);
    }

    protected ExpansionDepthDialog(OwnerFrame wnd,TreeViewBase node)
    {
        super(wnd);
        setNode(node);
    }

    /**
     * Assigns the node before setupDialog runs, because getDescription reads this field.
     */
    private void setNode(TreeViewBase node)
    {
        this.node = node;
        setupDialog();
    }

	public int getExpansionDepth()
	{
		// The cast holds because the spinner model only ever gets boxed int values from
		// createSpinner.
		return (Integer)depthSpinner.getValue();
	}

	protected TreeViewBase getNode()
	{
		return node;
	}
	
	@Override
	protected String getDescription()
	{
		return node.getDisplayName();
	}

	@Override
	protected String getDialogTitle()
	{
		return "Expansion Parameters";
	}

	@Override
	protected void initComponents()
	{
		super.initComponents();
		
		// The text field is 4 columns wide, each arrow press moves by 10, the maximum is 9999 and
		// the start value is 20. createSpinner fixes the minimum at 1, so one step up from 20
		// gives 30.
		depthSpinner = createSpinner(4, 10, 9999, DEFAULT_DEPTH);
	}

	@Override
	protected JPanel createContentPanel()
	{
		JPanel contentPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
		contentPanel.add(createDepthPanel(), "wmin 250");
		return contentPanel;
	}
	
	private JPanel createDepthPanel()
	{
		JPanel depthPanel = PanelFactory.createTitledPanel("Expansion Depth");
		depthPanel.setLayout(new MigLayout("insets 0", "[][]", "[]"));
		JLabel label = new JLabel("Expand levels:");
		depthPanel.add(label);
		depthPanel.add(depthSpinner);
		return depthPanel;
	}

	protected JSpinner createSpinner(int columns, int stepSize, int maximum, int initialValue)
	{
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(1);
		model.setMaximum(maximum);
		model.setStepSize(stepSize);
		model.setValue(initialValue);

		JSpinner spinner = new JSpinner(model);
		((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(columns);
		return spinner;
	}
	
	@Override
	protected int getDefaultWidth()
	{
		return -1;
	}
	
	@Override
	protected int getDefaultHeight()
	{
		return -1;
	}
}
