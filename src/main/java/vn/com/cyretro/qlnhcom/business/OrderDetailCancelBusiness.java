/*
 * Cancels, trims or deletes lines of a restaurant order, working either on a flat
 * List<OrderDetail> or on quick-service OrderDetailWrapper lists that pair a line with its invoice
 * line. Child lines (toppings, combo parts, materials) sit right after their parent and carry its
 * ID in parentID, so most helpers scan forward from the parent's index until the next line whose
 * parentID is null. removeOrderDetail is the main entry. It deletes unsent lines outright, trims
 * partly served unsent lines to their served quantity, or opens a cancel dialog. The dialog path
 * runs confirmCancelPermission, then applyOrderDetailCancel, which picks a cancel strategy by item
 * type, saves and notifies the kitchen. Every helper mutates the caller's list in place and sets
 * each line's edit mode (ADD, EDIT, DELETE, NONE), so the later save knows what to insert, update
 * or remove.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import app.kitchen.KitchenRoundUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.pos.ui.MobileOrderDetailAdapter;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderDetailMerger;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDetailDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.enums.InvoiceDetailPromotionType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.fragment.AddBookingFragment;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.EditOrderInvoicePaymentFragment;
import vn.com.cyretro.qlnhcom.fragment.printorder.LabelValuePair;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Instances hold the logged-in user read once at construction, so create one per screen or action
 * rather than keeping one across a change of user.
 */
public class OrderDetailCancelBusiness {
    int counter = 0;
    /**
     * Parsed from the cached JSON when the object is built, so a later login change is not seen by
     * this instance; only removeChildrenOnCancel reads it, while the other cancel paths take the
     * employee from the common helper's getUserId and getCachedUserFullName.
     */
    private UserInfo currentUser = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);


    /**
     * Drops from promotions every promotion whose ID matches the promotion ID of some invoice line
     * that is a child of sAInvoiceDetail. A null or empty promotions list, or a null
     * sAInvoiceDetail, leaves the list unchanged.
     */
    private void removePromotionsForDetail(List<OrderDetailWrapper> list, List<Promotion> promotions, SAInvoiceDetail sAInvoiceDetail) {
        if (promotions != null && !promotions.isEmpty()) {
            // Walks backwards so that promotions.remove(i) only shifts entries that were already
            // checked.
            for (int i = promotions.size() - 1; i >= 0; i--) {
                Promotion promotion = promotions.get(i);
                int size = list.size();
                for (int i2 = 0; i2 < size; i2++) {
                    OrderDetailWrapper orderDetailWrapper = list.get(i2);
                    orderDetailWrapper.getOrderDetail();
                    SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
                    // TextUtils.equals treats two null promotion IDs as equal, so a child invoice
                    // line without a promotion ID also matches a promotion whose ID is null.
                    if (!(sAInvoiceDetail == null || saInvoiceDetail == null || !saInvoiceDetail.isChild(sAInvoiceDetail) || !TextUtils.equals(saInvoiceDetail.getPromotionID(), promotion.getPromotionID()))) {
                        promotions.remove(i);
                        // The promotion at i is gone, so the inner scan stops and the outer loop
                        // moves to the previous index.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the store's success flag; callers use it to choose between the success and error
     * toasts and to decide whether edit modes are reset to NONE.
     */
    private boolean saveCancelledOrder(Order order, List<OrderDetail> listDetail, boolean isRemovePromotionDetail) {
        return SQLiteOrderBL.getInstance().saveOrderForCancelOrderDetail(order, listDetail, isRemovePromotionDetail, null);
    }

    /**
     * Passes the removed line's ID next to the remaining list, so the store is told which row was
     * taken out of list and needs deleting.
     */
    private boolean saveCancelledOrderWithChild(Order order, String removedOrderDetailID, List<OrderDetail> listDetail, boolean isRemovePromotionDetail) {
        return SQLiteOrderBL.getInstance().saveOrderForCancelOrderDetailWithChild(order, removedOrderDetailID, listDetail, isRemovePromotionDetail);
    }

    /**
     * Recomputes the order total from the wrapper list before saving, so the stored total already
     * leaves out removed lines. Any exception is logged and swallowed, so the caller cannot tell
     * that the save failed.
     */
    private void saveOrderWithTotal(OrderWrapper orderWrapper, List<OrderDetailWrapper> list, boolean isRemovePromotionDetail) {
        try {
            Order order = orderWrapper.getOrder();
            order.setTotalAmount(MISACommon.calculateTotalAmount(list));
            // An order in EDIT mode publishes an update event; any other mode, including ADD,
            // publishes a creation event.
            final EnumEventType.EnumOrderEventType eventType = order.getEEditMode() == EditMode.EDIT ?
                    EnumEventType.EnumOrderEventType.OrderUpdated_QS_Android : EnumEventType.EnumOrderEventType.OrderCreated_QS_Android;
            SQLiteOrderBL.getInstance().saveOrder(order, isRemovePromotionDetail, eventType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Hiển thị hộp thoại hủy món ăn và thực hiện logic hủy món
     */
    private void showCancelDetailDialog(FragmentActivity activity, Fragment fragment, AbstractListAdapter adapter,
                                        Order order, List<OrderDetail> list, OrderDetail orderDetail, int position,
                                        boolean isSaveOrder, boolean isSave, EnumEventType.EnumOrderEventType eventType) {
        // With isSave set, the cancel-reason dialog supplies the quantity and the refresh goes
        // through MobileOrderDetailAdapter. Otherwise a quantity dialog is hosted by the fragment. That
        // branch needs a non-null fragment.
        if (isSave) {
            // The reason dialog is built for the cancel-inventory-item kind with the line passed
            // in, and the quantity to cancel comes back inside the chosen CancelReason.
            new CancelOrderDialog(activity, activity.getSupportFragmentManager(), new CancelOrderDialog.OnClickDialogListener() {
                // Applies the cancel with isSendKitchenByOder set to true, so the toasts and the
                // print-settings screen use the activity. The adapter must be a
                // MobileOrderDetailAdapter, because it is cast for saveOrder after the cancel; any
                // other type throws there, and the catch logs it once the list and store are
                // already changed.
                private void cancelAndRefresh(FragmentActivity activity, Fragment fragment, AbstractListAdapter adapter,
                                              Order order, List<OrderDetail> list, OrderDetail orderDetail,
                                              CancelReason cancelReason, int position, boolean isSaveOrder, EnumEventType.EnumOrderEventType eventType) {
                    try {
                        // The quantity comes from the reason dialog itself, unlike the other
                        // branch where the quantity dialog returns it separately.
                        applyOrderDetailCancel(activity, fragment, adapter, order, list, orderDetail,
                                cancelReason, cancelReason.getCancelQuantity(), position, isSaveOrder, true);
                        // A null eventType skips the event-sourcing publish but still saves and
                        // refreshes.
                        if (eventType != null) {
                            EventOrderBuilder.newInstance()
                                    .setOrder(order)
                                    .setLoadOrderDetails(true)
                                    .setLoadDinningTables(true)
                                    .withEventType(eventType)
                                    .withEmployee(AppController.employee)
                                    .loadAndPublish();
                        }
                        ((MobileOrderDetailAdapter) adapter).saveOrder();
                        // Posted last, so subscribers reload only after the cancel, the event and
                        // the adapter save are done.
                        EventBus.getDefault().post(new OnChangeDetailOrder());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonPositive(CancelReason cancelReason) {
                    try {
                        // Checks run in this order: a fully served line is refused, then a combo
                        // or dish-by-material whose children are not all unserved is refused, and
                        // only then is the manager permission check run.
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                            try {
                                // This branch can run without a fragment, so the toast falls back
                                // to the activity context.
                                if (fragment != null) {
                                    new ToastMessageDialog(fragment.getContext(),
                                            String.format(fragment.getString(R.string.create_order_msg_can_not_cancel), orderDetail.getItemName()), 0).show();
                                } else {
                                    new ToastMessageDialog(activity,
                                            String.format(activity.getString(R.string.create_order_msg_can_not_cancel), orderDetail.getItemName()), 0).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ((orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) && !OrderDetailUtils.hasNoServedChild(orderDetail, list)) {
                            // The refusal message is formatted with the order number, not the item
                            // name.
                            new ToastMessageDialog(fragment != null ? fragment.getContext() : activity, String.format(activity.getString(R.string.concurrency_msg_not_cancel), order.getOrderNo()), 0).show();
                        } else {
                            // The actual cancel runs only through the callback, either right away
                            // or after a manager approves it in confirmCancelPermission.
                            confirmCancelPermission(activity, fragment, orderDetail, order, cancelReason.getCancelQuantity(), cancelReason.getCancelReasonName(),
                                    () -> cancelAndRefresh(activity, fragment, adapter, order, list, orderDetail,
                                            cancelReason, position, isSaveOrder, eventType));
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                // Cancelling the reason dialog leaves the line untouched.
                @Override
                public void clickButtonNegative() {
                }
            }, CancelReasonKind.CANCEL_INVENTORY_ITEM, orderDetail).dialog.show();
        } else {
            // Quantity-dialog branch. It is shown in fragment's child fragment manager and its
            // toasts use fragment, so fragment must be non-null here.
            new CancelOrderDetailDialog(orderDetail, new CancelOrderDetailDialog.OnClickListener() {
                // Same flow as the other helper, but passes false for isSendKitchenByOder so
                // toasts use the fragment, and refreshes whichever known host fragment is showing
                // the order instead of saving through the adapter.
                private void cancelAndRefresh(FragmentActivity activity, Fragment fragment, AbstractListAdapter adapter,
                                              Order order, List<OrderDetail> list, OrderDetail orderDetail,
                                              CancelReason cancelReason, double quantity, int position,
                                              boolean isSaveOrder, EnumEventType.EnumOrderEventType eventType) {
                    try {
                        // quantity here is the already clamped amount from onClickPositive, not
                        // the raw dialog input.
                        applyOrderDetailCancel(activity, fragment, adapter, order, list, orderDetail,
                                cancelReason, quantity, position, isSaveOrder, false);
                        if (eventType != null) {
                            EventOrderBuilder.newInstance()
                                    .setOrder(order)
                                    .setLoadOrderDetails(true)
                                    .setLoadDinningTables(true)
                                    .withEventType(eventType)
                                    .withEmployee(AppController.employee)
                                    .loadAndPublish();
                        }
                        // Only these three host fragments are refreshed directly; any other host
                        // relies on the OnChangeDetailOrder event posted below.
                        if (fragment instanceof AddOrderFragment) {
                            ((AddOrderFragment) fragment).setSaveOnly(true);
                            ((AddOrderFragment) fragment).updateView();
                        } else if (fragment instanceof AddBookingFragment) {
                            ((AddBookingFragment) fragment).updateView();
                        } else if (fragment instanceof EditOrderInvoicePaymentFragment) {
                            ((EditOrderInvoicePaymentFragment) fragment).updateView();
                        }

                        EventBus.getDefault().post(new OnChangeDetailOrder());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickPositive(CancelReason cancelReason, double quantity) {
                    try {
                        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                            // Unlike the reason-dialog branch, there is no activity fallback here;
                            // fragment is dereferenced directly.
                            new ToastMessageDialog(fragment.getContext(), String.format(fragment.getString(R.string.create_order_msg_can_not_cancel), orderDetail.getItemName()), 0).show();
                        } else if ((orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) && !OrderDetailUtils.hasNoServedChild(orderDetail, list)) {
                            new ToastMessageDialog(fragment.getContext(), String.format(fragment.getString(R.string.concurrency_msg_not_cancel), order.getOrderNo()), 0).show();
                        } else {
                            // Only the unserved part can be cancelled. For quantity 5 with 2
                            // served this is 3, and an entry of 4 is clamped down to 3.
                            double cancelQuantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                            if (quantity > cancelQuantity) {
                                quantity = cancelQuantity;
                            }
                            // Unserved quantity left after the cancel; cancelling 1 of the 3
                            // unserved portions leaves 2.
                            double newQuantity = PreciseNumber.subtract(cancelQuantity, quantity).getValue();
                            // A free item given by the order cannot stay above the remaining
                            // unserved quantity, so AddOrderFragment lowers it to newQuantity.
                            // This runs before the permission check below.
                            if (orderDetail.isFreeItemFromOrder()
                                    && orderDetail.getQuantityFreeItem() > newQuantity) {
                                if (fragment instanceof AddOrderFragment) {
                                    ((AddOrderFragment) fragment).updateFreeItemQuantity(orderDetail, newQuantity);
                                }
                            }
                            // quantity was reassigned by the clamp, so an effectively final copy
                            // is needed for the lambda.
                            double finalQuantity = quantity;
                            // The reason name is only used for the manager request text; the full
                            // CancelReason goes into the cancel itself.
                            confirmCancelPermission(activity, fragment, orderDetail, order, finalQuantity, cancelReason.getCancelReasonName(),
                                    () -> cancelAndRefresh(activity, fragment, adapter, order, list, orderDetail,
                                            cancelReason, finalQuantity, position, isSaveOrder, eventType));
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickNegative() {
                }

            }).show(fragment.getChildFragmentManager());
        }
    }

    /**
     * Kiểm tra yêu cầu quản lý xác nhận khi hủy món ăn và thực hiện callback nếu không yêu cầu xác nhận
     */
    private void confirmCancelPermission(FragmentActivity activity, Fragment fragment, OrderDetail orderDetail,
                                         Order order, double quantity, String cancelReason,
                                         ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            // Manager confirmation is only considered when this app-manager option is on;
            // otherwise the callback runs at once.
            if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                // First rule: the line has already reached the kitchen (SENT, RETURNED or
                // PROCESSING) and the option to confirm order cancels is set.
                boolean condition = ((orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT ||
                        orderDetail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED ||
                        orderDetail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING) && PermissionManager.getInstance().isConfirmAdminWhenCancelOrder());
                // Second rule: invoice-edit confirmation is on and an invoice already exists for
                // the order, and either the line is unsent with decrease confirmation on, or both
                // cancel and decrease confirmation are on whatever the line's status.
                boolean condition2 = MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice() &&
                        SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID()) &&
                        ((orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && PermissionManager.getInstance().isConfirmWhenDecreaseQuantity())
                                || (PermissionManager.getInstance().isConfirmAdminWhenCancelOrder() && PermissionManager.getInstance().isConfirmWhenDecreaseQuantity()));
                // Either rule sends the request to a manager and leaves the callback to the dialog
                // instead of running it here.
                if ((condition2) || (condition)) {
                    // The request carries the order ID, item name, quantity, unit price, unit
                    // name, order number, table name and reason name, serialized to JSON with the
                    // shared Gson.
                    String data = GsonHelper.getGson().toJson(
                            new RequestConfirmManagerParam.RequestConfirmCancelOrderDetail(
                                    order.getOrderID(),
                                    orderDetail.getItemName(),
                                    quantity,
                                    orderDetail.getUnitPrice(),
                                    orderDetail.getUnitName(),
                                    order.getOrderNo(),
                                    order.getTableName(),
                                    cancelReason
                            ));
                    RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_FOOD, data);
                    // A zero quantity uses the waiting message without an amount; any other value
                    // is formatted with formatQuantity into the message.
                    if (quantity == 0) {
                        confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_cancel_food_no_quantity, orderDetail.getItemName(), order.getOrderNo());
                    } else {
                        confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_cancel_food, orderDetail.getItemName(), MISACommon.formatQuantity(quantity), order.getOrderNo());
                    }
                    // The callback is handed to the dialog rather than called, so the cancel
                    // depends on the dialog's outcome.
                    confirmDialog.setConfirmOrderListener(callback);
                    // Hosted in the fragment's child manager when there is a fragment, otherwise
                    // in the activity's manager.
                    confirmDialog.show(fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager());
                    // Returning here keeps the fallback call below from running the cancel without
                    // confirmation.
                    return;
                }
            }
            // No confirmation needed, so the cancel runs straight away.
            callback.onCredentialSuccess();
        } catch (Exception e) {
            // An exception here is logged and the callback never runs, so the line stays
            // uncancelled.
            MISACommon.logException(e);
        }
    }


    /**
     * Rewrites every child line's parentID and inventoryItemType from the nearest earlier line
     * whose parentID is null, so it relies on children directly following their parent. Children
     * before any top-level line get an empty parentID and type 0. For [A top-level, B child], B
     * ends up with A's ID and A's type whatever it held before.
     */
    private void fixParentLinks(List<OrderDetail> list) {
        int inventoryItemType = 0;
        String parentID = "";
        for (OrderDetail orderDetail : list) {
            // A non-null parentID, even an empty or stale one, marks the line as a child and
            // overwrites it.
            if (orderDetail.getParentID() != null) {
                orderDetail.setParentID(parentID);
                orderDetail.setInventoryItemType(inventoryItemType);
            } else {
                // Top-level line: its ID and type become what the following children are given.
                inventoryItemType = orderDetail.getInventoryItemType();
                parentID = orderDetail.getOrderDetailID();
            }
        }

    }

    /**
     * Đánh dấu món cha đã phục vụ khi các món con đều đã phục vụ hoặc đã hủy
     */
    private void markParentServed(List<OrderDetail> list, OrderDetail orderDetail, AbstractListAdapter adapter, int position, boolean isSaveOrder) {
        // Runs only for a child line whose type is DISH_BY_MATERIAL. After fixParentLinks a child
        // carries its parent's type, so this matches parts of a dish-by-material parent. The
        // parent becomes fully served when it has at least one child, none pending, and at least
        // one served.
        if (orderDetail.getParentID() != null) {
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // Scans backwards from just before the changed child to find its parent. It does
                // not stop at the first match, so every earlier line is checked.
                for (int i = position - 1; i >= 0; i--) {
                    OrderDetail orderDetail2 = list.get(i);
                    // For each parent found, its children after it are counted.
                    if (orderDetail.isChild(orderDetail2)) {
                        boolean haveChild = false;
                        boolean isSubDone = false;
                        int subCount = 0;
                        // Counting starts right after the parent and stops at the next top-level
                        // line.
                        for (int j = i + 1; j < list.size(); j++) {
                            OrderDetail orderDetail3 = list.get(j);
                            if (orderDetail3.getParentID() == null) {
                                break;
                            }
                            if (orderDetail3.isChild(orderDetail2)) {
                                // Children with statuses SERVED and CANCELED give subCount 1 and
                                // no pending child, so the parent becomes served. If all are
                                // CANCELED, subCount stays 0 and the parent is unchanged.
                                if (orderDetail3.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                    ++subCount;
                                } else if (orderDetail3.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                    isSubDone = true;
                                    break;
                                }
                                haveChild = true;
                            }
                        }
                        // All three conditions are needed: a parent with no matching child, with a
                        // pending child, or with only cancelled children is left as it was.
                        if (haveChild && !isSubDone && subCount > 0) {
                            orderDetail2.setServedQuantity(orderDetail2.getQuantity());
                            orderDetail2.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            // Lines still in ADD mode keep ADD so the save inserts them instead of
                            // updating a row that does not exist yet.
                            if (orderDetail2.getEEditMode() != EditMode.ADD) {
                                orderDetail2.setEEditMode(EditMode.EDIT);
                                // With isSaveOrder the parent is written at once, separately from
                                // the later save of the whole list; a failure is only logged.
                                if (isSaveOrder) {
                                    try {
                                        SQLiteOrderBL.getInstance().saveOrderDetail(orderDetail2);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            }
                            // i is a list index, so this assumes the adapter rows match list
                            // positions one for one.
                            if (adapter != null) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            } else {
                orderDetail.getEInventoryItemType();
            }
        }
    }

    /**
     * Wrapper version of markParentServed with the same rules. In the forward scan, wrappers with
     * no OrderDetail, such as standalone invoice lines, are skipped instead of ending the group.
     */
    private void markParentServedFromWrapper(List<OrderDetailWrapper> list, OrderDetail orderDetail, AbstractListAdapter adapter, int position, boolean isSaveOrder) {
        if (orderDetail.getParentID() != null) {
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                for (int i = position - 1; i >= 0; i--) {
                    OrderDetail orderDetail2 = list.get(i).getOrderDetail();
                    if (orderDetail.isChild(orderDetail2)) {
                        boolean haveChild = false;
                        int subCount = 0;
                        boolean isSubDone = false;
                        for (int j = i + 1; j < list.size(); j++) {
                            OrderDetail orderDetail3 = list.get(j).getOrderDetail();
                            // An invoice-only wrapper may sit among the children, so it is skipped
                            // rather than treated as the end of the group.
                            if (orderDetail3 == null) {
                                continue;
                            }
                            if (orderDetail3.getParentID() == null) {
                                break;
                            }
                            if (orderDetail3.isChild(orderDetail2)) {
                                if (orderDetail3.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                    ++subCount;
                                } else if (orderDetail3.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                    isSubDone = true;
                                    break;
                                }
                                haveChild = true;
                            }
                        }
                        if (haveChild && !isSubDone && subCount > 0) {
                            orderDetail2.setServedQuantity(orderDetail2.getQuantity());
                            orderDetail2.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            if (orderDetail2.getEEditMode() != EditMode.ADD) {
                                orderDetail2.setEEditMode(EditMode.EDIT);
                                if (isSaveOrder) {
                                    try {
                                        SQLiteOrderBL.getInstance().saveOrderDetail(orderDetail2);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the parent's hadAddition flag once no line in list shares this line's parentID, the
     * line itself included. While the line is still in list it counts as a sibling, so the flag is
     * only cleared after the line and all its siblings are gone. Top-level lines are ignored.
     */
    private void clearParentAddition(List<OrderDetail> list, OrderDetail orderDetail) {
        if (orderDetail.getParentID() != null) {
            // Counts lines that are top-level or belong to another parent.
            int count = 0;
            for (OrderDetail orderDetail2 : list) {
                if (orderDetail2.getParentID() == null || !orderDetail2.getParentID().equals(orderDetail.getParentID())) {
                    ++count;
                }
            }
            // count equals the list size only when no line has this parentID; for [P, c1] with c1
            // already removed from list, count is 1 out of 1 and P's flag is cleared.
            if (count == list.size()) {
                for (OrderDetail orderDetail2 : list) {
                    if (orderDetail2.getOrderDetailID().equals(orderDetail.getParentID())) {
                        orderDetail2.setHadAddition(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same as clearParentAddition for wrappers. Wrappers without an OrderDetail are counted as
     * non-children.
     */
    private void clearParentAdditionFromWrapper(List<OrderDetailWrapper> list, OrderDetail orderDetail) {
        if (orderDetail.getParentID() != null) {
            int count = 0;
            for (OrderDetailWrapper mOrderDetailWrapper : list) {
                OrderDetail orderDetail2 = mOrderDetailWrapper.getOrderDetail();
                if (orderDetail2 == null || orderDetail2.getParentID() == null || !orderDetail2.getParentID().equals(orderDetail.getParentID())) {
                    ++count;
                }
            }
            if (count == list.size()) {
                for (OrderDetailWrapper mOrderDetailWrapper : list) {
                    OrderDetail orderDetail2 = mOrderDetailWrapper.getOrderDetail();
                    if (orderDetail2 != null && orderDetail2.getOrderDetailID().equals(orderDetail.getParentID())) {
                        orderDetail2.setHadAddition(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Renumbers sortOrder from 1 in list order and marks every saved line EDIT, so the next save
     * rewrites the order of every row after insertions or removals.
     */
    private void updateSortOrder(List<OrderDetail> list) {
        for (int i = 0; i < list.size(); i++) {
            OrderDetail orderDetail = list.get(i);
            orderDetail.setSortOrder(i + 1);
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.setEEditMode(EditMode.EDIT);
            }
        }
    }

    /**
     * Updates a parent's children after a served-line cancel. With orderDetail2 null the parent
     * was fully cancelled, so its children are cancelled in place. With orderDetail2 set,
     * orderDetail2 is the new cancelled copy of the parent: each child is reduced and a cancelled
     * copy of it is inserted under orderDetail2 after childEndIndex. Promotion dishes are never
     * touched.
     */
    private void applyCancelToChildren(List<OrderDetail> list, Order order, OrderDetail orderDetail, OrderDetail orderDetail2, double quantity, int position, CancelReason cancelReason, int childEndIndex) {
        List<OrderDetail> childDetails = new ArrayList<>();
        // One group ID and one send date are shared by every reprint record created in this call,
        // so the kitchen sees the cancel as a single batch.
        String groupId = MISACommon.generateUuid();
        Date sendDate = new Date();
        // Scans to the end of the list, so it relies on isChild rather than on the group boundary.
        for (int k = position + 1; k < list.size(); k++) {
            OrderDetail orderDetail4 = list.get(k);
            // Promotion-dish children keep their quantity and status.
            if (orderDetail4.isChild(orderDetail) && !orderDetail4.isPromotionDish()) {
                if (orderDetail2 != null) {
                    double oldQty = orderDetail4.getQuantity();
                    double servedQuantity = 0.0D;
                    // A child with an addition ID is split in proportion to the parent's quantity
                    // before the cancel. Parent initial 4, cancel 1, child 8: cancelled share 1 ×
                    // 8 / 4 = 2, so the child keeps 6 and its QuantityInitial becomes 8.
                    if (!MISACommon.isNullOrEmpty(orderDetail4.getInventoryItemAdditionID())) {
                        double newQty = PreciseNumber.multiply(quantity, orderDetail4.getQuantity()).dividedBy(orderDetail.getQuantityInitial()).getValue();
                        // Addition children keep their own served quantity.
                        servedQuantity = orderDetail4.getServedQuantity();
                        orderDetail4.setQuantityInitial(oldQty);
                        orderDetail4.setQuantity(PreciseNumber.subtract(oldQty, newQty).getValue());
                    } else {
                        // Other children mirror the parent's already reduced quantity and served
                        // quantity.
                        orderDetail4.setQuantity(orderDetail.getQuantity());
                        servedQuantity = orderDetail.getServedQuantity();
                    }
                    orderDetail4.setServedQuantity(servedQuantity);
                    // Unserved remainder after the split, e.g. 6 kept with 1 served gives 5.
                    orderDetail4.setServedQuantityNotYet(PreciseNumber.subtract(orderDetail4.getQuantity(), orderDetail4.getServedQuantity()).getValue());
                    orderDetail4.setAmount(PreciseNumber.multiply(orderDetail4.getQuantity(), orderDetail4.getUnitPrice()).getValue());
                    // The copy is taken after the reduction, so only its quantities are rewritten
                    // later; its QuantityInitial is set back to the old child quantity for the
                    // share computed below.
                    OrderDetail originDetail = MISAClonator.getInstance().cloneObject(orderDetail4, OrderDetail.class);
                    originDetail.setSendKitchenBarDate(DateTimeUtils.getCurrentGmtDate());
                    originDetail.setQuantityInitial(oldQty);
                    childDetails.add(originDetail);
                    // An addition child takes the parent's new status, e.g. SERVED when the
                    // parent's remaining quantity equals its served quantity.
                    if (!TextUtils.isEmpty(orderDetail4.getInventoryItemAdditionID())) {
                        orderDetail4.setEOrderDetailStatus(orderDetail.getEOrderDetailStatus());
                    }
                } else {
                    // Full cancel: the child is cancelled in place, and cooked and cooking counts
                    // are capped at its quantity so they never exceed what was ordered.
                    orderDetail4.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                    orderDetail4.setPrintStatus(false);
                    if (orderDetail4.getCookedQuantity() > orderDetail4.getQuantity()) {
                        orderDetail4.setCookedQuantity(orderDetail4.getQuantity());
                    }
                    if (orderDetail4.getCookingQuantity() > orderDetail4.getQuantity()) {
                        orderDetail4.setCookingQuantity(orderDetail4.getQuantity());
                    }
                    // Reason and employee are only stamped when a reason is given.
                    if (cancelReason != null) {
                        orderDetail4.setCancelReasonID(cancelReason.getCancelReasonID());
                        orderDetail4.setCancelReasonName(cancelReason.getCancelReasonName());
                        orderDetail4.setCancelEmployeeID(MISACommon.getUserId());
                        orderDetail4.setCancelEmployeeName(MISACommon.getCachedUserFullName());
                    }

                    // Chỉ tạo mới lịch sử in
                    attachReprintHistory(order, orderDetail4);
                    // Overrides the fresh history's own ID and date with the batch values shared
                    // by this cancel.
                    if (orderDetail4.getReprintHistoryBase() != null) {
                        orderDetail4.getReprintHistoryBase().setSendGroupID(groupId);
                        orderDetail4.getReprintHistoryBase().setSendDate(sendDate);
                    }
                }

                // Every touched child is saved as an update unless it is still a new ADD line.
                if (orderDetail4.getEEditMode() != EditMode.ADD) {
                    orderDetail4.setEEditMode(EditMode.EDIT);
                }
            }
        }

        // Copies only exist in the partial-cancel mode, so this loop does nothing when
        // orderDetail2 is null.
        if ((childDetails != null) && !childDetails.isEmpty()) {
            for (int n = 0; n < childDetails.size(); n++) {
                OrderDetail orderDetail4 = childDetails.get(n);
                if (!MISACommon.isNullOrEmpty(orderDetail4.getInventoryItemAdditionID())) {
                    // Same share as above from the copy's QuantityInitial: 1 × 8 / 4 = 2, so kept
                    // 6 plus cancelled 2 equals the original 8.
                    double newQty = PreciseNumber.multiply(quantity, orderDetail4.getQuantityInitial()).dividedBy(orderDetail.getQuantityInitial()).getValue();
                    orderDetail4.setQuantity(newQty);
                    orderDetail4.setServedQuantityNotYet(newQty);
                    orderDetail4.setAmount(PreciseNumber.multiply(orderDetail4.getQuantity(), orderDetail4.getUnitPrice()).getValue());
                } else {
                    // Non-addition copies take the cancelled quantity itself, matching the
                    // cancelled parent copy.
                    orderDetail4.setQuantity(quantity);
                    orderDetail4.setServedQuantityNotYet(quantity);
                    orderDetail4.setAmount(PreciseNumber.multiply(orderDetail4.getQuantity(), orderDetail4.getUnitPrice()).getValue());
                }
                // A cancelled copy starts with nothing served; all of its quantity counts as not
                // yet served.
                orderDetail4.setServedQuantity(0.0D);
                orderDetail4.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                orderDetail4.setPrintStatus(false);
                orderDetail4.setEEditMode(EditMode.ADD);
                if (cancelReason != null) {
                    orderDetail4.setCancelReasonID(cancelReason.getCancelReasonID());
                    orderDetail4.setCancelReasonName(cancelReason.getCancelReasonName());
                    orderDetail4.setCancelEmployeeID(MISACommon.getUserId());
                    orderDetail4.setCancelEmployeeName(MISACommon.getCachedUserFullName());
                }
                // A new ID makes the copy a separate row inserted by the save rather than an
                // overwrite of the child.
                orderDetail4.setOrderDetailID(MISACommon.generateUuid());
                if (orderDetail2 != null) {
                    orderDetail4.setParentID(orderDetail2.getOrderDetailID());
                    // The parent copy sits at childEndIndex, so childEndIndex + n + 1 keeps the
                    // cancelled children in order right after it.
                    list.add(childEndIndex + n + 1, orderDetail4);
                }
                attachReprintHistory(order, orderDetail4);
                if (orderDetail4.getReprintHistoryBase() != null) {
                    orderDetail4.getReprintHistoryBase().setSendGroupID(groupId);
                    orderDetail4.getReprintHistoryBase().setSendDate(sendDate);
                }
            }
        }

        // In partial mode the cancelled parent copy gets the batch's reprint record, and the
        // parent's amount is recomputed from its reduced quantity.
        if (orderDetail2 != null) {
            attachReprintHistory(order, orderDetail2);
            if (orderDetail2.getReprintHistoryBase() != null) {
                orderDetail2.getReprintHistoryBase().setSendGroupID(groupId);
                orderDetail2.getReprintHistoryBase().setSendDate(sendDate);
            }
            if (orderDetail != null)
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
        } else if (orderDetail != null) {
            // In full mode the original parent, now cancelled, carries the batch's reprint record
            // instead.
            attachReprintHistory(order, orderDetail);
            if (orderDetail.getReprintHistoryBase() != null) {
                orderDetail.getReprintHistoryBase().setSendGroupID(groupId);
                orderDetail.getReprintHistoryBase().setSendDate(sendDate);
            }
        }
    }

    /**
     * Combo version of applyCancelToChildren. It includes promotion children, and the caller has
     * already reduced the parent by quantity, so the original total is orderDetail.getQuantity() +
     * quantity. Combo was 3, cancel 1, parent now 2, child 6: the child keeps 6 × 2 / 3 = 4 and
     * its cancelled copy gets 6 × 1 / 3 = 2.
     */
    private void adjustChildQuantities(List<OrderDetail> list, Order order, OrderDetail orderDetail, OrderDetail orderDetail2, double quantity, int position, CancelReason cancelReason, int childEndIndex) {
        List<OrderDetail> childDetails = new ArrayList<>();
        Date sendDate = new Date();
        String groupId = MISACommon.generateUuid();
        for (int k = position + 1; k < list.size(); k++) {
            OrderDetail orderDetail4 = list.get(k);
            if (orderDetail4.isChild(orderDetail)) {
                // Partial mode: the copy is taken before the reduction, so it still holds the old
                // child quantity needed for its own share in the second loop.
                if (orderDetail2 != null) {
                    OrderDetail originDetail = MISAClonator.getInstance().cloneObject(orderDetail4, OrderDetail.class);
                    originDetail.setSendKitchenBarDate(DateTimeUtils.getCurrentGmtDate());
                    childDetails.add(originDetail);
                    // Kept share; uses plain double arithmetic rather than PreciseNumber.
                    orderDetail4.setQuantity(originDetail.getQuantity() * orderDetail.getQuantity() / (orderDetail.getQuantity() + quantity));
                    // Served quantity stays as it was; only the unserved remainder below is
                    // recomputed.
                    orderDetail4.setServedQuantity(orderDetail4.getServedQuantity());
                    orderDetail4.setServedQuantityNotYet(orderDetail4.getQuantity() - orderDetail4.getServedQuantity());
                    // Cooked and cooking counts are capped at the reduced quantity.
                    if (orderDetail4.getCookedQuantity() > orderDetail4.getQuantity()) {
                        orderDetail4.setCookedQuantity(orderDetail4.getQuantity());
                    }
                    if (orderDetail4.getCookingQuantity() > orderDetail4.getQuantity()) {
                        orderDetail4.setCookingQuantity(orderDetail4.getQuantity());
                    }
                } else {
                    // Full mode: the caller did not reduce the parent, so children keep their
                    // quantities and are only marked cancelled with reason and employee.
                    if (cancelReason != null) {
                        orderDetail4.setCancelReasonID(cancelReason.getCancelReasonID());
                        orderDetail4.setCancelReasonName(cancelReason.getCancelReasonName());
                        orderDetail4.setCancelEmployeeID(MISACommon.getUserId());
                        orderDetail4.setCancelEmployeeName(MISACommon.getCachedUserFullName());
                    }
                    orderDetail4.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                    orderDetail4.setPrintStatus(false);
                    // Chỉ tạo mới lịch sử in
                    attachReprintHistory(order, orderDetail4);
                    if (orderDetail4.getReprintHistoryBase() != null) {
                        orderDetail4.getReprintHistoryBase().setSendDate(sendDate);
                        orderDetail4.getReprintHistoryBase().setSendGroupID(groupId);
                    }
                }
                if (orderDetail4.getEEditMode() != EditMode.ADD) {
                    orderDetail4.setEEditMode(EditMode.EDIT);
                }
            }
        }

        if ((childDetails != null) && !childDetails.isEmpty()) {
            for (int n = 0; n < childDetails.size(); n++) {
                OrderDetail orderDetail4 = childDetails.get(n);
                // Cancelled share of the copy, e.g. 6 × 1 / (2 + 1) = 2 for the combo example
                // above.
                orderDetail4.setQuantity(orderDetail4.getQuantity() * quantity / (orderDetail.getQuantity() + quantity));
                orderDetail4.setServedQuantity(0.0D);
                orderDetail4.setServedQuantityNotYet(orderDetail4.getQuantity());
                orderDetail4.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                orderDetail4.setPrintStatus(false);
                orderDetail4.setEEditMode(EditMode.ADD);
                if (cancelReason != null) {
                    orderDetail4.setCancelReasonID(cancelReason.getCancelReasonID());
                    orderDetail4.setCancelReasonName(cancelReason.getCancelReasonName());
                    orderDetail4.setCancelEmployeeID(MISACommon.getUserId());
                    orderDetail4.setCancelEmployeeName(MISACommon.getCachedUserFullName());
                }
                orderDetail4.setOrderDetailID(MISACommon.generateUuid());
                // The copies are only inserted under the parent copy in partial mode; in full mode
                // none were made.
                if (orderDetail2 != null) {
                    orderDetail4.setParentID(orderDetail2.getOrderDetailID());
                    list.add(childEndIndex + n + 1, orderDetail4);
                }
                attachReprintHistory(order, orderDetail4);
                if (orderDetail4.getReprintHistoryBase() != null) {
                    orderDetail4.getReprintHistoryBase().setSendDate(sendDate);
                    orderDetail4.getReprintHistoryBase().setSendGroupID(groupId);
                }
            }
        }
        // In full mode the original parent carries the batch's reprint record; otherwise the
        // parent copy does.
        if (orderDetail2 == null) {
            attachReprintHistory(order, orderDetail);
            if (orderDetail.getReprintHistoryBase() != null) {
                orderDetail.getReprintHistoryBase().setSendDate(sendDate);
                orderDetail.getReprintHistoryBase().setSendGroupID(groupId);
            }
        } else {
            attachReprintHistory(order, orderDetail2);
            if (orderDetail2.getReprintHistoryBase() != null) {
                orderDetail2.getReprintHistoryBase().setSendDate(sendDate);
                orderDetail2.getReprintHistoryBase().setSendGroupID(groupId);
            }
        }
    }

    /**
     * Chooses how the cancel reaches the kitchen from device permissions and print settings. It
     * may send a cancel ticket through the cashier PC, post a print request on EventBus, record
     * change history for offline use, or stop when the user is sent to settings. sendGroupID
     * identifies the cancelled lines to print, and list is only used for the PC path.
     */
    private void sendCancelToKitchen(FragmentActivity activity,Order order, String sendGroupID, List<OrderDetail> list, boolean isSendKitchenByOder) {
        try {
            boolean isPermissionOffline = PermissionManager.getInstance().canUseOnDevice();
            // When printing needs setup, the by-order flow opens PrintSettingActivity and the
            // other flow opens SettingsActivity on its print-settings menu item.
            PrintCommon.IBeforePrint printOption = new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isPrintImmediately) {
                    if (isPrintImmediately) {
                        try {
                            if (isSendKitchenByOder) {
                                Intent i = new Intent(activity, PrintSettingActivity.class);
                                activity.startActivity(i);
                            } else {
                                Intent intent = new Intent(activity, SettingsActivity.class);
                                intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean isSelectPrinterGroup) {
                }
            };
            PrintCommon printCommon = new PrintCommon(printOption);
            // With multi-serve on the device and allowed, print via PC comes first, then direct
            // print, then offline history; otherwise only the select-print-order option or offline
            // history applies.
            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                if (PermissionManager.getInstance().isAllowMultiServeDish()) {
                    if (MISACommon.isPrintOrderViaPc()) {
                        // If printing an order is not required, the cancel ticket goes to the PC
                        // at once.
                        if (!PrintCommon.isPrintOrderRequired()) {
                            sendToKitchen(activity, order, list);
                        } else {
                            PrintCommon.PrintAction action = PrintCommon.PrintAction.CANCEL_PRINT;
                            // SETTING_PRINT means the user was sent to the print settings, so
                            // nothing is sent this time.
                            if (printCommon.checkPrintOrderState(activity, activity.getSupportFragmentManager(),  true) == PrintCommon.PrintAction.SETTING_PRINT) {
                                return;
                            }
                            sendToKitchen(activity, order, list);
                        }
                    } else if (MISACommon.isDirectPrintOrder()) {
                        PrintCommon.PrintAction action = PrintCommon.PrintAction.CANCEL_PRINT;
                        // Only PROCESS_PRINT leads to printing; any result other than
                        // SETTING_PRINT or PROCESS_PRINT ends without sending.
                        PrintCommon.PrintAction result = printCommon.checkPrintState(activity, activity.getSupportFragmentManager(),  false);
                        if (result == PrintCommon.PrintAction.SETTING_PRINT) {
                            return;
                        }
                        if (result == PrintCommon.PrintAction.PROCESS_PRINT) {
                            // The pair carries the order ID and the group ID returned by the
                            // cancel step, so the print subscriber can pick out just the cancelled
                            // lines.
                            LabelValuePair printOrderList = new LabelValuePair(order.getOrderID(), sendGroupID);
                            EventBus.getDefault().post(printOrderList);
                        }
                    } else if (isPermissionOffline) {
                        // Without a print route, devices allowed offline use record the order's
                        // change history instead.
                        SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                    }
                } else {
                    // Multi-serve is on but not allowed: only the select-print-order setting leads
                    // to printing.
                    if (MISACommon.isSelectPrintOrder()) {
                        PrintCommon.PrintAction action = PrintCommon.PrintAction.CANCEL_PRINT;
                        PrintCommon.PrintAction result = printCommon.checkPrintState(activity, activity.getSupportFragmentManager(),  false);
                        if (result == PrintCommon.PrintAction.SETTING_PRINT) {
                            return;
                        }
                        if (result == PrintCommon.PrintAction.PROCESS_PRINT) {
                            LabelValuePair printOrderList = new LabelValuePair(order.getOrderID(), sendGroupID);
                            EventBus.getDefault().post(printOrderList);
                        }
                    } else if (isPermissionOffline) {
                        SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                    }
                }
            } else {
                // Multi-serve is off on this device: same rule as above.
                if (MISACommon.isSelectPrintOrder()) {
                    PrintCommon.PrintAction action = PrintCommon.PrintAction.CANCEL_PRINT;
                    PrintCommon.PrintAction result = printCommon.checkPrintState(activity, activity.getSupportFragmentManager(),  false);
                    if (result == PrintCommon.PrintAction.SETTING_PRINT) {
                        return;
                    }
                    if (result == PrintCommon.PrintAction.PROCESS_PRINT) {
                        LabelValuePair printOrderList = new LabelValuePair(order.getOrderID(), sendGroupID);
                        EventBus.getDefault().post(printOrderList);
                    }
                } else if (isPermissionOffline) {
                    SendKitchenHistoryBusiness.saveOrderChangeHistory(order.getOrderID());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Removes or cancels the children of a line being deleted. An unsent parent takes its children
     * out of list; a sent parent leaves them in place marked CANCELED and unprinted. Only parents
     * with additions or of group types are handled; others leave their children alone. With
     * isSaveOrder the remaining list is saved at the end.
     */
    private void removeChildrenOnCancel(List<OrderDetail> list, OrderDetail orderDetail, int position, CancelReason cancelReason, List<OrderDetail> deletedList, boolean isSaveOrder) {
        if (orderDetail.isHaveAddition()) {
            // Backwards so list.remove(k) does not shift lines not yet checked; k stops at
            // position.
            for (int k = list.size() - 1; k >= position; k--) {
                OrderDetail orderDetail4 = list.get(k);
                if (orderDetail4.isChild(orderDetail)) {
                    // The parent's status decides the outcome, not the child's.
                    if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        if (orderDetail4.getEEditMode() != EditMode.ADD) {
                            orderDetail4.setEEditMode(EditMode.DELETE);
                            if (deletedList != null) {
                                deletedList.add(orderDetail4);
                            }
                        }
                        // ADD children were never saved, so they are just dropped without a delete
                        // record.
                        list.remove(k);
                    } else {
                        if (orderDetail4.getEEditMode() != EditMode.ADD) {
                            orderDetail4.setEEditMode(EditMode.EDIT);
                        }
                        orderDetail4.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                        orderDetail4.setPrintStatus(false);
                        if (cancelReason != null) {
                            orderDetail4.setCancelReasonID(cancelReason.getCancelReasonID());
                            orderDetail4.setCancelReasonName(cancelReason.getCancelReasonName());
                            // The cancelling employee comes from the user cached at construction.
                            orderDetail4.setCancelEmployeeID(currentUser.getEmployeeID());
                            orderDetail4.setCancelEmployeeName(currentUser.getFullName());
                        }
                    }
                }
            }
        } else {
            // Parents without additions are only handled for combo, dish-by-material and the two
            // by-group types.
            switch (orderDetail.getEInventoryItemType()) {
                case COMBO:
                case DISH_BY_MATERIAL:
                case DISH_BY_GROUP:
                case DRINK_BY_GROUP:
                    for (int k = list.size() - 1; k >= position; k--) {
                        OrderDetail orderDetail4 = list.get(k);
                        if (orderDetail4.isChild(orderDetail)) {
                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                if (orderDetail4.getEEditMode() != EditMode.ADD) {
                                    orderDetail4.setEEditMode(EditMode.DELETE);
                                    if (deletedList != null) {
                                        deletedList.add(orderDetail4);
                                    }
                                }
                                list.remove(k);
                            } else {
                                if (orderDetail4.getEEditMode() != EditMode.ADD) {
                                    orderDetail4.setEEditMode(EditMode.EDIT);
                                }
                                orderDetail4.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                                orderDetail4.setPrintStatus(false);
                                if (cancelReason != null) {
                                    orderDetail4.setCancelReasonID(cancelReason.getCancelReasonID());
                                    orderDetail4.setCancelReasonName(cancelReason.getCancelReasonName());
                                    orderDetail4.setCancelEmployeeID(currentUser.getEmployeeID());
                                    orderDetail4.setCancelEmployeeName(currentUser.getFullName());
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Saves the whole remaining list, not only the changed children.
        if (isSaveOrder)
            SQLiteOrderBL.getInstance().saveListOderDetail(list);
    }

    /**
     * Wrapper version of removeChildrenOnCancel. It always removes, never cancels in place, and
     * also removes promotion-by-dish invoice lines that are children of this line's invoice line.
     * Saved entries are marked DELETE and added to deletedList; ADD entries are just dropped.
     */
    private void removeChildWrappersOnCancel(List<OrderDetailWrapper> list, OrderDetailWrapper orderDetailWrapper, int position, CancelReason cancelReason, List<OrderDetailWrapper> deletedList) {
        OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
        SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
        if (orderDetail.isHaveAddition()) {
            // Backwards for the same reason as in removeChildrenOnCancel, so remove(k) does not
            // skip entries.
            for (int k = list.size() - 1; k >= position; k--) {
                OrderDetailWrapper orderDetailWrapper4 = list.get(k);
                if (orderDetailWrapper4 != null) {
                    OrderDetail orderDetail4 = orderDetailWrapper4.getOrderDetail();
                    SAInvoiceDetail saInvoiceDetail2 = orderDetailWrapper4.getSaInvoiceDetail();
                    // An invoice-only wrapper is removed only if it is a promotion-by-dish line
                    // under this invoice line; every other one is skipped.
                    if (orderDetail4 == null) {
                        if ((saInvoiceDetail2 != null) && saInvoiceDetail2.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                            if (saInvoiceDetail == null || !saInvoiceDetail2.isChild(saInvoiceDetail)) {
                                continue;
                            }
                            if (saInvoiceDetail2.getEEditMode() != EditMode.ADD) {
                                saInvoiceDetail2.setEEditMode(EditMode.DELETE);
                                if (deletedList != null) {
                                    orderDetailWrapper4.setEEditMode(EditMode.DELETE);
                                    deletedList.add(orderDetailWrapper4);
                                }
                            }
                            list.remove(k);
                        }
                        continue;
                    }
                    // A promotion-by-dish invoice line decides on its own: removed if it hangs
                    // under this invoice line, skipped otherwise, even when its order line is a
                    // child of this one.
                    if (saInvoiceDetail2 != null && saInvoiceDetail2.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        if (saInvoiceDetail == null || !saInvoiceDetail2.isChild(saInvoiceDetail)) {
                            continue;
                        }
                        if (saInvoiceDetail2.getEEditMode() != EditMode.ADD) {
                            saInvoiceDetail2.setEEditMode(EditMode.DELETE);
                            if (orderDetail4.getEEditMode() != EditMode.ADD) {
                                orderDetail4.setEEditMode(EditMode.DELETE);
                            }
                            if (deletedList != null) {
                                orderDetailWrapper4.setEEditMode(EditMode.DELETE);
                                deletedList.add(orderDetailWrapper4);
                            }
                        }
                        list.remove(k);
                        continue;
                    }

                    // Plain child lines are removed together with their invoice line's delete
                    // mark.
                    if (orderDetail4.isChild(orderDetail)) {
                        if (orderDetail4.getEEditMode() != EditMode.ADD) {
                            orderDetail4.setEEditMode(EditMode.DELETE);
                            if (saInvoiceDetail2 != null) {
                                if (saInvoiceDetail2.getEEditMode() != EditMode.ADD) {
                                    saInvoiceDetail2.setEEditMode(EditMode.DELETE);
                                }
                            }
                            if (deletedList != null) {
                                orderDetailWrapper4.setEEditMode(EditMode.DELETE);
                                deletedList.add(orderDetailWrapper4);
                            }
                        }
                        list.remove(k);
                    }
                }
            }
        } else {
            // Without additions, only the combo, dish-by-material and by-group types remove their
            // children.
            switch (orderDetail.getEInventoryItemType()) {
                case COMBO:
                case DISH_BY_MATERIAL:
                case DISH_BY_GROUP:
                case DRINK_BY_GROUP:
                    for (int k = list.size() - 1; k >= position; k--) {
                        OrderDetailWrapper orderDetailWrapper4 = list.get(k);
                        if (orderDetailWrapper4 != null) {
                            OrderDetail orderDetail4 = orderDetailWrapper4.getOrderDetail();
                            SAInvoiceDetail saInvoiceDetail2 = orderDetailWrapper4.getSaInvoiceDetail();
                            if (orderDetail4 == null) {
                                if ((saInvoiceDetail2 != null) && saInvoiceDetail2.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                    if (saInvoiceDetail == null || !saInvoiceDetail2.isChild(saInvoiceDetail)) {
                                        continue;
                                    }
                                    if (saInvoiceDetail2.getEEditMode() != EditMode.ADD) {
                                        saInvoiceDetail2.setEEditMode(EditMode.DELETE);
                                        if (saInvoiceDetail2.getEEditMode() != EditMode.ADD) {
                                            saInvoiceDetail2.setEEditMode(EditMode.DELETE);
                                        }
                                        if (deletedList != null) {
                                            orderDetailWrapper4.setEEditMode(EditMode.DELETE);
                                            deletedList.add(orderDetailWrapper4);
                                        }
                                    }
                                    list.remove(k);
                                }
                                continue;
                            }
                            if (saInvoiceDetail2 != null && saInvoiceDetail2.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                                if (saInvoiceDetail == null || !saInvoiceDetail2.isChild(saInvoiceDetail)) {
                                    continue;
                                }
                                if (saInvoiceDetail2.getEEditMode() != EditMode.ADD) {
                                    saInvoiceDetail2.setEEditMode(EditMode.DELETE);
                                    if (orderDetail4.getEEditMode() != EditMode.ADD) {
                                        orderDetail4.setEEditMode(EditMode.DELETE);
                                    }
                                    if (deletedList != null) {
                                        orderDetailWrapper4.setEEditMode(EditMode.DELETE);
                                        deletedList.add(orderDetailWrapper4);
                                    }
                                }
                                list.remove(k);
                                continue;
                            }
                            if (orderDetail4.isChild(orderDetail)) {
                                if (orderDetail4.getEEditMode() != EditMode.ADD) {
                                    orderDetail4.setEEditMode(EditMode.DELETE);
                                    if (saInvoiceDetail2 != null) {
                                        if (saInvoiceDetail2.getEEditMode() != EditMode.ADD) {
                                            saInvoiceDetail2.setEEditMode(EditMode.DELETE);
                                        }
                                    }
                                    if (deletedList != null) {
                                        deletedList.add(orderDetailWrapper4);
                                    }
                                }
                                list.remove(k);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cancel strategy for lines with additions and for OTHER_DIFFERENT items. An unsent line is
     * trimmed to its served quantity. A sent line is either fully cancelled in place or reduced
     * with a cancelled copy inserted after its children. Returns the ID the kitchen print groups
     * by: the line's own ID, the copy's ID, or empty for the unsent case.
     */
    private String processServedDetailCancel(List<OrderDetail> list, Order order, OrderDetail orderDetail, double quantity, int position, CancelReason cancelReason) {
        String sendGroupID = "";
        // The unsent branch ignores quantity and keeps only what was served. Quantity 5 with 2
        // served becomes quantity 2, SERVED, and each child is set to 2 as well.
        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            orderDetail.setQuantity(orderDetail.getServedQuantity());
            if (orderDetail.getCookedQuantity() > orderDetail.getQuantity()) {
                orderDetail.setCookedQuantity(orderDetail.getQuantity());
            }
            if (orderDetail.getCookingQuantity() > orderDetail.getQuantity()) {
                orderDetail.setCookingQuantity(orderDetail.getQuantity());
            }
            orderDetail.setServedQuantityNotYet(0.0D);
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.setEEditMode(EditMode.EDIT);
            }
            // Every child follows the parent's new quantity and is marked fully served, with its
            // amount recomputed from its own unit price.
            for (int k = position + 1; k < list.size(); k++) {
                OrderDetail orderDetail4 = list.get(k);
                if (orderDetail4.isChild(orderDetail)) {
                    if (orderDetail4.getEEditMode() != EditMode.ADD) {
                        orderDetail4.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail4.setQuantity(orderDetail.getQuantity());
                    orderDetail4.setAmount(PreciseNumber.multiply(orderDetail4.getQuantity(), orderDetail4.getUnitPrice()).getValue());
                    orderDetail4.setServedQuantityNotYet(0.0D);
                    orderDetail4.setServedQuantity(orderDetail4.getQuantity());
                    orderDetail4.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
            }
        } else {
            // Found before any insertion, so new rows go right after the existing children.
            int childEndIndex = findChildEndIndex(list, position);
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.setEEditMode(EditMode.EDIT);
            }
            // QuantityInitial keeps the quantity before the cancel, which applyCancelToChildren
            // uses for the proportional split.
            orderDetail.setQuantityInitial(orderDetail.getQuantity());
            double notServedOld = PreciseNumber.subtract(orderDetail.getQuantity(), orderDetail.getServedQuantity()).getValue();
            // With something already served the line is reduced, never marked cancelled. Quantity
            // 5, served 2, cancel 3: quantity 2 equals served, so the status becomes SERVED and a
            // cancelled copy of 3 is added below.
            if (orderDetail.getServedQuantity() > 0) {
                // Floored at 0 so an oversized cancel cannot make the quantity negative.
                double qty = PreciseNumber.subtract(orderDetail.getQuantity(), quantity).getValue();
                orderDetail.setQuantity(qty >= 0 ? qty : 0);
                double notServedNew = PreciseNumber.subtract(orderDetail.getQuantity(), orderDetail.getServedQuantity()).getValue();
                orderDetail.setServedQuantityNotYet(notServedNew >= 0 ? notServedNew : 0);
                if (orderDetail.getCookedQuantity() > orderDetail.getQuantity()) {
                    orderDetail.setCookedQuantity(orderDetail.getQuantity());
                }
                if (orderDetail.getCookingQuantity() > orderDetail.getQuantity()) {
                    orderDetail.setCookingQuantity(orderDetail.getQuantity());
                }
                if (orderDetail.getQuantity() == orderDetail.getServedQuantity()) {
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
            } else {
                // Nothing served and all of it cancelled, e.g. 4 of 4: the line itself becomes the
                // CANCELED record and keeps its quantity.
                if (PreciseNumber.subtract(notServedOld, quantity).getValue() == 0) {
                    double notServedNew = PreciseNumber.subtract(orderDetail.getQuantity(), orderDetail.getServedQuantity()).getValue();
                    orderDetail.setServedQuantityNotYet(notServedNew >= 0 ? notServedNew : 0);
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                } else {
                    // Nothing served and only part cancelled, e.g. 1 of 4: the line drops to 3 and
                    // a cancelled copy of 1 is added below.
                    double qty = PreciseNumber.subtract(orderDetail.getQuantity(), quantity).getValue();
                    orderDetail.setQuantity(qty >= 0 ? qty : 0);
                    double notServedNew = PreciseNumber.subtract(orderDetail.getQuantity(), orderDetail.getServedQuantity()).getValue();
                    orderDetail.setServedQuantityNotYet(notServedNew >= 0 ? notServedNew : 0);
                    if (orderDetail.getQuantity() == orderDetail.getServedQuantity()) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }
                if (orderDetail.getCookedQuantity() > orderDetail.getQuantity()) {
                    orderDetail.setCookedQuantity(orderDetail.getQuantity());
                }
                if (orderDetail.getCookingQuantity() > orderDetail.getQuantity()) {
                    orderDetail.setCookingQuantity(orderDetail.getQuantity());
                }
            }
            // Full cancel: the reason and employee go on the line itself, children are cancelled
            // in place, and the line's own ID becomes the print group.
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                orderDetail.setCancelReasonID(cancelReason.getCancelReasonID());
                orderDetail.setCancelReasonName(cancelReason.getCancelReasonName());
                orderDetail.setCancelEmployeeID(MISACommon.getUserId());
                orderDetail.setCancelEmployeeName(MISACommon.getCachedUserFullName());
                orderDetail.setPrintStatus(false);
                applyCancelToChildren(list, order, orderDetail, null, quantity, position, cancelReason, childEndIndex);
                sendGroupID = orderDetail.getOrderDetailID();
            } else {
                // Partial cancel: the cancelled quantity moves to a new copy that gets the reason
                // and employee and becomes the print group.
                OrderDetail orderDetail2 = cloneCancelledDetail(cancelReason, quantity, orderDetail);
                orderDetail2.setCancelReasonID(cancelReason.getCancelReasonID());
                orderDetail2.setCancelReasonName(cancelReason.getCancelReasonName());
                orderDetail2.setCancelEmployeeID(MISACommon.getUserId());
                orderDetail2.setCancelEmployeeName(MISACommon.getCachedUserFullName());
                orderDetail2.setPrintStatus(false);
                sendGroupID = orderDetail2.getOrderDetailID();
                // Inserted before the children are processed, so their cancelled copies land at
                // childEndIndex + 1 onwards, right after it.
                list.add(childEndIndex, orderDetail2);
                applyCancelToChildren(list, order, orderDetail, orderDetail2, quantity, position, cancelReason, childEndIndex);
                // applyCancelToChildren already attaches a record to the copy; this only adds one
                // if that left it empty.
                if (orderDetail2.getReprintHistoryBase() == null) attachReprintHistory(order, orderDetail2);
            }
        }
        return sendGroupID;
    }

    /**
     * Trims a partly served line with additions to its served quantity when removed without a
     * dialog. The unsent branch is the only one reached from removeOrderDetail, which passes a
     * null reason; the other branch reads cancelReason and needs it set. deletedList is not used.
     */
    private void serveNotSentDetail(List<OrderDetail> list, Order order, OrderDetail orderDetail, int position, CancelReason cancelReason, List<OrderDetail> deletedList) {
        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            double quantity = orderDetail.getQuantity();
            orderDetail.setEEditMode(EditMode.EDIT);
            orderDetail.setQuantity(orderDetail.getServedQuantity());
            orderDetail.setServedQuantityNotYet(0.0D);
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            // Unserved amount to drop, e.g. 4 ordered and 1 served gives 3.
            double quantityNeedCancel = quantity - orderDetail.getServedQuantity();
            for (int k = position + 1; k < list.size(); k++) {
                OrderDetail orderDetail4 = list.get(k);
                if (orderDetail4.getParentID() != null && orderDetail4.getParentID().equals(orderDetail.getOrderDetailID())) {
                    if (orderDetail4.getEEditMode() != EditMode.ADD) {
                        orderDetail4.setEEditMode(EditMode.EDIT);
                    }
                    double quantityOld = orderDetail4.getQuantity();
                    // The parent's quantity has already been set to its served amount here, so
                    // this compares each child with the served quantity. A child of 1 stays 1 and
                    // is marked served.
                    if (orderDetail4.getQuantity() == orderDetail.getQuantity()) {
                        orderDetail4.setQuantity(orderDetail.getServedQuantity());
                        orderDetail4.setServedQuantity(orderDetail4.getQuantity());
                    } else {
                        // Other children shrink in proportion: with parent 4, served 1 and 3 to
                        // drop, a child of 8 becomes 8 − 8 × 3 / 4 = 2, and a child of 4 becomes
                        // 1.
                        orderDetail4.setQuantity(orderDetail4.getQuantity() - quantityOld * quantityNeedCancel / quantity);
                        orderDetail4.setServedQuantity(orderDetail4.getServedQuantity());
                    }
                    orderDetail4.setServedQuantityNotYet(0.0D);
                    orderDetail4.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
            }
        } else {
            // Sent branch: k ends at the first top-level line after the parent, where the
            // cancelled copy is inserted.
            int firstIndex = position + 1;
            int k;
            for (k = firstIndex; k < list.size(); k++) {
                OrderDetail orderDetail4 = list.get(k);
                if (orderDetail4.getParentID() == null) {
                    break;
                }
            }
            // Computed before the parent is trimmed, e.g. 5 ordered and 2 served gives 3.
            double quantityNeedCancel = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.setEEditMode(EditMode.EDIT);
            }
            orderDetail.setQuantity(orderDetail.getServedQuantity());
            orderDetail.setServedQuantityNotYet(0.0D);
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
            Gson gson = GsonHelper.getGson();
            // A JSON round trip through Gson makes an independent copy of the trimmed parent,
            // which becomes the cancelled record.
            OrderDetail orderDetail2 = gson.fromJson(gson.toJson(orderDetail), OrderDetail.class);
            orderDetail2.setSendKitchenBarDate(DateTimeUtils.getCurrentGmtDate());
            orderDetail2.setCancelReasonID(cancelReason.getCancelReasonID());
            orderDetail2.setCancelReasonName(cancelReason.getCancelReasonName());
            orderDetail2.setEEditMode(EditMode.ADD);
            orderDetail2.setOrderDetailID(MISACommon.generateUuid());
            // The copy holds only the dropped part, all of it unserved.
            orderDetail2.setQuantity(quantityNeedCancel);
            orderDetail2.setServedQuantity(0.0D);
            orderDetail2.setServedQuantityNotYet(quantityNeedCancel);
            orderDetail2.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            orderDetail2.setPrintStatus(false);
            orderDetail2.setCancelReasonID(cancelReason.getCancelReasonID());
            orderDetail2.setCancelReasonName(cancelReason.getCancelReasonName());
            // Chỉ tạo mới lịch sử in
            list.add(k, orderDetail2);
            attachReprintHistory(order, orderDetail2);
            // Child copies are collected first and inserted afterwards, so the scan below is not
            // disturbed by its own insertions.
            List<OrderDetail> childDetails = new ArrayList<>();
            // Matches children by the original parent's ID, so the new cancelled copy and its
            // future children are never picked up.
            for (int i = firstIndex; i < list.size(); i++) {
                OrderDetail orderDetail4 = list.get(i);
                if (orderDetail4.getParentID() != null && orderDetail4.getParentID().equals(orderDetail.getOrderDetailID())) {
                    OrderDetail cloneChild = MISAClonator.getInstance().cloneObject(orderDetail4, OrderDetail.class);

                    if (cloneChild.getEEditMode() != EditMode.ADD) {
                        cloneChild.setEEditMode(EditMode.EDIT);
                    }
                    cloneChild.setSendKitchenBarDate(DateTimeUtils.getCurrentGmtDate());

                    childDetails.add(cloneChild);
                    if (orderDetail4.getEEditMode() != EditMode.ADD) {
                        orderDetail4.setEEditMode(EditMode.EDIT);
                    }
                    // Each original child follows the parent's served quantity and is marked fully
                    // served.
                    orderDetail4.setQuantity(orderDetail.getServedQuantity());
                    orderDetail4.setServedQuantityNotYet(0.0D);
                    orderDetail4.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                }
            }
            for (int i = 0; i < childDetails.size(); i++) {
                OrderDetail orderDetail4 = childDetails.get(i);
                orderDetail4.setQuantity(quantityNeedCancel);
                orderDetail4.setEEditMode(EditMode.ADD);
                orderDetail4.setServedQuantity(0.0D);
                orderDetail4.setServedQuantityNotYet(quantityNeedCancel);
                orderDetail4.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                orderDetail4.setPrintStatus(false);
                orderDetail4.setCancelReasonID(cancelReason.getCancelReasonID());
                orderDetail4.setCancelReasonName(cancelReason.getCancelReasonName());
                orderDetail4.setOrderDetailID(MISACommon.generateUuid());
                orderDetail4.setParentID(orderDetail2.getOrderDetailID());
                // k is the cancelled parent copy's index, so k + i + 1 places the cancelled
                // children right after it in order.
                list.add(k + i + 1, orderDetail4);
            }
        }
    }

    /**
     * Combo cancel strategy. Unsent: the line and its children become CANCELED in place and the
     * result is empty. Sent: cancelling all of the unserved part cancels the line in place,
     * otherwise the line is reduced by d and a cancelled copy of d is added. adjustChildQuantities
     * then splits or cancels the children, and the result is the ID to print.
     */
    private String cancelDetailQuantity(List<OrderDetail> list, Order order, OrderDetail orderDetail, double d, int position, CancelReason cancelReason) {
        String sendGroupID = "";
        // Unsent combos are cancelled without reason, employee or reprint history, and return no
        // print group.
        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            orderDetail.setServedQuantityNotYet(0.0D);
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.setEEditMode(EditMode.EDIT);
            }
            for (int k = position + 1; k < list.size(); k++) {
                OrderDetail orderDetail4 = list.get(k);
                if (orderDetail4.isChild(orderDetail)) {
                    orderDetail4.setServedQuantityNotYet(0.0D);
                    orderDetail4.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                    if (orderDetail4.getEEditMode() != EditMode.ADD) {
                        orderDetail4.setEEditMode(EditMode.EDIT);
                    }
                }
            }
            return sendGroupID;
        }
        // Found before any insertion so the copy and its children go after the current children.
        int childEndIndex = findChildEndIndex(list, position);
        if (orderDetail.getEEditMode() != EditMode.ADD) {
            orderDetail.setEEditMode(EditMode.EDIT);
        }
        // Compared with plain double arithmetic: 3 ordered, 0 served and d 3 gives 0, so the whole
        // combo is cancelled in place.
        if (orderDetail.getQuantity() - orderDetail.getServedQuantity() - d == 0) {
            // Set to the whole unserved amount, which is now recorded as cancelled on this line.
            orderDetail.setServedQuantityNotYet(orderDetail.getQuantity() - orderDetail.getServedQuantity());
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            if (orderDetail.getCookedQuantity() > orderDetail.getQuantity()) {
                orderDetail.setCookedQuantity(orderDetail.getQuantity());
            }
            if (orderDetail.getCookingQuantity() > orderDetail.getQuantity()) {
                orderDetail.setCookingQuantity(orderDetail.getQuantity());
            }
            if (cancelReason != null) {
                orderDetail.setCancelReasonID(cancelReason.getCancelReasonID());
                orderDetail.setCancelReasonName(cancelReason.getCancelReasonName());
                orderDetail.setCancelEmployeeID(MISACommon.getUserId());
                orderDetail.setCancelEmployeeName(MISACommon.getCachedUserFullName());
            }
            orderDetail.setPrintStatus(false);
            sendGroupID = orderDetail.getOrderDetailID();
            // Full mode: the combo's quantity is not reduced, so its children are cancelled in
            // place.
            adjustChildQuantities(list, order, orderDetail, null, d, position, cancelReason, childEndIndex);
        } else {
            // Partial: 3 ordered, cancel 1 leaves 2, and the unserved remainder is recomputed from
            // it.
            orderDetail.setQuantity(orderDetail.getQuantity() - d);
            orderDetail.setServedQuantityNotYet(orderDetail.getQuantity() - orderDetail.getServedQuantity());
            if (orderDetail.getCookedQuantity() > orderDetail.getQuantity()) {
                orderDetail.setCookedQuantity(orderDetail.getQuantity());
            }
            if (orderDetail.getCookingQuantity() > orderDetail.getQuantity()) {
                orderDetail.setCookingQuantity(orderDetail.getQuantity());
            }
            // The copy carries d as its cancelled quantity; reason and employee are set by
            // cloneCancelledDetail, employee is not.
            OrderDetail cloneOrderDetail = cloneCancelledDetail(cancelReason, d, orderDetail);
            list.add(childEndIndex, cloneOrderDetail);
            sendGroupID = cloneOrderDetail.getOrderDetailID();
            // The children see the reduced parent and the copy, so they are split as in the 6 into
            // 4 plus 2 example.
            adjustChildQuantities(list, order, orderDetail, cloneOrderDetail, d, position, cancelReason, childEndIndex);
        }
        return sendGroupID;
    }

    /**
     * Dish-by-material cancel strategy. Same full or partial split as cancelDetailQuantity but
     * with PreciseNumber arithmetic, and in the partial case the children are not split: only the
     * parent copy is added. Unsent lines are cancelled in place along with children and return an
     * empty group ID.
     */
    private String cancelNotSentDetailQuantity(List<OrderDetail> list, Order order, OrderDetail orderDetail, double d, int position, CancelReason cancelReason) {
        if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
            orderDetail.setServedQuantityNotYet(0.0D);
            orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            orderDetail.setPrintStatus(false);
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.setEEditMode(EditMode.EDIT);
            }
            for (int k = position + 1; k < list.size(); k++) {
                OrderDetail orderDetail4 = list.get(k);
                if (orderDetail4.isChild(orderDetail)) {
                    orderDetail4.setServedQuantityNotYet(0.0D);
                    orderDetail4.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
                    if (orderDetail4.getEEditMode() != EditMode.ADD) {
                        orderDetail4.setEEditMode(EditMode.EDIT);
                    }
                    orderDetail4.setPrintStatus(false);
                }
            }
        } else {
            // Found before the copy is inserted, so the copy lands after the existing children.
            int childEndIndex = findChildEndIndex(list, position);
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.setEEditMode(EditMode.EDIT);
            }
            // Unserved part; cancelling exactly this much cancels the whole line in place.
            double qty = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            if (PreciseNumber.subtract(qty, d).getValue() == 0) {
                orderDetail.setServedQuantityNotYet(PreciseNumber.subtract(orderDetail.getQuantity(), orderDetail.getServedQuantity()).getValue());
                orderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
            } else {
                // Partial: e.g. 4 ordered, cancel 1 leaves 3, with the unserved remainder
                // recomputed.
                orderDetail.setQuantity(PreciseNumber.subtract(orderDetail.getQuantity(), d).getValue());
                orderDetail.setServedQuantityNotYet(PreciseNumber.subtract(orderDetail.getQuantity(), orderDetail.getServedQuantity()).getValue());
            }
            if (orderDetail.getCookedQuantity() > orderDetail.getQuantity()) {
                orderDetail.setCookedQuantity(orderDetail.getQuantity());
            }
            if (orderDetail.getCookingQuantity() > orderDetail.getQuantity()) {
                orderDetail.setCookingQuantity(orderDetail.getQuantity());
            }
            String sendGroupID = "";
            // The full-cancel path stamps reason and employee on the line and cancels its children
            // through applyCancelToChildren.
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                orderDetail.setPrintStatus(false);
                if (cancelReason != null) {
                    orderDetail.setCancelReasonID(cancelReason.getCancelReasonID());
                    orderDetail.setCancelReasonName(cancelReason.getCancelReasonName());
                    orderDetail.setCancelEmployeeID(MISACommon.getUserId());
                    orderDetail.setCancelEmployeeName(MISACommon.getCachedUserFullName());
                }
                sendGroupID = orderDetail.getOrderDetailID();
                applyCancelToChildren(list, order, orderDetail, null, d, position, cancelReason, childEndIndex);
            } else {
                // Partial: only the cancelled copy and its reprint record are added; children keep
                // their quantities.
                OrderDetail cloneOrderDetail = cloneCancelledDetail(cancelReason, d, orderDetail);
                sendGroupID = cloneOrderDetail.getOrderDetailID();
                list.add(childEndIndex, cloneOrderDetail);
                attachReprintHistory(order, cloneOrderDetail);
            }
            return sendGroupID;
        }
        // Reached only from the unsent branch.
        return "";
    }

    /**
     * Removes a quick-service wrapper and everything hung under it. Children are removed, the
     * parent's served state and addition flag are updated, and the screen refreshes. With
     * isSaveOrder, the row is deleted from the store and the order is resaved with a new total.
     * fragment is dereferenced for toasts when saving.
     */
    private void deleteWrapperDetail(Fragment fragment,
                                     AbstractListAdapter adapter, OrderWrapper orderWrapper, OrderDetail orderDetail, List<OrderDetailWrapper> list,
                                     OrderDetailWrapper orderDetailWrapper, int position, boolean isSaveOrder, List<OrderDetailWrapper> deletedList) {
        // The line's own edit mode decides: an ADD line was never stored, so it gets no delete
        // record.
        if (deletedList != null && orderDetail.getEEditMode() != EditMode.ADD) {
            orderDetailWrapper.setEEditMode(EditMode.DELETE);
            if (orderDetailWrapper.getOrderDetail() != null) {
                orderDetailWrapper.getOrderDetail().setEEditMode(EditMode.DELETE);
            }
            if (orderDetailWrapper.getSaInvoiceDetail() != null) {
                orderDetailWrapper.getSaInvoiceDetail().setEEditMode(EditMode.DELETE);
            }
            deletedList.add(orderDetailWrapper);
        }
        adapter.delete(position);
        // No reason is passed, so removed children get no cancel reason.
        removeChildWrappersOnCancel(list, orderDetailWrapper, position, null, deletedList);
        markParentServedFromWrapper(list, orderDetail, adapter, position, isSaveOrder);
        // clearParentAdditionFromWrapper clears the parent's flag only once no wrapper in list
        // still carries this line's parent ID, this one included.
        clearParentAdditionFromWrapper(list, orderDetail);
        adapter.notifyDataSetChanged();
        if (isSaveOrder) {
            // The toast reports only the row delete; the order save below runs either way.
            if (SQLiteOrderBL.getInstance().deleteOrderDetail(orderDetail.getOrderDetailID())) {
                new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();
            } else {
                new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
            }
            // The total is recomputed from what remains in list, and the save event depends on the
            // order's edit mode.
            saveOrderWithTotal(orderWrapper, list, true);
        }
        EventBus.getDefault().post(new OnChangeDetailOrder());
        // Quick-service screens also rebuild their invoice view from the changed list.
        if ((fragment != null) && (fragment instanceof QSAddOrderFragment)) {
            ((QSAddOrderFragment) fragment).refreshInvoice();
        }
    }

    /**
     * A bare delete marker with only the line ID and order ID; every other field is left at the
     * OrderDetail constructor's defaults.
     */
    public static OrderDetail createDeleteDetail(OrderDetail orderDetail) {
        OrderDetail newDetail = new OrderDetail();
        newDetail.setEEditMode(EditMode.DELETE);
        newDetail.setOrderDetailID(orderDetail.getOrderDetailID());
        newDetail.setOrderID(orderDetail.getOrderID());
        return newDetail;
    }

    /**
     * Deletes the weighing record linked to a removed line. It applies only for staff with the
     * weighing permission, and only to top-level lines that require weighing and hold a weigh item
     * ID. A missing weigh item is ignored, and errors are logged without affecting the cancel.
     */
    private void releaseWeighItem(OrderDetail orderDetail) {
        try {
            if (PermissionManager.getInstance().isWeightingBalanceStaff() &&
                    MISACommon.isNullOrEmpty(orderDetail.getParentID()) &&
                    orderDetail.isRequireWeighingItem() &&
                    !MISACommon.isNullOrEmpty(orderDetail.getWeighItemID())) {
                WeighItem weighItem = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(orderDetail.getWeighItemID());
                if (weighItem != null) {
                    weighItem.setEEditMode(EditMode.DELETE);
                    SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the index of the first top-level line after index, or list.size() when the group
     * runs to the end. For [P, c, c, Q] and index 0 it returns 3, which is where a new row goes to
     * sit after P's children.
     */
    private int findChildEndIndex(List<OrderDetail> list, int index) {
        int childEndIndex;
        for (childEndIndex = index + 1; childEndIndex < list.size(); childEndIndex++) {
            OrderDetail child = list.get(childEndIndex);
            if (child.getParentID() == null) {
                break;
            }
        }
        return childEndIndex;
    }

    /**
     * Makes a new ADD copy of the line that holds only the cancelled quantity. The copy is
     * CANCELED, unprinted, with nothing served, and its amount is quantity × unit price, e.g. 2 ×
     * 15 = 30. Employee fields are left as copied, so callers set them where needed. cancelReason
     * must be non-null.
     */
    @NonNull
    private static OrderDetail cloneCancelledDetail(CancelReason cancelReason, double quantity, OrderDetail orderDetail) {
        OrderDetail cloneOrderDetail = MISAClonator.getInstance().cloneObject(orderDetail, OrderDetail.class);
        cloneOrderDetail.setSendKitchenBarDate(DateTimeUtils.getCurrentGmtDate());
        cloneOrderDetail.setCancelReasonID(cancelReason.getCancelReasonID());
        cloneOrderDetail.setCancelReasonName(cancelReason.getCancelReasonName());
        cloneOrderDetail.setOrderDetailID(MISACommon.generateUuid());
        cloneOrderDetail.setEEditMode(EditMode.ADD);
        cloneOrderDetail.setQuantity(quantity);
        cloneOrderDetail.setServedQuantity(0.0D);
        cloneOrderDetail.setServedQuantityNotYet(quantity);
        cloneOrderDetail.setEOrderDetailStatus(OrderDetailStatus.CANCELED);
        cloneOrderDetail.setPrintStatus(false);
        cloneOrderDetail.setAmount(cloneOrderDetail.getQuantity() * cloneOrderDetail.getUnitPrice());
        return cloneOrderDetail;
    }

    /**
     * Each call creates a new record with a fresh ID and the current date, replacing any earlier
     * one; callers then overwrite the group ID and send date to match their batch.
     */
    private void attachReprintHistory(Order order, OrderDetail orderDetail) {
        orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(MISACommon.generateUuid(), order, orderDetail, new Date()));
    }

    /**
     * Moves lines that belong to another order into this order. Each gets a new ID, this order's
     * ID and ADD mode. Children are relinked to the nearest moved parent and given its type. For a
     * moved parent, the first weigh item pointing at its old ID is repointed to the new line and
     * order. The list is then merged for the kitchen; any exception gives null.
     */
    public static List<OrderDetail> copyOrderDetails(Order order, List<OrderDetail> list, List<WeighItem> listWeighItem) {
        try {
            String orderDetailID = "";
            int inventoryItemType = 0;
            for (OrderDetail orderDetail : list) {
                // Lines already in this order, compared case-insensitively, keep their IDs and are
                // left as they are.
                if (!order.getOrderID().equalsIgnoreCase(orderDetail.getOrderID())) {
                    String oldDetailID = orderDetail.getOrderDetailID();
                    String itemId = MISACommon.generateUuid();
                    String newOrderID = order.getOrderID();
                    orderDetail.setOrderID((newOrderID));
                    orderDetail.setOrderDetailID((itemId));

                    orderDetail.setEEditMode((EditMode.ADD));
                    // Children rely on a moved parent coming before them, since they take
                    // orderDetailID and inventoryItemType from the last moved parent.
                    if (!orderDetail.isParent()) {
                        orderDetail.setParentID(orderDetailID);
                        orderDetail.setInventoryItemType(inventoryItemType);
                    } else {
                        // The old ID is kept from before the reassignment so the weigh item can
                        // still be found.
                        if (listWeighItem != null && !listWeighItem.isEmpty()) {
                            for (WeighItem weighItem2 : listWeighItem) {
                                if (StringUtils.equals(weighItem2.getOrderDetailID(), oldDetailID)) {
                                    String orderNo = order.getOrderNo();
                                    weighItem2.setOrderNo(orderNo);
                                    weighItem2.setOrderID(newOrderID);
                                    weighItem2.setOrderDetailID(itemId);
                                    weighItem2.setEEditMode((EditMode.EDIT));
                                    break;
                                }
                            }
                        }
                        inventoryItemType = orderDetail.getInventoryItemType();
                        orderDetailID = orderDetail.getOrderDetailID();
                    }
                }
            }
            // The merged result is returned in place of the input list.
            list = OrderDetailMerger.mergeForKitchen(list);
            return list;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Chức năng hủy món ăn
     */
    private void applyOrderDetailCancel(FragmentActivity activity, Fragment fragment, AbstractListAdapter adapter,
                                        Order order, List<OrderDetail> list, OrderDetail orderDetail,
                                        CancelReason cancelReason, double quantity, int position,
                                        boolean isSaveOrder, boolean isSendKitchenByOder) {
        // Stays empty when no branch matches, so the kitchen step receives an empty group ID.
        String sendGroupID = "";
        // Lines with additions are checked first, so a combo with additions goes through
        // processServedDetailCancel, not cancelDetailQuantity. Any other type leaves the list
        // unchanged but is still saved below.
        if (orderDetail.isHaveAddition() || orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
            sendGroupID = processServedDetailCancel(list, order, orderDetail, quantity, position, cancelReason);
            clearParentAddition(list, orderDetail);
            // Renumbering follows the insertion of cancelled copies so the saved order matches the
            // list.
            updateSortOrder(list);
            adapter.notifyDataSetChanged();
        } else if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            // Dish-by-material lines also check whether their parent has become fully served,
            // since a cancelled part can complete the group.
            sendGroupID = cancelNotSentDetailQuantity(list, order, orderDetail, quantity, position, cancelReason);
            updateSortOrder(list);
            markParentServed(list, orderDetail, adapter, position, isSaveOrder);
            clearParentAddition(list, orderDetail);
            adapter.notifyDataSetChanged();
        } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
            // Combos use the proportional child split in cancelDetailQuantity.
            sendGroupID = cancelDetailQuantity(list, order, orderDetail, quantity, position, cancelReason);
            updateSortOrder(list);
            markParentServed(list, orderDetail, adapter, position, isSaveOrder);
            clearParentAddition(list, orderDetail);
            adapter.notifyDataSetChanged();
        }
        // Nothing is saved or sent to the kitchen unless isSaveOrder is set.
        if (isSaveOrder) {
            if (saveCancelledOrder(order, list, true)) {
                releaseWeighItem(orderDetail);
                // After a successful save every line is reset to NONE so the next save does not
                // write them again.
                for (OrderDetail detail : list) {
                    detail.setEEditMode(EditMode.NONE);
                }
                if (isSendKitchenByOder)
                    new ToastMessageDialog(activity, activity.getString(R.string.common_msg_cancel_order_detail_success)).show();
                else
                    new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();
                // The kitchen is notified only after the save succeeds, with the group ID from the
                // chosen strategy.
                sendCancelToKitchen(activity, order, sendGroupID, list, isSendKitchenByOder);
            } else if (isSendKitchenByOder) {
                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_error_when_save)).show();
            } else {
                new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
            }
        }
    }

    /**
     * Sends a cancel ticket holding only the cancelled lines to the cashier PC. A progress dialog
     * stays open while PrintOrderResultListener, which gets this object, the lines, the history
     * and offline flags, the order, the dialog and the activity, waits for the result.
     */
    final void sendToKitchen(FragmentActivity activity, Order order, List<OrderDetail> list) {
        ObjectKitchenOrder kitchenOrder = new ObjectKitchenOrder();
        SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
        List<OrderDetail> detailList = new ArrayList<>();
        // Only cancelled lines from the list are sent, so unchanged lines are not reprinted.
        detailList.addAll(KitchenPrintBusiness.getCanceledOrderDetails(list));
        List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), detailList);
        kitchenOrder.setOrderMaster(simpleOrder);
        kitchenOrder.setListOrderDetail(simpleOrderDetails);
        PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(activity);
        progressDialog.show();
        // Both flags are read now and handed to the listener for use when the PC replies.
        boolean supportStoreOrderHistory = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
        boolean isOffline = PermissionManager.getInstance().canUseOnDevice();
        KitchenPrintBusiness.printOrderToCashierPC(
                kitchenOrder, PrintType.KITCHEN,
                new PrintOrderResultListener(this, detailList, supportStoreOrderHistory, isOffline, order, progressDialog, activity));
    }


    /**
     * Marks each top-level line as childServed when any non-addition child already has a served
     * quantity. fixParentLinks runs first so child links follow list order. The flag is only ever
     * set true here, never cleared, and the same list is returned.
     */
    public List<OrderDetail> updateChildServedFlags(List<OrderDetail> list) {
        fixParentLinks(list);
        for (int i = 0; i < list.size(); i++) {
            OrderDetail orderDetail = list.get(i);
            if (orderDetail.getParentID() == null) {
                // Parents with additions are checked first; the switch below repeats the check for
                // combos and dish-by-material.
                if (orderDetail.isHaveAddition()) {
                    for (int k = i + 1; k < list.size(); k++) {
                        OrderDetail orderDetail4 = list.get(k);
                        if (orderDetail4.getParentID() == null) {
                            break;
                        }
                        // Addition children never count toward the flag.
                        if (orderDetail4.getParentID().equals(orderDetail.getOrderDetailID()) && !orderDetail4.isInventoryItemAddition()) {
                            if (orderDetail4.getServedQuantity() > 0) {
                                orderDetail.setChildServed(true);
                                break;
                            }
                        }
                    }
                }

                // Switching on a null enum would throw, so lines without a type skip this check.
                if (orderDetail.getEInventoryItemType() != null) {
                    switch (orderDetail.getEInventoryItemType()) {
                        case COMBO:
                        case DISH_BY_MATERIAL:
                            for (int k = i + 1; k < list.size(); k++) {
                                OrderDetail orderDetail4 = list.get(k);
                                if (orderDetail4.getParentID() == null) {
                                    break;
                                }
                                if (orderDetail4.getParentID().equals(orderDetail.getOrderDetailID()) && !orderDetail4.isInventoryItemAddition()) {
                                    if (orderDetail4.getServedQuantity() > 0) {
                                        orderDetail.setChildServed(true);
                                        break;
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Chức năng xóa món ăn
     */
    public void removeOrderDetail(FragmentActivity activity, Fragment fragment, AbstractListAdapter adapter, Order order,
                                  List<OrderDetail> list, OrderDetail orderDetail, int position,
                                  boolean isSaveOrder, boolean isSend, List<OrderDetail> deletedList,
                                  EnumEventType.EnumOrderEventType eventType) {
        // Chooses between trimming, deleting and asking. A partly served unsent line is trimmed to
        // its served quantity without a dialog. A line with nothing served yet that is unsent is
        // deleted outright. Every other case opens the cancel dialog.
        try {
            // Partly served means both parts are positive, e.g. 3 ordered with 1 served and 2 not
            // yet served.
            if (orderDetail.getServedQuantityNotYet() > 0 && orderDetail.getServedQuantity() > 0) {
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    // Lines with additions, except dish-by-material, use serveNotSentDetail so
                    // their children shrink along with them.
                    if (orderDetail.isHaveAddition() && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                        serveNotSentDetail(list, order, orderDetail, position, null, deletedList);
                        clearParentAddition(list, orderDetail);
                        // Renumbered from 1 without changing edit modes.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSortOrder(i + 1);
                        }
                        if (isSaveOrder) {
                            if (saveCancelledOrder(order, list, true)) {
                                if (isSend)
                                    new ToastMessageDialog(activity, activity.getString(R.string.common_msg_cancel_order_detail_success)).show();
                                else
                                    new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();
                                for (OrderDetail orderDetail2 : list) {
                                    orderDetail2.setEEditMode(EditMode.NONE);
                                }
                            } else if (isSend) {
                                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_error_when_save)).show();
                            } else {
                                new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
                            }
                        }
                        // Refreshes from position on, since trimmed children below it changed too.
                        adapter.notifyItemRangeChanged(position, list.size());
                    } else {
                        // Simple trim: quantity becomes the served amount, e.g. 3 ordered and 1
                        // served gives quantity 1, and with unit price 20 the amount becomes 20.
                        orderDetail.setQuantity(orderDetail.getServedQuantity());
                        orderDetail.setServedQuantityNotYet(0.0D);
                        orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getUnitPrice(), orderDetail.getQuantity()).getValue());
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        // A served child can complete its parent's group, so the parent may be
                        // marked served.
                        markParentServed(list, orderDetail, adapter, position, isSaveOrder);
                        clearParentAddition(list, orderDetail);
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSortOrder(i + 1);
                        }
                        if (isSaveOrder) {
                            // A child line typed COMBO or DISH_BY_MATERIAL, which fixParentLinks
                            // gives to children of such parents, is saved with zero price and
                            // amount.
                            if (orderDetail.getParentID() != null && (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                                orderDetail.setUnitPrice(0.0D);
                                orderDetail.setAmount(0.0D);
                            }
                            if (saveCancelledOrder(order, list, true)) {
                                releaseWeighItem(orderDetail);
                                if (isSend)
                                    new ToastMessageDialog(activity, activity.getString(R.string.common_msg_cancel_order_detail_success)).show();
                                else
                                    new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();
                                if (fragment != null) {
                                    if (fragment instanceof AddOrderFragment) {
                                        ((AddOrderFragment) fragment).setSaveOnly(true);
                                        ((AddOrderFragment) fragment).updateView();
                                    } else if (fragment instanceof AddBookingFragment) {
                                        ((AddBookingFragment) fragment).updateView();
                                    } else if (fragment instanceof EditOrderInvoicePaymentFragment) {
                                        ((EditOrderInvoicePaymentFragment) fragment).updateView();
                                    }
                                }
                                adapter.notifyItemChanged(position);
                            } else if (isSend) {
                                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_error_when_save)).show();
                            } else {
                                new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
                            }
                        } else {
                            adapter.notifyItemChanged(position);
                        }
                    }

                    // The event is published only when saving, whether the save succeeded or not.
                    if (isSaveOrder && (eventType != null)) {
                        EventOrderBuilder.newInstance()
                                .setOrder(order)
                                .setLoadOrderDetails(true)
                                .setLoadDinningTables(true)
                                .withEventType(eventType)
                                .withEmployee(AppController.employee)
                                .loadAndPublish();
                    }
                    EventBus.getDefault().post(new OnChangeDetailOrder());
                } else {
                    // Partly served and already sent: the user picks how much to cancel in the
                    // dialog.
                    showCancelDetailDialog(activity, fragment, adapter, order, list, orderDetail, position, isSaveOrder, isSend, eventType);
                }
            } else {
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    // Nothing served and unsent: the line is deleted instead of cancelled.
                    orderDetail.setEEditMode(EditMode.DELETE);
                    if (deletedList != null) {
                        deletedList.add(orderDetail);
                    }
                    adapter.delete(position);
                    // Children are removed from list and, with isSaveOrder, the list is saved here
                    // as well as in the delete-with-child save below.
                    removeChildrenOnCancel(list, orderDetail, position, null, deletedList, isSaveOrder);
                    markParentServed(list, orderDetail, adapter, position, isSaveOrder);
                    clearParentAddition(list, orderDetail);
                    // With choosable send times, kitchen rounds are regrouped after the removal.
                    boolean enableSendAllowTime = PermissionManager.getInstance().isSendTimeChoosable();
                    if (enableSendAllowTime) {
                        KitchenRoundUtils.regroupRounds(list);
                    }
                    adapter.notifyDataSetChanged();

                    if (isSaveOrder) {
                        // In this mode every line is marked EDIT and renumbered from 0, unlike the
                        // 1-based numbering elsewhere, so the regrouped rounds are all rewritten.
                        if (enableSendAllowTime) {
                            int position2 = 0;
                            for (OrderDetail detailItem : list) {
                                detailItem.setEEditMode(EditMode.EDIT);
                                detailItem.setSortOrder(position2++);
                            }
                        }

                        // The removed line's ID is passed so its row and its children can be
                        // deleted from the store.
                        if (saveCancelledOrderWithChild(order, orderDetail.getOrderDetailID(), list, true)) {
                            releaseWeighItem(orderDetail);
                            if (isSend)
                                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_cancel_order_detail_success)).show();
                            else
                                new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_cancel_order_detail_success)).show();

                            if (fragment != null) {
                                if (fragment instanceof AddOrderFragment) {
                                    ((AddOrderFragment) fragment).setSaveOnly(true);
                                    ((AddOrderFragment) fragment).updateView();
                                } else if (fragment instanceof AddBookingFragment) {
                                    ((AddBookingFragment) fragment).updateView();
                                } else if (fragment instanceof EditOrderInvoicePaymentFragment) {
                                    ((EditOrderInvoicePaymentFragment) fragment).updateView();
                                }
                            }
                        } else {
                            if (isSend) {
                                new ToastMessageDialog(activity, activity.getString(R.string.common_msg_error_when_save)).show();
                            } else {
                                new ToastMessageDialog(fragment.getContext(), fragment.getString(R.string.common_msg_error_when_save)).show();
                            }
                        }
                        // Published whether or not the save succeeded.
                        if (eventType != null) {
                            EventOrderBuilder.newInstance()
                                    .setOrder(order)
                                    .setLoadOrderDetails(true)
                                    .setLoadDinningTables(true)
                                    .withEventType(eventType)
                                    .withEmployee(AppController.employee)
                                    .loadAndPublish();
                        }
                    }

                    EventBus.getDefault().post(new OnChangeDetailOrder());
                } else {
                    // A line that is not partly served but already sent is cancelled through the
                    // dialog.
                    showCancelDetailDialog(activity, fragment, adapter, order, list, orderDetail, position, isSaveOrder, isSend, eventType);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Entry for quick-service lists. It calls the checked variant with the same values, moving
     * listSAInvoiceDetail after the wrapper and passing isShowConfirm as true.
     */
    public void removeOrderDetailWrapper(FragmentActivity activity, Fragment fragment, AbstractListAdapter adapter,
                                         OrderWrapper orderWrapper, List<OrderDetailWrapper> list, List<SAInvoiceDetail> listSAInvoiceDetail,
                                         OrderDetailWrapper orderDetailWrapper, int position, boolean isSaveOrder,
                                         List<OrderDetailWrapper> deletedList, List<Promotion> promotions) {
        try {
            removeOrderDetailWrapperChecked(activity, fragment, adapter, orderWrapper, list,
                    orderDetailWrapper, listSAInvoiceDetail, position, isSaveOrder, deletedList, promotions, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chức năng xóa món ăn
     */
    public void removeOrderDetailWrapperChecked(FragmentActivity activity, Fragment fragment, AbstractListAdapter adapter,
                                                OrderWrapper orderWrapper, List<OrderDetailWrapper> list,
                                                OrderDetailWrapper orderDetailWrapper, List<SAInvoiceDetail> listSAInvoiceDetail,
                                                int position, boolean isSaveOrder,
                                                List<OrderDetailWrapper> deletedList, List<Promotion> promotions, boolean isShowConfirm) {
        // Deletes a quick-service wrapper, asking first when a promotion would be lost. It does
        // nothing unless the host is a QSAddOrderFragment or when the wrapper has no OrderDetail.
        try {
            if (orderDetailWrapper == null || orderDetailWrapper.getOrderDetail() == null) {
                return;
            }
            OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
            SAInvoiceDetail sAInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();
            if (fragment != null && fragment instanceof QSAddOrderFragment) {
                QSAddOrderFragment addOrderFragment = (QSAddOrderFragment) fragment;
                // childIndex is -1 when the line has no child entry; promotionID is empty when its
                // invoice line has no promotion.
                int childIndex = addOrderFragment.findChildIndex(orderDetailWrapper);
                String promotionID = addOrderFragment.findDetailPromotionId(sAInvoiceDetail);
                // No child and no promotion: matching promotions are dropped and the line is
                // deleted at once.
                if ((childIndex == -1) && MISACommon.isNullOrEmpty(promotionID)) {
                    removePromotionsForDetail(list, promotions, sAInvoiceDetail);
                    deleteWrapperDetail(fragment, adapter, orderWrapper, orderDetail, list, orderDetailWrapper, position, isSaveOrder, deletedList);
                } else if ((childIndex == -1) && !MISACommon.isNullOrEmpty(promotionID)) {
                    // Promotion but no child: the user must confirm, and then the promotion itself
                    // is also removed from the order and the invoice refreshed.
                    ConfirmDialog confirmDialog = new ConfirmDialog(addOrderFragment.getActivity(),
                            addOrderFragment.getString(R.string.detail_order_business_msg_remove_promotion_when_edit_quantity),
                            addOrderFragment.getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                            addOrderFragment.getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int position1) {
                                    try {
                                        removePromotionsForDetail(list, promotions, sAInvoiceDetail);
                                        deleteWrapperDetail(fragment, adapter, orderWrapper, orderDetail, list, orderDetailWrapper, position, isSaveOrder, deletedList);
                                        addOrderFragment.removePromotion(promotionID);
                                        addOrderFragment.refreshInvoice();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int position1) {
                                }
                            });

                    confirmDialog.setTitle(addOrderFragment.getString(R.string.url_app));
                    confirmDialog.show(addOrderFragment.getChildFragmentManager());

                } else {
                    // The line has a child entry; a confirmation is only needed when that child is
                    // a buy-N-donate-M promotion line and a promotion ID exists.
                    OrderDetailWrapper childWrapper = list.get(childIndex);
                    if (childWrapper != null && childWrapper.getSaInvoiceDetail() != null
                            && childWrapper.getSaInvoiceDetail().getEPromotionTypeSAInvoiceDetail() == InvoiceDetailPromotionType.BUY_N_DONATE_M
                            && !MISACommon.isNullOrEmpty(promotionID)) {

                        ConfirmDialog confirmDialog = new ConfirmDialog(addOrderFragment.getActivity(),
                                addOrderFragment.getString(R.string.detail_order_business_msg_remove_promotion_when_edit_quantity),
                                addOrderFragment.getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                                addOrderFragment.getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int position1) {
                                        try {
                                            removePromotionsForDetail(list, promotions, sAInvoiceDetail);
                                            deleteWrapperDetail(fragment, adapter, orderWrapper, orderDetail, list, orderDetailWrapper, position, isSaveOrder, deletedList);
                                            // Passes the line's quantity twice together with the
                                            // child index so the fragment can drop the promotion
                                            // lines tied to it.
                                            addOrderFragment.removePromotionDetails(orderDetailWrapper, listSAInvoiceDetail, position1,
                                                    childIndex, orderDetail.getQuantity(), orderDetail.getQuantity());
                                            addOrderFragment.refreshInvoice();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int position1) {
                                    }
                                });
                        confirmDialog.setTitle(addOrderFragment.getString(R.string.url_app));
                        confirmDialog.show(addOrderFragment.getChildFragmentManager());

                    } else {
                        // Any other child type is deleted without asking.
                        removePromotionsForDetail(list, promotions, sAInvoiceDetail);
                        deleteWrapperDetail(fragment, adapter, orderWrapper, orderDetail, list, orderDetailWrapper, position, isSaveOrder, deletedList);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
