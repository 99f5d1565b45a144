package com.valvirex.sdk.module.whiteboard;

import android.log.L;

import com.valvirex.bus.EventBus2;
import com.valvirex.bus.SdkEvent;

/**
 * Whiteboard data channel of a call. Data drawn here goes out over the push websocket (2007) as
 * one JSON line per stroke batch.
 */
public class WhiteboardManager {

    private static final String TAG = "WhiteboardManager";

    private final EventBus2 bus;
    private String remoteUri;

    public WhiteboardManager(EventBus2 bus) {
        this.bus = bus;
    }

    /** Sends data to the whiteboard of the given call URI. */
    public void sendData(String uri, String data) {
        // Remembered so that sendWhiteboardData sends to the last URI given here.
        this.remoteUri = uri;
        // quote() turns data into a JSON string, so a"b becomes "a\"b". The newline ends one line
        // per batch.
        String line = "{\"uri\":\"" + uri + "\",\"data\":" + org.json.JSONObject.quote(data) + "}\n";
        bus.post(SdkEvent.obtain(2007, line));
    }

    /** Sends data to the whiteboard of the call last sent to. */
    public void sendWhiteboardData(String data) {
        // Before any sendData there is no target, so the data is dropped with a warning.
        if (remoteUri == null) {
            L.w(TAG, "no whiteboard open");
            return;
        }
        sendData(remoteUri, data);
    }
}
