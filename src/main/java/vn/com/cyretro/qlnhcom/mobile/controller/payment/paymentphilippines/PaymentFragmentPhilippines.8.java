package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.BSPaymentOptionDialog;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class PaymentFragmentPhilippines extends BaseFragment implements
        TaxInventoryItemListDialog.ITaxDataProvider {

    Order order;
    SAInvoice invoice;

    private List<BankAccount> bankAccounts;
    private BankAccountAdapter bankAccountAdapter;

    private double totalAmount;
    private double returnAmount;
    private double ignoreExpressCashAmount = 0;
    private Reason reason;
    private PaymentStep paymentType;
    private List<SAInvoiceDetail> invoiceDetails;

    private boolean draftPrinted = false;
    private boolean hasManyVatRates = false;

    private boolean isExpressCashEntered = false;
    private boolean isPromotionApplied = false;
    private Card selectedCard;
    @BindView(R.id.lnCustomerTake)
    LinearLayout lnCustomerTake;
    @BindView(R.id.imgCustomerTakeMoney)
    ImageView imgCustomerTakeMoney;
    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.lnReceivable)
    LinearLayout lnReceivable;
    @BindView(R.id.tvReceivableTotal)
    TextView tvReceivableTotal;
    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;
    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.tvLabelTotalAmount)
    TextView tvLabelTotalAmount;
    ListView listView;
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    @BindView(R.id.lnPaymentWithCard)
    RelativeLayout lnPaymentWithCard;
    @BindView(R.id.lnPaymentParticular)
    RelativeLayout lnPaymentParticular;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.imgDetailTaxArrow)
    ImageView imgDetailTaxArrow;
    private BSPaymentOptionDialog paymentOptionDialog;
    private List<Card> cards;

    private ListviewPaymentdapter paymentAdapter;

    List<MySAInvoiceDetail> invoiceDetailList;

    List<SAInvoicePayment> invoicePayments2 = new ArrayList<>();

    /**
     * Tạo bản ghi SAInvoicePayment cho Tiền mặt
     *
     * @param totalAmount số tiền sau khi trừ khuyến mại
     */
    private SAInvoicePayment createCashPayment(double totalAmount) {
        SAInvoicePayment payment = new SAInvoicePayment();
        // Each call creates a new ID, so calling this twice produces two separate payment records.
        payment.setSAInvoicePaymentID(MISACommon.newGuid());
        payment.setRefID(invoice.getRefID());
        payment.setPaymentType(PaymentType2.CASH.getValue());
        payment.setAmount(totalAmount);
        payment.setCustomerID(invoice.getCustomerID());
        payment.setCustomerName(invoice.getCustomerName());
        payment.setPaymentName(getString(R.string.take_money_item_title_cash));
        // The created date comes from the local current date, while the modified date uses GMT.
        payment.setCreatedDate(MISACommon.getCurrentDate());
        payment.setCreatedBy(MISACommon.getCurrentUserName());
        payment.setEEditMode(EditMode.ADD);
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(MISACommon.getCurrentEmployeeName());
        return payment;
    }

    /**
     * Mở dialog Khách đưa
     *
     */
    private void showTakeMoneyDialog() {
        try {
            // The dialog gets the amount entered so far and the amount still owed after the
            // deposit. For example, an invoice of 1000 with a deposit of 300 passes 700 as the
            // second value.
            TakeMoneyDialogPhilippines dialog = TakeMoneyDialogPhilippines.newInstance(totalAmount, invoice.getTotalAmount() - invoice.getDepositAmount());
            dialog.setTakeMoneyListener(new TakeMoneyDialogPhilippines.IOnClickListener() {
                @Override
                public void onAceept(final double customerTake) {
                    try {
                        // This handler repeats the steps in applyCustomerTakeMoney and also marks
                        // the promotion as applied. A change to one of the two paths likely needs
                        // the same change in the other.
                        isPromotionApplied = true;
                        totalAmount = customerTake;
                        tvMoneyCustomerTake.setText(formatCurrency(customerTake));
                        isExpressCashEntered = true;
                        paymentAdapter.notifyDataSetChanged();
                        // The adapter is set again after being notified, so the list rebuilds its
                        // rows rather than only refreshing them.
                        listView.setAdapter(paymentAdapter);
                        // Only the final card step recalculates change. The ignore-change checkbox
                        // is ticked only when there is change to return or an amount is already
                        // being left over; otherwise the current view state stays as it is.
                        if (paymentType == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                            returnAmount = calculateRemainAmount();
                            if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                                chkIgnoreExpressCash.setChecked(true);
                                setExpressCashEntered(true);
                                updateExpressCashViews();
                                updatePaymentViews();
                            }
                        }
                        updateTipVisibility(false);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private PrintInfo getBillPrintInfo() {
        return PrintCommon.createBillPrintInfo();
    }

    /**
     * Mở dialog cho user nhập vat amount
     *
     */
    private void showVatAmountKeyboard() {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), invoice.getVATAmount(), 0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double vatAmount) {
                    try {
                        // A VAT amount of zero or less is refused with a message, and the keyboard
                        // stays open so the user can enter it again.
                        if (vatAmount <= 0) {
                            showToast(R.string.common_msg_keyboard_money_than_0);
                            return;
                        }
                        // The steps run in order: store the VAT, recalculate the totals, redraw
                        // the receipt, and only then close the keyboard. If the recalculation
                        // throws, the dialog stays open.
                        invoice.setVATAmount(vatAmount);
                        calculateTotalVAT(false);
                        bindReceiptViews();
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, ValueFormatType.MONEY);
            dialog.show(getChildFragmentManager(), "keyboardGeneralDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private double calculateRemainAmount() {
        try {
            // The remainder is what the customer handed over plus the deposit, minus the invoice
            // total, and it never goes below zero. For example, 500 handed over with a 200 deposit
            // on a 650 invoice gives 50; on an 800 invoice the result of -100 becomes 0. Any
            // exception also yields 0, so callers cannot tell a failure from an exact payment.
            double remainAmount = PreciseNumber.add(this.totalAmount, invoice.getDepositAmount()).subtract(invoice.getTotalAmount()).doubleValue();
            if (remainAmount >= 0)
                return remainAmount;
            return 0d;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return 0d;
    }

    /**
     * Nếu cần xác nhận quản trị thì hiển thị dialog xác nhận trước khi áp dụng khuyến mại,
     * ngược lại mở luôn dialog khuyến mại
     */
    private void showPromotionConfirmation(double newCustomerTakenFrom, double newCustomerTakeTo, String discountReason) {
        try {
            // When admin confirmation is required, a confirmed dialog goes straight to
            // updateAmounts with the values passed in, and the promotion dialog is not opened.
            // Only users who need no confirmation get the input dialog.
            if (PermissionManager.getInstance().isAdminDiscountOrInvite()) {
                ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog
                        .newInstance(order.getOrderID(),
                                order.getOrderNo(),
                                false,
                                false,
                                getString(R.string.concurency_dialog_title),
                                getString(R.string.message_confirm_admin_when_apply_promotion));
                dialog.setConfirmListener(() -> updateAmounts(newCustomerTakenFrom, newCustomerTakeTo, discountReason));
                dialog.show(getChildFragmentManager());
            } else {
                // show dialog nhập promotion cho user
                openPromotionDialog(newCustomerTakenFrom, newCustomerTakeTo, discountReason);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tạo bản ghi SAInvoicePayment
     *
     * @param totalAmount số tiền sau khi trừ khuyến mại
     */
    private SAInvoicePayment createPayment(double totalAmount) {
        SAInvoicePayment payment = null;
        if (selectedCard == null) {
            // For cash, the totalAmount argument is ignored. The amount is the invoice's remaining
            // amount plus any change the customer chose to leave. For example, a remaining amount
            // of 300 with 20 left over gives a cash payment of 320. Only the card branch uses the
            // amount passed in.
            totalAmount = invoice.getRemainAmount();
            if (ignoreExpressCashAmount > 0) {
                totalAmount = PreciseNumber.add(totalAmount, ignoreExpressCashAmount).doubleValue();
            }
            payment = this.createCashPayment(totalAmount);
        } else {
            // The card payment uses the caller's amount as is, with no ignored-change amount
            // added.
            payment = this.createCardPayment(selectedCard, totalAmount);
        }
        return payment;
    }

    /**
     * Mở popup thêm promotion
     */
    private void openPromotionDialog(double newCustomerTakenFrom, double newCustomerTakeTo, String discountReason) {
        try {
            PaymentPromotionDialog promotionDialog = new PaymentPromotionDialog();
            promotionDialog.setInitialPercentage(newCustomerTakenFrom);
            promotionDialog.setInitialMoney(newCustomerTakeTo);
            promotionDialog.setInitialReason(discountReason);
            promotionDialog.setTitle(getString(R.string.discount_by_bill_dialog_title));
            promotionDialog.setOnDoneListener(new PaymentPromotionDialog.OnDoneListener() {
                @Override
                public void onDone(PaymentPromotionDialog.DiscountType discountType, double value, Reason selectedReason, boolean isDiscountByPercent) {
                    reason = selectedReason;
                    applyPromotion(discountType, value, reason);
                }
            });

            promotionDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị dialog thông báo lỗi kết nối tới server - nếu lỗi thì cho Thử lại hoặc Hủy
     */
    final void showConnectionErrorDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog lossOfConnectionDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            // This dialog offers Retry and Cancel, and which one runs is decided by the caller's
            // listener.
            lossOfConnectionDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            lossOfConnectionDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật tổng số tiền khách đưa
     */
    private void applyCustomerTakeMoney(double totalAmount) {
        try {
            this.totalAmount = totalAmount;
            tvMoneyCustomerTake.setText(formatCurrency(totalAmount));
            isExpressCashEntered = true;
            paymentAdapter.notifyDataSetChanged();
            listView.setAdapter(paymentAdapter);
            // Same rule as in the take-money dialog: only the final card step recalculates change,
            // and the checkbox is ticked only when there is change or an ignored amount.
            if (paymentType == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
                returnAmount = calculateRemainAmount();
                if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    setExpressCashEntered(true);
                    updateExpressCashViews();
                    updatePaymentViews();
                }
            }
            updateTipVisibility(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    private void updatePaymentButtons() {
        if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            lnPaymentWithCard.setVisibility(View.VISIBLE);
        } else {
            lnPaymentWithCard.setVisibility(View.GONE);
        }
        // This cast assumes the fragment is always hosted by PaymentActivity; any other host
        // throws a ClassCastException here.
        boolean hasParticular = ((PaymentActivity) getActivity()).hasParticularData();
        // The particular-payment option is shown only when the user has the permission, no
        // particular data exists yet, and the order is not a delivery.
        if (PermissionManager.getInstance().isPaymentParticular()
                && !hasParticular && order.getEOrderType() != OrderType.DELIVERY) {
            lnPaymentParticular.setVisibility(View.VISIBLE);
        } else {
            lnPaymentParticular.setVisibility(View.GONE);
        }
        // The function button bar is shown whatever the card setting, so the particular-payment
        // option stays reachable when card payment is off.
        relPaymentFuncButton.setVisibility(View.VISIBLE);
        btnAccept.setVisibility(View.GONE);
        btnPrintInvoice.setVisibility(View.GONE);
        setPrintIconVisible(false);
    }

    private boolean hasDeposit() {
        // A deposit counts only when it is strictly positive.
        return invoice.getDepositAmount() > 0;
    }

    /**
     * Cập nhật hiển thị thông tin tiền quy đổi
     */
    private void updateConvertedAmounts(double receivableTotal) {
        try {
            int receivableLabelResourceId;
            // The receivable row appears only when the amount due differs from the invoice total,
            // for example after a deposit or a partial payment. The label used for the converted
            // rows changes to match.
            if (receivableTotal != invoice.getTotalAmount()) {
                lnReceivable.setVisibility(View.VISIBLE);
                tvReceivableTotal.setText(MISACommon.formatMoney(receivableTotal));
                receivableLabelResourceId = R.string.print_common_remain_amount;
            } else {
                lnReceivable.setVisibility(View.GONE);
                receivableLabelResourceId = R.string.phone_invoice_footer_subtotal_amount;
            }

            try {
                // Old converted-currency rows are removed first, so repeated calls do not stack
                // duplicate rows. A failure here is logged, and the rest of the method still runs.
                lnConvertedAmount.removeAllViews();
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // Nothing is converted when nothing is owed. A receivable of zero or less hides the
            // converted section.
            if (receivableTotal > 0) {
                List<CurrencyConverterModel> currencyConverter = MISACommon.dbOptionValues.getCurrencyConverter();
                if (currencyConverter != null && currencyConverter.size() > 0) {
                    lnConvertedAmount.setVisibility(View.VISIBLE);
                    boolean hasExchangeRate = false;
                    for (CurrencyConverterModel currencyConverterModel : currencyConverter) {
                        double exchange = currencyConverterModel.getExchangeRate();
                        // Rates of zero or less are skipped, which keeps the division below away
                        // from a zero divisor. For example, a receivable of 1000 at a rate of 50
                        // shows 20 in that currency.
                        if (exchange > 0) {
                            hasExchangeRate = true;
                            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_phone, null);
                            TextView tvLabelConvertedAmount = inflate.findViewById(R.id.tvLabelConvertedAmount);
                            TextView tvConvertAmount = inflate.findViewById(R.id.tvConvertAmount);
                            // Label quy đổi
                            String label = String.format("%s(%s)", getString(receivableLabelResourceId), currencyConverterModel.getCurrencyID());
                            // Nội dung sau khi quy đổi
                            double convertAmount = PreciseNumber.divide(receivableTotal, exchange).doubleValue();
                            tvLabelConvertedAmount.setText(label);
                            String displayConvertAmount = MISACommon.formatAmount(convertAmount, false);
                            tvConvertAmount.setText(displayConvertAmount);
                            lnConvertedAmount.addView(inflate);
                        }
                    }
                    // The main total label gets the main-currency suffix only when at least one
                    // converted row was added. With no usable rate, the label keeps whatever text
                    // it had.
                    if (hasExchangeRate) {
                        tvLabelTotalAmount.setText(String.format("%s(%s)", getString(R.string.phone_invoice_footer_subtotal_amount), MISACommon.dbOptionValues.getMainCurrency()));
                    }
                } else {
                    lnConvertedAmount.setVisibility(View.GONE);
                }
            } else {
                lnConvertedAmount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isOverpaid() {
        // Overpaid means a deposit exists and it is larger than the invoice total. A deposit
        // exactly equal to the total does not count.
        return hasDeposit() && invoice.getDepositAmount() > invoice.getTotalAmount();
    }

    private boolean hasPayments() {
        // A null payment list is treated the same as an empty one.
        return invoicePayments2 != null && !invoicePayments2.isEmpty();
    }

    /**
     * Gán thông tin InvoiceAutoID cho hóa đơn
     */
    private void fillInvoiceAutoID(SAInvoice invoice) {
        try {
            InvoiceAutoID invoiceAutoID = MISACommon.getInvoiceAutoID();
            // With no auto-ID record, the invoice's MIN, VAT-registration, serial, register,
            // supplier and auto-number fields stay unchanged.
            if (invoiceAutoID != null) {
                invoice.setMINCode(invoiceAutoID.getMINCode());
                invoice.setVATREGTINCode(invoiceAutoID.getVATREGTINCode());
                invoice.setSerialNumber(invoiceAutoID.getSerialNumber());
                invoice.setRegisterNumber(invoiceAutoID.getRegisterNumber());
                invoice.setDeviceSupplier(invoiceAutoID.getDeviceSupplier());
                invoice.setAutoNumber(invoiceAutoID.getAutoNumber());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tải lại dữ liệu thanh toán
     */
    private void reloadData() {
        // The step is reset to the start before data is reloaded. initData must run before the
        // detail list is rebuilt, because the list is built from the freshly loaded data.
        paymentType = PaymentStep.START_PAYMENT;
        initData();
        invoiceDetailList.clear();
        buildInvoiceDetailList();
        // The adapter is cleared before the rebuilt list is added, so rows from the previous load
        // do not remain.
        paymentAdapter.clear();
        paymentAdapter.addAll(invoiceDetailList);
        paymentAdapter.notifyDataSetChanged();
        bindReceiptViews();
        updatePaymentButtons();
        updateTipVisibility(false);
    }

    private void updateCustomerTakeView() {
        try {
            tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
            // When the deposit covers more than the total, the express-cash views are refreshed
            // instead of the normal blue customer-take styling.
            if (isOverpaid()) {
                updateExpressCashViews();
                updatePaymentViews();
            } else {
                tvCustomerTakeMoneyTitle.setTextColor(getResources().getColor(R.color.my_primary));
                tvMoneyCustomerTake.setTextColor(getResources().getColor(R.color.my_primary));
                // If the ignore-change box was ticked, it is cleared and the tip views are enabled
                // again. The change and ignored amounts are then redrawn with their current
                // values.
                if (chkIgnoreExpressCash.isChecked()) {
                    chkIgnoreExpressCash.setChecked(false);
                    setExpressCashEntered(false);
                    enableTipViews();
                    updatePaymentViews();
                    tvReturnMoney.setText(formatCurrency(returnAmount));
                    tvIgnoreExpressCashAmount.setText(formatCurrency(ignoreExpressCashAmount));
                } else {
                    updatePaymentViews();
                }
            }
            lnTotalAmountVAT.setOnClickListener(taxItemClickListener);
            lnCustomerTake.setClickable(true);
            imgCustomerTakeMoney.setVisibility(View.VISIBLE);
            lnTotalAmountVAT.setClickable(true);
            imgDetailTaxArrow.setVisibility(View.VISIBLE);
            tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
            tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
            relPaymentFuncButton.setVisibility(View.VISIBLE);
            btnAccept.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
            // Clearing the card makes the next createPayment call build a cash payment.
            selectedCard = null;
            isExpressCashEntered = true;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi),
                getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                // Positive opens the system settings screen so the user can fix the Wi-Fi
                // connection. Negative does nothing.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int action) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Lấy dữ liệu bank account & visa
     *
     */
    private void loadCards() {
        try {
            // When card payment is off, cards remains an empty list, and bank accounts are neither
            // loaded nor shown.
            cards = new ArrayList<>();
            if (MISACommon.dbOptionValues.isUsedPaymentTypeByCard()) {
                cards = SQLiteSAInvoiceBL.getInstance().getAllCard();
                loadBankAccounts();
                updateBankAccountView();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void refreshReturnAmount() {
        updateReturnAmountView(false);
    }
}
