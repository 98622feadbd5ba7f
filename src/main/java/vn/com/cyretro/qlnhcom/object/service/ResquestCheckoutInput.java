/*
 * Bundles the inputs of a checkout request into one mutable holder: a shared CommonParam, an order
 * identifier kept as a string and an integer view-order type, each readable and replaceable
 * through its own getter and setter.
 */
package vn.com.cyretro.qlnhcom.object.service;

public class ResquestCheckoutInput {
    private CommonParam oCommonParam;
    private String gOrderID;
    private int iViewOrderType;

    /**
     * Leaves both reference fields null and the view type at 0 until the setters run.
     */
    public ResquestCheckoutInput() {
    }

    public ResquestCheckoutInput(CommonParam oCommonParam, String gOrderID, int iViewOrderType) {
        this.oCommonParam = oCommonParam;
        this.gOrderID = gOrderID;
        this.iViewOrderType = iViewOrderType;
    }


    public String getgOrderID() {
        return gOrderID;
    }

    public int getiViewOrderType() {
        return iViewOrderType;
    }

    public CommonParam getoCommonParam() {
        return oCommonParam;
    }

    public void setgOrderID(String gOrderID) {
        this.gOrderID = gOrderID;
    }

    public void setiViewOrderType(int iViewOrderType) {
        this.iViewOrderType = iViewOrderType;
    }

    public void setoCommonParam(CommonParam oCommonParam) {
        this.oCommonParam = oCommonParam;
    }
}
