package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.RoundingHelper;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Màn hình thanh toán (Philippines).
 */
public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    // UI
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    Order order;

    @BindView(R.id.lnConvertedAmount)
    LinearLayout lnConvertedAmount;

    @BindView(R.id.lnRoundAmountMoney)
    LinearLayout lnRoundAmountMoney;

    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    SAInvoice invoice;
    private double returnAmount;
    private double totalAmount;
    private List<SAInvoiceDetail> invoiceDetails;
    private Card selectedCard;// Thẻ được chọn
    private double convertedAmount = 0;
    private boolean hasManyVatRates = false;

    private void calcDiscountsAndService(final boolean showWarn) {
        try {
            double totalPromotion;
            double totalAmountForServiceRate;
            // The Philippine split by head count runs only when there are people and at least one
            // student or PWD guest; otherwise promotion and service are computed on the whole
            // invoice.
            if (invoice.getNumberOfPeople() <= 0
                    || (invoice.getNumberOfStudent() <= 0 && invoice.getNumberOfPWD() <= 0)) {
                if (invoice.getPromotionRate() > 0) {
                    // The promotion rate takes priority over any stored promotion amount, e.g. 10%
                    // of 1,120 after tax gives 112.
                    final double promotionAmount = MISACommon.roundAmount(PreciseNumber.multiply2(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionRate()).dividedBy(100).getValue());
                    invoice.setPromotionAmount(promotionAmount);
                }
                // Caps the promotion at the after-tax item total so the amount due cannot go
                // negative.
                if (invoice.getPromotionAmount() > invoice.getTotalItemAmountAfterTax()) {
                    invoice.setPromotionAmount(invoice.getTotalItemAmountAfterTax());
                }
                totalAmountForServiceRate = invoice.getServiceAmount();
                // Tính lại tiền phục vụ với trường hợp order tại nhà hàng
                if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                    // A stored service amount is kept unless it is zero or a recalculation is
                    // forced by showWarn.
                    if (totalAmountForServiceRate == 0 || showWarn) {
                        boolean isHasCalcService = MISACommon.dbOptionValues.isHasCalcService();
                        if (isHasCalcService) {
                            invoice.setServiceRate(MISACommon.dbOptionValues.getServiceRate());
                            // A fixed service amount from the options replaces the rate-based one.
                            if (MISACommon.dbOptionValues.isHasAmountService()) {
                                totalAmountForServiceRate = MISACommon.dbOptionValues.getAmountService();
                            } else {
                                // The service base is the after-tax total minus the promotion, the
                                // student and PWD discounts and the PWD tax, then times the rate
                                // over 100.
                                totalAmountForServiceRate = MISACommon.roundAmount(PreciseNumber.subtract2(invoice.getTotalItemAmountAfterTax(), invoice.getPromotionAmount())
                                        .minus(invoice.getDiscountOfStudent())
                                        .minus(invoice.getDiscountOfPWD())
                                        .minus(invoice.getTaxAmountOfPWD())
                                        .times(invoice.getServiceRate())
                                        .dividedBy(100)
                                        .getValue());
                            }
                        }
                        invoice.setServiceAmount(totalAmountForServiceRate);
                    }
                } else {
                    // Service is charged only on at-restaurant orders and is cleared for every
                    // other order type.
                    invoice.setServiceAmount(0);
                }
            } else {
                List<SAInvoiceDetail> lstDetail = new ArrayList<>();
                List<SAInvoiceDetail> lstDetailDelete = new ArrayList<>();
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (TextUtils.equals(detail.getRefDetailID(), "00000000-0000-0000-0000-000000000000"))
                        continue;
                    // Rows with an addition id are kept apart and passed to
                    // allocatePromotionToChildren with each parent line, so they are never counted
                    // as lines of their own.
                    if (!MISACommon.isNullOrEmpty(detail.getInventoryItemAdditionID())) {
                        lstDetailDelete.add(detail);
                    } else {
                        lstDetail.add(detail);
                    }
                }

                PreciseNumber sumDiscountStudent = PreciseNumber.of(0);
                PreciseNumber sumDiscountPlace = PreciseNumber.of(0);
                PreciseNumber sumTaxAmountOfPWD = PreciseNumber.of(0);
                PreciseNumber sumNummberPWD = PreciseNumber.of(0);
                PreciseNumber sumNummberStudent = PreciseNumber.of(0);
                PreciseNumber sumNummberOld = PreciseNumber.of(0);
                // Share of guests who are PWD, e.g. 2 of 5 people gives 0.4; the student share is
                // worked out the same way.
                double percentPWD = MISACommon.roundAmount(PreciseNumber.divide2(invoice.getNumberOfPWD(), invoice.getNumberOfPeople()).getValue());
                double percentStudent = MISACommon.roundAmount(PreciseNumber.divide2(invoice.getNumberOfStudent(), invoice.getNumberOfPeople()).getValue());
                for (int i = 0; i < lstDetail.size(); i++) {
                    SAInvoiceDetail detail = lstDetail.get(i);

                    // Dish-promotion rows are skipped in both passes so that only item lines carry
                    // the split.
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                        continue;

                    double promotion = PaymentBusiness.allocatePromotionToChildren(detail, lstDetailDelete);
                    double taxItem = detail.getTaxRate() == null ? 0 : detail.getTaxRate();
                    // Tax multiplier 1 + rate/100, e.g. a 12% rate gives 1.12; a null rate counts
                    // as 0, giving 1.
                    double taxAmountscaled = PreciseNumber.add2(1, PreciseNumber.divide2(taxItem, 100).getValue()).getValue();
                    int position = PaymentBusiness.findPromotionDetailIndex(detail, invoiceDetails);
                    SAInvoiceDetail addition = position == -1 ? null : invoiceDetails.get(position);
                    double amountAddition = addition == null ? 0d : MISACommon.roundAmount(Double.valueOf(addition.getAmount())); // Tiền tăng giảm từ add on
                    // The add-on amount of the matching promotion row is taken off the line amount
                    // before it is split between guests.
                    promotion = MISACommon.roundAmount(PreciseNumber.subtract2(promotion, amountAddition).getValue()); // Trừ promotion sau add on

                    // Phần tiền của người khuyết tật, học sinh và khách còn lại
                    double amountPWD = MISACommon.roundAmount(PreciseNumber.multiply2(percentPWD, promotion).getValue());
                    double amountStudent = MISACommon.roundAmount(PreciseNumber.multiply2(percentStudent, promotion).getValue());
                    // Other guests get the remainder, not their own product, so the three parts
                    // always add back up to the line amount.
                    double amountOther = MISACommon.roundAmount(PreciseNumber.subtract2(promotion, amountPWD).minus(amountStudent).getValue());

                    // Phần tiền trước thuế
                    double amountPWDBeforeTax = MISACommon.roundAmount(PreciseNumber.divide2(amountPWD, taxAmountscaled).getValue());
                    double amountStudentBeforeTax = MISACommon.roundAmount(PreciseNumber.divide2(amountStudent, taxAmountscaled).getValue());

                    // Chiết khấu 20% cho khuyết tật
                    double discountPlacePromotion = MISACommon.roundAmount(PreciseNumber.multiply2(amountPWDBeforeTax, 20).dividedBy(100).getValue());
                    detail.setPromotionOfPWD(discountPlacePromotion);
                    // Chiết khấu 20% cho học sinh
                    double discountStudentPromotion = MISACommon.roundAmount(PreciseNumber.multiply2(amountStudentBeforeTax, 20).dividedBy(100).getValue());
                    // Tax on the PWD share, e.g. 112 - 100 = 12; it is stored on the line and
                    // summed into the invoice PWD tax.
                    double taxPromotion = MISACommon.roundAmount(PreciseNumber.subtract2(amountPWD, amountPWDBeforeTax).getValue()); // Tiền thuế của người khuyết tật
                    detail.setTaxAmountOfPWD(taxPromotion);

                    // Tính tổng tiền chiết khấu, thuế của người khuyết tật
                    sumDiscountPlace.plus(discountPlacePromotion);
                    sumDiscountStudent.plus(discountStudentPromotion);
                    sumTaxAmountOfPWD.plus(taxPromotion);

                    double remainPWD = MISACommon.roundAmount(PreciseNumber.subtract2(amountPWDBeforeTax, discountPlacePromotion).getValue());
                    double remainStudent = MISACommon.roundAmount(PreciseNumber.subtract2(amountStudent, discountStudentPromotion).getValue());
                    sumNummberPWD.plus(remainPWD);
                    sumNummberStudent.plus(remainStudent);
                    sumNummberOld.plus(amountOther);
                }
                double sumNummberPWDValue = sumNummberPWD.getValue();
                double sumNummberStudentValue = sumNummberStudent.getValue();
                double sumNummberOldValue = sumNummberOld.getValue();
                // This is the total after the PWD and student discounts; the percentages below are
                // each group's share of it.
                double sumAmountAfterDiscount = MISACommon.roundAmount(PreciseNumber.add2(sumNummberPWDValue, sumNummberStudentValue).plus(sumNummberOldValue).getValue());
                double percentPWDBeforePromotion = MISACommon.roundAmount(PreciseNumber.divide2(sumNummberPWDValue, sumAmountAfterDiscount).times(100).getValue());
                double percentStudentBeforePromotion = MISACommon.roundAmount(PreciseNumber.divide2(sumNummberStudentValue, sumAmountAfterDiscount).times(100).getValue());
                invoice.setPercentOfPWDBeforePromotionInvoice(percentPWDBeforePromotion);
                invoice.setPercentOfStudentBeforePromotionInvoice(percentStudentBeforePromotion);
                double sumDiscountPlaceValue = sumDiscountPlace.getValue();
                double sumDiscountStudentValue = sumDiscountStudent.getValue();
                double sumTaxAmountOfPWDValue = sumTaxAmountOfPWD.getValue();

                // Tính lại tiền khuyến mãi
                invoice.setDiscountOfPWD(MISACommon.roundAmount(sumDiscountPlaceValue));
                invoice.setDiscountOfStudent(MISACommon.roundAmount(sumDiscountStudentValue));
                invoice.setTaxAmountOfPWD(MISACommon.roundAmount(sumTaxAmountOfPWDValue));
                // A promotion rate is applied to the discounted total, not to the after-tax item
                // total used in the plain branch.
                if (invoice.getPromotionRate() > 0) {
                    double promotionAmount = MISACommon.roundAmount(PreciseNumber.multiply2(sumAmountAfterDiscount, invoice.getPromotionRate()).dividedBy(100).getValue());
                    invoice.setPromotionAmount(promotionAmount);
                }
                totalPromotion = invoice.getPromotionAmount();
                // Caps the promotion at the discounted total, keeping totalPromotion and the
                // invoice amount the same.
                if (totalPromotion > sumAmountAfterDiscount) {
                    totalPromotion = sumAmountAfterDiscount;
                    invoice.setPromotionAmount(sumAmountAfterDiscount);
                }

                // Chia tiền khuyến mãi tổng hóa đơn cho từng món
                PreciseNumber sumPromotionOfPWD = PreciseNumber.of(0);
                PreciseNumber sumPromotionOfStudent = PreciseNumber.of(0);

                for (SAInvoiceDetail detail : lstDetail) {
                    if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                        continue;

                    double promotion = PaymentBusiness.allocatePromotionToChildren(detail, lstDetailDelete);

                    double taxItem = detail.getTaxRate() == null ? 0 : detail.getTaxRate();
                    int position = PaymentBusiness.findPromotionDetailIndex(detail, invoiceDetails);
                    SAInvoiceDetail addition = position == -1 ? null : invoiceDetails.get(position);
                    double amountAddition = addition == null ? 0d : MISACommon.roundAmount(addition.getAmount()); // Tiền tăng giảm từ add on
                    promotion = MISACommon.roundAmount(PreciseNumber.subtract2(promotion, amountAddition).getValue()); // Tiền của món trừ add on
                    // Share of this line in the after-tax item total, e.g. 224 of 1,120 gives 20%,
                    // so the line carries 20% of the invoice promotion.
                    double percent = MISACommon.roundAmount(PreciseNumber.divide2(promotion, invoice.getTotalItemAmountAfterTax()).times(100).getValue());
                    double promotionCaculated = MISACommon.roundAmount(PreciseNumber.multiply2(percent, totalPromotion).dividedBy(100).getValue());
                    // The line's promotion is split between PWD and students using the shares from
                    // before the promotion.
                    double discountPlacePromotionSum = MISACommon.roundAmount(PreciseNumber.multiply2(promotionCaculated, percentPWDBeforePromotion).dividedBy(100).getValue());
                    double discountStudentPromotionSum = MISACommon.roundAmount(PreciseNumber.multiply2(promotionCaculated, percentStudentBeforePromotion).dividedBy(100).getValue());
                    detail.setPromotionOfStudent(discountStudentPromotionSum);
                    sumPromotionOfPWD.plus(discountPlacePromotionSum);
                    sumPromotionOfStudent.plus(discountStudentPromotionSum);
                }
                double sumPromotionOfPWDValue = MISACommon.roundAmount(sumPromotionOfPWD.getValue());
                double sumPromotionOfStudentValue = MISACommon.roundAmount(sumPromotionOfStudent.getValue());

                // Each group's amount minus its share of the promotion; divided by the total after
                // promotion, this gives the after-promotion percentages used for service.
                double finallyPromotionPWD = MISACommon.roundAmount(PreciseNumber.subtract2(sumNummberPWDValue, sumPromotionOfPWDValue).getValue());
                double finallyPromotionStudent = MISACommon.roundAmount(PreciseNumber.subtract2(sumNummberStudentValue, sumPromotionOfStudentValue).getValue());
                double finallyPromotion = MISACommon.roundAmount(PreciseNumber.subtract2(sumAmountAfterDiscount, invoice.getPromotionAmount()).getValue());
                double percentPWDAfterPromotion = MISACommon.roundAmount(PreciseNumber.divide2(finallyPromotionPWD, finallyPromotion).times(100).getValue());
                double percentStudentAfterPromotion = MISACommon.roundAmount(PreciseNumber.divide2(finallyPromotionStudent, finallyPromotion).times(100).getValue());
                invoice.setPercentOfPWDAfterPromotionInvoice(percentPWDAfterPromotion);
                invoice.setPercentOfStudentAfterPromotionInvoice(percentStudentAfterPromotion);
                totalAmountForServiceRate = invoice.getServiceAmount();
                // Tính lại tiền phục vụ với trường hợp order tại nhà hàng
                if (invoice.getEOrderType() == OrderType.AT_RESTAURANT) {
                    // As in the plain branch, service is recalculated only when it is zero or
                    // showWarn is set.
                    if (totalAmountForServiceRate == 0 || showWarn) {
                        if (MISACommon.dbOptionValues.isHasCalcService()) {
                            invoice.setServiceRate(MISACommon.dbOptionValues.getServiceRate());
                            totalAmountForServiceRate = calculateTotalAmount();
                            // Splits the service amount between PWD, students and other guests
                            // using the after-promotion percentages.
                            double amountOfPWD = MISACommon.roundAmount(PreciseNumber.multiply2(totalAmountForServiceRate, percentPWDAfterPromotion).dividedBy(100).getValue());
                            double amountOfStudent = MISACommon.roundAmount(PreciseNumber.multiply2(totalAmountForServiceRate, percentStudentAfterPromotion).dividedBy(100).getValue());
                            double totalReducePartisciption = MISACommon.roundAmount(PreciseNumber.subtract2(totalAmountForServiceRate, amountOfPWD).minus(amountOfStudent).getValue());
                            // Quy về tiền trước thuế: x * 100 / (100 + tỉ lệ phục vụ)
                            double temp = PreciseNumber.add2(100, invoice.getServiceRate()).getValue();
                            double amountOfPWDTaxRate = MISACommon.roundAmount(PreciseNumber.divide2(totalReducePartisciption, temp).times(100).getValue());
                            double amountOfStudentTaxRate = MISACommon.roundAmount(PreciseNumber.divide2(amountOfStudent, temp).times(100).getValue());
                            // The pre-tax service amount is the PWD part plus the converted other
                            // and student parts.
                            amountOfPWD = MISACommon.roundAmount(PreciseNumber.add2(amountOfPWD, amountOfPWDTaxRate).plus(amountOfStudentTaxRate).getValue());
                            invoice.setPreTaxServiceAmount(amountOfPWD);
                        }
                        invoice.setServiceAmount(totalAmountForServiceRate);
                    }
                } else {
                    invoice.setServiceAmount(0);
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void refreshPaymentState() {
        refreshPaymentViews();
        setPrintIconVisible(false);
    }

    private void updateTipVisibility(boolean isIgnoreExpressCash) {
        try {
            // The return amount is cached in the field before any visibility decision reads it.
            returnAmount = getReturnAmount();

            // Return amount > 0 => Tiền tip > 0 => Hiển thị field và checkbox tip
            if (returnAmount > 0) {
                lnCustomerTipMoney.setVisibility(View.VISIBLE);
            } else {
                lnCustomerTipMoney.setVisibility(View.GONE);
            }

            // When ignoring excess cash is requested, the tip row also stays visible if
            // shouldIgnoreExpressCash holds with no change due.
            if (isIgnoreExpressCash) {
                // Ẩn khi không có tiền thừa và không bắt buộc bỏ qua tiền thừa
                if (!(returnAmount > 0) && !shouldIgnoreExpressCash()) {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                }

                // Forces the checkbox on and refreshes the tip input and amount so they match the
                // ignored change.
                if (shouldIgnoreExpressCash()) {
                    chkIgnoreExpressCash.setChecked(true);
                    updateIgnoreExpressCash(true);
                    refreshTipInput();
                    refreshTipAmount();
                }

            } else {
                if (returnAmount > 0) {
                    // Nếu tiền thừa > 0 thì hiển thị
                    lnCustomerTipMoney.setVisibility(View.VISIBLE);
                } else {
                    lnCustomerTipMoney.setVisibility(View.GONE);
                }

                // Đang tích bỏ qua tiền thừa
                if (chkIgnoreExpressCash.isChecked()) {
                    updateIgnoreExpressCash(true);
                    chkIgnoreExpressCash.setChecked(true);
                }
            }

            // Payment amounts are refreshed on every path so they match the visibility set above.
            updatePaymentAmountViews();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Có quyền thanh toán hay không
     *
     * @return True nếu có quyền in hóa đơn hoặc yêu cầu in hóa đơn
     */
    private boolean hasPaymentPermission() {
        // Payment counts as allowed when either print-invoice permission is on.
        boolean havePermissionPayment = PermissionManager.getInstance().isPrintInvoiceStateOn() || PermissionManager.getInstance().isRequirePrintInvoice();
        return havePermissionPayment;
    }

    private void updateConvertedAmountVisibility() {
        // Returns early if the view is not bound yet.
        if (lnConvertedAmount == null) return;
        // Kiểm tra đơn vị chuyển đổi để hiển thị
        if (MISACommon.dbOptionValues.getCurrencyConverter() != null && MISACommon.dbOptionValues.getCurrencyConverter().size() > 0) {
            lnConvertedAmount.setVisibility(View.VISIBLE);
        } else {
            // Nếu không có đơn vị, ẩn
            lnConvertedAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Tính giá trị làm tròn của số tiền khi bật tự động làm tròn
     */
    private double calcConvertedAmount(double amountOrderAfterPromotion) {
        try {
            // Rounding applies only when auto rounding is on and the amount is positive; otherwise
            // the result is 0.
            if (MISACommon.isAutoRoundingRemainAmount() && amountOrderAfterPromotion > 0) {
                convertedAmount = RoundingHelper.getInstance().round(amountOrderAfterPromotion);
            } else {
                convertedAmount = 0;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // On an exception the value from an earlier call is returned unchanged.
        return convertedAmount;
    }

    /**
     * Returns true when payment must stop: a voucher payment is required, or a cash deposit
     * exists; a message is shown in either case.
     */
    private boolean validateVoucherAndCashPayment() {
        if (isVoucherPaymentRequired()) {
            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit() && invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
            return true;
        }
        return false;
    }

    private void updateRoundAmountVisibility() {
        if (MISACommon.isAutoRoundingRemainAmount()) {
            lnRoundAmountMoney.setVisibility(View.VISIBLE);
        } else {
            lnRoundAmountMoney.setVisibility(View.GONE);
        }
    }

    private void refreshInvoiceDetails() {
        updateInvoiceAmounts(invoice, invoiceDetails, isVatChecked(), true);
    }

    /**
     * Returns true when payment must stop: a voucher is required, or the deposit was made by bank
     * card or transfer.
     */
    private boolean validateCardAndTransferPayment() {
        if (isVoucherPaymentRequired()) {
            new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
            return true;
        }
        if (hasDeposit()) {
            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_card_payment_required)).show();
                return true;
            }
            if (invoice.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_transfer_payment_required)).show();
                return true;
            }
        }
        return false;
    }

    /**
     * For VAT order types, the VAT checkbox is read only when changing VAT per order is allowed;
     * otherwise VAT is on. For required-VAT types the checkbox state is returned, and the result
     * is false if the checkbox is not bound. With many VAT rates per item and only one rate on the
     * order, the per-item checkbox is read instead of cbVAT.
     */
    private boolean isVatChecked() {
        try {
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                if (PermissionManager.getInstance().isAllowChangeVATEachOrder()) {
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !hasManyVatRates) {
                        if (cbVATTaxItem != null) {
                            return cbVATTaxItem.isChecked();
                        } else {
                            return true;
                        }
                    } else if (cbVAT != null) {
                        return cbVAT.isChecked();
                    }
                }
                return true;
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory()
                        && !hasManyVatRates) {
                    if (cbVATTaxItem != null) {
                        return cbVATTaxItem.isChecked();
                    }
                } else {
                    if (cbVAT != null) {
                        return cbVAT.isChecked();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private boolean validatePayment() {
        // An empty or null detail list blocks payment before any amount checks.
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            new MessageDialog2(MyApplication.getAppContext(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
            return false;
        }

        // Payment goes ahead when the deposit alone covers the invoice or the entered amount
        // covers what is left after the deposit, e.g. 1,000 total with 300 deposit needs at least
        // 700.
        if (invoice.getDepositAmount() >= invoice.getTotalAmount() || totalAmount >= invoice.getTotalAmount() - invoice.getDepositAmount()) {
            // With a card selected, the voucher and cash-deposit rules are checked; otherwise the
            // voucher, card and transfer rules are.
            if (selectedCard != null) {
                if (validateVoucherAndCashPayment())
                    return false;
            } else {
                if (validateCardAndTransferPayment())
                    return false;
            }
            return true;
        } else {
            new MessageDialog2(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
            return false;
        }
    }

    private static void onInvoiceDetailClick(SAInvoiceDetail detail, int position) {}

}
