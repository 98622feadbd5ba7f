/*
 * Opens the printer link on the fixed serial device DEVICE_PATH_1 at 38400 baud by passing the
 * callback to the inherited three-argument connect.
 */
package vn.com.cyretro.printerlib.wintec;

import vn.com.cyretro.printerlib.ComPrintDriver;
import vn.com.cyretro.printerlib.comport.Baudrate;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;

public class WintecComDriver extends ComPrintDriver {
    public final static String DEVICE_PATH_1 = "/dev/ttySAC1";


    @Override
    public void connect(IConnectCallback callback) {
        connect(DEVICE_PATH_1, Baudrate.BAUD_38400.getValue(),callback);
    }
}
