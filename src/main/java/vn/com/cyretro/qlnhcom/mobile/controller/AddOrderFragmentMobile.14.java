package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import base.BaseFragment;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.view.MessageToast;

/*
 * Mobile screen for adding items to an order: loads the order into the screen, collects and
 * saves its items, and refreshes the related views.
 */
public class AddOrderFragmentMobile extends BaseFragment {
    /**
     * Set only by the order-status listener, and only when the adapter has at least one row; until
     * then getOrderDetails returns null.
     */
    private List<OrderDetail> updatedOrderDetails;
    /**
     * Checked and cleared in onResume, so a reload requested while the screen is away runs once on
     * the next resume.
     */
    private boolean isReloadRequired = false;
    /**
     * Snapshot taken in setOrder before the waiting number is overwritten, so it keeps the order
     * as it was loaded.
     */
    private Order orderClone;
    private boolean isAlreadySent;
    private ImageView paymentIcon;
    private AlertDialog dialog;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    /**
     * Recomputed by reloadOrder: true only when the stored order has items and none of the counted
     * ones is SENT, PROCESSING or RETURNED.
     */
    private boolean allowsNewItems = false;
    private View footerView;
    private ProgressDialog progressDialog;
    AddOrderAdapterMobile adapter;
    public Spinner orderTypeSpinner;
    /**
     * Static handle to the most recently started or resumed screen; it is reassigned in both
     * onStart and onResume.
     */
    public static AddOrderFragmentMobile instance;
    private TextView numberOfPeopleTextView;
    /**
     * Stays -1 until a type is chosen; resetSpinnerSelection passes it straight to the spinner and
     * to selectOrderType.
     */
    public static int lastOrderTypePosition = -1;
    Order order;
    View contentView;
    private boolean dataLoaded;
    private List<OrderDetailWrapper> orderDetailWrappers;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The flag follows visibility, so a hidden fragment counts as not loaded even while its
        // lifecycle is started.
        dataLoaded = !hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        dataLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        dataLoaded = true;
        try {
            if (isReloadRequired) {
                isReloadRequired = false;
                reloadOrder();
            }

            // The payment icon is shown only to the order-and-payment role, and not while the
            // container is weighing an item for this order.
            if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT && !OrderContainerFragment.currentInstance.isWeighItemForOrder()) {
                paymentIcon.setVisibility(View.VISIBLE);
            } else {
                paymentIcon.setVisibility(View.GONE);
            }
            updateButtonVisibility();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        instance = this;
        dataLoaded = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        dataLoaded = false;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public class SaveAndAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveAndAddOrder", bundle);
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.SHORT_DELAY);
            if (isActionBlocked(SaveType.SAVE_AND_ADD))
                return;
            // The table check completes through a callback, so the steps below run only once it
            // answers, and only when it reports true.
            checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                @Override
                public void onCheckDuplicateTableResponse(boolean status) {
                    if (status) {
                        List<OrderDetail> canceledDetails = KitchenPrintBusiness.getCanceledOrderDetails(getAllOrderDetails());
                        // Cancelled items alongside new ones stop the save here;
                        // checkNewItemsExist handles that case itself when it returns true.
                        if (canceledDetails != null && !canceledDetails.isEmpty() && checkNewItemsExist()) {
                            return;
                        }
                        saveAndAddNext();
                    }
                }
            });
        }
    }

    public class SaveOrderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("AddOrder_SaveOrder", bundle);
            ViewClickHelper.preventDoubleClick(view, ViewClickHelper.SHORT_DELAY);
            if (isActionBlocked(SaveType.SAVE))
                return;
            checkDuplicateTable(dinningTableReferences, this::onTableChecked);
        }

        private void onTableChecked(boolean status) {
            if (status) {
                List<OrderDetail> canceledDetails = KitchenPrintBusiness.getCanceledOrderDetails(getAllOrderDetails());
                if (canceledDetails != null && !canceledDetails.isEmpty() && checkNewItemsExist()) {
                    return;
                }
                // The save listener passes a no-op callback, so after saving this screen does
                // nothing further.
                confirmSaveOrder(SaveOrderClickListener::doNothing);
            }
        }

        private static void doNothing() {

        }
    }


    public List<OrderDetail> getOrderDetails() {
        return updatedOrderDetails;
    }

    public void reloadOrder() {
        try {
            // The adapter is emptied before any read, so if a query throws, the list stays empty
            // and the error is only logged.
            adapter.getData().clear();
            // The order is read again by its current ID, so the field must already hold a loaded
            // order.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            order.setEEditMode(EditMode.EDIT);
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            if (orderDetails != null && !orderDetails.isEmpty()) {
                allowsNewItems = true;
                for (OrderDetail detail : orderDetails) {

                    // An OTHER_DIFFERENT item is counted only when it has a kitchen or bar print
                    // ID; without one it is skipped below and cannot block new items.
                    boolean isPrintKitchen = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(detail.getPrintKitchenBarID());

                    if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isPrintKitchen) {
                        continue;
                    }
                    // Any counted item that has already gone to the kitchen (SENT, PROCESSING or
                    // RETURNED) turns off allowsNewItems.
                    switch (detail.getEOrderDetailStatus()) {
                        case SENT:
                        case PROCESSING:
                        case RETURNED:
                            allowsNewItems = false;
                            break;
                    }
                }
            }
            setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(orderDetails, true));

            setDinningTableReferences(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID()));

            // setOrder also refreshes orderClone from the reloaded order, which keeps the snapshot
            // in step with the database.
            setOrder(order);
            showOrderInfo(order);
            updateTableInfo();
            refreshOrderView();
            // Pending deletions are dropped because the list now mirrors the database, where those
            // rows are still present.
            adapter.getDeletedDetails().clear();
            adapter.getData().addAll(orderDetailWrappers);
            adapter.notifyDataSetChanged();
            DeliveryInfoFragmentMobile fragment = OrderContainerFragment.currentInstance.getOrderSummaryFragment();
            if (fragment != null) {
                fragment.setOrder(order);
                fragment.reloadData();
            }
            BookingInfoFragmentMobile bookingFragment = OrderContainerFragment.currentInstance.getBookingInfoFragment();
            if (bookingFragment != null) {
                bookingFragment.setOrder(order);
                bookingFragment.updateView();

            }

            // A cancel or payment made elsewhere is passed to the container as the matching push
            // event.
            if (order.getEOrderStatus() == OrderStatus.CANCELED) {
                OrderContainerFragment.currentInstance.handleOrderEvent(PushEventType.ORDER_CANCEL);
            } else if (order.getEOrderStatus() == OrderStatus.PAID) {
                OrderContainerFragment.currentInstance.handleOrderEvent(PushEventType.ORDER_PAID_BY_OTHER);
            }
            refreshAdapter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    public List<OrderDetail> getAllOrderDetails() {
        // Promotion rows are left out; each parent is followed by its children in adapter order.
        List<OrderDetailWrapper> wrappers = adapter.getNonPromotionWrappers();
        return toOrderDetailList(wrappers);
    }

    public List<OrderDetail> toOrderDetailList(List<OrderDetailWrapper> wrappers) {
        List<OrderDetail> details = new ArrayList<>();
        // Returns a new empty list, never null, when there are no wrappers.
        if (wrappers == null || wrappers.isEmpty())
            return details;

        for (OrderDetailWrapper wrapper : wrappers) {
            OrderDetail main = wrapper.getOrderDetail();
            List<OrderDetail> items = wrapper.getListChild();
            details.add(main);
            if (items != null && !items.isEmpty())
                details.addAll(items);
        }
        return details;
    }

    public List<OrderDetail> getNewOrderDetails() {
        List<OrderDetail> result = new ArrayList<>();
        try {
            List<OrderDetailWrapper> wrappers = adapter.getNonPromotionWrappers();
            if (wrappers != null && !wrappers.isEmpty()) {
                for (OrderDetailWrapper wrapper : wrappers) {
                    OrderDetail main = wrapper.getOrderDetail();
                    List<OrderDetail> items = wrapper.getListChild();
                    result.add(main);
                    if (items != null && !items.isEmpty())
                        result.addAll(items);
                }
            }

            // A deleted row is reported only if it still exists in the database. Rows added and
            // removed before any save are dropped, since there is nothing stored to delete.
            List<OrderDetail> deleted = adapter.getDeletedDetails();
            if (deleted != null) {
                List<OrderDetail> dbDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                if (dbDetails != null && dbDetails.size() > 0) {
                    for (OrderDetail del : deleted) {
                        for (OrderDetail db : dbDetails) {
                            if (StringUtils.equals(db.getOrderDetailID(), del.getOrderDetailID())) {
                                // The adapter's own object is marked DELETE, so this change
                                // remains after the call returns.
                                del.setEEditMode(EditMode.DELETE);
                                result.add(del);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    public void prepareSave() {
        // One dialog is built lazily and reused; it cannot be cancelled by the user, so whoever
        // opens it must also close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(vn.com.cyretro.qlnh.com.R.string.coupon_msg_please_wait));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public interface ISaveOrder {
        public void onSaveOrderSuccess();
    }

    public void setOrder(Order order) {
        this.order = order;
        // cloneObject runs before the copy is taken, and the copy is taken before the waiting
        // number is replaced.
        this.order.cloneObject();
        orderClone = MISAClonator.getInstance().clone(this.order, Order.class);
        if (PermissionManager.getInstance().isAutoGenerateWaitingNo()) {
            // With auto-numbering on, the waiting number always takes the order number.
            this.order.setWaitingNumber(this.order.getOrderNo());
        }
    }

    protected void showToast(String message) {
        try {
            MessageToast dialog = new MessageToast(getContext(), message);
            dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void resetSpinnerSelection() {
        // The listener is detached during setSelection so the reset does not fire the handler;
        // selectOrderType is then called directly with false.
        orderTypeSpinner.setOnItemSelectedListener(null);
        orderTypeSpinner.setSelection(lastOrderTypePosition);
        selectOrderType(lastOrderTypePosition, false);
        orderTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    public List<OrderDetail> buildOrderDetailsToSave() {
        List<OrderDetail> orderDetails = new ArrayList<>();
        try {
            // A non-numeric people count throws here, before any item is touched, and the method
            // returns an empty list. The same catch also ends processing partway if a later step
            // throws it.
            int numberOfPeople = Integer.parseInt(numberOfPeopleTextView.getText().toString());

            order.setNumberOfPeople(numberOfPeople);
            List<OrderDetailWrapper> wrappers = adapter.getNonPromotionWrappers();
            int index = 0;

            SendOrderByArea area = MISACommon.dbOptionValues.getSettingSendOrderByArea();
            // One group ID and one timestamp are shared by every item sent in this save, so a
            // single reprint record covers them all.
            String groupID = MISACommon.generateUuid();
            Date now = MISACommon.getCurrentDate();

            String branchID = MobileCommonUtils.getCurrentBranch().getBranchID();
            for (OrderDetailWrapper aWrapper : wrappers) {
                aWrapper.getOrderDetail().setOrderID(order.getOrderID());
                // Parents and children share one counter, so sort order follows display order: a
                // parent with two children gets 1, 2, 3 and the next parent gets 4.
                aWrapper.getOrderDetail().setSortOrder(++index);

                updateSendKitchenStatus(area, groupID, now, aWrapper);

                // Items already marked ADD keep that mode; any other item works out its own mode,
                // EDIT or otherwise.
                if (aWrapper.getOrderDetail().getEEditMode() != EditMode.ADD) {
                    aWrapper.getOrderDetail().updateEditMode();
                }

                // Only added or edited rows are returned; unchanged rows still get their order ID,
                // sort order and branch set.
                if (aWrapper.getOrderDetail().getEEditMode() == EditMode.EDIT || aWrapper.getOrderDetail().getEEditMode() == EditMode.ADD) {
                    orderDetails.add(aWrapper.getOrderDetail());
                }
                aWrapper.getOrderDetail().setBranchID(branchID);
                List<OrderDetail> promotionDetails = aWrapper.getListChild();
                if (promotionDetails != null) {
                    for (OrderDetail aDetail : promotionDetails) {
                        aDetail.setOrderID(order.getOrderID());
                        aDetail.setSortOrder(++index);
                        // Children are linked to their parent and take its item type, so they must
                        // be handled after the parent's own fields.
                        aDetail.setParentID(aWrapper.getOrderDetail().getOrderDetailID());
                        aDetail.setInventoryItemType(aWrapper.getOrderDetail().getInventoryItemType());
                        if (aDetail.getEEditMode() != EditMode.ADD) {
                            aDetail.updateEditMode();
                        }
                        if (aDetail.getEEditMode() == EditMode.EDIT || aDetail.getEEditMode() == EditMode.ADD) {
                            orderDetails.add(aDetail);
                        }
                        aDetail.setBranchID(branchID);

                        if (isAlreadySent) {

                            // A status of 0 means no status has been set yet. An order that has
                            // already been sent only labels such rows NOT_SEND here, while
                            // cancelled rows still get a reprint record.
                            if (aDetail.getOrderDetailStatus() == 0) {
                                aDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            } else if (aDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                aDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(groupID, order, aDetail, now));
                            }
                        } else {
                            if (aDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND ||
                                    aDetail.getOrderDetailStatus() == 0) { // unsent item: mark it as sent in this send group

                                aDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                aDetail.setSendKitchenBarDate(MISACommon.getCurrentDate());
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(aDetail, area);
                                aDetail.setSendKitchenBarGroupID(groupID);
                                aDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(groupID, order, aDetail, now));
                            } else if (aDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                aDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(groupID, order, aDetail, now));
                            }
                        }
                    }
                }
            }
            // Deleted rows are added last and always as DELETE, with no database check, unlike in
            // getNewOrderDetails.
            List<OrderDetail> deletedOrderDetails = adapter.getDeletedDetails();
            if (deletedOrderDetails != null) {
                for (OrderDetail d : deletedOrderDetails) {
                    d.setEEditMode(EditMode.DELETE);
                    orderDetails.add(d);
                }
            }
        } catch (NumberFormatException nfe) {
            MISACommon.logException(nfe);
        }
        return orderDetails;
    }

    public AlertDialog getAlertDialog() {
        return dialog;
    }

    void updateViewVisibility(boolean visibility) {
        // The content view is hidden only when the floor-plan tab is on; the people count and the
        // footer always follow the flag.
        if (MobileTabMainActivity.isFloorPlanTabEnabled())
            contentView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        numberOfPeopleTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        footerView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


    public Order getOrderClone() {
        return orderClone;
    }

    public void openSalePolicy(View view) {
        ViewClickHelper.preventDoubleClick(view, ViewClickHelper.LONG_DELAY);
        Intent intent = new Intent(getActivity(), SalePolicyActivityMobile.class);
        if (order != null && order.getTimeSlotID() != null) {
            intent.putExtra("TIME_SLOT_ID", order.getTimeSlotID());
        }
        startActivity(intent);
    }

    public UpdateOrderStatusOnCheckChanged createOrderStatusListener() {
        return new UpdateOrderStatusOnCheckChanged() {
            @Override
            public void onUpdatedCompleted() {
                try {
                    if (adapter != null) {
                        List<OrderDetailWrapper> wrappers = adapter.getData();
                        if (wrappers != null && !wrappers.isEmpty()) {
                            // The cached list is rebuilt from the adapter after each batch of
                            // status updates; an empty adapter keeps the previous list.
                            updatedOrderDetails = flattenOrderDetails(wrappers);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void updated(String orderDetailId, OrderDetail updatedDetail) {
                try {
                    List<OrderDetailWrapper> wrappers = adapter.getData();
                    for (int i = 0; i < wrappers.size(); i++) {
                        OrderDetailWrapper wrapper = wrappers.get(i);
                        // IDs are compared ignoring case. Only the first matching parent is
                        // updated, and the method returns after it.
                        if (wrapper.getOrderDetail().getOrderDetailID().equalsIgnoreCase(orderDetailId)) {
                            wrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.getOrderDetailStatus(updatedDetail.getOrderDetailStatus()));
                            OrderDetailUtils.mergeQuantity(wrapper.getOrderDetail(), updatedDetail);
                            // The loop index is copied into a final local so the UI-thread
                            // runnable can capture it.
                            int index = i;
                            // The callback can arrive off the main thread, so view updates are
                            // posted to the UI thread. getActivity() is null once the fragment is
                            // detached.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(index);
                                    reloadOrderList();
                                    updateTotalMoney();
                                }
                            });
                            return;
                        }
                        if (wrapper.getListChild() != null) {
                            for (int j = 0; j < wrapper.getListChild().size(); j++) {
                                OrderDetail child = wrapper.getListChild().get(j);
                                if (child.getOrderDetailID().equalsIgnoreCase(orderDetailId)) {
                                    // A matching child gets every field copied from the update. If
                                    // all children are now served, the parent may be marked served
                                    // too.
                                    EntityMapper.copyValues(child, updatedDetail);
                                    child.setEOrderDetailStatus(updatedDetail.getEOrderDetailStatus());
                                    if (child.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                        OrderDetailUtils.markServedIfAllDone(wrapper.getOrderDetail(), wrapper.getListChild());
                                    }
                                    int index = i;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyItemChanged(index);
                                            reloadOrderList();
                                            updateTotalMoney();
                                        }
                                    });
                                    // This break leaves only the child loop, so the outer loop
                                    // goes on checking the remaining wrappers.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        };
    }

    public boolean confirmSaveOrder(ISaveOrder callback) {
        // Saves with a first argument of false; the boolean result comes straight from saveOrder.
        return saveOrder(false, callback);
    }
}
