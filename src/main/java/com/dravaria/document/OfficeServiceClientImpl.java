/*
 * A binder stub that always returns the same authorization object and event listener, both built
 * once from the given service.
 */
package com.dravaria.document;

import android.os.RemoteException;

import cn.wps.moffice.client.OfficeAuthorization;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeServiceClient;

/**
 * WPS信任对象类。
 *
 */
final class OfficeServiceClientImpl extends OfficeServiceClient.Stub {
    public OfficeServiceClientImpl(MOfficeClientService clientService) {
        authorization = new OfficeAuthorizationImpl(clientService);
        eventListener = new OfficeEventListenerImpl(clientService);
    }

    /**
     * Field initialisers run before the constructor body, so these null assignments happen first
     * and the constructor's values are the ones that remain.
     */
    private OfficeAuthorizationImpl authorization = null;
    private OfficeEventListenerImpl eventListener = null;

    @Override
    public final OfficeAuthorization getAuthorization() throws RemoteException {
        return authorization;
    }

    @Override
    public final OfficeEventListener getOfficeEventListener() throws RemoteException {
        return eventListener;
    }
}
