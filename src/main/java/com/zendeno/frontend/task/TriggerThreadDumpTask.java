/*
 * A step that triggers a thread dump, with no settings beyond the superclass. Its descriptor's
 * name matches the constructor's "triggerThreadDump".
 */
package com.zendeno.frontend.task;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class TriggerThreadDumpTask extends ProfilingTask {
  public TriggerThreadDumpTask() {
    super("triggerThreadDump");
  }

  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "triggerThreadDump";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return TriggerThreadDumpTask.class;
    }
  };
}
