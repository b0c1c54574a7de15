/*
 * Callback that receives a LoadInfoReply and returns a ProfilerSettings in reply.
 */
package com.zendeno.core.comm.event;

import com.zendeno.core.comm.commands.ProfilerSettings;
import com.zendeno.core.comm.responses.LoadInfoReply;

public interface LoadInfoHandler {

  ProfilerSettings handleLoadInfo(LoadInfoReply info);

}
