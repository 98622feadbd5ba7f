package vn.com.cyretro.qlnhcom.module.splitorder.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;

/**
 * View contract for one split bill row: binding, validation errors raised on save, and layout
 * changes when a bill expands.
 */
public interface SplitOrderItemViewVH extends MvpView {


    /**
     * <b>Description: </b> onBindData<br>
     * gáng dữ liệu<br>
     *
     * @param item item
     */
    void onBindData(SplitOrderWrapper item);

    /**
     * <b>Description: </b> onValidateErrorWhenDoneEdit<br>
     * Xử lý error message khi validate bill khi nhấn nút saving<br>
     *
     * @param messageType message type
     * @param message     message
     */
    void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType messageType, String message);

    /**
     * <b>Description: </b> onSplitOrderViewChanged<br>
     * Xử lý thay đổi view khi có bill được mở rộng<br>
     *
     * @param typeChange type change
     */
    void onSplitOrderViewChanged(SplitOrderViewChangeType typeChange);

}
