package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Sunmi's built-in printer (a device), for runs and tests of SunMiPrintDriver: a
 * run binds it as the printer service's binder. It keeps what the driver sends: the raw bytes in
 * getReceivedBytes(), the bitmaps in getReceivedBitmaps(), and one line per command in
 * getCommands(); each command reports success on its callback.
 */
public class WoyouPrinterStandIn extends IWoyouService.Stub {

    private final ByteArrayOutputStream receivedBytes = new ByteArrayOutputStream();
    private final List<Bitmap> receivedBitmaps = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    @Override
    public void f(ICallback callback) throws RemoteException {
        done("init", callback);
    }

    @Override
    public void j(int lines, ICallback callback) throws RemoteException {
        done("feed " + lines, callback);
    }

    @Override
    public void n(int alignment, ICallback callback) throws RemoteException {
        done("align " + alignment, callback);
    }

    @Override
    public void printBarCode(String data, int symbology, int height, int width, int textPosition,
                             ICallback callback) throws RemoteException {
        done("barcode " + symbology + " " + height + " " + width + " " + textPosition + " " + data, callback);
    }

    @Override
    public void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException {
        done("qr " + moduleSize + " " + errorLevel + " " + data, callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
        synchronized (this) {
            receivedBitmaps.add(bitmap);
        }
        done("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight(), callback);
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
        synchronized (this) {
            receivedBytes.write(data, 0, data.length);
        }
        done("raw " + data.length, callback);
    }

    public synchronized byte[] getReceivedBytes() {
        return receivedBytes.toByteArray();
    }

    public synchronized List<Bitmap> getReceivedBitmaps() {
        return new ArrayList<>(receivedBitmaps);
    }

    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    private void done(String command, ICallback callback) throws RemoteException {
        synchronized (this) {
            commands.add(command);
        }
        if (callback != null) {
            callback.onRunResult(true);
        }
    }
}
