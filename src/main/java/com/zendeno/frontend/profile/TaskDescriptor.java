/*
 * Maps action names to the task classes that implement them. Each task class supplies a
 * descriptor, and getDescriptors gathers all seventeen into one array on first use. forName
 * searches that array, so ProfileEvent can turn a saved element name back into a fresh task
 * through createTask, which instantiates the class reflectively.
 */
package com.zendeno.frontend.profile;

import com.zendeno.frontend.task.AddBookmarkTask;
import com.zendeno.frontend.task.HprofHeapdumpTask;
import com.zendeno.frontend.task.InvokeInterceptorTask;
import com.zendeno.frontend.task.OverrideThreadStatusTask;
import com.zendeno.frontend.task.PrintMessageTask;
import com.zendeno.frontend.task.PrintMethodInvocationTask;
import com.zendeno.frontend.task.SaveSnapshotTask;
import com.zendeno.frontend.task.SleepTask;
import com.zendeno.frontend.task.StartCallTracerTask;
import com.zendeno.frontend.task.StartMonitorRecordingTask;
import com.zendeno.frontend.task.StartRecordingTask;
import com.zendeno.frontend.task.StopCallTracerTask;
import com.zendeno.frontend.task.StopMonitorRecordingTask;
import com.zendeno.frontend.task.StopRecordingTask;
import com.zendeno.frontend.task.TriggerHeapdumpTask;
import com.zendeno.frontend.task.TriggerThreadDumpTask;
import com.zendeno.frontend.task.WaitForFinishTask;

/**
 * Names a kind of task and its class. The descriptors of all tasks are listed here, so that a
 * saved action element finds its task by name.
 */
public abstract class TaskDescriptor {
    /**
     * Filled on the first call to getDescriptors, not when the class loads; all access goes
     * through that synchronized method.
     */
    private static TaskDescriptor[] descriptors;

    public abstract String getName();

    public abstract Class<? extends ProfilingTask> getTaskClass();

    public ProfilingTask createTask() {
        try {
            // The task class needs an accessible no-argument constructor; any reflective failure
            // is rethrown unchecked as an IllegalStateException wrapping the cause.
            return getTaskClass().newInstance();
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return ProfilingTask.getLabel(getName());
    }

    public static synchronized TaskDescriptor[] getDescriptors() {
        if (descriptors == null) {
            // Callers see the descriptors in this order; forName returns the first match, so a
            // duplicated name resolves to the earlier entry.
            descriptors = new TaskDescriptor[] {
                AddBookmarkTask.DESCRIPTOR, HprofHeapdumpTask.DESCRIPTOR, InvokeInterceptorTask.DESCRIPTOR,
                OverrideThreadStatusTask.DESCRIPTOR, PrintMessageTask.DESCRIPTOR, PrintMethodInvocationTask.DESCRIPTOR,
                SaveSnapshotTask.DESCRIPTOR, SleepTask.DESCRIPTOR, StartCallTracerTask.DESCRIPTOR,
                StartMonitorRecordingTask.DESCRIPTOR, StartRecordingTask.DESCRIPTOR, StopCallTracerTask.DESCRIPTOR,
                StopMonitorRecordingTask.DESCRIPTOR, StopRecordingTask.DESCRIPTOR, TriggerHeapdumpTask.DESCRIPTOR,
                TriggerThreadDumpTask.DESCRIPTOR, WaitForFinishTask.DESCRIPTOR
            };
        }
        return descriptors;
    }

    /**
     * @return the descriptor of that name, or null
     */
    public static TaskDescriptor forName(String name) {
        for (TaskDescriptor descriptor : getDescriptors()) {
            // An exact, case-sensitive comparison; a null name matches nothing, so the method
            // returns null.
            if (descriptor.getName().equals(name))
                return descriptor;
        }
        return null;
    }
}
