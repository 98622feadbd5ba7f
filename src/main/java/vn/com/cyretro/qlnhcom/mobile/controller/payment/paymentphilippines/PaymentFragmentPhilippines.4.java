package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.CompareToBuilder;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.listener.ConflictResult;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl.PaymentParticularMobileActivity;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    /**
     * Builds the VAT breakdown per tax rate and returns the total VAT. It changes taxWrappers by
     * removing wrappers that have no details and, when isApplyPromotion is true, it also changes
     * the invoice and detail amounts. It returns 0 when taxWrappers is null.
     */
    private double calculateTotalVAT(boolean isApplyPromotion) {
        if (taxWrappers == null) return 0;

        List<SAInvoiceDetail> sAInvoiceDetails;
        PreciseNumber preciseTotalVatAmount = PreciseNumber.of(0d);

        List<SAInvoiceDetail> lstInvoice = new ArrayList<>();
        List<SAInvoiceDetail> lstAdditionPromotion = new ArrayList<>();

        Iterator<TaxWrapper> itTax = taxWrappers.iterator();
        while (itTax.hasNext()) {
            TaxWrapper _taxWrapper = itTax.next();
            Tax xTax = _taxWrapper.getTax();
            // Wrappers that have no tax, or whose tax ID equals the default GUID, add nothing to
            // the line list in this pass.
            if (xTax != null && !StringUtils.equals(xTax.getTaxID(), AppConstants.defaultGuid)) {
                sAInvoiceDetails = _taxWrapper.getSAInvoiceDetail();
                // The rate matches the invoice's service or delivery tax rate. These wrappers get
                // their totals from sumTaxAndPreTax before the line list is built.
                boolean isServiceAmount = (xTax.getTaxRate() != null && ((invoice.getServiceTaxRate() != null && (Double.compare(xTax.getTaxRate(), invoice.getServiceTaxRate()) == 0))
                        || (invoice.getDeliveryTaxRate() != null && Double.compare(xTax.getTaxRate(), invoice.getDeliveryTaxRate()) == 0)));
                // thue VAT < 0 thi dung flow voi thue tinh theo phan tram cua dich vu
                boolean isCustomPercent = (xTax.getTaxRate() != null && Double.compare(xTax.getTaxRate(), 0d) != -1) || (invoice.getServiceTaxRate() != null && Double.compare(invoice.getServiceTaxRate(), 0d) != -1 && invoice.getDeliveryTaxRate() != null && Double.compare(invoice.getDeliveryTaxRate(), 0d) != -1);
                if (!isServiceAmount && isCustomPercent) {
                    // Nhung khoan tien khong phai phi dich vu (tip, giam gia phan bo khong tinh truc tiep ra thue dich vu)
                    // Neu nhu de trong list se cong lanh to
                    List<SAInvoiceDetail> addition = new ArrayList<>();
                    // Details with an InventoryItemAdditionID are moved into lstAdditionPromotion
                    // and removed from the wrapper's own list, so they are not counted twice as
                    // normal lines.
                    for (Iterator<SAInvoiceDetail> it = sAInvoiceDetails.iterator(); it.hasNext(); ) {
                        SAInvoiceDetail sAInvoiceDetail = it.next();
                        if (MISACommon.isNullOrEmpty(sAInvoiceDetail.getInventoryItemAdditionID())) {
                            addition.add(sAInvoiceDetail);
                        } else {
                            lstAdditionPromotion.add(sAInvoiceDetail);
                            it.remove();
                        }
                    }
                    lstInvoice.addAll(addition);
                } else {
                    Pair<Double, Double> lstResult = PaymentBusiness.sumTaxAndPreTax(sAInvoiceDetails);
                    _taxWrapper.setTotalPreVATAmount(lstResult.first);
                    _taxWrapper.setTotalVATAmount(lstResult.second);

                    // Nhung khoan tien khong phai phi dich vu (tip, giam gia phan bo khong tinh truc tiep ra thue dich vu)
                    // Neu nhu de trong list se cong lanh to
                    List<SAInvoiceDetail> addition = new ArrayList<>();
                    for (Iterator<SAInvoiceDetail> it = sAInvoiceDetails.iterator(); it.hasNext(); ) {
                        SAInvoiceDetail sAInvoiceDetail = it.next();
                        // Details whose RefDetailID is the all-zero GUID stay in the wrapper's
                        // list but are not added to lstInvoice, so they get no per-line
                        // allocation.
                        if (TextUtils.equals(sAInvoiceDetail.getRefDetailID(), "00000000-0000-0000-0000-000000000000")) {
                            // Skip details with an empty ref detail id
                        } else {
                            if (MISACommon.isNullOrEmpty(sAInvoiceDetail.getInventoryItemAdditionID())) {
                                addition.add(sAInvoiceDetail);
                            } else {
                                lstAdditionPromotion.add(sAInvoiceDetail);
                                it.remove();
                            }
                        }
                    }
                    lstInvoice.addAll(addition);
                }
            }
        }
        // Sắp xếp theo thứ tự
        if (!lstInvoice.isEmpty()) {
            // Lines are sorted by SortOrder so that the allocation below goes through them in a
            // stable order.
            Collections.sort(lstInvoice, new Comparator<SAInvoiceDetail>() {
                @Override
                public int compare(SAInvoiceDetail first, SAInvoiceDetail second) {
                    return new CompareToBuilder().append(first.getSortOrder(), second.getSortOrder()).toComparison();
                }
            });
        }
        if(isApplyPromotion) {
            double promotionAmount = invoice.getOtherPromotionAmount();
            double promotionDetailAmount = invoice.getPromotionAmount();
            int numberOfSpecialCustomer = 0;
            if(invoice.getNumberOfPeople() > 0){
                numberOfSpecialCustomer = invoice.getNumberOfStudent() + invoice.getNumberOfPWD();
            }

            if(!lstInvoice.isEmpty()){
                PreciseNumber totalPreTaxAmount = PreciseNumber.of(0d);
                PreciseNumber totalAmountForTax = PreciseNumber.of(0d);
                PreciseNumber invoicePreTaxAmountApply = PreciseNumber.of(0d);
                PreciseNumber totalTaxDeduction = PreciseNumber.of(0d);
                PreciseNumber promotionAmountBeforeTaxApply = PreciseNumber.of(0d);
                for(int i = 0, size = lstInvoice.size(); i < size; i++){
                    SAInvoiceDetail sAInvoiceDetail = lstInvoice.get(i);
                    // Per-dish promotion rows are skipped here; they are applied through
                    // findPromotionDetailIndex against the line they belong to.
                    if(sAInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) continue;

                    double amountAfterCalculatePromotionDetail = PaymentBusiness.allocatePromotionToChildren(sAInvoiceDetail, lstAdditionPromotion);
                    // Gross-up factor for the line's tax rate; a null rate counts as 0%, so the
                    // factor is 1. For example, a 12% rate gives 1.12, and an amount of 112 then
                    // splits into 100 pre-tax and 12 tax.
                    double preTaxRate = PreciseNumber.add2(1d, PreciseNumber.divide2(sAInvoiceDetail.getTaxRate() == null ? 0d : sAInvoiceDetail.getTaxRate(), 100d).getValue()).getValue();

                    double preTaxAmountAfterCalculatePromotionDetail = MISACommon.roundAmount(PreciseNumber.divide2(amountAfterCalculatePromotionDetail, preTaxRate).getValue());
                    totalPreTaxAmount.plus(preTaxAmountAfterCalculatePromotionDetail);
                    // Looks up the per-dish promotion that belongs to this line in invoiceDetails.
                    // A result of -1 means there is none, and the promotion amount is then 0.
                    int discountPriceByItem = PaymentBusiness.findPromotionDetailIndex(sAInvoiceDetail, invoiceDetails);
                    SAInvoiceDetail detail = discountPriceByItem == -1 ? null : invoiceDetails.get(discountPriceByItem);
                    double promotionByItemAmount = detail == null ? 0 : MISACommon.roundAmount(detail.getAmount());
                    double promotionByItemAmountBeforeTax = MISACommon.roundAmount(PreciseNumber.divide2(promotionByItemAmount, preTaxRate).getValue());
                    totalTaxDeduction.plus(
                            MISACommon.roundAmount(PreciseNumber.subtract2(promotionByItemAmount, promotionByItemAmountBeforeTax).getValue())
                    );
                    promotionAmountBeforeTaxApply.plus(
                            promotionByItemAmountBeforeTax
                    );
                    double amountAfterDecreasePromotion = MISACommon.roundAmount(PreciseNumber.subtract2( amountAfterCalculatePromotionDetail, promotionByItemAmount).getValue());
                    // This is the line's share, in percent, of the invoice's total item amount
                    // after tax, used later to allocate invoice-level promotions. It relies on
                    // getTotalItemAmountAfterTax being non-zero.
                    double ratioAmountAfterDecreasePromotion = MISACommon.roundAmount(PreciseNumber.divide2(amountAfterDecreasePromotion, invoice.getTotalItemAmountAfterTax()).times(100).getValue());

                    double taxAmount = 0d;
                    double preTaxAmount = 0d;

                    double amountForPWD = 0d;
                    double preTaxAmountForPWD = 0d;

                    double amountForStudent = 0d;
                    double taxAmountForStudent = 0d;
                    double preTaxAmountForStudent = 0d;
                    if(numberOfSpecialCustomer > 0){
                        // Guest-count shares are rounded fractions, not percents. For example, 1
                        // PWD guest out of 4 people gives 0.25. This step only runs when
                        // numberOfSpecialCustomer > 0, and that can only happen when
                        // getNumberOfPeople() > 0, so the division never uses zero people.
                        double percentForPWD = MISACommon.roundAmount(PreciseNumber.divide2(invoice.getNumberOfPWD(), invoice.getNumberOfPeople()).getValue());
                        double percentForStudent = MISACommon.roundAmount(PreciseNumber.divide2(invoice.getNumberOfStudent(), invoice.getNumberOfPeople()).getValue());

                        amountForPWD = MISACommon.roundAmount(PreciseNumber.multiply2(amountAfterDecreasePromotion, percentForPWD).getValue());
                        preTaxAmountForPWD = MISACommon.roundAmount(PreciseNumber.divide2(amountForPWD, preTaxRate).getValue());

                        amountForStudent = MISACommon.roundAmount(PreciseNumber.multiply2(amountAfterDecreasePromotion, percentForStudent).getValue());

                        preTaxAmountForStudent = MISACommon.roundAmount(PreciseNumber.divide2(amountForStudent, preTaxRate).getValue());

                        // Regular guests get what remains after the PWD and student shares, so the
                        // three parts always add back to amountAfterDecreasePromotion even after
                        // rounding.
                        double amountForNormal = MISACommon.roundAmount(PreciseNumber.subtract2(amountAfterDecreasePromotion, amountForPWD).minus(
                                amountForStudent
                        ).getValue());
                        preTaxAmount = MISACommon.roundAmount(PreciseNumber.divide2(
                                amountForNormal,
                                preTaxRate
                        ).getValue());

                        taxAmountForStudent = MISACommon.roundAmount(PreciseNumber.subtract2(amountForStudent, preTaxAmountForStudent).getValue());

                        taxAmount = MISACommon.roundAmount(PreciseNumber.subtract2(amountForNormal, preTaxAmount).getValue());
                    } else{
                        preTaxAmount = MISACommon.roundAmount(PreciseNumber.divide2(amountAfterDecreasePromotion, preTaxRate).getValue());
                        taxAmount = MISACommon.roundAmount(PreciseNumber.subtract2(amountAfterDecreasePromotion, preTaxAmount).getValue());
                    }
                    // The 20% discount is taken on the pre-tax share of PWD and student guests.
                    // For example, a pre-tax share of 100 gives a discount of 20. These discounts
                    // are added to the pre-tax promotion total, not to the tax deduction.
                    double taxDiscountForPWD = MISACommon.roundAmount(PreciseNumber.multiply2(preTaxAmountForPWD, 20).dividedBy(100).getValue());
                    double taxDiscountForStudent = MISACommon.roundAmount(PreciseNumber.multiply2(preTaxAmountForStudent, 20).dividedBy(100).getValue());
                    promotionAmountBeforeTaxApply.plus(taxDiscountForPWD);
                    promotionAmountBeforeTaxApply.plus(taxDiscountForStudent);
                    double preTaxAmountForPWDAfterDiscount = MISACommon.roundAmount(PreciseNumber.subtract2( preTaxAmountForPWD, taxDiscountForPWD).getValue());

                    // For PWD guests the whole gap between their gross share and their discounted
                    // pre-tax share counts as tax deduction, so their VAT plus their discount are
                    // both deducted.
                    totalTaxDeduction.plus(MISACommon.roundAmount(PreciseNumber.subtract2(amountForPWD, preTaxAmountForPWDAfterDiscount).getValue()));

                    double preTaxAmountForStudentAfterDiscount = MISACommon.roundAmount(PreciseNumber.subtract2( preTaxAmountForStudent, taxDiscountForStudent).getValue());

                    double amountForStudentAfterDiscount = PreciseNumber.subtract2(amountForStudent, taxDiscountForStudent).getValue();
                    // This is the pre-tax percentage of the student's discounted amount. It is
                    // used to split the student's share of the invoice promotion into pre-tax and
                    // tax. It stays 0 when nothing is left after the discount, which avoids
                    // dividing by zero.
                    double ratePreTaxForStudent = amountForStudentAfterDiscount > 0 ? MISACommon.roundAmount(PreciseNumber.divide2(
                            preTaxAmountForStudentAfterDiscount,
                            amountForStudentAfterDiscount
                    ).times(100).getValue()) : 0d;


                    // The invoice-level promotion (other plus detail) is allocated to this line by
                    // its percentage share. For example, a 25% share of a 40 promotion gives 10.
                    double allocatePromotionDetailAmount = MISACommon.roundAmount(PreciseNumber.multiply2(ratioAmountAfterDecreasePromotion, MISACommon.roundAmount(PreciseNumber.add2(promotionAmount, promotionDetailAmount).getValue())).dividedBy(100).getValue());
                    // chia cho khach UT
                    double percentPWD = invoice.getPercentOfPWDBeforePromotionInvoice();
                    double percentStudent = invoice.getPercentOfStudentBeforePromotionInvoice();

                    // Lấy ra số tiền tiến hành chia cho từng đối tượng đặc biệt để tiến hành tính toán
                    double promotionAmountByItemForPWD = MISACommon.roundAmount(PreciseNumber.multiply2(allocatePromotionDetailAmount, percentPWD).dividedBy(100).getValue());
                    double promotionAmountByItemForStudent = MISACommon.roundAmount(PreciseNumber.multiply2(allocatePromotionDetailAmount, percentStudent).dividedBy(100).getValue());

                    double preTaxPromotionAmountByItemForStudent = MISACommon.roundAmount(PreciseNumber.multiply2(promotionAmountByItemForStudent, ratePreTaxForStudent).dividedBy(100).getValue());
                    double taxPromotionAmountByItemForStudent = MISACommon.roundAmount(PreciseNumber.subtract2(promotionAmountByItemForStudent, preTaxPromotionAmountByItemForStudent).getValue());

                    // The regular guests' part of the promotion is whatever is left, so the
                    // per-group parts add up to the allocated amount.
                    double promotionAmountByItemForUntroubled = MISACommon.roundAmount(PreciseNumber.subtract2(allocatePromotionDetailAmount, promotionAmountByItemForPWD).minus(
                            promotionAmountByItemForStudent
                    ).getValue());
                    double preTaxAmountForUntroubledByItemPromotion = MISACommon.roundAmount(PreciseNumber.divide2(promotionAmountByItemForUntroubled, preTaxRate).getValue());
                    double taxAmountForUntroubledByItemPromotion = MISACommon.roundAmount(PreciseNumber.subtract2(promotionAmountByItemForUntroubled, preTaxAmountForUntroubledByItemPromotion).getValue()
                    );

                    promotionAmountBeforeTaxApply.plus(MISACommon.roundAmount(PreciseNumber.add2(promotionAmountByItemForPWD, preTaxPromotionAmountByItemForStudent).plus(
                            preTaxAmountForUntroubledByItemPromotion
                    ).getValue()));
                    // Tong tax deduction phan bo khuyen mai cho mon
                    totalTaxDeduction.plus(MISACommon.roundAmount(PreciseNumber.add2(taxPromotionAmountByItemForStudent, taxAmountForUntroubledByItemPromotion).getValue()));

                    double taxAmountForStudentAfterPromotion = PreciseNumber.subtract2(taxAmountForStudent, taxPromotionAmountByItemForStudent).getValue();
                    double taxAmountAfterPromotion = PreciseNumber.subtract2(taxAmount, taxAmountForUntroubledByItemPromotion).getValue();

                    // The PWD share is tax-exempt, so the whole promotion for PWD comes off its
                    // pre-tax amount and there is no tax part to subtract.
                    double preTaxAmountForPWDAfterPromotion = MISACommon.roundAmount(PreciseNumber.subtract2(preTaxAmountForPWDAfterDiscount, promotionAmountByItemForPWD).getValue());
                    double preTaxAmountForStudentAfterPromotion = MISACommon.roundAmount(PreciseNumber.subtract2(preTaxAmountForStudentAfterDiscount, preTaxPromotionAmountByItemForStudent).getValue());
                    double preTaxAmountAfterPromotion = MISACommon.roundAmount(PreciseNumber.subtract2(preTaxAmount, preTaxAmountForUntroubledByItemPromotion).getValue());

                    double preTaxAmountForFact = MISACommon.roundAmount(PreciseNumber.add2(preTaxAmountForPWDAfterPromotion, preTaxAmountForStudentAfterPromotion).plus(preTaxAmountAfterPromotion).getValue());
                    // Only the student and regular pre-tax amounts are taxable. The PWD pre-tax
                    // amount goes into invoicePreTaxAmountApply instead, which becomes the exempt
                    // total.
                    totalAmountForTax.plus(
                            MISACommon.roundAmount(PreciseNumber.add2(preTaxAmountForStudentAfterPromotion, preTaxAmountAfterPromotion).getValue())
                    );

                    invoicePreTaxAmountApply.plus(preTaxAmountForPWDAfterPromotion);

                    double totalTaxAmountAfterPromotion = MISACommon.roundAmount(PreciseNumber.add2(taxAmountAfterPromotion, taxAmountForStudentAfterPromotion).getValue());

                    // These writes change the detail objects held by taxWrappers. The second pass
                    // below reads them back by matching the tax rate.
                    sAInvoiceDetail.setPreTaxAmount(preTaxAmountForFact);
                    sAInvoiceDetail.setTaxAmount(totalTaxAmountAfterPromotion);
                    sAInvoiceDetail.setPreTaxAmountOfPWD(preTaxAmountForPWDAfterPromotion);
                    sAInvoiceDetail.setAllocationPromoSABeforeTax(MISACommon.roundAmount(PreciseNumber.add2(promotionAmountByItemForPWD, preTaxPromotionAmountByItemForStudent).plus(preTaxAmountForUntroubledByItemPromotion).getValue()));

                }
                double amountForTax = MISACommon.roundAmount(totalAmountForTax.getValue());
                double amountExemptTax = MISACommon.roundAmount(invoicePreTaxAmountApply.getValue());
                // The PWD part of the service amount is moved out of the taxable total and into
                // the exempt total below.
                double preTaxServiceAmount = MISACommon.roundAmount(PreciseNumber.subtract2(invoice.getPreTaxServiceAmount(), invoice.getServiceAmountOfPWD()).getValue());
                double deliveryAmountForTax = 0;
                // Delivery is counted only when it is positive, or when it is negative on an
                // invoice that allows negative amounts. Either way it is brought back to its
                // pre-tax value using the delivery tax rate.
                if (invoice.getDeliveryAmount() > 0 || (invoice.getDeliveryAmount() < 0 && invoice.isNegativeInvoiceAmount())) {
                    double preTaxRate = PreciseNumber.add2(1d, PreciseNumber.divide2(invoice.getDeliveryTaxRate() == null ? 0d : invoice.getDeliveryTaxRate(), 100d).getValue()).getValue();
                    deliveryAmountForTax = MISACommon.roundAmount(PreciseNumber.divide2(invoice.getDeliveryAmount(), preTaxRate).getValue());
                }
                invoice.setTotalAmountForTax(MISACommon.roundAmount(PreciseNumber.add2(amountForTax, preTaxServiceAmount).plus(deliveryAmountForTax).getValue()));
                invoice.setTotalAmountExemptTax(MISACommon.roundAmount(PreciseNumber.add2(amountExemptTax, invoice.getServiceAmountOfPWD()).getValue()));
                // The invoice amount is the sum of pre-tax line amounts after per-line promotion
                // and before the guest and invoice-level allocations.
                invoice.setAmount(totalPreTaxAmount.getValue());
                invoice.setTaxDeduction(MISACommon.roundAmount(totalTaxDeduction.getValue()));
                invoice.setPromotionAmountBeforeTax(MISACommon.roundAmount(promotionAmountBeforeTaxApply.getValue()));
            }
        }


        // khoi tao danh sach thue gia tri gia tang
        itTax = taxWrappers.iterator();
        while (itTax.hasNext()) {
            TaxWrapper _taxWrapper = itTax.next();
            Tax xTax = _taxWrapper.getTax();
            if (xTax != null) {
                sAInvoiceDetails = _taxWrapper.getSAInvoiceDetail();
                // Wrappers left with no details are dropped from taxWrappers, so the shown
                // breakdown has no empty rates.
                if (sAInvoiceDetails == null || sAInvoiceDetails.isEmpty()) {
                    itTax.remove();
                    continue;
                }
                PreciseNumber taxValue = PreciseNumber.of(0d);
                PreciseNumber preTaxValues = PreciseNumber.of(0d);
                // Line tax is added onto whatever the first pass stored in the wrapper. When
                // isApplyPromotion is false, lines keep their existing tax and pre-tax amounts.
                for(SAInvoiceDetail sAInvoiceDetail: lstInvoice) {
                    if (sAInvoiceDetail.getTaxRate() != null && xTax.getTaxRate() != null && Double.compare(sAInvoiceDetail.getTaxRate(), xTax.getTaxRate()) == 0) {
                        taxValue.plus(sAInvoiceDetail.getTaxAmount());
                        preTaxValues.plus(sAInvoiceDetail.getPreTaxAmount());
                    }
                }
                _taxWrapper.setTotalVATAmount(PreciseNumber.add2(_taxWrapper.getTotalVATAmount(), taxValue.getValue()).getValue());
                _taxWrapper.setTotalPreVATAmount(PreciseNumber.add2(_taxWrapper.getTotalPreVATAmount(), preTaxValues.getValue()).getValue());
                preciseTotalVatAmount.plus(_taxWrapper.getTotalVATAmount());
            }
        }
        return preciseTotalVatAmount.getValue();
    }

    private void updateAmounts(double TotalAmount, double TotalDiscountAmount, String date) {
        applyAmounts(TotalAmount, TotalDiscountAmount, date);
    }

    /**
     * Nghiệp vụ lưu và in hóa đơn
     */
    final void saveAndPrintInvoice(SAInvoice invoice, List<SAInvoiceDetail> lstSAInvoiceDetails, List<SAInvoicePayment> lstSAInvoicePayments, boolean isApplyPromotion) {
        try {

            SAInvoiceExtension refInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
            invoice.setPrintEntertainment(false);
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(invoice, refInvoice);
            prepareInvoice(invoice);
            if (MISACommon.isSimpleInvoiceMode()) {
                saveAndPrintInvoiceSimple(invoice, lstSAInvoiceDetails, lstSAInvoicePayments, false);
            } else {
                saveAndPrintInvoiceFull(invoice, lstSAInvoiceDetails, lstSAInvoicePayments, isApplyPromotion, false);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }

    }

    private Card selectedCard;
    private PaymentStep paymentType;
    MobileConcurrencyDialog concurrencyDialog2;
    private String orderId;
    private BankAccountAdapter bankAccountAdapter;
    private String bankAccountId;
    Order order;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;

    public static PaymentFragmentPhilippines newInstance(String orderId) {
        Bundle args = new Bundle();
        args.putString("KEY_ORDER", orderId);
        PaymentFragmentPhilippines fragment = new PaymentFragmentPhilippines();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This is a reprint only: the trailing true tells the save-and-print helpers that the invoice
     * is already stored, and promotion is not reapplied.
     */
    final void printInvoice(SAInvoice invoice, List<SAInvoiceDetail> lstSAInvoiceDetails, List<SAInvoicePayment> lstSAInvoicePayments) {
        try {
            if (MISACommon.isSimpleInvoiceMode()) {
                saveAndPrintInvoiceSimple(invoice, lstSAInvoiceDetails, lstSAInvoicePayments, true);
            } else {
                saveAndPrintInvoiceFull(invoice, lstSAInvoiceDetails, lstSAInvoicePayments, false, true);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private boolean draftPrinted = false;

    @BindView(R.id.btnPrintDraft)
    Button btnPrintDraft;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;

    /**
     * hoàn thành thanh toán
     */
    private void completePayment(boolean isPrint) {
        try {
            // Cash payments clear any card chosen earlier, so that card is not saved with the
            // invoice.
            if (this.paymentType == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                this.selectedCard = null;
            }
            // Kiểm tra ca đã đóng chưa
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                hideProgressDialog();
                showOpenShiftDialog();
                return;
            }
            if (validatePayment()) {
                saveInvoice(new SaveSAInvoiceListener() {

                    @Override
                    public void onFailed() {
                        try {
                            hideProgressDialog();
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onSuccess(SAInvoiceData saInvoiceData) {
                        try {
                            // Cập nhật thông tin thanh toán
                            if (!TextUtils.isEmpty(order.getBookingDeliveryID())) {
                                saveInvoiceData(saInvoiceData);
                            }

                            if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                            }
                            hideProgressDialog();
                            try {
                                MapMainFragment.instance.reloadCurrentMap();
                            } catch (Exception e) {
                                MISACommon.handleException(e);
                            }
                            // Without printing, the self-order is settled and the screen closes.
                            // With printing, the screen stays open so the invoice can be printed.
                            if (!isPrint) {
                                try {
                                    SelfOrderHelper.paySelfOrder(order);
                                } catch (Exception e) {
                                    MISACommon.handleException(e);
                                }
                                getActivity().finish();
                            } else
                                printInvoiceData(saInvoiceData);
                        } catch (Exception ex) {
                            MISACommon.handleException(ex);
                        }
                    }
                });
            } else {
                hideProgressDialog();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Kiểm tra quyền để ẩn hoặc hiện btnPrintDraft
     */

    private void updatePrintDraftVisibility() {
        try {
            // Both the temporary-print option and payment permission are needed. The chooser icon
            // is only shown here, never hidden.
            if (MISACommon.dbOptionValues.isHasPrintSAInvoiceTemporary() && hasPaymentPermission()) {
                this.btnPrintDraft.setVisibility(View.VISIBLE);
                this.imgChoosePrint.setVisibility(View.VISIBLE);
            } else {
                this.btnPrintDraft.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Hiển thị thông báo lỗi ca bị đóng
     */
    private void showClosedShiftDialog() {
        try {
            if (SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord() == null) {
                // An earlier dialog is dismissed first so that two closed-shift dialogs never
                // stack.
                if (concurrencyDialog2 != null) {
                    concurrencyDialog2.dismiss();
                }
                concurrencyDialog2 = new MobileConcurrencyDialog(getActivity(),
                        PushEventType.CLOSED_SHIFT, null,
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                            @Override
                            public void onCancel(PushEventType pushEventType) {
                                // do nothing
                            }

                            @Override
                            public void onOK(PushEventType pushEventType) {
                                // do nothing
                            }
                        });
                concurrencyDialog2.show(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Mở màn hình PaymentParticularMobileActivity
     */
    private void openPaymentParticular() {
        Intent intent = new Intent(getActivity(), PaymentParticularMobileActivity.class);
        intent.putExtra("KEY_BUNDLE_ORDER", orderId);
        startActivity(intent);
    }

    /**
     * check conflict order
     */
    final void checkOrderConflict(Order order, ConflictResult result) {
        try {
            // When the conflict check runs on the server, the result comes back asynchronously
            // through the listener. Otherwise the local copy of the order is compared.
            if (PermissionManager.getInstance().isCheckConflictOnServer()) {
                SaveOrderDataBussines.getInstance().getOrderLatest(order.getOrderID(), DataScope.ALL, OrderEditAction.PAYMENT,
                        new OrderLatestConflictListener(this, result, order));
            } else {
                Order orderLatest = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                if (orderLatest != null) {
                    if (orderLatest.getEOrderStatus() == OrderStatus.PAID) {
                        result.conflict(PushEventType.INVOICE_PAID);
                        return;
                    }
                    if (orderLatest.getEOrderStatus() == OrderStatus.CANCELED) {
                        result.conflict(PushEventType.INVOICE_CANCEL);
                        return;
                    }
                    // The totals are compared with exact double equality, so any change in the
                    // total counts as a conflict.
                    if (order.getTotalAmount() != orderLatest.getTotalAmount()) {
                        result.conflict(PushEventType.INVOICE_CHANGED);
                        return;
                    }
                    result.success();
                } else {
                    result.conflict(PushEventType.INVOICE_DELETE);
                }
            }
        } catch (Exception ex) {
            // Any failure is reported as a conflict, so the caller does not go ahead as if the
            // check had passed.
            result.conflict(PushEventType.UNKNOWN_EXCEPTION);
            MISACommon.handleException(ex);
        }
    }

    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean hasManyVatRates = false;

}
