/*
 * Declares the three-part MVP contract for a screen that shows one delivery order's lines and lets
 * the user confirm or cancel it. IView switches the screen between loading, list and empty states,
 * shows a save progress dialog and result messages, and can open print settings or close the
 * screen. IPresenter takes the order, or its delivery ID, from the view for loading, cancelling
 * and confirming. IModel writes the order locally or through a service, raises the order number
 * and creates a sales invoice.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.detail;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnhcom.enums.PrinterConnectType;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrab;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.object.service.OrderData;

public interface IMobileDetailJalbeViaContact {
    interface IView extends MvpView {

        void hideProgressDialogSave();

        void showEmptyData();

        void hideLoading();

        void showProgressDialogSave();

        void showMessageWhenSaveOrderFailed();

        void showLoading();

        void updateData(List<OrderDetailGrab> orderDetailGrabs, List<OrderDetailGrabWrapper> orderDetailGrabWrappers);

        FragmentActivity getActivityFragment();

        void showMessageCancelJalbeViaSuccess(String billNo);

        void closeScreenAndReloadMaster();

        void showMessageRequirePrintOrderSetting();

        void showSettingPrintScreen();

        void showMessageConnectNetwork();
    }

    interface IPresenter {
        void handleCancelJalbeVia(JalbeVia jalbeVia);

        void getJalbeViaDetailData(String foodOrderDeliveryID);

        void handleConfirmJalbeVia(JalbeVia jalbeVia,List<OrderDetailGrab> lstOrderDetail);
    }

    interface IModel {
        void increaseOrderNo();

        /**
         * In the model's implementation the first flag is isOnline; when true, a sync record for
         * the order is written in the same transaction as the local save.
         */
        boolean saveOrderData(boolean b,  PrinterConnectType printerConnectType, BookingDeliveryPackage bookingDeliveryPackage);

        void saveOrderMasterDetailByService(OrderData orderData, ISavingOrderResultCallback savingOrderResultCallback);

        void saveSAInvoice(Order orderMaster,  List<OrderDetail> orderDetails);
    }
}
