/*
 * Holds the options of a step that starts call tracing and mirrors them to XML attributes after
 * the superclass state. The options are a capture limit, whether filtered calls are recorded, and
 * whether previous data is reset. Setters report old and new values before assigning.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class StartCallTracerTask extends ProfilingTask {
  /**
   * Pairs "startCallTracer" with this class, matching the superclass constructor name.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "startCallTracer";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return StartCallTracerTask.class;
    }
  };

  /**
   * Defaults to 100000 and is reported and persisted under the short name "cap" rather than the
   * field name.
   */
  private int captureLimit = 100000;
  private boolean recordFiltered = false;
  private boolean resetData = true;

  public StartCallTracerTask() {
    super("startCallTracer");
  }

  public int getCaptureLimit() {
    return captureLimit;
  }

  public void setCaptureLimit(int captureLimit) {
    // The change name "cap" matches the XML attribute used in load and save.
    notifyIntChanged("cap", this.captureLimit, captureLimit);
    this.captureLimit = captureLimit;
  }

  public boolean isResetData() {
    return resetData;
  }

  public void setResetData(boolean resetData) {
    notifyBooleanChanged("resetData", this.resetData, resetData);
    this.resetData = resetData;
  }

  public boolean isRecordFiltered() {
    return recordFiltered;
  }

  public void setRecordFiltered(boolean recordFiltered) {
    notifyBooleanChanged("recordFiltered", this.recordFiltered, recordFiltered);
    this.recordFiltered = recordFiltered;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    // Missing attributes keep current values, so on a new task an element without "cap" leaves the
    // limit at 100000.
    captureLimit = readInt(element, "cap", captureLimit);
    recordFiltered = readBoolean(element, "recordFiltered", recordFiltered);
    resetData = readBoolean(element, "resetData", resetData);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    writeInt(element, "cap", captureLimit);
    writeBoolean(element, "recordFiltered", recordFiltered);
    writeBoolean(element, "resetData", resetData);
  }
}
