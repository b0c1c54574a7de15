/*
 * Progress page that also serves as the JvmSearcher's listener. Callbacks may arrive off the event
 * thread, so label updates are posted with invokeLater. The volatile stop flag is written by the
 * Stop button and read by the searching thread. Stopping disables Stop and Cancel and lets the
 * search return with what it found so far. reset clears the flag and re-enables both buttons
 * before another run.
 */
package com.zendeno.frontend.jvmsearch.wizard;

import com.zendeno.frontend.config.jvm.search.JvmSearchWizard;
import com.zendeno.frontend.jvmsearch.JvmSearcher;
import com.toolkit.base.swing.MultiLineLabel;
import com.toolkit.base.swing.SwingHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class SearchPage extends BasePage implements JvmSearcher.SearchListener {
    private static final String PAGE_ID = SearchPage.class.getName();

    private JLabel dirLabel, countLabel;
    private JButton stopButton;
    private volatile boolean stopRequested;

    public SearchPage(JvmSearchWizard wizard) {
        super(wizard, PAGE_ID);
        initPage();
    }

    public void setCurrentDirectory(final String dir) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dirLabel.setText(dir);
                Dimension size = dirLabel.getPreferredSize();
                // The width is capped at the page width minus the label's x position and 30
                // pixels, so long paths are clipped instead of widening the layout. For example, a
                // 600-pixel page with the label at x=150 gives 420.
                size.width = getWidth() - dirLabel.getX() - 30;
                dirLabel.setPreferredSize(size);
                dirLabel.setMaximumSize(size);
            }
        });
    }

    public void setFoundCount(final int foundCount) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                countLabel.setText(String.valueOf(foundCount));
            }
        });
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == stopButton) {
            // Cancel is disabled too, so the wizard waits for the search to notice the flag and
            // finish.
            stopButton.setEnabled(false);
            cancelButton.setEnabled(false);
            setStopRequested(true);
        } else {
            super.actionPerformed(ev);
        }
    }

    @Override
    public void reset() {
        // Without clearing the flag, a repeated search would stop at its first check.
        stopRequested = false;
        stopButton.setEnabled(true);
        cancelButton.setEnabled(true);
        setFoundCount(0);
        super.reset();
    }

    @Override
    protected String getTitle() {
        return "Searching for Java virtual machines";
    }

    @Override
    protected void setUpPage() {
        super.setUpPage();
        dirLabel = new JLabel(" ");
        countLabel = new JLabel("0");
        stopButton = SwingHelper.configureButton(new JButton("Stop Search"));
        stopButton.putClientProperty("buttonEqualize", Boolean.FALSE);
        backButton.setVisible(false);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        stopButton.addActionListener(this);
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]", "[]2*para[][]"));
        MultiLineLabel help = new MultiLineLabel(
                "Searching for installed JVMs. You may stop the search at any time "
                +"and review the JVMs found up to that point.");

        panel.add(help, "growx, spanx");
        panel.add(new JLabel("Searching directory:"));
        panel.add(dirLabel, "growx");
        panel.add(new JLabel("JVMs found:"));
        panel.add(countLabel, "growx");

        return panel;
    }

    @Override
    protected Box createButtonBar() {
        // Only Stop and Cancel are shown; Back, Next and Finish are left out of this page's bar.
        Component[] components = {stopButton, Box.createHorizontalStrut(5), cancelButton};
        return SwingHelper.createButtonBox(components, 1);
    }
}
