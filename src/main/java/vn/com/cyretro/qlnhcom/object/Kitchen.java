/*
 * Holds one kitchen's settings: its id and name, the branch, service area and inventory item it
 * links to, a color code, a device number, an inactive flag and the print-stamp timing. The
 * kitchen type is kept twice, as an int code and as a KitchenType enum. setEKitchenType writes
 * both, setKitchenType writes the code and drops the enum, and getEKitchenType rebuilds the enum
 * from the code when it is missing.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.KitchenType;
import vn.com.cyretro.qlnhcom.enums.ReturnTiming;

/**
 * Khai báo Bếp
 */
public class Kitchen {

    private String AreaServiceID;
    private String AreaServiceName;
    private String BranchID;
    private String ColorCode;
    private String Description;
    /**
     * Cached enum form of KitchenType. Null means it has not been resolved yet, and setKitchenType
     * resets it to null so the enum cannot keep describing an older code.
     */
    private KitchenType EKitchenType;
    private boolean Inactive;
    private String InventoryItemID;
    private int KitchenDevice;
    private String KitchenID;
    private String KitchenName;
    private int KitchenType;
    /**
     * Starts at the AFTER_REQUEST value of ReturnTiming, so a kitchen built without
     * setPrintStampTime carries that timing rather than 0.
     */
    private int PrintStampTime = ReturnTiming.AFTER_REQUEST.getValue();

    public KitchenType getEKitchenType() {
        // Resolved on first call and then cached until setKitchenType changes the code, so later
        // calls skip the lookup.
        if (EKitchenType == null) {
            // Tên kiểu đầy đủ vì trường KitchenType che khuất tên enum
            EKitchenType = vn.com.cyretro.qlnhcom.enums.KitchenType.getKitchenType(KitchenType);
        }
        return EKitchenType;
    }

    /**
     * Writes both forms of the type in one step. Passing null sets the enum field to null and then
     * throws NullPointerException at getValue, which leaves the int code unchanged.
     */
    public void setEKitchenType(KitchenType EKitchenType) {
        this.EKitchenType = EKitchenType;
        this.KitchenType = EKitchenType.getValue();
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getAreaServiceName() {
        return AreaServiceName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getColorCode() {
        return ColorCode;
    }

    public String getDescription() {
        return Description;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public int getKitchenDevice() {
        return KitchenDevice;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public int getKitchenType() {
        return KitchenType;
    }

    public int getPrintStampTime() {
        return PrintStampTime;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setAreaServiceID(String AreaServiceID) {
        this.AreaServiceID = AreaServiceID;
    }

    public void setAreaServiceName(String AreaServiceName) {
        this.AreaServiceName = AreaServiceName;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setColorCode(String ColorCode) {
        this.ColorCode = ColorCode;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setInactive(boolean Inactive) {
        this.Inactive = Inactive;
    }

    public void setInventoryItemID(String InventoryItemID) {
        this.InventoryItemID = InventoryItemID;
    }

    public void setKitchenDevice(int KitchenDevice) {
        this.KitchenDevice = KitchenDevice;
    }

    public void setKitchenID(String KitchenID) {
        this.KitchenID = KitchenID;
    }

    public void setKitchenName(String KitchenName) {
        this.KitchenName = KitchenName;
    }

    /**
     * Clearing the cached enum makes the next getEKitchenType call look up the new code; without
     * it, the enum for the old code would still be returned.
     */
    public void setKitchenType(int KitchenType) {
        this.KitchenType = KitchenType;
        this.EKitchenType = null;
    }

    public void setPrintStampTime(int printStampTime) {
        PrintStampTime = printStampTime;
    }

}
