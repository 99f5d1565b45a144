/*
 * Reports a connect result: login data with a new-device flag, an error code, or topology
 * detection data.
 */
package com.valvirex.sdk.otf;

public interface ConnectNemoCallback {
        void onSuccess(LoginResponseData resp, boolean isNewDevice);

        void onFailed(int errCode);

        void onNetworkTopologyDetectionFinished(LoginResponseData topologyInfo);
    }
