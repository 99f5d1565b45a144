/*
 * Handles messages that the portal threads post, on the looper of the thread that created it. For
 * what == 1 it stops the current session, if any, and passes a non-null IESException to
 * PortalOperate.handleError; it ignores other codes.
 */
package com.dravaria.portal;

import android.os.Handler;
import android.os.Message;

import com.dravaria.IESException;

final class PortalHandler extends Handler
{
    private PortalOperate operate;

    PortalHandler(PortalOperate operate)
    {
        super();

        this.operate = operate;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            if (operate.session != null)
            {
                operate.session.stop();
            }

            IESException ex = (IESException) msg.obj;
            if (ex != null)
            {
                PortalOperate.handleError(operate, ex);
            }
        }
    }
}
