/*
 * Performs one logout on its own thread through a new PortalClient on the local IP with port 0,
 * and logs any exception to file.
 */
package com.dravaria.portal;

import com.dravaria.Logger;

/**
 * the packet send thread
 * 
 */
final class PacketSendThread extends StoppableThread
{
    @Override
    public final void run()
    {
        try
        {
            PortalClient client = new PortalClient(PortalClient.getLocalIp(), (short) 0);
            client.logout(null, 0);
        }
        catch (Exception e)
        {
            Logger.saveExceptionToFile(e);
        }
    }
}
