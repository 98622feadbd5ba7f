/*
 * Extends BaseAhaMoveData with an order code from the partner, a partner status code with its
 * name, and a total fee.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class CreateOrderAhaMoveData extends BaseAhaMoveData{

    private String OrderCode;
    private int PartnerStatus;
    private String PartnerStatusName;
    /**
     * TotalFee shares its name with the field in AhaMoveService but is a separate value here. It
     * reads 0.0 when the value is absent.
     */
    private double TotalFee;

    public String getOrderCode() {
        return OrderCode;
    }

    public int getPartnerStatus() {
        return PartnerStatus;
    }

    public String getPartnerStatusName() {
        return PartnerStatusName;
    }

    public double getTotalFee() {
        return TotalFee;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public void setPartnerStatus(int partnerStatus) {
        PartnerStatus = partnerStatus;
    }

    public void setPartnerStatusName(String partnerStatusName) {
        PartnerStatusName = partnerStatusName;
    }

    public void setTotalFee(double totalFee) {
        TotalFee = totalFee;
    }
}
