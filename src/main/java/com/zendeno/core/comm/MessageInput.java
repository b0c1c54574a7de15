/*
 * DataInput that also reads pointers, of a given size or of the stream's own size.
 */
package com.zendeno.core.comm;

import java.io.DataInput;
import java.io.IOException;

public interface MessageInput extends DataInput {

  long readPointerOfSize(int pointerSize) throws IOException;

  int getPointerSize();

  long readPointer() throws IOException;
}
