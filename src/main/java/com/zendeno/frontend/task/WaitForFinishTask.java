/*
 * A step that waits for the run to finish; it adds no settings and leaves state, load and save to
 * the superclass.
 */
package com.zendeno.frontend.task;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class WaitForFinishTask extends ProfilingTask {
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "waitForFinish";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return WaitForFinishTask.class;
    }
  };

  public WaitForFinishTask() {
    super("waitForFinish");
  }
}
