/*
 * Runs a console menu against a profiling agent: a typed proxy of its Controller MBean is built on
 * the given connection, then each pass asks for an operation, reads its parameters through the ask
 * helpers, calls the proxy and prints "Done." or an error. The chosen index selects a case of the
 * switch, so the order of OPERATIONS is part of the contract. A UserCanceledException from the
 * console leaves the loop and passes to the caller, while runtime failures of one call are only
 * printed.
 */
package com.zendeno.frontend.attach;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;
import com.install4j.runtime.installer.helper.ConsoleImpl;
import com.zendeno.api.agent.mbean.ControllerMBean;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectInstance;

/**
 * The command loop of jpcontroller: each chosen operation is invoked on the agent's Controller
 * MBean and its answer printed.
 */
public class Attacher {
    /**
     * Indexes 0 to 12 match the cases of the switch; "Exit" at 13 reaches the default branch.
     */
    private static final String[] OPERATIONS = {"Start recording", "Stop recording", "Add a bookmark", "Dump an HPROF heap snapshot",
                                                "Save a snapshot", "Trigger a heap dump", "Trigger a thread dump", "Start the call tracer",
                                                "Stop the call tracer", "Start monitor recording", "Stop monitor recording",
                                                "Enable or disable a trigger group", "Enable or disable all triggers", "Exit"};
    /**
     * Passed verbatim to startRecording and stopRecording; askCategory offers index 0, "cpu", as
     * default.
     */
    private static final String[] CATEGORIES = {"cpu", "allocation", "thread", "telemetry", "methodStats", "monitors"};

    /**
     * Returns when the user chooses "Exit"; a failed operation is reported and the loop goes on.
     */
    public static void runController(ObjectInstance mBean, MBeanServerConnection connection) throws UserCanceledException {
        Console console = ConsoleImpl.getInstance();
        // The false argument makes a proxy that is not a notification broadcaster; each interface
        // call becomes a remote invoke on the MBean.
        ControllerMBean controller = (ControllerMBean) MBeanServerInvocationHandler.newProxyInstance(connection, mBean.getObjectName(),
                                                                                                     ControllerMBean.class, false);
        while (true) {
            console.println();
            int operation = console.askOption("Please select an operation:", OPERATIONS, null, -1);
            try {
                switch (operation) {
                    case 0:
                        controller.startRecording(askCategory(console), ask(console, "Reset the recorded data?"));
                        break;
                    case 1:
                        controller.stopRecording(askCategory(console));
                        break;
                    case 2:
                        controller.addBookmark(console.askString("Bookmark description:", ""));
                        break;
                    case 3:
                        // The dump returns the written file name or null; the result is printed
                        // here and the continue skips the "Done." line.
                        String file = controller.dumpHprof(console.askString("HPROF file:", "heap.hprof"), ask(console, "Only live objects?"));
                        console.println(file != null ? "Heap dump written to " + file : "ERROR: The heap dump failed.");
                        continue;
                    case 4:
                        controller.saveSnapshot(console.askString("Snapshot file:", "snapshot.jps"));
                        break;
                    case 5:
                        controller.triggerHeapDump(ask(console, "Full GC first?"), ask(console, "Only recorded objects?"),
                                                   ask(console, "Record primitive data?"), ask(console, "Calculate retained sizes?"));
                        break;
                    case 6:
                        controller.triggerThreadDump();
                        break;
                    case 7:
                        controller.startCallTracer(askInt(console, "Maximum number of events:", 100000), ask(console, "Record filtered classes?"),
                                                   ask(console, "Reset the recorded data?"));
                        break;
                    case 8:
                        controller.stopCallTracer();
                        break;
                    case 9:
                        controller.startMonitorRecording(askInt(console, "Blocking threshold (ms):", 1000), askInt(console, "Waiting threshold (ms):", 100000));
                        break;
                    case 10:
                        controller.stopMonitorRecording();
                        break;
                    case 11:
                        controller.enableTriggerGroup(ask(console, "Enable the group?"), console.askString("Trigger group id:", ""));
                        break;
                    case 12:
                        controller.enableTriggers(ask(console, "Enable the triggers?"));
                        break;
                    // Ends the loop for "Exit" and for any index outside 0 to 12.
                    default:
                        return;
                }
                // Reached only when the call returned normally; a runtime failure skips this line,
                // prints its cause, or the exception itself without one, and the loop asks again.
                console.println("Done.");
            }
            catch (RuntimeException e) {
                // remote failures come wrapped
                console.println("ERROR: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    private static String askCategory(Console console) throws UserCanceledException {
        // The answer is an index into CATEGORIES, so the returned string is always one of the six
        // listed.
        return CATEGORIES[console.askOption("Recording category:", CATEGORIES, null, 0)];
    }

    private static boolean ask(Console console, String question) throws UserCanceledException {
        // Default index 1 is "No"; only index 0, "Yes", yields true.
        return console.askOption(question, new String[] {"Yes", "No"}, new String[] {"y", "n"}, 1) == 0;
    }

    private static int askInt(Console console, String message, int defaultValue) throws UserCanceledException {
        while (true) {
            try {
                // Trimmed before parsing, so " 500 " gives 500; an entry like "5k" throws and the
                // question is asked again until a number is given.
                return Integer.parseInt(console.askString(message, String.valueOf(defaultValue)).trim());
            }
            catch (NumberFormatException e) {
                console.println("Please enter a number.");
            }
        }
    }
}
