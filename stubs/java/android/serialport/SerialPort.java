package android.serialport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Android serial-port library's SerialPort (a native library no registry
 * serves), used by ComPrintDriver and comport.ComIO. The member names are the ones those callers
 * use: a(path, baudrate, flags) opens the device file for writing and tells whether it opened,
 * b() closes it, c() is the stream to the device, d() tells whether it is open. The line settings
 * (baud rate, flags) need the native library and are not applied: the device file is written as
 * it is configured.
 */
public class SerialPort {

    private FileOutputStream outputStream;

    public synchronized boolean a(String devicePath, int baudrate, int flags) {
        b();
        try {
            outputStream = new FileOutputStream(new File(devicePath), true);
            return true;
        } catch (IOException | SecurityException e) {
            outputStream = null;
            return false;
        }
    }

    public synchronized void b() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException ignored) {
        } finally {
            outputStream = null;
        }
    }

    public synchronized OutputStream c() {
        return outputStream;
    }

    public synchronized boolean d() {
        return outputStream != null;
    }
}
