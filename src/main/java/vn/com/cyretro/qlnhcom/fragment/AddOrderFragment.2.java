package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.android.volley.VolleyError;

import e3.SchedulerProvider;

import f3.AsyncRunner;

import g3.a_2;

import app.asyncload.AsyncDataLoader;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

import v3.MainThreadScheduler;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemSearchAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.ConflictType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.ResolveOrderDataConflictOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

    private double taxAmount;
    private double totalAmount2;
    private double childItemQuantity;
    private int selectedPosition = 0;
    int numberOfPeople;
    private final a_2 calculator;

    private List<OrderMenuCategory> menuCategories;
    private final int maxItemCount;
    RecycleViewDetailBillAdapter detailBillAdapter;
    private OrderTypeTabAdapter categoryAdapter2;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private InventoryItemSearchAdapter searchAdapter;
    private MobileConcurrencyDialog concurrencyDialog;

    private List<OrderDetail> orderDetails2;
    /**
     * Giữ Key: categoryId, Value: List<InventoryItem> tương ứng với nhóm hàng mà có categoryId là key.
     */
    private SparseArray<List<InventoryItem>> inventoryItemsByCategory = new SparseArray<>();

    private InventoryItemLists inventoryData;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    private double totalAmount;
    boolean isFromTable;
    List<DinningTableReference> tableReferences;
    private TimeSlot timeSlot;
    Order order;
    private String currentOrderId;
    private List<DinningTableReference> bookedTableReferences;
    private View headerView;
    public boolean autoPrintEnabled;
    private boolean hasPendingChanges;
    private boolean isAddingItem;
    private MainActivity mainActivity;
    private boolean hasOpenedSettings;
    private a_2 firstRequest;

    private void checkOrderConflict() {
        if (PermissionManager.getInstance().isForceGetOrderOnConflict()) {
            // The conflict check applies only to an existing order opened outside the table flow,
            // and only when the permission forcing a refetch on conflict is on.
            if (order != null && !isFromTable) {
                // The local total is rounded the same way as the stored total before the exact
                // double comparison. Without rounding, tiny float differences would always trigger
                // a server fetch.
                double totalAmount = MISACommon.roundAmount(MISACommon.sumOrderDetailsAmount(detailBillAdapter.getNonPromotionDetails()));
                if (!(order.getTotalAmount() == totalAmount)) {
                    CommonService.getInstance().getOrderByOrderId(order.getOrderID(), new CommunicateService() {
                        @Override
                        public void onStartService() {
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                try {
                                    String jsonString = jsonObject.toString();
                                    ResolveOrderDataConflictOutput resolveOrderDataConflictOutput = GsonHelper.getGson().fromJson(jsonString, ResolveOrderDataConflictOutput.class);
                                    // An unsuccessful or unparsable response is ignored silently.
                                    // Parse errors are caught and logged below.
                                    if (resolveOrderDataConflictOutput == null || !resolveOrderDataConflictOutput.isSuccess()) {
                                        return;
                                    }
                                    Order order = resolveOrderDataConflictOutput.getOrder();
                                    List<OrderDetail> orderDetails = resolveOrderDataConflictOutput.getListOrderDetail();
                                    if (order == null || orderDetails == null) {
                                        return;
                                    }
                                    // Any dialog already open is dismissed first, so at most one
                                    // concurrency dialog is showing at a time.
                                    if (concurrencyDialog != null) {
                                        concurrencyDialog.dismiss();
                                    }
                                    // The order number comes from the fragment's order, not the
                                    // server copy shadowed by the local variable.
                                    concurrencyDialog = new MobileConcurrencyDialog(getActivity(), ConflictType.ORDER_CHANGE, AddOrderFragment.this.order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                                        @Override
                                        public void onCancel(ConflictType type) {
                                            // Cancel and OK take the same action: both save using
                                            // the server's order and details.
                                            saveOrderWithConflictCheck(order, orderDetails);
                                        }

                                        @Override
                                        public void onOK(ConflictType type) {
                                            saveOrderWithConflictCheck(order, orderDetails);
                                        }
                                    });
                                    concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }

                        @Override
                        public void onErrorService(String error) {

                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public String getTag() {
                            return "CheckConflictMoneyMasterAndDetail";
                        }
                    });
                }
            }
        }
    }

    /**
     * Scans the whole list and returns the last index whose send-to-kitchen times matches. It
     * returns -1 for a null list, an empty list or no match. For times 2 in [1,2,2], the result is
     * 2.
     */
    private int findDetailIndexByTimes(int times, List<OrderDetail> details) {//tim index theo times
        int result = -1;
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                OrderDetail detail = details.get(i);
                if (detail.getTimesToSendKitchenInOrder() == times) {
                    result = i;
                }
            }
        }
        return result;
    }

    private void loadInventoryData(IInventoryLoaderCallback callback) {
        loadInventoryItems(callback);
    }

    private void loadInventoryItems(IInventoryLoaderCallback callback) {
        try {
            Log.d("AddOrderFragment", "init inventory data");
            // Làm trống các danh sách hàng hóa đã có trước đó.
            inventoryItems2.clear();
            inventoryItemsByCategory.clear();

            loadInventoryAsync(new ILoadInventoryDataTaskCallback() {
                @Override
                public void onPreExecute() {
                    if (callback != null) {
                        callback.onInventoryDataPreparingLoad();
                    }
                }

                @Override
                public void onPostExecute(InventoryItemLists data) {
                    try {
                        // The distribution runs through the a_2 instance kept in calculator, and
                        // the done callback is delivered on the main thread. Errors are only
                        // logged, and the callback's onInventoryDataLoaded is then never called.
                        calculator.b(AsyncRunner.fromAction(() -> distributeInventoryItems(data)).subscribeOn(MainThreadScheduler.get()).observeOn(SchedulerProvider.mainThread())
                                .subscribe(() -> notifyInventoryLoaded(callback), e -> logInventoryError(e)));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                private void distributeInventoryItems(InventoryItemLists data) {
                    if (data != null) {
                        List<InventoryItem> items = data.getPrimaryItems();
                        if (items != null && !items.isEmpty()) {
                            // The pricing source is picked in a fixed order: delivery partner or
                            // sale channel, then time slot, then table area, then none. Reordering
                            // these checks changes which price an item shows when several apply at
                            // once.
                            if (hasSalePolicyForPartner()) {
                                String id;
                                // With sale-channel management on, the channel ID is the price
                                // key. Otherwise the delivery partner ID is used.
                                if (PermissionManager.getInstance().isManageBySaleChannel())
                                    id = order.getSaleChanelID();
                                else
                                    id = order.getDeliveryPartnerID();
                                // An empty ID falls back to the all-zero GUID key, the same key
                                // the no-policy branch caches under.
                                if (MISACommon.isNullOrEmpty(id))
                                    id = "00000000-0000-0000-0000-000000000000";
                                InventoryItemBusiness.fillItemsByDeliveryPartner(id, items);
                            } else if (isTimeSlotSelected()) {
                                InventoryItemBusiness.fillItemsByTimeSlot(timeSlot.getTimeSlotID(), items);
                            } else if (hasTablesInSalePolicyArea()) {
                                // Only the first table's area is used. This assumes all referenced
                                // tables share an area, or that the first one decides the price.
                                InventoryItemBusiness.fillItemsByArea(tableReferences.get(0).getAreaID(), items);
                            } else {
                                // No area, no time slot
                                InventoryItemBusiness.cacheItems("00000000-0000-0000-0000-000000000000", items);
                            }
                            // Items are sorted after prices are filled and before they are
                            // published to the adapters and categories. Publishing first would
                            // show the unsorted order.
                            AddOrderBusiness.sortInventoryItems(items);
                            updateInventoryItems(items);
                            loadCategories();
                        }

                        // This list comes from getFirst, which returns priceItems. With the loader
                        // shown, that is null, so searchResultItems keeps its previous contents.
                        List<InventoryItem> unfilteredItems = data.getFirst();
                        if (unfilteredItems != null && !unfilteredItems.isEmpty()) {
                            if (hasSalePolicyForPartner()) {
                                List prices = null;
                                try {
                                    String id;
                                    if (PermissionManager.getInstance().isManageBySaleChannel())
                                        id = order.getSaleChanelID();
                                    else
                                        id = order.getDeliveryPartnerID();
                                    // Unlike the primary branch, an empty ID here skips the price
                                    // lookup rather than using the zero key, so items keep their
                                    // stored prices.
                                    if (!MISACommon.isNullOrEmpty(id))
                                        prices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByDeliveryPartner(id);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                                // Prices are applied only when at least one row exists. An empty
                                // or failed lookup leaves item prices unchanged while still
                                // assigning the list.
                                if (prices != null && prices.size() > 0) {
                                    InventoryItemBusiness.applyDeliveryPartnerSalePrices(prices, unfilteredItems);
                                }
                                searchResultItems = unfilteredItems;
                            } else if (isTimeSlotSelected()) {
                                List<InventoryItemSalePriceByTimeSlot> prices = new ArrayList<>();
                                InventoryItemFilterUtils.selectSalePricesByTimeSlot(
                                        timeSlot.getTimeSlotID(),
                                        MainActivity.sSalePriceByTimeSlots,
                                        prices);
                                if (!prices.isEmpty()) {
                                    InventoryItemBusiness.applyTimeSlotSalePrices(prices, unfilteredItems);
                                }
                                searchResultItems = unfilteredItems;
                            } else if (hasTablesInSalePolicyArea()) {
                                List prices = null;
                                try {
                                    prices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByArea(tableReferences.get(0).getAreaID());
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                                if (prices != null && prices.size() > 0) {
                                    InventoryItemBusiness.applyAreaSalePrices(prices, unfilteredItems);
                                }
                                searchResultItems = unfilteredItems;
                            } else {
                                searchResultItems = unfilteredItems;
                                InventoryItemBusiness.cacheActiveItems("00000000-0000-0000-0000-000000000000", searchResultItems);
                            }
                        }
                    }
                }

                private void notifyInventoryLoaded(IInventoryLoaderCallback callback) {
                    if (callback != null) {
                        callback.onInventoryDataLoaded();
                    }
                }

                private void logInventoryError(Throwable e) {
                    MISACommon.logException(new Exception(e));
                }

            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void logTimeSlotChange() {
        try {
            // check lỗi time slot id bị thay đổi từ local sang
            String orderTimeSlotId = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            TimeSlot latestTimeSlot = CommonBussiness.getCurrentTimeSlot();
            // A change is only reported to the network log, with the order's slot, the current DB
            // slot and the order. The order itself is not changed.
            if (!TextUtils.equals(orderTimeSlotId, latestTimeSlot != null ? latestTimeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000")) {
                JSONObject data = new JSONObject();
                data.put("OrderTimeSlot", GsonHelper.getGson().toJson(timeSlot));
                data.put("DBTimeSlot", GsonHelper.getGson().toJson(latestTimeSlot));
                data.put("Order", GsonHelper.getGson().toJson(order));
                NetworkLogger.getInstance().logEvent("TimeSlotChanged", data.toString());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showCannotChangeTimesDialog() {
        MessageDialog messageDialog = MessageDialog.createWithButton(
                mainActivity.getResources().getString(R.string.common_btn_yes),
                getString(R.string.add_order_msg_times_must_atleast_1_items_you_cannot_change_times), false);
        messageDialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {

            }

            @Override
            public void onClose() {

            }
        });
        messageDialog.show(getFragmentManager(), "MessageDialog");
    }

    private void updateBookingStatus(String orderId, String currentOrderId, boolean shouldPrint, boolean isDelivery) {
        try {
            // A non-null orderId is the booking being received. A null one means only the current
            // order's booking reverts to NOT_GET_TABLE.
            if (orderId != null) {
                Booking oldOrderBooking = SQLiteBookingBL.getInstance().getBooking(orderId);
                List<DinningTableReference> newOrderTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(orderId);
                AddOrderBusiness.setTableReferencesStatus(newOrderTableReferences, 0, BookingStatus.RECEIVED);
                if (isDelivery) {
                    // The delivery branch has no null check on the booking fetched for orderId.
                    oldOrderBooking.setEBookingStatus(BookingStatus.RECEIVED);
                    // The dining-list option is copied onto the booking before its table
                    // references are updated and saved.
                    oldOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                    //cap nhat table
                    CommonBussiness.updateBookingTableReferences(oldOrderBooking, null, newOrderTableReferences);
                    SQLiteBookingBL.getInstance().updateBooking(oldOrderBooking, newOrderTableReferences, false);
                } else {
                    if (oldOrderBooking != null) {
                        if (shouldPrint) {
                            Booking currentOrderBooking = SQLiteBookingBL.getInstance().getBooking(currentOrderId);
                            // When the table sets match, the old booking only changes status and
                            // the current booking gets no table updates. Otherwise the current
                            // booking's tables are reset to NOT_GET_TABLE before the old booking's
                            // tables are written.
                            if (AddOrderBusiness.isSameTableReferences(bookedTableReferences, tableReferences)) {
                                oldOrderBooking.setEBookingStatus(BookingStatus.RECEIVED);
                                SQLiteBookingBL.getInstance().updateBooking(oldOrderBooking, newOrderTableReferences, false);

                                currentOrderBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                                SQLiteBookingBL.getInstance().updateBooking(currentOrderBooking, null, false);
                            } else {
                                currentOrderBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                                List<DinningTableReference> currentOrderTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(currentOrderId);
                                AddOrderBusiness.setTableReferencesStatus(currentOrderTableReferences, 0, BookingStatus.NOT_GET_TABLE);
                                currentOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                                CommonBussiness.updateBookingTableReferences(currentOrderBooking, null, currentOrderTableReferences);
                                SQLiteBookingBL.getInstance().updateBooking(currentOrderBooking, currentOrderTableReferences, false);

                                oldOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                                CommonBussiness.updateBookingTableReferences(oldOrderBooking, null, newOrderTableReferences);
                                SQLiteBookingBL.getInstance().updateBooking(oldOrderBooking, newOrderTableReferences, false);
                            }
                        } else {
                            oldOrderBooking.setEBookingStatus(BookingStatus.RECEIVED);
                            oldOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                            //cap nhat table
                            CommonBussiness.updateBookingTableReferences(oldOrderBooking, null, newOrderTableReferences);
                            SQLiteBookingBL.getInstance().updateBooking(oldOrderBooking, newOrderTableReferences, false);
                        }
                    }
                }
            } else {
                Booking currentOrderBooking = SQLiteBookingBL.getInstance().getBooking(currentOrderId);
                currentOrderBooking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                List<DinningTableReference> currentOrderTableReferences = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(currentOrderId);
                AddOrderBusiness.setTableReferencesStatus(currentOrderTableReferences, 0, BookingStatus.NOT_GET_TABLE);
                currentOrderBooking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                CommonBussiness.updateBookingTableReferences(currentOrderBooking, null, currentOrderTableReferences);
                SQLiteBookingBL.getInstance().updateBooking(currentOrderBooking, currentOrderTableReferences, false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Load dữ liệu danh sách hàng hóa
     */
    private void loadInventoryAsync(ILoadInventoryDataTaskCallback callback) {
        try {
            if (callback != null) {
                // onPreExecute is called synchronously, before any background work is queued.
                callback.onPreExecute();
            }

            // The request object is created once and reused. Calling e() on it before each run
            // lets repeated loads share the same instance.
            if (firstRequest == null) {
                firstRequest = new a_2();
            }

            firstRequest.e();

            AsyncDataLoader.runAsyncLoad(firstRequest, new ILoadDataAsync() {

                @Override
                public void loadData() {
                    try {
                        List<InventoryItem> menuBookItems = InventoryItemBusiness.getMenuBookItems();
                        // A failure in getMenuBookItems is logged and leaves inventoryData at its
                        // previous value. fillData still runs and passes that old value on.
                        inventoryData = new InventoryItemLists(menuBookItems, null);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void fillData() {
                    if (callback != null) {
                        callback.onPostExecute(inventoryData);
                    }
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void updateTotalVisibility() {
        calculateItemQuantities();
        // The casts to int truncate, so amounts between 0 and 1 count as zero. The header stays
        // hidden only when every amount is zero or less and there is no positive total with at
        // least one guest.
        if (((int) childItemQuantity <= 0) && ((int) taxAmount <= 0) && ((int) totalAmount2 <= 0) && (!(totalAmount > 0) || numberOfPeople <= 0)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tìm kiếm và trả về chi tiết đơn hàng tương ứng với orderDetailID
     *
     * @param orderDetailId - ID của chi tiết đơn hàng
     * @return chi tiêt đơn hàng tương ứng
     */
    final OrderDetail findOrderDetailByID(String orderDetailId) {
        // Matching uses equals on each detail's ID, so a detail with a null ID throws. The first
        // match wins, and null is returned when nothing matches.
        for (OrderDetail detail : detailBillAdapter.getData()) {
            if (detail.getOrderDetailID().equals(orderDetailId)) {
                return detail;
            }
        }
        return null;
    }

    /**
     * Load dữ liệu order nếu có
     */
    private void loadOrderData(IOrderLoaderCallback callback) {
        try {
            // A fresh adapter is created on every load, which drops any details held by the
            // previous one.
            detailBillAdapter = new RecycleViewDetailBillAdapter(getContext(), getChildFragmentManager(), true);
            if (callback != null) {
                callback.onOrderDataPreparingLoad();
            }
            // With auto waiting numbers on, the waiting number is overwritten with the order
            // number.
            if (PermissionManager.getInstance().isAutoGenerateWaitingNo()) {
                order.setWaitingNumber(order.getOrderNo());
            }

            if (!isFromTable) {
                boolean isBooking = order.getEOrderType() == OrderType.BOOKING;
                String orderIdOrBookingId = isBooking ? order.getBookingID() : order.getOrderID();
                boolean isMultiDish = PermissionManager.getInstance().canServeMultiDishes();
                // Multi-dish serving loads from the server, except for bookings, which always load
                // locally by booking ID.
                if (isMultiDish && !isBooking) {
                    loadOrderFromServer(orderIdOrBookingId, callback);
                } else {
                    loadOrderFromLocal(isBooking, orderIdOrBookingId, isBooking, new ILoadOrderDataTaskCallback() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onPostExecute() {
                            updateNumberOfPeople();
                            if (callback != null) {
                                callback.onOrderDataLoaded();
                            }
                        }
                    });
                }
            } else {
                // A table-originated order starts with a zero total and reports loaded straight
                // away, without fetching details.
                totalAmount = 0;
                updateNumberOfPeople();
                if (callback != null) {
                    callback.onOrderDataLoaded();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Interface lắng nghe quá trình tải dữ liệu hàng hóa
     */
    public interface IInventoryLoaderCallback {
        /**
         * Nhận biết quá trình tải dữ liệu bắt đầu
         */
        void onInventoryDataPreparingLoad();

        /**
         * Nhận biết quá trình tải dữ liệu kết thúc
         */
        void onInventoryDataLoaded();
    }

    /**
     * Interface chứa tình trạng load dữ liệu đơn hàng
     */
    public interface IOrderLoaderCallback {
        /**
         * Nhận biết quá trình tải dữ liệu bắt đầu
         */
        void onOrderDataPreparingLoad();

        /**
         * Nhận biết quá trình tải dữ liệu kết thúc
         */
        void onOrderDataLoaded();
    }

    /**
     * Interface nhận biết quá trình load dữ liệu hàng hóa
     */
    public interface ILoadInventoryDataTaskCallback {
        void onPreExecute();

        void onPostExecute(InventoryItemLists result);
    }

    /**
     * Interface nhận biết quá trình Load dữ liệu đơn hàng
     */
    public interface ILoadOrderDataTaskCallback {
        void onPreExecute();

        void onPostExecute();
    }

    /**
     * Cấu trúc danh mục hàng hóa
     */
    private static class InventoryItemLists {
        List<InventoryItem> first;
        List<InventoryItem> priceItems;

        public InventoryItemLists(List<InventoryItem> first, List<InventoryItem> priceItems) {
            this.first = first;
            this.priceItems = priceItems;
        }

        /**
         * Returns priceItems, not the field named first. loadInventoryAsync always builds this
         * with priceItems set to null, so callers reading getFirst get null and skip the
         * search-list branch.
         */
        public List<InventoryItem> getFirst() {
            return priceItems;
        }

        /**
         * Returns the field named first, which holds the menu-book items. distributeInventoryItems
         * uses this list for the main grid and category lists.
         */
        public List<InventoryItem> getPrimaryItems() {
            return first;
        }
    }

}
