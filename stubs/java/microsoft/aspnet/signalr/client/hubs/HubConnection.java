package microsoft.aspnet.signalr.client.hubs;

import java.util.concurrent.Future;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

/**
 * A connection to a SignalR server's hubs, as SignalRAndroid uses it: create hub proxies, watch
 * connected/closed, start over a transport, stop, read the state.
 * Part of the small SignalR client in microsoft.aspnet.signalr.client (the package of the old
 * Java SignalR client, which no registry serves), written over the served signalr4j
 * (com.github.signalr4j:signalr4j, the same client under another package) and used by
 * SignalRAndroid.
 */
public class HubConnection {

    private final com.github.signalr4j.client.hubs.HubConnection connection;
    private final Logger logger;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        this.connection = new com.github.signalr4j.client.hubs.HubConnection(url, queryString, useDefaultUrl, logger);
        this.logger = logger;
    }

    public HubProxy createHubProxy(String hubName) {
        return new HubProxy(connection.createHubProxy(hubName));
    }

    public void connected(Runnable handler) {
        connection.connected(handler);
    }

    public void closed(Runnable handler) {
        connection.closed(handler);
    }

    /**
     * Starts the connection; the future completes when it is connected.
     */
    public Future<Void> start(ServerSentEventsTransport transport) {
        return connection.start(transport);
    }

    public void stop() {
        connection.stop();
    }

    public ConnectionState getState() {
        return ConnectionState.valueOf(connection.getState().name());
    }

    public Logger getLogger() {
        return logger;
    }
}
