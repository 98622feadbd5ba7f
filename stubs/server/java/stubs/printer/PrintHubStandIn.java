package stubs.printer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the PC print hub: the program on the restaurant's PC that prints what the app sends
 * it (CommonService.doPrint / printOrderViaPC / printAndSaveOrderViaPC, at the hub address and port
 * of the print settings). It listens on 127.0.0.1 and takes POST /PrintService/Print, PrintOrder
 * and PrintAndSaveOrder with a JSON body (PrintRequestParam, or PrintRequestMobileParam for
 * PrintAndSaveOrder); it keeps every request, in arrival order, so a run or a test can read what the
 * app sent, and answers PrintRequestResult {Success, ErrorType, Message}: Success when the request
 * carries something to print (PrintData, PrintDataMobile, PrintSAInvoice, PrintShiftRecordData or
 * PrintEntertainmentNote), else Success false with ErrorType 1.
 *
 * In tests: PrintHubStandIn hub = PrintHubStandIn.start(0); set the print settings' hub address to
 * 127.0.0.1 and port hub.port(); ... hub.received(); hub.stop();
 * Run: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.printer.PrintHubStandIn
 * -Dexec.args="[--port 8089]"
 */
public final class PrintHubStandIn {
    public static final int DEFAULT_PORT = 8089;
    private static final List<String> METHODS = Arrays.asList("Print", "PrintOrder", "PrintAndSaveOrder");
    private static final List<String> CONTENT = Arrays.asList("PrintData", "PrintDataMobile", "PrintSAInvoice",
            "PrintShiftRecordData", "PrintEntertainmentNote");

    /** One request the hub received: the method and its body. */
    public static final class Job {
        public final String method;
        public final JsonObject body;

        Job(String method, JsonObject body) {
            this.method = method;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Job> received = new ArrayList<>();

    private PrintHubStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/PrintService/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "print-hub-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static PrintHubStandIn start(int port) throws IOException {
        return new PrintHubStandIn(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Copies of the requests received so far. */
    public synchronized List<Job> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/PrintService/".length());
        String text;
        try (InputStream input = exchange.getRequestBody()) {
            text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
        int status = 200;
        String answer;
        JsonElement body = null;
        try {
            body = text.trim().isEmpty() ? null : JsonParser.parseString(text);
        } catch (Exception ignored) {
            // answered below as a request with nothing to print
        }
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod()) || !METHODS.contains(method)) {
            status = 404;
            answer = "No " + exchange.getRequestURI().getPath() + " on the print hub stand-in";
        } else {
            JsonObject request = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            boolean printable = CONTENT.stream().anyMatch(name -> request.has(name) && !request.get(name).isJsonNull());
            synchronized (this) {
                received.add(new Job(method, request));
            }
            JsonObject result = new JsonObject();
            result.addProperty("Success", printable);
            result.addProperty("ErrorType", printable ? 0 : 1);
            result.addProperty("Message", printable ? null : "Nothing to print");
            answer = result.toString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        for (int i = 0; i < args.length - 1; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else {
                throw new IllegalArgumentException("Unknown option " + args[i] + " (options: --port N)");
            }
        }
        PrintHubStandIn hub = start(port);
        System.out.println("Print hub stand-in on http://127.0.0.1:" + hub.port() + "/PrintService/");
        Thread.currentThread().join();
    }
}
