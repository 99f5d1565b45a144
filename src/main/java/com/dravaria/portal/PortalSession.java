package com.dravaria.portal;

import android.os.Handler;

import com.dravaria.IESException;
import com.dravaria.Logger;

/**
 * A Session that represents a portal connection
 * 
 */
final class PortalSession
{
    /**
     * Read by ReceiveThread and set to null by stop, possibly from another thread.
     */
    HeartbeatThread heartbeat;
    /**
     * Worker threads read this without locking and exit their loops when it becomes null.
     */
    PortalClient connection;
    private ReceiveThread receiver;
    private Handler handler;

    public PortalSession(Handler handler)
    {
        this.handler = handler;
    }

    public final void start()
    {
        // Fallback used when getLocalIp throws before initialisation.
        String localIp = "0.0.0.0";
        try
        {
            localIp = PortalClient.getLocalIp();
        }
        catch (IESException e)
        {
            Logger.saveDetailInfo("SDK not init. localIp is" + localIp);
        }

        // 0 asks the system to pick any free local port.
        short localPort = 0;
        connection = new PortalClient(localIp, localPort);
        // Threads start only after a successful bind; on failure the session stays idle and no
        // error is sent to the handler.
        if (!connection.bind())
        {
            Logger.saveDetailInfo("create connect failed. localHost=" + localIp + " localPort=" + localPort);
        }
        else
        {
            Handler handler = this.handler;
            heartbeat = new HeartbeatThread(this, handler);
            receiver = new ReceiveThread(this, handler);
            heartbeat.start();
            receiver.start();
        }
    }

    /**
     * Can be called more than once, from the worker threads and from the handler; each step is
     * skipped once its field is null.
     */
    public final void stop()
    {
        if (heartbeat != null)
        {
            heartbeat.stopThread();
            heartbeat = null;
        }
        if (receiver != null)
        {
            receiver.stopThread();
            receiver = null;
        }
        if (connection != null)
        {
            connection.close();
            connection = null;
        }
    }
}
