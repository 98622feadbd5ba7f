package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import java.util.Date;
import java.util.List;
import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    Order order;

    SAInvoice invoice;

    SAInvoiceCoupon coupon;

    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;


    public SAInvoicePayment payment2;

    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;


    private double payableAmount;

    private double ignoreExpressCashAmount = 0;

    private List<SAInvoiceDetail> invoiceDetails2;

    ListView listView;

    @BindView(R.id.layoutCashierEmployee)
    LinearLayout layoutCashierEmployee;

    @BindView(R.id.layoutCustomerCard)
    LinearLayout layoutCustomerCard;

    @BindView(R.id.layoutDeliveryEmployee)
    LinearLayout layoutDeliveryEmployee;

    @BindView(R.id.layoutGuessNumber)
    LinearLayout layoutGuessNumber;

    @BindView(R.id.layoutOrderEmployee)
    LinearLayout layoutOrderEmployee;

    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;

    @BindView(R.id.layoutPromotionByInvoice)
    LinearLayout layoutPromotionByInvoice;

    @BindView(R.id.layoutPromotionByItem)
    LinearLayout layoutPromotionByItem;

    @BindView(R.id.llFeeContainer)
    LinearLayout llFeeContainer;

    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;

    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;

    @BindView(R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;

    @BindView(R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;

    @BindView(R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;

    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;

    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;

    @BindView(R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;

    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;

    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;

    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;

    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;

    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;

    @BindView(R.id.lnTotalMoney)
    LinearLayout lnTotalMoney;

    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;

    private SAInvoice draftInvoice;

    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;

    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;

    @BindView(R.id.llCouponAmount)
    LinearLayout llCouponAmount;

    @BindView(R.id.llPaymentAmount)
    LinearLayout llPaymentAmount;

    @BindView(R.id.llPointAmount)
    LinearLayout llPointAmount;

    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;

    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;

    /**
     * Fills the receipt views from the current invoice; hides the list when there is no invoice.
     */
    public void displayInvoiceReceipt() {
        // When invoice is non-null, order is dereferenced without a null check further down, so
        // order must also be set before this is called.
        if (invoice != null) {
            //update view
            boolean isInvoiceTaxIncluded = invoice.isInventoryItemUnitPriceIncludedVAT();

            // The label depends on whether unit prices already include VAT.
            tvTotalItemAmount.setText(getResources().getString(isInvoiceTaxIncluded ? R.string.take_bill_label_after_tax_amount : R.string.phone_invoice_footer_amount));
            listView.setVisibility(View.VISIBLE);

            // RefNoCam takes priority over RefNo. With neither present, the code is cleared and
            // hidden.
            if (!MISACommon.isNullOrEmpty(invoice.getRefNoCam())) {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), invoice.getRefNoCam()));
                tvReceiptCode.setVisibility(View.VISIBLE);
            } else if (!MISACommon.isNullOrEmpty(invoice.getRefNo())) {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), invoice.getRefNo()));
                tvReceiptCode.setVisibility(View.VISIBLE);
            } else {
                tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), ""));
                tvReceiptCode.setVisibility(View.GONE);
            }
            // Order types other than these three leave tvDeliveryReceipt as it was. A null order
            // type makes the switch throw NullPointerException.
            switch (invoice.getEOrderType()) {
                case BRING_HOME:
                    //update view
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_take_away) + ")");
                    break;
                case DELIVERY:
                    //update view
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_delivery) + ")");
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(View.GONE);
                    break;
            }


            if (!TextUtils.isEmpty(invoice.getTableName())) {
                tvReceiptTable.setText(invoice.getTableNameShowed());
                lnReceiptTable.setVisibility(View.VISIBLE);
            } else {
                lnReceiptTable.setVisibility(View.GONE);
            }

            if (invoice.getNumberOfPeople() > 0) {
                tvGuessNumber.setText(String.valueOf(invoice.getNumberOfPeople()));
                layoutGuessNumber.setVisibility(View.VISIBLE);
            } else {
                layoutGuessNumber.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(invoice.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(invoice.getWaiterEmployeeName());
                layoutOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutOrderEmployee.setVisibility(View.GONE);
            }

            // Unlike the other rows, the cashier row is hidden only for a null name. An empty name
            // still shows the row.
            if (invoice.getFullName() != null) {
                tvCashierEmployee.setText(invoice.getFullName());
                layoutCashierEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutCashierEmployee.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
                tvDeliveryEmployee.setText(invoice.getDeliveryEmployeeName());
                layoutDeliveryEmployee.setVisibility(View.VISIBLE);
            } else {
                layoutDeliveryEmployee.setVisibility(View.GONE);
            }
            if (!MISACommon.isNullOrEmpty(invoice.getDeliveryEmployeeName())) {
                autoTextDeliveryPersonName.setText(invoice.getDeliveryEmployeeName());
            }

            if (!TextUtils.isEmpty(invoice.getCustomerID())) {
                vUsePoint.setCustomerID(invoice.getCustomerID());
                vUsePoint.setCustomerName(invoice.getCustomerName());
                tvCustomerReceipt.setText(invoice.getCustomerName());
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            } else if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            } else {
                lnCustomerReceipt.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(invoice.getMemberLevelName())) {
                //update view
                tvCustomerCard.setText(invoice.getMemberLevelName());
                layoutCustomerCard.setVisibility(View.VISIBLE);
            } else {
                layoutCustomerCard.setVisibility(View.GONE);
            }
            String phonenum = "";
            // The invoice's own phone number wins. The customer's number is used only when the
            // invoice number is empty.
            if (TextUtils.isEmpty(invoice.getTel())) {
                phonenum = invoice.getCustomerTel();
            } else {
                phonenum = invoice.getTel();
            }
            if (!TextUtils.isEmpty(phonenum)) {
                //update view
                tvTelephoneReceipt.setText(phonenum);
                lnTelephoneReceipt.setVisibility(View.VISIBLE);
            } else {
                lnTelephoneReceipt.setVisibility(View.GONE);
            }

            if (invoice.getShippingDueDate() != null) {
                tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateWithPattern(invoice.getShippingDueDate()), DateUtils2.formatWithConfiguredPattern(invoice.getShippingDueDate())));
                lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDeliveryDateReceipt.setVisibility(View.GONE);
            }
            if (!MISACommon.isNullOrEmpty(invoice.getOrderPartnerCode())) {
                lnOrderPartnerCode.setVisibility(View.VISIBLE);
                tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
            } else {
                lnOrderPartnerCode.setVisibility(View.GONE);
            }
            String note = invoice.getSADescription();
            // SADescription wins. The joined payment note parts are used only when it is empty.
            if (TextUtils.isEmpty(note)) {
                note = PaymentBusiness.joinNoteParts(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
            }
            if (!TextUtils.isEmpty(note)) {
                //update view
                tvNoteReceipt.setText(note);
                lnNoteReceipt.setVisibility(View.VISIBLE);
            } else {
                lnNoteReceipt.setVisibility(View.GONE);
            }

            // Some order types show the VAT row even when VAT is zero.
            if (invoice.getVATAmount() > 0 || isSpecialOrderType()) {
                // When unit prices exclude VAT, the PLT amount is taken out of the VAT figure. For
                // example, VAT 15 with PLT 5 shows 10. With tax-included prices, VAT is shown as
                // stored.
                tvVatTax.setText(formatMoney(isInvoiceTaxIncluded ? invoice.getVATAmount() : PreciseNumber.subtract2(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()));

                tvVatTaxTitle.setText(String.format(getString(R.string.phone_invoice_footer_vat_amount), MISACommon.formatCoefficient(invoice.getVATRate()) + "%"));
                lnVatTax.setVisibility(View.VISIBLE);
            } else {
                lnVatTax.setVisibility(View.GONE);
            }
            // Item subtotal shown as "before VAT" is the total less rounding and VAT. For example,
            // a total of 110 with rounding 0 and VAT 10 gives 100.
            PreciseNumber itemAmount = PreciseNumber.of(invoice.getTotalAmount()).minus(invoice.getRoundingAmount()).minus(invoice.getVATAmount());
            if (!isInvoiceTaxIncluded) {
                itemAmount.minus(invoice.getPLTAmount());
            }
            tvTotalAmountBeforeVat.setText(formatMoney(itemAmount.getValue()));

            refreshAmountViews();

            //update
            tvTitlePreTax.setText(getString(R.string.provisional_title_amount_bf_tax));
            updateVatDisplay(invoiceDetails2, itemAmount.getValue());
            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
            // Both rows are detached first because a view that already has a parent cannot be
            // added again. This also keeps repeated calls from stacking duplicates. The add order
            // then decides whether shipping sits above or below the pre-VAT subtotal.
            lnOrderBy.removeAllViews();
            if (MobileTabMainActivity.isVATForShip()) {
                lnOrderBy.addView(lnDeliveryShipReceipt);
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            } else {
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
                lnOrderBy.addView(lnDeliveryShipReceipt);
            }
            //phí phục vụ
            if (invoice.getServiceAmount() > 0 || canPrintForOrderType()) {
                tvServiceChargeceipt.setText(formatMoney(invoice.getServiceAmount()));

                StringBuilder builderService = new StringBuilder();
                builderService.append(getString(R.string.phone_invoice_footer_service_amount));
                if (invoice.getServiceRate() > 0) {
                    builderService.append(" (" + MISACommon.formatCoefficient(invoice.getServiceRate()) + "%)");
                }
                tvServiceChargReceiptTitle.setText(builderService.toString());
                lnServiceChargeceipt.setVisibility(View.VISIBLE);
            } else {
                lnServiceChargeceipt.setVisibility(View.GONE);
            }
            // When service is not taxed and both VAT and service are present, the VAT block is
            // moved to sit directly above the service charge row. The index is read after removal,
            // so it counts children without lnOrderBy.
            if (!PermissionManager.getInstance().isCalcTaxForService() && invoice.getVATAmount() > 0 && invoice.getServiceAmount() > 0) {
                llFeeContainer.removeView(lnOrderBy);
                llFeeContainer.addView(lnOrderBy, llFeeContainer.indexOfChild(lnServiceChargeceipt));
            }
            // When tax is calculated before promotion, the promotion row is moved to sit directly
            // above the grand total.
            if (PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
                llFeeContainer.removeView(lnPromotionMoneyReceipt);
                llFeeContainer.addView(lnPromotionMoneyReceipt, llFeeContainer.indexOfChild(lnTotalMoney));
            }

            String addressShip = invoice.getShippingAddress();
            if (!TextUtils.isEmpty(addressShip)) {
                //update view
                lnDeliveryAddressReceipt.setVisibility(View.VISIBLE);
                tvAddressCustomerReceipt.setText(addressShip);
            } else {
                lnDeliveryAddressReceipt.setVisibility(View.GONE);
            }

            if (invoice.getDeliveryAmount() > 0) {
                tvDeliveryShipReceipt.setText(formatMoney(invoice.getDeliveryAmount()));

                lnDeliveryShipReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDeliveryShipReceipt.setVisibility(View.GONE);
            }

            // Coupon invoice discount is added to the invoice discount. For example, 20 plus a
            // coupon of 5 shows 25. The sub-rows below use only the invoice's own amounts.
            double discount = coupon != null ? coupon.getInvoiceDiscountAmount() : 0;
            double totalDiscount = PreciseNumber.add2(invoice.getDiscountAmount(), discount).getValue();
            if (totalDiscount > 0) {
                tvPromotionMoneyReceipt.setText(formatMoney(totalDiscount));
                lnPromotionMoneyReceipt.setVisibility(View.VISIBLE);

                double discountItem = invoice.getPromotionItemsAmount();
                if (discountItem > 0) {
                    layoutPromotionByItem.setVisibility(View.VISIBLE);
                    tvPromotionItem.setText(formatMoney(discountItem));
                } else {
                    layoutPromotionByItem.setVisibility(View.GONE);
                }
                double discountInvoice = invoice.getPromotionAmount();
                if (discountInvoice > 0) {
                    layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                    tvPromotionInvoiceTitle.setText(invoice.getPromotionName());
                    tvPromotionInvoice.setText(formatMoney(discountInvoice));
                } else {
                    layoutPromotionByInvoice.setVisibility(View.GONE);
                }
            } else {
                lnPromotionMoneyReceipt.setVisibility(View.GONE);
                layoutPromotionByItem.setVisibility(View.GONE);
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }

            // A positive appliedDiscount is shown negated as an already-paid line. The online card
            // name is appended when present.
            if (appliedDiscount > 0) {
                llPaymentAmount.setVisibility(View.VISIBLE);
                tvPaymentAmount.setText(formatMoney(appliedDiscount * -1));
                if (!TextUtils.isEmpty(order.getCardNameOrderOnline())) {
                    tvLabelPaymentAmount.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), order.getCardNameOrderOnline()));
                } else {
                    tvLabelPaymentAmount.setText(R.string.delivery_booking_state_paid);
                }
            } else {
                llPaymentAmount.setVisibility(View.GONE);
            }

            if (coupon != null) {
                llCouponAmount.setVisibility(View.VISIBLE);
                tvLabelCouponAmount.setText(PaymentBusiness.getCouponTitle(coupon));
                tvCouponAmount.setText(formatMoney(coupon.getInvoiceDiscountAmount()));
            } else {
                llCouponAmount.setVisibility(View.GONE);
            }

            if (invoice.getDepositAmount() > 0) {
                tvDepositAmountReceipt.setText(formatMoney(invoice.getDepositAmount()));

                lnDepositAmountReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDepositAmountReceipt.setVisibility(View.GONE);
            }

            // Points are shown only when some were used and the point payment exists and is not
            // marked for deletion.
            if (invoice.getUsedPoint() > 0 && payment2 != null && payment2.getEEditMode() != EditMode.DELETE) {
                llPointAmount.setVisibility(View.VISIBLE);
                tvLabelPointAmount.setText(String.format(getString(R.string.use_point_label_use_point_with_quantity), MISACommon.formatNumber(invoice.getUsedPoint())));
                tvPointAmount.setText(MISACommon.formatAmount(payment2.getAmount()));
            } else {
                llPointAmount.setVisibility(View.GONE);
            }


            // The line amount adds back item-level promotions, so it shows the value before those
            // promotions. For example, items at 90 after a promotion of 10 show 100.
            if (isInvoiceTaxIncluded) {
                PreciseNumber afterTax = PreciseNumber.add2(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionItemsAmount());
                tvMoney.setText(formatMoney(afterTax.getValue()));
            } else {
                PreciseNumber beforeTax = PreciseNumber.add2(invoice.getTotalItemAmount(), invoice.getPromotionItemsAmount());
                tvMoney.setText(formatMoney(beforeTax.getValue()));
            }
            // The printed total excludes the roundingAmount field and is then rounded. For
            // example, 100,500 with rounding 500 prints 100,000.
            double totalAmountPrint = PreciseNumber.subtract2(invoice.getTotalAmount(), roundingAmount).getValue();
            tvTotalMoney.setText(formatMoney(MISACommon.roundAmount(totalAmountPrint)));

            String saleChanelIDReceived = order.getSaleChanelID();
            String deliveryPartnerIDReceived = order.getDeliveryPartnerID();
            // The delivery discount row needs a sale channel or delivery partner on the order and
            // a positive delivery promotion amount. The percentage suffix appears only for
            // percent-type promotions.
            if (((saleChanelIDReceived == null && deliveryPartnerIDReceived == null)) || !(invoice.getDeliveryPromotionAmount() > 0)) {
                lnDeliveryDiscount.setVisibility(View.GONE);
            } else {
                lnDeliveryDiscount.setVisibility(View.VISIBLE);
                String tvTitle = getString(R.string.payment_delivery_discount);
                if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    tvDeliveryDiscountTitle.setText(tvTitle + " (" + MISACommon.formatCoefficient(invoice.getDeliveryPromotionValue()) + "%)");
                } else {
                    tvDeliveryDiscountTitle.setText(tvTitle);
                }
                tvDeliveryDiscountAmount.setText(MISACommon.formatAmount(invoice.getDeliveryPromotionAmount()));
            }

            updateAmountDisplay(invoice.getRemainAmount());

            // Rounding can be negative, so any non-zero value shows the row.
            if (roundingAmount != 0) {
                lnRoundAmountMoney.setVisibility(View.VISIBLE);
                tvRoundAmount.setText(formatMoney(roundingAmount));
            } else {
                lnRoundAmountMoney.setVisibility(View.GONE);
            }

            tvMoneyCustomerTake.setText(formatMoney(payableAmount));
            double cashReturn;
            // For example, total 300, deposit 500 and return 0 gives -200. Total 300, deposit 100
            // and return 50 gives 250.
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                cashReturn = invoice.getReturnAmount() - (invoice.getDepositAmount() - invoice.getTotalAmount());
            } else {
                cashReturn = invoice.getReturnAmount() + invoice.getTotalAmount() - invoice.getDepositAmount();
            }
            tvCustomerCashAmount.setText(formatMoney(cashReturn));
            if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateWithPattern(invoice.getRefDate()), DateUtils2.formatWithConfiguredPattern(invoice.getRefDate())));
                tvReceiptDate.setVisibility(View.VISIBLE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            tvThankFooter.setVisibility(View.GONE);
            tvBillNotVat.setVisibility(View.GONE);
            lnOrderPromotion.setVisibility(View.GONE);
            tvReturnCustomerAmount.setText(getString(R.string.phone_invoice_footer_return_amount));
            tvReturnMoney.setText(getTipDisplayText());
            tvIgnoreExpressCashAmount.setText(formatMoney(ignoreExpressCashAmount));

            if (isInvoiceTaxIncluded) {
                lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
            } else {
                lnTotalAmountBeforeVAT.setVisibility(View.GONE);
            }

            // The serving time is shown only for dine-in orders when service charge calculation is
            // enabled or applied on request.
            if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue() && (PermissionManager.getInstance().isServiceCalcEnabled() || PermissionManager.getInstance().isCalcServiceWhenRequire())) {
                // Serving time ends now when the invoice is being refreshed or no draft exists.
                // Otherwise it ends at the draft's RefDate, so a reopened draft keeps its original
                // end time.
                Date endTime = ((invoice.isRefreshSAInvoice()) || draftInvoice == null) ? MISACommon.getCurrentDate() : draftInvoice.getRefDate();
                Pair2<String, String> result = MISACommon.getTimeRangeAndDuration(order.getOrderDate(),
                        endTime);
                String startTime = result.a;
                String endTimeResult = result.b;
                // If either formatted time is null, tvTimeServe keeps its previous visibility and
                // text.
                if (startTime != null && endTimeResult != null) {
                    String timerServe = String.format(getString(R.string.time_serve), startTime, endTimeResult);
                    Spannable spannable = new SpannableString(timerServe);
                    // The span assumes the time_serve text begins with exactly the
                    // time_serve_title text, followed by the start time. It enlarges the start
                    // time plus one more character by 1.2x. For example, with a title of length 10
                    // and start time "10:30", it covers indices 10 to 16. If the format leaves
                    // fewer characters than that, setSpan throws.
                    int startSpan = getString(R.string.time_serve_title).length();
                    spannable.setSpan(new RelativeSizeSpan(1.2f), startSpan, startTime.length() + startSpan + 1, 0);
                    tvTimeServe.setVisibility(View.VISIBLE);
                    tvTimeServe.setText(spannable);
                    tvTimeServe.setSelected(true);
                }
            } else {
                tvTimeServe.setVisibility(View.GONE);
            }
        } else {
            // With no invoice, only the list is hidden. The other receipt views keep whatever they
            // last showed.
            listView.setVisibility(View.GONE);
        }
    }

}
