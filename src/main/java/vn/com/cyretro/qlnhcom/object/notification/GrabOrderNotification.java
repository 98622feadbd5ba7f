/*
 * Holds one partner-delivery state-change notification as eight strings: bill number, branch,
 * company code, custom data, delivery record ID, partner order ID, and the old and new partner
 * states. The fields are public and also have getters and setters, so they can be read either way.
 * No field is parsed here; the states stay raw text, and EnumPartnerOrderState.getEnum can turn
 * them into constants.
 */
package vn.com.cyretro.qlnhcom.object.notification;

/**
 * Thông tin khi bắn noti notify
 */
public class GrabOrderNotification {
    public String BillNo;
    public String BranchID;
    public String CompanyCode;
    public String CustomizeData;
    public String FoodOrderDeliveryID;
    public String OldState;
    public String PartnerOrderID;
    public String PartnerOrderState;

    public String getBillNo() {
        return BillNo;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCustomizeData() {
        return CustomizeData;
    }

    public String getFoodOrderDeliveryID() {
        return FoodOrderDeliveryID;
    }

    public String getOldState() {
        return OldState;
    }

    public String getPartnerOrderID() {
        return PartnerOrderID;
    }

    /**
     * Returns the raw state text. Passing it to EnumPartnerOrderState.getEnum gives a constant, so
     * "DELIVERED" becomes DELIVERED while "delivered" becomes CREATE.
     */
    public String getPartnerOrderState() {
        return PartnerOrderState;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCustomizeData(String customizeData) {
        CustomizeData = customizeData;
    }

    public void setFoodOrderDeliveryID(String foodOrderDeliveryID) {
        FoodOrderDeliveryID = foodOrderDeliveryID;
    }

    public void setOldState(String oldState) {
        OldState = oldState;
    }

    public void setPartnerOrderID(String partnerOrderID) {
        PartnerOrderID = partnerOrderID;
    }

    public void setPartnerOrderState(String partnerOrderState) {
        PartnerOrderState = partnerOrderState;
    }

}
