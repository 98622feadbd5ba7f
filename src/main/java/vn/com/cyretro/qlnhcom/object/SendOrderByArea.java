/*
 * Holds the IDs and names of a bar and a kitchen together with an IsSendOrderByArea flag, all
 * through plain getters and setters; the flag starts false.
 */
package vn.com.cyretro.qlnhcom.object;

public class SendOrderByArea {
    /**
     * The constant values match the BarID and KitchenID field names and the class's own name
     * exactly.
     */
    public static final String BAR_ID = "BarID";
    public static final String KITCHEN_ID = "KitchenID";
    public static final String SEND_ORDER_BY_AREA = "SendOrderByArea";
    public String getBarID() {
        return BarID;
    }

    public String getBarName() {
        return BarName;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public boolean isSendOrderByArea() {
        return IsSendOrderByArea;
    }

    public void setBarID(String barID) {
        BarID = barID;
    }

    public void setBarName(String barName) {
        BarName = barName;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setKitchenName(String kitchenName) {
        KitchenName = kitchenName;
    }

    public void setSendOrderByArea(boolean sendOrderByArea) {
        IsSendOrderByArea = sendOrderByArea;
    }

    private String BarID;
    private String BarName;
    private String KitchenID;
    private String KitchenName;
    /**
     * Exposed as isSendOrderByArea and setSendOrderByArea, which drop the Is prefix of the field.
     */
    private boolean IsSendOrderByArea;
}
