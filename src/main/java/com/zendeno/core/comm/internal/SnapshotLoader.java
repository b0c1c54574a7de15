package com.zendeno.core.comm.internal;

import com.zendeno.agent.AgentEnvironment;
import com.zendeno.agent.JavaCollector;
import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.responses.SnapshotReply;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;

import java.awt.GraphicsEnvironment;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SnapshotLoader extends LoadPerformer
{
    private int port;
    private File heapDumpFile;
    private StorageMode commHandler;
    private File tempDumpFile;

    private static final byte[] MAGIC_BYTES = new byte[] {-54, -2, -48, 13};

    static
    {
        // loadSnapshot is implemented by the agent's native library
        try
        {
            System.loadLibrary("zendeno");
        }
        catch (UnsatisfiedLinkError e)
        {
            System.err.println(e);
        }
    }

    public SnapshotLoader(File file, Connection agentComm, int port, int usedSections, File heapDumpFile,
            StorageMode commHandler)
    {
        super(file, agentComm, usedSections);
        this.port = port;
        this.heapDumpFile = heapDumpFile;
        this.commHandler = commHandler;
    }

    @Override
    public void run()
    {
        try
        {
            tempDumpFile = File.createTempFile("jps", ".dmp");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if (!AgentEnvironment.useRandomPorts())
        {
            try
            {
                Thread.sleep(500);
            }
            catch(InterruptedException e)
            {
            }
        }

        if (!loadSnapshot(toNativePath(this.file, true), port, getUsedSections(), javaCollector, toNativePath(
                heapDumpFile, false), toNativePath(tempDumpFile, false)))
        {
            if (GraphicsEnvironment.isHeadless())
            {
                System.err.println("License error: aborting");
                System.exit(1);
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            JOptionPane
                                .showMessageDialog(null,
                                    "License error. Please check your ZendeNo license key and restart the application.");
                            System.err.println("License error: aborting");
                            System.exit(1);
                        }
                        catch (Throwable t)
                        {
                            t.printStackTrace();
                        }
                    }
                });
            }
        }

        if (tempDumpFile != null) tempDumpFile.delete();
    }

    private static byte[] toNativePath(File path, boolean isZIP)
    {
        try
        {
            if (path == null) return null;

            String p = path.getAbsolutePath() + '\u0000';
            // on Windows, the snapshot path is passed as UTF-16LE
            if (System.getProperty("os.name").toLowerCase().startsWith("win") && isZIP)
                return p.getBytes("UTF-16LE");
            else return p.getBytes();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public JavaCollector getJavaCollector()
    {
        return javaCollector;
    }

    private static int countMagicInStream(DataInputStream in) throws IOException
    {
        int count = 0;
        byte[] buffer = new byte[1024 * 10];

        int read;
        while ((read = in.read(buffer, 3, buffer.length - 3)) > 0)
        {
            count += countMagic(buffer, read + 3);

            buffer[0] = buffer[read];
            buffer[1] = buffer[read + 1];
            buffer[2] = buffer[read + 2];
        }

        return count;
    }

    private static int countMagic(byte[] buffer, int length)
    {
        int count = 0;

        for (int i = 0; i < (length - 3); i++)
        {
            if (buffer[i] == MAGIC_BYTES[0] && buffer[i + 1] == MAGIC_BYTES[1] && buffer[i + 2] == MAGIC_BYTES[2]
                    && buffer[i + 3] == MAGIC_BYTES[3]) count++;
        }

        return count;
    }

    static boolean isValidSnapshot(File file)
    {
        try
        {
            DataInputStream in;
            FileInputStream fileIn = new FileInputStream(file);

            try
            {
                in = new DataInputStream(new GZIPInputStream(new BufferedInputStream(
                        fileIn)));
            }
            catch(IOException e)
            {
                // assume that it's no GZIP format
                fileIn.close();
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            }

            int count;
            try
            {
                count = countMagicInStream(in);
            }
            finally
            {
                in.close();
            }
            return count >= 6;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void snapshotLoaded(SnapshotReply snapshotReply) throws IOException
    {
        if (!snapshotReply.isFailed() && tempDumpFile != null)
        {
            if (tempDumpFile.length() < 2 && snapshotReply.getHeapFile() != null)
            {
                tempDumpFile.delete();
                tempDumpFile = snapshotReply.getHeapFile();
            }
            else if (snapshotReply.getHeapFile() != null) snapshotReply.getHeapFile().delete();

            if (tempDumpFile.exists() && tempDumpFile.length() > 2)
            {
                try
                {
                    setHeapDump(AbstractHeapSnapshot.create(tempDumpFile, agentCommunication, snapshotReply,
                            snapshotReply.getVersion(), commHandler, getUsedSections(), file));
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                    snapshotReply.setFailed(true);
                }
            }
        }
    }
}
