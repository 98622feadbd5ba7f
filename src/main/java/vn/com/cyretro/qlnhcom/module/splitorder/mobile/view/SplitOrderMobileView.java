package vn.com.cyretro.qlnhcom.module.splitorder.mobile.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderViewChangeType;

/**
 * View for a single split order page: edit/done state changes and validation messages. Tabs and
 * saving belong to SplitOrderControlMobileView.
 */
public interface SplitOrderMobileView extends MvpView {

    /**
     * Xử lý khi view của 1 item đơn tách thay đổi về UI
     * @param splitOrderViewChangeType
     */
    void onSplitOrderViewChanged(SplitOrderViewChangeType splitOrderViewChangeType);

    /**
     * Xử lý hành vi khi hoàn thành chỉnh sửa thông tin có lỗi xảy ra
     * @param validateMessageType
     * @param errorMessage
     */
    void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType validateMessageType, String errorMessage);
}
