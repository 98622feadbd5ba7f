package stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Stand-in for a LAN receipt/kitchen printer (ESC/POS over raw TCP, the "port 9100" protocol that
 * the app's WifiPrintDriver speaks). It listens on 127.0.0.1 at the given port (9100 by default,
 * 0 for any free port), accepts any number of connections, one after another or at once, and keeps
 * every byte it receives, in arrival order, so a run or a test can read what the app printed.
 * It sends nothing back, as a plain network printer does.
 *
 * In tests: PrinterStandIn p = PrinterStandIn.start(0); point the printer setting at
 * 127.0.0.1:p.port(); ... p.received(); p.stop();
 * Run: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.printer.PrinterStandIn
 * -Dexec.args="[--port 9100] [--out FILE]"  (with --out every byte received is also appended to FILE)
 */
public final class PrinterStandIn {
    public static final int DEFAULT_PORT = 9100;

    private final ServerSocket serverSocket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final OutputStream copy;
    private int connections;

    private PrinterStandIn(int port, OutputStream copy) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.copy = copy;
        Thread acceptor = new Thread(this::acceptLoop, "printer-stand-in-" + port());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static PrinterStandIn start(int port) throws IOException {
        return new PrinterStandIn(port, null);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String host() {
        return "127.0.0.1";
    }

    /** Every byte received so far, over all connections. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    /** How many connections the printer has accepted so far. */
    public synchronized int connections() {
        return connections;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                synchronized (this) {
                    connections++;
                }
                Thread reader = new Thread(() -> readAll(socket), "printer-stand-in-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void readAll(Socket socket) {
        byte[] buf = new byte[4096];
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            int len;
            while ((len = in.read(buf)) != -1) {
                synchronized (this) {
                    received.write(buf, 0, len);
                    if (copy != null) {
                        copy.write(buf, 0, len);
                        copy.flush();
                    }
                }
            }
        } catch (IOException ignored) {
            // the app closed or reset the link
        }
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        String out = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--out".equals(args[i])) {
                out = args[i + 1];
            }
        }
        PrinterStandIn printer = new PrinterStandIn(port, out == null ? null : new FileOutputStream(out, true));
        System.out.println("printer stand-in listening on 127.0.0.1:" + printer.port()
                + (out == null ? "" : ", writing to " + out));
        Thread.currentThread().join();
    }
}
