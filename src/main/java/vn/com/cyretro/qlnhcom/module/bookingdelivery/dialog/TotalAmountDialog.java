/*
 * Shows a read-only breakdown of an online order's amounts: item total, tax, delivery, coupon,
 * promotions, service charge, paid amount and remaining amount. The caller must set the order, the
 * tax list and each amount through the setters before the view is built. initView reads these
 * values once, formats them, and shows or hides each optional row by whether its amount is
 * positive. When tax is calculated before promotion, the rows in the detail container are
 * re-ordered, and a shipping-tax option moves the delivery row relative to the tax row. Any
 * exception during binding is logged rather than thrown.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;

public class TotalAmountDialog extends BaseDialogFragment {
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tvTotalAmountLabel)
    TextView tvTotalAmountLabel;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvVATAmountLabel)
    TextView tvVATAmountLabel;
    @BindView(R.id.tvVATAmount)
    TextView tvVATAmount;
    @BindView(R.id.tvDeliveryAmountLabel)
    TextView tvDeliveryAmountLabel;
    @BindView(R.id.tvDeliveryAmount)
    TextView tvDeliveryAmount;
    @BindView(R.id.tvCouponLabel)
    TextView tvCouponLabel;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;

    @BindView(R.id.viewDivider)
    View viewDivider;
    @BindView(R.id.tvPaymentAmountLabel)
    TextView tvPaymentAmountLabel;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvRemainAmountLabel)
    TextView tvRemainAmountLabel;
    @BindView(R.id.tvRemainAmount)
    TextView tvRemainAmount;
    @BindView(R.id.llVoucher)
    LinearLayout llVoucher;
    @BindView(R.id.llDeliveryAmount)
    LinearLayout llDeliveryAmount;
    @BindView(R.id.llTaxAmount)
    LinearLayout llTaxAmount;
    @BindView(R.id.lnAmountDetail)
    LinearLayout lnAmountDetail;
    @BindView(R.id.layoutPromotionByInvoice)
    View layoutPromotionByInvoice;
    @BindView(R.id.layoutPromotionByItem)
    View layoutPromotionByItem;
    @BindView(R.id.tvPromotionInvoiceAmount)
    TextView tvPromotionInvoiceAmount;
    @BindView(R.id.tvPromotionItemAmount)
    TextView tvPromotionItemAmount;
    @BindView(R.id.tvBeforeTaxAmount)
    TextView tvBeforeTaxAmount;
    @BindView(R.id.llBeforeTaxAmount)
    LinearLayout llBeforeTaxAmount;
    @BindView(R.id.tvServiceAmount)
    TextView tvServiceAmount;
    @BindView(R.id.llServiceAmount)
    LinearLayout llServiceAmount;
    /**
     * Amounts supplied by the caller before display. For the optional rows, a value of zero or
     * below hides the row; the item total and the remaining amount are always shown.
     */
    private double mBeforeTaxAmount;
    private double mTotalItemAmount;
    private double mVatAmount;
    private double mDeliveryAmount;
    private double mCouponAmount;
    private double mPaymentAmount;
    private double mRemainAmount;
    private double mPromotionInvoiceAmount, mPromotionItemAmount;
    private double mServiceAmount;
    /**
     * Tax entries for the order. They are read only when tax is positive and many VAT rates apply;
     * a single entry puts its rate into the label.
     */
    private List<TaxWrapper> mTaxWrapperList;

    @Override
    protected int getLayout() {
        return R.layout.view_info_total_amount_delivery;
    }

    /**
     * Applies the same visibility value to each view given.
     */
    private void setVisibleView(int visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible);
        }
    }

    @Override
    protected int getDialogWidth() {
        // 60% of AppConfig.counter whatever the device type, so a counter of 1000 gives 600.
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    protected void initView(View view) {
        // Binding must run first so the annotated fields are non-null before anything below uses
        // them.
        ButterKnife.bind(this, view);
        try {
            // mOrderOnline must be set before this runs. It supplies the title code, the voucher
            // code, the confirm status and the card name.
            tvTitle.setText(String.format("Order %s", mOrderOnline.getOrderOnlineCode()));
            tvTotalAmount.setText(MISACommon.formatAmount(mTotalItemAmount));
            // The coupon is negated so it reads as a deduction, for example 20000 is passed as
            // -20000 to formatAmount.
            tvCouponAmount.setText(MISACommon.formatAmount(-1 * mCouponAmount));
            tvDeliveryAmount.setText(MISACommon.formatAmount(mDeliveryAmount));
            tvVATAmount.setText(MISACommon.formatAmount(mVatAmount));
            tvPaymentAmount.setText(MISACommon.formatAmount(mPaymentAmount));
            tvRemainAmount.setText(MISACommon.formatAmount(mRemainAmount));

            if (PermissionManager.getInstance().isCalcTaxBeforePromotion()) {
                // Clearing the container and adding rows back in this order puts the before-tax
                // and tax rows first, then item promotion, invoice promotion, voucher and service
                // charge. In this branch the container ends up with exactly these six rows plus
                // the delivery row.
                lnAmountDetail.removeAllViews();
                lnAmountDetail.addView(llBeforeTaxAmount);
                lnAmountDetail.addView(llTaxAmount);
                lnAmountDetail.addView(layoutPromotionByItem);
                lnAmountDetail.addView(layoutPromotionByInvoice);
                lnAmountDetail.addView(llVoucher);
                lnAmountDetail.addView(llServiceAmount);
                if (MISACommon.dbOptionValues.isVATForShip()) {
                    // Inserting at the tax row's current index places the delivery row directly
                    // before the tax row.
                    lnAmountDetail.addView(llDeliveryAmount, lnAmountDetail.indexOfChild(llTaxAmount));
                } else {
                    lnAmountDetail.addView(llDeliveryAmount);
                }
            } else {
                // In the default order, the shipping-tax option moves the delivery row to the end
                // of the container. It is removed first because Android rejects adding a view that
                // already has a parent.
                if (MISACommon.dbOptionValues.isVATForShip()) {
                    lnAmountDetail.removeView(llDeliveryAmount);
                    lnAmountDetail.addView(llDeliveryAmount);
                }
            }

            // When a coupon is shown, its label includes the order's voucher code.
            if (mCouponAmount > 0) {
                setVisibleView(View.VISIBLE, tvCouponAmount, tvCouponLabel);
                tvCouponLabel.setText(String.format(getString(R.string.label_format_coupon_5food), mOrderOnline.getVoucherCode()));
            } else {
                setVisibleView(View.GONE, tvCouponAmount, tvCouponLabel);
            }
            if (mPromotionInvoiceAmount > 0) {
                layoutPromotionByInvoice.setVisibility(View.VISIBLE);
                tvPromotionInvoiceAmount.setText(MISACommon.formatAmount(mPromotionInvoiceAmount));
            } else {
                layoutPromotionByInvoice.setVisibility(View.GONE);
            }
            if (mPromotionItemAmount > 0) {
                layoutPromotionByItem.setVisibility(View.VISIBLE);
                tvPromotionItemAmount.setText(MISACommon.formatAmount(mPromotionItemAmount));
            } else {
                layoutPromotionByItem.setVisibility(View.GONE);
            }
            if (mDeliveryAmount > 0) {
                setVisibleView(View.VISIBLE, tvDeliveryAmount, tvDeliveryAmountLabel);
            } else {
                setVisibleView(View.GONE, tvDeliveryAmount, tvDeliveryAmountLabel);
            }
            if (mServiceAmount > 0) {
                llServiceAmount.setVisibility(View.VISIBLE);
                tvServiceAmount.setText(MISACommon.formatAmount(mServiceAmount));
            } else {
                llServiceAmount.setVisibility(View.GONE);
            }
            // The tax label depends on settings. With many VAT rates, a percentage is shown only
            // when the order has exactly one tax entry. Otherwise the configured single VAT rate
            // is shown.
            if (mVatAmount > 0) {
                setVisibleView(View.VISIBLE, tvVATAmountLabel, tvVATAmount);
                if (PermissionManager.getInstance().isManyVATRateApplied()) {
                    if (mTaxWrapperList.size() == 1) {
                        tvVATAmountLabel.setText(String.format("%s (%s%%)", getString(R.string.take_bill_label_vat_amount),
                                MISACommon.formatCoefficient(mTaxWrapperList.get(0).getTax().getTaxRate())));
                    } else {
                        tvVATAmountLabel.setText(getString(R.string.take_bill_label_vat_amount));
                    }
                } else {
                    tvVATAmountLabel.setText(String.format("%s (%s%%)", getString(R.string.take_bill_label_vat_amount), MISACommon.formatCoefficient(MISACommon.dbOptionValues.getVATRate())));
                }
                // The before-tax row is toggled only inside the positive-tax branch. When tax is
                // zero it keeps whatever visibility the layout gives it.
                if (PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat()) {
                    llBeforeTaxAmount.setVisibility(View.VISIBLE);
                    tvBeforeTaxAmount.setText(MISACommon.formatAmount(mBeforeTaxAmount, false));
                } else {
                    llBeforeTaxAmount.setVisibility(View.GONE);
                }
            } else {
                setVisibleView(View.GONE, tvVATAmountLabel, tvVATAmount);
            }
            // The paid row appears only for an unconfirmed order with a positive payment, and its
            // label carries the card name.
            if (mPaymentAmount > 0 && mOrderOnline.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue()) {
                setVisibleView(View.VISIBLE, tvPaymentAmount, tvPaymentAmountLabel);
                tvPaymentAmountLabel.setText(String.format("%s(%s)", getString(R.string.delivery_booking_state_paid), mOrderOnline.getCardName()));
            } else {
                setVisibleView(View.GONE, tvPaymentAmount, tvPaymentAmountLabel);
            }
            // The same stored remaining amount is labelled as remaining for unconfirmed orders and
            // as the total otherwise.
            if (mOrderOnline.getConfirmStatus() == DeliveryConfirmStatus.UnConfirm.getValue())
                tvRemainAmountLabel.setText(R.string.print_common_remain_amount);
            else
                tvRemainAmountLabel.setText(R.string.print_common_total_amount);
            // Allows the back button to cancel the dialog.
            setCancelable(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The close icon dismisses the dialog with dismissAllowingStateLoss, and any exception is
     * logged.
     */
    @OnClick(R.id.ivClose)
    public void onViewClicked() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private OrderOnline mOrderOnline;

    /**
     * The setters only store values. Call them before the view is created, since initView reads
     * them once and later changes are not displayed.
     */
    public void setOrderOnline(OrderOnline orderOnline) {
        mOrderOnline = orderOnline;
    }

    public void setTaxWrapper(List<TaxWrapper> taxWrapperList) {
        this.mTaxWrapperList = taxWrapperList;
    }

    public void setTotalItemAmount(double totalItemAmount) {
        this.mTotalItemAmount = totalItemAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.mCouponAmount = couponAmount;
    }

    public void setVatAmount(double vatAmount) {
        this.mVatAmount = vatAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        this.mDeliveryAmount = deliveryAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.mPaymentAmount = paymentAmount;
    }

    public void setRemainAmount(double remainAmount) {
        this.mRemainAmount = remainAmount;
    }

    public void setPromotionInvoiceAmount(double promotionInvoiceAmount) {
        this.mPromotionInvoiceAmount = promotionInvoiceAmount;
    }

    public void setPromotionItemAmount(double promotionItemAmount) {
        this.mPromotionItemAmount = promotionItemAmount;
    }

    public double getPromotionInvoiceAmount() {
        return mPromotionInvoiceAmount;
    }

    public double getPromotionItemAmount() {
        return mPromotionItemAmount;
    }

    public double getBeforeTaxAmount() {
        return mBeforeTaxAmount;
    }

    public void setBeforeTaxAmount(double beforeTaxAmount) {
        this.mBeforeTaxAmount = beforeTaxAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        this.mServiceAmount = serviceAmount;
    }
}
