package com.zendeno.core.comm;

/**
 * Where a heap dump analysis is kept beside its snapshot: not at all, as a directory, or as a
 * plain or gzipped TAR archive.
 */
public enum StorageMode {
  NONE, DIRECTORY, TAR, TGZ
}
