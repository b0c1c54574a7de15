// Stand-in for the toolkit's WizardPage: one page of a wizard; its buttons are passed on to the owning wizard.
package com.toolkit.base.wizard;

import com.toolkit.base.swing.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class WizardPage extends JPanel implements ActionListener {
    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;
    protected JButton cancelButton;

    private final Component owner;

    public WizardPage(Component owner, String id) {
        super(new BorderLayout(0, 10));
        this.owner = owner;
        setName(id);
    }

    public abstract String getHelpId();

    protected abstract String getTitle();

    protected abstract JPanel createPanel();

    protected abstract boolean isFinishable();

    public Component getOwnerComponent() {
        return owner;
    }

    protected void initPage() {
        setUpPage();
        JLabel title = new JLabel(getTitle());
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 2));
        add(title, BorderLayout.NORTH);
        add(createPanel(), BorderLayout.CENTER);
        add(createButtonBar(), BorderLayout.SOUTH);
        registerListeners();
    }

    protected void setUpPage() {
        backButton = createButton("< Back", "back");
        nextButton = createButton("Next >", "next");
        finishButton = createButton("Finish", "finish");
        cancelButton = createButton("Cancel", "cancel");
        finishButton.setEnabled(isFinishable());
    }

    private JButton createButton(String text, String command) {
        JButton button = SwingHelper.configureButton(new JButton(text));
        button.setActionCommand(command);
        return button;
    }

    protected Box createButtonBar() {
        Component[] components = {backButton, nextButton, Box.createHorizontalStrut(5), finishButton, Box.createHorizontalStrut(5), cancelButton};
        return SwingHelper.createButtonBox(components, 0);
    }

    protected void registerListeners() {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    public void reset() {
        finishButton.setEnabled(isFinishable());
    }

    /**
     * Passes "back", "next", "finish" or "cancel" on to the owning wizard.
     */
    public void actionPerformed(ActionEvent ev) {
        if (owner instanceof ActionListener && ev.getSource() instanceof AbstractButton)
            ((ActionListener)owner).actionPerformed(new ActionEvent(this, ev.getID(), ((AbstractButton)ev.getSource()).getActionCommand()));
    }
}
