// Stand-in for the shared toolkit's WaitDialog: a modal progress dialog that runs its task in the background.
package com.shared.toolkit.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class WaitDialog extends JDialog {
    private final JLabel messageLabel;
    private final JLabel stepLabel = new JLabel();
    private final JLabel detailsLabel = new JLabel();
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    protected boolean closable;
    private Runnable cancelAction;
    private volatile boolean cancelled;
    private volatile boolean failed;

    /**
     * Once the dialog is open, startTask runs in the background and the dialog stays until it is closed;
     * task runs in the background and closes the dialog when it ends.
     */
    public WaitDialog(Window owner, String title, boolean determinate, String message, Icon icon, boolean cancellable,
                      final Runnable startTask, final Runnable task) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        messageLabel = new JLabel(message, icon, JLabel.LEADING);
        progressBar.setIndeterminate(!determinate);
        JPanel south = new JPanel(new BorderLayout());
        south.add(stepLabel, BorderLayout.NORTH);
        south.add(detailsLabel, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(new EmptyBorder(10, 10, 10, 10));
        content.add(messageLabel, BorderLayout.NORTH);
        content.add(progressBar, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        closable = cancellable;
        if (cancellable) {
            addButton("Cancel", new Runnable() {
                public void run() {
                    cancel();
                }
            });
        }
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                if (startTask == null && task == null)
                    return;
                new Thread("wait dialog task") {
                    public void run() {
                        try {
                            (startTask != null ? startTask : task).run();
                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                            markFailed();
                        }
                        if (startTask == null)
                            close();
                    }
                }.start();
            }

            public void windowClosing(WindowEvent e) {
                if (closable)
                    cancel();
            }
        });
        setSize(460, 200);
        setLocationRelativeTo(owner);
    }

    public static WaitDialog create(Window owner, String title, boolean determinate, String message, Icon icon,
                                    boolean cancellable, Runnable startTask, Runnable task) {
        return new WaitDialog(owner, title, determinate, message, icon, cancellable, startTask, task);
    }

    protected JButton addButton(String text, final Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
        buttons.add(button);
        return button;
    }

    /**
     * The user ends the wait: the close action runs and the dialog goes.
     */
    protected void cancel() {
        cancelled = true;
        if (cancelAction != null)
            cancelAction.run();
        close();
    }

    public void close() {
        SwingTasks.runOnEdt(new Runnable() {
            public void run() {
                setVisible(false);
            }
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean hasFailed() {
        return failed;
    }

    public void markFailed() {
        failed = true;
        close();
    }

    public void setCloseAction(Runnable action) {
        cancelAction = action;
    }

    public void setRetryAction(Runnable action) {
        addButton("Retry", action);
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    public void setStep(Object step) {
        stepLabel.setText(step == null ? "" : step.toString());
    }

    public void setDetails(String details) {
        detailsLabel.setText(details == null ? "" : "<html>" + details);
    }

    public void setProgress(int percent) {
        progressBar.setIndeterminate(false);
        progressBar.setValue(percent);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }
}
