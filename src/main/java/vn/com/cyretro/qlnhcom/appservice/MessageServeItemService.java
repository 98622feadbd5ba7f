/*
 * Shows a serve dialog for dishes reported as served, but only when no ordering or payment screen
 * is active. onStartCommand parses the DetailCookList extra as a JSON list of detail ids, joins
 * them with ';', loads the matching order details for the cached branch and passes them through
 * filterOrderDetails. A non-empty result is posted once, with a one-second delay, to a main-thread
 * handler that calls showServeDialog. onHandleIntent is empty.
 */
package vn.com.cyretro.qlnhcom.appservice;

import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.business.OrderServeHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.IdListHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ServeDialog;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class MessageServeItemService extends IntentService {
    /**
     * Message tag checked by ServeItemHandler; it differs from the out-of-stock service's value 1.
     */
    private static int messageWhat = 2;
    private static int delayMillis = 1000;
    private ServeItemHandler handler;

    public MessageServeItemService() {
        super(MessageServeItemService.class.getSimpleName());
    }

    /***
     * Đọc danh sách món trả từ Activity và lấy details tương ứng trong DB
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        try {
            handler = new ServeItemHandler(this);
            String strOrderDetailCookList = intent.getStringExtra("DetailCookList");
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> detailConfirmIdList = GsonHelper.getGson().fromJson(strOrderDetailCookList, type);
            // Helper over the parsed ids with ';' as separator; it reads each item straight from
            // the parsed list.
            IdListHelper<String> helper = new IdListHelper<String>(detailConfirmIdList, ';') {
                @Override
                public String getItemId(int index) {
                    return detailConfirmIdList.get(index);
                }
            };

            // Holds the joined string of detail ids that selects order details, not an order id.
            String orderId = helper.getIdListAsString();
            List<OrderDetail> orderDetailList = SQLiteOrderBL.getInstance().getListOrderDetailFromListId(MISACommon.getCachedBranchId(), orderId);
            List<OrderDetail> orderDetailListFiltered = filterOrderDetails(orderDetailList);
            // Nothing is posted when filtering leaves no details, so no dialog appears.
            if (orderDetailListFiltered == null || orderDetailListFiltered.isEmpty())
                return super.onStartCommand(intent, flags, startId);

            Message msg = new Message();
            msg.what = messageWhat;
            msg.obj = orderDetailListFiltered;
            // The whole filtered list goes in one message, so one start command shows at most one
            // dialog.
            this.handler.sendMessageDelayed(msg, delayMillis);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

        return super.onStartCommand(intent, flags, startId);
    }
    /***
     * Lọc hoặc Merge những Order có cha con trước khi hiển thị dialog
     */
    private List<OrderDetail> filterOrderDetails(List<OrderDetail> list) {
        List<OrderDetail> standaloneDetails = new ArrayList<>();
        new InventoryItemFilterUtils();
        OrderDetailMerger merger = new OrderDetailMerger();
        InventoryItemFilterUtils.selectStandaloneOrderDetails(list, standaloneDetails);
        OrderServeHelper helper = new OrderServeHelper();

        List<OrderDetail> finalOrders = merger.groupByOrder(standaloneDetails);
        // With no standalone details there is no group, and the empty result tells onStartCommand
        // there is nothing to show.
        if (finalOrders.isEmpty())
            return new ArrayList<>();

        // Selection runs on a copy of the whole input, so details left out of the standalone set
        // can still be picked by id.
        List<OrderDetail> relatedDetails = new ArrayList<>(list);
        List<OrderDetail> mergeTarget = new ArrayList<>();
        InventoryItemFilterUtils.selectOrderDetailsByIds(relatedDetails, finalOrders.get(0).getListOrderDetailID(), mergeTarget);
        helper.buildDescriptions(mergeTarget);
        List<OrderDetail> detailsToShow = merger.groupByInventoryItem(mergeTarget);
        return detailsToShow;
    }
    /***
     * Hiển thị dialog trả món
     */
    private void showServeDialog(List<OrderDetail> item) {
        Dialog dialogServe = new ServeDialog(getApplicationContext(), item);
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            if (!PaymentFragmentPhilippines.isCurrentVisible()
                    && !AddOrderFragmentMobile.isFragmentResumed()
                    && !MobileAddOrderInventoryFragment.isActive()
                    && !PaymentParticularMobileActivity.checkPaymentParticularActivityIsVisible())
                dialogServe.show();
        } else {
            if (!PaymentFragment.isActiveInstance()
                    && !AddOrderFragmentMobile.isFragmentResumed()
                    && !MobileAddOrderInventoryFragment.isActive()
                    && !PaymentParticularMobileActivity.checkPaymentParticularActivityIsVisible())
                dialogServe.show();
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }

    static class ServeItemHandler extends Handler {
        WeakReference<MessageServeItemService> serviceRef;

        public ServeItemHandler(MessageServeItemService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            try {
                if (inputMessage.what == messageWhat) {
                    MessageServeItemService service = serviceRef.get();
                    // With this tag the object is the list posted by onStartCommand, so the
                    // unchecked cast holds.
                    List<OrderDetail> orderDetail = (List<OrderDetail>) inputMessage.obj;
                    service.showServeDialog(orderDetail);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
