package com.valvirex.sdk.listener;

/**
 * Told the index the engine gave a new call.
 */
public interface CallIndexListener {

    /**
     * CallLayerModule calls this only when the current call index changes.
     */
    void onCallIndex(int index);
}
