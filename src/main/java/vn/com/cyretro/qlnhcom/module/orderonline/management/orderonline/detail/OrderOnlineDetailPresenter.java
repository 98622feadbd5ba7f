/*
 * Presenter for the online-order detail screen: it fetches one online order from the service, lets
 * the user edit its lines, and then confirms or rejects the order through the service. The order
 * state lives in `orderOnlinePackage`; `loadData` replaces it, and the edit methods
 * (`appendOrderDetails`, `deleteOrderDetail`, `changeQuantityOrderDetail`, `reBuildPaymentInfo`)
 * change it in place. Confirming follows a fixed chain: find or create the customer by phone, copy
 * the customer, total and promotion IDs onto the order, post the Confirm status, strip promotion
 * lines, build `OrderData`, save it locally or through the service, then delete the order's
 * notification. `onAttach` must run before `loadData`, `reject` or a confirm call, because those
 * reach the view without a null check at their start. `onDetach` clears the view so that late
 * callbacks return quietly.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail;

import android.text.TextUtils;

import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ICallback;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.module.orderonline.OrderOnlineBusiness;
import vn.com.cyretro.qlnhcom.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnhcom.module.orderonline.OrderOnlinePaymentInfo;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

/**
 * Holds one screen's view, model and order package. Asynchronous callbacks re-read `view` and
 * return when it is null, so results that arrive after `onDetach` are dropped instead of reaching
 * a destroyed screen.
 */
class OrderOnlineDetailPresenter implements IOrderOnlineDetailContact.Presenter {
    /**
     * Data-access collaborator used for location loading, the network check, saving the order,
     * saving the SA invoice and deleting notifications.
     */
    private final IOrderOnlineDetailContact.Model model;
    /**
     * Only the location subscription is added here; `onDetach` disposes it, and a disposed
     * `CompositeDisposable` disposes anything added to it later.
     */
    private final CompositeDisposable mLoadDataDisposable = new CompositeDisposable();
    /**
     * Null before `onAttach` and after `onDetach`; each callback that may run late copies this
     * field into a local before using it.
     */
    private IOrderOnlineDetailContact.View view;
    /**
     * Built once in the constructor from the time-slot price data; it wraps service responses into
     * packages, builds `OrderData` and computes payment info.
     */
    private OrderOnlineBusiness orderOnlineBusiness;
    /**
     * Assigned only when the sale-policy-by-time-slot option is on; otherwise it stays null and is
     * passed on as null.
     */
    private String mOrderTimeSlotID;
    /**
     * Starts as an empty package with empty lists, so the getters and the edit methods work on
     * empty data before the first load instead of on null.
     */
    private OrderOnlinePackage orderOnlinePackage = new OrderOnlinePackage(
            new Order(),
            new ArrayList<>(),
            new OrderOnline(),
            new ArrayList<>(),
            new OrderOnlinePaymentInfo()
    );

    /**
     * Loads pricing context once per presenter: the time slot that applies now for the cached
     * branch, every time-slot sale price, and the inventory items priced for the chosen slot.
     * Together these build `orderOnlineBusiness`; any exception is only logged, which leaves that
     * field null.
     */
    public OrderOnlineDetailPresenter(IOrderOnlineDetailContact.Model model) {
        this.model = model;
        try {
            // The slot is read even when the time-slot option is off and is still handed to
            // `OrderOnlineBusiness` below.
            TimeSlot timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                mOrderTimeSlotID = timeSlot != null ? timeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            }
            List<InventoryItemSalePriceByTimeSlot> inventoryItemSalePriceByTimeSlots = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
            // lọc các inventoryItem theo khung giờ
            List<InventoryItem> inventoryItemList = new ArrayList<>();
            // Items are fetched for the chosen slot ID with the `TIME_SLOT` price type; the loop
            // below unwraps each `InventoryWrapper` into its plain `InventoryItem`.
            List<InventoryWrapper> inventoryItemFilterByTimeSlot = InventoryItemBusiness.getInventoryWrappers(mOrderTimeSlotID, InventoryItemBusiness.SalePriceType.TIME_SLOT);
            if (inventoryItemFilterByTimeSlot != null && !inventoryItemFilterByTimeSlot.isEmpty()) {
                for (InventoryWrapper itemInList : inventoryItemFilterByTimeSlot) {
                    inventoryItemList.add(itemInList.getInventoryItem());
                }
            }
            // If no wrappers come back, the business object is built with an empty item list.
            orderOnlineBusiness = new OrderOnlineBusiness(inventoryItemList, inventoryItemSalePriceByTimeSlots, mOrderTimeSlotID, timeSlot);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }


    @Override
    public void onAttach(IOrderOnlineDetailContact.View view) {
        this.view = view;
    }

    @Override
    public OrderOnlinePackage getOrderOnlinePackage() {
        return orderOnlinePackage;
    }

    @Override
    public void loadData(String orderOnlineID, boolean needLoadLocation) {
        // An empty or null ID shows the error view at once, with no loading state and no request.
        if (orderOnlineID == null || TextUtils.isEmpty(orderOnlineID)) {
            view.showErrorView();
            return;
        }
        view.showLoading();
        // The detail request is chained to the location step and runs whether that step succeeds,
        // fails or is skipped.
        initLocationIfNeed(needLoadLocation, o -> getOrderOnlineDetail(orderOnlineID));
    }

    @Override
    public void performEditOrderInfo() {
        try {
            view.showProgress();
            saveCustomerIfNeed(orderOnlinePackage.getOrderOnline().getCustomerTel(), new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer customer) {
                    view.hideProgress();
                    prepareOrderDataBeforeConfirm(customer);
                    view.onContinueEditOrderInfo();
                }

                @Override
                public void onFailed() {
                    view.hideProgress();
                    view.onUnknownError();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            view.hideProgress();
            view.onUnknownError();
        }
    }

    /**
     * Initialize location data if required
     *
     * @param isNeed   flag indicating whether location initialization is required
     * @param callback callback to be invoked after initialization
     */
    private void initLocationIfNeed(boolean isNeed, ICallback<Object> callback) {
        // Invokes the callback once in each of three cases: location is not needed, the single
        // fails, or it succeeds. If subscribing itself throws, the exception is logged and the
        // callback is not invoked.
        try {
            if (!isNeed) {
                callback.invoke(null);
                return;
            }
            // The location list itself is ignored; only completion matters, because completion is
            // what releases the detail request.
            model.initLocationIfNeed().subscribe(new SingleObserver<List<Location>>() {
                @Override
                public void onError(@NotNull Throwable e) {
                    callback.invoke(null);
                }

                @Override
                public void onSubscribe(@NotNull Disposable d) {
                    // Kept so that `onDetach` can cancel a location load that is still pending.
                    mLoadDataDisposable.add(d);
                }

                @Override
                public void onSuccess(@NotNull List<Location> locations) {
                    callback.invoke(null);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Save or retrieve customer information from local database based on phone number
     *
     * @param phoneNumber the customer's phone number
     * @param listener    callback to receive the resulting Customer
     */
    private void saveCustomerIfNeed(String phoneNumber, ICommonListener<Customer> listener) {
        // The phone number is passed through `removeAccents` and used as a search keyword; the
        // first customer found is returned as is. When nothing matches, a new customer is filled
        // from the online order's name, address, province and district, then normalized and saved.
        // The listener hears success only if the save reports true.
        try {
            // Find existing customers by normalized phone number
            String normalizedPhone = MISACommon.removeAccents(phoneNumber);
            List<Customer> customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(normalizedPhone);

            if (customers != null && !customers.isEmpty()) {
                // Customer found, return the first one
                if (listener != null) {
                    // When several customers match, the first row returned by the query wins.
                    listener.onSuccess(customers.get(0));
                }
                return;
            }

            // No customer found, create a new one
            Customer customer = new Customer();
            customer.setCustomerID(MISACommon.generateUuid());
            customer.setTel(phoneNumber);

            // Get order online information to populate customer data
            OrderOnline orderOnline = orderOnlinePackage.getOrderOnline();
            customer.setCustomerName(orderOnline.getCustomerName());
            customer.setAddress(orderOnline.getShippingAddress());
            customer.setProvinceOrCity(orderOnline.getProvinceOrCity());
            customer.setDistrict(orderOnline.getDistrict());
            // The Add edit mode marks the record as newly created for the save that follows.
            customer.setEditMode(CommonEnum.EditMode.Add.getValue());

            // Update local customer information
            updateCustomerLocalInfo(customer);

            // Save the new customer to the database
            boolean isSuccess = SQLiteCustomerBL.getInstance().saveOrder(customer);
            // When the save returns false, onFailed is called so the caller can hide its
            // progress indicator.
            if (isSuccess) {
                listener.onSuccess(customer);
            } else {
                listener.onFailed();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Update customer local information such as normalized name and phone number
     *
     * @param customer the customer to update
     */
    private void updateCustomerLocalInfo(Customer customer) {
        // Fills the helper search fields: the accent-free lower-cased name (default locale), and
        // the digit-only phone number. The name field is skipped when the name is empty, but the
        // phone field is always set. Exceptions are logged so that the save in the caller still
        // goes ahead.
        try {
            // Handle customer information updates
            if (!MISACommon.isNullOrEmpty(customer.getCustomerName())) {
                customer.setCustomerNameNoUnicodeTemp(
                        MISACommon.removeAccents(customer.getCustomerName()).toLowerCase(Locale.getDefault())
                );
            }
            customer.setNormalizedTelTemp(
                    CustomerBusiness.stripNonDigits(customer.getTel())
            );
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Prepare order data before confirmation by setting customer information,
     * totals, and promotion IDs
     *
     * @param customer the customer to associate with the order
     */
    private void prepareOrderDataBeforeConfirm(Customer customer) {
        // Get order and order detail lists from package
        Order order = orderOnlinePackage.getOrder();
        List<OrderDetail> orderDetailList = orderOnlinePackage.getOrderDetailList();

        // Set customer information on the order
        order.setCustomerID(customer.getCustomerID());
        order.setCustomerTel(customer.getTel());

        // Calculate and set total amount from all order details
        double totalAmount = MISACommon.calculateTotalAmount(orderDetailList);
        order.setTotalAmount(MISACommon.roundAmount(totalAmount));

        // Collect all promotion IDs from order and order details
        OrderOnline orderOnline = orderOnlinePackage.getOrderOnline();
        // The order's own promotion ID comes first, then line IDs in list order, with duplicates
        // kept. Example: order "P1" and lines "P2", "P2" give "P1;P2;P2".
        List<String> promotionIds = new ArrayList<>();

        // Add promotion ID from order online if present
        if (!MISACommon.isNullOrEmpty(orderOnline.getPromotionID())) {
            promotionIds.add(orderOnline.getPromotionID());
        }

        // Add promotion IDs from order details
        for (OrderDetail detail : orderDetailList) {
            if (!MISACommon.isNullOrEmpty(detail.getPromotionID())) {
                promotionIds.add(detail.getPromotionID());
            }
        }

        // Set all promotion IDs on the order as semicolon-separated string
        if (!promotionIds.isEmpty()) {
            StringBuilder promotionIdBuilder = new StringBuilder();
            // A separator is added after every entry except the last, so there is no trailing ";".
            for (int i = 0; i < promotionIds.size(); i++) {
                if (i < promotionIds.size() - 1) {
                    promotionIdBuilder.append(promotionIds.get(i)).append(";");
                } else {
                    promotionIdBuilder.append(promotionIds.get(i));
                }
            }
            // Set only when at least one ID exists; with none, any earlier value on the order is
            // left in place.
            order.setListPromotionIDOrderOnline(promotionIdBuilder.toString());
        }
    }


    @Override
    public void confirm() {
        // Success handler: hides progress and reports the confirmation. The view is checked
        // because this runs after asynchronous service and save calls.
        confirm(new ICallback<OrderData>() {
            @Override
            public void invoke(OrderData orderData) {
                try {
                    if (view == null) return;
                    view.hideProgress();
                    view.onConfirmSuccessful();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    @Override
    public void confirmAndDeliver() {
        // Same flow as `confirm()`, but the ID of the saved order is handed to the view so it can
        // continue with delivery.
        confirm(new ICallback<OrderData>() {
            @Override
            public void invoke(OrderData orderData) {
                try {
                    if (view == null) return;
                    view.hideProgress();
                    view.onContinueDeliver(orderData.getOrder().getOrderID());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Shared entry for both confirm variants. Progress is shown, the customer is resolved, and the
     * order is prepared before `handleConfirm`; a customer failure ends in `showConfirmFailed`,
     * which also hides progress.
     */
    private void confirm(ICallback<OrderData> callback) {
        try {
            view.showProgress();
            saveCustomerIfNeed(orderOnlinePackage.getOrderOnline().getCustomerTel(), new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer customer) {
                    prepareOrderDataBeforeConfirm(customer);
                    handleConfirm(callback);
                }

                @Override
                public void onFailed() {
                    showConfirmFailed();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            showConfirmFailed();
        }
    }

    /**
     * handle confirm flow
     *
     */
    private void handleConfirm(ICallback<OrderData> callback) {
        // Stops early when offline only if the user can serve multiple dishes, because in that
        // mode `saveOrder` also goes through the service. Otherwise it posts the Confirm status
        // with the order's delivery amount. When the server answers "true", it drops promotion
        // lines, builds and saves the `OrderData`, and reports through the callback.
        try {
            boolean isServeProgressive = PermissionManager.getInstance().canServeMultiDishes();
            if (!model.checkNetwork() && isServeProgressive) {
                view.showToastNoInternetConnection();
                view.hideProgress();
                return;
            }
            // Extract order and order detail data
            String orderOnlineID = orderOnlinePackage.getOrder().getOrderOnlineID();

            // Prepare parameters to update status
            UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
            param.setConfirmStatus(DeliveryConfirmStatus.Confirm);
            param.setOrderOnlineID(orderOnlineID);
            param.setDeliveryAmount(orderOnlinePackage.getOrder().getDeliveryAmount());

            CommonService.getInstance().updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
                @Override
                public void onResponse(MISAServiceOutput output) {
                    try {
                        // Handle error response from service
                        if (output == null || !output.isSuccess()) {
                            showConfirmFailed();
                            return;
                        }

                        // Check whether the service response data is "true"
                        String responseData = output.getData();
                        // A successful output still counts as failure unless its data equals
                        // "true" ignoring case; an empty or other payload goes to the error-type
                        // mapping in `handleConfirmError`.
                        if (TextUtils.isEmpty(responseData) || !TextUtils.equals(responseData.toLowerCase(), "true")) {
                            handleConfirmError(output);
                            return;
                        }

                        // Confirmation successful, save order
                        Order order = orderOnlinePackage.getOrder();
                        List<OrderDetail> orderDetails = orderOnlinePackage.getOrderDetailList();

                        // Filter out promotion items from order details
                        filterPromotion(orderDetails);

                        // Create order data for saving
                        OrderData orderData = orderOnlineBusiness.createOrderData(order, orderDetails);

                        // Save order
                        saveOrder(orderData, isSavedSuccess -> {
                            // Check if save was successful
                            if (isSavedSuccess) {

                                // The notification is removed only after the order is saved, so a
                                // failed save leaves it in place.
                                model.deleteNotificationByOrderOnlineID(orderOnlineID);

                                // Save SA invoice if enabled
                                if (AppConfig.secondFlagEnabled) {
                                    model.saveSAInvoice(order, orderDetails);
                                }
                                // Notify callback with success result
                                callback.invoke(orderData);
                            } else {
                                view.onErrorSaveOrder();
                            }
                        });
                    } catch (Exception ex) {
                        // Error processing response or saving order
                        MISACommon.logException(ex);
                        showConfirmFailed();
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    // Network error or service request failed
                    showConfirmFailed();
                }
            });

        } catch (Exception e) {
            // Unexpected error during confirmation process
            MISACommon.logException(e);
            showConfirmFailed();
        }
    }

    @Override
    public void reject(String orderOnlineID, CancelBookingDeliveryReason reason) {
        try {
            UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
            param.setOrderOnlineID(orderOnlineID);
            param.setConfirmStatus(DeliveryConfirmStatus.Cancel);
            if (reason != null) {
                param.setCancelReasonID(reason.getType().getType());
                param.setCancelReasonName(reason.getTitle());
            }
            // Progress is shown only after the parameters are built, so an exception while
            // building them is routed to `showRejectFailed`, which also hides progress.
            view.showProgress();
            CommonService.getInstance().updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
                @Override
                public void onResponse(MISAServiceOutput response) {
                    try {
                        if (response == null || !response.isSuccess()) {
                            showRejectFailed();
                            return;
                        }
                        String data = response.getData();
                        if (TextUtils.isEmpty(data) || !TextUtils.equals(data.toLowerCase(), "true")) {
                            handleRejectError(response);
                            return;
                        }
                        //Xoa notifi
                        model.deleteNotificationByOrderOnlineID(orderOnlineID);
                        if (view != null) {
                            view.hideProgress();
                            view.showRejectSuccessful();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        showRejectFailed();
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    showRejectFailed();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
            showRejectFailed();
        }

    }

    /**
     * Maps the server error type: another user already confirmed, another user already rejected,
     * or a generic reject failure. The view is read once into a local so that a concurrent detach
     * cannot null it midway.
     */
    private void handleRejectError(MISAServiceOutput response) {
        IOrderOnlineDetailContact.View view = this.view;
        if (view == null) return;
        view.hideProgress();
        int errorCode = response.getErrorType();
        if (errorCode == ErrorCode.ConfirmByUser.getValue()) {
            view.showOrderWasConfirmedByOtherUser();
        } else if (errorCode == ErrorCode.CancelByUser.getValue()) {
            view.showOrderWasRejectByOtherUser();
        } else {
            view.showRejectFailed();
        }
    }

    @Override
    public int deleteOrderDetail(OrderDetail orderDetail) {
        List<OrderDetail> orderDetailDelete = new ArrayList<>();
        List<OrderDetail> orderDetails = orderOnlinePackage.getOrderDetailList();
        if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
            for (OrderDetail item : orderDetails) {
                if (TextUtils.equals(item.getParentID(), orderDetail.getOrderDetailID())) {
                    orderDetailDelete.add(item);
                }
            }
        }
        // The line itself goes first, so the returned count always includes it.
        orderDetailDelete.add(0, orderDetail);
        orderDetails.removeAll(orderDetailDelete);
        return orderDetailDelete.size();
    }

    @Override
    public void appendOrderDetails(List<OrderDetailWrapper> orderDetailWrappers) {
        try {
            String orderId = "";
            if (orderOnlinePackage.getOrder().getOrderID() != null) {
                orderId = orderOnlinePackage.getOrder().getOrderID();
            }
            List<OrderDetail> prevOrderDetailList = orderOnlinePackage.getOrderDetailList();

            // An empty input returns here after only reading the package, so nothing changes.
            if (orderDetailWrappers == null || orderDetailWrappers.isEmpty()) return;
            List<OrderDetail> appendList = new ArrayList<>();
            for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                OrderDetail current = wrapper.getOrderDetail();
                current.setOrderID(orderId);
                List<OrderDetail> currentChildList = wrapper.getListChild();
                if (currentChildList != null) {
                    for (OrderDetail item : currentChildList) {
                        item.setOrderID(orderId);
                    }
                }
                // Checked against the list as it was before this call, since appended lines are
                // only added at the end. Two identical new wrappers on an empty order are
                // therefore both appended, not merged.
                if (prevOrderDetailList.isEmpty()) {
                    appendList.add(current);
                    if (currentChildList != null && !currentChildList.isEmpty()) {
                        appendList.addAll(currentChildList);
                    }
                    continue;
                }
                boolean isAppend = true;
                for (OrderDetail prev : prevOrderDetailList) {
                    if (!isAppend) break;
                    // Only parent lines with the same item ID are candidates.
                    if (!prev.isParent() || !TextUtils.equals(prev.getItemID(), current.getItemID())) {
                        continue;
                    }
                    InventoryItemType eInventoryItemType = prev.getEInventoryItemType();
                    // Only lines that are parents with the same item ID are candidates. The search
                    // stops at the first candidate that merges, so the item is never both merged
                    // and appended.
                    switch (eInventoryItemType) {
                        case COMBO:
                            // A combo merges only when its unit price and its set of child items
                            // (addition ID, unit price and description) match the new combo's.
                            List<OrderDetail> _prevChildList = orderOnlinePackage.getListChild(prev);
                            if (prev.getUnitPrice() == current.getUnitPrice()
                                    && isSameChildCombo(_prevChildList, currentChildList)) {
                                mergeItemCombo(prevOrderDetailList, current, prev);
                                isAppend = false;
                            }
                            break;
                        // Dish-by-material lines never merge, so the new line is appended.
                        case DISH_BY_MATERIAL:
                            break;
                        default:
                            // Any other type compares the existing line's children, found by
                            // parent ID, with the new wrapper's children; null children count as
                            // an empty list.
                            List<OrderDetail> prevChildList = findOrderDetailChild(prev.getOrderDetailID(), prevOrderDetailList);
                            List<OrderDetail> currentChildOrderDetailList = wrapper.getListChild();
                            if (currentChildOrderDetailList == null) {
                                currentChildOrderDetailList = new ArrayList<>();
                            }
                            // kiểm tra điều kiện gộp món
                            if (checkConditionMergeNormalItem(prev, current, prevChildList, currentChildOrderDetailList)) {
                                isAppend = false;
                                //gộp món chính
                                prev.setQuantity(prev.getQuantity() + current.getQuantity());
                                // The amount is recomputed from the summed quantity. Example: an
                                // existing quantity of 2 plus 1 at a unit price of 30000 gives
                                // quantity 3 and amount 90000.
                                prev.setAmount(prev.getUnitPrice() * prev.getQuantity());
                                // check xem nếu prev có món con thì merge luôn đc ko
                                if (prevChildList.size() > 0) {
                                    for (OrderDetail itemPrev : prevChildList) {
                                        for (OrderDetail itemCurrent : currentChildOrderDetailList) {
                                            // Each existing child is matched to the first new
                                            // child with the same addition ID and unit price.
                                            // Quantities and amounts are added, not recomputed,
                                            // and the new children are not appended because the
                                            // whole wrapper was merged.
                                            if (TextUtils.equals(itemPrev.getInventoryItemAdditionID(), itemCurrent.getInventoryItemAdditionID())
                                                    && itemPrev.getUnitPrice() == itemCurrent.getUnitPrice()) {
                                                itemPrev.setQuantity(itemCurrent.getQuantity() + itemPrev.getQuantity());
                                                itemPrev.setAmount(itemPrev.getAmount() + itemCurrent.getAmount());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
                if (isAppend) {
                    appendList.add(current);
                    if (currentChildList != null && !currentChildList.isEmpty()) {
                        appendList.addAll(currentChildList);
                    }
                }
            }
            // Lines are added in one step at the end, each parent followed by its children, so the
            // list order keeps children after their parent.
            prevOrderDetailList.addAll(appendList);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public boolean changeQuantityOrderDetail(OrderDetail orderDetail, Double quantity) {
        double oldQuantity = orderDetail.getQuantity();
        orderDetail.setQuantity(quantity);

        PreciseNumber pAmount = PreciseNumber.multiply(
                quantity,
                orderDetail.getPrice()
        );

        orderDetail.setAmount(pAmount.getValue());

        // Child lines and dish-by-material lines stop here, so their own children, if any, are
        // left unchanged.
        if (!MISACommon.isNullOrEmpty(orderDetail.getParentID())
                || orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue())
            return true;

        for (OrderDetail item : orderOnlinePackage.getOrderDetailList()) {
            if (!TextUtils.equals(item.getParentID(), orderDetail.getOrderDetailID())) {
                continue;
            }

            if (!MISACommon.isNullOrEmpty(item.getPromotionID())) {
                if (item.getPromotionRate() > 0) {
                    PreciseNumber pTargetPromotionAmount = PreciseNumber.multiply(
                            orderDetail.getAmount(),
                            item.getPromotionRate()
                    );

                    // Example: a parent amount of 90000 with a rate of 10 gives a promotion amount
                    // of 9000.
                    pTargetPromotionAmount = pTargetPromotionAmount.dividedBy(100.0);

                    item.setPromotionAmount(pTargetPromotionAmount.getValue());
                }
            } else {

                // The child keeps its ratio to the parent. Example: the parent goes from 2 to 3
                // and a child at 4 becomes 4 × 3 / 2 = 6.
                double targetQuantity = quantity * item.getQuantity() / oldQuantity;
                item.setQuantity(targetQuantity);

                PreciseNumber pTargetAmount = PreciseNumber.multiply(
                        targetQuantity,
                        item.getPrice()
                );

                item.setAmount(pTargetAmount.getValue());

                // The child also records its parent's new quantity.
                item.setOrderDetailParentQuantity(orderDetail.getQuantity());

            }

        }
        return true;
    }

    @Override
    public void onDetach() {
        this.view = null;
        // Disposing cancels a pending location load, so its callback never starts the detail
        // request.
        mLoadDataDisposable.dispose();
    }

    /**
     * Returns a new list of the non-parent lines whose parent ID equals the given ID; null or
     * empty input gives an empty list.
     */
    private List<OrderDetail> findOrderDetailChild(String orderDetailID, List<OrderDetail> orderDetailList) {
        List<OrderDetail> listChild = new ArrayList<>();
        if (orderDetailList == null || orderDetailList.isEmpty()) {
            return listChild;
        }
        for (OrderDetail item : orderDetailList) {
            if (item.isParent()) continue;
            if (TextUtils.equals(item.getParentID(), orderDetailID)) {
                listChild.add(item);
            }
        }

        return listChild;
    }

    /**
     * Raises the combo's quantity by the new quantity and scales each child by the ratio of new to
     * old. Children are set to amount 0, so the combo price is carried only by the parent.
     * Example: a combo at 1 with a child at 2, plus 2 more, gives the combo 3 and the child 2 / 1
     * × 3 = 6.
     */
    private void mergeItemCombo(List<OrderDetail> orderDetailList, OrderDetail orderDetailNew, OrderDetail orderDetailPrev) {
        double newQuantity = orderDetailPrev.getQuantity() + orderDetailNew.getQuantity();
        List<OrderDetail> orderDetailPrevChildList = findOrderDetailChild(orderDetailPrev.getOrderDetailID(), orderDetailList);
        if (!orderDetailPrevChildList.isEmpty()) {
            for (OrderDetail item : orderDetailPrevChildList) {
                item.setQuantity((item.getQuantity() / orderDetailPrev.getQuantity()) * newQuantity);
                item.setAmount(0D);
            }
        }
        // Must run after the child loop, which divides by the combo's old quantity.
        orderDetailPrev.setQuantity(newQuantity);
        orderDetailPrev.setAmount(newQuantity * orderDetailPrev.getUnitPrice());
    }

    /**
     * True only when both lists are non-null and the same size, and every child in the first list
     * has a match in the second by addition ID, unit price and description (two nulls match).
     * Matching is not one-to-one: [A, A] against [A, B] returns true.
     */
    private boolean isSameChildCombo(List<OrderDetail> listChild1, List<OrderDetail> listChild2) {
        if (listChild1 == null || listChild2 == null) {
            return false;
        }
        if (listChild1.size() != listChild2.size()) {
            return false;
        }

        for (OrderDetail itemChild1 : listChild1) {
            boolean itemSame = false;
            for (OrderDetail itemChild2 : listChild2) {
                boolean isCheckDescriptionSame = (itemChild1.getDescription() == null && itemChild2.getDescription() == null)
                        || (itemChild1.getDescription() != null && itemChild1.getDescription().equals(itemChild2.getDescription()));
                if (TextUtils.equals(itemChild1.getInventoryItemAdditionID(), itemChild2.getInventoryItemAdditionID())
                        && itemChild1.getUnitPrice() == itemChild2.getUnitPrice()
                        && isCheckDescriptionSame) {
                    itemSame = true;
                    break;
                }
            }
            if (!itemSame) return false;
        }
        return true;
    }

    /**
     * Mergeable when the unit price and the description match, with null treated as "", and both
     * lines have the same number of children. Each existing child must find a new child with the
     * same addition ID and unit price; child descriptions are not compared here, unlike in
     * `isSameChildCombo`.
     */
    private boolean checkConditionMergeNormalItem(OrderDetail itemPrev, OrderDetail itemNew, List<OrderDetail> prevChild, List<OrderDetail> currentChild) {
        String description1 = itemPrev.getDescription() == null ? "" : itemPrev.getDescription();
        String description2 = itemNew.getDescription() == null ? "" : itemNew.getDescription();

        if (itemPrev.getUnitPrice() == itemNew.getUnitPrice() //check giá giống không
                && TextUtils.equals(description1, description2)) { //check ghi chú giống không

            if (currentChild == null) currentChild = new ArrayList<>();
            // check xem giữa các mếu prev và list gửi lên xem có giống nhau không
            if (prevChild.size() == currentChild.size()) {
                // return luôn nếu prev ko có chất liệu và ghi chú
                if (prevChild.size() == 0) {
                    // Two lines with no children and the same price and description merge at once.
                    return true;
                }
                // check điều kiện xem itemNew có giống item prev không
                int operateMaterial = 0;
                for (OrderDetail itemPrevChild : prevChild) {
                    for (OrderDetail itemCurrentChild : currentChild) {
                        //nếu bằng nhau cả tên  giá tiền
                        if (TextUtils.equals(itemPrevChild.getInventoryItemAdditionID(),
                                itemCurrentChild.getInventoryItemAdditionID()) &&
                                itemPrevChild.getUnitPrice() == itemCurrentChild.getUnitPrice()) {
                            operateMaterial++;
                            break;
                        }
                    }
                }
                // Counts existing children that found a match; as in the combo check, several may
                // match the same new child.
                if (operateMaterial == prevChild.size()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Fetches the order and, if the view is still attached, replaces the package with the wrapped
     * response and displays it. A null package or any exception is sent to the same `onError`
     * path, which hides loading and shows the error view.
     */
    private void getOrderOnlineDetail(String orderID) {
        CommonService.getInstance().getOrderOnlineDetail(orderID, new IRequestListener<GetOrderOnlineDetailResponse>() {
            @Override
            public void onResponse(GetOrderOnlineDetailResponse response) {
                try {
                    IOrderOnlineDetailContact.View _view = OrderOnlineDetailPresenter.this.view;
                    if (_view == null) return;
                    // App options are loaded from the local database first when they are not yet
                    // initialized, so they are in place before the response is wrapped and shown.
                    if (!MISACommon.isInitialized) {
                        List<DBOption> dbOptions = SQLiteDBOptionBL.getInstance().getAllDBOption();
                        AppController.getInstance().loadDBOptions(dbOptions);
                    }
                    _view.hideLoading();
                    // Replacing the package drops any edits made to the previous one.
                    orderOnlinePackage = orderOnlineBusiness.wrapToPackage(response.getMaster(), response.getListOrderOnlineDetail());
                    // wrapToPackage logs its own failure and returns null.
                    if (orderOnlinePackage == null) {
                        onError(null, null);
                        return;
                    }
                    _view.displayOrderOnline(orderOnlinePackage);
                } catch (Exception e) {
                    MISACommon.logException(e);
                    onError(null, null);
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                try {
                    IOrderOnlineDetailContact.View _view = OrderOnlineDetailPresenter.this.view;
                    if (_view == null) return;
                    _view.hideLoading();
                    _view.showErrorView();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Walks from the end so that removing index i never shifts an index still to be visited.
     * Example: [A, P1, P2] removes index 2, then index 1, and leaves [A].
     */
    private void filterPromotion(List<OrderDetail> orderDetails) {
        if (orderDetails == null) return;
        for (int i = orderDetails.size() - 1; i >= 0; i--) {
            OrderDetail current = orderDetails.get(i);
            if (!MISACommon.isNullOrEmpty(current.getPromotionID())) {
                orderDetails.remove(i);
            }
        }
    }

    /**
     * Reset the edit mode of all order details to NONE
     *
     * @param orderDetailList the list of order details to reset
     */
    @Override
    public void resetOrderDetailListEditMode(List<OrderDetail> orderDetailList) {
        // A null list is ignored.
        if (orderDetailList != null) {
            for (OrderDetail item : orderDetailList) {
                item.setEEditMode(EditMode.NONE);
            }
        }
    }

    @Override
    public void reBuildPaymentInfo() {
        try {
            Order order = orderOnlinePackage.getOrder();
            OrderOnline orderOnline = orderOnlinePackage.getOrderOnline();
            List<OrderDetail> orderDetailList = orderOnlinePackage.getOrderDetailList();
            OrderOnlinePaymentInfo paymentInfo = orderOnlineBusiness.buildPaymentInfo(order, orderOnline, orderDetailList);
            orderOnlinePackage.setPaymentInfo(paymentInfo);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The view is read once into a local because this can run from any service callback after a
     * detach.
     */
    private void showConfirmFailed() {
        try {
            IOrderOnlineDetailContact.View _view = OrderOnlineDetailPresenter.this.view;
            if (_view == null) return;
            _view.showConfirmFailed();
            _view.hideProgress();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showRejectFailed() {
        try {
            IOrderOnlineDetailContact.View _view = OrderOnlineDetailPresenter.this.view;
            if (_view == null) return;
            _view.hideProgress();
            _view.showRejectFailed();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Same error-type mapping as `handleRejectError`, with the generic confirm failure as the
     * fallback.
     */
    private void handleConfirmError(MISAServiceOutput output) {
        IOrderOnlineDetailContact.View view = this.view;
        if (view == null) return;
        view.hideProgress();
        int errorCode = output.getErrorType();
        if (errorCode == ErrorCode.ConfirmByUser.getValue()) {
            view.showOrderWasConfirmedByOtherUser();
        } else if (errorCode == ErrorCode.CancelByUser.getValue()) {
            view.showOrderWasRejectByOtherUser();
        } else {
            view.showConfirmFailed();
        }
    }

    /**
     * Without the multi-dish permission, the order is saved only to the local database, with flag
     * true. With it, the order is first saved through the service and written locally with flag
     * false only after the service succeeds. Each service failure and any thrown exception report
     * false.
     */
    private void saveOrder(OrderData orderData, ICallback<Boolean> callback) {
        try {
            // Permission not granted: save order to local database directly
            if (!PermissionManager.getInstance().canServeMultiDishes()) {
                boolean isSaved = model.saveOrderDataToDatabase(true, orderData);
                callback.invoke(isSaved);
                return;
            }

            // Permission granted: save order via service, then to local database
            model.saveOrderDataViaService(orderData, new ISavingOrderResultCallback() {
                @Override
                public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetailList,
                                               List<OrderDetail> modifiedDetails, EnumEventType.EnumOrderEventType eventType) {
                    // Saved via service successfully, save to local database
                    boolean isSaved = model.saveOrderDataToDatabase(false, orderData);
                    callback.invoke(isSaved);
                }

                @Override
                public void onSaveOrderFailed() {
                    // Saving via service failed
                    callback.invoke(false);
                }

                @Override
                public void onSaveOrderFailedWithErrorType(int errorType) {
                    // Saving via service failed with specific error type
                    callback.invoke(false);
                }
            });

        } catch (Exception e) {
            // Unexpected error during save operation
            MISACommon.logException(e);
            callback.invoke(false);
        }
    }
}
