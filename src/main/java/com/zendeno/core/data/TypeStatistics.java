package com.zendeno.core.data;

/**
 * A value counted for one type or package, by its name.
 */
public interface TypeStatistics
{
    String getName();

    long getValue();
}
