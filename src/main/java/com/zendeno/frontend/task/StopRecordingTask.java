/*
 * A category-based step that stops recording for its enabled categories. It adds no state; its
 * constructors only choose the initial enabled set.
 */
package com.zendeno.frontend.task;

import java.util.EnumSet;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class StopRecordingTask extends CategorizedTask {
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "stopRecording";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return StopRecordingTask.class;
    }
  };


  public StopRecordingTask() {
    super("stopRecording");
  }

  public StopRecordingTask(EnumSet<TaskCategory> categories) {
    super("stopRecording", categories);
  }

  public StopRecordingTask(TaskCategory category) {
    // EnumSet.of throws NullPointerException for a null category.
    this(EnumSet.of(category));
  }
}
