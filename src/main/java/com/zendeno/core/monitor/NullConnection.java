/*
 * Provides a shared Connection that always reports itself as open.
 */
package com.zendeno.core.monitor;

public class NullConnection
    implements Connection
{
    private static NullConnection instance;

    /**
     * The instance is created lazily on the first call and the same one is returned after that.
     */
    public static NullConnection getInstance()
    {
        if (instance == null)
        {
            instance = new NullConnection();
        }
        return instance;
    }

    @Override
    public boolean isClosed()
    {
        return false;
    }
}
