/*
 * Holds the class name of an interceptor to invoke and checks that it is not blank. It reads and
 * writes the name as the "className" XML attribute after the superclass handles its own state.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.shared.form.validation.ValidationError;
import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class InvokeInterceptorTask extends ProfilingTask {
  /**
   * Pairs "invokeInterceptor" with this class; the name matches the superclass constructor
   * argument.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "invokeInterceptor";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return InvokeInterceptorTask.class;
    }
  };

  private String className = "";

  public InvokeInterceptorTask() {
    super("invokeInterceptor");
  }

  /**
   * Sets the field directly, so no change notice is sent for this initial value.
   */
  public InvokeInterceptorTask(String className) {
    super("invokeInterceptor");
    this.className = className;
  }

  @Override
  public ValidationError validate() {
    // Whitespace-only names fail as well as empty ones, and this field error is returned before
    // the superclass gets to validate.
    if (className.trim().length() == 0) {
      return new ValidationError("Please enter an interceptor class name.", "className");
    }
    return super.validate();
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    notifyStringChanged("className", this.className, className);
    this.className = className;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    className = readString(element, "className", className);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    writeString(element, "className", className);
  }
}
