/*
 * Starts the frontend once in test mode, then drives the session editor's trigger page by finding
 * Swing components by class or by label text and clicking them. One test saves the session, reads
 * it back from the configuration file and runs a child JVM with the native agent to check that the
 * triggers fire. The other tests save task settings and whole event lists to XML elements and load
 * them back. The home directory is swapped for a temporary one first, so files the tests write
 * under it start fresh.
 */
package com.zendeno.frontend.settings.trigger;

import com.zendeno.agent.triggers.TriggerManager;
import com.zendeno.core.comm.commands.ThreadStateFilter;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.DurationUnit;
import com.zendeno.frontend.profile.ProfileEvent;
import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;
import com.zendeno.frontend.profile.types.AttachType;
import com.zendeno.frontend.sessions.SessionEditor;
import com.zendeno.frontend.task.OverrideThreadStatusTask;
import com.zendeno.frontend.task.PrintMessageTask;
import com.zendeno.frontend.task.SleepTask;
import com.zendeno.frontend.task.StartRecordingTask;
import com.zendeno.frontend.task.TaskCategory;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The session editor's trigger page, behind the license check, and what the agent reads of it.
 */
public class TriggerEditorTest {
    @BeforeClass
    public static void start() throws Exception {
        // The test property is set before startWithoutSetup, because the application reads it
        // while starting.
        System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
        // A home whose path already names a zendeno-test directory is kept, so running start again
        // does not nest another temporary directory.
        if (!System.getProperty("user.home").contains("zendeno-test"))
            System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
        FrontendApplication.startWithoutSetup();
    }

    /**
     * The application that the agent profiles.
     */
    public static class Sleeper {
        public static void main(String[] args) throws Exception {
            // Runs for 2.5 s, so the agent's 1-second timer event fires before the process ends
            // and the jvmStop event follows.
            Thread.sleep(2500);
        }
    }

    /**
     * Depth-first search in component order, with a parent checked before its children. A Class
     * key matches any instance of it. Any other key matches a button's or label's text exactly.
     * Returns null when nothing matches.
     */
    private static Component find(Container container, Object key) {
        for (Component component : container.getComponents()) {
            if (key instanceof Class ? ((Class<?>) key).isInstance(component)
                : component instanceof AbstractButton && key.equals(((AbstractButton) component).getText())
                  || component instanceof JLabel && key.equals(((JLabel) component).getText()))
                return component;
            // Only containers are searched further, and a miss in one subtree goes on to the next
            // sibling.
            Component found = component instanceof Container ? find((Container) component, key) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private static Component next(Component component, int offset) {
        Container parent = component.getParent();
        // Swing's z-order index is the component's index in its parent, so an offset of 1 is the
        // following sibling and -1 the one before. An index out of range throws.
        return parent.getComponent(parent.getComponentZOrder(component) + offset);
    }

    private static Component field(TriggerEditor editor, String label) {
        // Forms pair a label such as "Message:" with its input placed right after it.
        return next(find(editor, label + ":"), 1);
    }

    private static void click(TriggerEditor editor, String button) {
        ((AbstractButton) find(editor, button)).doClick();
    }

    private static void add(TriggerEditor editor, String button, Object item) {
        ((JComboBox) next(find(editor, button), -1)).setSelectedItem(item);
        click(editor, button);
    }

    @Test
    public void editedTriggersRunInTheAgent() throws Exception {
        final CallFilter session = new CallFilter();
        session.initDefaults();
        session.setName("Triggers");
        session.setAttachType(AttachType.REMOTE_ATTACH);
        final File dump = new File(System.getProperty("user.home"), "stop.hprof");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionEditor dialog = new SessionEditor(null, session);
                TriggerEditor editor = (TriggerEditor) find(dialog.getContentPane(), TriggerEditor.class);
                // A timer event set to fire after 1 second, with a print action added to it.
                add(editor, "Add event", "timer");
                ((JSpinner) field(editor, "Offset time")).setValue(1);
                ((JComboBox) field(editor, "Offset time unit")).setSelectedItem(DurationUnit.SECONDS);
                add(editor, "Add action", TaskDescriptor.forName("printMessage"));
                // The print action has no message yet, so accepting fails and validateInput names
                // the missing field.
                assertFalse(dialog.accept());
                assertEquals("Please enter a message.", editor.validateInput());
                ((JTextField) field(editor, "Message")).setText("timer fired");
                add(editor, "Add event", "jvmStop");
                add(editor, "Add action", TaskDescriptor.forName("hprofHeapdump"));
                ((JTextField) field(editor, "File")).setText(dump.getPath());
                // Accept succeeds only once every action has its input, here the message and the
                // dump file.
                assertTrue(dialog.accept());
            }
        });
        File config = AppContext.getInstance().getConfigFile();
        CallFilter read = new CallFilter();
        // The session is read back from the saved file by matching its id attribute, so the check
        // covers what was written to disk, not the object in memory.
        for (Object element : new SAXBuilder().build(config).getRootElement().getChild("sessions").getChildren("session")) {
            if (session.getId().equals(((Element) element).getAttributeValue("id")))
                read.readFrom((Element) element);
        }
        assertEquals("timer fired", ((PrintMessageTask) read.getTriggers().getEvents().get(0).getActions().get(0)).getMessage());

        File output = new File(System.getProperty("user.home"), "out.txt");
        // The child JVM loads the agent with this session's id and the same config file, and its
        // output and errors go to out.txt. waitFor blocks until the Sleeper exits.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "--add-exports", "java.base/jdk.internal.perf=ALL-UNNAMED", "--add-exports", "java.base/jdk.internal.vm=ALL-UNNAMED",
            "--add-exports", "jdk.management.agent/jdk.internal.agent=ALL-UNNAMED",
            "--add-exports", "java.management/sun.management.counter=ALL-UNNAMED", "-cp", "target/test-classes",
            "-agentpath:" + new File("target/native/libzendeno.so").getAbsolutePath() + "=port=8849,nowait,id=" + session.getId()
                + ",config=" + config, Sleeper.class.getName()).redirectErrorStream(true).redirectOutput(output).start().waitFor();
        String out = new String(Files.readAllBytes(output.toPath()));
        assertTrue(out, out.contains("timer fired\n"));
        // A non-empty dump shows the jvmStop trigger ran when the JVM shut down.
        assertTrue(out, dump.length() > 0);
    }

    @Test
    public void unitsAndThreadStatusAreSavedAsTheAgentReadsThem() {
        // Indexed by ordinal, so the enum order must match: 1000, 60000 and 3600000 ms for units
        // of ordinal 0, 1 and 2.
        long[] millis = {1000, 60000, 3600000};
        for (DurationUnit unit : DurationUnit.values()) {
            SleepTask sleep = new SleepTask();
            sleep.setTimeUnit(unit);
            Element element = new Element("sleep");
            sleep.save(element);
            assertEquals(millis[unit.ordinal()], TriggerManager.getTimeMillis(Integer.parseInt(element.getAttributeValue("time")),
                element.getAttributeValue("timeUnit")));
        }
        OverrideThreadStatusTask status = new OverrideThreadStatusTask();
        // An element without a threadStatus attribute leaves the default, which saves as "5".
        status.load(new Element("overrideThreadStatus"));
        Element element = new Element("overrideThreadStatus");
        status.save(element);
        assertEquals("5", element.getAttributeValue("threadStatus"));
        // setAttribute returns the element itself, so load sees "2" and maps it to SLEEPING.
        status.load(element.setAttribute("threadStatus", "2"));
        assertEquals(ThreadStateFilter.SLEEPING, status.getThreadStatus());
    }

    @Test
    public void everyActionLoadsBackInItsOrder() {
        TriggerSet triggers = new TriggerSet();
        ProfileEvent event = TriggerSet.createEvent("heapThreshold");
        for (TaskDescriptor descriptor : TaskDescriptor.getDescriptors())
            event.getActions().add(0, descriptor.createTask());
        StartRecordingTask recording = new StartRecordingTask(TaskCategory.CPU, true);
        event.getActions().add(recording);
        triggers.addEvent(event);
        Element element = new Element("triggers");
        triggers.writeTo(element);
        // The telemetry element carries no resetData attribute, yet the reset flag for CPU still
        // reads back as true below.
        assertNull(element.getChild("heapThreshold").getChild("actions").getChild("startRecording").getChild("telemetry").getAttribute("resetData"));

        TriggerSet read = new TriggerSet();
        read.readFrom(element);
        ProfileEvent readEvent = read.getEvents().get(0);
        // The event type name chooses the class on reading, so heapThreshold must come back as a
        // ThresholdEvent.
        assertTrue(readEvent instanceof ThresholdEvent);
        assertEquals(event.getActions().size(), readEvent.getActions().size());
        for (int i = 0; i < event.getActions().size(); i++) {
            ProfilingTask action = readEvent.getActions().get(i);
            assertEquals(event.getActions().get(i).getClass(), action.getClass());
            // Each action's name must lead back through its descriptor to the same class.
            assertEquals(TaskDescriptor.forName(action.getName()).getTaskClass(), action.getClass());
        }
        StartRecordingTask readRecording = (StartRecordingTask) readEvent.getActions().get(readEvent.getActions().size() - 1);
        // Only CPU was enabled, so THREAD has to stay off after the round trip.
        assertTrue(readRecording.isCategoryEnabled(TaskCategory.CPU) && readRecording.isResetCategory(TaskCategory.CPU));
        assertFalse(readRecording.isCategoryEnabled(TaskCategory.THREAD));
    }

    @Test
    public void editorMovesAndRemoves() throws Exception {
        final CallFilter session = new CallFilter();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TriggerEditor editor = (TriggerEditor) find(new SessionEditor(null, session).getContentPane(), TriggerEditor.class);
                add(editor, "Add event", "jvmStart");
                add(editor, "Add action", TaskDescriptor.forName("sleep"));
                add(editor, "Add action", TaskDescriptor.forName("saveSnapshot"));
                // Move up puts the selected snapshot action above sleep, and it stays selected, so
                // the File field edited next is the snapshot's.
                click(editor, "Move up");
                ((JTextField) field(editor, "File")).setText("snapshot.jps");
                add(editor, "Add event", "oom");
                // Remove deletes the newly added oom event, which leaves only jvmStart.
                click(editor, "Remove");
                // The editor writes into the session only on applyPage, so the assertions that
                // follow run after it.
                assertTrue(editor.applyPage());
            }
        });
        assertEquals(1, session.getTriggers().getEvents().size());
        assertEquals("saveSnapshot", session.getTriggers().getEvents().get(0).getActions().get(0).getName());
        assertEquals("sleep", session.getTriggers().getEvents().get(0).getActions().get(1).getName());
    }
}
