/*
 * Drives the mobile detail screen for an incoming delivery booking or online order, from loading
 * it to accepting or rejecting it. Loading a record through the model fills
 * mBookingDeliveryPackage via BookingDeliveryBusiness, and getOrderOnlineDetailData also switches
 * mMode to ORDER_ONLINE. The view then edits the package's detail list in place through the
 * change, delete and merge methods. saveOrder validates, resolves a customer, writes shipping data
 * into the order, rebuilds the package and calls confirmBookingDelivery. That call picks a service
 * or sync path by permission, then branches on national type, multi-serve and print-via-PC
 * settings. A record must be loaded before saveOrder, since both save paths read the loaded state.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.MembershipSearchType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PrinterConnectType;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailModelImpl;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.event.OnEventOrderOnlineListChanged;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class MobileBookingDeliveryDetailPresenter extends BasePresenter<IMobileBookingDeliveryDetailContract.IView>
        implements IMobileBookingDeliveryDetailContract.IPresenter {

    /**
     * Mode values held in mMode. The mode decides which remote status call is made, online-order
     * or booking, and which notification is deleted after a confirm.
     */
    private static final int FIVE_FOOD = 0;
    private static final int ORDER_ONLINE = 1;
    /**
     * Starts in FIVE_FOOD. getOrderOnlineDetailData switches it to ORDER_ONLINE, and nothing in
     * this class sets it back, so one presenter instance stays in online mode once an online order
     * has been opened.
     */
    private int mMode = FIVE_FOOD;
    /**
     * Working order plus detail lines for the open record. Both prepareData overloads replace it,
     * and both save paths rebuild it before confirming. getOrder and getOrderDetailList read it,
     * and the edit methods change its detail list in place.
     */
    private BookingDeliveryPackage mBookingDeliveryPackage;
    private BookingDeliveryDetailModelImpl mModel;
    //region get timeslot at this time
    private TimeSlot mTimeSlot;
    /**
     * Time slot ID handed to the pricing business. It is null when time-slot sale policy is
     * switched off.
     */
    private String mOrderTimeSlotID;
    private List<InventoryItemSalePriceByTimeSlot> mInventoryItemSalePriceByTimeSlotList;
    private List<InventoryItem> inventoryItemListPolicyTimeSlot;
    private NationalLanguage2 mNational;
    private BookingDeliveryBusiness mBookingDeliveryBusiness;
    private OrderOnline mOrderOnline;
    /**
     * Raw booking detail response kept for saveOrderFiveFood, which reads the booking's membership
     * data and delivery address from it. It stays null until getDeliveryDetailData gets a
     * response, and saveOrderFiveFood then returns at once.
     */
    private GetBookingDeliveryDetailResult mGetBookingDeliveryDetailResult;

    /**
     * Gathers the sale-policy context once and builds mBookingDeliveryBusiness from it. An
     * exception at any step is only logged, so later fields, including the business object, can
     * stay null and make later prepare calls fail.
     */
    public MobileBookingDeliveryDetailPresenter(BookingDeliveryDetailModelImpl model) {
        mModel = model;
        try {
            mTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
            // With time-slot pricing on, the applying slot's ID is used. When no slot applies now,
            // a fixed fallback ID is used instead of null, so the pricing lookup still runs in
            // time-slot mode.
            if (!MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) mOrderTimeSlotID = null;
            else
                mOrderTimeSlotID = (mTimeSlot != null) ? mTimeSlot.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            mInventoryItemSalePriceByTimeSlotList = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
            // Inventory wrappers priced for the chosen slot are unwrapped into a plain
            // InventoryItem list. A null or empty result leaves the list empty rather than null.
            List<InventoryWrapper> lstInven = InventoryItemBusiness.getInventoryWrappers(mOrderTimeSlotID,
                    InventoryItemBusiness.SalePriceType.TIME_SLOT);
            inventoryItemListPolicyTimeSlot = new ArrayList<>();
            if (lstInven != null && !lstInven.isEmpty()) {
                for (InventoryWrapper it : lstInven) {
                    inventoryItemListPolicyTimeSlot.add(it.getInventoryItem());
                }
            }
            mNational = PermissionManager.getNationalType();
            // Every later prepareOrderData call uses this object, so items added or merged later
            // are priced with the slot that applied when the presenter was built.
            mBookingDeliveryBusiness = new BookingDeliveryBusiness(inventoryItemListPolicyTimeSlot, mInventoryItemSalePriceByTimeSlotList, mOrderTimeSlotID, mTimeSlot, mNational);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Decides whether an incoming normal item can be folded into an existing line. Unit prices
     * must be equal and descriptions equal, with null counted as empty. Both child lists must also
     * be the same size, and every existing child must find a source child with the same addition
     * ID and unit price. Example: existing children A(5), B(3) against incoming B(3), A(5) give
     * count 2 of 2, so true; against A(5), C(3) the count is 1, so false.
     */
    private boolean checkConditionMergeNormalItem(OrderDetail orderDetail, OrderDetail orderDetailSource,
                                                  List<OrderDetail> lstChildDetail, List<OrderDetail> lstChildDetailSource) {
        String detailDescription = orderDetail.getDescription() == null ? "" : orderDetail.getDescription();
        String sourceDescription = orderDetailSource.getDescription() == null ? "" : orderDetailSource.getDescription();
        if (orderDetail.getUnitPrice() == orderDetailSource.getUnitPrice() &&
                TextUtils.equals(detailDescription, sourceDescription)) {

            // A null source list is treated as empty, so it only matches an existing line that has
            // no children.
            if (lstChildDetailSource == null) lstChildDetailSource = new ArrayList<>();

            if (lstChildDetail.size() == lstChildDetailSource.size()) {
                boolean isHaveManyModifierMatching = true;
                // With no children on either side, the size check alone decides, and the method
                // returns true.
                if (lstChildDetail.size() != 0) {
                    int count = 0;
                    for (OrderDetail child : lstChildDetail) {
                        for (OrderDetail childSource : lstChildDetailSource) {
                            if (TextUtils.equals(child.getInventoryItemAdditionID(), childSource.getInventoryItemAdditionID()) &&
                                    child.getUnitPrice() == childSource.getUnitPrice()) {
                                count++;
                                break;
                            }
                        }
                    }
                    if (count != lstChildDetail.size())
                        isHaveManyModifierMatching = false;
                }
                return isHaveManyModifierMatching;
            }
        }

        return false;
    }

    /**
     * Resolves the customer for a booking. It first looks for a local customer whose membership ID
     * equals the booking's, using an empty string when that ID is null. If none is found, it
     * creates one through createMembershipForRestaurant. If one is found without a membership code
     * while membership is enabled, it looks the phone up remotely, registers the membership and
     * stores the returned code. Otherwise the local customer is returned as is.
     */
    private void checkCustomerIfNecessary(Long tel, String phone, DeliveryAddress deliveryAddress, ICommonListener<Customer> commonListener) throws Exception {
        Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipID((tel != null) ? tel.toString() : "");
        if (customer == null) {
            getMvpView().showLoading();
            createMembershipForRestaurant(tel, phone, deliveryAddress, new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer customer) {
                    commonListener.onSuccess(customer);
                }

                @Override
                public void onFailed() {
                    commonListener.onFailed();
                }
            });
        } else {
            // Only a found customer lacking a membership code triggers the remote lookup, and only
            // when the membership feature is enabled. A customer that already has a code skips all
            // network calls.
            if (TextUtils.isEmpty(customer.getMemberShipCode()) && PermissionManager.getInstance().isMemberShipEnabled()) {
                mModel.getMemberShipInfo(phone, MembershipSearchType.BY_NUMBER_PHONE, new IRequestListener<MembershipInfoOutput>() {
                    @Override
                    public void onResponse(MembershipInfoOutput membershipInfoOutput) {
                        MembershipInfo membershipInfo = membershipInfoOutput.getMembershipInfo();
                        if (membershipInfo != null) {
                            mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                @Override
                                public void onError(RequestError requestError, String msgError) {
                                    // A failed registration still yields the existing customer.
                                    // The membership code is optional here, so the save flow goes
                                    // on without it.
                                    commonListener.onSuccess(customer);
                                }

                                @Override
                                public void onResponse(MembershipInfoOutput membershipInfoOutput) {
                                    MembershipInfo info = membershipInfoOutput.getMembershipInfo();
                                    if (info != null) {
                                        customer.setMemberShipCode(info.getMembershipCode());
                                        // The new code is persisted before success is reported. A
                                        // failed local save turns the whole check into onFailed.
                                        if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                                            commonListener.onSuccess(customer);
                                        } else {
                                            commonListener.onFailed();
                                        }
                                    } else {
                                        commonListener.onSuccess(customer);
                                    }
                                }
                            });
                        } else {
                            // The phone is not known to the membership service, so the local
                            // customer is used unchanged.
                            commonListener.onSuccess(customer);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String msgError) {
                        // A failed lookup fails the whole check, unlike a failed registration,
                        // which falls back to the existing customer.
                        commonListener.onFailed();
                    }
                });
            } else {
                commonListener.onSuccess(customer);
            }

        }
    }

    /**
     * Sync confirm for a booking, used when the device cannot serve multiple dishes. The remote
     * status is set to accepted first, and the order is written locally only after the service
     * reports success, so a rejected confirm leaves no local order. The save and print branches
     * mirror execRequestConfirmOrderOnlineBySync.
     */
    private void execRequestConfirmBookingDeliveryBySync(final BookingDeliveryPackage bookingDeliveryPackage) {

        //region send request confirm 5Food
        if (getMvpView() != null) getMvpView().showLoading();
        final String orderID = bookingDeliveryPackage.getOrder().getOrderID();
        final String bookingDeliveryID = bookingDeliveryPackage.getOrder().getBookingDeliveryID();
        mModel.updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.ACCEPTION, null,
                "", new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult result) {
                        try {
                            if (result != null && result.isSuccess()) {

                                // Vietnam installs save without any kitchen printing type and
                                // finish at once.
                                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                                    mModel.saveOrderData(true, PrinterConnectType.NONE, bookingDeliveryPackage);
                                    mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                                    if (getMvpView() != null) getMvpView().onConfirmBookingDeliveryResult(true);
                                } else if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                                    if (MISACommon.isPrintOrderViaPc()) {
                                        mModel.saveOrderData(true, PrinterConnectType.NONE, bookingDeliveryPackage);
                                        // In print-via-PC mode, the notification deletion and the
                                        // result callback are left to the print callback. The view
                                        // only learns the outcome after the cashier PC answers.
                                        execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                                    } else {
                                        // Without print-via-PC, the order is saved with the PC_OLD
                                        // printing type, and the confirm finishes here.
                                        mModel.saveOrderData(true, PrinterConnectType.PC_OLD, bookingDeliveryPackage);
                                        mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                                        if (getMvpView() != null)
                                            getMvpView().onConfirmBookingDeliveryResult(true);
                                    }
                                } else {
                                    mModel.saveOrderData(true, PrinterConnectType.PC_OLD, bookingDeliveryPackage);
                                    mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                                    if (getMvpView() != null) getMvpView().onConfirmBookingDeliveryResult(true);
                                }
                            } else {
                                // An unsuccessful or null result means the remote accept did not
                                // take effect, so nothing is saved and the view shows the save
                                // error.
                                if (getMvpView() != null) {
                                    getMvpView().hideLoading();
                                    getMvpView().onErrorSaveOrder();
                                }
                            }

                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String msgError) {
                        try {
                            if (getMvpView() != null) {
                                getMvpView().hideLoading();
                                getMvpView().onErrorSaveOrder();
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
        //endregion
    }

    /**
     * Sync confirm for an online order. The order is confirmed remotely and written locally only
     * after success. Success needs both isSuccess and a data string equal to "true" ignoring case.
     * A business rejection is mapped to user-confirmed or user-cancelled errors, and a transport
     * failure reports a plain false result.
     */
    private void execRequestConfirmOrderOnlineBySync(final BookingDeliveryPackage bookingDeliveryPackage) {
        if (getMvpView() != null) getMvpView().showLoading();
        final String orderOnlineID = bookingDeliveryPackage.getOrder().getOrderOnlineID();
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setConfirmStatus(DeliveryConfirmStatus.Confirm);
        param.setOrderOnlineID(orderOnlineID);
        mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onResponse(MISAServiceOutput misaServiceOutput) {
                try {

                    if (misaServiceOutput != null && misaServiceOutput.isSuccess()) {
                        String data = misaServiceOutput.getData();
                        // Data such as "True" or "TRUE" counts as success, while null, empty or
                        // any other text goes to the error-type mapping below.
                        if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                                mModel.saveOrderData(true, PrinterConnectType.NONE, bookingDeliveryPackage);
                                mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                                if (getMvpView() != null) getMvpView().onConfirmOrderOnlineResult(true);
                            } else if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                                if (MISACommon.isPrintOrderViaPc()) {
                                    mModel.saveOrderData(true, PrinterConnectType.NONE, bookingDeliveryPackage);
                                    execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                                } else {
                                    mModel.saveOrderData(true, PrinterConnectType.PC_OLD, bookingDeliveryPackage);
                                    mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                                    if (getMvpView() != null)
                                        getMvpView().onConfirmOrderOnlineResult(true);
                                }
                            } else {
                                mModel.saveOrderData(true, PrinterConnectType.PC_OLD, bookingDeliveryPackage);
                                mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                                if (getMvpView() != null)
                                    getMvpView().onConfirmOrderOnlineResult(true);
                            }

                        } else {
                            if (getMvpView() != null) {
                                getMvpView().hideLoading();
                                // The service answered but refused.
                                // handlerErrorUpdateStatusOrderOnline tells an order already
                                // confirmed or cancelled by the customer apart from other
                                // refusals.
                                handlerErrorUpdateStatusOrderOnline(misaServiceOutput);
                            }
                        }
                    } else {
                        // A null output or isSuccess false is reported as a generic failed
                        // confirm, without checking the error type.
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().onConfirmOrderOnlineResult(false);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onError(RequestError requestError, String s) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onConfirmOrderOnlineResult(false);
                    }

                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Collects the non-parent lines whose parent ID equals the given detail ID. It never returns
     * null, and a null or empty input list gives an empty list.
     */
    private List<OrderDetail> findOrderDetailChild(String childParentID, List<OrderDetail> listOrderDetailParent) {
        List<OrderDetail> listChild = new ArrayList<>();
        if (listOrderDetailParent != null && !listOrderDetailParent.isEmpty()) {
            for (OrderDetail od : listOrderDetailParent) {
                if (!od.isParent()) {
                    if (TextUtils.equals(od.getParentID(), childParentID)) {
                        listChild.add(od);
                    }
                }
            }
        }

        return listChild;
    }

    /**
     * Maps the service error type to a view message, falling back to a generic failed confirm. It
     * calls getMvpView without a null check, so every caller checks the view first.
     */
    private void handlerErrorUpdateStatusOrderOnline(MISAServiceOutput misaServiceOutput) {
        int errorType = misaServiceOutput.getErrorType();
        if (errorType == ErrorCode.ConfirmByUser.getValue()) {
            getMvpView().onErrorOrderOnlineConfirmByUser();
        } else if (errorType == ErrorCode.CancelByUser.getValue()) {
            getMvpView().onErrorOrderOnlineCancelByUser();
        } else {
            getMvpView().onConfirmOrderOnlineResult(false);
        }
    }

    /**
     * Folds an incoming combo into an existing one and scales the existing combo's children in
     * proportion. Example: combo quantity 2 with a child of 4, plus an incoming 1, gives
     * newQuantity 3, and the child becomes 4 / 2 * 3 = 6. Children are scaled before the source
     * quantity is updated, because the ratio needs the old quantity. The incoming combo's own
     * children are not added.
     */
    private void mergeItemCombo(List<OrderDetail> orderDetails, OrderDetail orderDetail, OrderDetail orderDetailSource) {
        double newQuantity = orderDetailSource.getQuantity() + orderDetail.getQuantity();
        List<OrderDetail> lstChildDetail = findOrderDetailChild(orderDetailSource.getOrderDetailID(), orderDetails);
        if (!lstChildDetail.isEmpty()) {
            for (OrderDetail it : lstChildDetail) {
                double newChildQuantity = (it.getQuantity() / orderDetailSource.getQuantity()) * newQuantity;
                it.setQuantity(newChildQuantity);
                // Combo children carry no amount of their own. The combo's amount below, new
                // quantity times unit price, holds the whole value.
                it.setAmount(0);
            }
        }
        orderDetailSource.setQuantity(newQuantity);
        orderDetailSource.setAmount(newQuantity * orderDetailSource.getUnitPrice());
    }

    /**
     * Builds the working package from the booking, its detail lines and the delivery address. An
     * exception is only logged and leaves the previous package, or null, in place.
     */
    private void prepareData(GetBookingDeliveryDetailResult result) {
        try {

            mBookingDeliveryPackage = mBookingDeliveryBusiness.prepareOrderData(result.getBookingDelivery(),
                    result.getListBookingDeliveryDetail(), result.getDeliveryAddress());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Turns a successful membership response into a local customer and saves it. The delivery
     * phone replaces the tel. The address is joined from street, ward, district and province with
     * ", ", skipping empty parts: "12 Street", ward "W1", no district, province "P" gives "12
     * Street, W1, P". onSuccess is called whatever the local save returns. An unsuccessful
     * response or missing info calls onFailed.
     */
    private void saveCustomer(final Long tel, String fullName, MembershipInfoOutput membershipInfoOutput, DeliveryAddress deliveryAddress, final ICommonListener<Customer> commonListener) {
        if (membershipInfoOutput != null && membershipInfoOutput.isSuccess() && membershipInfoOutput.getMembershipInfo() != null) {
            Customer customer = membershipInfoOutput.getMembershipInfo().convertToCustomer();

            if (deliveryAddress != null) {
                customer.setTel(deliveryAddress.getPhoneNumber());
                String address = deliveryAddress.getAddress();
                if (!MISACommon.isNullOrEmpty(deliveryAddress.getWardOrCommuneName())) {
                    address = MISACommon.isNullOrEmpty(address) ? address + deliveryAddress.getWardOrCommuneName() : address + ", " + deliveryAddress.getWardOrCommuneName();
                }
                if (!MISACommon.isNullOrEmpty(deliveryAddress.getDistrictName())) {
                    address = MISACommon.isNullOrEmpty(address) ? address + deliveryAddress.getDistrictName() : address + ", " + deliveryAddress.getDistrictName();
                }
                if (!MISACommon.isNullOrEmpty(deliveryAddress.getProvinceOrCityName())) {
                    address = MISACommon.isNullOrEmpty(address) ? address + deliveryAddress.getProvinceOrCityName() : address + ", " + deliveryAddress.getProvinceOrCityName();
                }

                if (!MISACommon.isNullOrEmpty(address)) {
                    customer.setAddress(address);
                    customer.setStreet(address);
                }
                customer.setProvinceOrCity(deliveryAddress.getProvinceOrCityName());
                customer.setDistrict(deliveryAddress.getDistrictName());
            }

            // A membership record without a name takes the booking's full name for both the
            // display name and the first name.
            if (MISACommon.isNullOrEmpty(customer.getCustomerName())) {
                customer.setCustomerName(fullName);
                customer.setFirstName(fullName);
            }
            // Without a membership ID from the service, the booking's numeric tel is used. That
            // keeps the lookup in the Long overload of checkCustomerIfNecessary working on the
            // next booking.
            if (customer.getMemberShipID() == null) customer.setMemberShipID(tel);

            // Search fields are filled before saving so the new customer can be found by name and
            // digits-only phone.
            updateCustomerLocalInfo(customer);
            customer.setEditMode(EditMode.ADD.getValue());
            SQLiteCustomerBL.getInstance().saveOrder(customer);
            commonListener.onSuccess(customer);
        } else {
            commonListener.onFailed();
        }
    }

    /**
     * Booking save path. It needs the loaded detail result, and returns silently without one. It
     * resolves the customer, writes shipping date, fee, address and customer into the order, and
     * sets the payment description to "fullName, phone" plus ", note" when a note is given. It
     * then rebuilds the package and confirms it.
     */
    private void saveOrderFiveFood(final Date shippingDate, final String addressShip, final String shippingNote, final double shippingAmount) {
        if (mGetBookingDeliveryDetailResult == null) return;
        final BookingDelivery bookingDelivery = mGetBookingDeliveryDetailResult.getBookingDelivery();
        final DeliveryAddress deliveryAddress = mGetBookingDeliveryDetailResult.getDeliveryAddress();

        try {
            checkCustomerIfNecessary(bookingDelivery.getMembershipId(), bookingDelivery.getMembershipTel(), deliveryAddress, new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer customer) {
                    getMvpView().hideLoading();
                    // A booking without a membership ID takes the resolved customer's ID, which
                    // updates the stored detail result in place.
                    if (bookingDelivery.getMembershipId() == null)
                        bookingDelivery.setMembershipId(customer.getMemberShipID());
                    try {
                        Order order = mBookingDeliveryPackage.getOrder();
                        order.setShippingDueDate(shippingDate);
                        order.setDeliveryAmount(shippingAmount);
                        order.setCustomerName(customer.getCustomerName());
                        order.setCustomerID(customer.getCustomerID());
                        order.setCustomerTel(customer.getTel());
                        // The shipping fee is added to the order total. Example: total 100000 with
                        // a fee of 15000 becomes 115000.
                        order.setTotalAmount(order.getTotalAmount() + shippingAmount);
                        order.setShippingAddress(addressShip);
                        String customerInfo = String.format("%s, %s", deliveryAddress.getFullName(), deliveryAddress.getPhoneNumber());
                        if (!TextUtils.isEmpty(shippingNote)) {
                            order.setPaymentDescription(String.format("%s, %s", customerInfo, shippingNote));
                        } else {
                            order.setPaymentDescription(customerInfo);
                        }

                        // The package is rebuilt from the edited order and the current detail
                        // list. The OrderData that the service path sends then matches the
                        // customer and shipping changes made above.
                        mBookingDeliveryPackage = mBookingDeliveryBusiness.prepareOrderData(mBookingDeliveryPackage.getOrder(), mBookingDeliveryPackage.getOrderDetailList());
                        confirmBookingDelivery(mBookingDeliveryPackage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (getMvpView() != null) getMvpView().onErrorSaveOrder();
                    }

                }

                @Override
                public void onFailed() {
                    // A failed customer check only hides loading, and no error message is shown.
                    getMvpView().hideLoading();
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
            getMvpView().hideLoading();
        }

    }

    /**
     * Service confirm. In ORDER_ONLINE mode the remote order is confirmed first, and the order is
     * saved only when the data is "true". In booking mode the order is saved first, and the remote
     * booking status is updated afterwards by the continuation. printMerchandiseType is passed
     * through to the local save.
     */
    private void saveOrderNConfirmBookingDeliveryByService(final PrinterConnectType printMerchandiseType, final boolean directPrintOrderMerchandise, final BookingDeliveryPackage bookingDeliveryPackage) {
        try {

            if (mMode == ORDER_ONLINE) {
                if (getMvpView() != null) getMvpView().showLoading();
                final String orderOnlineID = bookingDeliveryPackage.getOrder().getOrderOnlineID();
                UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
                param.setConfirmStatus(DeliveryConfirmStatus.Confirm);
                param.setOrderOnlineID(orderOnlineID);
                mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
                    @Override
                    public void onResponse(MISAServiceOutput misaServiceOutput) {
                        try {
                            // Loading is hidden as soon as the confirm answers, before the save in
                            // the continuation starts.
                            if (getMvpView() != null) getMvpView().hideLoading();
                            String data = misaServiceOutput.getData();
                            if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {

                                saveOrderNConfirmBookingDeliveryByServiceContinue(printMerchandiseType, directPrintOrderMerchandise, bookingDeliveryPackage);
                            } else {
                                if (getMvpView() != null) {
                                    getMvpView().hideLoading();
                                    handlerErrorUpdateStatusOrderOnline(misaServiceOutput);
                                }
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String s) {
                        try {
                            if (getMvpView() != null) {
                                getMvpView().hideLoading();
                                getMvpView().onConfirmOrderOnlineResult(false);
                            }

                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                // Booking mode skips the pre-confirm. Its remote status is set after the service
                // save, in updateStatusBookingDeliveryAfterConfirm.
                saveOrderNConfirmBookingDeliveryByServiceContinue(printMerchandiseType, directPrintOrderMerchandise, bookingDeliveryPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the package's OrderData to the order service. Only after the service accepts does it
     * store the package locally and finish the confirm for the current mode. Both failure
     * callbacks show the save error and hide loading, and the error type is not used.
     */
    private void saveOrderNConfirmBookingDeliveryByServiceContinue(final PrinterConnectType printMerchandiseType, final boolean directPrintOrderMerchandise, final BookingDeliveryPackage bookingDeliveryPackage) {
        OrderData orderData = bookingDeliveryPackage.getOrderData();
        final String orderID = orderData.getOrder().getOrderID();
        mModel.saveOrderMasterDetailByService(orderData, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderSuccess(Order order, List<OrderDetail> listAdded, List<OrderDetail> listRemoved, EnumEventType.EnumOrderEventType orderEventType) {
                try {
                    if (printMerchandiseType == PrinterConnectType.DIRECT && directPrintOrderMerchandise) {
                        // print v printer.
                        PrintCommon.isPrintEnabled();
                    }
                    SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(orderID);
                    // The first saveOrderData flag is false on both service paths in this class,
                    // and true on every sync and sync-print path.
                    mModel.saveOrderData(false, printMerchandiseType, bookingDeliveryPackage);
                    if (mMode == FIVE_FOOD) {
                        // Booking mode updates the remote booking status now that the order exists
                        // on the service. Online mode was already confirmed before saving, so only
                        // the notification is cleared.
                        updateStatusBookingDeliveryAfterConfirm();
                    } else {
                        mModel.deleteNotificationByOrderOnlineID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                        if (getMvpView() != null) getMvpView().onConfirmOrderOnlineResult(true);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    if (getMvpView() != null) {
                        getMvpView().onErrorSaveOrder();
                        getMvpView().hideLoading();
                    }
                }
            }

            @Override
            public void onSaveOrderFailed() {
                try {
                    if (getMvpView() != null) {
                        getMvpView().onErrorSaveOrder();
                        getMvpView().hideLoading();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().onErrorSaveOrder();
                        getMvpView().hideLoading();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Online-order save path. It needs both the fetched online order and the package, and only
     * hides loading without them. The customer is resolved locally by phone. DELIVERY orders get
     * shipping date, fee, address and, when a note is given, a payment description. Other order
     * types get a request note built from the time format dd/MM/yyyy hh:mm a (12-hour with an
     * AM/PM marker), with the note appended.
     */
    private void saveOrderOnline(final Date shippingDate, final String addressShip, final String shippingNote, final double shippingAmount) {
        try {
            if (mOrderOnline == null || mBookingDeliveryPackage == null) {
                if (getMvpView() != null) getMvpView().hideLoading();
                return;
            }

            checkCustomerIfNecessary(mOrderOnline.getCustomerTel(), new ICommonListener<Customer>() {
                @Override
                public void onSuccess(Customer customer) {
                    if (getMvpView() != null) getMvpView().hideLoading();
                    try {
                        // gan info nay trong order
                        Order order = mBookingDeliveryPackage.getOrder();
                        order.setCustomerName(customer.getCustomerName());
                        order.setCustomerID(customer.getCustomerID());
                        order.setCustomerTel(customer.getTel());
                        if (order.getEOrderType() == OrderType.DELIVERY) {
                            order.setShippingDueDate(shippingDate);
                            order.setDeliveryAmount(shippingAmount);
                            order.setShippingAddress(addressShip);
                            // customerInfo uses the online order's own name and phone, not the
                            // resolved local customer's, so the description shows what was entered
                            // on the order.
                            String customerInfo = String.format("%s, %s", mOrderOnline.getCustomerName(), mOrderOnline.getCustomerTel());
                            if (!TextUtils.isEmpty(shippingNote)) {
                                order.setPaymentDescription(String.format("%s, %s", customerInfo, shippingNote));
                            }
                        } else {
                            String note = String.format(MyApplication.getAppContext().getString(R.string.message_note_send_kitchen_order_online)
                                    , DateTimeUtils.formatDate(shippingDate, "dd/MM/yyyy hh:mm a"));
                            if (!TextUtils.isEmpty(shippingNote)) {
                                order.setRequestDescription(String.format("%s, %s", note, shippingNote));
                            } else {
                                order.setRequestDescription(note);
                            }
                        }

                        // The rebuild plays the same role as in saveOrderFiveFood: OrderData must
                        // reflect the edited order before confirmBookingDelivery sends it.
                        mBookingDeliveryPackage = mBookingDeliveryBusiness.prepareOrderData(mBookingDeliveryPackage.getOrder(), mBookingDeliveryPackage.getOrderDetailList());
                        confirmBookingDelivery(mBookingDeliveryPackage);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        if (getMvpView() != null) getMvpView().onErrorSaveOrder();
                    }
                }

                @Override
                public void onFailed() {
                    if (getMvpView() != null) getMvpView().hideLoading();
                }
            });

        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (getMvpView() != null) getMvpView().hideLoading();
        }

    }

    /**
     * Fills the customer's search helper fields: the name with accents removed and lower-cased,
     * and the tel passed through stripNonDigits. Lower-casing uses the device's default locale, so
     * the result can differ between locales. Errors are logged and leave the fields partly set.
     */
    private void updateCustomerLocalInfo(Customer customer) {
        try {
            if (!MISACommon.isNullOrEmpty(customer.getCustomerName())) {
                String cusName = MISACommon.removeAccents(customer.getCustomerName());
                cusName = cusName.toLowerCase(Locale.getDefault());
                customer.setCustomerNameNoUnicodeTemp(cusName);
            }

            customer.setNormalizedTelTemp(CustomerBusiness.stripNonDigits(customer.getTel()));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Confirms the online order remotely after a local save and always deletes the notification
     * first. The view gets true only when the output succeeds with data "true", and false for any
     * other answer. A transport error also deletes the notification and reports true.
     */
    private void updateOrderOnlineStatusAfterConfirm() {
        if (mBookingDeliveryPackage == null) return;
        final String orderOnlineID = mBookingDeliveryPackage.getOrder().getOrderOnlineID();
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setOrderOnlineID(orderOnlineID);
        param.setConfirmStatus(DeliveryConfirmStatus.Confirm);
        mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onResponse(MISAServiceOutput misaServiceOutput) {
                try {
                    mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                    if (misaServiceOutput != null && misaServiceOutput.isSuccess()) {
                        String data = misaServiceOutput.getData();
                        if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                            if (getMvpView() != null) getMvpView().onConfirmOrderOnlineResult(true);
                        } else {
                            if (getMvpView() != null) getMvpView().onConfirmOrderOnlineResult(false);
                        }
                    } else {
                        if (getMvpView() != null) getMvpView().onConfirmOrderOnlineResult(false);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onError(RequestError requestError, String s) {
                mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                if (getMvpView() != null) getMvpView().onConfirmOrderOnlineResult(true);
            }
        });
    }

    /**
     * Marks the booking as accepted remotely after the order is saved. A successful answer deletes
     * the notification and reports true, and an unsuccessful answer reports false and keeps it. A
     * transport error still deletes the notification and reports true, because the order is
     * already saved locally, and then shows a toast that the remote update failed.
     */
    private void updateStatusBookingDeliveryAfterConfirm() {
        try {
            if (mBookingDeliveryPackage == null) return;
            final String orderID = mBookingDeliveryPackage.getOrder().getOrderID();
            final String bookingDeliveryID = mBookingDeliveryPackage.getOrder().getBookingDeliveryID();
            mModel.updateBookingDeliveryStatus(bookingDeliveryID, orderID, EBookingDeliveryStatus.ACCEPTION, null,
                    null, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                        @Override
                        public void onResponse(GetDeliveryFrom5FoodResult result) {
                            try {
                                if (result != null && result.isSuccess()) {
                                    mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                                    getMvpView().onConfirmBookingDeliveryResult(true);
                                } else {
                                    getMvpView().onConfirmBookingDeliveryResult(false);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onError(RequestError requestError, String msgError) {
                            try {
                                mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
                                if (getMvpView() != null) {
                                    getMvpView().onConfirmBookingDeliveryResult(true);
                                    getMvpView().showUpdateBookingDeliveryVia5FoodFailedToast();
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
     * Sets a line's quantity and recomputes its amount with PreciseNumber from getPrice. For a
     * top-level line that is not DISH_BY_MATERIAL, each child's quantity is scaled by new/old and
     * its amount recomputed. Example: parent 2 to 3 scales a child of 4 to 6. Each child is also
     * given the parent's new quantity. The method always returns true.
     */
    @Override
    public boolean changeQuantityBookingDeliveryDetail(double newQuantity, OrderDetail orderDetail) {
        double oldQuantity = orderDetail.getQuantity();
        orderDetail.setQuantity(newQuantity);
        orderDetail.setAmount(PreciseNumber.multiply(newQuantity, orderDetail.getPrice()).getValue());

        // Children of DISH_BY_MATERIAL lines keep their own quantities. A child line passed in
        // here has a parent ID, so it changes alone.
        if (MISACommon.isNullOrEmpty(orderDetail.getParentID()) && orderDetail.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            for (OrderDetail od : getOrderDetailList()) {
                if (TextUtils.equals(od.getParentID(), orderDetail.getOrderDetailID())) {
                    double childQuantityNew = od.getQuantity() * newQuantity / oldQuantity;
                    od.setQuantity(childQuantityNew);
                    od.setAmount(PreciseNumber.multiply(childQuantityNew, od.getPrice()).getValue());
                    od.setOrderDetailParentQuantity(orderDetail.getQuantity());
                }
            }
        }
        return true;
    }

    /**
     * Entry point for accepting the prepared package. Devices allowed to serve multiple dishes
     * take the service path, which needs a network check here. Other devices take the sync path
     * for the current mode.
     */
    public void confirmBookingDelivery(BookingDeliveryPackage bookingDeliveryPackage) {
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            if (MISACommon.isNetworkConnected(MyApplication.getAppContext())) {
                execRequestConfirmBookingDeliveryByService(bookingDeliveryPackage);
            } else {
                getMvpView().showNoInternetConnectionToast();
            }
        } else {
            if (mMode == ORDER_ONLINE) {
                execRequestConfirmOrderOnlineBySync(bookingDeliveryPackage);
            } else {
                execRequestConfirmBookingDeliveryBySync(bookingDeliveryPackage);
            }
        }
    }

    /**
     * Creates or finds a customer from the phone's membership record. With a record found, a local
     * customer with that code is reused, and is registered remotely when membership is enabled and
     * its ID is missing or not above zero. Without a local match, the customer comes from
     * saveCustomer, after registration when enabled. With no record at all, the first local
     * customer matching the phone is used, or a new one is built from the delivery address.
     */
    public void createMembershipForRestaurant(final Long tel, String phone, final DeliveryAddress deliveryAddress, final ICommonListener<Customer> commonListener) {
        mModel.getMemberShipInfo(phone, MembershipSearchType.BY_NUMBER_PHONE, new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput membershipInfoOutput) {
                try {
                    if (membershipInfoOutput != null && membershipInfoOutput.isSuccess()) {

                        if (membershipInfoOutput.getMembershipInfo() != null) {   // da co membership
                            final MembershipInfo membershipInfo = membershipInfoOutput.getMembershipInfo();
                            final Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipInfo.getMembershipCode());
                            boolean isCallApiCreateMembership = PermissionManager.getInstance().isMemberShipEnabled();
                            if (customer != null) {
                                // A membership ID of null, zero or below counts as missing, so the
                                // customer is registered to get a real ID.
                                if (isCallApiCreateMembership && (customer.getMemberShipID() == null || customer.getMemberShipID() <= 0)) {
                                    mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                        @Override
                                        public void onError(RequestError requestError, String msgError) {
                                            commonListener.onFailed();
                                        }

                                        @Override
                                        public void onResponse(MembershipInfoOutput membershipInfoOutput) {
                                            // The ID comes from the registration response. The
                                            // local customer is then saved, and success is
                                            // reported whether or not that save worked.
                                            customer.setMemberShipID(membershipInfoOutput.getMembershipInfo().getMembershipId());
                                            SQLiteCustomerBL.getInstance().saveOrder(customer);
                                            // them khach hang lay tu sercice
                                            commonListener.onSuccess(customer);
                                        }
                                    });
                                } else commonListener.onSuccess(customer);
                            } else {
                                if (isCallApiCreateMembership) {
                                    mModel.createMembershipInfo(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                        @Override
                                        public void onError(RequestError requestError, String msgError) {
                                            commonListener.onFailed();
                                        }

                                        @Override
                                        public void onResponse(MembershipInfoOutput membershipInfoOutput) {
                                            // The registration response, not the lookup, feeds
                                            // saveCustomer, so its membership data becomes the
                                            // stored customer.
                                            saveCustomer(tel, membershipInfo.getFullName(), membershipInfoOutput, deliveryAddress, commonListener);
                                        }
                                    });
                                } else {
                                    // With membership disabled, the lookup response is converted
                                    // directly into the local customer.
                                    saveCustomer(tel, membershipInfo.getFullName(), membershipInfoOutput, deliveryAddress, commonListener);
                                }

                                // them 1 khac hang local
                            }
                        } else {
                            // The phone is searched as a keyword with accents removed. When
                            // several customers match, the first one returned is used.
                            List<Customer> customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(phone));
                            if (customers != null && !customers.isEmpty()) {
                                commonListener.onSuccess(customers.get(0));
                            } else {
                                // A new local customer gets a generated UUID and the delivery
                                // address's name, full address, province and district. It is
                                // marked for insert before the search fields are filled.
                                final Customer customer = new Customer();
                                customer.setCustomerID(MISACommon.generateUuid());
                                customer.setCustomerName(deliveryAddress.getFullName());
                                customer.setTel(phone);
                                customer.setAddress(deliveryAddress.getAddressFull());
                                customer.setProvinceOrCity(deliveryAddress.getProvinceOrCityName());
                                customer.setDistrict(deliveryAddress.getDistrictName());
                                customer.setEditMode(CommonEnum.EditMode.Add.getValue());
                                updateCustomerLocalInfo(customer);

                                if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                                    commonListener.onSuccess(customer);
                                } else {
                                    commonListener.onFailed();
                                }
                            }

                        }

                    } else {
                        // A null or unsuccessful lookup fails the whole creation, even before any
                        // local search.
                        commonListener.onFailed();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onError(RequestError requestError, String msgError) {
                commonListener.onFailed();
            }
        });
    }

    /**
     * Removes a line and returns how many lines were removed. A top-level line is removed together
     * with every line whose parent ID is its detail ID, and a child line is removed alone.
     * Example: a parent with two toppings returns 3. Removal uses the package's own list, so the
     * view's data changes in place.
     */
    @Override
    public int deleteBookingDeliveryDetail(OrderDetail orderDetail) {
        List<OrderDetail> listDelete = new ArrayList<>();
        List<OrderDetail> listDeleteAll = getOrderDetailList();

        if (MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
            for (OrderDetail it : listDeleteAll) {
                if (TextUtils.equals(it.getParentID(), orderDetail.getOrderDetailID())) {
                    listDelete.add(it);
                }
            }
        }
        // The chosen line is put first, and removeAll then drops every element equal to a listed
        // line.
        listDelete.add(0, orderDetail);
        listDeleteAll.removeAll(listDelete);
        return listDelete.size();
    }

    @Override
    public void deleteNotificationBookingDelivery(String bookingDeliveryID) {
        mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryID);
    }

    /**
     * Sends kitchen tickets through the cashier PC after a sync confirm has already saved the
     * order. On success the order and every detail are marked as edited, printed and SENT, saved
     * again with PC_NEW, and the confirm is finished for the current mode. On error the view gets
     * the code, the flag false and the package, so it can tell this path from the order-data path.
     */
    @Override
    public void execPrintOrderSendKitchenBarViaPCBySync(BookingDeliveryPackage bookingDeliveryPackage) {
        mModel.printOrderSendKitchenBarViaCashierPC(bookingDeliveryPackage, PrintType.KITCHEN, new IPrintOrderViaCashierPCListener() {

            @Override
            public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                try {
                    OrderData orderData = bookingDeliveryPackage.getOrderData();
                    if (orderData != null) {
                        // The order already exists locally from the save made before printing, so
                        // this second save marks the rows as edits rather than inserts.
                        orderData.getOrder().setEditMode(EditMode.EDIT.getValue());
                        List<OrderDetailBase> lst = orderData.getOrderDetailList();
                        if (lst != null) {
                            for (OrderDetailBase orderDetailBase : lst) {
                                orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                                orderDetailBase.setPrintStatus(true);
                                orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                            }
                        }
                    }
                    mModel.saveOrderData(true, PrinterConnectType.PC_NEW, bookingDeliveryPackage);
                    if (mMode == ORDER_ONLINE) {
                        mModel.deleteNotificationByOrderOnlineID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                        getMvpView().onConfirmOrderOnlineResult(true);
                    } else {
                        mModel.deleteNotificationByBookingDeliveryID(bookingDeliveryPackage.getOrder().getBookingDeliveryID());
                        getMvpView().onConfirmBookingDeliveryResult(true);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onResponsePrintError(int code) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onPrintViaPCError(code, false, bookingDeliveryPackage);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

        });
    }

    /**
     * Print-and-save through the cashier PC, used by the service path. On success the package is
     * stored locally with PC_NEW. Booking mode then updates the remote booking status, while
     * online mode was already confirmed before printing began. On error the view gets the code
     * with the flag true.
     */
    @Override
    public void execPrintOrderSendKitchenBarViaPCWithOrderData(BookingDeliveryPackage bookingDeliveryPackage) {
        mModel.printOrderSendKitchenBarViaCashierPCWithOrderData(bookingDeliveryPackage, PrintType.KITCHEN, new IPrintAndSaveOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                try {
                    mModel.saveOrderData(false, PrinterConnectType.PC_NEW, bookingDeliveryPackage);
                    if (mMode == FIVE_FOOD) {
                        updateStatusBookingDeliveryAfterConfirm();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onResponsePrintError(int code) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onPrintViaPCError(code, true, bookingDeliveryPackage);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

        });
    }

    /**
     * Service confirm, branching on settings. Vietnam saves with NONE. Multi-serve with
     * print-via-PC hands the order to the cashier PC, after confirming online orders first.
     * Multi-serve without the PC uses DIRECT, and other setups use PC_OLD. Every call here passes
     * false for the direct-print flag.
     */
    @Override
    public void execRequestConfirmBookingDeliveryByService(final BookingDeliveryPackage bookingDeliveryPackage) {
        try {

            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                saveOrderNConfirmBookingDeliveryByService(PrinterConnectType.NONE, false, bookingDeliveryPackage);
            } else {
                if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
                    if (MISACommon.isPrintOrderViaPc()) {
                        OrderData orderData = bookingDeliveryPackage.getOrderData();
                        if (orderData != null && orderData.getOrderDetailList() != null) {
                            List<OrderDetailBase> lstDetailBase = orderData.getOrderDetailList();
                            // One timestamp is shared by every line, so all lines in this order
                            // show the same kitchen send time.
                            Date sendKitchenBarDate = MISACommon.getCurrentDate();
                            for (OrderDetailBase orderDetailBase : lstDetailBase) {
                                orderDetailBase.setPrintStatus(true);
                                orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                orderDetailBase.setSendKitchenBarDate(sendKitchenBarDate);
                            }
                        }
                        // Online orders must be confirmed remotely before the cashier PC prints
                        // and saves them, so a refused confirm never reaches the kitchen.
                        if (mMode == ORDER_ONLINE) {
                            if (getMvpView() != null) getMvpView().showLoading();
                            UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
                            param.setOrderOnlineID(bookingDeliveryPackage.getOrder().getOrderOnlineID());
                            param.setConfirmStatus(DeliveryConfirmStatus.Confirm);
                            mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
                                @Override
                                public void onResponse(MISAServiceOutput misaServiceOutput) {
                                    if (getMvpView() != null) getMvpView().hideLoading();
                                    String data = misaServiceOutput.getData();
                                    if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                                        execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                                    } else {
                                        if (getMvpView() != null) {
                                            getMvpView().hideLoading();
                                            handlerErrorUpdateStatusOrderOnline(misaServiceOutput);
                                        }
                                    }
                                }

                                @Override
                                public void onError(RequestError requestError, String s) {
                                    if (getMvpView() != null) {
                                        getMvpView().hideLoading();
                                        getMvpView().onConfirmOrderOnlineResult(false);
                                    }
                                }
                            });
                        } else {
                            execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                        }

                    } else {
                        saveOrderNConfirmBookingDeliveryByService(PrinterConnectType.DIRECT, false, bookingDeliveryPackage);
                    }
                } else {
                    saveOrderNConfirmBookingDeliveryByService(PrinterConnectType.PC_OLD, false, bookingDeliveryPackage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads booking detail by ID, and an empty ID is ignored. The response is stored even if the
     * view has gone. The package is prepared and shown only while a view is attached.
     */
    @Override
    public void getDeliveryDetailData(String bookingDeliveryId) {
        if (TextUtils.isEmpty(bookingDeliveryId)) return;
        if (getMvpView() != null) getMvpView().showLoading();
        mModel.fetchOrderDetailByMaster(bookingDeliveryId, new IRequestListener<GetBookingDeliveryDetailResult>() {
            @Override
            public void onResponse(GetBookingDeliveryDetailResult result) {
                // Stored before the view check, because saveOrderFiveFood reads it later.
                mGetBookingDeliveryDetailResult = result;
                if (getMvpView() != null) {
                    prepareData(result);
                    getMvpView().displayBookingDeliveryDetail(result);
                    getMvpView().hideLoading();
                }
            }

            @Override
            public void onError(RequestError requestError, String msgError) {
                if (getMvpView() != null) {
                    getMvpView().onErrorLoadData();
                }
            }
        });
    }

    @Override
    public Order getOrder() {
        // With nothing loaded, a fresh empty Order is returned, so changes to it are not kept
        // anywhere.
        return mBookingDeliveryPackage != null ? mBookingDeliveryPackage.getOrder() : new Order();
    }

    @Override
    public List<OrderDetail> getOrderDetailList() {
        // With nothing loaded, a fresh list is returned. Edits and deletions on it are lost, while
        // saveOrder sees it as empty and shows the no-lines toast.
        return mBookingDeliveryPackage != null ? mBookingDeliveryPackage.getOrderDetailList() : new ArrayList<>();
    }

    @Override
    public void getOrderOnlineDetailData(String orderOnlineID) {
        // The mode is switched before the ID check, so even a null or empty ID puts the presenter
        // in online mode.
        mMode = ORDER_ONLINE;
        if (orderOnlineID == null || TextUtils.isEmpty(orderOnlineID)) return;
        if (getMvpView() != null) getMvpView().showLoading();

        mModel.getOrderOnlineDetail(orderOnlineID, new IRequestListener<GetOrderOnlineDetailResponse>() {
            @Override
            public void onResponse(GetOrderOnlineDetailResponse response) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        mOrderOnline = response.getMaster();
                        // The overload below has no try/catch of its own. Its exceptions land in
                        // the catch here, which logs them and skips displayOrderOnlineDetail,
                        // after mOrderOnline was already set and loading hidden.
                        prepareData(response.getMaster(), response.getListOrderOnlineDetail());
                        getMvpView().displayOrderOnlineDetail(response);
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onError(RequestError requestError, String s) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().showErrorGetOrderDetail();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Adds selected items to the open order, merging with an existing parent line where allowed.
     * Each item and its children get the current order ID. New lines are collected and appended at
     * the end, so two selections of the same item in one call are not merged with each other. When
     * the list started empty, every selection is added, since orderDetails does not grow during
     * the loop.
     */
    @Override
    public void mergeDetailSelected(List<OrderDetailWrapper> lstDetailSelection) {
        if (mBookingDeliveryPackage != null) {
            String orderID = mBookingDeliveryPackage.getOrder() != null ? mBookingDeliveryPackage.getOrder().getOrderID() : "";
            List<OrderDetail> orderDetails = getOrderDetailList();
            if (lstDetailSelection != null && !lstDetailSelection.isEmpty()) {
                List<OrderDetail> lstDetailAddAll = new ArrayList<>();
                for (OrderDetailWrapper orderDetailWrapper : lstDetailSelection) {
                    OrderDetail item = orderDetailWrapper.getOrderDetail();
                    item.setOrderID(orderID);
                    List<OrderDetail> listChild = orderDetailWrapper.getListChild();
                    if (listChild != null) {
                        for (OrderDetail it : listChild) {
                            it.setOrderID(orderID);
                        }
                    }

                    if (orderDetails.isEmpty()) {
                        lstDetailAddAll.add(item);
                        if (listChild != null && !listChild.isEmpty()) {
                            lstDetailAddAll.addAll(listChild);
                        }

                        continue;
                    }

                    boolean isAdd = true;
                    for (OrderDetail it : orderDetails) {
                        // Only parent lines are merge targets. Children change only through their
                        // parent.
                        if (!it.isParent()) {
                            continue;
                        }

                        // Candidates are matched by item ID first. The line's inventory type then
                        // decides how, or whether, to merge.
                        if (TextUtils.equals(it.getItemID(), item.getItemID())) {
                            InventoryItemType inventoryItemType = it.getEInventoryItemType();

                            switch (inventoryItemType) {
                                case COMBO:
                                    // Combos merge only at an equal unit price. Otherwise isAdd
                                    // stays true and the scan goes on to later parent lines with
                                    // the same item.
                                    boolean isHaveSalePrice = it.getUnitPrice() == item.getUnitPrice();
                                    if (isHaveSalePrice) {
                                        mergeItemCombo(orderDetails, item, it);
                                        isAdd = false;
                                    }
                                    break;
                                case DISH_BY_MATERIAL:
                                    // DISH_BY_MATERIAL lines are never merged, and each selection
                                    // becomes its own line.
                                    isAdd = true;
                                    break;
                                default:
                                    // Set to false first and switched back to true when the merge
                                    // conditions fail, so the scan goes on looking for another
                                    // matching parent.
                                    isAdd = false;

                                    List<OrderDetail> lstChildDetail = findOrderDetailChild(it.getOrderDetailID(), orderDetails);
                                    List<OrderDetail> lstChildDetailSource = orderDetailWrapper.getListChild();
                                    if (lstChildDetailSource == null) lstChildDetailSource = new ArrayList<>();

                                    boolean isHaveCondition = checkConditionMergeNormalItem(it, item, lstChildDetail, lstChildDetailSource);
                                    if (isHaveCondition) {
                                        it.setQuantity(it.getQuantity() + item.getQuantity());
                                        // The merged amount is unit price times the new total
                                        // quantity. Example: 2 at 30000 plus 1 gives 3 and 90000.
                                        it.setAmount(it.getUnitPrice() * it.getQuantity());

                                        if (lstChildDetail.size() > 0) {
                                            for (OrderDetail child : lstChildDetail) {
                                                for (OrderDetail childSource : lstChildDetailSource) {
                                                    if (TextUtils.equals(child.getInventoryItemAdditionID(), childSource.getInventoryItemAdditionID()) &&
                                                            child.getUnitPrice() == childSource.getUnitPrice()) {
                                                        child.setQuantity(childSource.getQuantity() + child.getQuantity());
                                                        // Child amounts are summed rather than recomputed,
                                                        // so each child keeps the pricing already on both
                                                        // lines.
                                                        child.setAmount(child.getAmount() + childSource.getAmount());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        isAdd = true;
                                    }
                                    break;
                            }
                            // The first successful merge ends the scan for this selection.
                            if (!isAdd) break;
                        }
                    }

                    if (isAdd) {
                        lstDetailAddAll.add(item);
                        if (listChild != null && !listChild.isEmpty()) {
                            lstDetailAddAll.addAll(listChild);
                        }
                    }

                }
                // Appended in selection order, each new parent followed by its children, which
                // keeps children after their parent in the list.
                orderDetails.addAll(lstDetailAddAll);
            }
        }
    }

    /**
     * Rejects a booking with the reason's type and title, sending an empty order ID. The
     * notification is deleted and OnEventBookingDeliveryListChanged is posted on EventBus, so
     * listening lists refresh. Both happen only on success while a view is attached.
     */
    @Override
    public void rejectOrderDelivery(final String bookingDeliveryID, CancelBookingDeliveryReason cancelBookingDeliveryReason) {
        if (getMvpView() != null) getMvpView().showLoading();
        mModel.updateBookingDeliveryStatus(bookingDeliveryID, "", EBookingDeliveryStatus.REJECTION, cancelBookingDeliveryReason.getType(),
                cancelBookingDeliveryReason.getTitle(), new IRequestListener<GetDeliveryFrom5FoodResult>() {
                    @Override
                    public void onResponse(GetDeliveryFrom5FoodResult result) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            if (result.isSuccess()) {
                                getMvpView().onRejectBookingSuccess();
                                deleteNotificationBookingDelivery(bookingDeliveryID);
                                EventBus.getDefault().post(new OnEventBookingDeliveryListChanged());
                            } else {
                                getMvpView().onErrorRejectBooking();
                            }
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String msgError) {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().onErrorRejectBooking();
                        }
                    }
                });
    }

    /**
     * Cancels an online order remotely, adding the reason's ID and name when a reason is given.
     * Success needs isSuccess and data "true". The notification is then deleted and
     * OnEventOrderOnlineListChanged posted, even with no view attached. Refusals map to
     * user-confirmed or user-cancelled errors, falling back to the reject error.
     */
    @Override
    public void rejectOrderOnline(final String orderOnlineID, CancelBookingDeliveryReason cancelBookingDeliveryReason) {
        UpdateStatusOrderOnlineParam param = new UpdateStatusOrderOnlineParam();
        param.setOrderOnlineID(orderOnlineID);
        param.setConfirmStatus(DeliveryConfirmStatus.Cancel);
        if (cancelBookingDeliveryReason != null) {
            param.setCancelReasonID(cancelBookingDeliveryReason.getType().getType());
            param.setCancelReasonName(cancelBookingDeliveryReason.getTitle());
        }
        if (getMvpView() != null) getMvpView().showLoading();
        mModel.updateStatusOrderOnline(param, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onResponse(MISAServiceOutput misaServiceOutput) {
                try {
                    if (misaServiceOutput != null && misaServiceOutput.isSuccess()) {
                        String data = misaServiceOutput.getData();
                        if (!TextUtils.isEmpty(data) && TextUtils.equals(data.toLowerCase(), "true")) {
                            if (getMvpView() != null) {
                                getMvpView().hideLoading();
                                getMvpView().onSuccessRejectOrderOnline();
                            }

                            mModel.deleteNotificationByOrderOnlineID(orderOnlineID);
                            EventBus.getDefault().post(new OnEventOrderOnlineListChanged());

                        } else {
                            if (getMvpView() != null) {
                                getMvpView().hideLoading();
                                int errorType = misaServiceOutput.getErrorType();
                                if (errorType == ErrorCode.ConfirmByUser.getValue()) {
                                    getMvpView().onErrorOrderOnlineConfirmByUser();
                                } else if (errorType == ErrorCode.CancelByUser.getValue()) {
                                    getMvpView().onErrorOrderOnlineCancelByUser();
                                } else {
                                    getMvpView().onErrorRejectOrderOnline();
                                }

                            }
                        }
                    } else {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().onErrorRejectOrderOnline();
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onError(RequestError requestError, String s) {
                try {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().onErrorRejectOrderOnline();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }

    /**
     * Validates, then starts the save for the current mode. The checks run in order: a past
     * shipping time for DELIVERY, an empty address for DELIVERY, no lines, no network, and failing
     * print settings outside Vietnam. Order type defaults to DELIVERY when nothing is loaded.
     * Example: a pickup order with a past time passes the first two checks.
     */
    @Override
    public void saveOrder(Date shippingDate, String addressShip, String shippingNote, double shippingAmount, double totalAmount) {
        if (getMvpView() != null) {
            Date currentDate = MISACommon.getCurrentDate();
            OrderType eOrderType = OrderType.DELIVERY;
            if (mBookingDeliveryPackage != null && mBookingDeliveryPackage.getOrder() != null) {
                eOrderType = mBookingDeliveryPackage.getOrder().getEOrderType();
            }
            // after() is strict, so a shipping time equal to the current time passes.
            if (currentDate.after(shippingDate) && eOrderType == OrderType.DELIVERY) {
                getMvpView().showDeliveryDateInvalidToast();
            } else if (TextUtils.isEmpty(addressShip) && eOrderType == OrderType.DELIVERY) {
                getMvpView().onErrorAddress();
            } else if (getOrderDetailList().isEmpty()) {
                getMvpView().showNoBookingDeliveryDetailToast();
            } else {
                if (MISACommon.isNetworkConnected(MyApplication.getAppContext())) {
                    if (PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                        // A failing print-settings check returns before showing loading, and
                        // leaves any message to the view.
                        if (!getMvpView().isValidatePrintSettingSuccess()) return;
                    }
                    // Loading is shown here and hidden inside the customer callbacks of the save
                    // path that runs.
                    getMvpView().showLoading();

                    if (mMode == ORDER_ONLINE) {
                        saveOrderOnline(shippingDate, addressShip, shippingNote, shippingAmount);
                    } else {
                        saveOrderFiveFood(shippingDate, addressShip, shippingNote, shippingAmount);
                    }
                } else {
                    getMvpView().showNoInternetConnectionToast();
                    getMvpView().hideLoading();
                }
            }
        }
    }

    /**
     * Builds the package from the online order and its lines. Unlike the booking overload, it lets
     * exceptions reach its caller.
     */
    private void prepareData(OrderOnline mOrderOnline, List<OrderOnlineDetail> listOrderOnlineDetail) {
        mBookingDeliveryPackage = mBookingDeliveryBusiness.prepareOrderData(mOrderOnline, listOrderOnlineDetail);
    }

    /**
     * Local-only customer resolution for online orders, with no membership service calls. The
     * phone is searched with accents removed, and the first match is used. With no match, a new
     * customer is built from the online order's name, address, province and district and saved,
     * reporting onFailed when the save fails. Any exception is logged and reported as onFailed.
     */
    private void checkCustomerIfNecessary(final String customerTel, final ICommonListener<Customer> commonListener) {
        try {
            List<Customer> customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(customerTel));
            if (customers == null || customers.isEmpty()) {
                final Customer customer = new Customer();
                customer.setCustomerID(MISACommon.generateUuid());
                customer.setTel(customerTel);
                if (mOrderOnline != null) {
                    customer.setCustomerName(mOrderOnline.getCustomerName());
                    customer.setAddress(mOrderOnline.getShippingAddress());
                    customer.setProvinceOrCity(mOrderOnline.getProvinceOrCity());
                    customer.setDistrict(mOrderOnline.getDistrict());
                }

                customer.setEditMode(CommonEnum.EditMode.Add.getValue());
                updateCustomerLocalInfo(customer);

                if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                    commonListener.onSuccess(customer);
                } else {
                    commonListener.onFailed();
                }
            } else {
                if (commonListener != null) commonListener.onSuccess(customers.get(0));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            if (commonListener != null) commonListener.onFailed();
        }
    }
}
