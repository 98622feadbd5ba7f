package microsoft.aspnet.signalr.client;

/**
 * Receives the connection's log lines; SignalRAndroid implements log(String, LogLevel). It is
 * also a signalr4j Logger, so the connection underneath logs through it.
 * Part of the small SignalR client in microsoft.aspnet.signalr.client (the package of the old
 * Java SignalR client, which no registry serves), written over the served signalr4j
 * (com.github.signalr4j:signalr4j, the same client under another package) and used by
 * SignalRAndroid.
 */
public interface Logger extends com.github.signalr4j.client.Logger {

    void log(String message, LogLevel level);

    @Override
    default void log(String message, com.github.signalr4j.client.LogLevel level) {
        log(message, LogLevel.valueOf(level.name()));
    }
}
