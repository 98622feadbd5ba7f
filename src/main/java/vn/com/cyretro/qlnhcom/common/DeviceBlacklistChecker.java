package vn.com.cyretro.qlnhcom.common;

import android.os.Build;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.object.BlackList;
import vn.com.cyretro.qlnhcom.object.DeviceCapabilityObject;
import vn.com.cyretro.qlnhcom.common.GsonHelper;

public class DeviceBlacklistChecker {

    /**
     * Đọc từ file json trong asset DeviceCapabilityList
     *
     * @return : false nếu thiết bị hiện tại nằm trong black list, ngược lại true
     */
    private static boolean isDeviceAllowed() {
        try {
            // Lấy ra thông tin của điện thoại đang dùng
            DeviceCapabilityObject deviceCapabilityObject = buildDeviceCapability();

            // đọc file json trong thư mục asset
            String blackList = readBlacklistJson();
            BlackList blackListObject = GsonHelper.getInstance().fromJson(blackList, BlackList.class);
            // Nếu có một trong những thiết bị có trong BlackList thì coi như là không cho phép
            for (int i = 0; i < blackListObject.getDeviceCapabilityObjects().size(); i++) {
                // A null Build field in either object causes an exception that is not a
                // JsonSyntaxException, so it reaches the caller.
                if (deviceCapabilityObject.getDeviceName().equals(blackListObject.getDeviceCapabilityObjects().get(i).getDeviceName())
                        && deviceCapabilityObject.getDeviceProductName().equals(blackListObject.getDeviceCapabilityObjects().get(i).getDeviceProductName())
                        && deviceCapabilityObject.getDeviceModel().equals(blackListObject.getDeviceCapabilityObjects().get(i).getDeviceModel())
                        && deviceCapabilityObject.getBrandName().equals(blackListObject.getDeviceCapabilityObjects().get(i).getBrandName())
                        && deviceCapabilityObject.getManufacturer().equals(blackListObject.getDeviceCapabilityObjects().get(i).getManufacturer()))
                    return false;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Ngược lại (thiết bị hiện tại không có trong BlackList) thì cho phép
        return true;
    }

    /**
     * Kiểm tra có nên hiển thị cảnh báo không.
     */
    public static boolean shouldShowWarning() {
        try {
            // Once the key is stored, its cached value decides the answer and the blacklist is not
            // read again.
            if (CukcukCache.getInstance().hasKey("DisableDeviceCapabilityWarning")) {
                return CukcukCache.getInstance().getBooleanOrDefault("DisableDeviceCapabilityWarning", false);
            }

            if (isDeviceAllowed()) {
                return true;
            } else {
                // Stores false for a blacklisted device, so later calls return false from the
                // cache.
                CukcukCache.getInstance().putBoolean("DisableDeviceCapabilityWarning", false);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tạo ra thông tin thiết bị của điện thoại hiện tại
     */
    private static DeviceCapabilityObject buildDeviceCapability() {
        DeviceCapabilityObject deviceCapabilityObject = new DeviceCapabilityObject();
        try {
            /*lấy ra phiên bản OS version*/
            String osVersion = System.getProperty("os.version");
            String cpu_abi1 = Build.CPU_ABI;
            String cpu_abi2 = Build.CPU_ABI2;
            String android_Version = Build.VERSION.RELEASE;
            String device = Build.DEVICE;
            String product = Build.PRODUCT;
            String model = Build.MODEL;
            String brand = Build.BRAND;
            String manufacturer = Build.MANUFACTURER;

            deviceCapabilityObject.setOsVersion(osVersion);
            deviceCapabilityObject.setcPUABI01(cpu_abi1);
            deviceCapabilityObject.setReleaseVersion(android_Version);
            deviceCapabilityObject.setcPUABI02(cpu_abi2);
            deviceCapabilityObject.setDeviceName(device);
            deviceCapabilityObject.setDeviceProductName(product);
            deviceCapabilityObject.setDeviceModel(model);
            deviceCapabilityObject.setBrandName(brand);
            deviceCapabilityObject.setManufacturer(manufacturer);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceCapabilityObject;
    }

    /**
     * đọc file json trong thư mục asset
     */
    private static String readBlacklistJson() {
        // Reads the whole asset as UTF-8, sized by available(). Returns null on IOException.
        String json = null;
        try {
            InputStream is = MyApplication.getAppContext().getAssets().open("DeviceCapabilityList");
            int size = is.available();
            byte[] buffer = new byte[size];
            // A single read call; the return value of read is not checked.
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
