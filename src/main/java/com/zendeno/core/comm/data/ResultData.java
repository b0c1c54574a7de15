package com.zendeno.core.comm.data;

import com.zendeno.core.comm.responses.Response;

/**
 * Base of the results a heap snapshot answers requests with.
 */
public abstract class ResultData extends Response {
}
