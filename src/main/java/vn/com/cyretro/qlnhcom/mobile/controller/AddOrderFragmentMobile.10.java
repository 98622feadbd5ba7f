package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Handler;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

import m7.BaseFragment;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.business.PrintOrderChangeBusiness;
import vn.com.cyretro.qlnhcom.business.WeighItemFactory;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaveAction;
import vn.com.cyretro.qlnhcom.enums.TableOperation;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnhcom.listener.IOrderChange;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.BookingTextHelper;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;

/**
 * Màn thêm mới order - mobile
 */
public class AddOrderFragmentMobile extends BaseFragment {
    /**
     * Lưu loại order gần nhất
     */
    public static int lastOrderTypePosition = -1;
    /**
     * Danh sách các loại order
     */
    private List<TypeOrder> typeOrders = null;
    //region Control
    /**
     * Spinner loại order
     */
    public Spinner orderTypeSpinner;
    private TextView tableText;
    //endregion
    //region View
    /**
     * Icon lưu
     */
    private ImageView imgSave;
    /**
     * Icon xoá
     */
    private ImageView imgDelete;
    //endregion
    //region Object
    /**
     * Order
     */
    Order order;
    /**
     * Các bàn dc chọn
     */
    List<DinningTableReference> dinningTableReferences;
    /**
     * Là đặt bàn
     */
    private boolean isBookingOrder;
    /**
     * Đối tượng đặt bàn
     */
    private Booking booking;
    /**
     * Đối tượng order tự đổ về
     */
    private SelfOrder selfOrder;

    private boolean isDirty;

    private boolean isDataLoaded;

    private TimeSlot timeSlot;

    ConfirmDialog confirmDialog;

    //endregion
    //region Primary Type

    /**
     * Vị trí loại order trước khi chọn loại mới
     */
    private int orderTypePosition = -1;

    //endregion
    //region Boolean

    private boolean isOrderTypeChanged = false;
    private OrderType currentOrderType; // save current OrderType to compare with the selected one


    //endregion
    /**
     * Main fragment controller
     */
    private OrderPagerFragmentMobile mainController;

    /**
     * Adapter quản lý hiển thị thông tin order
     */
    AddOrderAdapterMobile adapter;

    private String previousPartnerID;

    private IOrderChange orderChangeListener;

    /**
     * Sự kiện chọn loại order
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    //region Các sự kiện của các loại loại đơn hàng

    /**
     * Chọn loại order
     */
    private void selectOrderType(int position, boolean isCheckPrice) {
        try {
            String saleChanelID = order.getSaleChanelID();
            String deliveryPartnerID = order.getDeliveryPartnerID();
            TypeOrder selectedTypeOrder = typeOrders.get(position);
            // Under sale-channel management, picking delivery while the channel equals the
            // delivery partner is blocked: the user is asked to go to page 2 of the pager, or
            // Cancel restores the previous selection. Nothing below runs in this case.
            if (isCheckPrice && PermissionManager.getInstance().isManageBySaleChannel()
                    && selectedTypeOrder.getEnumOrderType() == OrderType.DELIVERY && saleChanelID != null
                    && saleChanelID.equals(deliveryPartnerID)) {
                new ConfirmDialog(requireContext(),
                        getString(vn.com.cyretro.qlnh.com.R.string.sale_channel_message_delivery_partner_force_by_channel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int buttonID) {
                                orderTypeSpinner.setSelection(lastOrderTypePosition);
                            }

                            @Override
                            public void clickButtonPositive(int buttonID) {
                                OrderPagerFragmentMobile pager = OrderPagerFragmentMobile.instance;
                                if (pager != null) {
                                    pager.getViewPager().setCurrentItem(2);
                                }
                            }
                        }).show(getChildFragmentManager());
                return;
            }
            // Captured before the type is applied, because applyAtRestaurantType/applyDeliveryType
            // may change the partner, and the price logic compares old against new.
            previousPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            // orderTypePosition keeps the previous selection so a cancelled price change can roll
            // the spinner back to it.
            orderTypePosition = lastOrderTypePosition;
            lastOrderTypePosition = position;
            TypeOrder typeOrder = typeOrders.get(position);
            order.setEOrderType(typeOrder.getEnumOrderType());
            isOrderTypeChanged = false;
            // Compared with currentOrderType rather than the previous spinner position; this flag
            // only gates the price-by-area branch.
            boolean isTypeChanged = currentOrderType != typeOrder.getEnumOrderType();
            // Đổi qua lại giữa giao hàng và mang về không tính là đổi loại
            if ((currentOrderType == OrderType.DELIVERY || currentOrderType == OrderType.BRING_HOME)
                    && (typeOrder.getEnumOrderType() == OrderType.DELIVERY || typeOrder.getEnumOrderType() == OrderType.BRING_HOME)) {
                isTypeChanged = false;
            }
            if (typeOrder.getEnumOrderType() == OrderType.AT_RESTAURANT) {
                applyAtRestaurantType();
                OrderPagerFragmentMobile.instance.resetPages();
            }
            if (typeOrder.getEnumOrderType() == OrderType.DELIVERY || typeOrder.getEnumOrderType() == OrderType.BRING_HOME) {
                applyDeliveryType();
                OrderPagerFragmentMobile.instance.addPage(BookingInfoFragmentMobile.class);
            }
            if (isOrderTypeAllowed(typeOrder)) {
                if (!isCheckPrice) {
                    refreshItemPrices(null, false, false, false);
                } else {
                    String partnerID;
                    if (PermissionManager.getInstance().isManageBySaleChannel()) {
                        partnerID = order.getSaleChanelID();
                    } else {
                        partnerID = order.getDeliveryPartnerID();
                    }
                    // A partner "has a policy" when it is non-empty and at least one
                    // inventory-item sale price is defined for it.
                    boolean hasPartnerPolicy = !MISACommon.isNullOrEmpty(partnerID)
                            && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(partnerID) > 0;
                    boolean hasPreviousPartnerPolicy = !MISACommon.isNullOrEmpty(previousPartnerID)
                            && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(previousPartnerID) > 0;
                    String areaID;
                    boolean isChangeByArea;
                    boolean isLeavePartnerPolicy;
                    boolean isApplyPartnerPolicy;
                    // Priority: leaving a partner policy wins, then entering a different partner's
                    // policy, then area-based pricing; only one of the three flags can be true.
                    if (!hasPartnerPolicy && hasPreviousPartnerPolicy) {
                        areaID = null;
                        isChangeByArea = false;
                        isLeavePartnerPolicy = true;
                        isApplyPartnerPolicy = false;
                    } else if (!StringUtils.equals(previousPartnerID, partnerID) && hasPartnerPolicy) {
                        areaID = null;
                        isChangeByArea = false;
                        isLeavePartnerPolicy = false;
                        isApplyPartnerPolicy = true;
                    } else {
                        // Area pricing applies only when the option is on, tables are selected and
                        // the type really changed. At the restaurant it uses the first table's
                        // area; other types use the all-zero area ID.
                        if (MISACommon.dbOptionValues.isApplySalePolicyByArea()
                                && OrderPagerFragmentMobile.instance.getAddOrderFragment().getDinningTableReferences() != null
                                && !OrderPagerFragmentMobile.instance.getAddOrderFragment().getDinningTableReferences().isEmpty()
                                && isTypeChanged) {
                            areaID = typeOrder.getEnumOrderType() == OrderType.AT_RESTAURANT
                                    ? OrderPagerFragmentMobile.instance.getAddOrderFragment().getDinningTableReferences().get(0).getAreaID()
                                    : "00000000-0000-0000-0000-000000000000";
                            isChangeByArea = true;
                        } else {
                            areaID = null;
                            isChangeByArea = false;
                        }
                        isLeavePartnerPolicy = false;
                        isApplyPartnerPolicy = false;
                    }
                    // With no policy change the prices are refreshed silently; otherwise the user
                    // must confirm first.
                    if (!isLeavePartnerPolicy && !isApplyPartnerPolicy && !isChangeByArea) {
                        refreshItemPrices(null, false, false, false);
                        if (MISACommon.dbOptionValues.isEnterShippingInformationWhenAddingOrder()
                                && typeOrder.getEnumOrderType() == OrderType.DELIVERY) {
                            // Delayed so the pager has added its booking page before the shipping
                            // page is opened.
                            new Handler().postDelayed(() -> openShippingInfoPage(), 500L);
                        }
                    } else {
                        // Hỏi xác nhận trước khi đổi giá món ăn
                        new ConfirmDialog(getActivity(),
                                getString(vn.com.cyretro.qlnh.com.R.string.message_confirm_change_price_when_move_to_other_area),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int buttonID) {
                                        // The listener is detached while the spinner is reset so
                                        // setSelection does not fire selectOrderType again. The
                                        // previous type is then reapplied without a price check,
                                        // and the listener is restored.
                                        orderTypeSpinner.setOnItemSelectedListener(null);
                                        orderTypeSpinner.setSelection(orderTypePosition);
                                        selectOrderType(orderTypePosition, false);
                                        orderTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
                                    }

                                    @Override
                                    public void clickButtonPositive(int buttonID) {
                                        refreshItemPrices(areaID, isChangeByArea, isLeavePartnerPolicy, isApplyPartnerPolicy);
                                        if (MISACommon.dbOptionValues.isEnterShippingInformationWhenAddingOrder()
                                                && typeOrder.getEnumOrderType() == OrderType.DELIVERY) {
                                            new Handler().postDelayed(() -> OrderPagerFragmentMobile.instance.getViewPager().setCurrentItem(2), 500L);
                                        }
                                    }
                                }).show(getActivity().getSupportFragmentManager());
                    }
                }
            } else {
                KeyboardUtils.hideKeyboard(getActivity());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý sự kiện khi ở màn chọn bàn lưu chọn bàn
     */
    private void updateTableInfo() {
        try {
            // An empty or null list clears the table data on the order; any exception also falls
            // back to this cleared state.
            if (dinningTableReferences != null && dinningTableReferences.size() > 0) {
                DinningTableReference firstReference = dinningTableReferences.get(0);
                if (dinningTableReferences.size() == 1) {
                    // A table note is kept only for a single table, because notes from several
                    // tables cannot be merged.
                    order.setTableNote(dinningTableReferences.get(0).getTableNote());
                } else {
                    order.setTableNote(null);
                }
                order.setAreaID(firstReference.getAreaID());
                CommonHelper.setOrderTableInfo(dinningTableReferences, this.order);
                adapter.setTableName(order.getTableName());
                // Guests default to the sum of the table capacities, e.g. tables of 4 and 6 give
                // 10. This applies only for non-booking orders and only when no count was entered
                // yet (zero or less).
                if (!isBookingOrder && MISACommon.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    int count = 0;
                    for (DinningTableReference item : dinningTableReferences) {
                        count += item.getCapacity();
                    }
                    if (order.getNumberOfPeople() <= 0) {
                        order.setNumberOfPeople(count);
                    }
                }
            } else {
                dinningTableReferences = null;
                order.setAreaID(null);
                order.setTableName(null);
            }
            // Đặt lại giá món ăn cho tất cả các order detail
            resetOrderDetailPrices(order);
        } catch (Exception e) {
            dinningTableReferences = null;
            order.setAreaID(null);
            order.setTableName(null);
        }
        tableText.setText(BookingTextHelper.getTableDisplayText(order));
        // cập nhật lại thông tin bàn cho fragment thêm khách
        notifyTableChanged();
    }


    /**
     * Mở màn hình chọn bàn
     */
    private void openSelectTableFragment(SaveAction action,boolean isShowing) {
        try {
            order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            // đổi fragment qua selectTable
            IPutContentToFragment putContentToFragment = (IPutContentToFragment) getActivity();
            AddOrderSelectTableFragment2 selectTableFragment = new AddOrderSelectTableFragment2();
            selectTableFragment.setSelectMode(TableOperation.SELECT_TABLE);
            selectTableFragment.setOrder(this.order);
            selectTableFragment.setSelectedTables(dinningTableReferences);
            selectTableFragment.setMapClickListener(new IMapOnClick() {
                @Override
                public void onClickMap(MapObjectWrapper mapObjectWrapper, int value) {
                    mapObjectWrapper.setCheck(!mapObjectWrapper.isCheck());
                }

                @Override
                public void onClickChoisedMap(boolean isChangePriceSale, List<DinningTableReference> dinningTableReferenceList) {
                    try {
                        dinningTableReferences = dinningTableReferenceList;
                        CommonBussiness.applyTablesToOrder(order, dinningTableReferences);
                        updateTableInfo();
                        if (isChangePriceSale){
                            // Reprices by the first table's area; if the order has no area, the
                            // all-zero area ID is used.
                            changePriceByArea(!MISACommon.isNullOrEmpty(order.getAreaID()) ? order.getAreaID() : "00000000-0000-0000-0000-000000000000");
                        }
                        // The table screen is closed before the pending save resumes, so the save
                        // continues on this screen.
                        selectTableFragment.getActivity().onBackPressed();
                        continueSaveAction(action,isShowing);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            putContentToFragment.putContentToFragment(selectTableFragment);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    interface IUpdateAndSaveOrderCommonInLocal {
        void onFinish();
        void onUpdateMoreData();
    }
    /**
     * Runs every write inside one SQLite transaction; any exception is logged and swallowed, so
     * the transaction ends without being marked successful and all writes roll back. onFinish is
     * still called from the finally block in both cases, so callers cannot tell success from
     * rollback through this callback alone.
     */
    final void saveOrderData(boolean isFromCreateOrder, PrepareOrderData inputData, IUpdateAndSaveOrderCommonInLocal iUpdateAndSaveOrderCommonInLocal) {
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            Order updatedOrder = inputData.getOrder();
            // A new customer is saved only when a name was typed but no customer was picked, i.e.
            // CustomerID is null or empty.
            if (updatedOrder.getCustomerName() != null && updatedOrder.getCustomerName().length() > 0 && (updatedOrder.getCustomerID() == null || updatedOrder.getCustomerID().length() == 0)) {
                Customer addedCustomer = inputData.getCustomer();
                if (addedCustomer != null) {
                    SQLiteCustomerBL.getInstance().saveOrder(addedCustomer);
                }
            }

            boolean isSaveDataForChangeOrder = MISACommon.dbOptionValues.isSaveDataForChangeOrder();
            // Reads the stored order before OrderDB.saveData overwrites it, so tmpOrder still
            // holds the old state used as the baseline for the change history below.
            Order tmpOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(updatedOrder.getOrderID());
            if (tmpOrder != null) {
                // chỉ cập nhật riêng thông tin CustomerName và CustomerTel
                tmpOrder.setCustomerName(updatedOrder.getCustomerName());
                tmpOrder.setCustomerTel(updatedOrder.getCustomerTel());
            }
            boolean isAllowFunctionOnDevice = PermissionManager.getInstance().canUseOnDevice();
            PrepareOrderDetailDataResult prepareOrderDetailDataResult = inputData.getPrepareOrderDetailDataResult();
            List<OrderBase> orderBaseList = new ArrayList<>();
            orderBaseList.add(inputData.getOrderBaseToSync());
            OrderDB.getInstance().saveData(orderBaseList, false);
            // update trạng thái hoá đơn trả lại của order
            SQLiteOrderBL.getInstance().updateRefreshSAInvoice(updatedOrder.getOrderID());
            if (prepareOrderDetailDataResult != null) {
                // Update lại orderReprint history nếu có
                List<ReprintHistoryBase> reprintHistoryBaseList = prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList();
                if (reprintHistoryBaseList != null && !reprintHistoryBaseList.isEmpty()) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBaseList);
                }
                List<OrderDetailBase> orderDetailBaseUpdateList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
                if (orderDetailBaseUpdateList != null && !orderDetailBaseUpdateList.isEmpty()) {
                    OrderDetailDB.getInstance().saveData(orderDetailBaseUpdateList, false);
                }
                List<OrderDetailBase> orderDetailBaseDeleteList = prepareOrderDetailDataResult.getDetailDeleteSyncList();
                if (orderDetailBaseDeleteList != null && !orderDetailBaseDeleteList.isEmpty()) {
                    OrderDetailDB.getInstance().saveData(orderDetailBaseDeleteList, false);
                }
            }
            if (isSaveDataForChangeOrder) {
                if (mainController != null && mainController.getOrderDetails() != null && !mainController.getOrderDetails().isEmpty()){
                    SQLiteOrderBL.getInstance().saveOrderHistoryInGetTaleBooking(tmpOrder, mainController.getOrderDetails());
                }
                // The change-history record is built only for an order being created here on a
                // device that cannot use the function itself.
                if (isFromCreateOrder && !isAllowFunctionOnDevice) {
                    List<OrderDetail> updatedOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(updatedOrder.getOrderID());
                    // lấy thông tin cũ của order
                    OrderHistory orderHistory;
                    // If the order was never printed, a hidden history record is created and
                    // flagged for printing; otherwise a diff record against the old snapshot is
                    // built.
                    boolean isPrintedAccountant = SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(updatedOrder.getOrderID());
                    if (!isPrintedAccountant) {
                        orderHistory = PrintOrderChangeBusiness.createOrderHistoryRecord(updatedOrder.getOrderID(), new DataContent(tmpOrder, updatedOrderDetails), OrderHistory.EActionType.CHANGE_ORDER,
                                false, 0, false);
                        orderHistory.setDisplay(false);
                        orderHistory.setPrint(true);
                    } else {
                        orderHistory = PrintOrderChangeBusiness.createOrderChangeHistory(tmpOrder, updatedOrderDetails);
                    }
                    if (orderHistory != null) {
                        List<OrderHistory> orderHistoryList = new ArrayList<>();
                        orderHistoryList.add(orderHistory);
                        SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistoryList, false);
                        // Without print selection, every history row for this order is marked
                        // printed straight away.
                        if (!MISACommon.isSelectPrintOrder())
                            SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(updatedOrder.getOrderID());
                    }
                }
            }
            // The local auto number is advanced only for newly added orders, not edits.
            if (updatedOrder.getEEditMode() == EditMode.ADD) {
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            if (prepareOrderDetailDataResult != null && prepareOrderDetailDataResult.getOrderDetailLocalList() != null && !prepareOrderDetailDataResult.getOrderDetailLocalList().isEmpty()) {
                // cập nhật số lần sử dụng món ăn
                SQLiteOrderBL.getInstance().updateUsedCount(prepareOrderDetailDataResult.getOrderDetailLocalList());
            }
            if (dinningTableReferences != null) {
                // The last argument is the inverse of the order's dining-list flag.
                SQLiteOrderBL.getInstance().saveDinningTableReference(dinningTableReferences, updatedOrder.getOrderID(), !updatedOrder.isAllowStoreDinningInOrderTemp());
            }
            if (selfOrder != null) {
                selfOrder.setOrderID(updatedOrder.getOrderID());
                SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
            }
            if (iUpdateAndSaveOrderCommonInLocal != null) {
                iUpdateAndSaveOrderCommonInLocal.onUpdateMoreData();
            }
            // Marks the transaction successful only after onUpdateMoreData has run, so extra
            // writes done by the caller are committed or rolled back together with the order.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            // endTransaction must run even on failure, otherwise the database stays locked in an
            // open transaction; onFinish runs after it so the callback sees committed (or rolled
            // back) data.
            MSDBManager.getSingleton().database.endTransaction();
            if (iUpdateAndSaveOrderCommonInLocal != null) {
                iUpdateAndSaveOrderCommonInLocal.onFinish();
            }
        }
    }
    //endregion
    //region Các hàm lưu trung gian
    /**
     * Thực hiện thêm mới/ sửa order
     */
    protected boolean persistOrder(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> aDinningTableReferences, boolean isSaleInvoice) {
        try {
            return saveOrderToDatabase(order, orderDetails, aDinningTableReferences, false, order.getEventType(), isSaleInvoice);
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * Thực hiện lưu dữ liệu vào sqlite
     */
    protected boolean saveOrderToDatabase(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> aDinningTableReferences, boolean forceCreateOrder, EnumEventType.EnumOrderEventType eEventType, boolean isSaleInvoice) {
        // Edited orders reset the returned-invoice quantity on every detail to 0 before saving.
        if (order.getEEditMode() != EditMode.ADD) {
            for (OrderDetail od :
                    orderDetails) {
                od.setReturnSAInvoiceQuantity((double) 0);
            }
        }
        //luu lai cac weight item neu dung dv can
        List<WeighItem> weighItems = null;
        // Weigh items are built before the details and status are modified below, so they reflect
        // the order as it was passed in.
        if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
            WeighItemFactory.OrderAction orderAction = order.getEEditMode() == EditMode.ADD ?
                    WeighItemFactory.OrderAction.ADD_ORDER : WeighItemFactory.OrderAction.EDIT_ORDER;
            weighItems = WeighItemFactory.buildWeighItems(orderAction, order, orderDetails);
        }
        //region Cập nhật thông tin cho các món dc gọi thêm trong order đã gọi món
        updateAddMoreOrderDetails(orderDetails);
        //endregion
        //region Đổi trạng thái -> order gọi thêm
        if (!forceCreateOrder && isEditingOrder() && order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
            order.setEOrderStatus(OrderStatus.ADD_MORE);
        }
        //endregion

        //region Nếu giao hàng hoặc mang về thì xoá bàn
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            order.setTableName(null);
            if (aDinningTableReferences != null) {
                aDinningTableReferences.clear();
            }
        }
        //endregion
        order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
        CommonBussiness.applyTablesToOrder(order, aDinningTableReferences);
        boolean result = true;
        try {
            // A customer typed by name only is created with a new UUID and linked to the order
            // before the order is saved. Its save result is overwritten by the order save.
            if (order.getCustomerName() != null && order.getCustomerName().length() > 0 && (order.getCustomerID() == null || order.getCustomerID().length() == 0)) {
                Customer customer = new Customer();
                customer.setCustomerID(MISACommon.generateUuid());
                customer.setCustomerName(order.getCustomerName());
                customer.setTel(order.getCustomerTel());
                customer.setAddress(order.getShippingAddress());
                result = SQLiteCustomerBL.getInstance().saveOrder(customer);
                order.setCustomerID(customer.getCustomerID());
            }
            result = SQLiteOrderBL.getInstance().saveOrder(order, orderDetails, aDinningTableReferences, eEventType, isSaleInvoice, mainController.getOrderDetails());
            // Weigh items, usage counts and the self order are written only when the order save
            // succeeded. An exception in this block is logged, and result stays at its last value.
            if (result) {
                if(PermissionManager.getInstance().isWeightingBalanceStaff() && weighItems != null && weighItems.size() > 0){
                    SQLiteWeighItemBL.getInstance().saveListWeighItem(weighItems);
                }
                // cập nhật số lần sử dụng món ăn
                SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);
                if (selfOrder != null) {
                    selfOrder.setOrderID(order.getOrderID());
                    SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return result;
    }

    //endregion


}
