package okhttp3;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Interceptor of the video SDK's push websocket (name kept from its shrunk build): remembers the
 * local address of the socket the last request went out on, which PushManager reports with the
 * connected event.
 */
public class a implements Interceptor {

    private volatile InetAddress localAddress;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Connection connection = chain.connection();
        if (connection != null) {
            Socket socket = connection.socket();
            if (socket != null) {
                localAddress = socket.getLocalAddress();
            }
        }
        return chain.proceed(chain.request());
    }

    /** The local address of the last connection; the loopback address before any. */
    public InetAddress a() {
        InetAddress address = localAddress;
        return address != null ? address : InetAddress.getLoopbackAddress();
    }
}
