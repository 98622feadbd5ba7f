/*
 * Presenter for a JalbeVia delivery order's detail screen. It loads the order's lines, then
 * confirms or cancels the order through one status-update service call that differs only in its
 * accept flag. A successful confirm removes the order's notification and builds an Order with
 * detail lines from the JalbeVia data. The order is saved through the service when the store can
 * serve multiple dishes and locally otherwise, then sent to kitchen/bar printing. Every print
 * outcome closes the screen and reloads the master list. The only stored state is the model; the
 * view is re-read on each use because service callbacks may arrive after it detaches.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.detail;

import android.text.TextUtils;

import java.util.List;

import printsetting.PrintSettingCallback;
import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.GrabOrderBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.PrinterConnectType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrab;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BaseAhaMoveResponse;
import vn.com.cyretro.qlnhcom.service.entites.GetListOrderDetailGrabParam;
import vn.com.cyretro.qlnhcom.service.entites.JalbeViaResponse;

public class JalbeViaDetailPresenter extends BasePresenter<IMobileDetailJalbeViaContact.IView> implements IMobileDetailJalbeViaContact.IPresenter {

    /**
     * Performs the service save and the local persistence of a confirmed order; it is set once in
     * the constructor.
     */
    IMobileDetailJalbeViaContact.IModel model;
    public JalbeViaDetailPresenter(IMobileDetailJalbeViaContact.IModel model) {
        this.model = model;
    }


    /**
     * Lưu đơn thường ở offline
     *
     * @param order       - thông tin đơn hàng
     * @param detailList   - chi tiết đơn hàng
     */
    private void saveOrderLocally(Order order, List<OrderDetail> detailList) {
        // Any exception is logged and swallowed, so the confirm flow goes on to printing even when
        // the local save throws.
        try {
            SQLiteOrderBL.getInstance().saveOrder(order, detailList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * lưu đơn thường qua service
     *
     * @param order    - thông tin đơn hàng
     * @param orderDetailList    - chi tiết order
     */
    private void saveOrderByService(Order order, List<OrderDetail> orderDetailList) {
        try {
            ///showloading
            if (getMvpView() != null) {
                getMvpView().showLoading();
            }
            // The service takes base DTOs, so the order and its lines are converted first and
            // wrapped together in one OrderData.
            OrderBase orderData = OrderConverter.toOrderBase(order);
            List<OrderDetailBase> orderDetailBaseList = OrderConverter.toOrderDetailBaseList(orderDetailList);
            OrderData orderDataDto = new OrderData(orderData, orderDetailBaseList);
            model.saveOrderMasterDetailByService(orderDataDto, new ISavingOrderResultCallback() {

                // This failure path and the typed one below behave the same way; the error type is
                // not read.
                @Override
                public void onSaveOrderFailed() {
                    if (getMvpView() == null) {
                        return;
                    }
                    getMvpView().showMessageWhenSaveOrderFailed();
                    getMvpView().hideLoading();
                }

                @Override
                public void onSaveOrderFailedWithErrorType(int mErrorType) {
                    if (getMvpView() == null) {
                        return;
                    }
                    getMvpView().showMessageWhenSaveOrderFailed();
                    getMvpView().hideLoading();
                }

                /**
                 * Khi lưu thành công
                 *
                 * @param orderMaster           - thông tin đơn hàng
                 */
                @Override
                public void onSaveOrderSuccess(Order orderMaster, List<OrderDetail> orderMaterials, List<OrderDetail> savedOrderDetailList, EnumEventType.EnumOrderEventType enumOrderEventType) {
                    try {
                        // The package combines the sent DTO, the master order returned by the
                        // service and the detail list passed into this method, not
                        // savedOrderDetailList.
                        BookingDeliveryPackage pkg = new BookingDeliveryPackage(orderDataDto, orderMaster, orderDetailList);
                        // PrinterConnectType.NONE is passed here because printing is started
                        // separately through printOrder once the data is stored.
                        boolean isSaveSuccess = model.saveOrderData(false, PrinterConnectType.NONE, pkg);
                        // The invoice is written only when saveOrderData reports success and
                        // AppConfig.secondFlagEnabled is set; otherwise only the order data is
                        // stored.
                        if (isSaveSuccess && AppConfig.secondFlagEnabled) {
                            model.saveSAInvoice(pkg.getOrder(), pkg.getOrderDetailList());
                        }
                        // printOrder and its callbacks call getMvpView without a null check, so
                        // printing is skipped when the view has already detached.
                        if (getMvpView() == null) {
                            return;
                        }
                        // đẩy bếp
                        printOrder(orderMaster, new PrintSettingCallback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    getMvpView().closeScreenAndReloadMaster();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onFailed() {
                                try {
                                    getMvpView().closeScreenAndReloadMaster();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onPrintSettingFailed() {
                                try {
                                    getMvpView().closeScreenAndReloadMaster();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure while storing or printing is shown in the same way as a failed
                        // service save.
                        MISACommon.logException(e);
                        if (getMvpView() != null) {
                            getMvpView().showMessageWhenSaveOrderFailed();
                            getMvpView().hideLoading();
                        }
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xác nhận đơn grab -> lưu local / lưu api sau đó đẩy bếp in
     */
    @Override
    public void handleConfirmJalbeVia(JalbeVia jalbeVia, List<OrderDetailGrab> detailGrabList) {
        try {
            // An empty item list ends the call here, before any dialog is shown or any service
            // request is made.
            if (jalbeVia == null || detailGrabList == null || detailGrabList.size() <= 0)
                return;
            if (getMvpView() != null) {
                getMvpView().showProgressDialogSave();
            }
            // The request identifies the order by its delivery ID and partner order ID, scoped to
            // the cached branch.
            GetListOrderDetailGrabParam params = new GetListOrderDetailGrabParam();
            params.setFoodOrderDeliveryID(jalbeVia.getFoodOrderDeliveryID());
            params.setBranchID(MISACommon.getCachedBranchId());
            params.setOrderID(jalbeVia.getPartnerOrderID());
            // Accept true marks this update as a confirmation. handleCancelJalbeVia sends the
            // same request with accept false.
            params.setAccept(true);
            params.setSearchAccept(false);
            CommonService.getInstance().updateStatusJalbeVia(params, new ICommonListener<BaseAhaMoveResponse>() {
                @Override
                public void onSuccess(BaseAhaMoveResponse response) {
                    try {
                        // The view may be detached by the time the service answers; the order is
                        // still saved then, and only the screen-bound steps are skipped.
                        if (getMvpView() != null) {
                            getMvpView().hideProgressDialogSave();
                        }
                        // A null response and a response with isSuccess false are both reported as
                        // a failed confirmation, and no order is created.
                        if (response == null) {
                            if (getMvpView() != null) {
                                getMvpView().showMessageWhenSaveOrderFailed();
                            }
                            ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                            return;//gọi service lỗi
                        }
                        // On any non-null response, its JSON form is shown as a toast before the
                        // success check.
                        ToastUtils.showToast(GsonHelper.getGson().toJson(response));
                        if (!response.isSuccess()) {
                            if (getMvpView() != null) {
                                getMvpView().showMessageWhenSaveOrderFailed();
                            }
                            ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                            return;//gọi service xác nhận lỗi
                        }
                        // The notification keyed by the delivery ID is removed once the service
                        // accepts the order, before the order is built locally.
                        SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(jalbeVia.getFoodOrderDeliveryID());
                        ToastUtils.showToast("Gọi service xác nhận đơn thành công");
                        // The master order is built from the JalbeVia header, the lines are built
                        // against it, and the total is then derived from those lines and set on
                        // the master.
                        Order orderMaster = GrabOrderBusiness.buildOrderFromGrab(jalbeVia);
                        List<OrderDetail> detailList = GrabOrderBusiness.buildOrderDetails(orderMaster, detailGrabList);
                        Double totalAmount = MISACommon.calculateTotalAmount(detailList);
                        orderMaster.setTotalAmount(totalAmount);

                        //nếu là quán nhiều món lưu qua service
                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                            saveOrderByService(orderMaster, detailList);
                        } else {
                            //lưu offline
                            saveOrderLocally(orderMaster, detailList);
                            // Without a view, the order is still stored locally but is not
                            // printed.
                            if (getMvpView() == null) {
                                return;
                            }
                            // đẩy bếp lưu trữ đơn tại local
                            printOrder(orderMaster, new PrintSettingCallback() {
                                @Override
                                public void onSuccess() {
                                    try {
                                        getMvpView().closeScreenAndReloadMaster();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    try {
                                        getMvpView().closeScreenAndReloadMaster();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onPrintSettingFailed() {
                                    try {
                                        getMvpView().closeScreenAndReloadMaster();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFailed() {
                    // A transport failure hides the dialog and shows the failure message only when
                    // the view is still attached.
                    if (getMvpView() == null) {
                        return;
                    }
                    getMvpView().hideProgressDialogSave();
                    ToastUtils.showToast("Gọi service xác nhận đơn thất bại");
                    getMvpView().showMessageWhenSaveOrderFailed();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void handleCancelJalbeVia(JalbeVia jalbeVia) {
        try {
            // A cancel needs only the order header, so no detail list is checked.
            if (jalbeVia == null)
                return;

            if (getMvpView() != null) {
                getMvpView().showProgressDialogSave();
            }
            GetListOrderDetailGrabParam params = new GetListOrderDetailGrabParam();
            params.setFoodOrderDeliveryID(jalbeVia.getFoodOrderDeliveryID());
            // accept false asks the same status-update endpoint to reject the order instead of
            // confirming it.
            params.setAccept(false);
            params.setSearchAccept(false);
            params.setBranchID(MISACommon.getCachedBranchId());
            params.setOrderID(jalbeVia.getPartnerOrderID());
            CommonService.getInstance().updateStatusJalbeVia(params, new ICommonListener<BaseAhaMoveResponse>() {
                @Override
                public void onSuccess(BaseAhaMoveResponse response) {
                    try {
                        // Unlike confirm, this callback does nothing while the view is detached,
                        // including the notification removal.
                        if (getMvpView() == null) {
                            return;
                        }
                        getMvpView().hideProgressDialogSave();
                        if (response == null || !response.isSuccess()) {
                            getMvpView().showMessageWhenSaveOrderFailed();
                            //gọi service hủy lỗi
                            return;
                        }
                        // After a successful cancel the notification is removed, the bill number
                        // is shown and the screen closes with a master reload.
                        SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(jalbeVia.getFoodOrderDeliveryID());
                        getMvpView().showMessageCancelJalbeViaSuccess(jalbeVia.getBillNo());
                        getMvpView().closeScreenAndReloadMaster();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFailed() {
                    if (getMvpView() == null) {
                        return;
                    }
                    getMvpView().hideProgressDialogSave();
                    getMvpView().showMessageWhenSaveOrderFailed();
                    //gọi service hủy lỗi
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * lấy dữ liệu order
     * call api getlistorderdetailgrab
     *
     * @param foodOrderDeliveryID
     */
    @Override
    public void getJalbeViaDetailData(String foodOrderDeliveryID) {

        // A null or empty ID returns without showing loading or calling the service.
        if (foodOrderDeliveryID == null || TextUtils.isEmpty(foodOrderDeliveryID)) {
            return;
        }
        if (getMvpView()!=null) {
            getMvpView().showLoading();
        }
        // The request carries only the delivery ID with both accept flags false; branch and
        // partner order ID are not set for this lookup.
        GetListOrderDetailGrabParam params = new GetListOrderDetailGrabParam();
        params.setFoodOrderDeliveryID(foodOrderDeliveryID);
        params.setAccept(false);
        params.setSearchAccept(false);
        CommonService.getInstance().getOrderDetailGrab(params, new ICommonListener<JalbeViaResponse>() {
            @Override
            public void onSuccess(JalbeViaResponse response) {
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                    // A null response or null list shows the empty state. A non-null but empty
                    // list still goes to updateData, along with wrapper items built from the same
                    // list.
                    if (response!=null && response.getListFoodOrderDeliveryDetail()!=null) {
                        List<OrderDetailGrabWrapper> grabOrderDetailWrapperList = GrabOrderBusiness.wrapGrabItems(response.getListFoodOrderDeliveryDetail());
                        getMvpView().updateData(response.getListFoodOrderDeliveryDetail(), grabOrderDetailWrapperList);
                    }
                    else {
                        getMvpView().showEmptyData();
                    }
                }
            }

            @Override
            public void onFailed() {
                // A failed load reuses the save-failure message.
                if (getMvpView() != null) {
                    getMvpView().hideLoading();
                    getMvpView().showMessageWhenSaveOrderFailed();
                }
            }
        });
    }

    /**
     * check thông báo thiết lập in trên máy tính
     *
     * @return boolean
     */
    boolean checkPrintSetting() {
        // The check runs only when printing orders is required; otherwise printing may proceed.
        if (PrintCommon.isPrintOrderRequired()) {
            // The callback opens the print-setting screen only when the order-setting step reports
            // success. The bar-bill variant is ignored.
            PrintCommon.PrintAction printAction = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean success) {
                    if (success) {
                        try {
                            getMvpView().showSettingPrintScreen();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean isBarBill) {

                }

            }).checkPrintOrderState(getMvpView().getActivityFragment(), getMvpView().getActivityFragment().getSupportFragmentManager(), true);
            // SETTING_PRINT means the user is sent to configure printing, so false stops
            // printOrder. Any other action lets it continue.
            if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                return false;
            }
        }
        return true;
    }

    /**
     * in đơn
     *
     * @param orderMaster
     */
    void printOrder(Order orderMaster, PrintSettingCallback callback) {

        // Precondition: the view must be attached, since it is read without null checks. Every
        // failed branch reports callback.onFailed, and a null callback is allowed.
        if (PermissionManager.getInstance().canServeMultiDishes()) {

            // Quán nhiều món phải in qua máy tính
            if (!MISACommon.isPrintOrderViaPc()) {
                // Multi-dish stores print only through the PC. Without that mode the user is told
                // to set it up, and the print reports failure.
                getMvpView().showMessageRequirePrintOrderSetting();
                if(callback!=null){
                    callback.onFailed();
                }
                return;
            }

            // Check cài đặt máy in trên máy tính
            if (!checkPrintSetting()) {
                // A false result means the print-setting screen was opened instead, so this print
                // attempt is reported as failed.
                if(callback!=null){
                    callback.onFailed();
                }
                return;
            }

            // The isTab resource boolean tells the kitchen/bar send whether it runs on a tablet
            // layout.
            boolean isTablet = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
            // Sending through the PC needs a network connection. When offline, a connect-network
            // message is shown and failure is reported.
            if (MISACommon.isNetworkConnected(MyApplication.getAppContext())) {
                CommonBussiness.prepareAndSendKitchenBar(isTablet, getMvpView().getActivityFragment(),
                        orderMaster, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, new PrintSettingCallback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    // The order list on the shared OrderMainFragment instance is
                                    // refreshed before the caller hears of success.
                                    OrderMainFragment.instance.refreshOrderList();
                                    if(callback!=null){
                                        callback.onSuccess();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onFailed() {
                                if(callback!=null){
                                    callback.onFailed();
                                }
                            }

                            @Override
                            public void onPrintSettingFailed() {
                                // A print-setting failure is passed to the caller as a plain
                                // onFailed, so callers need to handle only two outcomes.
                                if(callback!=null){
                                    callback.onFailed();
                                }
                            }
                        }, new IPrintOrderCompleted() {
                            @Override
                            public void onPrintCompleted() {
                                OrderMainFragment.instance.refreshOrderList();
                            }

                            @Override
                            public void onPrintError() {
                                OrderMainFragment.instance.refreshOrderList();
                            }
                        });
            } else {
                getMvpView().showMessageConnectNetwork();
                if(callback!=null){
                    callback.onFailed();
                }
            }

        }
        else {
            // Single-dish stores send to kitchen/bar directly, with no PC-mode, print-setting or
            // network check.
            CommonBussiness.sendKitchenBar(orderMaster, getMvpView().getActivityFragment(),
                    EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, new PrintSettingCallback() {
                        @Override
                        public void onSuccess() {
                            if(callback!=null){
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailed() {
                            if(callback!=null){
                                callback.onFailed();
                            }
                        }

                        @Override
                        public void onPrintSettingFailed() {
                            if(callback!=null){
                                callback.onFailed();
                            }
                        }
                    });
        }

    }
}
