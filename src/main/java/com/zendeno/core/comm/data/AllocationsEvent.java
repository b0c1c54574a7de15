package com.zendeno.core.comm.data;

/**
 * The agent's allocation tree of a data set.
 */
public class AllocationsEvent extends ResultData {
}
