/*
 * Reads the trigger configuration for the current session and turns it into triggers with their
 * action lists. Initialization is guarded by a static flag under the class lock. It polls
 * Agent.getConfig until a non-zero session id is returned, then parses the session file or the
 * embedded session text and finds the matching session. Each event element becomes a trigger, and
 * method invocation triggers are committed together at the end. updateConfig clears the state and
 * reads everything again. setGroupEnabled, getTimeMillis and executeActions are helpers the
 * triggers use at runtime.
 */
package com.zendeno.agent.triggers;

import com.zendeno.agent.Agent;
import com.zendeno.agent.ConfigKeys;
import com.zendeno.agent.triggers.config.ConfigElement;
import com.zendeno.agent.triggers.actions.Action2;
import com.zendeno.agent.triggers.actions.AddBookmarkAction;
import com.zendeno.agent.triggers.actions.HeapDumper;
import com.zendeno.agent.triggers.actions.InvokeInterceptorAction;
import com.zendeno.agent.triggers.actions.OverrideThreadStatusAction;
import com.zendeno.agent.triggers.actions.PrintMessageAction;
import com.zendeno.agent.triggers.actions.PrintMethodInvocationAction;
import com.zendeno.agent.triggers.actions.SaveSnapshotAction;
import com.zendeno.agent.triggers.actions.SleepAction;
import com.zendeno.agent.triggers.actions.StartCallTracerAction;
import com.zendeno.agent.triggers.actions.StartMonitorRecordingAction;
import com.zendeno.agent.triggers.actions.StartRecordingAction;
import com.zendeno.agent.triggers.actions.StopCallTracerAction;
import com.zendeno.agent.triggers.actions.StopMonitorRecordingAction;
import com.zendeno.agent.triggers.actions.StopRecordingAction;
import com.zendeno.agent.triggers.actions.TriggerHeapdumpAction;
import com.zendeno.agent.triggers.actions.TriggerThreadDumpAction;
import com.zendeno.agent.triggers.actions.WaitForFinishAction;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static com.zendeno.agent.ConfigKeys.*;

public class TriggerManager
{
    /**
     * Shared static state, written only inside the synchronized initializeInt. triggers stays null
     * until the first initialization.
     */
    private static boolean initialized = false;
    private static List triggers;

    public static boolean globalEnabled = true;

    /**
     * Forces a full reload by clearing the flag and the method invocation singleton first. It
     * returns the session element, or null if reading fails.
     */
    public static synchronized ConfigElement updateConfig()
    {
        initialized = false;
        MethodInvocationTrigger.getInstance().reset();
        return initializeInt();
    }

    /**
     * Has no effect after the first successful entry, so repeated calls from interceptors are
     * cheap apart from taking the lock.
     */
    public static void initialize()
    {
        initializeInt();
    }
    
    private static synchronized ConfigElement initializeInt()
    {
        if (!initialized)
        {
            // The flag is set before reading, so a failed read is not retried and later calls
            // return null. It also stops the recursion when interceptors reached during loading
            // call initialize again on the same thread.
            initialized = true;
            triggers = new ArrayList();
            
            // wait until the config has been initialized
            int result = 0;
            // Filled by Agent.getConfig. Slot 0 is used as the session file name in bytes and slot
            // 1 as the embedded session text, and the returned value is the session id.
            Object[] configInfo = new Object[2];
            // A zero result means the config is not ready yet, so the loop retries every 50 ms
            // with no upper limit. An interrupt is swallowed and polling goes on.
            while (result == 0)
            {
                result = Agent.getConfig(configInfo);
                if (result == 0)
                {
                    try { Thread.sleep(50); } catch (InterruptedException e) {}
                }
            }

            try
            {
                return readConfig(
                        result, 
                        configInfo[0] == null ? null : new String((byte[])configInfo[0]),
                        (String)configInfo[1]);
            }
            catch (Exception x)
            {
                x.printStackTrace();
                return null;
            }
        }
        return null;
    }
    
    /**
     * Enables or disables every trigger whose group ID equals groupId, not just the first. It
     * needs initialization to have run, since triggers is null before that. It throws
     * IllegalArgumentException when no trigger matches.
     */
    public static void setGroupEnabled(boolean enabled, String groupId)
    {
        boolean found = false;
        for (Trigger trigger: (List<Trigger>) triggers)
        {
            if (trigger.getGroupId().equals(groupId))
            {
                trigger.setEnabled(enabled);
                found = true;
            }
        }
        if (!found) throw new IllegalArgumentException("No trigger with group ID " + groupId + " was found.");
    }
    
    /**
     * Reads the configuration for a session.
     *
     * @param sessionId     the session ID to read
     * @param sessionFileName   the session file name for the session to read
     * @param embeddedSession   the embedded session, used if no session file name was given or the file can't be read
     * @return the config element for the session that was read, or null
     */
    private static ConfigElement readConfig(int sessionId, String sessionFileName, String embeddedSession)
            throws IOException
    {
        ConfigElement sessionElement, triggersElement;
        try
        {
            // A missing session or a missing triggers element prints the warning and returns null
            // before anything is registered, so no commit happens.
            sessionElement  = getSessionElement(sessionId, sessionFileName, embeddedSession);
            triggersElement = ConfigKeys.findChildElement(sessionElement, ConfigKeys.TRIGGERS_KEY);
        }
        catch (IOException e)
        {
            System.err.println("ZendeNo> Warning: " + e.getMessage());
            System.err.println("ZendeNo> Please open and save the config file with ZendeNo's UI");
            return null;
        }

        TriggerConfigLoader.load(triggersElement);

        // read events

        Vector eventVector = triggersElement.getChildren();
        // If an event throws, the commit below is skipped, and method invocation triggers from
        // this pass are not made active.
        readEvents(eventVector);
        // Runs only after all events are read, so every method invocation trigger in the session
        // becomes active at the same moment.
        MethodInvocationTrigger.getInstance().commitPendingInterceptors();
        
        return sessionElement;
    }
    
    /**
     * Reads events from an elements vector.
     */
    private static void readEvents(Vector eventLinkVector) throws IOException
    {
        for (int i=0; i<eventLinkVector.size(); i++)
        {
        	ConfigElement linkElement = (ConfigElement) eventLinkVector.get(i);
            ConfigElement eventElement = linkElement;
            ConfigElement actionsElement = ConfigKeys.findChildElement(eventElement, ACTIONS_KEY);
            List actions = readActions(actionsElement.getChildren());
            
            String eventName = eventElement.getName();
            Trigger trigger;
            // Events matched by name, with any other name passed to TriggerFactory. A null trigger
            // only prints a warning, and reading continues with the next event.
            if (eventName.equals(METHOD_INVOCATION_KEY))
            {
                trigger = MethodInvocationTrigger.getInstance().registerTrigger(eventElement, actions);
            }
            else if (eventName.equals(TIMER_KEY))
            {
                trigger = new TimerTrigger(eventElement, actions);
            }
            else if (eventName.equals(OOM_KEY))
            {
                trigger = new OomTrigger(eventElement, actions);
            }
            else if (eventName.equals(JVM_START_KEY))
            {
                trigger = new JvmStartTrigger(eventElement, actions);
            }
            else if (eventName.equals(JVM_STOP_KEY))
            {
                trigger = new JvmStopTrigger(eventElement, actions);
            }
            else
            {
                trigger = TriggerFactory.createTrigger(eventElement, actions);
            }
            
            if (trigger == null)
            {
                System.err.println("ZendeNo> unknown trigger event " + eventName);
            }
            else
            {
                triggers.add(trigger);
            }
        }
    }
    
    /**
     * Reads actions from an elements vector.
     */
    private static List readActions(Vector actionLinkVector)
    {
        // Sleep grouping, traced for [sleep S, X, waitForFinish W, Y] where X and Y are not
        // immediate. S goes to the result and becomes the current sleep. X is added to S. W clears
        // the current sleep and goes to the result. Y goes to the result. The result is [S, W, Y].
        // A non-immediate sleep after another sleep is nested in the first one and then collects
        // the actions after it.
        List result = new ArrayList();
        SleepAction lastSleptAction = null;
        for (int i = 0; i < actionLinkVector.size(); i++)
        {
        	ConfigElement linkElement = (ConfigElement) actionLinkVector.get(i);
            ConfigElement actionElement = linkElement;
        	Action2 action = readAction(actionElement);
            if (action != null)
            {
                if (action instanceof WaitForFinishAction)
                {
                    // Cleared before the check below, so a waitForFinish action always lands at
                    // top level whatever isImmediate returns.
                    lastSleptAction = null;
                }
                if (lastSleptAction != null && !action.isImmediate())
                {
                    lastSleptAction.addAction(action);
                }
                else
                {
                    result.add(action);
                }
                if (action instanceof SleepAction)
                {
                    lastSleptAction = (SleepAction) action;
                }
            }
        }
        return result;
    }

    /**
     * Maps an action element name to a new action object. Unknown names give null, and readActions
     * drops them with no warning. The wait-for-finish, thread dump, stop call tracer and stop
     * monitor recording actions are built without their element, so their attributes are not read.
     */
    private static Action2 readAction(ConfigElement element)
    {
        String actionName = element.getName();
        if (actionName.equals(INVOKE_INTERCEPTOR_KEY))
        {
            return new InvokeInterceptorAction(element);
        }
        else if (actionName.equals(PRINT_MESSAGE_KEY))
        {
            return new PrintMessageAction(element);
        }
        else if (actionName.equals(PRINT_METHOD_INVOCATION_KEY))
        {
            return new PrintMethodInvocationAction(element);
        }
        else if (actionName.equals(SLEEP_KEY))
        {
            return new SleepAction(element);
        }
        else if (actionName.equals(WAIT_FOR_FINISH_KEY))
        {
            return new WaitForFinishAction();
        }
        else if (actionName.equals(OVERRIDE_THREAD_STATUS_KEY))
        {
            return new OverrideThreadStatusAction(element);
        }
        else if (actionName.equals(ADD_BOOKMARK_KEY))
        {
            return new AddBookmarkAction(element);
        }
        else if (actionName.equals(HPROF_HEAPDUMP_KEY))
        {
            return new HeapDumper(element);
        }
        else if (actionName.equals(SAVE_SNAPSHOT_KEY))
        {
            return new SaveSnapshotAction(element);
        }
        else if (actionName.equals(TRIGGER_HEAPDUMP_KEY))
        {
            return new TriggerHeapdumpAction(element);
        }
        else if (actionName.equals(TRIGGER_THREAD_DUMP_KEY))
        {
            return new TriggerThreadDumpAction();
        }
        else if (actionName.equals(START_RECORDING_KEY))
        {
            return new StartRecordingAction(element);
        }
        else if (actionName.equals(STOP_RECORDING_KEY))
        {
            return new StopRecordingAction(element);
        }
        else if (actionName.equals(START_CALL_TRACER_KEY))
        {
            return new StartCallTracerAction(element);
        }
        else if (actionName.equals(STOP_CALL_TRACER_KEY))
        {
            return new StopCallTracerAction();
        }
        else if (actionName.equals(START_MONITOR_RECORDING_KEY))
        {
            return new StartMonitorRecordingAction(element);
        }
        else if (actionName.equals(STOP_MONITOR_RECORDING_KEY))
        {
            return new StopMonitorRecordingAction();
        }
        else return null;
    }
    
    /**
     * Finds the matching config element for the session.
     */
    private static ConfigElement getSessionElement(int sessionId, String sessionFileName, String embeddedSession) throws IOException
    {
        ConfigElement configElement = new ConfigElement();
        Reader reader;
        // With no session file name, only the embedded session text is parsed.
        if (sessionFileName == null)
        {
            configElement.parseString(embeddedSession);
        }
        else
        {
            try
            {
                reader = new BufferedReader(new FileReader(sessionFileName));
                try
                {
                    configElement.parse(reader);
                }
                finally
                {
                    // Closed in finally, so the file is released even when parsing throws.
                    reader.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                configElement.parseString(embeddedSession);
            }
        }
        
        ConfigElement sessionsElement = ConfigKeys.findChildElement(configElement, ConfigKeys.SESSIONS_KEY);
        Vector sessionVector = sessionsElement.getChildren();

        for (int i=0; i<sessionVector.size(); i++)
        {
        	ConfigElement sessionElement = (ConfigElement) sessionVector.get(i);
            String id = sessionElement.getStringAttribute("id");
            // The id attribute is compared as text with the decimal session id, so session 12
            // matches "12". The first matching session wins.
            if (id.equals(String.valueOf(sessionId)))
            {
                return sessionElement;
            }
        }
        
        throw new IOException("Could not find session with id " + sessionId);
    }

    /**
     * Converts a count and a unit code to milliseconds. For example, 2 with "m" gives 120000, and
     * 3 with "h" gives 10800000. Casting to long before multiplying keeps large values correct:
     * 1000 hours is 3600000000, which would overflow an int.
     */
    public static long getTimeMillis(int time, String unit)
    {
        if (unit.equals(HOURS_UNIT))
        {
            return (long) time * 60 * 60 * 1000;
        }
        else if (unit.equals(MINUTES_UNIT))
        {
            return (long) time * 60 * 1000;
        }
        else
        {
            return (long) time * 1000;
        }
    }

    /**
     * Runs the actions in order. The first Exception stops the remaining actions and is printed, not rethrown.
     * Errors that are not Exceptions still propagate.
     */
    public static void executeActions(List actions)
    {
        try
        {
            // Each element must be an Action2. A ClassCastException is caught like any other
            // Exception and stops the actions after it.
            for (int i=0; i<actions.size(); i++)
            {
                Action2 action = (Action2) actions.get(i);
                action.execute();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
