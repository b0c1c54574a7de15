/*
 * Holds the settings of a bookmark step, which are a description, an optional custom color and a
 * dashed flag, and keeps them in step with an XML element. Each setter reports the old and new
 * value under a property name before assigning. validate rejects a blank description before
 * deferring to the superclass. load and save use the same attribute names and call the superclass
 * first, so shared task state is handled before these fields.
 */
package com.zendeno.frontend.task;

import java.awt.Color;

import org.jdom.Element;

import com.shared.form.validation.ValidationError;
import com.zendeno.frontend.profile.ProfilingTask;
import com.zendeno.frontend.profile.TaskDescriptor;

public class AddBookmarkTask extends ProfilingTask {
  /**
   * Pairs the name "addBookmark" with this class; the name matches the one given to the superclass
   * constructor.
   */
  public static final TaskDescriptor DESCRIPTOR = new TaskDescriptor() {
    @Override
    public String getName() {
      return "addBookmark";
    }

    @Override
    public Class<? extends ProfilingTask> getTaskClass() {
      return AddBookmarkTask.class;
    }
  };


  private String description = "";
  private boolean useCustomColor = false;
  private Color customColor = Color.BLACK;
  private boolean dashed = false;

  public AddBookmarkTask() {
    super("addBookmark");
  }

  @Override
  public ValidationError validate() {
    // Trimming first means a description of only spaces also fails: "  " trims to length 0 and
    // yields the error for the description field.
    if (description.trim().length() == 0) {
      return new ValidationError("Please enter a description.", "description");
    }
    return super.validate();
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    notifyStringChanged("description", this.description, description);
    this.description = description;
  }

  public boolean isUseCustomColor() {
    return useCustomColor;
  }

  public void setUseCustomColor(boolean useCustomColor) {
    notifyBooleanChanged("useCustomColor", this.useCustomColor, useCustomColor);
    this.useCustomColor = useCustomColor;
  }

  public Color getCustomColor() {
    return customColor;
  }

  public void setCustomColor(Color customColor) {
    notifyObjectChanged("customColor", this.customColor, customColor);
    this.customColor = customColor;
  }

  public boolean isDashed() {
    return dashed;
  }

  public void setDashed(boolean dashed) {
    notifyBooleanChanged("dashed", this.dashed, dashed);
    this.dashed = dashed;
  }

  @Override
  public void load(Element element) {
    super.load(element);
    description = readString(element, "description", description);
    useCustomColor = readBoolean(element, "useCustomColor", useCustomColor);
    // A missing attribute reads as 0 rather than the current color. new Color(int) keeps only the
    // low 24 bits and sets full opacity, so 0 gives opaque black.
    int rgb = readInt(element, "customColor", 0);
    customColor = new Color(rgb);
    dashed = readBoolean(element, "dashed", dashed);
  }

  @Override
  public void save(Element element) {
    super.save(element);
    writeString(element, "description", description);
    writeBoolean(element, "useCustomColor", useCustomColor);
    writeInt(element, "customColor", customColor == null ? -1 : customColor.getRGB());
    writeBoolean(element, "dashed", dashed);
  }
}
