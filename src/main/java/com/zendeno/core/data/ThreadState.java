/*
 * Each constant carries a code, a label returned by toString and a colour; fromCode finds a state
 * by scanning all constants.
 */
package com.zendeno.core.data;

import java.awt.Color;

/**
 * A thread's state, with the code it has in the state samples.
 */
public enum ThreadState
{
    RUNNABLE(1, "Runnable", new Color(0, 180, 0)),
    WAITING(2, "Waiting", new Color(230, 200, 0)),
    BLOCKED(3, "Blocked", new Color(220, 0, 0)),
    /**
     * The codes are not contiguous: no constant has 4, so fromCode(4) returns null.
     */
    NET_IO(5, "Net I/O", new Color(60, 120, 230)),
    /**
     * Code 0 maps here, so a zero in the samples reads as NO_INFO through fromCode.
     */
    NO_INFO(0, "No information", new Color(220, 220, 220)),
    DEAD(6, "Dead", Color.BLACK);

    private int code;
    private String label;
    private Color color;

    ThreadState(int code, String label, Color color)
    {
        this.code = code;
        this.label = label;
        this.color = color;
    }

    public int getCode()
    {
        return code;
    }

    public Color getColor()
    {
        return color;
    }

    /**
     * An unknown code returns null.
     */
    public static ThreadState fromCode(int code)
    {
        // Scans the six constants in declaration order; because the codes are unique, the first
        // match is the only one, e.g. code 3 gives BLOCKED.
        for (ThreadState state : values())
        {
            if (state.code == code)
            {
                return state;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
