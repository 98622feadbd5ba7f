package vn.com.cyretro.qlnhcom.mobile.controller.payment;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.business.DeliveryBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.NetworkPinger;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.OnDoneListener;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.listener.ISaveBillDraftResult;
import vn.com.cyretro.qlnhcom.object.AddPointData;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.qlnhcom.view.UsePointView;

/**
* Fragment màn hình thanh toán
*/
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    private Card card;
    private String orderId;
    Order order;
    private List<OrderDetail> orderDetails2;
    private PaymentStep paymentStep;
    private double returnAmount;
    private BankAccountAdapter adapter;

    private PaymentActivity activity;
    private double payableAmount;
    private boolean bankAccountDisabled = false;
    @BindView(R.id.layoutSelectBankAccount)
    LinearLayout layoutSelectBankAccount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    private ProgressDialog loadingDialog;
    @BindView(R.id.ivDropdownBank)
    ImageView ivDropdownBank;
    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.vUsePoint)
    @Nullable
    UsePointView vUsePoint;
    @BindView(R.id.ivDeleteCoupon)
    View ivDeleteCoupon;
    private SAInvoice draftInvoice;
    SAInvoice invoice;
    SAInvoiceCoupon coupon;
    ListView listView;
    List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    String bankAccountId;
    List<CommonPickList> commonPickLists;
    private List<BankAccount> bankAccounts;
    private List<SAInvoiceDetail> invoiceDetails2;
    private double ignoreExpressCashAmount = 0;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean applyMultipleVATRate = false;
    private PrintInfo printInfo = null;
    private int limitValue = 100;
    private boolean isHandled = false;
    private double appliedDiscount = 0.0;

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    /**
     * Checks run in this order: print setup, customer-cam invoice, promotion limit. Any check that
     * fails ends the handler before the conflict check or printing starts.
     */
    private void printAndAccept(View view) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppHelper().logEvent(
                "GetPayment_PrintAndAccept",
                bundle
        );
        if (!MISACommon.isPrintInvoiceState()) {
            new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
            return;
        }

        if (openCustomerCamInvoiceIfNeeded()) return;

        if (!checkPromotionLimit()) return;

        // Without either permission, the conflict check runs even when the device is offline. With
        // one of them, an offline device skips the check and goes to the print confirmation below.
        if (!PermissionManager.getInstance().canServeMultiDishes() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
            showProgressDialog2();
            // When the activity has an order holder, its original order is checked for conflicts
            // instead of the order field.
            checkOrderConflict(activity.hasOrderHolder() ? activity.getOrderHolder().getOrderOriginal() : order, new ConflictResult() {
                @Override
                public void conflict(PushEventType pushEventType) {
                    hideProgressDialog();
                    activity.showConcurrencyDialogChecked(
                            pushEventType,
                            order,
                            false);
                }

                @Override
                public void success() {
                    try {
                        // The default of -1 matches neither Wi-Fi nor Bluetooth, so with no cached
                        // connection type both checks are skipped and printer selection follows.
                        int typeConnect = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);

                        // A Wi-Fi printer needs a network. The user is offered system settings
                        // instead of a print attempt.
                        if (!MISACommon.isNetworkConnected(getActivity()) && typeConnect == ConnectType.WIFI.getValue()) {
                            hideProgressDialog();
                            showCheckingWifiNetworkDialog();
                            return;
                        }

                        // Bluetooth printing needs the adapter turned on, so the user is prompted
                        // before any print is started.
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeConnect == ConnectType.BLUETOOTH.getValue()) {
                            hideProgressDialog();
                            showBluetoothConfirmDialog();
                            return;
                        }
                        PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                        // Printing via PC needs the permission and cached LAN info set to
                        // PRINT_ORDER_VIA_PC. The hub IP ID, port and IP must all be non-empty,
                        // otherwise the user is asked to set up printing. In every other case the
                        // printInfo field decides, and null means no printer is set.
                        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInforList != null && printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                            if (!MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPIDPC()) && !MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC()) &&
                                    !MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC())) {
                                // The progress dialog is not hidden on this path. Every other exit
                                // from this callback hides it.
                                processPaymentWithQr(view, true);
                            } else {
                                hideProgressDialog();
                                new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
                            }
                        } else {
                            if (printInfo == null) {
                                hideProgressDialog();
                                new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
                            } else {
                                processPaymentWithQr(view, true);
                            }
                        }
                    } catch (Exception e) {
                        // Errors are logged and the dialog is closed so the screen is not left
                        // blocked.
                        hideProgressDialog();
                        MISACommon.logException(e);
                    }
                }
            });
        } else if (MISACommon.isNetworkConnected(getContext())) {
            showProgressDialog2();
            checkOrderConflict(activity.hasOrderHolder() ? activity.getOrderHolder().getOrderOriginal() : order, new ConflictResult() {
                @Override
                public void conflict(PushEventType pushEventType) {
                    try {
                        hideProgressDialog();
                        activity.showConcurrencyDialogChecked(
                                pushEventType,
                                order,
                                false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void success() {
                    try {
                        int typeConnect = CukcukCache.getInstance().getIntOrDefault("TYPE_CONNECT_CURRENT", -1);

                        if (!MISACommon.isNetworkConnected(getActivity()) && typeConnect == ConnectType.WIFI.getValue()) {
                            hideProgressDialog();
                            showCheckingWifiNetworkDialog();
                            return;
                        }

                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && typeConnect == ConnectType.BLUETOOTH.getValue()) {
                            hideProgressDialog();
                            showBluetoothConfirmDialog();
                            return;
                        }
                        PrintInforList printInforList = MISACommon.getLanPrintInfoFromCache();
                        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInforList != null && printInforList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                            if (!MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPIDPC()) && !MISACommon.isNullOrEmpty(printInforList.getPrinterHubPortPC()) &&
                                    !MISACommon.isNullOrEmpty(printInforList.getPrinterHubIPPC())) {
                                processPaymentWithQr(view, true);
                            } else {
                                hideProgressDialog();
                                new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
                            }
                        } else {
                            if (printInfo == null) {
                                hideProgressDialog();
                                new MessageDialog2(getContext(), getResources().getString(R.string.please_setup_print)).show();
                            } else {
                                processPaymentWithQr(view, true);
                            }
                        }
                    } catch (Exception e) {
                        hideProgressDialog();
                        MISACommon.logException(e);
                    }
                }
            });
        } else {
            // Offline with one of the permissions, there is no conflict check. Accepting prints
            // through onClickPrintInvoice, and declining closes the payment activity without
            // printing.
            showPrintConfirmDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int pos) {
                    try {
                        onClickPrintInvoice(view);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int pos) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }


    /**
     * method gán thông tin ngày mặc định cho chi tiết phiếu
     * <p>
     * SAInvoiceDetail : setCreatedDate, SAInvoiceDetail : setModifiedDate
     */
    private void setDefaultDates() {
        try {
            // A null list is a no-op. Only missing dates are filled and existing ones are kept, so
            // repeated calls do not move the dates.
            if (invoiceDetails2 == null) return;

            for (SAInvoiceDetail invoiceDetail : invoiceDetails2) {
                /**
                 * Nếu 2 trường ngày đang là null thì lấy giờ hiện tại gán
                 */
                if (invoiceDetail.getModifiedDate() == null) {
                    invoiceDetail.setModifiedDate(MISACommon.getCurrentDate());
                }
                if (invoiceDetail.getCreatedDate() == null) {
                    invoiceDetail.setCreatedDate(MISACommon.getCurrentDate());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showCheckingWifiNetworkDialog() {
        // Yes opens the general device settings screen and Cancel only closes. The close button is
        // hidden so one of the two must be chosen.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int pos) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int pos) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * - Nếu là trả trước thì lấy số tiền cần trả làm tiền khách trả và đặt tiền trả lại về 0
     * - Nếu là trả sau thì không lấy.
     */
    private void applyPrepayment(boolean isPayBeforeStartOrder) {
        // The value from calculateTipAmount is used as the money the customer gave. For example,
        // with 50,000 and prepayment, ignoreExpressCashAmount becomes 50,000 and returnAmount
        // becomes 0. Without prepayment, returnAmount is 50,000 and ignoreExpressCashAmount is 0.
        double customerGaveMoney = calculateTipAmount();
        returnAmount = customerGaveMoney;
        if (isPayBeforeStartOrder) {
            ignoreExpressCashAmount = customerGaveMoney;
            returnAmount = 0;
        } else {
            ignoreExpressCashAmount = 0d;
        }
    }


    /**
     * method cập nhật trạng thái hoàn thành cho booking delivery
     */
    private void updateBookingDelivery(final SAInvoiceData data) {
        // This local invoice, taken from the passed data, shadows the field. Ref ID, ref number
        // and ref date come from it, not from the field.
        SAInvoice invoice = data.getSaInvoice();
        BookingDeliveryStatusParam deliveryStatusParam = new BookingDeliveryStatusParam();
        deliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DONE.getType());
        deliveryStatusParam.setOrderID(orderId);
        deliveryStatusParam.setBookingDeliveryID(order.getBookingDeliveryID());
        deliveryStatusParam.setDeviceType(DevicePlatform.IOS.getValue());
        deliveryStatusParam.setRefID(invoice.getRefID());
        deliveryStatusParam.setRefNo(invoice.getRefNo());
        deliveryStatusParam.setRefDate(MISACommon.formatDateTimeWithZone(invoice.getRefDate()));
        // The booking is marked DONE on the server. A failed response or a request error falls
        // back to setBookingDelivering for this order's booking, and success needs no further
        // step.
        CommonService.getInstance().updateBookingStatus(deliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                if (!response.isSuccess())
                    setBookingDelivering(order.getBookingDeliveryID(), order.getOrderID());
            }

            @Override
            public void onError(RequestError volleyError, String message) {
                setBookingDelivering(order.getBookingDeliveryID(), order.getOrderID());
            }
        });
    }

    /**
     * * thực hiện giao hàng
     * <p>
     * - Chuyển trạng thái order sang đang giao hàng.
     * - Lưu thời điểm giao hàng, lưu nháp rồi in hóa đơn hoặc kết thúc.
     *
     * @param printBill là in hóa đơn của khách hàng hay ko.
     */
    private void deliverOrder(final boolean printBill) {
        try {
            // Only orders waiting for delivery or not yet processed move to DELIVERING. Other
            // statuses stay as they are, but the shipping date and the save below still apply.
            if (order.getOrderStatus() == OrderStatus.WAIT_DELIVERY.getValue() ||
                    order.getOrderStatus() == OrderStatus.NOT_PROCESS.getValue()) {
                order.setEOrderStatus(OrderStatus.DELIVERING);
                // order chưa sửa thì đánh dấu là sửa
                if (order.getEditMode() == EditMode.NONE.getValue()) {
                    order.setEEditMode(EditMode.EDIT);
                }
            }
            if (invoice != null) {
                // Thời điểm chuyển trạng thái giao hàng
                invoice.setShippingDate(MISACommon.getCurrentDate());
            }

            // Save runs first. Notifying, building payments, printing and the event post happen
            // only after it succeeds, and a failed save does nothing further.
            saveBillDraft(true, new ISaveBillDraftResult() {
                @Override
                public void onSuccess() {
                    try {
                        // A booking delivery ID takes precedence over an online order ID, so only
                        // one of the two is notified.
                        if (!MISACommon.isNullOrEmpty(order.getBookingDeliveryID()))
                            DeliveryBusiness.notifyDeliveryStatus(order);
                        else if (!TextUtils.isEmpty(order.getOrderOnlineID()))
                            updateOrderOnlineStatus(order.getOrderOnlineID(), DeliveryConfirmStatus.DeliveryInProcessing);

                        List<SAInvoicePayment> selectedPayments = new ArrayList<>();
                        // nếu có thu từ đơn online thì append vào dánh sách chi tiết thanh toán
                        if (appliedDiscount > 0d) {
                            SAInvoicePayment orderOnlinePayment = createOrderOnlinePayment();
                            selectedPayments.add(orderOnlinePayment);
                        }

                        /**
                         * kiểm tra in hóa đơn
                         */
                        if (printBill) {
                            printPaymentBill(invoice, invoiceDetails2, selectedPayments, true);
                        } else {
                            // Without printing the bill, the activity closes once
                            // printWaitingOrDone reports done.
                            printWaitingOrDone(invoice, new OnDoneListener() {
                                @Override
                                public void onDone() {
                                    try {
                                        getActivity().finish();
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }
                                }
                            });
                        }
                        // Posted on both paths right after printing or waiting is started, not
                        // after it finishes.
                        EventBus.getDefault().post(new PaymentSupport());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFail() {
                }
            }, true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Cộng điểm thành viên cho khách (nếu có) rồi tiếp tục thanh toán
     */
    private void addMembershipPoints(IPaymentWithMembershipListener listener) {
        try {
            // vUsePoint is an optional binding. Points are added only when it exists and holds a
            // customer with a non-zero membership ID.
            if (vUsePoint != null) {
                Customer customer = vUsePoint.getCustomer();
                if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                    if (NetworkPinger.isNetworkAvailable(getContext())) {
                        Long memberShipID = customer.getMemberShipID();
                        // The amounts sent are the total, the total without VAT, and the amount
                        // left after non-cash payments. For example, a total of 110,000 with
                        // 10,000 VAT sends 100,000 as the second amount.
                        CommonService.getInstance().addPointWhenPayment(memberShipID, invoice.getTotalAmount(), invoice.getTotalAmount() - invoice.getVATAmount(),
                                getAmountAfterNonCashPayments(), new IRequestListener<MISAServiceOutput>() {

                                    @Override
                                    public void onResponse(MISAServiceOutput response) {
                                        try {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            if (response != null && response.isSuccess()) {
                                                // Point fields change only on a successful response.
                                                // Otherwise the invoice keeps its earlier point
                                                // values.
                                                AddPointData addPointData = GsonHelper.getGson().fromJson(response.getData(), AddPointData.class);
                                                invoice.setAddPoint(addPointData.getAddPoint());
                                                invoice.setAvailablePoint(addPointData.getAvailablePoint());
                                            }
                                            if (listener != null) {
                                                listener.onContinuePayment();
                                            }
                                        } catch (Exception e) {
                                            // Payment continues even when reading the response
                                            // fails, so a points error never blocks payment.
                                            if (listener != null) {
                                                listener.onContinuePayment();
                                            }
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String message) {
                                        if (listener != null) {
                                            listener.onContinuePayment();
                                        }
                                    }
                                });
                    } else {
                        hideProgressDialog();
                        MessageDialog messageDialog = MessageDialog.createWithButton(
                                getResources().getString(R.string.common_btn_yes),
                                getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment),
                                false
                        );
                        messageDialog.setOKListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onOK() {
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                        messageDialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                    // Without network the user sees a message and the method returns without
                    // calling the listener, so payment does not continue until the user retries or
                    // removes the points. Every other path ends by continuing the payment.
                    return;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        if (listener != null) {
            listener.onContinuePayment();
        }
    }

    /**
     * method cập nhật thông tin view ngân hàng
     */
    private void updateBankAccountView() {
        try {
            // Cash-only steps hide the account row and clear the selected account unless selection
            // is disabled, in which case the locked ID is kept. Other steps show the row and
            // reselect the last account.
            if (paymentStep == PaymentStep.START_PAYMENT ||
                    paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH
            ) {
                llBankAccount.setVisibility(View.GONE);
                if (!bankAccountDisabled) {
                    bankAccountId = "";
                }
            } else {
                llBankAccount.setVisibility(View.VISIBLE);
                selectLastBankAccount();
                // With selection disabled, the dropdown icon's click listener is removed so the
                // spinner cannot be opened through the icon.
                if (bankAccountDisabled) {
                    spnBankAccount.setEnabled(false);
                    // Nền vô hiệu
                    layoutSelectBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                    // Remove onclick
                    ivDropdownBank.setOnClickListener(null);
                } else {
                    spnBankAccount.setEnabled(true);
                    // Nền có thể chọn
                    layoutSelectBankAccount.setBackgroundResource(R.drawable.selector_bg_edittext);
                    // Set onclick
                    ivDropdownBank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                spnBankAccount.performClick();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Kiểm tra mã coupon và áp dụng vào hóa đơn
     */
    private void applyCoupon(String code) {
        // The progress dialog is shown before the request, and every callback and the outer catch
        // hide it.
        showProgressDialog2();
        try {
            IRequestListener<CouponFiveFoodOutput> listener = new IRequestListener<CouponFiveFoodOutput>() {
                @Override
                public void onResponse(CouponFiveFoodOutput response) {
                    try {
                        hideProgressDialog();
                        if (response != null) {
                            if (response.isSuccess()) {
                                // Lấy mã voucher của đơn online
                                String couponCodeOnline = "";
                                if (order != null)
                                    couponCodeOnline = order.getVoucherCodeOrderOnline();

                                // Nếu coupon hợp lệ || couponCodeOnline = code vừa quét
                                if (response.getData().getCouponStatus() == CouponStatus.ValidCouponCode.getType() || TextUtils.equals(code, couponCodeOnline)) {
                                    // Là gọi lomas, thì setOpenAPICouponId
                                    if (MISACommon.dbOptionValues.isUseMemberShipLOMAS())
                                        invoice.setOpenAPICouponId((long) response.getData().getCouponCodeId());
                                    coupon = OrderConverter.toSAInvoiceCouponFromOutput(invoice.getRefID(), response);
                                    // Amounts are recalculated and rebound only when conversion
                                    // yields a coupon.
                                    if (coupon != null) {
                                        coupon.setOrderID(orderId);
                                        refreshInvoiceAmounts();
                                        bindInvoiceInfo();
                                    }

                                    // Là coupon online => ko sửa được
                                    if (TextUtils.equals(code, couponCodeOnline)) {
                                        llCouponAmount.setEnabled(false);
                                        ivDeleteCoupon.setEnabled(false);
                                    }
                                }
                            } else {
                                removeCoupon();
                            }
                        } else {
                            removeCoupon();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onError(RequestError volleyError, String message) {
                    try {
                        hideProgressDialog();
                        // On a request error the coupon is removed and amounts are recalculated
                        // and rebound. The unsuccessful-response branches above only remove it.
                        removeCoupon();
                        refreshInvoiceAmounts();
                        bindInvoiceInfo();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            };

            // LOMAS uses getCouponByCode and otherwise getCouponInfo. Both share the same
            // listener, so results are handled the same way.
            if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                CommonService.getInstance().getCouponByCode(code, orderId, true, listener);
                return;
            }

            CommonService.getInstance().getCouponInfo(code, orderId, true, listener);
        } catch (Exception e) {
            MISACommon.logException(e);
            hideProgressDialog();
        }
    }

}
