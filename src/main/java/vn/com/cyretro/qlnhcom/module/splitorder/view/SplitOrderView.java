package vn.com.cyretro.qlnhcom.module.splitorder.view;

import java.util.LinkedHashMap;
import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;

/**
 * <b>Class: </b> SplitOrderView<br>
 * <b>Description: </b> SplitOrderView implemented.<br>
 */
public interface SplitOrderView extends MvpView {

    /**
     * <b>Description: </b> notifyOrderSourceChanged<br>
     * Nếu dữ liệu mượn có thay đổi thì notify lại adapter<br>
     */
    void notifyOrderSourceChanged();

    /**
     * <b>Description: </b> Notify tách món<br>
     */
    void notifyOrderItemAdapterChanged();

    /**
     * <b>Description: </b> bindOrderSourceView<br>
     *
     * @param orderSourceWrapper orderSourceWrapper
     */
    void bindOrderSourceView(SplitOrderWrapper orderSourceWrapper);


    /**
     * <b>Description: </b> onValidateDataMessage<br>
     * Nếu rải đủ số lượng order avaible của tách món<br>
     *
     * @param listError list messae
     * @param type      message type
     * @param message   message
     */
    void onValidateDataMessage(LinkedHashMap<String, String> listError, SplitOrderValidateMessageType type, String message);

    /**
     * <b>Description: </b> rollBackDataRef<br>
     * Rollback lại dữ liệu tham chiếu<br>
     *
     * @param orderSourceWrapper orderSourceWrapper
     * @param listSplitOrder     listSplitOrder
     */
    void rollBackDataRef(SplitOrderWrapper orderSourceWrapper, List<SplitOrderWrapper> listSplitOrder);


    /**
     * <b>Description: </b> onAddNewSplitOrderSuccess<br>
     * Khi thêm mới bill success thì scroll đến bill<br>
     *
     * @param orderRef order reference
     */
    void onAddNewSplitOrderSuccess(String orderRef);

    /**
     * <b>Description: </b> checkNetwork<br>
     * check network<br>
     *
     * @return true or false value
     */
    boolean checkNetwork();

    /**
     * <b>Description: </b> onSaveDataSuccess<br>
     * lưu dữ liệu thành công<br>
     */
    void onSaveDataSuccess();

    /**
     * <b>Description: </b> onSaveDataFail<br>
     * Xử lý khi lưu dữ liệu thất bại<br>
     */
    void onSaveDataFail();


    /**
     * <b>Description: </b> showDialogRetryWhenDisconnectServer<br>
     * Hiển thị dialog khi lỗi kết nôi<br>
     *
     * @param mOnClickDialogListener mOnClickDialogListener
     */
    void showDialogRetryWhenDisconnectServer(OnClickDialogListener mOnClickDialogListener);
}
