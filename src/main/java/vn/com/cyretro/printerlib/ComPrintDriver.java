/*
 * Prints bitmaps to a serial-port printer and manages connecting to it through an AsyncTask.
 * connect starts a ConnectTask, which opens the shared static port on a background thread and
 * reports progress to an IConnectCallback on the UI thread. Each print method first checks the
 * port through d() and gets its output stream through c(). printBitmap builds 24-dot raster bands
 * itself, while the printBitmaps overloads stream bytes produced by the inherited
 * convertBitmap2ByteArray in 2048-byte chunks.
 */
package vn.com.cyretro.printerlib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.serialport.SerialPort;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import util.Pair2;
import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.interfaces.ICommunicatePrinter;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;

/**
 * implementation qua cong serial
 */
public class ComPrintDriver extends PrintDriver implements ICommunicatePrinter {
    /**
     * Static, so every driver instance and the static ConnectTask share one port, and each new
     * driver replaces it.
     */
    private static SerialPort mSerialPort = null;
    private String devicePath;
    private ConnectTask mConnectTask;

    public ComPrintDriver() {
        mSerialPort = new SerialPort();
    }

    /**
     * Huy qua trinh ket noi
     */
    @Override
    public void cancel() throws MISAPrinterException {
        // Only a task started while mIsConnecting is set can be cancelled; any other call throws.
        if (mIsConnecting && mConnectTask != null) {
            mConnectTask.cancel(true);
            return;
        }
        throw new MISAPrinterException("No connection is in progress");
    }

    @Override
    public void connect(String address, int baudrate, IConnectCallback callback) {
        try {
            // Cancel any earlier task first so two tasks never open the port at once.
            if (mConnectTask != null) {
                mConnectTask.cancel(true);
                mConnectTask = null;
            }
            this.devicePath = address;
            mConnectTask = new ConnectTask(address, baudrate, 0, callback);
            mConnectTask.execute();
        } catch (Exception e) {
            // Failures while starting the task go to onConnectionFailed with an empty id.
            callback.onConnectionFailed("", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        try {
            mIsConnecting = false;
            if (mSerialPort != null) {
                mSerialPort.b();
            }

            // The listener is cleared before cancel(true), so onCancelled reports nothing when the
            // disconnect comes from the caller.
            if (mConnectTask != null && mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
                mConnectTask.listener = null;
                mConnectTask.cancel(true);
                mConnectTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConnected() {
        return (mSerialPort != null && mSerialPort.d());
    }

    /**
     * Task de ket noi voi may in
     */
    private static class ConnectTask extends AsyncTask<Void, Void, Boolean> {
        private String devicePath;
        private int baudRate;
        private int flags;

        private IConnectCallback listener;

        public ConnectTask(String devicePath, int baudRate, int flags, IConnectCallback listener) {
            this.devicePath = devicePath;
            this.baudRate = baudRate;
            this.flags = flags;
            this.listener = listener;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null) {
                listener.onConnectionCancelled("");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStartConnecting("");
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // If the port is missing or a() throws, the result is false and onPostExecute
                // reports onConnectionFailed.
                if (mSerialPort!= null){
                    return mSerialPort.a(devicePath, baudRate, flags);
                }
            } catch (Exception ie) {
                ie.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (listener != null) {
                if (result) {
                    listener.onConnectionSuccess("");
                } else {
                    // The reason passed is the literal text "null".
                    listener.onConnectionFailed("", "null");
                }
            }
        }
    }

    /**
     * Returns false when the port check fails or any exception occurs while building a band.
     */
    public boolean printBitmap(Bitmap bmp) throws IOException {
        if (mSerialPort == null || !mSerialPort.d()) {
            return false;
        }

        OutputStream os = mSerialPort.c();

        os.write(new byte[]{});
        os.write(new byte[]{});

        try {
            int bmpWidth = bmp.getWidth();

            int bmpHeight = bmp.getHeight();

            // Set the beginning of the row every time
            for (int i = 0; i < bmpHeight / 24 + 1; i++) {
                // Each column takes 3 bytes (24 dots) after a 5-byte header, so a width of 300
                // gives 905 bytes plus 3 line-end bytes.
                int rowWidth = bmpWidth * 3 + 5 ;
                byte[] rowBits = new byte[rowWidth + 3];

                // Set row printing format to 0X1B 2A M nL nH
                rowBits[0] = 0x1b;
                rowBits[1] = 0x2a;
                rowBits[2] = 33;
                rowBits[3] = (byte) (bmpWidth % 256); //nL
                rowBits[4] = (byte) (bmpWidth / 256); //nH

                // Printing pixel picture
                for (int j = 0; j < bmpWidth; j++) {
                    for (int k = 0; k < 24; k++) {
                        // Rows past the bottom of the image stay 0, so the last band is padded
                        // with blank dots.
                        if (((i * 24) + k) < bmpHeight) { // If not beyond the pixel range of the image
                            int color = bmp.getPixel(j, (i * 24) + k);
                            // Only exact opaque black is printed; any other color, including dark
                            // grey, is left blank.
                            if (color == Color.BLACK){
                                // Row k of the band maps to byte k / 8 of the column and bit 7 - k
                                // % 8. For example, k = 10 sets bit value 32 in the column's
                                // second byte.
                                rowBits[5 + j * 3 + k / 8] += (byte) (128 >> (k % 8));
                            }
                        }
                    }
                }

                //Print line
                rowBits[rowWidth] = '\n';
                rowBits[rowWidth + 1] = 13;
                rowBits[rowWidth + 2] = '\n';

                os.write(rowBits);
            }

        } catch (Exception ex) {
            return false;
        } finally {
            os.write(new byte[]{});
            os.flush();
        }
        return true;
    }

    public boolean printBitmaps(Bitmap bitmap) {
        int i = 1;
        return printBitmaps(bitmap, i);
    }

    /**
     * Sends the same converted bytes copies times, with a 500 ms pause after each copy. A copies
     * value of 0 or less returns true without writing anything.
     */
    public boolean printBitmaps(Bitmap bitmap, int copies) {
        boolean result = false;
        if (mSerialPort == null || !mSerialPort.d()) {
            return false;
        }

        int step = 2048;
        byte[] buffer = new byte[step];

        byte[] imgBytes = convertBitmap2ByteArray(bitmap);
        OutputStream os = mSerialPort.c();

        try {
            for (int i = 0; i < copies; i++) {
                // A new stream over the same array restarts reading from the first byte for each
                // copy.
                InputStream is = new ByteArrayInputStream(imgBytes);
                while (true) {
                    int ret = is.read(buffer);
                    if (ret == -1) {
                        break;
                    }
                    os.write(buffer, 0, ret);
                    os.flush();
                }
                Thread.sleep(500);
            }
            result = true;
        } catch (Exception ex) {
        } finally {
            try {
                if (os != null) {
                    os.flush();
                }
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Each pair holds a bitmap and its copy count. A failure marks the whole result false, but the
     * loop still goes on to the remaining bitmaps, and an empty list returns true.
     */
    public boolean printBitmaps(List<Pair2<Bitmap, Integer>> bitmapList) {
        boolean result = true;
        if (mSerialPort == null || !mSerialPort.d()) {
            return false;
        }

        int step = 2048;
        byte[] buffer = new byte[step];

        for (Pair2<Bitmap, Integer> bmp : bitmapList) {

            byte[] imgBytes = convertBitmap2ByteArray(bmp.first);
            try {
                for (int i = 0; i < bmp.second; i++) {
                    InputStream is = new ByteArrayInputStream(imgBytes);
                    while (true) {
                        int ret = is.read(buffer);
                        if (ret == -1) {
                            break;
                        }
                        mSerialPort.c().write(buffer, 0, ret);
                        mSerialPort.c().flush();
                    }
                    Thread.sleep(500);
                }

            } catch (Exception ex) {
                result = false;
            } finally {
                try {
                    if (mSerialPort != null) {
                        mSerialPort.c().flush();
                    }
                } catch (Exception e) {
                    result = false;
                }
            }
        }

        return result;
    }
}
