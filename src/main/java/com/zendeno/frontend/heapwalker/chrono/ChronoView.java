/*
 * Selection-steps panel whose only content is a line asking the user to enable allocation time
 * recording, with a button set inside the sentence. Step buttons, the step action, the options
 * menu and the factory are all switched off by returning false or null. The button runs
 * enableAllocationRecording: for a snapshot it only shows a message, and for a live session, after
 * a yes answer, it turns on the chrono heap setting on the call filter, clears the configuration
 * name and has the session manager apply the settings.
 */
package com.zendeno.frontend.heapwalker.chrono;

import com.ui.kit.swing.ButtonOption;
import com.ui.kit.swing.ButtonFactory;
import com.ui.kit.swing.SwingAction;
import com.ui.kit.swing.menu.MenuBuilder;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.heap.walker.views.AllocationsView;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.selection.MainViewPanel;
import com.zendeno.frontend.heapwalker.selection.SelectionStepsPanel;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.Frontend;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChronoView extends SelectionStepsPanel
{
    private SwingAction enableRecordingAction;

    public static final String NO_CHRONO_NOTICE = "noChronoNotice";

    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static final Icon profilingSettingsIcon = IconLoader.loadIcon("profiling_settings_16.png");

    public ChronoView(MainViewPanel mainViewPanel)
    {
        super(mainViewPanel, false);
        initComponents();
    }

    @Override
    public String getDisplayName()
    {
        return "zendeno.views.heapwalker.chrono";
    }

    @Override
    public Icon getIcon()
    {
        return AllocationsView.CHRONO_ICON;
    }

    @Override
    protected boolean showButtons()
    {
        return false;
    }

    @Override
    protected HeapViewAction createAction()
    {
        return null;
    }

    @Override
    protected void initWidgets()
    {
        super.initWidgets();

        // createContentPanel derives its button from this action, so initWidgets must run before
        // it.
        enableRecordingAction = new SwingAction()
        {
            {
                putValue(Action.SMALL_ICON, profilingSettingsIcon);
                putValue(Action.SHORT_DESCRIPTION, "Enable allocation recording for this session");
            }

            @Override
            public void actionPerformed(ActionEvent e)
            {
                enableAllocationRecording();
            }

        };

    }

    @Override
    protected JPanel createContentPanel()
    {
        JPanel result = new JPanel(new GridBagLayout());
        result.setBackground(Color.white);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        // A gridx of -1 is GridBagConstraints.RELATIVE, so each component added with these
        // constraints goes to the right of the previous one on row 0, giving label, button, label
        // in one line.
        gbc.gridx = -1;
        gbc.fill = GridBagConstraints.NONE;

        JLabel label = new JLabel("Please enable allocation time recording in the ");
        result.add(label, gbc);

        result.add(ButtonFactory.createButton(enableRecordingAction.derive(false), true), gbc);

        label = new JLabel("  profiling settings in order to view data.");
        result.add(label, gbc);

        return result;
    }

    @Override
    protected Action getStepAction()
    {
        return null;
    }

    @Override
    protected MenuBuilder createOptions()
    {
        return null;
    }

    @Override
    public ContentView createFactory()
    {
        return null;
    }

    private void enableAllocationRecording()
    {
        Frontend frontend = getOwner().getHeapWalkerView().getFrontend();

        // For a snapshot no setting is changed; the user is only told to profile again with the
        // feature enabled.
        if (frontend.getSessionInfo().isSnapshotMode())
        {
            IconLoader.showMessage(frontend.getWindow(),
                    "This feature was not enabled in the profiling settings.\n" +
                            "Please enable recording of allocation times on the \"Features\" tab\n" +
                            "of the profiling settings dialog and profile your application again.",
                    1);
        }
        else
        {
            if (IconLoader.showConfirm(frontend.getWindow(),
                    "Would you like to enable allocation time recording for this session?",
                    ButtonOption.YES,
                    ButtonOption.NO,
                    3).isAffirmative())
            {
                // Both changes are made on the frontend's call filter before applySettings is
                // called, so the applied settings include them.
                CallFilter settings = frontend.getCallFilter();
                settings.getSettings().setChronoHeap(true);
                settings.setConfigurationName("");

                HeapWalkerView heapWalkerView = getOwner().getHeapWalkerView();
                // The settings are applied with the frontend's frame as parent, while the dialogs
                // above use its window.
                heapWalkerView.getFrontend().getSessionManager().applySettings(heapWalkerView.getFrontend().getFrame());
            }
        }
    }

}
