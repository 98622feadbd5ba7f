package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import promotion.InvoiceSaver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.DiscountType;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentFlow;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.mobile.event.OnScanCardCompletedEvent;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider,
        TaxInventoryItemListDialog.ITaxDataProvider {
    public static PaymentFragment instance;
    @BindView(R.id.autoTextDeliveryPersonName)
    AutoCompleteTextView autoTextDeliveryPersonName;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    @BindView(R.id.imgBtnRemoveCoupon)
    ImageView imgBtnRemoveCoupon;
    @BindView(R.id.imgRemoveUsePoint5Food)
    ImageView imgRemoveUsePoint5Food;
    SAInvoiceCoupon invoiceCoupon;
    public SAInvoicePayment currentPayment;
    PaymentOptionFragment paymentOptionFragment;
    PaymentAdapter paymentAdapter;
    private PaymentFlow paymentFlow;
    private MposResponse mposResponse;
    Unbinder unbinder;
    List<CommonPickList> pickLists;
    Order order;
    PaymentActivity paymentActivity;
    SAInvoice invoice3;
    public boolean isAttached;
    private PrintInfo printInfo;
    TakeMoneyDialog takeMoneyDialog;
    SharedPreferences sharedPreferences;
    InvoiceAction invoiceAction;
    private boolean isProcessing;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    private final List<SAInvoicePayment> payments = new ArrayList<>();
    List<SAInvoicePayment> deletedPayments = new ArrayList<>();
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean isCancelled = false;
    public boolean isEditMode = false;
    private boolean initialized = false;
    private double orderOnlineAmount;
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    private boolean hasApplyManyVatRate = false;

    //region Lifecycle
    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        try {

            // A stored card-scan result is replayed only when the order has not changed. It is
            // passed through a Gson round trip so subscribers receive a separate copy, and it is
            // cleared so it is posted only once.
            if (!isOrderChanged()) {
                if (mposResponse != null) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(mposResponse);
                    MposResponse tempData = gson.fromJson(jsonString, MposResponse.class);
                    EventBus.getDefault().post(new OnScanCardCompletedEvent(tempData));
                    mposResponse = null;
                }
            }
            PrintCommon common = new PrintCommon();
            printInfo = common.loadPrintInfoBySendType("CACHED_LIST_PRINT_DATA_BILL", ESendType.SEND_BILL);
            updatePrintButton();

            // A cancelled flow reloads data once on the next resume, and the flag is reset first.
            if (isCancelled) {
                isCancelled = false;
                reloadData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        instance = this;
        super.onStart();
        isAttached = true;
    }

    @Override
    public void onStop() {
        isAttached = false;
        super.onStop();
    }
    //endregion Lifecycle

    //region CallBack
    @Override
    public void onUsePointAccept(double targetPoint, double usedPoint, SAInvoicePayment foodPayment) {
        try {
            // Points are cast to int, so any fractional part is dropped.
            invoice3.setUsedPoint((int) usedPoint);
            if (MISACommon.dbOptionValues.isUseMemberShipLOMAS()) {
                invoice3.setAvailablePoint((int) targetPoint);
                invoice3.setAddPoint(0);
            }

            if (foodPayment != null) {
                foodPayment.setRefID(invoice3.getRefID());

                if (!TextUtils.isEmpty(invoice3.getCustomerID())) {
                    foodPayment.setCustomerID(invoice3.getCustomerID());
                    foodPayment.setCustomerName(invoice3.getCustomerName());
                }

                // If the existing payment is already saved (not ADD), the new point payment takes
                // its ID and is marked EDIT, so it updates that record instead of adding a
                // duplicate.
                if (currentPayment != null && currentPayment.getEEditMode() != EditMode.ADD) {
                    foodPayment.setEEditMode(EditMode.EDIT);
                    foodPayment.setSAInvoicePaymentID(currentPayment.getSAInvoicePaymentID());
                }
            }
            // This replaces the current payment even when foodPayment is null.
            currentPayment = foodPayment;
            refreshInvoice();
            refreshPaymentUi();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    //endregion CallBack

    //region Onclick
    @OnClick(R.id.imgRemoveUsePoint5Food)
    void onRemoveUsedPoint5FoodClick() {
        try {
            MISACommon.disableViewTemporarily(imgRemoveUsePoint5Food);
            // In edit mode the removal is ignored; the view is still disabled briefly.
            if (isEditMode) return;
            removePointPayment();
            refreshInvoice();
            refreshPaymentUi();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.imgBtnRemoveCoupon)
    void onRemoveCouponUsedClick(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            if (isEditMode) return;
            removeCoupon2();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.ll5FoodAvailablePointContainer_1)
    void onUsePointDetailLayout(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            showUsePointDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @OnClick(R.id.linearPaymentParticularNoClick)
    void onPaymentParticular(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_CheckoutSeparately", bundle);
            if (PermissionManager.getInstance().isPaymentParticular()) {

                // Paying separately is refused while the order has a deposit. Otherwise promotions
                // are cleared first so the split starts from undiscounted amounts.
                if (invoice3.getDepositAmount() > 0) {
                    MessageDialog dialog = MessageDialog.createWithButton(getResources().getString(R.string.common_btn_close), getString(R.string.payment_particular_msg_order_has_deposit_money), false);
                    dialog.setOKListener(new MessageDialog.IOKListener() {
                        @Override
                        public void onOK() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    dialog.show(getFragmentManager(), "MessageDialog");
                } else {
                    if (paymentOptionFragment != null) {

                        paymentOptionFragment.uncheckAllPromotions();
                        if (invoice3.getPromotionAmount() > 0 && !MISACommon.isNullOrEmpty(invoice3.getPromotionName())) {
                            clearPromotion();
                            paymentOptionFragment.uncheckDiscountInvoice();
                        }
                    }
                    openParticularPayment();
                }

            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131296491)
    void printBillDraft(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_PrintBill", bundle);
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
                return;
            }
            if (shouldBlockAction(PaymentAction.PRINT_DRAFT)) {
                return;
            }
            // In edit mode the draft is printed directly; otherwise the invoice is saved first and
            // printing runs from the save callbacks.
            if (isEditMode) {
                printDraftBill();
            } else {
                savePayment(true, new IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        PaymentFragment.this.handleRefNoConflict();
                    }

                    @Override
                    public void onContinueSavePayment(boolean isDraft) {
                        try {
                            PaymentFragment.this.printDraftBill();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isDraft) {
                        try {
                            PaymentFragment.this.printDraftBill();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                    }

                    @Override
                    public void onGetPaymentContinuousError() {
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131296518)
    public void saveBillDraft(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            saveDraft();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131297387)
    void showDeliveryPeople(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            loadDeliveryPeople();
            // The short delay lets the delivery-person list load before the dropdown opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        PaymentFragment.this.autoTextDeliveryPersonName.showDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 200L);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(2131297486)
    @SuppressLint("ApplySharedPref")
    void showPaymentOption(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            boolean expanded = !view.isSelected();
            setPaymentOptionExpanded(expanded);
            view.setSelected(expanded);
            // commit() writes synchronously so the expand state is stored immediately.
            sharedPreferences.edit().putBoolean("pref_expand_payment_option", expanded).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.imgInvoiceNoteDetail)
    void showDetailNote(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            showNoteDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @OnClick(R.id.layoutUsedVoucherCard)
    void removeVoucherCard(View view) {
        // Existing payments are marked deleted before the list is cleared, so they are still
        // returned by getAllPayments.
        markPaymentsDeleted();
        payments.clear();
        updateDeliveryOptionVisibility();
    }

    @OnClick(R.id.layoutOtherPromotion)
    void removeOtherPromotion(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            clearPromotion();
            paymentOptionFragment.uncheckDiscountInvoice();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvViewAllCouponInfo)
    void onViewDetailCouponInfo(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            if (paymentOptionFragment != null) {
                paymentOptionFragment.onShowCheckingCouponDialog();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.layoutTaxDetail)
    void openTaxDetailListDialog(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppHelper().logEvent("Checkout_ShowTaxDetail", bundle);
            boolean canShow = false;
            // Tax details open only in multi-rate mode with tax rows present, and for order types
            // where VAT is optional only when the VAT box is checked.
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                canShow = true;
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                if (chkVatAmount != null && chkVatAmount.isChecked()) {
                    canShow = true;
                }
            }
            if (canShow) {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    if (taxWrappers != null && !taxWrappers.isEmpty()) {
                        showTaxInventoryDialog();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    //endregion OnClick

    //region Override
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The promotion step is skipped by going straight to taking money when the setting is
            // on or the delivery-book flow started this screen.
            if (CukcukCache.getInstance().getBoolean("Setting_Dismiss_Promotion") ||
                    paymentActivity.isFromActionPaymentDeliveryBookFlag()) {
                if (getView() != null) {
                    takeMoney(getView());
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void removeCoupon() {
        try {
            onRemoveCouponUsedClick(imgBtnRemoveCoupon);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void removeIDiscountInvoicePromotion() {
        clearPromotion();
    }

    @Override
    public void removePoint() {
        try {
            onRemoveUsedPoint5FoodClick();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    //endregion Override

    //region Public
    public void recalculateAmounts(boolean override) {
        // VAT-inclusive prices use the full recalculation here; other invoices use the alternate
        // path.
        if (invoice3.isInventoryItemUnitPriceIncludedVAT()) {
            calculateInvoiceTotals(override);
        } else {
            recalculateAmounts2(override);
        }
    }

    /**
     * Membership payments are excluded, and deleted and current payments are not in this list.
     */
    public double getPaidAmountExcludingMembership() {
        if (payments.isEmpty()) {
            return 0.0;
        }
        double totalAmount = 0.0;
        for (SAInvoicePayment payment : payments) {
            if (payment.getEPaymentType() != PaymentType2.MEMBERSHIP) {
                totalAmount = PreciseNumber.add2(totalAmount, payment.getAmount()).getValue();
            }
        }
        return totalAmount;
    }

    void notifyPaymentAdapter() {
        paymentAdapter.notifyDataSetChanged();
    }

    public void calculateInvoiceTotals(boolean forceUpdateServiceAmount) {
        //region Init
        List<String> comboIds = new ArrayList<>();
        PreciseNumber totalAmountWithoutPromotion = PreciseNumber.of(0);
        PreciseNumber totalPromotionItemAmount = PreciseNumber.of(0);
        PreciseNumber calculatedVatTotal = PreciseNumber.of(0);
        PreciseNumber totalItemAmount = PreciseNumber.of(0);
        //endregion
        //region 1st Loop: Collect parents of promotion items
        for (SAInvoiceDetail detail : invoiceDetails) {
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                comboIds.add(detail.getParentID());
            }
        }
        //endregion
        //region 2nd Loop: Calculate Totals
        for (SAInvoiceDetail detail : invoiceDetails) {
            // promo item
            if (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                // Promotion items only feed the promotion-item total; they are never part of the
                // promotable base or the pre-tax VAT sum.
                totalPromotionItemAmount.plus(detail.getAmount());
                continue;
            } else {
                // Amount without promotion
                if (detail.isInventoryItemAddition()) {
                    // Additions whose parent has a per-dish promotion are skipped for the same
                    // reason as their parent dish.
                    if (comboIds.contains(detail.getParentID())) {
                        // skip in combo addition.
                    }
                    else
                    {
                        totalAmountWithoutPromotion.plus(detail.getAmount());
                    }
                } else {
                    // A dish that has a PROMOTION_BY_DISH child is left out of the promotable
                    // base, so a dish already discounted by item is not discounted again.
                    if (!comboIds.contains(detail.getRefDetailID())) {
                        totalAmountWithoutPromotion.plus(detail.getAmount());
                    }
                }
            }

            // Pre-tax amount of the item
            double taxRate = detail.getTaxRate() != null ? detail.getTaxRate() : 0.0;
            // Converts a tax-inclusive amount to its pre-tax part; a null tax rate counts as 0%.
            // Example: amount 110 at rate 10 gives factor 1.1 and a pre-tax amount of 100.
            double taxFactor = PreciseNumber.add2(1.0, PreciseNumber.divide2(taxRate, 100.0).getValue()).getValue();
            double preTaxAmount = PreciseNumber.divide2(detail.getAmount(), taxFactor).getValue();
            // Each item's pre-tax amount is rounded before it is added, so the invoice amount is a
            // sum of rounded lines and can differ slightly from rounding the total once.
            calculatedVatTotal.plus(MISACommon.roundAmount(preTaxAmount ));

            // Aggregate totals
            totalItemAmount.plus(detail.getAmount());
        }
        //endregion

        //region 3. Finalize Promotion & Discounts
        // Promo Item Total
        double promotionItemsAmt = MISACommon.roundAmount(totalPromotionItemAmount.getValue());
        invoice3.setPromotionItemsAmount(promotionItemsAmt);

        // Amount excluding VAT
        invoice3.setAmount(MISACommon.roundAmount(calculatedVatTotal.getValue()));
        // Items Amount (without promotion items)
        double totalItemsAmt = MISACommon.roundAmount(totalItemAmount.getValue());

        // Amount Before Promo (Items Total - Promo Items Total)
        double preTaxItemAmt = MISACommon.roundAmount(PreciseNumber.subtract2(totalItemsAmt, promotionItemsAmt).getValue());

        // Non-Promo Amount (Amount to apply promotions to)
        double beforePromoAmt = MISACommon.roundAmount(totalAmountWithoutPromotion.getValue());

        // Promotion Amount Calculation
        if (invoice3.getPromotionRate() > 0) {
            String promoId = invoice3.getPromotionID();
            if (!MISACommon.isNullOrEmpty(promoId)) {
                // Promotion amount from the promotion program
                InvoiceSaver invoiceSaver = new InvoiceSaver();
                invoice3.setPromotionAmount(invoiceSaver.calculatePromotionAmount(promoId, preTaxItemAmt, beforePromoAmt, invoice3));

            } else if (invoice3.isApplyForNoPromotion()) {
                // All Items Percentage Discount (applies to non-promo items)
                // Formula: NonPromoAmount * PromoRate / 100
            invoice3.setPromotionAmount(MISACommon.roundAmount(PreciseNumber.multiply2(beforePromoAmt, invoice3.getPromotionRate()).dividedBy(100).getValue()));
            } else {
                invoice3.setPromotionAmount(MISACommon.roundAmount(PreciseNumber.multiply2(preTaxItemAmt, invoice3.getPromotionRate()).dividedBy(100).getValue()));
            }
        }
        double totalPromotionAmount = invoice3.getPromotionAmount();
        // Cap Promo at the amount before promotion
        if (totalPromotionAmount > preTaxItemAmt) {
            invoice3.setPromotionAmount(preTaxItemAmt);
            totalPromotionAmount = preTaxItemAmt;
        }
        // Compute Combined Promo Amount
        double promotionAmt2 = PreciseNumber.add2(promotionItemsAmt, totalPromotionAmount).getValue();
        // Subtotal after Promo (Before Tax)
        double totalAfterPromo = preTaxItemAmt - totalPromotionAmount;
        // This setter receives the pre-promotion item amount, not an after-tax figure.
        invoice3.setTotalItemAmountAfterTax(preTaxItemAmt);
        //endregion

        //region 4. Coupon / Voucher Logic
        double invoiceDiscount = 0.0;
        boolean hasCoupon = hasActiveCoupon();

        if (hasCoupon) {
            invoiceDiscount = invoiceCoupon.getDiscountAmount();

            // Percent coupon, capped at its maximum
            if (DiscountType.getType(invoiceCoupon.getDiscountType()) == DiscountType.PERCENT) {
                // Formula: AmountAfterPromo * CouponRate / 100
                invoiceDiscount = MISACommon.roundAmount( PreciseNumber.multiply2(totalAfterPromo, invoiceCoupon.getDiscountPercent()).dividedBy(100).getValue());

                if (invoiceCoupon.getDiscountMax() > 0) {
                    if (invoiceDiscount > invoiceCoupon.getDiscountMax()) {
                        invoiceDiscount = invoiceCoupon.getDiscountMax();
                    }
                }
            }

            // Cap at Total Amount
            if (invoiceDiscount > totalAfterPromo) {
                invoiceDiscount = totalAfterPromo;
            }

            invoiceCoupon.setInvoiceDiscountAmount(invoiceDiscount);
        }
        //endregion

        //region 5. Service Amount Logic
        if (invoice3.getServiceAmount() == 0.0 || forceUpdateServiceAmount) {
            if (isServiceAmountIncluded()) {
                // Apply Service Charge if Enabled
                PaymentBusiness.applyServiceAmount(invoice3, invoiceDetails,
                        hasActiveCoupon() ? invoiceCoupon.getInvoiceDiscountAmount() : null);
            } else {
                // Clear Service Charge if Disabled
                PaymentBusiness.clearServiceAmounts(invoice3, invoiceDetails);
            }
        }
        //endregion

        //region 6. Tax Logic (VAT)
        if (!PermissionManager.getInstance().isApplyManyVATRateForInventory() || !hasApplyManyVatRate) {
            // nothing to do...
        } else {
            calculateTaxes();
        }
        double vatAmount = invoice3.getVATAmount();
        // VAT follows the same rule as service charge: it is recomputed only when it is zero or a
        // recalculation is forced.
        if (vatAmount == 0.0 || forceUpdateServiceAmount) {
            if (isVatAmountIncluded()) {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    // In multi-rate mode the single invoice rate is set to 0 and VAT comes from
                    // the per-item rates.
                    invoice3.setVATRate(0.0);
                    vatAmount = MISACommon.roundAmount(calculateVATAmount(true, preTaxItemAmt));
                    invoice3.setApplyTaxWhenRequire(true);
                } else {
                    invoice3.setVATRate(MISACommon.dbOptionValues.getVATRate());
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        vatAmount = PaymentBusiness.calculateTaxTotalWithCoupon(invoice3, invoiceDetails, invoiceCoupon);
                    } else {
                        vatAmount = getVATAmount();
                    }
                }
            }
            else
            {
                // Without VAT, Cambodia still needs its exchanged amounts refreshed. vatAmount
                // keeps the stored value here, which is 0 unless a recalculation was forced.
                if (PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA) {
                    calculateExchangedAmount(true);
                }
            }
            invoice3.setVATAmount(vatAmount);

        } else {
            // Reuse existing VAT if available and checkbox is checked
            if ( chkVatAmount != null && chkVatAmount.isChecked()) {
                if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && hasApplyManyVatRate) {
                    computeVatAmount(false);
                }
            }
        }
        //endregion

        //region 8. Final Totals Aggregation
        double sumPreTaxItems = 0.0;
        for (SAInvoiceDetail detail : invoiceDetails) {
            // The total item amount is taken from each detail's own pre-tax amount, which the
            // service and tax steps above may have set, so those steps must run first.
            sumPreTaxItems = PreciseNumber.add2(sumPreTaxItems, detail.getPreTaxAmount()).getValue();
        }
        invoice3.setTotalItemAmount(sumPreTaxItems);

        // Sum Discounts: PromoCombined + OtherPromo
        double totalDiscountAmount = MISACommon.roundAmount(PreciseNumber.add2(promotionAmt2, invoice3.getOtherPromotionAmount()).getValue());
        invoice3.setDiscountAmount(totalDiscountAmount);

        // Delivery Amount
        double deliveryAmt = invoice3.getDeliveryAmount();

        // Raw Total without Tax & Discount (Items + Service + Shipping)
       double totalAmountToPay = MISACommon.roundAmount(PreciseNumber.add2(totalItemsAmt, invoice3.getServiceAmount()).plus(deliveryAmt).getValue());

        // Vietnam Specific Logic: Add Service VAT and Shipping VAT
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            if (isVatAmountIncluded()) {
                if (PermissionManager.getInstance().isCalcTaxForService()) {
                    totalAmountToPay = PreciseNumber.add2(totalAmountToPay,
                            PaymentBusiness.calculateServiceVat(invoice3, invoiceDetails)).getValue();
                }

                if (MISACommon.dbOptionValues.isVATForShip()) {
                    totalAmountToPay = PreciseNumber.add2(totalAmountToPay,
                            PaymentBusiness.calculateVatAmount(invoice3.getDeliveryAmount())).getValue();
                }
            }
        }

        invoice3.setSaleAmount(totalAmountToPay); // items, service and shipping, with their VAT where applied

        // Final Total Amount (Sale - Discount - Coupon)
        double finalTotalAmount = MISACommon.roundAmount(PreciseNumber.subtract2(totalAmountToPay, totalDiscountAmount).minus(
                invoiceDiscount).getValue());

        invoice3.setTotalAmount(finalTotalAmount);
        //endregion

        //region 9. Payment Logic (Cash/Remain)
        double remainingBalance = PreciseNumber.subtract2(
                Math.max(PreciseNumber.subtract2(finalTotalAmount, invoice3.getTotalVoucherAmount()).getValue(), 0),
                invoice3.getDepositAmount()).getValue();

        // Subtract online order amount if applicable
        if (orderOnlineAmount > 0) {
            remainingBalance = PreciseNumber.subtract2(remainingBalance, orderOnlineAmount).getValue();
        }

        double changeAmount = 0.0;

        // If remaining is negative, money is returned
        if (remainingBalance < 0) {
            changeAmount = -remainingBalance;
            remainingBalance = 0.0;
        }

        // A payment marked DELETE counts as 0 and is not capped or changed.
        double currentPaymentAmount = (currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue())
                ? currentPayment.getAmount()
                : 0.0;

        if (currentPayment != null && currentPayment.getEditMode() != EditMode.DELETE.getValue()) {
            // Cap Current Payment at Remaining Balance
            if (currentPaymentAmount > remainingBalance) {
                currentPaymentAmount = remainingBalance;
            }

            currentPayment.setAmount(currentPaymentAmount);
            remainingBalance = Math.max(PreciseNumber.subtract2(remainingBalance, currentPaymentAmount).getValue(), 0);
        }

        // Calculate Rounding Amount (based on remaining balance)
        double roundingDiff = calculateRoundingAmount(remainingBalance);

        // Apply Rounding if needed
        if (roundingDiff != 0) {
            // Adjust Remaining Balance by Rounding Diff
            remainingBalance = MISACommon.roundAmount( PreciseNumber.add2(remainingBalance, roundingDiff).getValue());

            // Set Rounding Amount
            invoice3.setRoundingAmount(roundingDiff);

            invoice3.setTotalAmount(PreciseNumber.add2(finalTotalAmount, roundingDiff).getValue());
        } else {
            invoice3.setRoundingAmount(0.0);
        }

        // Final Assignments
        invoice3.setRemainAmount(remainingBalance);
        invoice3.setReturnAmount(changeAmount);
        //endregion

        //region 10. Delivery Promotion Calculation
        if (invoice3.getDeliveryPromotionValue() > 0) {
            // A percentage delivery promotion is taken on the total after rounding. Example: total
            // 200 at 10 gives 20. A value of 0 leaves the previous delivery promotion amount
            // unchanged.
            if (invoice3.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                // Formula: TotalAmount * PromoValue / 100
                invoice3.setDeliveryPromotionAmount(
                        PreciseNumber.multiply2(invoice3.getTotalAmount(), invoice3.getDeliveryPromotionValue()).dividedBy(100).getValue()
                );
            } else {
                // Fixed Amount
                invoice3.setDeliveryPromotionAmount(invoice3.getDeliveryPromotionValue());
            }
        }
        //endregion
    }




    /**
     * The result combines saved, deleted and current payments. When a customer is chosen, that
     * customer is stamped onto every payment in the result, which also changes the objects held in
     * the lists.
     */
    public List<SAInvoicePayment> getAllPayments() {
        List<SAInvoicePayment> result = new ArrayList<>();
        if (!payments.isEmpty()) {
            result.addAll(payments);
        }

        if (!deletedPayments.isEmpty()) {
            result.addAll(deletedPayments);
        }

        if (currentPayment != null) {
            result.add(currentPayment);
        }
        // paymentOptionFragment must not be null whenever there is at least one payment.
        if (!result.isEmpty() && paymentOptionFragment.customer != null)
            for (SAInvoicePayment salesPayment : result) {

                salesPayment.setCustomerID(paymentOptionFragment.customer.getCustomerID());
                salesPayment.setCustomerName(paymentOptionFragment.customer.getCustomerName());

            }
        return result;
    }

    public List<SAInvoicePayment> getSavedPayments() {
        // The live list is returned, not a copy, so callers that change it change this fragment's
        // state.
        return payments;
    }
    //endregion Public

    //region Interface
    public interface IPaymentCallback {
        void onConflictWhenGetRefNo();

        void onContinueSavePayment(boolean isDraft);

        void onSavePaymentBillDraft(boolean isDraft);

        void onContinuePaymentWithContinuousRefNo();

        void onGetPaymentContinuousError();
    }
    //endregion Interface

    //region Enum
    enum PaymentAction {
        SAVE_DRAFT,
        PRINT_DRAFT,
        TAKE_MONEY,
        BACK_AND_SAVE,
        DELIVERY,
        SEND_AHAMOVE
    }
    //endregion Enum
}
