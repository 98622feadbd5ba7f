/*
 * Holds one row of a detailed shift-closing report as plain fields that setters fill and getters
 * read back unchanged. Nothing is computed or checked, and every field keeps its Java default
 * until set except isParent, which starts true.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * báo cáo kết ca theo chi tiết
 */
public class ReportShiftDetail {
    public String getPromotionName() {
        return PromotionName;
    }
    public Date getRefDate() {
        return RefDate;
    }
    public String getRefNo() {
        return RefNo;
    }
    public String getRefNoCam() {
        return RefNoCam;
    }
    public String getVoucherName() {
        return VoucherName;
    }
    /**
     * VoucherQuantity is an int that starts at 0, so an unset row and a row with no vouchers read
     * back the same.
     */
    public int getVoucherQuantity() {
        return VoucherQuantity;
    }
    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }
    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }
    public void setRefNo(String refNo) {
        RefNo = refNo;
    }
    public void setRefNoCam(String refNoCam) {
        RefNoCam = refNoCam;
    }
    public void setVoucherName(String voucherName) {
        VoucherName = voucherName;
    }
    public void setVoucherQuantity(int voucherQuantity) {
        VoucherQuantity = voucherQuantity;
    }
    public String getJournalMemo() {
        return JournalMemo;
    }
    /**
     * Amount and AmountBeforeTip are independent doubles, and neither is derived from the other.
     * Any tip shown as their difference is only what the caller stored, subject to binary
     * floating-point rounding.
     */
    public double getAmount() {
        return Amount;
    }
    public double getAmountBeforeTip() {
        return AmountBeforeTip;
    }
    public String getBankAccountName() {
        return BankAccountName;
    }
    public String getCustomerName() {
        return CustomerName;
    }
    /**
     * Returns the stored Date itself rather than a copy.
     */
    public Date getFromTime() {
        return FromTime;
    }
    public String getNumberPhone() {
        return NumberPhone;
    }
    public String getObjectName() {
        return ObjectName;
    }
    public void setAmount(double amount) {
        Amount = amount;
    }
    public void setAmountBeforeTip(double amountBeforeTip) {
        AmountBeforeTip = amountBeforeTip;
    }
    public void setBankAccountName(String bankAccountName) {
        BankAccountName = bankAccountName;
    }
    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }
    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }
    public void setJournalMemo(String journalMemo) {
        JournalMemo = journalMemo;
    }
    public void setNumberPhone(String numberPhone) {
        NumberPhone = numberPhone;
    }
    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }
    /**
     * backgroundFlag is an int with no range check. Its values are not defined in this class, and
     * it is 0 until set.
     */
    public int getBackgroundFlag() {
        return backgroundFlag;
    }
    /**
     * Returns true on a new instance because of the field initializer, until setParent(false) is
     * called.
     */
    public boolean isParent() {
        return isParent;
    }
    public void setBackgroundFlag(int backgroundFlag) {
        this.backgroundFlag = backgroundFlag;
    }
    public void setParent(boolean isParent) {
        this.isParent = isParent;
    }
    ///region public properties
    private int backgroundFlag;
    private String ObjectName;//Tên hàng hóa
    private double Amount;//Tổng tiền
    private double AmountBeforeTip;//Số tiền chưa bao gồm tip
    private String JournalMemo;//Tên cửa hàng
    private String PromotionName;//Tên ctkm
    private Date RefDate;// tháng/ngày/năm sử dụng
    private String RefNo;// Số sử dụng v
    private String RefNoCam;// Số đổi voucher v
    private String VoucherName;// Tên voucher
    private int VoucherQuantity;// số lượng voucher
    private String BankAccountName;//Tài khoản ngân hàng
    private String CustomerName;//tên khách hang
    private Date FromTime;//Thời gian
    private String NumberPhone;//số điện thoại
    /**
     * The true initializer makes every row count as a parent by default, so callers must mark
     * child rows explicitly.
     */
    private boolean isParent = true;
}
