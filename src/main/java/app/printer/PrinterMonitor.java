/*
 * Watches a printer reached through PrinterPort from background threads and reports what it sees
 * as events posted to an Android Handler. connect sets the shared connected flag and opens the
 * port on a new thread; openPort then starts a status polling thread, a barcode polling thread or
 * both, chosen by ConnectionMode. Each worker loops only while its own flag and connected are both
 * true, and holds the monitor's lock around its port access, so opening, polling and releasing the
 * port never interleave. A failed status read, or a barcode error in OnlyBarcodeReader mode,
 * starts ReconnectThread, which runs an unintentional disconnect carrying disconnectlistener,
 * whose onDisconnected starts ConnectRetryThread to reopen the port. disconnect clears connected
 * first so the workers stop, then joins them, releases the port and resets all states to Invalid.
 */
package app.printer;

import android.content.Context;
import android.os.Handler;

import com.starmicronics.stario.StarIOPortException;

import printer.usb.PrinterPort;
import printer.usb.PrinterStatus;

import java.util.Locale;

public class PrinterMonitor
{
    /**
     * Standard starts only the status thread, OnlyBarcodeReader only the barcode thread and
     * WithBarcodeReader both; the two barcode modes also get an extra write right after the port
     * opens, and only OnlyBarcodeReader lets a barcode error start a reconnect.
     */
    public enum ConnectionMode
    {
        Standard,
        WithBarcodeReader,
        OnlyBarcodeReader
    }

    /**
     * PrinterState, PaperState, CoverState, CashDrawerState and BarcodeReaderState share one
     * pattern: Invalid before the first reading and after every disconnect, Impossible after the
     * port could not be read, and the other values mirror the last status that was read.
     */
    public enum PrinterState
    {
        Invalid,
        Impossible,
        Online,
        Offline
    }

    public enum PaperState
    {
        Invalid,
        Impossible,
        Ready,
        NearEmpty,
        Empty
    }

    public enum CoverState
    {
        Invalid,
        Impossible,
        Open,
        Close
    }

    /**
     * Open is chosen when the status drawer flag equals drawerOpenLevel, not when the flag is
     * simply true.
     */
    public enum CashDrawerState
    {
        Invalid,
        Impossible,
        Open,
        Close
    }

    public enum BarcodeReaderState
    {
        Invalid,
        Impossible,
        Connect,
        Disconnect
    }

    /**
     * Each event is posted only when the tracked state actually changes, so repeated polls that
     * read the same status post nothing; Updated is the exception and is posted by postStatus.
     */
    private enum PrinterEvent
    {
        PrinterImpossible,

        AccessoryConnectSuccess,
        AccessoryConnectFailure,
        AccessoryDisconnect,

        PrinterOnline,
        PrinterOffline,
        PrinterPaperReady,
        PrinterPaperNearEmpty,
        PrinterPaperEmpty,
        PrinterCoverOpen,
        PrinterCoverClose,
        CashDrawerOpen,
        CashDrawerClose,

        BarcodeReaderImpossible,
        BarcodeReaderConnect,
        BarcodeReaderDisconnect,
        BarcodeDataReceive,

        Updated
    }

    /**
     * Fixed at construction; openPort, onBarcodeReaderError and startDisconnect branch on it.
     */
    private ConnectionMode mode;

    private String portName;

    private String portSettings;

    /**
     * I/O timeout in milliseconds handed to PrinterPort.getPort on each open.
     */
    private int timeout;

    /**
     * Non-null only between a successful open and a release; the threads read it and openPort and
     * startDisconnect replace it only while holding the monitor's lock, getPort being the one
     * unlocked reader.
     */
    private PrinterPort port = null;

    /**
     * True from startConnect until an intentional disconnect or a failed first open; every
     * worker's isActive requires it, so clearing it stops all loops, while an unintentional
     * disconnect leaves it set so ConnectRetryThread can keep trying.
     */
    private boolean connected = false;

    private PrinterState printerState = PrinterState.Invalid;

    private PaperState paperState = PaperState.Invalid;

    private CoverState coverState = CoverState.Invalid;

    private CashDrawerState drawerState = CashDrawerState.Invalid;

    private BarcodeReaderState barcodeState = BarcodeReaderState.Invalid;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the monitor, so
     * that thread must have one, and every posted event and notifier runs there.
     */
    private Handler handler = new Handler();

    private Context context;

    /**
     * Polarity of the drawer flag: with true, a set flag means Open; with false, a clear flag
     * would mean Open.
     */
    private boolean drawerOpenLevel = true;

    /**
     * At most one retry thread is kept; disconnectlistener replaces it only when it is null or no
     * longer active.
     */
    private ConnectRetryThread connectRetryThread = null;

    /**
     * openPort replaces a poller only when it is null or inactive, so a reopen leaves one that is
     * still running in place; barcodeThread follows the same rule.
     */
    private PrinterStatusThread printerStatusThread = null;

    private BarcodeReaderThread barcodeThread = null;

    /**
     * Replaced only when null or no longer alive, so failures reported while one reconnect is
     * running start no extra ones.
     */
    private ReconnectThread reconnectThread = null;

    /**
     * Handed to every ConnectNotifier; nothing in this class synchronizes on it itself.
     */
    private final Object lock = new Object();

    /**
     * Used as the callback for unintentional disconnects: its onDisconnected starts a retry thread
     * unless one is already active, which works because such disconnects leave connected true.
     */
    private app.printer.CallbackHolder disconnectlistener =
            new app.printer.CallbackHolder(new DisconnectListener() {
                @Override
                public void onDisconnected() {
                    if (connectRetryThread == null || connectRetryThread.isActive() == false) {
                        connectRetryThread = new ConnectRetryThread();
                        connectRetryThread.start();
                    }
                }
    });

    /**
     * Retries openPort(true) until it returns 0 or the thread is stopped, waiting 50 × 100 ms = 5
     * s between attempts.
     */
    private class ConnectRetryThread extends Thread
    {
        private final int retryIntervalMs = 100;

        private final int maxRetries = 50;

        private boolean active = true;

        /**
         * Sleeps in 10 ms slices and checks isActive each time, so a stop request cuts the wait
         * short within about 10 ms; interrupts are ignored. The other two threads use identical
         * copies.
         */
        private void sleepWhileActive(int interval) {
            long startTime = System.currentTimeMillis();
            while (true == isActive()) {
                if (System.currentTimeMillis() - startTime < interval) {
                    try {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e) {
                        // nop
                    }
                }
                else {
                    break;
                }
            }
        }

        synchronized void setActive(boolean flag) {
            active = flag;
        }

        synchronized boolean isActive() {
            // Either setActive(false) or clearing the outer connected flag stops the thread.
            return (true == active && true == connected) ? true : false;
        }

        public void run() {
            while(true == isActive()) {
                int result;

                synchronized (app.printer.PrinterMonitor.this) {
                    result = openPort(true);
                }
                // On success the thread ends; openPort has already started the pollers, since
                // connected is still true.
                if (0 == result) {
                    setActive(false);
                    break;
                }
                else {
                    // Fifty waits of retryIntervalMs each give the 5 s pause; once inactive, every
                    // remaining wait returns at once and the outer loop exits.
                    for (int ii=0; ii<maxRetries; ii++) {
                        if (true == isActive()) {
                            sleepWhileActive(retryIntervalMs);
                        }
                    }
                }
            }
        }
    }

    /**
     * Polls the port status once a second under the monitor's lock, compares each field with the
     * stored state, posts an event for each change and calls postStatus when anything changed or
     * five minutes have passed. A read failure marks every printer state Impossible and starts
     * ReconnectThread.
     */
    private class PrinterStatusThread extends Thread
    {
        private final int pollIntervalMs = 1000;

        /**
         * 1000 × 5 × 60 = 300000 ms, the longest gap between two postStatus calls while the thread
         * runs.
         */
        private final int statusIntervalMs = 1000 * 5 * 60;

        private boolean active = true;

        private void sleepWhileActive(int interval) {
            long startTime = System.currentTimeMillis();
            while (true == isActive()) {
                if (System.currentTimeMillis() - startTime < interval) {
                    try {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e) {
                        // nop
                    }
                }
                else {
                    break;
                }
            }
        }

        synchronized void setActive(boolean flag) {
            active = flag;
        }

        synchronized boolean isActive() {
            return (true == active && true == connected) ? true : false;
        }

        public void run() {
            // Starts at thread start, so without a change the first periodic post comes five
            // minutes in.
            long lastPostStatusTime = System.currentTimeMillis();

            while (true == isActive()) {

                // The lock is held for the whole read and comparison, so startDisconnect cannot
                // release the port mid-read.
                synchronized (app.printer.PrinterMonitor.this) {
                    boolean updated = false;
                    try {
                        if (port != null) {
                            PrinterStatus status = new PrinterStatus();
                            status.offline = true;

                            status = port.getStatus();
                            // A zero-length status is treated as a failure and takes the same
                            // catch path as a port error.
                            if (status.length == 0) {
                                throw new StarIOPortException("Status Length is 0.");
                            }

                            // Every block below follows one rule: update the field only when it
                            // differs, post the matching event and set updated.
                            if (status.offline == false) {    // Online
                                if (printerState != PrinterState.Online) {
                                    printerState = PrinterState.Online;
                                    app.printer.PrinterMonitor.EventRunnable runnable =
                                            new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.PrinterOnline);
                                    handler.post(runnable);
                                    updated = true;
                                }
                            }
                            else {
                                if (printerState != PrinterState.Offline) {
                                    printerState = PrinterState.Offline;
                                    app.printer.PrinterMonitor.EventRunnable runnable =
                                            new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.PrinterOffline);
                                    handler.post(runnable);
                                    updated = true;
                                }
                            }

                            if (status.length != 0) {
                                // Empty wins over near-empty, and near-empty needs only one of the
                                // inner or outer sensors; for example paperEmpty false, inner
                                // true, outer false gives NearEmpty.
                                if (status.paperEmpty == true) { // Paper is Empty
                                    if (paperState != PaperState.Empty) {
                                        paperState = PaperState.Empty;
                                        app.printer.PrinterMonitor.EventRunnable runnable =
                                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.PrinterPaperEmpty);
                                        handler.post(runnable);
                                        updated = true;
                                    }
                                } else if ((status.paperNearEmptyInner != true)   // Paper is Ready
                                        && (status.paperNearEmptyOuter != true)) {
                                    if (paperState != PaperState.Ready) {
                                        paperState = PaperState.Ready;
                                        app.printer.PrinterMonitor.EventRunnable runnable =
                                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.PrinterPaperReady);
                                        handler.post(runnable);
                                        updated = true;
                                    }
                                } else {    // Paper is Near Empty
                                    if (paperState != PaperState.NearEmpty) {
                                        paperState = PaperState.NearEmpty;
                                        app.printer.PrinterMonitor.EventRunnable runnable =
                                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.PrinterPaperNearEmpty);
                                        handler.post(runnable);
                                        updated = true;
                                    }
                                }
                                if (status.coverOpen == true) {
                                    if (coverState != CoverState.Open) {
                                        coverState = CoverState.Open;
                                        app.printer.PrinterMonitor.EventRunnable runnable =
                                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.PrinterCoverOpen);
                                        handler.post(runnable);
                                        updated = true;
                                    }
                                } else {
                                    if (coverState != CoverState.Close) {
                                        coverState = CoverState.Close;
                                        app.printer.PrinterMonitor.EventRunnable runnable =
                                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.PrinterCoverClose);
                                        handler.post(runnable);
                                        updated = true;
                                    }
                                }
                                // With the default drawerOpenLevel of true, drawerOpen true gives
                                // Open and false gives Close.
                                if (status.drawerOpen == drawerOpenLevel) {
                                    if (drawerState != CashDrawerState.Open) {
                                        drawerState = CashDrawerState.Open;
                                        app.printer.PrinterMonitor.EventRunnable runnable =
                                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.CashDrawerOpen);
                                        handler.post(runnable);
                                        updated = true;
                                    }
                                }
                                else {
                                    if (drawerState != CashDrawerState.Close) {
                                        drawerState = CashDrawerState.Close;
                                        app.printer.PrinterMonitor.EventRunnable runnable =
                                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.CashDrawerClose);
                                        handler.post(runnable);
                                        updated = true;
                                    }
                                }
                            }
                        }
                    } catch (StarIOPortException e) {
                        // A failure after the thread was stopped, for example by disconnect
                        // clearing connected, posts nothing.
                        if (true == isActive()) {
                            // All four printer states switch to Impossible together under one
                            // PrinterImpossible event, and only on the transition, so continued
                            // failures neither repeat the event nor start more reconnects.
                            if (printerState != PrinterState.Impossible) {
                                printerState = PrinterState.Impossible;
                                paperState = PaperState.Impossible;
                                coverState = CoverState.Impossible;
                                drawerState = CashDrawerState.Impossible;
                                app.printer.PrinterMonitor.EventRunnable runnable =
                                        new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.PrinterImpossible);
                                handler.post(runnable);
                                updated = true;

                                // ReconnectThread runs an unintentional disconnect, which stops
                                // and joins this thread before releasing the port.
                                if (reconnectThread == null ||
                                        reconnectThread.isAlive() == false) {
                                    reconnectThread = new ReconnectThread();
                                    reconnectThread.start();
                                }
                            }
                        }
                    }

                    // Also runs after a failure, so the new Impossible state reaches postStatus at
                    // once through updated.
                    if ((System.currentTimeMillis() - lastPostStatusTime) >= statusIntervalMs ||
                            updated == true) {
                        postStatus();

                        lastPostStatusTime = System.currentTimeMillis();
                    }
                }

                // Sleeping outside the lock gives the barcode thread and openPort access to the
                // port between polls.
                sleepWhileActive(pollIntervalMs);
            }
        }
    }

    /**
     * Every 200 ms, under the monitor's lock, asks the port for the reader state, waits up to 1 s
     * for the reply header 0x1b 0x1d 0x42 0x31 and reads the status byte after it. Bit 0x02 gives
     * connected or disconnected; bit 0x01 means data is waiting, and then a second request is
     * answered by header 0x1b 0x1d 0x42 0x32 plus a two-byte length, after which that many bytes
     * are read and posted as BarcodeDataReceive. Failures go to onBarcodeReaderError.
     */
    private class BarcodeReaderThread extends Thread
    {
        private final int pollIntervalMs = 200;

        private final int readTimeoutMs = 1000;

        /**
         * Largest barcode length accepted; the receive buffer adds 8 bytes on top.
         */
        private final int bufferSize = 65536;

        private boolean enabled = true;

        private void sleepWhileActive(int interval) {
            long startTime = System.currentTimeMillis();
            while (true == isActive()) {
                if (System.currentTimeMillis() - startTime < interval) {
                    try {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e) {
                        // nop
                    }
                }
                else {
                    break;
                }
            }
        }

        synchronized void setEnabled(boolean flag) {
            enabled = flag;
        }

        synchronized boolean isActive() {
            return (true == enabled && true == connected) ? true : false;
        }

        public void run() {
            // A new buffer is allocated only when the inner loop is left, after an error or a
            // missing port.
            while (true == isActive()) {
                byte[] recvBuffer = new byte[bufferSize+8];

                try {
                    while (true) {
                        sleepWhileActive(pollIntervalMs);

                        if (false == isActive()) {
                            break;
                        }

                        synchronized (app.printer.PrinterMonitor.this) {

                            // Without a port the inner loop ends; the outer loop starts over while
                            // still active, pausing 200 ms each time.
                            if (port == null) {
                                break;
                            }

                            boolean isReady = false;
                            int total 		= 0;
                            int size        = 0;

                            long startTime = System.currentTimeMillis();

                            // For USB ports, reads are repeated until 100 ms pass with no data,
                            // each non-empty read restarting that window; if data keeps arriving
                            // for more than 5000 ms since startTime, an exception reports an
                            // error.
                            if (port.getPortName().toLowerCase(Locale.ENGLISH).startsWith("" + "usb:")) {
                                // In case of stario USB interface, clear input buffer once.
                                port.write(new byte[] {}, 0, 4);
                                long clearStartTime = System.currentTimeMillis();
                                while (true) {
                                    size = port.read(recvBuffer, 0, recvBuffer.length);

                                    if (size != 0) {
                                        try {
                                            Thread.sleep(10);
                                        }
                                        catch (InterruptedException e) {
                                            // nop
                                        }
                                        clearStartTime = System.currentTimeMillis();
                                    }
                                    if (100 < System.currentTimeMillis() - clearStartTime) {
                                        break;
                                    }
                                    if (5000 < System.currentTimeMillis() - startTime) {
                                        throw new StarIOPortException("Error");
                                    }
                                }
                            }
                            // One further read discards anything left before the inquiry reply is
                            // awaited.
                            size = port.read(recvBuffer, 0, recvBuffer.length);

                            // Send Barcode Inquiry Command
                            // ESC GS B 1(0x1B 0x1D 0x42 0x31) (n:1byte)
                            port.write(new byte[] {}, 0, 4);

                            startTime = System.currentTimeMillis();

                            // Reads accumulate at offset total until the header is found or
                            // readTimeoutMs passes.
                            while (true == isActive()) {
                                size    = port.read(recvBuffer, total, recvBuffer.length-total);
                                total  += size;

                                // Five bytes are needed: the four-byte header and the status byte.
                                if (5 <= total){
                                    // Stopping at total−5 keeps ii+4 inside the received bytes;
                                    // with total 5 only ii = 0 is checked.
                                    for (int ii=0; ii<=total-5; ii++) {
                                        if ((recvBuffer[ii+0] == 0x1b) &&
                                                (recvBuffer[ii+1] == 0x1d) &&
                                                (recvBuffer[ii+2] == 0x42) &&
                                                (recvBuffer[ii+3] == 0x31)) {

                                            isReady = true;

                                            ii += 4;

                                            // The status byte is moved to index 0, where the bit
                                            // tests below read it.
                                            recvBuffer[0] = recvBuffer[ii];

                                            break;
                                        }
                                    }
                                }

                                if (isReady == true) {
                                    break;
                                }
                                if (System.currentTimeMillis() - startTime > readTimeoutMs) {
                                    break;
                                }
                            }

                            if (isReady == true) {
                                if ((recvBuffer[0] & 0x02) != 0x00) {    // Connected
                                    if (barcodeState != BarcodeReaderState.Connect) {
                                        barcodeState = BarcodeReaderState.Connect;
                                        app.printer.PrinterMonitor.EventRunnable runnable =
                                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.BarcodeReaderConnect);
                                        handler.post(runnable);
                                    }
                                } else {                                // Disconnected
                                    if (barcodeState != BarcodeReaderState.Disconnect) {
                                        barcodeState = BarcodeReaderState.Disconnect;
                                        app.printer.PrinterMonitor.EventRunnable runnable =
                                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.BarcodeReaderDisconnect);
                                        handler.post(runnable);
                                    }
                                }

                                // Barcode Reader is Existed, Get the Barcode Data if exist.
                                if ((recvBuffer[0] & 0x01) != 0x00) {
                                    // Clear buffer.
                                    port.read(recvBuffer, 0, recvBuffer.length);

                                    // Send Barcode Data Request.
                                    // ESC GS B 2 n1 n2 (0x1B 0x1D 0x42 0x32) (n1, n2:2byte)
                                    port.write(new byte[]{}, 0, 4);

                                    // total, isReady and length are reset for the data reply,
                                    // which is parsed from the start of the buffer.
                                    total = 0;
                                    isReady = false;
                                    int length = 0;

                                    startTime = System.currentTimeMillis();

                                    while (true == isActive()) {
                                        size = port.read(recvBuffer, total, recvBuffer.length - total);
                                        total += size;

                                        // Six bytes are needed: the four-byte header and the two
                                        // length bytes.
                                        if (6 <= total) {
                                            for (int ii=0; ii<=total-6; ii++) {
                                                if ((recvBuffer[ii + 0] == 0x1b) &&
                                                        (recvBuffer[ii + 1] == 0x1d) &&
                                                        (recvBuffer[ii + 2] == 0x42) &&
                                                        (recvBuffer[ii + 3] == 0x32)) {
                                                    isReady = true;

                                                    ii += 4;

                                                    // Low byte first: length bytes 0x10 and 0x01 give 16
                                                    // + 1 × 256 = 272.
                                                    length = ByteUtils.toUnsigned(recvBuffer[ii++]) +
                                                            ByteUtils.toUnsigned(recvBuffer[ii++]) * 256;

                                                    // total becomes the count of payload bytes already
                                                    // received, and they are moved to the front; header
                                                    // at 0 with total 20 leaves ii at 6 and total 14.
                                                    total -= ii;

                                                    System.arraycopy(recvBuffer, ii, recvBuffer, 0, total);

                                                    break;
                                                }
                                            }
                                        }

                                        if (isReady == true) {
                                            break;
                                        }
                                        if (System.currentTimeMillis() - startTime > readTimeoutMs) {
                                            break;
                                        }
                                    }

                                    // A length above bufferSize is dropped without reading the
                                    // payload, and no error is raised.
                                    if (isReady == true && length <= bufferSize) {
                                        // Read Barcode data
                                        startTime = System.currentTimeMillis();

                                        // This loop checks isInterrupted, not isActive, so it ends
                                        // only when length bytes have arrived or readTimeoutMs
                                        // passes.
                                        while (false == isInterrupted() && length > total) {
                                            total += port.read(recvBuffer, total, recvBuffer.length-total);

                                            if (System.currentTimeMillis() - startTime > readTimeoutMs) {
                                                break;
                                            }
                                        }

                                        // When the timeout hits first, total is below length and
                                        // the bytes received so far are posted; when more than
                                        // length bytes arrived, nothing is posted.
                                        if (total <= length) {

                                            byte[] data = new byte[total];

                                            System.arraycopy(recvBuffer, 0, data, 0, total);

                                            app.printer.PrinterMonitor.EventRunnable runnable =
                                                    new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.BarcodeDataReceive);
                                            runnable.setData(data);
                                            handler.post(runnable);
                                        }
                                    }
                                }
                            }
                            else {
                                // No inquiry reply within readTimeoutMs counts as a reader error.
                                onBarcodeReaderError(this);
                            }
                        }
                    }
                }
                catch (StarIOPortException e) {
                    // Port errors end the inner loop; the outer loop retries while the thread
                    // stays active.
                    onBarcodeReaderError(this);
                }
            }
        }
    }

    /**
     * Reports a reader failure only while the thread is active and only on the change to
     * Impossible. Only OnlyBarcodeReader mode starts ReconnectThread from here; in
     * WithBarcodeReader only the event is posted.
     */
    private void onBarcodeReaderError(BarcodeReaderThread thread) {
        if (thread.isActive()) {
            if (barcodeState != BarcodeReaderState.Impossible) {
                barcodeState = BarcodeReaderState.Impossible;
                app.printer.PrinterMonitor.EventRunnable runnable =
                        new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.BarcodeReaderImpossible);
                handler.post(runnable);

                if(mode != ConnectionMode.OnlyBarcodeReader){
                    return;
                }

                if (reconnectThread == null || reconnectThread.isAlive() == false) {

                    reconnectThread = new ReconnectThread();
                    reconnectThread.start();
                }
            }
        }
    }

    /**
     * Only stores the settings; nothing is opened until connect. The handler field is created here
     * too, on the calling thread.
     */
    public PrinterMonitor(
            ConnectionMode mode,
            String portName,
            String portSettings,
            int ioTimeoutMillis,
            Context context) {

        this.mode = mode;
        this.portName = portName;
        this.portSettings = portSettings;
        this.timeout = ioTimeoutMillis;
        this.context = context;
    }

    public PrinterPort getPort() {
        return port;
    }

    public PrinterState getPrinterState() {
        return printerState;
    }

    /**
     * Returns at once; the outcome arrives later as a ConnectNotifier posted to the handler with
     * the given callback.
     */
    public void connect(DisconnectListener callback) {
        startConnect(new app.printer.CallbackHolder(callback));
    }

    /**
     * Intentional disconnect: connected is cleared before returning, and the rest runs on a new
     * thread that ends by posting a Disconnect notifier.
     */
    public void disconnect(DisconnectListener callback) {
        startDisconnect(true, new app.printer.CallbackHolder(callback));
    }

    /**
     * Skips the work when connected is already false; otherwise disconnects with isIntentional
     * false, which leaves connected set, and passes disconnectlistener as the callback.
     */
    private class ReconnectThread extends Thread {
        public void run() {
            if (connected == false) {
                return;
            }

            startDisconnect(false, disconnectlistener);
        }
    }

    /**
     * Returns 0 when a port is already open or was opened and gave a non-empty status, -100 when
     * the open failed with that error code and -1 for any other failure. A failed attempt releases
     * whatever was opened and leaves port null. With isAutoRecovering true an accessory success or
     * failure event is posted. After success, pollers for the mode are started outside the lock.
     */
    private int openPort(boolean isAutoRecovering) {
        synchronized (this) {
            if (port != null) {
                // An existing port counts as success and starts no threads.
                return 0;
            }

            try {
                port = PrinterPort.getPort(portName,portSettings,timeout,context);

                PrinterStatus status;

                status = port.getStatus();

                if (status.length == 0) {
                    throw new StarIOPortException("Status Length is 0.");
                }
                if (mode == ConnectionMode.WithBarcodeReader ||
                        mode == ConnectionMode.OnlyBarcodeReader) {
                    port.write(new byte[]{}, 0, 4);
                }
            } catch (StarIOPortException e) {
                // Releases a half-opened port so the next attempt starts from null.
                if (port != null) {
                    try {
                        PrinterPort.releasePort(port);
                    } catch (StarIOPortException ex) {
                        // nop
                    }
                    port = null;
                }

                if (isAutoRecovering == true                       &&
                        (portName.toLowerCase(Locale.ENGLISH).startsWith("") ||
                                portName.toLowerCase(Locale.ENGLISH).startsWith("" + "usb:"))) {
                    app.printer.PrinterMonitor.EventRunnable runnable =
                            new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.AccessoryConnectFailure);
                    handler.post(runnable);
                }

                // -100 is passed through so startConnect can report ConnectFailureInUse.
                if (e.getErrorCode() == -100) {
                    return -100;
                }

                return -1;
            }
        }

        if (isAutoRecovering == true                       &&
                (portName.toLowerCase(Locale.ENGLISH).startsWith("") ||
                        portName.toLowerCase(Locale.ENGLISH).startsWith("" + "usb:"))) {
            app.printer.PrinterMonitor.EventRunnable runnable =
                    new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.AccessoryConnectSuccess);
            handler.post(runnable);
        }

        if (mode == ConnectionMode.Standard ||
                mode == ConnectionMode.WithBarcodeReader) {
            if (printerStatusThread == null || printerStatusThread.isActive() == false) {
                printerStatusThread = new app.printer.PrinterMonitor.PrinterStatusThread();
                printerStatusThread.start();
            }
        }
        if (mode == ConnectionMode.WithBarcodeReader ||
                mode == ConnectionMode.OnlyBarcodeReader) {
            if (barcodeThread == null || barcodeThread.isActive() == false) {
                barcodeThread = new app.printer.PrinterMonitor.BarcodeReaderThread();
                barcodeThread.start();
            }
        }

        return 0;
    }

    /**
     * A second call while connected is true gets ConnectFailureInProcess without opening anything.
     */
    private void startConnect(app.printer.CallbackHolder callback) {
        if (connected == true) {
            app.printer.ConnectNotifier notifier =
                    new app.printer.ConnectNotifier(
                            app.printer.ConnectNotifier.ConnectResult.ConnectFailureInProcess,
                            callback,
                            lock);

            handler.post(notifier);
            return;
        }
        // Set before the thread starts so the pollers started by openPort see it and run.
        connected = true;

        new Thread() {
            public void run() {
                // isAutoRecovering is false here, so no accessory events are posted for a user
                // connect.
                int result = openPort(false);
                if (0 == result) {
                    app.printer.ConnectNotifier notifier =
                            new app.printer.ConnectNotifier(
                                    app.printer.ConnectNotifier.ConnectResult.ConnectSuccess,
                                    callback,
                                    lock);

                    handler.post(notifier);
                } else {
                    app.printer.ConnectNotifier notifier;

                    // -100 maps to ConnectFailureInUse and every other non-zero result to
                    // ConnectFailure; a failed first open starts no retry thread.
                    if (result == -100) {
                        notifier =
                                new app.printer.ConnectNotifier(
                                        app.printer.ConnectNotifier.ConnectResult.ConnectFailureInUse,
                                        callback,
                                        lock);
                    } else {
                        notifier =
                                new app.printer.ConnectNotifier(
                                        app.printer.ConnectNotifier.ConnectResult.ConnectFailure,
                                        callback,
                                        lock);
                    }
                    handler.post(notifier);

                    connected = false;  // break down BarcodeThread and StatusThread
                }
            }
        }.start();
    }

    /**
     * Stops workers by flag first, then joins each, then releases the port under the lock, so no
     * thread can read a released port. The work runs on a new thread so the caller is never
     * blocked by the joins. Only an intentional disconnect clears connected and stops
     * ConnectRetryThread; an unintentional one leaves both so retrying can go on.
     */
    private void startDisconnect(boolean isIntentional, app.printer.CallbackHolder callback) {
        if (isIntentional) {
            connected = false;
        }

        new Thread() {
            public void run() {
                // Captured once, because the fields are set to null after each join; the flags
                // decide which threads are stopped and joined.
                boolean isConnectRetryThreadActive =
                        (isIntentional && connectRetryThread != null) ? true : false;
                boolean isBarcodeThreadActive =
                        (barcodeThread != null) ? true: false;
                boolean isPrinterStatusThreadActive =
                        (printerStatusThread != null) ? true: false;

                // All flags are set before any join so the threads wind down together rather than
                // one after another.
                if (isConnectRetryThreadActive) {
                    connectRetryThread.setActive(false);
                }
                if (isBarcodeThreadActive) {
                    barcodeThread.setEnabled(false);
                }
                if (isPrinterStatusThreadActive) {
                    printerStatusThread.setActive(false);
                }

                if (isConnectRetryThreadActive) {
                    try {
                        connectRetryThread.join();
                    } catch (InterruptedException e) {
                        // nop
                    }
                    connectRetryThread = null;
                }
                if (isBarcodeThreadActive) {
                    try {
                        barcodeThread.join();
                    } catch (InterruptedException e) {
                        // nop
                    }
                    barcodeThread = null;
                }
                if (isPrinterStatusThreadActive) {
                    printerStatusThread.setActive(false);
                    try {
                        printerStatusThread.join();
                    } catch (InterruptedException e) {
                        // nop
                    }
                    printerStatusThread = null;
                }

                // Taking the lock also waits for any poll still inside its locked block.
                synchronized (app.printer.PrinterMonitor.this) {
                    if (port != null) {
                        try {
                            PrinterPort.releasePort(port);
                        } catch (StarIOPortException e) {
                            // nop
                        }
                        port = null;
                    }
                }

                // Only an unintentional disconnect reports Impossible, and only if the status
                // thread has not already done so; postStatus then posts the bitmask with the
                // offline bit.
                if ((mode == ConnectionMode.Standard ||
                        mode == ConnectionMode.WithBarcodeReader) &&
                        isIntentional == false                       &&
                        printerState != PrinterState.Impossible) {
                    printerState = PrinterState.Impossible;
                    paperState = PaperState.Impossible;
                    coverState = CoverState.Impossible;
                    drawerState = CashDrawerState.Impossible;

                    app.printer.PrinterMonitor.EventRunnable runnable =
                            new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.PrinterImpossible);
                    handler.post(runnable);
                    postStatus();
                }

                if ((mode == ConnectionMode.WithBarcodeReader ||
                        mode == ConnectionMode.OnlyBarcodeReader) &&
                        isIntentional == false                       &&
                        barcodeState != BarcodeReaderState.Impossible) {
                    barcodeState = BarcodeReaderState.Impossible;

                    app.printer.PrinterMonitor.EventRunnable runnable =
                            new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.BarcodeReaderImpossible);
                    handler.post(runnable);
                }

                // Every state goes back to Invalid in both cases, so after reconnecting each poll
                // reports every state afresh.
                printerState = PrinterState.Invalid;
                paperState = PaperState.Invalid;
                coverState = CoverState.Invalid;
                drawerState = CashDrawerState.Invalid;
                barcodeState = BarcodeReaderState.Invalid;

                if (portName.toLowerCase(Locale.ENGLISH).startsWith("") ||
                        portName.toLowerCase(Locale.ENGLISH).startsWith("" + "usb:")) {

                    if (isIntentional == false) {
                        app.printer.PrinterMonitor.EventRunnable runnable =
                                new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.AccessoryDisconnect);
                        handler.post(runnable);
                    }
                }

                // Always posted last, with the caller's callback or disconnectlistener.
                app.printer.ConnectNotifier notifier =
                        new app.printer.ConnectNotifier(
                                app.printer.ConnectNotifier.ConnectResult.Disconnect,
                                callback,
                                lock);

                handler.post(notifier);
            }
        }.start();
    }

    /**
     * Packs the stored states into one bitmask and posts it as an Updated event. Impossible sets
     * only 0x08000000; otherwise Offline sets 0x08000000, Empty sets 0x04 and 0x08, NearEmpty only
     * 0x04, an open cover 0x20000000 and an open drawer 0x04000000. For example, Online with
     * NearEmpty paper and an open cover gives 0x20000004.
     */
    private void postStatus() {

        int status = 0;

        if (printerState == PrinterState.Impossible) {
            status |= 0x08000000;
        }
        else {
            if (printerState == PrinterState.Offline) {
                status |= 0x08000000;
            }
            if (paperState == PaperState.Empty) {
                status |= 0x00000004;
                status |= 0x00000008;
            }
            else if (paperState == PaperState.NearEmpty) {
                status |= 0x00000004;
            }
            if (coverState == CoverState.Open) {
                status |= 0x20000000;
            }
            if (drawerState == CashDrawerState.Open) {
                status |= 0x04000000;
            }
        }

        String message = String.format("", status);

        app.printer.PrinterMonitor.EventRunnable runnable = new app.printer.PrinterMonitor.EventRunnable(PrinterEvent.Updated);
        runnable.setMessage(message);
        handler.post(runnable);
    }

    /**
     * Carries one event and an optional message or data to the handler thread.
     */
    private class EventRunnable implements Runnable
    {
        private PrinterEvent event;

        private String message;

        private byte[] data = null;

        EventRunnable(PrinterEvent event) {
            this.event = event;
        }

        synchronized void setMessage(String value) {
            message = value;
        }

        /**
         * Stores a copy, so later changes to the caller's array do not reach the posted data.
         */
        synchronized void setData(byte[] value) {
            data = value.clone();
        }

        /**
         * connected is read when the runnable runs, so events posted before an intentional
         * disconnect but run after it do nothing.
         */
        public void run() {
            if (connected == false) {
                return;
            }
        }
    }
}
