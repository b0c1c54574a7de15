package com.zendeno.frontend.profile.options;

import javax.swing.JPanel;

/**
 * The options of a table view, shown above its table.
 */
public class OptionsPanel extends JPanel {
}
