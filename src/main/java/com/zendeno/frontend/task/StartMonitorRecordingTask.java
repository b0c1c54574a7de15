/*
 * Holds two integer thresholds for a step that starts monitor recording: 1000 for blocking and
 * 100000 for waiting by default. Both are mirrored to XML attributes after the superclass state.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class StartMonitorRecordingTask extends ProfilingTask {
  /**
   * Pairs "startMonitorRecording" with this class, matching the superclass constructor name.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "startMonitorRecording";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return StartMonitorRecordingTask.class;
    }
  };

  private int blockingThreshold = 1000;
  private int waitingThreshold = 100000;

  public StartMonitorRecordingTask() {
    super("startMonitorRecording");
  }

  public int getBlockingThreshold() {
    return blockingThreshold;
  }

  public void setBlockingThreshold(int blockingThreshold) {
    this.blockingThreshold = blockingThreshold;
  }

  public int getWaitingThreshold() {
    return waitingThreshold;
  }

  public void setWaitingThreshold(int waitingThreshold) {
    this.waitingThreshold = waitingThreshold;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    // Missing attributes keep the current thresholds. On a new task, an element with only
    // blockingThreshold leaves waitingThreshold at 100000.
    blockingThreshold = readInt(element, "blockingThreshold", blockingThreshold);
    waitingThreshold = readInt(element, "waitingThreshold", waitingThreshold);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    // Written under the same names that load reads.
    writeInt(element, "blockingThreshold", blockingThreshold);
    writeInt(element, "waitingThreshold", waitingThreshold);
  }
}
