/*
 * Holds the header values of one invoice as private fields, each with a one-line getter and setter
 * and no checks. TotalAmount is stored as set and is never summed from ServiceAmount, VATAmount or
 * DeliveryAmount here, so a caller that changes one of those must update the total itself if they
 * should agree. Unset strings read as null and unset numbers as 0 or 0.0.
 */
package vn.com.cyretro.qlnhcom.object.auditing;

public class SAInvoiceAuditing {
    /**
     *lý do hủy
     */
    private String CancelReason;
    /**
     *tên khach hàng
     */
    private String CustomerName;
    /**
     *sdt khách hàng
     */
    private String CustomerTel;
    /**
     *tiền giao hàng
     */
    private double DeliveryAmount;
    /**
     *tên nhân viên
     */
    private String EmployeeName;
    /**
     *số người hóa đơn
     */
    private int NumberOfPeople;
    /**
     *id khuyến mãi
     */
    private String PromotionID;
    /**
     *tên chương trình khuyến mãi
     */
    private String PromotionName;
    /**
     *id hóa đơn
     */
    private String RefID;
    /**
     *số hóa đơn
     */
    private String RefNo;
    /**
     *tiền phục vụ
     */
    private double ServiceAmount;
    /**
     *tổng tiền
     */
    private double TotalAmount;
    /**
     *tien vat
     */
    private double VATAmount;

    public String getCancelReason() {
        return CancelReason;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    /**
     * PromotionName is held independently of PromotionID; setting one leaves the other unchanged,
     * so they can disagree.
     */
    public String getPromotionName() {
        return PromotionName;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public double getServiceAmount() {
        return ServiceAmount;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    /**
     * Parameters here start in lower case, so the bare capitalized name on the left is the field
     * and no this. prefix is needed.
     */
    public void setCancelReason(String cancelReason) {
        CancelReason = cancelReason;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setServiceAmount(double serviceAmount) {
        ServiceAmount = serviceAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * The parameter has exactly the field's name and shadows it, so the this. prefix is what makes
     * the assignment reach the field; without it the parameter would be assigned to itself and
     * VATAmount would stay 0.0.
     */
    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }
}
