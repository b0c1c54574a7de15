package com.zendeno.core.comm.data;

/**
 * The agent's allocation hot spots of a data set.
 */
public class AllocationsResult extends ResultData {
}
