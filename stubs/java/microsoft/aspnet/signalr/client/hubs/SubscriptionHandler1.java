package microsoft.aspnet.signalr.client.hubs;

/**
 * Handler of a hub event with one argument, given to HubProxy.on by SignalRAndroid.
 * Part of the small SignalR client in microsoft.aspnet.signalr.client (the package of the old
 * Java SignalR client, which no registry serves), written over the served signalr4j
 * (com.github.signalr4j:signalr4j, the same client under another package) and used by
 * SignalRAndroid.
 */
public interface SubscriptionHandler1<E1> extends com.github.signalr4j.client.hubs.SubscriptionHandler1<E1> {

    @Override
    void run(E1 p1);
}
