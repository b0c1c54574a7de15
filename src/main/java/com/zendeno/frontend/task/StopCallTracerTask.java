/*
 * A step that stops call tracing; it has no settings of its own and relies on the superclass for
 * all state, load and save.
 */
package com.zendeno.frontend.task;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class StopCallTracerTask extends ProfilingTask {
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "stopCallTracer";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return StopCallTracerTask.class;
    }
  };

  public StopCallTracerTask() {
    super("stopCallTracer");
  }
}
