/*
 * Sends heartbeats over the session's connection and ends the session when heartbeat timing fails.
 * One heartbeat goes out at start and its time is stored in PortalPrefs. The loop then wakes about
 * once a second and compares whole seconds since that stored time with the interval and timeout,
 * which are also read from PortalPrefs. handshakeSent becomes 1 after a successful send, and 0
 * after a failed send or when ReceiveThread calls resetHandshakeState on a response. Failures go
 * through reportError, which stops the session and posts a what == 1 message carrying an
 * IESException to the handler.
 */
package com.dravaria.portal;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dravaria.IESException;
import com.dravaria.Logger;

/**
 * The heartbeat thread
 * 
 */
final class HeartbeatThread extends PortalThread
{
    private PortalSession session;
    private long lastHeartbeatTime = 0;
    /**
     * 0 means no heartbeat is awaiting a reply, so the next send waits for the interval; 1 means
     * one was sent, and the loop resends every 5 seconds until it is reset or times out.
     */
    private int handshakeSent = 0;

    public HeartbeatThread(PortalSession session, Handler handler)
    {
        super(handler);
        this.session = session;
    }

    /**
     * Called from ReceiveThread when a response is processed; state 0 makes the next send wait
     * until the handshake interval has passed since the stored send time.
     */
    public final void resetHandshakeState(int state)
    {
        this.handshakeSent = 0;
    }

    @Override
    public final void run()
    {
        running = true;
        Logger.writeLog("Start Thread: HeatbeatThread");

        // if connection is dead, exit
        if (session.connection == null)
        {
            running = false;
            return;
        }

        // send first heartbeat
        if (!session.connection.sendHeartbeat())
        {
            Logger.saveDetailInfo("HeatbeatThread:sendHandShake failed!");
            handshakeSent = 0;
        }
        else
        {
            handshakeSent = 1;
        }
        // The time is stored even when the first send failed, so both the interval and the timeout
        // count from this start.
        lastHeartbeatTime = SystemClock.elapsedRealtime();
        PortalPrefs.setLastHeartbeatSentTime(lastHeartbeatTime);

        // loop query
        for (;running;)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
            }

            // Integer division drops the remainder: a send at 10000 ms checked at 16500 ms gives
            // 6.
            long elapsedSeconds = (SystemClock.elapsedRealtime() - PortalPrefs.getLastHeartbeatSentTime()) / 1000;

            // when the handshake interval is invalid
            if (PortalPrefs.getHandshakeInterval() == 0)
            {
                // 0 is the getter's default when no interval was stored.
                running = false;
                reportError(new IESException(2012));
                Logger.saveDetailInfo("HeartbeatThread out: handshakeInterval is 0");
                break;
            }

            // is the connection has been closed, then exit
            if (PortalPrefs.getUserId() == 0)
            {
                // A user id of 0, the stored default, ends the loop without reporting an error.
                running = false;
                Logger.saveDetailInfo("HeartbeatThread out: the connection is not online");
                break;
            }

            if (0 == handshakeSent)
            {
                if (elapsedSeconds < PortalPrefs.getHandshakeTimeOut())
                {
                    // send the first heartbeat pkt after the heartbeatInterval
                    if (elapsedSeconds >= PortalPrefs.getHandshakeInterval())
                    {
                        // send heartbeat every 5 seconds until heartbeat confirm received
                        if (elapsedSeconds % 5 == 0)
                        {
                            // Since the loop wakes about once a second, an interval of 12 puts the
                            // first retry at 15 seconds, then 20, 25 and so on.
                            if (!session.connection.sendHeartbeat())
                            {
                                handshakeSent = 0;
                            }
                            else
                            {
                                Logger.saveDetailInfo("send handshake successfully!");

                                lastHeartbeatTime = SystemClock.elapsedRealtime();
                                PortalPrefs.setLastHeartbeatSentTime(lastHeartbeatTime);

                                handshakeSent = 1;
                            }
                        }
                    }
                }
                else
                {
                    Logger.saveDetailInfo("send heartBeat pkt failed. timeout, offline. handshake timeout is："
                            + PortalPrefs.getHandshakeTimeOut());
                    reportError(new IESException(2013));
                    running = false;
                    break;
                }
            }
            else if (1 == handshakeSent)
            {
                if (elapsedSeconds < PortalPrefs.getHandshakeTimeOut())
                {
                    // These resends leave the stored time unchanged, so with a timeout of 30 they
                    // go out at 5, 10, 15, 20 and 25 seconds, and error 2013 follows at 30 unless
                    // a response resets the state first.
                    if (elapsedSeconds > 0 && elapsedSeconds % 5 == 0)
                    {
                        Logger.saveDetailInfo("send handshake");
                        session.connection.sendHeartbeat();
                    }
                }
                else
                {
                    Logger.saveDetailInfo("No heartBeat response pkt received, timeout, offline");
                    reportError(new IESException(2013));
                    running = false;
                    break;
                }
            }
        }
        running = false;
        Logger.saveDetailInfo("End Thread: HeatbeatThread");
    }

    /**
     * Stops the session first, which closes the connection and stops both threads, then posts what
     * == 1 with the exception for the handler to act on.
     */
    private void reportError(IESException e)
    {
        session.stop();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = e;
        sendToHandler(msg);
    }
}
