package com.zendeno.frontend.common.start;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.settings.sections.ViewSection;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The start card of a view before a session has data; it also shows the view's help topics.
 */
public class StartPanel extends JPanel {
    private final Frontend frontend;

    public StartPanel(Frontend frontend) {
        super(new MigLayout("align 50% 50%"));
        this.frontend = frontend;
        add(new JLabel("<html>Start a session or open a snapshot to use this view."));
    }

    public void showHelp(ViewSection.HelpTopic topic) {
        IconLoader.showMessage(frontend.getWindow(), topic.getText(), JOptionPane.INFORMATION_MESSAGE);
    }
}
