/*
 * Shows one pending delivery order, either a booking-delivery record or an online order, and lets
 * staff change its items, edit its delivery info, reject it or confirm it. Loading starts in
 * loadDetailByMaster or loadOrderOnlineByMaster. These set mBookingType, clear the previous
 * order's state and ask the presenter to fetch. The presenter answers through
 * onFetchBookingDetailResult or onFetchOrderOnlineDetailResult, which keep the prepared Order and
 * OrderDetail list and bind the header, the item list and, for online orders, the amount due. User
 * actions go through the presenter and come back through the view callbacks, which report to the
 * host's IBookingDeliveryHandler and post EventBus events. The host must call
 * registerActionHandler first: without it the loading overlay and the host's success callbacks do
 * nothing.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.EditOrderMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OnlineOrderType;
import vn.com.cyretro.qlnhcom.enums.OrderChannel;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.event.OnOrderListChanged;
import vn.com.cyretro.qlnhcom.fragment.printorder.WeighItemPrintData;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.IBookingDeliveryHandler;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog.CancelBookingDeliveryDialog;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog.TotalAmountDialog;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.adapter.BookingDeliveryDetailAdapter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailModelImpl;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailPresenterImpl;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.OrderOnlineDetail;
import vn.com.cyretro.qlnhcom.object.event.OnReloadListOrderQS;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Màn thông tin chi tiết đơn đặt trước
 */
public class BookingDeliveryDetailFragment extends MvpFragmentBase<BookingDeliveryDetailFragment> implements IBookingDeliveryDetailView {

    /**
     * View fields are filled by ButterKnife in onCreateView and are null before it runs.
     */
    @BindView(R.id.tvCustomerName)
    TextView tvCustomerName;
    @BindView(R.id.tvCustomerNumberPhone)
    TextView tvCustomerNumberPhone;
    @BindView(R.id.tvNote)
    TextView tvNote;
    @BindView(R.id.tvCustomerAddress)
    TextView tvCustomerAddress;
    @BindView(R.id.imbTotalAmount)
    ImageView imbTotalAmount;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvTotalAmountLabel)
    TextView tvTotalAmountLabel;
    @BindView(R.id.llTotalAmount)
    LinearLayout llTotalAmount;

    /**
     * Item list. It uses the adapter from initOrderDeliveryAdapter and the layout manager from
     * configOrderDeliveryRecycleView.
     */
    @BindView(R.id.rvOrderDetailList)
    RecyclerView rvOrderDetailList;

    /**
     * Confirm button. Its label is replaced in configView and its click runs
     * confirmBookingDelivery.
     */
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;

    /**
     * Reject button. Its label is replaced in configView and its click runs
     * openRejectBookingDeliveryDialog.
     */
    @BindView(R.id.dialog_key_btnCancel)
    Button btnReject;
    /**
     * Confirm and reject buttons together. Shown only for online orders that are still
     * unconfirmed.
     */
    @BindView(R.id.layout_two_button)
    LinearLayout viewAction;

    @BindView(R.id.tvDeliveryTime)
    TextView tvDeliveryTime;

    @BindView(R.id.tvTimeLabel)
    TextView tvTimeLabel;

    @BindView(R.id.tvPaymentTypeName)
    TextView tvPaymentTypeName;

    @BindView(R.id.tvPaymentStatus)
    TextView tvPaymentStatus;

    /**
     * Opens the delivery-info editor. Hidden once an online order is no longer unconfirmed.
     */
    @BindView(R.id.ibEdit)
    IconButton ibEdit;
    /**
     * Opens the full order editor. Hidden once an online order is no longer unconfirmed.
     */
    @BindView(R.id.ibEditOrder)
    IconButton ibEditOrder;

    /**
     * Overlay that shows loading, empty or retry state. It is driven directly and through
     * LoadingHolderHandler.
     */
    @BindView(R.id.vLoadingHolder)
    LoadingHolderLayout vLoadingHolder;

    @BindView(R.id.llPaymentType)
    LinearLayout llPaymentType;

    @BindView(R.id.llAddress)
    LinearLayout llAddress;

    /**
     * Working item list for the current order. It is handed to the adapter and to the presenter's
     * delete, quantity, validation and packing calls, and replaced after the order editor returns.
     */
    private List<OrderDetail> mOrderDetailList;

    /**
     * Item adapter. It is created once in initOrderDeliveryAdapter, and its item callbacks route
     * edits back into this fragment.
     */
    private BookingDeliveryDetailAdapter mBookingDeliveryDetailAdapter;
    private LinearLayoutManager mDetailVertical;
    /**
     * Reject-reason dialog that is open now, kept so onRejectOrderDeliveryResult can dismiss it.
     * It is null when no dialog is open.
     */
    private CancelBookingDeliveryDialog mCancelBookingDeliveryDialog = null;

    /**
     * Booking-delivery record being shown. It is replaced by the fetched record in
     * onFetchBookingDetailResult.
     */
    private BookingDelivery mBookingDelivery;
    /**
     * Host callbacks, set by registerActionHandler. Loading, save and reject results reach the
     * host only through this field.
     */
    private IBookingDeliveryHandler mOrderDeliveryHandler;
    /**
     * Presenter created in initData. Several callers null-check it, since it may not exist yet
     * when a load is requested.
     */
    private IBookingDeliveryDetailPresenter mPresenter;
    /**
     * Holds the Disposables returned by packOrderData so that onDestroy can dispose pending work.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Order prepared by the presenter from the fetched record. It carries order type and IDs, and
     * the edit dialogs update it.
     */
    private Order mOrder;
    /**
     * Delivery address from a booking fetch. For online orders it is built from the order's own
     * fields when the info editor opens.
     */
    private DeliveryAddress mDeliveryAddress;
    /**
     * Online order being shown. It is replaced by the fetched master in
     * onFetchOrderOnlineDetailResult.
     */
    private OrderOnline mOrderOnline;
    /**
     * Mode of the screen, BOOKING_DELIVERY by default. It picks the analytics event names, which
     * presenter fetch, confirm and reject calls are made, and which header is drawn.
     */
    private OnlineOrderType mBookingType = OnlineOrderType.BOOKING_DELIVERY;
    /**
     * Amount parts written by calculateTotalAmount and read by showTotalAmountPopup.
     * mDeliveryAmount is also set when the online delivery-info editor is accepted.
     */
    private double mTotalItemAmount,mRemainAmount,mVatAmount,mDeliveryAmount,mCouponAmount,mPaymentAmount,mServiceAmount;
    /**
     * Most recent ConfirmDialog, whether for edit or for reject. It is kept so onDestroyView can
     * dismiss it.
     */
    private ConfirmDialog dialog;

    /**
     * Becomes true after the first item or order edit. After that, edits to a paid online order
     * skip the confirmation dialog. resetDataBeforeLoad does not clear it, so it stays true when
     * another order is loaded.
     */
    private boolean mIsConfirmEdit = false;
    /**
     * Breakdown popup from showTotalAmountPopup. It is kept so onDestroy can dismiss it.
     */
    private TotalAmountDialog totalAmountDialog;
    /**
     * Print-settings checker. It is created on first use in isValidatePrintSettingSuccess and
     * reused afterwards.
     */
    private PrintCommon printCommon;

    /**
     * The cast works only when the presenter implementation is also a BasePresenter. The result is
     * null until initData has run.
     */
    @Override
    protected BasePresenter<BookingDeliveryDetailFragment> getPresenter() {
        return (BasePresenter) mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_delivery_detail;
    }

    /**
     * Builds the presenter with a model over the shared BookingDeliveryService instance and a
     * BookingDeliveryBusiness.
     */
    @Override
    protected void initData() {
        mPresenter = new BookingDeliveryDetailPresenterImpl(new BookingDeliveryDetailModelImpl(BookingDeliveryService.getInstance()),new BookingDeliveryBusiness());
    }

    @Override
    public BookingDeliveryDetailFragment getMvpView() {
        return this;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Creates the handler and the disposable container before configView. An exception is only
     * logged, so the view can be left partly set up.
     */
    @Override
    protected void initViews() {
        try {
            mLoadingHolderHandler = new LoadingHolderHandler(new WeakReference<>(this));
            mCompositeDisposable = new CompositeDisposable();
            configView();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private LoadingHolderHandler mLoadingHolderHandler;
    /**
     * Delivers loading-state changes with a delay. It holds the fragment through a WeakReference,
     * so a message still queued does not keep a destroyed fragment in memory. It is created
     * through the no-argument Handler constructor and so runs on the looper of the thread that
     * built it in initViews.
     */
    public static class LoadingHolderHandler extends Handler {
        static final int SHOW_LOADING = 1;
        static final int HIDE_LOADING = 2;
        static final int ERROR_LOADING = 3;
        /**
         * Public, unlike the other codes. NO_DATA and ERROR_LOADING both show the same no-data
         * text, with no retry action.
         */
        public static final int NO_DATA = 4;
        WeakReference<BookingDeliveryDetailFragment> fragmentWeakReference;

        LoadingHolderHandler(WeakReference<BookingDeliveryDetailFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(@Nullable Message msg) {
            super.handleMessage(msg);
            try {
                // If the fragment has already been collected, the message is dropped without any
                // effect.
                if (fragmentWeakReference != null&&fragmentWeakReference.get()!=null) {
                    BookingDeliveryDetailFragment mView = fragmentWeakReference.get();
                    switch (msg.what) {
                        case SHOW_LOADING:
                            mView.vLoadingHolder.showLoading();
                            break;
                        case HIDE_LOADING:
                            mView.vLoadingHolder.hide();
                            break;
                        case NO_DATA:
                        case ERROR_LOADING:
                            mView.vLoadingHolder.showEmpty(mView.getResources().getString(R.string.common_label_no_data), null);
                            break;
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Button labels are upper-cased at runtime. The adapter is built before the RecyclerView is
     * configured, because setAdapter reads that field.
     */
    private void configView() {
        btnAccept.setText(getString(R.string.booking_delivery_label_confirm).toUpperCase());
        btnReject.setText(getString(R.string.self_order_detail_reject_label).toUpperCase());
        vLoadingHolder.setUseAnimation(true);

        initOrderDeliveryAdapter();
        configOrderDeliveryRecycleView();
    }

    /**
     * Switches to booking mode and stores the record before resetting, so the fetch callback can
     * copy this record's membership ID. With no presenter yet, it shows the empty view whose retry
     * click calls this method again with the same record.
     */
    public void loadDetailByMaster(BookingDelivery bookingDelivery) {
        mBookingType = OnlineOrderType.BOOKING_DELIVERY;
        mBookingDelivery = bookingDelivery;

        // Must follow the mode assignment: resetDataBeforeLoad clears mOrderOnline only in booking
        // mode.
        resetDataBeforeLoad();
        if(mPresenter != null) {
            vLoadingHolder.showLoading();
            mPresenter.fetchOrderDetailByMaster(bookingDelivery.getBookingDeliveryID());
        } else {
            vLoadingHolder.showEmpty(getString(R.string.common_label_no_data), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadDetailByMaster(bookingDelivery);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }

                }
            });
        }
    }

    /**
     * Online counterpart of loadDetailByMaster. It stores the order before resetting, and because
     * the mode is ORDER_ONLINE the reset keeps it. The retry click reloads the same order.
     */
    public void loadOrderOnlineByMaster(OrderOnline orderOnline) {
        try {
            mBookingType = OnlineOrderType.ORDER_ONLINE;
            mOrderOnline = orderOnline;

            resetDataBeforeLoad();
            if(mPresenter != null) {
                vLoadingHolder.showLoading();
                mPresenter.fetchOrderOnlineDetail(orderOnline.getOrderOnlineID());
            } else {
                vLoadingHolder.showEmpty(getString(R.string.common_label_no_data), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            loadOrderOnlineByMaster(orderOnline);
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
     * Builds the adapter and wires its row callbacks. Tapping a row does nothing. Delete and
     * quantity change log an analytics event named by mode, then ask once for confirmation when
     * the online order is already paid.
     */
    private void initOrderDeliveryAdapter() {
        mBookingDeliveryDetailAdapter = new BookingDeliveryDetailAdapter();
        mBookingDeliveryDetailAdapter.registerActionHandler(new BookingDeliveryDetailAdapter.IActionHandle() {
            @Override
            public void onItemDetailSelected(int position, OrderDetail orderDetail) {
            }

            // The presenter returns true when it removed the item from mOrderDetailList. Only then
            // is the amount due recomputed and the whole list redrawn.
            @Override
            public void onDeleteItem(int positionItem, OrderDetail item) {
                try {
                    if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
                        MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_RemoveItemWeb_Tablet", new Bundle());
                    } else {
                        MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_RemoveItem5Food_Tablet", new Bundle());
                    }
                    // The confirmation depends on mOrderOnline being present, not on the mode.
                    // After a booking load resetDataBeforeLoad has already nulled mOrderOnline, so
                    // bookings go straight to deletion.
                    if(mOrderOnline != null && mOrderOnline.getPaymentStatus() == PaymentStatus.PAID.getValue() && !mIsConfirmEdit) {
                        showConfirmEditOrderOnline(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int s) {
                                // Set before deleting, so later edits of this paid order do not
                                // ask again.
                                mIsConfirmEdit = true;
                                if (mPresenter.deleteBookingDeliveryDetail(item, mOrderDetailList)) {
                                    calculateTotalAmount();
                                    mBookingDeliveryDetailAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void clickButtonNegative(int i) {

                            }
                        });
                    } else {
                        // The flag is set on this path too. From now on this fragment treats edits
                        // as already confirmed.
                        mIsConfirmEdit = true;
                        if (mPresenter.deleteBookingDeliveryDetail(item, mOrderDetailList)) {
                            calculateTotalAmount();
                            mBookingDeliveryDetailAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onChangeQuantityItem(int positionItem, OrderDetail item) {
                try {
                    if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
                        MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_ChangeQuantityWeb_Tablet", new Bundle());
                    } else {
                        MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_ChangeQuantity5Food_Tablet", new Bundle());
                    }
                    if(mOrderOnline != null && mOrderOnline.getPaymentStatus() == PaymentStatus.PAID.getValue() && !mIsConfirmEdit) {
                        showConfirmEditOrderOnline(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int s) {
                                mIsConfirmEdit = true;
                                showKeyboardDialog(positionItem, item);
                            }

                            @Override
                            public void clickButtonNegative(int i) {

                            }
                        });
                    } else {
                        mIsConfirmEdit = true;
                        showKeyboardDialog(positionItem, item);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Opens a numeric keypad seeded with the item's current quantity. On accept the presenter
     * applies the new amount to the item inside mOrderDetailList. A true result triggers a
     * recompute and a redraw starting at the edited row. The keypad closes whether or not the
     * change was applied. Cancel only closes it.
     */
    private void showKeyboardDialog(int positionItem, OrderDetail item){
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(),item.getQuantity(),1D, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double amount) {
                try {
                    if (mPresenter.changeQuantityBookingDeliveryDetail(amount, item, mOrderDetailList)) {
                        calculateTotalAmount();
                        mBookingDeliveryDetailAdapter.notifyItemRangeChanged(positionItem, mOrderDetailList.size());
                    }
                    keyboardDialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double amount) {
                try {
                    keyboardGeneralDialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }, ValueFormatType.QUANTITY);
        // Shown in the child fragment manager, so it is tied to this fragment's lifecycle. Its tag
        // is the KeyboardDialog class name.
        dialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    /**
     * Builds a vertical layout manager on the application context and turns off nested scrolling
     * for the list.
     */
    private void configOrderDeliveryRecycleView() {
        mDetailVertical = new LinearLayoutManager(MyApplication.getAppContext());
        rvOrderDetailList.setHasFixedSize(true);
        rvOrderDetailList.setNestedScrollingEnabled(false);

        rvOrderDetailList.setLayoutManager(mDetailVertical);
        rvOrderDetailList.setAdapter(mBookingDeliveryDetailAdapter);
    }

    /**
     * Draws the header and the item list. Only online orders get an amount due, because the
     * booking header hides the amount row.
     */
    private void bindDataView() {
        bindHeaderOrderInfoView();
        bindDetailListView();
        if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
            calculateTotalAmount();
        }
    }

    /**
     * When no list was prepared, an empty list is bound so the adapter is never given null.
     */
    private void bindDetailListView() {
        if(mOrderDetailList == null) {
            mOrderDetailList = Collections.emptyList();
        }
        mBookingDeliveryDetailAdapter.setDataList(mOrderDetailList);
        mBookingDeliveryDetailAdapter.notifyDataSetChanged();
    }

    /**
     * The booking-delivery header is used only in booking mode when a delivery address is
     * present. Otherwise the online-order header is shown.
     */
    private void bindHeaderOrderInfoView() {
        try {
            // Booking layout: customer, address and note, the expected-delivery time when a due
            // date is known, and the payment and amount rows hidden. A booking with no delivery
            // address falls through to the online-order layout.
            if (mBookingType == OnlineOrderType.BOOKING_DELIVERY && mDeliveryAddress != null) {
                tvCustomerName.setText(mDeliveryAddress.getFullName());
                tvCustomerNumberPhone.setText(mDeliveryAddress.getPhoneNumber());
                // The note comes from the booking record. The other fields come from the fetched
                // delivery address.
                tvNote.setText(mBookingDelivery.getNote());
                tvCustomerAddress.setText(mDeliveryAddress.getAddressFull());

                tvTimeLabel.setText(R.string.delivery_label_expected_time);
                if(mBookingDelivery != null && mBookingDelivery.getShippingDueDate() != null) {
                    tvDeliveryTime.setText(MISACommon.formatDate(mBookingDelivery.getShippingDueDate(), "HH:mm - dd/MM/yyyy"));
                }
                llPaymentType.setVisibility(View.GONE);
                llTotalAmount.setVisibility(View.GONE);
            } else {
                displayOrderOnlineInfo();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Fills the header from mOrderOnline and sets which controls are editable. Unconfirmed orders
     * show the edit buttons and the accept/reject bar and use the editable adapter rows. Any other
     * confirm status hides them, uses preview rows and shows the status name in tvPaymentStatus.
     */
    private void displayOrderOnlineInfo() {
        try {
            if (mOrderOnline != null) {
                tvCustomerName.setText(mOrderOnline.getCustomerName());
                tvCustomerNumberPhone.setText(mOrderOnline.getCustomerTel());
                tvNote.setText(mOrderOnline.getOrderNote());
                tvCustomerAddress.setText(mOrderOnline.getShippingAddress());

                // Without a due date the shown time is now plus 30 minutes. For example, at 10:45
                // the text reads "11:15 - dd/MM/yyyy" with today's date.
                Calendar c = Calendar.getInstance();
                if(mOrderOnline.getShippingDueDate() != null) {
                    c.setTime(mOrderOnline.getShippingDueDate());
                } else {
                    c.add(Calendar.MINUTE, 30);
                }
                tvDeliveryTime.setText(MISACommon.formatDate(c.getTime(), "HH:mm - dd/MM/yyyy"));
                // Only the Ship channel shows the address row and the delivery label. Every other
                // channel hides the address and uses the take-away time label.
                if(mOrderOnline.getOrderOnlineType() == OrderChannel.Ship.getValue()) {
                    llAddress.setVisibility(View.VISIBLE);
                    tvTimeLabel.setText(R.string.auditing_log_order_type_delivery);
                } else {
                    llAddress.setVisibility(View.GONE);
                    tvTimeLabel.setText(R.string.label_time_take_away);
                }

                // For bank transfer the payment text is "bank name - account number" rather than
                // the payment type name.
                String currentPaymentType = PaymentType.getPaymentTypeNameByValue(mOrderOnline.getPaymentType());
                if(mOrderOnline.getPaymentType() == PaymentType.BANK_TRANSFER.getValue()) {
                    currentPaymentType = String.format("%s - %s", mOrderOnline.getBankName(), mOrderOnline.getBankAccountNumber());
                }
                tvPaymentTypeName.setText(currentPaymentType);
                // This first visibility choice is overwritten by the confirm-status branch below.
                tvPaymentStatus.setVisibility(mOrderOnline.getPaymentStatus() == PaymentStatus.PAID.getValue() ? View.VISIBLE : View.GONE);
                if(mOrderOnline.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                    ibEdit.setVisibility(View.VISIBLE);
                    ibEditOrder.setVisibility(View.VISIBLE);
                    viewAction.setVisibility(View.VISIBLE);
                    mBookingDeliveryDetailAdapter.setPreviewOrderOnline(false);
                    // Unconfirmed orders show the paid label only when paid. Confirmed orders
                    // always show their status name.
                    if (mOrderOnline.getPaymentStatus() == PaymentStatus.PAID.getValue()) {
                        tvPaymentStatus.setVisibility(View.VISIBLE);
                        tvPaymentStatus.setText(R.string.list_bill_item_paid);
                    } else {
                        tvPaymentStatus.setVisibility(View.GONE);
                    }
                } else {
                    ibEditOrder.setVisibility(View.GONE);
                    ibEdit.setVisibility(View.GONE);
                    viewAction.setVisibility(View.GONE);
                    mBookingDeliveryDetailAdapter.setPreviewOrderOnline(true);
                    tvPaymentStatus.setText(DeliveryConfirmStatus.getStatusNameByValue(mOrderOnline.getConfirmStatus()));
                    tvPaymentStatus.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A null response does nothing, and the loading view stays up. mOrderOnline is replaced by the
     * fetched master before the presenter turns it into an Order and item list. A null package
     * shows the no-data state.
     */
    @Override
    public void onFetchOrderOnlineDetailResult(GetOrderOnlineDetailResponse result) {
        if(result != null) {
            try {
                mOrderOnline = result.getMaster();
                List<OrderOnlineDetail> orderDetailList = result.getListOrderOnlineDetail();
                BookingDeliveryPackage bookingDeliveryPackage =  mPresenter.prepareOrderData(mOrderOnline, orderDetailList);
                if(bookingDeliveryPackage != null) {
                    mOrder = bookingDeliveryPackage.getOrder();
                    mOrderDetailList = bookingDeliveryPackage.getOrderDetailList();
                    // The hide message is delivered 500 ms later, while the data is bound at once
                    // underneath the overlay.
                    sendLoadingHolderMessage(LoadingHolderHandler.HIDE_LOADING);
                    bindDataView();
                } else {
                    sendLoadingHolderMessage(LoadingHolderHandler.ERROR_LOADING);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Keeps the fetched booking, its delivery address and the presenter-prepared Order and items.
     * A null package shows the no-data state after the usual 500 ms delay.
     */
    @Override
    public void onFetchBookingDetailResult(GetBookingDeliveryDetailResult result) {
        try {
            List<BookingDeliveryDetail> bookingDeliveryDetailList = result.getListBookingDeliveryDetail();
            BookingDelivery bookingDelivery = result.getBookingDelivery();
            // The fetched record replaces mBookingDelivery, so the membership ID of the record
            // given to loadDetailByMaster is copied onto it first.
            bookingDelivery.setMembershipId(mBookingDelivery.getMembershipId());
            mBookingDelivery = bookingDelivery;
            mDeliveryAddress = result.getDeliveryAddress();
            BookingDeliveryPackage bookingDeliveryPackage =  mPresenter.prepareOrderData(mBookingDelivery, bookingDeliveryDetailList, result.getDeliveryAddress());
            if(bookingDeliveryPackage != null) {
                mOrder = bookingDeliveryPackage.getOrder();
                mOrderDetailList = bookingDeliveryPackage.getOrderDetailList();
                sendLoadingHolderMessage(LoadingHolderHandler.HIDE_LOADING);
                bindDataView();
            } else {
                sendLoadingHolderMessage(LoadingHolderHandler.ERROR_LOADING);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * On success the host removes this booking by its ID. On failure a toast is shown. In both
     * cases the reject dialog is dismissed and the field cleared, and the finally block always
     * hides the host's loading overlay.
     */
    @Override
    public void onRejectOrderDeliveryResult(boolean isSuccess) {
        try {
            if(isSuccess) {
                if(mOrderDeliveryHandler != null) {
                    mOrderDeliveryHandler.onRejectOrderDeliverySuccess(mBookingDelivery.getBookingDeliveryID());
                }
            } else {
                showSomethingWereWrongToast();
            }
            if(mCancelBookingDeliveryDialog != null) {
                mCancelBookingDeliveryDialog.dismissAllowingStateLoss();
                mCancelBookingDeliveryDialog = null;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            dismissLoading();
        }
    }

    /**
     * Only hides loading and shows a toast. Nothing here removes the order from the host's list.
     */
    @Override
    public void onRejectOrderOnlineSuccess() {
        try {
            dismissLoading();
            new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.message_reject_order_online_success)).show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Failure counterpart of onRejectOrderOnlineSuccess: hides loading, then shows the
     * reject-error toast.
     */
    @Override
    public void onErrorRejectOrderOnline() {
        dismissLoading();
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.message_reject_order_online_error)).show();
    }

    /**
     * Error raised when the online order is already in a confirmed state. Loading is hidden before
     * the toast.
     */
    @Override
    public void onErrorOrderOnlineConfirmByUser() {
        dismissLoading();
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.message_confirm_order_online_has_confirmed_error)).show();
    }

    /**
     * Error raised when the online order is already in a cancelled state. Loading is hidden before
     * the toast.
     */
    @Override
    public void onErrorOrderOnlineCancelByUser() {
        dismissLoading();
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.message_confirm_order_online_has_cancel_error)).show();
    }

    /**
     * Reuses the host's reject-success callback, passing an online order ID, so the host drops
     * that entry from its list.
     */
    @Override
    public void removeOrderOnlineByID(String orderOnlineID) {
        try {
            if(mOrderDeliveryHandler != null) {
                mOrderDeliveryHandler.onRejectOrderDeliverySuccess(orderOnlineID);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shown at once, without the 500 ms handler delay and without a retry action.
     */
    @Override
    public void onNoDataResult() {
        vLoadingHolder.showEmpty(getString(R.string.common_label_no_data), null);
    }

    /**
     * Attaches the chosen customer to mOrder, then starts packing the order and items. The
     * returned Disposable goes into mCompositeDisposable so onDestroy can stop it. On an
     * exception, loading is hidden and a toast is shown.
     */
    @Override
    public void onContinueConfirmBookingDelivery(Customer customer) {
        try {
            if(mPresenter != null) {
                mPresenter.updateCustomerForOrderByMembershipID(mOrder, customer);
                Disposable disposable = mPresenter.packOrderData(mOrder, mOrderDetailList);
                mCompositeDisposable.add(disposable);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            dismissLoading();
            showSomethingWereWrongToast();
        }
    }

    /**
     * Same steps as onContinueConfirmBookingDelivery, used for the online-order confirm flow.
     */
    @Override
    public void onContinueConfirmOrderOnline(Customer customer) {
        try {
            if(mPresenter != null) {
                mPresenter.updateCustomerForOrderByMembershipID(mOrder, customer);
                Disposable disposable = mPresenter.packOrderData(mOrder, mOrderDetailList);
                mCompositeDisposable.add(disposable);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            dismissLoading();
            showSomethingWereWrongToast();
        }
    }

    /**
     * The customer update has its own try block, so a failure there is only logged and the info
     * dialog still opens. The dialog gets a delivery address built from the online order's
     * address, phone and region fields, and creates the address object when there is none. It
     * cannot be closed by tapping outside.
     */
    @Override
    public void onContinueOpenEditInfoOrderOnline(Customer customer) {
        try {
            mPresenter.updateCustomerForOrderByMembershipID(mOrder, customer);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        try {

            DeliveryInfoDialog deliveryInfoDialog = DeliveryInfoDialog.newOnlineOrderInstance(getActivity());
            if(mDeliveryAddress == null) {
                mDeliveryAddress = new DeliveryAddress();
            }
            if(mOrderOnline != null) {
                mDeliveryAddress.setShippingAddress(mOrderOnline.getShippingAddress());
                mDeliveryAddress.setPhoneNumber(mOrderOnline.getCustomerTel());
                mDeliveryAddress.setProvinceOrCity(mOrderOnline.getProvinceOrCity());
                mDeliveryAddress.setDistrict(mOrderOnline.getDistrict());
                mDeliveryAddress.setWardOrCommune(mOrderOnline.getWardOrCommune());
            }
            deliveryInfoDialog.setDeliveryAddress(mDeliveryAddress);
            deliveryInfoDialog.setUpdatePending(true);
            // Of these callbacks, only IGetOrder and onClickAccept do anything. The dialog reads
            // and edits mOrder through IGetOrder.
            deliveryInfoDialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public void IUpdateView() {
                }

                @Override
                public void IUpdateViewTableName() {
                }

                @Override
                public void IUpdateStateViewSearchTable() {
                }

                @Override
                public void IUpdateQuantityCustomer(boolean isAdd) {
                }

                @Override
                public void IUpdateStatusQuantityCustomer() {
                }

                @Override
                public void setIQuantityCustomer(int newQuantityCustomer) {
                }

                @Override
                public void ISetNewCustomer(Customer newCustomer) {
                }

                @Override
                public Order IGetOrder() {
                    return mOrder;
                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject takeMoneyObject, CAReceipt caReceipt, BADeposit deposit, boolean samePaymentBA, boolean acceptPayment, boolean isTakeMoney) {
                    try {
                        if(mOrderOnline != null && mOrder != null) {
                            mOrderOnline.setShippingAddress(mOrder.getShippingAddress());
                            mOrderOnline.setDeliveryAmount(mOrder.getDeliveryAmount());
                            mDeliveryAmount = mOrder.getDeliveryAmount();
                            mOrderOnline.setShippingDueDate(mOrder.getShippingDueDate());
                            displayOrderOnlineInfo();
                            calculateTotalAmount();
                        }
                        bindHeaderOrderInfoView();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    return null;
                }

                @Override
                public void updateSpinnerOrderType(int orderType) {
                }
            });
            deliveryInfoDialog.setCancelable(false);
            deliveryInfoDialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
            showSomethingWereWrongToast();
        }
    }

    /**
     * The customer update is isolated the same way as in the online variant. The address's full
     * text is copied into its shipping-address field so the dialog shows it. A null address is
     * passed through as null.
     */
    @Override
    public void onContinueOpenEditInfoBookingDelivery(Customer customer) {
        try {
            mPresenter.updateCustomerForOrderByMembershipID(mOrder, customer);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        try {

            DeliveryInfoDialog deliveryInfoDialog = DeliveryInfoDialog.newBookingInstance(getActivity());
            if(mDeliveryAddress != null) {
                mDeliveryAddress.setShippingAddress(mDeliveryAddress.getAddressFull());
            }
            deliveryInfoDialog.setDeliveryAddress(mDeliveryAddress);
            deliveryInfoDialog.setUpdatePending(true);
            // Only IGetOrder and onClickAccept are used. The other callbacks are empty.
            deliveryInfoDialog.setDeliveryInfoArgs(new IDeliveryInfoArgs() {
                @Override
                public void IUpdateView() {
                }

                @Override
                public void IUpdateViewTableName() {
                }

                @Override
                public void IUpdateStateViewSearchTable() {
                }

                @Override
                public void IUpdateQuantityCustomer(boolean isAdd) {
                }

                @Override
                public void IUpdateStatusQuantityCustomer() {
                }

                @Override
                public void setIQuantityCustomer(int newQuantityCustomer) {
                }

                @Override
                public void ISetNewCustomer(Customer newCustomer) {
                }

                @Override
                public Order IGetOrder() {
                    return mOrder;
                }

                @Override
                public void onClickAccept(DepositTakeMoneyObject takeMoneyObject, CAReceipt caReceipt, BADeposit deposit, boolean samePaymentBA, boolean acceptPayment, boolean isTakeMoney) {
                    try {
                        if(mDeliveryAddress != null && mOrder != null) {
                            mDeliveryAddress.setAddressFull(mOrder.getShippingAddress());
                            mDeliveryAddress.setNote(mOrder.getRequestDescription());
                            bindHeaderOrderInfoView();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public List<DinningTableReference> getIListDinningTableReferences() {
                    return null;
                }

                @Override
                public void updateSpinnerOrderType(int orderType) {
                }
            });
            deliveryInfoDialog.setCancelable(false);
            deliveryInfoDialog.show(getChildFragmentManager(), DeliveryInfoDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
            showSomethingWereWrongToast();
        }
    }

    /**
     * Shows the print-failed dialog. Retry sends the package to print again, with order data or by
     * sync depending on isHasDeliveryOrderData. Declining without order data deletes the
     * notification and reports the confirm as successful. Declining with order data does nothing
     * further.
     */
    @Override
    public void onPrintViaPCError(int errorCode, boolean isHasDeliveryOrderData, BookingDeliveryPackage pack) {
        try {
            KitchenPrintBusiness.showPrintFailedDialog(getContext(), getChildFragmentManager(), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int i) {
                    try {
                        showLoading();
                        if (mPresenter != null) {
                            if (isHasDeliveryOrderData) {
                                mPresenter.execPrintOrderSendKitchenBarViaPCWithOrderData(pack);
                            } else {
                                mPresenter.execPrintOrderSendKitchenBarViaPCBySync(pack);
                            }
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        showSomethingWereWrongToast();
                    }
                }

                @Override
                public void clickButtonNegative(int i) {
                    try {
                        if(mPresenter != null) {
                            if(!isHasDeliveryOrderData) {
                                if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
                                    // Online orders clear the notification by their online order
                                    // ID. Bookings clear it by booking-delivery ID. The same
                                    // presenter method is used for both.
                                    mPresenter.deleteNotificationByBookingDeliveryID(pack.getOrder().getOrderOnlineID());
                                    onConfirmOrderOnlineResult(true);
                                } else {
                                    mPresenter.deleteNotificationByBookingDeliveryID(pack.getOrder().getBookingDeliveryID());
                                    onConfirmBookingDeliveryResult(true);
                                }
                            }
                        }
                    }catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A paid online order first needs the payment-aware confirm dialog. Otherwise the
     * reject-reason dialog opens directly through onClickCancelBooking.
     */
    @OnClick(R.id.dialog_key_btnCancel)
    void openRejectBookingDeliveryDialog() {
        try {
            if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
                MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_CancelWeb_Tablet", new Bundle());
            } else {
                MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_Cancel5Food_Tablet", new Bundle());
            }
            if(mOrderOnline != null && mOrderOnline.getPaymentStatus() == PaymentStatus.PAID.getValue()) {
                showConfirmRejectOrderPaymentDialog();
            } else {
                onClickCancelBooking();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Needs a network connection, and otherwise shows the no-internet toast. The reason dialog is
     * kept in mCancelBookingDeliveryDialog. On accept it is dismissed, loading is shown, and the
     * reason goes to the presenter's online or booking reject call, chosen by mode.
     */
    private void onClickCancelBooking() {
        try {
            if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
                MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_CancelWeb_Tablet", new Bundle());
            } else {
                MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_Cancel5Food_Tablet", new Bundle());
            }
            if(MISACommon.isNetworkConnected(MyApplication.getAppContext())) {
                mCancelBookingDeliveryDialog = new CancelBookingDeliveryDialog();
                mCancelBookingDeliveryDialog.registerActionHandler(new CancelBookingDeliveryDialog.IActionHandler() {
                    @Override
                    public void onAccept(CancelBookingDeliveryReason bookingDeliveryReason) {
                        try {
                            mCancelBookingDeliveryDialog.dismissAllowingStateLoss();
                            showLoading();
                            if (mPresenter != null) {
                                if (mBookingType == OnlineOrderType.ORDER_ONLINE) {
                                    if (mOrderOnline != null)
                                        mPresenter.rejectOrderOnline(mOrderOnline.getOrderOnlineID(), bookingDeliveryReason);
                                } else {
                                    if (mBookingDelivery != null)
                                        mPresenter.rejectOrderDelivery(mOrder.getBookingDeliveryID(), mOrder.getOrderID(), bookingDeliveryReason);
                                }
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mCancelBookingDeliveryDialog.show(getChildFragmentManager(), CancelBookingDeliveryDialog.class.getSimpleName());
            } else {
                showNoInternetConnectionToast();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Also hides loading, since this toast can appear during a confirm that already raised it.
     */
    @Override
    public void showNoInternetConnectionToast() {
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_error_connection_internet)).show();
        dismissLoading();
    }

    /**
     * Unlike most toasts here, this one leaves the loading overlay alone.
     */
    @Override
    public void showMessageWhenSaveOrderFailed() {
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.loss_of_connection_to_the_local_server_pls_try_again)).show();
    }

    /**
     * Hands the current record to the presenter, together with the delivery address for bookings.
     * The edit dialogs themselves are built in the onContinueOpenEditInfo callbacks of this
     * fragment.
     */
    @OnClick(R.id.ibEdit)
    void onEditBookingDeliveryViewClick() {
        try {
            if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
                MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_EditOrderInfoWeb_Tablet", new Bundle());
            } else {
                MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_EditOrderInfo5Food_Tablet", new Bundle());
            }
            if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
                mPresenter.performEditInfoOrderOnline(mOrderOnline);
            } else {
                mPresenter.performEditInfoBookingDelivery(mBookingDelivery, mDeliveryAddress);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Asks for confirmation before opening the order editor only for a paid online order that has
     * not been confirmed for editing yet. Here the mode must also be ORDER_ONLINE.
     */
    @OnClick(R.id.ibEditOrder)
    void onEditOrderViewClick() {
        try {
            if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
                MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_AddItemWeb_Tablet", new Bundle());
            } else {
                MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_AddItem5Food_Tablet", new Bundle());
            }
            if(mBookingType == OnlineOrderType.ORDER_ONLINE && mOrderOnline != null && mOrderOnline.getPaymentStatus() == PaymentStatus.PAID.getValue() && !mIsConfirmEdit) {
                showConfirmEditOrderOnline(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int s) {
                        mIsConfirmEdit = true;
                        onEditOrderClick();
                    }

                    @Override
                    public void clickButtonNegative(int i) {

                    }
                });
            } else {
                mIsConfirmEdit = true;
                onEditOrderClick();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lets the presenter reset the items' edit state, then passes the order and items as Gson JSON
     * extras to EditOrderInvoicePaymentActivity. It uses request code 105, which onActivityResult
     * handles. Nothing happens once the fragment is detached.
     */
    private void onEditOrderClick() {
        try {
            if(getActivity() != null) {
                mPresenter.resetOrderDetailListEditMode(mOrderDetailList);
                Intent myIntent = new Intent(getActivity(), EditOrderInvoicePaymentActivity.class);
                myIntent.putExtra("KEY_IS_VIEW_TYPE", EditOrderMode.EDIT_ORDER_BY_BOOKING_DELIVERY);
                myIntent.putExtra("KEY_ORDER_INVOICE_CANCELLED", GsonHelper.getGson().toJson(mOrder));
                myIntent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getGson().toJson(mOrderDetailList));
                startActivityForResult(myIntent, 105, ActivityOptionsCompat.makeCustomAnimation(getActivity(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Only the online mode logs an analytics event. Both modes open the amount breakdown.
     */
    @OnClick(R.id.imbTotalAmount)
    void onViewTotalAmountInfo() {
        try {
            if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
                MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_ViewTotalAmountWeb_Tablet", new Bundle());
            }
            showTotalAmountPopup();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Logs the accept event before any check. It then requires a network connection. Outside the
     * Vietnam national setting the print configuration must also pass. Online orders need at least
     * one item, and bookings must pass the presenter's validation. Loading is shown just before
     * the presenter's confirm call, and an exception hides it again.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void confirmBookingDelivery() {
        if(mBookingType == OnlineOrderType.ORDER_ONLINE) {
            MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_AcceptWeb_Tablet", new Bundle());
        } else {
            MyApplication.getInstance().getAppHelper().logEvent("EventConfirmOrderBooking_Accept5Food_Tablet", new Bundle());
        }
        try {
            if(MISACommon.isNetworkConnected(MyApplication.getAppContext())) {
                if(mPresenter != null) {
                    // Only non-Vietnam national settings check the print configuration. A failed
                    // check stops the confirm without any message from this method.
                    if(PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                        if(!isValidatePrintSettingSuccess()) {
                            return;
                        }
                    }

                    if (mBookingType == OnlineOrderType.ORDER_ONLINE) {
                        if (mOrderDetailList != null && !mOrderDetailList.isEmpty()) {
                            showLoading();
                            mPresenter.performConfirmOrderOnline(mOrderOnline);
                        } else {
                            showNoBookingDeliveryDetailToast();
                        }
                    } else {
                        if (mPresenter.checkValidateBookingDelivery(mOrder, mOrderDetailList)) {
                            showLoading();
                            mPresenter.performConfirmBookingDelivery(mBookingDelivery, mDeliveryAddress);
                        }
                    }
                }
            } else {
                getMvpView().showNoInternetConnectionToast();
            }
        } catch (Exception ex) {
            dismissLoading();
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns false only when the print check returns SETTING_PRINT. With Wi-Fi printing enabled
     * it runs checkPrintState. Otherwise, when order printing is required, it runs
     * checkPrintOrderState. When neither applies it returns true. The PrintCommon callbacks open
     * the print settings screen or the kitchen print setting when the user asks for them.
     */
    private boolean isValidatePrintSettingSuccess() {
        if(printCommon == null) {
            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isPrintOrder) {
                    if(isPrintOrder) {
                        try {
                            Intent myIntent = new Intent(getActivity(), SettingsActivity.class);
                            myIntent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
                            startActivity(myIntent);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean isPrint) {
                    if(isPrint) {
                        try {
                            CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                }
            });
        }
        boolean isAllow = true;
        boolean isPrintWifiEnable = PrintCommon.isPrintEnabled();
        if(isPrintWifiEnable) {
            // CANCEL_PRINT is the default, so any result other than SETTING_PRINT still lets the
            // confirm go ahead.
            PrintCommon.PrintAction printAction = PrintCommon.PrintAction.CANCEL_PRINT;
            if (printCommon != null) {
                printAction = printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true);
            }
            if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                isAllow = false;
            }
        } else {
            boolean isRequiredPrintOrder = PrintCommon.isPrintOrderRequired();
            if(isRequiredPrintOrder) {
                PrintCommon.PrintAction printAction = PrintCommon.PrintAction.CANCEL_PRINT;
                if (printCommon != null) {
                    printAction = printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true);
                }
                if (printAction == PrintCommon.PrintAction.SETTING_PRINT) {
                    isAllow = false;
                }
            }
        }
        return isAllow;
    }

    /**
     * On success the host is told the online order ID was saved, a toast is shown, and both
     * order-list refresh events are posted. The detail view turns to no-data after 500 ms. On
     * failure only a toast is shown. Loading is hidden in both cases.
     */
    @Override
    public void onConfirmOrderOnlineResult(boolean isSuccess) {
        try {
            if(isSuccess) {
                if(mOrderDeliveryHandler != null && mOrderOnline != null) {
                    mOrderDeliveryHandler.onSaveDataSuccess(mOrderOnline.getOrderOnlineID());
                }
                new ToastMessageDialog(getContext(), getString(R.string.create_order_msg_save_order_success_mobile)).show();
                EventBus.getDefault().post(new OnOrderListChanged());

                EventBus.getDefault().post(new OnReloadListOrderQS());
                sendLoadingHolderMessage(LoadingHolderHandler.NO_DATA);
            } else {
                new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_something_were_wrong)).show();
            }
            dismissLoading();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Booking counterpart of onConfirmOrderOnlineResult. It reports the booking-delivery ID, shows
     * no success toast and posts only OnOrderListChanged.
     */
    @Override
    public void onConfirmBookingDeliveryResult(boolean isSuccess) {
        try {
            if(isSuccess) {
                if(mOrderDeliveryHandler != null) {
                    mOrderDeliveryHandler.onSaveDataSuccess(mBookingDelivery.getBookingDeliveryID());
                }
                EventBus.getDefault().post(new OnOrderListChanged());
                sendLoadingHolderMessage(LoadingHolderHandler.NO_DATA);
            } else {
                new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_something_were_wrong)).show();
            }
            dismissLoading();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows the update-failed toast and hides the loading overlay.
     */
    @Override
    public void showUpdateBookingDeliveryVia5FoodFailedToast() {
        try {
            new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.booking_delivery_label_error_on_5food)).show();
            dismissLoading();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shared failure path for many callers. It shows the toast and also hides the host's loading
     * overlay.
     */
    @Override
    public void showSomethingWereWrongToast() {
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.common_msg_something_were_wrong)).show();
        dismissLoading();
    }

    /**
     * Used when an online order is confirmed with an empty item list. Loading is not touched.
     */
    @Override
    public void showNoBookingDeliveryDetailToast() {
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.create_order_msg_require_select_item)).show();
    }

    /**
     * Shows the invalid-delivery-date toast. Loading is not touched.
     */
    @Override
    public void showDeliveryDateInvalidToast() {
        new ToastMessageDialog(MyApplication.getAppContext(), getResources().getString(R.string.booking_delivery_msg_delivery_date_must_be_greater_now)).show();
    }

    /**
     * Builds the edit confirmation for a paid online order. The payment name in the message is the
     * transfer label by default, the type name when an online order is present, or just the bank
     * name for bank transfer. The dialog is kept in dialog so onDestroyView can dismiss it.
     */
    private void showConfirmEditOrderOnline(OnClickDialogListener listener) {
        String namePaymentType = getString(R.string.take_money_item_title_tranfer);
        if(mOrderOnline != null) {
            namePaymentType = PaymentType.getPaymentTypeNameByValue(mOrderOnline.getPaymentType());
            if(mOrderOnline.getPaymentType() == PaymentType.BANK_TRANSFER.getValue()) {
                namePaymentType = mOrderOnline.getBankName();
            }
        }
        String mContent = String.format(getString(R.string.message_confirm_edit_order_online_had_payment), namePaymentType);
        String mTextCancel = getString(R.string.common_btn_no_1);
        String mTextAccept = getString(R.string.check_item_btn_edit_order);
        dialog = new ConfirmDialog(getContext(), mContent, mTextAccept, mTextCancel, listener);
        dialog.setTitle(getString(R.string.check_item_btn_edit_order));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Builds the payment-aware reject confirmation with the same payment-name rule. Only the
     * positive button continues to the reject-reason dialog.
     */
    private void showConfirmRejectOrderPaymentDialog() {
        String namePaymentType = getString(R.string.take_money_item_title_tranfer);
        if(mOrderOnline != null) {
            namePaymentType = PaymentType.getPaymentTypeNameByValue(mOrderOnline.getPaymentType());
            if(mOrderOnline.getPaymentType() == PaymentType.BANK_TRANSFER.getValue()) {
                namePaymentType = mOrderOnline.getBankName();
            }
        }
        String mContent = String.format(getString(R.string.message_confirm_reject_order_online_had_payment), namePaymentType);
        String mTextCancel = getString(R.string.common_btn_no_1);
        String mTextAccept = getString(R.string.cancel_order_label_title);
        dialog = new ConfirmDialog(getContext(), mContent, mTextAccept, mTextCancel, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int s) {
                onClickCancelBooking();
            }

            @Override
            public void clickButtonNegative(int i) {

            }
        });
        dialog.setTitle(getString(R.string.booking_delivery_label_reject_booking_delivery));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Dismisses the last confirm dialog allowing state loss, since the view can be torn down after
     * the state is saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Disposes pending packing work. It removes queued messages of all four handler codes so none
     * of them touches the view later, and dismisses the amount popup if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(mCompositeDisposable != null) {
                mCompositeDisposable.dispose();
            }
            if (mLoadingHolderHandler != null) {
                mLoadingHolderHandler.removeMessages(LoadingHolderHandler.SHOW_LOADING);
                mLoadingHolderHandler.removeMessages(LoadingHolderHandler.HIDE_LOADING);
                mLoadingHolderHandler.removeMessages(LoadingHolderHandler.ERROR_LOADING);
                mLoadingHolderHandler.removeMessages(LoadingHolderHandler.NO_DATA);
            }
            if(totalAmountDialog != null)
                totalAmountDialog.dismissAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Delegates to the host. It does nothing when no handler is registered.
     */
    @Override
    public void dismissLoading() {
        if(mOrderDeliveryHandler != null) {
            mOrderDeliveryHandler.dismissLoading();
        }
    }

    /**
     * Delegates to the host. It does nothing when no handler is registered.
     */
    @Override
    public void showLoading() {
        if(mOrderDeliveryHandler != null)
            mOrderDeliveryHandler.showLoading();
    }

    /**
     * Lets the presenter ask which mode the screen is in.
     */
    @Override
    public OnlineOrderType getBookingDeliveryType() {
        return mBookingType;
    }

    /**
     * Changes only the mode flag. Nothing is reloaded or redrawn here.
     */
    public void setMode(OnlineOrderType bookingType) {
        this.mBookingType = bookingType;
    }

    /**
     * Posts the code with a 500 ms delay, so the overlay change follows any binding done right
     * before. Before initViews creates the handler, the message is dropped.
     */
    public void sendLoadingHolderMessage(int what) {
        Message message=new Message();
        message.what= what;
        if(mLoadingHolderHandler!=null) {
            mLoadingHolderHandler.sendMessageDelayed(message,500);
        }
    }

    public void registerActionHandler(IBookingDeliveryHandler handler) {
        mOrderDeliveryHandler = handler;
    }

    /**
     * Clears the current item list in place rather than replacing it, and drops the reject dialog
     * reference, the address and the order. mOrderOnline is cleared only in booking mode, because
     * an online load has just stored the new order there. mBookingDelivery and the amount fields
     * are kept.
     */
    private void resetDataBeforeLoad() {
        if(mOrderDetailList != null) mOrderDetailList.clear();
        mCancelBookingDeliveryDialog = null;
        mDeliveryAddress = null;
        mOrder = null;
        if(mBookingType == OnlineOrderType.BOOKING_DELIVERY) mOrderOnline = null;
    }

    /**
     * tính tổng tiền order
     */
    private void calculateTotalAmount() {
        try {
            // Decides below whether VAT is charged on the item total before or after the
            // promotion.
            boolean isCalcTaxBeforePromotion = PermissionManager.getInstance().isCalcTaxBeforePromotion();

            // Tính tổng tiền hàng
            mTotalItemAmount = 0;
            // Sums the item amounts. Items of 50,000 and 30,000 give mTotalItemAmount = 80,000. An
            // empty or missing list gives 0.
            if(mOrderDetailList != null && !mOrderDetailList.isEmpty()) {
                for(OrderDetail orderDetail : mOrderDetailList) {
                    mTotalItemAmount = mTotalItemAmount + orderDetail.getAmount();
                }
            }
            // Tinh toan amount khuyen mai (coupon, voucher)
            mCouponAmount = calculateCouponAmount(mTotalItemAmount);

            // Despite its name, this holds the promotion amount itself. It is what gets subtracted
            // from the service and VAT bases.
            double totalAmountAfterPromotion = 0 + mCouponAmount;
            mServiceAmount = 0;
            // A fixed service amount takes priority over the rate. Otherwise the rate is applied
            // to the item total, or to the total after promotion, and rounded. With rate 5, items
            // 80,000 and coupon 10,000, that gives 4,000 or (80,000 - 10,000) × 5 / 100 = 3,500.
            if (isApplyServiceFee()) {
                if (MISACommon.dbOptionValues.isHasAmountService()) {
                    mServiceAmount = MISACommon.dbOptionValues.getAmountService();
                } else {
                    if (PermissionManager.getInstance().isCalcServiceExcludingPromotion()) {
                        mServiceAmount = MISACommon.roundAmount(PreciseNumber.multiply(mTotalItemAmount, MISACommon.dbOptionValues.getServiceRate()).dividedBy(100).getValue());
                    } else {
                        mServiceAmount = MISACommon.roundAmount(PreciseNumber.subtract(mTotalItemAmount, totalAmountAfterPromotion).times(MISACommon.dbOptionValues.getServiceRate()).dividedBy(100).getValue());
                    }
                }
            }
            //Tinh toan tong tien phi van chuyen
            mDeliveryAmount = 0;
            // The delivery fee comes only from an online order, and is 0 for the Store channel
            // even when the order carries a fee.
            if(mOrderOnline != null) {
                mDeliveryAmount = mOrderOnline.getDeliveryAmount();
            }
            if(mOrderOnline != null && mOrderOnline.getOrderOnlineType() == OrderChannel.Store.getValue()) {
                mDeliveryAmount = 0;
            }

            //tinh toan phi vat

            mVatAmount = 0;

            // VAT applies only to order types that PaymentBusiness accepts. The base starts at the
            // item total. The promotion is passed to minus unless tax is computed before
            // promotion. Shipping and service are passed to plus when their options are on. The
            // result is then multiplied by the VAT rate and divided by 100, without rounding.
            if(PaymentBusiness.isVATApplicable(mOrder.getEOrderType().getValue())) {
                PreciseNumber vatAmount = new PreciseNumber(mTotalItemAmount);
                if (!isCalcTaxBeforePromotion) {
                    vatAmount.minus(totalAmountAfterPromotion);
                }

                if (MISACommon.dbOptionValues.isVATForShip()) {
                    vatAmount.plus(mDeliveryAmount);
                }
                //Truong hop tinh thue dich vu
                if (PermissionManager.getInstance().isCalcTaxForService()) {
                    vatAmount.plus(mServiceAmount);
                }

                mVatAmount =  vatAmount.times(MISACommon.dbOptionValues.getVATRate()).dividedBy(100).getValue();
            }

            // Without an online order, mPaymentAmount keeps whatever value it had before.
            if(mOrderOnline != null) {
                mPaymentAmount = mOrderOnline.getPaymentAmount();
            }

            // Tính tổng tiền cần thanh toán
            mRemainAmount = PreciseNumber.add(mTotalItemAmount, mDeliveryAmount).plus(mServiceAmount).plus(mVatAmount).minus(mCouponAmount).getValue();
            if(mOrderOnline.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                mRemainAmount = PreciseNumber.subtract(mRemainAmount, mPaymentAmount).getValue();
            }

            if(mRemainAmount < 0) {
                mRemainAmount = 0;
            }
            tvTotalAmount.setText(MISACommon.formatAmount(mRemainAmount));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Returns the online order's fixed coupon amount, or for a percent coupon that percent of the
     * item total, rounded. Either is capped at the item total. For example, 10% of 80,000 is
     * 8,000, and a fixed 100,000 on 80,000 is cut to 80,000. With no online order it returns 0.
     */
    private double calculateCouponAmount(double totalItemAmount) {
        double couponAmount = 0;
        try {
            if(mOrderOnline != null) {
                couponAmount = mOrderOnline.getCouponDiscountAmount();
                if (mOrderOnline.getCouponDiscountType() == DiscountType.PERCENT.getValue()) {
                    couponAmount = MISACommon.roundAmount(PreciseNumber.multiply(totalItemAmount, mOrderOnline.getCouponDiscountPercent()).dividedBy(100).getValue());
                }
                if (couponAmount > totalItemAmount) {
                    couponAmount = totalItemAmount;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return couponAmount;
    }

    /**
     * Kiem tra xem có nhập phần tính phí dịch vụ ko.
     *
     * @return false nếu không nhập phần tính phí dịch vụ.
     */
    private boolean isApplyServiceFee() {
        // When service fees are switched on, only DELIVERY and BRING_HOME order types use their
        // own on/off options. Every other order type gets no service fee.
        if (MISACommon.dbOptionValues.isHasCalcService()) {
            OrderType orderType = OrderType.getOrderType(mOrder.getOrderType());
            switch (orderType) {
                case DELIVERY:
                    return MISACommon.dbOptionValues.isApplyServiceFeeToDelivery();
                case BRING_HOME:
                    return MISACommon.dbOptionValues.isApplyServiceFeeToBringHome();
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Passes the values from the last calculateTotalAmount run, plus the online order, to a new
     * breakdown popup. The popup is kept in a field so onDestroy can dismiss it.
     */
    private void showTotalAmountPopup() {
        try {
            totalAmountDialog = new TotalAmountDialog();
            totalAmountDialog.setTotalItemAmount(mTotalItemAmount);
            totalAmountDialog.setCouponAmount(mCouponAmount);
            totalAmountDialog.setDeliveryAmount(mDeliveryAmount);
            totalAmountDialog.setVatAmount(mVatAmount);
            totalAmountDialog.setPaymentAmount(mPaymentAmount);
            totalAmountDialog.setRemainAmount(mRemainAmount);
            totalAmountDialog.setServiceAmount(mServiceAmount);
            totalAmountDialog.setOrderOnline(mOrderOnline);
            totalAmountDialog.setCancelable(true);
            totalAmountDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 105 from onEditOrderClick, and only with RESULT_OK. It replaces
        // mOrder and the item list with the editor's JSON results, redraws the list and starts the
        // confirm flow again.
        switch (requestCode) {
            //Khi chỉnh sửa chi tiết hóa đơn
            case 105:
                if(resultCode == Activity.RESULT_OK) {
                    try {
                        mOrder = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_EDITED"), Order.class);
                        // A TypeToken gives Gson the generic List<OrderDetail> type, which a plain
                        // class literal cannot express.
                        Type token = new TypeToken<List<OrderDetail>>() {}.getType();
                        mOrderDetailList = GsonHelper.getGson().fromJson(data.getStringExtra("KEY_ORDER_DETAIL_LIST_EDITED"), token);
                        bindDetailListView();
                        confirmBookingDelivery();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts a WeighItemPrintData event for the printed order on the UI thread, including the
     * change history when one is given. Nothing is posted once the fragment has no activity.
     */
    @Override
    public void onPostPrintDirectOrderSendKitchenBar(String orderID, OrderChangedHistory orderChangedHistory) {
        try {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(orderChangedHistory == null) {
                                EventBus.getDefault().post(new WeighItemPrintData(orderID, true));
                            } else {
                                EventBus.getDefault().post(new WeighItemPrintData(orderID, true, orderChangedHistory));
                            }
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
}
