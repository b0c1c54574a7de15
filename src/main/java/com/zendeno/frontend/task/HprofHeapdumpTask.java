/*
 * Holds the options of a heap dump step and mirrors them to XML attributes: a target file, whether
 * to run a full garbage collection first, and whether to number the output. Setters report old and
 * new values before assigning. load keeps the current value for any missing attribute, and save
 * writes all three.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class HprofHeapdumpTask extends ProfilingTask {
  /**
   * Pairs the name "hprofHeapdump" with this class, matching the name passed to the superclass
   * constructor.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "hprofHeapdump";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return HprofHeapdumpTask.class;
    }
  };

  private String file = "";
  private boolean fullGc = true;
  private boolean numbered = false;

  public HprofHeapdumpTask() {
    super("hprofHeapdump");
  }

  public boolean isFullGc() {
    return fullGc;
  }

  public void setFullGc(boolean fullGc) {
    notifyBooleanChanged("fullGc", this.fullGc, fullGc);
    this.fullGc = fullGc;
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
    // The flag is named "number" here and as the XML attribute in load and save, not by its field
    // name, so the three places must stay aligned.
    notifyBooleanChanged("number", this.numbered, numbered);
    this.numbered = numbered;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    file = readString(element, "file", file);
    fullGc = readBoolean(element, "fullGc", fullGc);
    numbered = readBoolean(element, "number", numbered);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    writeString(element, "file", file);
    writeBoolean(element, "fullGc", fullGc);
    writeBoolean(element, "number", numbered);
  }
}
