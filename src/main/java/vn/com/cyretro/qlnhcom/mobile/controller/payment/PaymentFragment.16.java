package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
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
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailHolder;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;

public class PaymentFragment extends BaseFragment
        implements TaxInventoryItemListDialog.ITaxDataProvider {

    /**
     * Hóa đơn đang thanh toán
     */
    SAInvoice invoice;
    /**
     * Coupon áp dụng cho hóa đơn
     */
    SAInvoiceCoupon coupon;
    /**
     *  List chứa danh sách invoiceDetail của hóa đơn
     */
    private List<SAInvoiceDetail> invoiceDetails2;
    /**
     * Phương thức thanh toán chính
     */
    public SAInvoicePayment payment2;
    /**
     * Số tiền khách cần thanh toán
     */
    private double billAmount;
    /**
     * Danh sách các phương thức thanh toán ngoài phương thức thanh toán chính
     */
    List<SAInvoicePayment> extraPayments = new ArrayList<>();
    /**
     * Số tiền được trừ khi tính giảm tiền giao hàng theo phần trăm
     */
    private double ignoreExpressCashAmount = 0.0;
    /**
     * Dữ liệu thuế áp dụng cho hàng hóa của nhà hàng
     */
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    /**
     * Có tính thuế theo nhiều thuế suất hay không
     */
    private boolean applyMultipleVATRate = false;
    /**
     * Biến xác định xem người dùng đã thay đổi tổng tiền hay chưa
     */
    private boolean amountEdited = false;
    /**
     * Biến xác định là người dùng có sửa đổi số tiền mà khách phải trả hay không
     */
    private boolean amountAdjusted = false;
    /**
     * Số tiền chiết khấu mà khách hàng được hưởng
     */
    private double appliedDiscount = 0.0;

    /**
     * Recomputes the invoice amounts when unit prices exclude VAT and writes them onto saInvoice.
     * A null invoice or detail list leaves everything unchanged.
     */
    public void calculateAmountsExclusiveVAT(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetailList, boolean isVatChecked, boolean isServiceChecked, boolean calServiceNoCheck) {
        if (saInvoice == null || saInvoiceDetailList == null) return;
        double totalSaleAmount = 0;

        PreciseNumber totalItemAmountVal = PreciseNumber.of(0.0);
        PreciseNumber promotionAmountVal = PreciseNumber.of(0.0);
        PreciseNumber saleAmountVal = PreciseNumber.of(0.0);
        if (!saInvoiceDetailList.isEmpty()) {
            List<String> promotionParentIDList = new ArrayList<>();
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                if (saInvoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                    promotionParentIDList.add(saInvoiceDetail.getParentID());
                }
            }
            // Per-dish promotion rows count only as promotion and are kept out of the sale amount.
            // Items carrying such a promotion, and additions through their parent, stay in the
            // sale amount but are left out of the item base used by the no-promotion option.
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                if (saInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                    // The result of plus is dropped, so these sums rely on plus updating the
                    // instance itself.
                    promotionAmountVal.plus(saInvoiceDetail.getAmount());
                    continue;
                } else if (saInvoiceDetail.isInventoryItemAddition()) {
                    if (!promotionParentIDList.contains(saInvoiceDetail.getParentID())) {
                        totalItemAmountVal.plus(saInvoiceDetail.getAmount());
                    }

                } else {
                    if (!promotionParentIDList.contains(saInvoiceDetail.getRefDetailID())) {
                        totalItemAmountVal.plus(saInvoiceDetail.getAmount());
                    }

                }
                saleAmountVal.plus(saInvoiceDetail.getAmount());
            }
        }

        double promotionAmountFormat = MISACommon.roundAmount(promotionAmountVal.getValue());
        double saleAmountFormat = MISACommon.roundAmount(saleAmountVal.getValue());
        totalSaleAmount = saleAmountFormat;
        saInvoice.setAmount(totalSaleAmount);
        saInvoice.setPromotionItemsAmount(promotionAmountFormat);
        // Item total net of per-dish promotions, e.g. sale 350000 minus per-dish promotion 50000
        // gives 300000.
        double totalItemMoney = MISACommon.roundAmount(PreciseNumber.subtract2(totalSaleAmount, promotionAmountFormat).getValue());
        saInvoice.setTotalItemAmount(totalItemMoney);
        invoice.setTotalItemAmountAfterTax(totalItemMoney);
        double lastPromotionMoney = saInvoice.getPromotionAmount();

        // A positive rate recomputes the invoice promotion. With rate 10 and item total 300000,
        // the last branch gives 30000. The no-promotion option uses the item base without promoted
        // dishes instead.
        if (saInvoice.getPromotionRate() > 0) {
            String promotionID = saInvoice.getPromotionID();
            if (!MISACommon.isNullOrEmpty(promotionID)) {
                lastPromotionMoney = new saver.InvoiceSaver().calculatePromotionAmount(promotionID, totalItemMoney, totalItemAmountVal.getValue(), saInvoice);
            } else if (saInvoice.isApplyForNoPromotion()) {
                lastPromotionMoney = MISACommon.roundAmount(PreciseNumber.multiply2(totalItemAmountVal.getValue(), saInvoice.getPromotionRate()).dividedBy(100.0).getValue());
            } else {
                lastPromotionMoney = MISACommon.roundAmount(PreciseNumber.multiply2(totalItemMoney, saInvoice.getPromotionRate()).dividedBy(100.0).getValue());
            }
            saInvoice.setPromotionAmount(lastPromotionMoney);
        }

        // The invoice promotion never exceeds the item total.
        if (lastPromotionMoney > totalItemMoney) {
            saInvoice.setPromotionAmount(totalItemMoney);
            lastPromotionMoney = totalItemMoney;
        }
        double saleMoneySub = 0;
        // tien chiet khau = tong tien hang - tien khuyen mai cua hoa don
        if (coupon != null) {
            saleMoneySub = totalItemMoney - lastPromotionMoney;
            double couponDiscountAmount = coupon.getDiscountAmount();
            // A percent coupon works on the amount left after the invoice promotion and is capped
            // by DiscountMax when that is positive. For example, 10 percent of 180000 is 18000,
            // cut to 15000 with a cap of 15000.
            if (DiscountType.getType(coupon.getDiscountType()) == DiscountType.PERCENT) {
                couponDiscountAmount =
                        MISACommon.roundAmount(PreciseNumber.
                                multiply2(saleMoneySub,
                                        coupon.getDiscountPercent()).dividedBy(100.0).getValue());
                if (coupon.getDiscountMax() > 0 && couponDiscountAmount > coupon.getDiscountMax()) {
                    couponDiscountAmount = coupon.getDiscountMax();
                }
            }
            // The coupon never takes more than the amount left after the promotion.
            if (couponDiscountAmount > saleMoneySub) {
                couponDiscountAmount = saleMoneySub;
            }
            coupon.setInvoiceDiscountAmount(couponDiscountAmount);
            saleMoneySub = couponDiscountAmount;
        }
        // tổng tiền giảm giá của hóa đơn = tổng giảm giá trên 01 mặt hàng + giảm giá toàn hóa đơn + khuyến mãi khác
        double totalDiscount = PreciseNumber.add2(lastPromotionMoney, saInvoice.getPromotionItemsAmount()).
                plus(saInvoice.getOtherPromotionAmount()).getValue();
        totalDiscount = MISACommon.roundAmount(totalDiscount);
        saInvoice.setDiscountAmount(totalDiscount);
        // tính phí dịch vụ
        if ((saInvoice.getServiceAmount() == 0 || calServiceNoCheck) && isServiceChecked) {
            PaymentBusiness.applyServiceAmount(saInvoice, saInvoiceDetailList, isCouponActive() ? coupon.getInvoiceDiscountAmount() : null);
        }

        double deliveryAmount = saInvoice.getDeliveryAmount();
        double vatAmount = saInvoice.getVATAmount();

        PreciseNumber pltAmount = PreciseNumber.of(saInvoice.getPLTAmount());
        PreciseNumber vatPltAmount = PreciseNumber.of(saInvoice.getVATPLTAmount());

        // 	TH1 : doanh nghiep co khai bao nhieu thue suat, tham so dat booc penh=true
        // 	hoac tham so dat false nhung thay doi thue su khac thue dang chon
        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
            updateTaxRates();
        }
        // 	bat booc tinh vat (OR) select tinh vat trong popup
        // 	va ( doanh nghiep khong khai bao nhieu thue suat.hoac trường hop co nhưng gia tri % khai bao la 0)
        if ((vatAmount == 0) || calServiceNoCheck) {
            if (isVatChecked) {
                // doanh nghiep co khai bao nhieu thue xuat
                // tinh thue theo tung mat hang
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && applyMultipleVATRate) {
                    // With per-item rates the invoice rate is zero and the total comes from the
                    // tax wrappers refreshed above.
                    saInvoice.setVATRate(0.0);
                    vatAmount = PaymentBusiness.calculateVatTotal(taxWrappers, saInvoice, saInvoiceDetailList,
                            calServiceNoCheck);
                    pltAmount = PreciseNumber.of(saInvoice.getPLTAmount());
                    vatPltAmount = PreciseNumber.of(saInvoice.getVATPLTAmount());
                } else {
                    pltAmount = PreciseNumber.of(0.0);
                    vatPltAmount = PreciseNumber.of(0.0);
                    saInvoice.setVATRate(MISACommon.dbOptionValues.getVATRate());
                    // Single-rate base: the item total plus per-dish promotions when tax is taken
                    // before promotion; otherwise the item total minus the invoice promotion and
                    // the coupon discount.
                    double amountWithoutTax = PermissionManager.getInstance().isCalcTaxBeforePromotion() ?
                            saInvoice.getTotalItemAmount() + this.invoice.getPromotionItemsAmount() : MISACommon.roundAmount(PreciseNumber.subtract2(saInvoice.getTotalItemAmount(),
                            saInvoice.getPromotionAmount()).minus(saleMoneySub).getValue());
                    // tinh PLT
                    // chi tinh cho kho tinh vat theo gia chua bao gom vat
                    if ((PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) && !MISACommon.isListEmpty(saInvoiceDetailList)) {
                        // Allocation runs before the details are grouped, so the holder PLT
                        // amounts are computed after it.
                        calculatePromotionAllocation();
                        List<SAInvoiceDetailHolder> saInvoiceDetailHolderList = SAInvoiceDetailHolder.group(saInvoiceDetailList);//group lai
                        for (SAInvoiceDetailHolder holder : saInvoiceDetailHolderList) {
                            pltAmount.plus(holder.calculatePLTAmountPriceNotInclude());
                            vatPltAmount.plus(holder.calculatePltVatAmountOneTaxRate(MISACommon.dbOptionValues.getVATRate()));
                        }
                    }
                    // vat tinh tren tong tien hang (da chiet khau, cot % KM) + tien phi dich vu (co the duoc tinh vat)
                    if (PermissionManager.getInstance().isCalcTaxForService()) {
                        amountWithoutTax = MISACommon.roundAmount(PreciseNumber.add2(amountWithoutTax, saInvoice.getServiceAmount()).getValue());
                    }
                    // cai dat tinh vat tren phi ship
                    double amountVAT;
                    if (MISACommon.dbOptionValues.isVATForShip()) {
                        if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
                            Double tax = MISACommon.dbOptionValues.getVATRate();
                            // A negative configured rate counts as no rate: the delivery tax rate
                            // is stored as null and the shipping tax is 0.
                            if (Double.compare(tax, 0d) == -1) {
                                tax = null;
                            }
                            double amountShipTax = PreciseNumber.multiply2(saInvoice.getDeliveryAmount(), tax != null ? tax : 0.d).dividedBy(100.0).getValue();
                            // Ghi nhan rate cua phi ship
                            saInvoice.setDeliveryTaxRate(tax);
                            amountVAT = PreciseNumber.add2(MISACommon.roundAmount(PreciseNumber.multiply2(amountWithoutTax, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue()), amountShipTax).getValue();
                        } else {
                            // Shipping is taxed together with the items, e.g. (100000 + 20000) at
                            // 10 percent gives 12000.
                            double amountBase = MISACommon.roundAmount(PreciseNumber.add2(amountWithoutTax, saInvoice.getDeliveryAmount()).getValue());
                            amountVAT = MISACommon.roundAmount(PreciseNumber.multiply2(amountBase, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                        }
                    } else {
                        amountVAT = MISACommon.roundAmount(PreciseNumber.multiply2(amountWithoutTax, MISACommon.dbOptionValues.getVATRate()).dividedBy(100.0).getValue());
                    }
                    // PLT and its VAT are added on top of the VAT in this branch.
                    amountVAT = PreciseNumber.of(amountVAT).plus(vatPltAmount.getValue()).plus(pltAmount.getValue()).getValue();
                    vatAmount = amountVAT;
                }
            } else if ((PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) && !MISACommon.isListEmpty(saInvoiceDetailList)) {// tinh PLT nguon PLT = kho
                vatAmount = PaymentBusiness.calculateCambodiaVat(saInvoice, saInvoiceDetailList);
                pltAmount = PreciseNumber.of(saInvoice.getPLTAmount());
                vatPltAmount = PreciseNumber.of(saInvoice.getVATPLTAmount());
            }
            saInvoice.setApplyTaxWhenRequire(isVatChecked);
            saInvoice.setPLTAmountInfo(pltAmount.getValue(), vatPltAmount.getValue());
            saInvoice.setVATAmount(vatAmount);
        }
        PreciseNumber vatPN = PreciseNumber.of(vatAmount);
        // When no VAT came out but PLT is positive, the PLT amount stands in as the tax part of
        // the bill.
        PreciseNumber finalVATPN = vatAmount != 0 || !(pltAmount.getValue() > 0) ?
                vatPN : pltAmount;

        // Gross bill before discounts, e.g. 300000 sale + 15000 service + 31500 tax + 20000
        // delivery = 366500.
        double billNowAmount = MISACommon.roundAmount(PreciseNumber.add2(totalSaleAmount, saInvoice.getServiceAmount())
                .plus(finalVATPN.getValue()).plus(deliveryAmount).getValue());
        saInvoice.setSaleAmount(billNowAmount);

        //// tien sau khi chiet khau
        double totalAmount = MISACommon.roundAmount(PreciseNumber.subtract2(billNowAmount,
                totalDiscount).minus(saleMoneySub).getValue());//tong tien phai tra

        saInvoice.setTotalAmount(totalAmount);

        // Vouchers are taken off first and that result is floored at zero, but the deposit is not,
        // so the remainder can go negative. For example, total 100000, vouchers 30000 and deposit
        // 80000 give 70000 - 80000 = -10000.
        double remainAmount = PreciseNumber.subtract2(Math.max(PreciseNumber.subtract2(totalAmount, saInvoice.getTotalVoucherAmount()).getValue(), 0d), saInvoice.getDepositAmount()).getValue();

        // ap dung chiet khau => tru vao tong tien khach phai tra
        if (appliedDiscount > 0) {
            remainAmount = PreciseNumber.subtract2(remainAmount, appliedDiscount).getValue();
        }

        double collectedAmount = 0;
        double refundAmount = 0;
        // A main payment marked as deleted is treated as absent.
        boolean isHaveSAInvoicePayment2 = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
        if (isHaveSAInvoicePayment2)
            collectedAmount = payment2.getAmount();
        if (isHaveSAInvoicePayment2) {
            // The main payment is cut to what is still owed and written back. After this the
            // remainder cannot drop below zero.
            collectedAmount = collectedAmount > remainAmount ? remainAmount : collectedAmount;
            payment2.setAmount(collectedAmount);

            remainAmount = PreciseNumber.subtract2(remainAmount, collectedAmount).getValue();
            remainAmount = Math.max(remainAmount, 0);
        }

        // Reached with a negative remainder only when there is no active main payment, since that
        // branch floors the remainder at zero. A remainder of -10000 becomes a refund of 10000 and
        // a remainder of 0.
        if (remainAmount < 0) {
            refundAmount = -remainAmount;
            remainAmount = 0;
        }

        double roundingAmount = calculateServiceCharge(remainAmount);

        if (roundingAmount != 0) {
            remainAmount = PreciseNumber.add2(remainAmount, roundingAmount).getValue();
            remainAmount = MISACommon.roundAmount(remainAmount);
            saInvoice.setRoundingAmount(roundingAmount);
        } else {
            saInvoice.setRoundingAmount(0);
        }

        saInvoice.setRemainAmount(remainAmount);
        saInvoice.setReturnAmount(refundAmount);

        /*
         * Số tiền khách cần thanh toán
         */
        if (hasDepositAmount()) {
            if (invoice.getDepositAmount() > invoice.getTotalAmount()) {
                billAmount = 0.0d;
            } else {
                billAmount = invoice.getTotalAmount() - invoice.getDepositAmount();
            }
        } else {
            billAmount = invoice.getTotalAmount();
        }
        if (appliedDiscount > 0) {
            billAmount = PreciseNumber.subtract2(billAmount, appliedDiscount).getValue();
        }
        if (collectedAmount > 0) {
            billAmount = PreciseNumber.subtract2(billAmount, collectedAmount).getValue();
        }

        /*
         *  tính làm tròn
         */
        roundingAmount = calculateServiceCharge(billAmount);

        if (roundingAmount != 0) {
            billAmount = PreciseNumber.add2(billAmount, roundingAmount).getValue();
            billAmount = MISACommon.roundAmount(billAmount);
            saInvoice.setTotalAmount(MISACommon.roundAmount(PreciseNumber.add2(totalAmount, roundingAmount).getValue()));
            saInvoice.setRoundingAmount(roundingAmount);
        } else {
            saInvoice.setRoundingAmount(0);
        }

        /*
         * Tính giảm tiền giao hàng (theo phần trăm hoặc tiền mặt)
         */
        if (saInvoice.getDeliveryPromotionValue() > 0) {
            if (saInvoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                // A percent reduction works on the total minus ignoreExpressCashAmount, floored at
                // zero. For example, 10 percent of (200000 - 50000) gives 15000. A cash reduction
                // uses the value as it is.
                double amount = Math.max(saInvoice.getTotalAmount() - ignoreExpressCashAmount, 0d);

                saInvoice.setDeliveryPromotionAmount(PreciseNumber.multiply2(amount, saInvoice.getDeliveryPromotionValue())
                        .dividedBy(100d).getValue());
            } else {
                saInvoice.setDeliveryPromotionAmount(saInvoice.getDeliveryPromotionValue());
            }
        }
    }

    /**
     * Sums only the extra payments, not the main one. With no extra payments this gives 0.
     */
    public double getTotalPaidAmount() {
        double paidAmount = 0;

        if (extraPayments != null && !extraPayments.isEmpty()) {
            for (SAInvoicePayment invoicePayment : extraPayments) {
                paidAmount = PreciseNumber.add2(paidAmount, invoicePayment.getAmount()).getValue();
            }
        }

        return paidAmount;
    }


    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;

    @OnClick(R.id.imgDropDownPerson)
    void showDeliveryPeople(View ivDropDown) {
        try {
            MISACommon.disableViewTemporarily(ivDropDown);
            setupDeliveryPersonAutoComplete();

            // The Handler is created on the click thread, so the dropdown opens there 200 ms after
            // setup. Errors are logged, not thrown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        autoTextDeliveryPersonName.showDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 200);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * dialog đồng bộ cho các man hinh trong phần pay
     */
    private PushEventType screenType;
    private PaymentActivity activity;
    Order order;//luon la don hang cha
    private ConcurrencyDialog concurrencyDialog;
    private List<OrderDetail> orderDetails2;


    public void showDialogConflictOnSync(PushEventType type) {
        try {
            // The activity flag keeps a second conflict dialog from opening over one already
            // showing.
            if (activity.concurrencyDialogShowing)
                return;
            //neu truyen vao=null
            if (type == null)
                return;

            //neu ko nam trong cac ban ghi thay doi
            if (!CommonBussiness.containsOrderChange(order.getOrderID(), orderDetails2, null)
                    && !CommonBussiness.containsCombineChange(order))
                return;

            //neu man hinh ko phai man hinh order thi xem thu co bao dong trung voi man hinh hien tai ko
            if (screenType == null)
                screenType = type;
            else {
                //neu trung voi man hien tai thi ko hien dialog
                if (screenType == type)
                    return;
                screenType = type;
            }

            if (getActivity() == null)
                return;
            if (concurrencyDialog != null && concurrencyDialog.isShowing())
                concurrencyDialog.dismiss();
            concurrencyDialog = new ConcurrencyDialog(getActivity(), type, order.getOrderNo(),
                    new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType type) {
                            try {
                                concurrencyDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }

                        }

                        @Override
                        public void onOK(PushEventType type) {
                            try {
                                EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                                // This extra tells the caller to close as well.
                                Intent iFinishActivity = new Intent();
                                iFinishActivity.putExtra("FINISH_PARENT_ACTIVITY", true);
                                getActivity().setResult(Activity.RESULT_OK, iFinishActivity);
                                getActivity().finish();
                                concurrencyDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }

                        }
                    });

            // Set before showing, so events that arrive meanwhile are turned away.
            activity.concurrencyDialogShowing = true;
            concurrencyDialog.showConflictDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
        } catch (Exception ex) {
            // Cleared on failure, so the same event type is not suppressed next time.
            screenType = null;
            MISACommon.logException(ex);
        }
    }

    /**
     * tinh toan lai gia tri hoa don
     */
    public void recalculateInvoice(boolean isCalculateTax) {
        // isCalculateTax is passed on as calServiceNoCheck, which forces the service fee and VAT
        // to be recomputed even when already set. Prices that include VAT take the inclusive path.
        boolean isVATChecked = isVatChecked();
        boolean isServiceChecked = isServiceFeeApplied();
        if (invoice.isInventoryItemUnitPriceIncludedVAT())
            calculateAmountsInclusiveVAT(invoice, invoiceDetails2, isVATChecked, isServiceChecked, isCalculateTax);
        else
            calculateAmountsExclusiveVAT(invoice, invoiceDetails2, isVATChecked, isServiceChecked, isCalculateTax);
        amountAdjusted = false;
    }

    /**
     * @return : lấy ra toàn bộ phương thức thanh toán
     */
    public List<SAInvoicePayment> getAllPayments() {
        // Extra payments come first and the main payment last. The main payment is included even
        // if it is marked as deleted.
        List<SAInvoicePayment> payments = new ArrayList<>();
        if (!extraPayments.isEmpty()) {
            payments.addAll(extraPayments);
        }
        if (payment2 != null) {
            payments.add(payment2);
        }

        if (!payments.isEmpty()) {
            // Customer fields are set on the payment objects themselves, and only when the invoice
            // has a customer ID.
            if (invoice.getCustomerID() != null) {
                for (SAInvoicePayment payment : payments) {
                    payment.setCustomerID(invoice.getCustomerID());
                    payment.setCustomerName(invoice.getCustomerName());
                }
            }
        }

        return payments;
    }

}
