/*
 * Loads the detail of a delivery booking or an online order, turns its lines into Order and
 * OrderDetail records, makes sure a local Customer exists for it, and then confirms or rejects it.
 * Confirmation takes one of several paths, chosen by device permissions, the national setting in
 * mNational and the kitchen print mode. The service paths save through
 * mModel.saveOrderMasterDetailByService and may print directly. The sync paths first update the
 * remote status and then save locally, optionally printing via the cashier PC or directly. The
 * constructor loads time-slot pricing state that the line-conversion methods share, and every
 * outcome is reported back through view callbacks; packOrderData prepares the package on an IO
 * thread and passes it to confirmBookingDelivery on the main thread.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import io.reactivex.rxjava3.schedulers.Schedulers;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OnlineOrderType;
import vn.com.cyretro.qlnhcom.enums.MembershipSearchType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.RejectReason;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PrinterConnectType;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.IBookingDeliveryDetailModel;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.IBookingDeliveryDetailPresenter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.IBookingDeliveryDetailView;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * The presenter keeps the time-slot pricing loaded once at construction and reads it in every
 * conversion, so prices reflect the time slot that was current when the screen was opened, not
 * when the order is confirmed.
 */
public class BookingDeliveryDetailPresenterImpl extends BasePresenter<IBookingDeliveryDetailView> implements IBookingDeliveryDetailPresenter {
    /**
     * This is only assigned when the time-slot sale policy option is on; otherwise it stays null.
     * The same value, null or not, is passed to getPricedItems and stamped on every prepared order
     * through setTimeSlotID.
     */
    private String mOrderTimeSlotID;
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;
    private TimeSlot mTimeSlot;
    /**
     * Every database, network and notification call goes through this model; the presenter holds
     * it for its whole lifetime.
     */
    private final IBookingDeliveryDetailModel mModel;

    /**
     * This is the catalogue that convertOrderDetail5FoodToOrderDetailList searches by item ID. A
     * booked line whose item is not in this list becomes a free-text line built by
     * convertOrderDetailOther.
     */
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;
    /**
     * This starts as VIETNAM and is overwritten in the constructor. If construction throws before
     * that assignment, it stays VIETNAM, which selects the plain save-without-kitchen-print
     * branches in the confirm methods.
     */
    private NationalLanguage2 mNational = NationalLanguage2.VIETNAM;
    /**
     * This is built as the last step of the constructor, so it is null whenever an earlier step
     * threw. createNewOrder and prepareOrderData(OrderOnline) delegate to it directly.
     */
    private BookingDeliveryBusiness mBookingDeliveryBusiness;

    public BookingDeliveryDetailPresenterImpl(IBookingDeliveryDetailModel model, BookingDeliveryBusiness bookingDeliveryBusiness) {
        mModel = model;
        // Any exception here is only logged. The presenter is still created, with whichever fields
        // were set before the failure, so later methods may see null pricing lists.
        try {
            mTimeSlot = mModel.getCurrentTimeSlot();
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                // When the option is on but no current time slot exists, a constant ID string is
                // used instead of null, so orders still get a non-null time slot ID.
                mOrderTimeSlotID = mTimeSlot != null ? mTimeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            }
            // Every time-slot price is loaded once here and kept.
            // convertOrderDetailComboOrMaterial searches this list for combo prices, and it is
            // also handed to BookingDeliveryBusiness.
            mInventoryItemSalePriceByTimeSlotList = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
            // These are the items priced for the chosen time slot. It is read after
            // mOrderTimeSlotID is set, so the option flag decides whether a slot ID or null is
            // passed.
            inventoryItemListPolicyTimeSlot = InventoryItemBusiness.getPricedItems(mOrderTimeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT);
            NationalLanguage2 nationalType = PermissionManager.getNationalType();
            mNational = nationalType;
            // The business helper receives the same lists, time slot and national type, so order
            // creation and the online-order preparation it does share this presenter's pricing
            // context.
            mBookingDeliveryBusiness = new BookingDeliveryBusiness(inventoryItemListPolicyTimeSlot, mInventoryItemSalePriceByTimeSlotList, mOrderTimeSlotID, mTimeSlot, nationalType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Each entity is copied property by property into new base objects. Later edits to the
     * OrderDetailBase list, such as marking lines as sent before saving, change the OrderData
     * copies and leave the OrderDetail objects alone.
     */
    private OrderData convertOrderAndDetailToOrderData(Order order, List<OrderDetail> orderDetailList) {
        OrderBase orderBase = new OrderBase();
        // copyProperties takes the destination first and the source second, so the new OrderBase
        // receives the order's values.
        EntityMapper.copyProperties(orderBase, order);
        List<OrderDetailBase> orderDetailBaseList = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetailList) {
            OrderDetailBase orderDetailBase = new OrderDetailBase();
            EntityMapper.copyProperties(orderDetailBase, orderDetail);
            orderDetailBaseList.add(orderDetailBase);
        }

        return new OrderData(orderBase, orderDetailBaseList);
    }

    /**
     * This returns the parent line first and then one line per booked child that matches a
     * material of the parent item. Children whose item ID matches none of the item's materials are
     * dropped. The returned list keeps the order in which the children were booked.
     */
    private List<OrderDetail> convertOrderDetailComboOrMaterial(String orderID, InventoryItem inventoryItem, BookingDeliveryDetail bookingDeliveryDetail,
                                                                List<BookingDeliveryDetail> bookingDeliveryDetailList) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        // The base line comes from the catalogue item, so its default price comes from there.
        // Unlike convertOrderDetailNormal, the booked price is never copied here.
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.DELIVERY);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(bookingDeliveryDetail.getQuantity());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(bookingDeliveryDetail.getNote());
        // Only combos take the time-slot price. It replaces both unit price and price, and only
        // when the item uses time-slot pricing, a current time slot exists and a matching price
        // row is found; otherwise the catalogue price from createOrderDetailByOrderType stays.
        if (inventoryItem.getInventoryItemType() == InventoryItemType.COMBO.getValue()) {
            if (inventoryItem.isUsedSalePriceByTimeSlot() && mTimeSlot != null) {
                InventoryItemSalePriceByTimeSlot itemByTimeSlot = InventoryItemFilterUtils.findSalePriceByItemAndTimeSlot(inventoryItem.getInventoryItemID(), mInventoryItemSalePriceByTimeSlotList, mTimeSlot);
                if (itemByTimeSlot != null) {
                    orderDetail.setUnitPrice(itemByTimeSlot.getSalePrice());
                    orderDetail.setPrice(itemByTimeSlot.getSalePrice());
                }
            }
        }
        orderDetailList.add(orderDetail);
        /*Add orderDetail children of the combo/material */
        if (!bookingDeliveryDetailList.isEmpty()) {
            // Only direct children of this booked line are collected. An empty child list passed
            // in skips this block, so the result then holds just the parent line.
            List<BookingDeliveryDetail> orderDetailListChild = findBookingDeliveryByParent(bookingDeliveryDetail.getDetailID(), bookingDeliveryDetailList);
            // The material definitions come from the model for the catalogue item, not from the
            // booking, so a child must match a configured material to be kept.
            List<InventoryItemMaterial> inventoryItemMaterialList = mModel.getInventoryItemMaterialByInventoryItemID(inventoryItem.getInventoryItemID());
            for (BookingDeliveryDetail childBookingDelivery : orderDetailListChild) {
                for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterialList) {
                    // A child is matched by comparing its item ID with the material's child item
                    // ID; TextUtils.equals treats two nulls as equal.
                    if (TextUtils.equals(childBookingDelivery.getItemID(), inventoryItemMaterial.getChildItemID())) {
                        OrderDetail orderDetailChild = OrderConverter.createMaterialOrderDetailByOrderType(inventoryItemMaterial, orderID, orderDetail, OrderType.DELIVERY);
                        orderDetailChild.setParentID(orderDetail.getOrderDetailID());
                        orderDetailChild.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetailChild.setOutOfStock(inventoryItemMaterial.getIsOutOfStock());
                        // Material-built dishes keep the booked child quantity at price 0, because
                        // the parent carries the price. Combo children instead get material
                        // quantity times parent quantity: for example, 2 per combo and 3 combos
                        // gives 6.
                        if (inventoryItem.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            orderDetailChild.setUnitPrice(0);
                            orderDetailChild.setPrice(0);
                            orderDetailChild.setQuantity(childBookingDelivery.getQuantity());
                        } else {
                            orderDetailChild.setQuantity(inventoryItemMaterial.getQuantity() * orderDetail.getQuantity());
                        }
                        orderDetailList.add(orderDetailChild);
                        // Stopping at the first matching material means each booked child yields
                        // at most one line, even if several materials share the same child item
                        // ID.
                        break;
                    }
                }
            }
        }
        return orderDetailList;
    }

    /**
     * Normal items take price and unit price from the booking rather than the catalogue. Addition
     * children are attached only when the booked line reports having additions.
     */
    private List<OrderDetail> convertOrderDetailNormal(String orderID, InventoryItem inventoryItem, BookingDeliveryDetail bookingDeliveryDetail,
                                                       List<BookingDeliveryDetail> bookingDeliveryDetailList) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        OrderDetail orderDetail = OrderConverter.createOrderDetailByOrderType(inventoryItem, orderID, OrderType.DELIVERY);
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setQuantity(bookingDeliveryDetail.getQuantity());
        orderDetail.setPrice(bookingDeliveryDetail.getPrice());
        orderDetail.setUnitPrice(bookingDeliveryDetail.getPrice());
        orderDetail.setOutOfStock(inventoryItem.isOutOfStock());
        orderDetail.setDescription(bookingDeliveryDetail.getNote());
        // When the addition flag is off, the line is added alone and any child lines booked under
        // it are ignored.
        if (bookingDeliveryDetail.isHasAddition()) {
            orderDetailList.add(orderDetail);
            List<BookingDeliveryDetail> orderDetailListChild = findBookingDeliveryByParent(bookingDeliveryDetail.getDetailID(), bookingDeliveryDetailList);
            List<InventoryItemDetailAddition> inventoryItemDetailAdditionList = mModel.getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
            // If the catalogue item has no configured additions, only the parent line is returned,
            // even when the booking lists addition children.
            if (inventoryItemDetailAdditionList != null && !inventoryItemDetailAdditionList.isEmpty()) {
                for (BookingDeliveryDetail childBookingDelivery : orderDetailListChild) {
                    for (InventoryItemDetailAddition inventoryItemDetailAddition : inventoryItemDetailAdditionList) {
                        if (TextUtils.equals(childBookingDelivery.getItemAdditionID(), inventoryItemDetailAddition.getInventoryItemAdditionID())) {
                            // Additions are matched by addition ID, not item ID. The child line
                            // keeps the booked quantity and price, so booked addition prices
                            // override the catalogue.
                            OrderDetail orderDetailChild = OrderConverter.createAdditionOrderDetailByOrderType(inventoryItemDetailAddition, orderID, orderDetail, OrderType.DELIVERY);
                            orderDetailChild.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetailChild.setQuantity(childBookingDelivery.getQuantity());
                            orderDetailChild.setPrice(childBookingDelivery.getPrice());
                            orderDetailChild.setUnitPrice(childBookingDelivery.getPrice());
                            // The parent's quantity is stored on each addition line;
                            // changeQuantityBookingDeliveryDetail refreshes this value when the
                            // parent quantity changes.
                            orderDetailChild.setOrderDetailParentQuantity(orderDetail.getQuantity());
                            orderDetailList.add(orderDetailChild);
                            break;
                        }
                    }
                }
            }
        } else {
            orderDetailList.add(orderDetail);
        }
        return orderDetailList;
    }

    /**
     * This builds a free-text line for booked items not found in the priced catalogue. It gets a
     * fresh UUID, type OTHER_DIFFERENT and edit mode ADD, and has no inventory item link.
     */
    private OrderDetail convertOrderDetailOther(String orderID, BookingDeliveryDetail bookingDeliveryDetail) {
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderID);
        orderDetail.setOrderDetailID(MISACommon.generateUuid());
        orderDetail.setItemName(bookingDeliveryDetail.getMenuName());
        orderDetail.setEInventoryItemType(InventoryItemType.OTHER_DIFFERENT);
        orderDetail.setPrice(bookingDeliveryDetail.getPrice());
        orderDetail.setUnitPrice(bookingDeliveryDetail.getPrice());
        orderDetail.setQuantity(bookingDeliveryDetail.getQuantity());
        // The booked total is copied as the amount. The update methods later reset the amount to
        // quantity times unit price, so a booked total that differs from that product is not kept.
        orderDetail.setAmount(bookingDeliveryDetail.getTotalAmount());
        orderDetail.setUnitName(bookingDeliveryDetail.getUnitName());
        orderDetail.setEEditMode(EditMode.ADD);
        orderDetail.setDescription(bookingDeliveryDetail.getNote());
        return orderDetail;
    }

    /**
     * The membership is registered remotely, and on a successful response a Customer is built from
     * the returned membership, filled from the delivery address, saved through the model and
     * handed to the listener. Every failure path calls onFailed.
     */
    private void createMembershipInfo(final Long membershipID, final MembershipInfo membershipInfo, final DeliveryAddress deliveryAddress, final ICommonListener<Customer> listener) {
        mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onError(RequestError error, String status) {
                listener.onFailed();
            }

            @Override
            public void onResponse(MembershipInfoOutput response) {
                // A response counts only when it is non-null, reports success and carries
                // membership info; each other case reaches onFailed.
                if (response != null && response.isSuccess()) {
                    if (response.getMembershipInfo() != null) {
                        Customer customer = response.getMembershipInfo().convertToCustomer();
                        // The address parts are joined with ", " and each empty part is skipped.
                        // For example, "12 A St" with ward "W1", an empty district and province
                        // "P" gives "12 A St, W1, P".
                        if (deliveryAddress != null) {
                            String customerAddress;
                            customer.setTel(deliveryAddress.getPhoneNumber());
                            customerAddress = deliveryAddress.getAddress();
                            if (!MISACommon.isNullOrEmpty(deliveryAddress.getWardOrCommuneName())) {
                                if (!MISACommon.isNullOrEmpty(customerAddress)) {
                                    customerAddress += ", ";
                                }
                                customerAddress += deliveryAddress.getWardOrCommuneName();
                            }
                            if (!MISACommon.isNullOrEmpty(deliveryAddress.getDistrictName())) {
                                if (!MISACommon.isNullOrEmpty(customerAddress)) {
                                    customerAddress += ", ";
                                }
                                customerAddress += deliveryAddress.getDistrictName();
                            }
                            if (!MISACommon.isNullOrEmpty(deliveryAddress.getProvinceOrCityName())) {
                                if (!MISACommon.isNullOrEmpty(customerAddress)) {
                                    customerAddress += ", ";
                                }
                                customerAddress += deliveryAddress.getProvinceOrCityName();
                            }
                            if (!MISACommon.isNullOrEmpty(customerAddress)) {
                                customer.setAddress(customerAddress);
                                customer.setStreet(customerAddress);
                            }
                            customer.setProvinceOrCity(deliveryAddress.getProvinceOrCityName());
                            customer.setDistrict(deliveryAddress.getDistrictName());
                        }
                        // The name from the membership wins; the full name of the membership is
                        // used only when the converted customer has no name.
                        if (MISACommon.isNullOrEmpty(customer.getCustomerName())) {
                            customer.setCustomerName(membershipInfo.getFullName());
                            customer.setFirstName(membershipInfo.getFullName());
                        }
                        // The response's membership ID is kept when present; the caller's ID fills
                        // the gap only when the response carries none.
                        if (customer.getMemberShipID() == null) {
                            customer.setMemberShipID(membershipID);
                        }
                        // Search fields are derived before saving, so the stored row can be found
                        // by the accent-free name and the digits-only phone.
                        updateCustomerLocalInfo(customer);
                        customer.setEditMode(EditMode.ADD.getValue());
                        mModel.saveCustomer(customer);
                        listener.onSuccess(customer);
                    } else {
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * This returns the direct children of parentID in list order and never null. A null parentID
     * matches entries whose parent is also null, because TextUtils.equals treats two nulls as
     * equal.
     */
    @NonNull
    private List<BookingDeliveryDetail> findBookingDeliveryByParent(String parentID, List<BookingDeliveryDetail> bookingDeliveryDetailList) {
        List<BookingDeliveryDetail> orderDetailListChild = new ArrayList<>();
        for (BookingDeliveryDetail bookingDeliveryDetailChild : bookingDeliveryDetailList) {
            // Only one level is matched, so grandchildren are not collected.
            if (TextUtils.equals(bookingDeliveryDetailChild.getParentID(), parentID)) {
                orderDetailListChild.add(bookingDeliveryDetailChild);
            }
        }
        return orderDetailListChild;
    }

    /**
     * The service error type is mapped to a view callback: already confirmed elsewhere, cancelled
     * by the customer, or a generic confirm failure.
     */
    private void handlerErrorUpdateStatusOrderOnline(MISAServiceOutput data) {
        if (data.getErrorType() == ErrorCode.ConfirmByUser.getValue()) {
            getMvpView().onErrorOrderOnlineConfirmByUser();
        } else if (data.getErrorType() == ErrorCode.CancelByUser.getValue()) {
            getMvpView().onErrorOrderOnlineCancelByUser();
        } else {
            getMvpView().onConfirmOrderOnlineResult(false);
        }
    }

    /**
     * The address and name filling is the same as in createMembershipInfo, but this works on a
     * response already received and saves through SQLiteCustomerBL instead of the model. The
     * listener receives the customer without checking the boolean returned by the save.
     */
    private void saveCustomer(final Long membershipID, final String fullName, final MembershipInfoOutput response, final DeliveryAddress deliveryAddress, final ICommonListener<Customer> listener) {
        if (response != null && response.isSuccess()) {
            if (response.getMembershipInfo() != null) {
                Customer customer = response.getMembershipInfo().convertToCustomer();
                if (deliveryAddress != null) {
                    String customerAddress;
                    customer.setTel(deliveryAddress.getPhoneNumber());
                    customerAddress = deliveryAddress.getAddress();
                    if (!MISACommon.isNullOrEmpty(deliveryAddress.getWardOrCommuneName())) {
                        if (!MISACommon.isNullOrEmpty(customerAddress)) {
                            customerAddress += ", ";
                        }
                        customerAddress += deliveryAddress.getWardOrCommuneName();
                    }
                    if (!MISACommon.isNullOrEmpty(deliveryAddress.getDistrictName())) {
                        if (!MISACommon.isNullOrEmpty(customerAddress)) {
                            customerAddress += ", ";
                        }
                        customerAddress += deliveryAddress.getDistrictName();
                    }
                    if (!MISACommon.isNullOrEmpty(deliveryAddress.getProvinceOrCityName())) {
                        if (!MISACommon.isNullOrEmpty(customerAddress)) {
                            customerAddress += ", ";
                        }
                        customerAddress += deliveryAddress.getProvinceOrCityName();
                    }
                    if (!MISACommon.isNullOrEmpty(customerAddress)) {
                        customer.setAddress(customerAddress);
                        customer.setStreet(customerAddress);
                    }
                    customer.setProvinceOrCity(deliveryAddress.getProvinceOrCityName());
                    customer.setDistrict(deliveryAddress.getDistrictName());
                }
                if (MISACommon.isNullOrEmpty(customer.getCustomerName())) {
                    customer.setCustomerName(fullName);
                    customer.setFirstName(fullName);
                }
                if (customer.getMemberShipID() == null) {
                    customer.setMemberShipID(membershipID);
                }
                updateCustomerLocalInfo(customer);
                customer.setEditMode(EditMode.ADD.getValue());
                // The return value of saveOrder is not read here, so onSuccess follows even when
                // the local write reports failure.
                SQLiteCustomerBL.getInstance().saveOrder(customer);
                listener.onSuccess(customer);
            } else {
                listener.onFailed();
            }
        } else {
            listener.onFailed();
        }
    }

    /**
     * This is the entry to the service save path. An online order must first be confirmed
     * remotely, and only a reply whose data reads "true" in any case continues to the save;
     * booking deliveries go straight to the save.
     */
    private void saveOrderNConfirmBookingDeliveryByService(final PrinterConnectType printerConnectType, final boolean isDirectPrintBySendKitchenBar, final BookingDeliveryPackage bookingDeliveryPackage) {
        try {
            /*If order origin from order online then need update status of order online - confirm status*/
            if (getMvpView() != null && getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                // Loading is shown only on the online-order branch. Both remote callbacks dismiss
                // it before deciding what to do next.
                getMvpView().showLoading();
                UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
                updateStatusOrderOnlineParam.setOrderOnlineID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Confirm);
                mModel.updateStatusOrderOnline(updateStatusOrderOnlineParam, new IRequestListener<MISAServiceOutput>() {
                    @Override
                    public void onError(RequestError error, String status) {
                        try {
                            getMvpView().dismissLoading();
                            getMvpView().onConfirmOrderOnlineResult(false);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onResponse(MISAServiceOutput data) {
                        try {
                            getMvpView().dismissLoading();
                            String dataStr = data.getData();
                            // The service reports confirmation in the data string. Anything other
                            // than "true", including empty or null data, is routed to the
                            // error-type mapping instead of being saved.
                            if (!TextUtils.isEmpty(dataStr) && TextUtils.equals(dataStr.toLowerCase(), "true")) {
                                saveOrderNConfirmBookingDeliveryByServiceContinue(printerConnectType, isDirectPrintBySendKitchenBar, bookingDeliveryPackage);
                            } else {
                                handlerErrorUpdateStatusOrderOnline(data);
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                saveOrderNConfirmBookingDeliveryByServiceContinue(printerConnectType, isDirectPrintBySendKitchenBar, bookingDeliveryPackage);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * This saves the prepared OrderData through the service. The local save, the e-invoice save,
     * printing and the booking status update run only after the service reports success.
     */
    private void saveOrderNConfirmBookingDeliveryByServiceContinue(final PrinterConnectType printerConnectType, final boolean isDirectPrintBySendKitchenBar, final BookingDeliveryPackage bookingDeliveryPackage) {
        OrderData orderDataFinal = bookingDeliveryPackage.getOrderData();
        final String orderID = orderDataFinal.getOrder().getOrderID();
        // For direct printing, every base line is marked printed and sent with one shared
        // timestamp before the service save, so the saved data already records them as sent.
        if (printerConnectType == PrinterConnectType.DIRECT) {
            List<OrderDetailBase> orderDetailList = orderDataFinal.getOrderDetailList();
            Date sendKitchenBarDate = MISACommon.getCurrentDate();
            for (OrderDetailBase orderDetailBase : orderDetailList) {
                orderDetailBase.setPrintStatus(true);
                orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                orderDetailBase.setSendKitchenBarDate(sendKitchenBarDate);
            }
        }
        mModel.saveOrderMasterDetailByService(orderDataFinal, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderFailed() {
                getMvpView().showMessageWhenSaveOrderFailed();
                getMvpView().dismissLoading();
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int enumErrorTypeValue) {
                getMvpView().showMessageWhenSaveOrderFailed();
                getMvpView().dismissLoading();
            }

            @Override
            public void onSaveOrderSuccess(Order responseOrder, List<OrderDetail> responseOrderDetailList, List<OrderDetail> finalOrderDetailList, EnumEventType.EnumOrderEventType enumOrderEventType) {
                try {
                    // Printing directly needs all three conditions: a direct connection, the
                    // caller's direct-print flag, and printing enabled in PrintCommon.
                    boolean canPrintDirect = printerConnectType == PrinterConnectType.DIRECT &&
                            isDirectPrintBySendKitchenBar &&
                            PrintCommon.isPrintEnabled();
                    // The change history is only passed to the view when canUseOnDevice is true;
                    // otherwise the print callback receives null.
                    OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderID);
                    // The local save is passed false as its first argument, whereas every sync
                    // path passes true. Its boolean result only gates the e-invoice save.
                    boolean saveDB50Result = mModel.saveOrderData(false, printerConnectType, bookingDeliveryPackage);
                    /*Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử*/
                    if (saveDB50Result && AppConfig.secondFlagEnabled) {
                        mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                    }
                    // Even with canPrintDirect, the print callback also requires
                    // isDirectPrintOrder.
                    if (canPrintDirect && MISACommon.isDirectPrintOrder()) {
                        if (PermissionManager.getInstance().canUseOnDevice()) {
                            getMvpView().onPostPrintDirectOrderSendKitchenBar(orderID, orderChangedHistory);
                        } else {
                            getMvpView().onPostPrintDirectOrderSendKitchenBar(orderID, null);
                        }
                    }
                    // Only booking deliveries update their remote status after the save; online
                    // orders were already confirmed before saving, in
                    // saveOrderNConfirmBookingDeliveryByService.
                    if (getMvpView() != null && getMvpView().getBookingDeliveryType() == OnlineOrderType.BOOKING_DELIVERY) {
                        String orderIDFinal = bookingDeliveryPackage.getOrderData().getOrder().getOrderID();
                        String bookingDeliveryID = bookingDeliveryPackage.getOrder().getBookingDeliveryID();
                        updateStatusBookingDeliveryAfterSave(orderIDFinal, bookingDeliveryID);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    getMvpView().showMessageWhenSaveOrderFailed();
                    getMvpView().dismissLoading();
                }
            }
        });
    }

    /**
     * This fills the two search-only fields. The name field is set only when a name exists; the
     * phone field is always set from the stripped tel. An exception is logged and leaves the
     * customer partly updated.
     */
    private void updateCustomerLocalInfo(final Customer customer) {
        try {
            if (!MISACommon.isNullOrEmpty(customer.getCustomerName())) {
                String customerNameNoUniCodeTemp = MISACommon.removeAccents(customer.getCustomerName()).toLowerCase(Locale.getDefault());
                customer.setCustomerNameNoUnicodeTemp(customerNameNoUniCodeTemp);
            }
            String telNormalized = CustomerBusiness.stripNonDigits(customer.getTel());
            customer.setNormalizedTelTemp(telNormalized);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * This prepares lines for the service path. Lines are numbered from 0 in list order, marked
     * ADD, and their amount is recomputed. Kitchen routing is applied only when the flag is true;
     * otherwise status and print flags keep the values set during conversion.
     */
    private void updateOrderNDetailListByService(final boolean isUpdateOrderResultFromSendKitchenBtn, Order responseOrder, List<OrderDetail> orderDetailList) {
        boolean enableMultipleServe = PermissionManager.getInstance().isMultiServeDishOnDevice();
        SendOrderByArea settingSendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        // A single group ID is generated per call, so every line routed by area in this call
        // shares it.
        String sendKitchenBarGroupID = MISACommon.generateUuid();
        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
        responseOrder.setEditMode(EditMode.ADD.getValue());
        int sortOrder = 0;
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                // For example, three lines receive sort orders 0, 1 and 2 in the order they appear
                // in the list.
                orderDetail.setSortOrder(sortOrder++);
                orderDetail.setEEditMode(EditMode.ADD);
                // Amount is quantity times unit price through PreciseNumber, for example 3 × 25000
                // = 75000. This overwrites any amount copied from the booking.
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                // Here, multi-serve devices get the kitchen area service ID. When printing goes
                // via the PC or directly, lines start unsent and unprinted; otherwise they are
                // marked printed and sent at once.
                if (isUpdateOrderResultFromSendKitchenBtn) {
                    if (enableMultipleServe) {
                        orderDetail.setAreaServiceID(areaServiceID);
                        if (MISACommon.isPrintOrderViaPc()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else if (MISACommon.isDirectPrintOrder()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else {
                            orderDetail.setPrintStatus(true);
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        }
                    } else {
                        // Without multi-serve, each line is routed by the area setting and grouped
                        // under this call's group ID, and it stays unsent until printed.
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, settingSendOrderByArea);
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        orderDetail.setPrintStatus(false);
                    }
                }
            }
        }
        // The total is computed after the loop so that it sums the freshly recomputed amounts, and
        // it is then rounded by roundAmount.
        responseOrder.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(orderDetailList)));
    }

    /**
     * This mirrors updateOrderNDetailListByService with sync-path statuses. Direct print marks
     * lines SENT but not printed, area routing marks them SENT, and when the flag is false every
     * line is explicitly reset to NOT_SEND and unprinted.
     */
    private void updateOrderNDetailListBySync(final boolean isUpdateOrderResultFromSendKitchenBtn, Order responseOrder, List<OrderDetail> orderDetailList) {
        boolean enableMultipleServe = PermissionManager.getInstance().isMultiServeDishOnDevice();
        SendOrderByArea settingSendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
        String sendKitchenBarGroupID = MISACommon.generateUuid();
        String areaServiceID = KitchenPrintBusiness.getKitchenAreaServiceId();
        responseOrder.setEditMode(EditMode.ADD.getValue());
        int sortOrder = 0;
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            for (OrderDetail orderDetail : orderDetailList) {
                orderDetail.setSortOrder(sortOrder++);
                orderDetail.setEEditMode(EditMode.ADD);
                orderDetail.setAmount(PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue());
                if (isUpdateOrderResultFromSendKitchenBtn) {
                    if (enableMultipleServe) {
                        if (MISACommon.isPrintOrderViaPc()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            orderDetail.setPrintStatus(false);
                        } else if (MISACommon.isDirectPrintOrder()) {
                            // Unlike the service version, direct print here marks lines SENT
                            // before any printing, while the print flag stays false.
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setPrintStatus(false);
                        } else {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                            orderDetail.setPrintStatus(true);
                        }
                        orderDetail.setAreaServiceID(areaServiceID);
                    } else {
                        SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetail, settingSendOrderByArea);
                        orderDetail.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                        orderDetail.setPrintStatus(false);
                    }
                } else {
                    // This else branch is absent in the service version, so on the sync path every
                    // line is reset when kitchen routing is off.
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                    orderDetail.setPrintStatus(false);
                }
            }
        }
        responseOrder.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(orderDetailList)));
    }

    /**
     * This marks the booking as accepted remotely after the order has already been saved locally.
     * A network error therefore still reports confirmation success together with a warning toast,
     * while a reply that is not successful reports failure.
     */
    private void updateStatusBookingDeliveryAfterSave(final String orderID, final String bookingDeliveryID) {
        updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.ACCEPTION, null, null, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onError(RequestError error, String status) {
                // The notification is removed before the view is told, so the booking no longer
                // shows as pending once the order exists.
                try {
                    deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                    getMvpView().onConfirmBookingDeliveryResult(true);
                    getMvpView().showUpdateBookingDeliveryVia5FoodFailedToast();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onResponse(GetDeliveryFrom5FoodResult data) {
                try {
                    // A null reply or one that is not successful keeps the notification and
                    // reports failure.
                    if (data != null && data.isSuccess()) {
                        deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                        getMvpView().onConfirmBookingDeliveryResult(true);
                    } else {
                        getMvpView().onConfirmBookingDeliveryResult(false);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * This confirms an online order remotely after a local save. Only a successful reply whose
     * data reads "true" deletes the notification and reports success; known error types map to
     * their own view callbacks.
     */
    private void updateStatusOrderOnlineAfterSave(final String orderOnlineID) {
        try {
            UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
            updateStatusOrderOnlineParam.setOrderOnlineID(orderOnlineID);
            updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Confirm);
            mModel.updateStatusOrderOnline(updateStatusOrderOnlineParam, new IRequestListener<MISAServiceOutput>() {
                @Override
                public void onResponse(MISAServiceOutput data) {
                    try {
                        // The outer isSuccess check comes first; a reply that is not successful
                        // skips the error-type mapping and reports a generic failure.
                        if (data != null && data.isSuccess()) {
                            String dataStr = data.getData();
                            if (!TextUtils.isEmpty(dataStr) && TextUtils.equals(dataStr.toLowerCase(), "true")) {
                                mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                                if (getMvpView() != null) {
                                    getMvpView().onConfirmOrderOnlineResult(true);
                                }
                            } else {
                                if (getMvpView() != null) {
                                    if (data.getErrorType() == ErrorCode.ConfirmByUser.getValue()) {
                                        getMvpView().onErrorOrderOnlineConfirmByUser();
                                    } else if (data.getErrorType() == ErrorCode.CancelByUser.getValue()) {
                                        getMvpView().onErrorOrderOnlineCancelByUser();
                                    } else {
                                        getMvpView().onConfirmOrderOnlineResult(false);
                                    }
                                }
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().onConfirmOrderOnlineResult(false);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onError(RequestError error, String status) {
                    try {
                        /*Lỗi khi cập nhật trạng thái của đơn order online => vẫn coi như xác nhận thành công*/
                        mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                        if (getMvpView() != null) {
                            getMvpView().onConfirmOrderOnlineResult(true);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Changing a parent's quantity rescales its children in proportion and refreshes their stored
     * parent quantity. For example, parent 2→4 turns a child of 6 into 12. Amounts use price, not
     * unit price, and the method always returns true.
     */
    @Override
    public boolean changeQuantityBookingDeliveryDetail(double quantity, OrderDetail orderDetail, List<OrderDetail> orderDetailList) {
        double quantityParentOld = orderDetail.getQuantity();
        orderDetail.setQuantity(quantity);
        // The edited line's amount is quantity times price, so an edited child line changes only
        // itself.
        orderDetail.setAmount(PreciseNumber.multiply(quantity, orderDetail.getPrice()).getValue());
        // Only top-level lines that are not material-built dishes rescale children, because those
        // dishes keep their materials' booked quantities. When the old parent quantity is 0, the
        // division yields non-finite child quantities.
        if (MISACommon.isNullOrEmpty(orderDetail.getParentID()) && orderDetail.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            /*Nếu là mặt hàng thường/ hoặc là cha của các mặt hàng khác thì mới thực hiện tính lại số lượng con*/
            for (OrderDetail orderDetailChild : orderDetailList) {
                if (TextUtils.equals(orderDetailChild.getParentID(), orderDetail.getOrderDetailID())) {
                    // The new quantity is old child quantity × new parent quantity / old parent
                    // quantity, for example 6 × 4 / 2 = 12.
                    double quantityNew = orderDetailChild.getQuantity() * quantity / quantityParentOld;
                    orderDetailChild.setQuantity(quantityNew);
                    orderDetailChild.setAmount(PreciseNumber.multiply(quantityNew, orderDetailChild.getPrice()).getValue());
                    orderDetailChild.setOrderDetailParentQuantity(orderDetail.getQuantity());
                }
            }
        }
        return true;
    }

    /**
     * This resolves the customer for a booking. With no local match by membership ID, it creates
     * or finds one through createMembershipForRestaurant. A local match with no membership code,
     * when membership is enabled, is linked after a phone lookup. Otherwise the local customer is
     * returned as it is.
     */
    @Override
    public void checkCustomerIfNecessary(final Long membershipID, final String memberShipPhoneNumber, final DeliveryAddress deliveryAddress, final ICommonListener<Customer> listener) throws Exception {
        // A null membership ID is looked up as an empty string.
        final Customer customer = mModel.getCustomerByMemberShipID(membershipID != null ? membershipID.toString() : "");
        // Loading is shown only on this branch, and here only the failure callback dismisses it;
        // on success the caller's listener handles the rest.
        if (customer == null) {
            getMvpView().showLoading();
            createMembershipForRestaurant(membershipID, memberShipPhoneNumber, deliveryAddress, new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer _customer) {
                    listener.onSuccess(_customer);
                }

                @Override
                public void onFailed() {
                    getMvpView().dismissLoading();
                    listener.onFailed();
                }
            });
        } else {
            // The membership is linked only when the customer lacks a membership code and
            // membership is enabled on the device; otherwise the customer goes back unchanged.
            if (TextUtils.isEmpty(customer.getMemberShipCode()) && PermissionManager.getInstance().isMemberShipEnabled()) {
                mModel.getMemberShipInfo(memberShipPhoneNumber, MembershipSearchType.BY_NUMBER_PHONE, new IRequestListener<MembershipInfoOutput>() {
                    @Override
                    public void onError(RequestError error, String status) {
                        listener.onFailed();
                    }

                    @Override
                    public void onResponse(MembershipInfoOutput response) {
                        // The phone lookup's membership is registered again through
                        // createMembershipInfo; a lookup with no membership simply returns the
                        // existing customer.
                        MembershipInfo membershipInfo = response.getMembershipInfo();
                        if (membershipInfo != null) {
                            mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                @Override
                                public void onError(RequestError error, String status) {
                                    // Once the customer exists, an error while registering does
                                    // not fail the flow; the existing customer is still returned.
                                    listener.onSuccess(customer);
                                }

                                @Override
                                public void onResponse(MembershipInfoOutput response) {
                                    MembershipInfo membershipInfo = response.getMembershipInfo();
                                    if (membershipInfo != null) {
                                        customer.setMemberShipCode(membershipInfo.getMembershipCode());
                                        // The listener is called with the existing customer whether
                                        // or not the local save succeeds or the second response
                                        // carries a membership.
                                        SQLiteCustomerBL.getInstance().saveOrder(customer);
                                    }
                                    // Only the membership code is copied onto the existing
                                    // customer; its other fields stay as stored locally.
                                    listener.onSuccess(customer);
                                }
                            });
                        } else {
                            listener.onSuccess(customer);
                        }
                    }
                });
            } else {
                listener.onSuccess(customer);
            }
        }
    }

    /**
     * The check needs at least one line and a shipping due date that is not earlier than now. A
     * null order or a null due date skips the date check and passes.
     */
    @Override
    public boolean checkValidateBookingDelivery(final Order responseOrder, List<OrderDetail> orderDetailList) {
        // The current time is read once, so the comparison uses the moment of validation. A due
        // date one minute in the past fails.
        Date currentDate = MISACommon.getCurrentDate();
        if (orderDetailList == null || orderDetailList.isEmpty()) {
            getMvpView().showNoBookingDeliveryDetailToast();
            return false;
        } else if (responseOrder != null && responseOrder.getShippingDueDate() != null) {
            //Nếu ngày thực hiện giao hàng đang nhỏ hơn ngày hiện tại thì không cho phép
            if (currentDate.after(responseOrder.getShippingDueDate())) {
                // after() is strict, so a due date exactly equal to now is still accepted.
                getMvpView().showDeliveryDateInvalidToast();
                return false;
            }
        }
        return true;
    }

    /**
     * This is the top-level confirm dispatch. Devices that can serve multiple dishes use the
     * service path, which needs a network and otherwise only shows a toast. Other devices use the
     * sync path for their order type.
     */
    @Override
    public void confirmBookingDelivery(BookingDeliveryPackage bdp) {
        // This permission is the same one prepareOrderData reads to choose the service or sync
        // line rules, so the package and the confirm path always match.
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            //WHEN SERVICE POS MODE
            if (mModel.isNetworkAvailable()) {
                execRequestConfirmBookingDeliveryByService(bdp);
            } else {
                getMvpView().showNoInternetConnectionToast();
            }
        } else {
            // Without an attached view, the type check fails and the booking-delivery sync path is
            // taken.
            if (getMvpView() != null && getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                execRequestConfirmOrderOnlineBySync(bdp);
            } else {
                execRequestConfirmBookingDeliveryBySync(bdp);
            }
        }
    }

    /**
     * This builds the order header from a booking. deliveryAddress must be non-null because its
     * fields are read directly; shipping, payment note, request note and region fields all come
     * from it.
     */
    @Override
    public Order convertOrder5FoodToOrder(BookingDelivery bookingDelivery, DeliveryAddress deliveryAddress) {
        Order order = createNewOrder(bookingDelivery);
        order.setCustomerName(bookingDelivery.getMembershipName());
        order.setShippingAddress(deliveryAddress.getAddressFull());
        order.setOrderStatus(OrderStatus.NOT_PROCESS.getValue());
        // The payment description is "full name, phone", for example "An, 0901".
        order.setPaymentDescription(String.format("%s, %s", deliveryAddress.getFullName(), deliveryAddress.getPhoneNumber()));
        order.setRequestDescription(deliveryAddress.getNote());
        // "Deliver now" bookings are due 30 minutes after the device's current time; for example,
        // confirming at 10:00 sets 10:30. Otherwise the booked due date is used as it is.
        if (bookingDelivery.isDeliveryNow()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, 30);
            order.setShippingDueDate(calendar.getTime());
        } else {
            order.setShippingDueDate(bookingDelivery.getShippingDueDate());
        }
        order.setProvinceOrCity(deliveryAddress.getProvinceOrCity());
        order.setDistrict(deliveryAddress.getDistrict());
        order.setWardOrCommune(deliveryAddress.getWardOrCommune());
        return order;
    }

    /**
     * Booked lines are split into top-level lines and children, and each top-level line is
     * expanded into itself followed by its matched children. Children are emitted only under a
     * parent, so orphans are dropped.
     */
    @Override
    public List<OrderDetail> convertOrderDetail5FoodToOrderDetailList(String orderID, List<BookingDeliveryDetail> bookingDeliveryDetailList) {
        List<OrderDetail> orderDetailList = new ArrayList<>();
        List<BookingDeliveryDetail> bookingDeliveryDetailParentList = new ArrayList<>();
        List<BookingDeliveryDetail> bookingDeliveryDetailChildList = new ArrayList<>();
        // The two selections partition the input: null or empty parent IDs are top-level, anything
        // else is a child.
        CollectionUtils.select(bookingDeliveryDetailList,
                new Predicate<BookingDeliveryDetail>() {
                    @Override
                    public boolean evaluate(BookingDeliveryDetail object) {
                        return object.getParentID() == null || object.getParentID().isEmpty();
                    }
                }, bookingDeliveryDetailParentList);
        CollectionUtils.select(bookingDeliveryDetailList,
                new Predicate<BookingDeliveryDetail>() {
                    @Override
                    public boolean evaluate(BookingDeliveryDetail object) {
                        return object.getParentID() != null && !object.getParentID().isEmpty();
                    }
                }, bookingDeliveryDetailChildList);
        for (BookingDeliveryDetail bookingDeliveryDetail : bookingDeliveryDetailParentList) {
            // The branch is chosen from the booked menu type, not from the catalogue item's own
            // type.
            InventoryItemType inventoryItemType = InventoryItemType.getInventoryItemType(bookingDeliveryDetail.getMenuType());
            if (bookingDeliveryDetail.getParentID() != null && !bookingDeliveryDetail.getParentID().isEmpty()) {
                continue;
            }
            // Lookup is by item ID in the time-slot priced list; a miss falls through to
            // convertOrderDetailOther.
            InventoryItem inventoryItem = InventoryItemFilterUtils.findInventoryItemById(bookingDeliveryDetail.getItemID(), inventoryItemListPolicyTimeSlot);
            if (inventoryItem != null) {
                /*Nếu là combo/material*/
                if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL || inventoryItemType == InventoryItemType.COMBO) {
                    // Only the child list is passed, so child lookups never scan top-level lines.
                    List<OrderDetail> orderDetailListComboOrMaterial = convertOrderDetailComboOrMaterial(orderID, inventoryItem, bookingDeliveryDetail, bookingDeliveryDetailChildList);
                    orderDetailList.addAll(orderDetailListComboOrMaterial);
                } else {
                    List<OrderDetail> orderDetailListNormal = convertOrderDetailNormal(orderID, inventoryItem, bookingDeliveryDetail, bookingDeliveryDetailChildList);
                    orderDetailList.addAll(orderDetailListNormal);
                }
            } else {
                // Items not in the catalogue become a single free-text line with no children, even
                // if children were booked under them.
                OrderDetail orderDetail = convertOrderDetailOther(orderID, bookingDeliveryDetail);
                if (orderDetail != null) {
                    orderDetailList.add(orderDetail);
                }
            }
        }
        return orderDetailList;
    }

    /**
     * The customer is resolved from a phone lookup of the membership. A member with a local
     * customer is linked if needed. A member without a local customer is registered and saved.
     * Without membership info, the first local customer matching the phone is used, or a
     * non-member customer is created from the delivery address.
     */
    @Override
    public void createMembershipForRestaurant(final Long membershipID, final String membershipTel, final DeliveryAddress deliveryAddress, final ICommonListener<Customer> listener) {
        requestFetchMemberShipInfo(membershipTel, MembershipSearchType.BY_NUMBER_PHONE, new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onError(RequestError error, String status) {
                listener.onFailed();
            }

            @Override
            public void onResponse(MembershipInfoOutput response) {
                // Any failed or empty lookup ends in onFailed; an empty membership in a successful
                // reply takes the phone-search branch instead.
                if (response != null && response.isSuccess()) {
                    if (response.getMembershipInfo() != null) {
                        final MembershipInfo membershipInfo = response.getMembershipInfo();
                        final Customer customer = mModel.getCustomerByMemberShipCode(membershipInfo.getMembershipCode());
                        final boolean isMembershipEnabled = PermissionManager.getInstance().isMemberShipEnabled();
                        // The local match is by membership code from the lookup, not by the
                        // membership ID the caller passed.
                        if (customer != null) {
                            if (isMembershipEnabled) {
                                /*Nếu đã tồn tại restaurant
                                 * mà chưa liên k vs Membership thì tạo membership như đã đăng ký trước đó*/
                                if (customer.getMemberShipID() == null || customer.getMemberShipID() <= 0) {
                                    // Registration happens only when the stored customer has no
                                    // positive membership ID; the new ID from the reply is then
                                    // saved on it.
                                    mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                        @Override
                                        public void onError(RequestError error, String status) {
                                            listener.onFailed();
                                        }

                                        @Override
                                        public void onResponse(MembershipInfoOutput response) {
                                            // The reply is used without a success check, so its
                                            // membership info must be present here.
                                            customer.setMemberShipID(response.getMembershipInfo().getMembershipId());
                                            SQLiteCustomerBL.getInstance().saveOrder(customer);
                                            listener.onSuccess(customer);
                                        }
                                    });
                                } else {
                                    /*Đã liên kết*/
                                    listener.onSuccess(customer);
                                }
                            } else {
                                listener.onSuccess(customer);
                            }
                        } else {
                            if (isMembershipEnabled) {
                                /*Chưa liên kết với membership => Tạo mới membership, Tạo restaurant*/
                                mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                    @Override
                                    public void onError(RequestError error, String status) {
                                        listener.onFailed();
                                    }

                                    @Override
                                    public void onResponse(MembershipInfoOutput response) {
                                        // saveCustomer gets the lookup's full name as the name
                                        // fallback and the caller's membership ID as the ID
                                        // fallback.
                                        saveCustomer(membershipID, membershipInfo.getFullName(), response, deliveryAddress, listener);
                                    }
                                });
                            } else {
                                /*Tạo mới restaurant*/
                                saveCustomer(membershipID, membershipInfo.getFullName(), response, deliveryAddress, listener);
                            }
                        }
                    } else {
                        /*Lấy customer theo số điện thoại*/
                        List<Customer> customerList = mModel.findCustomerByKeyword(membershipTel);
                        // The first keyword match is taken when several customers share the phone.
                        if (customerList != null && !customerList.isEmpty()) {
                            listener.onSuccess(customerList.get(0));
                        } else {
                            /*Tạo customer chưa dk membership*/
                            Customer customer = new Customer();
                            // A new non-member customer is keyed by a fresh UUID, named from the
                            // delivery address and given the phone that was searched for.
                            customer.setCustomerID(MISACommon.generateUuid());
                            customer.setCustomerName(deliveryAddress.getFullName());
                            customer.setTel(membershipTel);
                            /*Map info to restaurant*/
                            customer.setAddress(deliveryAddress.getAddressFull());
                            customer.setProvinceOrCity(deliveryAddress.getProvinceOrCityName());
                            customer.setDistrict(deliveryAddress.getDistrictName());
                            customer.setEditMode(CommonEnum.EditMode.Add.getValue());
                            updateCustomerLocalInfo(customer);
                            mModel.saveCustomer(customer);
                            listener.onSuccess(customer);
                        }
                    }
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Order creation is delegated entirely to BookingDeliveryBusiness built in the constructor.
     */
    @Override
    public Order createNewOrder(final BookingDelivery bookingDelivery) {
        return mBookingDeliveryBusiness.createNewOrder(bookingDelivery);
    }

    /**
     * Deleting a top-level line also removes its direct children; deleting a child removes only
     * that line. The list is changed in place and the method always returns true.
     */
    @Override
    public boolean deleteBookingDeliveryDetail(OrderDetail orderDetail, List<OrderDetail> orderDetailList) {
        List<OrderDetail> orderDetailListChild = new ArrayList<>();
        /*Nếu là mặt hàng cha thì xóa cả các mặt hàng con*/
        if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
            for (OrderDetail orderDetailChild : orderDetailList) {
                if (TextUtils.equals(orderDetailChild.getParentID(), orderDetail.getOrderDetailID())) {
                    orderDetailListChild.add(orderDetailChild);
                }
            }
        }
        // The target is put in front so a single removeAll drops it together with its children.
        orderDetailListChild.add(0, orderDetail);
        // removeAll relies on OrderDetail equality, so every element equal to the target or to a
        // child is removed.
        orderDetailList.removeAll(orderDetailListChild);
        return true;
    }

    @Override
    public void deleteNotificationByBookingDeliveryID(String bookingDeliveryID) {
        mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
    }

    /**
     * This saves a sync-path order with a direct connection, triggers direct printing when
     * configured and reports success by order type. Any exception reports failure for the same
     * type.
     */
    @Override
    public void execPrintOrderSendKitchenBarDirectBySync(BookingDeliveryPackage bookingDeliveryPackage) {
        final Order orderResponse = bookingDeliveryPackage.getOrder();
        final String orderID = orderResponse.getOrderID();
        try {
            // The history is read before saving and is passed to the print callback only when
            // canUseOnDevice is true.
            OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderID);
            // The line states must already be set by the caller; basic direct-print callers mark
            // every line sent before calling this.
            boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.DIRECT, bookingDeliveryPackage);
            //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
            if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
            }
            // Printing is requested only in direct print mode, but success is reported either way.
            if (MISACommon.isDirectPrintOrder()) {
                if (PermissionManager.getInstance().canUseOnDevice()) {
                    getMvpView().onPostPrintDirectOrderSendKitchenBar(orderID, orderChangedHistory);
                } else {
                    getMvpView().onPostPrintDirectOrderSendKitchenBar(orderID, null);
                }
            }
            // Both result callbacks need an attached view; without one, nothing is reported.
            if (getMvpView() != null) {
                if (getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                    getMvpView().onConfirmOrderOnlineResult(true);
                } else {
                    getMvpView().onConfirmBookingDeliveryResult(true);
                }
            }
        } catch (Exception ex) {
            // The save and print steps are not rolled back here, so a failure reported after a
            // successful save leaves the saved data in place.
            MISACommon.logException(ex);
            if (getMvpView() != null) {
                if (getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                    getMvpView().onConfirmOrderOnlineResult(false);
                } else {
                    getMvpView().onConfirmBookingDeliveryResult(false);
                }
            }
        }
    }

    /**
     * The kitchen ticket is printed through the cashier PC first. Only after it completes are the
     * OrderData and all lines switched to EDIT mode, marked printed and sent, and saved again with
     * PC_NEW. Sync callers have already saved the order once before calling this.
     */
    @Override
    public void execPrintOrderSendKitchenBarViaPCBySync(final BookingDeliveryPackage bookingDeliveryPackage) {
        mModel.printOrderSendKitchenBarViaCashierPC(bookingDeliveryPackage, PrintType.KITCHEN, new IPrintOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                // EDIT mode is needed because the order already exists locally from the caller's
                // earlier save.
                OrderData orderData = bookingDeliveryPackage.getOrderData();
                if (orderData != null) {
                    orderData.getOrder().setEditMode(EditMode.EDIT.getValue());
                    List<OrderDetailBase> orderDetailBaseList = orderData.getOrderDetailList();
                    if (orderDetailBaseList != null) {
                        for (OrderDetailBase orderDetailBase : orderDetailBaseList) {
                            orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                            orderDetailBase.setPrintStatus(true);
                            orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        }
                    }
                }
                // This second save stores the sent state. If printing fails, the order keeps the
                // state from the first save.
                boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.PC_NEW, bookingDeliveryPackage);
                //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                }
                if (getMvpView() != null) {
                    if (getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                        getMvpView().onConfirmOrderOnlineResult(true);
                    } else {
                        getMvpView().onConfirmBookingDeliveryResult(true);
                    }
                }
            }

            // false tells the view that the order was already saved before printing, unlike the
            // WithOrderData variant, which passes true.
            @Override
            public void onResponsePrintError(int enumErrorTypeValue) {
                getMvpView().dismissLoading();
                getMvpView().onPrintViaPCError(enumErrorTypeValue, false, bookingDeliveryPackage);
            }
        });
    }

    /**
     * This is the service-path PC print. The order data goes to the cashier PC, and the local
     * save, the e-invoice save and the booking status update follow only when printing completes.
     */
    @Override
    public void execPrintOrderSendKitchenBarViaPCWithOrderData(final BookingDeliveryPackage bookingDeliveryPackage) {
        mModel.printOrderSendKitchenBarViaCashierPCWithOrderData(bookingDeliveryPackage, PrintType.KITCHEN, new IPrintAndSaveOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                /*In bep thanh cong moi luu database*/
                boolean canSaveOrderResult = mModel.saveOrderData(false, PrinterConnectType.PC_NEW, bookingDeliveryPackage);
                //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                }
                // Only booking deliveries are marked accepted remotely here; online orders were
                // confirmed before printing.
                if (getMvpView() != null && getMvpView().getBookingDeliveryType() == OnlineOrderType.BOOKING_DELIVERY) {
                    String orderID = bookingDeliveryPackage.getOrder().getOrderID();
                    String bookingDeliveryID = bookingDeliveryPackage.getOrder().getBookingDeliveryID();
                    updateStatusBookingDeliveryAfterSave(orderID, bookingDeliveryID);
                }
            }

            // true tells the view that nothing has been saved yet, so a retry must resend the
            // order data.
            @Override
            public void onResponsePrintError(int enumErrorTypeValue) {
                getMvpView().dismissLoading();
                getMvpView().onPrintViaPCError(enumErrorTypeValue, true, bookingDeliveryPackage);
            }
        });
    }

    /**
     * This chooses the service-path variant. Vietnam saves without any kitchen print. Multi-serve
     * devices either print via the PC before saving, or save with a direct connection. Other
     * devices save with direct or PC_OLD depending on the direct-print setting.
     */
    @Override
    public void execRequestConfirmBookingDeliveryByService(final BookingDeliveryPackage bookingDeliveryPackage) {
        // The national check comes before every permission check, so in Vietnam the print settings
        // are ignored.
        if (mNational == NationalLanguage2.VIETNAM) {
            saveOrderNConfirmBookingDeliveryByService(PrinterConnectType.NONE, false, bookingDeliveryPackage);
        } else if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
            //SECOND FUNCTION
            if (MISACommon.isPrintOrderViaPc()) {
                /*Nếu là 2 tính năng => set lại trạng thái đã gửi bếp*/
                OrderData orderData = bookingDeliveryPackage.getOrderData();
                // Lines are marked sent and printed with one timestamp before the PC print, so the
                // data sent and then saved already records the kitchen send.
                if (orderData != null && orderData.getOrderDetailList() != null) {
                    List<OrderDetailBase> orderDetailBaseList = orderData.getOrderDetailList();
                    Date dateUpdate = MISACommon.getCurrentDate();
                    for (OrderDetailBase orderDetailBase : orderDetailBaseList) {
                        orderDetailBase.setPrintStatus(true);
                        orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        orderDetailBase.setSendKitchenBarDate(dateUpdate);
                    }
                }
                /*Nếu đơn đặt online thì trước tiên phải xác nhận đơn*/
                /*If order origin from order online then need update status of order online - confirm status*/
                if (getMvpView() != null && getMvpView().getBookingDeliveryType() == OnlineOrderType.ORDER_ONLINE) {
                    // An online order must be confirmed remotely before printing; a failed confirm
                    // dismisses loading and reports failure without printing or saving.
                    UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
                    updateStatusOrderOnlineParam.setOrderOnlineID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                    updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Confirm);
                    mModel.updateStatusOrderOnline(updateStatusOrderOnlineParam, new IRequestListener<MISAServiceOutput>() {
                        @Override
                        public void onError(RequestError error, String status) {
                            try {
                                getMvpView().dismissLoading();
                                getMvpView().onConfirmOrderOnlineResult(false);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onResponse(MISAServiceOutput data) {
                            try {
                                getMvpView().dismissLoading();
                                String dataStr = data.getData();
                                if (!TextUtils.isEmpty(dataStr) && TextUtils.equals(dataStr.toLowerCase(), "true")) {
                                    // Printing, and with it saving, starts only after the remote
                                    // confirm data reads "true".
                                    execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                                } else {
                                    handlerErrorUpdateStatusOrderOnline(data);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                } else {
                    /*F2 => Tạm lưu dữ liệu => in bếp => nếu in bếp thành công thì mới lưu dữ liệu*/
                    execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                }
            } else {
                // Both branches use a direct connection; only the direct-print flag differs, and
                // with false the lines are saved without being marked sent.
                if (MISACommon.isDirectPrintOrder()) {
                    saveOrderNConfirmBookingDeliveryByService(PrinterConnectType.DIRECT, true, bookingDeliveryPackage);
                } else {
                    saveOrderNConfirmBookingDeliveryByService(PrinterConnectType.DIRECT, false, bookingDeliveryPackage);
                }
            }
        } else {
            //FIRST FUNCTION AND DIRECT PRINT
            boolean isPrintDirect = MISACommon.isDirectPrintOrder();
            // Devices without multi-serve use a direct connection when direct printing is on, and
            // otherwise the older PC connection.
            saveOrderNConfirmBookingDeliveryByService(isPrintDirect ? PrinterConnectType.DIRECT : PrinterConnectType.PC_OLD, isPrintDirect, bookingDeliveryPackage);
        }
    }

    /**
     * The booking is first marked accepted remotely. Only a successful reply clears the
     * notification and saves locally with a print mode chosen like the service path. A network
     * error or a failed reply reports failure without saving.
     */
    @Override
    public void execRequestConfirmBookingDeliveryBySync(final BookingDeliveryPackage bookingDeliveryPackage) {
        final String orderID = bookingDeliveryPackage.getOrder().getOrderID();
        final String bookingDeliveryID = bookingDeliveryPackage.getOrder().getBookingDeliveryID();
        // The remote update comes before the local save, so a booking rejected by the remote side
        // is never stored.
        updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.ACCEPTION, null, null, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onError(RequestError error, String status) {
                // Both this error path and the failed-reply path leave the notification in place.
                getMvpView().onConfirmBookingDeliveryResult(false);
                getMvpView().showUpdateBookingDeliveryVia5FoodFailedToast();
            }

            @Override
            public void onResponse(GetDeliveryFrom5FoodResult data) {
                if (data != null && data.isSuccess()) {
                    deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                    // Vietnam saves with no kitchen connection and reports success at once.
                    if (mNational == NationalLanguage2.VIETNAM) {
                        boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.NONE, bookingDeliveryPackage);
                        //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                        if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                            mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                        }
                        getMvpView().onConfirmBookingDeliveryResult(true);
                    } else {
                        if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                            //SECOND FUNCTION
                            if (MISACommon.isPrintOrderViaPc()) {
                                // With PC printing, the order is saved first with NONE and then
                                // printed; execPrintOrderSendKitchenBarViaPCBySync saves it again
                                // as sent when printing completes.
                                boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.NONE, bookingDeliveryPackage);
                                //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                                if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                                }
                                // The result is reported by the print callbacks, so this branch
                                // reports nothing by itself.
                                execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                            }
                            /*Third function*/
                            else if (MISACommon.isDirectPrintOrder()) {
                                // On multi-serve devices the lines go to direct print without
                                // being marked sent here; updateOrderNDetailListBySync has already
                                // set their status.
                                execPrintOrderSendKitchenBarDirectBySync(bookingDeliveryPackage);
                            } else {
                                boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.PC_OLD, bookingDeliveryPackage);
                                //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                                if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                                }
                                getMvpView().onConfirmBookingDeliveryResult(true);
                            }

                        } else if (MISACommon.isDirectPrintOrder()) {
                            /*BASIC WITH DIRECT ORDER TO KITCHEN BAR*/
                            OrderData orderData = bookingDeliveryPackage.getOrderData();
                            // Basic direct print marks every base line sent and printed with one
                            // timestamp before saving, so the saved state matches the ticket about
                            // to print.
                            if (orderData != null && orderData.getOrderDetailList() != null) {
                                List<OrderDetailBase> orderDetailBaseList = orderData.getOrderDetailList();
                                Date dateUpdate = MISACommon.getCurrentDate();
                                for (OrderDetailBase orderDetailBase : orderDetailBaseList) {
                                    orderDetailBase.setPrintStatus(true);
                                    orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                    orderDetailBase.setSendKitchenBarDate(dateUpdate);
                                }
                            }
                            execPrintOrderSendKitchenBarDirectBySync(bookingDeliveryPackage);
                        } else {
                            //BASIC WITH SEND ORDER TO KITCHEN BAR VIA PC
                            boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.PC_OLD, bookingDeliveryPackage);
                            //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                            if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                                mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                            }
                            getMvpView().onConfirmBookingDeliveryResult(true);
                        }
                    }
                } else {
                    getMvpView().onConfirmBookingDeliveryResult(false);
                }
            }
        });
    }

    /**
     * This is the sync confirm for online orders. It confirms remotely first, clears the
     * notification, and then saves and prints with the same branching as the booking sync path,
     * reporting through the online-order callbacks.
     */
    @Override
    public void execRequestConfirmOrderOnlineBySync(final BookingDeliveryPackage bookingDeliveryPackage) {
        final String orderOnlineID = bookingDeliveryPackage.getOrder().getOrderOnlineID();
        UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(orderOnlineID);
        updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Confirm);
        mModel.updateStatusOrderOnline(updateStatusOrderOnlineParam, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onError(RequestError error, String status) {
                if (getMvpView() != null) {
                    getMvpView().onConfirmOrderOnlineResult(false);
                }
            }

            @Override
            public void onResponse(MISAServiceOutput data) {
                // A reply that is not successful reports a generic failure; a successful reply
                // whose data is not "true" is mapped by error type.
                if (data != null && data.isSuccess()) {
                    String dataStr = data.getData();
                    if (!TextUtils.isEmpty(dataStr) && TextUtils.equals(dataStr.toLowerCase(), "true")) {
                        // The notification is removed before saving, so it is gone even if the
                        // later save fails.
                        mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                        if (mNational == NationalLanguage2.VIETNAM) {
                            /*VN lưu luôn*/
                            boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.NONE, bookingDeliveryPackage);
                            //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                            if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                                mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                            }
                            getMvpView().onConfirmOrderOnlineResult(true);
                        } else {
                            // These branches match execRequestConfirmBookingDeliveryBySync, except
                            // that they report through onConfirmOrderOnlineResult.
                            if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                                /*F2*/
                                if (MISACommon.isPrintOrderViaPc()) {
                                    boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.NONE, bookingDeliveryPackage);
                                    //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                                    if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                                        mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                                    }
                                    execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                                }
                                /*Third function*/
                                else if (MISACommon.isDirectPrintOrder()) {
                                    execPrintOrderSendKitchenBarDirectBySync(bookingDeliveryPackage);
                                } else {
                                    boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.PC_OLD, bookingDeliveryPackage);
                                    //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                                    if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                                        mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                                    }
                                    getMvpView().onConfirmOrderOnlineResult(true);
                                }
                            } else if (MISACommon.isDirectPrintOrder()) {
                                /*BASIC WITH DIRECT ORDER TO KITCHEN BAR*/
                                OrderData orderData = bookingDeliveryPackage.getOrderData();
                                if (orderData != null && orderData.getOrderDetailList() != null) {
                                    List<OrderDetailBase> orderDetailBaseList = orderData.getOrderDetailList();
                                    Date dateUpdate = MISACommon.getCurrentDate();
                                    for (OrderDetailBase orderDetailBase : orderDetailBaseList) {
                                        orderDetailBase.setPrintStatus(true);
                                        orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                        orderDetailBase.setSendKitchenBarDate(dateUpdate);
                                    }
                                }
                                execPrintOrderSendKitchenBarDirectBySync(bookingDeliveryPackage);
                            } else {
                                /*BASIC WITH SEND ORDER TO KITCHEN BAR VIA PC*/
                                boolean canSaveOrderResult = mModel.saveOrderData(true, PrinterConnectType.PC_OLD, bookingDeliveryPackage);
                                //Nếu save vào DB50 thành công thì sẽ gọi tới module 2 - lưu dữ liệu hóa đơn điện tử
                                if (canSaveOrderResult && AppConfig.secondFlagEnabled) {
                                    mModel.saveSAInvoice(bookingDeliveryPackage.getOrder(), bookingDeliveryPackage.getOrderDetailList());
                                }
                                getMvpView().onConfirmOrderOnlineResult(true);
                            }
                        }
                    } else {
                        // This mapping is the same as handlerErrorUpdateStatusOrderOnline, kept
                        // inline behind a check that a view is attached.
                        if (getMvpView() != null) {
                            if (data.getErrorType() == ErrorCode.ConfirmByUser.getValue()) {
                                getMvpView().onErrorOrderOnlineConfirmByUser();
                            } else if (data.getErrorType() == ErrorCode.CancelByUser.getValue()) {
                                getMvpView().onErrorOrderOnlineCancelByUser();
                            } else {
                                getMvpView().onConfirmOrderOnlineResult(false);
                            }
                        }
                    }
                } else {
                    if (getMvpView() != null) {
                        getMvpView().onConfirmOrderOnlineResult(false);
                    }
                }
            }
        });
    }

    /**
     * The reply, or a no-data signal on error, is passed to the view only when one is still
     * attached.
     */
    @Override
    public void fetchOrderDetailByMaster(String bookingDeliveryID) {
        mModel.fetchOrderDetailByMaster(bookingDeliveryID, new IRequestListener<GetBookingDeliveryDetailResult>() {
            @Override
            public void onError(RequestError error, String status) {
                if (getMvpView() != null) {
                    getMvpView().onNoDataResult();
                }
            }

            @Override
            public void onResponse(GetBookingDeliveryDetailResult data) {
                if (getMvpView() != null) {
                    getMvpView().onFetchBookingDetailResult(data);
                }
            }
        });
    }

    @Override
    public void fetchOrderOnlineDetail(String orderOnlineID) {
        // The online-order detail is fetched through CommonService directly, not through mModel.
        CommonService.getInstance().getOrderOnlineDetail(orderOnlineID, new IRequestListener<GetOrderOnlineDetailResponse>() {
            @Override
            public void onError(RequestError error, String status) {
                if (getMvpView() != null) {
                    getMvpView().onNoDataResult();
                }
            }

            @Override
            public void onResponse(GetOrderOnlineDetailResponse data) {
                if (getMvpView() != null) {
                    getMvpView().onFetchOrderOnlineDetailResult(data);
                }
            }
        });
    }

    /**
     * This returns the direct children of parentID in list order, as a new list.
     */
    @Override
    public List<OrderDetail> findBookingDeliveryDetailListByParent(String parentID, List<OrderDetail> orderDetailList) {
        List<OrderDetail> orderDetailListChild = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetailList) {
            if (TextUtils.equals(orderDetail.getParentID(), parentID)) {
                orderDetailListChild.add(orderDetail);
            }
        }
        return orderDetailListChild;
    }

    /**
     * This returns the first line whose ID matches, or null when none does; a null ID matches a
     * line whose ID is also null.
     */
    @Nullable
    @Override
    public OrderDetail findBookingDeliveryDetailParent(String orderDetailIDParent, List<OrderDetail> orderDetailListFitler) {
        for (OrderDetail orderDetail : orderDetailListFitler) {
            if (TextUtils.equals(orderDetail.getOrderDetailID(), orderDetailIDParent)) {
                return orderDetail;
            }
        }
        return null;
    }

    /**
     * The caller owns the returned Disposable and must dispose of it when the view goes away. The
     * package is built on the IO scheduler and confirmed on the main thread.
     */
    @Override
    public Disposable packOrderData(final Order order, final List<OrderDetail> orderDetailList) {
        // RxJava 3 does not allow a callable to return null, so a null package from
        // prepareOrderData reaches the error consumer below.
        return Observable.fromCallable(new Callable<BookingDeliveryPackage>() {
            @Override
            public BookingDeliveryPackage call() {
                BookingDeliveryPackage bdp = prepareOrderData(order, orderDetailList);
                return bdp;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BookingDeliveryPackage>() {
            @Override
            public void accept(BookingDeliveryPackage bdp) {
                // A package without OrderData cannot be saved, so it is reported as a failed
                // confirmation.
                if (bdp == null || bdp.getOrderData() == null) {
                    getMvpView().onConfirmBookingDeliveryResult(false);
                } else {
                    confirmBookingDelivery(bdp);
                }
            }
        }, new Consumer<Throwable>() {
            // Any failure while building reports a failed booking confirmation, even for online
            // orders.
            @Override
            public void accept(Throwable throwable) {
                getMvpView().onConfirmBookingDeliveryResult(false);
            }
        });
    }

    /**
     * The customer is resolved before the confirmation continues; the view gets
     * onContinueConfirmBookingDelivery with that customer, or a generic error toast.
     */
    @Override
    public void performConfirmBookingDelivery(final BookingDelivery bookingDelivery, final DeliveryAddress deliveryAddress) throws Exception {
        checkCustomerIfNecessary(bookingDelivery.getMembershipId(), bookingDelivery.getMembershipTel(), deliveryAddress, new ICommonListener<Customer>() {
            @Override
            public void onFailed() {
                getMvpView().showSomethingWereWrongToast();
            }

            @Override
            public void onSuccess(Customer _customer) {
                /*Khi chưa kết nối với membership --> membershipID null nên set luôn*/
                if (bookingDelivery.getMembershipId() == null) {
                    // The booking object is changed in place, so later steps see the resolved
                    // membership ID.
                    bookingDelivery.setMembershipId(_customer.getMemberShipID());
                }
                getMvpView().onContinueConfirmBookingDelivery(_customer);
            }
        });
    }

    /**
     * The online-order overload is synchronous and local only, with no membership lookup.
     */
    @Override
    public void performConfirmOrderOnline(OrderOnline orderOnline) {
        checkCustomerIfNecessary(orderOnline, new ICommonListener<Customer>() {
            @Override
            public void onSuccess(Customer _customer) {
                if (getMvpView() != null) {
                    getMvpView().onContinueConfirmOrderOnline(_customer);
                }
            }

            @Override
            public void onFailed() {
                if (getMvpView() != null) {
                    getMvpView().showSomethingWereWrongToast();
                }
            }
        });
    }

    /**
     * This is the same customer resolution as performConfirmBookingDelivery, but it dismisses
     * loading on success before opening the edit screen.
     */
    @Override
    public void performEditInfoBookingDelivery(final BookingDelivery bookingDelivery, final DeliveryAddress deliveryAddress) throws Exception {
        checkCustomerIfNecessary(bookingDelivery.getMembershipId(), bookingDelivery.getMembershipTel(), deliveryAddress, new ICommonListener<Customer>() {
            @Override
            public void onSuccess(Customer _customer) {
                // Loading shown by checkCustomerIfNecessary is dismissed here; on failure it is
                // already dismissed on the branch that showed it.
                getMvpView().dismissLoading();
                /*Khi chưa kết nối với membership --> membershipID null nên set luôn*/
                if (bookingDelivery.getMembershipId() == null) {
                    bookingDelivery.setMembershipId(_customer.getMemberShipID());
                }
                getMvpView().onContinueOpenEditInfoBookingDelivery(_customer);
            }

            @Override
            public void onFailed() {
                getMvpView().showSomethingWereWrongToast();
            }
        });
    }

    /**
     * The customer is resolved by phone from the online order; the edit screen opens only when a
     * view is attached.
     */
    @Override
    public void performEditInfoOrderOnline(OrderOnline orderOnline) {
        checkCustomerIfNecessary(orderOnline, new ICommonListener<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                if (getMvpView() != null) {
                    getMvpView().onContinueOpenEditInfoOrderOnline(customer);
                }
            }

            @Override
            public void onFailed() {
                if (getMvpView() != null) {
                    getMvpView().showSomethingWereWrongToast();
                }
            }
        });
    }

    /**
     * The order and its lines are changed in place and wrapped with an OrderData copy. The result
     * is null only when the order is null.
     */
    @Nullable
    @Override
    public BookingDeliveryPackage prepareOrderData(final Order order, final List<OrderDetail> orderDetailList) {
        // This permission decides between service and sync line rules and must match the one
        // confirmBookingDelivery checks.
        boolean isUpdateOrderResultFromSendKitchenBtn = PermissionManager.getInstance().canServeMultiDishes();
        // This value is passed as the kitchen-routing flag, so lines get kitchen send states only
        // outside Vietnam.
        boolean isNotVietNam = mNational != NationalLanguage2.VIETNAM;
        boolean includeVATInCurrency = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        if (order != null) {
            order.setInventoryItemUnitPriceIncludedVAT(includeVATInCurrency);
            order.setTimeSlotID(mOrderTimeSlotID);
            // Both update methods run before the copy, so the OrderData holds the recomputed
            // amounts, totals and statuses.
            if (isUpdateOrderResultFromSendKitchenBtn) {
                updateOrderNDetailListByService(isNotVietNam, order, orderDetailList);
            } else {
                updateOrderNDetailListBySync(isNotVietNam, order, orderDetailList);
            }
            // The copy is taken last; later status edits on its base lines do not reach
            // orderDetailList.
            OrderData orderData = convertOrderAndDetailToOrderData(order, orderDetailList);
            BookingDeliveryPackage bdp = new BookingDeliveryPackage(orderData, order, orderDetailList);
            return bdp;
        }
        return null;
    }

    /**
     * This builds the order and lines from a booking but leaves OrderData null and does not run
     * the update methods, so the package cannot be confirmed until it goes through
     * prepareOrderData(Order, List).
     */
    @Nullable
    @Override
    public BookingDeliveryPackage prepareOrderData(final BookingDelivery bookingDelivery, final List<BookingDeliveryDetail> bookingDeliveryDetailList,
                                                   final DeliveryAddress deliveryAddress) {
        PermissionManager.getInstance().canServeMultiDishes();
        boolean includeVATInCurrency = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        Order order = convertOrder5FoodToOrder(bookingDelivery, deliveryAddress);
        if (order != null) {
            order.setInventoryItemUnitPriceIncludedVAT(includeVATInCurrency);
            order.setTimeSlotID(mOrderTimeSlotID);
            List<OrderDetail> orderDetailList = convertOrderDetail5FoodToOrderDetailList(order.getOrderID(), bookingDeliveryDetailList);
            // A null OrderData here means packOrderData-style checks would treat this package as
            // unprepared.
            BookingDeliveryPackage bdp = new BookingDeliveryPackage(null, order, orderDetailList);
            return bdp;
        }
        return null;
    }

    /**
     * Online orders are prepared entirely by BookingDeliveryBusiness with the pricing context from
     * the constructor.
     */
    @Override
    public BookingDeliveryPackage prepareOrderData(OrderOnline orderOnline, List<OrderOnlineDetail> orderOnlineDetailList) {
        return mBookingDeliveryBusiness.prepareOrderData(orderOnline, orderOnlineDetailList);
    }

    /**
     * The booking is marked rejected remotely with the reason's type and title, so reason must be
     * non-null. The view then gets the result; the notification is cleared only on success.
     */
    @Override
    public void rejectOrderDelivery(final String bookingDeliveryID, final String orderID, CancelBookingDeliveryReason reason) {
        updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.REJECTION,
                reason.getType(), reason.getTitle(), new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    @Override
                    public void onError(RequestError error, String status) {
                        getMvpView().onRejectOrderDeliveryResult(false);
                    }

                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult data) {
                        // A null reply counts as failure.
                        boolean isSuccess = data != null && data.isSuccess();
                        if (isSuccess) {
                            try {
                                // A failure to delete the notification is only logged; the
                                // rejection is still reported as successful.
                                deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                        getMvpView().onRejectOrderDeliveryResult(isSuccess);
                    }
                });
    }

    /**
     * The online order is cancelled remotely; the reason is optional and, when given, sends its
     * type ID and title. Success removes the order from the view and deletes its notification.
     */
    @Override
    public void rejectOrderOnline(final String orderOnlineID, final CancelBookingDeliveryReason cancelBookingDeliveryReason) {
        final UpdateStatusOrderOnlineParam updateStatusOrderOnlineParam = new UpdateStatusOrderOnlineParam();
        updateStatusOrderOnlineParam.setOrderOnlineID(orderOnlineID);
        updateStatusOrderOnlineParam.setConfirmStatus(DeliveryConfirmStatus.Cancel);
        // Without a reason, no cancel reason fields are set on the parameter.
        if (cancelBookingDeliveryReason != null) {
            updateStatusOrderOnlineParam.setCancelReasonID(cancelBookingDeliveryReason.getType().getType());
            updateStatusOrderOnlineParam.setCancelReasonName(cancelBookingDeliveryReason.getTitle());
        }
        mModel.updateStatusOrderOnline(updateStatusOrderOnlineParam, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onError(RequestError error, String status) {
                if (getMvpView() != null) {
                    getMvpView().onErrorRejectOrderOnline();
                }
            }

            @Override
            public void onResponse(MISAServiceOutput data) {
                if (data != null && data.isSuccess()) {
                    String dataStr = data.getData();
                    // As with confirming, only data reading "true" counts as cancelled.
                    if (!TextUtils.isEmpty(dataStr) && TextUtils.equals(dataStr.toLowerCase(), "true")) {
                        if (getMvpView() != null) {
                            getMvpView().onRejectOrderOnlineSuccess();
                            getMvpView().removeOrderOnlineByID(orderOnlineID);
                        }
                        mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                    } else {
                        if (getMvpView() != null) {
                            // Orders already confirmed or cancelled elsewhere are also removed and
                            // have their notification deleted, but only while a view is attached;
                            // the success branch deletes the notification even without a view.
                            if (data.getErrorType() == ErrorCode.ConfirmByUser.getValue()) {
                                getMvpView().onErrorOrderOnlineConfirmByUser();
                                mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                                getMvpView().removeOrderOnlineByID(orderOnlineID);
                            } else if (data.getErrorType() == ErrorCode.CancelByUser.getValue()) {
                                getMvpView().onErrorOrderOnlineCancelByUser();
                                mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                                getMvpView().removeOrderOnlineByID(orderOnlineID);
                            } else {
                                getMvpView().onErrorRejectOrderOnline();
                            }
                        }
                    }
                } else {
                    if (getMvpView() != null) {
                        getMvpView().onErrorRejectOrderOnline();
                    }
                }
            }
        });
    }

    /**
     * This passes straight through to the model with the caller's listener.
     */
    @Override
    public void requestFetchMemberShipInfo(String memberShipCodeOrPhoneNumber, MembershipSearchType membershipSearchType, IRequestListener<MembershipInfoOutput> listener) {
        mModel.getMemberShipInfo(memberShipCodeOrPhoneNumber, membershipSearchType, listener);
    }

    /**
     * Every line is reset to EditMode.NONE; a null list is ignored.
     */
    @Override
    public void resetOrderDetailListEditMode(List<OrderDetail> orderDetailList) {
        if (orderDetailList != null) {
            for (OrderDetail orderDetail : orderDetailList) {
                orderDetail.setEEditMode(EditMode.NONE);
            }
        }
    }

    /**
     * The status update is delegated to the model. Confirm paths pass null reason fields, while
     * rejection passes the reason.
     */
    @Override
    public void updateBookingDeliveryStatus(String bookingDeliveryID, String orderID, EBookingDeliveryStatus bookingDeliveryStatus,
                                            RejectReason rejectReasonID, String cancelBookingDeliveryReason, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        mModel.updateBookingDeliveryStatus(bookingDeliveryID, orderID, bookingDeliveryStatus, rejectReasonID, cancelBookingDeliveryReason, listener);
    }

    /**
     * An order that already has a customer ID keeps its customer; otherwise the ID, phone and name
     * are copied from a non-null customer.
     */
    @Override
    public void updateCustomerForOrderByMembershipID(final Order order, final Customer customer) {
        if (MISACommon.isNullOrEmpty(order.getCustomerID()) && customer != null) {
            order.setCustomerID(customer.getCustomerID());
            order.setCustomerTel(customer.getTel());
            order.setCustomerName(customer.getCustomerName());
        }
    }

    /**
     * The online-order customer is resolved locally. A null order fails. The first customer
     * matching the accent-stripped phone is used; otherwise a new one is created from the order's
     * fields. Every failure, including exceptions, ends in onFailed when a listener is given.
     */
    private void checkCustomerIfNecessary(final OrderOnline orderOnline, final ICommonListener<Customer> listener) {
        try {
            if (orderOnline == null) {
                if (listener != null) {
                    listener.onFailed();
                }
                return;
            }
            // The search key is the phone after removeAccents, so it matches the same keyword
            // search the booking path uses.
            List<Customer> customerList = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(orderOnline.getCustomerTel()));
            if (customerList != null && !customerList.isEmpty()) {
                if (listener != null) {
                    listener.onSuccess(customerList.get(0));
                }
            } else {
                /*Tạo customer chưa dk membership*/
                Customer customer = new Customer();
                customer.setCustomerID(MISACommon.generateUuid());
                customer.setTel(orderOnline.getCustomerTel());
                customer.setCustomerName(orderOnline.getCustomerName());
                /*Map info to restaurant*/
                customer.setAddress(orderOnline.getShippingAddress());
                customer.setProvinceOrCity(orderOnline.getProvinceOrCity());
                customer.setDistrict(orderOnline.getDistrict());
                customer.setEditMode(CommonEnum.EditMode.Add.getValue());
                updateCustomerLocalInfo(customer);
                // Unlike saveCustomer, success here depends on the boolean returned by saveOrder;
                // a failed write reports onFailed.
                if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                    if (listener != null) {
                        listener.onSuccess(customer);
                    }
                } else if (listener != null) {
                    listener.onFailed();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }
}
