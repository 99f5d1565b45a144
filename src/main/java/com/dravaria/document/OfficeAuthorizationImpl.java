/*
 * An authorization stub that ignores its service argument and answers every request with result
 * code 0.
 */
package com.dravaria.document;

import android.os.RemoteException;

import cn.wps.moffice.client.OfficeAuthorization;

/**
 * WPS认证。
 *
 */
final class OfficeAuthorizationImpl extends OfficeAuthorization.Stub {
    public OfficeAuthorizationImpl(MOfficeClientService service) {
    }

    @Override
    public final int getAuthorization(String[] result) throws RemoteException {
        // The caller must pass an array with at least one element, or this write throws.
        result[0] = "";
        return 0;
    }
}
