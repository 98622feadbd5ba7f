/*
 * Shows one self-booking online order's lines, table, time and total, and lets the user confirm or
 * cancel it. setOrderOnline stores the order, and loadData fetches its unconfirmed lines (again on
 * each onResume) into the adapter and the header labels. Deleting a row moves it from
 * orderOnlineDetails to orderOnlineDetailsDelete, so both lists are sent when a status is
 * reported. Confirming finds the table's local order, or none, reports line statuses to the
 * service, then saves through SelfBookingBusiness and prints. Cancelling asks for a reason and
 * reports every line as cancelled; the callback is told to start and finish loading around these
 * steps.
 */
package vn.com.cyretro.qlnhcom.module.selfbooking;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.OrderConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog.CancelBookingDeliveryDialog;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Màn Xác nhận đơn đặt hàng
 */
public class SelfBookingDetailFragment extends BaseFragment {
    @BindView(R.id.rvData)
    RecyclerView rvData;

    /**
     * The online order on screen; loadData and updateViewInfo do nothing while it is null.
     */
    OrderOnline orderOnline;
    @BindView(R.id.tvTimeBooking)
    TextView tvTimeBooking;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    /**
     * Builds the save package from the local and online orders and writes it.
     */
    SelfBookingBusiness selfBookingBusiness = new SelfBookingBusiness();
    private Unbinder unbinder;
    /**
     * Lines the user still keeps; null until the first successful load, then replaced by each
     * fetched list.
     */
    private List<OrderOnlineDetail> orderOnlineDetails;
    /**
     * Delete temp
     */
    private final List<OrderOnlineDetail> orderOnlineDetailsDelete = new ArrayList<>();
    /**
     * Row deletion refuses when one or fewer lines remain, so a booking keeps at least one item;
     * with 3 lines, deleting position 1 leaves 2 shown and 1 in the removed list.
     */
    private final ListSelfBookingDetailAdapter listSelfBookingDetailAdapter = new ListSelfBookingDetailAdapter(new ListSelfBookingDetailAdapter.IActionHandle() {
        @Override
        public void onDeleteItem(int pos, OrderOnlineDetail item) {
            if (orderOnlineDetails.size() <= 1) {
                new ToastMessageDialog(getContext(), getString(R.string.self_booking_require_min_one_item), 0).show();
                return;
            }
            OrderOnlineDetail orderOnlineDetail = orderOnlineDetails.get(pos);
            // Kept rather than dropped so confirm and cancel can still report this line as
            // cancelled.
            orderOnlineDetailsDelete.add(orderOnlineDetail);
            orderOnlineDetails.remove(pos);
            listSelfBookingDetailAdapter.notifyDataSetChanged();
            // Recomputes the total, which counts only kept lines.
            updateViewInfo();
        }
    });

    /**
     * Xác nhận và lưu order đã có
     */
    private void confirmAndSaveExistOrder(Order order) {
        // Only kept lines go into the package; removed ones are not saved into the local order.
        SelfBookingPackage pkg = selfBookingBusiness.wrapToPackage(order, orderOnline, orderOnlineDetails);
        // The same existing order is passed on so it is what gets printed after a successful save.
        selfBookingBusiness.saveOrder(pkg, aBoolean -> handleResult(aBoolean, order));
    }

    /**
     * Nhận đặt hàng, Update thông tin order online
     */
    private void confirmSelfBooking(Order order) {//Nếu order = null thì sẽ tạo mới
        // The header is marked confirmed and tagged with the self-booking channel before the
        // status update is sent.
        orderOnline.setConfirmStatus(DeliveryConfirmStatus.Confirm.getValue());
        orderOnline.setOrderOnlineType(OrderChannel.SelfBooking.getValue());
        // Kept lines become confirmed and removed lines cancelled; merging both lists sends a
        // status for every fetched line in one call.
        for (OrderOnlineDetail onlineDetail : orderOnlineDetails) {
            onlineDetail.setOrderStatus(OrderConfirmStatus.Confirm.getValue());
        }
        for (OrderOnlineDetail onlineDetail : orderOnlineDetailsDelete) {
            onlineDetail.setOrderStatus(OrderConfirmStatus.Cancel.getValue());
        }
        List<OrderOnlineDetail> all = new ArrayList<>();
        all.addAll(orderOnlineDetails);
        all.addAll(orderOnlineDetailsDelete);
        // The local save runs only after the service accepts the statuses; on failure loading ends
        // here, since no save step follows to end it.
        CommonService.getInstance().updateSelfOrderStatus(orderOnline, all, aBoolean -> {
            try {
                if (aBoolean) {
                    if (order != null) {
                        confirmAndSaveExistOrder(order);
                    } else {
                        handleCreateNewOrder();
                    }
                } else {
                    callback.finishLoading();
                    Toast.makeText(getContext(), getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Exceptions raised inside the callback are logged instead of propagated.
                MISACommon.logException(e);
            }
        });
    }

    /**
     * Tính tổng tiền các orderDetail
     */
    private double getTotalAmount() {
        double result = 0;
        if (orderOnlineDetails != null && !orderOnlineDetails.isEmpty()) {
            for (OrderOnlineDetail orderOnlineDetail : orderOnlineDetails) {
                result = PreciseNumber.add(result, PreciseNumber.multiply(orderOnlineDetail.getPrice(), orderOnlineDetail.getQuantity()).getValue()).getValue();
            }
        }
        return result;
    }

    /**
     * Hủy đặt hàng
     */
    private void handleCancelSelfBooking(CancelBookingDeliveryReason item) {
        // Unlike confirming, every line, kept or removed, is reported cancelled, and the header
        // records the chosen reason's type id and title.
        callback.startLoading();
        orderOnline.setConfirmStatus(DeliveryConfirmStatus.Cancel.getValue());
        orderOnline.setOrderOnlineType(OrderChannel.SelfBooking.getValue());
        orderOnline.setCancelReasonID(item.getType().getType());
        orderOnline.setCancelReasonName(item.getTitle());
        for (OrderOnlineDetail onlineDetail : orderOnlineDetails) {
            onlineDetail.setOrderStatus(OrderConfirmStatus.Cancel.getValue());
        }
        for (OrderOnlineDetail onlineDetail : orderOnlineDetailsDelete) {
            onlineDetail.setOrderStatus(OrderConfirmStatus.Cancel.getValue());
        }
        List<OrderOnlineDetail> all = new ArrayList<>();
        all.addAll(orderOnlineDetails);
        all.addAll(orderOnlineDetailsDelete);
        CommonService.getInstance().updateSelfOrderStatus(orderOnline, all, aBoolean -> {
            try {
                // Loading ends whatever the result; success is reported to the activity and
                // nothing is saved or printed locally.
                callback.finishLoading();
                if (aBoolean) {
                    callback.updateStatusSuccess();
                } else {
                    Toast.makeText(getContext(), getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        });

    }

    /**
     * Tạo 1 đơn hàng mới
     */
    private void handleCreateNewOrder() {
        // A null order makes wrapToPackage build a new one; getOrder is read in the save callback,
        // so the package's order at that time is what gets printed.
        SelfBookingPackage pkg = selfBookingBusiness.wrapToPackage(null, orderOnline, orderOnlineDetails);
        selfBookingBusiness.saveOrder(pkg, aBoolean -> handleResult(aBoolean, pkg.getOrder()));
    }

    /**
     * Last step of confirming: ends loading, then on success reports it and prints the order using
     * the print settings, otherwise shows an error toast.
     */
    private void handleResult(Boolean aBoolean, Order order) {
        callback.finishLoading();
        if (aBoolean) {
            callback.updateStatusSuccess();
            CommonBussiness.printOrderWithSettings(true, order, getActivity(), getChildFragmentManager(), null);
        } else {
            Toast.makeText(getContext(), getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Load dữ liệu Order Detail
     */
    private void loadData() {
        // On response the kept list is replaced and the removed list cleared, so deletions not yet
        // confirmed are forgotten; on error only loading ends and the old data stays.
        callback.startLoading();
        if (orderOnline != null) {
            CommonService.getInstance().getListSelfOrderDetailUnconfirm(orderOnline.getOrderOnlineID(), new IRequestListener<List<OrderOnlineDetail>>() {
                @Override
                public void onError(RequestError e, String message) {
                    callback.finishLoading();
                }

                @Override
                public void onResponse(List<OrderOnlineDetail> details) {
                    callback.finishLoading();
                    orderOnlineDetails = details;
                    orderOnlineDetailsDelete.clear();
                    updateViewInfo();
                    listSelfBookingDetailAdapter.setData(details);
                }
            });
        }
    }

    public static SelfBookingDetailFragment newInstance(SelfBookingActivity.ICallback callback) {
        return new SelfBookingDetailFragment(callback);
    }

    /**
     * Supplied through the one-argument constructor and used for loading state and success
     * reporting; it must not be null.
     */
    private final SelfBookingActivity.ICallback callback;

    public SelfBookingDetailFragment(SelfBookingActivity.ICallback callback) {
        this.callback = callback;
    }

    /**
     * Used by the framework when it makes the fragment again (screen turned, process restored).
     * Its callback is null; SelfBookingActivity replaces it with the one it makes with it.
     */
    public SelfBookingDetailFragment() {
        this(null);
    }

    /**
     * Only onAccept proceeds; the dialog is dismissed allowing state loss so dismissal does not
     * throw after the fragment state is saved.
     */
    private void pickupReasonCancelSelfBooking() {
        CancelBookingDeliveryDialog dialog = new CancelBookingDeliveryDialog();
        dialog.registerActionHandler(new CancelBookingDeliveryDialog.IActionHandler() {
            @Override
            public void onAccept(CancelBookingDeliveryReason item) {
                try {
                    dialog.dismissAllowingStateLoss();
                    handleCancelSelfBooking(item);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            // Nothing was started before the dialog opened, so there is no loading to end.
            @Override
            public void onCancel() {

            }
        });//Hủy đặt hàng
        dialog.show(getChildFragmentManager(), CancelBookingDeliveryDialog.class.getSimpleName());
    }

    /**
     * Used when the table has several local orders; cancel ends the loading begun in
     * pickupOrderForSelfBooking, and a pick confirms against the chosen order.
     */
    private void showDialogChooseOrder(List<Order> orderList, String tableName) {
        ChooseOrderForSelfBookingDialog dialog = new ChooseOrderForSelfBookingDialog(orderList, tableName, new ChooseOrderForSelfBookingDialog.ChooseOrderListener() {
            @Override
            public void cancel() {
                callback.finishLoading();
            }

            @Override
            public void picked(Order order) {
                confirmSelfBooking(order);
            }
        });
        dialog.show(getChildFragmentManager());
    }


    private void updateViewInfo() {
        if (orderOnline != null) {
            tvTableName.setText(orderOnline.getTableName());
            // Formats the creation date with 12-hour time and an AM/PM marker.
            tvTimeBooking.setText(MISACommon.formatDate(orderOnline.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
            tvTotalAmount.setText(MISACommon.formatAmount(getTotalAmount()));
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_self_booking_detail;
    }

    @Override
    protected void initView(View view) {
        // The unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        rvData.setAdapter(listSelfBookingDetailAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvData.setNestedScrollingEnabled(false);
        btnCancel.setOnClickListener(view1 -> {
            pickupReasonCancelSelfBooking();
        });
        btnAccept.setOnClickListener(view1 -> {
            pickupOrderForSelfBooking();
        });
    }

    @Override
    protected String getTAG() {
        return SelfBookingDetailFragment.class.getSimpleName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes lines from the service, which also discards
        // unconfirmed deletions.
        loadData();
    }

    /**
     * Lấy order cần chấp nhận Self booking, nếu có danh sách thì cho người dùng chọn
     */
    public void pickupOrderForSelfBooking() {
        try {
            callback.startLoading();
            // Without table references no local order can be looked up, so a new order is created.
            if (!MISACommon.isNullOrEmpty(orderOnline.getTableRef())) {  //Nếu bàn có tồn tại mapTableID
                List<DinningTableReference> dinningTableReferences = GsonHelper.parseList(orderOnline.getTableRef(), DinningTableReference.class);
                // If the reference list parses as null or empty, nothing is confirmed, loading
                // stops and an error is shown.
                if (dinningTableReferences != null && !dinningTableReferences.isEmpty()) {
                    StringBuilder mapObjects = new StringBuilder();
                    for (DinningTableReference item :
                            dinningTableReferences) {
                        // Map object ids are joined with a trailing comma, so ids A and B give
                        // "A,B,".
                        mapObjects.append(item.getMapObjectID()).append(",");
                    }
                    List<Order> orderList = SQLiteOrderBL.getInstance().getListOrderForSelfBooking(mapObjects.toString());//Lấy order của bàn hiện tại
                    // No local order means a new one is created, exactly one is used directly, and
                    // several let the user choose.
                    if (orderList == null || orderList.isEmpty()) {
                        confirmSelfBooking(null);//Không có order đang hoạt động của bàn nào.
                    } else {
                        if (orderList.size() == 1) {
                            confirmSelfBooking(orderList.get(0));
                        } else {
                            showDialogChooseOrder(orderList, orderOnline.getTableName());
                        }
                    }
                } else {
                    callback.finishLoading();
                    Toast.makeText(getContext(), getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                confirmSelfBooking(null);//Vì ko thể lấy order
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Loads the lines at once; onResume loads them again later.
     */
    public void setOrderOnline(OrderOnline orderOnline) {
        this.orderOnline = orderOnline;
        loadData();
    }
}
