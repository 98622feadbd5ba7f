package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.Logger;

/**
 * The server-sent-events transport that SignalRAndroid starts its connection with.
 * Part of the small SignalR client in microsoft.aspnet.signalr.client (the package of the old
 * Java SignalR client, which no registry serves), written over the served signalr4j
 * (com.github.signalr4j:signalr4j, the same client under another package) and used by
 * SignalRAndroid.
 */
public class ServerSentEventsTransport extends com.github.signalr4j.client.transport.ServerSentEventsTransport {

    public ServerSentEventsTransport(Logger logger) {
        super(logger);
    }
}
