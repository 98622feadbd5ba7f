package microsoft.aspnet.signalr.client.http.android;

import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.PlatformComponent;
import com.github.signalr4j.client.http.HttpConnection;
import com.github.signalr4j.client.http.java.JavaHttpConnection;

/**
 * The Android platform for SignalR connections: HTTP through HttpURLConnection (signalr4j's
 * JavaHttpConnection), no proxy.
 * Part of the small SignalR client in microsoft.aspnet.signalr.client (the package of the old
 * Java SignalR client, which no registry serves), written over the served signalr4j
 * (com.github.signalr4j:signalr4j, the same client under another package) and used by
 * SignalRAndroid.
 */
public class AndroidPlatformComponent implements PlatformComponent {

    @Override
    public HttpConnection createHttpConnection(Logger logger) {
        return new JavaHttpConnection(logger);
    }

    @Override
    public String getOSName() {
        return "android";
    }

    @Override
    public boolean useProxy() {
        return false;
    }

    @Override
    public String getProxyHost() {
        return null;
    }

    @Override
    public int getProxyPort() {
        return 0;
    }
}
