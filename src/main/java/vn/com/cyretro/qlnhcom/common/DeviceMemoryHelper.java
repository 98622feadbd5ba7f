package vn.com.cyretro.qlnhcom.common;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Thông tin bộ nhớ của thiết bị
 */
public final class DeviceMemoryHelper {

    private DeviceMemoryHelper() {
    }

    /**
     * Tổng dung lượng RAM của thiết bị (MB)
     */
    public static long getMemorySize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem / (1024 * 1024);
    }
}
