package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import promotion.InvoiceSaver;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailHolder;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;

/**
 * Màn hình thanh toán đơn hàng.
 * Cho phép người dùng xem thông tin hóa đơn và chọn hình thức thanh toán.
 * Hỗ trợ thanh toán toàn bộ hoặc một phần hóa đơn, có tích hợp in hóa đơn và quản lý thuế.
 */
public class PaymentFragment extends BaseFragment
        implements TaxInventoryItemListDialog.ITaxDataProvider {
    public boolean hasChanged;
    private PaymentActivity activity;
    /**
     * Danh sách chi tiết hóa đơn.
     */
    List<MySAInvoiceDetail> invoiceDetails;
    /**
     * Thông tin hóa đơn.
     */
    SAInvoice invoice;
    /**
     * Danh sách chi tiết hóa đơn.
     */
    private List<SAInvoiceDetail> invoiceDetails2;
    /**
     * Thông tin thanh toán.
     */
    public SAInvoicePayment payment2;
    /**
     * Thông tin voucher áp dụng.
     */
    SAInvoiceCoupon coupon;
    private double returnAmount;
    /**
     * Subtracted from the total before a percent delivery promotion is applied.
     */
    private double ignoreExpressCashAmount = 0.0;
    /**
     * Danh sách wrapper chứa thông tin thuế.
     */
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    /**
     * Có áp dụng nhiều mức thuế suất không.
     */
    private boolean applyMultipleVATRate = false;
    /**
     * Tổng số tiền cần thanh toán.
     */
    private double payableAmount;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    /**
     * Adapter hiển thị payment.
     */
    private ListviewPaymentdapter paymentAdapter;
    // Fragment in hóa đơn.
    private PrintInvoiceFragment printInvoiceFragment;
    /**
     * Đánh dấu có sự kiện đang chờ.
     */
    public boolean hasPendingEvent = false;
    // Số tiền được trừ thêm khỏi số tiền còn phải trả.
    private double appliedDiscount = 0.0;

    /**
     * Tính toán các thành phần tiền cho hóa đơn (doanh thu, voucher, chiết khấu, thuế, dịch vụ, v.v.).
     */
    public void calculateInvoiceAmounts(SAInvoice invoice, List<SAInvoiceDetail> listDetails, boolean agreeVat, boolean forceAcceptCalculateService, boolean forceCalculatePay) {
        // Returns without changing anything when either input is null. Some later steps read or
        // write the fields invoice and invoiceDetails2 instead of the parameters, so the results
        // agree only when the parameters are those same objects.
        if (invoice == null || listDetails == null) return;

        // Collects the parent IDs of promotion-by-dish lines. Any item tied to one of these IDs is
        // left out of totalItemAmount, which is the base used when the promotion applies only to
        // items without a promotion.
        List<String> sPromotionID = new ArrayList<>();
        PreciseNumber promotionAmount = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmount = PreciseNumber.of(0.0);
        PreciseNumber totalItemAmountBeforeDiscount = PreciseNumber.of(0.0);
        PreciseNumber itemsAmount = PreciseNumber.of(0.0);
        for (SAInvoiceDetail invoiceDetail : listDetails) {
            if (invoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue())
                sPromotionID.add(invoiceDetail.getParentID());
        }
        // Promotion-by-dish lines are totalled on their own and skipped. They never reach the
        // pre-tax sum or itemsAmount.
        for (SAInvoiceDetail invoiceDetail : listDetails) {
            if (invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                promotionAmount.plus(invoiceDetail.getAmount());
                continue;
            }
            // Additions are matched through their parent ID, and other lines through their own ref
            // detail ID.
            if (invoiceDetail.isInventoryItemAddition()) {
                if (!sPromotionID.contains(invoiceDetail.getParentID()))
                    totalItemAmount.plus(invoiceDetail.getAmount());
            } else {
                if (!sPromotionID.contains(invoiceDetail.getRefDetailID()))
                    totalItemAmount.plus(invoiceDetail.getAmount());
            }
            double taxRate;
            if (invoiceDetail.getTaxRate() != null) taxRate = invoiceDetail.getTaxRate();
            else taxRate = 0;
            // Backs tax out of a tax-inclusive amount: amount / (1 + rate/100). For example, 110
            // at 10% gives 110 / 1.1 = 100. A null tax rate counts as 0.
            double num = PreciseNumber.add2(1, PreciseNumber.divide2(taxRate, 100.0).getValue()).getValue();
            double detailAmount = PreciseNumber.divide2(invoiceDetail.getAmount(), num).getValue();
            detailAmount = MISACommon.roundAmount(detailAmount);
            // Cambodia divides once more by 1 + PLTTaxRate * 0.2 / 100. For example, 102 with a
            // PLT rate of 10 gives 102 / 1.02 = 100. The result is rounded again.
            if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                detailAmount = PreciseNumber.of(detailAmount).dividedBy(PreciseNumber.of(invoiceDetail.getPLTTaxRate()).times(0.2).dividedBy(100.0).plus(1.0).getValue()).getValue();
                totalItemAmountBeforeDiscount.plus(MISACommon.roundAmount(detailAmount));
            } else {
                totalItemAmountBeforeDiscount.plus(detailAmount);
            }
            itemsAmount.plus(invoiceDetail.getAmount());
        }
        double promotionItemsAmount = MISACommon.roundAmount(promotionAmount.getValue());
        invoice.setPromotionItemsAmount(promotionItemsAmount);
        invoice.setAmount(MISACommon.roundAmount(totalItemAmountBeforeDiscount.getValue()));
        double totalItemAmountAfterDiscount = MISACommon.roundAmount(itemsAmount.getValue());
        // Item total after taking off the promotion-by-dish lines. It is the base for the invoice
        // promotion, the coupon and the caps below.
        double amountAfterPromotionItems = MISACommon.roundAmount(PreciseNumber.subtract2(totalItemAmountAfterDiscount, promotionItemsAmount).getValue());
        // The promotion amount is recomputed only when the rate is above 0. Otherwise the value
        // already on the invoice is kept.
        if (invoice.getPromotionRate() > 0) {
            final String promotionID = invoice.getPromotionID();
            if (!MISACommon.isNullOrEmpty(promotionID)) {
                InvoiceSaver invoiceSaver = new InvoiceSaver();
                invoice.setPromotionAmount(invoiceSaver.calculatePromotionAmount(promotionID, amountAfterPromotionItems, totalItemAmount.getValue(), this.invoice));
            } else if (invoice.isApplyForNoPromotion()) {
                invoice.setPromotionAmount(MISACommon.roundAmount(PreciseNumber.multiply2(totalItemAmount.getValue(), invoice.getPromotionRate()).dividedBy(100).getValue()));
            } else {
                invoice.setPromotionAmount(MISACommon.roundAmount(PreciseNumber.multiply2(amountAfterPromotionItems, invoice.getPromotionRate()).dividedBy(100).getValue()));
            }
        }
        double promotionAmount2 = invoice.getPromotionAmount();
        // Caps the invoice promotion so it never exceeds the items left after dish promotions.
        if (promotionAmount2 > amountAfterPromotionItems) {
            invoice.setPromotionAmount(amountAfterPromotionItems);
            promotionAmount2 = amountAfterPromotionItems;
        }
        this.invoice.setTotalItemAmountAfterTax(amountAfterPromotionItems);
        double discountForPrintInvoice = 0.0;
        // Coupon base is the items after both promotions. With 200 at 15% the discount is 30, and
        // a max of 25 lowers it to 25. A fixed amount is used as is. Either result is capped at
        // the base.
        if ((coupon != null)) {
            double totalItemAmountForDiscount = amountAfterPromotionItems - promotionAmount2;
            double n = coupon.getDiscountAmount();
            if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                double m = PreciseNumber.multiply2(totalItemAmountForDiscount, coupon.getDiscountPercent()).dividedBy(100.0).getValue();
                n = MISACommon.roundAmount(m);
                if (coupon.getDiscountMax() > 0 && n > coupon.getDiscountMax()) {
                    n = coupon.getDiscountMax();
                }
            }
            if (n > totalItemAmountForDiscount) n = totalItemAmountForDiscount;
            discountForPrintInvoice = n;
            coupon.setInvoiceDiscountAmount(discountForPrintInvoice);
        }
        // The coupon is not part of totalDiscount. It is taken off separately when totalAmount is
        // formed.
        double totalDiscount = MISACommon.roundAmount(PreciseNumber.add2(promotionAmount2, invoice.getPromotionItemsAmount()).plus(invoice.getOtherPromotionAmount()).getValue());
        invoice.setDiscountAmount(totalDiscount);
        // Service is recalculated only when it is 0 or forced, and only if
        // forceAcceptCalculateService is set. The coupon discount is passed only for a coupon that
        // is not being deleted.
        if ((invoice.getServiceAmount() == 0 || forceCalculatePay) && forceAcceptCalculateService) {
            PaymentBusiness.applyServiceAmount(invoice, invoiceDetails2, isCouponApplied() ? Double.valueOf(coupon.getInvoiceDiscountAmount()) : null);
        }
        double shipAmount = invoice.getDeliveryAmount();
        // An existing VAT amount is kept unless it is 0 or forceCalculatePay is set.
        double taxAmount = invoice.getVATAmount();
        // Tax wrappers are rebuilt here so the per-item tax calculation below reads current data.
        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
            buildTaxWrappers();
        }

        if (taxAmount == 0 || forceCalculatePay) {
            if (agreeVat) {
                //thuế GTGT theo từng món
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory()  && applyMultipleVATRate) {
                    // With per-item rates the invoice-level rate is zeroed.
                    invoice.setVATRate(0);
                    taxAmount = PaymentBusiness.calculateTaxWrapperAmounts(taxWrappers, invoice, listDetails, amountAfterPromotionItems, forceCalculatePay);
                    taxAmount = MISACommon.roundAmount(taxAmount);
                } else {
                    invoice.setVATRate(MISACommon.dbOptionValues.getVATRate());
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        taxAmount = PaymentBusiness.calculateTaxTotalWithCoupon(this.invoice, invoiceDetails2, coupon);
                    } else {
                        double totalRequireTaxAmount;
                        PreciseNumber totalPLTWithoutVATAmount = PreciseNumber.of(0.0);
                        PreciseNumber totalVATPLTAmount = PreciseNumber.of(0.0);
                        // invoice.getTotalItemAmount() still holds the value from before this
                        // call, because it is overwritten only after the tax step.
                        if (PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
                            totalRequireTaxAmount = invoice.getTotalItemAmount() + invoice.getPromotionItemsAmount();
                        } else {
                            totalRequireTaxAmount = MISACommon.roundAmount((PreciseNumber.subtract2(invoice.getTotalItemAmount(), invoice.getPromotionAmount()).minus(discountForPrintInvoice)).getValue());
                        }
                        // Kenh ban hang Campuchia co them phi
                        if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA && !MISACommon.isEmptyList(listDetails)) {
                            calculatePromotionAllocation();
                            List<SAInvoiceDetailHolder> listDetailGroupPlt = SAInvoiceDetailHolder.group(listDetails);
                            for (SAInvoiceDetailHolder detailHolder : listDetailGroupPlt) {
                                totalPLTWithoutVATAmount.plus(detailHolder.calculatePLTAmountPriceNotInclude());
                                totalVATPLTAmount.plus(detailHolder.calculatePltVatAmountOneTaxRate(MISACommon.dbOptionValues.getVATRate()));
                            }
                        }
                        if (PermissionManager.getInstance().isCalcTaxForService())
                            totalRequireTaxAmount = MISACommon.roundAmount(PreciseNumber.add2(totalRequireTaxAmount, invoice.getServiceAmount()).getValue());

                        if (MISACommon.dbOptionValues.isVATForShip()) {
                            //tax for ship
                            if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                                Double vatRate = MISACommon.dbOptionValues.getVATRate();
                                // A negative VAT rate is stored as a null delivery tax rate, and
                                // the delivery tax becomes 0.
                                if (Double.compare(vatRate, 0) == -1)
                                    vatRate = null;
                                double taxDelivery = invoice.getDeliveryAmount();
                                taxDelivery = PreciseNumber.multiply2(taxDelivery, (vatRate != null ? vatRate : 0)).dividedBy(100).getValue();
                                invoice.setDeliveryTaxRate(vatRate);
                                //Tính ra thuế món
                                double number = MISACommon.roundAmount(PreciseNumber.multiply2(totalRequireTaxAmount, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                                taxAmount = PreciseNumber.add2(number, taxDelivery).getValue();
                            } else {
                                // The rate is applied once to items plus delivery. For example,
                                // (1000 + 50) * 10% = 105.
                                double number = MISACommon.roundAmount(PreciseNumber.add2(totalRequireTaxAmount, invoice.getDeliveryAmount()).getValue());
                                taxAmount = MISACommon.roundAmount(PreciseNumber.multiply2(number, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                            }
                        }
                        // PLT and PLT VAT are added into the VAT amount. Both stay 0 unless the
                        // Cambodia branch ran.
                        taxAmount = PreciseNumber.of(taxAmount).plus(totalVATPLTAmount.getValue()).plus(totalPLTWithoutVATAmount.getValue()).getValue();
                        invoice.setPLTAmountInfo(totalPLTWithoutVATAmount.getValue(), totalVATPLTAmount.getValue());
                    }
                }
            }
            invoice.setApplyTaxWhenRequire(agreeVat);
            invoice.setVATAmount(taxAmount);
        }
        // Total item amount is rebuilt from the per-line pre-tax amounts, after tax has used the
        // old value.
        double totalItemAmount_Tax = 0;
        for (SAInvoiceDetail detailInvoice : listDetails) {
            totalItemAmount_Tax = PreciseNumber.add2(totalItemAmount_Tax, detailInvoice.getPreTaxAmount()).getValue();
        }
        invoice.setTotalItemAmount(totalItemAmount_Tax);
        // DOANH THU gồm tổng tiền món, tiền dịch vụ và tiền giao hàng
        double saleAmount = MISACommon.roundAmount(PreciseNumber.add2(totalItemAmountAfterDiscount, invoice.getServiceAmount()).plus(shipAmount).getValue());

        // In Vietnam, service VAT and shipping VAT are added to revenue only when
        // shouldAddVATToSaleAmount() allows it and the matching option is on.
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && shouldAddVATToSaleAmount()) {
            if (PermissionManager.getInstance().isCalcTaxForService()) {
                double serviceVat = PaymentBusiness.calculateServiceVat(invoice, listDetails);
                saleAmount = PreciseNumber.add2(saleAmount, serviceVat).getValue();
            }
            if (MISACommon.dbOptionValues.isVATForShip()) {
                double shipVat = PaymentBusiness.calculateVatAmount(invoice.getDeliveryAmount());
                saleAmount = PreciseNumber.add2(saleAmount, shipVat).getValue();
            }

        }
        invoice.setSaleAmount(saleAmount);
        double totalAmount = MISACommon.roundAmount(PreciseNumber.subtract2(saleAmount, totalDiscount).minus(discountForPrintInvoice).getValue());
        invoice.setTotalAmount(totalAmount);

        // Vouchers can only bring the total down to 0, but the deposit is subtracted after that.
        // For example, total 100, voucher 120 and deposit 30 give 0 - 30 = -30.
        double remainAmount = PreciseNumber.subtract2(Math.max(PreciseNumber.subtract2(totalAmount, invoice.getTotalVoucherAmount()).getValue(), 0), invoice.getDepositAmount()).getValue();

        if ((appliedDiscount > 0)) {
            remainAmount = PreciseNumber.subtract2(remainAmount, appliedDiscount).getValue();
        }
        // A payment marked for deletion counts as no payment.
        boolean hasPayment = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
        double paymentAmount = hasPayment ? payment2.getAmount() : 0;

        if (hasPayment) {
            // The payment is capped at what remains, and what remains is then kept at 0 or more.
            paymentAmount = paymentAmount > remainAmount ? remainAmount : paymentAmount;
            payment2.setAmount(paymentAmount);
            remainAmount = PreciseNumber.subtract2(remainAmount, paymentAmount).getValue();
            remainAmount = Math.max(remainAmount, 0);
        }

        // Change can only come from a negative remainder. Because of the clamp above, that happens
        // only when there is no live payment.
        double changeAmount = 0;
        if (remainAmount < 0) {
            changeAmount = -remainAmount;
            remainAmount = 0;
        }

        // The rounding from calculateServiceCharge is applied to the remainder here. It is
        // recomputed on payableAmount below, and that second call overwrites the stored rounding
        // amount.
        double rounding = calculateServiceCharge(remainAmount);
        if (rounding != 0) {
            remainAmount = MISACommon.roundAmount(PreciseNumber.add2(remainAmount, rounding).getValue());
            invoice.setRoundingAmount(rounding);
        } else {
            invoice.setRoundingAmount(0.0);
        }
        invoice.setRemainAmount(remainAmount);
        invoice.setReturnAmount(changeAmount);

        // Tính tổng tiền khách phải trả, khấu trừ đi tiền đặt cọc (nếu có)
        if (hasDepositAmount()) {
            // A deposit larger than the total makes the payable amount 0.
            if (this.invoice.getDepositAmount() > this.invoice.getTotalAmount()) payableAmount = 0;
            else payableAmount = this.invoice.getTotalAmount() - this.invoice.getDepositAmount();
        } else {
            payableAmount = this.invoice.getTotalAmount();
        }
        if ((appliedDiscount > 0)) {
            payableAmount = PreciseNumber.subtract2(payableAmount, appliedDiscount).getValue();
        }
        if (paymentAmount > 0) {
            payableAmount = PreciseNumber.subtract2(payableAmount, paymentAmount).getValue();
        }
        rounding = calculateServiceCharge(payableAmount);
        if (rounding != 0) {
            payableAmount = MISACommon.roundAmount(PreciseNumber.add2(payableAmount, rounding).getValue());
            // Rounding is added to the local totalAmount, not to the invoice's current total.
            invoice.setTotalAmount(MISACommon.roundAmount(PreciseNumber.add2(totalAmount, rounding).getValue()));
            invoice.setRoundingAmount(rounding);
        } else {
            invoice.setRoundingAmount(0.0);
        }
        // Runs only when the delivery promotion value is above 0. Percent mode uses the rounded
        // total minus ignoreExpressCashAmount, floored at 0. For example, 500 - 100 at 10% gives
        // 40.
        if (invoice.getDeliveryPromotionValue() > 0) {
            if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                invoice.setDeliveryPromotionAmount(PreciseNumber.multiply2(Math.max(invoice.getTotalAmount() - ignoreExpressCashAmount, 0), invoice.getDeliveryPromotionValue()).dividedBy(100).getValue());
            } else {
                invoice.setDeliveryPromotionAmount(invoice.getDeliveryPromotionValue());
            }
        }
    }


    /**
     * Cập nhật giao diện cho fragment thanh toán.
     * Thực hiện khởi tạo các thành phần UI, cập nhật thông tin hóa đơn và các lựa chọn thuế.
     */
    public void updateView() {
        try {
            // The print fragment must be looked up before printInvoice() uses it.
            printInvoiceFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);

            printInvoice();

            // Details and tax rates are loaded before the adapter is filled.
            loadInvoiceDetails();
            updateTaxRates();
            paymentAdapter.addAll(invoiceDetails);
            paymentAdapter.notifyDataSetChanged();

            setupPaymentViews();

            returnAmount = calculateTipAmount();
            // The tip row is shown when there is change, or when the invoice is fully deposited or
            // fully paid.
            if (returnAmount > 0 || isFullyDeposited() || isPaidFully()) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }
            // For a fully deposited or fully paid invoice, express cash is checked and prepayment
            // is applied before tip and return views are disabled.
            if (isFullyDeposited() || isPaidFully()) {
                chkIgnoreExpressCash.setChecked(true);
                applyPrepayment(true);
                disableTipAndExpressCash();
                disableReturnMoneyViews();
                // The return amount is zeroed only when there is no change and an ignored
                // express-cash amount exists.
                if (returnAmount == 0 && ignoreExpressCashAmount > 0)
                    invoice.setReturnAmount(0);
            }

            autoSelectCardForOnlineOrder();


            bindInvoiceInfo();

            setupClickListeners();
            markInvoiceSaved();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public boolean isCouponApplied() {
        return (coupon != null && coupon.getEditMode() != EditMode.DELETE.getValue());
    }

    /**
     * Xử lý sự kiện khi đơn hàng được thanh toán từng phần.
     * Nếu là đơn cuối cùng, đóng màn hình thanh toán.
     * Nếu không, đánh dấu có sự kiện đang chờ.
     */
    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            // Ignored when the activity has particular data. The last order closes the screen, and
            // other orders leave a pending flag.
            if (!activity.hasParticularData()) {
                if (event.isLastOrder) {
                    getActivity().finish();
                } else {
                    hasPendingEvent = true;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý sự kiện khi có xung đột thanh toán đơn hàng.
     * Bỏ đánh dấu sự kiện đang chờ và tải lại dữ liệu.
     */
    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            // Clears the selected order on the shared pager instance before the pending flag is
            // dropped and data is reloaded.
            OrderPagerFragmentMobile.currentInstance.setSelectedOrder(null);
            hasPendingEvent = false;

            reloadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_payment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // True while the fragment is visible.
        this.hasChanged = !hidden;
    }

    /**
     * Giao diện lắng nghe kết quả thanh toán với thông tin hội viên
     */
    public interface IPaymentWithMembershipListener {
        /**
         * Tiếp tục thực hiện thanh toán
         */
        void onContinuePayment();
    }

}
