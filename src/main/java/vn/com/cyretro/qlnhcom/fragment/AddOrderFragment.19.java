package vn.com.cyretro.qlnhcom.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Spinner;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import disposable.CompositeDisposable;
import java.util.ArrayList;
import java.util.List;

import app.asyncload.AsyncDataLoader;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.AcceptDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderMenuCategory;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.WeighItem;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.MenuButton;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private List<InventoryItem> searchResultItems = new ArrayList<>();
    boolean isOrderLoaded;
    private DepositTakeMoneyObject depositObject;
    List<DinningTableReference> tableReferences;
    /**
     * Static, so the selected order-type position is shared by every instance of this fragment.
     */
    public static int currentOrderTypePosition;
    private List<OrderDetail> orderDetails;
    private CAReceipt receipt;
    private BADeposit deposit;
    private InventoryItemRVAdapter inventoryItemAdapter;
    private List<Category> categories;
    private List<InventoryItem> inventoryItems;
    boolean isFromTable;
    @BindView(R.id.atSearchInventory)
    AutoCompleteForGrridView atSearchInventory;

    private boolean isCategoryExpanded;
    private WeighItem weighItem;
    private final int maxItemCount;
    private PushEventType concurrencyType;
    private OrderActionType2 orderActionType;
    private List<OrderMenuCategory> menuCategories;
    private List<TypeOrder> typeOrders = null;
    private boolean hasRemovedDetails;
    private int selectedPosition = 0;
    private boolean isAskOrderType = false;
    int tablePosition;
    private MapObject mapObject;
    private boolean isBookingOrder;


    private List<DinningTableReference> bookedTableReferences;

    private boolean isOrderChanged;
    Order order;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private String orderId;
    private CompositeDisposable loadDataTask;
    private Order originalOrder;

    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;

    @BindView(R.id.viewBooking)
    View viewBooking;

    GridLayoutManager gridLayoutManager;

    @BindView(R.id.viewBtnPayment)
    MenuButton viewBtnPayment;

    @BindView(R.id.viewBtnRemindKitchen)
    MenuButton viewBtnRemindKitchen;

    @BindView(R.id.viewBtnSave)
    MenuButton viewBtnSave;

    @BindView(R.id.viewBtnSaveAndNew)
    MenuButton viewBtnSaveAndNew;

    private boolean canApplySalePolicy;

    private View headerView;

    private void showBookingView() {
        viewBooking.setVisibility(View.VISIBLE);
    }

    /**
     * Exceptions are logged and not rethrown, so callers get no failure signal.
     */
    public void handleDeliveryOrder() {
        try {
            if (order != null && order.getEOrderType() == OrderType.DELIVERY) {
                showDeliveryInfoDialog();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only one policy applies, in this order: the partner policy first, then the time slot, then
     * the area.
     */
    public void applySalePolicy() {
        try {
            if (hasSalePolicyForPartner()) {
                loadDeliveryPartnerItems();
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                loadTimeSlot();
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                loadAreaItems();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public interface IOrderLoaderCallback {
        void onOrderDataPreparingLoad();

        void onOrderDataLoaded();
    }

    public interface ILoadOrderDataTaskCallback {
        void onPreExecute();

        void onPostExecute();
    }

    /**
     * Clearing the shared disposable before starting drops any load still running, so only the
     * newest request reaches its callback. onPostExecute runs through fillData after the
     * background load.
     */
    public void loadOrderData(boolean refresh, String orderId, boolean isRedirect, ILoadOrderDataTaskCallback taskListener) {
        try {
            if (taskListener != null) {
                taskListener.onPreExecute();
            }
            // The disposable is created lazily on the first load and then reused for every later
            // load.
            if (loadDataTask == null)
                loadDataTask = new CompositeDisposable();
            loadDataTask.clear();
            AsyncDataLoader.runAsyncLoad(loadDataTask, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    loadOrderDataInBackground(refresh, orderId, isRedirect);
                }

                @Override
                public void fillData() {
                    if (taskListener != null) {
                        taskListener.onPostExecute();
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Save and New is hidden when the send time can be chosen or a weighed item belongs to this
     * order. Payment is hidden for the order role and for weighed-item orders.
     */
    public void updateButtonVisibility() {
        try {
            refreshOrderState();
            updateRemindKitchenState();

            if (MISACommon.isSaveMenuEnabled()) {
                viewBtnSave.setVisibility(View.VISIBLE);
            } else {
                viewBtnSave.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isSendTimeChoosable()) {
                viewBtnRemindKitchen.setVisibility(View.VISIBLE);
            } else {
                viewBtnRemindKitchen.setVisibility(View.GONE);
            }

            if (MISACommon.isSaveAddMenuEnabled() && !isWeighItemForCurrentOrder()
                    && !PermissionManager.getInstance().isSendTimeChoosable()) {
                viewBtnSaveAndNew.setVisibility(View.VISIBLE);
            } else {
                viewBtnSaveAndNew.setVisibility(View.GONE);
            }

            if (AppController.currentRole != LoginRoleType.ORDER && !isWeighItemForCurrentOrder()) {
                viewBtnPayment.setVisibility(View.VISIBLE);
            } else {
                viewBtnPayment.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The spinner position comes from the order's delivery partner. Position 0 at a restaurant
     * without tables and with no table name prompts for a table after a 300 ms delay, so the
     * prompt appears once the screen has settled.
     */
    public void initOrderData() {
        try {
            // hiện hình thức đơn hàng
            int orderType = getDeliveryPartnerIndex(order);
            AddOrderFragment.currentOrderTypePosition = orderType;
            selectedPosition = orderType;
            spOrderType.setSelection(orderType);
            if (currentOrderTypePosition == 0 && selectedPosition == 0
                    && isRestaurantWithNoTable() && MISACommon.isNullOrEmpty(order.getTableName())) {
                new Handler().postDelayed(() -> selectTable(), 300);
            }
            loadOrder(new IOrderLoaderCallback() {
                @Override
                public void onOrderDataPreparingLoad() {
                    // Actions stay disabled until the load finishes. The sale-policy flag is read
                    // again here because the permission may have changed since setOrder.
                    disableOrderActions();
                    canApplySalePolicy = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
                    if (atSearchInventory != null) {
                        atSearchInventory.resetSearch();
                    }
                }

                @Override
                public void onOrderDataLoaded() {
                    try {
                        // A weighed item is applied only when the screen was not opened from a
                        // table, the scale is in use, and the item belongs to this order by ID.
                        if (!isFromTable && PermissionManager.getInstance().isUseWeighingScale()
                                && weighItem != null && StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                            updateWeighedItem(weighItem);
                        }
                        reloadInventoryItems();
                        showOrderDetailView();
                        refreshOrderScreen();
                        refreshAdapters();
                        checkOrderConflict();
                        // The delivery info dialog shows only once per change, because the flag is
                        // cleared right after.
                        if (isOrderChanged) {
                            showDeliveryInfoDialog();
                        }
                        isOrderChanged = false;
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    final void showPriceChangeConfirm(OnClickDialogListener listener) {
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area),
                listener).show(getFragmentManager());
    }

    /**
     * Resets the per-order state before loading. When opened from a table a new order is built;
     * otherwise the order is re-read from the database by ID, or, for a booking, converted into a
     * new order in ADD mode with a fresh ID, a new ref number and the current user. The clone
     * taken afterwards keeps the loaded state so later edits can be compared against it. If
     * loading throws, the exception is only logged, and the order may stay as passed in.
     */
    public void setOrder(Order order) {
        this.order = order;
        this.isBookingOrder = false;
        isCategoryExpanded = CukcukCache.getInstance().getBoolean("IS_CLICK_COLLAPSE");
        canApplySalePolicy = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        categories = new ArrayList<>();
        inventoryItems = new ArrayList<>();
        orderDetails = new ArrayList<>();
        menuCategories = new ArrayList<>();
        concurrencyType = null;
        hasRemovedDetails = true;
        isOrderLoaded = false;

        if (isFromTable) {
            initNewOrder();
        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    this.isBookingOrder = true;
                    this.order = OrderConverter.convertBookingToOrder(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(MISACommon.generateUuid());
                    this.order.setEmployeeID(MISACommon.getUserId());
                    this.order.setEmployeeName(MISACommon.getUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                    this.order.setInventoryItemUnitPriceIncludedVAT(canApplySalePolicy);
                }
                // Reads the parameter, not this.order, so for a booking this is the ID of the
                // order passed in, not the freshly generated one.
                this.orderId = order.getOrderID();
                this.originalOrder = MISAClonator.getInstance().cloneObject(this.order, Order.class);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        // Table references start empty. With a map object, exactly one reference to that table is
        // added, and the people count is filled with that as the source.
        this.tablePosition = 0;
        tableReferences = new ArrayList<>();
        bookedTableReferences = new ArrayList<>();

        if (mapObject != null) {
            tableReferences.add(OrderConverter.createTableReference(mapObject, this.order));
            autoFillNumberOfPeople(true);
        } else {
            autoFillNumberOfPeople(false);
        }
        clearSuggestInventory();
    }

    public void saveOrderAllowPrint(ISaveOrder saveOrderListener) {
        saveOrderInternal(saveOrderListener, true);
    }

    /**
     * Offline, a retry dialog calls this same method again with the same arguments, and declining
     * does nothing. Online, saving continues only when a print order is selected, by pinging the
     * service first; otherwise the user is offered the kitchen print settings and nothing is
     * saved.
     */
    public void saveOrderInternal(ISaveOrder saveOrderListener, boolean permitPrintOption) {
        try {
            if (!MISACommon.isNetworkConnected(getContext())) {
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int identity) {
                        try {
                            saveOrderInternal(saveOrderListener, permitPrintOption);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int identity) {

                    }
                });
            } else {
                if (MISACommon.isSelectPrintOrder()) {
                    showProgressDialog();
                    SaveOrderDataBussines.getInstance().pingService(new PingResultCallback(this, permitPrintOption, saveOrderListener));
                } else {
                    confirmSettingPrinter(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int identity) {
                            try {
                                CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int identity) {
                        }
                    });
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Blocks saving with a dialog only when the people count is required, the order is at the
     * restaurant, and the count is zero or less. Both dialog buttons just close it.
     */
    public boolean checkCustomerNumber() {
        if (PermissionManager.getInstance().isRequiredPeopleCountOnCreate()
                && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()
                && order.getNumberOfPeople() <= 0) {
            AcceptDialog dialog = new AcceptDialog(getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                @Override
                public void onClickAccept(AcceptDialog dialog) {
                }

                @Override
                public void onClickCancel(AcceptDialog dialog) {
                }
            });
            dialog.setTitle(getString(R.string.concurency_dialog_title));
            dialog.show(getFragmentManager());
            return false;
        }
        return true;
    }

    public void saveOrderWithOption(boolean isAddNewAction, ISaveOrder listener) {
        this.saveOrder(isAddNewAction, false, listener);
    }

    /**
     * Returns false whenever there is no deposit object, or when no cancel type is set and the
     * amount is zero or below, so a missing deposit counts as failure here.
     */
    private boolean applyDeposit(String orderId, Order order) {
        boolean isSuccessed = false;

        if (depositObject != null) {
            if (depositObject.getCancelDepositType() == PaymentAdjustType.NONE) {
                if (depositObject.getAmount() > 0) {
                    if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                        isSuccessed = checkInventoryForOrder(orderId, false);
                        if (isSuccessed) {
                            if (order != null) {
                                order.setDepositAmount(depositObject.getAmount());
                                order.setDepositRefType(depositObject.getRefType());
                            }
                        }
                    } else if (depositObject.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY) {
                        isSuccessed = checkInventoryItemStock(orderId);
                        if (isSuccessed) {
                            if (order != null) {
                                order.setDepositAmount(depositObject.getAmount());
                                order.setDepositRefType(depositObject.getRefType());
                            }
                        }
                    } else if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                        isSuccessed = checkInventoryForOrder(orderId, true);
                        if (order != null) {
                            order.setDepositAmount(depositObject.getDepositOrderAmount());
                            order.setDepositRefType(depositObject.getRefType());
                        }
                    } else if (depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                        isSuccessed = validateOrder(orderId);
                        if (order != null) {
                            order.setDepositAmount(depositObject.getDepositOrderAmount());
                            order.setDepositRefType(depositObject.getRefType());
                        }
                    }
                }
            } else {
                // the deposit is being cancelled or its amount changed
                isSuccessed = BookingOrderBusiness.updateDepositOnAction(depositObject.getCancelDepositType(), order, null, orderId, receipt, deposit);
                // The cache flag records which adjustment ran, 1 for a deleted receipt and 2 for a
                // new payment that changes the amount. Other adjustment types leave the flag as it
                // was.
                if (isSuccessed) {
                    if (depositObject.getCancelDepositType() == PaymentAdjustType.DELETE_RECEIPT) {
                        CukcukCache.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 1);
                    } else if (depositObject.getCancelDepositType() == PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
                        CukcukCache.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 2);
                    }
                }
            }
        }

        return isSuccessed;
    }
}
