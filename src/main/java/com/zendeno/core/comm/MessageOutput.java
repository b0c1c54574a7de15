package com.zendeno.core.comm;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Ids and values go out as pointers of the stream's pointer size.
 */
public interface MessageOutput extends DataOutput {

  void writePointer(long handle) throws IOException;

  default void writeId(long id) throws IOException {
    writePointer(id);
  }
}
