package vn.com.cyretro.qlnhcom.module.splitorder.mobile.view;

import java.util.LinkedHashMap;
import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Interface thể hiện các hành vi của phần Control màn tách đơn
 */
public interface SplitOrderControlMobileView extends MvpView {

    /**
     * Receives the root order wrapper together with the whole tab list, so every tab can be
     * rebuilt from one call.
     */
    void bindSplitOrderTabOnView(SplitOrderWrapper rootSplitOrder, List<SplitOrderTab> tabList);

    /**
     * Called after a new split order tab has been added; newOrderNo is the number given to that
     * order.
     */
    void onAddNewSplitOrderSuccess(String newOrderNo);

    /**
     * Hệ thống tải dữ liệu xong thành công hoặc thất bại
     * @param order
     */
    void onLoadOrderResult(Order order, boolean hasSAInvoice, int fragmentPositionNeedNotify);

    /**
     * Xử lý có lỗi validate khi đang thực hiện lưu thông tin đơn tách
     */
    void onValidateDataMessage(LinkedHashMap<String, String> itemMessageValidate, SplitOrderValidateMessageType validateMessageType, String errorMessage);

    /**
     * Unlike onSaveDataFail, this failure carries the error code from the save attempt.
     */
    void onSavingSplitOrderFailed(int errorCode);

    /**
     * Lưu thông tin tách đơn xong thành công
     */
    void onSaveDataSuccess();

    /**
     * Lưu thông tin tách đơn xong thất bại
     */
    void onSaveDataFail();

    /**
     * Passes the removed wrapper and the tab position at the time of removal.
     */
    void onRemoveNewSplitOrderSuccess(SplitOrderWrapper removedOrder, int currentTabPosition);
}
