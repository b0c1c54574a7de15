package com.zendeno.core.model;

/**
 * Cursor of a client over a data set: the position of the next object to hand out.
 */
public class ThreadState2 {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
