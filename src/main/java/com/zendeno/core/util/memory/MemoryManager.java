package com.zendeno.core.util.memory;

import java.io.File;

/**
 * Tells the per-class index buffers their initial chunk size. The chunk count and swap directory
 * are accepted for the disk-backed variant, which this build keeps in memory.
 */
public class MemoryManager {
    private final int chunkSize;

    public MemoryManager(int maxChunks, int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public MemoryManager(int maxChunks, int chunkSize, File swapDir) {
        this(maxChunks, chunkSize);
    }

    public int getChunkSize() {
        return chunkSize;
    }
}
