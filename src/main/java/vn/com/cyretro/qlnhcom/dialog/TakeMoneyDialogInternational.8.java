package vn.com.cyretro.qlnhcom.dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewCardAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.OrderActionType3;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {

    // Bank account remembered as the last used one after a successful save
    String bankAccountId;

    /**
     * Provides current payment data
     */
    ITakeMoneyDataProvider dataProvider;

    private Context context;

    // Current invoice
    private SAInvoice invoice;

    // Customer of the current invoice
    private Customer customer;
    private Order order;
    private CurrencyConverterModel currencyConverter;
    private PrintInfo printInfo;
    private List<SAInvoicePayment> paymentList;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;

    // Some common views
    @BindView(R.id.btnPrintAndFinish)
    View btnPrintAndFinish;
    @BindView(R.id.btnFinish)
    View btnFinish;
    private RecycleViewCardAdapter cardAdapter;
    private IActionCancel cancelListener;
    private double discountAmount = 0d;
    private double adjustmentAmount = 0d;
    // Amount still to pay
    private double amountDue = 0d;
    private double debitAmount = 0d;
    ProgressDialog progressDialog;
    PaymentFragment paymentFragment;
    private TextView customerDetailView;
    private TextView debtValueView;
    private TextView discountValueView;
    private TextView amountDueView;
    boolean isCashPayment = false;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;

    private void addCardPaymentWithRounding(Card card, double amount, CurrencyConverterModel currencyConverter) {
        try {
            // KHR or LAK amounts are rounded before the card payment is added, so the recorded
            // amount matches what the cashier can actually collect in that currency.
            if (currencyConverter.isKhrOrLakNotMain()) {
                amount = MISACommon.roundKhrOrLakAmount(amount);
            }

            addCardPayment(card, amount, currencyConverter);

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void showRetryConnectionDialog(final OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(this.getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);

            dialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void onSaveInvoiceClicked(View v) {
        processPayment(new SaveInvoiceCallback(this));
    }

    final void printAndSaveInvoice(SAInvoiceData invoiceData) {
        try {

            // Saving happens in the print callback, so the invoice data is saved only after
            // printing is reported.
            printInvoice(invoiceData.getSaInvoice(), () -> saveInvoiceData(invoiceData));

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private String formatAmountDue() {
        // Uses the main-currency format when no converter is selected or the selected one is the
        // main currency. Otherwise amountDue is divided by the exchange rate and shown with the
        // currency ID, so 100000 at a rate of 25000 reads as "4 USD" in the foreign-currency
        // format.
        if (currencyConverter == null || currencyConverter.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency())) {
            return MISACommon.formatCurrency(amountDue);
        }

        double amountConvert = PreciseNumber.divide2(amountDue, currencyConverter.getExchangeRate()).getValue();
        return String.format("%s %s", (currencyConverter.isKhrOrLakNotMain()) ?
                        MISACommon.formatKhrOrLakCurrency(Double.valueOf(amountConvert)) :
                        MISACommon.formatForeignCurrency(Double.valueOf(amountConvert)),
                currencyConverter.getCurrencyID());
    }

    private void saveInvoiceAndClose() {
        processPayment(new SaveInvoiceCloseCallback(this));
    }

    private void checkCouponAndSave(ILockCouponListener listener, SAInvoiceCoupon saInvoiceCoupon) {
        // With no network the save is abandoned. The progress dialog is closed and Finish is
        // enabled again so the user can retry.
        if (!MISACommon.isNetworkConnected(context)) {
            new MessageDialog2(context, getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (btnFinish != null) {
                btnFinish.setEnabled(true);
            }

            return;
        }

        // The service is queried only when the coupon's local timeout has passed. An unexpired
        // coupon lets the save continue with no network call.
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            checkCouponValidity(saInvoiceCoupon, listener);
        } else {
            listener.onSAInvoiceCanSave();
        }
    }

    private void saveInvoiceWithListener() {
        processPayment(new SaveSAInvoiceListener() {
            @Override
            public void onFailed() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
            @Override
            public void onSuccess(SAInvoiceData invoiceData) {
                try {
                    // The bank account is cached only after a successful save, so a failed save
                    // never changes the remembered account.
                    if (!MISACommon.isNullOrEmpty(bankAccountId)){
                        CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    }
                    applyOrderCustomerTel(invoiceData.getSaInvoice());
                    markOnlineOrderDelivered();

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Invoices with a coupon are finished once the coupon is committed
                    SAInvoiceCoupon couponInvoice = dataProvider.getSAInvoiceCoupon();
                    // A coupon invoice waits until the coupon save is reported before printing.
                    // The non-coupon path below does the same steps straight away and runs the
                    // auto-logout check itself.
                    if (couponInvoice != null) {
                        notifyInvoiceSaved(couponInvoice, (lockedCoupon) -> {
                            handleCouponSaved(invoiceData, lockedCoupon);
                        });
                    }
                    else {
                        if (dataProvider.isEditInvoiceAfterPaid()) {
                            // The resend confirmation appears only for an edited, already-paid
                            // invoice with a membership, while payment is not yet done and
                            // membership is permitted. Every other case prints and finishes
                            // directly.
                            if (hasMembership() && !paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                                showConfirmResendInvoice(() -> completeInvoiceAfterEdit(invoiceData), invoiceData.getSaInvoice());
                            } else {
                                printAndFinish(invoiceData);
                            }
                        } else {

                            // The payment is processed before printing, but only for new invoices.
                            // An invoice edited after payment skips this step.
                            processInvoicePayment(invoiceData.getSaInvoice());

                            printAndFinish(invoiceData);
                        }
                        checkAutoLogout(OrderActionType3.PAYMENT_INVOICE);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            private void completeInvoice(SAInvoiceData invoiceData) {
                printAndFinish(invoiceData);
            }

            private void handleCouponSaved(SAInvoiceData invoiceData, boolean lockedCoupon) {
                try {
                    if (dataProvider.isEditInvoiceAfterPaid()) {
                        // Ask for confirmation before resending an invoice edited after payment
                        if (hasMembership() && !paymentFragment.isPaymentDone() && PermissionManager.getInstance().isMemberShipAllowed()) {
                            showConfirmResendInvoice(() -> completeInvoice(invoiceData), invoiceData.getSaInvoice());
                        }
                        else {
                            printAndFinish(invoiceData);
                        }
                    } else {
                        processInvoicePayment(invoiceData.getSaInvoice());

                        printAndFinish(invoiceData);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
                // This runs even when the branch above throws, because it sits outside the try
                // block.
                checkAutoLogout(OrderActionType3.PAYMENT_INVOICE);
            }

            private void completeInvoiceAfterEdit(SAInvoiceData invoiceData) {
                printAndFinish(invoiceData);
            }
        });
    }

    //Thiết lập giá trị giao diện thanh toán khi thay đổi tỉ giá
    private void updateCurrencyConvertView(double amount) {
        try {
            boolean isCheckPromotionWithDelivery = !invoice.isReceiveCashWithPromotion() && invoice.getDeliveryPromotionAmount() > 0;

            List<CurrencyConverterModel> currencyConverterModels = MISACommon.dbOptionValues.getCurrencyConverter();

            // The converted row is shown only for a positive amount with exactly one configured
            // converter. With several converters, the popup button is shown instead.
            if (amount > 0) {
                if (currencyConverterModels != null && currencyConverterModels.size() > 0) {
                    if (currencyConverterModels.size() == 1) {
                        llConvertAmount.setVisibility(View.VISIBLE);

                        // With a delivery promotion that is not received as cash, the popup button
                        // stays visible so the promotion details remain reachable.
                        if (!isCheckPromotionWithDelivery) {
                            ivShowCurrencyConvert.setVisibility(View.GONE);
                        }

                        CurrencyConverterModel currencyConverterModel = currencyConverterModels.get(0);
                        double exchangeRate = currencyConverterModel.getExchangeRate();
                        // A rate of zero or below would make the division invalid, so the labels
                        // drop the currency suffix and show zero instead.
                        if (exchangeRate > 0) {

                            tvLabelTotalAmount.setText(String.format("%s (%s)", getString(R.string.take_money_label_remain_amount), MISACommon.dbOptionValues.getMainCurrency()));

                            tvLabelConvertedAmount.setText(String.format("%s (%s)", getString(R.string.phone_invoice_footer_convert_amount), currencyConverterModel.getCurrencyID()));
                            tvConvertAmount.setText((currencyConverterModel.isKhrOrLakNotMain()) ?
                                    MISACommon.formatKhrOrLakAmount(Double.valueOf(PreciseNumber.divide2(amount, exchangeRate).getValue())) :
                                    MISACommon.formatConvertedAmount(PreciseNumber.divide2(amount, exchangeRate).getValue(), false));
                        } else {
                            tvLabelTotalAmount.setText(getString(R.string.take_money_label_remain_amount));

                            tvLabelConvertedAmount.setText(getString(R.string.phone_invoice_footer_convert_amount));
                            tvConvertAmount.setText((currencyConverterModel.isKhrOrLakNotMain()) ?
                                    MISACommon.formatKhrOrLakAmount(Double.valueOf(0.0)) :
                                    MISACommon.formatAmountDefault(0.0));
                        }
                    } else {
                        llConvertAmount.setVisibility(View.GONE);
                        ivShowCurrencyConvert.setVisibility(View.VISIBLE);
                    }
                } else {
                    llConvertAmount.setVisibility(View.GONE);

                    if (!isCheckPromotionWithDelivery) {
                        ivShowCurrencyConvert.setVisibility(View.GONE);
                    }
                }
            } else {
                llConvertAmount.setVisibility(View.GONE);
                ivShowCurrencyConvert.setVisibility(View.GONE);
            }

            ivShowCurrencyConvert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Checked again at click time because the listener captures the amount
                        // passed in. Zero or a negative amount opens nothing.
                        if (amount > 0) {
                            showCurrencyConvertPopup(currencyConverterModels, amount);
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });

            ivShowCurrencyConvertReturnAmount.setOnClickListener(view -> onActionClicked(view));

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private boolean hasDeposit() {
        // A deposit counts only when it is strictly positive.
        return invoice.getDepositAmount() > 0;
    }

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    private void checkCouponValidity(SAInvoiceCoupon saInvoiceCoupon, ILockCouponListener listener) {
        CommonService.getInstance().getCouponInfo(saInvoiceCoupon.getCouponCode(), invoice.getOrderID(), false, new IRequestListener<CouponFiveFoodOutput>() {
            @Override
            public void onResponse(CouponFiveFoodOutput couponResponse) {
                try {
                    // The buttons and progress dialog are reset before the response is examined,
                    // so every outcome, failures included, leaves the dialog usable again.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A null response, an unsuccessful one and an unknown status all show the same
                    // generic error and do not continue the save.
                    if (couponResponse == null) {
                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                    } else if (!couponResponse.isSuccess()) {
                        new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                    } else {
                        CouponStatus couponStatus = CouponStatus.getCouponStatusByType(couponResponse.getData().getCouponStatus());
                        if(couponStatus == null) {
                            new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                            return;
                        }
                        switch (couponStatus) {
                            case ValidCouponCode:
                                // Extend the coupon timeout by the seconds returned from the service
                                Calendar timeOut = Calendar.getInstance();
                                timeOut.setTime(saInvoiceCoupon.getCouponCodeTimeoutDateTime());
                                timeOut.add(Calendar.SECOND, couponResponse.getData().getCouponCodeTimeout());
                                saInvoiceCoupon.setCouponCodeTimeoutDateTime(timeOut.getTime());

                                listener.onSAInvoiceCanSave();
                                break;
                            // Every other status shows its own message and stops. The listener is
                            // not called, so the invoice is not saved.
                            case CouponCodeExpired:
                                new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                break;

                            case CouponCodeUsed:
                                new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                break;

                            case IsReceivedCouponCode:
                                new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                break;
                            case CouponIsLocked:
                                new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                break;
                            case NotUseCouponCode:
                                new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                break;
                            default:
                                new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();
                                break;
                        }
                    }

                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onError(RequestError error, String originErrorMessage) {
                try {

                    // Print and Finish is re-enabled only when btnFinish is bound, since the two
                    // buttons are bound together.
                    if (btnFinish != null) {
                        btnFinish.setEnabled(true);
                        btnFinish.setClickable(true);
                        btnPrintAndFinish.setEnabled(true);
                        btnPrintAndFinish.setClickable(true);
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    new MessageDialog2(context, getString(R.string.common_msg_something_were_wrong)).show();

                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        });
    }

    private void updateSortOrder(List<SAInvoiceDetail> saInvoiceDetails) {
        if (saInvoiceDetails == null || saInvoiceDetails.isEmpty()) {
            return;
        }

        // Sort order is rewritten as the list index, 0 to n-1, so saved details keep the current
        // display order.
        for (int i = 0; i < saInvoiceDetails.size(); i++) {
            SAInvoiceDetail item = saInvoiceDetails.get(i);
            item.setSortOrder(i);
        }
    }

    private boolean isDebitChecked() {
        // Debit counts only when the box exists, is visible and is checked. A hidden but checked
        // box is ignored.
        return debitCheckBox != null && debitCheckBox.getVisibility() == View.VISIBLE && debitCheckBox.isChecked();
    }

    private void resetPayment() {
    }

    private void refreshAmountDue() {
        try {
            // amountDue is always recomputed from the payment total first. When adjustment is
            // checked, the whole remainder moves into adjustmentAmount and amountDue becomes zero.
            amountDue = getNegatedPaymentTotal();
            if (adjustmentCheckBox.isChecked()) {
                adjustmentAmount = amountDue;
                amountDue = 0;
            } else {
                adjustmentAmount = 0;
            }
            updateAmountViews();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void updateAmountViews() {
        try {
            amountDueView.setText(formatAmountDue());

            //Update debt amount view

            debtValueView.setText(MISACommon.formatCurrencyValue(Double.valueOf(debitAmount)));

            //Update discount value
            discountValueView.setText(MISACommon.formatCurrencyValue(Double.valueOf(discountAmount)));

            adjustmentValueView.setText(MISACommon.formatCurrencyValue(Double.valueOf(adjustmentAmount)));

            if (customer == null) {
                customerDetailView.setText("");
                customerDetailView.setVisibility(View.GONE);
            } else {
                customerDetailView.setVisibility(View.VISIBLE);
                StringBuilder customerDetailText = new StringBuilder();
                // An empty customer name leaves the view visible but blank.
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    customerDetailText.append(customer.getCustomerName());
                }

                customerDetailView.setText(customerDetailText.toString());
            }

            // Show the convert button only when an amount is due and exchange rates exist
            if ((amountDue > 0) && MISACommon.dbOptionValues.getCurrencyConverter() != null &&
                    MISACommon.dbOptionValues.getCurrencyConverter().size() > 0) {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.VISIBLE);
            } else {
                ivShowCurrencyConvertReturnAmount.setVisibility(View.GONE);
            }

            updateButtonsState();

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    //Value điều chỉnh
    private TextView adjustmentValueView;

    //Click chiết khấu
    private CheckBox discountCheckBox;

    //Click điều chỉnh
    private CheckBox adjustmentCheckBox;

    //Click ghi nợ
    private CheckBox debitCheckBox;

    private RecyclerView itemRecyclerView;

    private boolean hasOnlinePaymentAmount() {
        // True only for an order with a positive online payment amount. A null order counts as
        // none.
        return order != null && order.getPaymentAmountOrderOnline() > 0;
    }

    private void onDiscountToggled() {
        try {
            if (discountCheckBox.isChecked()) {

                // Hide the debit option when there is no debit amount
                if (debitAmount == 0d) {
                    setDebitLayoutVisible(false);
                }

                // The discount is stored as the negation of amountDue, so the amount due drops to
                // zero. Unchecking rebuilds amountDue from getNegatedPaymentTotal, so toggling
                // twice leaves the amount unchanged.
                discountAmount = -1 * amountDue;
                amountDue = 0;
            } else {
                setDebitLayoutVisible(true);
                discountAmount = 0;
                amountDue = getNegatedPaymentTotal();
            }

            updateAmountViews();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private boolean hasVoucherPayments() {
        List<SAInvoicePayment> voucherPayments = dataProvider.getVoucherPaymentList();
        // A null list and an empty list both count as no voucher payments.
        return voucherPayments != null && !voucherPayments.isEmpty();
    }

    private void printAndFinish(SAInvoiceData invoiceData) {
        // The action buttons are disabled before printing so the invoice cannot be finished twice
        // while printing is in progress.
        setActionButtonsEnabled(false);
        try {
            // Depending on the setting, the whole invoice data is printed or only the invoice
            // itself.
            if (MISACommon.shouldPrintInvoiceData()) {
                printSAInvoice(invoiceData);
            } else {
                printInvoiceDirect(invoiceData.getSaInvoice());
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    // Sends the booking delivery status, then continues whether the request succeeded or not
    private void sendBookingDeliveryStatus(Order order, SAInvoice invoice, EBookingDeliveryStatus status, ICommonListener<Object> listener) {
        // Nothing is sent, and the listener is never called, when the order has no booking
        // delivery ID.
        if (order.getBookingDeliveryID() != null && !order.getBookingDeliveryID().isEmpty()) {
            BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
            param.setBookingStatus(status.getType());
            param.setOrderID(order.getOrderID());
            param.setBookingDeliveryID(order.getBookingDeliveryID());
            // The device type is sent as the IOS platform value.
            param.setDeviceType(DevicePlatform.IOS.getValue());
            param.setRefID(invoice.getRefID());
            param.setRefNo(invoice.getRefNo());
            param.setRefDate(MISACommon.formatServiceDate(invoice.getRefDate()));
            CommonService.getInstance().updateBookingDeliveryStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
                @Override
                public void onResponse(GetDeliveryFrom5FoodResult result) {
                    handleDeliveryStatus(order, invoice, status, listener);
                }

                @Override
                public void onError(RequestError error, String originErrorMessage) {
                    handleDeliveryStatus(order, invoice, status, listener);
                }
            });
        }
    }

    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;

    @BindView(R.id.tvLabelConvertedAmount)
    TextView tvLabelConvertedAmount;

    @BindView(R.id.tvConvertAmount)
    TextView tvConvertAmount;

    @BindView(R.id.ivShowCurrencyConvertReturnAmount)
    ImageView ivShowCurrencyConvertReturnAmount;

    @BindView(R.id.llConvertAmount)
    LinearLayout llConvertAmount;
}
