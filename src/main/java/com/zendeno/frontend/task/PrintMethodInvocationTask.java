/*
 * Holds one flag telling whether a method-invocation print step also prints a stack trace. The
 * flag is saved under "printStackTrace" in the task's XML element after the superclass state.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class PrintMethodInvocationTask extends ProfilingTask {
  /**
   * Pairs "printMethodInvocation" with this class, matching the superclass constructor name.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "printMethodInvocation";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return PrintMethodInvocationTask.class;
    }
  };


  private boolean printStackTrace;

  /**
   * Assigns the flag directly, so no change notice is sent. The no-argument constructor leaves it
   * at the default false.
   */
  public PrintMethodInvocationTask(boolean printStackTrace) {
    super("printMethodInvocation");
    this.printStackTrace = printStackTrace;
  }

  public PrintMethodInvocationTask() {
    super("printMethodInvocation");
  }

  public boolean isPrintStackTrace() {
    return printStackTrace;
  }

  public void setPrintStackTrace(boolean printStackTrace) {
    notifyBooleanChanged("printStackTrace", this.printStackTrace, printStackTrace);
    this.printStackTrace = printStackTrace;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    // A missing attribute keeps the current value.
    printStackTrace = readBoolean(element, "printStackTrace", printStackTrace);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    writeBoolean(element, "printStackTrace", printStackTrace);
  }
}
