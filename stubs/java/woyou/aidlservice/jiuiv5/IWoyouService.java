package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of Sunmi's built-in printer service (an AIDL that no registry
 * serves), bound by SunMiPrintDriver. The members are the ones the driver calls, under the names
 * it calls them: f = initialise the printer, j = feed n lines, n = set the alignment. Only the
 * local (same-process) form exists: Stub.asInterface answers the service object behind a binder
 * from this process (such as WoyouPrinterStandIn) and null for any other binder.
 */
public interface IWoyouService extends IInterface {

    void f(ICallback callback) throws RemoteException;

    void j(int lines, ICallback callback) throws RemoteException;

    void n(int alignment, ICallback callback) throws RemoteException;

    void printBarCode(String data, int symbology, int height, int width, int textPosition,
                      ICallback callback) throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {

        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
