package vn.com.cyretro.qlnhcom.module.paymentparticular.presenter;

import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Presenter for the screen that hosts the split payment orders and their titles.
 */
public interface PaymentParticularControlPresenter {

    /**
     * Khởi tạo dữ liệu ban đầu cho màn hình Payment Particular
     */
    void onStartInit();

    /**
     * Cập nhật title order no + số bàn
     *
     * @param order Order
     * @param index mã request code của orderFragment
     */
    void updateTitleSplitOrder(Order order, int index);
}
