package vn.com.cyretro.qlnhcom.printer.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.VoucherCard;

/**
 * Dữ liệu in tạm-tính, in hoá-đơn
 */
public class PrintInfoWrapper {
    /**
     * Defaults to bill sending unless the caller sets another type.
     */
    private ESendType mSendPrintType = ESendType.SEND_BILL;
    /**
     * Printer configuration; the other fields are the invoice data printed with it.
     */
    private PrintInfo mPrintInfo;
    private SAInvoice mInvoice;
    private SAInvoiceCoupon mInvoiceCoupon;
    private List<SAInvoiceDetail> mListDetail;
    private List<SAInvoicePayment> mListPayment;
    private Customer mCustomer;
    private Order mOrder;
    private VoucherCard mVoucherCard;
    private VATSAInvoice mVATInvoice;
    private boolean mIsPayment;
    /**
     * Draft invoice printing flag.
     */
    private boolean mIsPrintDraft;   // in bản nháp hóa đơn
    private boolean mIsEditInvoiceCancelled;
    /**
     * When set, the check bill slip is printed in the same run.
     */
    private boolean mIsCheckBill;// có xử lý in luôn phiếu check bill
    private boolean mIsPrintWhenDelivery = false;
    private boolean hasEntertainTicket;
    /**
     * Starts true, so callers must clear it explicitly for a real print.
     */
    private boolean isPreview = true;
    private boolean isFooterLikeInvoiceOnPhone;
    private InvoiceAutoID invoiceAutoID;
    /**
     * Defaults to false, so the waiting note is printed only on request.
     */
    private boolean isPrintWaitingNote = false;
    private boolean isPrintEditOrCancelInfo;
    /**
     * The QR of a QR payment (the data the payment host returns), drawn on the receipt; null on other bills.
     */
    private String qrPayment;

    /**
     * @return loại cần in (in-tạm-tính hay in-hoá-đơn)
     */
    public ESendType getSendPrintType() {
        return mSendPrintType;
    }

    public void setSendPrintType(ESendType mSendPrintType) {
        this.mSendPrintType = mSendPrintType;
    }

    /**
     * @return cấu hình dùng để in
     */
    public PrintInfo getPrintInfo() {
        return mPrintInfo;
    }

    /**
     * Set cấu hình dùng để in
     *
     * @param info
     */
    public void setPrintInfo(final PrintInfo info) {
        mPrintInfo = info;
    }

    /**
     * @return thông tin-hoá-đơn dùng để in
     */
    public SAInvoice getInvoice() {
        return mInvoice;
    }

    /**
     * Set thông tin-hoá-đơn dùng để in
     *
     * @param invoice
     */
    public void setInvoice(final SAInvoice invoice) {
        mInvoice = invoice;
    }

    /**
     * @return ds chi tiết hoá-đơn
     */
    public List<SAInvoiceDetail> getListDetail() {
        return mListDetail;
    }

    /**
     * Set ds chi tiết hoá-đơn
     *
     * @param list
     */
    public void setListDetail(List<SAInvoiceDetail> list) {
        mListDetail = list;
    }

    /**
     * @return ds thanh-toán
     */
    public List<SAInvoicePayment> getListPayment() {
        return mListPayment;
    }

    /**
     * Set ds thanh-toán
     *
     * @param list
     */
    public void setListPayment(List<SAInvoicePayment> list) {
        mListPayment = list;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(Customer customer) {
        mCustomer = customer;
    }

    /**
     * @return Đối-tượng Order để in tem
     */
    public Order getOrder() {
        return mOrder;
    }

    /**
     * Set Đối-tượng Order để in tem
     *
     * @param order
     */
    public void setOrder(Order order) {
        mOrder = order;
    }

    /**
     * @return thẻ mua hàng kèm xuất hoá đơn
     */
    public VoucherCard getVoucherCard() {
        return mVoucherCard;
    }

    /**
     * Set thẻ mua hàng kèm xuất hoá đơn
     *
     * @param voucherCard
     */
    public void setVoucherCard(VoucherCard voucherCard) {
        mVoucherCard = voucherCard;
    }

    /**
     * @return hod tạo tự động khi thanh-toán hoá-đơn
     */
    public VATSAInvoice getVATInvoice() {
        return mVATInvoice;
    }

    /**
     * Set hod tạo tự động khi thanh-toán hoá-đơn
     *
     * @param invoice
     */
    public void setVATInvoice(VATSAInvoice invoice) {
        mVATInvoice = invoice;
    }

    /**
     * @return true nếu đang in-hoá-đơn
     */
    public boolean isPayment() {
        return mIsPayment;
    }

    /**
     * @param payment: true nếu đang in-hoá-đơn
     */
    public void setIsPayment(boolean payment) {
        mIsPayment = payment;
    }

    public boolean isPrintDraft() {
        return mIsPrintDraft;
    }

    public void setIsPrintDraft(boolean draft) {
        this.mIsPrintDraft = draft;
    }

    /**
     * @return true nếu đang in hoặc cập nhật hoá đơn vào tab hoá đơn đã huỷ
     */
    public boolean isEditInvoiceCancelled() {
        return mIsEditInvoiceCancelled;
    }

    /**
     * true nếu đang in hoặc cập nhật hoá đơn vào tab hoá đơn đã huỷ
     *
     * @param status
     */
    public void setIsEditInvoiceCancelled(boolean status) {
        mIsEditInvoiceCancelled = status;
    }

    /**
     * có xử lý in luôn phiếu check bill
     *
     * @param status: true nếu in phiếu check bill
     */
    public void setIsCheckBill(boolean status) {
        mIsCheckBill = status;
    }

    /**
     * có xử lý in luôn phiếu check bill
     *
     * @return true nếu in phiếu check bill
     */
    public boolean isCheckBill() {
        return mIsCheckBill;
    }



    /**
     * true nếu đang in tạm tính khi bấm nút thông báo trả món
     *
     * @return : trạng thái trả món khi in tạm tính
     */
    public boolean isPrintWhenDelivery() {
        return mIsPrintWhenDelivery;
    }

    /**
     * true nếu đang in tạm tính khi bấm nút thông báo trả món
     *
     * @param mIsPrintWhenDelivery: trạng thái trả món khi in tạm tính
     */
    public void setPrintWhenDelivery(boolean mIsPrintWhenDelivery) {
        this.mIsPrintWhenDelivery = mIsPrintWhenDelivery;
    }

    public InvoiceAutoID getInvoiceAutoID() {
        return invoiceAutoID;
    }

    public void setInvoiceAutoID(InvoiceAutoID invoiceAutoID) {
        this.invoiceAutoID = invoiceAutoID;
    }

    public SAInvoiceCoupon getInvoiceCoupon() {
        return mInvoiceCoupon;
    }

    public void setInvoiceCoupon(SAInvoiceCoupon mInvoiceCoupon) {
        this.mInvoiceCoupon = mInvoiceCoupon;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isFooterLikeInvoiceOnPhone() {
        return isFooterLikeInvoiceOnPhone;
    }

    public void setFooterLikeInvoiceOnPhone(boolean footerLikeInvoiceOnPhone) {
        isFooterLikeInvoiceOnPhone = footerLikeInvoiceOnPhone;
    }

    /**
     * Getter name keeps its spelling; it reads hasEntertainTicket.
     */
    public boolean hasEntertaintTicket() {
        return hasEntertainTicket;
    }

    public void setHasEntertainTicket(boolean hasEntertainTicket) {
        this.hasEntertainTicket = hasEntertainTicket;
    }

    public boolean isPrintWaitingNote() {
        return isPrintWaitingNote;
    }

    public void setPrintWaitingNote(boolean printWaitingNote) {
        isPrintWaitingNote = printWaitingNote;
    }

    public boolean isPrintEditOrCancelInfo() {
        return isPrintEditOrCancelInfo;
    }

    public void setPrintEditOrCancelInfo(boolean printEditOrCancelInfo) {
        isPrintEditOrCancelInfo = printEditOrCancelInfo;
    }

    public String getQrPayment() {
        return qrPayment;
    }

    public void setQrPayment(String qrPayment) {
        this.qrPayment = qrPayment;
    }
}
