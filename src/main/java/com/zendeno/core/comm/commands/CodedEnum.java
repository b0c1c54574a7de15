package com.zendeno.core.comm.commands;

/**
 * An option stored under a string code; implementers give it as the key or as the value.
 */
public interface CodedEnum {

  default String getKey() {
    return getValue();
  }

  default String getValue() {
    return getKey();
  }
}
