/*
 * Shows a dialog for choosing an IntelliJ IDEA version and its installation directory. On OK it
 * stores the trimmed directory in IdeHome and starts an IdeaPluginInstaller for the chosen
 * version; any other answer returns with IdeHome unchanged.
 */
package com.zendeno.frontend.ide;

import com.common.ui.swing.ComponentFactory;
import com.zendeno.frontend.profile.AppContext;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Asks for the IDE and its installation directory, then installs the plugin there.
 */
public class IdeIntegrationDialog {
    /**
     * Order matters: the selected index is added to PRODUCT_IDEA6 to form the product code, so
     * index 0 gives PRODUCT_IDEA6 and the last entry PRODUCT_IDEA6 + 4.
     */
    private static final String[] PRODUCTS = {"IntelliJ IDEA 6", "IntelliJ IDEA 7", "IntelliJ IDEA 8", "IntelliJ IDEA 9", "IntelliJ IDEA X"};

    public static void show(final Component parent) {
        JComboBox productBox = new JComboBox(PRODUCTS);
        // Preselects the last entry.
        productBox.setSelectedIndex(PRODUCTS.length - 1);
        final JTextField homeField = new JTextField(AppContext.getInstance().getSettings().getIdeaConfig().getHome(), 30);
        JButton browseButton = ComponentFactory.createBrowseButton();
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser opens at whatever path is in the field.
                JFileChooser chooser = new JFileChooser(homeField.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setDialogTitle("Choose the installation directory of the IDE");
                if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
                    homeField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 3", "[][grow, fill][]"));
        panel.add(new JLabel("IDE:"));
        // wrap ends the first row after two cells, so the directory label, field and browse button
        // share the next row.
        panel.add(productBox, "wrap");
        panel.add(new JLabel("Installation directory:"));
        panel.add(homeField);
        panel.add(browseButton);
        if (JOptionPane.showConfirmDialog(parent, panel, "IDE Integration", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                                          null) != JOptionPane.OK_OPTION)
            return;
        // The directory goes into IdeHome before the installer starts, because
        // AbstractIdeInstaller's checks read it from there; surrounding whitespace is trimmed.
        IdeHome.setPath(homeField.getText().trim());
        new IdeaPluginInstaller(IdeaPluginInstaller.PRODUCT_IDEA6 + productBox.getSelectedIndex()).applyInstallation(parent);
    }
}
