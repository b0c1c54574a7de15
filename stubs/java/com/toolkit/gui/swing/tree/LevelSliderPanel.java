// Stand-in for the GUI toolkit's LevelSliderPanel: an info row of a tree view that follows the view's selection.
package com.toolkit.gui.swing.tree;

import com.toolkit.gui.swing.tree.context.ViewContext;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public abstract class LevelSliderPanel extends JPanel implements ChangeListener {
    private final ViewContext context;

    public LevelSliderPanel(ViewContext context, String name) {
        super(new MigLayout("insets 0"));
        this.context = context;
        setName(name);
        ((MigLayout)getLayout()).setColumnConstraints(getLayoutColumns());
        createLabels();
        context.addChangeListener(this);
    }

    protected abstract String getLayoutColumns();

    protected abstract void createLabels();

    public ViewContext getContext() {
        return context;
    }

    /**
     * The selection of the view changed.
     */
    public void stateChanged(ChangeEvent e) {
        revalidate();
    }

    /**
     * Writes the panel into an HTML export; subclasses add their texts.
     */
    public void exportHtml(PrintWriter writer, File dir) {
        writer.println("<!-- " + getName() + " -->");
    }
}
