package vn.com.cyretro.qlnhcom.mobile.controller;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import app.kitchen.KitchenRoundUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m7.BaseFragment;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.EnterWaitingNumberDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragmentMobile extends BaseFragment {

    Order order;
    private List<TypeOrder> typeOrders = null;
    //List cac mon an
    private List<OrderDetailWrapper> orderDetailWrappers;
    private TextView numberOfPeopleTextView;
    private ImageView imgCard;
    AddOrderAdapterMobile adapter;
    private ObservableRecyclerView recyclerView;
    private TextView tableText;
    private View layoutPayment;
    View policyLayout;

    private boolean allowAll;
    private Order orderClone;
    private boolean dataLoaded;
    private int discountQuantity = 0;
    List<DinningTableReference> dinningTableReferences;
    private TextView tvTitle;
    private boolean isAlreadySent;
    private OrderPagerFragmentMobile mainController;
    private boolean isDirty;
    private int timesSentToKitchen = 0;

    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }

    EditText waitingNumberEdit;

    /**
     * handle the result of sending the order to kitchen/bar
     *
     * @param isSendSuccess   send success
     * @param shouldCreateNew stay on screen and start a new order
     * @param listGroupID     send kitchen info shown on success
     */
    final void handleSendKitchenResult(boolean isSendSuccess, boolean shouldCreateNew, TimeSendKitchenInfo listGroupID) {
        // Exceptions are logged and swallowed, so a failure partway through can leave the screen
        // only partly reset.
        try {
            if (shouldCreateNew) {
                if (isSendSuccess) {
                    new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.create_order_msg_send_kitchen_bar_success_pls_continue)).show();
                } else {
                    new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                }
                //remove current datasource
                if (adapter != null) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    setOrderDetailWrappers(adapter.getData());
                }
                // initNewOrder runs before showOrderInfo and the summary fragment reset, so these
                // read the new order and not the one just sent.
                initNewOrder();
                dinningTableReferences = null;
                isDirty = false;
                showOrderInfo(this.order);
                updateTableInfo();
                refreshOrderView();
                if (mainController != null) {
                    DeliveryInfoFragmentMobile orderSummaryFragment = mainController.getOrderSummaryFragment();
                    mainController.addBookingInfoIfSelfOrder();
                    if (orderSummaryFragment != null) {
                        orderSummaryFragment.setOrder(this.order);
                        orderSummaryFragment.resetFields();
                    }

                }
            } else {
                if (isSendSuccess) {
                    MISACommon.showSendKitchenMessage(listGroupID);
                } else {
                    new MessageDialog2(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                }
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
            if (OrderMainFragment.instance != null) {
                OrderMainFragment.instance.selectTabForOrder(order);
            }
            if (MapMainFragment.instance != null) {
                MapMainFragment.instance.reloadOrDefer();
            }
            //post event
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * show choose time send kitchen dialog
     */
    private void showChooseTimeSendKitchenDialog(int currentTimes, int maxTimes, List<Integer> timesToSend, ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener listener) {
        try {
            new ChooseTimeSendKitchenDialog(currentTimes, maxTimes, timesToSend, order.getOrderNo(), listener).show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * clone order detail for giveaway item
     *
     * @param parent parent order detail
     * @return the copied order detail
     */
    private OrderDetail copyOrderDetail(OrderDetail parent) {
        OrderDetail parentToGiveaway = new OrderDetail();
        adapter.fillGiveawayDetail(parent, parentToGiveaway, parent.getQuantityFreeItem(), parent.getFreeItemReason());
        return parentToGiveaway;
    }

    /**
     * handle on save order complete; when isSaveSuccess is false the screen is closed,
     * otherwise the saved order stays open for editing
     */
    final void onSaveFinished(boolean isSaveSuccess) {
        if (OrderMainFragment.instance != null) {
            OrderMainFragment.instance.selectTabForOrder(this.order);
        }
        if (MapMainFragment.instance != null) {
            MapMainFragment.instance.reloadOrDefer();
        }
        EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
        // A false result shows the success message and closes the screen; a true result keeps the
        // order open in EDIT mode. The flag is used the reverse of what its name suggests.
        if (!isSaveSuccess) {
            new MessageDialog2(getActivity(), getActivity().getString(R.string.create_order_msg_save_order_success_mobile)).show();
            getActivity().onBackPressed();
        } else {
            setDinningTableReferences(dinningTableReferences);
            setOrderDetailWrappersWithEditMode(adapter.getData(), EditMode.EDIT);
            setOrder(order);
        }

    }

    /**
     * show confirm exchange item dialog
     *
     * @param order
     */
    private void showConfirmExchangeItemDialog(Order order) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_exchange_item));
            dialog.setConfirmListener(() -> saveAndExchange());
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * refresh sale channel button config
     */
    private void refreshSaleChannelButton() {
        if (MobileTabMainActivity.isApplySalePolicyByTimeSlot()) {
            policyLayout.setVisibility(View.VISIBLE);
            // The partner ID is the sale channel ID or the delivery partner ID, depending on the
            // permission. The policy button is disabled while that partner has its own item sale
            // prices.
            String deliverPartnerId = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            if (!MISACommon.isNullOrEmpty(deliverPartnerId) && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(deliverPartnerId) > 0) {
                policyLayout.setEnabled(false);
                policyLayout.setAlpha(0.5f);
            } else {
                policyLayout.setEnabled(true);
                policyLayout.setAlpha(1.0f);
            }
        } else {
            policyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * reselect the current category in the inventory list
     */
    private void refreshTimeSlot() {
        try {
            if (OrderPagerFragmentMobile.currentInstance != null) {
                MobileAddOrderInventoryFragment inventoryFragment = OrderPagerFragmentMobile.currentInstance.getInventoryFragment();
                if (inventoryFragment != null) {
                    int parentIndex = inventoryFragment.getSelectedParentIndex();
                    int childIndex = inventoryFragment.getSelectedChildIndex();
                    Category parent = inventoryFragment.getCategory(parentIndex);
                    if (parent != null) {
                        // A parent with no children is reselected as a whole; otherwise the
                        // remembered child is reselected. This reapplies the current time slot
                        // pricing.
                        if (parent.getListChild() == null || parent.getListChild().size() == 0) {
                            inventoryFragment.selectParentCategory(parentIndex);
                        } else {
                            inventoryFragment.selectChildCategory(parentIndex, childIndex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Hien thi dialog khong duoc phep thay doi so lan
     */
    private void showCannotChangeTimesDialog() {
        MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.add_order_msg_times_must_atleast_1_items_you_cannot_change_times), false);
        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onOK() {

            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * Check the print configuration before printing
     *
     * @return TRUE when the check ends with the print setting action
     */
    private boolean checkNewItemsExist() {


        PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
            @Override
            public void onPrintOrderSetting(boolean isUpdateConfigSuccess) {
                if (isUpdateConfigSuccess) {
                    try {
                        Intent intent = new Intent(AddOrderFragmentMobile.this.getActivity(), PrintSettingActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }

            @Override
            public void onPrintSetting(boolean isSetPrinterSuccess) {
                if (isSetPrinterSuccess) {
                    try {
                        Intent intent = new Intent(AddOrderFragmentMobile.this.getActivity(), PrintSettingActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }
        });
        boolean isPrintSettingSuccess = false;
        if (PrintCommon.isPrintEnabled()) {
            PrintCommon.PrintAction printAction = printCommon.checkPrintState(this.getActivity(), this.getChildFragmentManager(), true);
            // Returns true only when the check ended with the print setting action. Printing to
            // kitchen is checked first, and the print-order requirement is checked only when
            // printing is disabled.
            if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                isPrintSettingSuccess = true;
            }
        } else {
            if (PrintCommon.isPrintOrderRequired()) {
                PrintCommon.PrintAction printAction = printCommon.checkPrintOrderState(this.getActivity(), this.getChildFragmentManager(), true);
                if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                    isPrintSettingSuccess = true;
                }
            }
        }
        return isPrintSettingSuccess;
    }

    /**
     * refresh times
     */
    private void refreshTimesToSendKitchen(OrderDetail item) {
        try {
            List<OrderDetail> orderDetails = getAllOrderDetails2();
            int currentTimes = item.getTimesToSendKitchenInOrder();
            boolean isLastTimes = KitchenRoundUtils.hasOtherItemInRound(orderDetails, currentTimes, item);
            // Locked means the item already belongs to an earlier round that was sent, and it is
            // not the only item in that round; moving it is refused so the round is not left
            // broken.
            boolean locked = currentTimes > 0 && !isLastTimes && currentTimes < timesSentToKitchen;
            // Passing -1 as the new round hands the choice to changeKitchenSendTimes, together
            // with the locked flag computed above.
            changeKitchenSendTimes(-1, item, locked);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hien thi dialog thong bao khong duoc phep thay doi lan an,da duoc phuc vu
     */
    private void showCannotChangeTimesServedDialog() {
        MessageDialog dialog = MessageDialog.createWithButton(getString(R.string.common_btn_yes), getString(R.string.add_order_msg_cannot_change_times_item_served), false);
        dialog.setOKListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onOK() {
            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * hien thị dialog set so lan chi bep cho 1 mon an
     *
     * @param orderDetail
     */
    private void showSetTimeSendKitchenDialog(OrderDetail orderDetail) {
        try {
            List<OrderDetail> orderDetails = getAllOrderDetails2();
            int itemCount = adapter.getData().size();
            int currentTimes = orderDetail.getTimesToSendKitchenInOrder();
            boolean isLastTimes = KitchenRoundUtils.hasOtherItemInRound(orderDetails, currentTimes, orderDetail);
            // chan truong hop chi chon so lan bep cho khong cho so luong
            if (currentTimes > 0 && !isLastTimes && currentTimes < timesSentToKitchen) {
                showCannotChangeTimesDialog();
                return;
            }
            // timesSentToKitchen is refreshed only after the lock check above, so that check
            // compares against the value left by the previous call (starting from 0).
            timesSentToKitchen = KitchenRoundUtils.getMaxTimesToSendKitchen(orderDetails);
            // The upper bound is the highest round in use, plus one when this item may open a new
            // round, and never more than the number of rows. For example, with rounds up to 3, the
            // last item of its round, and 5 rows, the bound is min(4, 5) = 4.
            int maxTimes = Math.min(isLastTimes ? timesSentToKitchen + 1 : timesSentToKitchen, itemCount);
            // count top-level items without a round yet
            int countNewItems = 0;
            for (OrderDetail orderDetailNew : orderDetails) {
                if (MISACommon.isNullOrEmpty(orderDetailNew.getParentID()) && orderDetailNew.getTimesToSendKitchenInOrder() == 0) {
                    countNewItems++;
                }
            }
            // When this item is the only unassigned top-level item, one extra round is offered so
            // that it can start a round of its own, as long as the bound is still below the row
            // count.
            if (orderDetail.getTimesToSendKitchenInOrder() == 0 && countNewItems == 1 && maxTimes < itemCount) {
                maxTimes = maxTimes + 1;
                // The bound never goes above 99, whatever the row count is.
                maxTimes = Math.min(99, maxTimes);
            }
            SetTimeSendKitchenDialog dialog = SetTimeSendKitchenDialog.newInstance(currentTimes, maxTimes);
            dialog.setListener(new SetTimeSendKitchenDialog.ISetTimeSendKitchenListener() {
                @Override
                public void onTimeNumberSelected(int timeNumber) {
                    changeTimesToSendKitchen(timeNumber, orderDetail);
                }
            });
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * show the number of people dialog matching the permission
     */
    private void handleEditOrderPermission() {
        if (PermissionManager.getInstance().isLoyaltyDisabled()) {
            showNumberOfPersonPhilippinesDialog();
        } else {
            showNumberOfPeopleDialog();
        }
    }

    /**
     * show dialog add waiting number
     */
    private void showEnterWaitingNumberDialog() {
        EnterWaitingNumberDialog dialog = new EnterWaitingNumberDialog();
        dialog.setWaitingNumber(waitingNumberEdit.getText().toString());
        dialog.setCallback(new EnterWaitingNumberDialog.IDialogButtonOnClick() {
            @Override
            public void onClickAccept(String s) {
                try {
                    order.setWaitingNumber(s);
                    waitingNumberEdit.setText(s);
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickCancel() {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        dialog.show(getFragmentManager(), EnterWaitingNumberDialog.class.getSimpleName());
    }

    /**
     * find typeorder current Index
     */
    private int findTypeOrderIndex() {
        // Falls back to index 0 when nothing matches. A non-null delivery partner ID is matched on
        // the partner; otherwise the order type is matched.
        int typeOrderIndex = 0;
        for (int i = 0; i < typeOrders.size(); i++) {
            final TypeOrder currentTypeOrder = typeOrders.get(i);
            if (order.getDeliveryPartnerID() != null) {
                if (StringUtils.equals(currentTypeOrder.getDeliveryPartnerID(), order.getDeliveryPartnerID())) {
                    typeOrderIndex = i;
                    break;
                }
            } else {
                if (currentTypeOrder.getEnumOrderType().getValue() == order.getOrderType()) {
                    typeOrderIndex = i;
                    break;
                }
            }
        }
        return typeOrderIndex;
    }

    /**
     * confirm move table
     *
     * @param order
     * @param listener
     */
    private void showConfirmMoveTableDialog(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_move_table));
            dialog.setConfirmListener(listener);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * For an edited Grab order, this blocks saving when the new total is above the partner's
     * original amount plus the partner's promotion, which are read from orderClone. It returns
     * true when it blocked and showed the dialog. New orders (EditMode ADD) are never blocked.
     */
    private boolean checkGrabOrderAmountExceeded() {
        try {
            if (order != null && order.isJalbeVia() && order.getEditMode() != EditMode.ADD.getValue()) {
                double totalAmount = order.getTotalAmount();
                // orderClone has to be set here. If it is null, the exception is caught and
                // logged, and the method returns false, so the save is not blocked.
                double oldAmount = orderClone.getOldAmountFromPartner() + orderClone.getPromotionFromPartner();
                if (totalAmount > oldAmount) {
                    String totalAmountFormat = MISACommon.formatAmountWithMinDigits(oldAmount);
                    // The same formatted limit fills both placeholders of the message, and both
                    // buttons read "close"; because the cancel button is hidden, the dialog has no
                    // listener.
                    ConfirmDialog dialog = new ConfirmDialog(this.getContext(), getString(R.string.grab_indo_total_amount_exceed_error, totalAmountFormat, totalAmountFormat), getString(R.string.common_btn_close), getString(R.string.common_btn_close), null);
                    dialog.setHideCancelButton(true);
                    dialog.show(getChildFragmentManager());
                    return true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * prepare normal save order
     */
    private void prepareNormalSave() {
        try {
            try {
                // If the people count is not a number, parsing throws before any detail is
                // touched, so no detail fields change on this save.
                order.setNumberOfPeople(Integer.parseInt(numberOfPeopleTextView.getText().toString()));
                List<OrderDetailWrapper> listData = adapter.getData();
                SendOrderByArea sendOrderTo = MISACommon.dbOptionValues.getSettingSendOrderByArea();
                // One group ID and one timestamp are shared by every detail sent in this save, so
                // they can be grouped as a single send to kitchen/bar.
                String sendKitchenGroupID = MISACommon.generateUuid();
                Date date = MISACommon.getCurrentDate();
                String branchID = MobileCommonUtils.getCommonParam().getBranchID();
                KitchenPrintBusiness.getKitchenAreaServiceId();
                // sortOrder numbers parents and children in one running sequence. For example,
                // parent A with two children and then parent B gives A=1, its children 2 and 3,
                // and B=4.
                int sortOrder = 0;
                for (OrderDetailWrapper wrapper : listData) {
                    wrapper.getOrderDetail().setOrderID(order.getOrderID());
                    wrapper.getOrderDetail().setSortOrder(++sortOrder);

                    wrapper.getOrderDetail().setBranchID(branchID);
                    updateSendKitchenStatus(sendOrderTo, sendKitchenGroupID, date, wrapper);
                    // Rows still in ADD mode keep that mode; other rows recompute their edit mode
                    // from their own state.
                    if (wrapper.getOrderDetail().getEEditMode() != EditMode.ADD) {
                        wrapper.getOrderDetail().updateEditMode();
                    }
                    if (wrapper.getListChild() != null) {
                        for (OrderDetail orderDetail : wrapper.getListChild()) {
                            orderDetail.setOrderID(order.getOrderID());
                            orderDetail.setSortOrder(++sortOrder);
                            // Children take the parent's OrderDetailID and item type, so they
                            // always match the wrapper that holds them.
                            orderDetail.setParentID(wrapper.getOrderDetail().getOrderDetailID());
                            orderDetail.setInventoryItemType(wrapper.getOrderDetail().getInventoryItemType());
                            orderDetail.setBranchID(branchID);

                            // When the order was already sent, new children (status 0) are only
                            // marked NOT_SEND. Otherwise, unsent children are marked SENT here and
                            // routed to their kitchen area. In both cases, cancelled children get
                            // a reprint record.
                            if (isAlreadySent) {
                                if (orderDetail.getOrderDetailStatus() == 0) {
                                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                                } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                    orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGroupID, order, orderDetail, date));
                                }
                            } else {
                                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND || orderDetail.getOrderDetailStatus() == 0) {
                                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                    orderDetail.setSendKitchenBarDate(MISACommon.getCurrentDate());
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, sendOrderTo);
                                    orderDetail.setSendKitchenBarGroupID(sendKitchenGroupID);
                                    orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGroupID, order, orderDetail, date));
                                } else if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                    orderDetail.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGroupID, order, orderDetail, date));
                                }
                            }

                            if (orderDetail.getEEditMode() != EditMode.ADD) {
                                orderDetail.updateEditMode();
                            }
                        }
                    }
                }
                // Removed rows are kept only so they can be flagged DELETE for the save; they are
                // not part of adapter.getData().
                List<OrderDetail> deletedDetails = adapter.getDeletedDetails();
                if (deletedDetails != null) {
                    for (OrderDetail orderDetail : deletedDetails) {
                        orderDetail.setEEditMode(EditMode.DELETE);
                    }
                }
            } catch (NumberFormatException returnException) {
                MISACommon.logException(returnException);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void confirmSaveAction(Order orderClone, SaveType saveType) {
        ConfirmCancelOrderDialog.IConfirmOrderDialog listener = () -> handleSaveAction(saveType);
        // The confirm flow shows a different dialog depending on the permission. Either way, the
        // save runs only through the listener after confirmation.
        if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            List<OrderDetail> orderDetails = new ArrayList<>();
            for (OrderDetailWrapper wrapper : adapter.getData()) {
                orderDetails.add(wrapper.getOrderDetail());
            }
            confirmSaveWithItems(orderClone, orderDetails, listener);
        } else {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(orderClone.getOrderID(), orderClone.getOrderNo(), false, false, getContext().getString(R.string.confirm_edit_order_draff_bill), getContext().getString(R.string.confirm_edit_order_login_draff_bill));
            dialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.EDIT_ORDER);
            dialog.setConfirmListener(listener);
            dialog.show(this.getChildFragmentManager());
        }
    }

    private void printOrder(SaveType saveType, List<OrderDetail> otherNotSentOrder, IPrintOrderResultListener listener) {
        printSendKitchenOrder(saveType, null, otherNotSentOrder, listener);
    }

    /**
     * clear times send kitchen
     */
    private void clearTimesToSendKitchen() {
        // Integer.MAX_VALUE is handed to applyTimesToSendKitchen as the value meaning "clear"; it
        // is larger than any round the dialog above can offer (at most 99).
        int times = Integer.MAX_VALUE;
        applyTimesToSendKitchen(times);
    }

    /**
     * show open shift dialog
     */
    private void showOpenShiftDialog() {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog shiftDialog, ShiftRecord shiftRecord, boolean isOpenSuccess) {
                    try {
                        if (isOpenSuccess) {
                            AppController.setShiftOpened(true);
                            shiftDialog.dismiss();
                            //handle thanh toan
                            checkDuplicateTable(dinningTableReferences, new AddOrderFragment.ICheckTableAvailable() {
                                @Override
                                public void onCheckDuplicateTableResponse(boolean isAvailable) {
                                    if (isAvailable) {
                                        saveOrderAndPay(new ISaveOrderPayment() {
                                            @Override
                                            public void onSaveOrderSuccess() {
                                                openPaymentScreen();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog shiftDialog) {
                    shiftDialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog shiftDialog) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
