/*
 * Base for tasks that act on a set of task categories, holding the enabled ones in an EnumSet.
 * Setters change the set and send a notice only when membership actually changed. load and save
 * walk every TaskCategory value and pass each one to loadCategory or saveCategory with a child
 * element named after that category. Subclasses can add per-category attributes by overriding
 * those two hooks.
 */
package com.zendeno.frontend.task;

import java.util.EnumSet;

import org.jdom.Element;

import com.zendeno.frontend.profile.ProfilingTask;

public abstract class CategorizedTask extends ProfilingTask {
  private EnumSet<TaskCategory> enabledCategories;

  protected CategorizedTask(String name) {
    this(name, null);
  }

  protected CategorizedTask(String name, EnumSet<TaskCategory> categories) {
    super(name);
    // A null argument becomes an empty set; a non-null set is kept as given, so the caller and
    // this task share it.
    this.enabledCategories = (categories == null ? EnumSet.noneOf(TaskCategory.class) : categories);
  }

  public boolean isCategoryEnabled(TaskCategory category) {
    return enabledCategories.contains(category);
  }

  public void setCategoryEnabled(TaskCategory category, boolean enabled) {
    boolean b;
    if (enabled) {
      b = enabledCategories.add(category);
    } else {
      b = enabledCategories.remove(category);
    }
    // add and remove return false when the set already had that state, so repeated calls with the
    // same value send no notice.
    if (b) {
      notifyStringChanged("enabled", null, null);
    }
  }

  @Override
  public void load(Element element) {
    super.load(element);
    for (TaskCategory category : TaskCategory.values()) {
      Element child = element.getChild(category.getName());
      // A missing child leaves the category's state unchanged.
      if (child != null) {
        loadCategory(child, category);
      }
    }
  }

  protected void loadCategory(Element element, TaskCategory category) {
    // A child without the attribute counts as disabled and removes the category.
    if (readBoolean(element, "enabled", false)) {
      enabledCategories.add(category);
    } else {
      enabledCategories.remove(category);
    }
  }

  @Override
  public void save(Element element) {
    super.save(element);
    for (TaskCategory category : TaskCategory.values()) {
      Element categoryElement = new Element(category.getName());
      saveCategory(categoryElement, category);
      element.addContent(categoryElement);
    }
  }

  protected void saveCategory(Element element, TaskCategory category) {
    writeBoolean(element, "enabled", enabledCategories.contains(category));
  }
}
