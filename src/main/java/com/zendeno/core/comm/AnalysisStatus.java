package com.zendeno.core.comm;

/**
 * Why a saved heap dump analysis could not be reused.
 */
public enum AnalysisStatus {
  INCOMPLETE("The saved heap dump analysis was incomplete."),
  OLD_ZENDENO_VERSION("The saved heap dump analysis was made by another version."),
  WRONG_SNAPSHOT("The saved heap dump analysis belongs to another snapshot.");

  private String message;

  AnalysisStatus(String message) {
    this.message = message;
  }

  @Override
  public String toString() {
    return message;
  }
}
