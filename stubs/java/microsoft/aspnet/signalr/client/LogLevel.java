package microsoft.aspnet.signalr.client;

/**
 * Level of a SignalR log line, passed to the Logger that SignalRAndroid gives its connection.
 * Part of the small SignalR client in microsoft.aspnet.signalr.client (the package of the old
 * Java SignalR client, which no registry serves), written over the served signalr4j
 * (com.github.signalr4j:signalr4j, the same client under another package) and used by
 * SignalRAndroid.
 */
public enum LogLevel {
    Critical, Information, Verbose
}
