/*
 * Shows one app booking and lets staff edit it before accepting or rejecting it. initView binds
 * the views, wires the item adapter's callbacks, builds a presenter over
 * BookingDeliveryDetailModelImpl and asks it to load the booking whose id came through
 * newInstance. From then on the presenter holds the Order and its detail list, and every edit
 * (quantity, delete, added items, shipping charge) changes them through the presenter before
 * refreshDetails or showAmounts redraws the list and the totals. Accept passes the picked delivery
 * time, address, note and amounts to saveOrder, and Cancel asks for a reason and calls
 * rejectOrderDelivery. The success callbacks of both post list-changed events and finish the host
 * activity through closeAfterSave.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog.CancelBookingDeliveryDialog;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.adapter.BookingDeliveryDetailAdapter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailModelImpl;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnhcom.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.event.OnOrderListChanged;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.service.entites.GetBookingDeliveryDetailResult;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Chi tiết đặt hàng qua ứng dụng - Mobile: the customer, delivery time and address, the ordered
 * items and the amounts of one app booking. The items can be changed and added to; Accept makes
 * the order from the booking, Cancel rejects the booking with a reason.
 */
public class MobileBookingDeliveryDetailFragment extends BaseFragment implements IMobileBookingDeliveryDetailContract.IView {

    /**
     * Bundle key under which newInstance stores the booking id and initView reads it back.
     */
    private static final String ARG_BOOKING_DELIVERY_ID = "ARG_BOOKING_DELIVERY_ID";

    TextView tvTitle;
    TextView tvTime;
    TextView tvDate;
    TextView edtCustomerName;
    TextView edtCustomerPhone;
    EditText edtCustomerAddress;
    MISAEditText edtDeliveryNote;
    TextView btnAdd;
    RecyclerView rcvData;
    TextView tvTotalAmountFood;
    TextView tvDeliveryShipAmount;
    TextView tvTotalAmount;
    Button btnCancel;
    Button btnAccept;
    ImageView ivClear;
    LoadingHolderLayout loadingHolderLayout;
    LinearLayout llAddress;
    LinearLayout llDeliveryAmount;
    TextView tvLabelNote;
    TextView tvLabelTime;
    RelativeLayout rlOrderOnlineType;
    TextView tvOrderOnlineType;
    LinearLayout lnAmountDetail;
    ImageView ivPaymentPaid;
    LinearLayout lnPickDateTime;
    TextView tvLabelVoucher;
    TextView tvVoucherAmount;
    LinearLayout llVoucher;
    TextView tvPaymentAmount;
    TextView tvLabelPaymentAmount;
    TextView tvLabelTotalAmount;
    LinearLayout llPaymentAmount;
    TextView tvTaxAmount;
    TextView tvLabelVAT;
    LinearLayout llTaxAmount;
    TextView tvPaymentTypeName;
    LinearLayout llServiceAmount;
    TextView tvServiceAmount;

    /**
     * Created in initView. Holds the order and the detail list that the amounts, the adapter and
     * every edit read, so it must exist before any of those run.
     */
    private MobileBookingDeliveryDetailPresenter mPresenter;
    /**
     * A single adapter kept for the fragment's whole life. Each change to the items reaches it
     * only through refreshDetails.
     */
    private final BookingDeliveryDetailAdapter detailAdapter = new BookingDeliveryDetailAdapter();
    private String bookingDeliveryId;
    /**
     * Starts at the current moment. A due date from the loaded booking replaces it, the two
     * pickers change parts of it, and accept sends its value to saveOrder.
     */
    private final Calendar deliveryTime = Calendar.getInstance();
    /**
     * Kept in a field so that the reason callback can dismiss the same dialog instance it belongs
     * to.
     */
    private CancelBookingDeliveryDialog cancelDialog;
    /**
     * Built on first use in isValidatePrintSettingSuccess and reused on later checks.
     */
    private PrintCommon printCommon;
    private Unbinder unbinder;

    /**
     * Factory that stores the id in the arguments, so the id is still there when initView reads
     * it.
     */
    public static MobileBookingDeliveryDetailFragment newInstance(String bookingDeliveryId) {
        MobileBookingDeliveryDetailFragment fragment = new MobileBookingDeliveryDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOKING_DELIVERY_ID, bookingDeliveryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mobile_booking_delivery_detail;
    }

    @Override
    protected String getTAG() {
        return MobileBookingDeliveryDetailFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            unbinder = ButterKnife.bind(this, view);
            // With no arguments the id stays null, and that null is passed on to the presenter's
            // load call.
            bookingDeliveryId = getArguments() != null ? getArguments().getString(ARG_BOOKING_DELIVERY_ID) : null;
            tvTitle.setText(R.string.booking_delivery_label_booking_delivery_title);
            tvLabelTime.setText(R.string.delivery_label_expected_time);
            // App bookings carry no voucher, tax, service or payment rows of their own.
            MISACommon.setViewsVisibility(View.GONE, rlOrderOnlineType, ivPaymentPaid, llVoucher, llTaxAmount, llServiceAmount,
                    llPaymentAmount, ivClear);
            rcvData.setLayoutManager(new LinearLayoutManager(getContext()));
            rcvData.setNestedScrollingEnabled(false);
            // Quantity and delete actions from the rows come back here; selecting a row does
            // nothing.
            detailAdapter.registerActionHandler(new BookingDeliveryDetailAdapter.IActionHandle() {
                @Override
                public void onChangeQuantityItem(int position, OrderDetail orderDetail) {
                    showQuantityKeyboard(position, orderDetail);
                }

                @Override
                public void onDeleteItem(int position, OrderDetail orderDetail) {
                    try {
                        // The row is removed through the presenter first, so that the refresh
                        // reads the shortened list and recomputes the totals from it.
                        mPresenter.deleteBookingDeliveryDetail(orderDetail);
                        refreshDetails();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onItemDetailSelected(int position, OrderDetail orderDetail) {
                }
            });
            rcvData.setAdapter(detailAdapter);

            // The view is attached before the load starts so that the presenter's results can
            // reach this fragment. The same load call is reused by the retry in onErrorLoadData.
            mPresenter = new MobileBookingDeliveryDetailPresenter(new BookingDeliveryDetailModelImpl(BookingDeliveryService.getInstance()));
            mPresenter.attachView(this);
            mPresenter.getDeliveryDetailData(bookingDeliveryId);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching comes before unbinding, so the presenter drops its view reference before the
        // bound views are released.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Xử lý bấm các nút của màn hình
     */
    void onViewClicked(View view) {
        try {
            // Dispatches by view id. Unknown ids are ignored, and any exception from a handler is
            // only logged.
            switch (view.getId()) {
                case R.id.imgBack:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.tvTime:
                    pickTime();
                    break;
                case R.id.tvDate:
                    pickDate();
                    break;
                case R.id.btnAdd:
                    addItems();
                    break;
                case R.id.tvDeliveryShipAmount:
                    editShipAmount();
                    break;
                case R.id.btnCancel:
                    rejectBooking();
                    break;
                case R.id.btnAccept:
                    accept();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void pickTime() {
        // 24-hour picker seeded with the current hour and minute. Only those two fields change, so
        // the chosen date is kept.
        new TimePickerDialog(getContext(), R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                deliveryTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                deliveryTime.set(Calendar.MINUTE, minute);
                showDeliveryTime();
            }
        }, deliveryTime.get(Calendar.HOUR_OF_DAY), deliveryTime.get(Calendar.MINUTE), true).show();
    }

    private void pickDate() {
        new DatePickerDialog(getContext(), R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0 like Calendar months, so the month is passed
                // straight through. The hour and minute already set are kept.
                deliveryTime.set(year, month, dayOfMonth);
                showDeliveryTime();
            }
        }, deliveryTime.get(Calendar.YEAR), deliveryTime.get(Calendar.MONTH), deliveryTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDeliveryTime() {
        // The time and the date are shown separately; for example, 9:05 in the morning shows as
        // 09:05 and the date as day/month/year.
        tvTime.setText(MISACommon.formatDate(deliveryTime.getTime(), "HH:mm"));
        tvDate.setText(MISACommon.formatDate(deliveryTime.getTime(), "dd/MM/yyyy"));
    }

    /**
     * Thêm món: the items chosen on the menu screen are merged into the booking's items.
     */
    private void addItems() {
        // The add-item screen lives in the host activity, so nothing happens when the fragment
        // sits in any other activity.
        if (!(getActivity() instanceof MobileBookingDeliveryDetailActivity)) {
            return;
        }
        ((MobileBookingDeliveryDetailActivity) getActivity()).showAddItemFragment(mPresenter.getOrder(), new IInventoryCallBack() {
            @Override
            public int leftRightType() {
                return 2;
            }

            @Override
            public void onBackPress() {
                getActivity().onBackPressed();
            }

            @Override
            public void choisedList(List<OrderDetailWrapper> listOrder) {
                try {
                    mPresenter.mergeDetailSelected(listOrder);
                    getActivity().onBackPressed();
                    refreshDetails();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    private void showQuantityKeyboard(final int position, final OrderDetail orderDetail) {
        // The keyboard starts at the row's current quantity.
        new KeyboardGeneralDialog(getContext(), orderDetail.getQuantity(), 1D, getString(R.string.common_label_enter_quantity),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        try {
                            // The list is redrawn only when a value was entered and the presenter
                            // reports that it applied it. The dialog closes in either case unless
                            // an exception is thrown first.
                            if (value != null && mPresenter.changeQuantityBookingDeliveryDetail(value, orderDetail)) {
                                refreshDetails();
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                        dialog.dismiss();
                    }
                }, ValueFormatType.QUANTITY).show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    private void editShipAmount() {
        // Starts from the amount currently shown. An empty entry counts as 0, and the amount is
        // written to the order as well as the label so that showAmounts, which reads the order,
        // agrees with it.
        new KeyboardGeneralDialog(getContext(), MISACommon.parseTextViewDouble(tvDeliveryShipAmount), 0.0,
                getString(R.string.delivery_msg_enter_shipping_charge), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                tvDeliveryShipAmount.setText(MISACommon.formatAmount(value != null ? value : 0));
                mPresenter.getOrder().setDeliveryAmount(value != null ? value : 0);
                showAmounts();
                dialog.dismiss();
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
            }
        }, ValueFormatType.MONEY).show(getChildFragmentManager(), "keyboard");
    }

    private void rejectBooking() {
        // Checked before the dialog opens, so that a reason is never collected when there is no
        // connection.
        if (!MISACommon.isNetworkConnected(getContext())) {
            showNoInternetConnectionToast();
            return;
        }
        cancelDialog = new CancelBookingDeliveryDialog();
        cancelDialog.registerActionHandler(new CancelBookingDeliveryDialog.IActionHandler() {
            @Override
            public void onAccept(CancelBookingDeliveryReason reason) {
                try {
                    // The dialog closes and loading shows before the request.
                    // onRejectBookingSuccess or one of the reject error callbacks hides the
                    // loading afterwards.
                    cancelDialog.dismissAllowingStateLoss();
                    showLoading();
                    mPresenter.rejectOrderDelivery(bookingDeliveryId, reason);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        cancelDialog.show(getChildFragmentManager(), CancelBookingDeliveryDialog.class.getSimpleName());
    }

    private void accept() {
        // The shipping charge is read back from its label, not from the order. The total is the
        // food amount plus that charge: for example, 2 × 30,000 plus 1 × 15,000 gives 75,000, and
        // with 20,000 shipping the total sent is 95,000.
        double shipAmount = MISACommon.parseTextViewDouble(tvDeliveryShipAmount);
        // A null note is sent as an empty string, and the address is trimmed before it is saved.
        String note = edtDeliveryNote.getText() != null ? edtDeliveryNote.getText().toString() : "";
        mPresenter.saveOrder(deliveryTime.getTime(), edtCustomerAddress.getText().toString().trim(), note, shipAmount,
                calculateFoodAmount() + shipAmount);
    }

    /**
     * Sums quantity times unit price over the presenter's current items and then rounds the
     * result; an empty list gives 0.
     */
    private double calculateFoodAmount() {
        double amount = 0;
        for (OrderDetail detail : mPresenter.getOrderDetailList()) {
            amount += detail.getQuantity() * detail.getUnitPrice();
        }
        return MISACommon.roundAmount(amount);
    }

    /**
     * Resets the adapter's data and the amounts together, so the rows and the totals always come
     * from the same list.
     */
    private void refreshDetails() {
        detailAdapter.setDataList(mPresenter.getOrderDetailList());
        detailAdapter.notifyDataSetChanged();
        showAmounts();
    }

    private void showAmounts() {
        double foodAmount = calculateFoodAmount();
        // The shipping charge comes from the order, so each redraw overwrites whatever the label
        // showed with the order's value.
        double shipAmount = mPresenter.getOrder().getDeliveryAmount();
        tvTotalAmountFood.setText(MISACommon.formatAmount(foodAmount));
        tvDeliveryShipAmount.setText(MISACommon.formatAmount(shipAmount));
        tvTotalAmount.setText(MISACommon.formatAmount(foodAmount + shipAmount));
    }

    /*------------------------------ IView ------------------------------*/

    @Override
    public void showLoading() {
        loadingHolderLayout.showLoading();
    }

    @Override
    public void hideLoading() {
        loadingHolderLayout.hide();
    }

    @Override
    public void displayBookingDeliveryDetail(GetBookingDeliveryDetailResult data) {
        try {
            BookingDelivery bookingDelivery = data.getBookingDelivery();
            DeliveryAddress deliveryAddress = data.getDeliveryAddress();
            // A missing address or booking leaves the matching fields as they were. The delivery
            // time keeps its current value unless the booking carries a due date.
            if (deliveryAddress != null) {
                edtCustomerName.setText(deliveryAddress.getFullName());
                edtCustomerPhone.setText(deliveryAddress.getPhoneNumber());
                edtCustomerAddress.setText(deliveryAddress.getAddressFull());
            }
            if (bookingDelivery != null) {
                edtDeliveryNote.setText(bookingDelivery.getNote());
                if (bookingDelivery.getShippingDueDate() != null) {
                    deliveryTime.setTime(bookingDelivery.getShippingDueDate());
                }
            }
            showDeliveryTime();
            Order order = mPresenter.getOrder();
            // An order with no type is treated as a delivery. Any other type hides the address and
            // shipping rows.
            boolean isDelivery = order.getEOrderType() == null || order.getEOrderType() == OrderType.DELIVERY;
            MISACommon.setViewsVisibility(isDelivery ? View.VISIBLE : View.GONE, llAddress, llDeliveryAmount);
            refreshDetails();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void displayOrderOnlineDetail(GetOrderOnlineDetailResponse orderOnlineDetail) {
        // Only redraws the items and totals from the presenter.
        refreshDetails();
    }

    @Override
    public void onErrorLoadData() {
        // Shows an error in the loading area, and its retry runs the same load as initView.
        loadingHolderLayout.showError(getString(R.string.common_msg_something_were_wrong), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getDeliveryDetailData(bookingDeliveryId);
            }
        });
    }

    @Override
    public void showErrorGetOrderDetail() {
        hideLoading();
        showMessage(R.string.message_error_get_order_online);
    }

    /**
     * Returns false only when the user chooses to go to the print settings.
     */
    @Override
    public boolean isValidatePrintSettingSuccess() {
        // Built only once; its callbacks open the order print settings or the kitchen print
        // settings when the user chooses to.
        if (printCommon == null) {
            printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isPrintOrder) {
                    if (isPrintOrder) {
                        startActivity(new Intent(getActivity(), SettingsActivity.class));
                    }
                }

                @Override
                public void onPrintSetting(boolean isPrint) {
                    if (isPrint) {
                        CommonHelper.openKitchenPrintSetting(CommonHelper.getCachedKitchenPrintData(), getActivity());
                    }
                }
            });
        }
        PrintCommon.PrintAction printAction;
        // The print check is tried before the print-order check. When neither is on, nothing is
        // checked and the answer is true.
        if (PrintCommon.isPrintEnabled()) {
            printAction = printCommon.checkPrintState(getActivity(), getChildFragmentManager(), true);
        } else if (PrintCommon.isPrintOrderRequired()) {
            printAction = printCommon.checkPrintOrderState(getActivity(), getChildFragmentManager(), true);
        } else {
            return true;
        }
        return printAction != PrintCommon.PrintAction.SETTING_PRINT;
    }

    @Override
    public void onPrintViaPCError(int statusCode, final boolean isPrintVoucher, final BookingDeliveryPackage bookingDeliveryPackage) {
        hideLoading();
        KitchenPrintBusiness.showPrintFailedDialog(getContext(), getChildFragmentManager(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) {
                showLoading();
                if (isPrintVoucher) {
                    mPresenter.execPrintOrderSendKitchenBarViaPCWithOrderData(bookingDeliveryPackage);
                } else {
                    mPresenter.execPrintOrderSendKitchenBarViaPCBySync(bookingDeliveryPackage);
                }
            }

            @Override
            public void clickButtonNegative(int id) {
                closeAfterSave();
            }
        });
    }

    @Override
    public void onConfirmBookingDeliveryResult(boolean isSuccess) {
        hideLoading();
        // On success the screen closes; on failure only a message shows, so the user can try
        // again.
        if (isSuccess) {
            showMessage(R.string.create_order_msg_save_order_success_mobile);
            closeAfterSave();
        } else {
            showMessage(R.string.common_msg_something_were_wrong);
        }
    }

    @Override
    public void onConfirmOrderOnlineResult(boolean isSuccess) {
        // Online orders report their result the same way as bookings.
        onConfirmBookingDeliveryResult(isSuccess);
    }

    /**
     * Both list events are posted before the activity finishes. If the fragment is no longer
     * attached to an activity, the events are still posted.
     */
    private void closeAfterSave() {
        EventBus.getDefault().post(new OnOrderListChanged());
        EventBus.getDefault().post(new OnEventBookingDeliveryListChanged());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onRejectBookingSuccess() {
        hideLoading();
        closeAfterSave();
    }

    @Override
    public void onErrorRejectBooking() {
        hideLoading();
        showMessage(R.string.common_msg_something_were_wrong);
    }

    @Override
    public void onErrorRejectOrderOnline() {
        hideLoading();
        showMessage(R.string.message_reject_order_online_error);
    }

    @Override
    public void onSuccessRejectOrderOnline() {
        hideLoading();
        showMessage(R.string.message_reject_order_online_success);
        closeAfterSave();
    }

    @Override
    public void onErrorAddress() {
        hideLoading();
        showMessage(R.string.delivery_msg_address_must_not_be_null);
    }

    @Override
    public void showUpdateOrderOnlineStatusFailed() {
        hideLoading();
        showMessage(R.string.message_update_status_order_online_error);
    }

    @Override
    public void onErrorSaveOrder() {
        hideLoading();
        showMessage(R.string.common_msg_something_were_wrong);
    }

    @Override
    public void showNoBookingDeliveryDetailToast() {
        showMessage(R.string.common_msg_not_select_inventory_item);
    }

    @Override
    public void showDeliveryDateInvalidToast() {
        showMessage(R.string.mobile_booking_delivery_msg_delivery_time_invalid);
    }

    @Override
    public void showNoInternetConnectionToast() {
        // Also used before any request starts, as in rejectBooking, where hiding loading that is
        // not shown does no harm.
        hideLoading();
        showMessage(R.string.common_msg_error_connection_internet);
    }

    @Override
    public void showUpdateBookingDeliveryVia5FoodFailedToast() {
        hideLoading();
        showMessage(R.string.booking_delivery_label_error_on_5food);
    }

    @Override
    public void onErrorOrderOnlineCancelByUser() {
        hideLoading();
        showMessage(R.string.message_confirm_order_online_has_cancel_error);
    }

    @Override
    public void onErrorOrderOnlineConfirmByUser() {
        hideLoading();
        showMessage(R.string.message_confirm_order_online_has_confirmed_error);
    }

    /**
     * Any failure while showing the toast, such as a detached fragment, is logged and not
     * rethrown.
     */
    private void showMessage(int messageId) {
        try {
            new ToastMessageDialog(getContext(), getString(messageId)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
