package vn.com.cyretro.qlnhcom.mobile.controller;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import base.BaseFragment;
import app.kitchen.KitchenRemindHelper;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.object.service.ResolveOrderDataConflictOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Order entry screen on mobile: holds the order being built, its detail rows in the adapter and
 * the table references, and turns the save buttons into table checks, syncs and screen resets.
 */
public class AddOrderFragmentMobile extends BaseFragment {
    private IOrderChange orderChangeListener;
    private boolean dataLoaded;
    private TimeSlot timeSlot;
    Order order;
    List<DinningTableReference> dinningTableReferences;
    private boolean isAlreadySent;
    ImageView imgIcon;
    private boolean isDirty;
    View contentView;
    private ImageView imgCash;
    private ImageView imgCard;
    private ImageView imgSendKitchen;
    public Spinner orderTypeSpinner;
    private Customer customer;
    AddOrderAdapterMobile adapter;

    private OrderPagerFragmentMobile mainController;

    private View footerView;
    private TextView numberOfPeopleTextView;

    private View layoutPayment;
    private boolean allowAll;

    private boolean allowsNewItems = false;

    private boolean isReloadRequired = false;

    HashMap<String, OrderDetail> orderDetailMap = new HashMap<>();

    private int timesSentToKitchen = 0;

    private int discountQuantity = 0;

    private double extraAmountThree;


    /**
     * Check đồng bộ
     */
    private boolean checkOrderConcurrency() {
        // Returns true when the order must not be edited further; a dialog has then been shown and
        // both of its buttons leave the screen. Any exception is logged and counts as no conflict.
        try {
            if (checkGrabOrderAmountExceeded())
                return true;
            // A status of -1 means the order is not found in the local database, so there is
            // nothing to compare against and editing goes on.
            int statusValue = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            if (statusValue == -1) {
                return false;
            }

            // Đơn đang giao hoặc đã giao thì hiển thị popup và quay lại
            if (statusValue == OrderStatus.DELIVERING.getValue() || statusValue == OrderStatus.DELIVERED.getValue()) {
                new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_DELIVERY, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType type) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancel(PushEventType type) {
                        getActivity().onBackPressed();
                    }
                }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }

            // Any other status is mapped to a concurrency event; null means the local copy still
            // matches what was opened.
            PushEventType type = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(statusValue, order);
            if (type != null) {
                new MobileConcurrencyDialog(getActivity(), type, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType type) {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancel(PushEventType type) {
                        getActivity().onBackPressed();
                    }
                }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * Lưu các món nhắc bếp và hiển thị kết quả
     */
    private void sendKitchenReminder(boolean isSingleItem, List orderDetailRemindList, LoadingDialog
            loadingDialog, int mismatchCount, boolean isSaveOk) {
        try {
            if (isSaveOk) {
                // Reminding a single child row also pulls in its related rows from the adapter, so
                // the kitchen gets the whole group and not one part of it. This only applies when
                // exactly one row was passed and it has a parent.
                if (isSingleItem && orderDetailRemindList.size() == 1 && !TextUtils.isEmpty(((OrderDetail) orderDetailRemindList.get(0)).getParentID())) {
                    orderDetailRemindList.addAll(KitchenRemindHelper.findRelatedOrderDetails(orderDetailRemindList, adapter.getAllDetails()));
                }
                // The loading dialog is dismissed on every path, after the save here and before
                // the error dialog in the else branch, so it never stays on screen after a result.
                SaveOrderDetailResult saveOrderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(orderDetailRemindList, true, true);
                loadingDialog.dismiss();
                if (saveOrderDetailResult.isResult()) {
                    if (isSingleItem) {
                        // The single-item message names the first row. When the list is empty, no
                        // message is shown even though the save succeeded.
                        if (orderDetailRemindList.size() > 0) {
                            String sMessage = String.format(getString(R.string.message_remind_kitchen_order_detail_success), ((OrderDetail) orderDetailRemindList.get(0)).getItemName(), String.valueOf(mismatchCount), order.getOrderNo());
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), sMessage);
                            messageDialog2.show();
                        }
                    } else {
                        String sMessage = String.format(getString(R.string.message_remind_kitchen_success), String.valueOf(mismatchCount), order.getOrderNo());
                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), sMessage);
                        messageDialog2.show();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail));
                    messageDialog2.show();
                }
            } else {
                loadingDialog.dismiss();
                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail));
                messageDialog2.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật cờ ChangeInforOrder của đơn
     *
     * @param isAdded
     * @param prepareOrderData
     */
    private void updateChangeInfoOrder(boolean isAdded, PrepareOrderData prepareOrderData) {
        // This local order shadows the field; only the order inside prepareOrderData is changed.
        Order order = prepareOrderData.getOrder();
        try {
            // A new order never carries the changed flag; only edits of an existing order can set
            // it.
            if (!isAdded) {
                List<OrderDetail> listKitchenBar = SQLiteOrderBL.getInstance().getOrderDetailIsKitchenBarByOrderID(order.getOrderID());
                if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();
                    // When the order has kitchen or bar rows and change printing is on, the flag
                    // stays false only if every base detail being synced was never sent. Otherwise
                    // the order counts as changed when it has merge or transfer history.
                    if (listKitchenBar != null && order.isPrintOrderChanged()) {
                        if (AddOrderBusiness.areAllBaseDetailsUnsent(prepareOrderDetailDataResult.getDetailUpdateSyncList())) {
                            order.setChangeInforOrder(false);
                        } else {
                            order.setChangeInforOrder(true);
                        }
                    } else {
                        List<OrderHistory> allOrderHistories = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(order.getOrderID());
                        if (allOrderHistories != null && !allOrderHistories.isEmpty()) {
                            order.setChangeInforOrder(true);
                        } else {
                            order.setChangeInforOrder(false);
                        }
                    }
                } else {
                    order.setChangeInforOrder(false);
                }
            } else {
                order.setChangeInforOrder(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // This runs even if the block above threw, so the sync copy always takes the order's flag
        // value, whether it was updated or still held its old value.
        prepareOrderData.getOrderBaseToSync().setChangeInforOrder(order.isChangeInforOrder());
    }

    /**
     * Check lệch giá giữa master và detail
     */
    private void checkConflictMoney() {
        // The server is asked only for an edited order whose stored total differs from the sum of
        // the adapter rows. The amounts are doubles compared with !=, so even a rounding
        // difference triggers the request. Network and service errors are ignored below.
        if (PermissionManager.getInstance().isForceGetOrderOnConflict() && order != null && order.getEEditMode() != EditMode.ADD && order.getTotalAmount() != CommonBussiness.calculateTotalAmount(adapter.getData())) {

            CommonService.getInstance().getOrderByOrderId(order.getOrderID(), new CommunicateService() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            String jsonString = response.toString();
                            ResolveOrderDataConflictOutput resolveOrderDataConflictOutput = GsonHelper.getGson().fromJson(jsonString, ResolveOrderDataConflictOutput.class);
                            if (resolveOrderDataConflictOutput != null && resolveOrderDataConflictOutput.isSuccess()) {
                                Order order = resolveOrderDataConflictOutput.getOrder();
                                List<OrderDetail> listOrderDetail = resolveOrderDataConflictOutput.getListOrderDetail();
                                if (order != null && listOrderDetail != null) {
                                    // Any concurrency dialog already open is dismissed first, so
                                    // only one is on screen. Both buttons apply the server copy,
                                    // so the local data is always replaced.
                                    DialogFragment dialogConcurrency = mainController.getConcurrencyDialog();
                                    if (dialogConcurrency != null) dialogConcurrency.dismiss();
                                    // The outer field supplies the order number; the inner local
                                    // order is the one returned by the server.
                                    new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, AddOrderFragmentMobile.this.order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                                        @Override
                                        public void onOK(PushEventType type) {
                                            applyServerOrder(order, listOrderDetail);
                                        }

                                        @Override
                                        public void onCancel(PushEventType type) {
                                            applyServerOrder(order, listOrderDetail);
                                        }
                                    }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                                }
                            }
                        } catch (Exception ignored) {
                            MISACommon.logException(ignored);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onErrorService(String message) {

                }

                @Override
                public void onStartService() {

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

    /**
     * Lưu và đổi
     */
    private void saveAndExchange() {
        try {
            adapter.setSaving(true);
            if (orderChangeListener != null) {
                orderChangeListener.onOrderChange(SaveType.SAVE_AND_EXCHANGE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * @param amount
     */
    private void updateTotalAmount(double amount) {
        // The amount is truncated toward zero for display, for example 2.9 becomes 2 and -1.5
        // becomes -1.
        discountQuantity = (int) amount;
        numberOfPeopleTextView.setText(String.valueOf(discountQuantity));
    }


    /**
     * Nhập order
     */
    private void fillOrderDefaults() {
        try {
            if (customer != null) {
                order.setCustomerID(customer.getCustomerID());
                // This assumes the customer has a non-null name, since trim is called on it
                // directly.
                order.setCustomerName(customer.getCustomerName().trim());
            }
            // Empty address and phone are stored as "", while empty payment and request notes are
            // stored as null. Keep both forms as they are.
            if (MISACommon.isNullOrEmpty(order.getShippingAddress())) {
                order.setShippingAddress("");
            }
            if (MISACommon.isNullOrEmpty(order.getCustomerTel())) {
                order.setCustomerTel("");
            }

            order.setEOrderStatus(OrderStatus.NOT_PROCESS);


            if (MISACommon.isNullOrEmpty(order.getPaymentDescription())) {
                order.setPaymentDescription(null);
            }

            if (MISACommon.isNullOrEmpty(order.getRequestDescription())) {
                order.setRequestDescription(null);
            }

            String oldDeliveryPartner;
            // The earlier partner is read from the sale channel or the delivery partner field,
            // depending on the management mode. Only a change from a partner that was already set
            // marks the invoice for refresh.
            oldDeliveryPartner = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            TypeOrder typeOrder = (TypeOrder) orderTypeSpinner.getSelectedItem();
            // nếu thay đổi loại đơn hàng thì set lại IsRefreshSAInvoice
            if (oldDeliveryPartner != null && !StringUtils.equals(oldDeliveryPartner, typeOrder.getDeliveryPartnerID())) {
                order.setRefreshSAInvoice(true);
            }

            // Clearing the partner also clears the partner order code, so a code is never left
            // without its partner.
            if (typeOrder.getDeliveryPartnerID() != null) {
                order.setDeliveryPartnerID(typeOrder.getDeliveryPartnerID());
            } else {
                order.setDeliveryPartnerID(null);
                order.setOrderPartnerCode(null);
            }

            // Seconds are zeroed so the due time lands on a whole minute; milliseconds are left as
            // they are.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.SECOND, 0);
            long currentTime = cal.getTimeInMillis();

            if (order.getShippingDueDate() == null) {
                // A negative cached offset falls back to 30 minutes, which is 30 * 60 * 1000 =
                // 1,800,000 ms. For example, at 10:15:00 the due time becomes 10:45.
                long timeDiffMillis = CukcukCache.getInstance().getLong("TIME_DIFFERENT");
                if (timeDiffMillis < 0) {
                    timeDiffMillis = 30 * 60 * 1000;
                }
                Date shippingDueDate = new Date(currentTime + timeDiffMillis);
                order.setShippingDueDate(shippingDueDate);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Handle Tiếp theo - Lưu - lưu và thêm món - thanh toán- lưu và đổi
     *
     * @param saveType
     */
    private void handleSaveAction(SaveType saveType) {
        try {
            // Saving is flagged before the table check starts. Each save type goes through the
            // duplicate-table check with its own follow-up listener, except save-and-exchange,
            // which notifies the listener directly.
            adapter.setSaving(true);
            switch (saveType) {
                case SENT_KITCHEN:
                    checkDuplicateTable(dinningTableReferences, new TableCheckNextStepListener(AddOrderFragmentMobile.this));
                    break;
                case SAVE:
                    checkDuplicateTable(dinningTableReferences, new TableCheckSaveOrderListener(AddOrderFragmentMobile.this));
                    break;
                case SAVE_AND_ADD:
                    checkDuplicateTable(dinningTableReferences, new TableCheckRefreshListener(AddOrderFragmentMobile.this));
                    break;
                case PAYMENT:
                    checkDuplicateTable(dinningTableReferences, new TableCheckClearItemsListener(AddOrderFragmentMobile.this));
                    break;
                case SAVE_AND_EXCHANGE:
                    if (orderChangeListener != null) {
                        orderChangeListener.onOrderChange(SaveType.SAVE_AND_EXCHANGE);
                    }
                    break;
                case SAVE_AND_BACK:
                    checkDuplicateTable(dinningTableReferences, new TableCheckSaveAndRefreshListener(AddOrderFragmentMobile.this));
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Tính lại tổng và ẩn/hiện vùng thanh toán
     */
    private void updatePaymentVisibility() {
        calculateQuantityTotals();
        // The payment area is shown when there is any amount or discount. The totals are
        // recalculated first so this check uses current values.
        if (hasAnyAmountValue() || hasDiscountValue()) {
            layoutPayment.setVisibility(View.VISIBLE);
        } else {
            layoutPayment.setVisibility(View.GONE);
        }

    }

    /**
     * @param saveType
     * @param isEdit
     */
    private void applyEditMode(SaveAction saveType, boolean isEdit) {
        openSelectTableFragment(saveType, isEdit);
    }


    private void reloadOrderInfo() {
        try {
            boolean isApplySalePolicyByTimeSlot = MobileTabMainActivity.isApplySalePolicyByTimeSlot();
            // The time slot is set only on new orders, so an edited order keeps its stored slot.
            // If policy by time slot is off, the slot is cleared. A failed lookup leaves the slot
            // null.
            if (isApplySalePolicyByTimeSlot) {
                if (order.getEEditMode() == EditMode.ADD) {
                    String timeSlotID = null;
                    try {
                        timeSlot = CommonBussiness.getCurrentTimeSlot();
                        if (timeSlot != null) {
                            timeSlotID = timeSlot.getTimeSlotID();
                        }
                    } catch (Exception ignored) {
                        MISACommon.logException(ignored);
                    }
                    order.setTimeSlotID(timeSlotID);
                }
            } else {
                order.setTimeSlotID(null);
            }
        } catch (Exception ignored) {
            MISACommon.logException(ignored);
        }
    }


    /**
     * Reset lại sortOrder
     *
     * @param listOrderDetails
     */
    private void resetSortOrder(List<OrderDetail> listOrderDetails) {
        // The sort order is renumbered 1..n in list order; an empty list changes nothing.
        int sortOrder = 1;
        for (OrderDetail orderDetail : listOrderDetails) {
            orderDetail.setSortOrder(sortOrder);
            sortOrder++;
        }
    }

    private void updateButtonVisibility() {
        try {
            reloadOrderList();

            if (MISACommon.isSaveMenuEnabled()) {
                imgCash.setVisibility(View.VISIBLE);
            } else {
                imgCash.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isSendTimeChoosable()) {
                imgSendKitchen.setVisibility(View.VISIBLE);
            } else {
                imgSendKitchen.setVisibility(View.GONE);
            }

            // The save-and-add button needs its menu enabled, no weighed item on the order and no
            // choosable send time. The last is the same setting that shows the send-to-kitchen
            // button.
            if (MISACommon.isSaveAddMenuEnabled()
                    && !OrderPagerFragmentMobile.currentInstance.isWeighItemForOrder()
                    && !PermissionManager.getInstance().isSendTimeChoosable()) {
                imgCard.setVisibility(View.VISIBLE);
            } else {
                imgCard.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    private void refreshOrderView() {
        updateTotalMoney();
        reloadOrderList();
        updatePaymentVisibility();
    }

    private void showOrderViews() {
        contentView.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        numberOfPeopleTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The order object is reused, not replaced, so any holders of the reference see the new
     * values. orderClone is filled but not used later in this method.
     */
    private void initNewOrder() {
        if (order == null) {
            order = new Order();
        }
        orderDetailMap = new HashMap<>();
        Order orderClone = new Order();
        try {
            EntityMapper.copyObject(order, orderClone);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        order.setOrderID(MISACommon.generateUuid());
        order.setOrderDate(Calendar.getInstance().getTime());
        order.setNumberOfPeople(0);
        order.setNumberOfStudent(0);
        order.setNumberOfPWD(0);
        order.setEEditMode(EditMode.ADD);
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {

            order.setEOrderType(OrderType.DELIVERY); //Nếu chỉ bán online thì mặc định loại đơn là giao hàng
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
        } else {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }
        CommonParam commonParam = MobileCommonUtils.getCommonParam();
        order.setBranchID(commonParam.getBranchID());
        order.setEmployeeID(commonParam.getUserID());
        order.setCreatedEmployeeID(MISACommon.getUserId());
        order.setEmployeeName(commonParam.getUserName());
        order.setCreatedDate(MISACommon.getCurrentDateTime());
        order.setMACAddress(MISACommon.getAndroidId());


        dinningTableReferences = null;
        reloadOrderInfo();
        // The snapshot is taken after every default is set, including the time slot.
        order.cloneObject();
        // The pager is told about the new order only when it exists.
        if (OrderPagerFragmentMobile.currentInstance != null) {

            OrderPagerFragmentMobile.currentInstance.insertOrderSummaryAt2();
            OrderPagerFragmentMobile.currentInstance.setOrder(order);
            refreshAdapter();
            if (OrderPagerFragmentMobile.currentInstance.getBookingInfoFragment() != null) {
                OrderPagerFragmentMobile.currentInstance.getBookingInfoFragment().setOrder(order);
                OrderPagerFragmentMobile.currentInstance.getBookingInfoFragment().refreshView();
            }
        }
        allowsNewItems = false;
    }

    private void loadSettings() {
        isAlreadySent = MobileTabMainActivity.checkKitchenAndBar();
    }

    private void updateInventoryDetail(InventoryWrapper processingItem, OrderDetail orderDetailUpdate) {
        List<OrderDetail> updateOrderDetails = OrderFactory.createComboDetails(processingItem.getListChild(), processingItem.getInventoryItem(), orderDetailUpdate);

        List<InventoryWrapper> inventoryItemsList = OrderPagerFragmentMobile.currentInstance.getInventoryFragment().getInventoryWrappers();
        for (int i = 0; i < inventoryItemsList.size(); i++) {

            // Item IDs are compared ignoring case, and only the first match is updated.
            if (TextUtils.equals(inventoryItemsList.get(i).getInventoryItem().getInventoryItemID().toLowerCase(), processingItem.getInventoryItem().getInventoryItemID().toLowerCase())) {
                inventoryItemsList.get(i).setListChild(processingItem.getListChild());
                break;
            }
        }
        List<OrderDetailWrapper> orderDetailWrappersLocal = adapter.getData();
        for (int i = 0; i < orderDetailWrappersLocal.size(); i++) {
            OrderDetailWrapper wrapper = orderDetailWrappersLocal.get(i);
            //tìm ra orderdetail cùng OrderDetailID
            if (TextUtils.equals(wrapper.getOrderDetail().getOrderDetailID().toLowerCase(), orderDetailUpdate.getOrderDetailID().toLowerCase())) {
                //update lại orderdetail
                List<OrderDetail> localDetails = wrapper.getListChild();
                // Edit modes carry over from the old children when either the order or the row
                // being edited is in edit mode, before the new children replace them.
                if (order.getEditMode() == EditMode.EDIT.getValue() || orderDetailUpdate.getEEditMode() == EditMode.EDIT) {
                    updateEditModes(updateOrderDetails, localDetails, orderDetailUpdate);
                }
                wrapper.setListChild(updateOrderDetails);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }


    /**
     * Lưu và tiếp tục
     */
    final void onSaveAndContinue() {
        try {
            OrderPagerFragmentMobile.currentInstance.getInventoryFragment().setRefreshRequired(true);
            // Sync runs first, then the other screens and the order list are refreshed before the
            // form is cleared for the next order.
            SynchronizeController.getInstance().syncData(2);
            if (OrderMainFragment.instance != null) {
                OrderMainFragment.instance.selectTabForOrder(order);
            }
            if (MapMainFragment.instance != null) {
                MapMainFragment.instance.reloadOrDefer();
            }
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
            // The rows are cleared inside the adapter's own list, so the same emptied list is
            // passed back in.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            setOrderDetailWrappers(adapter.getData());
            initNewOrder();
            isDirty = false;
            showOrderInfo(order);
            updateTableInfo();
            refreshOrderView();
            // Inventory is loaded by time slot, by area, or with the all-zero ID when neither
            // policy applies.
            loadInventoryBySaleChannel(MobileTabMainActivity.isApplySalePolicyByTimeSlot() ? order.getTimeSlotID()
                    : MISACommon.dbOptionValues.isApplySalePolicyByArea() ? order.getAreaID() : "00000000-0000-0000-0000-000000000000");
            MessageDialog2 messageDialog = new MessageDialog2(getActivity(), getString(R.string.create_order_msg_save_order_success_pls_continue));
            messageDialog.show();

            DeliveryInfoFragmentMobile orderInfoFragment = mainController.getOrderSummaryFragment();

            mainController.addBookingInfoIfSelfOrder();

            if (orderInfoFragment != null) {
                orderInfoFragment.setOrder(order);
                orderInfoFragment.resetFields();
            }

            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                // Only-online shops reselect spinner position 1 after the reset.
                orderTypeSpinner.setSelection(1);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    final void onOrderSaved(boolean isSaveOrderModel) {
        try {
            // A model save forces a reload and turns off allowAll.
            if (isSaveOrderModel) {
                isReloadRequired = true;
                allowAll = false;
            }
            SynchronizeController.getInstance().syncData(2);
            if (OrderMainFragment.instance != null) {
                OrderMainFragment.instance.selectTabForOrder(order);
            }
            if (MapMainFragment.instance != null) {
                MapMainFragment.instance.reloadOrDefer();
            }
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
            setDinningTableReferences(dinningTableReferences);
            // After saving, every row and the order switch to edit mode, so the next save updates
            // rather than inserts.
            setOrderDetailWrappersWithEditMode(adapter.getData(), EditMode.EDIT);
            order.setEEditMode(EditMode.EDIT);
            setOrder(order);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
