package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import app.printing.CashDrawerOpener;

import butterknife.BindView;

import e3.b_2;

import g3.a_2;
import g3.c_2;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.CurrencyAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCashAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils2;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBADepositBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderActionType3;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.ConflictType;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Cash;
import vn.com.cyretro.qlnhcom.object.Currency;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.CurrencyDenomination;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VoucherCardInfo;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.btnFinish)
    View btnFinish;
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    /**
     * Tổng số tiền phải thanh toán
     */
    private double amountToPay;

    /*
     * Tổng tiền đã được thanh toán
     * */
    private double paidAmount;
    /**
     * Hiển thị loại tiền trả lại
     */
    private TextView moneyReturnView;
    /**
     * Danh sách thanh toán của hóa đơn
     */
    private List<SAInvoicePayment> invoicePayments;

    private PrintInfo printInfo;
    private CheckBox cardCheckBox;
    private Customer customer;
    /**
     * Danh sách thẻ thanh toán
     */
    private List<Card> cards;
    /**
     * Số tiền trả lại
     */
    private double amountDue = 0;

    private SAInvoice invoice;
    private LinearLayout cardLayout;
    private CurrencyConverterModel currencyConverter;
    /*
     * adapter Liệt kê Currency, card, cash, content
     * */
    private CurrencyAdapter currencyAdapter;
    private TextView amountText;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private RecycleViewCardAdapter cardAdapter;
    private RecycleViewCashAdapter cashAdapter;
    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    //tài khoản ngân hàng đang chọn
    String bankAccountId;
    ITakeMoneyDataProvider dataProvider;
    private boolean canSaveInvoice;
    private TextView customerDetailView;
    private TextView amountView;
    PaymentFragment paymentFragment;
    private boolean bankAccountReadOnly = false;
    private boolean continuousRefNo = false;
    private final List<CurrencyDenomination> currencyDenominations = new ArrayList<>();
    private final a_2 disposables = new a_2();
    boolean isCashPaymentSelected = false;
    private Context context;

    private void printWhenReady() {
        try {
            lockCouponAndSave(this::setupPrintAndFinish);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void saveInvoiceWithVoucher(VoucherCardInfo voucherCardInfo, VoucherCardInfo account, SAInvoice invoice, SaveSAInvoiceListener saveSAInvoiceListener, List invoiceReferences, List saInvoiceDetailTaxListForSave, List saInvoiceDetails, Boolean aBoolean) {
        boolean shouldPrintVoucher = false;
        // A voucher slip is printed only when the voucher still has a remaining balance. It is
        // also required that the account has no voucher card, or has a different voucher card ID.
        // Finishing the payment runs after the print step in either case.
        if (voucherCardInfo.getVoucherCard() != null && voucherCardInfo.getVoucherCard().getRemainAmount() > 0) {
            if (account.getVoucherCard() == null) {
                shouldPrintVoucher = true;
            }
            if (account.getVoucherCard() != null && !voucherCardInfo.getVoucherCard().getVoucherCardID().equals(account.getVoucherCard().getVoucherCardID())) {
                shouldPrintVoucher = true;
            }
        }
        handleVoucherPrint(invoice, voucherCardInfo.getVoucherCard(), shouldPrintVoucher,
                () -> finishPaymentSuccess(invoice, saveSAInvoiceListener, invoiceReferences, saInvoiceDetailTaxListForSave, saInvoiceDetails));
    }

    /**
     * Ghi nhận trạng thái gửi tin nhắn và cập nhật thông tin customer nếu thành công.
     *
     * @param customer      khách hàng cần cập nhật
     * @param responseBody  chuỗi JSON trả về từ server (có thể null hoặc rỗng)
     */
    private void markSmsSent(Customer customer, String responseBody) {
        try {
            // An empty response, or one that does not report success, leaves the customer
            // unchanged. The SMS flag is saved only on success.
            if (TextUtils.isEmpty(responseBody)) return;

            FiveFoodServiceOutput res = GsonHelper.getGson().fromJson(responseBody, FiveFoodServiceOutput.class);
            if (res == null || !res.isSuccess()) return;

            customer.setSmsSent(true);
            SQLiteOrderBL.getInstance().saveCustomer(customer);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mở ngăn kéo đựng tiền mặt (nếu có)
     */
    private void openCashBox() {
        try {
            // The drawer opens only when part of the payment is cash and the open-by-cash setting
            // is on, which defaults to off.
            if (paymentsDetailAdapter.getCashTotal() > 0 && AppCache.getInstance().getBooleanOrDefault("CACHE_SETTING_OPEN_CASH_BOX_BY_CASH", false)) {
                PrintInfo printInfo = PrintCommon.getBillPrintInfo();
                new CashDrawerOpener(context, printInfo).open();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Bọc Throwable thành Exception rồi ghi log
     *
     * @param e Throwable
     */
    private static void logException2(Throwable e) {
        // The throwable is wrapped so it can be passed to the logger, which takes an Exception.
        MISACommon.logException(new Exception(e));
    }

    /**
     * Kiểm tra cấu hình và kết nối máy in trước khi in
     */
    private void printReceipt() {
        PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
        // Printing through a PC takes priority over the local printer settings. It needs the hub
        // ID, IP and port all set; otherwise the PC print settings prompt is shown and nothing is
        // printed.
        if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInfoList != null && printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
            if (MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC()) || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC()) || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC())) {
                SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(context, getFragmentManager());
                return;
            }
            printWhenReady();
        } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
            // chưa chọn máy in
            showPrintSettingDialog();
        } else {
            // Wi-Fi printers need a network connection and Bluetooth printers need Bluetooth
            // turned on. If that is missing, the user is asked to enable it and printing does not
            // start. Any other connection type prints directly.
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                if (CommonHelper.isNetworkConnected(getActivity())) {
                    printWhenReady();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                            getString(R.string.common_btn_yes),
                            getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {
                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                    printWhenReady();
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth),
                            getString(R.string.common_btn_yes),
                            getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            BluetoothUtils2.setBluetoothEnabled(getContext(), true);
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {
                        }
                    });
                    confirmDialog.setShowCloseButton(false);
                    confirmDialog.setTitle(getString(R.string.url_app));
                    confirmDialog.show(getChildFragmentManager());
                }
            } else {
                printWhenReady();
            }
        }

    }

    private void setCurrencyConverter(CurrencyConverterModel currencyConverter) {
        this.currencyConverter = currencyConverter;
        // The change text is refreshed before the invoice's return currency fields are updated
        // from the new converter.
        this.moneyReturnView.setText(this.getReturnMoneyText());
        updateReturnMoneyCurrency();
    }

    final void processInvoicePayment(SAInvoice invoice) {
        try {
            // Sending stops when saving is not allowed, membership is missing, or the payment
            // fragment already reports the payment done.
            if (!canSaveInvoice || !hasMembership() || paymentFragment.isPaymentDone()) {
                return;
            }

            boolean isOrderType5Food;
            Order order = dataProvider.getOrder();

            // Orders that carry a booking delivery ID, with 5Food delivery enabled, first have
            // their delivery marked DONE. That path then submits the invoice, so the membership
            // send below is skipped for them. Despite its name, isOrderType5Food is true only for
            // the other orders.
            if (order != null && PermissionManager.getInstance().isDelivery5FoodEnabled()
                    && order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
                setDeliveryDone(invoice, order);
                isOrderType5Food = false;
            } else {
                isOrderType5Food = true;
            }

            if (PermissionManager.getInstance().isMemberShipAllowed() && isOrderType5Food) {
                List<SAInvoiceDetail> saInvoiceDetails = dataProvider.getSAInvoiceDetailForSaveList();

                paymentFragment.sendInvoiceTo5Food(invoice, saInvoiceDetails, invoicePayments, paymentFragment.getInvoiceCoupon());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onInvoiceDataSaved(SAInvoiceData saInvoiceData) {
        // These steps run only after the voucher handling for the saved invoice has finished.
        EventBus.getDefault().post(new OnChangeDetailOrder());

        saveOrderOnPayment();

        printInvoiceAndClose(saInvoiceData.getSaInvoice());

        applyOrderCustomerTel(saInvoiceData.getSaInvoice());

        markOnlineOrderDelivered();

        checkAutoLogout(OrderActionType3.PAYMENT_INVOICE);
    }

    /**
     * Cập nhật trạng thái giao hàng DONE, sau đó gửi hóa đơn dù thành công hay thất bại
     */
    private void setDeliveryDone(SAInvoice invoice, Order order) {
        // The invoice is submitted whether or not the status update succeeds, so a failed delivery
        // update never blocks payment.
        setDeliveryStatus(order, invoice, EBookingDeliveryStatus.DONE, new ICommonListener<Object>() {
            @Override
            public void onFailed() {
                submitInvoice(invoice);
            }

            @Override
            public void onSuccess(Object data) {
                submitInvoice(invoice);
            }
        });
    }

    private void saveInvoiceData(SAInvoiceData saInvoiceData) {
        handleVoucherAfterSave(saInvoiceData, () -> onInvoiceDataSaved(saInvoiceData));
    }


    /**
     * Kiểm tra trạng thái và thông tin order
     */
    private void checkOrderConflict(Order order, ConflictResult callbackResult) {
        try {
            // In edit mode the conflict check is skipped and the callback succeeds at once.
            if (paymentFragment.isEditMode) {
                callbackResult.success();
            } else {
                // Without multi-dish serving, the check uses only the local database. The server
                // is not queried in this mode.
                if (!PermissionManager.getInstance().canServeMultiDishes()) {
                    Order daOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    if (daOrder != null) {
                        if (daOrder.getEOrderStatus() == OrderStatus.PAID) {
                            paymentFragment.notifyOrderChanged(ConflictType.INVOICE_PAID, daOrder);
                        } else if (daOrder.getEOrderStatus() == OrderStatus.CANCELED) {
                            paymentFragment.notifyOrderChanged(ConflictType.INVOICE_CANCEL, daOrder);
                        } else if (order.getTotalAmount() != daOrder.getTotalAmount()) {
                            callbackResult.conflict(ConflictType.INVOICE_CHANGED);
                        } else {
                            callbackResult.success();
                        }
                    } else {
                        // When the order is no longer stored locally, it is reported as deleted.
                        // daOrder is null at this point.
                        paymentFragment.notifyOrderChanged(ConflictType.INVOICE_DELETE, daOrder);
                    }
                    return;
                }
                if (MISACommon.isNetworkConnected(getContext())) {
                    SaveOrderDataBussines.getInstance().getOrderLatestFromServer(order.getOrderID(), DataScope.ALL, OrderEditAction.PAYMENT, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> responses) {
                            try {
                                // An empty response, or one whose first item has no latest order,
                                // is treated as the order having been deleted on the server.
                                if (responses != null && responses.size() > 0 && responses.get(0).getLatestOrder() != null) {
                                    Order orderRes = responses.get(0).getLatestOrder();
                                    if (orderRes.getOrderStatus() == OrderStatus.PAID.getValue()) {
                                        callbackResult.conflict(ConflictType.INVOICE_PAID);
                                    } else if (orderRes.getOrderStatus() == OrderStatus.CANCELED.getValue()) {
                                        callbackResult.conflict(ConflictType.ORDER_IS_CANCEL);
                                    } else if (orderRes.getTotalAmount() != order.getTotalAmount()) {
                                        callbackResult.conflict(ConflictType.INVOICE_CHANGED);
                                    } else {
                                        callbackResult.success();
                                    }
                                } else {
                                    callbackResult.conflict(ConflictType.INVOICE_DELETE);
                                }
                            } catch (Exception ex) {
                                callbackResult.conflict(ConflictType.UNKNOWN_EXCEPTION);
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void getOrderDataFailedWithErrorType(int i) {
                            callbackResult.conflict(ConflictType.UNKNOWN_EXCEPTION);
                        }

                        @Override
                        public void error() {
                            callbackResult.conflict(ConflictType.UNKNOWN_EXCEPTION);

                        }
                    });

                } else {
                    // When offline, the confirm dialog's positive button reruns the whole check,
                    // and the negative button closes the payment. The callback stays pending until
                    // one of these is chosen.
                    showConflictConfirm(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeDialog) {
                            try {
                                checkOrderConflict(order, callbackResult);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int typeDialog) {
                            try {
                                paymentFragment.dismissAndFinish();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Any exception is reported as a conflict, so the caller is never left waiting without
            // a result.
            callbackResult.conflict(ConflictType.UNKNOWN_EXCEPTION);
            MISACommon.logException(ex);
        }
    }

    private void onCurrencyConverterClick(View view) {
        showCurrencyConverter();
    }

    final void setActionButtonsEnabled(boolean enable) {
        try {
            btnCancel.setEnabled(enable);
            btnFinish.setEnabled(enable);
            btnPrintAndFinish.setEnabled(enable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Lấy tài khoản ngân hàng từ phiếu đặt cọc của hóa đơn (nếu có)
     */
    private void loadDepositBankAccount() {
        try {
            // An invoice without a deposit keeps the bank account editable. With a deposit, the
            // deposit's bank account is used and locked. If the deposit record is missing, the
            // account is cleared and left editable.
            if (MISACommon.isNullOrEmpty(this.invoice.getDepositRefID())) {
                this.bankAccountReadOnly = false;
                return;
            }

            BADeposit badeposit = SQLiteBADepositBL.getInstance().getBADepositByID(this.invoice.getDepositRefID());
            if (badeposit != null) {
                this.bankAccountId = badeposit.getBankAccountID();
                this.bankAccountReadOnly = true;
                return;
            }
            this.bankAccountId = "";
            this.bankAccountReadOnly = false;

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Cập nhật lại danh sách tiền mặt gợi ý theo số tiền còn lại
     */
    private void refreshCashList() {
        try {
            double remainingAmount = paymentsDetailAdapter.getRemainingAmount();
            // A negative remainder means the bill is overpaid. It is clamped to 0 so no negative
            // suggestions are built.
            if (remainingAmount < 0) {
                remainingAmount = 0;
            }

            // When a single payment covers the whole bill, suggestions are based on the change due
            // and nothing is treated as remaining. Otherwise they are based on the remaining
            // amount.
            double moneyToRemain = !this.isSinglePaymentFull() ? remainingAmount : 0;
            double amountToConvert = this.isSinglePaymentFull() ? paymentsDetailAdapter.getAmountDue() : remainingAmount;

            List<Cash> cashList = this.buildCashList(amountToConvert, moneyToRemain);

            cashAdapter.setData(cashList);
            cashAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Kiểm tra auto logout
     *
     * @param orderActionType3 loại hành động
     */
    final void checkAutoLogout(OrderActionType3 orderActionType3) {
        try {
            if (MISACommon.isAutoLogoutItemSelected(orderActionType3)) {
                EventBus.getDefault().post(new AutoLogoutEvent());
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lấy danh sách thanh toán theo ID hóa đơn, bỏ qua Voucher và Membership
     *
     * @param invoiceRefId ID hóa đơn tham chiếu
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String invoiceRefId) {
        try {
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceRefId);

            // A null or empty result from the database returns null, not an empty list. Callers
            // must handle null.
            if (payments != null && !payments.isEmpty()) {
                List<SAInvoicePayment> filteredPayments = new ArrayList<>();
                for (SAInvoicePayment payment : payments) {
                    // Bỏ qua các loại thanh toán Voucher và Membership
                    if (payment.getEPaymentType() != PaymentType2.VOUCHER && payment.getEPaymentType() != PaymentType2.MEMBERSHIP) {
                        filteredPayments.add(payment);
                    }
                }
                return filteredPayments;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Chọn sẵn hình thức thanh toán; khi khóa thì không cho thay đổi lựa chọn
     *
     * @param isLock true: khóa các điều khiển chọn hình thức thanh toán, false: giữ nguyên trạng thái các điều khiển
     */
    private void lockPaymentOption(boolean isLock) {
        // The card option is always ticked, even when isLock is false. Locking also greys out the
        // card area and stops the amount and change views from taking input.
        cardCheckBox.setChecked(true);
        if (isLock) {
            cardLayout.setEnabled(false);
            cardLayout.setAlpha(0.5f);
            cardCheckBox.setClickable(false);
            amountView.setClickable(false);
            moneyReturnView.setEnabled(false);
            moneyReturnView.setBackgroundColor(0x00);
        }
        isCashPaymentSelected = true;
        refreshPaymentState();
    }

    /**
     * Cập nhật currency của tiền được trả về
     */
    private void updateReturnMoneyCurrency() {
        // The return-change amount is stored in the main currency; when another currency is chosen
        // it is divided by that currency's exchange rate, e.g. 230000 change at a rate of 23000 is
        // stored as 10 in the chosen currency. When the main currency is chosen the code is
        // cleared and the amount is kept unchanged.
        if (!this.currencyConverter.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            invoice.setReturnMoneyCurrencyConvertCode(this.currencyConverter.getCurrencyID());
            invoice.setReturnMoneyConvertedAmount(PreciseNumber.divide2(amountDue, this.currencyConverter.getExchangeRate()).getValue());
        } else {
            invoice.setReturnMoneyCurrencyConvertCode(null);
            invoice.setReturnMoneyConvertedAmount(amountDue);
        }
    }

    /**
     * Xử lý phiếu giảm giá
     *
     * @param invoice chứng từ cần giảm giá
     */
    final void handleInvoiceCoupon(SAInvoice invoice) {
        SAInvoiceCoupon invoiceCoupon = this.dataProvider.getSAInvoiceCoupon();
        // A coupon marked for deletion is not applied.
        if (invoiceCoupon != null && invoiceCoupon.getEditMode() != EditMode.DELETE.getValue()) {
            this.updateCoupon(invoiceCoupon, invoice);
        }
    }

    /**
     * Cập nhật mệnh giá gợi ý với tiền tệ
     *
     * @param currency đơn vị tiền hiện tại
     */
    private void updateDenominations(final Currency currency) {
        try {
            // With no denominations loaded, the suggested money is left as it is.
            if (this.currencyDenominations.isEmpty()) {
                return;
            }

            // The total to pay is converted into the selected currency first. When the result is
            // zero or negative, no suggestions are requested.
            double amountInForeignCurrency = PreciseNumber.divide2(this.amountToPay, currency.getModel().getExchangeRate()).getValue();
            if (amountInForeignCurrency <= 0) {
                return;
            }

            final boolean isKHRorLAKpaying = currency.getModel() != null && currency.getModel().isKhrOrLakNotMain();

            for (CurrencyDenomination denomination : this.currencyDenominations) {
                if (!denomination.getCurrencyID().equals(currency.getModel().getCurrencyID())) {
                    continue;
                }

                // Async: get denomination suggestions
                final CurrencyDenomination finalDenomination = denomination;
                final double finalAmount = amountInForeignCurrency;
                // The suggestions are computed off the calling thread and applied in the callback.
                // The subscription is kept in disposables so it can be released together with the
                // others.
                c_2 disposable = f3.n_2.e(() -> getDenominationSuggestions(
                                finalDenomination, finalAmount))
                        .j(v3.a_2.a())
                        .f(b_2.c())
                        .h(suggestions -> updateSuggestMoney(isKHRorLAKpaying, suggestions),
                                error -> logDenominationError(error));

                this.disposables.b(disposable);
                // Only the first denomination entry matching the selected currency is used. Any
                // later entries for the same currency are ignored.
                return;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chọn tài khoản ngân hàng trên spinner: tài khoản đã gán, tài khoản dùng lần trước hoặc tài khoản đầu tiên
     */
    private void selectBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                // An assigned account that is missing from the list empties the spinner rather
                // than falling back to another account.
                if (!MISACommon.isNullOrEmpty(this.bankAccountId)) {
                    for (int i = 0; i < bankAccounts.size(); i++) {
                        BankAccount bankAccount = bankAccounts.get(i);
                        if (TextUtils.equals(this.bankAccountId, bankAccount.getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                    //nếu tài khoản ngân hàng Id đã được chọn không còn trong danh sách tài khoản ngân hàng -> để tài khoản ngân hàng rỗng
                    this.bankAccountAdapter.setAccounts(new ArrayList<>());
                } else {
                    // With no assigned account, the last used account is selected if it is still
                    // listed. Otherwise the first account is used, and it is saved as the last
                    // used one only when a stale ID was cached.
                    bankAccountId = AppCache.getInstance().getStringOrDefault("LAST_BANKACCOUNT_ID", "");
                    if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                        for (int i = 0; i < bankAccounts.size(); i++) {
                            BankAccount bankAccount = bankAccounts.get(i);
                            if (TextUtils.equals(bankAccountId, bankAccount.getBankAccountID())) {
                                spnBankAccount.setSelection(i);
                                return;
                            }
                        }
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                        AppCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    } else {
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            } else {
                // With no bank accounts at all, the bank account row is hidden.
                llBankAccount.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }


}
