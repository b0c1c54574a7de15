/*
 * Holds the target file of a snapshot save step and whether to number it. validate requires a
 * non-blank file, and both values are mirrored to XML attributes after the superclass state.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.shared.form.validation.ValidationError;
import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class SaveSnapshotTask extends ProfilingTask {
  /**
   * Pairs "saveSnapshot" with this class, matching the superclass constructor name.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "saveSnapshot";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return SaveSnapshotTask.class;
    }
  };


  private String file = "";
  private boolean numbered = false;

  public SaveSnapshotTask() {
    super("saveSnapshot");
  }

  @Override
  public ValidationError validate() {
    // A file name of only spaces trims to length 0 and fails; the superclass is consulted only
    // when the name is present.
    if (file.trim().length() == 0) {
      return new ValidationError("Please enter a snapshot file.", "file");
    }
    return super.validate();
  }

  public String getFile() {
    return file;
  }

  public void setFile(String file) {
    notifyStringChanged("file", this.file, file);
    this.file = file;
  }

  public boolean isNumbered() {
    return numbered;
  }

  public void setNumbered(boolean numbered) {
    // "number" is used here as the change name and as the XML attribute in load and save, rather
    // than the field name.
    notifyBooleanChanged("number", this.numbered, numbered);
    this.numbered = numbered;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    file = readString(element, "file", file);
    numbered = readBoolean(element, "number", numbered);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    writeString(element, "file", file);
    writeBoolean(element, "number", numbered);
  }
}
