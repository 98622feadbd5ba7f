package microsoft.aspnet.signalr.client;

import com.github.signalr4j.client.PlatformComponent;

/**
 * Chooses the platform (HTTP connection, proxy) the connections use; SignalRAndroid loads
 * AndroidPlatformComponent before it connects.
 * Part of the small SignalR client in microsoft.aspnet.signalr.client (the package of the old
 * Java SignalR client, which no registry serves), written over the served signalr4j
 * (com.github.signalr4j:signalr4j, the same client under another package) and used by
 * SignalRAndroid.
 */
public class Platform {

    private Platform() {
    }

    public static void loadPlatformComponent(PlatformComponent component) {
        com.github.signalr4j.client.Platform.loadPlatformComponent(component);
    }
}
