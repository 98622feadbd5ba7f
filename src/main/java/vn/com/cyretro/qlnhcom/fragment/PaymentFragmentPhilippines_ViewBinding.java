/*
 * Connects a PaymentFragmentPhilippines instance to the views of an inflated layout. The
 * constructor looks up each view by resource id under the given root, casts it to the widget type
 * the fragment field expects, stores it in that field, and attaches debounced click listeners that
 * forward taps to fragment methods. Every view that gets a listener is also kept in a field of
 * this object, so unbind can detach the listener after the fragment's own fields have been nulled.
 * unbind may run only once per binding; a second call throws.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.EllipsisTextView;
import vn.com.cyretro.qlnhcom.view.IconButton;

/**
 * Implements Unbinder so the owner can keep one handle and release every view reference and click
 * listener with a single unbind call when the views are torn down.
 */
public class PaymentFragmentPhilippines_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind sets it to null and uses that null as its
   * marker that the bindings were already cleared.
   */
  private PaymentFragmentPhilippines target;

  /**
   * Each viewXxx field holds the same object assigned into the fragment, or for three views the
   * only reference. unbind clears the fragment's fields before it removes listeners, so it needs
   * these copies to reach the views.
   */
  private View viewImgBtnExpand;

  private View viewEdDeliveryAmount;

  private View viewBtnDelivery;

  private View viewImgBtnRemoveCoupon;

  private View viewEdServiceAmount;

  private View viewEdVatAmount;

  private View viewTvCouponNameLabel;

  private View viewBtnPrintBillDraft;

  private View viewBtnBack;

  private View viewBtnCancelEditInvoice;

  private View viewImgShowPaymentOption;

  private View viewImgVATRight;

  private View viewBtnPaymentParticular;

  private View viewImgBtnEditInvoice;

  private View viewBtnPointInfo;

  private View viewBtnVoucher;

  private View viewImgRemoveUsePoint5Food;

  private View viewRelUseVoucher;

  private View viewRelUsePoint5Food;

  private View viewTvShowDetail;

  private View viewTvNote;

  private View viewBtnSaveBillDraft;

  private View viewImgBtnShipperDropdown;

  private View viewBtnTakeMoney;

  private View viewImgBtnRemoveOtherPromotion;

  /**
   * Must run on the main thread because it reads the view tree and sets listeners.
   * findRequiredView and castView throw IllegalStateException, quoting the description string,
   * when an id is missing under source or the view has the wrong class, so a layout that lacks any
   * of these ids fails here at bind time rather than later with a null field.
   */
  @UiThread
  public PaymentFragmentPhilippines_ViewBinding(final PaymentFragmentPhilippines target, View source) {
    this.target = target;

    // Reused as a scratch holder for each view that needs a listener, so the same object can be
    // cast for the field, saved in a viewXxx field, and given its listener.
    View view;
    // Views without a click method are bound in one step: lookup and cast to the given class, with
    // the field name in the text used for any error.
    target.rlConvertAmount = Utils.findRequiredViewAsType(source, R.id.rlConvertAmount, "field 'rlConvertAmount'", RelativeLayout.class);
    target.ivShowCurrencyConvert = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvert, "field 'ivShowCurrencyConvert'", ImageView.class);
    target.tvLabelConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelConvertedAmount, "field 'tvLabelConvertedAmount'", TextView.class);
    target.tvConvertAmount = Utils.findRequiredViewAsType(source, R.id.tvConvertAmount, "field 'tvConvertAmount'", TextView.class);
    target.tvRoundAmount = Utils.findRequiredViewAsType(source, R.id.tvRoundAmount, "field 'tvRoundAmount'", TextView.class);
    target.llRoundAmount = Utils.findRequiredViewAsType(source, R.id.llRoundAmount, "field 'llRoundAmount'", LinearLayout.class);
    // The field name and the layout id differ here (tvOrderInfo and tvInvoiceInfo), so renaming
    // one side means updating this line too.
    target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tvInvoiceInfo, "field 'tvOrderInfo'", TextView.class);
    // The description names both the field and the handler method, so an error message points at
    // both uses of this id.
    view = Utils.findRequiredView(source, R.id.imgBtnExpand, "field 'imgBtnExpand' and method 'expand'");
    target.imgBtnExpand = Utils.castView(view, R.id.imgBtnExpand, "field 'imgBtnExpand'", ImageButton.class);
    viewImgBtnExpand = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread
    // re-enables it after the first, so a fast double tap calls expand once. The anonymous class
    // captures the constructor's final target parameter, not this.target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expand(v);
      }
    });
    target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
    // Bound without a class argument, so the fragment field is typed as a plain View and no cast
    // check is made.
    target.lnPaymentAmountDetail = Utils.findRequiredView(source, R.id.lnPaymentAmountDetail, "field 'lnPaymentAmountDetail'");
    // The delivery person name field is an AutoCompleteTextView; only the view reference is bound
    // here, with no listener.
    target.autoTextDeliveryPersonName = Utils.findRequiredViewAsType(source, R.id.autoTextDeliveryPersonName, "field 'autoTextDeliveryPersonName'", AutoCompleteTextView.class);
    target.layoutTextDeliveryPersonName = Utils.findRequiredView(source, R.id.layoutTextDeliveryPersonName, "field 'layoutTextDeliveryPersonName'");
    target.tvLabelDeliveryName = Utils.findRequiredViewAsType(source, R.id.tvLabelDeliveryName, "field 'tvLabelDeliveryName'", TextView.class);
    target.lnDeliveryAmount = Utils.findRequiredView(source, R.id.lnDeliveryAmount, "field 'lnDeliveryAmount'");
    // Looked up first as a plain View so it can be cast for the field and also kept for the
    // listener.
    view = Utils.findRequiredView(source, R.id.edDeliveryAmount, "field 'edDeliveryAmount' and method 'modifyDeliveryAmount'");
    target.edDeliveryAmount = Utils.castView(view, R.id.edDeliveryAmount, "field 'edDeliveryAmount'", EditText.class);
    viewEdDeliveryAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to EditText for the handler's parameter, throwing
        // IllegalStateException that names doClick and modifyDeliveryAmount if it fails. Because v
        // is the same object that was already cast to EditText above, the cast holds whenever the
        // click comes from this view.
        target.modifyDeliveryAmount(Utils.<EditText>castParam(v, "doClick", 0, "modifyDeliveryAmount", 0, EditText.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelivery, "field 'btnDelivery' and method 'delivery'");
    // IconButton is this app's own view class; the layout element for btnDelivery must be that
    // class or a subclass for the cast to pass.
    target.btnDelivery = Utils.castView(view, R.id.btnDelivery, "field 'btnDelivery'", IconButton.class);
    viewBtnDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delivery(v);
      }
    });
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.recyclerOrderDetail = Utils.findRequiredViewAsType(source, R.id.recyclerOrderDetail, "field 'recyclerOrderDetail'", RecyclerView.class);
    target.relTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.relTotalItemAmount, "field 'relTotalItemAmount'", RelativeLayout.class);
    target.tvLabelTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalItemAmount, "field 'tvLabelTotalItemAmount'", TextView.class);
    // As with tvOrderInfo, the field tvAmount is filled from the id tvTotalItemAmount, not from an
    // id of the same name.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalItemAmount, "field 'tvAmount'", TextView.class);
    target.tvPreTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvPreTotalItemAmount, "field 'tvPreTotalItemAmount'", TextView.class);
    target.lnOtherPromotion = Utils.findRequiredView(source, R.id.lnOtherPromotion, "field 'lnOtherPromotion'");
    view = Utils.findRequiredView(source, R.id.imgBtnRemoveCoupon, "field 'imgBtnRemoveCoupon' and method 'onRemoveCouponUsedClick'");
    // Cast to ImageView, so the layout may use ImageView or any subclass of it, such as
    // ImageButton.
    target.imgBtnRemoveCoupon = Utils.castView(view, R.id.imgBtnRemoveCoupon, "field 'imgBtnRemoveCoupon'", ImageView.class);
    viewImgBtnRemoveCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveCouponUsedClick(v);
      }
    });
    target.lnCouponInfo = Utils.findRequiredViewAsType(source, R.id.lnCouponInfo, "field 'lnCouponInfo'", LinearLayout.class);
    target.lnVatAmount = Utils.findRequiredViewAsType(source, R.id.lnVatAmount, "field 'lnVatAmount'", LinearLayout.class);
    target.tvServiceAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvServiceAmountLabel, "field 'tvServiceAmountLabel'", TextView.class);
    // The service, delivery and VAT amount fields share one pattern: the EditText itself is
    // clickable and passes itself, cast to EditText, to its modify handler.
    view = Utils.findRequiredView(source, R.id.edServiceAmount, "field 'edServiceAmount' and method 'modifyServiceAmount'");
    target.edServiceAmount = Utils.castView(view, R.id.edServiceAmount, "field 'edServiceAmount'", EditText.class);
    viewEdServiceAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyServiceAmount(Utils.<EditText>castParam(v, "doClick", 0, "modifyServiceAmount", 0, EditText.class));
      }
    });
    // The VAT and service checkboxes are only bound; any check-change handling is set up outside
    // this class.
    target.chkVatAmount = Utils.findRequiredViewAsType(source, R.id.chkVatAmount, "field 'chkVatAmount'", CheckBox.class);
    target.tvVatAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvVatAmountLabel, "field 'tvVatAmountLabel'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvRemainAmount = Utils.findRequiredViewAsType(source, R.id.tvRemainAmount, "field 'tvRemainAmount'", TextView.class);
    target.tvLabelRemainAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelRemainAmount, "field 'tvLabelRemainAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edVatAmount, "field 'edVatAmount' and method 'modifyVatAmount'");
    target.edVatAmount = Utils.castView(view, R.id.edVatAmount, "field 'edVatAmount'", EditText.class);
    viewEdVatAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyVatAmount(Utils.<EditText>castParam(v, "doClick", 0, "modifyVatAmount", 0, EditText.class));
      }
    });
    target.tvSaleOffLabel = Utils.findRequiredViewAsType(source, R.id.tvSaleOffLabel, "field 'tvSaleOffLabel'", TextView.class);
    target.tvSaleOff = Utils.findRequiredViewAsType(source, R.id.tvSaleOff, "field 'tvSaleOff'", TextView.class);
    // A TextView used as a click target: tapping the coupon name calls onViewDetailCouponInfo with
    // the label view.
    view = Utils.findRequiredView(source, R.id.tvCouponNameLabel, "field 'tvCouponNameLabel' and method 'onViewDetailCouponInfo'");
    target.tvCouponNameLabel = Utils.castView(view, R.id.tvCouponNameLabel, "field 'tvCouponNameLabel'", TextView.class);
    viewTvCouponNameLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewDetailCouponInfo(v);
      }
    });
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
    target.lnServiceAmount = Utils.findRequiredViewAsType(source, R.id.lnServiceAmount, "field 'lnServiceAmount'", LinearLayout.class);
    target.chkServiceAmount = Utils.findRequiredViewAsType(source, R.id.chkServiceAmount, "field 'chkServiceAmount'", CheckBox.class);
    target.rlDepositAmount = Utils.findRequiredViewAsType(source, R.id.rlDepositAmount, "field 'rlDepositAmount'", RelativeLayout.class);
    target.tvDepositAmount = Utils.findRequiredViewAsType(source, R.id.tvDepositAmount, "field 'tvDepositAmount'", TextView.class);
    // The print and save draft buttons are debounced like every other handler here, so a rapid
    // double tap sends one call to the fragment.
    view = Utils.findRequiredView(source, R.id.btnPrintBillDraft, "field 'btnPrintBillDraft' and method 'printBillDraft'");
    target.btnPrintBillDraft = Utils.castView(view, R.id.btnPrintBillDraft, "field 'btnPrintBillDraft'", IconButton.class);
    viewBtnPrintBillDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.printBillDraft(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'clickBack'");
    // Stored without a cast, so btnBack is a plain View field on the fragment.
    target.btnBack = view;
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clickBack takes no parameter, so the clicked view is not forwarded.
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelEditInvoice, "field 'btnCancelEditInvoice' and method 'clickCancelEditSAInvoice'");
    target.btnCancelEditInvoice = view;
    viewBtnCancelEditInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Handler method and field names differ (clickCancelEditSAInvoice for
        // btnCancelEditInvoice); the call passes no view.
        target.clickCancelEditSAInvoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgShowPaymentOption, "field 'imgShowPaymentOption' and method 'showPaymentOption'");
    target.imgShowPaymentOption = Utils.castView(view, R.id.imgShowPaymentOption, "field 'imgShowPaymentOption'", ImageButton.class);
    viewImgShowPaymentOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPaymentOption(v);
      }
    });
    target.tvVoucherAmount = Utils.findRequiredViewAsType(source, R.id.tvVoucherAmount, "field 'tvVoucherAmount'", TextView.class);
    // Tapping the VAT icon opens the tax detail list through openTaxDetailListDialog, which
    // receives the icon view.
    view = Utils.findRequiredView(source, R.id.imgVATRight, "field 'imgVATRight' and method 'openTaxDetailListDialog'");
    target.imgVATRight = Utils.castView(view, R.id.imgVATRight, "field 'imgVATRight'", ImageView.class);
    viewImgVATRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openTaxDetailListDialog(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPaymentParticular, "field 'btnPaymentParticular' and method 'onPaymentParticular'");
    target.btnPaymentParticular = Utils.castView(view, R.id.btnPaymentParticular, "field 'btnPaymentParticular'", Button.class);
    viewBtnPaymentParticular = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPaymentParticular(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnEditInvoice, "field 'imgBtnEditInvoice' and method 'editInvoice'");
    // Like btnBack, kept as an uncast View; editInvoice still receives the clicked view.
    target.imgBtnEditInvoice = view;
    viewImgBtnEditInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editInvoice(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPointInfo, "field 'btnPointInfo' and method 'onOpenUsedPointDialog'");
    target.btnPointInfo = Utils.castView(view, R.id.btnPointInfo, "field 'btnPointInfo'", IconButton.class);
    viewBtnPointInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenUsedPointDialog(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnVoucher, "field 'btnVoucher' and method 'onClickVoucher'");
    target.btnVoucher = Utils.castView(view, R.id.btnVoucher, "field 'btnVoucher'", IconButton.class);
    viewBtnVoucher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVoucher(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgRemoveUsePoint5Food, "field 'imgRemoveUsePoint5Food' and method 'onRemoveUsedPoint5FoodClick'");
    target.imgRemoveUsePoint5Food = Utils.castView(view, R.id.imgRemoveUsePoint5Food, "field 'imgRemoveUsePoint5Food'", ImageView.class);
    viewImgRemoveUsePoint5Food = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onRemoveUsedPoint5FoodClick takes no arguments, unlike the coupon removal handler, which
        // receives the view.
        target.onRemoveUsedPoint5FoodClick();
      }
    });
    target.tvUsePoint5Food = Utils.findRequiredViewAsType(source, R.id.tvUsePoint5Food, "field 'tvUsePoint5Food'", TextView.class);
    target.tvTitleUsePoint = Utils.findRequiredViewAsType(source, R.id.tvTitleUsePoint, "field 'tvTitleUsePoint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relUseVoucher, "field 'relUseVoucher' and method 'showVoucherDetailList'");
    target.relUseVoucher = Utils.castView(view, R.id.relUseVoucher, "field 'relUseVoucher'", RelativeLayout.class);
    viewRelUseVoucher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showVoucherDetailList(v);
      }
    });
    // One view bound to two handler methods. Since a view holds only one click listener, both are
    // called from a single listener below.
    view = Utils.findRequiredView(source, R.id.relUsePoint5Food, "field 'relUsePoint5Food', method 'onUsePointDetailLayout', and method 'showUsePointDetail'");
    // Cast to LinearLayout, so the layout element for relUsePoint5Food must be a LinearLayout or
    // subclass whatever its name suggests.
    target.relUsePoint5Food = Utils.castView(view, R.id.relUsePoint5Food, "field 'relUsePoint5Food'", LinearLayout.class);
    viewRelUsePoint5Food = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Called in this order on each debounced click: onUsePointDetailLayout first, then
        // showUsePointDetail, both with the same view.
        target.onUsePointDetailLayout(v);
        target.showUsePointDetail(v);
      }
    });
    target.relDiscount = Utils.findRequiredViewAsType(source, R.id.relDiscount, "field 'relDiscount'", RelativeLayout.class);
    target.tvDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDiscountAmount, "field 'tvDiscountAmount'", TextView.class);
    target.relDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.relDeliveryDiscount, "field 'relDeliveryDiscount'", RelativeLayout.class);
    target.tvTitleDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.tvTitleDeliveryDiscount, "field 'tvTitleDeliveryDiscount'", TextView.class);
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    // viewPaymentNote is bound as a plain View, with no listener.
    target.viewPaymentNote = Utils.findRequiredView(source, R.id.viewPaymentNote, "field 'viewPaymentNote'");
    view = Utils.findRequiredView(source, R.id.tvShowDetail, "field 'tvShowDetail' and method 'showDetailNote'");
    target.tvShowDetail = Utils.castView(view, R.id.tvShowDetail, "field 'tvShowDetail'", TextView.class);
    viewTvShowDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDetailNote(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNote, "field 'tvNote' and method 'showNote'");
    // EllipsisTextView is this app's own text view class; the layout element must match it for the
    // cast to succeed.
    target.tvNote = Utils.castView(view, R.id.tvNote, "field 'tvNote'", EllipsisTextView.class);
    viewTvNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // showNote takes no parameter, so the tapped note view is not passed on.
        target.showNote();
      }
    });
    // Bound as a FrameLayout with no listener.
    target.fragmentPaymentOption = Utils.findRequiredViewAsType(source, R.id.fragmentPaymentOption, "field 'fragmentPaymentOption'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSaveBillDraft, "field 'btnSaveBillDraft' and method 'saveBillDraft'");
    target.btnSaveBillDraft = Utils.castView(view, R.id.btnSaveBillDraft, "field 'btnSaveBillDraft'", IconButton.class);
    viewBtnSaveBillDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveBillDraft(v);
      }
    });
    // Bound for its click method only: the fragment has no field for this view, so
    // viewImgBtnShipperDropdown is the sole reference that lets unbind remove the listener.
    view = Utils.findRequiredView(source, R.id.imgBtnShipperDropdown, "method 'showDeliveryPeople'");
    viewImgBtnShipperDropdown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDeliveryPeople(v);
      }
    });
    // Same method-only binding as the shipper dropdown. The take money tap reaches takeMoney
    // through the debounced listener.
    view = Utils.findRequiredView(source, R.id.btnTakeMoney, "method 'takeMoney'");
    viewBtnTakeMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takeMoney(v);
      }
    });
    // The last method-only binding. Nothing on the fragment points to this view, only
    // viewImgBtnRemoveOtherPromotion.
    view = Utils.findRequiredView(source, R.id.imgBtnRemoveOtherPromotion, "method 'removeOtherPromotion'");
    viewImgBtnRemoveOtherPromotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeOtherPromotion(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentFragmentPhilippines target = this.target;
    // A second call, or a call on an already released binding, throws IllegalStateException
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so even if a later step throws, a repeated unbind still
    // throws here.
    this.target = null;

    // Nulling every view field lets the old view tree be garbage collected while the fragment
    // object lives on; after this, fragment code that touches these fields gets null.
    target.rlConvertAmount = null;
    target.ivShowCurrencyConvert = null;
    target.tvLabelConvertedAmount = null;
    target.tvConvertAmount = null;
    target.tvRoundAmount = null;
    target.llRoundAmount = null;
    target.tvOrderInfo = null;
    target.imgBtnExpand = null;
    target.lnAmountDetail = null;
    target.lnPaymentAmountDetail = null;
    target.autoTextDeliveryPersonName = null;
    target.layoutTextDeliveryPersonName = null;
    target.tvLabelDeliveryName = null;
    target.lnDeliveryAmount = null;
    target.edDeliveryAmount = null;
    target.btnDelivery = null;
    target.tvCurrentTime = null;
    target.recyclerOrderDetail = null;
    target.relTotalItemAmount = null;
    target.tvLabelTotalItemAmount = null;
    target.tvAmount = null;
    target.tvPreTotalItemAmount = null;
    target.lnOtherPromotion = null;
    target.imgBtnRemoveCoupon = null;
    target.lnCouponInfo = null;
    target.lnVatAmount = null;
    target.tvServiceAmountLabel = null;
    target.edServiceAmount = null;
    target.chkVatAmount = null;
    target.tvVatAmountLabel = null;
    target.tvTotalAmount = null;
    target.tvRemainAmount = null;
    target.tvLabelRemainAmount = null;
    target.edVatAmount = null;
    target.tvSaleOffLabel = null;
    target.tvSaleOff = null;
    target.tvCouponNameLabel = null;
    target.tvCouponAmount = null;
    target.lnServiceAmount = null;
    target.chkServiceAmount = null;
    target.rlDepositAmount = null;
    target.tvDepositAmount = null;
    target.btnPrintBillDraft = null;
    target.btnBack = null;
    target.btnCancelEditInvoice = null;
    target.imgShowPaymentOption = null;
    target.tvVoucherAmount = null;
    target.imgVATRight = null;
    target.btnPaymentParticular = null;
    target.imgBtnEditInvoice = null;
    target.btnPointInfo = null;
    target.btnVoucher = null;
    target.imgRemoveUsePoint5Food = null;
    target.tvUsePoint5Food = null;
    target.tvTitleUsePoint = null;
    target.relUseVoucher = null;
    target.relUsePoint5Food = null;
    target.relDiscount = null;
    target.tvDiscountAmount = null;
    target.relDeliveryDiscount = null;
    target.tvTitleDeliveryDiscount = null;
    target.tvDeliveryDiscountAmount = null;
    target.viewPaymentNote = null;
    target.tvShowDetail = null;
    target.tvNote = null;
    target.fragmentPaymentOption = null;
    target.btnSaveBillDraft = null;

    // Detaching listeners matters beyond nulling this.target: each anonymous listener holds the
    // constructor's target parameter, so a view that keeps its listener would keep the fragment
    // reachable and could still call its handlers.
    viewImgBtnExpand.setOnClickListener(null);
    viewImgBtnExpand = null;
    viewEdDeliveryAmount.setOnClickListener(null);
    viewEdDeliveryAmount = null;
    viewBtnDelivery.setOnClickListener(null);
    viewBtnDelivery = null;
    viewImgBtnRemoveCoupon.setOnClickListener(null);
    viewImgBtnRemoveCoupon = null;
    viewEdServiceAmount.setOnClickListener(null);
    viewEdServiceAmount = null;
    viewEdVatAmount.setOnClickListener(null);
    viewEdVatAmount = null;
    viewTvCouponNameLabel.setOnClickListener(null);
    viewTvCouponNameLabel = null;
    viewBtnPrintBillDraft.setOnClickListener(null);
    viewBtnPrintBillDraft = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnCancelEditInvoice.setOnClickListener(null);
    viewBtnCancelEditInvoice = null;
    viewImgShowPaymentOption.setOnClickListener(null);
    viewImgShowPaymentOption = null;
    viewImgVATRight.setOnClickListener(null);
    viewImgVATRight = null;
    viewBtnPaymentParticular.setOnClickListener(null);
    viewBtnPaymentParticular = null;
    viewImgBtnEditInvoice.setOnClickListener(null);
    viewImgBtnEditInvoice = null;
    viewBtnPointInfo.setOnClickListener(null);
    viewBtnPointInfo = null;
    viewBtnVoucher.setOnClickListener(null);
    viewBtnVoucher = null;
    viewImgRemoveUsePoint5Food.setOnClickListener(null);
    viewImgRemoveUsePoint5Food = null;
    viewRelUseVoucher.setOnClickListener(null);
    viewRelUseVoucher = null;
    // Removing this one listener covers both handler methods, since they share it.
    viewRelUsePoint5Food.setOnClickListener(null);
    viewRelUsePoint5Food = null;
    viewTvShowDetail.setOnClickListener(null);
    viewTvShowDetail = null;
    viewTvNote.setOnClickListener(null);
    viewTvNote = null;
    viewBtnSaveBillDraft.setOnClickListener(null);
    viewBtnSaveBillDraft = null;
    // These last three views have no fragment field, so this is the only place their listeners are
    // detached and their references dropped.
    viewImgBtnShipperDropdown.setOnClickListener(null);
    viewImgBtnShipperDropdown = null;
    viewBtnTakeMoney.setOnClickListener(null);
    viewBtnTakeMoney = null;
    viewImgBtnRemoveOtherPromotion.setOnClickListener(null);
    viewImgBtnRemoveOtherPromotion = null;
  }
}
