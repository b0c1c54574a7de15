/*
 * Holds the text of a print step and rejects a blank message in validate. It saves the text as the
 * "message" XML attribute after the superclass state.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.shared.form.validation.ValidationError;
import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class PrintMessageTask extends ProfilingTask {
  /**
   * Pairs "printMessage" with this class, matching the superclass constructor name.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "printMessage";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return PrintMessageTask.class;
    }
  };

  private String message = "";

  public PrintMessageTask() {
    super("printMessage");
  }

  @Override
  public ValidationError validate() {
    // Trimming makes a message of only spaces count as empty. This check runs before superclass
    // validation, so its error is reported first.
    if (message.trim().length() == 0) {
      return new ValidationError("Please enter a message.", "message");
    }
    return super.validate();
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    notifyStringChanged("message", this.message, message);
    this.message = message;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    message = readString(element, "message", message);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    writeString(element, "message", message);
  }
}
