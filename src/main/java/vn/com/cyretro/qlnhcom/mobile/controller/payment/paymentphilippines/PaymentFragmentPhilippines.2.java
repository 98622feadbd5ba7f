package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.AppPreferences;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.dialog.DiscountListDialog;
import vn.com.cyretro.qlnhcom.enums.DevicePlatform;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PrintCallType;
import vn.com.cyretro.qlnhcom.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.Reason;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    private double totalAmount;

    private double ignoreExpressCashAmount = 0.0;

    @BindView(R.id.lnTotalAmountVAT)
    LinearLayout lnTotalAmountVAT;
    @BindView(R.id.tvTotalAmountVAT)
    TextView tvTotalAmountVAT;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    @BindView(R.id.tvVatTax)
    TextView tvVatTax;
    @BindView(R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;
    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;
    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;
    @BindView(R.id.tvTotalAmountBeforeVat)
    TextView tvTotalAmountBeforeVat;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;

    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;

    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    private PaymentStep paymentType;

    private List<PrintInfo> printInfoList;

    private List<BankAccount> bankAccounts;
    private String bankAccountId;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;

    @BindView(R.id.layoutPromotionByInvoiceContent)
    LinearLayout layoutPromotionByInvoiceContent;

    @BindView(R.id.layoutDetailDiscount)
    LinearLayout layoutDetailDiscount;


    @BindView(R.id.iv_deletePromotionAmount)
    ImageView iv_deletePromotionAmount;

    private BankAccountAdapter bankAccountAdapter;

    private boolean bankAccountLocked = false;


    private Reason promotionReason;
    SAInvoice invoice;

    //Saleinvoicedetail
    private List<SAInvoiceDetail> invoiceDetails;
    private List<OrderDetail> orderDetails;

    List<SAInvoicePayment> invoicePayments2 = new ArrayList<>();

    List<MySAInvoiceDetail> invoiceDetailList;
    private boolean draftPrinted = false;

    private int printSettingRequestCode = 100;

    private boolean isExpressCashEntered = false;

    private boolean isPromotionApplied = false;
    /**
     * Turns the value from the promotion dialog into a rate and amount, then applies it under a
     * name built from the reason. A null reason throws and is only logged, so no promotion is
     * applied.
     */
    private void applyInvoicePromotion(PaymentPromotionDialog.DiscountType discountType, double promotionValue, Reason reason) {
        try {
            String promotionName = String.format(getString(R.string.promotion_invoice_message), reason.getReasonName());
            double promotionAmount = 0;
            double promotionRate = 0;

            if (discountType == PaymentPromotionDialog.DiscountType.PERCENTAGE) {
                promotionRate = promotionValue;
                // The rate is capped at 100 so the discount can never exceed the item total. A
                // negative value is not clamped.
                if (promotionRate > 100) {
                    promotionRate = 100;
                }
                // A percentage discount is taken from the total item amount and rounded. Example:
                // total 1,250 at 12% gives 1,250 × 12 / 100 = 150.
                promotionAmount = MISACommon.roundAmount(PreciseNumber.product(invoice.getTotalItemAmount(), promotionRate).divide(100.0).doubleValue());
            } else {
                promotionAmount = promotionValue;

                // A fixed discount is capped at the after-tax item total, not the pre-tax total
                // that the percentage branch uses. Its rate stays 0.
                if (promotionAmount > invoice.getTotalItemAmountAfterTax()) {
                    promotionAmount = invoice.getTotalItemAmountAfterTax();
                }
            }

            applyPromotion(null, promotionName, promotionRate, promotionAmount);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadInvoiceDetails() {
        invoiceDetailList = groupInvoiceDetails(invoiceDetails);
    }

    /**
     * Syncs the invoice, then updates the delivery status whether the sync succeeds or fails. Null
     * data does nothing.
     */
    private void saveInvoiceData(SAInvoiceData saInvoiceData) {
        if (saInvoiceData != null) {
            try {
                syncInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                    @Override
                    public void onResponse(FiveFoodServiceOutput response) {
                        updateBookingDeliveryStatus(saInvoiceData);
                    }

                    @Override
                    public void onError(RequestError error, String message) {
                        updateBookingDeliveryStatus(saInvoiceData);
                    }
                });
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    //VAT Section

    private void updateVatDisplay(List<SAInvoiceDetail> finalInvoiceDetails, double totalAmountBeforeVAT) {
        try {
            List<TaxWrapper> groupInvoiceDetailByTaxWrapper = PaymentBusiness.groupDetailsByTax(this.invoice, finalInvoiceDetails, true);
            List<?> paymentInvoiceDetailTaxWrappers;
            // Grouping by tax is used only when the tax feature is on and many VAT rates are
            // allowed.
            if (PermissionManager.getInstance().isTaxFeatureEnabled() && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                paymentInvoiceDetailTaxWrappers = PaymentBusiness.groupPaymentDetailsByTax(this.invoice, finalInvoiceDetails);

                if (!groupInvoiceDetailByTaxWrapper.isEmpty()) {
                    // One tax group with no payment-level tax groups is shown as a single pre-VAT
                    // total. The pre-VAT row stays hidden when it equals the invoice amount or
                    // there is no VAT.
                    if (groupInvoiceDetailByTaxWrapper.size() == 1 && paymentInvoiceDetailTaxWrappers.isEmpty()) {
                        lnTotalAmountBeforeVATDetail.removeAllViews();
                        tvTotalAmountBeforeVat.setText(formatCurrency(totalAmountBeforeVAT));
                        if (this.invoice.getAmount() != totalAmountBeforeVAT && this.invoice.getVATAmount() > 0) {
                            lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        } else {
                            lnTotalAmountBeforeVAT.setVisibility(View.GONE);
                        }
                    } else {
                        PreciseNumber sumBaseAmount = PreciseNumber.of(0.0);
                        lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
                        lnTotalAmountBeforeVATDetail.removeAllViews();

                        // Groups with no tax or no tax rate are skipped. The sums computed in this
                        // loop are not written to any view.
                        for (TaxWrapper taxWrapper : groupInvoiceDetailByTaxWrapper) {
                            if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null)
                                continue;

                            PreciseNumber sub_sum_base_amount = PreciseNumber.of(0.0);
                            double baseAmount = 0;
                            List<SAInvoiceDetail> invoiceDetails = taxWrapper.getSAInvoiceDetail();

                            if (invoiceDetails != null &&  !invoiceDetails.isEmpty() && taxWrapper.getTax() != null) {
                                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                                    sub_sum_base_amount.add(saInvoiceDetail.getPreTaxAmount());
                                }

                                baseAmount =  sub_sum_base_amount.doubleValue();

                            }
                            sumBaseAmount.add(baseAmount);
                        }
                    }
                    lnVatTaxDetail.removeAllViews();

                    // With several groups, only the invoice VAT total is shown, under a title
                    // without a rate, because no single rate applies.
                    if (groupInvoiceDetailByTaxWrapper.size() > 1) { //Lấy tổng méc phát sinh thuế
                        lnVatTax.setVisibility(View.GONE);
                        if (this.invoice.getVATAmount() > 0) {

                            for (TaxWrapper taxWrapper : groupInvoiceDetailByTaxWrapper) {
                                PreciseNumber sub_sum_tax_amount = PreciseNumber.of(0.0);
                                if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null)
                                    continue;

                                List<SAInvoiceDetail> invoiceDetails = taxWrapper.getSAInvoiceDetail();

                                if (invoiceDetails != null && !invoiceDetails.isEmpty() && taxWrapper.getTax() != null) {
                                    for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                                        sub_sum_tax_amount.add(saInvoiceDetail.getTaxAmount());
                                    }
                                }
                            }

                            tvTotalAmountVAT.setText(formatCurrency(this.invoice.getVATAmount()));

                            lnTotalAmountVAT.setVisibility(View.VISIBLE);

                            String vatTaxRate = getString(R.string.phone_invoice_tax_title);
                            tvTotalAmountVATTitle.setText(vatTaxRate);

                            lnVatTaxDetail.setVisibility(View.GONE);
                        } else {
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        }
                        return;

                    } else if (groupInvoiceDetailByTaxWrapper.size() == 1) {
                        lnVatTaxDetail.setVisibility(View.GONE);
                        lnVatTax.setVisibility(View.GONE);
                        tvTotalAmountVATTitle.setVisibility(View.VISIBLE);
                        TaxWrapper groupInvoiceDetailByTaxWrapper_element = groupInvoiceDetailByTaxWrapper.get(0);

                        if (groupInvoiceDetailByTaxWrapper_element == null) {
                            tvTotalAmountVATTitle.setVisibility(View.GONE);
                            lnTotalAmountVAT.setVisibility(View.GONE);
                            lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                        } else {

                            // A null tax on the only group throws and is logged by the outer
                            // catch, leaving the views as they stood.
                            Double taxRate = groupInvoiceDetailByTaxWrapper_element.getTax().getTaxRate();

                            if (taxRate == null)
                                return;

                            List<SAInvoiceDetail> invoiceDetails = groupInvoiceDetailByTaxWrapper_element.getSAInvoiceDetail();

                            if (invoiceDetails != null && !invoiceDetails.isEmpty()) { //Tính toán lấy TaxAmount
                                PreciseNumber sumRawTaxAmount = PreciseNumber.of(0.0);

                                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                                    sumRawTaxAmount.add(saInvoiceDetail.getTaxAmount());
                                }

                                double taxAmount = sumRawTaxAmount.doubleValue();
                                // A zero tax sum covers both an unapplied tax and an applied tax
                                // that came to zero; in either case the VAT block is hidden.
                                if (taxAmount > 0) {
                                    lnTotalAmountVAT.setVisibility(View.VISIBLE);
                                    tvTotalAmountVAT.setText(formatCurrency(taxAmount));
                                    String vatTaxRate = getString(R.string.phone_invoice_tax_title);
                                    // The rate is shown in the title only when it is positive and
                                    // there are no payment-level tax groups.
                                    if (taxRate > 0 && paymentInvoiceDetailTaxWrappers != null && paymentInvoiceDetailTaxWrappers.isEmpty()) {
                                        vatTaxRate += " (" + MISACommon.formatCoefficient(taxRate) + "%)";
                                    }
                                    tvTotalAmountVATTitle.setText(vatTaxRate);
                                } else { //2 case không có thuế !apply và có thuế nhưng taxAmount=0
                                    lnTotalAmountVAT.setVisibility(View.GONE);
                                    lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                                }
                            }
                        }
                        return;
                    }
                } else {
                    lnTotalAmountVAT.setVisibility(View.GONE);
                    lnVatTax.setVisibility(View.GONE);
                }
            }

            boolean applyVAT = false;
            // VAT is treated as applied when the invoice requires tax but its VAT is still zero,
            // or when isVatRequired says so, so the rows show even with a zero amount.
            if (PermissionManager.getInstance().isTaxFeatureEnabled()
                    && invoice.isApplyTaxWhenRequire()
                    && invoice.getVATAmount() == 0) {
                applyVAT = true;
            }

            if (!applyVAT && isVatRequired()) {
                applyVAT = true;
            }

            if (invoice.getVATAmount() > 0 || applyVAT) {
                lnVatTaxDetail.setVisibility(View.GONE);
                if (PermissionManager.getInstance().isTaxFeatureEnabled()) {
                    // Kiểm tra TH áp dụng nhiều thuế nhưng chỉ có 1 thuế = 0%
                    boolean isHasOnePositiveTax = false;
                    if (groupInvoiceDetailByTaxWrapper != null) {
                        for (TaxWrapper taxWrapper : groupInvoiceDetailByTaxWrapper) {
                            // Double.compare returns 1 only for a rate above zero, so this finds
                            // at least one positive rate.
                            if (taxWrapper.getTax().getTaxRate() != null && Double.compare(taxWrapper.getTax().getTaxRate(), 0.0) >= 1) {
                                isHasOnePositiveTax = true;
                            }

                        }
                    }

                    // A positive rate, or single-rate mode, shows the invoice VAT. Many rates that
                    // are all zero hide the block.
                    if (isHasOnePositiveTax || !MISACommon.dbOptionValues.isHasApplyManyVATRate()) { // Áp dụng một thuế hoặc chỉ có 1 thuế dương
                        lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
                        lnVatTax.setVisibility(View.GONE);
                        lnVatTaxDetail.setVisibility(View.GONE);
                        lnTotalAmountVAT.setVisibility(View.VISIBLE);
                        tvTotalAmountVAT.setText(formatCurrency(invoice.getVATAmount()));
                        String vatTaxRate = getString(R.string.phone_invoice_tax_title);
                        if (invoice.getVATRate() > 0) {
                            vatTaxRate += " (" + MISACommon.formatCoefficient(Double.valueOf(invoice.getVATRate())) + "%)";
                        }
                        tvTotalAmountVATTitle.setText(vatTaxRate);

                        tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
                        tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                    }
                } else {
                    lnVatTax.setVisibility(View.VISIBLE);
                    lnTotalAmountVAT.setVisibility(View.GONE);
                    tvVatTax.setText(formatCurrency(invoice.getVATAmount()));
                    String vatTaxRate = getString(R.string.provisional_fee_vat);
                    if (invoice.getVATRate() > 0) {
                        vatTaxRate += " (" + MISACommon.formatCoefficient(Double.valueOf(invoice.getVATRate())) + "%)";
                    }
                    tvVatTaxTitle.setText(vatTaxRate);
                    tvVatTaxTitle.setTextColor(getResources().getColor(R.color.black));
                    tvVatTax.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    private void setupBankAccountSpinner() {
        try {
            bankAccountAdapter = new BankAccountAdapter(getContext());
            spnBankAccount.setAdapter(bankAccountAdapter);

            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ((TextView) parent.getChildAt(0)).setTextColor(getContext().getResources().getColor(R.color.my_blue));
                        bankAccountId = bankAccounts.get(position).getBankAccountID();
                        // The chosen account is saved so it can be preselected next time. If
                        // bankAccounts does not match the adapter, the lookup throws and is only
                        // logged.
                        AppPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sends a DELIVERING status and ignores both the result and any error.
     */
    private void notifyDeliveryStatus(String bookingDeliveryID, String orderID) {
        BookingDeliveryStatusParam param = new BookingDeliveryStatusParam();
        param.setBookingStatus(EBookingDeliveryStatus.DELIVERING.getType());
        param.setOrderID(orderID);
        param.setBookingDeliveryID(bookingDeliveryID);
        param.setDeviceType(DevicePlatform.IOS.getValue());

        CommonService.getInstance().updateBookingStatus(param, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult getDeliveryFrom5FoodResult) {

            }

            @Override
            public void onError(RequestError error, String errorMessage) {

            }
        });
    }

    /**
     * Fills the print wrapper in place: it may append an express cash detail and change the
     * wrapper's invoice totals, then it always replaces the payment list.
     */
    private void prepareInvoiceWrapper(PrintInfoWrapper printInfoWrapper) {
        SAInvoice saInvoice = printInfoWrapper.getInvoice();
        List<SAInvoiceDetail> saInvoiceDetails = printInfoWrapper.getListDetail();
        // When express cash was ignored on screen, it is added back here as its own detail line,
        // and Amount, TotalItemAmount, SaleAmount and TotalAmount are raised to match, so the
        // printed invoice carries it.
        if (ignoreExpressCashAmount > 0) {
            SAInvoiceDetail saInvoiceDetail = new SAInvoiceDetail().initSaInvoiceDetailExpressCash(getContext(), saInvoice.getRefID(), ignoreExpressCashAmount);
            saInvoiceDetails.add(saInvoiceDetail);

            saInvoice.setAmount(PreciseNumber.sum(saInvoice.getAmount(), ignoreExpressCashAmount).doubleValue());
            // TotalItemAmount is rebuilt from the new Amount less item promotions, so it must run
            // after Amount has been raised by the express cash value.
            saInvoice.setTotalItemAmount(PreciseNumber.difference((saInvoice.getAmount()), saInvoice.getPromotionItemsAmount()).doubleValue());
            saInvoice.setSaleAmount(PreciseNumber.sum(saInvoice.getSaleAmount(), ignoreExpressCashAmount).doubleValue());

            // The total is sale amount minus discount, clamped at zero, then shifted by any
            // nonzero rounding. Example: sale 120, discount 150, rounding 0.5 gives max(-30, 0) +
            // 0.5 = 0.5.
            double mTotalAmount = (PreciseNumber.difference(saInvoice.getSaleAmount(), saInvoice.getDiscountAmount()).max(0.0).doubleValue());
            if ((saInvoice.getRoundingAmount() != 0)) {
                mTotalAmount = (PreciseNumber.sum(mTotalAmount, saInvoice.getRoundingAmount()).doubleValue());
            }
            saInvoice.setTotalAmount(mTotalAmount);
        }
        List<SAInvoicePayment> saInvoicePayments = new ArrayList<>();

        PaymentStep paymentType = this.paymentType;
        // Only the two final payment steps get a cash payment, built from the fragment's
        // totalAmount. Every other step prints with an empty payment list.
        if (paymentType == PaymentStep.FINAL_PAYMENT_WITH_CARD ||
                paymentType == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
            SAInvoicePayment saInvoicePayment = createCashPayment(totalAmount);
            saInvoicePayments.add(saInvoicePayment);
        }

        printInfoWrapper.setListPayment(saInvoicePayments);
    }


    private void setupClickListeners() {
        View lnTotalAmountVAT = this.lnTotalAmountVAT;
        if (lnTotalAmountVAT != null) {
            lnTotalAmountVAT.setOnClickListener(taxItemClickListener);
        }

        imgChoosePrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().getAnalytics().logEvent("Checkout_SetPrinter", bundle);
                    // The print settings screen opens unless invoice printing is on, printing is
                    // not sent through the PC, and print targets exist; only then does the print
                    // dialog open.
                    if (!MISACommon.isPrintInvoiceState()) {
                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                        intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                        startActivityForResult(intent, printSettingRequestCode);
                    } else {
                        if (MISACommon.isPrintOrderViaPc2()) {
                            Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                            intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                            startActivityForResult(intent, printSettingRequestCode);
                        } else {
                            if (printInfoList == null || printInfoList.isEmpty()) {
                                Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                intent.putExtra("TYPE_CALL_PRINT_SETTING", PrintCallType.PAYMENT_CALL.getValue());
                                startActivityForResult(intent, printSettingRequestCode);
                            } else {
                                showPrintDialog();
                            }
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        chkIgnoreExpressCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);
                    boolean isChecked = ((CheckBox) v).isChecked();
                    // The flag is set before the mode changes so later recalculation knows the
                    // user made the choice.
                    isExpressCashEntered = true;

                    setExpressCashIgnored(isChecked);
                    updatePaymentTotals();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        iv_deletePromotionAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);

                    invoice.setPromotionID(null);
                    invoice.setPromotionName(null);
                    invoice.setPromotionRate(0.0);
                    invoice.setPromotionAmount(0.0);
                    promotionReason = null;

                    // The total is saved before the refresh so a change caused by removing the
                    // promotion can be detected and, if a promotion was applied, undone.
                    double oldTotal = totalAmount;
                    refreshInvoiceDetails();
                    bindReceiptViews();

                    // Removing a promotion also clears the ignore-express-cash choice, so express
                    // cash counts in the total again.
                    if (chkIgnoreExpressCash.isChecked()) {
                        chkIgnoreExpressCash.setChecked(false);
                        setExpressCashIgnored(false);
                    }
                    if (oldTotal != totalAmount) {
                        if (isPromotionApplied) {
                            restoreTotalAmount(oldTotal);
                        }
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        layoutPromotionByInvoiceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableViewTemporarily(v);

                    // An empty name is passed when no promotion reason is set.
                    String reasonName = promotionReason == null ? "" : promotionReason.getReasonName();
                    showPromotionDialog(invoice.getPromotionRate(), invoice.getPromotionAmount(), reasonName);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });

        layoutDetailDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DiscountListDialog discountListDialog = new DiscountListDialog(invoice);
                    discountListDialog.show(getChildFragmentManager());
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }


    /**
     * Marks express cash as entered by the user, then switches the payment mode.
     */
    private void ignoreExpressCash(boolean addExpressCash) {
        isExpressCashEntered = true;
        applyPaymentMode(addExpressCash);
    }

}
