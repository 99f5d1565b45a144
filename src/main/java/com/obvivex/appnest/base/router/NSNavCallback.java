/*
 * Gives empty bodies for ARouter's found, lost and interrupt callbacks, so an anonymous subclass
 * need only supply onArrival.
 */
package com.obvivex.appnest.base.router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

abstract class NSNavCallback implements NavigationCallback {
    @Override
    public void onFound(Postcard postcard) {

    }

    @Override
    public void onLost(Postcard postcard) {

    }

    @Override
    public void onInterrupt(Postcard postcard) {

    }
}
