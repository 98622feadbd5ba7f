package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in for the company server (used by the app's LAN-mode runs and Robolectric
 * tests): the SignalR hub "CUKCUKHub" that signalrclient/SignalRAndroid opens on the LAN host with
 * the served signalr4j client (protocol 1.3, ServerSentEvents transport):
 * GET /signalr/negotiate?clientProtocol=1.3&amp;connectionData=[{"name":"cukcukhub"}] answers
 * {Url, ConnectionToken, ConnectionId, KeepAliveTimeout, DisconnectTimeout, TryWebSockets,
 * ProtocolVersion}; GET /signalr/connect (or reconnect)?transport=serverSentEvents&amp;connectionToken=..
 * opens the event stream, which starts with "data: initialized" and then carries the hub's
 * messages, {"C": id, "M": [{"H": "CUKCUKHub", "M": event, "A": [ChangedTablesResponse]}]}, and a
 * keep-alive "data: {}" every 10 s; /signalr/abort ends a connection, /signalr/ping answers pong,
 * /signalr/send takes nothing the app sends.
 *
 * When a call changes a table that the devices download, every connected device gets
 * OnHasChangeData {DeviceID of the device that made the change, EventType 1, ChangedTables}, and
 * so syncs; a new web online order (OrderOnline) also gives PushHasNewOrderOnline and a 5Food
 * booking (BookingDelivery) PushHasNewBookingDelivery.
 */
final class SignalRHub {
    private static final String HUB = "CUKCUKHub";
    private static final long KEEP_ALIVE_MS = 10_000;

    private static final class Stream {
        final OutputStream output;
        final CountDownLatch closed = new CountDownLatch(1);

        Stream(OutputStream output) {
            this.output = output;
        }
    }

    private final CompanyStore store;
    /** Open event streams by connection token. */
    private final Map<String, Stream> streams = new ConcurrentHashMap<>();
    private final AtomicLong messageId = new AtomicLong();
    private volatile boolean running = true;

    SignalRHub(CompanyStore store) {
        this.store = store;
    }

    int connections() {
        return streams.size();
    }

    void stop() {
        running = false;
        // SignalR's disconnect message ("D": 1): a device that only lost its stream would reconnect at once, and again
        streams.values().forEach(stream -> {
            try {
                write(stream, "{\"D\":1}");
                Thread.sleep(200);
            } catch (IOException | InterruptedException e) {
                // the device is gone already
            }
            stream.closed.countDown();
        });
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        Map<String, String> query = ImageStore.query(exchange.getRequestURI());
        try (InputStream input = exchange.getRequestBody()) {
            input.readAllBytes();
        }
        if (path.endsWith("/negotiate") && !Boolean.getBoolean("stand-in.hub")) {
            // the hub is served on request (-Dstand-in.hub=true): a device whose server stopped between two tests
            // reconnects at once, again and again, and fills its JVM with threads
            text(exchange, 404, "The hub stand-in is off");
        } else if (path.endsWith("/negotiate")) {
            JsonObject answer = new JsonObject();
            String connectionId = UUID.randomUUID().toString();
            answer.addProperty("Url", "/signalr");
            answer.addProperty("ConnectionToken", connectionId);
            answer.addProperty("ConnectionId", connectionId);
            answer.addProperty("KeepAliveTimeout", 20.0);
            answer.addProperty("DisconnectTimeout", 30.0);
            answer.addProperty("ConnectionTimeout", 110.0);
            answer.addProperty("TryWebSockets", false);
            answer.addProperty("ProtocolVersion", "1.3");
            answer.addProperty("TransportConnectTimeout", 5.0);
            answer.addProperty("LongPollDelay", 0.0);
            text(exchange, 200, answer.toString());
        } else if (path.endsWith("/connect") || path.endsWith("/reconnect")) {
            String token = query.get("connectiontoken");
            if (token == null || !"serversentevents".equalsIgnoreCase(query.get("transport"))) {
                text(exchange, 400, "Only the serverSentEvents transport with a connection token");
                return;
            }
            stream(exchange, token);
        } else if (path.endsWith("/abort")) {
            Stream stream = query.get("connectiontoken") == null ? null : streams.remove(query.get("connectiontoken"));
            if (stream != null) {
                stream.closed.countDown();
            }
            text(exchange, 200, "");
        } else if (path.endsWith("/ping")) {
            text(exchange, 200, "{\"Response\":\"pong\"}");
        } else if (path.endsWith("/send")) {
            text(exchange, 200, "{}");
        } else {
            text(exchange, 404, "No " + path + " on the hub stand-in");
        }
    }

    private static void text(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    /** Holds the event stream open until the client aborts, the write fails or the hub stops. */
    private void stream(HttpExchange exchange, String token) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, 0);
        Stream stream = new Stream(exchange.getResponseBody());
        Stream old = streams.put(token, stream);
        if (old != null) {
            old.closed.countDown();
        }
        try {
            write(stream, "initialized");
            while (running && !stream.closed.await(KEEP_ALIVE_MS, TimeUnit.MILLISECONDS)) {
                write(stream, "{}");
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            streams.remove(token, stream);
            try {
                exchange.getResponseBody().close();
            } catch (IOException ignored) {
            }
            exchange.close();
        }
    }

    private static void write(Stream stream, String data) throws IOException {
        synchronized (stream) {
            stream.output.write(("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
            stream.output.flush();
        }
    }

    /** Sends one hub event with its argument to every connected device. */
    void push(String event, JsonObject argument) {
        JsonObject invocation = new JsonObject();
        invocation.addProperty("H", HUB);
        invocation.addProperty("M", event);
        JsonArray arguments = new JsonArray();
        arguments.add(argument);
        invocation.add("A", arguments);
        JsonArray messages = new JsonArray();
        messages.add(invocation);
        JsonObject message = new JsonObject();
        message.addProperty("C", "d-" + messageId.incrementAndGet());
        message.add("M", messages);
        for (Map.Entry<String, Stream> entry : streams.entrySet()) {
            try {
                write(entry.getValue(), message.toString());
            } catch (IOException e) {
                streams.remove(entry.getKey(), entry.getValue());
                entry.getValue().closed.countDown();
            }
        }
    }

    /** The hub's events for a change of these tables made by that device (null: from outside). */
    void changed(Set<String> tables, String deviceId) {
        List<String> synced = tables.stream().filter(store::synced).collect(java.util.stream.Collectors.toList());
        if (!synced.isEmpty()) {
            push("OnHasChangeData", changedTables(synced, deviceId));
        }
        if (tables.contains("OrderOnline")) {
            push("PushHasNewOrderOnline", changedTables(List.of("OrderOnline"), deviceId));
        }
        if (tables.contains("BookingDelivery")) {
            push("PushHasNewBookingDelivery", changedTables(List.of("BookingDelivery"), deviceId));
        }
    }

    private static JsonObject changedTables(List<String> tables, String deviceId) {
        JsonObject argument = new JsonObject();
        argument.addProperty("DeviceID", deviceId);
        argument.addProperty("EventType", 1);
        JsonArray names = new JsonArray();
        tables.forEach(names::add);
        argument.add("ChangedTables", names);
        return argument;
    }
}
