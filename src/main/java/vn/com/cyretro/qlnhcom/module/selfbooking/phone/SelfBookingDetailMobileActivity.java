/*
 * Lets staff review one self-booked online order, remove items from it, and then either accept it
 * into a restaurant order or reject it with a reason. The booking arrives as JSON in the launching
 * intent, and its unconfirmed items are then fetched from the server into orderOnlineDetails.
 * Items the user removes move into orderOnlineDetailsDelete. Accepting looks up open orders on the
 * booked tables in the local database and asks the user to pick one when there are several. It
 * then sends the status of every item to the server, saves the order through SelfBookingBusiness
 * and passes it to the kitchen/bar send step. Rejecting sends a cancel status for every item and
 * closes the screen.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking.phone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import printsetting.PrintSettingCallback;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.OrderConfirmStatus;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog.CancelBookingDeliveryDialog;
import vn.com.cyretro.qlnhcom.module.selfbooking.ChooseOrderForSelfBookingDialog;
import vn.com.cyretro.qlnhcom.module.selfbooking.ListSelfBookingDetailAdapter;
import vn.com.cyretro.qlnhcom.module.selfbooking.SelfBookingBusiness;
import vn.com.cyretro.qlnhcom.module.selfbooking.SelfBookingPackage;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class SelfBookingDetailMobileActivity extends BaseActivity {

    /**
     * Intent extra key for the OrderOnline serialized as JSON; initView parses it with Gson.
     */
    public static final String ORDER_ONLINE_DATA = "ORDER_ONLINE_DATA";
    private Unbinder unbinder;
    private MessageLoadingDialog loadingDialog;
    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.layoutEmpty)
    View layoutEmpty;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.layoutContent)
    View layoutContent;
    @BindView(R.id.btn_print_invoice)
    Button btnReject;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.tvTimeBooking)
    TextView tvTimeBooking;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.rvData)
    RecyclerView rvData;

    OrderOnline orderOnline;

    /**
     * Items still in the booking. This stays null until loadData gets a non-empty response, and
     * both the accept and reject paths iterate it, so they rely on a successful load first.
     */
    List<OrderOnlineDetail> orderOnlineDetails;

    /**
     * Items the user removed; they are still sent to the server, marked cancelled, when the
     * booking is accepted or rejected.
     */
    List<OrderOnlineDetail> orderOnlineDetailsDelete = new ArrayList<>();

    SelfBookingBusiness selfBookingBusiness = new SelfBookingBusiness();

    private final ListSelfBookingDetailAdapter listSelfBookingDetailAdapter = new ListSelfBookingDetailAdapter(new ListSelfBookingDetailAdapter.IActionHandle() {
        @Override
        public void onDeleteItem(int position, OrderOnlineDetail item) {
            // Keeps at least one item: when only one is left, a delete shows a message and changes
            // nothing.
            if (orderOnlineDetails.size() <= 1) {
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(SelfBookingDetailMobileActivity.this,
                        getString(R.string.self_booking_require_min_one_item), 0);
                messageDialog2.show();
                return;
            }

            // The item moves from the kept list to the deleted list, then the list refreshes and
            // the total is recomputed from the remaining items.
            OrderOnlineDetail remove = orderOnlineDetails.get(position);
            orderOnlineDetailsDelete.add(remove);
            orderOnlineDetails.remove(position);
            listSelfBookingDetailAdapter.notifyDataSetChanged();
            updateViewInfo();
        }
    });

    @Override
    public void initView() {
        unbinder = ButterKnife.bind(this, this);

        loadingDialog = new MessageLoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        rvData.setAdapter(listSelfBookingDetailAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Parsed before loadData, which needs the booking's ID from it.
        orderOnline = GsonHelper.getGson().fromJson(getIntent().getStringExtra(ORDER_ONLINE_DATA), OrderOnline.class);

        btnReject.setOnClickListener(v -> pickupReasonCancelSelfBooking());

        btnAccept.setOnClickListener(v -> pickupOrderForSelfBooking());

        btnRetry.setOnClickListener(v -> loadData());

        btnBack.setOnClickListener(v -> finish());

        loadData();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_self_booking_detail_mobile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    public void pickupOrderForSelfBooking() {
        try {
            loadingDialog.show();

            // A booking with no table reference skips the local lookup and goes straight to
            // creating a new order.
            if (MISACommon.isNullOrEmpty(orderOnline.getTableRef())) {
                confirmSelfBooking(null);
                return;
            }
            List<DinningTableReference> listTableRef = GsonHelper.parseList(orderOnline.getTableRef(), DinningTableReference.class);
            // If the reference string parses to nothing, the attempt ends with only the loading
            // dialog hidden.
            if (listTableRef == null || listTableRef.isEmpty()) {
                loadingDialog.hide();
                return;
            }

            // Builds a comma-joined ID list with a trailing comma, which is the form passed to the
            // local order query; refs with map IDs A and B give "A,B,".
            StringBuilder mapObjectID = new StringBuilder();
            for (DinningTableReference tableRef : listTableRef) {
                mapObjectID.append(tableRef.getMapObjectID()).append(",");
            }

            List<Order> listOrderForSelfBooking = SQLiteOrderBL.getInstance().getListOrderForSelfBooking(mapObjectID.toString());
            if (listOrderForSelfBooking == null || listOrderForSelfBooking.isEmpty()) {
                confirmSelfBooking(null);
                return;
            }

            // With exactly one open order on the tables, that order is used directly. Several
            // orders make the user choose, and none leads to a new order.
            if (listOrderForSelfBooking.size() == 1) {
                Order order = listOrderForSelfBooking.get(0);
                confirmSelfBooking(order);
                return;
            }

            showDialogChooseOrder(listOrderForSelfBooking, orderOnline.getTableName());

        } catch (Exception exception) {
            loadingDialog.hide();
            MISACommon.logException(exception);

        }
    }

    private void confirmSelfBooking(Order order) {
        // Accepting marks the booking as confirmed, kept items as confirmed and removed items as
        // cancelled, then sends all of them in one update.
        orderOnline.setConfirmStatus(DeliveryConfirmStatus.Confirm.getValue());

        for (OrderOnlineDetail detail : orderOnlineDetails) {
            detail.setOrderStatus(OrderConfirmStatus.Confirm.getValue());
        }

        for (OrderOnlineDetail detail : orderOnlineDetailsDelete) {
            detail.setOrderStatus(OrderConfirmStatus.Cancel.getValue());
        }
        List<OrderOnlineDetail> mergeDetailList = new ArrayList<>();
        mergeDetailList.addAll(orderOnlineDetails);
        mergeDetailList.addAll(orderOnlineDetailsDelete);

        // The order is saved only after the server accepts the status change: into the chosen
        // order when there is one, or as a new order otherwise. On failure the loading dialog
        // closes and an error toast shows.
        CommonService.getInstance().updateSelfOrderStatus(orderOnline, mergeDetailList, success -> {
            try {
                if (success) {
                    if (order != null) {
                        confirmAndSaveExistOrder(order);
                    } else {
                        handleCreateNewOrder();
                    }
                } else {
                    loadingDialog.hide();
                    Toast.makeText(this, getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exception) {
                MISACommon.logException(exception);
            }
        });
    }

    private void showDialogChooseOrder(List<Order> listOrderForSelfBooking, String tableName) {
        ChooseOrderForSelfBookingDialog dialog = new ChooseOrderForSelfBookingDialog(listOrderForSelfBooking, tableName, new ChooseOrderForSelfBookingDialog.ChooseOrderListener() {
            @Override
            public void cancel() {
                // Closing the chooser without a pick only hides the loading dialog; the booking is
                // left unchanged.
                loadingDialog.hide();
            }

            @Override
            public void picked(Order order) {
                confirmSelfBooking(order);
            }
        });
        dialog.show(getSupportFragmentManager());

    }

    private void loadData() {
        loadingDialog.show();
        // Fetches the booking's unconfirmed items. An error and an empty result both show the
        // empty layout, whose retry button calls this method again.
        CommonService.getInstance().getListSelfOrderDetailUnconfirm(orderOnline.getOrderOnlineID(), new IRequestListener<List<OrderOnlineDetail>>() {
            @Override
            public void onError(RequestError error, String message) {
                loadingDialog.hide();
                layoutEmpty.setVisibility(View.VISIBLE);
                layoutContent.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(List<OrderOnlineDetail> response) {
                loadingDialog.hide();
                if (response != null && response.size() > 0) {
                    layoutEmpty.setVisibility(View.GONE);
                    layoutContent.setVisibility(View.VISIBLE);
                    // Stored before updateViewInfo so the total is computed from the fresh items.
                    orderOnlineDetails = response;
                    updateViewInfo();
                    listSelfBookingDetailAdapter.setData(orderOnlineDetails);
                } else {
                    layoutEmpty.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateViewInfo() {
        if (orderOnline == null) return;

        tvTableName.setText(orderOnline.getTableName());

        tvTimeBooking.setText(MISACommon.formatDate(orderOnline.getCreatedDate(), "dd/MM/yyyy hh:mm a"));

        tvTotalAmount.setText(MISACommon.formatAmount(getTotalAmount()));

    }

    /**
     * Sums price times quantity over the kept items, using PreciseNumber for each multiply and
     * add. For example, 25000 x 2 and 10000 x 1 give 50000 and then 60000. Removed items are not
     * counted, and with no items the result is 0.
     */
    private double getTotalAmount() {
        double amount = 0d;
        if (orderOnlineDetails != null && !orderOnlineDetails.isEmpty()) {
            for (OrderOnlineDetail item : orderOnlineDetails) {
                PreciseNumber lineAmount = PreciseNumber.multiply(item.getPrice(), item.getQuantity());
                PreciseNumber newAmount = PreciseNumber.add(amount, lineAmount.getValue());
                amount = newAmount.getValue();
            }
        }
        return amount;
    }

    private void pickupReasonCancelSelfBooking() {
        CancelBookingDeliveryDialog dialog = new CancelBookingDeliveryDialog();
        dialog.registerActionHandler(new CancelBookingDeliveryDialog.IActionHandler() {
            @Override
            public void onAccept(CancelBookingDeliveryReason cancelBookingDeliveryReason) {
                try {
                    // Dismissing with state loss allowed keeps the dismiss from throwing if the
                    // activity state was already saved; it happens before the cancel request
                    // starts.
                    dialog.dismissAllowingStateLoss();
                    handleCancelSelfBooking(cancelBookingDeliveryReason);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(getSupportFragmentManager(), CancelBookingDeliveryDialog.class.getSimpleName());
    }

    private void handleCancelSelfBooking(CancelBookingDeliveryReason cancelBookingDeliveryReason) {
        loadingDialog.show();

        // Records the chosen reason's title and type on the booking. Every item, kept or removed,
        // is then marked cancelled.
        orderOnline.setConfirmStatus(DeliveryConfirmStatus.Cancel.getValue());
        orderOnline.setCancelReasonName(cancelBookingDeliveryReason.getTitle());
        orderOnline.setCancelReasonID(cancelBookingDeliveryReason.getType().getType());

        // thêm thuộc tính orderStatus cho list item
        for (OrderOnlineDetail detail : orderOnlineDetails) {
            detail.setOrderStatus(OrderConfirmStatus.Cancel.getValue());
        }

        for (OrderOnlineDetail detail : orderOnlineDetailsDelete) {
            detail.setOrderStatus(OrderConfirmStatus.Cancel.getValue());
        }

        List<OrderOnlineDetail> mergeDetailList = new ArrayList<>();
        mergeDetailList.addAll(orderOnlineDetails);
        mergeDetailList.addAll(orderOnlineDetailsDelete);

        // The screen closes only when the server reports success. Otherwise it stays open with an
        // error toast, so the user can try again.
        CommonService.getInstance().updateSelfOrderStatus(orderOnline, mergeDetailList, success -> {
            try {
                loadingDialog.hide();
                if (success) {
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exception) {
                MISACommon.logException(exception);
            }
        });

    }

    private void handleCreateNewOrder() {
        // A null order makes SelfBookingBusiness wrap the booking into a new order, which is read
        // back from the package for the kitchen/bar step. Only kept items are passed; removed ones
        // were already sent as cancelled.
        SelfBookingPackage packageData = selfBookingBusiness.wrapToPackage(null, orderOnline, orderOnlineDetails);

        selfBookingBusiness.saveOrder(packageData, success -> {
            handleResult(success, packageData.getOrder());
        });
    }

    private void confirmAndSaveExistOrder(Order order) {
        // Same as handleCreateNewOrder, but the kept items go into the existing order chosen for
        // the tables, and that order is the one sent on.
        SelfBookingPackage packageData = selfBookingBusiness.wrapToPackage(order, orderOnline, orderOnlineDetails);

        selfBookingBusiness.saveOrder(packageData, success -> {
            handleResult(success, order);
        });
    }

    private void handleResult(Boolean success, Order order) {
        loadingDialog.hide();
        if (success) {
            // On success the order goes to the kitchen/bar send step with a print check. Every
            // callback except onPrintSettingFailed closes the screen.
            CommonBussiness.sendKitchenBarWithPrintCheck(true, order, this, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, new PrintSettingCallback() {
                @Override
                public void cancelPrintSetting() {
                    finish();
                }

                @Override
                public void gotoPrintSetting() {
                    finish();
                }

                @Override
                public void onPrintSettingFailed() {}

                @Override
                public void onFailed() {
                    finish();
                }

                @Override
                public void onSuccess() {
                    finish();
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
        }
    }

}
