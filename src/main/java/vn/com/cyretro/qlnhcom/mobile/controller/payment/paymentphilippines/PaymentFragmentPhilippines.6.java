package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.BillActionType;
import vn.com.cyretro.qlnhcom.enums.BillActionType2;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

/**
 * Payment screen for the Philippines layout. It builds the on-screen receipt from the current
 * invoice and saves the invoice with its details and payments. It also supplies tax data to
 * TaxInventoryItemListDialog.
 */
public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    Order order;
    ListView listView;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;
    private double totalAmount;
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
    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;
    @BindView(R.id.lnDeliveryDiscount)
    LinearLayout lnDeliveryDiscount;
    @BindView(R.id.lnDeliveryShipReceipt)
    LinearLayout lnDeliveryShipReceipt;
    @BindView(R.id.lnDepositAmountReceipt)
    LinearLayout lnDepositAmountReceipt;
    @BindView(R.id.lnDiscount)
    LinearLayout lnDiscount;
    @BindView(R.id.lnMoney)
    LinearLayout lnMoney;
    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;
    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;
    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;
    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;
    @BindView(R.id.lnPromotionMoneyReceipt)
    LinearLayout lnPromotionMoneyReceipt;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;
    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;
    @BindView(R.id.lnServiceChargeceipt)
    LinearLayout lnServiceChargeceipt;
    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;
    @BindView(R.id.lnTotalAmountBeforeVAT)
    LinearLayout lnTotalAmountBeforeVAT;
    @BindView(R.id.lnTotalAmountBeforeVATDetail)
    LinearLayout lnTotalAmountBeforeVATDetail;
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;
    @BindView(R.id.lnVatTax)
    LinearLayout lnVatTax;
    private double returnAmount;
    @BindView(R.id.tvAddressCustomerReceipt)
    TextView tvAddressCustomerReceipt;
    @BindView(R.id.tvBillNotVat)
    TextView tvBillNotVat;
    @BindView(R.id.tvCashierEmployee)
    TextView tvCashierEmployee;
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    private double ignoreExpressCashAmount = 0;
    /**
     * The amount added by rounding. It is applied on top of invoice.getTotalAmount() to get the
     * shown total, and the rounding row is shown only when it is non-zero.
     */
    private double convertedAmount = 0;//tien lam tron

    /**
     * Saves the invoice as an INVOICE_PAYMENT action. Details are renumbered and their amounts
     * recomputed first. If the stored invoice is flagged for refresh, its old details go into the
     * same save batch marked DELETE. Any exception is passed to MISACommon.handleException and is
     * not rethrown, so the listener may never be called.
     */
    final void saveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, double VATPercentUpdate, SaveSAInvoiceListener saveSAInvoiceListener) {
        try {
            saInvoice.setDeviceID(MISACommon.getDeviceID());
            //lấy ra hóa đơn gốc
            Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(saInvoice.getOrderID());
            // The original order, its details and its table references are read by order ID and
            // passed along unchanged in SAInvoiceData with the new invoice.
            List<OrderDetail> listOrderDetailOLD = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(saInvoice.getOrderID());
            List<DinningTableReference> dinningTableReferenceOLD = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(saInvoice.getOrderID());
            AddOrderBusiness.prepareOrderDetails(orderOld, listOrderDetailOLD);
            // getOrderByOrderID is not null-checked here. A missing order throws, and the catch
            // below handles it, so nothing is saved.
            saInvoice.setNumberOfPeople(orderOld.getNumberOfPeople());
            int sortOrder = 0;
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                // The line amount is recomputed as price times quantity using PreciseNumber to
                // avoid double rounding drift. For example, a price of 0.1 and a quantity of 3
                // gives 0.3, not 0.30000000000000004.
                saInvoiceDetail.setOutwardAmount(PreciseNumber.multiply(saInvoiceDetail.getOutwardPrice(), saInvoiceDetail.getQuantity()).doubleValue());
                // The sort order starts at 1 and follows the list order, so reordering the list
                // before this call changes the printed order.
                sortOrder += 1;
                saInvoiceDetail.setSortOrder(sortOrder);
            }
            // This is a copy, so adding the deleted old details does not change the caller's
            // saInvoiceDetailList, which is passed separately to the listener.
            List<SAInvoiceDetail> saInvoiceDetailListSave = new ArrayList<>(saInvoiceDetailList);
            List<SAInvoiceDetail> listAllMaterialNeedSave = new ArrayList<>();
            // This lookup uses the field invoice's RefID, not the saInvoice parameter's RefID.
            SAInvoice invoiceOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(invoice.getRefID());
            // Old details are replaced only when the stored invoice asks for a refresh. Otherwise
            // the new details are saved alongside whatever is already stored.
            if (invoiceOld != null && invoiceOld.isRefreshSAInvoice()) {
                List<SAInvoiceDetail> saInvoiceDetailsOld = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailByRefID(invoice.getRefID());
                if (saInvoiceDetailsOld != null && !saInvoiceDetailsOld.isEmpty()) {
                    // old details are marked for deletion before saving the new ones
                    for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailsOld) {
                        saInvoiceDetail.setEEditMode(EditMode.DELETE);
                        listAllMaterialNeedSave.add(saInvoiceDetail);
                    }
                    saInvoiceDetailListSave.addAll(listAllMaterialNeedSave);
                }
            }
            // The payments sent are the stored payments followed by those added on this screen.
            // Neither list is deduplicated, so a payment present in both is sent twice.
            List<SAInvoicePayment> saInvoicePaymentsOld = getSAInvoicePayments(saInvoice.getRefID());
            List<SAInvoicePayment> payments = new ArrayList<>();
            if (saInvoicePaymentsOld != null && saInvoicePaymentsOld.size() > 0) {
                payments.addAll(saInvoicePaymentsOld);
            }
            if (invoicePayments != null && invoicePayments.size() > 0) {
                payments.addAll(invoicePayments);
            }
            SAInvoiceData saInvoiceData = new SAInvoiceData(saInvoice, saInvoiceDetailListSave, payments, orderOld, listOrderDetailOLD, dinningTableReferenceOLD, BillActionType.INVOICE_PAYMENT);
            List<SAInvoiceData> sAInvoiceDatas = new ArrayList<>();
            sAInvoiceDatas.add(saInvoiceData);
            // The save is handed to PaymentBusiness. PaymentSaveListener receives every list built
            // here, including the DELETE-marked old details, so it can finish the work after the
            // save.
            PaymentBusiness.saveSAInvoiceData(sAInvoiceDatas, BillActionType2.PAYMENT, new PaymentSaveListener(this, saInvoice, saInvoiceData, listAllMaterialNeedSave, saInvoiceDetailListSave, payments, saveSAInvoiceListener, VATPercentUpdate, saInvoiceDetailList));
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * binding data control textview
     */
    private void bindReceiptViews() {
        if (invoice != null) {
            tvTotalItemAmount.setText(getResources().getString(R.string.take_bill_label_after_tax_amount));
            listView.setVisibility(View.VISIBLE);
            // The receipt code is formatted with an empty value and then hidden, so no reference
            // number ever shows here.
            tvReceiptCode.setText(String.format(getString(R.string.phone_invoice_footer_ref_no), ""));//ma don hang
            tvReceiptCode.setVisibility(View.GONE);
            // Other order types leave the delivery label's visibility as it was.
            switch (invoice.getEOrderType()) {
                case DELIVERY:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_delivery) + ")");
                    break;
                case BRING_HOME:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + getString(R.string.common_take_away) + ")");
                    break;
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(invoice.getTableName())) {
                tvReceiptTable.setText(invoice.getTableNameShowed());
                lnReceiptTable.setVisibility(View.VISIBLE);
            } else {
                lnReceiptTable.setVisibility(View.GONE);
            }
            if (invoice.getNumberOfPeople() > 0) {
                tvGuessNumber.setText(invoice.getNumberOfPeople() + "");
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
            // Unlike the other rows, this checks only for null, so an empty name still shows an
            // empty cashier row.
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
            if (!TextUtils.isEmpty(invoice.getCustomerName())) {
                tvCustomerReceipt.setText(invoice.getCustomerName());
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            } else {
                lnCustomerReceipt.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(invoice.getMemberLevelName())) {
                tvCustomerCard.setText(invoice.getMemberLevelName());
                layoutCustomerCard.setVisibility(View.VISIBLE);
            } else {
                layoutCustomerCard.setVisibility(View.GONE);
            }
            String tel;
            // The invoice phone number takes priority, and the customer's phone number is used
            // only when it is empty.
            if (TextUtils.isEmpty(invoice.getTel())) {
                tel = (invoice.getCustomerTel());
            } else {
                tel = invoice.getTel();
            }
            if (!TextUtils.isEmpty(tel)) {
                tvTelephoneReceipt.setText(tel);
                lnTelephoneReceipt.setVisibility(View.VISIBLE);
            } else {
                lnTelephoneReceipt.setVisibility(View.GONE);
            }

            if (invoice.getShippingDueDate() != null) {
                tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDate(invoice.getShippingDueDate()), DateUtils2.formatTime(invoice.getShippingDueDate())));
                lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDeliveryDateReceipt.setVisibility(View.GONE);
            }

            if (!MISACommon.isNullOrEmpty(invoice.getOrderPartnerCode())) {//ma don hang doi tac
                lnOrderPartnerCode.setVisibility(View.VISIBLE);
                tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
            } else {
                lnOrderPartnerCode.setVisibility(View.GONE);
            }

            String description = invoice.getSADescription();
            // If there is no stored description, the note is built from the payment note, its
            // detail and the request description.
            if (TextUtils.isEmpty(description)) {
                description = PaymentBusiness.buildPaymentNote(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
            }
            if (!TextUtils.isEmpty(description)) {
                tvNoteReceipt.setText(description);
                lnNoteReceipt.setVisibility(View.VISIBLE);
            } else {
                lnNoteReceipt.setVisibility(View.GONE);
            }
            // The VAT row shows when there is VAT or when the setting asks for it, so a zero VAT
            // line can appear.
            if (invoice.getVATAmount() > 0 || isShowVAT()) {
                tvVatTax.setText(formatCurrency(invoice.getVATAmount()));
                tvVatTaxTitle.setText(String.format(getString(R.string.phone_invoice_footer_vat_amount), MISACommon.formatNumber((invoice.getVATRate())) + "%"));
                lnVatTax.setVisibility(View.VISIBLE);
            } else {
                lnVatTax.setVisibility(View.GONE);
            }
            double vatShip = 0;
            if (MobileTabMainActivity.isVATForShip()) {
                vatShip = invoice.getDeliveryAmount();
            }
            // This is the pre-tax base: the item total minus the invoice promotion, plus the
            // delivery fee when VAT applies to shipping, plus the service charge when VAT applies
            // to it. For example, 1000 - 100 + 50 ship + 80 service = 1030.
            double totalItemChange = invoice.getTotalItemAmount() - invoice.getPromotionAmount();
            totalItemChange += vatShip;//  them phi ship la gia ban -VAt
            if (PermissionManager.getInstance().isApplyVATOnServiceCharge()) {
                totalItemChange += invoice.getServiceAmount();
            }
            tvTotalAmountBeforeVat.setText(formatCurrency(totalItemChange));
            // This visibility choice is overridden a few lines below, which always hides the row.
            if (totalItemChange != invoice.getAmount()) {
                lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
            } else {
                lnTotalAmountBeforeVAT.setVisibility(View.GONE);
            }
            if (PermissionManager.getInstance().isUsePreTaxTitle()) {
                tvTitlePreTax.setText(getString(R.string.provisional_title_amount_pre_tax));
            } else {
                tvTitlePreTax.setText(getString(R.string.provisional_title_amount_bf_tax));
            }
            updateVatDisplay(invoiceDetails, totalItemChange);
            lnTotalAmountBeforeVAT.setVisibility(View.GONE);
            lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
            // lnOrderBy's children are re-added in an order that depends on whether VAT covers
            // shipping. When it does, the shipping row sits above the pre-tax/VAT block, because
            // shipping is part of the taxed base.
            lnOrderBy.removeAllViews();
            if (MobileTabMainActivity.isVATForShip()) {
                lnOrderBy.addView(lnDeliveryShipReceipt);
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            } else {
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
                lnOrderBy.addView(lnDeliveryShipReceipt);
            }
            if (invoice.getServiceAmount() > 0) {
                tvServiceChargeceipt.setText(formatCurrency(invoice.getServiceAmount()));
                StringBuilder serviceChargeString = new StringBuilder();
                serviceChargeString.append(getString(R.string.phone_invoice_footer_service_amount));
                if (invoice.getServiceRate() > 0) {
                    serviceChargeString.append(" (" + MISACommon.formatNumber(invoice.getServiceRate()) + "%)");
                }
                tvServiceChargReceiptTitle.setText(serviceChargeString.toString());
                lnServiceChargeceipt.setVisibility(View.VISIBLE);
            } else {
                lnServiceChargeceipt.setVisibility(View.GONE);
            }
            // When service charge is outside the VAT base, the pre-tax/VAT block is moved just
            // above the service charge row. This keeps the order on the receipt matching how the
            // totals are computed.
            if (!PermissionManager.getInstance().isApplyVATOnServiceCharge() && invoice.getVATAmount() > 0 && invoice.getServiceAmount() > 0) {
                llFeeContainer.removeView(lnOrderBy);
                llFeeContainer.addView(lnOrderBy, llFeeContainer.indexOfChild(lnServiceChargeceipt));
            }
            String address = invoice.getAddress();
            if (!TextUtils.isEmpty(address)) {
                lnDeliveryAddressReceipt.setVisibility(View.VISIBLE);
                tvAddressCustomerReceipt.setText(address);
            } else {
                lnDeliveryAddressReceipt.setVisibility(View.GONE);
            }
            if (invoice.getDeliveryAmount() > 0) {
                tvDeliveryShipReceipt.setText(formatCurrency(invoice.getDeliveryAmount()));
                lnDeliveryShipReceipt.setVisibility(View.VISIBLE);

            } else {
                lnDeliveryShipReceipt.setVisibility(View.GONE);
            }
            double discountPromotion = invoice.getDiscountAmount();
            if (discountPromotion > 0) {

                tvPromotionMoneyReceipt.setText(formatCurrency(discountPromotion));
                lnPromotionMoneyReceipt.setVisibility(View.VISIBLE);
                double promotionItem = invoice.getPromotionItemsAmount();
                if (promotionItem > 0) {
                    layoutPromotionByItem.setVisibility(View.VISIBLE);
                    tvPromotionItem.setText(formatCurrency(promotionItem));
                } else {
                    layoutPromotionByItem.setVisibility(View.GONE);
                }
                double promotionInvoice = invoice.getPromotionAmount();
                if (promotionInvoice > 0) {
                    layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                    tvPromotionInvoiceTitle.setText(invoice.getPromotionName());
                    tvPromotionInvoice.setText(formatCurrency(promotionInvoice));
                } else {
                    layoutPromotionByInvoice.setVisibility(View.GONE);
                }

            } else {
                lnPromotionMoneyReceipt.setVisibility(View.GONE);
                layoutPromotionByItem.setVisibility(View.GONE);
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }
            if (invoice.getDepositAmount() > 0) {

                tvDepositAmountReceipt.setText(formatCurrency(invoice.getDepositAmount()));
                lnDepositAmountReceipt.setVisibility(View.VISIBLE);
            } else {
                lnDepositAmountReceipt.setVisibility(View.GONE);
            }
            double totalMoneyItem;
            // The shown item total adds item promotions back onto the after-tax item total.
            totalMoneyItem = PreciseNumber.sum(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionItemsAmount()).doubleValue();
            tvMoney.setText(formatCurrency(totalMoneyItem));
            // The shown total is the invoice total adjusted by the rounding amount, then rounded
            // with MISACommon.roundMoney.
            double totalMoney = PreciseNumber.adjust(invoice.getTotalAmount(), convertedAmount).doubleValue();
            tvTotalMoney.setText(formatCurrency(MISACommon.roundMoney(totalMoney)));

            //Hiển thị chiết khấu giao hàng
            if (order.getOrderType() == OrderType.DELIVERY.getValue() && invoice.getDeliveryPromotionAmount() > 0) {
                lnDeliveryDiscount.setVisibility(View.VISIBLE);
                if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    tvDeliveryDiscountTitle.setText(getText(R.string.payment_delivery_discount) + "(" + MISACommon.formatNumber(invoice.getDeliveryPromotionValue()) + "%)");
                } else {
                    tvDeliveryDiscountTitle.setText(getText(R.string.payment_delivery_discount));
                }
                tvDeliveryDiscountAmount.setText(MISACommon.formatMoney(invoice.getDeliveryPromotionAmount()));
            } else {
                lnDeliveryDiscount.setVisibility(View.GONE);
            }

            //Hiển thị chiết khấu PWD và học sinh
            if (invoice.getDiscountOfPWD() > 0 || invoice.getTaxAmountOfPWD() > 0 || invoice.getDiscountOfStudent() > 0) {
                lnDiscount.setVisibility(View.VISIBLE);
                tvDiscountAmount.setText(MISACommon.formatMoney(PreciseNumber.sum(invoice.getDiscountOfStudent(), invoice.getDiscountOfPWD()).add(invoice.getTaxAmountOfPWD()).doubleValue()));
            } else {
                lnDiscount.setVisibility(View.GONE);
            }

            bindRemainAmount(invoice.getRemainAmount());

            if (convertedAmount != 0) {
                lnRoundAmountMoney.setVisibility(View.VISIBLE);
                tvRoundAmount.setText(formatCurrency(convertedAmount));
            } else {
                lnRoundAmountMoney.setVisibility(View.GONE);
            }
            tvMoneyCustomerTake.setText(formatCurrency(totalAmount));
            double customerCash = 0;
            // The cash the customer handed over is worked out against any deposit. For example,
            // with total 500, deposit 200 and change 50, the cash is 50 + 500 - 200 = 350. With
            // total 500, deposit 600 and change 0, the cash is 0 - 100 = -100.
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                customerCash = (invoice.getReturnAmount() - (invoice.getDepositAmount() - invoice.getTotalAmount()));
            } else {
                customerCash = ((invoice.getReturnAmount() + invoice.getTotalAmount()) - invoice.getDepositAmount());
            }
            tvCustomerCashAmount.setText(formatCurrency(customerCash));
            // Both dates are required, but only RefDate is shown. Otherwise the whole date row is
            // hidden.
            if (invoice.getRefDate() != null && invoice.getOrderDate() != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDate(invoice.getRefDate()), DateUtils2.formatTime(invoice.getRefDate())));
                tvReceiptDate.setVisibility(View.VISIBLE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // The && operators bind tighter than ||. The money row is hidden when there are no
            // extra charges or discounts at all, or when the amount already equals the total.
            if (invoice.getServiceAmount() == 0 && invoice.getDiscountAmount() == 0 && invoice.getDeliveryAmount() == 0 && invoice.getVATAmount() == 0 || invoice.getAmount() == invoice.getTotalAmount()) {
                lnMoney.setVisibility(View.GONE);
            } else {
                lnMoney.setVisibility(View.VISIBLE);
            }
            tvThankFooter.setVisibility(View.GONE);
            tvBillNotVat.setVisibility(View.GONE);
            lnOrderPromotion.setVisibility(View.GONE);
            tvReturnCustomerAmount.setText(getString(R.string.phone_invoice_footer_return_amount));
            tvReturnMoney.setText(formatCurrency(returnAmount));
            tvIgnoreExpressCashAmount.setText(formatCurrency(ignoreExpressCashAmount));

        } else {
            listView.setVisibility(View.GONE);
        }
    }
}
