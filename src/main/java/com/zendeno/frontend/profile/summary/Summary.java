package com.zendeno.frontend.profile.summary;

/**
 * What a data panel sums its rows up by.
 */
public interface Summary {
}
