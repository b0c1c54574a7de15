/*
 * Holds four flags for a step that triggers a heap dump: full garbage collection first, only
 * recorded objects, primitive data, and retained size calculation. Each setter reports the old and
 * new value under the field's name before assigning. load and save use those same names as XML
 * attributes after the superclass handles shared state.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class TriggerHeapdumpTask extends ProfilingTask {
  /**
   * Pairs "triggerHeapdump" with this class, matching the superclass constructor name.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "triggerHeapdump";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return TriggerHeapdumpTask.class;
    }
  };

  /**
   * Three of the four flags default to true; only onlyRecordedObjects starts false.
   */
  private boolean fullGc = true;
  private boolean onlyRecordedObjects = false;
  private boolean recordPrimitiveData = true;
  private boolean calculateRetainedSizes = true;

  public TriggerHeapdumpTask() {
    super("triggerHeapdump");
  }

  public boolean isFullGc() {
    return fullGc;
  }

  public void setFullGc(boolean fullGc) {
    notifyBooleanChanged("fullGc", this.fullGc, fullGc);
    this.fullGc = fullGc;
  }

  public boolean isOnlyRecordedObjects() {
    return onlyRecordedObjects;
  }

  public void setOnlyRecordedObjects(boolean onlyRecordedObjects) {
    notifyBooleanChanged("onlyRecordedObjects", this.onlyRecordedObjects, onlyRecordedObjects);
    this.onlyRecordedObjects = onlyRecordedObjects;
  }

  public boolean isRecordPrimitiveData() {
    return recordPrimitiveData;
  }

  public void setRecordPrimitiveData(boolean recordPrimitiveData) {
    notifyBooleanChanged("recordPrimitiveData", this.recordPrimitiveData, recordPrimitiveData);
    this.recordPrimitiveData = recordPrimitiveData;
  }

  public boolean isCalculateRetainedSizes() {
    return calculateRetainedSizes;
  }

  public void setCalculateRetainedSizes(boolean calculateRetainedSizes) {
    notifyBooleanChanged("calculateRetainedSizes", this.calculateRetainedSizes, calculateRetainedSizes);
    this.calculateRetainedSizes = calculateRetainedSizes;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    // Each read falls back to the current value. On a new task, an element carrying only the
    // fullGc attribute leaves the other three at their defaults.
    fullGc = readBoolean(element, "fullGc", fullGc);
    onlyRecordedObjects = readBoolean(element, "onlyRecordedObjects", onlyRecordedObjects);
    recordPrimitiveData = readBoolean(element, "recordPrimitiveData", recordPrimitiveData);
    calculateRetainedSizes = readBoolean(element, "calculateRetainedSizes", calculateRetainedSizes);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    // Written under the same four names that load reads, so a saved element restores every flag.
    writeBoolean(element, "fullGc", fullGc);
    writeBoolean(element, "onlyRecordedObjects", onlyRecordedObjects);
    writeBoolean(element, "recordPrimitiveData", recordPrimitiveData);
    writeBoolean(element, "calculateRetainedSizes", calculateRetainedSizes);
  }
}
