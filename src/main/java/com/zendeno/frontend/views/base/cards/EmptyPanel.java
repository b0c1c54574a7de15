package com.zendeno.frontend.views.base.cards;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The card a view shows while it has no data: a text and the button that gets some.
 */
public class EmptyPanel extends JPanel {

    public EmptyPanel(String text, Action action) {
        super(new MigLayout("align 50% 50%, wrap 1", "[center]"));
        setBackground(Color.WHITE);
        add(new JLabel(text));
        add(new JButton(action));
    }
}
