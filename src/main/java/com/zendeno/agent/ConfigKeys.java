/*
 * Names the configuration elements and attributes that the trigger loading code looks up, and
 * gives one helper that finds a named child element. Every member is static, and the class is
 * abstract, so it is used without an instance. TriggerManager and MethodInvocationTrigger match
 * these strings against element names and attribute names. findChildElement is the shared lookup
 * they both use, and a missing element makes it throw an IOException.
 */
package com.zendeno.agent;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.io.IOException;
import java.util.Vector;

public abstract class ConfigKeys
{
    /**
     * Element whose children are the session elements. TriggerManager.getSessionElement picks
     * among them by comparing each child's "id" attribute with the session id.
     */
    public static final String SESSIONS_KEY = "sessions";
    public static final String SESSION_KEY = "session";
    /**
     * Child of a session element. Each of its children is one event element, and readEvents
     * dispatches it by element name.
     */
    public static final String TRIGGERS_KEY = "triggers";
    
    /**
     * The value is also used by FILE_PATH_KEY, so both constants name the same attribute text.
     */
    public static final String FILE_KEY = "file";
    public static final String STDERR_KEY = "stderr";
    public static final String STDOUT_KEY = "stdout";
    public static final String LOG_TARGET_KEY = "logTarget";
    public static final String LOG_FILE_KEY = "logFile";
    
    /**
     * Every event element needs this child, because readEvents asks for it through
     * findChildElement. If it is missing, the IOException stops the reading of the remaining
     * events.
     */
    public static final String ACTIONS_KEY = "actions";
    
    public static final String ENABLED_KEY = "enabled";
    public static final String USE_GROUP_ID_KEY = "useGroupId";
    public static final String GROUP_ID_KEY = "groupId";
    public static final String CPU_THRESHOLD_KEY = "cpuThreshold";
    public static final String HEAP_THRESHOLD_KEY = "heapThreshold";
    /**
     * Event name that readEvents routes to the MethodInvocationTrigger singleton instead of
     * creating a new trigger object.
     */
    public static final String METHOD_INVOCATION_KEY = "methodInvocation";
    /**
     * Read as a boolean from the event element and passed into the TriggerInterceptor that serves
     * all of that event's methods.
     */
    public static final String IGNORE_RECURSIVE_CALLS_KEY = "ignoreRecursiveCalls";
    /**
     * Child of a method invocation event. Each of its children carries the className, methodName
     * and signature attributes that build one MethodKey.
     */
    public static final String METHODS_KEY = "methods";
    public static final String METHOD_KEY = "method";

    // events
    public static final String OOM_KEY = "oom";
    /**
     * readEvents matches jvmStart, jvmStop, timer and oom by name. Any other event name is handed
     * to TriggerFactory.
     */
    public static final String JVM_START_KEY = "jvmStart";
    public static final String JVM_STOP_KEY = "jvmStop";
    public static final String THRESHOLD_KEY = "threshold";
    public static final String MINIMUM_TIME_KEY = "minimumTime";
    public static final String MINIMUM_TIME_UNIT_KEY = "minimumTimeUnit";
    public static final String USE_BELOW_TIME_KEY = "useBelowTime";
    public static final String MINIMUM_BELOW_TIME_KEY = "minimumBelowTime";
    public static final String MINIMUM_BELOW_TIME_UNIT_KEY = "minimumBelowTimeUnit";
    public static final String INHIBIT_DUPLICATE_TIME_KEY = "inhibitDuplicateTime";
    public static final String INHIBIT_DUPLICATE_TIME_UNIT_KEY = "inhibitDuplicateTimeUnit";
    public static final String TIMER_KEY = "timer";
    public static final String OFFSET_TIME_KEY = "offsetTime";
    public static final String OFFSET_TIME_UNIT_KEY = "offsetTimeUnit";
    public static final String INTERVAL_TIME_KEY = "intervalTime";
    public static final String INTERVAL_TIME_UNIT_KEY = "intervalTimeUnit";
    public static final String TYPE_KEY = "type";
    public static final String COUNT_KEY = "count";
    public static final String LIMITED_KEY = "limited";
    public static final String UNLIMITED_KEY = "unlimited";

    /**
     * Unit codes read by TriggerManager.getTimeMillis. A unit string that is neither "h" nor "m"
     * is treated as seconds, so "s" and any unknown code give the same result.
     */
    public static final String HOURS_UNIT = "h";
    public static final String MINUTES_UNIT = "m";
    public static final String SECONDS_UNIT = "s";

    // MethodInvocation
    public static final String CLASS_NAME_KEY = "className";
    /**
     * These two attributes are used unchanged in MethodKey. Only the className has its dots turned
     * into slashes.
     */
    public static final String METHOD_NAME_KEY = "methodName";
    public static final String SIGNATURE_KEY = "signature";
    
    public static final String ADD_BOOKMARK_KEY = "addBookmark";
    public static final String DESCRIPTION_KEY = "description";
    public static final String USE_CUSTOM_COLOR_KEY = "useCustomColor";
    public static final String CUSTOM_COLOR_KEY = "customColor";
    public static final String DASHED_LINE = "dashed";

    /**
     * Same text as DASHED_LINE, so a value of "dashed" matches either constant.
     */
    public static final String DASHED_STYLE = "dashed";
    public static final String SOLID_STYLE = "solid";
    public static final String NONE_STYLE = "none";
    
    public static final String HPROF_HEAPDUMP_KEY = "hprofHeapdump";
    
    public static final String INVOKE_INTERCEPTOR_KEY = "invokeInterceptor";
    /**
     * Same text as CLASS_NAME_KEY. An interceptor's class attribute and a method's class attribute
     * are therefore read under one name.
     */
    public static final String INTERCEPTOR_CLASS_NAME_KEY = "className";
    
    public static final String OVERRIDE_THREAD_STATUS_KEY = "overrideThreadStatus";
    public static final String THREAD_STATUS_KEY = "threadStatus";
    
    public static final String PRINT_MESSAGE_KEY = "printMessage";
    public static final String MESSAGE_KEY = "message";
    
    public static final String PRINT_METHOD_INVOCATION_KEY = "printMethodInvocation";
    public static final String PRINT_STACK_TRACE_KEY = "printStackTrace";
    
    public static final String START_RECORDING_KEY = "startRecording";
    public static final String RESET_DATA_KEY = "resetData";
    public static final String STOP_RECORDING_KEY = "stopRecording";
    
    public static final String TELEMETRY_KEY = "telemetry";
    public static final String THREAD_KEY = "thread";
    public static final String ALLOCATION_KEY = "allocation";
    public static final String CPU_KEY = "cpu";
    public static final String METHOD_STATS_KEY = "methodStats";
    public static final String MONITORS_KEY = "monitors";
    
    public static final String SAVE_SNAPSHOT_KEY = "saveSnapshot";
    /**
     * Same text as FILE_KEY.
     */
    public static final String FILE_PATH_KEY = "file";
    
    public static final String NUMBER_KEY = "number";
    
    /**
     * A sleep action collects the non-immediate actions that follow it in
     * TriggerManager.readActions. A waitForFinish action ends that grouping.
     */
    public static final String SLEEP_KEY = "sleep";
    public static final String TIME_KEY = "time";
    public static final String TIME_UNIT_KEY = "timeUnit";
    
    public static final String TRIGGER_HEAPDUMP_KEY = "triggerHeapdump";
    public static final String FULL_GC_KEY = "fullGc";
    public static final String ONLY_RECORDED_OBJECTS_KEY = "onlyRecordedObjects";
    public static final String RECORD_PRIMITIVE_DATA_KEY = "recordPrimitiveData";
    public static final String CALCULATE_RETAINED_SIZES_KEY = "calculateRetainedSizes";

    public static final String TRIGGER_THREAD_DUMP_KEY = "triggerThreadDump";
    public static final String WAIT_FOR_FINISH_KEY = "waitForFinish";
    public static final String DESCRIPTION_TYPE_KEY = "descriptionType";
    public static final String MANUAL_DESCRIPTION_KEY = "manualDescription";
    
    public static final String START_CALL_TRACER_KEY = "startCallTracer";
    public static final String CAP_KEY = "cap";
    public static final String RECORD_FILTERED_KEY = "recordFiltered";
    
    public static final String STOP_CALL_TRACER_KEY = "stopCallTracer";
    
    public static final String START_MONITOR_RECORDING_KEY = "startMonitorRecording";
    public static final String BLOCKING_THRESHOLD_KEY = "blockingThreshold";
    public static final String WAITING_THRESHOLD_KEY = "waitingThreshold";

    public static final String STOP_MONITOR_RECORDING_KEY = "stopMonitorRecording";
    
    public static final String ANNOTATIONS_KEY = "annotations";
    public static final String ANNOTATION_KEY = "annotation";
    public static final String URL_RETAINED_PARAMETERS_KEY = "urlRetainedParameters";
    
    /**
     * Scans the parent's direct children in order and returns the first one whose name equals
     * elementName exactly, with case counted. When names repeat, later matches are ignored. When
     * no child matches, including a parent with no children, it throws an IOException naming both
     * the element and the parent.
     */
    public static ConfigElement findChildElement(ConfigElement parent, String elementName) throws IOException
    {
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
        	ConfigElement current = (ConfigElement) children.get(i);
            if (current.getName().equals(elementName))
            {
                return current;
            }
        }
        throw new IOException("Could not find element " + elementName + " in " + parent.getName());
    }   

}
