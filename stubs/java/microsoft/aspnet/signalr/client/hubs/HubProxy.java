package microsoft.aspnet.signalr.client.hubs;

/**
 * Proxy of one server hub; SignalRAndroid subscribes its handlers to the hub's events here.
 * Part of the small SignalR client in microsoft.aspnet.signalr.client (the package of the old
 * Java SignalR client, which no registry serves), written over the served signalr4j
 * (com.github.signalr4j:signalr4j, the same client under another package) and used by
 * SignalRAndroid.
 */
public class HubProxy {

    private final com.github.signalr4j.client.hubs.HubProxy proxy;

    HubProxy(com.github.signalr4j.client.hubs.HubProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Calls the handler with the event's argument, read from JSON as the given type.
     */
    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> parameter1) {
        proxy.on(eventName, handler, parameter1);
    }
}
