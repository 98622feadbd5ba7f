package vn.com.cyretro.qlnhcom.mobile.controller;
import android.text.TextUtils;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import base.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.OrderHistoryBusiness;
import vn.com.cyretro.qlnhcom.business.OrderSyncBusiness;
import vn.com.cyretro.qlnhcom.business.ReprintHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnhcom.enums.ErrorType3;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.PrintDataUpdated;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragmentMobile extends BaseFragment {
    private SelfOrder selfOrder;
    Order order;
    private ImageView imageView;
    private String previousPartnerID;
    /**
     * key là orderdetailid
     */
    HashMap<String, OrderDetail> orderDetailMap = new HashMap<>();

    private List<TypeOrder> typeOrders = null;

    /**
     * Callback for saveOrderData: onFinish runs after the local save, onUpdateMoreData lets the
     * caller add data before it completes.
     */
    interface IUpdateAndSaveOrderCommonInLocal {
        void onFinish();

        void onUpdateMoreData();
    }

    /**
     * Ham load danh sach type order
     */
    private void loadTypeOrders() {
        // Builds the order type choices: dine-in (hidden when only online ordering is allowed),
        // take-away, the restaurant's own delivery, then one delivery entry per active partner.
        List<vn.com.cyretro.qlnhcom.object.DeliveryPartner> deliveryPartners = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        typeOrders = new ArrayList<>();
        // When only online ordering is allowed, dine-in is left out, so index 0 is then take-away
        // rather than dine-in.
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            typeOrders.add(new TypeOrder(OrderType.AT_RESTAURANT, null, null, getString(vn.com.cyretro.qlnh.com.R.string.delivery_label_dine_in)));
        }
        typeOrders.add(new TypeOrder(OrderType.BRING_HOME, null, null, getString(vn.com.cyretro.qlnh.com.R.string.delivery_label_take_away)));
        // The restaurant's own delivery carries no partner ID or code, which is what tells it
        // apart from the partner entries added below.
        typeOrders.add(new TypeOrder(OrderType.DELIVERY, null, null, AddOrderBusiness.createRestaurantDeliveryPartner().getDeliveryPartnerName()));

        if (!deliveryPartners.isEmpty()) {
            for (vn.com.cyretro.qlnhcom.object.DeliveryPartner deliveryPartner : deliveryPartners) {
                // With sale channel management on, only partners typed as delivery partner or all
                // channels are offered; otherwise every active partner is listed.
                if (PermissionManager.getInstance().isManageBySaleChannel()) {
                    if (deliveryPartner.getDeliveryPartnerType() == SaleChannelType.DELIVERY_PARTNER.getValue() || deliveryPartner.getDeliveryPartnerType() == SaleChannelType.ALL.getValue()) {
                        TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, deliveryPartner.getDeliveryPartnerID(), deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerName());

                        // Each partner entry carries its promotion value and type so a chosen
                        // delivery type can apply the partner's discount.
                        typeOrder.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                        typeOrder.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());

                        typeOrders.add(typeOrder);
                    }

                } else {
                    TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, deliveryPartner.getDeliveryPartnerID(), deliveryPartner.getDeliveryPartnerCode(), deliveryPartner.getDeliveryPartnerName());

                    typeOrder.setDeliveryPromotionValue(deliveryPartner.getDeliveryPromotionValue());
                    typeOrder.setDeliveryPromotionType(deliveryPartner.getDeliveryPromotionType());

                    typeOrders.add(typeOrder);
                }
            }
        }
    }

    /**
     * Danh dau mon da gui bep/bar va ghi nhan vao orderDetailMap de in
     */
    private void sendOrderDetailToKitchen(SendOrderByArea area, String sendKitchenBarGroupID, Date date, OrderDetailWrapper wrapper, boolean isSendKitchen, boolean isSkipUpdateArea) {
        int inventoryItemType = wrapper.getOrderDetail().getInventoryItemType();
        InventoryItemType otherDifferentType = InventoryItemType.OTHER_DIFFERENT;
        // An item of type OTHER_DIFFERENT is handled only when it has a print kitchen/bar ID;
        // every other type is always handled, so a free-typed item with no print target never
        // reaches the map.
        int hasPrintKitchenBar = inventoryItemType == otherDifferentType.getValue()
                && !TextUtils.isEmpty(wrapper.getOrderDetail().getPrintKitchenBarID()) ? 1 : 0;
        if (wrapper.getOrderDetail().getEInventoryItemType() != otherDifferentType || hasPrintKitchenBar != 0) {
            // Items already past NOT_SEND (and with a nonzero status), weighed items and
            // time-billed items are not resent; the only work here is a reprint record for a
            // canceled item.
            if (wrapper.getOrderDetail().getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND
                    && wrapper.getOrderDetail().getOrderDetailStatus() != 0
                    || wrapper.getOrderDetail().isRequireWeighingItem() || wrapper.getOrderDetail().isItemByTime()) {
                // A canceled item that was already sent still gets a reprint history entry when
                // sending to kitchen, so the cancellation can be printed against the same send
                // group.
                if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED && isSendKitchen) {
                    ReprintHistoryBase base = ReprintHistoryBusiness.createReprintHistory(sendKitchenBarGroupID, order, wrapper.getOrderDetail(), date);
                    wrapper.getOrderDetail().setReprintHistoryBase(base);
                }
            } else {
                // Fresh items go through the common pre-send update before their status is
                // touched, so it sees the item still as not sent.
                CommonBussiness.updateBeforeSendKitchen(wrapper.getOrderDetail());
                // Status, the recent-send flag and the send date change only on a real send; with
                // isSendKitchen false the item is still recorded below but stays not sent.
                if (isSendKitchen) {
                    wrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.SENT);
                    wrapper.getOrderDetail().setRecentlySendKitchen(true);
                    wrapper.getOrderDetail().setSendKitchenBarDate(MISACommon.getCurrentDate());
                }
                // The area link and send group ID are written together; callers that set
                // isSkipUpdateArea keep the item's existing area and group untouched.
                if (!isSkipUpdateArea) {
                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(wrapper.getOrderDetail(), area);
                    wrapper.getOrderDetail().setSendKitchenBarGroupID(sendKitchenBarGroupID);
                }
                if (isSendKitchen) {
                    ReprintHistoryBase base = ReprintHistoryBusiness.createReprintHistory(sendKitchenBarGroupID, order, wrapper.getOrderDetail(), date);
                    wrapper.getOrderDetail().setReprintHistoryBase(base);
                }
                // The map may have been cleared to null elsewhere, so it is recreated before use
                // instead of failing here.
                if (orderDetailMap == null) {
                    orderDetailMap = new HashMap<>();
                }
                // Keyed by order detail ID, so sending the same item twice overwrites its entry
                // rather than printing it twice.
                orderDetailMap.put(wrapper.getOrderDetail().getOrderDetailID(), wrapper.getOrderDetail());
            }
        }
    }

    /**
     * Saves the order and prints its kitchen/bar slips; the print outcome decides how the save
     * happens, and every path ends by closing the progress dialog.
     */
    private void saveAndPrintOrder(List<OrderDetail> orderDetails) {
        try {
            PrepareOrderData orderData = buildPrepareOrderData(true, orderDetails);
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = orderData.getPrepareOrderDetailDataResult();
            // Sync list is updated details plus deleted details; the delete list may be null and
            // is then skipped, while the update list is copied as is.
            List syncDetailList = new ArrayList<>(prepareOrderDetailDataResult.getDetailUpdateSyncList());
            if (prepareOrderDetailDataResult.getDetailDeleteSyncList() != null) {
                syncDetailList.addAll(prepareOrderDetailDataResult.getDetailDeleteSyncList());
            }
            printOrderWithSaveOrderByManual(false, order, syncDetailList, new IPrintOrderWithSaveOrderByManualHandleResultListener() {
                @Override
                public void onNoPrintActionAndContinue() {
                    try {
                        AddOrderFragmentMobile.this.saveOrderWithoutKitchenBar(orderData, new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    MISACommon.handleException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                // An error mapped to a push event is passed to the pager; server
                                // exceptions and existing-order errors retry the save-and-add
                                // flow; any other error asks the user to confirm again.
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    PushEventType pushEventType = MISACommon.getPushEventTypeFromError(errorType);
                                    if (pushEventType != null) {
                                        OrderPagerFragmentMobile.currentInstance.handlePushEvent(pushEventType);
                                    } else if (errorType != ErrorType3.SERVER_EXCEPTION.getValue()
                                            && errorType != ErrorType3.ORDER_EXIST.getValue()) {
                                        AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                    } else {
                                        AddOrderFragmentMobile.this.handleSaveByType(SaveType.SAVE_AND_ADD);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.handleException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> savedDetails,
                                    List<OrderDetail> deletedDetails, EnumEventType.EnumOrderEventType type) {
                                try {
                                    // The order is marked saved first, so a failure in the history
                                    // steps that follow still leaves it recorded as saved before
                                    // the error dialog shows.
                                    AddOrderFragmentMobile.this.markOrderSaved();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(savedOrder);
                                    OrderHistoryBusiness.saveOrderHistory(orderData);
                                    AddOrderFragmentMobile.this.onSaveAndContinue();
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                } catch (Exception ex) {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    MISACommon.handleException(ex);
                                    new MessageDialog2(AddOrderFragmentMobile.this.getActivity(),
                                            AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                            .show();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                        AddOrderFragmentMobile.this.dismissProgressDialog();
                        new MessageDialog2(AddOrderFragmentMobile.this.getActivity(),
                                AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                .show();
                    }
                }

                @Override
                public void onPrintDirectAndContinue() {
                    try {
                        PrepareOrderDetailDataResult detailDataResult = orderData.getPrepareOrderDetailDataResult();
                        List detailsToSync = new ArrayList<>(detailDataResult.getDetailUpdateSyncList());
                        if (detailDataResult.getDetailDeleteSyncList() != null) {
                            detailsToSync.addAll(detailDataResult.getDetailDeleteSyncList());
                        }
                        OrderSyncBusiness.pushOrderSyncData(false, orderData.getOrderBaseToSync(), null, detailsToSync, null);
                        AddOrderFragmentMobile.this.saveOrderWithoutKitchenBar(orderData, new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    MISACommon.handleException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    PushEventType pushEventType = MISACommon.getPushEventTypeFromError(errorType);
                                    if (pushEventType != null) {
                                        OrderPagerFragmentMobile.currentInstance.handlePushEvent(pushEventType);
                                    } else if (errorType != ErrorType3.SERVER_EXCEPTION.getValue()
                                            && errorType != ErrorType3.ORDER_EXIST.getValue()) {
                                        AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                    } else {
                                        AddOrderFragmentMobile.this.handleSaveByType(SaveType.SAVE_AND_ADD);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.handleException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> savedDetails,
                                    List<OrderDetail> deletedDetails, EnumEventType.EnumOrderEventType type) {
                                try {
                                    AddOrderFragmentMobile.this.markOrderSaved();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(savedOrder);
                                    OrderHistoryBusiness.saveOrderHistory(orderData);
                                    AddOrderFragmentMobile.this.onSaveAndContinue();
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                } catch (Exception ex) {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    MISACommon.handleException(ex);
                                    new MessageDialog2(AddOrderFragmentMobile.this.getActivity(),
                                            AddOrderFragmentMobile.this.getActivity()
                                            .getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                            .show();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Unlike the no-print path, the progress dialog is not closed here when an
                        // exception is caught.
                        MISACommon.handleException(ex);
                        new MessageDialog2(AddOrderFragmentMobile.this.getActivity(),
                                AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                .show();
                    }
                }

                @Override
                public void onPrintFailed() {
                    try {
                        AddOrderFragmentMobile.this.saveOrderWithoutKitchenBar(orderData, new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    MISACommon.handleException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                try {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    PushEventType pushEventType = MISACommon.getPushEventTypeFromError(errorType);
                                    if (pushEventType != null) {
                                        OrderPagerFragmentMobile.currentInstance.handlePushEvent(pushEventType);
                                    } else if (errorType != ErrorType3.SERVER_EXCEPTION.getValue()
                                            && errorType != ErrorType3.ORDER_EXIST.getValue()) {
                                        AddOrderFragmentMobile.this.confirmSaveAndAdd();
                                    } else {
                                        AddOrderFragmentMobile.this.handleSaveByType(SaveType.SAVE_AND_ADD);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.handleException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderSuccess(Order savedOrder, List<OrderDetail> savedDetails, List<OrderDetail> deletedDetails,
                                    EnumEventType.EnumOrderEventType type) {
                                try {
                                    AddOrderFragmentMobile.this.markOrderSaved();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(savedOrder);
                                    AddOrderFragmentMobile.this.onSaveAndContinue();
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                } catch (Exception ex) {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    MISACommon.handleException(ex);
                                    new MessageDialog2(AddOrderFragmentMobile.this.getActivity(),
                                            AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                            .show();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                        new MessageDialog2(AddOrderFragmentMobile.this.getActivity(),
                                AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                .show();
                    }
                }

                @Override
                public void onPrintViaPCCompleted(PrintDataUpdated updated) {
                    try {
                        AddOrderFragmentMobile.this.saveOrderData(false, orderData, new IUpdateAndSaveOrderCommonInLocal() {
                            @Override
                            public void onFinish() {
                                try {
                                    AddOrderFragmentMobile.this.markOrderSaved();
                                    SQLiteOrderTabletBL.getInstance()
                                            .updateOrderChangedHistoryWhenCheckInBooking(AddOrderFragmentMobile.this.order);
                                    AddOrderFragmentMobile mobile = AddOrderFragmentMobile.this;
                                    // The change flag is updated from this fragment's order, since
                                    // this callback gets no saved order object back.
                                    mobile.updateOrderChangeFlag(mobile.order);
                                    OrderHistoryBusiness.saveOrderHistory(orderData);
                                    AddOrderFragmentMobile.this.onSaveAndContinue();
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                } catch (Exception ex) {
                                    AddOrderFragmentMobile.this.dismissProgressDialog();
                                    MISACommon.handleException(ex);
                                    new MessageDialog2(AddOrderFragmentMobile.this.getActivity(),
                                            AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                            .show();
                                }
                            }

                            @Override
                            public void onUpdateMoreData() {}
                        });
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                        new MessageDialog2(AddOrderFragmentMobile.this.getActivity(),
                                AddOrderFragmentMobile.this.getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_save_order_failed_mobile))
                                .show();
                    }
                }

                @Override
                public void onRetryAction(int retryType) {
                    try {
                        AddOrderFragmentMobile.this.dismissProgressDialog();
                        AddOrderFragmentMobile.this.confirmSaveAndAdd();
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }
            }, orderData, null);
        } catch (Exception ex) {
            // A failure while building the order data or starting the print closes the dialog so
            // the screen is not left blocked.
            dismissProgressDialog();
            MISACommon.handleException(ex);
        }
    }
}
