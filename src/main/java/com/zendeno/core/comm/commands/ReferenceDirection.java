package com.zendeno.core.comm.commands;

/**
 * The direction of selected references. The code leads a reference message on the wire, so it
 * stays clear of the data set tags 3 to 8.
 */
public enum ReferenceDirection {
  INCOMING(0, "incoming reference", "incoming"),
  OUTGOING(1, "outgoing reference", "outgoing"),
  MIXED(2, "reference", "mixed");

  private int code;
  private String description;
  private String attributeValue;

  ReferenceDirection(int code, String description, String attributeValue) {
    this.code = code;
    this.description = description;
    this.attributeValue = attributeValue;
  }

  public int getCode() {
    return code;
  }

  public String getDescription(boolean plural) {
    return plural ? description + "s" : description;
  }

  public String getAttributeValue() {
    return attributeValue;
  }
}
