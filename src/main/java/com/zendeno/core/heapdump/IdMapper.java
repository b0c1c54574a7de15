package com.zendeno.core.heapdump;

/**
 * Maps object ids of a dump to the ids the session uses, and back.
 */
public interface IdMapper {
    long map(long objectId);

    long unmap(long mappedId);
}
