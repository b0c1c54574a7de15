/*
 * Holds a ThreadStateFilter value for a step that overrides the thread status, defaulting to
 * NET_IO. The value is stored in XML as the filter's integer code, not its name, and turned back
 * into a filter on load.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.zendeno.core.comm.commands.ThreadStateFilter;
import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class OverrideThreadStatusTask extends ProfilingTask {
  /**
   * Pairs "overrideThreadStatus" with this class, matching the superclass constructor name.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "overrideThreadStatus";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return OverrideThreadStatusTask.class;
    }
  };

  private ThreadStateFilter threadStatus = com.zendeno.core.comm.commands.ThreadStateFilter.NET_IO;

  public OverrideThreadStatusTask() {
    super("overrideThreadStatus");
  }

  public OverrideThreadStatusTask(ThreadStateFilter threadStatus) {
    super("overrideThreadStatus");
    this.threadStatus = threadStatus;
  }

  public ThreadStateFilter getThreadStatus() {
    return threadStatus;
  }

  public void setThreadStatus(ThreadStateFilter threadStatus) {
    notifyObjectChanged("threadStatus", this.threadStatus, threadStatus);
    this.threadStatus = threadStatus;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    // The current status's code is the fallback, so a missing attribute converts back to the same
    // filter; a stored code is mapped back through fromCode.
    threadStatus = ThreadStateFilter.fromCode(readInt(element, "threadStatus", threadStatus.getCode()));
  }

  @Override
  public void save(Element element) {
    super.save(element);
    // Writing getCode keeps the saved value in the integer form that load expects.
    writeInt(element, "threadStatus", threadStatus.getCode());
  }
}
