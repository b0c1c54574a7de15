package com.zendeno.core.util;

import java.util.concurrent.CountDownLatch;

/**
 * Lets a thread wait until others have counted down to zero.
 */
public class Latch extends CountDownLatch {

    public Latch(int count) {
        super(count);
    }
}
