package vn.com.cyretro.qlnhcom.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anypos.AnyPosChecker;
import butterknife.BindView;
import app.printing.CustomerDisplay;
import java.util.Date;
import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentType;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    @BindView(R.id.imgRemoveUseVoucher)
    ImageButton imgRemoveUseVoucher;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.tvTitleDeliveryDiscount)
    TextView tvTitleDeliveryDiscount;
    @BindView(R.id.tvSaleOffLabel)
    TextView tvSaleOffLabel;
    @BindView(R.id.relDeliveryDiscount)
    RelativeLayout relDeliveryDiscount;
    @BindView(R.id.tvRemainAmount)
    TextView tvRemainAmount;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvPreTotalItemAmount)
    TextView tvPreTotalItemAmount;
    @BindView(R.id.tvLabelRemainAmount)
    TextView tvLabelRemainAmount;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    @BindView(R.id.rlPaymentAmount)
    RelativeLayout rlPaymentAmount;
    @BindView(R.id.rlDepositAmount)
    RelativeLayout rlDepositAmount;
    @BindView(R.id.tvDepositAmount)
    TextView tvDepositAmount;
    @BindView(R.id.relUsePoint5Food)
    LinearLayout relUsePoint5Food;
    @BindView(R.id.relUseVoucher)
    RelativeLayout relUseVoucher;
    @BindView(R.id.tvTitleUsePoint)
    TextView tvTitleUsePoint;
    @BindView(R.id.tvTitleVoucher)
    TextView tvTitleVoucher;
    @BindView(R.id.tvTimeServe)
    TextView tvTimeServe;
    @BindView(R.id.llRoundAmount)
    LinearLayout llRoundAmount;
    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;
    @BindView(R.id.tvSaleOff)
    TextView tvSaleOff;

    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    @BindView(R.id.imgVATRight)
    ImageView imgVATRight;
    @BindView(R.id.lnServiceAmount)
    LinearLayout lnServiceAmount;
    @BindView(R.id.lnVatAmount)
    LinearLayout lnVatAmount;
    @BindView(R.id.edServiceAmount)
    EditText edServiceAmount;
    @BindView(R.id.edVatAmount)
    EditText edVatAmount;
    @BindView(R.id.edDeliveryAmount)
    EditText edDeliveryAmount;
    @BindView(R.id.tvTotalItemAmount)
    TextView tvAmount;
    @BindView(R.id.lnOtherPromotion)
    View lnOtherPromotion;
    @BindView(R.id.lnCouponInfo)
    LinearLayout lnCouponInfo;
    @BindView(R.id.tvCouponNameLabel)
    TextView tvCouponNameLabel;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.tvServiceAmountLabel)
    TextView tvServiceAmountLabel;
    @BindView(R.id.tvLabelTotalItemAmount)
    TextView tvLabelTotalItemAmount;
    @BindView(R.id.relTotalItemAmount)
    RelativeLayout relTotalItemAmount;

    SAInvoice originalInvoice;
    Order order;
    SAInvoiceCoupon invoiceCoupon;

    public SAInvoicePayment currentPayment;

    private double orderOnlineAmount;

    /**
     * Rebinds every amount row of the payment screen from the current invoice, order, coupon and
     * payment list. It writes back to the invoice and the first payment when the voucher total
     * exceeds the invoice total, so it is not a pure view refresh.
     */
    public void refreshPaymentUi() {
        boolean isAfterTaxPrice = invoice.isInventoryItemUnitPriceIncludedVAT();

        tvLabelTotalItemAmount.setText(getString(isAfterTaxPrice ? R.string.take_bill_label_after_tax_amount : R.string.take_bill_label_amount));
        if (isAfterTaxPrice) {
            relTotalItemAmount.setVisibility(View.VISIBLE);
            tvAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getTotalItemAmountAfterTax()));
        } else {
            relTotalItemAmount.setVisibility(View.GONE);
            tvAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getTotalItemAmount()));
        }

        // The subtotal is the total minus rounding and VAT. For example, a total of 110500 with
        // rounding 500 and VAT 10000 gives 100000.
        PreciseNumber preciseNumber = PreciseNumber.of(invoice.getTotalAmount()).minus(invoice.getRoundingAmount()).minus(invoice.getVATAmount());
        if (!isAfterTaxPrice) {
            preciseNumber.minus(invoice.getPLTAmount());
        }
        tvPreTotalItemAmount.setText(MISACommon.formatAmountWithMinDigits(preciseNumber.getValue()));

        boolean isServiceApplicable;
        switch (invoice.getEOrderType()) {
            case BRING_HOME:
                isServiceApplicable = permissionManager.isDeliveryDisabled();
                break;
            case DELIVERY:
                isServiceApplicable = permissionManager.isPromoDisabled();
                break;
            default:
                isServiceApplicable = true;
                break;
        }

        // Two service modes. The always-calculated mode shows a fixed amount, editable only with
        // the per-order permission. The on-request mode lets the checkbox switch the fee on or
        // off.
        if (isServiceApplicable && permissionManager.isServiceCalcEnabled()) {
            lnServiceAmount.setVisibility(View.VISIBLE);
            lnServiceAmount.setEnabled(false);
            chkServiceAmount.setVisibility(PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder() ? View.VISIBLE : View.GONE);

            String labelRate;
            // A rate takes precedence over a fixed service amount. If neither is configured, the
            // label is empty.
            if (MISACommon.dbOptionValues.isHasServiceRate()) {
                labelRate = getString(R.string.take_bill_label_service_amount_with_rate, MISACommon.formatCoefficient(MISACommon.dbOptionValues.getServiceRate()));
            } else if (MISACommon.dbOptionValues.isHasAmountService()) {
                labelRate = getString(R.string.take_bill_label_service_amount) + " " + MISACommon.formatAmountWithMinDigits(MISACommon.dbOptionValues.getAmountService());
            } else {
                labelRate = "";
            }

            tvServiceAmountLabel.setText(labelRate);
            edServiceAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getServiceAmount()));
            edServiceAmount.setEnabled(PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder());

            if (!PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder()) {
                edServiceAmount.setBackgroundResource(android.R.color.transparent);
            }
        } else if (isServiceApplicable && permissionManager.isCalcServiceWhenRequire()) {
            lnServiceAmount.setVisibility(View.VISIBLE);
            lnServiceAmount.setEnabled(true);
            String labelRate;
            if (MISACommon.dbOptionValues.isHasServiceRate()) {
                labelRate = getString(R.string.take_bill_label_service_amount_with_rate, MISACommon.formatCoefficient(MISACommon.dbOptionValues.getServiceRate()));
            } else if (MISACommon.dbOptionValues.isHasAmountService()) {
                labelRate = getString(R.string.take_bill_label_service_amount) + " " + MISACommon.formatAmountWithMinDigits(MISACommon.dbOptionValues.getAmountService());
            } else {
                labelRate = "";
            }

            tvServiceAmountLabel.setText(labelRate);

            chkServiceAmount.setVisibility(View.VISIBLE);
            edServiceAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getServiceAmount()));

            // The box is checked when a service amount already exists or the invoice asks for the
            // fee on request. Otherwise it is checked only while printing.
            if (invoice.getServiceAmount() > 0 || invoice.isApplyServiceFeeWhenRequire()) {
                edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                chkServiceAmount.setChecked(true);
                edServiceAmount.setEnabled(true);
            } else {
                if (isPrinting) {
                    chkServiceAmount.setChecked(true);
                    edServiceAmount.setEnabled(true);
                    edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                } else {
                    chkServiceAmount.setChecked(false);
                    edServiceAmount.setEnabled(false);
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }
            }
        } else {
            lnServiceAmount.setVisibility(View.GONE);
        }

        if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
            lnVatAmount.setVisibility(View.VISIBLE);
            lnVatAmount.setBackgroundResource(R.drawable.selector_btn_default);

            {
                // Prices already include tax, so VAT cannot be toggled per order here.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                    chkVatAmount.setVisibility(View.GONE);
                } else {
                    chkVatAmount.setVisibility(PermissionManager.getInstance().isAllowChangeVATEachOrder() ? View.VISIBLE : View.GONE);
                }

                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    String labelRate = getString(R.string.provisional_title_vat_amount);
                    lnVatAmount.setClickable(false);
                    lnVatAmount.setBackgroundResource(0);
                    // Two or more tax rates: the amount is styled as a link with an arrow, so the
                    // per-rate detail can be opened.
                    if (taxWrappers != null && taxWrappers.size() > 1) {
                        edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imgVATRight.setVisibility(View.VISIBLE);
                        edVatAmount.setClickable(true);

                        tvVatAmountLabel.setText(labelRate);
                        imgVATRight.setClickable(true);
                    } else if (taxWrappers != null && taxWrappers.size() == 1) {
                        if (taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null)
                            labelRate = labelRate + " (" + MISACommon.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";

                        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                            edVatAmount.setTextColor(getResources().getColor(R.color.black));
                            imgVATRight.setVisibility(View.GONE);
                            imgVATRight.setClickable(false);
                            edVatAmount.setClickable(false);

                            tvVatAmountLabel.setText(labelRate);
                        } else {
                            tvVatAmountLabel.setText(labelRate);
                            edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            edVatAmount.setClickable(true);
                            imgVATRight.setVisibility(View.VISIBLE);
                            imgVATRight.setClickable(true);
                        }
                    } else {
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        imgVATRight.setVisibility(View.GONE);
                        imgVATRight.setClickable(false);
                        edVatAmount.setClickable(false);

                        tvVatAmountLabel.setText(labelRate);
                    }

                } else {
                    edVatAmount.setClickable(PermissionManager.getInstance().isAllowChangeVATEachOrder());
                    lnVatAmount.setClickable(false);
                    imgVATRight.setClickable(false);
                    lnVatAmount.setBackgroundResource(0);
                    String labelRate = getString(R.string.take_bill_label_vat_amount_with_rate, MISACommon.formatCoefficient(MISACommon.dbOptionValues.getVATRate()));
                    tvVatAmountLabel.setText(labelRate);
                    imgVATRight.setVisibility(View.GONE);
                }
                edVatAmount.setBackgroundResource(android.R.color.transparent);
            }
            // When unit prices include VAT, the stored VAT amount is shown as is. Otherwise PLT is
            // taken out first: VAT 10000 with PLT 2000 shows 8000.
            edVatAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.isInventoryItemUnitPriceIncludedVAT()
                    ? invoice.getVATAmount() : PreciseNumber.subtract2(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()));
            updatePltAmount();

        } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
            lnVatAmount.setVisibility(View.VISIBLE);
            lnVatAmount.setEnabled(true);
            lnVatAmount.setBackgroundResource(R.drawable.selector_btn_default);

            {
                // The VAT box starts checked when the VAT shown (computed as in the field text) is
                // above zero, or when the invoice is flagged to apply tax on request.
                boolean isInvoiceVatChecked = (invoice.isInventoryItemUnitPriceIncludedVAT()
                        ? invoice.getVATAmount() : PreciseNumber.subtract2(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()) > 0
                        || invoice.isApplyTaxWhenRequire();
                if (isInvoiceVatChecked) {
                    if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                        edVatAmount.setBackgroundResource(android.R.color.transparent);
                        if (hasApplyManyVatRate)
                            edVatAmount.setEnabled(true);
                    } else {
                        edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                        edVatAmount.setEnabled(true);
                    }
                    chkVatAmount.setChecked(true);
                } else {
                    // While printing, the box is forced on even with no VAT amount. With many VAT
                    // rates per item, the field stays disabled because the amount comes from the
                    // per-rate breakdown.
                    if (isVatPrinting) {
                        chkVatAmount.setChecked(true);
                        edVatAmount.setEnabled(true);
                        if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
                            edVatAmount.setBackgroundResource(android.R.color.transparent);
                            edVatAmount.setEnabled(false);
                        } else {
                            edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                            edVatAmount.setEnabled(true);
                        }
                    } else {
                        chkVatAmount.setChecked(false);
                        edVatAmount.setEnabled(false);
                        edVatAmount.setBackgroundResource(android.R.color.transparent);
                    }
                }
                chkVatAmount.setVisibility(View.VISIBLE);

                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    String labelRate = getString(R.string.provisional_title_vat_amount);
                    // The same rate-count rules as above, but the link styling applies only while
                    // the VAT box is checked.
                    if (taxWrappers != null && taxWrappers.size() > 1) {
                        tvVatAmountLabel.setText(labelRate);
                        edVatAmount.setClickable(true);
                        if (chkVatAmount.isChecked()) {

                            edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            imgVATRight.setVisibility(View.VISIBLE);
                            imgVATRight.setClickable(true);
                        } else {
                            imgVATRight.setClickable(false);
                            imgVATRight.setVisibility(View.GONE);
                            edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else if (taxWrappers != null && taxWrappers.size() == 1) {
                        if (taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null)
                            labelRate = labelRate + " (" + MISACommon.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                        imgVATRight.setVisibility(View.GONE);
                        edVatAmount.setClickable(true);

                        if (chkVatAmount.isChecked()) {
                            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                                imgVATRight.setClickable(false);
                                imgVATRight.setVisibility(View.GONE);
                                edVatAmount.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                imgVATRight.setClickable(true);
                                edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                                imgVATRight.setVisibility(View.VISIBLE);
                            }
                            tvVatAmountLabel.setText(labelRate);
                        } else {
                            imgVATRight.setClickable(false);
                            imgVATRight.setVisibility(View.GONE);
                            edVatAmount.setTextColor(getResources().getColor(R.color.black));
                            tvVatAmountLabel.setText(getString(R.string.provisional_title_vat_amount));
                        }
                    } else {
                        tvVatAmountLabel.setText(labelRate);
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        imgVATRight.setVisibility(View.GONE);
                        imgVATRight.setClickable(false);
                        edVatAmount.setClickable(false);
                    }
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                } else {
                    edVatAmount.setClickable(true);

                    String labelRate = getString(R.string.take_bill_label_vat_amount_with_rate, MISACommon.formatCoefficient(MISACommon.dbOptionValues.getVATRate()));
                    tvVatAmountLabel.setText(labelRate);
                    imgVATRight.setVisibility(View.GONE);
                }
            }
            edVatAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.isInventoryItemUnitPriceIncludedVAT()
                    ? invoice.getVATAmount() : PreciseNumber.subtract2(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()));
        } else {
            lnVatAmount.setVisibility(View.GONE);
        }

        updatePltAmount();

        // An empty or null promotion name hides the promotion row, even if a promotion amount
        // exists.
        if (!TextUtils.isEmpty(invoice.getPromotionName())) {
            lnOtherPromotion.setVisibility(View.VISIBLE);
            tvSaleOff.setText(MISACommon.formatAmountWithMinDigits(invoice.getPromotionAmount()));
            tvSaleOffLabel.setText(invoice.getPromotionName());
        } else {
            lnOtherPromotion.setVisibility(View.GONE);
        }

        // The coupon row is driven by hasActiveCoupon(); its amount is the invoice-level coupon
        // discount.
        if (hasActiveCoupon()) {
            lnCouponInfo.setVisibility(View.VISIBLE);
            tvCouponNameLabel.setText(PaymentBusiness.getCouponTitle(invoiceCoupon));
            tvCouponAmount.setText(MISACommon.formatAmountWithMinDigits(invoiceCoupon.getInvoiceDiscountAmount()));
        } else {
            lnCouponInfo.setVisibility(View.GONE);
        }

        // The delivery fee field is refreshed only for delivery orders; for other types it keeps
        // its current text.
        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            edDeliveryAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getDeliveryAmount()));
        }

        // With auto-rounding on, the total row shows the amount before rounding. A total of 100400
        // with a rounding amount of 400 is shown as 100000, and the rounding row below shows the
        // 400.
        if (MISACommon.isAutoRoundingRemainAmount() && amount != 0) {
            tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.subtract2(invoice.getTotalAmount(), amount).getValue()));
        } else {
            tvTotalAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getTotalAmount()));
        }
        // The rounding row is shown for any non-zero rounding amount, whether positive or
        // negative, and regardless of the auto-rounding setting.
        if (amount != 0) {
            llRoundAmount.setVisibility(View.VISIBLE);
            tvRoundAmount.setText(MISACommon.formatAmountWithMinDigits(amount));
        } else {
            llRoundAmount.setVisibility(View.GONE);
        }

        if (!payments.isEmpty()) {
            relUseVoucher.setVisibility(View.VISIBLE);
            // Caps the voucher at the invoice total and copies the capped value into the first
            // payment's voucher, voucher-all and amount fields. For example, a total of 150000 and
            // a voucher of 200000 both become 150000. Only payments.get(0) is adjusted.
            if (invoice.getTotalAmount() < invoice.getTotalVoucherAmount()) {
                invoice.setTotalVoucherAmount(invoice.getTotalAmount());
                payments.get(0).setVoucherAmount(invoice.getTotalVoucherAmount());
                payments.get(0).setVoucherAllAmount(invoice.getTotalVoucherAmount());
                payments.get(0).setAmount(invoice.getTotalVoucherAmount());
            }

            tvVoucherAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getTotalVoucherAmount()));

            // With this permission, the voucher row shows the card code and a remove button, and
            // the row itself is not tappable.
            if (PermissionManager.getInstance().canIssueVoucherCardForeign()) {
                relUseVoucher.setEnabled(false);
                imgRemoveUseVoucher.setVisibility(View.VISIBLE);
                tvTitleVoucher.setText(payments.get(0).getVoucherCardCode());
            } else {
                relUseVoucher.setEnabled(true);
                imgRemoveUseVoucher.setVisibility(View.GONE);
                tvTitleVoucher.setText("");
            }
            // Repeats the remove button's visibility from the same permission as the branch above.
            imgRemoveUseVoucher.setVisibility(PermissionManager.getInstance().canIssueVoucherCardForeign() ? View.VISIBLE : View.GONE);
        } else relUseVoucher.setVisibility(View.GONE);

        // bind use point 5 food
        if (invoice.getUsedPoint() > 0 && currentPayment != null && currentPayment.getEEditMode() != EditMode.DELETE) {
            relUsePoint5Food.setVisibility(View.VISIBLE);

            tvTitleUsePoint.setText(String.format(getString(R.string.use_point_label_use_point_with_quantity), MISACommon.formatNumber(invoice.getUsedPoint())));
            tvUsePoint5Food.setText(MISACommon.formatAmount(currentPayment.getAmount()));
        } else {
            relUsePoint5Food.setVisibility(View.GONE);
        }

        // bind deposit
        if (invoice.getDepositAmount() > 0) {
            rlDepositAmount.setVisibility(View.VISIBLE);
            tvDepositAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getDepositAmount()));
        } else {
            rlDepositAmount.setVisibility(View.GONE);
        }

        // The online-paid row appears only when a positive amount was already paid through the
        // online order. Its label names that order's payment type.
        if (orderOnlineAmount > 0) {
            rlPaymentAmount.setVisibility(View.VISIBLE);
            tvLabelPaymentAmount.setText(String.format("%s (%s)", getString(R.string.delivery_booking_state_paid), PaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline())));
            tvPaymentAmount.setText(MISACommon.formatAmountWithMinDigits(orderOnlineAmount));
        } else {
            rlPaymentAmount.setVisibility(View.GONE);
        }

        String deliverySourceID = order.getSaleChanelID();
        String shipperId = order.getDeliveryPartnerID();
        // The delivery discount row is hidden only when both the sale channel and the delivery
        // partner are null.
        if (deliverySourceID == null && shipperId == null) {
            relDeliveryDiscount.setVisibility(View.GONE);
        } else {
            relDeliveryDiscount.setVisibility(View.VISIBLE);
            tvDeliveryDiscountAmount.setText(MISACommon.formatAmount(invoice.getDeliveryPromotionAmount()));
            String labelDeliveryDiscount = getString(R.string.payment_delivery_discount);
            // The percentage is added to the title only for percent-type delivery discounts. A
            // fixed discount shows the bare title.
            if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                tvTitleDeliveryDiscount.setText(labelDeliveryDiscount + " ("
                        + MISACommon.formatCoefficient(invoice.getDeliveryPromotionValue()) + "%)");
            } else tvTitleDeliveryDiscount.setText(labelDeliveryDiscount);
        }

        String remainAmountText;
        // A zero or negative remaining amount is displayed as 0, and 0 is sent to the
        // converted-amount view and the display text.
        if (invoice.getRemainAmount() > 0) {
            tvRemainAmount.setText(MISACommon.formatAmountWithMinDigits(invoice.getRemainAmount()));

            remainAmountText = String.format("%s %s", MISACommon.formatAmountWithMinDigits(invoice.getRemainAmount()), MISACommon.dbOptionValues.getMainCurrency());
            showConvertedAmount(invoice.getRemainAmount());
        } else {
            tvRemainAmount.setText("0");

            remainAmountText = String.format("0 %s", MISACommon.dbOptionValues.getMainCurrency());
            showConvertedAmount(0);
        }
        // The currency suffix is added to the label only when exactly one currency converter is
        // configured.
        boolean isCurrencyConverter = MISACommon.dbOptionValues.getCurrencyConverter() != null && MISACommon.dbOptionValues.getCurrencyConverter().size() == 1;
        // A non-zero rounding amount switches the label to the "after rounding" wording.
        if (amount != 0) {
            if (isCurrencyConverter) {
                tvLabelRemainAmount.setText(String.format("%s(%s)", getString(R.string.print_common_money_after_round), MISACommon.dbOptionValues.getMainCurrency()));
            } else {
                tvLabelRemainAmount.setText(getString(R.string.print_common_money_after_round));
            }

        } else {
            if (isCurrencyConverter) {
                tvLabelRemainAmount.setText(String.format("%s(%s)", getString(R.string.take_bill_label_remain_amount), MISACommon.dbOptionValues.getMainCurrency()));
            } else {
                tvLabelRemainAmount.setText(getString(R.string.take_bill_label_remain_amount));
            }
        }

        // show the remaining amount on the customer display
        try {
            if (AnyPosChecker.isConnected()) {
                AnyPosChecker.showText(remainAmountText);
            }
            CustomerDisplay.getInstance().showText(MISACommon.formatAmountWithMinDigits(invoice.getRemainAmount()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        // Serving time is shown only for dine-in orders when service is charged in either mode.
        if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue() && (PermissionManager.getInstance().isServiceCalcEnabled() || PermissionManager.getInstance().isCalcServiceWhenRequire())) {
            // Serving time runs to now for a refreshed invoice or when there is no original
            // invoice. Otherwise it runs to the original invoice's date.
            Date endDate = invoice.isRefreshSAInvoice() || originalInvoice == null ? MISACommon.getCurrentDate() : originalInvoice.getRefDate();
            Pair2<String, String> pair = MISACommon.getTimeRangeAndDuration(order.getOrderDate(), endDate);

            String startTime = pair.first;
            String endTime = pair.second;

            // If either time is null, tvTimeServe keeps its previous visibility and text.
            if (startTime != null && endTime != null) {
                String contentTimeService = String.format(getString(R.string.time_serve), startTime, endTime);
                Spannable spannable = new SpannableString(contentTimeService);
                int start = getString(R.string.time_serve_title).length();
                // Enlarges the start time by 1.2x. This assumes the formatted time_serve text
                // begins with exactly the time_serve_title text. For a title of length 10 and a
                // start time "08:30", the span covers characters 10 to 16: the five time
                // characters plus the one after them.
                spannable.setSpan(new RelativeSizeSpan(1.2f), start, start + startTime.length() + 1, 0);
                tvTimeServe.setVisibility(View.VISIBLE);
                tvTimeServe.setText(spannable);
                tvTimeServe.setSelected(true);
            }
        } else {
            tvTimeServe.setVisibility(View.GONE);
        }

        // The VAT detail link is active only when an e-invoice was requested; otherwise it is
        // greyed out and not clickable.
        if (invoice.isRequestEinvoice()) {
            tvViewVatDetail.setClickable(true);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
        } else {
            tvViewVatDetail.setClickable(false);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.color_disable));
        }
    }
}
