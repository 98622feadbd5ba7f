package vn.com.cyretro.qlnhcom.mobile.controller.payment;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.QRPaymentDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.RecentSAInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    private String orderId;
    private List<Card> cards;
    List<MySAInvoiceDetail> invoiceDetails;
    Order order;
    ListView listView;
    SAInvoice invoice;
    SAInvoiceCoupon coupon;
    private SAInvoice draftInvoice;
    List<CommonPickList> commonPickLists;
    private CurrencyConverterModel currencyConverter;
    private ListviewPaymentdapter paymentAdapter;
    private Card card;
    private double payableAmount, returnAmount;
    private boolean bankAccountDisabled = false;
    private double ignoreExpressCashAmount = 0;
    private PaymentStep paymentStep;
    private PaymentActivity activity;
    private List<SAInvoiceDetail> invoiceDetails2;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean applyMultipleVATRate = false;
    private int defaultPercent = 100;
    private boolean amountEdited = false;
    private List<BankAccount> bankAccounts;
    private double roundingAmount = 0;
    private PaymentTypeDetails paymentTypeDetails;
    private double appliedDiscount = 0;

    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;
    @BindView(R.id.relPaymentFuncButton)
    LinearLayout relPaymentFuncButton;
    @BindView(R.id.tvCustomerTakeMoneyTitle)
    TextView tvCustomerTakeMoneyTitle;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.lnRecentInvoice)
    LinearLayout lnRecentInvoice;
    @BindView(R.id.tvRecentInvoice)
    TextView tvRecentInvoice;

    private void refreshPaymentMode(boolean isTakeBackFromCustomer) {
        try {
            if (isTakeBackFromCustomer) {
                // On the card or transfer screen, any return or ignored express cash is folded
                // into prepayment, and the tip and return inputs are locked.
                if (returnAmount > 0 || ignoreExpressCashAmount > 0) {
                    chkIgnoreExpressCash.setChecked(true);
                    applyPrepayment(true);
                    disableTipAndExpressCash();
                    disableReturnMoneyViews();
                }
                String takeFromCustomer;
                // Payment type details take precedence. Otherwise card must be set here, since its
                // ID picks the transfer or restaurant-card title.
                if (paymentTypeDetails != null) {
                    takeFromCustomer = paymentTypeDetails.getDisplayString(getContext());
                } else {
                    takeFromCustomer = card.getCardID().equals("TRANSFER") ?
                            getResources().getString(R.string.take_money_item_title_tranfer) :
                            getResources().getString(R.string.invoice_detail_title_restaurant_card);
                }
                tvCustomerTakeMoneyTitle.setText(takeFromCustomer);
            } else {
                if (isFullyDeposited() && !isPaidFully()) {
                    if (ignoreExpressCashAmount > 0) {
                        chkIgnoreExpressCash.setChecked(true);
                        applyPrepayment(true);
                        disableTipAndExpressCash();
                        disableReturnMoneyViews();
                    }
                } else {
                    enableTipViews();
                }
                tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.invoice_detail_title_cash));
            }
            updateReturnMoneyDelayed(isTakeBackFromCustomer);
            relPaymentFuncButton.setVisibility(View.GONE);
            // When printing is required, Accept is hidden and only Print is offered. Otherwise
            // Print also needs payment permission.
            if (PermissionManager.getInstance().isRequirePrintInvoice()) {
                btnAccept.setVisibility(View.GONE);
                btnPrintInvoice.setVisibility(View.VISIBLE);
                updatePrintStateView(true);
            } else {
                btnAccept.setVisibility(View.VISIBLE);
                if (hasPaymentPermission()) {
                    btnPrintInvoice.setVisibility(View.VISIBLE);
                    updatePrintStateView(true);
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Mutates the wrapper's invoice and detail list in place. Each call adds the ignored
     * express-cash amount again, so run it once per wrapper.
     */
    private void prepareInvoiceForPrint(PrintInfoWrapper printInfoWrapper) {
        SAInvoice invoice = printInfoWrapper.getInvoice();
        List<SAInvoiceDetail> details = printInfoWrapper.getListDetail();

        if (ignoreExpressCashAmount > 0) {
            details.add(new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), invoice.getRefID(), ignoreExpressCashAmount));
            invoice.setAmount(PreciseNumber.add(invoice.getAmount(), ignoreExpressCashAmount).getValue());
            // Runs after Amount is raised, so the item total includes the express cash. Example:
            // Amount 100,000 plus 5,000 gives 105,000; minus 10,000 promotion items gives
            // TotalItemAmount 95,000.
            invoice.setTotalItemAmount(PreciseNumber.subtract(invoice.getAmount(), invoice.getPromotionItemsAmount()).getValue());
            invoice.setSaleAmount(PreciseNumber.add(invoice.getSaleAmount(), ignoreExpressCashAmount).getValue());
            double saleAmountExpress = PreciseNumber.subtract(invoice.getSaleAmount(), invoice.getDiscountAmount()).minus(0).getValue();
            // TotalAmount is SaleAmount minus discount, plus rounding when it is non-zero.
            // Example: sale 105,000, discount 15,000, rounding 500 gives 90,500.
            invoice.setTotalAmount(invoice.getRoundingAmount() != 0 ? PreciseNumber.add(saleAmountExpress, invoice.getRoundingAmount()).getValue() : saleAmountExpress);
        }

        List<SAInvoicePayment> payments = new ArrayList<>();
        // Only a final payment step adds a payment line. A paid online order adds its own line as
        // well.
        if (paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD || paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
            SAInvoicePayment sAInvoicePayment = createPayment(payableAmount);
            payments.add(sAInvoicePayment);
        }
        if (order != null && !TextUtils.isEmpty(order.getOrderOnlineID()) && order.getPaymentStatusOrderOnline() == PaymentStatus.PAID.getValue()) {
            SAInvoicePayment sAInvoicePayment = createOrderOnlinePayment();
            payments.add(sAInvoicePayment);
        }
        printInfoWrapper.setListPayment(payments);
    }

    private double calculateTipAmount() {
        double tipAmount = 0;
        try {
            // Tip is whatever the customer gives beyond what is owed: payable plus deposit minus
            // total, plus any applied discount, floored at 0. Example: 200,000 + 50,000 - 230,000
            // = 20,000, or 30,000 with a 10,000 discount.
            tipAmount = PreciseNumber.add(payableAmount, invoice.getDepositAmount())
                    .minus(invoice.getTotalAmount()).getValue();
            if (appliedDiscount > 0) {
                tipAmount = PreciseNumber.add(tipAmount, appliedDiscount).getValue();
            }
            if (tipAmount < 0) tipAmount = 0;
        } catch (Exception e) {
            MISACommon.handleException(e);
            // Any failure counts as no tip, so the tip row is hidden rather than showing a bad
            // amount.
            return 0;
        }
        return tipAmount;
    }

    class MembershipPaymentListener implements IPaymentWithMembershipListener {
        boolean isCashPayment;
        boolean isAlreadyDepositedFully;

        public MembershipPaymentListener(boolean isAlreadyDepositedFully) {
            this.isAlreadyDepositedFully = isAlreadyDepositedFully;
            // The payment kind is captured when the listener is built, so a later change to
            // paymentStep does not affect the eat-in invoice it creates.
            this.isCashPayment = paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH;
        }

        @Override
        public void onPaymentSuccess() {
            try {
                checkAndCreateEatInvoice(isCashPayment, isAlreadyDepositedFully);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    }

    private void ensureShiftOpen(boolean isAlreadyDepositedFully) {
        try {
            if (paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                // Clearing the card makes createPayment build a cash payment for a cash final
                // step.
                card = null;
            }

            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // Without an open shift, payment stops here and resumes through the open-shift dialog.
            // The progress dialog is hidden first so it does not stay on screen.
            if (shiftRecord == null) {
                hideProgressDialog();
                showOpenShiftDialogAndPay();
                return;
            }

            if (validatePayment()) {
                addMembershipPoints(new MembershipPaymentListener(isAlreadyDepositedFully));
            } else {
                hideProgressDialog();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * tự động chọn thẻ cho đơn hàng online
     */
    private void autoSelectCardForOnlineOrder() {
        // Only applies when a discount covers the whole bill. Delivery orders qualify only once
        // they are in the DELIVERING status.
        if (appliedDiscount > 0 && payableAmount == 0) {
            if (order != null && (order.getEOrderType() != OrderType.DELIVERY || order.getOrderStatus() == OrderStatus.DELIVERING.getValue())) {
                if (cards != null && !cards.isEmpty()) {
                    for (Card card : cards) {
                        // If no card matches the online order's card ID, the previously selected
                        // card is kept.
                        if (TextUtils.equals(card.getCardID(), order.getCardIDOrderOnline())) {
                            this.card = card;
                            break;
                        }
                    }
                }
                // Payment selection is locked even when no card matched.
                paymentStep = PaymentStep.DISABLE_SELECT_PAYMENT;
                updateBankAccountView();
                refreshPaymentView(true);
            }
        }
    }

    /**
     * @param isTakeBackFromCustomer : đang là màn hình lựa chọn loại hình thanh toán
     *                               : true : tiền lấy từ thẻ/ ngân hàng
     *                               : false: tiền mặt
     */
    private void updateTipVisibility(boolean isTakeBackFromCustomer) {
        try {
            // returnAmount is recomputed first because every visibility decision below reads it.
            returnAmount = calculateTipAmount();
            if (returnAmount > 0) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            if (isTakeBackFromCustomer) {
                // On the card screen the tip row also stays visible when the order is fully
                // deposited or paid, even with no tip.
                if (returnAmount > 0 || isFullyDeposited() || isPaidFully()) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                if (isFullyDeposited() || isPaidFully()) {
                    chkIgnoreExpressCash.setChecked(true);
                    applyPrepayment(true);
                    disableTipAndExpressCash();
                    disableReturnMoneyViews();
                }
            } else {
                if (returnAmount > 0) {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                // On the cash screen, prepayment is reapplied if the user had already ticked the
                // checkbox.
                if (chkIgnoreExpressCash.isChecked()) {
                    applyPrepayment(true);
                    chkIgnoreExpressCash.setChecked(true);
                }
            }
            updateConvertedAmountVisibility();
            updateReturnMoney2();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private String getTipDisplayText() {
        if (currencyConverter != null && !currencyConverter.getCurrencyID()
                .equals(MISACommon.dbOptionValues.getMainCurrency())) {
            // For a non-main currency the tip is shown converted by the exchange rate. Example:
            // 50,000 at a rate of 25,000 shows 2 with the currency ID. KHR or LAK as a non-main
            // currency is rounded down.
            double value = PreciseNumber.divide(returnAmount, currencyConverter.getExchangeRate()).getValue();
            return String.format("%s %s",
                    currencyConverter.isKhrOrLakNotMain() ? MISACommon.formatPriceRoundDown(value) : MISACommon.formatPrice(value),
                    currencyConverter.getCurrencyID());
        } else {
            return MISACommon.formatAmount(returnAmount);
        }
    }

    final void printInvoice2() {
        new invoicesaver.InvoiceSaver().saveInvoice(draftInvoice, invoice);
    }

    private void calculatePromotionAllocation() {
        for (SAInvoiceDetail item : invoiceDetails2) {
            if (item.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                double preDiscountAmount = item.getAmount();
                int idx = findPromotionDishIndex(item);
                SAInvoiceDetail promotionDish = idx == -1 ? null : invoiceDetails2.get(idx);
                double discountAmount = promotionDish == null ? 0 : promotionDish.getAmount();
                double promotionAmount = 0;
                double totalItemAmount = invoice.getTotalItemAmount();

                // With a zero or negative item total nothing is allocated, which also avoids
                // dividing by zero.
                if (totalItemAmount > 0) {
                    // The invoice-level promotion is spread over items in proportion to each
                    // item's amount after its own dish discount. Example: promotion 20,000 and
                    // item total 200,000; an item of 50,000 with a 10,000 dish discount gets
                    // 4,000, leaving pre-tax 36,000.
                    promotionAmount = PreciseNumber.divide(invoice.getPromotionAmount(), totalItemAmount)
                            .times(PreciseNumber.subtract(preDiscountAmount, discountAmount).getValue()).getValue();
                }

                double preTaxAmount = PreciseNumber.subtract(preDiscountAmount, discountAmount)
                        .minus(promotionAmount).getValue();
                preTaxAmount = preTaxAmount < 0 ? 0 : preTaxAmount;
                item.setPromotionAmount(promotionAmount);
                item.setPreTaxAmount(preTaxAmount);
                item.setTaxAmount(0D);
                item.setTaxServiceAmount(0D);
                // Tax fields are zeroed on every line, but OTHER_DIFFERENT items keep their own
                // tax rate.
                if (item.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                    item.setTaxRate(null);
                }
            }
        }
    }

    private void openPaymentParticular() {
        Intent intent = new Intent(getActivity(), PaymentParticularMobileActivity.class);
        // The order ID is passed under KEY_BUNDLE_ORDER.
        intent.putExtra("KEY_BUNDLE_ORDER", orderId);
        startActivity(intent);
    }

    private void loadRecentInvoice(String customerId) {
        // The recent-invoice row is hidden when the option is off or there is no customer, and no
        // request is made.
        if (!MISACommon.dbOptionValues.isShowRecentSAInvoice() || MISACommon.isNullOrEmpty(customerId)) {
            lnRecentInvoice.setVisibility(View.GONE);
            return;
        }
        showProgressDialog2();
        try {
            CommonService.getInstance().getRecentSAInvoiceByCustomerId(getActivity(), customerId, new IRequestListener<RecentSAInvoiceResponse>() {
                @Override
                public void onResponse(RecentSAInvoiceResponse response) {
                    try {
                        hideProgressDialog();
                        if (response == null || response.getRefDate() == null) {
                            lnRecentInvoice.setVisibility(View.GONE);
                            return;
                        }
                        Calendar currentCalendar = Calendar.getInstance();
                        Calendar refDateCalendar = Calendar.getInstance();
                        refDateCalendar.setTime(response.getRefDate());
                        long diff = currentCalendar.getTimeInMillis() - refDateCalendar.getTimeInMillis();
                        // Integer division floors to whole days. A negative value means the ref
                        // date is in the future; both that and anything over a year hide the row.
                        long numberDays = diff / 1000 / 60 / 60 / 24;
                        if (numberDays > 365 || numberDays < 0) {
                            lnRecentInvoice.setVisibility(View.GONE);
                            return;
                        }
                        String diffDay;
                        if (currentCalendar.get(Calendar.YEAR) != refDateCalendar.get(Calendar.YEAR)) {
                            // The 365-day cap keeps the two dates less than 366 days apart, so at
                            // most one year boundary is crossed and one year-length correction is
                            // enough. Example: a ref date of Dec 31 (day 365, non-leap year) and a
                            // current date of Jan 2 (day 2) give 2 + 365 - 365 = 2.
                            diffDay = DateUtils2.isLeapYear(refDateCalendar) ? String.valueOf(currentCalendar.get(Calendar.DAY_OF_YEAR) + 366 - refDateCalendar.get(Calendar.DAY_OF_YEAR))
                                    : String.valueOf(currentCalendar.get(Calendar.DAY_OF_YEAR) + 365 - refDateCalendar.get(Calendar.DAY_OF_YEAR));
                        } else {
                            diffDay = String.valueOf(currentCalendar.get(Calendar.DAY_OF_YEAR) - refDateCalendar.get(Calendar.DAY_OF_YEAR));
                        }
                        lnRecentInvoice.setVisibility(View.VISIBLE);
                        tvRecentInvoice.setText(Html.fromHtml(getString(R.string.payment_header_recent_invoice_date_value,
                                DateUtils2.formatDate(response.getRefDate(), "dd/MM/yyyy (HH:mm)"), diffDay)));

                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }

                }

                @Override
                public void onError(RequestError error, String message) {
                    try {
                        // On any error, the progress dialog is hidden and the row stays hidden.
                        hideProgressDialog();
                        lnRecentInvoice.setVisibility(View.GONE);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }

                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
            hideProgressDialog();
            lnRecentInvoice.setVisibility(View.GONE);
        }
    }


    private void acceptPayment(View view) {
        // Blocks repeat taps for 3000 ms so one tap cannot submit the payment twice.
        ViewClickHelper.preventDoubleClick(view, 3000);
        if (openCustomerCamInvoiceIfNeeded()) return;

        if (!checkPromotionLimit()) return;

        Order orderOriginal;
        // The conflict check runs against the original order from the particular data when it
        // exists.
        if (activity.hasParticularData()) {
            orderOriginal = activity.getParticularData().getOrderOriginal();
        } else {
            orderOriginal = order;
        }
        // Without multi-dish serving and continuous ref numbers, the conflict check runs without
        // first testing the network. Otherwise a connection is required.
        if (!PermissionManager.getInstance().canServeMultiDishes() && !PermissionManager.getInstance().canContinuousInvoiceRefNo()) {
            showProgressDialog2();
            checkOrderConflict(orderOriginal, new ConflictResult() {
                @Override
                public void success() {
                    try {
                        processPaymentWithQr(view, false);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void conflict(PushEventType pushEventType) {
                    try {
                        hideProgressDialog();
                        activity.showConcurrencyDialogChecked(pushEventType, orderOriginal, false);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
        } else if (MISACommon.isNetworkConnected(getContext())) {
            showProgressDialog2();
            checkOrderConflict(orderOriginal, new ConflictResult() {
                @Override
                public void success() {
                    try {
                        processPaymentWithQr(view, false);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void conflict(PushEventType pushEventType) {
                    try {
                        hideProgressDialog();
                        activity.showConcurrencyDialogChecked(pushEventType, orderOriginal, false);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
        } else {
            // Offline: the negative button closes the screen, and the positive button retries the
            // whole accept flow.
            showNoConnectionDialog(new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int requestCode) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }

                @Override
                public void clickButtonPositive(int requestCode) {
                    try {
                        onClickAccept(view);
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });
        }
    }

    private double calculateServiceCharge(double remainingAmount) {
        try {
            // Rounding applies only to a positive remainder with auto-rounding on.
            // Thousand-rounding is skipped for card final payments. The result is also stored in
            // roundingAmount. On an exception the field's previous value is returned.
            if (MISACommon.isAutoRoundingRemainAmount() && remainingAmount > 0) {

                if(RoundingHelper.getInstance().isThousandRounding() && paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD){
                    roundingAmount= 0;
                }else{
                    roundingAmount = RoundingHelper.getInstance().round(remainingAmount);
                }
            } else {
                roundingAmount = 0;
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return roundingAmount;
    }

    // Utility: Tạo payment object
    private SAInvoicePayment createPayment(double payableAmount) {
        SAInvoicePayment payment;
        // Cash pays the invoice's remaining amount plus any ignored express cash, and the
        // payableAmount argument is not used. A card pays payableAmount.
        if (card == null) {
            double amount = invoice.getRemainAmount();
            if (ignoreExpressCashAmount > 0) {
                amount = PreciseNumber.add(amount, ignoreExpressCashAmount).getValue();
            }
            payment = createCashPayment(amount);
        } else {
            payment = createCardPayment(card, payableAmount);
        }
        return payment;
    }

    private void processPaymentWithQr(View view, boolean isAlreadyDepositedFully) {
        try {
            MISACommon.disableViewTemporarily(view);
            // A QRIS card shows a QR dialog for the remaining amount. Payment continues only on
            // success, and closing the dialog just hides the progress dialog.
            if (isQrisCard()) {
                QRPaymentDialog qrPaymentDialog = new QRPaymentDialog(new QRPaymentDialog.IPaymentSuccessListener() {
                    @Override
                    public void onPaymentSuccess() {
                        processPayment(isAlreadyDepositedFully);
                    }

                    @Override
                    public void onClose() {
                        hideProgressDialog();
                    }
                });
                qrPaymentDialog.setInvoice(invoice);
                qrPaymentDialog.setAmount(invoice.getRemainAmount());
                qrPaymentDialog.show(getChildFragmentManager());
            } else {
                processPayment(isAlreadyDepositedFully);
            }
        } catch (Exception e) {
            // Hides progress on failure so the screen does not stay blocked.
            hideProgressDialog();
            MISACommon.handleException(e);
        }
    }

    // Utility: Cấu hình thông tin hóa đơn
    private void fillInvoiceDefaults(SAInvoice draftInvoice, boolean isDeposit) {
        try {
            // One GMT timestamp is used for the ref, created and modified dates, so they always
            // match.
            Date currentTime = DateUtils2.getCurrentGmtDate();
            draftInvoice.setRefDate(currentTime);
            draftInvoice.setCreatedDate(currentTime);

            // A deposit invoice is saved as not yet paid; any other invoice is saved as paid.
            if (isDeposit) {
                draftInvoice.setEPaymentStatus(PaymentStatus2.NOT_PAY);
            } else {
                draftInvoice.setEPaymentStatus(PaymentStatus2.PAID);
            }

            draftInvoice.setMACAddress(MISACommon.getAndroidId());
            draftInvoice.setModifiedDate(currentTime);

            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // With no open shift, the shift record ID is left as it was.
            if (shiftRecord != null) {
                draftInvoice.setShiftRecordID(shiftRecord.getShiftRecordID());
            }

            draftInvoice.setEmployeeID(MISACommon.getUserId());
            draftInvoice.setModifiedBy(MISACommon.getCachedUserFullName());
            draftInvoice.setCreatedBy(MISACommon.getCachedUserFullName());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    final void applyInvoiceData(SAInvoiceData invoiceData) {
        try {

            updateEntertainmentAndPrint(invoiceData.getSaInvoice(),
                    invoiceData.getSaInvoiceDetails(),
                    invoiceData.getSaInvoicePayments(), false);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    private void reloadData() {
        // The step is reset before initData so data loading starts from the first payment step.
        paymentStep = PaymentStep.START_PAYMENT;
        initData();

        if (order != null) {
            // An online-order voucher takes precedence over the order's own coupon code.
            String couponCode = !TextUtils.isEmpty(order.getVoucherCodeOrderOnline())
                    ? order.getVoucherCodeOrderOnline() : order.getCouponCode();
            if (!TextUtils.isEmpty(couponCode)) {
                applyCoupon(couponCode);
            }
            applyCoupon(order.getVoucherCodeOrderOnline());
        }

        invoiceDetails.clear();
        loadInvoiceDetails();

        paymentAdapter.clear();
        paymentAdapter.addAll(invoiceDetails);
        paymentAdapter.notifyDataSetChanged();
        bindInvoiceInfo();
        setupPaymentViews();

        // Runs after the views are set up, so its step and card choice override the defaults they
        // apply.
        autoSelectCardForOnlineOrder();
        // Tip state is refreshed last, for the cash screen, from the reloaded amounts.
        updateTipVisibility(false);
    }

    private void removeCoupon() {
        // Clears every coupon identifier on the invoice along with the cached coupon, so none is
        // left applied.
        invoice.setCouponID(null);
        invoice.setOpenAPICouponId(null);
        invoice.setCouponCode(null);
        coupon = null;
    }

}
