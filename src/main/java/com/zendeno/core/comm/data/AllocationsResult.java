package com.zendeno.core.comm.data;

import java.util.List;

/**
 * The agent's allocation hot spots of a data set; the children of a hot spot are its backtraces.
 */
public class AllocationsResult extends AllocationsEvent {
    public AllocationsResult(List<Node> hotSpots) {
        super(hotSpots);
    }
}
