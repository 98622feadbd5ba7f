package microsoft.aspnet.signalr.client;

/**
 * State of a SignalR connection, read by SignalRAndroid to decide whether to reconnect.
 * Part of the small SignalR client in microsoft.aspnet.signalr.client (the package of the old
 * Java SignalR client, which no registry serves), written over the served signalr4j
 * (com.github.signalr4j:signalr4j, the same client under another package) and used by
 * SignalRAndroid.
 */
public enum ConnectionState {
    Connecting, Connected, Reconnecting, Disconnected
}
