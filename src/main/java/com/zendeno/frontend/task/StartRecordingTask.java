/*
 * Adds a second set to the category-based task: the categories whose previous data is reset when
 * recording starts. Reset state exists only for supported categories. The accessors throw for
 * others, and the per-category hooks read or write "resetData" only when the category is
 * supported. They do so after the superclass has handled the "enabled" attribute on the same child
 * element.
 */
package com.zendeno.frontend.task;

import java.util.EnumSet;

import org.jdom.Element;

import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class StartRecordingTask extends CategorizedTask {
  /**
   * Pairs "startRecording" with this class, matching the superclass constructor name.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "startRecording";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return StartRecordingTask.class;
    }
  };


  private EnumSet<TaskCategory> resetCategories;

  public StartRecordingTask() {
    super("startRecording");
    resetCategories = EnumSet.noneOf(TaskCategory.class);
  }

  public StartRecordingTask(EnumSet<TaskCategory> categories, EnumSet<TaskCategory> resets) {
    super("startRecording", categories);
    // A null set becomes empty; a given set is kept as is, not copied.
    resetCategories = (resets == null ? EnumSet.noneOf(TaskCategory.class) : resets);
  }

  public StartRecordingTask(TaskCategory category, boolean reset) {
    super("startRecording", EnumSet.of(category));
    // With reset true the one category is both enabled and reset. With false it is enabled and
    // nothing is reset.
    resetCategories = (reset ? EnumSet.of(category) : EnumSet.noneOf(TaskCategory.class));
  }

  public boolean isResetCategory(TaskCategory category) {
    // Unsupported categories are refused with an IllegalArgumentException carrying the category's
    // string form.
    if (!category.isSupported()) {
      throw new IllegalArgumentException(category.toString());
    }
    return resetCategories.contains(category);
  }

  public void setResetCategory(TaskCategory category, boolean reset) {
    if (!category.isSupported()) {
      throw new IllegalArgumentException(category.toString());
    }
    boolean b;
    if (reset) {
      b = resetCategories.add(category);
    } else {
      b = resetCategories.remove(category);
    }
    // A notice goes out only when the set changed, under the name "resetData" with null values.
    if (b) {
      notifyStringChanged("resetData", null, null);
    }
  }

  @Override
  protected void loadCategory(Element element, TaskCategory category) {
    super.loadCategory(element, category);
    // A supported category whose child lacks the attribute has its reset flag cleared; unsupported
    // categories are left untouched.
    if (category.isSupported() && readBoolean(element, "resetData", false)) {
      resetCategories.add(category);
    } else if (category.isSupported()) {
      resetCategories.remove(category);
    }
  }

  @Override
  protected void saveCategory(Element element, TaskCategory category) {
    super.saveCategory(element, category);
    if (category.isSupported()) {
      writeBoolean(element, "resetData", resetCategories.contains(category));
    }
  }
}
