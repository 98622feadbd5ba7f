/*
 * Runs the mobile order-checking screen: it lists an order's details, lets staff change returned
 * quantities, then continues into editing, a payment request with or without a note, taking money,
 * or a draft-bill request. Each action first passes needsConfirmBeforeAction, which may hold it
 * behind a confirmation dialog that later resumes it. In multi-dish serving mode the order is
 * saved to the server through prepareAndSaveOrder after a service ping; otherwise it is saved to
 * SQLite. Either way, checkProductThenPrint may print returned items through the cashier PC first.
 * Pushed and EventBus conflicts are compared with orderDetailsSnapshot and either reload the
 * screen or show a concurrency dialog.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.pos.ui.OrderDetailAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailHelper;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.ItemDetailSource;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderDataProgressHandler;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentSupport;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderExtensionDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.mobile.view.ViewLoading;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Extends BaseFragment, supplying its layout through getLayoutId and wiring its views in initView.
 * It also handles three EventBus event types on the main thread while registered between onCreate
 * and onDestroy.
 */
public class CheckProductFragmentMobile extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView timeText, peopleCountText, tableNameText;
    private ViewLoading loadingView;
    /**
     * Created lazily by showSavingProgress and then reused. It is dismissed by
     * dismissLoadingDialog, by saveOrderWithEvent once its save returns, and by the delayed
     * server-refresh callbacks.
     */
    private ProgressDialog loadingDialog;
    private ImageView paymentNoteImage;
    private ImageView takeMoneyImage;
    private ImageView stateImage;
    /**
     * Order hiện tại đang hiển thị trên màn hình, để làm nhiệm vụ lưu order vào DB
     */
    private OrderWrapper orderWrapper;
    /**
     * Working list of the order's details. It is refilled from SQLite by getOrderDetailsForCheck
     * and loadOrderDetailsFromDb and from server data by storeDetailsSnapshot. isAllItemsDone
     * reads it to pick the state icon.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Separate Gson deep copy taken when data is loaded. CommonBussiness.checkOrderDetailsChanged
     * compares against it to decide whether a pushed ORDER_CHANGE differs from what this screen
     * loaded.
     */
    private List<OrderDetail> orderDetailsSnapshot;
    private List<OrderDetail> serverOrderDetails;//orderDetail lấy từ server hoặc DB
    /**
     * Holds the rows the user sees and edits, including their isChangeReturnQuantity flags and a
     * trailing empty OrderDetail. The confirmation, build and print steps all read their input
     * from its data.
     */
    private OrderDetailAdapter productAdapter;
    private OrderDetailHelper orderDetailBusiness;
    /**
     * Set when showDialogConflictOnSync runs while the fragment is not resumed, so onResume can
     * deal with pendingConflict later.
     */
    private boolean conflictPendingOnResume = false;
    /**
     * Last conflict type recorded. It is also used to ignore a repeated push of the same type
     * while its dialog is showing, and it is cleared when the dialog's OK is pressed or when an
     * exception occurs.
     */
    private PushEventType pendingConflict;
    /**
     * Chooses the event type in every save method: SaveOrderOnCheckOrder_Map_Android when true,
     * the Card variant otherwise.
     */
    private boolean mapMode;
    /**
     * Biến để kiểm tra xem có bật in check order hay không. Nếu có bât, mới gọi hàm check món nếu người dùng chọn
     */
    private boolean checkProductEnabled;
    /**
     * Đánh dấu cần gửi dữ liệu in cập nhật khi lưu order sau khi kiểm đồ
     */
    private boolean pendingPrintSync = false;
    /**
     * Only one concurrency dialog is kept; a visible one is dismissed before a replacement is
     * shown.
     */
    private MobileConcurrencyDialog concurrencyDialog;
    /**
     * When true, reloadData finishes the host activity before it reloads anything.
     */
    private boolean finishOnReload = false;
    /**
     * Gửi yêu cầu thanh toán 5food
     */
    private View.OnClickListener requestFiveFoodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableViewTemporarily(v);
                Bundle params = new Bundle();
                // The tap is logged before the confirmation check, so it is recorded even when a
                // confirmation dialog takes over.
                MyApplication.getInstance().getAppHelper().logEvent("CheckItems_RequestSendCheckTo5Food", params);
                // When a dialog is shown this returns, and the dialog's callback later calls
                // openFiveFoodRequest through runConfirmedAction.
                if (needsConfirmBeforeAction(CheckItemAction.REQUEST_PAYMENT_TO_5FOOD)) return;
                openFiveFoodRequest();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Shared by the payment-note, edit and payment buttons. The view ID picks the branch, and each
     * branch logs, checks confirmation and then starts its flow.
     */
    private View.OnClickListener actionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableViewTemporarily(v);
                Bundle params = new Bundle();
                // Each case returns early when needsConfirmBeforeAction shows a dialog; the
                // matching CheckItemAction is resumed later from that dialog.
                switch (v.getId()) {
                    case R.id.imgRequestPaymentNote://Ghi chú gửi yêu cầu thanh toán
                        MyApplication.getInstance().getAppHelper().logEvent("CheckItems_SendRequestToCheckoutWithNote", params);
                        if (needsConfirmBeforeAction(CheckItemAction.PAYMENT_NOTE))
                            return;
                        requestPaymentNoteFlow();
                        break;
                    case R.id.imv_check_product_btnCancel://Chỉnh sửa order
                        MyApplication.getInstance().getAppHelper().logEvent("CheckItems_EditOrder", params);
                        if (needsConfirmBeforeAction(CheckItemAction.EDIT_ORDER))
                            return;
                        onEditOrderClick();
                        break;
                    case R.id.imv_check_product_btnPayment://Gửi yêu cầu thanh toán
                        MyApplication.getInstance().getAppHelper().logEvent("CheckItems_SendRequestToCheckout", params);
                        if (needsConfirmBeforeAction(CheckItemAction.PAYMENT))
                            return;
                        requestPaymentFlow();
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Mở màn hình edit order
     */
    private void openEditOrderScreen(OrderWrapper orderWrapper) {
        try {
            // The host activity must implement IPutContentToFragment; otherwise the cast throws,
            // and the catch below only prints the stack trace.
            IPutContentToFragment activityPut = (IPutContentToFragment) getActivity();
            OrderPagerFragmentMobile fragmentPager = new OrderPagerFragmentMobile();
            //Clone một object order mới để phục vụ thao tác sửa chữa, xác minh
            Order order = MISAClonator.getInstance().cloneObject(orderWrapper.getOrder(), Order.class);
            order.setEEditMode(EditMode.EDIT);
            fragmentPager.setOrder(order);
            // Details are read from SQLite rather than from the adapter. Every caller in this
            // class saves the order, locally or to the server, before calling this method.
            List<OrderDetail> list = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderWrapper.getOrder().getOrderID());
            List<OrderDetailWrapper> wrappers = MobileCommonUtils.groupOrderDetails(list, true);
            fragmentPager.setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID()));
            fragmentPager.setOrderDetailWrappers(wrappers);
            // The pager is told not to fetch from the server, so it works only with the order,
            // references and grouped details set here.
            fragmentPager.setShouldLoadFromServer(false);
            //Set tham chiếu tới màn check món
            fragmentPager.setCheckProductFragment(this);
            //Chỉ đến màn set món
            fragmentPager.setStartPage(1);
            //gọi màn hình set món
            activityPut.putContentToFragment(fragmentPager);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                MISACommon.logException(e1);
            }
        }

    }

    /**
     * Mở màn hình thanh toán
     */
    private void openPaymentActivity() {
        try {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            // Only the order ID travels in the intent, under KEY_ORDER. Each caller saves the
            // order before opening payment.
            intent.putExtra("KEY_ORDER", orderWrapper.getOrder().getOrderID());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lấy ra danh sách orderDetails đã tính toán theo số lượng kiểm đồ
     */
    private List<OrderDetail> getOrderDetailsForCheck() {
        try {
            // Rereads the stored details into the orderDetails field. If the read throws, the
            // previous value of the field is passed on instead.
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderWrapper.getOrder().getOrderID());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return buildCheckedOrderDetails(orderDetails);
    }

    /**
     * Builds the list to save from the adapter's edits and the stored rows. It also sets the order
     * total and the print-check flags. Example: adapter [A changed and a parent, A1 child of A, B,
     * empty row] gives changed [A, A1] and normal [B]. The result is the stored rows matched
     * against [B] plus adjustServedQuantities([A, A1]). After that, rows without an ID are removed
     * and merged combo records to delete are appended.
     */
    private List<OrderDetail> buildCheckedOrderDetails(List<OrderDetail> dbDetails) {
        List<OrderDetail> result = new ArrayList<>();
        List<OrderDetail> detailDeleteList = new ArrayList<>();
        boolean isChangeReturnQuantity = false;
        try {
            orderWrapper.getOrder().setEEditMode(EditMode.EDIT); //Set trạng thái là sửa đơn hàng
            //Kiểm tra order có thay đổi số lượng trả lại hay không
            for (OrderDetail orderDetail : productAdapter.getData()) {
                if (orderDetail.isChangeReturnQuantity())
                    isChangeReturnQuantity = true;
            }
            if (isChangeReturnQuantity) {
                List<OrderDetail> orderDetailsChangeReturnQuantity = new ArrayList<>();
                List<OrderDetail> orderDetailsNormal = new ArrayList<>();
                int size = productAdapter.getData().size();
                for (int i = 0; i < size; i++) {//Lấy ra danh sách OrderDetail bị thay đổi số lượng trả lại
                    OrderDetail tmp = productAdapter.getItem(i);
                    // Skips rows without an ID, which includes the empty row that
                    // loadDetailsIntoAdapter appends.
                    if (tmp == null || tmp.getOrderDetailID() == null || tmp.getOrderDetailID().isEmpty()) {
                        continue;
                    }
                    if (tmp.isChangeReturnQuantity()) {//Lấy ra danh sách món bị thay đổi số lượng trả lại
                        orderDetailsChangeReturnQuantity.add(tmp);
                        if (tmp.isParent()) {//Nếu là parent thì add combo items vào danh sách
                            int size2 = productAdapter.getData().size();
                            // Only rows after position i are scanned, so a child listed above its
                            // parent would not be collected with it.
                            for (int k = i + 1; k < size2; k++) {
                                if (productAdapter.getItem(k).isChild(tmp))
                                    orderDetailsChangeReturnQuantity.add(productAdapter.getItem(k));
                            }
                        }
                    }
                }
                List<OrderDetail> listOrderDetailTemp = productAdapter.getData();
                for (OrderDetail od : listOrderDetailTemp) {//Lấy ra OrderDetail không bị thay đổi số lượng trả lại
                    boolean isNormal = true;
                    if (!orderDetailsChangeReturnQuantity.isEmpty()) {
                        // A linear ID match. A row whose ID is in the changed list, including
                        // collected combo children, is kept out of the normal list.
                        for (OrderDetail detailEdit : orderDetailsChangeReturnQuantity) {
                            if (od == null || TextUtils.isEmpty(od.getOrderDetailID())) {
                            } else {
                                if (TextUtils.equals(od.getOrderDetailID(), detailEdit.getOrderDetailID())) {
                                    isNormal = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (isNormal) {
                        if (od == null || TextUtils.isEmpty(od.getOrderDetailID())) {
                        } else {
                            orderDetailsNormal.add(od);
                            // Details merged into this row for checkout are added to the normal
                            // list too, so the lookup below also covers them.
                            if (od.getListOrderDetailMergedCheckOut() != null && !od.getListOrderDetailMergedCheckOut().isEmpty()) {
                                orderDetailsNormal.addAll(od.getListOrderDetailMergedCheckOut());
                            }
                        }
                    }
                }
                // Example: adapter [A changed, empty row] leaves normal empty and 1 != 2, so the
                // result starts empty and only the adjusted rows for A are added.
                if (orderDetailsNormal.isEmpty() && orderDetailsChangeReturnQuantity.size() != productAdapter.getData().size()) {
                    result = new ArrayList<>();
                } else {
                    // getDetailsInList receives the stored rows and the normal adapter rows.
                    // Returned rows with a return quantity get ReturnQuantityTemp set to it, so
                    // the temp-versus-actual checks see no pending change for them.
                    result = orderDetailBusiness.getDetailsInList(dbDetails, orderDetailsNormal);
                    for (OrderDetail od : result) {
                        if (od.getReturnQuantity() > 0) {
                            od.setReturnQuantityTemp(od.getReturnQuantity());
                        }
                    }
                }
                result.addAll(orderDetailBusiness.adjustServedQuantities(orderDetailsChangeReturnQuantity));//Cập nhật lại số lượng phục vụ và số lượng phục vụ mới cho OrderDetail có thay đổi số lượng
                // Merged combo or side records affected by the changed rows, kept aside to append
                // at the very end.
                detailDeleteList = OrderDetailHelper.getMergedDetailsToDelete(orderDetailsChangeReturnQuantity);
            } else {
                // Without return-quantity edits the stored list is used as it is, with the same
                // temp-quantity sync.
                result = dbDetails;
                for (OrderDetail od : result) {
                    if (od.getReturnQuantity() > 0) {
                        od.setReturnQuantityTemp(od.getReturnQuantity());
                    }
                }
            }
            // Iterator.remove is used because removing from the list inside a for-each loop would
            // throw ConcurrentModificationException.
            for (Iterator<OrderDetail> iterator = result.iterator(); iterator.hasNext(); ) {
                OrderDetail od = iterator.next();
                if (od.getOrderDetailID() == null) {
                    iterator.remove(); // Xóa phần tử trong danh sách gốc
                } else {
                    od.setEEditMode(EditMode.EDIT);
                }
            }
            // Đánh dấu các OrderDetail đã được in khi đang ở màn hình kiểm đồ
            orderDetailBusiness.markPrintCheckOrder(orderWrapper.getOrder(), result, checkProductEnabled, isChangeReturnQuantity);
            //Tính toán lại tổng tiền của orderWrapper
            orderWrapper.getOrder().setTotalAmount(CommonBussiness.calculateDetailsTotal(result));
            //khi điều chỉnh số lượng trả lại của combo/món ăn kèm => xóa bản ghi ở db nội bộ
            if (detailDeleteList != null && !detailDeleteList.isEmpty()) {
                // Appended after the total is computed, so these records do not count toward
                // TotalAmount.
                result.addAll(detailDeleteList);
            }
        } catch (Exception e) {
            // On an exception, the partly built result is still returned.
            MISACommon.logException(e);
        }
        return result;
    }

    /**
     * Kiểm tra xem thực hiện check điều kiện lưu ý khi sửa hóa đơn/kiểm đồ
     */
    private boolean showReturnQuantityConfirm(boolean hasPublishInvoice, CheckItemAction action) {
        // Returns true only when a dialog was shown; the caller then stops, and the action resumes
        // from the dialog's confirm callback. Only the first changed row decides. Example:
        // ReturnQuantity 1 with ReturnQuantityTemp 3 is a decrease, which needs confirmation when
        // the decrease option is on; 3 versus 3 never does.
        boolean needConfirm = false;
        List<OrderDetail> listOrderDetailEdit = new ArrayList<>();
        for (OrderDetail od : productAdapter.getData()) {
            if (od.isChangeReturnQuantity()) {
                listOrderDetailEdit.add(od);
            }
        }
        Order masterOrder = orderWrapper.getOrder();
        if (!listOrderDetailEdit.isEmpty()) {
            // Built once and handed to whichever dialog is shown. It reruns the held-back action
            // through runConfirmedAction.
            ConfirmCancelOrderDialog.IConfirmOrderDialog confirmAction = () -> {
                runConfirmedAction(action);
            };
            OrderDetail inputOrderDetail = listOrderDetailEdit.get(0);
            //Nếu check order và chỉ thay đổi số lượng trả lại
            if (MISACommon.dbOptionValues.isConfirmWhenCheckOrder()) {
                // With the check-order option, any difference counts, whether the quantity went up
                // or down.
                if (inputOrderDetail.getReturnQuantity() != inputOrderDetail.getReturnQuantityTemp()) {
                    needConfirm = true;
                    // Hiển thị màn hình xin ý kiến quản lý nếu có đăng kí manager
                    showManagerConfirmDialog(masterOrder, listOrderDetailEdit, hasPublishInvoice, confirmAction);
                }
            } else {
                if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity() && inputOrderDetail.getReturnQuantity() < inputOrderDetail.getReturnQuantityTemp()) {//Nhắc nhở tạo hoá đơn khi giảm số lượng
                    needConfirm = true;
                    // Hiển thị màn hình xin ý kiến quản lý nếu có đăng kí manager
                    showManagerConfirmDialog(masterOrder, listOrderDetailEdit, hasPublishInvoice, confirmAction);
                } else if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity() && inputOrderDetail.getReturnQuantity() > inputOrderDetail.getReturnQuantityTemp()) {//Nhắc nhở tạo hoá đơn khi tăng số lượng
                    needConfirm = true;
                    // Hiển thị màn hình xin ý kiến quản lý nếu có đăng kí manager
                    showManagerConfirmDialog(masterOrder, listOrderDetailEdit, hasPublishInvoice, confirmAction);
                }
            }
        }
        return needConfirm;
    }

    /**
     * Kiểm tra đã gửi bếp các mục sau khi check order hay chưa
     */
    private boolean showSentItemReturnConfirm(boolean hasPublishInvoice, CheckItemAction action) {
        // Confirmation is needed only when the first changed row is already SENT, PROCESSING,
        // RETURNED or SERVED and its return quantity differs from the loaded value. A NOT_SEND row
        // never triggers it. Returns true when the dialog was shown.
        boolean needConfirm = false;
        List<OrderDetail> listOrderDetailEdit = new ArrayList<>();
        for (OrderDetail od : productAdapter.getData()) {
            if (od.isChangeReturnQuantity()) {
                listOrderDetailEdit.add(od);
            }
        }
        if (!listOrderDetailEdit.isEmpty()) {
            Order masterOrder = orderWrapper.getOrder();
            OrderDetail inputOrderDetail = listOrderDetailEdit.get(0);
            switch (inputOrderDetail.getEOrderDetailStatus()) { // Các trạng thái đã trả vè bếp - trả lại số lượng
                case SENT:
                case PROCESSING:
                case RETURNED:
                case SERVED:
                    if (inputOrderDetail.isChangeReturnQuantity() && inputOrderDetail.getReturnQuantity() != inputOrderDetail.getReturnQuantityTemp()) {
                        needConfirm = true;
                        // Confirmation resumes through runConfirmedActionOnResult, which
                        // dispatches actions the same way as runConfirmedAction.
                        showManagerConfirmDialog(masterOrder, listOrderDetailEdit, hasPublishInvoice, () -> runConfirmedActionOnResult(action));
                    }
                    break;
            }
        }
        return needConfirm;
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Used in multi-dish mode. It sends the adapter rows chosen by getUnprintedDetails to the
     * cashier PC as a RETURN_ITEM print. Printed rows are only flagged in memory, and no order
     * save happens here. The listener gets onCheckProductCompleted when nothing is printed,
     * onCheckProductAndPrintCompleted after a successful print, and onPrintError on failure.
     */
    private void printReturnItemsToKitchen(Order order, List<ReprintHistoryBase> listReprintHistoryBases, ICheckProductListener listener) {
        try {
            ObjectKitchenOrder kitchenOrder = new ObjectKitchenOrder();
            SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
            List<OrderDetail> listOrderDetailForPrintReturnOrder = orderDetailBusiness.getUnprintedDetails(productAdapter.getData());
            // There are two early exits: no unprinted rows, or rows that convert to no
            // SimpleOrderDetail. Both report completion without printing.
            if (listOrderDetailForPrintReturnOrder == null || listOrderDetailForPrintReturnOrder.isEmpty()) {
                if (listener != null)
                    listener.onCheckProductCompleted();
                return;
            }
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listOrderDetailForPrintReturnOrder);
            kitchenOrder.setOrderMaster(simpleOrder);
            kitchenOrder.setListOrderDetail(simpleOrderDetails);
            if (simpleOrderDetails.isEmpty()) {
                if (listener != null)
                    listener.onCheckProductCompleted();
                return;
            }
            KitchenPrintBusiness.printOrderToCashierPC(kitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        for (OrderDetail od : listOrderDetailForPrintReturnOrder) {
                            //Bỏ qua các món đã hủy
                            if (od.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                od.setEEditMode(EditMode.EDIT);
                                od.setPrintStatus(true);
                                od.setPrintCheckOrderStatus(true);
                            }
                        }
                        if (listReprintHistoryBases != null && !listReprintHistoryBases.isEmpty()) {
                            // Reprint history is stored only after the PC reports the print as
                            // complete.
                            SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(listReprintHistoryBases);
                        }
                        if (listener != null) {
                            listener.onCheckProductAndPrintCompleted();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int httpCode) {
                    try {
                        // Clearing the flag keeps the next prepareAndSaveOrder from sending
                        // print-update data for a print that failed.
                        pendingPrintSync = false;
                        if (listener != null) {
                            listener.onPrintError();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * In các món trả lại qua PC thu ngân, hiển thị hộp thoại chờ trong lúc in
     */
    private void printReturnItemsWithDialog(Order order, List<ReprintHistoryBase> listReprintHistoryBases,
                                            ICheckProductListener listener) {
        // Used when multi-dish serving is off. Rows come from SQLite, and a progress dialog stays
        // up while the cashier PC prints. On success the order is saved with the flagged rows, and
        // reprint history is stored only if that save succeeds. A full sync then runs before
        // completion is reported.
        try {
            ObjectKitchenOrder kitchenOrder = new ObjectKitchenOrder();
            SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
            List<OrderDetail> listOrderDetailForPrintReturnOrder = SQLiteOrderBL.getInstance().
                    getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
            if (listOrderDetailForPrintReturnOrder == null || listOrderDetailForPrintReturnOrder.isEmpty()) {
                if (listener != null)
                    listener.onCheckProductCompleted();
                return;
            }
            List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listOrderDetailForPrintReturnOrder);
            kitchenOrder.setOrderMaster(simpleOrder);
            kitchenOrder.setListOrderDetail(simpleOrderDetails);
            if (simpleOrderDetails.isEmpty()) {
                if (listener != null)
                    listener.onCheckProductCompleted();
                return;
            }
            PrintViaPcProgressDialog dialog = new PrintViaPcProgressDialog(getActivity());
            dialog.show();
            KitchenPrintBusiness.printOrderToCashierPC(kitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        for (OrderDetail od : listOrderDetailForPrintReturnOrder) {
                            //Bỏ qua các món đã hủy
                            if (od.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                od.setEEditMode(EditMode.EDIT);
                                od.setPrintStatus(true);
                                od.setPrintCheckOrderStatus(true);
                            }
                        }
                        if (SQLiteOrderBL.getInstance().saveOrder(order, listOrderDetailForPrintReturnOrder)) {
                            if (listReprintHistoryBases != null && !listReprintHistoryBases.isEmpty()) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(listReprintHistoryBases);
                            }
                        }
                        // The sync runs whether or not the local save above succeeded.
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onCheckProductAndPrintCompleted();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int httpCode) {
                    try {
                        // Same flag reset as in printReturnItemsToKitchen; the dialog is closed
                        // before the listener continues the flow.
                        pendingPrintSync = false;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onPrintError();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sorts the rows with a fresh OrderDetailHelper and resets each ReturnQuantityTemp to the
     * stored ReturnQuantity, so the confirmation checks start from no pending change. It then
     * appends an empty OrderDetail, which buildCheckedOrderDetails skips because it has no ID.
     */
    private void loadDetailsIntoAdapter(List<OrderDetail> detailList) {
        OrderDetailHelper builder = new OrderDetailHelper();
        List<OrderDetail> details = builder.sortForCheck(detailList);
        for (OrderDetail detail : details) {
            detail.setReturnQuantityTemp(detail.getReturnQuantity());
        }
        details.add(new OrderDetail());
        productAdapter.clear();
        productAdapter.setData(details);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Rebinds the adapter from SQLite and hides the loading view. It does not touch orderDetails,
     * the snapshot or the order total.
     */
    private void reloadDetailsById(String orderId) {
        try {
            List<OrderDetail> details = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderId);
            loadDetailsIntoAdapter(details);
            loadingView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void storeDetailsSnapshot(List<OrderDetail> details) {
        // Two Gson round trips give two independent deep copies: orderDetails for working use and
        // orderDetailsSnapshot as the conflict baseline. Later changes to one therefore reach
        // neither the other nor the caller's list. The order total is recomputed from the working
        // copy.
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson rebuilds
            // OrderDetail objects rather than plain maps.
            Type listType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            String json = gson.toJson(details);
            ArrayList<OrderDetail> detailsCopy = gson.fromJson(json, listType);
            orderDetails = detailsCopy;
            String details2Json = gson.toJson(detailsCopy);
            List<OrderDetail> snapshot = gson.fromJson(details2Json, listType);
            orderDetailsSnapshot = snapshot;
            orderWrapper.getOrder().setTotalAmount(MISACommon.calculateTotalAmount(orderDetails));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadOrderDetailsFromDb(Order order) {
        // Reads the details with two separate calls: one for serverOrderDetails, which
        // reloadOrderFromDb binds to the adapter, and one for orderDetails. The snapshot is a Gson
        // copy of the latter, and the order total is recalculated from it.
        try {
            serverOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            Type listType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            orderDetailsSnapshot = gson.fromJson(gson.toJson(orderDetails), listType);
            orderWrapper.getOrder().setTotalAmount(MISACommon.calculateTotalAmount(orderDetails));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo adapter cho recyclerView
     */
    private void initAdapter() {
        productAdapter = new OrderDetailAdapter(getActivity(), getActivity().getSupportFragmentManager());
        // Clearing the recycled view pool drops view holders left from an earlier adapter before
        // the new one is attached.
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setAdapter(productAdapter);
    }

    /**
     * kiểm tra đã check món thì phải xác nhận
     */
    private boolean needsConfirmBeforeAction(CheckItemAction action) {
        // Returns true when a confirmation dialog was shown and the caller must stop. Admin users
        // and a null adapter list skip every check. With the check-order option, an existing SA
        // invoice routes to showReturnQuantityConfirm and its absence routes to
        // showSentItemReturnConfirm. With only the edit-invoice option, confirmation is checked
        // only when an invoice exists. An exception returns false, so the action runs without
        // confirmation.
        boolean needConfirm = false;
        try {
            List<OrderDetail> details = productAdapter.getData();
            Order masterOrder = orderWrapper.getOrder();
            if (MISACommon.isAdminUser() == false && details != null) {
                if (MISACommon.dbOptionValues.isConfirmWhenCheckOrder()) {
                    boolean hasPublishInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(masterOrder.getOrderID());
                    if (hasPublishInvoice) {
                        needConfirm = showReturnQuantityConfirm(true, action);
                    } else {
                        needConfirm = showSentItemReturnConfirm(false, action);
                    }
                } else if (MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice()) {
                    boolean hasPublishInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(masterOrder.getOrderID());
                    if (hasPublishInvoice) {
                        needConfirm = showReturnQuantityConfirm(true, action);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return needConfirm;
    }

    /**
     * Trả về true nếu không còn món nào (trừ loại OTHER) ở trạng thái chưa gửi, đã gửi, đang chế biến hoặc trả lại
     */
    private boolean isAllItemsDone() {
        // Reads the orderDetails field, not the adapter. An empty list, or one holding only OTHER
        // items, counts as done; one SERVED dish plus one SENT dish returns false.
        for (OrderDetail _item : orderDetails) {
            if (_item.getEInventoryItemType() != InventoryItemType.OTHER) {
                OrderDetailStatus detailStatus = _item.getEOrderDetailStatus();
                switch (detailStatus) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs the action a confirmation dialog held back. EDIT_ORDER saves locally and opens the
     * editor right here; the other actions restart their own flows, which do not ask for
     * confirmation again.
     */
    private void runConfirmedAction(CheckItemAction action) {
        try {
            switch (action) {
                case EDIT_ORDER:
                    if (saveOrderForCheck()) {
                        openEditOrderScreen(this.orderWrapper);
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    break;
                case PAYMENT_NOTE:
                    requestPaymentNoteFlow();
                    break;
                case PAYMENT:
                    requestPaymentFlow();
                    break;
                case TAKE_MONEY:
                    takeMoneyFlow();
                    break;
                case REQUEST_PAYMENT_TO_5FOOD:
                    openFiveFoodRequest();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Dispatches exactly like runConfirmedAction. It is the callback that
     * showSentItemReturnConfirm hands to the dialog.
     */
    private void runConfirmedActionOnResult(CheckItemAction action) {
        try {
            switch (action) {
                case EDIT_ORDER:
                    if (saveOrderForCheck()) {
                        openEditOrderScreen(this.orderWrapper);
                    } else {
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    }
                    break;
                case PAYMENT_NOTE:
                    requestPaymentNoteFlow();
                    break;
                case PAYMENT:
                    requestPaymentFlow();
                    break;
                case TAKE_MONEY:
                    takeMoneyFlow();
                    break;
                case REQUEST_PAYMENT_TO_5FOOD:
                    openFiveFoodRequest();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Fetches the latest order and details for CHECK_PRODUCT. Each callback posts to a Handler and
     * dismisses loadingDialog when it runs: errors after 1000 ms, success after 300 ms. On success
     * only the first response is used, and it replaces the order, snapshot and adapter rows before
     * the header and state icon are redrawn.
     */
    private void refreshOrderFromServer(String orderId) {
        try {
            SaveOrderDataBussines.getInstance().getOrderLatestFromServer(orderId, DataScope.ALL, OrderEditAction.CHECK_PRODUCT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                @Override
                public void error() {
                    try {
                        handleGetOrderDetailError();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void getOrderDataFailedWithErrorType(int errorType) {
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // Error codes that map to a push event type are shown as a
                                // concurrency conflict; any other code gets the retry dialog.
                                PushEventType eventType = MISACommon.getOrderDetailErrorType(errorType);
                                if (eventType != null) {
                                    showDialogConflictOnSync(eventType);
                                } else {
                                    showGetOrderDataErrorDialog();
                                }
                            }
                        }, 1000);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void getOrderDataSuccessful(List<OrderDataLatestResponse> result) {
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    OrderDataLatestResponse firstResponse = result.get(0);

                                    //set data
                                    if (orderWrapper == null) {
                                        orderWrapper = new OrderWrapper(firstResponse.getLatestOrder());
                                    } else {
                                        orderWrapper.setOrder(firstResponse.getLatestOrder());
                                    }
                                    serverOrderDetails = firstResponse.getOrderDetailList();

                                    //update ui
                                    storeDetailsSnapshot(serverOrderDetails);
                                    loadDetailsIntoAdapter(serverOrderDetails);
                                    updateOrderInfoViews();
                                    updateOrderStateImage();

                                    loadingDialog.dismiss();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }, 300);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshAndReload() {
        // Progress is shown before the request because the refresh callbacks dismiss it. The
        // header is redrawn from current data while waiting. Nothing happens when there is no
        // order.
        try {
            if (orderWrapper != null && orderWrapper.getOrder() != null) {
                showSavingProgress();
                updateOrderInfoViews();
                refreshOrderFromServer(orderWrapper.getOrder().getOrderID());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gửi yêu cầu thanh toán
     */
    private void requestPaymentFlow() {
        // Sets the order to REQUEST_PAYMENT and saves it. In multi-dish mode this happens after
        // the ping, and every check/print outcome leads to requestPaymentAfterSave for the server
        // save. Otherwise the order is stamped with the cached branch ID and saved locally first,
        // and a print error skips the reload before finishing.
        try {
            Order order = orderWrapper.getOrder();
            if (order == null) return;
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                saveOrderThenAction(new ISavingAction() {
                    @Override
                    public void onPreSaving() {
                    }

                    @Override
                    public void onSaving() {
                        try {
                            // Status is set inside onSaving, so it changes only after the ping
                            // step hands control back.
                            orderWrapper.getOrder().setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                            checkProductThenPrint(new ICheckProductListener() {
                                @Override
                                public void onCheckProductAndPrintCompleted() {
                                    requestPaymentAfterSave();
                                }

                                @Override
                                public void onCheckProductCompleted() {
                                    requestPaymentAfterSave();
                                }

                                @Override
                                public void onPrintError() {
                                    requestPaymentAfterSave();
                                }
                            });
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                //Đổi trạng thái orderWrapper thành request payment
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                order.setBranchID(MISACommon.getCachedBranchId());
                if (saveOrderForCheck()) {
                    checkProductThenPrint(new ICheckProductListener() {
                        @Override
                        public void onCheckProductAndPrintCompleted() {
                            try {
                                reloadOrderFromDb();
                                finishAfterPaymentRequest();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onCheckProductCompleted() {
                            try {
                                reloadOrderFromDb();
                                finishAfterPaymentRequest();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onPrintError() {
                            finishAfterPaymentRequest();
                        }
                    });
                } else {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_request_payment_not_success)).show();
                    Log.e("save mOrderWrapper", "false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the payment-note dialog, whose onSucces callback receives an order carrying the note.
     * Multi-dish mode copies the note fields and REQUEST_PAYMENT onto the current order and saves
     * to the server through finishNotePaymentRequest. Otherwise saveOrderFromPaymentNote swaps in
     * the dialog's order and saves it locally.
     */
    private void requestPaymentNoteFlow() {
        try {
            if (orderWrapper == null || orderWrapper.getOrder() == null)
                return;
            PaymentNoteDialog dialog = PaymentNoteDialog.newInstance(orderWrapper.getOrder().getOrderID());
            dialog.setCardPayment(false);
            dialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                @Override
                public void onSucces(Order order) {
                    try {
                        if (PermissionManager.getInstance().canServeMultiDishes()) {
                            saveOrderThenAction(new ISavingAction() {
                                @Override
                                public void onPreSaving() {
                                }

                                @Override
                                public void onSaving() {
                                    try {
                                        orderWrapper.getOrder().setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                                        orderWrapper.getOrder().setPaymentNote(order.getPaymentNote());
                                        orderWrapper.getOrder().setPaymentNoteDetail(order.getPaymentNoteDetail());
                                        checkProductThenPrint(new ICheckProductListener() {
                                            @Override
                                            public void onCheckProductAndPrintCompleted() {
                                                finishNotePaymentRequest();
                                            }

                                            @Override
                                            public void onCheckProductCompleted() {
                                                finishNotePaymentRequest();
                                            }

                                            @Override
                                            public void onPrintError() {
                                                finishNotePaymentRequest();
                                            }
                                        });
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        } else if (saveOrderFromPaymentNote(order)) {
                            checkProductThenPrint(new ICheckProductListener() {
                                @Override
                                public void onCheckProductAndPrintCompleted() {
                                    try {
                                        reloadOrderFromDb();
                                        finishAfterPaymentRequest();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onCheckProductCompleted() {
                                    try {
                                        reloadOrderFromDb();
                                        finishAfterPaymentRequest();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onPrintError() {
                                    finishAfterPaymentRequest();
                                }
                            });
                        } else {
                            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_request_payment_not_success)).show();
                            Log.e("save mOrderWrapper", "false");
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void finishAfterPaymentRequest() {
        // Closes the host activity and refreshes the shared order list through the static
        // OrderMainFragment.instance, then shows the success toast.
        getActivity().finish();
        OrderMainFragment.instance.refreshOrderList();
        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_request_payment_success)).show();
    }

    /**
     * Gửi yêu cầu thanh toán 5food
     */
    private void openFiveFoodRequest() {
        // Starts the draft-bill request activity with request code 101. onActivityResult treats
        // RESULT_OK for code 101 as a sent payment request.
        Order order = orderWrapper.getOrder();
        Intent intent = new Intent(getActivity(), SendRequestDraftBill5FoodActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER_ID", order.getOrderID());
        intent.putExtra("KEY_BUNDLE_LOCATION_TYPE", ItemDetailSource.FROM_CHECK_ITEM_DETAIL);
        startActivityForResult(intent, 101);
    }

    private void takeMoneyFlow() {
        // For the ORDER_PAYMENT role with no open shift, the open-shift dialog comes first and
        // continues to payment on its own. Otherwise multi-dish mode goes ping, check/print, then
        // server save through saveThenTakeMoney. Non-multi mode saves locally, runs check/print,
        // and on every outcome reloads and opens payment.
        if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT &&
                !AppController.isShiftOpened()) {
            showOpenShiftDialog();
        } else {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                saveOrderThenAction(new ISavingAction() {
                    @Override
                    public void onPreSaving() {
                    }

                    @Override
                    public void onSaving() {
                        try {
                            saveThenTakeMoney();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                if (saveOrderForCheck()) {
                    checkProductThenPrint(new ICheckProductListener() {
                        @Override
                        public void onCheckProductAndPrintCompleted() {
                            reloadData();
                            openPaymentActivity();
                        }

                        @Override
                        public void onCheckProductCompleted() {
                            reloadData();
                            openPaymentActivity();
                        }

                        @Override
                        public void onPrintError() {
                            reloadData();
                            openPaymentActivity();
                        }
                    });
                } else {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                }
            }
        }

    }

    /**
     * Names the action a confirmation dialog held back, so runConfirmedAction can resume it
     * afterwards.
     */
    enum CheckItemAction {
        EDIT_ORDER, PAYMENT_NOTE, PAYMENT, TAKE_MONEY, REQUEST_PAYMENT_TO_5FOOD
    }

    /**
     * Outcome of checkProductThenPrint. Every caller in this class continues its flow on all three
     * callbacks, including onPrintError; they differ only in whether they reload first.
     */
    public interface ICheckProductListener {
        void onCheckProductAndPrintCompleted();

        void onCheckProductCompleted();

        void onPrintError();
    }

    private void checkProductThenPrint(ICheckProductListener listener) {
        // With check printing off, the flow completes at once, nothing is printed and
        // pendingPrintSync is left as it is.
        if (!checkProductEnabled) {
            if (listener != null) {
                listener.onCheckProductCompleted();
            }
            return;
        }
        boolean isChangeReturnQuantity = false;
        if (productAdapter.getData() != null) {
            for (OrderDetail orderDetail : productAdapter.getData()) {
                if (orderDetail.isChangeReturnQuantity()) {
                    isChangeReturnQuantity = true;
                    break;
                }
            }
        }
        // Example: local printing disabled and print-via-PC on gives true, so returned items go to
        // the cashier PC; any other combination reports onCheckProductCompleted without printing.
        boolean needsPrintCheck = !PrintCommon.isPrintEnabled()
                && MISACommon.isPrintOrderViaPc(); //Kiểm tra in check qua PC hay không
        // checkProductEnabled is already true at this point, so this equals
        // isChangeReturnQuantity.
        boolean needsReprintDeletedItems = checkProductEnabled && isChangeReturnQuantity;
        List<ReprintHistoryBase> listReprintHistoryBases = new ArrayList<>();
        if (needsReprintDeletedItems) {
            for (OrderDetail tmp : productAdapter.getData()) {
                ReprintHistoryBase reprintHistoryBase = tmp.getReprintHistoryBase();
                if (reprintHistoryBase != null) {
                    listReprintHistoryBases.add(reprintHistoryBase);
                    // When printing through the PC, the history moves out of the row into the
                    // list, which the print callbacks store after a successful print.
                    if (needsPrintCheck)
                        tmp.setReprintHistoryBase(null);
                }
            }
        }
        // Set before any printing, so the next prepareAndSaveOrder sends print-update data. The
        // print-error callbacks reset it.
        pendingPrintSync = true;
        if (needsPrintCheck) {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                printReturnItemsToKitchen(orderWrapper.getOrder(), listReprintHistoryBases, listener);
            } else {
                printReturnItemsWithDialog(orderWrapper.getOrder(), listReprintHistoryBases, listener);
            }
        } else {
            if (listener != null) {
                listener.onCheckProductCompleted();
            }
        }
    }

    private void handleGetOrderDetailError() {
        // Waits 1000 ms, as the typed-error path does, before dismissing progress and offering a
        // retry.
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    showGetOrderDataErrorDialog();
                }
            }, 1000);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void editOrderFlow() {
        // Saves the checked details to the server, then reloads from SQLite and opens the edit
        // screen. On failure the retry button reruns this method from scratch, rebuilding the
        // details; cancel finishes the activity.
        saveOrderWithCallback(getOrderDetailsForCheck(), new IProcessOrderCallback() {
            @Override
            public void onSuccess() {
                try {
                    dismissLoadingDialog();
                    reloadData();
                    openEditOrderScreen(orderWrapper);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onFaild() {
                try {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                    dismissLoadingDialog();
                    OnClickDialogListener listener = new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int index) {
                            try {
                                editOrderFlow();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int index) {
                            try {
                                getActivity().finish();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    };
                    showRetryDialog(listener);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    private void requestPaymentAfterSave() {
        // Server save with the first argument true. Success closes the screen through
        // finishAfterPaymentRequest. On failure, retry calls this method again and cancel finishes
        // the activity.
        prepareAndSaveOrder(true, getOrderDetailsForCheck(), new IProcessOrderCallback() {
            @Override
            public void onSuccess() {
                dismissLoadingDialog();
                finishAfterPaymentRequest();
            }

            @Override
            public void onFaild() {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_request_payment_not_success)).show();
                Log.e("save mOrderWrapper", "false");
                dismissLoadingDialog();
                OnClickDialogListener listener = new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        requestPaymentAfterSave();
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                        getActivity().finish();
                    }
                };
                showRetryDialog(listener);
            }
        });
    }

    private void finishNotePaymentRequest() {
        // Same save and retry loop as requestPaymentAfterSave, except that the activity is
        // finished before the progress dialog is dismissed.
        prepareAndSaveOrder(true, getOrderDetailsForCheck(), new IProcessOrderCallback() {
            @Override
            public void onSuccess() {
                finishAfterPaymentRequest();
                dismissLoadingDialog();
            }

            @Override
            public void onFaild() {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_request_payment_not_success)).show();
                Log.e("save mOrderWrapper", "false");
                dismissLoadingDialog();
                OnClickDialogListener listener = new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        finishNotePaymentRequest();
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                        getActivity().finish();
                    }
                };
                showRetryDialog(listener);

            }
        });
    }

    private void takeMoneyAfterSave() {
        // Server save with the first argument false, then a reload from SQLite and the payment
        // screen. On failure, retry calls this method again, while cancel goes back instead of
        // finishing the activity.
        try {
            saveOrderWithCallback(getOrderDetailsForCheck(), new IProcessOrderCallback() {
                @Override
                public void onSuccess() {
                    try {
                        dismissLoadingDialog();
                        MISACommon.disableViewTemporarily(takeMoneyImage);
                        reloadData();
                        openPaymentActivity();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFaild() {
                    try {
                        dismissLoadingDialog();
                        OnClickDialogListener listener = new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int index) {
                                try {
                                    takeMoneyAfterSave();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int index) {
                                getActivity().onBackPressed();
                            }
                        };
                        showRetryDialog(listener);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void saveThenTakeMoney() {
        try {
            // Check/print runs first; whatever its outcome, the server save and the payment screen
            // follow.
            checkProductThenPrint(new ICheckProductListener() {
                @Override
                public void onCheckProductAndPrintCompleted() {
                    takeMoneyAfterSave();
                }

                @Override
                public void onCheckProductCompleted() {
                    takeMoneyAfterSave();
                }

                @Override
                public void onPrintError() {
                    takeMoneyAfterSave();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onEditOrderClick() {
        // Multi-dish mode: ping, check/print, then editOrderFlow for the server save. Otherwise
        // the order is saved locally and check/print runs; only a print error skips the reload
        // before the editor opens.
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            saveOrderThenAction(new ISavingAction() {
                @Override
                public void onPreSaving() {
                }

                @Override
                public void onSaving() {
                    try {
                        checkProductThenPrint(new ICheckProductListener() {
                            @Override
                            public void onCheckProductAndPrintCompleted() {
                                editOrderFlow();
                            }

                            @Override
                            public void onCheckProductCompleted() {
                                editOrderFlow();
                            }

                            @Override
                            public void onPrintError() {
                                editOrderFlow();
                            }
                        });
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } else {
            if (saveOrderForCheck()) {
                checkProductThenPrint(new ICheckProductListener() {
                    //Sau khi kiểm đồ, đổ lại dữ liệu và mở lên màn sửa đồ
                    @Override
                    public void onCheckProductAndPrintCompleted() {
                        try {
                            reloadOrderFromDb();
                            openEditOrderScreen(orderWrapper);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onCheckProductCompleted() {
                        try {
                            reloadOrderFromDb();
                            openEditOrderScreen(orderWrapper);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onPrintError() {
                        openEditOrderScreen(orderWrapper);
                    }
                });
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
            }
        }
    }

    private void showGetOrderDataErrorDialog() {
        try {
            // The close button is hidden, so the user must choose retry, which calls
            // refreshAndReload, or cancel, which goes back if the fragment is still attached.
            ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                    getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int index) {
                            try {
                                refreshAndReload();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int index) {
                            if (getActivity() == null)
                                return;
                            getActivity().onBackPressed();
                        }
                    });
            dialog.setShowCloseButton(false);
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showManagerConfirmDialog(Order order, List<OrderDetail> listOrderDetailEdit, boolean hasPublishInvoice, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmAction) {
        // Hiển thị màn hình xin ý kiến quản lý
        if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            requestManagerConfirmForReturn(order, listOrderDetailEdit, confirmAction);
            return;
        }
        String strMessage = hasPublishInvoice ? getContext().getString(R.string.confirm_edit_invoice_login_checking_item_order_has_draft_bill)
                : getContext().getString(R.string.confirm_edit_invoice_login_checking_item);
        ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getContext().getString(R.string.confirm_edit_invoice_checking_item), strMessage);
        confirmCancelOrderDialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.CHECKING_ITEM);
        confirmCancelOrderDialog.setConfirmListener(confirmAction);
        confirmCancelOrderDialog.show(getChildFragmentManager());
    }

    private void showOpenShiftDialog() {
        try {
            // After a successful open the shift flag is set, the order is saved locally and
            // payment opens; this path does not run checkProductThenPrint. A failed open only
            // shows an error toast.
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onForceFinish(OpenShiftDialog ectwOpenShiftDialog) {
                    //Nothing to do
                }

                @Override
                public void onClickAccept(OpenShiftDialog ectwOpenShiftDialog, ShiftRecord shi, boolean result) {
                    try {
                        if (result) {
                            AppController.setShiftOpened(true);
                            ectwOpenShiftDialog.dismiss();

                            if (saveOrderForCheck()) {
                                openPaymentActivity();
                            }

                        } else {
                            new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog ectwOpenShiftDialog) {
                    ectwOpenShiftDialog.dismiss();
                }
            });
            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void requestManagerConfirmForReturn(Order order, List<OrderDetail> listOrderDetailEdit, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmAction) {
        try {
            // The title is the order-number text, followed by the table text in parentheses when a
            // table name exists. The order and its edited rows are sent as JSON of type
            // CHECK_ORDER.
            String requestOwnerTitle = getString(R.string.split_order_title_order, order.getOrderNo());
            if (!TextUtils.isEmpty(order.getTableName()))
                requestOwnerTitle += " (" + getString(R.string.common_content_table, order.getTableName()) + ")";
            RequestConfirmManagerParam.RequestConfirmCheckOrder confirmCheckOrder = new RequestConfirmManagerParam.RequestConfirmCheckOrder(order, listOrderDetailEdit);
            RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CHECK_ORDER, GsonHelper.getGson().toJson(confirmCheckOrder));
            dialog.setFormatArg(R.string.request_manager_confirm_waiting_msg_confirm_return_food_when_check_order, requestOwnerTitle);
            dialog.setConfirmOrderListener(confirmAction);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showSavingProgress() {
        // Creates the indeterminate, non-cancellable dialog once and shows it only when hidden, so
        // repeated calls from refreshAndReload, saveOrderThenAction and saveOrderWithEvent share
        // one dialog.
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setIndeterminate(true);
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    final void showRetryDialog(OnClickDialogListener listener) {
        // Shared retry prompt for failed saves; the caller's listener decides what retry and
        // cancel do.
        try {
            ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                    getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener
            );
            dialog.setTitle(getActivity().getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updateOrderStateImage() {
        // Shows the finished-eating icon when isAllItemsDone is true and the eating icon
        // otherwise. Nothing changes when the order or its status is null.
        Order order = orderWrapper.getOrder();
        if (order != null && order.getEOrderStatus() != null) {
            if (isAllItemsDone()) {
                stateImage.setImageResource(R.drawable.ic_state_eating_done);
            } else {
                stateImage.setImageResource(R.drawable.ic_state_eating);
            }
        }
    }

    /**
     * Two-step hook handed to saveOrderThenAction. Every implementation in this class leaves
     * onPreSaving empty and does its work in onSaving.
     */
    public interface ISavingAction {
        void onPreSaving();

        void onSaving();
    }

    public void saveOrderThenAction(ISavingAction savingAction) {
        try {
            // Progress is shown before the ping; savingAction is passed to SavingPingCallback
            // together with this fragment.
            showSavingProgress();
            SaveOrderDataBussines.getInstance().pingService(new SavingPingCallback(this, savingAction));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Cập nhật hiển thị thông tin của hóa đơn
     */
    public void updateOrderInfoViews() {
        // Fills the header with the people count, a title holding the order number in small HTML
        // text, the time line and the table text. It returns early without an order wrapper.
        if (orderWrapper == null)
            return;
        Order order = orderWrapper.getOrder();
        peopleCountText.setText(String.valueOf(order.getNumberOfPeople()));
        String title = getString(R.string.check_item_label_title)
                + " <small>" + MISACommon.getEmptyString()
                + order.getOrderNo()
                + "</small>";
        titleView.setText(Html.fromHtml(title));
        if (order.getOrderDate() != null) {
            // Delivery orders show the minutes from now to the shipping due date; other orders
            // show the first part of the range from the order date to now. Nothing is set when
            // OrderDate is null, even for delivery.
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getShippingDueDate() != null) {
                    timeText.setText(MISACommon.getMinutesDiffText(MISACommon.getCurrentDate(), order.getShippingDueDate()));
                }
            } else {
                if (order.getOrderDate() != null) {
                    timeText.setText((CharSequence) MISACommon.getTimeRangeAndDuration(order.getOrderDate(), MISACommon.getCurrentDate()).first);
                }
            }
        }
        tableNameText.setText(BookingTextHelper.getTableText(order));
        // The payment-note button appears only for SERVING or ADD_MORE orders and is hidden when
        // the status is null.
        if (orderWrapper != null && orderWrapper.getOrder().getEOrderStatus() != null) {
            if (orderWrapper.getOrder().getEOrderStatus() == OrderStatus.SERVING || orderWrapper.getOrder().getEOrderStatus() == OrderStatus.ADD_MORE)
                paymentNoteImage.setVisibility(View.VISIBLE);
            else
                paymentNoteImage.setVisibility(View.GONE);
        } else {
            paymentNoteImage.setVisibility(View.GONE);
        }
    }

    public void reloadOrderFromDb() {
        try {
            // Local-only refresh: reloads the lists and snapshot, rebinds serverOrderDetails to
            // the adapter, then redraws the header and state icon.
            if (orderWrapper != null) {
                //Lấy dữ danh sách mới trong DB
                loadOrderDetailsFromDb(orderWrapper.getOrder());
                loadDetailsIntoAdapter(serverOrderDetails);
                updateOrderInfoViews();
                updateOrderStateImage();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initView(View view) {
        try {
            titleView = view.findViewById(R.id.title_toolbar);
            tableNameText = view.findViewById(R.id.tvTableName);
            tableNameText.setSelected(true);
            timeText = view.findViewById(R.id.tvTime);
            peopleCountText = view.findViewById(R.id.tvPeople);
            loadingView = view.findViewById(R.id.layoutLoading);
            backButton = view.findViewById(R.id.btnLeft);
            takeMoneyImage = view.findViewById(R.id.ivTakeMoney);
            // The take-money button is shown only for the ORDER_PAYMENT role.
            if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
                takeMoneyImage.setVisibility(View.VISIBLE);
            } else {
                takeMoneyImage.setVisibility(View.GONE);
            }
            takeMoneyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MISACommon.disableViewTemporarily(v);
                        Bundle params = new Bundle();
                        MyApplication.getInstance().getAppHelper().logEvent("CheckItems_Checkout", params);
                        // Same confirmation pattern as the other buttons: when a dialog is shown,
                        // TAKE_MONEY resumes from it later.
                        if (needsConfirmBeforeAction(CheckItemAction.TAKE_MONEY))
                            return;
                        takeMoneyFlow();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            recyclerView = view.findViewById(R.id.recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            ImageView btnCancel = view.findViewById(R.id.imv_check_product_btnCancel);
            ImageView btnPayment = view.findViewById(R.id.imv_check_product_btnPayment);
            btnPayment.setOnClickListener(actionButtonClickListener);
            btnCancel.setOnClickListener(actionButtonClickListener);
            stateImage = view.findViewById(R.id.ivSearch);
            ImageView btnSendRequestPayment5Food = (ImageView) view.findViewById(R.id.imvSendRequestPayment5Food);
            paymentNoteImage = view.findViewById(R.id.imgRequestPaymentNote);
            ImageRenderer.render(paymentNoteImage);
            paymentNoteImage.setOnClickListener(actionButtonClickListener);
            btnSendRequestPayment5Food.setOnClickListener(requestFiveFoodClickListener);
            btnSendRequestPayment5Food.setVisibility(PermissionManager.getInstance().isPublish5FoodOrMembership() ? View.VISIBLE : View.GONE); // Chỉ hiển thị khi có đăng kí 5food
            initAdapter();

            // Read once when the view is built; checkProductThenPrint and buildCheckedOrderDetails
            // use this value afterwards.
            checkProductEnabled = PermissionManager.getInstance().isPrintKitchenBarCheck();

            loadingView.setOnClickBtnTry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Retry on the loading view rebinds the rows from SQLite by order ID.
                        Order order = orderWrapper.getOrder();
                        if (order != null)
                            reloadDetailsById(order.getOrderID());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            backButton.setImageResource(R.drawable.ic_previous);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }
            });
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình kiểm đồ", "Màn hình kiểm đồ");
            ImageRenderer.render(btnPayment);
            ImageRenderer.render(btnCancel);
            ImageRenderer.render(paymentNoteImage);
            ImageRenderer.render(btnSendRequestPayment5Food);
            ImageRenderer.render(btnPayment);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_order_mobile;
    }

    public boolean saveOrderForCheck() {
        // Local save whose event type follows mapMode; the result comes straight from
        // saveOrderWithEvent.
        EnumEventType.EnumOrderEventType enumEventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
        if (mapMode) {
            enumEventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
        }
        return saveOrderWithEvent(enumEventType);
    }

    /**
     * @return True nếu lưu thành công
     */
    public boolean saveOrderWithEvent(EnumEventType.EnumOrderEventType enumEventType) {
        // Shows progress, saves the details rebuilt by getOrderDetailsForCheck (which also resets
        // the order total) to SQLite, and audit-logs only a successful save. The dialog is
        // dismissed on every path, and an exception leaves the result false.
        showSavingProgress();
        boolean result = false;
        try {
            String orderId = orderWrapper.getOrder().getOrderID();
            Order order = null;
            List<OrderDetail> orderDetails = null;
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                // These copies are read before the save so the audit log can compare the old data
                // with the new.
                order = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(orderId);
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(orderId);
            }
            List<OrderDetail> detailList = getOrderDetailsForCheck();
            result = SQLiteOrderBL.getInstance().saveOrder(orderWrapper.getOrder(), detailList, enumEventType, true);
            if (result && PermissionManager.getInstance().isDefaultAllowed()) {
                PrepareOrderDetailDataResult preData = new PrepareOrderDetailDataResult();
                preData.setOrderDetailLocalList(detailList);
                PrepareOrderData orderData = new PrepareOrderData();
                orderData.setPrepareOrderDetailDataResult(preData);
                orderData.setOrder(orderWrapper.getOrder());
                orderData.setOrderBeforeChange(order);
                orderData.setListOrderDetailBeforeChange(orderDetails);
                AuditingLogBuilder.logPreparedOrder(orderData);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        dismissLoadingDialog();
        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by openFiveFoodRequest.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                // Status is set before the save so the stored order is in REQUEST_PAYMENT.
                orderWrapper.getOrder().setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                String keyOrderExtensionBase = null;
                if (data != null) {
                    keyOrderExtensionBase = data.getStringExtra("OrderExtensionBaseKEY");
                }
                if (saveOrderForCheck()) {
                    // An optional JSON extension returned by the activity is parsed and stored; a
                    // full sync runs only when it was saved.
                    if (!MISACommon.isNullOrEmpty(keyOrderExtensionBase)) {
                        OrderExtensionBase orderExtensionBase = GsonHelper.getGson().fromJson(keyOrderExtensionBase, OrderExtensionBase.class);
                        if (orderExtensionBase != null && OrderExtensionDB.getInstance().saveData(orderExtensionBase)) {
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        }
                    }
                    getActivity().onBackPressed();
                } else {
                    new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error)).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribed handlers get events for
        // the fragment's whole life, including while paused.
        EventBus.getDefault().register(this);
        // Created before the view exists so the build and print helpers can rely on it.
        orderDetailBusiness = new OrderDetailHelper();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentSupport event) {
        try {
            // A payment event triggers a local reload on the main thread.
            reloadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                // A conflict received while paused is handled here. Order-change and status
                // conflicts reload from the server; any other type closes the screen. The pending
                // flag and type are cleared once handled.
                if (conflictPendingOnResume && pendingConflict != null) {
                    PushEventType resumedConflict = pendingConflict;
                    conflictPendingOnResume = false;
                    pendingConflict = null;
                    if (resumedConflict == PushEventType.ORDER_CHANGE
                            || resumedConflict == PushEventType.ORDER_STATUS)
                        refreshAndReload();
                    else
                        getActivity().finish();
                } else {
                    refreshAndReload();
                }
            } else {
                // Without multi-dish serving, every resume reloads from SQLite.
                reloadOrderFromDb();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Non-multi mode loads local data as soon as the view exists; multi-dish mode waits
            // for onResume to fetch from the server.
            if (!PermissionManager.getInstance().canServeMultiDishes()) {
                reloadOrderFromDb();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public boolean saveOrderFromPaymentNote(Order order) {
        boolean result;
        try {
            EnumEventType.EnumOrderEventType enumEventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
            if (mapMode) {
                enumEventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
            }
            // The dialog's order replaces the current one before saving, so the note fields it
            // carries are what gets stored.
            orderWrapper.setOrder(order);
            result = saveOrderWithEvent(enumEventType);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            result = false;
        }
        return result;
    }

    public void saveOrderWithCallback(List<OrderDetail> detailList, IProcessOrderCallback callback) {
        // Server save with the first argument false.
        prepareAndSaveOrder(false, detailList, callback);
    }

    public void prepareAndSaveOrder(boolean shouldSyncToKitchen, List<OrderDetail> detailList, IProcessOrderCallback callback) {
        try {
            // Takes before-change copies for audit, prepares the order data, optionally sends a
            // print update, then saves through SaveOrderDataBussines. On success the order and
            // updated rows are written locally, the change is audit-logged and an order event is
            // published before callback.onSuccess. Any failure, including an exception here, ends
            // in callback.onFaild.
            EnumEventType.EnumOrderEventType enumEventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
            if (mapMode) {
                enumEventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
            }
            //Lấy danh sách để bắn event
            String orderId = orderWrapper.getOrder().getOrderID();
            Order order = null;
            List<OrderDetail> orderDetails = null;
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                order = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(orderId);
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(orderId);
            }


            // The prepare handler flags the order for an SA invoice refresh and rounds its total
            // before the detail data is built.
            PrepareOrderData orderData = SQLiteOrderBL.getInstance().prepareOrderDataBeforeSave(orderWrapper.getOrder(), detailList, new ISavingOrderDataProgressHandler() {
                @Override
                public void onStartPrepare(Order order) {
                    try {
                        order.setRefreshSAInvoice(true);
                        double localTotalAmount = order.getTotalAmount();
                        localTotalAmount = MISACommon.roundAmount(localTotalAmount);
                        order.setTotalAmount(localTotalAmount);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFinalPrepareData(Order order, PrepareOrderDetailDataResult orderDetailDataResult) {
                }
            });
            if (orderData != null && PermissionManager.getInstance().isDefaultAllowed()) {
                orderData.setOrderBeforeChange(order);
                orderData.setListOrderDetailBeforeChange(orderDetails);
            }
            //Gửi dữ liệu in cập nhật cho các món đã kiểm đồ
            if (pendingPrintSync) {
                // The flag is cleared as soon as it is used, so one check step yields at most one
                // print update; update and delete sync lists are sent together.
                pendingPrintSync = false;
                PrepareOrderDetailDataResult orderDetailDataResult = orderData.getPrepareOrderDetailDataResult();
                List listToSync = new ArrayList<>(orderDetailDataResult.getDetailUpdateSyncList());
                listToSync.addAll(orderDetailDataResult.getDetailDeleteSyncList());
                KitchenPrintBusiness.buildPrintDataUpdatedMobile(false, orderData.getOrderBaseToSync(), null, listToSync, null);
            }


            SaveOrderDataBussines.getInstance().savePreparedOrder(orderData,
                    enumEventType,
                    OrderEditAction.CHECK_PRODUCT,
                    new ISavingOrderResultCallback() {
                        @Override
                        public void onSaveOrderSuccess(Order order, List<OrderDetail> listOrderDetailAdd, List<OrderDetail> listOrderDetailDelete, EnumEventType.EnumOrderEventType enumEventType) {
                            try {
                                // Order and updated rows are written in one SQLite transaction;
                                // endTransaction in finally rolls it back if
                                // setTransactionSuccessful was not reached.
                                MSDBManager.getSingleton().database.beginTransaction();
                                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(orderData.getOrder().getOrderID());
                                List listOrder = new ArrayList<>();
                                listOrder.add(orderData.getOrderBaseToSync());
                                OrderDB.getInstance().saveData(listOrder, false);
                                PrepareOrderDetailDataResult result = orderData.getPrepareOrderDetailDataResult();
                                //Update trạng thái orderDetail
                                if (result != null && result.getDetailUpdateSyncList() != null) {
                                    OrderDetailDB.getInstance().saveData(result.getDetailUpdateSyncList(), false);
                                }
                                MSDBManager.getSingleton().database.setTransactionSuccessful();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            } finally {
                                MSDBManager.getSingleton().database.endTransaction();
                            }
                            try {
                                AuditingLogBuilder.logPreparedOrder(orderData);
                                // Added and deleted rows together make up the published order
                                // event.
                                List<OrderDetail> orderDetails = new ArrayList<>();
                                if (listOrderDetailAdd != null && !listOrderDetailAdd.isEmpty()) {
                                    orderDetails.addAll(listOrderDetailAdd);
                                }
                                if (listOrderDetailDelete != null && !listOrderDetailDelete.isEmpty()) {
                                    orderDetails.addAll(listOrderDetailDelete);
                                }
                                EventOrderBuilder builder = EventOrderBuilder.newInstance().setOrder(order).setOrderDetails(orderDetails)
                                        .withEventType(enumEventType)
                                        .withEmployee(AppController.employee);
                                builder.publish();
                                callback.onSuccess();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onSaveOrderFailed() {
                            // Both failure kinds map to onFaild, and the error type is not passed
                            // on.
                            callback.onFaild();
                        }

                        @Override
                        public void onSaveOrderFailedWithErrorType(int errorType) {
                            callback.onFaild();
                        }
                    });
        } catch (Exception e) {
            MISACommon.logException(e);
            callback.onFaild();
        }
    }

    public void reloadData() {
        try {
            // Rereads the order and rows from SQLite and rebinds the adapter. Unlike
            // reloadOrderFromDb, it leaves orderDetails and the snapshot untouched.
            if (finishOnReload)
                getActivity().finish();
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderWrapper.getOrder().getOrderID());
            orderWrapper.setOrder(order);
            updateOrderInfoViews();
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            serverOrderDetails = orderDetails;
            loadDetailsIntoAdapter(orderDetails);
            updateOrderStateImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMapMode(boolean mapMode) {
        this.mapMode = mapMode;
    }

    public void showDialogConflictOnSync(PushEventType eventType404) {
        if (eventType404 == null)
            return;
        // While resumed, an ORDER_CHANGE whose rows and order match the snapshot triggers a
        // reload. A type equal to pendingConflict is ignored, and a new type replaces any visible
        // dialog. When not resumed, the type is stored for onResume. On OK, ORDER_CHANGE and
        // ORDER_STATUS reload from the server or locally depending on mode; other types finish the
        // activity.
        try {
            if (isResumed()) {
                if (eventType404 == PushEventType.ORDER_CHANGE) {
                    boolean changed = CommonBussiness.checkOrderDetailsChanged(orderWrapper.getOrder().getOrderID(), orderDetailsSnapshot, new UpdateOrderStatusOnCheckChanged() {
                        @Override
                        public void onUpdatedCompleted() {
                        }

                        @Override
                        public void updated(String orderId, OrderDetail item) {
                        }
                    });
                    if (!changed && !CommonBussiness.isOrderChanged(orderWrapper.getOrder())) {
                        try {
                            if (PermissionManager.getInstance().canServeMultiDishes()) {
                                refreshAndReload();
                            } else {
                                reloadOrderFromDb();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }
                // Example: ORDER_STATUS arriving while ORDER_STATUS is pending returns here; a
                // later ORDER_CHANGE replaces it and shows a new dialog.
                if (pendingConflict == null) {
                    pendingConflict = eventType404;
                } else if (pendingConflict != eventType404) {
                    pendingConflict = eventType404;
                } else {
                    return; //Cùng 1 loại => không làm gì cả
                }
                if (getActivity() != null) {
                    if (concurrencyDialog != null && concurrencyDialog.isVisible()) {
                        concurrencyDialog.dismiss();
                    }
                    concurrencyDialog = new MobileConcurrencyDialog(getActivity(), eventType404,
                            orderWrapper.getOrder().getOrderNo(),
                            new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                                @Override
                                public void onOK(PushEventType eventType) {
                                    try {
                                        pendingConflict = null;
                                        if (eventType == PushEventType.ORDER_CHANGE
                                                || eventType == PushEventType.ORDER_STATUS) {
                                            if (PermissionManager.getInstance().canServeMultiDishes()) {
                                                refreshAndReload();
                                            } else {
                                                reloadOrderFromDb();
                                            }
                                        } else {
                                            if (getActivity() != null)
                                                getActivity().finish();
                                        }
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void onCancel(PushEventType eventType) {
                                }
                            });
                    concurrencyDialog.show(getFragmentManager(), "ConcurrencyDialog");
                }
            } else {
                conflictPendingOnResume = true;
                pendingConflict = eventType404;
            }
        } catch (Exception e) {
            // Clearing on error lets the next push show a dialog again.
            pendingConflict = null;
            MISACommon.logException(e);
        }

    }

    public void setOrderWrapper(OrderWrapper orderWrapper) {
        // Many methods here dereference orderWrapper without a null check, so it is set before the
        // fragment is used.
        this.orderWrapper = orderWrapper;
    }

    public void handleConcurrencyOnDbChange(PushEventType eventType404) {
        if (eventType404 == null)
            return;
        // Local counterpart for EventBus order changes: an ORDER_CHANGE matching the snapshot
        // rebinds rows by ID and returns without a dialog. Otherwise the same de-duplication as
        // showDialogConflictOnSync applies, the dialog uses the child fragment manager, and OK
        // reloads locally or goes back.
        try {
            if (eventType404 == PushEventType.ORDER_CHANGE) {
                boolean changed = CommonBussiness.checkOrderDetailsChanged(orderWrapper.getOrder().getOrderID(), orderDetailsSnapshot, new UpdateOrderStatusOnCheckChanged() {
                    @Override
                    public void onUpdatedCompleted() {
                    }

                    @Override
                    public void updated(String orderId, OrderDetail item) {
                    }
                });
                if (!changed && !CommonBussiness.isOrderChanged(orderWrapper.getOrder())) {
                    try {
                        reloadDetailsById(orderWrapper.getOrder().getOrderID());
                        updateOrderInfoViews();
                        updateOrderStateImage();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    return;
                }
            }
            if (pendingConflict == null) {
                pendingConflict = eventType404;
            } else if (pendingConflict != eventType404) {
                pendingConflict = eventType404;
            } else {
                return; //Cùng 1 loại => không làm gì cả
            }
            if (getActivity() != null) {
                if (concurrencyDialog != null && concurrencyDialog.isVisible()) {
                    concurrencyDialog.dismiss();
                }
                concurrencyDialog = new MobileConcurrencyDialog(getActivity(), eventType404,
                        orderWrapper.getOrder().getOrderNo(),
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onOK(PushEventType eventType) {
                                pendingConflict = null;
                                if (eventType == PushEventType.ORDER_CHANGE
                                        || eventType == PushEventType.ORDER_STATUS) {
                                    try {
                                        reloadDetailsById(orderWrapper.getOrder().getOrderID());
                                        updateOrderInfoViews();
                                        updateOrderStateImage();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    getActivity().onBackPressed();
                                }
                            }

                            @Override
                            public void onCancel(PushEventType eventType) {
                            }
                        });
                concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            pendingConflict = null;
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            // Compares the stored order with the event; a null result from resolveOrderChange
            // makes handleConcurrencyOnDbChange return at once.
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderWrapper.getOrder().getOrderID());
            PushEventType eventType404 = OrderDetailUtils.resolveOrderChange(order, event);
            handleConcurrencyOnDbChange(eventType404);

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnCloseOnConflicEvent event) {
        try {
            // Goes back after a 500 ms delay posted on the fragment's view.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            }, 500);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }
}
