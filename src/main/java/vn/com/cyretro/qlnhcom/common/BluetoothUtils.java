package vn.com.cyretro.qlnhcom.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Kiểm tra và bật/tắt Bluetooth của thiết bị (dùng cho máy in Bluetooth)
 */
public class BluetoothUtils {

    private BluetoothUtils() {
    }

    /**
     * Bluetooth đang bật; thiết bị không có Bluetooth trả về false
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Bật hoặc tắt Bluetooth, trả về false nếu không thực hiện được
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static boolean setBluetoothEnabled(Context context, boolean enable) {
        BluetoothAdapter adapter = getAdapter(context);
        if (adapter == null) {
            return false;
        }
        try {
            if (enable) {
                return adapter.isEnabled() || adapter.enable();
            }
            return !adapter.isEnabled() || adapter.disable();
        } catch (SecurityException e) {
            MISACommon.logException(e);
            return false;
        }
    }

    private static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager = context != null
                ? (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE) : null;
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }
}
