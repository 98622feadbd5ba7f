package stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Part of the stand-in for the company server, online mode: the company's realtime push host
 * (push&lt;login sub-domain&gt;), the socket.io server that sync/MISASocket (io.socket:socket.io-client 2.1.1,
 * Engine.IO 4) connects to. It is the served socket.io server netty-socketio, on 127.0.0.1 at a free port; the
 * stand-in's port 80 passes it the requests for /socket.io/ (CompanyServer.bridge).
 *
 * A device emits AuthentRequest {Room: "&lt;CompanyCode&gt;_&lt;BranchID&gt;", Token}; a room of the store's company
 * and one of its branches is joined and answered with ClientAuthenticated. When a request to the company server
 * changes a table that the devices download, every device in the rooms gets ClientDataChanged
 * {DeviceID of the device that made the change, EventType 1, ChangedTables}, and so syncs.
 */
final class PushServer {
    private final CompanyStore store;
    private final SocketIOServer server;

    PushServer(CompanyStore store) throws IOException {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname(InetAddress.getLoopbackAddress().getHostAddress());
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            config.setPort(free.getLocalPort());
        }
        server = new SocketIOServer(config);
        server.addEventListener("AuthentRequest", Map.class, (client, data, ack) -> {
            String room = String.valueOf(data.get("Room"));
            if (rooms().contains(room)) {
                client.joinRoom(room);
                client.sendEvent("ClientAuthenticated");
            }
        });
        server.start();
    }

    int port() {
        return server.getConfiguration().getPort();
    }

    /** The rooms of the store's branches. */
    private List<String> rooms() {
        String company = store.companyValue("CompanyCode", "");
        return store.branches().stream().map(branch -> company + "_" + Wire.str(branch, "BranchID")).collect(Collectors.toList());
    }

    /** The number of devices that passed AuthentRequest. */
    int connections() {
        return rooms().stream().mapToInt(room -> server.getRoomOperations(room).getClients().size()).sum();
    }

    /** ClientDataChanged for a change of these tables made by that device (null: from outside). */
    void changed(Set<String> tables, String deviceId) {
        List<String> synced = tables.stream().filter(store::synced).collect(Collectors.toList());
        if (synced.isEmpty()) {
            return;
        }
        Map<String, Object> argument = new LinkedHashMap<>();
        argument.put("DeviceID", deviceId == null ? "" : deviceId);
        argument.put("EventType", 1);
        argument.put("ChangedTables", new ArrayList<>(synced));
        rooms().forEach(room -> server.getRoomOperations(room).sendEvent("ClientDataChanged", argument));
    }

    void stop() {
        server.stop();
    }
}
