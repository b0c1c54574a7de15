/*
 * Holds a sleep duration as an amount plus a DurationUnit, one minute by default. Both parts are
 * mirrored to the "time" and "timeUnit" XML attributes after the superclass state.
 */
package com.zendeno.frontend.task;

import org.jdom.Element;

import com.zendeno.frontend.profile.DurationUnit;
import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class SleepTask extends ProfilingTask {
  /**
   * Pairs "sleep" with this class, matching the superclass constructor name.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "sleep";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return SleepTask.class;
    }
  };

  /**
   * The amount is read together with timeUnit: 1 with MINUTES means one minute.
   */
  private int time = 1;
  private DurationUnit timeUnit = DurationUnit.MINUTES;

  public SleepTask() {
    super("sleep");
  }

  public int getTime() {
    return time;
  }

  public void setTime(int time) {
    notifyIntChanged("time", this.time, time);
    this.time = time;
  }

  public DurationUnit getTimeUnit() {
    return timeUnit;
  }

  public void setTimeUnit(DurationUnit timeUnit) {
    notifyObjectChanged("timeUnit", this.timeUnit, timeUnit);
    this.timeUnit = timeUnit;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    // Each read falls back to the current value, so a missing attribute leaves that part of the
    // duration unchanged.
    time = readInt(element, "time", time);
    timeUnit = readEnum(element, "timeUnit", timeUnit);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    writeInt(element, "time", time);
    writeEnum(element, "timeUnit", timeUnit);
  }
}
