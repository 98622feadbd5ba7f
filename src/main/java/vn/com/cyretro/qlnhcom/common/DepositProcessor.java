package vn.com.cyretro.qlnhcom.common;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositDetailBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAReceiptBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAReceiptDetailBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ObjectType;
import vn.com.cyretro.qlnhcom.enums.ReasonType;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BADepositDetail;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CAReceiptDetail;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Records a customer deposit as either a cash receipt or a bank deposit voucher, each with one
 * detail line, and optionally copies the voucher reference back onto the booking or order.
 */
public class DepositProcessor {
    /**
     * @param takeMoney : Thông tin tiền đặt cọc
     * @param cAReceipt : Phiếu thu (Entity Master)
     */
    @NonNull
    private static CAReceiptDetail createCAReceiptDetail(DepositTakeMoneyObject takeMoney, CAReceipt cAReceipt) {
        // Detail line for a cash receipt; it links to its master through the master's RefID, so
        // the master must be built first.
        CAReceiptDetail cAReceiptDetail = new CAReceiptDetail();
        cAReceiptDetail.setRefDetailID(MISACommon.generateUuid());
        cAReceiptDetail.setRefID(cAReceipt.getRefID());
        cAReceiptDetail.setDescription(takeMoney.getNotes());
        cAReceiptDetail.setAmount(takeMoney.getAmount());//tiền đặt cọc
        // Same fixed budget item id as the bank deposit detail, so both payment paths post to one
        // item.
        cAReceiptDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");//Khoản mục
        cAReceiptDetail.setEEditMode(EditMode.ADD);
        return cAReceiptDetail;
    }

    /**
     * @param shiftRecordID : Mã ca làm
     * @param objectID      : Mã đối tượng
     * @param takeMoney     : Thông tin tiền đặt cọc
     */
    @NonNull
    private static CAReceipt createCAReceipt(String shiftRecordID, String objectID, String bookingID, String orderID, DepositTakeMoneyObject takeMoney) {
        // Builds the cash receipt master; takeMoney.getDate() must not be null or this throws.
        CAReceipt cAReceipt = new CAReceipt();
        cAReceipt.setRefID(MISACommon.generateUuid());
        cAReceipt.setBranchID(MISACommon.getCachedBranchId());
        cAReceipt.setRefDate(takeMoney.getDate().getTime()); //ngày hạch toán
        // The reference number is read from the store at build time, before the voucher is saved.
        cAReceipt.setRefNo(SQLiteOrderBL.getInstance().getCAReceiptRefNo());
        cAReceipt.setTotalAmount(takeMoney.getAmount()); //Tổng tiền đặt cọc
        cAReceipt.setObjectID(objectID);//Mã đối tượng
        cAReceipt.setObjectName(takeMoney.getCustomerName()); //Tên khách
        cAReceipt.setObjectType(ObjectType.Customer.getValue()); //kiểu đối tượng
        cAReceipt.setReasonType(ReasonType.Other.getValue());//loại lý do
        cAReceipt.setEmployeeID(MISACommon.getUserId());//Mã nhân viên kế toán
        cAReceipt.setEmployeeName(MISACommon.getCachedUserFullName());//Tên nhân viên kế toán
        // Cash deposits always use the DEPOSIT_BY_CASH voucher type, whatever card id led here.
        cAReceipt.setRefType(CashVoucherType.DEPOSIT_BY_CASH.getValue());//Nghiệp vụ: tiền mặt
        cAReceipt.setBookingID(bookingID);//Mã đặt hàng
        cAReceipt.setOrderID(orderID);//mã hóa đơn
        cAReceipt.setReason(takeMoney.getNotes());//Lý do
        cAReceipt.setShiftRecordID(shiftRecordID);//Mã ca
        cAReceipt.setCreatedBy(MISACommon.getCachedUserFullName());//tên người tạo
        cAReceipt.setCreatedDate(MISACommon.getCurrentDate());//ngày tạo
        cAReceipt.setEEditMode(EditMode.ADD);
        return cAReceipt;
    }

    /**
     * @param bADeposit : Phiếu thu tiền gửi (Entity master)
     * @param takeMoney : Thông tin tiền đặt cọc
     */
    @NonNull
    private static BADepositDetail createBADepositDetail(DepositTakeMoneyObject takeMoney, BADeposit bADeposit) {
        // Detail line for a bank deposit voucher, linked to its master by RefID.
        BADepositDetail bADepositDetail = new BADepositDetail();
        bADepositDetail.setRefDetailID(MISACommon.generateUuid());
        bADepositDetail.setRefID(bADeposit.getRefID());//mã phiếu thu tiền gửi
        bADepositDetail.setDescription(takeMoney.getNotes()); //Nội dung thu: ghi chú
        bADepositDetail.setAmount(takeMoney.getAmount()); //tiền đặt cọc
        bADepositDetail.setBudgetItemID("CCC422AE-3256-4943-A561-D98B1F3A12F8");  //Khoản mục
        bADepositDetail.setEEditMode(EditMode.ADD);
        return bADepositDetail;
    }

    /**
     * @param shiftRecordID : Mã ca làm
     * @param objectID      : Mã đối tượng
     * @param takeMoney     : Thông tin tiền đặt cọc
     */
    @NonNull
    private static BADeposit createBADeposit(String shiftRecordID, String objectID, String bookingID, String orderID, DepositTakeMoneyObject takeMoney) {
        // Builds the bank deposit master used for both transfers and cards.
        BADeposit bADeposit = new BADeposit();
        bADeposit.setRefID(MISACommon.generateUuid());
        bADeposit.setBranchID(MISACommon.getCachedBranchId());
        bADeposit.setRefDate(takeMoney.getDate().getTime()); //ngày hạch toán
        bADeposit.setRefNo(SQLiteOrderBL.getInstance().getBADepositRefNo());
        // A card id of "TRANSFER" selects the transfer type and leaves card id and name unset; any
        // other id is treated as a card. A null card id throws here.
        if (takeMoney.getPaymentType().getCardID().equals("TRANSFER")) {
            bADeposit.setRefType(CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue());//Nghiệp vụ Chuyển khoản
        } else {
            bADeposit.setRefType(CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue());//Nghiệp vụ thẻ
            bADeposit.setCardID(takeMoney.getPaymentType().getCardID());
            bADeposit.setCardName(takeMoney.getPaymentType().getCardName());
        }
        bADeposit.setBankAccountID(takeMoney.getBankAccountID());//Tài khoản nhận
        bADeposit.setTotalAmount(takeMoney.getAmount());// Tổng tiền đặt cọc
        bADeposit.setObjectID(objectID);//Mã đối tượng
        bADeposit.setObjectName(takeMoney.getCustomerName());//Tên đối tượng: Khách hàng
        bADeposit.setObjectType(ObjectType.Customer.getValue());//Kiểu đối tượng: Khách hàng
        bADeposit.setReasonType(ReasonType.Other.getValue()); //loại lý do
        bADeposit.setEmployeeID(MISACommon.getUserId());//Mã người nhận
        bADeposit.setEmployeeName(MISACommon.getCachedUserFullName());//Tên người nhận
        bADeposit.setShiftRecordID(shiftRecordID);//Mã ca
        bADeposit.setOrderID(orderID); //Mã hóa đơn
        bADeposit.setBookingID(bookingID);//Mã đặt hàng
        bADeposit.setReason(takeMoney.getNotes());//Lý do
        bADeposit.setCreatedDate(MISACommon.getCurrentDate());//ngày tạo
        bADeposit.setCreatedBy(MISACommon.getCachedUserFullName());//tên người tạo
        bADeposit.setEEditMode(EditMode.ADD);
        return bADeposit;
    }

    /**
     * Cập nhật tiền thu của booking
     *
     * @param isUpdatedSelected : = false thì biến booking sẽ được thay đổi một số trường
     */
    public static boolean depositForBooking(String shiftRecordID, String objectID, Booking booking, DepositTakeMoneyObject takeMoney, boolean isUpdatedSelected) {
        boolean result = false;
        try {
            // Kiểm tra thông tin thanh toán
            Card cardObject = takeMoney.getPaymentType();
            // With no payment type nothing is saved and false is returned.
            if (cardObject != null) {
                // increase amount
                PreciseNumber amount = PreciseNumber.subtract(takeMoney.getAmount(), booking.getDepositAmount());
                // Tổng lịch sử đặt cọc
                booking.updateHistoryDeposit(amount.getValue());

                // "CASH" writes a cash receipt. "TRANSFER" and every other card id fall through to
                // the bank deposit path.
                switch (cardObject.getCardID()) {
                    case "CASH": // <editor-fold defaultstate="collapsed" desc="Thu bằng tiền mặt">
                        // tạo phiếu thu
                        CAReceipt cAReceipt = createCAReceipt(shiftRecordID, objectID, booking.getBookingID(), null, takeMoney);
                        // luu db
                        result = SQLiteCAReceiptBL.getInstance().saveCAReceipt(cAReceipt);
                        if (!result) {
                            return false;
                        }

                        // tạo chi tiết phiếu thu
                        CAReceiptDetail cAReceiptDetail = createCAReceiptDetail(takeMoney, cAReceipt);
                        // luu db
                        result = SQLiteCAReceiptDetailBL.getInstance().saveCAReceipt(cAReceiptDetail);
                        if (result) {
                            // When isUpdatedSelected is true the booking is left unchanged apart
                            // from the history update above.
                            if (!isUpdatedSelected) {
                                booking.setDepositRefID(cAReceipt.getRefID());
                                booking.setDepositRefType(cAReceipt.getRefType());
                                booking.setCashierEmployeeID(MISACommon.getUserId());
                                booking.setDepositAmount(takeMoney.getAmount());
                            }
                        }
                        // </editor-fold>
                        break;
                    case "TRANSFER":
                    default: // <editor-fold defaultstate="collapsed" desc="Thu bằng thẻ hoặc chuyển khoản">
                        // tạo phiếu thu tiền gửi
                        BADeposit baDeposit = createBADeposit(shiftRecordID, objectID, booking.getBookingID(), null, takeMoney);
                        // lưu db
                        result = SQLiteBADepositBL.getInstance().saveBADeposit(baDeposit);
                        if (!result) {
                            return false;
                        }

                        // tạo chi tiết phiếu thu tiền gửi
                        BADepositDetail baDepositDetail = createBADepositDetail(takeMoney, baDeposit);
                        // lưu db
                        result = SQLiteBADepositDetailBL.getInstance().saveBADeposit(baDepositDetail);
                        // Lưu các dữ liệu trên booking
                        if (result) {
                            if (!isUpdatedSelected) {
                                booking.setDepositRefID(baDeposit.getRefID());
                                booking.setDepositRefType(baDeposit.getRefType());
                                booking.setDepositAmount(takeMoney.getAmount());
                                // Chỉ lấy người thu tiền khi không phải chuyển khoản
                                if (!takeMoney.getPaymentType().getCardID().equals("TRANSFER")) {
                                    booking.setCashierEmployeeID(MISACommon.getUserId());
                                }
                            }
                        }

                        // </editor-fold>
                        break;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            result = false;
        }
        return result;
    }

    /**
     * Cập nhật tiền thu của order
     *
     * @param isUpdatedSelected : = false thì biến order sẽ được thay đổi một số trường
     */
    public static boolean depositForOrder(String shiftRecordID, String objectID, Order order, DepositTakeMoneyObject takeMoney, boolean isUpdatedSelected) {
        boolean result = false;
        try {
            // Kiểm tra thông tin thanh toán
            Card cardObject = takeMoney.getPaymentType();
            if (cardObject != null) {
                switch (cardObject.getCardID()) {
                    case "CASH": // <editor-fold defaultstate="collapsed" desc="Thu bằng tiền mặt">
                        // tạo phiếu thu
                        CAReceipt cAReceipt = createCAReceipt(shiftRecordID, objectID, null, order.getOrderID(), takeMoney);
                        // luu db
                        result = SQLiteCAReceiptBL.getInstance().saveCAReceipt(cAReceipt);
                        if (!result) {
                            return false;
                        }

                        // tạo chi tiết phiếu thu
                        CAReceiptDetail cAReceiptDetail = createCAReceiptDetail(takeMoney, cAReceipt);
                        // luu db
                        result = SQLiteCAReceiptDetailBL.getInstance().saveCAReceipt(cAReceiptDetail);
                        if (result) {
                            if (!isUpdatedSelected) {
                                order.setDepositRefID(cAReceipt.getRefID());
                                order.setDepositRefType(cAReceipt.getRefType());
                                order.setCashierEmployeeID(MISACommon.getUserId());
                                order.setDepositAmount(takeMoney.getAmount());
                            }
                        }
                        // </editor-fold>
                        break;
                    case "TRANSFER":
                    default: // <editor-fold defaultstate="collapsed" desc="Thu bằng thẻ hoặc chuyển khoản">
                        // tạo phiếu thu tiền gửi
                        BADeposit baDeposit = createBADeposit(shiftRecordID, objectID, null, order.getOrderID(), takeMoney);
                        // lưu db
                        result = SQLiteBADepositBL.getInstance().saveBADeposit(baDeposit);
                        if (!result) {
                            return false;
                        }

                        // tạo chi tiết phiếu thu tiền gửi
                        BADepositDetail baDepositDetail = createBADepositDetail(takeMoney, baDeposit);
                        // lưu db
                        result = SQLiteBADepositDetailBL.getInstance().saveBADeposit(baDepositDetail);
                        // Lưu các dữ liệu trên order
                        if (result) {
                            if (!isUpdatedSelected) {
                                order.setDepositRefID(baDeposit.getRefID());
                                order.setDepositRefType(baDeposit.getRefType());
                                order.setDepositAmount(takeMoney.getAmount());
                                // Chỉ lấy người thu tiền khi không phải chuyển khoản
                                if (!takeMoney.getPaymentType().getCardID().equals("TRANSFER")) {
                                    order.setCashierEmployeeID(MISACommon.getUserId());
                                }
                            }
                        }

                        // </editor-fold>
                        break;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            result = false;
        }
        return result;
    }
}
