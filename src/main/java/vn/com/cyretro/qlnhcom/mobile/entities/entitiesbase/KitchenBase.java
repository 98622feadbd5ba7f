/*
 * Stores a kitchen's settings as a mutable bean with no annotations and no date fields: a name, a
 * description, three int codes, a color code, an inactive flag and a branch. Each accessor reads
 * or writes its field directly, without validation.
 */
package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

public class KitchenBase {
    private String KitchenID;
    private String KitchenName;
    private String Description;
    /**
     * KitchenType, PrintStampTime and KitchenDevice have no meanings listed here, and each is 0 on
     * a new instance.
     */
    private int KitchenType;
    private int PrintStampTime;
    private int KitchenDevice;
    /**
     * ColorCode is kept as free text; nothing parses it or checks its format.
     */
    private String ColorCode;
    private boolean Inactive;
    private String BranchID;

    public String getBranchID() {
        return BranchID;
    }

    public String getColorCode() {
        return ColorCode;
    }

    public String getDescription() {
        return Description;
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

    /**
     * Returns false until setInactive(true) is called, because a new instance's boolean starts as
     * false.
     */
    public boolean isInactive() {
        return Inactive;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setColorCode(String colorCode) {
        ColorCode = colorCode;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setKitchenDevice(int kitchenDevice) {
        KitchenDevice = kitchenDevice;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setKitchenName(String kitchenName) {
        KitchenName = kitchenName;
    }

    public void setKitchenType(int kitchenType) {
        KitchenType = kitchenType;
    }

    public void setPrintStampTime(int printStampTime) {
        PrintStampTime = printStampTime;
    }
}
