/*
 * Writes the shown graph into an HTML file the user picks in a save dialog, which suggests
 * graph.html. The action does nothing while no graph panel is set. The panel's own export output
 * is wrapped in html and body tags. The panel also receives the absolute directory of the chosen
 * file.
 */
package com.zendeno.frontend.ui.views.graph;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.components.graph.actions.GraphAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Exports the shown graph to an HTML file with a picture of it.
 */
public class ExportAction extends GraphAction {

    public ExportAction() {
        putValue(NAME, "Export Graph...");
        putValue(SMALL_ICON, IconLoader.getIcon("export_16.png"));
        putValue("largeIcon", IconLoader.getIcon("export_24.png"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getPanel() == null)
            return;
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("graph.html"));
        if (chooser.showSaveDialog(getPanel()) == JFileChooser.APPROVE_OPTION)
            export(chooser.getSelectedFile());
    }

    public void export(File file) {
        try {
            PrintWriter out = new PrintWriter(file, "UTF-8");
            out.println("<html><body>");
            // getAbsoluteFile comes first so that a bare relative name such as graph.html still
            // has a parent directory, since getParentFile of such a name is null.
            getPanel().export(out, file.getAbsoluteFile().getParentFile());
            out.println("</body></html>");
            out.close();
        }
        catch (IOException ex) {
            // A file that cannot be opened or written is reported in an error dialog, and the
            // exception is not rethrown.
            IconLoader.showMessage(getPanel(), "Could not write " + file + ": " + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
