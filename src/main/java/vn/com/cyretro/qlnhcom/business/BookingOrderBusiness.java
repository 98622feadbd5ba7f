/*
 * Static helpers that run the booking and order flows for cancelling, receiving, table arranging,
 * repricing and deposits, on top of SQLite store singletons, dialogs and an EventBus. Cancelling a
 * booking passes through permission checks, a local confirmation dialog and an optional remote
 * manager request, and ends in cancelBooking, which persists the change and posts OnBookingChange
 * and OnOrderChanged events. Receiving a booking copies it into a new serving order with fresh
 * IDs, re-points its table references to that order and then saves the booking as received.
 * Deposit refunds and edits adjust the booking's deposit history and write a cash voucher
 * (CAReceipt or CAPayment) or a bank voucher (BADeposit or BAWithdraw), saving the detail row only
 * after its header save succeeds. The class keeps no fields of its own; all shared state lives in
 * the database stores and in the Booking and Order objects passed in.
 */
package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DepositProcessor;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositDetailBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBAWithdrawBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBAWithdrawDetailBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAPaymentBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAPaymentDetailBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAReceiptBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAReceiptDetailBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.dialog.AddBookingDialog;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.ReasonType;
import vn.com.cyretro.qlnhcom.enums.ResultCode;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.BookingChangeType;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BADepositDetail;
import vn.com.cyretro.qlnhcom.object.BAWithdraw;
import vn.com.cyretro.qlnhcom.object.BAWithdrawDetail;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CAReceiptDetail;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Business logic helper for Booking and Order operations.
 */
public class BookingOrderBusiness {

    /**
     * Refund a deposit by saving a payment (CAPayment/BAWithdraw) for the given amount.
     *
     * @param shiftRecordId Current shift record ID.
     * @param currentBooking Current booking (may be null for order).
     * @param currentOrder Current order (may be null for booking).
     * @param deposit Amount and bank account of the refund.
     * @return true if save succeeded, false otherwise.
     */
    public static boolean saveDepositTakeMoney(String shiftRecordId, Booking currentBooking,
                                               Order currentOrder, DepositTakeMoneyObject deposit) {
        // The refund amount comes from the dialog's object, while the voucher kind is read from
        // the booking when one is given and from the order otherwise. When currentBooking is null,
        // currentOrder must be non-null, because nothing here catches the resulting exception.
        double amount = deposit.getAmount();
        int depositRefType = currentBooking == null ? currentOrder.getDepositRefType() : currentBooking.getDepositRefType();
        String bankAccountID = deposit.getBankAccountID();
        // saveDepositPayment first records the refund as a negative history entry and then writes
        // the voucher. For example, a 200000 refund logs -200000 in the history before either the
        // CAPayment or the BAWithdraw is saved.
        return saveDepositPayment(shiftRecordId, currentBooking, currentOrder, depositRefType, bankAccountID, amount);
    }

    /**
     * Shows the cancel order dialog with the given listener.
     * @param context Context for resources and creating the dialog.
     * @param fragmentManager FragmentManager to show the dialog.
     * @param order The order to cancel (required).
     * @param listener Callback of the dialog.
     */
    static void showCancelOrderDialog(Context context, FragmentManager fragmentManager, Order order,
                                   CancelOrderDialog.OnClickDialogListener listener) {
        // A new dialog is built and shown on every call; the listener passed in receives its
        // button callbacks.
        new CancelOrderDialog(context, order, true, listener).show(fragmentManager);
    }

    /**
     * Cancels a booking, checking permissions and confirmation requirements.
     * @param context Context for resources and creating the dialog.
     * @param fragmentManager FragmentManager to show the dialog.
     * @param booking The booking to cancel (required).
     */
    static void cancelBookingWithConfirm(Context context, FragmentManager fragmentManager, Booking booking) {
        // Decides how much confirmation a cancel needs. Every path ends in
        // showCancelBookingConfirm, directly or after a login dialog, and its waitingConfirm flag
        // tells confirmCancelByManager whether a remote manager request may still be needed.
        try {
            // The draft-bill rule is checked against the booking ID here, while
            // confirmCancelByManager checks it against the linked order ID when the booking has
            // one.
            boolean isDraftAdminConfirmNeeded = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(booking.getBookingID());
            String confirmMsg = context.getString(R.string.confirm_edit_order_draff_bill);
            String employeeConfirmMsg = context.getString(R.string.confirm_edit_order_login_draff_bill);
            // When neither the global cancel-confirm option nor the draft-bill rule applies, the
            // plain confirmation opens with waitingConfirm false, so accepting it cancels without
            // any manager step.
            if (!(MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder() || isDraftAdminConfirmNeeded)) {
                showCancelBookingConfirm(context, fragmentManager, booking, false);
            } else {
                // Extra confirmation is only demanded for bookings that have at least one detail
                // already sent; bookings with nothing sent fall through to the plain confirmation.
                if (SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(booking.getBookingID())) {
                    // Admins, and users who hold the change-table confirm permission, get the
                    // confirmation with waitingConfirm true. For a non-admin with that permission,
                    // confirmCancelByManager then raises the remote manager request.
                    if (MISACommon.isAdminUser() || PermissionManager.getInstance().isConfirmAdminWhenChangeTable()) {
                        showCancelBookingConfirm(context, fragmentManager, booking, true);
                    } else {
                        // Everyone else must log in through ConfirmCancelOrderDialog. The
                        // draft-bill title and message take priority over the generic
                        // delete-booking texts.
                        String title = isDraftAdminConfirmNeeded ?
                                confirmMsg : context.getString(R.string.confirm_label_title_login_to_delete_booking);
                        String message = isDraftAdminConfirmNeeded ?
                                employeeConfirmMsg : context.getString(R.string.confirm_label_login_to_delete_booking);

                        ConfirmCancelOrderDialog confirmCancelOrderDialog =
                                ConfirmCancelOrderDialog.newInstance(booking.getBookingID(), booking.getBookingNo(), true, false, title, message);
                        // After a successful login, the plain confirmation opens with
                        // waitingConfirm true, so the cancel still passes through
                        // confirmCancelByManager.
                        confirmCancelOrderDialog.setConfirmListener(() -> cancelBookingAfterConfirm(context, fragmentManager, booking));
                        confirmCancelOrderDialog.show(fragmentManager);
                    }
                } else {
                    showCancelBookingConfirm(context, fragmentManager, booking, false);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a store error or a missing resource, is only logged, and no
            // cancel takes place.
            MISACommon.logException(e);
        }
    }

    /**
     * Requests remote manager confirmation when required, otherwise calls the listener directly.
     */
    private static void confirmCancelByManager(Context context, FragmentManager fragmentManager, Booking booking, boolean localConfirmNeeded, ConfirmCancelOrderDialog.IConfirmOrderDialog dialog) {
        try {
            // A remote request is raised only when all three conditions hold: the caller asked for
            // it, the user is not an admin, and the change-table confirm permission is set. In
            // every other case dialog.onCredentialSuccess runs at once.
            if (localConfirmNeeded && !MISACommon.isAdminUser() && PermissionManager.getInstance().isConfirmAdminWhenChangeTable()) {
                // The linked order ID is preferred for the draft-bill check; a booking with an
                // empty OrderID is checked by its own ID.
                boolean isNeedAdminConfirmOnBill = PermissionManager.getInstance()
                        .needsAdminConfirmOnSAInvoice(TextUtils.isEmpty(booking.getOrderID()) ? booking.getBookingID() : booking.getOrderID());
                // The booking lines are read before anything is cancelled, so the request sent to
                // the manager carries the lines as they stand now.
                List<BookingDetail> listBookingDetailBeforeDeleteTable = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                RequestConfirmManagerParam.RequestConfirmCancelBooking requestConfirmCancelBooking =
                        new RequestConfirmManagerParam.RequestConfirmCancelBooking(booking, listBookingDetailBeforeDeleteTable);
                // The request payload is the Gson JSON of the booking together with its details,
                // tagged CANCEL_BOOKING.
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(
                        RequestConfirmManagerParam.EnumConfirmType.CANCEL_BOOKING,
                        GsonHelper.getGson().toJson(requestConfirmCancelBooking));
                // A draft bill gets a fixed waiting title. Otherwise the customer name is
                // formatted into the cancel-booking waiting message.
                if (isNeedAdminConfirmOnBill) {
                    requestManagerConfirmDialog.setTitleResId(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_draft_bill);
                } else {
                    requestManagerConfirmDialog.setFormatArg(R.string.request_manager_confirm_waiting_msg_confirm_cancel_booking,
                            booking.getCustomerName());
                }
                // The same callback supplied by showCancelBookingConfirm is reused, so a manager's
                // approval ends in cancelBookingQuietly, just like the direct path.
                requestManagerConfirmDialog.setConfirmOrderListener(dialog);
                requestManagerConfirmDialog.show(fragmentManager);
            } else {
                dialog.onCredentialSuccess();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Update deposit amount on booking or its linked order.
     *
     * @param booking Current booking (may be null).
     * @param order Current order (may be null).
     * @param depositAmount Deposit amount to add (can be negative).
     */
    public static void updateHistoryDeposit(Booking booking, Order order, double depositAmount) {
        try {
            // For an order, the change goes to the booking the order was created from, loaded
            // fresh by ID; the Order object itself is never touched. An order with no BookingID,
            // or whose booking lookup fails or returns null, gets no update at all.
            if (booking == null) {
                // this is order
                // find booking with order -> booking
                if (order.getBookingID() != null) {
                    Booking bookingTemp = null;
                    try {
                        // A failed lookup is logged and treated the same as a missing booking.
                        bookingTemp = SQLiteBookingBL.getInstance().getBooking(order.getBookingID());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    if (bookingTemp != null) {
                        bookingTemp.updateHistoryDeposit(depositAmount);
                    }
                }
            } else { // current is booking : update booking
                // Callers pass a positive amount to add to the deposit and a negative one to
                // remove from it. For example, saveDepositPayment passes -100000 for a 100000
                // refund.
                booking.updateHistoryDeposit(depositAmount);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Update order detail prices from inventory.
     *
     * @param listOrderDetail List of order details to update.
     * @param timeSlot Selected time slot (may be null).
     */
    public static void updateOrderDetailPrices(List<OrderDetail> listOrderDetail, TimeSlot timeSlot) {
        // Reprices each line against the price list for the time slot. Lines are first reset to
        // their original price and then overwritten by any matching priced item or detail
        // addition, and combo prices are recomputed at the end.
        try {
            //Check base price cua thuc don
            String timeSlotID = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            // The priced items are fetched once and reused both for every line and for the
            // combo-price callback below. A null timeSlot uses a fixed constant ID instead of a
            // slot ID.
            List<InventoryItem> inventoryItems = InventoryItemBusiness.getPricedItems(timeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT);
            boolean isDetailAdditionEnable = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
            for (int i = 0; i < listOrderDetail.size(); i++) {
                OrderDetail orderDetail = listOrderDetail.get(i);
                // Every line is marked EDIT before anything else, including the OTHER_DIFFERENT
                // lines that are skipped just after.
                orderDetail.setEEditMode(EditMode.EDIT);
                //không update giá đối với món OTHER_DIFFERENT
                if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                    // OTHER_DIFFERENT lines keep whatever price they already have.
                    continue;
                }
                // Child combo lines that carry an original item ID keep their current price. Every
                // other line is reset to its original price, so a line that matches no priced item
                // ends up at its original price.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO &&
                        !orderDetail.isParent() && orderDetail.getOriginalItemID() != null) {
                    // Giá của những combo con lấy từ combo cha
                } else {
                    orderDetail.setUnitPrice(orderDetail.getOriginalPrice());
                    orderDetail.setPrice(orderDetail.getOriginalPrice());
                }

                //Check bảng giá
                String itemID = orderDetail.getItemID();

                // Each line is compared with every priced item, and later matches overwrite
                // earlier ones, so the last matching item in the list decides the price.
                for (InventoryItem inventoryItem : inventoryItems) {
                    // The addition branch applies only to lines with both an addition ID and a
                    // parent ID while the included-VAT price permission is on. It ignores itemID
                    // and reads the addition from the database again on each pass of this inner
                    // loop.
                    if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID()) && !MISACommon.isNullOrEmpty(orderDetail.getParentID()) && isDetailAdditionEnable) {
                        InventoryItemDetailAddition detailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailFullByInventoryItemDetailAdditionID(orderDetail.getInventoryItemAdditionID());
                        if (detailAddition == null || MISACommon.isNullOrEmpty( detailAddition.getInventoryItemID())
                        ) {
                            // An addition that cannot be found, or that has no inventory item ID,
                            // leaves the line at the price set above.
                            continue;
                        }
                        // For menu-type additions with AppConfig.fifthFlagEnabled, the price comes
                        // from the priced item whose ID equals the addition's source item.
                        // Otherwise the addition's own AT_RESTAURANT price is applied, whichever
                        // inventoryItem is being iterated.
                        if(detailAddition.isMenu() && AppConfig.fifthFlagEnabled){
                            if(TextUtils.equals(detailAddition.getSourceInventoryItemID(), inventoryItem.getInventoryItemID())) {
                                double priceByTimeOrOrderType = inventoryItem.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                orderDetail.setUnitPrice(priceByTimeOrOrderType);
                                orderDetail.setPrice(priceByTimeOrOrderType);
                                // The amount is quantity times the new unit price; for example, 3
                                // × 45000 gives 135000.
                                double amount = PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue();
                                orderDetail.setAmount(amount);
                            }
                        }else{
                            double priceByTimeOrOrderType = detailAddition.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                            orderDetail.setUnitPrice(priceByTimeOrOrderType);
                            orderDetail.setPrice(priceByTimeOrOrderType);
                            double amount = PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue();
                            orderDetail.setAmount(amount);
                        }

                    } else {
                        // Plain lines match only by exact itemID, and a null itemID never matches,
                        // so such a line keeps its reset price.
                        if (itemID == null || !itemID.equals(inventoryItem.getInventoryItemID())) {
                            continue;
                        }
                        orderDetail.setUnitPrice(inventoryItem.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                        orderDetail.setPrice(inventoryItem.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                        double amount = PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue();
                        orderDetail.setAmount(amount);
                    }
                }
            }
            // Combo prices are recomputed only after every line has its own price. The callback
            // resolves item IDs against the same priced list fetched above.
            AddOrderBusiness.updateComboPrices(listOrderDetail, new AddOrderBusiness.IUpdatePriceByPolicy() {
                @Override
                public InventoryItem findInventoryItemByItemID(String itemID) {
                   return InventoryItemFilterUtils.findInventoryItemById(itemID, inventoryItems);
                }
            });

        } catch (Exception e) {
            // An exception stops the loop; lines already processed keep their new prices.
            MISACommon.logException(e);
        }
    }

    /**
     * Show table selection dialog for booking.
     *
     * @param activity Hosting activity.
     * @param fm FragmentManager.
     * @param booking Booking to arrange table (expected non-null).
     */
    public static void showSelectTableDialog(FragmentActivity activity, FragmentManager fm,
                                             Booking booking) {
        try {
            // The tables currently assigned to the booking are loaded by its ID, and a null result
            // is treated as no tables.
            List<DinningTableReference> listSelectedTable = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
            List<DinningTableReference> currentTables = new ArrayList<>();
            if (listSelectedTable != null && listSelectedTable.size() > 0) {
                currentTables.addAll(listSelectedTable);
            }
            String note = null;
            // A note is pre-filled only when exactly one table is assigned, which matches
            // arrangeTable writing the tag onto a lone table only.
            if (listSelectedTable != null && listSelectedTable.size() == 1) {
                note = listSelectedTable.get(0).getTableNote();
            }
            List<MapObject> mapObjects = OrderConverter.toMapObjects(currentTables);
            Calendar calendar = Calendar.getInstance();
            // The dialog's date and time start at the booking's fromTime.
            calendar.setTime(booking.getFromTime());
            // The listener receives the original lookup result, which may be null, not the
            // currentTables copy built above.
            SelectTableDialog selectTableDialog = SelectTableDialog.newInstance(mapObjects,
                    calendar, booking.getBookingID(), new BookingTableSelectListener(listSelectedTable, activity, booking, fm));
            selectTableDialog.setOrderTag(note);
            selectTableDialog.show(fm);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds ADD-mode copies of each table reference, re-keyed to the booking's ID, date and time
     * range and stamped with the current date, user and branch. A failure partway through is
     * logged and the copies made so far are returned; a null input list returns an empty list.
     */
    public static List<DinningTableReference> cloneTableReferences(List<DinningTableReference> listSelectedTable, Booking booking) {
        List<DinningTableReference> tables = new ArrayList<>();
        try {
            for (DinningTableReference reference : listSelectedTable) {
                // Each reference goes through the cloner first, and only the result has its edit
                // mode and ref fields changed.
                DinningTableReference curReference = MISAClonator.getInstance().cloneObject(reference, DinningTableReference.class);
                curReference.setEEditMode(EditMode.ADD);
                curReference.setRefID(booking.getBookingID());
                curReference.setRefDate(booking.getBookingDate());
                curReference.setFromTime(booking.getFromTime());
                curReference.setToTime(booking.getToTime());
                curReference.setCreatedDate(MISACommon.getCurrentDate());
                curReference.setCreatedBy(MISACommon.getCachedUserFullName());
                curReference.setBranchID(MISACommon.getCachedBranchId());
                tables.add(curReference);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return tables;
    }

    /**
     * Show cancel booking confirmation dialog.
     *
     * @param context Context.
     * @param fm FragmentManager.
     * @param booking Booking to cancel (expected non-null).
     */
    public static void showCancelBookingConfirm(Context context, FragmentManager fm,
                                                 Booking booking,  boolean waitingConfirm) {
        try {
            // The confirmation text is formatted with the booking's customer name.
            DialogUtils.showConfirmDialogWithCloseOption(context,
                    context.getString(R.string.reservation_book_label_cancel_booking),
                    String.format(context.getString(R.string.cancel_booking_label_confirm),
                            booking.getCustomerName()), false, true, new DialogUtils.IConfirmDialog() {
                        @Override
                        public void onClickAccept() {
                            // Accepting passes waitingConfirm on, so confirmCancelByManager either
                            // raises a manager request or runs onCredentialSuccess right away.
                            confirmCancelByManager(context, fm, booking, waitingConfirm, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                                @Override
                                public void onCredentialSuccess() {
                                    cancelBookingQuietly(booking, context);
                                }
                            });
                        }

                        // cancelBooking has no try block of its own, so this wrapper keeps a
                        // thrown exception from escaping the dialog callback and only logs it.
                        private static void cancelBookingQuietly(Booking booking, Context context) {
                            try {
                                BookingOrderBusiness.cancelBooking(booking, context);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        // Declining leaves the booking untouched.
                        @Override
                        public void onClickCancel() {

                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Post an auto logout event if the action is selected for auto logout.
     *
     * @param key Action key.
     */
    private static void checkAutoLogout(AutoLogoutAction key) {
        try {
            // An AutoLogoutEvent is posted only for actions chosen in the auto-logout settings;
            // what the logout does is left to the event's subscribers.
            if (MISACommon.isAutoLogoutItemSelected(key)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Get order from booking object.
     *
     * @param booking Booking instance.
     * @return Order instance.
     */
    private static Order getOrderFromBooking(Booking booking) {
        // The single booking is wrapped in a list so the list converter can be reused, and the
        // first result is returned. An empty converter result would throw
        // IndexOutOfBoundsException instead of returning null.
        List<Booking> bookings = new ArrayList<>();
        bookings.add(booking);
        List<Order> listOrder = OrderConverter.toOrdersFromBookings(bookings);
        return listOrder.get(0);
    }

    /**
     * Convert a Booking to an Order (used when receiving a booking).
     *
     * @param context Context for resources.
     * @param booking Booking to convert (expected non-null).
     * @param listSelectedTable List of selected tables for booking (may be empty).
     * @return ResultCode indicating success or error.
     */
    private static ResultCode convertBookingToOrder(Context context, Booking booking,
                                               List<DinningTableReference> listSelectedTable) {
        // The result starts as ERROR, so a missing booking, an exception or a failed save all
        // report failure.
        ResultCode result = ResultCode.ERROR;
        try {
            // The booking is read again from the database, so the order is built from stored
            // values rather than from the object passed in. If no row is found, the result stays
            // ERROR.
            List<Booking> bookingTemp = SQLiteBookingBL.getInstance().getBookingByBookingID(booking.getBookingID());
            if (!bookingTemp.isEmpty()) {
                booking = bookingTemp.get(0);
                Order order = OrderConverter.toOrderFromBooking(booking);
                order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                // The new order gets the next reference number, a new UUID, the current user as
                // both employee and creator, the AT_RESTAURANT type and the SERVING status.
                order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                order.setOrderID(MISACommon.generateUuid());
                order.setEmployeeID(MISACommon.getUserId());
                order.setCreatedEmployeeID(MISACommon.getUserId());
                order.setEmployeeName(MISACommon.getCachedUserFullName());
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
                order.setBranchID(MISACommon.getCachedBranchId());
                String bookingDetailId = booking.getBookingID();
                order.setTimeSlotID(booking.getTimeSlotID());
                // The booking's lines are loaded by booking ID and prepared for the new order
                // before they receive new IDs in the loop below.
                List<OrderDetail> listDetail = OrderConverter.prepareOrderDetailsForOrder(SQLiteBookingBL.getInstance().getOrderDetailByBookingID(bookingDetailId), order);
                // parentDetailID holds the new ID of the last line that has no parent, and each
                // child line is re-pointed to it. This relies on children following their parent:
                // for [combo A, child a1, child a2, item B], a1 and a2 both get A's new ID.
                String parentDetailID = "";
                for (OrderDetail orderDetail : listDetail) {
                    orderDetail.setEEditMode(EditMode.ADD);
                    orderDetail.setOrderDetailID(MISACommon.generateUuid());
                    orderDetail.setOrderID(order.getOrderID());
                    // cộng dồn tổng thành tiền để lưu order
                    order.setTotalAmount(order.getTotalAmount() + orderDetail.getQuantity() * orderDetail.getUnitPrice());
                    if (orderDetail.getParentID() != null) {
                        orderDetail.setParentID(parentDetailID);
                    } else {
                        parentDetailID = orderDetail.getOrderDetailID();
                    }
                }

                //Chuyển từ booking sang order, table bên dinning table thành order newID, refType = order
                for (DinningTableReference reference : listSelectedTable) {
                    // Each selected table reference gets a new ID and is re-pointed to the new
                    // order with ref type 502, using the order's date and status.
                    reference.setDinningTableReferenceID(MISACommon.generateUuid());
                    reference.setRefID(order.getOrderID());
                    reference.setRefType(502);
                    reference.setRefDate(order.getOrderDate());
                    reference.setOrderStatus(order.getOrderStatus());

                    // Update status
                    if (reference.getEEditMode() != EditMode.ADD) {
                        reference.setEEditMode(EditMode.EDIT);
                    }
                }

                // Asign Table name for order
                if (!listSelectedTable.isEmpty()) {
                    CommonHelper.setBookingTableName(listSelectedTable, booking);
                    CommonBussiness.setOrderDinningList(order, listSelectedTable);
                }

                // The order, its lines and its table references are saved in one call. The auto ID
                // is updated, and SUCCESS returned, only when that save succeeds.
                boolean editSuccess = SQLiteOrderBL.getInstance().saveOrderTablet(order, listDetail, listSelectedTable, true);
                if (editSuccess) {
                    result = ResultCode.SUCCESS;
                    SQLiteOrderTabletBL.getInstance().updateAutoID();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return result;
    }

    /**
     * Handles two deposit adjustments. DELETE_RECEIPT deletes the current voucher (a CAReceipt for
     * cash, a BADeposit otherwise) and removes the whole deposit from history.
     * CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT refunds the full current deposit. Any other action
     * returns false and changes nothing.
     */
    public static boolean updateDepositOnAction(PaymentAdjustType eActionType, Order order, Booking booking, String shiftRecordId, CAReceipt receipt, BADeposit badeposit) {
        boolean updateSuccess = false;
        if (eActionType == PaymentAdjustType.DELETE_RECEIPT) {
            // Xóa phiếu thu : xóa tiền cũ , update lại tiền
            int refType = booking == null ? order.getDepositRefType() : booking.getDepositRefType();
            // Only DEPOSIT_BY_CASH uses the cash receipt; every other type is treated as a bank
            // deposit.
            if (refType == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                // A null voucher of the expected kind leaves updateSuccess false, so the fields
                // below are not cleared.
                if (receipt != null) {
                    receipt.setEditMode(EditMode.DELETE.getValue());
                    updateSuccess = SQLiteCAReceiptBL.getInstance().deleteCAReceipt(receipt, true);
                }
            } else {
                if (badeposit != null) {
                    badeposit.setEditMode(EditMode.DELETE.getValue());
                    updateSuccess = SQLiteBADepositBL.getInstance().deleteBADeposit(badeposit, true);
                }
            }
            // Update tiền đã cọc cho order / booking
            double amount = booking != null ? booking.getDepositAmount() : order.getDepositAmount();
            // The full deposit is negated before it goes into the history; for example, a 300000
            // deposit is recorded as -300000.
            double totalAmount = PreciseNumber.multiply(-1, amount).getValue();
            updateHistoryDeposit(booking, order, totalAmount);

        } else if (eActionType == PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
            // Without a BADeposit, an empty bank account ID is passed, and saveDepositPayment then
            // leaves the withdrawal's account unset.
            updateSuccess = saveCurrentDepositPayment(shiftRecordId, booking, order, badeposit != null ? badeposit.getBankAccountID() : "");
        }

        // Deposit reference, type and amount are zeroed only after a successful save or delete, on
        // whichever of booking and order is present; a failed attempt leaves them in place.
        if (updateSuccess) {
            //Update cho booking giá trị = 0
            if (booking != null) {
                booking.setDepositRefID(null);
                booking.setDepositRefType(0);
                booking.setDepositAmount(0);
            }
            //Update cho order giá trị = 0
            if (order != null) {
                order.setDepositRefID(null);
                order.setDepositRefType(0);
                order.setDepositAmount(0);
            }
        }

        return updateSuccess;
    }

    /**
     * Show booking edit dialog.
     *
     * @param fm FragmentManager to show dialog.
     * @param booking Booking selected for editing.
     * @param isFromCallCenter Flag indicating if editing from a call center context.
     */
    public static void showAddBookingDialog(FragmentManager fm, Booking booking, boolean isFromCallCenter) {
        try {
            // The booking's current table references are preloaded so the edit dialog opens with
            // them selected.
            List<DinningTableReference> listSelectedTable = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
            AddBookingDialog dialog = AddBookingDialog.newInstanceForEdit(listSelectedTable,
                    booking, isFromCallCenter,
                    new AddBookingDialog.IAddBookingDialog() {
                        @Override
                        public void reloadBooking(Booking newBooking) {
                            // The events are built from the booking passed to this method, not
                            // from newBooking.
                            try {
                                // The booking change is posted first, then an order view of the
                                // same booking with CHANGE_BOOKING, so subscribers to order
                                // changes also see the edit.
                                EventBus.getDefault().post(new OnBookingChange(booking, BookingChangeType.EDIT));
                                Order order = getOrderFromBooking(booking);
                                if (order != null) {
                                    order.setEEditMode(EditMode.EDIT);
                                    order.setEBookingStatus(booking.getEBookingStatus());
                                    EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.CHANGE_BOOKING));
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
            dialog.show(fm);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the bank withdrawal header for a deposit refund: a new ref ID, a blank ref number,
     * the current time as date, the current branch and user, the shift record and the
     * WITH_DRAW_PAYMENT_TRANSFER type. The amount and customer come from the caller.
     */
    private static BAWithdraw createBAWithdraw(String shiftRecordId, Order order, Booking currentBooking,
                                               String customerId, String customerName, double totalAmount) {
        BAWithdraw baWithdraw = new BAWithdraw();
        baWithdraw.setRefID(MISACommon.generateUuid());
        baWithdraw.setRefNo("");
        baWithdraw.setRefDate(new Date());
        baWithdraw.setBranchID(MISACommon.getCachedBranchId());
        baWithdraw.setCreatedBy(MISACommon.getCachedUserFullName());
        baWithdraw.setCreatedDate(new Date());
        baWithdraw.setShiftRecordID(shiftRecordId);
        baWithdraw.setRefType(CashVoucherType.WITH_DRAW_PAYMENT_TRANSFER.getValue());

        // The reason text has three cases: a delivery order, any other order, or a booking without
        // an order. Each is formatted with the customer name.
        if (order != null) {
            // reason text depends on whether the order is a delivery order
            if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                baWithdraw.setReason(String.format(MyApplication.getAppContext()
                                .getString(R.string.reservation_book_content_refund_deposit_order_delivery_to_customer),
                        customerName));
            } else {
                baWithdraw.setReason(String.format(MyApplication.getAppContext()
                                .getString(R.string.reservation_book_content_refund_deposit_order_to_customer),
                        customerName));
            }

        } else {
            baWithdraw.setReason(String.format(MyApplication.getAppContext()
                            .getString(R.string.reservation_book_content_refund_deposit_booking_to_customer),
                    customerName));
        }

        baWithdraw.setObjectID(customerId);
        baWithdraw.setObjectName(customerName);
        baWithdraw.setTotalAmount(totalAmount);
        baWithdraw.setEmployeeID(MISACommon.getUserId());
        baWithdraw.setEmployeeName(MISACommon.getCachedUserFullName());
        baWithdraw.setReasonType(ReasonType.Other.getValue());
        // The booking ID is set only when a booking exists. The order ID comes from the order, or
        // from the booking's linked order when no order is given.
        baWithdraw.setBookingID(currentBooking != null ? currentBooking.getBookingID() : null);
        if (order != null) {
            baWithdraw.setOrderID(order.getOrderID());
        } else {
            baWithdraw.setOrderID(currentBooking != null ? currentBooking.getOrderID() : null);
        }
        return baWithdraw;
    }

    /**
     * The detail is tied to its header through rootId, gets its own UUID and no budget item, and
     * is marked ADD so the store inserts it.
     */
    private static BAWithdrawDetail createBAWithdrawDetail(String rootId, double amount) {
        BAWithdrawDetail baWithdrawDetail = new BAWithdrawDetail();
        baWithdrawDetail.setRefID(rootId);
        baWithdrawDetail.setRefDetailID(MISACommon.generateUuid());
        baWithdrawDetail.setAmount(amount);
        baWithdrawDetail.setBudgetItemID(null);
        baWithdrawDetail.setEEditMode(EditMode.ADD);
        return baWithdrawDetail;
    }

    /**
     * Builds the cash payment header for a refund. It follows createBAWithdraw but uses the
     * PAYMENT_CASH type and is marked ADD.
     */
    private static CAPayment createCAPayment(String shiftRecordId, String customerId, String customerName, Booking booking, Order order, double amount) {
        CAPayment caPayment = new CAPayment();
        caPayment.setRefID(MISACommon.generateUuid());
        caPayment.setBranchID(MISACommon.getCachedBranchId());
        caPayment.setRefDate(new Date());
        caPayment.setRefNo("");
        caPayment.setRefType(CashVoucherType.PAYMENT_CASH.getValue());
        caPayment.setBranchID(MISACommon.getCachedBranchId());
        caPayment.setCreatedBy(MISACommon.getCachedUserFullName());
        caPayment.setCreatedDate(new Date());
        caPayment.setShiftRecordID(shiftRecordId);
        caPayment.setTotalAmount(amount);
        caPayment.setObjectID(customerId);
        caPayment.setObjectName(customerName);

        caPayment.setBookingID(booking != null ? booking.getBookingID() : null);
        if (order != null) {
            caPayment.setOrderID(order.getOrderID());
        } else {
            // With no order, the payment links to the booking's order ID, which may itself be
            // null.
            caPayment.setOrderID(booking != null ? booking.getOrderID() : null);
        }
        caPayment.setEmployeeID(MISACommon.getUserId());
        caPayment.setEmployeeName(MISACommon.getCachedUserFullName());
        caPayment.setEEditMode(EditMode.ADD);
        if (order != null) {
            // reason text depends on whether the order is a delivery order
            if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                caPayment.setReason(
                        String.format(MyApplication.getAppContext()
                                        .getString(R.string.reservation_book_content_refund_deposit_order_delivery_to_customer),
                                customerName));
            } else {
                caPayment.setReason(
                        String.format(MyApplication.getAppContext()
                                        .getString(R.string.reservation_book_content_refund_deposit_order_to_customer),
                                customerName));
            }
        } else {
            caPayment.setReason(
                    String.format(MyApplication.getAppContext()
                                    .getString(R.string.reservation_book_content_refund_deposit_booking_to_customer),
                            customerName));
        }
        caPayment.setReasonType(ReasonType.Other.getValue());
        return caPayment;
    }

    /**
     * The cash payment detail is built the same way as the bank detail: linked by rootId, given a
     * new UUID, with no budget item and marked ADD.
     */
    private static CAPaymentDetail createCAPaymentDetail(String rootId, double amount) {
        CAPaymentDetail caPaymentDetail = new CAPaymentDetail();
        caPaymentDetail.setRefID(rootId);
        caPaymentDetail.setRefDetailID(MISACommon.generateUuid());
        caPaymentDetail.setAmount(amount);
        caPaymentDetail.setBudgetItemID(null);
        caPaymentDetail.setEEditMode(EditMode.ADD);
        return caPaymentDetail;
    }

    /**
     * Decides whether a cancel needs confirmation. Admins never need it. With the cancel-confirm
     * option or the draft-bill rule on, a non-admin needs it whenever isOrderInDelete is false,
     * and when it is true only if a detail was already sent. With both off, a non-admin needs it
     * exactly when the edit/delete-deposit option is set. Exceptions yield false.
     */
    public static boolean isCancelConfirmNeeded(String orderId, boolean isOrderInDelete) {
        try {
            // Check Draft bill
            boolean isDraftAdminConfirmNeeded = PermissionManager.getInstance().needsAdminConfirmOnSAInvoice(orderId);
            if (MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder() || isDraftAdminConfirmNeeded) {
                if (isOrderInDelete) {
                    // For example, with the option on, a non-admin user, isOrderInDelete true and
                    // nothing sent yet, the result is false.
                    return SQLiteBookingBL.getInstance().IsHaveLeastBookingDetailSent(orderId) && !MISACommon.isAdminUser();
                } else {
                    return !MISACommon.isAdminUser();
                }
            } else {
                if (!MISACommon.isAdminUser()) {
                    return MISACommon.dbOptionValues.isConfirmEditDeleteDeposit();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return false;
    }

    /**
     * Uses the same rules as isCancelConfirmNeeded but without the draft-bill or sent-detail
     * checks: admins never need confirmation; non-admins need it when the cancel-confirm option is
     * on, otherwise only when the edit/delete-deposit option is on.
     */
    public static boolean isDepositEditConfirmNeeded() {
        if(MISACommon.dbOptionValues.isConfirmAdminWhenCancelOrder()) {
            return !MISACommon.isAdminUser();
        }else{
            if(!MISACommon.isAdminUser()) {
                return MISACommon.dbOptionValues.isConfirmEditDeleteDeposit();
            }else {
                return false;
            }
        }
    }

    private static void cancelBookingAfterConfirm(Context context, FragmentManager fm, Booking booking) {
        // Reached after the login dialog succeeds; waitingConfirm stays true so a manager request
        // can still follow.
        showCancelBookingConfirm(context, fm, booking, true);
    }

    /**
     * Cancel booking and handle related updates.
     *
     * @param booking Booking to cancel (expected non-null).
     * @param context Context for resources.
     */
    static boolean cancelBooking(Booking booking, Context context) {
        // The booking is cancelled in the database by ID. On success a CANCEL booking event is
        // posted, then a DELETE_BOOKING order event and the auto-logout check; on failure an error
        // toast is shown. Exceptions propagate to the caller.
        boolean result = SQLiteBookingBL.getInstance().cancelBooking(booking.getBookingID());
        if (result) {
            EventBus.getDefault().post(new OnBookingChange(booking, BookingChangeType.CANCEL));
            Order order = getOrderFromBooking(booking);
            if (order != null) {
                order.setEEditMode(EditMode.EDIT);
                // The status is copied only when the booking has one, so otherwise the order keeps
                // the status the converter gave it.
                if (booking.getEBookingStatus() != null) {
                    order.setEBookingStatus(booking.getEBookingStatus());
                }
                EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.DELETE_BOOKING));
                checkAutoLogout(AutoLogoutAction.CANCEL_ORDER);
            }
        } else {
            ToastMessageDialog dialog2 = new ToastMessageDialog(context, context.getString(R.string.cancel_booking_msg_error));
            dialog2.show();
        }
        return result;
    }

    /**
     * Receive a booking and convert it into an order workflow.
     *
     * @param context Context for resources.
     * @param booking Booking to receive (expected non-null).
     * @param isTakeAway If true, the booking's employee ID is cleared.
     */
    public static void receiveBooking(Context context, Booking booking, boolean isTakeAway) {
        try {
            // The booking is switched to EDIT unless it is new, so the later save updates its
            // existing row.
            booking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            if (booking.getEEditMode() != EditMode.ADD) {
                booking.setEditMode(EditMode.EDIT.getValue());
            }
            List<DinningTableReference> listSelectedTable = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
            // When the booking has tables and checkTablesInUse reports one of them in use,
            // receiving stops before any conversion or save. Bookings without tables skip the
            // check.
            if (listSelectedTable != null && !listSelectedTable.isEmpty() && AddOrderBusiness.checkTablesInUse(listSelectedTable, MISACommon.generateUuid())) {
                return;
            }

            // The order is created first; the booking is marked received only if that step reports
            // SUCCESS. No other ResultCode is handled by the switch.
            ResultCode result = convertBookingToOrder(context, booking, listSelectedTable);
            switch (result) {
                case ERROR:
                    ToastMessageDialog dialogError = new ToastMessageDialog(context, context.getString(R.string.reservation_book_msg_receive_error));
                    dialogError.show();
                    break;
                case SUCCESS:
                    // Chuyển trạng thái của tất cả các bàn thành đã nhận
                    int bookingStatus = BookingStatus.RECEIVED.getValue();
                    booking.setBookingStatus(bookingStatus);
                    // References are read again by booking ID through the order store after the
                    // conversion, and each one is marked RECEIVED.
                    List<DinningTableReference> references = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
                    if (references != null) {
                        for (DinningTableReference dinningTableReference : references) {
                            dinningTableReference.setEBookingStatus(BookingStatus.RECEIVED);
                        }
                    }

                    if (isTakeAway) {
                        // Take-away receipt clears the booking's employee before it is saved.
                        booking.setEmployeeID(null);
                    }
                    CommonHelper.setBookingTableName(references, booking);
                    CommonBussiness.setBookingDinningList(booking, null, references);
                    // cập nhật booking từ đặt -> nhận
                    boolean editSuccess = SQLiteBookingBL.getInstance().saveBooking(booking, references);
                    if (editSuccess) {
                        EventBus.getDefault().post(new OnBookingChange(booking, BookingChangeType.RECEIVE));
                        // The message includes the customer name, the party size and the current
                        // time formatted as hh:mm a, for example 07:30 PM.
                        String message = String.format(context.getString(R.string.reservation_book_msg_receive_success),
                                booking.getCustomerName(), booking.getNumberOfPeople(),
                                MISACommon.formatDate(MISACommon.getCurrentDate(), "hh:mm a"));
                        ToastMessageDialog dialog = new ToastMessageDialog(context, message);
                        dialog.show();

                        Order order = getOrderFromBooking(booking);
                        if (order != null) {
                            order.setEEditMode(EditMode.EDIT);
                            order.setEBookingStatus(booking.getEBookingStatus());
                            EventBus.getDefault().post(new OnOrderChanged(order,
                                    OrderAction.RECEIVE_TABLE_BOOKING));
                            checkAutoLogout(AutoLogoutAction.ADD_BOOKING);
                        }

                    } else {
                        ToastMessageDialog dialog2 = new ToastMessageDialog(context, context.getString(R.string.reservation_book_msg_receive_error));
                        dialog2.show();
                    }
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Save the tables chosen for a booking.
     *
     * @param activity Hosting activity.
     * @param fm FragmentManager.
     * @param mapObjects List of selected map objects (may be null).
     * @param booking Booking to arrange table (expected non-null).
     * @param bookingDetails Booking details to save (may be null).
     */
    static void arrangeTable(FragmentActivity activity, FragmentManager fm, List<MapObject> mapObjects,
                             Booking booking, List<BookingDetail> bookingDetails, String tag) {
        try {
            // The chosen map objects are turned into references for the booking; the tag becomes
            // the table note only when exactly one table is chosen.
            List<DinningTableReference> references = OrderConverter.toDinningTableReferencesForBooking(mapObjects, booking);
            if (references != null && references.size() == 1) {
                references.get(0).setTableNote(tag);
            }
            // The table name is computed from ADD-mode copies, while the dining list and the save
            // below use the converter's references as they are.
            CommonHelper.setBookingTableName(cloneTableReferences(references, booking), booking);
            CommonBussiness.setBookingDinningList(booking, null, references);
            // The arranged flag is true only if at least one table was chosen; a null or empty
            // selection clears it.
            if (mapObjects != null && mapObjects.size() > 0) {
                booking.setIsArrangedTable(true);
            } else {
                booking.setIsArrangedTable(false);
            }

            booking.setEEditMode(EditMode.EDIT);

            // The booking, its details and its table references are saved together before any
            // event is posted.
            boolean editSuccess = SQLiteBookingBL.getInstance().saveBooking(booking, bookingDetails, references);
            if (editSuccess) {
                EventBus.getDefault().post(new OnBookingChange(booking, BookingChangeType.EDIT));
                Order order = getOrderFromBooking(booking);
                if (order != null) {
                    order.setEEditMode(EditMode.EDIT);
                    order.setEBookingStatus(booking.getEBookingStatus());
                    EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.ARRANGE_TABLE_BOOKING));
                    checkAutoLogout(AutoLogoutAction.ADD_BOOKING);
                    // After the events, the order is printed with the current settings only when
                    // auto-send-to-kitchen is allowed and the booking is flagged as having changed
                    // order info.
                    boolean autoSendKitchen = PermissionManager.getInstance().isAutoSendKitchenOnChange();
                    if (autoSendKitchen && booking.isChangeInforOrder()) {
                        CommonBussiness.printOrderWithSettings(true, order, activity, fm,
                                null);
                    }
                }
            } else {
                ToastMessageDialog dialog2 = new ToastMessageDialog(activity, activity.getString(R.string.reservation_book_msg_arrange_table_error));
                dialog2.show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Updates an existing deposit to the values in depositValue. The booking's history first gets
     * the difference between the new and the stored amount. If the payment kind changed, the old
     * voucher is deleted and a new deposit is created through DepositProcessor; otherwise the
     * existing voucher and its first detail are edited in place. Any exception returns false.
     */
    public static boolean editDeposit(String shiftRecordId, Order currentOrder, Booking currentBooking, CAReceipt caReceipt, BADeposit badeposit, DepositTakeMoneyObject depositValue) {
        boolean result = false;
        try {
            // Unlike saveDepositTakeMoney, the order's stored type and ref ID take priority here,
            // and the booking's are used only when there is no order.
            int refType = currentOrder == null ? currentBooking.getDepositRefType() : currentOrder.getDepositRefType();
            String depositRefID = currentOrder == null ? currentBooking.getDepositRefID()
                    : currentOrder.getDepositRefID();
            // The payment kind counts as changed when the new payment type's deposit ref type
            // differs from the stored one, for example cash to bank transfer.
            boolean isChangeType = depositValue.getPaymentType().getDepositeRefType() != refType;// type trước đó khác type mới
            String authenCardID = depositValue.getPaymentType().getCardID();

            // Nếu đơn BH thì update lại tiền
            double chenhlech;
            // For an order, the booking is loaded by BookingID, and an order with no booking gets
            // no history change. For example, an old deposit of 500000 edited to 350000 adds
            // -150000 to the history.
            if (currentBooking == null) {
                if (currentOrder.getBookingID() != null) {
                    Booking b = null;
                    try {
                        b = SQLiteBookingBL.getInstance().getBooking(currentOrder.getBookingID());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    if (b != null) {
                        chenhlech = PreciseNumber.subtract(depositValue.getAmount(), b.getDepositAmount()).getValue();
                        b.updateHistoryDeposit(chenhlech);
                    }
                }
            } else { // current is booking : update booking
                chenhlech = PreciseNumber.subtract(depositValue.getAmount(), currentBooking.getDepositAmount()).getValue();
                currentBooking.updateHistoryDeposit(chenhlech);
            }


            if (isChangeType) {
                // Neu thay doi kieu nap : DELETE caReceipt/ deposit cu , tao moi caReceipt moi , doi voi bookig update amount + cac refId
                if (refType == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    if (caReceipt != null) {
                        caReceipt.setEditMode(EditMode.DELETE.getValue());
                        result = SQLiteCAReceiptBL.getInstance().deleteCAReceipt(caReceipt, true);
                    }
                } else {
                    if (badeposit != null) {
                        badeposit.setEditMode(EditMode.DELETE.getValue());
                        // The new payment's card ID is written onto the old bank deposit before it
                        // is deleted.
                        badeposit.setCardID(authenCardID);
                        result = SQLiteBADepositBL.getInstance().deleteBADeposit(badeposit, true);
                    }
                }

                // A new deposit is created only after the old one was deleted successfully.
                if (result) {
                    // DELETE SUCCESS -> create the new deposit
                    if (currentOrder == null) { // Ticket booking
                        result = DepositProcessor.depositForBooking(shiftRecordId, depositValue.getCustomerId(),
                                currentBooking, depositValue, false);
                    } else { // Ticket order
                        if (currentBooking == null) {
                            result = DepositProcessor.depositForOrder(shiftRecordId,
                                    depositValue.getCustomerId(), currentOrder, depositValue, false);
                        } else {
                            result = false;
                        }
                    }
                }
            } else {
                // Same payment kind: the existing voucher is updated in place with the new amount,
                // notes and date, and marked EDIT.
                if (refType == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    if (caReceipt != null) {
                        caReceipt.setTotalAmount(depositValue.getAmount());
                        caReceipt.setReason(depositValue.getNotes());
                        caReceipt.setRefDate(depositValue.getDate().getTime());
                        caReceipt.setModifiedDate(new Date());
                        caReceipt.setModifiedBy(MISACommon.getCachedUserFullName());
                        caReceipt.setEditMode(EditMode.EDIT.getValue());
                        result = SQLiteCAReceiptBL.getInstance().saveCAReceipt(caReceipt);
                        if (result) {
                            // The detail rows are found by the stored deposit ref ID, and only the
                            // first one is updated. With no detail rows, the header's save result
                            // stands.
                            List<CAReceiptDetail> listCaReceiptDetail = SQLiteBookingBL.getInstance().getCAReceiptDetailByRefID(depositRefID);
                            if (listCaReceiptDetail != null && !listCaReceiptDetail.isEmpty()) {
                                CAReceiptDetail detail = listCaReceiptDetail.get(0);
                                detail.setAmount(depositValue.getAmount());
                                detail.setDescription(depositValue.getNotes());
                                detail.setEditMode(EditMode.EDIT.getValue());
                                result = SQLiteCAReceiptDetailBL.getInstance().saveCAReceipt(detail);
                            }
                        }
                    }
                } else {
                    // Cập nhật thông tin deposit chuyển khoản
                    if(badeposit != null) {
                        badeposit.setTotalAmount(depositValue.getAmount());
                        badeposit.setReason(depositValue.getNotes());
                        badeposit.setRefDate(depositValue.getDate().getTime());
                        badeposit.setModifiedDate(new Date());
                        badeposit.setModifiedBy(MISACommon.getCachedUserFullName());
                        badeposit.setEditMode(EditMode.EDIT.getValue());
                        result = SQLiteBADepositBL.getInstance().saveBADeposit(badeposit);
                        if (result) {
                            // The bank deposit detail follows the same rule: it is looked up by
                            // the stored ref ID, only the first row is edited, and the header's
                            // result stands when there are none.
                            List<BADepositDetail> listDepositDetail = SQLiteBookingBL.getInstance().getBADepositDetailByRefID(depositRefID);
                            if (listDepositDetail != null && !listDepositDetail.isEmpty()) {
                                BADepositDetail depositDetail = listDepositDetail.get(0);
                                depositDetail.setAmount(depositValue.getAmount());
                                depositDetail.setDescription(depositValue.getNotes());
                                depositDetail.setEditMode(EditMode.EDIT.getValue());
                                result = SQLiteBADepositDetailBL.getInstance().saveBADeposit(depositDetail);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
            result = false;
        }
        return result;
    }

    /**
     * Refund the deposit of a booking / order with a CAPayment or BAWithdraw.
     *
     * @return true if saved successfully.
     */
    static boolean saveDepositPayment(String shiftRecordId,
                                          Booking booking,
                                          Order order,
                                          int depositRefType,
                                          String bankAccountID,
                                          double amountRemoveDeposit) {
        // The result stays false for a deposit type that is neither cash, bank card nor bank
        // transfer; in that case nothing is written except the history change below.
        boolean result = false;

        // Customer ID and name come from the booking when present, otherwise from the order, so
        // both objects cannot be null.
        String customerId = booking == null ? order.getCustomerID() : booking.getCustomerID();
        String customerName = booking == null ? order.getCustomerName() : booking.getCustomerName();
        // trừ tiền đã cọc đi
        updateHistoryDeposit(booking, order, PreciseNumber.multiply(-1, amountRemoveDeposit).getValue());
        // A cash deposit is refunded with a CAPayment. Its detail is saved only if the header save
        // succeeds and copies the header's reason as its description.
        if (depositRefType == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
            CAPayment caPayment = createCAPayment(shiftRecordId, customerId, customerName,
                    booking, order, amountRemoveDeposit);
            result = SQLiteCAPaymentBL.getInstance().saveCAPayment(caPayment);
            if (result) {
                CAPaymentDetail paymentDetail = createCAPaymentDetail(
                        caPayment.getRefID(), amountRemoveDeposit);
                paymentDetail.setDescription(caPayment.getReason());
                result = SQLiteCAPaymentDetailBL.getInstance().saveCAPaymentDetail(paymentDetail);
            }
        } else if (depositRefType == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()
                || depositRefType == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
            BAWithdraw baWithdraw = createBAWithdraw(shiftRecordId, order, booking, customerId, customerName, amountRemoveDeposit);
            // The bank account is set only when one was given; otherwise the withdrawal keeps
            // none.
            if (!MISACommon.isNullOrEmpty(bankAccountID)) {
                baWithdraw.setBankAccountID(bankAccountID);
            }
            // The withdrawal detail is saved only after the header, linked by the header's RefID,
            // and copies its reason.
            result = SQLiteBAWithdrawBL.getInstance().saveBAWithdraw(baWithdraw);
            if (result) {
                BAWithdrawDetail withdrawDetail = createBAWithdrawDetail(
                        baWithdraw.getRefID(), amountRemoveDeposit);
                withdrawDetail.setDescription(baWithdraw.getReason());
                result = SQLiteBAWithdrawDetailBL.getInstance().saveBAWithdrawDetail(withdrawDetail);
            }
        }
        return result;
    }

    private static boolean saveCurrentDepositPayment(String shiftRecordId, Booking booking, Order order, String bankAccountID) {

        // Hoàn lại tiền đặt cọc
        double amountRemoveDeposit = booking != null ? booking.getDepositAmount() : order.getDepositAmount();
        int depositRefType = booking == null ? order.getDepositRefType() : booking.getDepositRefType();
        return saveDepositPayment(shiftRecordId, booking, order, depositRefType, bankAccountID, amountRemoveDeposit);
    }
}
