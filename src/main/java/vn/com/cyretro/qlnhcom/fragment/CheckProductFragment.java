/*
 * Shows one order's item rows on a check screen. The user can change returned quantities there,
 * then save the order, request payment, take money, attach a payment note or open the draft-bill
 * request dialog. The order ID arrives in the fragment arguments. Rows come either straight from
 * the local database or, when multi-dish serving is allowed, after the latest data is fetched from
 * the server. Each load keeps a JSON deep copy as a snapshot, plus a per-row baseline of the
 * returned quantity. Clicks pass a confirmation check against that baseline, then run an online
 * save (network check, ping, server save through processOrder) or an offline save (local save in
 * saveOrderWithDetails). Printing, EventBus events and concurrency dialogs decide where the screen
 * goes next.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import printorder.PrintOrderDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.adapter.CheckProductAdapter;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.OrderDetailHelper;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.OrderDetailCancelBusiness;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.SendRequestDraftBill5FoodDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.ItemDetailSource;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.printorder.PrintValueHolder;
import vn.com.cyretro.qlnhcom.listener.IGetOrderDataResult;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.IPingServiceResult;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnhcom.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderDataProgressHandler;
import vn.com.cyretro.qlnhcom.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderExtensionDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnhcom.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.event.CloseCheckProductEvent;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.object.service.PrintRequestResult;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class CheckProductFragment extends BaseFragment implements View.OnClickListener, IHandleLoadingCallback {

    /**
     * Header views are filled by updateView from the current order; updateView rewrites all of
     * them on each reload, so they hold no state of their own.
     */
    private TextView tableNameView;
    private TextView customerCountView;
    private RecyclerView recyclerView;
    /**
     * Only one of the take-money and request-payment buttons is visible at a time; onViewCreated
     * picks it by login role.
     */
    private TextView takeMoneyButton;
    private TextView paymentButton;
    /**
     * Shown only when the publish-or-membership permission is on, as set at the end of initView.
     */
    private TextView requestPayment5FoodView;
    private TextView orderCodeView;
    private TextView timeView;
    /**
     * Set only in onAttach, and only when the host is MainActivity; used to lock pager swiping
     * while this screen is up and to unlock it in onDestroyView.
     */
    private MainActivity mainActivity;
    /**
     * Working copy of the order. It is replaced on each reload and again at the start of each save
     * by a fresh database read followed by cloneObject(), so a save starts from stored values plus
     * the edits applied in that save.
     */
    private Order order;

    /**
     * Rows shown in the list. The save paths read the rows to mark and send from the adapter's
     * data, not from orderDetails.
     */
    CheckProductAdapter adapter;
    /**
     * The print dialog most recently opened by a save. The completion listeners dismiss it; their
     * null checks cover flows where no print dialog was created.
     */
    PrintOrderDialog printDialog;
    // true if edit reprint
    private boolean isReprintEnabled;
    /**
     * Set when a reload event arrives for this order. The next onHiddenChanged(false) then skips
     * its concurrency check once, because the reload already brings fresh data, and clears the
     * flag.
     */
    private boolean pendingReload = false;
    /**
     * Set when a concurrency dialog could not be shown because the fragment was inactive or
     * showing it threw. onResume clears it and runs checkOrderConcurrency again.
     */
    private boolean pendingLoad = false;
    /**
     * True from onCreate or onResume until onPause or until the fragment is hidden;
     * showConcurrencyDialog shows its dialog only while this is true.
     */
    private boolean isFragmentActive;
    /**
     * Created on first use by showLoadingDialog and reused afterwards, so show and hide calls from
     * different callbacks act on the same dialog.
     */
    private ProgressDialog loadingDialog;
    /**
     * The conflict type whose dialog is currently pending or showing. Both concurrency methods use
     * it to drop a second event of the same type. checkOrderConcurrency replays a stored value
     * when the screen is shown again.
     */
    private PushEventType concurrencyType;
    private PrintCommon printCommon;
    /**
     * Dialog opened by showConcurrencyDialog; any earlier one is dismissed before a new one is
     * created.
     */
    private MobileConcurrencyDialog mobileConcurrencyDialog;
    /**
     * Dialog opened by showConcurrencyConflict; it is also dismissed when a draft invoice is saved
     * for this order.
     */
    private ConcurrencyDialog concurrencyDialog;
    /**
     * Rows of the order as loaded, minus time-billed items, with child served flags updated and
     * returnQuantityTemp set to returnQuantity as the baseline the confirmation checks compare
     * against.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Deep copy of the loaded rows, made through a Gson JSON round trip before the served flags
     * are updated. Its objects are separate from the adapter's, so list edits do not reach it. The
     * save paths read it for rows whose return quantity did not change.
     */
    private List<OrderDetail> orderDetailsSnapshot;
    /**
     * A new list holding the same row objects as orderDetails at load time; written by both load
     * paths.
     */
    private List<OrderDetail> detailsBackup;
    private ImageView statusImageView;
    private TextView paymentNoteButton;
    private OrderDetailHelper orderDetailHelper;

    /**
     * The five user actions a confirmation dialog can hold back. After the user confirms,
     * dispatchAction or dispatchActionAfterConfirm maps each value back to the handler the button
     * would have run.
     */
    enum CheckProductAction {
        EDIT_ORDER, PAYMENT_NOTE, PAYMENT, TAKE_MONEY, REQUEST_PAYMENT_TO_5FOOD
    }

    /**
     * Outcome callbacks for a save. Every path that finishes calls one of them: after a print
     * dialog completes, without printing, or when printing fails. Each caller supplies its own
     * follow-up, such as closing the screen or opening payment.
     */
    public interface ICheckProductListener {
        void onCheckProductAndPrintCompleted();

        void onCheckProductCompleted();

        void onPrintError();
    }

    /**
     * Stores the order ID under the "ORDER" key; onCreate reads the same key and loads the order
     * from the local database.
     */
    public static CheckProductFragment newInstance(String orderID) {
        Bundle args = new Bundle();
        args.putString("ORDER", orderID);
        CheckProductFragment fragment = new CheckProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Locks horizontal swiping of the activity's pager so a swipe cannot move away while items
        // are being checked. onDestroyView sets it back to ALL, and disableSwipe sets NONE again
        // whenever the fragment is shown.
        super.onAttach(context);
        try {
            if (context instanceof MainActivity) {
                mainActivity = (MainActivity) context;
                mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_check_product;
    }

    @Override
    protected void initView(View view) {
        timeView = view.findViewById(R.id.frag_check_product_tvTime);
        tableNameView = view.findViewById(R.id.frag_check_product_tvTableName);
        customerCountView = view.findViewById(R.id.frag_check_product_tvQuantityCustomer);
        orderCodeView = view.findViewById(R.id.frag_check_product_tvOrderCode);
        paymentButton = view.findViewById(R.id.frag_check_product_btnPayment);
        paymentButton.setOnClickListener(this);
        takeMoneyButton = view.findViewById(R.id.frag_check_product_btnTakeMoney);
        takeMoneyButton.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.frag_check_product_recycleview);
        view.findViewById(R.id.frag_check_product_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.frag_check_product_btnChange).setOnClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        statusImageView = view.findViewById(R.id.item_table_imgStatus);
        View root = view.findViewById(R.id.frag_check_product_root);
        // Returning true consumes every touch on the root, so taps on empty areas do not fall
        // through to the views of the screen underneath.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        paymentNoteButton = view.findViewById(R.id.tvRequestPaymentNote);
        paymentNoteButton.setOnClickListener(this);
        requestPayment5FoodView = view.findViewById(R.id.tvRequestPayment5Food);
        requestPayment5FoodView.setOnClickListener(this);
        // The vector icon is built through the compat loader. If that fails it is only logged, and
        // the view keeps its text without an icon.
        try {
            Drawable drawableLeftRequestPayment5Food = VectorDrawableCompat.create(getResources(), R.drawable.ic_vector_request_draft_bill_5food_blue, null);
            requestPayment5FoodView.setCompoundDrawablesWithIntrinsicBounds(drawableLeftRequestPayment5Food, null, null, null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        requestPayment5FoodView.setVisibility(PermissionManager.getInstance().isPublish5FoodOrMembership() ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the data source by the same permission the rest of the screen uses. The server path
     * replaces order with the server's latest order and refreshes the rows. The database path
     * rereads both the order and the rows locally.
     */
    public void reloadOrderData() {
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            reloadOrderFromServer();
        } else {
            reloadOrderFromDb();
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        MISACommon.disableViewTemporarily(view);
        switch (view.getId()) {
            case R.id.frag_check_product_btnTakeMoney: {
                try {
                    MyApplication.getInstance().getAppHelper().logEvent("CheckItems_Checkout", bundle);
                    // An admin without an open shift must open one first. After the shift opens,
                    // showOpenShiftDialog calls handleTakeMoney directly, and the confirmation
                    // check is not run on that route.
                    if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                        showOpenShiftDialog();
                        return;
                    }
                    if (checkConfirmBeforeAction(CheckProductAction.TAKE_MONEY)) return;
                    handleTakeMoney();
                } catch (Exception exception) {
                    MISACommon.logException(exception);
                }
                break;
            }
            case R.id.frag_check_product_btnPayment: {
                try {
                    MyApplication.getInstance().getAppHelper().logEvent("CheckItems_SendRequestToCheckout", bundle);
                    // Request payment from the list. This listener only dismisses the print
                    // dialog; leaving the screen happens in onRequestPaymentSuccess, which the
                    // save paths call when the request succeeds.
                    if (checkConfirmBeforeAction(CheckProductAction.PAYMENT)) return;
                    boolean isServingMultiDishes = PermissionManager.getInstance().canServeMultiDishes();
                    ICheckProductListener listener = new ICheckProductListener() {
                        @Override
                        public void onCheckProductCompleted() {
                            if (printDialog != null) printDialog.dismiss();
                        }

                        @Override
                        public void onCheckProductAndPrintCompleted() {
                            if (printDialog != null) printDialog.dismiss();
                        }


                        @Override
                        public void onPrintError() {
                            if (printDialog != null) printDialog.dismiss();
                        }
                    };
                    if (isServingMultiDishes) {
                        checkoutOnline(true, listener);
                    } else {
                        checkoutOffline(true, listener);
                    }
                } catch (Exception exception) {
                    MISACommon.logException(exception);
                }
                break;
            }
            case R.id.frag_check_product_btnChange: {
                try {
                    MyApplication.getInstance().getAppHelper().logEvent("CheckItems_EditOrder", bundle);
                    if (checkConfirmBeforeAction(CheckProductAction.EDIT_ORDER)) return;
                    handleEditOrder();
                } catch (Exception exception) {
                    MISACommon.logException(exception);
                }
                break;
            }
            // Cancel saves nothing and asks for no confirmation; it only leaves the screen and
            // refreshes the parent's order list.
            case R.id.frag_check_product_btnCancel:
                MyApplication.getInstance().getAppHelper().logEvent("CheckItems_Cancel", bundle);
                navigateBackFromCheck();
                break;
            case R.id.tvRequestPaymentNote: {
                MyApplication.getInstance().getAppHelper().logEvent("CheckItems_SendRequestToCheckoutWithNote", bundle);
                if (checkConfirmBeforeAction(CheckProductAction.PAYMENT_NOTE)) return;
                showPaymentNoteDialog();
                break;
            }
            case R.id.tvRequestPayment5Food: {
                MyApplication.getInstance().getAppHelper().logEvent("CheckItems_RequestSendCheckTo5Food", bundle);
                if (checkConfirmBeforeAction(CheckProductAction.REQUEST_PAYMENT_TO_5FOOD)) return;
                // Passes the field order, which may be the copy refreshed by the latest reload.
                showRequestPayment5FoodDialog(order);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
            Bundle args = getArguments();
            // Read once per fragment instance; a later change to the kitchen/bar check print
            // permission is not seen until the fragment is recreated.
            isReprintEnabled = PermissionManager.getInstance().isPrintKitchenBarCheck();
            if (args != null) {
                String id = args.getString("ORDER");
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(id);
                // cloneObject() is called on every freshly loaded order, here and in each reload
                // and save path.
                order.cloneObject();
            }
            isFragmentActive = true;
            orderDetailHelper = new OrderDetailHelper();
            // Callbacks used when a print-state check sends the user to settings: the framework
            // print configuration opens the print section of SettingsActivity, and a network
            // printer opens the kitchen print setting with the cached kitchen print data.
            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isFwConfig) {
                    if (isFwConfig) {
                        try {
                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            startActivity(intent);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean isNetPrinter) {
                    if (isNetPrinter) {
                        try {
                            CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(),
                                    getActivity());
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }
            });

            // Reports this screen's name to the analytics helper.
            MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(),
                    "Màn hình kiểm đồ",
                    "Màn hình kiểm đồ");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate. Events arriving after the view is destroyed but
        // before onDestroy still reach the handlers.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Gives swiping back to the pager when this view goes away; the null checks cover hosts
        // other than MainActivity.
        try {
            if (mainActivity != null && mainActivity.getViewPager() != null)
                mainActivity.getViewPager().setAllowedSwipeDirection(SideSelection.ALL);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(OnReloadCheckProductFragment event) {
        try {
            String orderID = event.getOrderID();
            if (TextUtils.equals(orderID, order.getOrderID())) {
                pendingReload = true;
                reloadOrderData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            var orderNewest = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            var pushEventType = isVisible() ? OrderDetailUtils.resolveOrderChange(orderNewest, event) : null;
            showConcurrencyConflict(pushEventType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isFragmentActive = !hidden;
        if (!hidden) {
            if (!pendingReload) {
                checkOrderConcurrency();
            }
            disableSwipe();
            pendingReload = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentActive = true;
        if (pendingLoad) {
            pendingLoad = false;
            checkOrderConcurrency();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new CheckProductAdapter(getActivity(), getChildFragmentManager());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (PermissionManager.getInstance().canServeMultiDishes()) {
            loadLatestOrderAndRefresh();
        } else {
            reloadAndUpdateView();
        }
        // Hide take money button for ORDER
        if (AppController.currentRole == LoginRoleType.ORDER) {
            paymentButton.setVisibility(View.VISIBLE);
            takeMoneyButton.setVisibility(View.GONE);
        } else {
            paymentButton.setVisibility(View.GONE);
            takeMoneyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public so a parent can re-lock swiping after showing this fragment again; it does nothing
     * when no MainActivity is attached.
     */
    public void disableSwipe() {
        try {
            MainActivity activity = mainActivity;
            if (activity == null) {
                return;
            }
            activity.getViewPager().setAllowedSwipeDirection(SideSelection.NONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A locked shift result marks the shift open and continues straight into take-money. Any other
     * result shows a generic error and leaves the dialog open. Force-finish does nothing.
     */
    private void showOpenShiftDialog() {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
            }

            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isLocked, ShiftRecord shiftRecord) {
                if (isLocked) {
                    AppController.setShiftOpened(true);
                    dialog.dismiss();
                    handleTakeMoney();
                } else {
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(),
                            getString(R.string.common_msg_error));
                    messageDialog2.show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        openShiftDialog.show(getChildFragmentManager());
    }

    /**
     * Builds a description such as the order number followed by the table in brackets and sends
     * the order with the changed rows as JSON for manager approval. If building or showing the
     * dialog throws, the error is logged and onCredentialSuccess is called, so the action goes
     * ahead as if confirmed.
     */
    private void showRequestManagerConfirm(List<OrderDetail> listOrderDetail, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            String orderDescription = getString(R.string.split_order_title_order, order.getOrderNo());
            if (!TextUtils.isEmpty(order.getTableName())) {
                orderDescription += " (" + getString(R.string.common_content_table, order.getTableName()) + ")";
            }
            RequestConfirmManagerParam.RequestConfirmCheckOrder requestConfirmCheckOrder = new RequestConfirmManagerParam.RequestConfirmCheckOrder(order, listOrderDetail);
            RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CHECK_ORDER, GsonHelper.getGson().toJson(requestConfirmCheckOrder));
            requestManagerConfirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_return_food_when_check_order, orderDescription);
            requestManagerConfirmDialog.setConfirmOrderListener(confirmListener);
            requestManagerConfirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
            confirmListener.onCredentialSuccess();
        }
    }

    /**
     * The note dialog hands back an order holding the entered note. The online path pings and then
     * runs saveOrderAndCheckout with that note. The offline path saves locally with the same note.
     */
    private void showPaymentNoteDialog() {
        try {
            PaymentNoteDialog dialog = PaymentNoteDialog.newInstance(order.getOrderID());
            dialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                @Override
                public void onSucces(Order order) {
                    if (PermissionManager.getInstance().canServeMultiDishes()) {
                        checkServiceAndRequestPayment(order);
                    } else {
                        saveNoteAndCheckout(order);
                    }

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens the draft-bill request dialog for this order, marked as coming from the check screen;
     * nothing here waits for its result.
     */
    private void showRequestPayment5FoodDialog(Order order) {
        SendRequestDraftBill5FoodDialog dialog = SendRequestDraftBill5FoodDialog.newInstance(order.getOrderID(), ItemDetailSource.FROM_CHECK_ITEM_DETAIL);
        dialog.show(getChildFragmentManager());
    }

    /**
     * Shows the not-allowed message with retry and cancel buttons; the caller's listener decides
     * what each button does.
     */
    final void showNotAllowedRetryDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog
                    = new ConfirmDialog(getActivity(), getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel)
                    , listener);
            confirmDialog.setTitle(getActivity().getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shared by every network check on this screen. The retry callbacks supplied by callers call
     * their own method again with the same arguments, so a retry repeats the whole attempt.
     */
    private void showConnectionLostDialog(OnClickDialogListener clickDialogListener) {
        try {
            ConfirmDialog confirmDialog
                    = new ConfirmDialog(getActivity(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel)
                    , clickDialogListener);
            confirmDialog.setTitle(getActivity().getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The note button is visible only to order-taking staff, and only while the order is SERVING
     * or ADD_MORE. For example, an order already in REQUEST_PAYMENT hides it; a null order or
     * status hides it too.
     */
    private void updatePaymentNoteVisibility() {
        if (order != null && order.getEOrderStatus() != null && AppController.currentRole == LoginRoleType.ORDER) {
            if (order.getEOrderStatus() != OrderStatus.SERVING && order.getEOrderStatus() != OrderStatus.ADD_MORE) {
                paymentNoteButton.setVisibility(View.GONE);
            } else {
                paymentNoteButton.setVisibility(View.VISIBLE);
            }
        } else {
            paymentNoteButton.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field and is used only for its note values; saveOrderAndCheckout
     * rereads the field order from the database. The loading dialog shown before the ping is
     * hidden by saveOrderAndCheckout or by onFailed.
     */
    private void checkServiceAndRequestPayment(Order order) {
        if (!MISACommon.isNetworkConnected(getActivity())) {
            showConnectionLostDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int src) {
                    try {
                        checkServiceAndRequestPayment(order);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int src) {

                }
            });
            return;
        }
        showLoadingDialog();
        SaveOrderDataBussines.getInstance().pingService(new IPingServiceResult() {
            @Override
            public void onSuccess(int numberOfCashier, long cashierVersion) {
                try {
                    // Extension and listener are null, so after a successful payment request only
                    // onRequestPaymentSuccess moves the screen on.
                    saveOrderAndCheckout(null, true, order.getPaymentNote(), order.getPaymentNoteDetail(), null);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onFailed() { // Ping service failed
                hideLoadingDialog();
                showConnectionLostDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int src) {
                        try {
                            // The retry uses the order the dialog returned, so its note is kept.
                            checkServiceAndRequestPayment(order);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int src) {

                    }
                });
            }

        });
    }

    /**
     * Offline counterpart of the note flow: saves locally with the note as a payment request. The
     * listener only dismisses the print dialog, because onRequestPaymentSuccess already leaves the
     * screen.
     */
    private void saveNoteAndCheckout(Order order) {
        try {
            saveOrderWithDetails(null, true, order.getPaymentNote(), order.getPaymentNoteDetail(), new ICheckProductListener() {
                @Override
                public void onCheckProductCompleted() {
                    if (printDialog != null) printDialog.dismiss();
                }

                @Override
                public void onCheckProductAndPrintCompleted() {
                    if (printDialog != null) printDialog.dismiss();
                }


                @Override
                public void onPrintError() {
                    if (printDialog != null) printDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Saves without requesting payment. On every outcome, including a print error, the listener
     * hands control back to the parent's add-order screen so editing can continue there.
     */
    private void handleEditOrder() {
        boolean isServingMultiDishes = PermissionManager.getInstance().canServeMultiDishes();
        ICheckProductListener listener = new ICheckProductListener() {
            @Override
            public void onCheckProductCompleted() {
                try {
                    if (printDialog != null) printDialog.dismiss();
                    finishCheckAndNotifyParent();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onCheckProductAndPrintCompleted() {
                try {
                    if (printDialog != null) printDialog.dismiss();
                    finishCheckAndNotifyParent();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }


            @Override
            public void onPrintError() {
                try {
                    if (printDialog != null) printDialog.dismiss();
                    finishCheckAndNotifyParent();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        };
        if (isServingMultiDishes) {
            checkoutOnline(false, listener);
        } else {
            checkoutOffline(false, listener);
        }
    }

    /**
     * Same flow as the request-payment button; reached from the confirmation dispatchers after the
     * user approves a returned-quantity change.
     */
    private void handlePayment() {
        boolean isServingMultiDishes = PermissionManager.getInstance().canServeMultiDishes();
        ICheckProductListener listener = new ICheckProductListener() {
            @Override
            public void onCheckProductCompleted() {
                if (printDialog != null) printDialog.dismiss();
            }

            @Override
            public void onCheckProductAndPrintCompleted() {
                if (printDialog != null) printDialog.dismiss();
            }


            @Override
            public void onPrintError() {
                if (printDialog != null) printDialog.dismiss();
            }
        };
        if (isServingMultiDishes) {
            checkoutOnline(true, listener);
        } else {
            checkoutOffline(true, listener);
        }

    }

    /**
     * Saves without requesting payment and then opens the payment screen on every outcome. The
     * online listener does not dismiss the print dialog itself, because the save path's print
     * listeners dismiss it before calling back.
     */
    private void handleTakeMoney() {
        try {
            boolean isServingMultiDishes = PermissionManager.getInstance().canServeMultiDishes();
            if (isServingMultiDishes) {
                checkoutOnline(false, new ICheckProductListener() {
                    @Override
                    public void onCheckProductCompleted() {

                        try {
                            openPaymentActivity();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }

                    @Override
                    public void onCheckProductAndPrintCompleted() {

                        try {
                            openPaymentActivity();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }


                    @Override
                    public void onPrintError() {

                        try {
                            openPaymentActivity();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }
                });
            } else {
                checkoutOffline(false, new ICheckProductListener() {
                    @Override
                    public void onCheckProductCompleted() {
                        try {
                            if (printDialog != null) printDialog.dismiss();
                            openPaymentActivity();

                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onCheckProductAndPrintCompleted() {
                        try {
                            if (printDialog != null) printDialog.dismiss();
                            openPaymentActivity();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onPrintError() {
                        try {
                            if (printDialog != null) printDialog.dismiss();
                            openPaymentActivity();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }

                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * With an OrderFirstFragment parent, the add-order screen opens and OnOrderChanged is posted
     * only when the order has a status. With a MapFragment parent it is always posted. The posted
     * order is rebuilt from the adapter's rows, so it carries the edited quantities.
     */
    private void finishCheckAndNotifyParent() {
        if (getParentFragment() instanceof OrderFirstFragment) {
            ((OrderFirstFragment) getParentFragment()).openAddOrderForMap(false, order, null, FragmentType.CHECK_PRODUCT_FRAGMENT);
            if (order != null && order.getEOrderStatus() != null) {
                Order changedOrder = MISACommon.buildOrderWithDetails(order, adapter.getData());
                EventBus.getDefault().post(new OnOrderChanged(changedOrder, OrderAction.CHECK_PRODUCT));
            }
        } else if (getParentFragment() instanceof MapFragment) {
            ((MapFragment) getParentFragment()).showAddOrder(false, order, null, FragmentType.CHECK_PRODUCT_FRAGMENT);
            Order changedOrder = MISACommon.buildOrderWithDetails(order, adapter.getData());
            EventBus.getDefault().post(new OnOrderChanged(changedOrder, OrderAction.CHECK_PRODUCT));
        }
        // Hides rather than removes this fragment, so it stays in the parent's manager and gets
        // onHiddenChanged when shown again.
        getParentFragmentManager().beginTransaction().hide(this).commit();
        EventBus.getDefault().post(new OnChangeDetailOrder());
    }

    /////////////////////// COMMON //////////////////////////////////
    final void saveOrderAndCheckout(OrderExtensionBase orderExtensionBase, boolean isRequestPayment, String paymentNote, String paymentNoteDetail, ICheckProductListener listener) {
        try {
            // Checked again here because connection-lost retries call this method directly,
            // without the ping that led here the first time.
            if (!MISACommon.isNetworkConnected(getActivity())) {
                {
                    hideLoadingDialog();
                    showConnectionLostDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int src) {
                            try {
                                saveOrderAndCheckout(orderExtensionBase, isRequestPayment, paymentNote, paymentNoteDetail, listener);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int src) {

                        }
                    });
                    return;
                }

            }

            try {
                // A fresh read makes the save apply to the latest stored order rather than the
                // copy loaded when the screen opened. If the read fails, the error is logged and
                // the current copy is used.
                order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                order.cloneObject();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            // An empty or null note leaves the stored note as it is, so this route can set a note
            // but not clear one.
            if (!TextUtils.isEmpty(paymentNote)) {
                order.setPaymentNote(paymentNote);
            }
            if (!TextUtils.isEmpty(paymentNoteDetail)) {
                order.setPaymentNoteDetail(paymentNoteDetail);
            }
            // Every adapter row is marked EDIT. One row flagged as having a changed returned
            // quantity is enough to switch to the return-quantity branch below.
            order.setEEditMode(EditMode.EDIT);
            boolean isEditReturnQuantity = false;
            for (OrderDetail orderDetail : adapter.getData()) {
                orderDetail.setEEditMode(EditMode.EDIT);
                if (orderDetail.isChangeReturnQuantity()) {
                    isEditReturnQuantity = true;
                }
            }
            boolean isPrintCheckItem = isEditReturnQuantity && isReprintEnabled;
            // check nếu k đủ điều kiện in
            boolean isFWPrint = PrintCommon.isPrintEnabled();
            // With direct printing enabled the print state is checked. SETTING_PRINT means the
            // user was sent to settings, so the save stops and the loading dialog is hidden.
            // Printing via PC uses its own check in the same way. With printCommon null the result
            // is CANCEL_PRINT and the save goes on.
            if (PrintCommon.isPrintEnabled()) {
                PrintCommon.PrintAction printAction = (printCommon != null ?
                        printCommon.checkPrintState(getActivity(),
                                getChildFragmentManager(), true) : PrintCommon.PrintAction.CANCEL_PRINT);
                if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                    hideLoadingDialog();
                    return;
                }
            } else if (PrintCommon.isPrintViaPcEnabled()) {
                PrintCommon.PrintAction printAction = (printCommon != null ?
                        printCommon.checkPrintOrderState(getActivity(),
                                getChildFragmentManager(), true) : PrintCommon.PrintAction.CANCEL_PRINT);
                if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                    hideLoadingDialog();
                    return;
                }
            }
            // The rows to save, plus merged rows to delete; the merged rows are appended only
            // after the total is computed, so they do not count in it.
            List<OrderDetail> listOrderDetailsSaved = new ArrayList<>();
            List<OrderDetail> listOrderDetailsToDeleteMerged = new ArrayList<>();
            // Return-quantity branch. Rows whose quantity changed, together with their children,
            // are recomputed for served quantities. The other rows come from the snapshot, so
            // their stored values are saved as loaded.
            if (isEditReturnQuantity) {
                List<OrderDetail> changeReturnQuantityListUI = new ArrayList<>();
                List<OrderDetail> listOrderDetailUnchange = new ArrayList<>();
                // Collects the changed rows that have an ID. For a changed parent, every later row
                // that isChild of it is added as well. Example: rows [A parent, changed], [B child
                // of A], [C] give the changed list [A, B].
                for (int index = 0; index < adapter.getData().size(); index++) {
                    OrderDetail orderDetailUI = adapter.getItem(index);
                    if (orderDetailUI != null && orderDetailUI.getOrderDetailID() != null && !orderDetailUI.getOrderDetailID().isEmpty()) {
                        // lấy ra những đồ ảnh hưởng
                        if (orderDetailUI.isChangeReturnQuantity()) {
                            changeReturnQuantityListUI.add(orderDetailUI);
                            if (orderDetailUI.isParent()) {// chấp nhận trường hợp là những đồ tách đồ tính giờ ra
                                for (int i = index + 1; i < adapter.getData().size(); i++) {
                                    if (adapter.getItem(i).isChild(orderDetailUI)) {
                                        changeReturnQuantityListUI.add(adapter.getItem(i));
                                    }
                                }
                            }

                        }
                    }
                }
                // lấy ra những đồ không ảnh hưởng.
                boolean isSkipCheckInList = false;
                // Every adapter row with an ID that is not in the changed list counts as
                // unchanged, together with its merged-checkout rows. Continuing the example, the
                // unchanged list is [C] plus any rows merged into C.
                for (OrderDetail orderDetailUI : adapter.getData()) {
                    isSkipCheckInList = false;
                    if (!changeReturnQuantityListUI.isEmpty()) {
                        for (OrderDetail orderDetailChange : changeReturnQuantityListUI) {
                            if (orderDetailUI != null
                                    && !TextUtils.isEmpty(orderDetailUI.getOrderDetailID())
                                    && TextUtils.equals(orderDetailUI.getOrderDetailID(), orderDetailChange.getOrderDetailID())) {
                                isSkipCheckInList = true;
                                break;
                            }
                        }
                    }
                    if (isSkipCheckInList)
                        continue;
                    if (orderDetailUI != null && !TextUtils.isEmpty(orderDetailUI.getOrderDetailID())) {
                        listOrderDetailUnchange.add(orderDetailUI);
                        if (orderDetailUI.getListOrderDetailMergedCheckOut() != null && !orderDetailUI.getListOrderDetailMergedCheckOut().isEmpty()) {
                            listOrderDetailUnchange.addAll(orderDetailUI.getListOrderDetailMergedCheckOut());
                        }
                    }
                }
                // lấy ra những miếng đồ bị ảnh hưởng.
                List<OrderDetail> changeReturnQuantityListOnSnapshot = null;
                // Snapshot entries are looked up against the unchanged list when unchanged rows
                // exist, or when every adapter row is in the changed list. Positive stored return
                // quantities are copied into the baseline. In any other case the list starts
                // empty.
                if (!listOrderDetailUnchange.isEmpty() || changeReturnQuantityListUI.size() == adapter.getData().size()) {
                    changeReturnQuantityListOnSnapshot = orderDetailHelper.getDetailsInList(orderDetailsSnapshot, listOrderDetailUnchange);
                    // reset lai so ban dau
                    for (OrderDetail orderDetailSnapshost : changeReturnQuantityListOnSnapshot) {
                        if (orderDetailSnapshost.getReturnQuantity() > 0) {
                            orderDetailSnapshost.setReturnQuantityTemp(orderDetailSnapshost.getReturnQuantity());
                        }
                    }
                } else {
                    changeReturnQuantityListOnSnapshot = new ArrayList<>();
                }
                // tìm trên snapshot xem có những miếng đồ bị ảnh hưởng mà mình lưu không. nếu có lưu về neu không thì thôi
                listOrderDetailsSaved = changeReturnQuantityListOnSnapshot;
                // tính toán số lượng phục vụ  tại các miếng đồ bị ảnh hưởng.
                listOrderDetailsSaved.addAll(orderDetailHelper.adjustServedQuantities(changeReturnQuantityListUI));
                // Merged details to delete are worked out from the changed rows and kept apart
                // until the total is calculated.
                listOrderDetailsToDeleteMerged = OrderDetailHelper.getMergedDetailsToDelete(changeReturnQuantityListUI);

            } else {
                // No returned quantity changed, so the whole snapshot is saved. Being the Gson
                // copy, it holds the values as loaded, not the adapter objects. This list is the
                // orderDetailsSnapshot field itself, so later steps change the snapshot too.
                listOrderDetailsSaved = orderDetailsSnapshot;
                // reset lai so ban dau
                for (OrderDetail orderDetailSnapshost : listOrderDetailsSaved) {
                    if (orderDetailSnapshost.getReturnQuantity() > 0) {
                        orderDetailSnapshost.setReturnQuantityTemp(orderDetailSnapshost.getReturnQuantity());
                    }
                }
            }
            // Rows without an ID are dropped and the rest are marked EDIT; removal goes through
            // the iterator so the list can change while it is walked. In the branch above that
            // uses orderDetailsSnapshot directly, this also removes those rows from the snapshot
            // field.
            var iterator = listOrderDetailsSaved.iterator();
            while (iterator.hasNext()){
                var orderDetail = iterator.next();
                if(orderDetail.getOrderDetailID() == null){
                    iterator.remove();
                }else{
                    orderDetail.setEEditMode(EditMode.EDIT);
                }
            }
            // Sets print-check marks on the order and on the rows being saved, according to the
            // reprint permission and whether a returned quantity changed.
            orderDetailHelper.markPrintCheckOrder(order, listOrderDetailsSaved, isReprintEnabled, isEditReturnQuantity);
            // in màn hình kiểm đồ
            List<ReprintHistoryBase> listReprintHistoryBase = new ArrayList<>();
            // Cashier-PC printing is used only when direct framework printing is off.
            boolean isPrintViaCashierPC = !isFWPrint && MISACommon.isPrintOrderViaPc();
            // Reprint histories are collected only when a return change is to be printed. In the
            // cashier-PC case they are taken off the rows and passed to the print request instead.
            if (isPrintCheckItem) {
                for (OrderDetail orderDetail : listOrderDetailsSaved) {
                    ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();
                    if (reprintHistoryBase != null) {
                        listReprintHistoryBase.add(reprintHistoryBase);
                        if (isPrintViaCashierPC) {
                            orderDetail.setReprintHistoryBase(null);
                        }
                    }
                }
            }

            // The total comes from the saved rows only, rounded, and is computed before the merged
            // rows to delete are appended.
            order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(listOrderDetailsSaved)));
            listOrderDetailsSaved.addAll(listOrderDetailsToDeleteMerged);
            // The status is set on the working order before any save, so the server receives the
            // payment request with the rows.
            if (isRequestPayment) {
                // Cập nhật lại order status
                order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                // Thực hiện lưu order with requesting payment
                if (isFWPrint) {
                    // After a successful server save, the extension is stored and synced only if
                    // storing it succeeded, and then the print dialog opens. Both print outcomes
                    // end in onRequestPaymentSuccess; only a completed print syncs here.
                    processOrder(listOrderDetailsSaved, new IProcessOrderCallback() {
                        @Override
                        public void onSuccess() {
                            try {
                                // Thực hiện lưu OrderExtension
                                hideLoadingDialog();
                                if (orderExtensionBase != null) {
                                    if (OrderExtensionDB.getInstance().saveData(orderExtensionBase)) {
                                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                    }
                                }
                                printDialog = PrintOrderDialog.newInstance();
                                printDialog.setPrintData(new PrintValueHolder(CheckProductFragment.this.order.getOrderID()));
                                printDialog.setPrintCompletedListener(new IPrintOrderCompleted() {
                                    @Override
                                    public void onPrintCompleted() {
                                        try {
                                            if (printDialog != null) printDialog.dismiss();
                                            if (listener != null) {
                                                listener.onCheckProductAndPrintCompleted();
                                            }
                                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                            onRequestPaymentSuccess();
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onPrintError() {
                                        try {
                                            if (printDialog != null) printDialog.dismiss();
                                            if (listener != null) {
                                                listener.onPrintError();
                                            }
                                            onRequestPaymentSuccess();

                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                });
                                printDialog.show(getChildFragmentManager());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        // A failed server save shows a toast and calls no listener, so the screen
                        // stays open and the user can try again.
                        @Override
                        public void onFaild() {
                            try {
                                hideLoadingDialog();
                                showToast(R.string.common_msg_request_payment_not_success);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                } else {
                    // When a return change must go to the cashier PC, sendReturnItemRequest takes
                    // the rows and the callback chain in place of the processOrder call below.
                    if (isPrintCheckItem && isPrintViaCashierPC) {// in cho mục kiểm đồ on theo PC with netWork printer
                        sendReturnItemRequest(listOrderDetailsSaved, listReprintHistoryBase, listener, true);
                    } else {
                        processOrder(listOrderDetailsSaved, new IProcessOrderCallback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    hideLoadingDialog();
                                    if (orderExtensionBase != null) {
                                        // Unlike the print-dialog branch, sync runs here whatever
                                        // saveData returns.
                                        OrderExtensionDB.getInstance().saveData(orderExtensionBase);
                                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                    }
                                    if (listener != null) {
                                        listener.onCheckProductCompleted();
                                    }
                                    onRequestPaymentSuccess();
                                } catch (Exception ex) {
                                    hideLoadingDialog();
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void onFaild() {
                                try {
                                    hideLoadingDialog();
                                    showToast(R.string.common_msg_request_payment_not_success);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    }
                }

            } else {
                // Without a payment request, the print result only reaches the listener; the
                // caller decides where to go next.
                if (isFWPrint) {// Đủ điều kiền in
                    processOrder(listOrderDetailsSaved, new IProcessOrderCallback() {
                        @Override
                        public void onSuccess() {
                            try {
                                hideLoadingDialog();
                                printDialog = PrintOrderDialog.newInstance();
                                printDialog.setPrintData(new PrintValueHolder(CheckProductFragment.this.order.getOrderID()));
                                printDialog.setPrintCompletedListener(new IPrintOrderCompleted() {
                                    @Override
                                    public void onPrintCompleted() {
                                        if (printDialog != null) printDialog.dismiss();
                                        if (listener != null) {
                                            listener.onCheckProductAndPrintCompleted();
                                        }
                                    }


                                    @Override
                                    public void onPrintError() {
                                        if (printDialog != null) printDialog.dismiss();
                                        if (listener != null) {
                                            listener.onPrintError();
                                        }
                                    }
                                });
                                printDialog.show(getChildFragmentManager());
                            } catch (Exception ex) {
                                hideLoadingDialog();
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onFaild() {
                            try {
                                hideLoadingDialog();
                                showToast(R.string.common_msg_request_payment_not_success);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                } else {
                    if (isPrintCheckItem && isPrintViaCashierPC) {// in cho mục kiểm đồ on theo PC with netWork printer
                        sendReturnItemRequest(listOrderDetailsSaved, listReprintHistoryBase, listener, false);
                    } else {
                        processOrder(listOrderDetailsSaved, new IProcessOrderCallback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    hideLoadingDialog();
                                    if (listener != null) {
                                        listener.onCheckProductCompleted();
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            // Here a failed save still calls onCheckProductCompleted, so
                            // edit-order returns to its parent and take-money opens the payment
                            // screen.
                            @Override
                            public void onFaild() {
                                try {
                                    hideLoadingDialog();
                                    if (listener != null) {
                                        listener.onCheckProductCompleted();
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Online entry point. It checks the network, then pings the service, which is needed before a
     * server save. PingResultHandler receives every argument, so it can carry on with the same
     * extension, payment flag, reload flag and listener. The loading dialog shown here is hidden
     * later in the save flow.
     */
    private void checkServiceThenCheckout(OrderExtensionBase orderExtensionBase, boolean isRequestPayment, boolean isReload, ICheckProductListener listener) {
        try {
            if (!MISACommon.isNetworkConnected(getActivity())) {
                showConnectionLostDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int src) {
                        try {
                            checkServiceThenCheckout(orderExtensionBase, isRequestPayment, isReload, listener);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int src) {

                    }
                });
                return;
            }
            showLoadingDialog();
            SaveOrderDataBussines.getInstance().pingService(new PingResultHandler(this, orderExtensionBase, isRequestPayment, listener, isReload));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cancel backs out of the screen and retry repeats the first load from the source chosen by
     * the permission. The close button is hidden, so the user must pick one of the two.
     */
    private void showGetOrderDataErrorDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.common_msg_not_allow_pls_retry),
                getString(R.string.common_label_try_again),
                getString(R.string.common_btn_cancel)
                , new OnClickDialogListener() {
            @Override
            public void clickButtonNegative(int src) {
                getActivity().onBackPressed();
            }

            @Override
            public void clickButtonPositive(int src) {
                try {
                    if (PermissionManager.getInstance().canServeMultiDishes()) {
                        loadLatestOrderAndRefresh();
                    } else {
                        reloadAndUpdateView();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.show(getFragmentManager());

    }


    /**
     * Always asks for a reload after the save and passes no order extension.
     */
    private void checkoutOnline(boolean isRequestPayment, ICheckProductListener listener) {
        checkServiceThenCheckout(null, isRequestPayment, true, listener);

    }

    /**
     * Offline save: the same row selection as saveOrderAndCheckout, then a local
     * SQLiteOrderBL.saveOrder. The audit log is written when the default permission allows it. The
     * before-change order and rows are read before saving, so the log compares the stored state
     * with the new one. Nothing here shows the loading dialog, so none is hidden.
     */
    private void saveOrderWithDetails(OrderExtensionBase orderExtensionBase, boolean isRequestPayment, String paymentNote, String paymentNoteDetail, ICheckProductListener listener) {
        try {
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            order.cloneObject();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        if (!TextUtils.isEmpty(paymentNote)) {
            order.setPaymentNote(paymentNote);
        }
        if (!TextUtils.isEmpty(paymentNoteDetail)) {
            order.setPaymentNoteDetail(paymentNoteDetail);
        }
        order.setEEditMode(EditMode.EDIT);
        boolean isEditReturnQuantity = false;
        for (OrderDetail orderDetail : adapter.getData()) {
            orderDetail.setEEditMode(EditMode.EDIT);
            if (orderDetail.isChangeReturnQuantity()) {
                isEditReturnQuantity = true;
            }
        }
        boolean isPrintCheckItem = isEditReturnQuantity && isReprintEnabled;
        // check nếu k đủ điều kiện in
        boolean isFWPrint = PrintCommon.isPrintEnabled();
        // Same print-state checks as the online path. On SETTING_PRINT the method returns before
        // anything is saved.
        if (PrintCommon.isPrintEnabled()) {
            PrintCommon.PrintAction printAction = (printCommon != null ?
                    printCommon.checkPrintState(getActivity(),
                            getChildFragmentManager(), true) : PrintCommon.PrintAction.CANCEL_PRINT);
            if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                return;
            }
        } else if (PrintCommon.isPrintViaPcEnabled()) {
            PrintCommon.PrintAction printAction = (printCommon != null ?
                    printCommon.checkPrintOrderState(getActivity(),
                            getChildFragmentManager(), true) : PrintCommon.PrintAction.CANCEL_PRINT);
            if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                return;
            }
        }
        List<OrderDetail> listOrderDetailsSaved = new ArrayList<>();
        List<OrderDetail> listOrderDetailsToDeleteMerged = new ArrayList<>();
        // Same selection as the online path. Example: changed parent A with child B and unchanged
        // C gives the recomputed rows from [A, B] plus the snapshot entries found for [C].
        if (isEditReturnQuantity) {
            List<OrderDetail> changeReturnQuantityListUI = new ArrayList<>();
            List<OrderDetail> listOrderDetailUnchange = new ArrayList<>();
            for (int index = 0; index < adapter.getData().size(); index++) {
                OrderDetail orderDetailUI = adapter.getItem(index);
                if (orderDetailUI != null && orderDetailUI.getOrderDetailID() != null && !orderDetailUI.getOrderDetailID().isEmpty()) {
                    // lấy ra những đồ ảnh hưởng
                    if (orderDetailUI.isChangeReturnQuantity()) {
                        changeReturnQuantityListUI.add(orderDetailUI);
                        if (orderDetailUI.isParent()) {// chấp nhận trường hợp là những đồ tách đồ tính giờ ra
                            for (int i = index + 1; i < adapter.getData().size(); i++) {
                                if (adapter.getItem(i).isChild(orderDetailUI)) {
                                    changeReturnQuantityListUI.add(adapter.getItem(i));
                                }
                            }
                        }

                    }
                }
            }
            // lấy ra những đồ không ảnh hưởng.
            boolean isSkipCheckInList = false;
            for (OrderDetail orderDetailUI : adapter.getData()) {
                isSkipCheckInList = false;
                if (!changeReturnQuantityListUI.isEmpty()) {
                    for (OrderDetail orderDetailChange : changeReturnQuantityListUI) {
                        if (orderDetailUI != null
                                && !TextUtils.isEmpty(orderDetailUI.getOrderDetailID())
                                && TextUtils.equals(orderDetailUI.getOrderDetailID(), orderDetailChange.getOrderDetailID())) {
                            isSkipCheckInList = true;
                            break;
                        }
                    }
                }
                if (isSkipCheckInList)
                    continue;
                if (orderDetailUI != null && !TextUtils.isEmpty(orderDetailUI.getOrderDetailID())) {
                    listOrderDetailUnchange.add(orderDetailUI);
                    if (orderDetailUI.getListOrderDetailMergedCheckOut() != null && !orderDetailUI.getListOrderDetailMergedCheckOut().isEmpty()) {
                        listOrderDetailUnchange.addAll(orderDetailUI.getListOrderDetailMergedCheckOut());
                    }
                }
            }
            // lấy ra những miếng đồ bị ảnh hưởng.
            List<OrderDetail> changeReturnQuantityListOnSnapshot = null;
            // The snapshot lookup runs only when unchanged rows exist or every adapter row
            // changed; otherwise the saved list starts empty.
            if (!listOrderDetailUnchange.isEmpty() || changeReturnQuantityListUI.size() == adapter.getData().size()) {
                changeReturnQuantityListOnSnapshot = orderDetailHelper.getDetailsInList(orderDetailsSnapshot, listOrderDetailUnchange);
                // reset lai so ban dau
                for (OrderDetail orderDetailSnapshost : changeReturnQuantityListOnSnapshot) {
                    if (orderDetailSnapshost.getReturnQuantity() > 0) {
                        orderDetailSnapshost.setReturnQuantityTemp(orderDetailSnapshost.getReturnQuantity());
                    }
                }
            } else {
                changeReturnQuantityListOnSnapshot = new ArrayList<>();
            }
            // tìm trên snapshot xem có những miếng đồ bị ảnh hưởng mà mình lưu không. nếu có lưu về neu không thì thôi
            listOrderDetailsSaved = changeReturnQuantityListOnSnapshot;
            // tính toán số lượng phục vụ  tại các miếng đồ bị ảnh hưởng.
            listOrderDetailsSaved.addAll(orderDetailHelper.adjustServedQuantities(changeReturnQuantityListUI));
            listOrderDetailsToDeleteMerged = OrderDetailHelper.getMergedDetailsToDelete(changeReturnQuantityListUI);

        } else {
            // Uses the snapshot list itself, so the later removal of rows without an ID and the
            // EDIT marks also change orderDetailsSnapshot.
            listOrderDetailsSaved = orderDetailsSnapshot;
            // reset lai so ban dau
            for (OrderDetail orderDetailSnapshost : listOrderDetailsSaved) {
                if (orderDetailSnapshost.getReturnQuantity() > 0) {
                    orderDetailSnapshost.setReturnQuantityTemp(orderDetailSnapshost.getReturnQuantity());
                }
            }
        }
        var iterator = listOrderDetailsSaved.iterator();
        while (iterator.hasNext()){
            var orderDetail = iterator.next();
            if(orderDetail.getOrderDetailID() == null){
                iterator.remove();
            }else{
                orderDetail.setEEditMode(EditMode.EDIT);
            }
        }
        orderDetailHelper.markPrintCheckOrder(order, listOrderDetailsSaved, isReprintEnabled, isEditReturnQuantity);
        // in màn hình kiểm đồ
        List<ReprintHistoryBase> listReprintHistoryBase = new ArrayList<>();
        // Here, unlike the online path, printReturnOrder runs after the local save whenever
        // cashier-PC printing is on, even when no return change was made.
        boolean isPrintViaCashierPC = !isFWPrint && MISACommon.isPrintOrderViaPc();
        if (isPrintCheckItem) {
            for (OrderDetail orderDetail : listOrderDetailsSaved) {
                ReprintHistoryBase reprintHistoryBase = orderDetail.getReprintHistoryBase();
                if (reprintHistoryBase != null) {
                    listReprintHistoryBase.add(reprintHistoryBase);
                    if (isPrintViaCashierPC) {
                        orderDetail.setReprintHistoryBase(null);
                    }
                }
            }
        }

        // Total from the saved rows before the merged rows to delete are added.
        order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(listOrderDetailsSaved)));
        listOrderDetailsSaved.addAll(listOrderDetailsToDeleteMerged);
        List<OrderDetail> listODbeforeChange = null;
        Order orderBeforeChange = null;
        // The event type records where the check was done: map parent or card list.
        EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
        if (getParentFragment() instanceof MapFragment) {
            eventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
        }
        // Before-change data is read only when it will be logged, and before the save so it still
        // holds the stored values.
        if (PermissionManager.getInstance().isDefaultAllowed()) {
            try {
                orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
                listODbeforeChange = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        if (isRequestPayment) {
            // Cập nhật lại order status
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            // Thực hiện lưu order with requesting payment
            if (SQLiteOrderBL.getInstance().saveOrder(order, listOrderDetailsSaved, eventType, true)) {
                // Audit log entry built from the saved rows together with the before-change order
                // and rows read earlier.
                if (PermissionManager.getInstance().isDefaultAllowed()) {
                    PrepareOrderDetailDataResult prepareData = new PrepareOrderDetailDataResult();
                    prepareData.setOrderDetailLocalList(listOrderDetailsSaved);

                    PrepareOrderData prepareOrderData = new PrepareOrderData();
                    prepareOrderData.setPrepareOrderDetailDataResult(prepareData);
                    prepareOrderData.setOrder(order);
                    prepareOrderData.setOrderBeforeChange(orderBeforeChange);
                    prepareOrderData.setListOrderDetailBeforeChange(listODbeforeChange);
                    AuditingLogBuilder.logPreparedOrder(prepareOrderData);
                }

                // Thực hiện lưu OrderExtension
                if (orderExtensionBase != null) {
                    if (OrderExtensionDB.getInstance().saveData(orderExtensionBase)) {
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    }
                }
                // Both print outcomes sync and then run onRequestPaymentSuccess, so a print
                // failure does not block the payment request.
                if (isFWPrint) {
                    printDialog = PrintOrderDialog.newInstance();
                    printDialog.setPrintData(new PrintValueHolder(CheckProductFragment.this.order.getOrderID()));
                    printDialog.setPrintCompletedListener(new IPrintOrderCompleted() {
                        @Override
                        public void onPrintCompleted() {
                            try {
                                if (printDialog != null) printDialog.dismiss();
                                if (listener != null) {
                                    listener.onCheckProductAndPrintCompleted();
                                }
                                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                onRequestPaymentSuccess();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onPrintError() {
                            try {
                                if (printDialog != null) printDialog.dismiss();
                                if (listener != null) {
                                    listener.onPrintError();
                                }
                                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                onRequestPaymentSuccess();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                    printDialog.show(getChildFragmentManager());
                } else {
                    // printReturnOrder reads the rows to print from the database; this works
                    // because the local save above has already finished.
                    if (isPrintViaCashierPC) {// in cho mục kiểm đồ on theo PC with netWork printer
                        printReturnOrder(listReprintHistoryBase, listener, true);
                    } else {

                        if (listener != null) {
                            listener.onCheckProductCompleted();
                        }
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        onRequestPaymentSuccess();
                    }

                }

            } else {
                // A failed local save only shows a toast; no listener is called and the screen
                // stays.
                showToast(R.string.common_msg_request_payment_not_success);
            }
        } else {
            // Same event-type choice as above, worked out again for the plain save.
            EnumEventType.EnumOrderEventType enumOrderSaveEventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
            if (getParentFragment() instanceof MapFragment) {
                enumOrderSaveEventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
            }
            // On failure of this plain save nothing is called, so listeners such as take-money's
            // never run.
            if (SQLiteOrderBL.getInstance().saveOrder(order, listOrderDetailsSaved, enumOrderSaveEventType, true)) {
                if (PermissionManager.getInstance().isDefaultAllowed()) {
                    PrepareOrderDetailDataResult prepareData = new PrepareOrderDetailDataResult();
                    prepareData.setOrderDetailLocalList(listOrderDetailsSaved);

                    PrepareOrderData prepareOrderData = new PrepareOrderData();
                    prepareOrderData.setPrepareOrderDetailDataResult(prepareData);
                    prepareOrderData.setOrder(order);
                    prepareOrderData.setOrderBeforeChange(orderBeforeChange);
                    prepareOrderData.setListOrderDetailBeforeChange(listODbeforeChange);
                    AuditingLogBuilder.logPreparedOrder(prepareOrderData);
                }
                // Sync runs before the listener here, so data is already queued when the caller
                // moves on.
                if (isFWPrint) {

                    printDialog = PrintOrderDialog.newInstance();
                    printDialog.setPrintData(new PrintValueHolder(CheckProductFragment.this.order.getOrderID()));
                    printDialog.setPrintCompletedListener(new IPrintOrderCompleted() {
                        @Override
                        public void onPrintCompleted() {
                            if (printDialog != null) printDialog.dismiss();
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            if (listener != null) {
                                listener.onCheckProductAndPrintCompleted();
                            }
                        }

                        @Override
                        public void onPrintError() {
                            if (printDialog != null) printDialog.dismiss();
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            if (listener != null) {
                                listener.onPrintError();
                            }
                        }
                    });
                    printDialog.show(getChildFragmentManager());
                } else {
                    if (isPrintViaCashierPC) {// in cho mục kiểm đồ on theo PC with netWork printer
                        printReturnOrder(listReprintHistoryBase, listener, false);
                    } else {
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        if (listener != null) {
                            listener.onCheckProductCompleted();
                        }
                    }
                }

            }
        }
    }


    /**
     * Refreshes the header and status from the field order. Delivery orders show minutes relative
     * to the shipping due date; other types show the time range and duration since the order date.
     * Nothing is written to the time view when the order date is null.
     */
    private void updateView() {
        if (!TextUtils.isEmpty(order.getTableName())) {
            tableNameView.setText(String.format("%s %s", getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
        } else {
            tableNameView.setText("");
        }
        tableNameView.setSelected(true);
        customerCountView.setText(String.format(Locale.getDefault(), "%s", order.getNumberOfPeople()));
        orderCodeView.setText(String.format("%s%s", MISACommon.getEmptyString(), order.getOrderNo()));
        if (order.getOrderDate() != null) {
            if (order.getEOrderType() == OrderType.DELIVERY) {
                if (order.getShippingDueDate() != null) {
                    timeView.setText(MISACommon.getMinutesDiffText(MISACommon.getCurrentDate(), order.getShippingDueDate()));
                }
            } else {
                if (order.getOrderDate() != null) {
                    timeView.setText(MISACommon.getTimeRangeAndDuration(order.getOrderDate(), MISACommon.getCurrentDate()).text);
                }
            }
        }
        updateStatusIcon();
        updatePaymentNoteVisibility();
    }


    /**
     * Runs the local save and then, if asked, reloads from the source chosen by the permission.
     * The reload starts right after the save call returns, which may be while a print dialog
     * opened by the save is still showing.
     */
    private void applyBaseCheckout(OrderExtensionBase orderExtensionBase, boolean isRequestPayment, boolean isReload, ICheckProductListener listener) {
        try {
            saveOrderWithDetails(orderExtensionBase, isRequestPayment, null, null, listener);

            if (isReload) {
                reloadOrderData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Offline entry point: no extension and a reload after saving.
     */
    private void checkoutOffline(boolean isRequestPayment, ICheckProductListener listener) {
        applyBaseCheckout(null, isRequestPayment, true, listener);
    }

    /**
     * With an OrderFirstFragment parent the screen hides itself, refreshes the order list that
     * matches the role (order staff or cashier) and shows the default screen. With a MapFragment
     * parent it hands itself to showChildFragment and then shows the diagram.
     */
    private void navigateBackFromCheck() {
        try {
            if (getParentFragment() instanceof OrderFirstFragment) {
                OrderFirstFragment parent = (OrderFirstFragment) getParentFragment();
                parent.hideFragment(this);
                if (AppController.currentRole == LoginRoleType.ORDER) {
                    OrderListFragment orderListFragment = parent.findOrderFragment();
                    if (orderListFragment != null) {
                        orderListFragment.reloadOrders();
                    }
                } else {
                    AllOrderCashierFragment allOrderCashierFragment = parent.findAllOrderCashierFragment();
                    if (allOrderCashierFragment != null) {
                        allOrderCashierFragment.reloadOrders();
                    }
                }
                parent.showDefaultFragment();
            } else if (getParentFragment() instanceof MapFragment) {
                MapFragment parent = (MapFragment) getParentFragment();
                parent.showChildFragment(this);
                parent.showDiagramFragment();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * When the app-manager confirmation option is on, approval is requested remotely. Otherwise a
     * local dialog in CHECKING_ITEM mode is shown, and its title and body change with the
     * draft-bill flag. Callers pass whether a sales invoice exists as that flag.
     */
    private void showConfirmCancelDialog(Order order, List<OrderDetail> listOrderDetail, boolean isExistSaveDraffBill, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            showRequestManagerConfirm(listOrderDetail, confirmListener);
        } else {
            String message = getContext().getString(isExistSaveDraffBill ? R.string.confirm_edit_order_draff_bill : R.string.confirm_edit_invoice_checking_item);
            String messageNotExistSaveDraffBill = getContext().getString(R.string.confirm_edit_invoice_login_checking_item);
            String messageExistSaveDraffBill = getContext().getString(R.string.confirm_edit_invoice_login_checking_item_order_has_draft_bill);
            String messageContent = isExistSaveDraffBill ? messageExistSaveDraffBill : messageNotExistSaveDraffBill;
            ConfirmCancelOrderDialog cancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, message, messageContent);
            cancelOrderDialog.setMode(ConfirmCancelOrderDialog.CancelDialogState.CHECKING_ITEM);
            cancelOrderDialog.setConfirmListener(confirmListener);
            cancelOrderDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Used when confirm-on-check is on and no invoice exists. Every changed row is
     * examined. A confirmation is needed when any such row is PROCESSING, RETURNED, SENT or SERVED and
     * its returned quantity differs from its baseline.
     */
    private boolean confirmReturnQuantityByStatus(boolean isExistSAInvoice, CheckProductAction checkProductAction) {
        // Only the first qualifying row matters. The dialog receives the whole changed list, and
        // the method returns true right after showing it, so the caller stops and the action
        // resumes from onCredentialSuccess.
        List<OrderDetail> changeReturnQuantityList = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetails) {
            if (orderDetail.isChangeReturnQuantity()) {
                changeReturnQuantityList.add(orderDetail);
            }
        }
        if (!changeReturnQuantityList.isEmpty()) {
            for (OrderDetail orderDetail : changeReturnQuantityList) {
            // A row with a null status throws here; checkConfirmBeforeAction catches it, logs it
            // and returns false.
            switch (orderDetail.getEOrderDetailStatus()) {
                case PROCESSING:
                case RETURNED:
                case SENT:
                case SERVED: {
                    if (!orderDetail.isChangeReturnQuantity()) break;
                    // A row edited away and back, for example 2 to 3 and then back to 2, is still
                    // flagged as changed but equals its baseline, so it needs no confirmation.
                    if (orderDetail.getReturnQuantity() == orderDetail.getReturnQuantityTemp()) break;
                    showConfirmCancelDialog(order, changeReturnQuantityList, isExistSAInvoice, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                        @Override
                        public void onCredentialSuccess() {
                            dispatchActionAfterConfirm(checkProductAction);
                        }
                    });
                    return true;
                }
                default:
                    break;
            }
            }
        }
        return false;
    }

    /**
     * Used when an invoice exists. Every changed row is examined. With confirm-on-check, any
     * difference needs confirmation. Otherwise a decrease or an increase needs it only when its
     * own setting is on. For example, with a baseline of 2, moving to 1 is checked against the
     * decrease setting and moving to 3 against the increase setting.
     */
    private boolean confirmReturnQuantityChange(boolean isExistSAInvoice, CheckProductAction checkProductAction) {
        // Like the status check, it returns true as soon as one row triggers a dialog. The confirm
        // callback goes through dispatchAction, which maps each action the same way as
        // dispatchActionAfterConfirm.
        List<OrderDetail> changeReturnQuantityList = new ArrayList<>();
        for (OrderDetail orderDetail : orderDetails) {
            if (orderDetail.isChangeReturnQuantity()) {
                changeReturnQuantityList.add(orderDetail);
            }
        }
        if (!changeReturnQuantityList.isEmpty()) {
            for (OrderDetail orderDetail : changeReturnQuantityList) {
            // The confirm-on-check option is read again for each row. With that option off and
            // both the decrease and increase options off, no row triggers and the method returns
            // false.
            if (MISACommon.dbOptionValues.isConfirmWhenCheckOrder()) {
                if (orderDetail.getReturnQuantity() != orderDetail.getReturnQuantityTemp()) {
                    showConfirmCancelDialog(order, changeReturnQuantityList, isExistSAInvoice, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                        @Override
                        public void onCredentialSuccess() {
                            dispatchAction(checkProductAction);
                        }
                    });
                    return true;
                }
            } else {
                if (MISACommon.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                    if (orderDetail.getReturnQuantity() < orderDetail.getReturnQuantityTemp()) {
                        showConfirmCancelDialog(order, changeReturnQuantityList, isExistSAInvoice, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                            @Override
                            public void onCredentialSuccess() {
                                dispatchAction(checkProductAction);
                            }
                        });
                        return true;
                    }
                }
                if (MISACommon.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                    if (orderDetail.getReturnQuantity() > orderDetail.getReturnQuantityTemp()) {
                        showConfirmCancelDialog(order, changeReturnQuantityList, isExistSAInvoice, new ConfirmCancelOrderDialog.IConfirmOrderDialog() {
                            @Override
                            public void onCredentialSuccess() {
                                dispatchAction(checkProductAction);
                            }
                        });
                        return true;
                    }
                }
            }
            }
        }
        return false;
    }

    /**
     * Clears every row's change flag so a later check does not ask again for edits already saved.
     * With an OrderFirstFragment parent the screen closes and OnOrderChanged is posted; with a map
     * parent the areas are reloaded and the diagram shown, and no event is posted.
     */
    final void onRequestPaymentSuccess() {
        ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_request_payment_success));
        messageDialog.show();
        List<OrderDetail> data = adapter.getData();
        for (OrderDetail orderDetail : data) {
            orderDetail.setChangeReturnQuantity(false);
        }
        if (getParentFragment() instanceof OrderFirstFragment) {
            OrderFirstFragment parentFragment = (OrderFirstFragment) getParentFragment();
            parentFragment.hideFragment(this);
            parentFragment.showDefaultFragment();
            EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.REQUEST_PAYMENT));
        } else if (getParentFragment() instanceof MapFragment) {
            MapFragment mapFragment = (MapFragment) getParentFragment();
            DiagramFragment diagramFragment = mapFragment.getDiagramFragment();
            if (diagramFragment != null) {
                diagramFragment.loadAreas(false);
            }
            mapFragment.showChildFragment(this);
            mapFragment.showDiagramFragment();
        }
    }

    /**
     * Opens payment for this order under the "order_id" extra. It then posts OnChangeDetailOrder
     * and reloads, so the screen shows the saved state if the user comes back.
     */
    private void openPaymentActivity() {
        try {
            Intent paymentIntent = new Intent(getActivity(), PaymentActivity.class);
            paymentIntent.putExtra("order_id", order.getOrderID());
            getActivity().startActivity(paymentIntent);
            EventBus.getDefault().post(new OnChangeDetailOrder());
            reloadOrderData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Rereads the order before its rows, because reloadOrderDetails queries by the order's ID, and
     * updateView then needs both.
     */
    private void reloadOrderFromDb() {
        try {
            this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            this.order.cloneObject();
            reloadOrderDetails();
            updateView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reload steps in order: query the rows, remove time-billed items, take the snapshot before
     * the served flags change, then set each baseline. notifyDataSetChanged sits outside the try,
     * so the list redraws even when loading fails partway.
     */
    private void reloadOrderDetails() {
        try {
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            orderDetails = removeTimeItems(orderDetails);
            Type listOrderDetailType = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();
            Gson gson = new Gson();
            // The Gson round trip gives objects separate from the adapter's. For example, if a
            // row's returned quantity is later edited from 1 to 3 in the list, the snapshot copy
            // still holds 1.
            orderDetailsSnapshot = gson.fromJson(gson.toJson(orderDetails), listOrderDetailType);
            orderDetails = new OrderDetailCancelBusiness().updateChildServedFlags(orderDetails);
            //store return qty in orderDetail to compare qty change.
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.setReturnQuantityTemp(orderDetail.getReturnQuantity());
            }
            detailsBackup = new ArrayList<>(orderDetails);
            List<OrderDetail> orderDetailList = orderDetailHelper.sortForCheck(orderDetails);
            adapter.clear();
            adapter.addAll(orderDetailList);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Used for the first load: it keeps the field order and only refreshes the header after the
     * rows are reloaded. reloadOrderFromServer, in contrast, also replaces the order with the
     * server's copy.
     */
    private void loadLatestOrderAndRefresh() {
        try {
            loadLatestOrderData(new IGetOrderDataResult() {
                @Override
                public void onLoadDataCompleted(Order latestOrder) {
                    try {
                        CheckProductFragment.this.updateView();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void reloadOrderFromServer() {
        try {
            loadLatestOrderData(new IGetOrderDataResult() {
                @Override
                public void onLoadDataCompleted(Order latestOrder) {
                    try {
                        // The server's latest order replaces the working copy before the header is
                        // redrawn.
                        CheckProductFragment.this.order = latestOrder;
                        CheckProductFragment.this.order.cloneObject();
                        CheckProductFragment.this.updateView();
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
     * Asks the server for the latest order with scope ALL for the check action. On success the
     * rows are read from the local database, not from the response, and only the first response's
     * latest order reaches the listener. An empty response list throws, which hides the loading
     * dialog and skips the listener.
     */
    private void loadLatestOrderData(IGetOrderDataResult listener) {
        try {
            showLoadingDialog();
            SaveOrderDataBussines.getInstance().getOrderLatestFromServer(order.getOrderID(), DataScope.ALL,
                    OrderEditAction.CHECK_PRODUCT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> list) {
                            try {
                                OrderDataLatestResponse response = list.get(0);
                                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                                orderDetails = removeTimeItems(orderDetails);
                                Type listOrderDetailType = new TypeToken<ArrayList<OrderDetail>>() {
                                }.getType();
                                Gson gson = new Gson();
                                orderDetailsSnapshot = gson.fromJson(gson.toJson(orderDetails), listOrderDetailType);
                                orderDetails = new OrderDetailCancelBusiness().updateChildServedFlags(orderDetails);
                                //store return qty in orderDetail to compare qty change.
                                for (OrderDetail orderDetail : orderDetails) {
                                    orderDetail.setReturnQuantityTemp(orderDetail.getReturnQuantity());
                                }
                                detailsBackup = new ArrayList<>(orderDetails);
                                List<OrderDetail> orderDetailList = orderDetailHelper.sortForCheck(orderDetails);
                                adapter.clear();
                                adapter.addAll(orderDetailList);
                                adapter.notifyDataSetChanged();
                                hideLoadingDialog();
                                listener.onLoadDataCompleted(response.getLatestOrder());
                            } catch (Exception ex) {
                                hideLoadingDialog();
                                MISACommon.logException(ex);
                            }
                        }


                        @Override
                        public void getOrderDataFailedWithErrorType(int errorType) {
                            try {
                                hideLoadingDialog();
                                // An error type that maps to a conflict shows the concurrency
                                // dialog; any other type shows the retry-or-leave dialog.
                                PushEventType concurrencyType = MISACommon.getOrderDetailErrorType(errorType);
                                if (concurrencyType != null) {
                                    showConcurrencyDialog(concurrencyType);
                                } else {
                                    showGetOrderDataErrorDialog();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }


                        @Override
                        public void error() {
                            try {
                                hideLoadingDialog();
                                handleGetOrderDetailError();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        // Runs as soon as the request is sent, before any response, so it only redraws whatever
        // the adapter holds at that moment.
        adapter.notifyDataSetChanged();
    }

    /**
     * Orders in ADD edit mode are skipped. A stored conflict type is cleared before it is
     * replayed, because showConcurrencyDialog returns early when the stored type equals the new
     * one. Otherwise the stored order is compared with the working copy: a missing row means
     * ORDER_DELETE and no result means ORDER_CHANGE.
     */
    private void checkOrderConcurrency() {
        try {
            if (order.getEEditMode() == EditMode.ADD) return;
            if (concurrencyType != null) {
                PushEventType tmpConcurrencyType = concurrencyType;
                concurrencyType = null;
                showConcurrencyDialog(tmpConcurrencyType);
                return;
            }
            // quotes in the id are doubled so the value stays inside the SQL literal
            List<OrderBase> orderBaseList = OrderDB.getInstance().getAll(
                    "SELECT * FROM [Order] WHERE OrderID = '" + String.valueOf(order.getOrderID()).replace("'", "''")
                            + "'");
            PushEventType pushEventType = null;
            if (orderBaseList == null || orderBaseList.size() == 0) {
                pushEventType = PushEventType.ORDER_DELETE;
            } else {
                pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(orderBaseList.get(0), order);
            }
            if (pushEventType == null)
                pushEventType = PushEventType.ORDER_CHANGE;
            // For ORDER_CHANGE, showConcurrencyDialog shows nothing unless the stored rows differ
            // from the snapshot, so an unchanged order stays quiet.
            showConcurrencyDialog(pushEventType);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Admins and screens whose rows are not loaded yet skip confirmation. With confirm-on-check
     * on, the check depends on whether a sales invoice exists: the change check if it does, the
     * status check if not. With only admin-confirm-on-invoice-edit on, the change check runs only
     * when an invoice exists. An exception returns false, so the action goes ahead.
     */
    private boolean checkConfirmBeforeAction(CheckProductAction checkProductAction) {
        try {
            if (MISACommon.isAdminUser() || orderDetails == null) {
                return false;
            }
            if (MISACommon.dbOptionValues.isConfirmWhenCheckOrder()) {
                boolean isSAInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
                if (isSAInvoice) {
                    boolean isHasChange = confirmReturnQuantityChange(true, checkProductAction);
                    if (isHasChange) {
                        return true;
                    }
                } else {
                    return confirmReturnQuantityByStatus(false, checkProductAction);
                }
            } else if (MISACommon.dbOptionValues.isConfirmAdminWhenEditSAInvoice()) {
                boolean isSAInvoice = SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID());
                if (isSAInvoice) {
                    boolean isHasChange = confirmReturnQuantityChange(true, checkProductAction);
                    if (isHasChange) {
                        return true;
                    }
                }

            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Saves to the server. The event type depends on the parent, and the before-change state is
     * read first so the audit log compares the stored state with the new one. Each prepared order
     * is flagged to refresh its sales invoice and gets a rounded total. SaveOrderCallback receives
     * the prepared data, the rows and the caller's callback.
     */
    public void processOrder(List<OrderDetail> listOrderDetail, IProcessOrderCallback callback) {
        try {
            EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Card_Android;
            if (getParentFragment() instanceof MapFragment) {
                eventType = EnumEventType.EnumOrderEventType.SaveOrderOnCheckOrder_Map_Android;
            }
            Order orderBeforeChange;
            List<OrderDetail> listODbeforeChange;
            if (PermissionManager.getInstance().isDefaultAllowed()) {
                orderBeforeChange = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
                listODbeforeChange = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
            } else {
                orderBeforeChange = null;
                listODbeforeChange = null;
            }
            PrepareOrderData prepareOrderData = SQLiteOrderBL.getInstance().prepareOrderDataBeforeSave(order, listOrderDetail,
                    new ISavingOrderDataProgressHandler() {
                        @Override
                        public void onStartPrepare(Order preparingOrder) {
                            try {
                                preparingOrder.setRefreshSAInvoice(true);
                                preparingOrder.setTotalAmount(MISACommon.roundAmount(preparingOrder.getTotalAmount()));
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onFinalPrepareData(Order preparingOrder, PrepareOrderDetailDataResult result) {
                        }
                    });
            if (prepareOrderData != null && PermissionManager.getInstance().isDefaultAllowed()) {
                prepareOrderData.setOrderBeforeChange(orderBeforeChange);
                prepareOrderData.setListOrderDetailBeforeChange(listODbeforeChange);
            }
            SaveOrderDataBussines.getInstance().savePreparedOrder(prepareOrderData, eventType, OrderEditAction.CHECK_PRODUCT,
                    new SaveOrderCallback(this, prepareOrderData, listOrderDetail, callback));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }


    }

    /**
     * Waits 500 ms on the calling thread's looper before dismissing the loading dialog and
     * offering a retry. loadLatestOrderData showed that dialog first, so the field is set by then.
     */
    private void handleGetOrderDetailError() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                showGetOrderDataErrorDialog();
            }
        }, 500);
    }

    /**
     * Rows of type OTHER are skipped. Any other row still NOT_SEND, SENT, PROCESSING or RETURNED,
     * or with served quantity different from quantity, means not all served. For example, quantity
     * 2 with 1 served gives false. An empty list gives true.
     */
    private boolean isAllItemsServed() {
        for (OrderDetail orderDetail : orderDetails) {
            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER) continue;
            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SENT
                || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.PROCESSING
                || orderDetail.getEOrderDetailStatus() == OrderDetailStatus.RETURNED
                || orderDetail.getServedQuantity() != orderDetail.getQuantity()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the action the user confirmed without calling checkConfirmBeforeAction again, so the
     * same change is not confirmed twice.
     */
    private void dispatchAction(CheckProductAction checkProductAction) {
        try {
            switch (checkProductAction) {
                case EDIT_ORDER: {
                    handleEditOrder();
                }
                break;

                case PAYMENT_NOTE: {
                    showPaymentNoteDialog();
                }
                break;

                case PAYMENT: {
                    handlePayment();
                }
                break;

                case TAKE_MONEY: {
                    handleTakeMoney();
                }
                break;

                case REQUEST_PAYMENT_TO_5FOOD: {
                    showRequestPayment5FoodDialog(order);
                }
                break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Same mapping as dispatchAction; used by the status-based confirmation.
     */
    private void dispatchActionAfterConfirm(CheckProductAction checkProductAction){
        try {
            switch (checkProductAction) {
                case EDIT_ORDER:
                    handleEditOrder();
                    break;

                case PAYMENT_NOTE:
                    showPaymentNoteDialog();
                    break;

                case PAYMENT:
                    handlePayment();
                    break;

                case TAKE_MONEY:
                    handleTakeMoney();
                    break;

                case REQUEST_PAYMENT_TO_5FOOD:
                    showRequestPayment5FoodDialog(order);
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * REQUEST_PAYMENT shows the calculating icon. Otherwise the icon shows whether every countable
     * row is served. A null order or status leaves the icon as it is.
     */
    public void updateStatusIcon() {
        if (order != null && order.getEOrderStatus() != null) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                statusImageView.setBackgroundResource(R.drawable.ic_state_calculating);
            } else {
                if (isAllItemsServed()) {
                    statusImageView.setBackgroundResource(R.drawable.ic_state_eating_done);
                } else {
                    statusImageView.setBackgroundResource(R.drawable.ic_state_eating);
                }
            }
        }
    }

    /**
     * Predicate used by removeTimeItems: rows billed by time return false and are dropped.
     */
    private static boolean isNotTimeItem(OrderDetail orderDetail) {
        return !orderDetail.isItemByTime();
    }

    /**
     * CollectionUtils.filter changes the given list in place, keeping rows for which the predicate
     * is true. A null list is passed back as null.
     */
    private List<OrderDetail> removeTimeItems(List<OrderDetail> orderDetails) {
        if (orderDetails != null) {
            CollectionUtils.filter(orderDetails, CheckProductFragment::isNotTimeItem);
        }
        return orderDetails;
    }

    /**
     * Local reload of the rows, then the header, without rereading the order itself.
     */
    private void reloadAndUpdateView() {
        try {
            reloadOrderDetails();
            updateView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Used for order changes reported by the payment screen. An ORDER_CHANGE where neither the
     * rows nor the order header changed triggers a silent reload instead of a dialog. A repeated
     * event of the same type is dropped until the dialog's OK clears the stored type. An exception
     * clears the type so later events are not blocked.
     */
    public void showConcurrencyConflict(PushEventType eventType) {
        if (eventType == null) return;
        try {
            if (eventType == PushEventType.ORDER_CHANGE
                    && !CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), orderDetailsSnapshot,
                    new UpdateOrderStatusOnCheckChanged() {
                        @Override
                        public void updated(String orderDetailID, OrderDetail detail) {
                        }

                        @Override
                        public void onUpdatedCompleted() {
                        }
                    }) && !CommonBussiness.isOrderChanged(order)) {
                reloadOrderDetails();
                order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(adapter.getData())));
                updateView();
                return;
            }
            // The first event stores its type. The same type again is ignored, and a different
            // type replaces it and shows a new dialog.
            if (concurrencyType == null)
                concurrencyType = eventType;
            else {
                if (concurrencyType == eventType) return;
                concurrencyType = eventType;
            }

            if (getActivity() != null) {
                // An earlier conflict dialog is closed so only one is on screen.
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                    concurrencyDialog.dismiss();
                }
                concurrencyDialog = new ConcurrencyDialog(getActivity(), eventType, order.getOrderNo(),
                        new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onOK(PushEventType e) {
                                // OK is ignored while the fragment is not visible, and the stored
                                // type then stays set.
                                if (!CheckProductFragment.this.isVisible()) return;
                                concurrencyType = null;
                                // Content or status changes reload the rows and recompute the
                                // total from the adapter's rows; any other type, such as a
                                // deletion, leaves the screen.
                                if (e == PushEventType.ORDER_CHANGE || e == PushEventType.ORDER_STATUS) {

                                    reloadOrderDetails();
                                    order.setTotalAmount(MISACommon.roundAmount(MISACommon.calculateTotalAmount(adapter.getData())));
                                    updateView();
                                } else {
                                    navigateBackFromCheck();
                                }

                            }

                            @Override
                            public void onCancel(PushEventType e) {
                            }
                        });
                concurrencyDialog.showConflictDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            concurrencyType = null;
            ex.printStackTrace();
        }
    }

    /**
     * An ORDER_CHANGE with no row differences from the snapshot shows nothing. Otherwise the type
     * is deduplicated as in showConcurrencyConflict. While inactive, the dialog is deferred
     * through pendingLoad and replayed from onResume.
     */
    public void showConcurrencyDialog(PushEventType eventType) {
        try {
            if (eventType == PushEventType.ORDER_CHANGE
                    && !CommonBussiness.checkOrderDetailsChanged(order.getOrderID(), orderDetailsSnapshot, null)) {
                return;
            }
            if (concurrencyType == null) concurrencyType = eventType;
            else {
                if (concurrencyType == eventType) return;
                concurrencyType = eventType;
            }
            if (mobileConcurrencyDialog != null) {
                mobileConcurrencyDialog.dismiss();
            }
            if (isFragmentActive) {
                mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), eventType, order.getOrderNo(),
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {

                            @Override
                            public void onOK(PushEventType e) {
                                concurrencyType = null;
                                // A content or status change reloads from the chosen source. Any
                                // other type backs out of the screen and closes the child dialogs.
                                if (e == PushEventType.ORDER_CHANGE || e == PushEventType.ORDER_STATUS) {
                                    try {
                                        reloadOrderData();
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                } else {
                                    getActivity().onBackPressed();
                                    dismissChildDialogs();
                                }
                            }

                            @Override
                            public void onCancel(PushEventType e) {
                                // Cancel keeps the screen for content or status changes but still
                                // leaves for other types, such as a deleted order, because the
                                // order can no longer be edited here.
                                concurrencyType = null;
                                if (e != PushEventType.ORDER_CHANGE && e != PushEventType.ORDER_STATUS) {
                                    getActivity().onBackPressed();
                                }
                            }
                        });

                mobileConcurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");

            } else {
                pendingLoad = true;
            }
        } catch (Exception ex) {
            // A failure while showing the dialog is also deferred, so onResume tries the check
            // again.
            pendingLoad = true;
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft event) {
        try {
            if (TextUtils.equals(event.getOrderID(), order.getOrderID())) {
                getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                if (concurrencyDialog != null && concurrencyDialog.isShowing()) {
                    concurrencyDialog.dismiss();
                }
                if (getParentFragment() instanceof OrderFirstFragment) {
                    OrderFirstFragment parent = (OrderFirstFragment) getParentFragment();
                    parent.setLocked(true);
                    parent.showDefaultFragment();
                } else if (getParentFragment() instanceof MapFragment) {
                    MapFragment parent = (MapFragment) getParentFragment();
                    parent.showDiagramFragment();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnCloseOnConflicEvent event) {
        try {
            if (getParentFragment() instanceof OrderFirstFragment) {
                OrderFirstFragment parent = (OrderFirstFragment) getParentFragment();
                parent.hideFragment(this);
            } else if (getParentFragment() instanceof MapFragment) {
                ((MapFragment) getParentFragment()).showChildFragment(this);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(CloseCheckProductEvent event) {
        try {
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            OrderExtensionBase orderExtensionBase = event.getOrderExtensionBase();
            ICheckProductListener listener = new ICheckProductListener() {
                @Override
                public void onCheckProductAndPrintCompleted() {
                    if (printDialog != null) {
                        printDialog.dismiss();
                        navigateBackFromCheck();
                    }
                }

                @Override
                public void onCheckProductCompleted() {
                    if (printDialog != null) {
                        printDialog.dismiss();
                        navigateBackFromCheck();
                    }
                }

                @Override
                public void onPrintError() {
                    if (printDialog != null) {
                        printDialog.dismiss();
                        navigateBackFromCheck();
                    }
                }
            };
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                checkServiceThenCheckout(orderExtensionBase, true, false, listener);
            } else {
                applyBaseCheckout(orderExtensionBase, true, false, listener);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    ///////////////////// NETWORK PRINT ///////////////////////

    private void sendReturnItemRequest(List<OrderDetail> listOrderDetailsSaved, List<ReprintHistoryBase> reprintHistoryList, ICheckProductListener listener, boolean isPayment) {

        // Prints the adapter's unprinted rows on the cashier PC as a return-item ticket. When
        // there is nothing to print and a listener exists, it completes without saving or
        // printing. PrintOrderCallback receives the printed rows, the rows to save, the histories
        // and the payment flag to finish the flow. Any exception hides the loading dialog.
        try {
            ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();
            SimpleOrder orderMaster = KitchenPrintBusiness.toSimpleOrder(order);
            List<OrderDetail> listOrderDetailToPrints = orderDetailHelper.getUnprintedDetails(adapter.getData());
            if ((listOrderDetailToPrints == null || listOrderDetailToPrints.isEmpty()) && listener != null) {
                hideLoadingDialog();
                listener.onCheckProductCompleted();
                return;
            }
            List<SimpleOrderDetail> simpleOrderDetailList = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listOrderDetailToPrints);
            objectKitchenOrder.setOrderMaster(orderMaster);
            objectKitchenOrder.setListOrderDetail(simpleOrderDetailList);
            KitchenPrintBusiness.printOrderToCashierPC(objectKitchenOrder, PrintType.RETURN_ITEM,
                    new PrintOrderCallback(this,
                            listOrderDetailToPrints,
                            listOrderDetailsSaved,
                            reprintHistoryList,
                            isPayment,
                            listener));
        } catch (Exception ex) {
            hideLoadingDialog();
            MISACommon.logException(ex);
        }
    }

    // reprint order via cashier
    private void printReturnOrder(final List<ReprintHistoryBase> reprintHistoryList, ICheckProductListener listener, boolean isPayment) {
        // Runs after a local save and reads the rows to print from the database. When there is
        // nothing to print it completes at once: the listener is told, and a payment request still
        // reports success.
        try {
            ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();
            SimpleOrder orderMaster = KitchenPrintBusiness.toSimpleOrder(order);
            List<OrderDetail> listOrderDetailToPrints = SQLiteOrderBL.getInstance().getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(order.getOrderID());
            if (listOrderDetailToPrints == null || listOrderDetailToPrints.isEmpty()) {
                if (listener != null) listener.onCheckProductCompleted();
                if (isPayment) onRequestPaymentSuccess();
                return;
            }
            List<SimpleOrderDetail> simpleOrderDetailList = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), listOrderDetailToPrints);
            objectKitchenOrder.setOrderMaster(orderMaster);
            objectKitchenOrder.setListOrderDetail(simpleOrderDetailList);
            PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getActivity());
            progressDialog.show();
            // On a response, non-canceled rows are marked printed and check-printed and saved.
            // Reprint histories are saved only when that save succeeds and histories exist. After
            // sync, a payment request ends in onRequestPaymentSuccess; otherwise the listener is
            // told.
            KitchenPrintBusiness.printOrderToCashierPC(objectKitchenOrder, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
                    try {
                        if (listOrderDetailToPrints != null) {
                            for (OrderDetail orderDetail : listOrderDetailToPrints) {
                                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                    orderDetail.setEEditMode(EditMode.EDIT);
                                    orderDetail.setPrintStatus(true);
                                    orderDetail.setPrintCheckOrderStatus(true);
                                }
                            }
                            if (SQLiteOrderBL.getInstance().saveOrder(order, listOrderDetailToPrints) && !reprintHistoryList.isEmpty()) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryList);
                            }
                        }
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (isPayment) {
                            onRequestPaymentSuccess();
                        } else {
                            if (listener != null) {
                                listener.onCheckProductCompleted();
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        progressDialog.dismiss();
                        if (isPayment) {
                            onRequestPaymentSuccess();
                        } else {
                            if (listener != null) {
                                listener.onCheckProductCompleted();
                            }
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

}
