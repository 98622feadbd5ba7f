/*
 * Connects a PaymentFragment to the views of its inflated layout, and later removes that
 * connection. The constructor looks up each view in the source tree by resource id and casts it to
 * the type the fragment field expects, then stores it on the fragment. For clickable views it also
 * attaches a debounced listener that forwards the tap to a fragment method. The fragment reference
 * and those listeners are the shared state that unbind() tears down: it clears every fragment
 * field, drops the fragment reference and removes each listener through the views kept in the
 * viewXxx fields. Construction comes first, and unbind() may run only once, because a second call
 * throws.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.OrderBottomView;
import vn.com.cyretro.qlnhcom.view.UsePointView;

/**
 * Implements Unbinder so the owner can keep it as a single handle and release every bound view
 * later without knowing the fragment's field list.
 */
public class PaymentFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is non-null from construction until unbind(), and a null value
     * here is what marks the binding as already released.
     */
    private PaymentFragment target;

    /**
     * Each viewXxx field keeps the view that received a click listener. unbind() can then detach
     * the listener even after the fragment's own field has been nulled. The views bound only
     * for a method (ivDelivery, imgBtnShipperDropdown, ivBack, tvLinkVoucherPrint) have no fragment field, so this is
     * their only reference.
     */
    private View viewLnCustomerTake;
    private View viewBtnPrintInvoice;
    private View viewTvReturnMoney;
    private View viewTvIgnoreExpressCashTitle;
    private View viewTvIgnoreExpressCashAmount;
    private View viewBtnAccept;
    private View viewImbPaymentParticular;
    private View viewImbPaymentWithCard;
    private View viewImbPaymentWithCash;
    private View viewBtnPrintDraft;
    private View viewImgViewInvoiceDraft;
    private View viewImbPromotion;
    private View viewImbVoucher;
    private View viewIvDeletePoint;
    private View viewIvDelivery;
    private View viewImgBtnShipperDropdown;
    private View viewIvBack;
    private View viewTvLinkVoucherPrint;

    /**
     * Must run on the main thread, because it reads live views and attaches listeners to them.
     * Each required lookup throws IllegalStateException when the id is missing from source or the
     * view has a different class. A layout without one of these ids therefore fails here, not
     * later with a null field. The quoted description string is used only in that error message.
     */
    @UiThread
    public PaymentFragment_ViewBinding(final PaymentFragment target, View source) {
        // Stored so unbind() can reach the fragment. The click listeners below capture the final
        // parameter, not this field, so they keep calling the fragment even after this field is
        // cleared.
        this.target = target;

        // Scratch reference reused for every view that also gets a listener. The same object is
        // cast into the fragment field, kept in a viewXxx field and given the listener.
        View view;
        // Plain field bindings: the lookup and the cast happen in one call and no listener is
        // attached. The constructor never calls into the fragment, so the order of these
        // assignments is not visible to fragment code.
        target.imgChoosePrint = Utils.findRequiredViewAsType(source, R.id.img_choose_print, "field 'imgChoosePrint'", ImageView.class);
        target.llFeeContainer = Utils.findRequiredViewAsType(source, R.id.llFeeContainer, "field 'llFeeContainer'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
        target.tvReceiptCode = Utils.findRequiredViewAsType(source, R.id.tvReceiptCode, "field 'tvReceiptCode'", TextView.class);
        target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
        target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
        target.tvReceiptTable = Utils.findRequiredViewAsType(source, R.id.tvReceiptTable, "field 'tvReceiptTable'", TextView.class);
        target.lnReceiptTable = Utils.findRequiredViewAsType(source, R.id.lnReceiptTable, "field 'lnReceiptTable'", LinearLayout.class);
        target.lnMoney = Utils.findRequiredViewAsType(source, R.id.lnMoney, "field 'lnMoney'", LinearLayout.class);
        target.tvCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceipt, "field 'tvCustomerReceipt'", TextView.class);
        // The only optional lookup in the constructor. If the layout has no vUsePoint, the field
        // is set to null instead of throwing, so fragment code that touches vUsePoint must allow
        // for null.
        target.vUsePoint = Utils.findOptionalViewAsType(source, R.id.vUsePoint, "field 'vUsePoint'", UsePointView.class);
        target.lnCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.lnCustomerReceipt, "field 'lnCustomerReceipt'", LinearLayout.class);
        target.tvTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceipt, "field 'tvTelephoneReceipt'", TextView.class);
        target.lnTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.lnTelephoneReceipt, "field 'lnTelephoneReceipt'", LinearLayout.class);
        target.lnRoundAmountMoney = Utils.findRequiredViewAsType(source, R.id.lnRoundAmountMoney, "field 'lnRoundAmountMoney'", LinearLayout.class);
        target.tvRoundAmount = Utils.findRequiredViewAsType(source, R.id.tvRoundAmount, "field 'tvRoundAmount'", TextView.class);
        // Clickable views are first found untyped, with a description naming both the field and
        // the handler, and then cast for the field. A missing id or a wrong view class therefore
        // reports which binding failed.
        view = Utils.findRequiredView(source, R.id.lnCustomerTake, "field 'lnCustomerTake' and method 'onClickCustomerTakeMoney'");
        target.lnCustomerTake = Utils.castView(view, R.id.lnCustomerTake, "field 'lnCustomerTake'", LinearLayout.class);
        // Kept so unbind() can still remove this listener after the fragment's lnCustomerTake has
        // been set to null.
        viewLnCustomerTake = view;
        // DebouncingOnClickListener ignores further clicks until the main thread handles the
        // message it posts after an accepted click. That block is shared by all of these
        // listeners, so a fast double tap across two different views runs only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The fragment method takes no argument, so the clicked view is not passed on.
                target.onClickCustomerTakeMoney();
            }
        });
        // More plain receipt fields. None of them gets a listener, so taps on them reach only
        // whatever handling the fragment sets up itself.
        target.tvAddressCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvAddressCustomerReceipt, "field 'tvAddressCustomerReceipt'", TextView.class);
        target.tvVatTaxTitle = Utils.findRequiredViewAsType(source, R.id.tvVatTaxTitle, "field 'tvVatTaxTitle'", TextView.class);
        target.lnDeliveryAddressReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryAddressReceipt, "field 'lnDeliveryAddressReceipt'", LinearLayout.class);
        target.lnOrderBy = Utils.findRequiredViewAsType(source, R.id.lnOrderBy, "field 'lnOrderBy'", LinearLayout.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
        target.tvPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.tvPromotionMoneyReceipt, "field 'tvPromotionMoneyReceipt'", TextView.class);
        target.lnPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.lnPromotionMoneyReceipt, "field 'lnPromotionMoneyReceipt'", LinearLayout.class);
        target.tvServiceChargeceipt = Utils.findRequiredViewAsType(source, R.id.tvServiceChargeceipt, "field 'tvServiceChargeceipt'", TextView.class);
        target.tvServiceChargReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvServiceChargReceiptTitle, "field 'tvServiceChargReceiptTitle'", TextView.class);
        target.lnServiceChargeceipt = Utils.findRequiredViewAsType(source, R.id.lnServiceChargeceipt, "field 'lnServiceChargeceipt'", LinearLayout.class);
        target.tvDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipReceipt, "field 'tvDeliveryShipReceipt'", TextView.class);
        target.lnDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryShipReceipt, "field 'lnDeliveryShipReceipt'", LinearLayout.class);
        target.tvVatTax = Utils.findRequiredViewAsType(source, R.id.tvVatTax, "field 'tvVatTax'", TextView.class);
        target.lnVatTax = Utils.findRequiredViewAsType(source, R.id.lnVatTax, "field 'lnVatTax'", LinearLayout.class);
        target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
        target.lnTotalMoney = Utils.findRequiredViewAsType(source, R.id.lnTotalMoney, "field 'lnTotalMoney'", LinearLayout.class);
        target.lnReceivable = Utils.findRequiredViewAsType(source, R.id.lnReceivable, "field 'lnReceivable'", LinearLayout.class);
        target.tvReceivableTotal = Utils.findRequiredViewAsType(source, R.id.tvReceivableTotal, "field 'tvReceivableTotal'", TextView.class);
        target.tvTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalItemAmount, "field 'tvTotalItemAmount'", TextView.class);
        // btnPrintInvoice passes the clicked view on as v, and that is the same object as the
        // btnPrintInvoice field.
        view = Utils.findRequiredView(source, R.id.btn_print_invoice, "field 'btnPrintInvoice' and method 'onClickPrintInvoice'");
        target.btnPrintInvoice = Utils.castView(view, R.id.btn_print_invoice, "field 'btnPrintInvoice'", Button.class);
        viewBtnPrintInvoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPrintInvoice(v);
            }
        });
        // tvStateConnect is a plain text field bound right after the print button; it has no
        // handler here.
        target.tvStateConnect = Utils.findRequiredViewAsType(source, R.id.tv_state_connect, "field 'tvStateConnect'", TextView.class);
        target.tvDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvDepositAmountReceipt, "field 'tvDepositAmountReceipt'", TextView.class);
        target.lnDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.lnDepositAmountReceipt, "field 'lnDepositAmountReceipt'", LinearLayout.class);
        target.lnReturnMoney = Utils.findRequiredViewAsType(source, R.id.lnReturnMoney, "field 'lnReturnMoney'", LinearLayout.class);
        target.tvMoneyCustomerTake = Utils.findRequiredViewAsType(source, R.id.tvMoneyCustomerTake, "field 'tvMoneyCustomerTake'", TextView.class);
        // A TextView, not a button, receives this click. setOnClickListener also makes the view
        // clickable, so the tap registers even if the layout does not mark it clickable.
        view = Utils.findRequiredView(source, R.id.tvReturnMoney, "field 'tvReturnMoney' and method 'onEnterReturnAmountDialog'");
        target.tvReturnMoney = Utils.castView(view, R.id.tvReturnMoney, "field 'tvReturnMoney'", TextView.class);
        viewTvReturnMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEnterReturnAmountDialog();
            }
        });
        // lnCustomerTipMoney and chkIgnoreExpressCash are plain fields. The checkbox gets no
        // listener here, while its title view tvIgnoreExpressCashTitle is wired to
        // OnClickIgnoreExpressCash just below.
        target.lnCustomerTipMoney = Utils.findRequiredViewAsType(source, R.id.lnCustomerTipMoney, "field 'lnCustomerTipMoney'", LinearLayout.class);
        target.chkIgnoreExpressCash = Utils.findRequiredViewAsType(source, R.id.chkIgnoreExpressCash, "field 'chkIgnoreExpressCash'", CheckBox.class);
        // The handler name keeps its leading capital. The string only feeds error messages, but
        // the call inside doClick must match the fragment method exactly.
        view = Utils.findRequiredView(source, R.id.tvIgnoreExpressCashTitle, "field 'tvIgnoreExpressCashTitle' and method 'OnClickIgnoreExpressCash'");
        target.tvIgnoreExpressCashTitle = Utils.castView(view, R.id.tvIgnoreExpressCashTitle, "field 'tvIgnoreExpressCashTitle'", TextView.class);
        viewTvIgnoreExpressCashTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClickIgnoreExpressCash();
            }
        });
        // The amount view and the title view go to different handlers: tapping the amount calls
        // onEnterExpressCashDialog, and tapping the title calls OnClickIgnoreExpressCash.
        view = Utils.findRequiredView(source, R.id.tvIgnoreExpressCashAmount, "field 'tvIgnoreExpressCashAmount' and method 'onEnterExpressCashDialog'");
        target.tvIgnoreExpressCashAmount = Utils.castView(view, R.id.tvIgnoreExpressCashAmount, "field 'tvIgnoreExpressCashAmount'", TextView.class);
        viewTvIgnoreExpressCashAmount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEnterExpressCashDialog();
            }
        });
        // lnCustomerCash, tvCustomerCashAmount and viewBootom are plain fields. viewBootom must be
        // an OrderBottomView in the layout, or the cast throws.
        target.lnCustomerCash = Utils.findRequiredViewAsType(source, R.id.lnCustomerCash, "field 'lnCustomerCash'", LinearLayout.class);
        target.tvCustomerCashAmount = Utils.findRequiredViewAsType(source, R.id.tvCustomerCashAmount, "field 'tvCustomerCashAmount'", TextView.class);
        target.viewBootom = Utils.findRequiredViewAsType(source, R.id.viewBootom, "field 'viewBootom'", OrderBottomView.class);
        // onClickAccept receives the tapped view. Like every other handler here it is debounced,
        // so a second quick tap is dropped until the shared block lifts.
        view = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onClickAccept'");
        target.btnAccept = Utils.castView(view, R.id.btnAccept, "field 'btnAccept'", Button.class);
        viewBtnAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAccept(v);
            }
        });
        // A long run of plain fields for promotion, VAT, footer and recent-invoice rows follows;
        // none of them is clickable through this binding.
        target.lnOrderPromotion = Utils.findRequiredViewAsType(source, R.id.lnOrderPromotion, "field 'lnOrderPromotion'", LinearLayout.class);
        target.tvBillNotVat = Utils.findRequiredViewAsType(source, R.id.tvBillNotVat, "field 'tvBillNotVat'", TextView.class);
        target.tvThankFooter = Utils.findRequiredViewAsType(source, R.id.tvThankFooter, "field 'tvThankFooter'", TextView.class);
        target.tvReturnCustomerAmount = Utils.findRequiredViewAsType(source, R.id.tvReturnCustomerAmount, "field 'tvReturnCustomerAmount'", TextView.class);
        target.lnTotalAmountBeforeVatAndVat = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVatAndVat, "field 'lnTotalAmountBeforeVatAndVat'", LinearLayout.class);
        target.lnTotalAmountBeforeVAT = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVAT, "field 'lnTotalAmountBeforeVAT'", LinearLayout.class);
        target.tvTotalAmountBeforeVat = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountBeforeVat, "field 'tvTotalAmountBeforeVat'", TextView.class);
        target.lnRecentInvoice = Utils.findRequiredViewAsType(source, R.id.lnRecentInvoice, "field 'lnRecentInvoice'", LinearLayout.class);
        target.tvRecentInvoice = Utils.findRequiredViewAsType(source, R.id.tvRecentInvoice, "field 'tvRecentInvoice'", TextView.class);
        target.tvTitlePreTax = Utils.findRequiredViewAsType(source, R.id.tvTitlePreTax, "field 'tvTitlePreTax'", TextView.class);
        target.lnTotalAmountBeforeVATDetail = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVATDetail, "field 'lnTotalAmountBeforeVATDetail'", LinearLayout.class);
        target.lnTotalAmountVAT = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountVAT, "field 'lnTotalAmountVAT'", LinearLayout.class);
        target.tvTotalAmountVAT = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVAT, "field 'tvTotalAmountVAT'", TextView.class);
        target.tvTotalAmountVATTitle = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVATTitle, "field 'tvTotalAmountVATTitle'", TextView.class);
        target.lnVatTaxDetail = Utils.findRequiredViewAsType(source, R.id.lnVatTaxDetail, "field 'lnVatTaxDetail'", LinearLayout.class);
        target.imgDetailTaxArrow = Utils.findRequiredViewAsType(source, R.id.imgDetailTaxArrow, "field 'imgDetailTaxArrow'", ImageView.class);
        // castView checks the actual class at runtime. relPaymentFuncButton must be a LinearLayout
        // in the layout, and lnPaymentParticular, lnPaymentWithCard and lnPaymentWithCash must be
        // RelativeLayouts, or construction throws IllegalStateException.
        target.relPaymentFuncButton = Utils.findRequiredViewAsType(source, R.id.relPaymentFuncButton, "field 'relPaymentFuncButton'", LinearLayout.class);
        // The three payment-method images each forward the tapped view to their own handler:
        // paymentParticular, paymentWithCard and paymentWithCash. Their ln containers are bound as
        // plain fields with no listener, so only the image itself reacts here.
        view = Utils.findRequiredView(source, R.id.imbPaymentParticular, "field 'imbPaymentParticular' and method 'paymentParticular'");
        target.imbPaymentParticular = Utils.castView(view, R.id.imbPaymentParticular, "field 'imbPaymentParticular'", ImageView.class);
        viewImbPaymentParticular = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.paymentParticular(v);
            }
        });
        // Container for the particular-payment image. It is bound as a RelativeLayout field only.
        target.lnPaymentParticular = Utils.findRequiredViewAsType(source, R.id.lnPaymentParticular, "field 'lnPaymentParticular'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.imbPaymentWithCard, "field 'imbPaymentWithCard' and method 'paymentWithCard'");
        target.imbPaymentWithCard = Utils.castView(view, R.id.imbPaymentWithCard, "field 'imbPaymentWithCard'", ImageView.class);
        viewImbPaymentWithCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.paymentWithCard(v);
            }
        });
        // tvPaymentWithCard is bound between the card image and its container, as a plain text
        // field.
        target.tvPaymentWithCard = Utils.findRequiredViewAsType(source, R.id.tvPaymentWithCard, "field 'tvPaymentWithCard'", TextView.class);
        target.lnPaymentWithCard = Utils.findRequiredViewAsType(source, R.id.lnPaymentWithCard, "field 'lnPaymentWithCard'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.imbPaymentWithCash, "field 'imbPaymentWithCash' and method 'paymentWithCash'");
        target.imbPaymentWithCash = Utils.castView(view, R.id.imbPaymentWithCash, "field 'imbPaymentWithCash'", ImageView.class);
        viewImbPaymentWithCash = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.paymentWithCash(v);
            }
        });
        // After the cash container come the customer-take title and image, the payment and
        // draft-bill content areas, the title bar and the invoice preview views, all as plain
        // fields.
        target.lnPaymentWithCash = Utils.findRequiredViewAsType(source, R.id.lnPaymentWithCash, "field 'lnPaymentWithCash'", RelativeLayout.class);
        target.tvCustomerTakeMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerTakeMoneyTitle, "field 'tvCustomerTakeMoneyTitle'", TextView.class);
        target.imgCustomerTakeMoney = Utils.findRequiredViewAsType(source, R.id.imgCustomerTakeMoney, "field 'imgCustomerTakeMoney'", ImageView.class);
        target.lnContentPayment = Utils.findRequiredViewAsType(source, R.id.lnContentPayment, "field 'lnContentPayment'", LinearLayout.class);
        target.lnContentDraftBill = Utils.findRequiredViewAsType(source, R.id.lnContentDraftBill, "field 'lnContentDraftBill'", LinearLayout.class);
        target.lnTitleApp = Utils.findRequiredViewAsType(source, R.id.lnTitleApp, "field 'lnTitleApp'", LinearLayout.class);
        // scrInvoicePreview must be a ScrollView, ivInvoicePreview an ImageView and
        // prbLoadingIndicator a ProgressBar; any other class in the layout makes the cast throw.
        target.scrInvoicePreview = Utils.findRequiredViewAsType(source, R.id.scrInvoicePreview, "field 'scrInvoicePreview'", ScrollView.class);
        target.ivInvoicePreview = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreview, "field 'ivInvoicePreview'", ImageView.class);
        target.prbLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.prbLoadingIndicator, "field 'prbLoadingIndicator'", ProgressBar.class);
        // printDraft receives the tapped button as v.
        view = Utils.findRequiredView(source, R.id.btnPrintDraft, "field 'btnPrintDraft' and method 'printDraft'");
        target.btnPrintDraft = Utils.castView(view, R.id.btnPrintDraft, "field 'btnPrintDraft'", Button.class);
        viewBtnPrintDraft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.printDraft(v);
            }
        });
        // onViewInvoiceDraft takes no argument, so the tapped image is not passed on.
        view = Utils.findRequiredView(source, R.id.imgViewInvoiceDraft, "field 'imgViewInvoiceDraft' and method 'onViewInvoiceDraft'");
        target.imgViewInvoiceDraft = Utils.castView(view, R.id.imgViewInvoiceDraft, "field 'imgViewInvoiceDraft'", ImageView.class);
        viewImgViewInvoiceDraft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewInvoiceDraft();
            }
        });
        // lnPromotion is a RelativeLayout field without a listener; only imbPromotion inside the
        // binding forwards to paymentPromotion.
        target.lnPromotion = Utils.findRequiredViewAsType(source, R.id.lnPromotion, "field 'lnPromotion'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.imbPromotion, "field 'imbPromotion' and method 'paymentPromotion'");
        target.imbPromotion = Utils.castView(view, R.id.imbPromotion, "field 'imbPromotion'", ImageView.class);
        viewImbPromotion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.paymentPromotion(v);
            }
        });
        target.rlVoucher = Utils.findRequiredViewAsType(source, R.id.rlVoucher, "field 'rlVoucher'", RelativeLayout.class);
        // applyVoucher is reached from two views: this image and tvLinkVoucherPrint at the end of
        // the constructor. v is the only way the handler can tell which of the two was tapped.
        view = Utils.findRequiredView(source, R.id.imbVoucher, "field 'imbVoucher' and method 'applyVoucher'");
        target.imbVoucher = Utils.castView(view, R.id.imbVoucher, "field 'imbVoucher'", ImageView.class);
        viewImbVoucher = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.applyVoucher(v);
            }
        });
        // Promotion-by-item and promotion-by-invoice rows are plain fields.
        // iv_deletePromotionAmount is an ImageView with no listener from this binding.
        target.layoutPromotionByItem = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByItem, "field 'layoutPromotionByItem'", LinearLayout.class);
        target.layoutPromotionByInvoice = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByInvoice, "field 'layoutPromotionByInvoice'", LinearLayout.class);
        target.tvPromotionItem = Utils.findRequiredViewAsType(source, R.id.tvPromotionItem, "field 'tvPromotionItem'", TextView.class);
        target.iv_deletePromotionAmount = Utils.findRequiredViewAsType(source, R.id.iv_deletePromotionAmount, "field 'iv_deletePromotionAmount'", ImageView.class);
        target.tvPromotionInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoiceTitle, "field 'tvPromotionInvoiceTitle'", TextView.class);
        target.tvPromotionInvoice = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoice, "field 'tvPromotionInvoice'", TextView.class);
        target.layoutPromotionByInvoiceContent = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByInvoiceContent, "field 'layoutPromotionByInvoiceContent'", LinearLayout.class);
        // Bank account views follow. The selector layout, its dropdown arrow and the Spinner are
        // plain fields, so any selection listener on spnBankAccount belongs to the fragment.
        target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
        target.layoutSelectBankAccount = Utils.findRequiredViewAsType(source, R.id.layoutSelectBankAccount, "field 'layoutSelectBankAccount'", LinearLayout.class);
        target.ivDropdownBank = Utils.findRequiredViewAsType(source, R.id.ivDropdownBank, "field 'ivDropdownBank'", ImageView.class);
        target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
        target.lnConvertedAmount = Utils.findRequiredViewAsType(source, R.id.lnConvertedAmount, "field 'lnConvertedAmount'", LinearLayout.class);
        target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
        target.lnDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDiscount, "field 'lnDeliveryDiscount'", LinearLayout.class);
        target.tvDeliveryDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountTitle, "field 'tvDeliveryDiscountTitle'", TextView.class);
        target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
        // Order detail rows for guess number, employees, customer card, delivery date, partner
        // code and note. Each is a layout field paired with its text field, and none has a
        // listener.
        target.layoutGuessNumber = Utils.findRequiredViewAsType(source, R.id.layoutGuessNumber, "field 'layoutGuessNumber'", LinearLayout.class);
        target.tvGuessNumber = Utils.findRequiredViewAsType(source, R.id.tvGuessNumber, "field 'tvGuessNumber'", TextView.class);
        target.layoutOrderEmployee = Utils.findRequiredViewAsType(source, R.id.layoutOrderEmployee, "field 'layoutOrderEmployee'", LinearLayout.class);
        target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
        target.layoutCashierEmployee = Utils.findRequiredViewAsType(source, R.id.layoutCashierEmployee, "field 'layoutCashierEmployee'", LinearLayout.class);
        target.tvCashierEmployee = Utils.findRequiredViewAsType(source, R.id.tvCashierEmployee, "field 'tvCashierEmployee'", TextView.class);
        target.layoutDeliveryEmployee = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryEmployee, "field 'layoutDeliveryEmployee'", LinearLayout.class);
        target.tvDeliveryEmployee = Utils.findRequiredViewAsType(source, R.id.tvDeliveryEmployee, "field 'tvDeliveryEmployee'", TextView.class);
        target.layoutCustomerCard = Utils.findRequiredViewAsType(source, R.id.layoutCustomerCard, "field 'layoutCustomerCard'", LinearLayout.class);
        target.tvCustomerCard = Utils.findRequiredViewAsType(source, R.id.tvCustomerCard, "field 'tvCustomerCard'", TextView.class);
        target.lnDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDateReceipt, "field 'lnDeliveryDateReceipt'", LinearLayout.class);
        target.tvDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceipt, "field 'tvDeliveryDateReceipt'", TextView.class);
        target.lnOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.lnOrderPartnerCode, "field 'lnOrderPartnerCode'", LinearLayout.class);
        target.tvOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.tvOrderPartnerCode, "field 'tvOrderPartnerCode'", TextView.class);
        target.lnNoteReceipt = Utils.findRequiredViewAsType(source, R.id.lnNoteReceipt, "field 'lnNoteReceipt'", LinearLayout.class);
        target.tvNoteReceipt = Utils.findRequiredViewAsType(source, R.id.tvNoteReceipt, "field 'tvNoteReceipt'", TextView.class);
        target.layoutDelivery = Utils.findRequiredViewAsType(source, R.id.layoutDelivery, "field 'layoutDelivery'", RelativeLayout.class);
        // The delivery-person text field must be an AutoCompleteTextView. Its dropdown image
        // imgBtnShipperDropdown is bound further down to showDeliveryPeople and passes that image
        // as v.
        target.autoTextDeliveryPersonName = Utils.findRequiredViewAsType(source, R.id.autoTextDeliveryPersonName, "field 'autoTextDeliveryPersonName'", AutoCompleteTextView.class);
        target.layoutShipperName = Utils.findRequiredViewAsType(source, R.id.layoutShipperName, "field 'layoutShipperName'", LinearLayout.class);
        // Coupon, payment amount and point amount rows. Each has a label, a value text and a
        // containing layout.
        target.lnCoupon = Utils.findRequiredViewAsType(source, R.id.lnCoupon, "field 'lnCoupon'", LinearLayout.class);
        target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tvCoupon, "field 'tvCoupon'", TextView.class);
        target.llPaymentAmount = Utils.findRequiredViewAsType(source, R.id.llPaymentAmount, "field 'llPaymentAmount'", LinearLayout.class);
        target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
        target.tvLabelPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPaymentAmount, "field 'tvLabelPaymentAmount'", TextView.class);
        target.tvLabelCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelCouponAmount, "field 'tvLabelCouponAmount'", TextView.class);
        target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
        target.llCouponAmount = Utils.findRequiredViewAsType(source, R.id.llCouponAmount, "field 'llCouponAmount'", LinearLayout.class);
        // Bound untyped and with no listener, unlike ivDeletePoint below. Any click handling for
        // ivDeleteCoupon has to be set by the fragment itself, and unbind() only nulls the field.
        target.ivDeleteCoupon = Utils.findRequiredView(source, R.id.ivDeleteCoupon, "field 'ivDeleteCoupon'");
        target.tvLabelPointAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPointAmount, "field 'tvLabelPointAmount'", TextView.class);
        target.tvPointAmount = Utils.findRequiredViewAsType(source, R.id.tvPointAmount, "field 'tvPointAmount'", TextView.class);
        // The view found here goes straight into the fragment field without castView, so
        // ivDeletePoint accepts any view class. Its handler onRemoveUsedPoint5FoodClick takes no
        // argument.
        view = Utils.findRequiredView(source, R.id.ivDeletePoint, "field 'ivDeletePoint' and method 'onRemoveUsedPoint5FoodClick'");
        target.ivDeletePoint = view;
        viewIvDeletePoint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveUsedPoint5FoodClick();
            }
        });
        target.llPointAmount = Utils.findRequiredViewAsType(source, R.id.llPointAmount, "field 'llPointAmount'", LinearLayout.class);
        // The service-fee, VAT and per-item VAT checkboxes and their arrows are plain fields.
        // Nothing here reacts when a box is checked.
        target.cbServiceFee = Utils.findRequiredViewAsType(source, R.id.cbServiceFee, "field 'cbServiceFee'", CheckBox.class);
        target.cbVAT = Utils.findRequiredViewAsType(source, R.id.cbVAT, "field 'cbVAT'", CheckBox.class);
        target.ivVATArrow = Utils.findRequiredViewAsType(source, R.id.ivVATArrow, "field 'ivVATArrow'", ImageView.class);
        target.ivServiceArrow = Utils.findRequiredViewAsType(source, R.id.ivServiceArrow, "field 'ivServiceArrow'", ImageView.class);
        target.cbVATTaxItem = Utils.findRequiredViewAsType(source, R.id.cbVATTaxItem, "field 'cbVATTaxItem'", CheckBox.class);
        target.tvTimeServe = Utils.findRequiredViewAsType(source, R.id.tvTimeServe, "field 'tvTimeServe'", TextView.class);
        target.ivShowCurrencyConvertReturnAmount = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvertReturnAmount, "field 'ivShowCurrencyConvertReturnAmount'", ImageView.class);
        target.llPltAmount = Utils.findRequiredViewAsType(source, R.id.llPltAmount, "field 'llPltAmount'", LinearLayout.class);
        target.tvPltAmount = Utils.findRequiredViewAsType(source, R.id.tvPltAmount, "field 'tvPltAmount'", TextView.class);
        // The issue-invoice row: a layout, a checkbox and two text views, all plain fields with no
        // listener.
        target.llIssueCamInvoice = Utils.findRequiredViewAsType(source, R.id.llIssueCamInvoice, "field 'llIssueCamInvoice'", LinearLayout.class);
        target.cbIssueCamInvoice = Utils.findRequiredViewAsType(source, R.id.cbIssueCamInvoice, "field 'cbIssueCamInvoice'", CheckBox.class);
        target.tvViewCamInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.tvViewCamInvoiceDetail, "field 'tvViewCamInvoiceDetail'", TextView.class);
        target.tvIssueCamInvoice = Utils.findRequiredViewAsType(source, R.id.tvIssueCamInvoice, "field 'tvIssueCamInvoice'", TextView.class);
        // These method-only bindings still use findRequiredView. A layout without ivDelivery,
        // imgBtnShipperDropdown, ivBack or tvLinkVoucherPrint makes construction throw, even
        // though the fragment has no field for them.
        view = Utils.findRequiredView(source, R.id.ivDelivery, "method 'handleDelivery'");
        viewIvDelivery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // handleDelivery receives the tapped ivDelivery view.
                target.handleDelivery(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBtnShipperDropdown, "method 'showDeliveryPeople'");
        viewImgBtnShipperDropdown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDeliveryPeople(v);
            }
        });
        // onClickBack takes no argument; the back image is kept only in viewIvBack so its listener
        // can be removed.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
        // This is the second route into applyVoucher, so any change to that handler affects both
        // this link and imbVoucher.
        view = Utils.findRequiredView(source, R.id.tvLinkVoucherPrint, "method 'applyVoucher'");
        viewTvLinkVoucherPrint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.applyVoucher(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentFragment target = this.target;
        // A second call to unbind() throws IllegalStateException with this message, because the
        // first call already set this.target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every fragment field set in the constructor is nulled, including vUsePoint even if it
        // was already null. The four method-only views have no field and are handled only in the
        // listener section. Fragment code running after unbind() sees these views as null.
        target.imgChoosePrint = null;
        target.llFeeContainer = null;
        target.tvTitle = null;
        target.tvDeliveryReceipt = null;
        target.tvReceiptCode = null;
        target.tvReceiptDate = null;
        target.lnReceiptDate = null;
        target.tvReceiptTable = null;
        target.lnReceiptTable = null;
        target.lnMoney = null;
        target.tvCustomerReceipt = null;
        target.vUsePoint = null;
        target.lnCustomerReceipt = null;
        target.tvTelephoneReceipt = null;
        target.lnTelephoneReceipt = null;
        target.lnRoundAmountMoney = null;
        target.tvRoundAmount = null;
        target.lnCustomerTake = null;
        target.tvAddressCustomerReceipt = null;
        target.tvVatTaxTitle = null;
        target.lnDeliveryAddressReceipt = null;
        target.lnOrderBy = null;
        target.tvMoney = null;
        target.tvPromotionMoneyReceipt = null;
        target.lnPromotionMoneyReceipt = null;
        target.tvServiceChargeceipt = null;
        target.tvServiceChargReceiptTitle = null;
        target.lnServiceChargeceipt = null;
        target.tvDeliveryShipReceipt = null;
        target.lnDeliveryShipReceipt = null;
        target.tvVatTax = null;
        target.lnVatTax = null;
        target.tvTotalMoney = null;
        target.lnTotalMoney = null;
        target.lnReceivable = null;
        target.tvReceivableTotal = null;
        target.tvTotalItemAmount = null;
        // Clickable views such as btnPrintInvoice lose their fragment field here, but their
        // listeners are still attached until the viewXxx section below runs.
        target.btnPrintInvoice = null;
        target.tvStateConnect = null;
        target.tvDepositAmountReceipt = null;
        target.lnDepositAmountReceipt = null;
        target.lnReturnMoney = null;
        target.tvMoneyCustomerTake = null;
        target.tvReturnMoney = null;
        target.lnCustomerTipMoney = null;
        target.chkIgnoreExpressCash = null;
        target.tvIgnoreExpressCashTitle = null;
        target.tvIgnoreExpressCashAmount = null;
        target.lnCustomerCash = null;
        target.tvCustomerCashAmount = null;
        target.viewBootom = null;
        target.btnAccept = null;
        target.lnOrderPromotion = null;
        target.tvBillNotVat = null;
        target.tvThankFooter = null;
        target.tvReturnCustomerAmount = null;
        target.lnTotalAmountBeforeVatAndVat = null;
        target.lnTotalAmountBeforeVAT = null;
        target.tvTotalAmountBeforeVat = null;
        target.lnRecentInvoice = null;
        target.tvRecentInvoice = null;
        target.tvTitlePreTax = null;
        target.lnTotalAmountBeforeVATDetail = null;
        target.lnTotalAmountVAT = null;
        target.tvTotalAmountVAT = null;
        target.tvTotalAmountVATTitle = null;
        target.lnVatTaxDetail = null;
        target.imgDetailTaxArrow = null;
        // Nulling a field does not detach anything from the view itself. The payment-method images
        // keep their listeners until the matching viewXxx lines run.
        target.relPaymentFuncButton = null;
        target.imbPaymentParticular = null;
        target.lnPaymentParticular = null;
        target.imbPaymentWithCard = null;
        target.tvPaymentWithCard = null;
        target.lnPaymentWithCard = null;
        target.imbPaymentWithCash = null;
        target.lnPaymentWithCash = null;
        target.tvCustomerTakeMoneyTitle = null;
        target.imgCustomerTakeMoney = null;
        target.lnContentPayment = null;
        target.lnContentDraftBill = null;
        target.lnTitleApp = null;
        target.scrInvoicePreview = null;
        target.ivInvoicePreview = null;
        target.prbLoadingIndicator = null;
        target.btnPrintDraft = null;
        target.imgViewInvoiceDraft = null;
        target.lnPromotion = null;
        target.imbPromotion = null;
        target.rlVoucher = null;
        target.imbVoucher = null;
        target.layoutPromotionByItem = null;
        target.layoutPromotionByInvoice = null;
        target.tvPromotionItem = null;
        target.iv_deletePromotionAmount = null;
        target.tvPromotionInvoiceTitle = null;
        target.tvPromotionInvoice = null;
        target.layoutPromotionByInvoiceContent = null;
        target.llBankAccount = null;
        target.layoutSelectBankAccount = null;
        target.ivDropdownBank = null;
        target.spnBankAccount = null;
        target.lnConvertedAmount = null;
        target.tvLabelTotalAmount = null;
        target.lnDeliveryDiscount = null;
        target.tvDeliveryDiscountTitle = null;
        target.tvDeliveryDiscountAmount = null;
        target.layoutGuessNumber = null;
        target.tvGuessNumber = null;
        target.layoutOrderEmployee = null;
        target.tvOrderEmployee = null;
        target.layoutCashierEmployee = null;
        target.tvCashierEmployee = null;
        target.layoutDeliveryEmployee = null;
        target.tvDeliveryEmployee = null;
        target.layoutCustomerCard = null;
        target.tvCustomerCard = null;
        target.lnDeliveryDateReceipt = null;
        target.tvDeliveryDateReceipt = null;
        target.lnOrderPartnerCode = null;
        target.tvOrderPartnerCode = null;
        target.lnNoteReceipt = null;
        target.tvNoteReceipt = null;
        target.layoutDelivery = null;
        target.autoTextDeliveryPersonName = null;
        target.layoutShipperName = null;
        target.lnCoupon = null;
        target.tvCoupon = null;
        target.llPaymentAmount = null;
        target.tvPaymentAmount = null;
        target.tvLabelPaymentAmount = null;
        target.tvLabelCouponAmount = null;
        target.tvCouponAmount = null;
        target.llCouponAmount = null;
        target.ivDeleteCoupon = null;
        target.tvLabelPointAmount = null;
        target.tvPointAmount = null;
        // ivDeletePoint is nulled like the typed fields. Its listener is removed separately
        // through viewIvDeletePoint.
        target.ivDeletePoint = null;
        target.llPointAmount = null;
        target.cbServiceFee = null;
        target.cbVAT = null;
        target.ivVATArrow = null;
        target.ivServiceArrow = null;
        target.cbVATTaxItem = null;
        target.tvTimeServe = null;
        target.ivShowCurrencyConvertReturnAmount = null;
        target.llPltAmount = null;
        target.tvPltAmount = null;
        target.llIssueCamInvoice = null;
        target.cbIssueCamInvoice = null;
        target.tvViewCamInvoiceDetail = null;
        target.tvIssueCamInvoice = null;

        // Removing each listener drops the anonymous listener and, with it, the captured fragment,
        // so views that outlive the fragment do not keep it reachable. Each viewXxx field is
        // non-null here: the constructor either set all eighteen or threw before this object
        // existed.
        viewLnCustomerTake.setOnClickListener(null);
        viewLnCustomerTake = null;
        viewBtnPrintInvoice.setOnClickListener(null);
        viewBtnPrintInvoice = null;
        viewTvReturnMoney.setOnClickListener(null);
        viewTvReturnMoney = null;
        viewTvIgnoreExpressCashTitle.setOnClickListener(null);
        viewTvIgnoreExpressCashTitle = null;
        viewTvIgnoreExpressCashAmount.setOnClickListener(null);
        viewTvIgnoreExpressCashAmount = null;
        viewBtnAccept.setOnClickListener(null);
        viewBtnAccept = null;
        viewImbPaymentParticular.setOnClickListener(null);
        viewImbPaymentParticular = null;
        viewImbPaymentWithCard.setOnClickListener(null);
        viewImbPaymentWithCard = null;
        viewImbPaymentWithCash.setOnClickListener(null);
        viewImbPaymentWithCash = null;
        viewBtnPrintDraft.setOnClickListener(null);
        viewBtnPrintDraft = null;
        viewImgViewInvoiceDraft.setOnClickListener(null);
        viewImgViewInvoiceDraft = null;
        viewImbPromotion.setOnClickListener(null);
        viewImbPromotion = null;
        viewImbVoucher.setOnClickListener(null);
        viewImbVoucher = null;
        viewIvDeletePoint.setOnClickListener(null);
        viewIvDeletePoint = null;
        // The method-only views are reached solely through these fields, since the fragment never
        // held them.
        viewIvDelivery.setOnClickListener(null);
        viewIvDelivery = null;
        viewImgBtnShipperDropdown.setOnClickListener(null);
        viewImgBtnShipperDropdown = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        // This is the last of the eighteen listeners; it matches the eighteen viewXxx fields. A
        // new click binding needs a field, an assignment in the constructor and a detach line
        // here.
        viewTvLinkVoucherPrint.setOnClickListener(null);
        viewTvLinkVoucherPrint = null;
    }
}
