// Stand-in for org.apache.http.HttpHost of Apache HttpClient 4.x (not in android-all 35).
// Only the constructor IesNetUtil's pre-Android-3.2 proxy branch uses.
package org.apache.http;

public final class HttpHost {

    private final String hostName;
    private final int port;

    public HttpHost(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return hostName + ":" + port;
    }
}
