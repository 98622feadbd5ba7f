/*
 * Binds the views of the Philippines payment fragment's layout to the fragment's fields and
 * connects thirteen click handlers to fragment methods, then undoes both in unbind. The
 * constructor runs on the UI thread with the fragment and the root view to search. It finds each
 * required view by id, checks that it is the widget type the field expects, and assigns it to the
 * fragment. It fails at once if an id is absent or the view has the wrong class. Each view that
 * gets a click handler is also kept in a private field so unbind can later detach its listener.
 * unbind may run once, after construction, and clears everything the constructor set.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.paymentphilippines;

import android.view.View;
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

/**
 * Implements ButterKnife's Unbinder, so the owner keeps the returned instance and calls unbind
 * when the views go away. The binding holds the fragment only through target, and target is reset
 * to null on unbind.
 */
public class PaymentFragmentPhilippines_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind. The null value is also how unbind detects
   * a second call and throws.
   */
  private PaymentFragmentPhilippines target;

  /**
   * Kept only so unbind can remove this view's click listener. Views that are bound to a fragment
   * field but get no click handler are not stored in this class at all.
   */
  private View viewBtnPrintDraft;

  private View viewBtnPrintInvoice;

  private View viewImgViewInvoiceDraft;

  private View viewLnCustomerTake;

  private View viewLnPaymentParticular;

  private View viewTvIgnoreExpressCashAmount;

  private View viewTvIgnoreExpressCashTitle;

  private View viewTvReturnMoney;

  /**
   * Holds a view found by a raw numeric id, not an R.id constant. No fragment field gets this
   * view. It is stored here only so its listener can be detached in unbind.
   */
  private View view7f09009b;

  /**
   * Like the field above, this holds a view found by a numeric id literal and is kept only for the
   * listener cleanup in unbind.
   */
  private View view7f09059f;

  /**
   * This field and the next two hold listener-only views. The fragment has no field for these
   * views, so these references are the only way unbind can reach them.
   */
  private View viewLnPaymentPromotion;

  private View viewBtnPaymentCard;

  private View viewBtnPaymentTypeCash;

  /**
   * Must run on the main thread, because it reads the view tree and installs listeners. source
   * must be the inflated root that contains every id below, or the first lookup that misses
   * throws.
   */
  @UiThread
  public PaymentFragmentPhilippines_ViewBinding(final PaymentFragmentPhilippines target, View source) {
    this.target = target;

    // A single local is reused for every view that needs both a field and a listener. It is
    // reassigned before each use, so no two bindings share a stale reference.
    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is not found under source. The
    // message includes the quoted description, so a broken layout names the missing field. The
    // lookup also throws if the found view is not a Button.
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    // Views that need both a field and a click handler take two steps. First the raw view is
    // fetched, then castView checks its type for the field. The description names both the field
    // and the method, so a failure message covers both uses of the id.
    view = Utils.findRequiredView(source, R.id.btnPrintDraft, "field 'btnPrintDraft' and method 'printDraft'");
    target.btnPrintDraft = Utils.castView(view, R.id.btnPrintDraft, "field 'btnPrintDraft'", Button.class);
    // The uncast View is stored, not the Button field on the fragment. This lets unbind reach the
    // view after it has already nulled the fragment's fields.
    viewBtnPrintDraft = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier one has been handled
    // on the main thread. In ButterKnife the enable flag is shared by all such listeners. So a
    // fast double tap on print draft calls printDraft once, and a tap on one bound view can
    // briefly block a tap on another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous class captures the final target parameter, so every listener keeps the
        // fragment reachable from its view until unbind removes it.
        target.printDraft(p0);
      }
    });
    // The id constant uses underscores while the field is camel case. The binding follows the
    // explicit id and the description, so the two names need not match.
    view = Utils.findRequiredView(source, R.id.btn_print_invoice, "field 'btnPrintInvoice' and method 'onClickPrintInvoice'");
    target.btnPrintInvoice = Utils.castView(view, R.id.btn_print_invoice, "field 'btnPrintInvoice'", Button.class);
    viewBtnPrintInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintInvoice(p0);
      }
    });
    // This checkbox and cbVAT further down are two separate views with separate ids and fields.
    // Both are bound as fields only, with no handler attached here.
    target.cbVATTaxItem = Utils.findRequiredViewAsType(source, R.id.cbVATTaxItem, "field 'cbVATTaxItem'", CheckBox.class);
    target.chkIgnoreExpressCash = Utils.findRequiredViewAsType(source, R.id.chkIgnoreExpressCash, "field 'chkIgnoreExpressCash'", CheckBox.class);
    target.imbPaymentParticular = Utils.findRequiredViewAsType(source, R.id.imbPaymentParticular, "field 'imbPaymentParticular'", ImageView.class);
    target.imbPaymentWithCard = Utils.findRequiredViewAsType(source, R.id.imbPaymentWithCard, "field 'imbPaymentWithCard'", ImageView.class);
    target.imbPaymentWithCash = Utils.findRequiredViewAsType(source, R.id.imbPaymentWithCash, "field 'imbPaymentWithCash'", ImageView.class);
    target.imbPromotion = Utils.findRequiredViewAsType(source, R.id.imbPromotion, "field 'imbPromotion'", ImageView.class);
    target.imgChoosePrint = Utils.findRequiredViewAsType(source, R.id.img_choose_print, "field 'imgChoosePrint'", ImageView.class);
    target.imgCustomerTakeMoney = Utils.findRequiredViewAsType(source, R.id.imgCustomerTakeMoney, "field 'imgCustomerTakeMoney'", ImageView.class);
    target.imgDetailTaxArrow = Utils.findRequiredViewAsType(source, R.id.imgDetailTaxArrow, "field 'imgDetailTaxArrow'", ImageView.class);
    // Same two-step pattern, but here the handler method takes no argument, as the doClick body
    // below shows.
    view = Utils.findRequiredView(source, R.id.imgViewInvoiceDraft, "field 'imgViewInvoiceDraft' and method 'onViewInvoiceDraft'");
    target.imgViewInvoiceDraft = Utils.castView(view, R.id.imgViewInvoiceDraft, "field 'imgViewInvoiceDraft'", ImageView.class);
    viewImgViewInvoiceDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is not passed on, because onViewInvoiceDraft is called with no
        // parameters.
        target.onViewInvoiceDraft();
      }
    });
    target.ivInvoicePreview = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreview, "field 'ivInvoicePreview'", ImageView.class);
    target.ivVATArrow = Utils.findRequiredViewAsType(source, R.id.ivVATArrow, "field 'ivVATArrow'", ImageView.class);
    target.iv_deletePromotionAmount = Utils.findRequiredViewAsType(source, R.id.iv_deletePromotionAmount, "field 'iv_deletePromotionAmount'", ImageView.class);
    // A long run of field-only bindings begins here. Each line below both finds the view and
    // checks its class. Reordering these lines changes which missing view is reported first, but
    // nothing else.
    target.layoutCashierEmployee = Utils.findRequiredViewAsType(source, R.id.layoutCashierEmployee, "field 'layoutCashierEmployee'", LinearLayout.class);
    target.layoutCustomerCard = Utils.findRequiredViewAsType(source, R.id.layoutCustomerCard, "field 'layoutCustomerCard'", LinearLayout.class);
    target.layoutDeliveryEmployee = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryEmployee, "field 'layoutDeliveryEmployee'", LinearLayout.class);
    target.layoutDetailDiscount = Utils.findRequiredViewAsType(source, R.id.layoutDetailDiscount, "field 'layoutDetailDiscount'", LinearLayout.class);
    target.layoutGuessNumber = Utils.findRequiredViewAsType(source, R.id.layoutGuessNumber, "field 'layoutGuessNumber'", LinearLayout.class);
    target.layoutOrderEmployee = Utils.findRequiredViewAsType(source, R.id.layoutOrderEmployee, "field 'layoutOrderEmployee'", LinearLayout.class);
    target.layoutPromotionByInvoice = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByInvoice, "field 'layoutPromotionByInvoice'", LinearLayout.class);
    target.layoutPromotionByInvoiceContent = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByInvoiceContent, "field 'layoutPromotionByInvoiceContent'", LinearLayout.class);
    target.layoutPromotionByItem = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByItem, "field 'layoutPromotionByItem'", LinearLayout.class);
    target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
    target.llFeeContainer = Utils.findRequiredViewAsType(source, R.id.llFeeContainer, "field 'llFeeContainer'", LinearLayout.class);
    target.lnContentDraftBill = Utils.findRequiredViewAsType(source, R.id.lnContentDraftBill, "field 'lnContentDraftBill'", LinearLayout.class);
    target.lnConvertedAmount = Utils.findRequiredViewAsType(source, R.id.lnConvertedAmount, "field 'lnConvertedAmount'", LinearLayout.class);
    target.lnCustomerCash = Utils.findRequiredViewAsType(source, R.id.lnCustomerCash, "field 'lnCustomerCash'", LinearLayout.class);
    target.lnCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.lnCustomerReceipt, "field 'lnCustomerReceipt'", LinearLayout.class);
    // The customer-take row is a LinearLayout field that also acts as a button. Its click routes
    // to onClickCustomerTakeMoney without passing the view.
    view = Utils.findRequiredView(source, R.id.lnCustomerTake, "field 'lnCustomerTake' and method 'onClickCustomerTakeMoney'");
    target.lnCustomerTake = Utils.castView(view, R.id.lnCustomerTake, "field 'lnCustomerTake'", LinearLayout.class);
    viewLnCustomerTake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCustomerTakeMoney();
      }
    });
    target.lnCustomerTipMoney = Utils.findRequiredViewAsType(source, R.id.lnCustomerTipMoney, "field 'lnCustomerTipMoney'", LinearLayout.class);
    target.lnDeliveryAddressReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryAddressReceipt, "field 'lnDeliveryAddressReceipt'", LinearLayout.class);
    target.lnDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDateReceipt, "field 'lnDeliveryDateReceipt'", LinearLayout.class);
    target.lnDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDiscount, "field 'lnDeliveryDiscount'", LinearLayout.class);
    target.lnDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryShipReceipt, "field 'lnDeliveryShipReceipt'", LinearLayout.class);
    target.lnDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.lnDepositAmountReceipt, "field 'lnDepositAmountReceipt'", LinearLayout.class);
    target.lnDiscount = Utils.findRequiredViewAsType(source, R.id.lnDiscount, "field 'lnDiscount'", LinearLayout.class);
    target.lnMoney = Utils.findRequiredViewAsType(source, R.id.lnMoney, "field 'lnMoney'", LinearLayout.class);
    target.lnNoteReceipt = Utils.findRequiredViewAsType(source, R.id.lnNoteReceipt, "field 'lnNoteReceipt'", LinearLayout.class);
    target.lnOrderBy = Utils.findRequiredViewAsType(source, R.id.lnOrderBy, "field 'lnOrderBy'", LinearLayout.class);
    target.lnOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.lnOrderPartnerCode, "field 'lnOrderPartnerCode'", LinearLayout.class);
    target.lnOrderPromotion = Utils.findRequiredViewAsType(source, R.id.lnOrderPromotion, "field 'lnOrderPromotion'", LinearLayout.class);
    // This row is cast to RelativeLayout, unlike most ln rows, which are LinearLayouts. The
    // fragment field, the layout element and this class literal must agree, or castView throws
    // when the binding is built.
    view = Utils.findRequiredView(source, R.id.lnPaymentParticular, "field 'lnPaymentParticular' and method 'paymentParticular'");
    target.lnPaymentParticular = Utils.castView(view, R.id.lnPaymentParticular, "field 'lnPaymentParticular'", RelativeLayout.class);
    viewLnPaymentParticular = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // paymentParticular receives the clicked row. This is one of the handlers that get the
        // view passed through.
        target.paymentParticular(p0);
      }
    });
    // The card and cash rows are bound as RelativeLayout fields only. Their clicks are wired
    // further down through the separate btnPaymentCard and btnPaymentTypeCash ids, not through
    // these rows.
    target.lnPaymentWithCard = Utils.findRequiredViewAsType(source, R.id.lnPaymentWithCard, "field 'lnPaymentWithCard'", RelativeLayout.class);
    target.lnPaymentWithCash = Utils.findRequiredViewAsType(source, R.id.lnPaymentWithCash, "field 'lnPaymentWithCash'", RelativeLayout.class);
    target.lnPromotion = Utils.findRequiredViewAsType(source, R.id.lnPromotion, "field 'lnPromotion'", RelativeLayout.class);
    target.lnPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.lnPromotionMoneyReceipt, "field 'lnPromotionMoneyReceipt'", LinearLayout.class);
    target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
    target.lnReceiptTable = Utils.findRequiredViewAsType(source, R.id.lnReceiptTable, "field 'lnReceiptTable'", LinearLayout.class);
    target.lnReceivable = Utils.findRequiredViewAsType(source, R.id.lnReceivable, "field 'lnReceivable'", LinearLayout.class);
    target.lnReturnMoney = Utils.findRequiredViewAsType(source, R.id.lnReturnMoney, "field 'lnReturnMoney'", LinearLayout.class);
    target.lnRoundAmountMoney = Utils.findRequiredViewAsType(source, R.id.lnRoundAmountMoney, "field 'lnRoundAmountMoney'", LinearLayout.class);
    target.lnServiceChargeceipt = Utils.findRequiredViewAsType(source, R.id.lnServiceChargeceipt, "field 'lnServiceChargeceipt'", LinearLayout.class);
    target.lnTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.lnTelephoneReceipt, "field 'lnTelephoneReceipt'", LinearLayout.class);
    target.lnTitleApp = Utils.findRequiredViewAsType(source, R.id.lnTitleApp, "field 'lnTitleApp'", LinearLayout.class);
    target.lnTotalAmountBeforeVAT = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVAT, "field 'lnTotalAmountBeforeVAT'", LinearLayout.class);
    target.lnTotalAmountBeforeVATDetail = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVATDetail, "field 'lnTotalAmountBeforeVATDetail'", LinearLayout.class);
    target.lnTotalAmountBeforeVatAndVat = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVatAndVat, "field 'lnTotalAmountBeforeVatAndVat'", LinearLayout.class);
    target.lnTotalAmountVAT = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountVAT, "field 'lnTotalAmountVAT'", LinearLayout.class);
    target.lnTotalMoney = Utils.findRequiredViewAsType(source, R.id.lnTotalMoney, "field 'lnTotalMoney'", LinearLayout.class);
    target.lnVatTax = Utils.findRequiredViewAsType(source, R.id.lnVatTax, "field 'lnVatTax'", LinearLayout.class);
    target.lnVatTaxDetail = Utils.findRequiredViewAsType(source, R.id.lnVatTaxDetail, "field 'lnVatTaxDetail'", LinearLayout.class);
    target.prbLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.prbLoadingIndicator, "field 'prbLoadingIndicator'", ProgressBar.class);
    // The view is checked against LinearLayout, whatever its name suggests. Changing the layout
    // element to another container type without updating this class literal would make the binding
    // throw.
    target.relPaymentFuncButton = Utils.findRequiredViewAsType(source, R.id.relPaymentFuncButton, "field 'relPaymentFuncButton'", LinearLayout.class);
    // The invoice preview scroll view and its image at ivInvoicePreview are bound as plain fields.
    // Nothing in this class links them together.
    target.scrInvoicePreview = Utils.findRequiredViewAsType(source, R.id.scrInvoicePreview, "field 'scrInvoicePreview'", ScrollView.class);
    // The bank account spinner is bound as a field only. No item selection listener is set here,
    // so any selection handling has to be installed by the fragment itself.
    target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
    target.tvAddressCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvAddressCustomerReceipt, "field 'tvAddressCustomerReceipt'", TextView.class);
    target.tvBillNotVat = Utils.findRequiredViewAsType(source, R.id.tvBillNotVat, "field 'tvBillNotVat'", TextView.class);
    target.tvCashierEmployee = Utils.findRequiredViewAsType(source, R.id.tvCashierEmployee, "field 'tvCashierEmployee'", TextView.class);
    target.tvCustomerCard = Utils.findRequiredViewAsType(source, R.id.tvCustomerCard, "field 'tvCustomerCard'", TextView.class);
    target.tvCustomerCashAmount = Utils.findRequiredViewAsType(source, R.id.tvCustomerCashAmount, "field 'tvCustomerCashAmount'", TextView.class);
    target.tvCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceipt, "field 'tvCustomerReceipt'", TextView.class);
    target.tvCustomerTakeMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerTakeMoneyTitle, "field 'tvCustomerTakeMoneyTitle'", TextView.class);
    target.tvDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceipt, "field 'tvDeliveryDateReceipt'", TextView.class);
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    target.tvDeliveryDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountTitle, "field 'tvDeliveryDiscountTitle'", TextView.class);
    target.tvDeliveryEmployee = Utils.findRequiredViewAsType(source, R.id.tvDeliveryEmployee, "field 'tvDeliveryEmployee'", TextView.class);
    target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
    target.tvDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipReceipt, "field 'tvDeliveryShipReceipt'", TextView.class);
    target.tvDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvDepositAmountReceipt, "field 'tvDepositAmountReceipt'", TextView.class);
    target.tvDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDiscountAmount, "field 'tvDiscountAmount'", TextView.class);
    target.tvGuessNumber = Utils.findRequiredViewAsType(source, R.id.tvGuessNumber, "field 'tvGuessNumber'", TextView.class);
    // The express cash amount and the express cash title are two text views routed to different
    // fragment methods. Tapping the amount calls onEnterExpressCashDialog, and tapping the title
    // calls OnClickIgnoreExpressCash.
    view = Utils.findRequiredView(source, R.id.tvIgnoreExpressCashAmount, "field 'tvIgnoreExpressCashAmount' and method 'onEnterExpressCashDialog'");
    target.tvIgnoreExpressCashAmount = Utils.castView(view, R.id.tvIgnoreExpressCashAmount, "field 'tvIgnoreExpressCashAmount'", TextView.class);
    viewTvIgnoreExpressCashAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterExpressCashDialog();
      }
    });
    // The handler name starts with a capital letter and is used exactly as the fragment declares
    // it. Both the description string and the call below must match that spelling.
    view = Utils.findRequiredView(source, R.id.tvIgnoreExpressCashTitle, "field 'tvIgnoreExpressCashTitle' and method 'OnClickIgnoreExpressCash'");
    target.tvIgnoreExpressCashTitle = Utils.castView(view, R.id.tvIgnoreExpressCashTitle, "field 'tvIgnoreExpressCashTitle'", TextView.class);
    viewTvIgnoreExpressCashTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickIgnoreExpressCash();
      }
    });
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.tvMoneyCustomerTake = Utils.findRequiredViewAsType(source, R.id.tvMoneyCustomerTake, "field 'tvMoneyCustomerTake'", TextView.class);
    target.tvNoteReceipt = Utils.findRequiredViewAsType(source, R.id.tvNoteReceipt, "field 'tvNoteReceipt'", TextView.class);
    target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
    target.tvOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.tvOrderPartnerCode, "field 'tvOrderPartnerCode'", TextView.class);
    target.tvPromotionInvoice = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoice, "field 'tvPromotionInvoice'", TextView.class);
    target.tvPromotionInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoiceTitle, "field 'tvPromotionInvoiceTitle'", TextView.class);
    target.tvPromotionItem = Utils.findRequiredViewAsType(source, R.id.tvPromotionItem, "field 'tvPromotionItem'", TextView.class);
    target.tvPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.tvPromotionMoneyReceipt, "field 'tvPromotionMoneyReceipt'", TextView.class);
    target.tvReceiptCode = Utils.findRequiredViewAsType(source, R.id.tvReceiptCode, "field 'tvReceiptCode'", TextView.class);
    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.tvReceiptTable = Utils.findRequiredViewAsType(source, R.id.tvReceiptTable, "field 'tvReceiptTable'", TextView.class);
    target.tvReceivableTotal = Utils.findRequiredViewAsType(source, R.id.tvReceivableTotal, "field 'tvReceivableTotal'", TextView.class);
    target.tvReturnCustomerAmount = Utils.findRequiredViewAsType(source, R.id.tvReturnCustomerAmount, "field 'tvReturnCustomerAmount'", TextView.class);
    // The return money text view also acts as a button. Its click calls onEnterReturnAmountDialog
    // with no argument.
    view = Utils.findRequiredView(source, R.id.tvReturnMoney, "field 'tvReturnMoney' and method 'onEnterReturnAmountDialog'");
    target.tvReturnMoney = Utils.castView(view, R.id.tvReturnMoney, "field 'tvReturnMoney'", TextView.class);
    viewTvReturnMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterReturnAmountDialog();
      }
    });
    target.tvRoundAmount = Utils.findRequiredViewAsType(source, R.id.tvRoundAmount, "field 'tvRoundAmount'", TextView.class);
    target.tvServiceChargReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvServiceChargReceiptTitle, "field 'tvServiceChargReceiptTitle'", TextView.class);
    target.tvServiceChargeceipt = Utils.findRequiredViewAsType(source, R.id.tvServiceChargeceipt, "field 'tvServiceChargeceipt'", TextView.class);
    // The id is tv_state_connect while the field is tvStateConnect. Both the id and the
    // description must be kept in sync if either one is renamed.
    target.tvStateConnect = Utils.findRequiredViewAsType(source, R.id.tv_state_connect, "field 'tvStateConnect'", TextView.class);
    target.tvTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceipt, "field 'tvTelephoneReceipt'", TextView.class);
    target.tvThankFooter = Utils.findRequiredViewAsType(source, R.id.tvThankFooter, "field 'tvThankFooter'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTitlePreTax = Utils.findRequiredViewAsType(source, R.id.tvTitlePreTax, "field 'tvTitlePreTax'", TextView.class);
    target.tvTotalAmountBeforeVat = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountBeforeVat, "field 'tvTotalAmountBeforeVat'", TextView.class);
    target.tvTotalAmountVAT = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVAT, "field 'tvTotalAmountVAT'", TextView.class);
    target.tvTotalAmountVATTitle = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVATTitle, "field 'tvTotalAmountVATTitle'", TextView.class);
    target.tvTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalItemAmount, "field 'tvTotalItemAmount'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
    target.tvVatTax = Utils.findRequiredViewAsType(source, R.id.tvVatTax, "field 'tvVatTax'", TextView.class);
    target.tvVatTaxTitle = Utils.findRequiredViewAsType(source, R.id.tvVatTaxTitle, "field 'tvVatTaxTitle'", TextView.class);
    // The binding checks against the custom OrderBottomView class, so the layout must inflate that
    // class or a subclass of it at this id.
    target.viewBootom = Utils.findRequiredViewAsType(source, R.id.viewBootom, "field 'viewBootom'", OrderBottomView.class);
    // cbVAT and lnContentPayment are bound after the alphabetical run above. Their position only
    // affects the order of failure messages.
    target.cbVAT = Utils.findRequiredViewAsType(source, R.id.cbVAT, "field 'cbVAT'", CheckBox.class);
    target.lnContentPayment = Utils.findRequiredViewAsType(source, R.id.lnContentPayment, "field 'lnContentPayment'", LinearLayout.class);
    // The view is found by a numeric resource id literal and is given only a click handler, with
    // no fragment field. The description names just the method, so if the view is missing the
    // error reports onClickAccept, not a field.
    view = Utils.findRequiredView(source, 2131296411, "method 'onClickAccept'");
    view7f09009b = view;
    // This listener calls onClickAccept with the view. The btnAccept field bound at the top has
    // its own id and gets no handler in this class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccept(p0);
      }
    });
    // Another listener-only view found by a numeric literal id. Its click calls onClickBack with
    // no argument.
    view = Utils.findRequiredView(source, 2131297695, "method 'onClickBack'");
    view7f09059f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // The last three bindings are listener-only views found by R.id constants. The fragment gets
    // no fields for them, so the private fields here are their only references.
    view = Utils.findRequiredView(source, R.id.lnPaymentPromotion, "method 'paymentPromotion'");
    viewLnPaymentPromotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentPromotion(p0);
      }
    });
    // The card payment button is separate from the lnPaymentWithCard row bound earlier. Clicks go
    // to paymentWithCard with the clicked view.
    view = Utils.findRequiredView(source, R.id.btnPaymentCard, "method 'paymentWithCard'");
    viewBtnPaymentCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentWithCard(p0);
      }
    });
    // The cash payment button likewise routes to paymentWithCash. It is the last binding, so a
    // missing btnPaymentTypeCash is only reported once every earlier lookup has succeeded.
    view = Utils.findRequiredView(source, R.id.btnPaymentTypeCash, "method 'paymentWithCash'");
    viewBtnPaymentTypeCash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentWithCash(p0);
      }
    });
  }

  /**
   * CallSuper means any subclass that overrides unbind must call this version. Otherwise the
   * fragment fields and listeners set in the constructor would stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local, so the fragment fields can still be cleared after the instance
    // field has been reset.
    PaymentFragmentPhilippines target = this.target;
    // A second call finds target already null and throws. So unbind can run at most once for each
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is reset before the field clearing, so the binding counts as cleared even if a later
    // step throws.
    this.target = null;

    // Clearing every fragment field releases the fragment's references to the view tree, so the
    // views can be collected while the fragment object lives on. Fragment code that reads these
    // fields after unbind gets null.
    target.btnAccept = null;
    target.btnPrintDraft = null;
    target.btnPrintInvoice = null;
    target.cbVATTaxItem = null;
    target.chkIgnoreExpressCash = null;
    target.imbPaymentParticular = null;
    target.imbPaymentWithCard = null;
    target.imbPaymentWithCash = null;
    target.imbPromotion = null;
    target.imgChoosePrint = null;
    target.imgCustomerTakeMoney = null;
    target.imgDetailTaxArrow = null;
    target.imgViewInvoiceDraft = null;
    target.ivInvoicePreview = null;
    target.ivVATArrow = null;
    target.iv_deletePromotionAmount = null;
    target.layoutCashierEmployee = null;
    target.layoutCustomerCard = null;
    target.layoutDeliveryEmployee = null;
    target.layoutDetailDiscount = null;
    target.layoutGuessNumber = null;
    target.layoutOrderEmployee = null;
    target.layoutPromotionByInvoice = null;
    target.layoutPromotionByInvoiceContent = null;
    target.layoutPromotionByItem = null;
    target.llBankAccount = null;
    target.llFeeContainer = null;
    target.lnContentDraftBill = null;
    target.lnConvertedAmount = null;
    target.lnCustomerCash = null;
    target.lnCustomerReceipt = null;
    target.lnCustomerTake = null;
    target.lnCustomerTipMoney = null;
    target.lnDeliveryAddressReceipt = null;
    target.lnDeliveryDateReceipt = null;
    target.lnDeliveryDiscount = null;
    target.lnDeliveryShipReceipt = null;
    target.lnDepositAmountReceipt = null;
    target.lnDiscount = null;
    target.lnMoney = null;
    target.lnNoteReceipt = null;
    target.lnOrderBy = null;
    target.lnOrderPartnerCode = null;
    target.lnOrderPromotion = null;
    target.lnPaymentParticular = null;
    target.lnPaymentWithCard = null;
    target.lnPaymentWithCash = null;
    target.lnPromotion = null;
    target.lnPromotionMoneyReceipt = null;
    target.lnReceiptDate = null;
    target.lnReceiptTable = null;
    target.lnReceivable = null;
    target.lnReturnMoney = null;
    target.lnRoundAmountMoney = null;
    target.lnServiceChargeceipt = null;
    target.lnTelephoneReceipt = null;
    target.lnTitleApp = null;
    target.lnTotalAmountBeforeVAT = null;
    target.lnTotalAmountBeforeVATDetail = null;
    target.lnTotalAmountBeforeVatAndVat = null;
    target.lnTotalAmountVAT = null;
    target.lnTotalMoney = null;
    target.lnVatTax = null;
    target.lnVatTaxDetail = null;
    target.prbLoadingIndicator = null;
    target.relPaymentFuncButton = null;
    target.scrInvoicePreview = null;
    target.spnBankAccount = null;
    target.tvAddressCustomerReceipt = null;
    target.tvBillNotVat = null;
    target.tvCashierEmployee = null;
    target.tvCustomerCard = null;
    target.tvCustomerCashAmount = null;
    target.tvCustomerReceipt = null;
    target.tvCustomerTakeMoneyTitle = null;
    target.tvDeliveryDateReceipt = null;
    target.tvDeliveryDiscountAmount = null;
    target.tvDeliveryDiscountTitle = null;
    target.tvDeliveryEmployee = null;
    target.tvDeliveryReceipt = null;
    target.tvDeliveryShipReceipt = null;
    target.tvDepositAmountReceipt = null;
    target.tvDiscountAmount = null;
    target.tvGuessNumber = null;
    target.tvIgnoreExpressCashAmount = null;
    target.tvIgnoreExpressCashTitle = null;
    target.tvLabelTotalAmount = null;
    target.tvMoney = null;
    target.tvMoneyCustomerTake = null;
    target.tvNoteReceipt = null;
    target.tvOrderEmployee = null;
    target.tvOrderPartnerCode = null;
    target.tvPromotionInvoice = null;
    target.tvPromotionInvoiceTitle = null;
    target.tvPromotionItem = null;
    target.tvPromotionMoneyReceipt = null;
    target.tvReceiptCode = null;
    target.tvReceiptDate = null;
    target.tvReceiptTable = null;
    target.tvReceivableTotal = null;
    target.tvReturnCustomerAmount = null;
    target.tvReturnMoney = null;
    target.tvRoundAmount = null;
    target.tvServiceChargReceiptTitle = null;
    target.tvServiceChargeceipt = null;
    target.tvStateConnect = null;
    target.tvTelephoneReceipt = null;
    target.tvThankFooter = null;
    target.tvTitle = null;
    target.tvTitlePreTax = null;
    target.tvTotalAmountBeforeVat = null;
    target.tvTotalAmountVAT = null;
    target.tvTotalAmountVATTitle = null;
    target.tvTotalItemAmount = null;
    target.tvTotalMoney = null;
    target.tvVatTax = null;
    target.tvVatTaxTitle = null;
    target.viewBootom = null;
    target.cbVAT = null;
    // This is the last fragment field the constructor set. Every field assigned in the constructor
    // has a matching null assignment in this list.
    target.lnContentPayment = null;

    // Removing each listener breaks the path from the view back to the fragment through the
    // captured target. It also stops a late click from calling a fragment method whose view fields
    // are now null.
    viewBtnPrintDraft.setOnClickListener(null);
    viewBtnPrintDraft = null;
    viewBtnPrintInvoice.setOnClickListener(null);
    viewBtnPrintInvoice = null;
    viewImgViewInvoiceDraft.setOnClickListener(null);
    viewImgViewInvoiceDraft = null;
    viewLnCustomerTake.setOnClickListener(null);
    viewLnCustomerTake = null;
    viewLnPaymentParticular.setOnClickListener(null);
    viewLnPaymentParticular = null;
    viewTvIgnoreExpressCashAmount.setOnClickListener(null);
    viewTvIgnoreExpressCashAmount = null;
    viewTvIgnoreExpressCashTitle.setOnClickListener(null);
    viewTvIgnoreExpressCashTitle = null;
    viewTvReturnMoney.setOnClickListener(null);
    viewTvReturnMoney = null;
    // The two views found by numeric id are detached and released the same way, even though the
    // fragment never had fields for them.
    view7f09009b.setOnClickListener(null);
    view7f09009b = null;
    view7f09059f.setOnClickListener(null);
    view7f09059f = null;
    viewLnPaymentPromotion.setOnClickListener(null);
    viewLnPaymentPromotion = null;
    viewBtnPaymentCard.setOnClickListener(null);
    viewBtnPaymentCard = null;
    // The last listener-only view is cleared, so after unbind this binding holds no views and no
    // fragment.
    viewBtnPaymentTypeCash.setOnClickListener(null);
    viewBtnPaymentTypeCash = null;
  }
}
