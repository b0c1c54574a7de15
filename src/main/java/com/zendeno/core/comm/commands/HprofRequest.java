package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.MessageInput;
import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

/**
 * Asks the agent to write an HPROF heap dump to the file, of live objects only when live is set.
 */
public class HprofRequest implements Message {

  private String file;
  private boolean live;

  public HprofRequest(String file, boolean live) {
    this.file = file;
    this.live = live;
  }

  @Override
  public void read(MessageInput input) throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void write(MessageOutput output) throws IOException {
    output.writeUTF(file);
    output.writeBoolean(live);
  }
}
