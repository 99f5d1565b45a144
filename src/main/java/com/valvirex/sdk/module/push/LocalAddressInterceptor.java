package com.valvirex.sdk.module.push;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the video SDK's push websocket: remembers the local address of the socket the
 * last request went out on, which PushManager reports with the connected event.
 */
public class LocalAddressInterceptor implements Interceptor {

    /**
     * Volatile so that a read on any thread sees the latest connection's address.
     */
    private volatile InetAddress localAddress;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Connection connection = chain.connection();
        // OkHttp gives a connection only to network interceptors; installed as an application
        // interceptor, this never records an address.
        if (connection != null) {
            Socket socket = connection.socket();
            if (socket != null) {
                localAddress = socket.getLocalAddress();
            }
        }
        return chain.proceed(chain.request());
    }

    /** The local address of the last connection; the loopback address before any. */
    public InetAddress localAddress() {
        InetAddress address = localAddress;
        return address != null ? address : InetAddress.getLoopbackAddress();
    }
}
