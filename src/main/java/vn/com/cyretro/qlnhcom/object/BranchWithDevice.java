/*
 * Pairs a branch ID and its inactive flag with a device status held as both an int and an enum.
 * Unlike BookingDetail, neither form is derived from the other: each setter changes only its own
 * field, so getEDeviceStatus returns null until set directly.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.DeviceStatus;

public class BranchWithDevice {
    private int DeviceStatus;
    private DeviceStatus EDeviceStatus;
    private String BranchID;
    private boolean BranchInactive;

    public int getDeviceStatus() {
        return DeviceStatus;
    }

    public String getBranchID() {
        return BranchID;
    }

    public DeviceStatus getEDeviceStatus() {
        return EDeviceStatus;
    }

    public boolean isBranchInactive() {
        return BranchInactive;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setBranchInactive(boolean branchInactive) {
        BranchInactive = branchInactive;
    }

    public void setDeviceStatus(int deviceStatus) {
        DeviceStatus = deviceStatus;
    }

    public void setEDeviceStatus(DeviceStatus EDeviceStatus) {
        this.EDeviceStatus = EDeviceStatus;
    }

}
