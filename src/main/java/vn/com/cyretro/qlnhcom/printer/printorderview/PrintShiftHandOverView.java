/*
 * Builds the printable shift handover slip as an Android LinearLayout. renderView fills the fixed
 * header from the shift record and print info, then renderViewBody appends label and value rows
 * into lnHandOverContent. After that, the optional sections (cash face-value tallies, unpaid
 * orders, cash payments, invoice debts) are shown or hidden by flags on the PrintDataWrapper, and
 * the signature footer is filled last. Numbered titles take their prefix from
 * PrintShiftHandOverDialog.ROMAN_PREFIXES, indexed by the shared counter stt, which each numbered
 * header advances, so the order of the render calls decides the numbering. strTab, set from the
 * paper type at the start of renderViewBody, indents the generated rows, and isDetailTally,
 * cleared by showSlide, drops the tally rows.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CashPaymentPrintAdapter;
import vn.com.cyretro.qlnhcom.adapter.FaceValuePrintAdapter;
import vn.com.cyretro.qlnhcom.adapter.ShiftRecordAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnpaidOrderAdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.PrintShiftHandOverDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.ReportColumn;
import vn.com.cyretro.qlnhcom.enums.CardAction;
import vn.com.cyretro.qlnhcom.mobile.entities.DetailRevenueByArea;
import vn.com.cyretro.qlnhcom.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnhcom.object.DetailCardRevenue;
import vn.com.cyretro.qlnhcom.object.DetailRevenueSale;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.PrintDataWrapper;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnhcom.object.ShiftRecordExtension;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.Voucher;
import vn.com.cyretro.qlnhcom.object.service.Money;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

import util.Pair2;

/**
 * The bound fields below come from view_print_shift_handover through ButterKnife. Rows created at
 * render time are appended to lnHandOverContent, and the per-currency face-value blocks are
 * appended to llFaceValueCurrency.
 */
public class PrintShiftHandOverView extends LinearLayout {
    @BindView(R.id.lnFaceValue)
    LinearLayout lnFaceValue;
    @BindView(R.id.tvHandoverSignal)
    TextView tvHandoverSignal;
    @BindView(R.id.tvTakeoverSignal)
    TextView tvTakeoverSignal;
    @BindView(R.id.tvRestaurantName)
    TextView tvRestaurantName;
    @BindView(R.id.tvShiftName)
    TextView tvShiftName;
    @BindView(R.id.tvDrawer)
    TextView tvDrawer;
    @BindView(R.id.tvFaceValueTitle)
    TextView tvFaceValueTitle;
    @BindView(R.id.tvFaceValueTotalQuantity)
    TextView tvFaceValueTotalQuantity;
    @BindView(R.id.tvFaceValueTotalAmount)
    TextView tvFaceValueTotalAmount;
    @BindView(R.id.tvFaceValueLabel)
    TextView tvFaceValueLabel;
    @BindView(R.id.lvFaceValue)
    NonScrollListView lvFaceValue;
    @BindView(R.id.tvOpenShift)
    TextView tvOpenShift;
    @BindView(R.id.tvCloseShift)
    TextView tvCloseShift;
    @BindView(R.id.tvHandoverPerson)
    TextView tvHandoverPerson;
    @BindView(R.id.tvTakeoverPerson)
    TextView tvTakeoverPerson;
    @BindView(R.id.tvHandoverSignalLabel)
    TextView tvHandoverSignalLabel;
    @BindView(R.id.tvTakeoverSignalLabel)
    TextView tvTakeoverSignalLabel;
    @BindView(R.id.tvStt)
    TextView tvStt;
    @BindView(R.id.tvRefDescription)
    TextView tvRefDescription;
    /**
     * Container that receives every row built by addRow, addRowWithTextSize, addSubRow,
     * addSubRowMainFont, addNote and the count helpers, in the order they are called. The printed
     * row order is therefore exactly the call order in renderViewBody.
     */
    @BindView(R.id.lnHandOverContent)
    LinearLayout lnHandOverContent;
    /**
     * Indent unit for generated labels: empty on K58 paper and three spaces on any other page
     * type. It is assigned at the start of renderViewBody, so any row built before that call would
     * get no usable indent.
     */
    private String strTab;
    /**
     * Index into PrintShiftHandOverDialog.ROMAN_PREFIXES for the next numbered title. It starts at
     * 0, is only ever incremented (by addRow or addRowWithTextSize with isIncreaseStt, or by the
     * section renderers), and is never reset inside this class.
     */
    private int stt = 0;
    /**
     * True until showSlide runs. When false, renderViewBody leaves out the actual balance,
     * difference, voucher amount, used points, invoice count and voucher count rows. The
     * face-value section is governed separately by the wrapper's isPrintDetailTally flag.
     */
    private boolean isDetailTally = true;
    @BindView(R.id.tvUnpaidOrderTableOrWaitingNo)
    TextView tvUnpaidOrderTableOrWaitingNo;
    @BindView(R.id.tvUnpaidOrderTotalAmount)
    TextView tvUnpaidOrderTotalAmount;
    @BindView(R.id.lnUnpaidOrder)
    LinearLayout lnUnpaidOrder;
    @BindView(R.id.tvUnpaidOrderTotalLabel)
    TextView tvUnpaidOrderTotalLabel;
    @BindView(R.id.lvUnpaidOrder)
    NonScrollListView lvUnpaidOrder;
    @BindView(R.id.tvUnpaidOrderAmount)
    TextView tvUnpaidOrderAmount;
    @BindView(R.id.tvUnpaidOrderItemCount)
    TextView tvUnpaidOrderItemCount;
    @BindView(R.id.tvUnpaidOrderOrderNo)
    TextView tvUnpaidOrderOrderNo;
    @BindView(R.id.llFaceValueHeader)
    LinearLayout llFaceValueHeader;
    @BindView(R.id.llFaceValueFooter)
    LinearLayout llFaceValueFooter;
    /**
     * Receives one inflated face-value block per currency when currency conversion is enabled; the
     * single-list face-value views are hidden in that mode.
     */
    @BindView(R.id.llFaceValueCurrency)
    LinearLayout llFaceValueCurrency;
    @BindView(R.id.lnSAInvoiceDebit)
    LinearLayout lnSAInvoiceDebit;
    @BindView(R.id.lvSAInvoiceDebit)
    NonScrollListView lvSAInvoiceDebit;
    @BindView(R.id.tvTelSAInvoiceDebit)
    TextView tvTelSAInvoiceDebit;
    @BindView(R.id.tvTotalAmountSAInvoiceDebit)
    TextView tvTotalAmountSAInvoiceDebit;
    @BindView(R.id.tvAmountSAInvoiceDebit)
    TextView tvAmountSAInvoiceDebit;
    @BindView(R.id.tvSttSAInvoiceDebit)
    TextView tvSttSAInvoiceDebit;
    @BindView(R.id.tvCustomerSAInvoiceDebit)
    TextView tvCustomerSAInvoiceDebit;
    @BindView(R.id.tvSAInvoiceDebitTitle)
    TextView tvSAInvoiceDebitTitle;
    @BindView(R.id.tvTotalAmountSAInvoiceDebitLabel)
    TextView tvTotalAmountSAInvoiceDebitLabel;
    @BindView(R.id.lnCAPayment)
    LinearLayout lnCAPayment;
    @BindView(R.id.tvCAPaymentTitle)
    TextView tvCAPaymentTitle;
    @BindView(R.id.tvTotalAmountCAPayment)
    TextView tvTotalAmountCAPayment;
    @BindView(R.id.tvCAPaymentAmount)
    TextView tvCAPaymentAmount;
    @BindView(R.id.lvCAPayment)
    NonScrollListView lvCAPayment;
    @BindView(R.id.tvTotalAmountCAPaymentLabel)
    TextView tvTotalAmountCAPaymentLabel;
    @BindView(R.id.tvUnpaidOrderTitle)
    TextView tvUnpaidOrderTitle;

    /**
     * The layout is inflated into this view before ButterKnife.bind, because binding looks up the
     * ids in the existing hierarchy and would find nothing earlier.
     */
    public PrintShiftHandOverView(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.view_print_shift_handover, this);
        ButterKnife.bind(this);
    }

    /**
     * Renders in a fixed order: header, body rows, face-value tally, unpaid orders, cash payments,
     * invoice debts, then footer. Since stt is shared, this order also fixes the numerals of the
     * titles. Any exception from any step is logged and swallowed, so the view keeps whatever rows
     * and texts were set before the failure.
     */
    public void renderView(final PrintDataWrapper printDataWrapper) {
        try {
            renderViewHeader(printDataWrapper);
            renderViewBody(printDataWrapper);
            // With currency conversion on, the per-currency container is shown and filled instead
            // of the single face-value list. When the tally is not wanted, both containers are
            // hidden and no numeral is consumed.
            if (printDataWrapper.isPrintDetailTally()) {
                if (MISACommon.isCurrencyConversionEnabled()) {
                    llFaceValueCurrency.setVisibility(VISIBLE);
                    renderViewFaceValueCurrency(printDataWrapper);
                } else {
                    lnFaceValue.setVisibility(View.VISIBLE);
                    renderViewFaceValue(printDataWrapper);
                }
            } else {
                lnFaceValue.setVisibility(View.GONE);
                llFaceValueCurrency.setVisibility(GONE);
            }
            // Each optional section is made visible before its renderer runs. The cash-payment and
            // debit renderers hide it again when their list is null or empty, in which case they
            // also leave stt unchanged.
            if (printDataWrapper.isPrintOrderNotPayment()) {
                lnUnpaidOrder.setVisibility(View.VISIBLE);
                renderViewUnpaidOrders(printDataWrapper);
            } else {
                lnUnpaidOrder.setVisibility(View.GONE);
            }
            if (printDataWrapper.isPrintCAPayment()) {
                lnCAPayment.setVisibility(View.VISIBLE);
                renderViewCAPayment(printDataWrapper);
            } else {
                lnCAPayment.setVisibility(View.GONE);
            }
            if (printDataWrapper.isPrintPaymentDebit()) {
                lnSAInvoiceDebit.setVisibility(View.VISIBLE);
                renderViewSAInvoiceDebit(printDataWrapper);
            } else {
                lnSAInvoiceDebit.setVisibility(View.GONE);
            }
            // The footer is filled last and uses the same shift record and print info as the
            // header.
            renderViewFooter(printDataWrapper.getShiftRecord(), printDataWrapper.getPrintInfo());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the fixed header lines. A line whose source value is missing is hidden rather than
     * left blank, so a shift without an end time prints no closing line at all.
     */
    private void renderViewHeader(final PrintDataWrapper printDataWrapper) {
        ShiftRecord shiftRecord = printDataWrapper.getShiftRecord();
        PrintInfo printInfo = printDataWrapper.getPrintInfo();
        tvRestaurantName.setText(printInfo.getResName());
        // The shift name needs both a start time and a non-empty name. It is composed as the name,
        // the lowercased "day" label and the short date of the start time, separated by single
        // spaces.
        if (shiftRecord.getStartTime() != null && !TextUtils.isEmpty(shiftRecord.getShiftName())) {
            String strShiftName = String.format("%s %s %s", shiftRecord.getShiftName(), getResources().getString(R.string.common_label_day).toLowerCase(), DateTimeUtils.formatShortDate(shiftRecord.getStartTime()));
            tvShiftName.setText(strShiftName);
        } else {
            tvShiftName.setVisibility(View.GONE);
        }


        // The resource label is followed directly by the cashier name, and the bold span covers
        // only the label. The builder starts with the label, so indexOf returns 0 and the span
        // runs from 0 to the label length; the name stays regular weight.
        if (!TextUtils.isEmpty(shiftRecord.getCashierName())) {
            String str1 = getResources().getString(R.string.print_shift_handover_drawer);
            StringBuilder str = new StringBuilder(str1);
            str.append(shiftRecord.getCashierName());
            SpannableStringBuilder spannable = new SpannableStringBuilder(str.toString());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int startIndexOfDrawer = str.indexOf(str1);
            spannable.setSpan(boldSpan, startIndexOfDrawer, startIndexOfDrawer + str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvDrawer.setText(spannable);
        } else {
            tvDrawer.setVisibility(View.GONE);
        }
        // The opening and closing times use the pattern dd/MM/yyyy hh:mm a, which is a 12-hour
        // clock with an AM/PM marker, unlike the 24-hour pattern used for the card queries below.
        if (shiftRecord.getStartTime() != null) {
            String str1 = getResources().getString(R.string.print_shift_handover_opening_shift);
            StringBuilder str = new StringBuilder(str1);
            str.append(DateTimeUtils.formatDate(shiftRecord.getStartTime(), "dd/MM/yyyy hh:mm a"));
            SpannableStringBuilder spannable = new SpannableStringBuilder(str.toString());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int startIndex = str.indexOf(str1);
            spannable.setSpan(boldSpan, startIndex, startIndex + str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvOpenShift.setText(spannable);
        } else {
            tvOpenShift.setVisibility(View.GONE);
        }
        if (shiftRecord.getEndTime() != null) {
            String str1 = getResources().getString(R.string.print_shift_handover_close_shift);
            StringBuilder str = new StringBuilder(str1);
            str.append(DateTimeUtils.formatDate(shiftRecord.getEndTime(), "dd/MM/yyyy hh:mm a"));
            SpannableStringBuilder spannable = new SpannableStringBuilder(str.toString());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int startIndex = str.indexOf(str1);
            spannable.setSpan(boldSpan, startIndex, startIndex + str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvCloseShift.setText(spannable);
        } else {
            tvCloseShift.setVisibility(View.GONE);
        }
        // The handover person line shows the cashier person name, and the takeover line shows the
        // hand-over employee name. Both follow the same bold-label construction as the cashier
        // line.
        if (!TextUtils.isEmpty(shiftRecord.getCashierPersonName())) {
            String str1 = getResources().getString(R.string.print_shift_handover_person);
            StringBuilder str = new StringBuilder(str1);
            str.append(shiftRecord.getCashierPersonName());
            SpannableStringBuilder spannable = new SpannableStringBuilder(str.toString());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int startIndex = str.indexOf(str1);
            spannable.setSpan(boldSpan, startIndex, startIndex + str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvHandoverPerson.setText(spannable);
        } else {
            tvHandoverPerson.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(shiftRecord.getHandOverEmployeeName())) {
            String str1 = getResources().getString(R.string.print_shift_handover_takeover_person);
            StringBuilder str = new StringBuilder(str1);
            str.append(shiftRecord.getHandOverEmployeeName());
            SpannableStringBuilder spannable = new SpannableStringBuilder(str.toString());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            int startIndex = str.indexOf(str1);
            spannable.setSpan(boldSpan, startIndex, startIndex + str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTakeoverPerson.setText(spannable);
        } else {
            tvTakeoverPerson.setVisibility(View.GONE);
        }
    }

    /**
     * The signature captions use separate K58 and K80 strings. The names under them come from the
     * same fields as the header's handover and takeover lines, and they are set even when those
     * header lines were hidden as empty.
     */
    private void renderViewFooter(ShiftRecord shiftRecord, PrintInfo printInfo) {
        tvHandoverSignalLabel.setText(printInfo.getEPageType() == PageType.K58 ? getResources().getString(R.string.print_shift_handover_person_signal_k58) : getResources().getString(R.string.print_shift_handover_person_signal_k80));
        tvTakeoverSignalLabel.setText(printInfo.getEPageType() == PageType.K58 ? getResources().getString(R.string.print_shift_handover_takeover_person_signal_k58) : getResources().getString(R.string.print_shift_handover_takeover_person_signal_k80));
        tvHandoverSignal.setText(shiftRecord.getCashierPersonName());
        tvTakeoverSignal.setText(shiftRecord.getHandOverEmployeeName());
    }

    /**
     * Takes the next numeral for its title. On K58 the table or queue column is hidden and the K58
     * weight is used for the total label. On other paper the column header reads "queue number"
     * when AppConfig.secondFlagEnabled is set and "table number" otherwise.
     */
    private void renderViewUnpaidOrders(final PrintDataWrapper printDataWrapper) {
        PrintInfoBase printInfo = printDataWrapper.getPrintInfo();
        List<Order> orders = printDataWrapper.getOrderList();
        // The total is computed from the same list that feeds the adapter, so the footer amount
        // always matches the listed orders.
        double totalAmount = sumUnpaidOrders(orders);
        tvUnpaidOrderTitle.setText(PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.print_shift_handover_unpaid_orders));
        stt++;

        int unpaidOrderTotalWeight;
        if (printInfo.getEPageType() == PageType.K58) {
            tvUnpaidOrderTableOrWaitingNo.setVisibility(View.GONE);
            unpaidOrderTotalWeight = getResources().getInteger(R.integer.weight_unpaid_order_total_k58);
        } else {
            tvUnpaidOrderTableOrWaitingNo.setVisibility(View.VISIBLE);
            tvUnpaidOrderTableOrWaitingNo.setText(AppConfig.secondFlagEnabled ? getResources().getString(R.string.qs_order_list_queue_number) : getResources().getString(R.string.print_shift_handover_col_table_no));
            unpaidOrderTotalWeight = getResources().getInteger(R.integer.weight_unpaid_order_total_k80);
        }
        // Setting the divider to null prints the rows back to back with no separator lines.
        lvUnpaidOrder.setDivider(null);
        UnpaidOrderAdapter unpaidOrderAdapter = new UnpaidOrderAdapter(getContext(), printInfo.getEPageType());
        lvUnpaidOrder.setAdapter(unpaidOrderAdapter);
        unpaidOrderAdapter.addAll(orders);
        unpaidOrderAdapter.notifyDataSetChanged();

        // A width of 0 together with a weight lets the parent LinearLayout size the total label by
        // the paper-specific integer resource rather than by its text.
        LayoutParams lvUnpaidOrderTotalLabelParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, unpaidOrderTotalWeight);
        tvUnpaidOrderTotalLabel.setLayoutParams(lvUnpaidOrderTotalLabelParams);

        tvUnpaidOrderTotalAmount.setText(MISACommon.formatCurrency(Double.valueOf(totalAmount)));
    }

    /**
     * Plain double sum of each order's total amount; an empty list gives 0. For example, orders of
     * 120 and 80.5 give 200.5.
     */
    private double sumUnpaidOrders(List<Order> orders) {
        double result = 0;
        for (Order od : orders
        ) {
            result += od.getTotalAmount();
        }
        return result;
    }

    /**
     * Single-currency tally. The adapter receives the whole money list, including face values with
     * a zero count. The footer shows the total piece count and the total value from
     * countAndTotalMoney.
     */
    private void renderViewFaceValue(final PrintDataWrapper printDataWrapper) {
        PrintInfoBase printInfo = printDataWrapper.getPrintInfo();
        List<Money> moneyList = printDataWrapper.getMoneyList();
        Pair2<Integer, Double> countAndMoney = countAndTotalMoney(moneyList);
        tvFaceValueTitle.setText(PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.print_shift_handover_checking_details));
        stt++;
        lvFaceValue.setDivider(null);
        FaceValuePrintAdapter faceValuePrintAdapter = new FaceValuePrintAdapter(getContext(), printInfo.getEPageType());
        lvFaceValue.setAdapter(faceValuePrintAdapter);
        faceValuePrintAdapter.addAll(moneyList);
        faceValuePrintAdapter.notifyDataSetChanged();
        tvFaceValueLabel.setText(printInfo.getEPageType() == PageType.K58 ? getResources().getString(R.string.print_shift_handover_col_total_k58) : getResources().getString(R.string.print_shift_handover_col_total_k80));
        tvFaceValueTotalQuantity.setText(String.valueOf(countAndMoney.first));
        tvFaceValueTotalAmount.setText(MISACommon.formatCurrency(countAndMoney.second));
    }

    /**
     * Per-currency tally. The single list and its header and footer are hidden, then one block is
     * inflated per map entry and appended. Only one numeral is consumed for all currencies, and
     * each block's own title names its currency. Blocks appear in the map's iteration order.
     */
    private void renderViewFaceValueCurrency(final PrintDataWrapper printDataWrapper) {
        PrintInfoBase printInfo = printDataWrapper.getPrintInfo();
        Map<String, List<Money>> cashByCurrency = printDataWrapper.getDetailCashCurrency();
        tvFaceValueTitle.setText(PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.print_shift_handover_checking_details));
        stt++;
        lvFaceValue.setVisibility(GONE);
        llFaceValueHeader.setVisibility(GONE);
        llFaceValueFooter.setVisibility(GONE);
        for (Map.Entry<String, List<Money>> entry : cashByCurrency.entrySet()) {
            String currency = entry.getKey();
            List<Money> moneyList = entry.getValue();
            // only face values that were actually counted are listed, the totals use all of them
            List<Money> isMoneyEntity = (List<Money>) CollectionUtils.select(moneyList, money -> hasCount(money));
            Pair2<Integer, Double> sumAndTotal = countAndTotalMoney(moneyList);
            // llFaceValueCurrency is passed as parent only so the inflated root gets matching
            // layout params; attachToRoot is false, so the block is added explicitly with addView
            // below.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ViewGroup llParent = (ViewGroup) llFaceValueCurrency;
            View view = inflater.inflate(R.layout.view_print_shift_handover_face_value, llParent, false);
            // These locals shadow the bound fields of the same name, so they address the views
            // inside the newly inflated block and not the shared single-currency views.
            TextView tvFaceValueTitle = view.findViewById(R.id.tvFaceValueTitle);
            NonScrollListView lvFaceValue = view.findViewById(R.id.lvFaceValue);
            TextView tvFaceValueLabel = view.findViewById(R.id.tvFaceValueLabel);
            TextView tvFaceValueTotalQuantity = view.findViewById(R.id.tvFaceValueTotalQuantity);
            TextView tvFaceValueTotalAmount = view.findViewById(R.id.tvFaceValueTotalAmount);

            tvFaceValueTitle.setText(getResources().getString(R.string.close_shift_detail_cash_currency, currency));
            lvFaceValue.setDivider(null);
            FaceValuePrintAdapter faceValuePrintAdapter = new FaceValuePrintAdapter(getContext(), printInfo.getEPageType());
            lvFaceValue.setAdapter(faceValuePrintAdapter);
            faceValuePrintAdapter.addAll(isMoneyEntity);
            faceValuePrintAdapter.notifyDataSetChanged();
            tvFaceValueLabel.setText(printInfo.getEPageType() == PageType.K58 ? getResources().getString(R.string.print_shift_handover_col_total_k58) : getResources().getString(R.string.print_shift_handover_col_total_k80));
            tvFaceValueTotalQuantity.setText(String.valueOf(sumAndTotal.first));
            tvFaceValueTotalAmount.setText(MISACommon.formatCurrency(sumAndTotal.second));
            llFaceValueCurrency.addView(view);
        }

    }

    /**
     * Returns the number of pieces and the value they add up to. For example, 3 pieces of 10 and 2
     * of 50 give a count of 5 and a total of 3*10 + 2*50 = 130. An empty list gives (0, 0.0).
     */
    private Pair2<Integer, Double> countAndTotalMoney(List<Money> moneyList) {
        double total = 0;
        int count = 0;
        for (Money item : moneyList
        ) {
            count += item.getCount();
            total += item.getCount() * item.getValue();
        }
        return new Pair2<>(count, total);
    }

    /**
     * Double sum of the amount of each debt entry, printed as the debit section total.
     */
    private double sumSaInvoiceDebit(List<ShiftRecordExtension> shiftRecordExtensions) {
        double result = 0;
        for (ShiftRecordExtension item : shiftRecordExtensions) {
            result += item.getAmount();

        }
        return result;
    }

    /**
     * Double sum of the amount of each cash-payment entry; for example, 50 and 25.5 give 75.5.
     */
    private double sumCaPayment(List<ShiftRecordExtension> caPaymentList) {
        double result = 0;
        for (ShiftRecordExtension item : caPaymentList) {
            result += item.getAmount();
        }
        return result;
    }

    /**
     * Appends all body rows in print order: cash, card and transfer, vouchers and points, revenue,
     * service revenue, tips, customer figures, revenue by area, and the "others" counts with the
     * note. Each group checks its own permission, paper, national or tablet conditions before
     * adding rows, and numbered headers advance stt as they are added.
     */
    private void renderViewBody(final PrintDataWrapper printDataWrapper) throws Exception {
        ShiftRecord shiftRecord = printDataWrapper.getShiftRecord();
        PrintInfo printInfo = printDataWrapper.getPrintInfo();
        List<Order> orders = printDataWrapper.getOrderList();
        // On K80, for example, strTab is "   ", so a label with two indent steps starts with six
        // spaces; on K58 labels are never indented.
        strTab = printInfo.getEPageType() == PageType.K58 ? "" : "   ";
        List<Voucher> listAllVoucher;
        // If loading vouchers fails, listAllVoucher becomes null. Both the voucher amount and the
        // voucher count rows then stay out, and the rest of the body still renders.
        try {
            listAllVoucher = SQLiteSAInvoiceBL.getInstance().getAllVoucher();
        } catch (Exception ex) {
            listAllVoucher = null;
            MISACommon.logException(ex);
        }
        //Tiền mặt
        addRow(true, ReportColumn.COLUMN_0, Typeface.BOLD, true, PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.print_shift_handover_cash), "", true);
        // The cash header above takes a numeral, hides its value column and gets the border
        // background on its label. Without currency conversion, one cash block is built from the
        // shift record; with it, one block is built per currency record.
        if (!MISACommon.isCurrencyConversionEnabled()) {
            addOpeningCash(shiftRecord);
            // When revenue is hidden for cashiers, the shift sales, sales breakdown, payouts and
            // closed cash rows are skipped. The opening cash, tally rows, put-in cash and
            // promotion debt rows are still printed.
            if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                addShiftSales(shiftRecord);
                double putInCashAmount = shiftRecord.getRealMoneyAmount();
                double DebitCashAmount = shiftRecord.getDebitCashAmount();
                double DepositCashAmount = shiftRecord.getDepositCashAmount();
                List<DeliveryPartnerAmountByShiftRecord> deliveryPartnerAmountByShiftRecords = SQLiteSAInvoiceBL.getInstance().getListDeliveryPartnerAmountByShiftRecord(shiftRecord.getShiftRecordID());
                if (printDataWrapper.isPrintShiftSalesDetail()) {
                    addRow(false, ReportColumn.COLUMN_2, Typeface.BOLD, false, getResources().getString(R.string.shift_report_label_sale), MISACommon.formatCurrency(putInCashAmount), false);
                    if (CollectionUtils.isNotEmpty(deliveryPartnerAmountByShiftRecords)) {
                        // The self-selling row is inserted at index 0 of the list returned by the
                        // query, so it prints before the partner rows. It is added only when at
                        // least one partner amount exists.
                        deliveryPartnerAmountByShiftRecords.add(0, new DeliveryPartnerAmountByShiftRecord(getResources().getString(R.string.self_selling), shiftRecord.getSellByRestaurantAmount()));
                        for (DeliveryPartnerAmountByShiftRecord item :
                                deliveryPartnerAmountByShiftRecords) {
                            addSubRow(item.getDeliveryPartnerName(), MISACommon.formatCurrency(item.getDeliveryAmountByPartner()));
                        }
                    }
                    // The debt collection, deposit and voucher issue rows are printed even when
                    // their amount is zero. They use the main font, unlike the partner rows, which
                    // use the default font.
                    addSubRowMainFont(getContext().getString(R.string.shift_report_label_collect_debt), MISACommon.formatCurrency(DebitCashAmount));
                    addSubRowMainFont(getContext().getString(R.string.shift_report_label_deposit), MISACommon.formatCurrency(DepositCashAmount));
                    addSubRowMainFont(getContext().getString(R.string.issue_voucher), MISACommon.formatCurrency(shiftRecord.getVoucherPurchaseCashAmount()));
                }
                addPayoutInShift(shiftRecord);
                // The refunded deposit is printed negated through PreciseNumber. For example, a
                // returned deposit of 30 prints as -30.
                if (printDataWrapper.isPrintCAPayment()) {
                    addSubRowMainFont(getContext().getString(R.string.shift_report_label_refund_deposit), MISACommon.formatCurrency(PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1).getValue()));
                    addSubRowMainFont(getContext().getString(R.string.cash_payment), MISACommon.formatCurrency(shiftRecord.getCashPayoutAmount()));
                }
                addClosedCash(shiftRecord);
            }
            // The actual balance is part of the tally. The difference row additionally needs
            // revenue to be visible to the cashier.
            if (isDetailTally) {
                addActualBalance(shiftRecord, printInfo);
                if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                    addDifference(shiftRecord);
                }
            }
            // The put-in cash row is always printed in this branch. The delivery promotion debt
            // row adds itself only when its amount is positive.
            addPutInCash(shiftRecord);
            addDeliveryPromotionDebit(shiftRecord);
        } else {
            if (printDataWrapper.getShiftRecordByCurrencyList() != null && MISACommon.isCurrencyConversionEnabled()) {
                for (ShiftRecordByCurrency item :
                        printDataWrapper.getShiftRecordByCurrencyList()) {
                    renderCashByCurrency(printDataWrapper, printInfo, item);
                }
            }
        }

        //Thẻ - Chuyển khoản
        if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            // Card total = sale + debt + deposit card amounts, summed with PreciseNumber. For
            // example, 100 + 20 + 30 gives 150 > 0, so the card section prints; a total of 0
            // prints nothing.
            double cardSum = PreciseNumber.add(shiftRecord.getCardMoneyAmount(), shiftRecord.getDebitCardAmount()).plus(shiftRecord.getDepositCardAmount()).getValue();
            if (cardSum > 0) {
                // Both card actions print the numbered card header. Only CARD_SHOW also adds the
                // per-card breakdown, which runs extra queries for each card.
                addCardOrTransfer(shiftRecord, printDataWrapper.isPrintPaymentCard() ? CardAction.CARD_SHOW : CardAction.CARD_HIDE);
            }
            // The transfer total is a plain double sum of four amounts. Because the check is != 0,
            // any nonzero total prints the section, including a negative one.
            double transferSum = shiftRecord.getTransferMoneyAmount() + shiftRecord.getDebitTransferAmount() + shiftRecord.getReturnDepositTransferAmount() + shiftRecord.getDepositCreditTransfer();
            if (transferSum != 0) {
                addCardOrTransfer(shiftRecord, CardAction.TRANSFER);
            }
        }

        //Phiếu thu
        if (isDetailTally) {
            // The voucher amount needs revenue to be visible and at least one voucher loaded. The
            // used points row needs membership to be allowed, and both need isDetailTally.
            if (!PermissionManager.getInstance().isNotShowRevenueForCashier() && listAllVoucher != null && !listAllVoucher.isEmpty()) {
                addVoucherAmount(shiftRecord);
            }
            if (PermissionManager.getInstance().isMemberShipAllowed()) {
                addUsedPointAmount(shiftRecord);
            }
        }
        //Sale
        DetailRevenueSale detailRevenueSale = SQLiteSAInvoiceBL.getInstance().getDetailRevenueSale(shiftRecord.getShiftRecordID());
        // The revenue block (before tax, tax, after tax) is left out for Germany and Vietnam, and
        // whenever revenue is hidden for cashiers.
        if (!(PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) && !PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            addRevenueHeader();
            // A failure in one of the three revenue rows is logged. The header and any rows
            // already added stay in the output.
            try {

                addAmountBeforeTax(detailRevenueSale);
                addTaxAmount(detailRevenueSale, shiftRecord);
                addAmountAfterTax(detailRevenueSale);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        //Doanh thu dịch vụ
        addRow(true, ReportColumn.COLUMN_0, Typeface.BOLD, false, PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.close_book_day_revenue_service), MISACommon.formatCurrency(detailRevenueSale.getServiceAmount()), false);
        //Tiền TIP
        addRow(true, ReportColumn.COLUMN_0, Typeface.BOLD, false, PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.close_book_day_tip_money), MISACommon.formatCurrency(shiftRecord.getTipCashAmount() + shiftRecord.getTipCardAmount()), false);
        // The tip total above adds cash and card tips; each part gets its own sub row only when
        // positive. Neither the service row nor the tip row advances stt.
        if (shiftRecord.getTipCashAmount() > 0) {
            addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.print_shift_handover_cash), MISACommon.formatCurrency(shiftRecord.getTipCashAmount()), false);
        }
        if (shiftRecord.getTipCardAmount() > 0) {
            addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.shift_report_label_bank_tranfer_card), MISACommon.formatCurrency(shiftRecord.getTipCardAmount()), false);
        }

        // The customer count, the amount per customer and the real amount per customer are printed
        // only outside tablet mode.
        if (!AppController.isTabletMode) {
            addNumberOfPeople(shiftRecord.getNumberOfPeople());
            addAmountPerCustomer(shiftRecord);
            addRealAmountPerCustomer(shiftRecord);
        }
        // The sum is computed first because the area header, which shows that sum, must be added
        // before the area rows. Any failure while loading or rendering is logged and leaves the
        // rows added so far.
        if (printDataWrapper.isPrintRevueneArea() && !AppController.isTabletMode) {
            try {

                List<DetailRevenueByArea> detailRevenueByAreaList = SQLiteSAInvoiceBL.getInstance().GetShiftRecordArea();
                double sum = 0;
                for (DetailRevenueByArea itemArea :
                        detailRevenueByAreaList) {
                    sum += itemArea.getTotalAmount();
                }
                addRevenueAreaHeader(sum);
                for (DetailRevenueByArea itemArea :
                        detailRevenueByAreaList) {
                    addRevenueArea(itemArea);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        //phiếu sử dụng
        addOthersHeader();
        // The invoice count belongs to the tally. The card slip count prints only when it is above
        // zero, and the voucher count needs a non-empty voucher list.
        if (isDetailTally) {
            addInvoiceQuantity(shiftRecord);
        }

        if (shiftRecord.getCardQuantity() > 0) {
            addCardQuantity(shiftRecord);
        }
        if (isDetailTally) {
            if (!(listAllVoucher == null || listAllVoucher.isEmpty())) {
                addVoucherQuantity(shiftRecord);
            }
        }
        // The unpaid order count always prints and uses the same list as the unpaid orders
        // section; a null list counts as 0.
        addUnpaidOrderQuantity(orders);
        // The cancelled invoice count is left out for Germany and Vietnam, mirroring the revenue
        // block condition.
        if (!(PermissionManager.getNationalType() == NationalLanguage2.GERMANY || PermissionManager.getNationalType() == NationalLanguage2.VIETNAM)) {
            addCancelledInvoiceQuantity(shiftRecord);
        }
        // The note is added last, and only when the shift record has non-empty note text.
        if (!TextUtils.isEmpty(shiftRecord.getNote())) {
            addNote(shiftRecord);
        }

    }

    private void addOpeningCash(ShiftRecord shiftRecord) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.print_shift_handover_opening_shift_value), MISACommon.formatCurrency(shiftRecord.getOpeningCash()),false);

    }

    /**
     * Foreign currencies use MISACommon.formatForeignAmount and all others use formatCurrency. The
     * same choice is repeated in every ...ByCurrency row helper.
     */
    private void addOpeningCashByCurrency(ShiftRecordByCurrency shiftRecord, boolean isForeignCurrency) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.print_shift_handover_opening_shift_value), isForeignCurrency ? MISACommon.formatForeignAmount(shiftRecord.getOpeningCash()) : MISACommon.formatCurrency(shiftRecord.getOpeningCash()), false);
    }

    private void addOthersHeader() {
        addRow(true, ReportColumn.COLUMN_0, Typeface.BOLD, true, PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.print_shift_handover_others), "", false);
    }

    /**
     * Payout = cash payout plus the negated returned deposit. For example, 200 + (-30) = 170. Any
     * exception is logged, and the row is then not added.
     */
    private void addPayoutInShift(ShiftRecord shiftRecord) {
        try {
            double result = shiftRecord.getCashPayoutAmount() + PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1).getValue();
            addRow(false, ReportColumn.COLUMN_1, Typeface.BOLD, false, getResources().getString(R.string.print_shift_handover_payout_in_shift), MISACommon.formatCurrency(result), false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A textSize of 0 sends addRowWithTextSize into its main-font branch, so the put-in amount
     * prints at the main handover font size.
     */
    private void addPutInCash(ShiftRecord shiftRecord) {
        addRowWithTextSize(false, ReportColumn.COLUMN_1, Typeface.BOLD, false, getResources().getString(R.string.print_shift_handover_amount), MISACommon.formatCurrency(shiftRecord.getPutInCash()), false, 0);
    }

    private void addPutInCashByCurrency(ShiftRecordByCurrency shiftRecord, boolean isForeignCurrency) {
        addRowWithTextSize(false, ReportColumn.COLUMN_1, Typeface.BOLD, false, getResources().getString(R.string.print_shift_handover_amount), isForeignCurrency ? MISACommon.formatForeignAmount(shiftRecord.getPutInCash()) : MISACommon.formatCurrency(shiftRecord.getPutInCash()), false, 0);
    }

    /**
     * The count rows are built inline rather than through addRow. They use a single strTab indent,
     * keep the layout's default style and print the raw integer without currency formatting.
     */
    private void addInvoiceQuantity(ShiftRecord shiftRecord) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView lblName = view.findViewById(R.id.tvLabel);
        TextView lblValue = view.findViewById(R.id.tvValue);
        lblName.setText(String.format("%s%s", strTab, getResources().getString(R.string.print_shift_handover_qty_bills)));
        lblValue.setText(String.valueOf(shiftRecord.getSAInvoiceQuantity()));
        lnHandOverContent.addView(view);
    }

    /**
     * The cancelled count comes from a query by shift record id. If the query throws, the
     * exception is logged and no row is added.
     */
    private void addCancelledInvoiceQuantity(ShiftRecord shiftRecord) {
        try {
            View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
            TextView lblName = view.findViewById(R.id.tvLabel);
            TextView lblValue = view.findViewById(R.id.tvValue);
            lblName.setText(String.format("%s%s", strTab, getResources().getString(R.string.close_shift_total_order_cancel)));
            lblValue.setText(String.valueOf(SQLiteSAInvoiceBL.getInstance().getTotalSAInvoiceCancel(shiftRecord.getShiftRecordID())));
            lnHandOverContent.addView(view);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void addCardQuantity(ShiftRecord shiftRecord) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView lblName = view.findViewById(R.id.tvLabel);
        TextView lblValue = view.findViewById(R.id.tvValue);
        lblName.setText(String.format("%s%s", strTab, getResources().getString(R.string.print_shift_handover_qty_card_slips)));
        lblValue.setText(String.valueOf(shiftRecord.getCardQuantity()));
        lnHandOverContent.addView(view);
    }

    private void addUnpaidOrderQuantity(List<Order> orders) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView lblName = view.findViewById(R.id.tvLabel);
        TextView lblValue = view.findViewById(R.id.tvValue);
        lblName.setText(String.format("%s%s", strTab, getResources().getString(R.string.print_shift_handover_qty_unpaid_orders)));
        // A null list prints 0 instead of failing.
        lblValue.setText(String.valueOf(orders != null ? orders.size() : 0));
        lnHandOverContent.addView(view);
    }

    private void addVoucherQuantity(ShiftRecord shiftRecord) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView lblName = view.findViewById(R.id.tvLabel);
        TextView lblValue = view.findViewById(R.id.tvValue);
        lblName.setText(String.format("%s%s", strTab, getResources().getString(R.string.print_shift_handover_qty_vouchers)));
        lblValue.setText(String.valueOf(shiftRecord.getVoucherQuantity()));
        lnHandOverContent.addView(view);
    }

    private void addAmountAfterTax(DetailRevenueSale detailRevenueSale) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.close_book_amount_after_tax), MISACommon.formatCurrency(detailRevenueSale.getTotalAmount()), false);
    }

    /**
     * An area with an empty name is printed under the "other area" label.
     */
    private void addRevenueArea(DetailRevenueByArea itemArea) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, Objects.equals(itemArea.getAreaName(), "") ? getResources().getString(R.string.revenue_area_other) : itemArea.getAreaName(), MISACommon.formatCurrency(itemArea.getTotalAmount()), false);
    }

    /**
     * The header value is the sum passed in. It does not advance stt, so the next numbered header
     * reuses the same prefix.
     */
    private void addRevenueAreaHeader(double sum) {
        addRow(true, ReportColumn.COLUMN_0, Typeface.BOLD, false, PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.revenue_area), MISACommon.formatCurrency(sum), false);
    }

    private void addAmountBeforeTax(DetailRevenueSale detailRevenueSale) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.close_book_amount_before_tax), MISACommon.formatCurrency(detailRevenueSale.getTotalAmountBeforeVAT()), false);
    }

    /**
     * An amount of exactly 0.0 prints "--" instead of a formatted zero; addRealAmountPerCustomer
     * and addNumberOfPeople follow the same rule.
     */
    private void addAmountPerCustomer(ShiftRecord shiftRecord) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.revenue_customer), (shiftRecord.getAmountPerCustomer() == 0.0) ? "--" : MISACommon.formatCurrency(shiftRecord.getAmountPerCustomer()), false);
    }

    private void addRealAmountPerCustomer(ShiftRecord shiftRecord) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.revenue_customer_real), (shiftRecord.getRealAmountPerCustomer() == 0.0) ? "--" : MISACommon.formatCurrency(shiftRecord.getRealAmountPerCustomer()), false);
    }

    private void addNumberOfPeople(int countCustomer) {
        addRow(true, ReportColumn.COLUMN_0, Typeface.BOLD, false, PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.used_point_label_customer), (countCustomer == 0) ? "--" : String.valueOf(countCustomer), false);
    }

    private void addRevenueHeader() {
        addRow(true, ReportColumn.COLUMN_0, Typeface.BOLD, true, PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.print_shift_handover_revenue), "", false);
    }

    /**
     * Null or empty debt lists hide the section and leave stt unchanged. Otherwise the title takes
     * the next numeral. The total label weight is 8 by default, and on K58 it is 5 with the phone
     * column hidden.
     */
    private void renderViewSAInvoiceDebit(PrintDataWrapper printDataWrapper) {
        List<ShiftRecordExtension> shiftRecordExtensionList = printDataWrapper.getSaInvoicePaymentDebitList();
        PrintInfoBase printInfo = printDataWrapper.getPrintInfo();
        if (shiftRecordExtensionList == null || shiftRecordExtensionList.isEmpty()) {
            lnSAInvoiceDebit.setVisibility(View.GONE);
        } else {
            lnSAInvoiceDebit.setVisibility(View.VISIBLE);
            tvSAInvoiceDebitTitle.setText(PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.text_print_sainvoice_payment_debit));
            stt++;
            int SupplierDetailTotalWeight = 8;

            if (printInfo.getEPageType() == PageType.K58) {
                tvTelSAInvoiceDebit.setVisibility(View.GONE);
                SupplierDetailTotalWeight = 5;
            } else {
                tvTelSAInvoiceDebit.setVisibility(View.VISIBLE);
            }
            lvSAInvoiceDebit.setDivider(null);
            ShiftRecordAdapter shiftRecordAdapter = new ShiftRecordAdapter(getContext(), printInfo.getEPageType());
            lvSAInvoiceDebit.setAdapter(shiftRecordAdapter);
            shiftRecordAdapter.addAll(shiftRecordExtensionList);
            shiftRecordAdapter.notifyDataSetChanged();

            double totalAmount = sumSaInvoiceDebit(shiftRecordExtensionList);
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, SupplierDetailTotalWeight);
            tvTotalAmountSAInvoiceDebitLabel.setLayoutParams(layoutParams);
            tvTotalAmountSAInvoiceDebit.setText(MISACommon.formatCurrency(totalAmount));
        }
    }

    /**
     * Null or empty lists hide the section and leave stt unchanged. Otherwise the title takes the
     * next numeral, and the total label width reuses the unpaid-order weight resources for the
     * paper type.
     */
    private void renderViewCAPayment(final PrintDataWrapper printDataWrapper) {
        List<ShiftRecordExtension> shiftRecordCAPaymentList = printDataWrapper.getCaPaymentList();
        PrintInfoBase printInfo = printDataWrapper.getPrintInfo();
        if (shiftRecordCAPaymentList == null || shiftRecordCAPaymentList.isEmpty()) {
            lnCAPayment.setVisibility(View.GONE);
        } else {
            lnCAPayment.setVisibility(View.VISIBLE);
            tvCAPaymentTitle.setText(PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.text_print_ca_payment));
            stt++;
            int SupplierDetailTotalWeight = printInfo.getEPageType() == PageType.K58 ? getResources().getInteger(R.integer.weight_unpaid_order_total_k58) : getResources().getInteger(R.integer.weight_unpaid_order_total_k80);

            lvCAPayment.setDivider(null);
            CashPaymentPrintAdapter cashPaymentPrintAdapter = new CashPaymentPrintAdapter(getContext(), printInfo.getEPageType());
            lvCAPayment.setAdapter(cashPaymentPrintAdapter);
            cashPaymentPrintAdapter.addAll(shiftRecordCAPaymentList);
            cashPaymentPrintAdapter.notifyDataSetChanged();

            double totalAmount = sumCaPayment(shiftRecordCAPaymentList);
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, SupplierDetailTotalWeight);
            tvTotalAmountCAPaymentLabel.setLayoutParams(layoutParams);
            tvTotalAmountCAPayment.setText(MISACommon.formatCurrency(totalAmount));
        }
    }

    /**
     * The caption is chosen by paper type; the amount is the shift's actual income.
     */
    private void addActualBalance(ShiftRecord shiftRecord, PrintInfo printInfo) {
        String textLabel = printInfo.getEPageType() == PageType.K58 ? getResources().getString(R.string.print_shift_handover_actual_balance_k58) : getResources().getString(R.string.print_shift_handover_actual_balance_k80);
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, textLabel, MISACommon.formatCurrency(shiftRecord.getActualIncome()), false);
    }

    private void addActualBalanceByCurrency(ShiftRecordByCurrency shiftRecord, PrintInfo printInfo, boolean isForeignCurrency) {
        String textLabel = printInfo.getEPageType() == PageType.K58 ? getResources().getString(R.string.print_shift_handover_actual_balance_k58) : getResources().getString(R.string.print_shift_handover_actual_balance_k80);
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, textLabel, isForeignCurrency ? MISACommon.formatForeignAmount(shiftRecord.getActualIncome()) : MISACommon.formatCurrency(shiftRecord.getActualIncome()), false);
    }

    /**
     * Selection predicate for the per-currency face-value lists: it keeps only entries with a
     * count above zero, so zero and negative counts are not listed.
     */
    private static boolean hasCount(Money money) {
        return money.getCount() > 0;
    }

    private void addClosedCash(ShiftRecord shiftRecord) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.print_shift_handover_close_shift_value), MISACommon.formatCurrency(shiftRecord.getClosedCash()), false);
    }

    private void addClosedCashByCurrency(ShiftRecordByCurrency shiftRecord, boolean isForeignCurrency) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.print_shift_handover_close_shift_value), isForeignCurrency ? MISACommon.formatForeignAmount(shiftRecord.getClosedCash()) : MISACommon.formatCurrency(shiftRecord.getClosedCash()), false);
    }

    private void addDeliveryPromotionDebit(ShiftRecord shiftRecord) {
        try {
            if (shiftRecord.getDeliveryPromotionDebitCashAmount() > 0) {
                addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.delivery_unpaid_promotion_amount_title), MISACommon.formatCurrency(shiftRecord.getDeliveryPromotionDebitCashAmount()), false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Generic row builder. isIncreaseStt advances stt only after the row is added, so the title
     * passed in already carries the current numeral. isGone hides the value, and isHighlight puts
     * the border background on the label. The indent is strTab repeated reportColumn.getValue()
     * times, for example six spaces on K80 for a value of 2. setTypeface keeps the current font
     * family and only changes the style.
     */
    private void addRow(boolean isIncreaseStt, ReportColumn reportColumn, int textStyle, boolean isGone, String title, String value, boolean isHighlight) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView lblName = view.findViewById(R.id.tvLabel);
        TextView lblValue = view.findViewById(R.id.tvValue);
        lblName.setTypeface(lblName.getTypeface(), textStyle);
        lblValue.setTypeface(lblValue.getTypeface(), textStyle);
        lblName.setText(Strings.repeat(strTab, reportColumn.getValue()) + title);
        lblValue.setText(value);
        if (isHighlight)
            lblName.setBackgroundResource(R.drawable.bg_listview_border);
        if (isGone)
            lblValue.setVisibility(View.GONE);
        lnHandOverContent.addView(view);
        if (isIncreaseStt)
            stt++;
        // Each row's title and value are written to the debug log under the "PrintOverView" tag.
        Log.d("PrintOverView", title + "--" + value);
    }

    /**
     * add row with special text size
     *
     * @param isIncreaseStt
     * @param reportColumn
     * @param textStyle
     * @param isGone
     * @param title
     * @param value
     * @param isHighlight
     * @param textSize      : when 0, the value is sized in pixels with the main handover font
     */
    private void addRowWithTextSize(boolean isIncreaseStt, ReportColumn reportColumn, int textStyle, boolean isGone, String title, String value, boolean isHighlight, int textSize) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView lblName = view.findViewById(R.id.tvLabel);
        TextView lblValue = view.findViewById(R.id.tvValue);
        lblName.setTypeface(lblName.getTypeface(), textStyle);
        lblValue.setTypeface(lblValue.getTypeface(), textStyle);
        lblName.setText(Strings.repeat(strTab, reportColumn.getValue()) + title);
        lblValue.setText(value);
        if (isHighlight)
            lblName.setBackgroundResource(R.drawable.bg_listview_border);
        if (isGone)
            lblValue.setVisibility(View.GONE);
        // Any other textSize value leaves the value at the size defined in the layout. The label
        // size is never changed here.
        if (textSize == 0) {
            float fontMain = getResources().getDimensionPixelSize(R.dimen.font_main_print_handover);
            lblValue.setTextSize(textSize, fontMain);
        }
        lnHandOverContent.addView(view);
        if (isIncreaseStt)
            stt++;
    }

    /**
     * For each card with revenue in the shift, it queries a per-card shift record, using the start
     * time in yyyy-MM-dd HH:mm:ss, the cached branch id and the shift id, and prints the card's
     * breakdown. An exception is logged and stops the remaining cards, but rows already added
     * stay.
     */
    private void addCardRevenueDetails(ShiftRecord shiftRecord) {
        try {
            List<DetailCardRevenue> detailRevenueByCardList = SQLiteSAInvoiceBL.getInstance().getDetailRevenueByCard(DateTimeUtils.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"), MISACommon.getCachedBranchId(), shiftRecord.getShiftRecordID());
            for (DetailCardRevenue cardRevenue :
                    detailRevenueByCardList) {
                ShiftRecord shiftRecordCard = SQLiteSAInvoiceBL.getInstance().getShiftRecordByStartTimeCard(DateTimeUtils.formatDate(shiftRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss"), MISACommon.getCachedBranchId(), shiftRecord.getShiftRecordID(), cardRevenue.getCardID());
                addCardRevenue(cardRevenue.getCardName(), cardRevenue.getTotalAmount(), shiftRecordCard.getCardMoneyAmount(), shiftRecordCard.getDebitCardAmount(), shiftRecordCard.getDepositCardAmount(), shiftRecordCard.getVoucherPurchaseCardAmount());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Called with the transfer, debt transfer and deposit credit transfer amounts. Each row is
     * added only when its amount is positive, at the second indent level.
     */
    private void addTransferDetails(double cardAddMoney, double cardInitialMoney, double depositCardAmount) {
        if (cardAddMoney > 0) {
            addRow(false, ReportColumn.COLUMN_2, Typeface.NORMAL, false, getResources().getString(R.string.shift_report_label_sale), MISACommon.formatCurrency(cardAddMoney), false);
        }
        if (cardInitialMoney > 0) {
            addRow(false, ReportColumn.COLUMN_2, Typeface.NORMAL, false, getResources().getString(R.string.shift_report_label_collect_debt), MISACommon.formatCurrency(cardInitialMoney), false);
        }
        if (depositCardAmount > 0) {
            addRow(false, ReportColumn.COLUMN_2, Typeface.NORMAL, false, getResources().getString(R.string.shift_report_label_deposit), MISACommon.formatCurrency(depositCardAmount), false);
        }

    }

    /**
     * The card header row is built inline in bold with a single strTab indent and the card's
     * total. It is followed by sale, debt, deposit and voucher rows, each only when positive.
     */
    private void addCardRevenue(String cardName, double totalAmount, double cardMoneyAmount, double debitCardAmount, double depositCardAmount, double voucherPurchaseCardAmount) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView lblName = view.findViewById(R.id.tvLabel);
        TextView lblValue = view.findViewById(R.id.tvValue);
        lblName.setTypeface(lblName.getTypeface(), Typeface.BOLD);
        lblValue.setTypeface(lblName.getTypeface(), Typeface.BOLD);
        lblName.setText(strTab + cardName);
        lblValue.setText(MISACommon.formatCurrency(totalAmount));
        lnHandOverContent.addView(view);

        if (cardMoneyAmount > 0) {
            addRow(false, ReportColumn.COLUMN_2, Typeface.NORMAL, false, getResources().getString(R.string.shift_report_label_sale), MISACommon.formatCurrency(cardMoneyAmount), false);
        }
        if (debitCardAmount > 0) {
            addRow(false, ReportColumn.COLUMN_2, Typeface.NORMAL, false, getResources().getString(R.string.shift_report_label_collect_debt), MISACommon.formatCurrency(debitCardAmount), false);
        }
        if (depositCardAmount > 0) {
            addRow(false, ReportColumn.COLUMN_2, Typeface.NORMAL, false, getResources().getString(R.string.shift_report_label_deposit), MISACommon.formatCurrency(depositCardAmount), false);
        }
        if (voucherPurchaseCardAmount > 0) {
            addRow(false, ReportColumn.COLUMN_2, Typeface.NORMAL, false, getResources().getString(R.string.issue_voucher), MISACommon.formatCurrency(voucherPurchaseCardAmount), false);
        }
    }

    /**
     * Numbered section header for card or transfer. For card it is the sum of sale, debit and
     * deposit card amounts; for transfer it is the sum of transfer, debit transfer, returned deposit
     * transfer and deposit credit transfer amounts. After that come per-card details (CARD_SHOW only) or
     * transfer details.
     */
    private void addCardOrTransfer(ShiftRecord shiftRecord, CardAction cardAction) {
        addRowWithTextSize(true, ReportColumn.COLUMN_0, Typeface.BOLD, false,
                PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + (cardAction == CardAction.TRANSFER ? getResources().getString(R.string.print_shift_handover_payin_transfer_amount) : getResources().getString(R.string.print_shift_handover_credit)),
                cardAction == CardAction.TRANSFER ? MISACommon.formatCurrency(PreciseNumber.add(shiftRecord.getTransferMoneyAmount(), shiftRecord.getDebitTransferAmount()).plus(shiftRecord.getReturnDepositTransferAmount()).plus(shiftRecord.getDepositCreditTransfer()).getValue()) :
                        MISACommon.formatCurrency(PreciseNumber.add(shiftRecord.getCardMoneyAmount(), shiftRecord.getDebitCardAmount()).plus(shiftRecord.getDepositCardAmount()).getValue()), false, 0);
        if (cardAction == CardAction.CARD_SHOW) {
            addCardRevenueDetails(shiftRecord);
        }
        if (cardAction == CardAction.TRANSFER) {
            addTransferDetails(shiftRecord.getTransferMoneyAmount(), shiftRecord.getDebitTransferAmount(), shiftRecord.getDepositCreditTransfer());
        }

    }

    /**
     * The bold note label is followed by the note text in the label view. The value view is hidden
     * so the note takes the whole row.
     */
    private void addNote(ShiftRecord shiftRecord) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView lblName = view.findViewById(R.id.tvLabel);
        TextView lblValue = view.findViewById(R.id.tvValue);


        String note = getResources().getString(R.string.print_shift_handover_note);
        StringBuilder str = new StringBuilder(note);
        str.append(shiftRecord.getNote());
        SpannableStringBuilder spannable = new SpannableStringBuilder(str.toString());
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        int startIndexOfDrawer = str.indexOf(note);
        spannable.setSpan(boldSpan, startIndexOfDrawer, startIndexOfDrawer + note.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        lblName.setText(spannable);

        lblValue.setVisibility(View.GONE);
        lnHandOverContent.addView(view);


    }

    /**
     * Sub rows are indented by two strTab units and use the default handover font, set in pixels.
     */
    private void addSubRow(String resName, String resValue) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = view.findViewById(R.id.tvLabel);
        TextView tvValue = view.findViewById(R.id.tvValue);
        tvLabel.setText(strTab + strTab + resName);
        tvValue.setText(resValue);
        float fontMain = getResources().getDimensionPixelSize(R.dimen.font_default_print_handover);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontMain);
        lnHandOverContent.addView(view);
    }

    /**
     * Same layout as addSubRow but with the main handover font, and the row is also written to the
     * debug log.
     */
    private void addSubRowMainFont(String s, String s1) {
        View view = ((LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_print_handover, null);
        TextView tvLabel = view.findViewById(R.id.tvLabel);
        TextView tvValue = view.findViewById(R.id.tvValue);
        tvLabel.setText(strTab + strTab + s);
        tvValue.setText(s1);
        float fontMain = getResources().getDimensionPixelSize(R.dimen.font_main_print_handover);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontMain);
        lnHandOverContent.addView(view);
        Log.d("PrintOverView", s + "--" + s1);
    }

    /**
     * An empty currency id prints the plain cash label; otherwise the label includes the currency.
     * The value is hidden and no numeral is consumed.
     */
    private void addCashCurrencyHeader(String currency) {
        addRow(false, ReportColumn.COLUMN_0, Typeface.BOLD, true,  Objects.equals(currency, "") ? getResources().getString(R.string.close_shift_cash) : getResources().getString(R.string.close_shift_cash_currency, currency), "", false);
    }

    /**
     * Numbered row showing the amount paid with loyalty points. It uses the main font through
     * textSize 0.
     */
    private void addUsedPointAmount(ShiftRecord shiftRecord) {
        addRowWithTextSize(true, ReportColumn.COLUMN_0, Typeface.BOLD, false, PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.print_shift_handover_use_point), MISACommon.formatCurrency(shiftRecord.getSAInvoiceUsedPointAmount()), false, 0);
    }

    /**
     * Builds one cash block for a currency record. isMainCurrency compares the record's id with
     * the configured main currency, and isForeignCurrency also needs isKhrOrLakNotMain. The sales
     * breakdown and payout rows appear only for the main currency. The cash-payment and
     * promotion-debt rows read shift-level amounts, so they are repeated in every currency block.
     */
    private void renderCashByCurrency(PrintDataWrapper printDataWrapper, PrintInfo printInfo, ShiftRecordByCurrency item) {
        ShiftRecord shiftRecord = printDataWrapper.getShiftRecord();
        addCashCurrencyHeader(item.getCurrencyID());
        boolean isMainCurrency = item.getCurrencyID().equals(MISACommon.dbOptionValues.getMainCurrency());
        boolean isForeignCurrency = !isMainCurrency && item.isKhrOrLakNotMain();
        addOpeningCashByCurrency(item, isForeignCurrency);
        if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            addShiftSalesByCurrency(item, isForeignCurrency);
            double putInCashAmount = item.getSAInvoiceCashAmount();
            // Debt and deposit amounts are zero for every currency other than the main one.
            double DebitCashAmount = isMainCurrency ? shiftRecord.getDebitCashAmount() : 0;
            double DepositCashAmount = isMainCurrency ? shiftRecord.getDepositCashAmount() : 0;
            List<DeliveryPartnerAmountByShiftRecord> deliveryPartnerAmountByShiftRecords = SQLiteSAInvoiceBL.getInstance().getListDeliveryPartnerAmountByShiftRecord(shiftRecord.getShiftRecordID());
            if (printDataWrapper.isPrintShiftSalesDetail() && isMainCurrency) {
                addRow(false, ReportColumn.COLUMN_2, Typeface.BOLD, false, getResources().getString(R.string.shift_report_label_sale), MISACommon.formatCurrency(putInCashAmount), false);
                if (CollectionUtils.isNotEmpty(deliveryPartnerAmountByShiftRecords)) {
                    deliveryPartnerAmountByShiftRecords.add(0, new DeliveryPartnerAmountByShiftRecord(getResources().getString(R.string.self_selling), shiftRecord.getSellByRestaurantAmount()));
                    for (DeliveryPartnerAmountByShiftRecord item2 :
                            deliveryPartnerAmountByShiftRecords) {
                        addSubRow(item2.getDeliveryPartnerName(), MISACommon.formatCurrency(item2.getDeliveryAmountByPartner()));
                    }
                }

                addSubRowMainFont(getContext().getString(R.string.shift_report_label_collect_debt), MISACommon.formatCurrency(DebitCashAmount));
                addSubRowMainFont(getContext().getString(R.string.shift_report_label_deposit), MISACommon.formatCurrency(DepositCashAmount));
                addSubRowMainFont(getContext().getString(R.string.issue_voucher), MISACommon.formatCurrency(shiftRecord.getVoucherPurchaseCashAmount()));
            }
            if (isMainCurrency) {
                addPayoutInShift(shiftRecord);
            }
            if (printDataWrapper.isPrintCAPayment()) {
                addSubRowMainFont(getContext().getString(R.string.shift_report_label_refund_deposit), isForeignCurrency ? MISACommon.formatForeignAmount(PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1).getValue()) : MISACommon.formatCurrency(PreciseNumber.multiply(shiftRecord.getReturnDepositCashAmount(), -1).getValue()));
                addSubRowMainFont(getContext().getString(R.string.cash_payment), isForeignCurrency ? MISACommon.formatForeignAmount(shiftRecord.getCashPayoutAmount()) : MISACommon.formatCurrency(shiftRecord.getCashPayoutAmount()));
            }
            addClosedCashByCurrency(item, isForeignCurrency);
        }
        if (isDetailTally) {
            addActualBalanceByCurrency(item, printInfo, isForeignCurrency);
            if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                addDifferenceByCurrency(item, isForeignCurrency);
            }
        }
        addPutInCashByCurrency(item, isForeignCurrency);
        addDeliveryPromotionDebit(shiftRecord);
    }

    /**
     * The difference comes from the per-currency record's getUnequal, formatted as foreign or as
     * main currency.
     */
    private void addDifferenceByCurrency(ShiftRecordByCurrency shiftRecord, boolean isForeignCurrency) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.print_shift_handover_difference), isForeignCurrency ? MISACommon.formatForeignAmount(shiftRecord.getUnequal()) : MISACommon.formatCurrency(shiftRecord.getUnequal()), false);
    }

    /**
     * The total tax row always prints. With several VAT rates applied, one sub row per rate
     * follows, skipping entries whose tax or rate is null. Otherwise a single VAT row with the
     * configured rate appears only when the PLT amount is positive. A PLT row follows whenever
     * that amount is positive.
     */
    private void addTaxAmount(DetailRevenueSale detailRevenueSale, ShiftRecord shiftRecord) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.close_book_amount_tax_send), MISACommon.formatCurrency(detailRevenueSale.getTotalTaxAmount()), false);
        if (PermissionManager.getInstance().isManyVATRateApplied()) {
            List<TaxWrapper> listTaxWrapperByShiftID = PaymentBusiness.getTaxWrappersByShiftRecord(shiftRecord.getShiftRecordID());
            if (!MISACommon.isNullOrEmpty(listTaxWrapperByShiftID)) {
                for (TaxWrapper item :
                        listTaxWrapperByShiftID) {
                    if (item.getTax() != null && item.getTax().getTaxRate() != null) {
                        addSubRow(getContext().getString(R.string.close_book_amount_sale_tax) + "(" + MISACommon.formatAmount(item.getTax().getTaxRate()) + "%)", MISACommon.formatCurrency(item.getTotalVATAmount()));
                    }
                }
            }
        } else {
            if (detailRevenueSale.getPLTAmount() > 0) {
                addSubRow(getContext().getString(R.string.close_book_amount_sale_tax) + "(" + MISACommon.formatAmount(MISACommon.dbOptionValues.getVATRate()) + "%)", MISACommon.formatCurrency(detailRevenueSale.getVATAmount()));
            }
        }
        if (detailRevenueSale.getPLTAmount() > 0) {
            addSubRow(getContext().getString(R.string.close_book_amount_plt_tax), MISACommon.formatCurrency(detailRevenueSale.getPLTAmount()));
        }
    }

    /**
     * Shift sales = real money + debt collected in cash + cash deposits. For example, 500 + 50 +
     * 20 prints 570.
     */
    private void addShiftSales(ShiftRecord shiftRecord) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.BOLD, false, getResources().getString(R.string.print_shift_handover_shift_sales), MISACommon.formatCurrency(shiftRecord.getRealMoneyAmount() + shiftRecord.getDebitCashAmount() + shiftRecord.getDepositCashAmount()), false);
    }

    /**
     * The row is bold only when the received amount is above zero, and normal weight otherwise.
     */
    private void addShiftSalesByCurrency(ShiftRecordByCurrency shiftRecord, boolean isForeignCurrency) {
        addRow(false, ReportColumn.COLUMN_1, shiftRecord.getReceiveInShift() > 0 ? Typeface.BOLD : Typeface.NORMAL, false, getResources().getString(R.string.print_shift_handover_shift_sales), isForeignCurrency ? MISACommon.formatForeignAmount(shiftRecord.getReceiveInShift()) : MISACommon.formatCurrency(shiftRecord.getReceiveInShift()), false);
    }

    /**
     * Numbered row showing the shift's voucher money amount at the main font size.
     */
    private void addVoucherAmount(ShiftRecord shiftRecord) {
        addRowWithTextSize(true, ReportColumn.COLUMN_0, Typeface.BOLD, false, PrintShiftHandOverDialog.ROMAN_PREFIXES[stt] + getResources().getString(R.string.print_shift_handover_vouchers), MISACommon.formatCurrency(shiftRecord.getVoucherMoneyAmount()), false, 0);
    }

    /**
     * The difference comes from the shift record's getUnequal, formatted as currency.
     */
    private void addDifference(ShiftRecord shiftRecord) {
        addRow(false, ReportColumn.COLUMN_1, Typeface.NORMAL, false, getResources().getString(R.string.print_shift_handover_difference), MISACommon.formatCurrency(shiftRecord.getUnequal()), false);
    }

    /**
     * It must be called before renderView, because renderViewBody reads isDetailTally while it
     * builds the rows; calling it later changes nothing already printed.
     */
    public void showSlide() {
        isDetailTally = false;
    }
}
