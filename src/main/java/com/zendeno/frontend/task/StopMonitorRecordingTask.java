/*
 * A step that stops monitor recording; it adds no settings and leaves state, load and save to the
 * superclass.
 */
package com.zendeno.frontend.task;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class StopMonitorRecordingTask extends ProfilingTask {
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "stopMonitorRecording";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return StopMonitorRecordingTask.class;
    }
  };

  public StopMonitorRecordingTask() {
    super("stopMonitorRecording");
  }
}
