package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderBookingHasDepositDialog;

/**
 * Interface xử lý sự kiện huỷ đặt bàn có cọc
 */
public interface IProcessCancelDepositListener {

    /**
     * Hàm được gọi khi xác nhận huỷ đặt cọc
     *
     * @param depositRefundOption duy trì tuỳ chọn trả lại tiền đặt cọc
     */
    void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption);

    /**
     * Hàm được gọi khi đóng form huỷ đặt cọc
     */
    void onCancel();

}
