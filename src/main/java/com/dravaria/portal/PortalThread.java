/*
 * Base for portal worker threads that post messages to a Handler; sendToHandler drops the message
 * when the handler is null.
 */
package com.dravaria.portal;

import android.os.Handler;
import android.os.Message;

class PortalThread extends StoppableThread
{
    private Handler handler;

    public PortalThread(Handler handler)
    {
        this.handler = handler;
    }

    protected final void sendToHandler(Message msg)
    {
        if (handler != null)
        {
            handler.sendMessage(msg);
        }
    }
}
