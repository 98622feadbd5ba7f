/*
 * Renders a printable per-item sales report for one shift as an Android view tree. showReport
 * drives the steps in a fixed order: bindHeader fills shift, cashier and time lines,
 * fillSaleReportBody fills the item list and sums its quantity and amount columns, and, when the
 * report asks for a footer, addFooters appends summary rows to lnFooter. The body step leaves
 * totalAmount for the footer step to build on. Inside addFooters, sumVatAmount sets a flag that
 * later decides the before-tax row, and addVatRateFooters sets hasManyVatRates before addVatFooter
 * reads it.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.printerlib.common.PrinterUtil;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.PrintSaleReportAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.object.PrintSaleReport;
import vn.com.cyretro.qlnhcom.object.RevenueDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

/**
 * Module/function: Print
 */

public class PrintSaleReportByItemView extends LinearLayout {
    /**
     * Created per report in fillSaleReportBody with the page type, so item rows are laid out for
     * the K58 or K80 width.
     */
    private PrintSaleReportAdapter adapter;
    LayoutInflater layoutInflater;
    private LinearLayout.LayoutParams footerLayoutParams;
    /**
     * Set only by sumVatAmount and never cleared here; when true it forces the before-tax footer
     * row even if the tax list is empty.
     */
    private boolean hasTaxableServiceOrDelivery;
    /**
     * Both column totals start at zero and are summed in fillSaleReportBody; totalAmount is then
     * the base of every total that addFooters computes.
     */
    private double totalQuantity = 0;
    private double totalAmount = 0;
    /**
     * Passed to PrinterUtil.getContent with every per-rate label, in the pre-tax rows and the VAT
     * rows.
     */
    private static int printWidth = 2;
    /**
     * Written by addVatRateFooters and read by addVatFooter, which only adds per-rate VAT rows
     * when more than one rated wrapper produced a pre-tax row.
     */
    private boolean hasManyVatRates = false;
    @BindView(R.id.tvShiftName)
    TextView tvShiftName;
    @BindView(R.id.tvCashier)
    TextView tvCashier;
    @BindView(R.id.tvOpenShift)
    TextView tvOpenShift;
    @BindView(R.id.tvPrintTime)
    TextView tvPrintTime;
    @BindView(R.id.tvSaleReportUnit)
    TextView tvSaleReportUnit;
    @BindView(R.id.tvSaleReportTotalLabel)
    TextView tvSaleReportTotalLabel;
    @BindView(R.id.tvSaleReportTotalQuantity)
    TextView tvSaleReportTotalQuantity;
    @BindView(R.id.tvSaleReportTotalAmount)
    TextView tvSaleReportTotalAmount;
    @BindView(R.id.lnFooter)
    LinearLayout lnFooter;
    @BindView(R.id.lvSaleReport)
    NonScrollListView lvSaleReport;
    @BindView(R.id.layoutDeliveryDiscountAmount)
    LinearLayout layoutDeliveryDiscountAmount;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;

    /**
     * The layout must be inflated into this view before ButterKnife.bind, because binding looks
     * the annotated ids up among the children just added.
     */
    public PrintSaleReportByItemView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_print_sale_report, this);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this);
    }

    /**
     * Adds each invoice's PLT amount through PreciseNumber rather than with plain double addition;
     * the list must not be null.
     */
    private double sumPltAmount(List<SAInvoice> invoiceList) {
        double total = 0;
        for (SAInvoice invoice : invoiceList) {
            total = PreciseNumber.add(total, invoice.getPLTAmount()).getValue();
        }
        return total;
    }

    /**
     * Returns the VAT summed through PreciseNumber and, on the same pass, raises
     * hasTaxableServiceOrDelivery, so it must run before addFooters tests that flag.
     */
    private double sumVatAmount(List<SAInvoice> invoiceList) {
        double total = 0;
        for (SAInvoice invoice : invoiceList) {
            total = PreciseNumber.add(total, invoice.getVATAmount()).getValue();
            // An invoice counts as taxable service or delivery when its service amount is positive
            // and both the service-fee and tax flags are set, or when its delivery amount is
            // positive and the tax flag is set.
            if ((invoice.getServiceAmount() > 0 && invoice.isApplyServiceFeeWhenRequire() && invoice.isApplyTaxWhenRequire())
                    || (invoice.getDeliveryAmount() > 0 && invoice.isApplyTaxWhenRequire())) {
                hasTaxableServiceOrDelivery = true;
            }
        }
        return total;
    }

    /**
     * Adds one italic pre-tax row per tax group, but only while the database option for many VAT
     * rates is on. It counts the rows that carry a rate, so three wrappers, two with rates and one
     * without, give three rows, a count of 2 and hasManyVatRates set to true.
     */
    private void addVatRateFooters(List<TaxWrapper> taxWrapperList, PageType pageType) {
        if (MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
            int countTaxRate = 0;
            for (TaxWrapper taxWrapper : taxWrapperList) {
                View view = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
                TextView tvName = view.findViewById(R.id.tvName);
                TextView tvAmount = view.findViewById(R.id.tvAmount);
                tvName.setLayoutParams(footerLayoutParams);
                tvName.setTypeface(tvName.getTypeface(), Typeface.ITALIC);
                // Wrappers with no tax, or with a null or empty detail list, add no row and are
                // not counted.
                if (taxWrapper != null && taxWrapper.getTax() != null) {
                    Tax tax = taxWrapper.getTax();
                    List<SAInvoiceDetail> taxWrapperSaDetailList = taxWrapper.getSAInvoiceDetail();
                    if (taxWrapperSaDetailList != null && !taxWrapperSaDetailList.isEmpty()) {
                        double totalPreTax = 0;
                        for (SAInvoiceDetail detail : taxWrapperSaDetailList) {
                            // This per-group sum uses plain double addition, unlike the
                            // PreciseNumber sums used elsewhere in the class.
                            totalPreTax += detail.getPreTaxAmount();
                        }
                        String tvNameContent;
                        // A group with no rate still gets a row under the no-rate label but does
                        // not raise countTaxRate.
                        if (tax.getTaxRate() == null) {
                            tvNameContent = getResources().getString(R.string.print_sale_report_not_apply_tax_rate);
                        } else {
                            tvNameContent = (pageType == PageType.K58)
                                    ? getResources().getString(R.string.print_sale_report_before_vat_k58, MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate()))
                                    : getResources().getString(R.string.print_sale_report_before_vat_k80, MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate()));
                            countTaxRate++;
                        }
                        tvName.setText(PrinterUtil.getContent(tvNameContent, printWidth));
                        tvAmount.setText(MISACommon.formatAmountWithMinDigits(totalPreTax));
                        lnFooter.addView(view);
                    }
                }
            }
            // A single rated group is not enough; its VAT already appears in the one total VAT
            // row.
            if (countTaxRate > 1) {
                hasManyVatRates = true;
            }
        }
    }

    /**
     * Lays out the item table and its totals row. It accumulates onto totalQuantity and
     * totalAmount, which addFooters later uses as the item subtotal.
     */
    private void fillSaleReportBody(PrintSaleReport printData) {
        PrintInfoBase printInfoBase = printData.getPrintInfo();
        List<SAInvoiceDetail> detailList = printData.getSaInvoiceDetailList();
        // The narrow K58 page drops the unit column; the adapter receives the same page type so
        // its rows match this header.
        tvSaleReportUnit.setVisibility(printInfoBase.getEPageType() == PageType.K58 ? GONE : VISIBLE);
        lvSaleReport.setDivider(null);
        adapter = new PrintSaleReportAdapter(getContext(), printInfoBase.getEPageType());
        lvSaleReport.setAdapter(adapter);
        adapter.addAll(detailList);
        adapter.notifyDataSetChanged();

        /// tính tổng cột số luongj & tổng cột thành tiền
        for (SAInvoiceDetail saInvoiceDetail : detailList) {
            // Each item's quantity and income are added through PreciseNumber, so a list of 0.1 +
            // 0.2 sums to the exact decimal rather than a binary-rounded double.
            totalQuantity = PreciseNumber.add(totalQuantity, saInvoiceDetail.getTotalQuantityByItem()).getValue();
            totalAmount = PreciseNumber.add(totalAmount, saInvoiceDetail.getIncomeByItem()).getValue();
        }
        tvSaleReportTotalQuantity.setText(MISACommon.formatQuantity(totalQuantity));
        tvSaleReportTotalAmount.setText(MISACommon.formatAmountWithMinDigits(totalAmount));
        // A width of 0 with a weight lets the LinearLayout share the row by weight, so the total
        // label spans the columns that differ between K58 and K80.
        int weightTotal = printInfoBase.getEPageType() == PageType.K58 ? getResources().getInteger(R.integer.weight_sale_report_total_label_k58) :
                getResources().getInteger(R.integer.weight_sale_report_total_label_k80);
        LinearLayout.LayoutParams lastCellPrams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weightTotal);
        tvSaleReportTotalLabel.setLayoutParams(lastCellPrams);
        // The delivery discount row is shown only for a positive amount and is hidden otherwise,
        // so a zero or negative value prints nothing.
        if (printData.getDeliveryDiscountAmount() > 0) {
            layoutDeliveryDiscountAmount.setVisibility(VISIBLE);
            int weight = printInfoBase.getEPageType() == PageType.K58 ? getResources().getInteger(R.integer.weight_sale_report_label_k58) :
                    getResources().getInteger(R.integer.weight_sale_report_label_k80);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
            tvDeliveryDiscountTitle.setLayoutParams(params);
            tvDeliveryDiscountAmount.setText(MISACommon.formatAmountWithMinDigits(printData.getDeliveryDiscountAmount()));
        } else {
            layoutDeliveryDiscountAmount.setVisibility(GONE);
        }
    }

    /**
     * thêm giá trị khách tiền lẻ không bao gồm trong tiền
     */
    private void addIgnoreExpressCashFooter(double totalRemainCustomerCash) {
        // Uses the same row layout and shared footerLayoutParams as the other footer rows, so
        // addFooters must set those first.
        View view = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);
        String tvNameContent = getResources().getString(R.string.print_sale_report_customer_ignore_express_cash);
        tvName.setText(tvNameContent);
        tvAmount.setText(MISACommon.formatAmountWithMinDigits(totalRemainCustomerCash));
        lnFooter.addView(view);
    }

    /**
     * Builds the summary rows in print order: service, shipping, total before tax, per-rate
     * pre-tax, PLT, VAT, ignored change, rounding, then grand total. Each row is added only when
     * its amount or condition applies.
     */
    private void addFooters(PrintSaleReport printData) {
        PageType pageType = printData.getPrintInfo().getEPageType();
        int weight = pageType == PageType.K58 ? getResources().getInteger(R.integer.weight_sale_report_label_k58) :
                getResources().getInteger(R.integer.weight_sale_report_label_k80);
        // One LayoutParams instance is shared by the name cell of every footer row, and every
        // add...Footer helper relies on it, so it must be created before any of them runs.
        footerLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
        RevenueDetail revenueDetail = printData.getRevenueDetail();
        double totalExtraAmount = revenueDetail.getServiceAmount();
        double deliveryAmount = revenueDetail.getShipAmount();
        //tìm tổng tiền dư không bao gồm
        double totalRemainCustomerCash = revenueDetail.getCustomerRefundChange();
        List<SAInvoice> invoiceList = printData.getSaInvoiceList();

        // This call must come before the before-tax condition below, because it sets
        // hasTaxableServiceOrDelivery.
        double totalVatAmount = sumVatAmount(invoiceList);
        double totalPLTAmount = sumPltAmount(invoiceList);
        // tổng số tiền làm tròn của các hóa đơn

        double totalRoundAmount = 0;
        // Rounding amounts are summed only when auto-rounding is enabled; otherwise
        // totalRoundAmount stays 0, and both the rounding row and its share of the grand total
        // drop out.
        if (invoiceList != null && !invoiceList.isEmpty() && MISACommon.isAutoRoundingRemainAmount()) {
            for (SAInvoice invoice : invoiceList) {
                totalRoundAmount = PreciseNumber.add(totalRoundAmount, invoice.getRoundingAmount()).getValue();
            }
        }

        //thuế
        List<TaxWrapper> taxList = printData.getTaxWrapperList();
        // Called before any rate rows are built, so the pre-tax and VAT rate rows follow whatever
        // order it leaves in taxList.
        InventoryItemFilterUtils.sortTaxWrappers(taxList);

        //------------------------------------------------------------------tính tổng tiền----------------------------------------------------------------
        //phí phục vụ ship và tiền thừa không bao gồm
        if (totalExtraAmount > 0) {
            addServiceAmountFooter(totalExtraAmount);
        }
        if (deliveryAmount > 0) {
            addShippingFooter(deliveryAmount);
        }
        // Subtotal before VAT is items plus service plus shipping; for example, 100,000 + 10,000 +
        // 5,000 gives 115,000.
        double totalAmountBeforeVatAmount = PreciseNumber.add(PreciseNumber.add(totalAmount, totalExtraAmount).getValue(), deliveryAmount).getValue();
        boolean isApplyManyVATRate = PermissionManager.getInstance().isApplyManyVATRateForInventory();

        // The before-tax row needs the many-VAT-rate permission and either at least one tax group
        // or a taxable service or delivery charge.
        if ((!taxList.isEmpty() || hasTaxableServiceOrDelivery) && isApplyManyVATRate) {//nếu áp dụng thuế
            // Tổng giá trị trước thuế
            addTotalBeforeTaxFooter(totalAmountBeforeVatAmount);
        }
        // Per-rate pre-tax rows appear only with positive VAT and at least two tax wrappers; with
        // a single wrapper the before-tax total already covers it.
        if (totalVatAmount > 0 && taxList.size() > 1) {
            addVatRateFooters(taxList, pageType);
        }
        if (totalPLTAmount > 0) {//Plt
            addPltFooter(totalPLTAmount);
        }
        if (totalVatAmount > 0) {//Vat
            addVatFooter(taxList, totalVatAmount);
        }

        if (totalRemainCustomerCash > 0) {
            addIgnoreExpressCashFooter(totalRemainCustomerCash);
        }
        // Rounding can be negative, so the test is for non-zero rather than positive.
        if (MISACommon.isAutoRoundingRemainAmount() && totalRoundAmount != 0) {
            addRoundAmountFooter(totalRoundAmount);
        }

        // The grand total row is printed only when something was added to or adjusted from the
        // item subtotal; otherwise the item total row is already the final figure.
        if (totalExtraAmount + deliveryAmount + totalVatAmount + totalRemainCustomerCash + totalPLTAmount > 0 || totalRoundAmount != 0) {

            // The grand total is the subtotal plus VAT, PLT, rounding and the ignored customer
            // change; for example, 115,000 + 11,500 + 0 − 500 + 0 = 126,000.
            addGrandTotalFooter(PreciseNumber.add(PreciseNumber.add(totalAmountBeforeVatAmount, totalVatAmount)
                    .plus(totalPLTAmount)
                    .plus(totalRoundAmount)
                    .getValue(), totalRemainCustomerCash).getValue());
        }
    }

    /**
     * Bold, enlarged row; it is the last row addFooters adds.
     */
    private void addGrandTotalFooter(double grandTotalAllPay) {
        View view = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);
        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        // getDimensionPixelSize already returns pixels, so the size is set in PX units to avoid
        // scaling it a second time.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.BOLD);
        tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        String tvNameContent = getResources().getString(R.string.print_sale_report_grand_total);
        tvName.setText(tvNameContent);
        tvAmount.setText(MISACommon.formatAmountWithMinDigits(grandTotalAllPay));
        lnFooter.addView(view);
    }

    /**
     * Fills the header lines. The shift name, cashier and opening-shift lines are hidden when
     * their data is missing, while the print time is always shown. The shift record itself must
     * not be null.
     */
    private void bindHeader(PrintSaleReport printData) {
        ShiftRecord shiftRecord = printData.getShiftRecord();
        String edtSaleReport;
        // The shift title needs both a start time and a shift name, and is formatted as name,
        // lower-cased day label, then the start date.
        if (shiftRecord.getStartTime() != null && !TextUtils.isEmpty(shiftRecord.getShiftName())) {
            edtSaleReport = String.format("%s %s %s", shiftRecord.getShiftName(), getResources().getString(R.string.common_label_day).toLowerCase(), DateTimeUtils.formatDateWithPattern(shiftRecord.getStartTime()));
            tvShiftName.setText(edtSaleReport);
        } else {
            tvShiftName.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(shiftRecord.getFullName())) {
            String cashier = getResources().getString(R.string.print_sale_report_cashier);
            StringBuilder strBuilder = new StringBuilder(cashier);
            strBuilder.append(shiftRecord.getFullName());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strBuilder.toString());
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            // The builder starts with the label, so indexOf returns 0 and only the label part, not
            // the name, is bolded.
            int start = strBuilder.indexOf(cashier);
            spannableStringBuilder.setSpan(boldSpan, start, start + cashier.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvCashier.setText(spannableStringBuilder);
        } else {
            tvCashier.setVisibility(GONE);
        }

        // The opening line shows the start date and time, with the label bolded the same way as
        // the cashier line.
        if (shiftRecord.getStartTime() != null) {
            String openShift = getResources().getString(R.string.print_sale_report_opening_shift);
            StringBuilder strBuilder = new StringBuilder(openShift);
            strBuilder.append(String.format("%s %s", DateTimeUtils.formatDateWithPattern(shiftRecord.getStartTime()), DateTimeUtils.formatWithConfiguredPattern(shiftRecord.getStartTime())));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strBuilder.toString());
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            int start = strBuilder.indexOf(openShift);
            spannableStringBuilder.setSpan(boldSpan, start, start + openShift.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvOpenShift.setText(spannableStringBuilder);
        } else {
            tvOpenShift.setVisibility(GONE);
        }

        String printTime = getResources().getString(R.string.print_sale_report_print_time);
        StringBuilder strBuilder = new StringBuilder(printTime);
        // The print time is taken from the current clock when the header is bound, not from the
        // report data.
        strBuilder.append(String.format("%s %s", DateTimeUtils.formatDateWithPattern(new Date()), DateTimeUtils.formatWithConfiguredPattern(new Date())));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strBuilder.toString());
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        int start = strBuilder.indexOf(printTime);
        spannableStringBuilder.setSpan(boldSpan, start, start + printTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvPrintTime.setText(spannableStringBuilder);
    }

    /**
     * Plain-weight row for the summed PLT amount; addFooters adds it only when that sum is
     * positive.
     */
    private void addPltFooter(double totalPLTAmount) {
        //Plt
        View view = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);
        String tvNameContent = getResources().getString(R.string.label_plt);
        tvName.setText(tvNameContent);
        tvName.setTypeface(tvName.getTypeface(), Typeface.NORMAL);
        tvAmount.setText(MISACommon.formatAmountWithMinDigits(totalPLTAmount));
        tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.NORMAL);
        lnFooter.addView(view);
    }

    /**
     * Shown in the same bold, enlarged style as the grand total, and only when the summed rounding
     * is non-zero.
     */
    private void addRoundAmountFooter(double roundAmount) {
        View view = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);
        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));
        tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.BOLD);
        tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_main_print_handover));

        String tvNameContent = getResources().getString(R.string.phone_invoice_footer_round_amount);
        tvName.setText(tvNameContent);
        tvAmount.setText(MISACommon.formatAmountWithMinDigits(roundAmount));
        lnFooter.addView(view);
    }

    /**
     * Row for the revenue detail's service amount; addFooters adds it only when that amount is
     * positive.
     */
    private void addServiceAmountFooter(double totalExtraAmount) {
        View view = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);
        String tvNameContent = getResources().getString(R.string.print_sale_report_service_amount);
        tvName.setText(tvNameContent);
        tvAmount.setText(MISACommon.formatAmountWithMinDigits(totalExtraAmount));
        lnFooter.addView(view);
    }

    /**
     * Row for the revenue detail's ship amount; addFooters adds it only when that amount is
     * positive.
     */
    private void addShippingFooter(double deliveryAmount) {
        View view = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);
        String tvNameContent = getResources().getString(R.string.print_sale_report_shipping_charge);
        tvName.setText(tvNameContent);
        tvAmount.setText(MISACommon.formatAmountWithMinDigits(deliveryAmount));
        lnFooter.addView(view);
    }

    /**
     * Adds the total VAT row and, when hasManyVatRates was set by addVatRateFooters earlier in the
     * same addFooters pass, one italic row per rated tax group.
     */
    private void addVatFooter(List<TaxWrapper> taxList, double totalVatAmount) {
        //Vat
        View view = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);
        String tvNameContent;
        // The label switches on the same permission that gates the before-tax row, so the wording
        // matches whether per-item rates are in use.
        if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
            tvNameContent = getResources().getString(R.string.print_sale_report_vat_amount);
        } else {
            tvNameContent = getResources().getString(R.string.printer_setting_label_vat);
        }
        tvName.setText(tvNameContent);
        tvName.setTypeface(tvName.getTypeface(), Typeface.NORMAL);
        tvAmount.setText(MISACommon.formatAmountWithMinDigits(totalVatAmount));
        tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.NORMAL);
        lnFooter.addView(view);
        if (hasManyVatRates) {
            for (TaxWrapper taxWrapper : taxList) {
                // Groups without a rate are skipped here, although addVatRateFooters gave them a
                // pre-tax row.
                if (taxWrapper != null && taxWrapper.getTax() != null && taxWrapper.getTax().getTaxRate() != null) {
                    Tax tax = taxWrapper.getTax();
                    View vatRateView = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
                    TextView tvVatRateName = vatRateView.findViewById(R.id.tvName);
                    TextView tvVatRateAmount = vatRateView.findViewById(R.id.tvAmount);
                    tvVatRateName.setLayoutParams(footerLayoutParams);
                    tvVatRateName.setTypeface(tvVatRateName.getTypeface(), Typeface.ITALIC);
                    String vatRateNameContent =
                            getResources().getString(R.string.print_sale_report_vat, MISACommon.formatCoefficient(tax.getTaxRate()));
                    tvVatRateName.setText(PrinterUtil.getContent(vatRateNameContent, printWidth));
                    tvVatRateAmount.setText(MISACommon.formatAmountWithMinDigits(taxWrapper.getTotalVATAmount()));
                    lnFooter.addView(vatRateView);
                }
            }
        }
    }

    /**
     * Bold row for items plus service plus shipping, placed before any tax rows.
     */
    private void addTotalBeforeTaxFooter(double totalAmountBeforeVatAmount) {
        View view = layoutInflater.inflate(R.layout.item_print_sale_report_footer, null);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvAmount = view.findViewById(R.id.tvAmount);
        tvName.setLayoutParams(footerLayoutParams);
        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        tvAmount.setTypeface(tvAmount.getTypeface(), Typeface.BOLD);
        String tvNameContent = getResources().getString(R.string.print_sale_report_total_before_tax);
        tvName.setText(tvNameContent);
        tvAmount.setText(MISACommon.formatAmountWithMinDigits(totalAmountBeforeVatAmount));
        lnFooter.addView(view);
    }

    /**
     * Entry point for the report: header, then body, then footers only if the report asks for
     * them. The body must run before the footers because addFooters uses totalAmount.
     */
    public void showReport(PrintSaleReport printData) {
        // Any exception is logged and swallowed, so rows added before the failure stay in the view
        // and the caller is not told.
        try {
            bindHeader(printData);
            fillSaleReportBody(printData);
            if (printData.isPrintFooter()) {
                addFooters(printData);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
