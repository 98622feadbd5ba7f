/*
 * Connects PaymentFragment's view fields and click handlers to the views of an inflated layout,
 * using ButterKnife's Utils. The constructor looks up each id under source and stores it in the
 * matching field of the fragment. For clickable views it keeps its own reference and attaches a
 * DebouncingOnClickListener that forwards the click to a method of the fragment. unbind reverses
 * this exactly once: it clears every field it set, then detaches and drops every listener. The
 * layout must contain every id looked up with findRequired, or the constructor throws.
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

public class PaymentFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and a second unbind checks for that null and
   * fails.
   */
  private PaymentFragment target;

  /**
   * Each of these view fields keeps a view that received a click listener, so unbind can detach
   * the listener after the fragment's fields are cleared.
   */
  private View viewImgBtnExpand;

  private View viewBtnDelivery;

  private View viewBtnCancelEditInvoice;

  private View viewBtnBack;

  private View viewImgBtnRemoveCoupon;

  private View viewImgRemoveUsePoint5Food;

  /**
   * Holds the view found by a literal numeric id that calls handleSendOrderToAhamove. No fragment
   * field points to it, so this is its only reference.
   */
  private View view7f09010f;

  private View view7f09045e;

  private View viewTvUseGiftVoucher;

  private View viewLlUsePointLayout;

  private View view7f09028c;

  private View viewEdtServiceAmount;

  private View viewVatAmount;

  private View viewLl5FoodAvailablePointContainer1;

  /**
   * The view with id linearPaymentParticularNoClick; its clicks call onPaymentParticular.
   */
  private View viewLinearPaymentParticularNoClick;

  private View view7f0900eb;

  private View view7f090106;

  private View view7f09046b;

  private View view7f0904ce;

  private View viewImgInvoiceNoteDetail;

  private View viewLayoutUsedVoucherCard;

  private View viewLayoutOtherPromotion;

  private View viewTvViewAllCouponInfo;

  private View viewLayoutTaxDetail;

  private View view7f090baa;

  private View view7f090119;

  private View viewLnObtainedPointsContainer;

  private View viewTvInvoiceNote;

  /**
   * Runs on the UI thread with source as the root of the inflated payment layout. It assigns plain
   * fields first and wires click handlers in between. A missing required id throws partway
   * through, and fields bound before the failure stay set.
   */
  @UiThread
  public PaymentFragment_ViewBinding(final PaymentFragment target, View source) {
    this.target = target;

    // Temporary variable reused for each view that is both stored and given a listener.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class.
    // The message includes the quoted description, for example field 'tvCurrentTime'.
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.tvVoucherAmount = Utils.findRequiredViewAsType(source, R.id.tvVoucherAmount, "field 'tvVoucherAmount'", TextView.class);
    // The field is tvOrderInfo but the id is tvInvoiceInfo, so renaming either one must keep this
    // pair together.
    target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tvInvoiceInfo, "field 'tvOrderInfo'", TextView.class);
    target.recyclerOrderDetail = Utils.findRequiredViewAsType(source, R.id.recyclerOrderDetail, "field 'recyclerOrderDetail'", RecyclerView.class);
    target.tvTimeServe = Utils.findRequiredViewAsType(source, R.id.tvTimeServe, "field 'tvTimeServe'", TextView.class);
    target.layoutVoucher = Utils.findRequiredViewAsType(source, R.id.layoutVoucher, "field 'layoutVoucher'", RelativeLayout.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    // The only optional lookup here: the field becomes null when the layout has no
    // tvSpaceForItemByTime, so readers must check for null.
    target.tvSpaceForItemByTime = Utils.findOptionalViewAsType(source, R.id.tvSpaceForItemByTime, "field 'tvSpaceForItemByTime'", TextView.class);
    target.tvShowDetail = Utils.findRequiredViewAsType(source, R.id.tvShowDetail, "field 'tvShowDetail'", TextView.class);
    // The field tvAmount is filled from the view with id tvTotalItemAmount.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalItemAmount, "field 'tvAmount'", TextView.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvRemainAmount = Utils.findRequiredViewAsType(source, R.id.tvRemainAmount, "field 'tvRemainAmount'", TextView.class);
    target.tvConvertAmount = Utils.findRequiredViewAsType(source, R.id.tvConvertAmount, "field 'tvConvertAmount'", TextView.class);
    target.btnTakeMoney = Utils.findRequiredViewAsType(source, R.id.btnTakeMoney, "field 'btnTakeMoney'", IconButton.class);
    target.btnVoucher = Utils.findRequiredViewAsType(source, R.id.btnVoucher, "field 'btnVoucher'", IconButton.class);
    // Stored as a plain View with no cast, so any view type with this id is accepted.
    target.imgBtnEditInvoice = Utils.findRequiredView(source, R.id.imgBtnEditInvoice, "field 'imgBtnEditInvoice'");
    // The lookup and the cast are separate steps so the same view can be cast for the field and
    // also kept uncast for unbind. The description names both the field and the expand method.
    view = Utils.findRequiredView(source, R.id.imgBtnExpand, "field 'imgBtnExpand' and method 'expand'");
    target.imgBtnExpand = Utils.castView(view, R.id.imgBtnExpand, "field 'imgBtnExpand'", ImageButton.class);
    viewImgBtnExpand = view;
    // DebouncingOnClickListener ignores further clicks until the main thread's next frame, so a
    // double tap calls expand once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expand(p0);
      }
    });
    // The delivery button is both a field (cast to IconButton) and a click source for delivery.
    view = Utils.findRequiredView(source, R.id.btnDelivery, "field 'btnDelivery' and method 'delivery'");
    target.btnDelivery = Utils.castView(view, R.id.btnDelivery, "field 'btnDelivery'", IconButton.class);
    viewBtnDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delivery(p0);
      }
    });
    target.btnSaveBillDraft = Utils.findRequiredViewAsType(source, R.id.btnSaveBillDraft, "field 'btnSaveBillDraft'", IconButton.class);
    target.imgShowPaymentOption = Utils.findRequiredViewAsType(source, R.id.imgShowPaymentOption, "field 'imgShowPaymentOption'", ImageButton.class);
    target.fragmentPaymentOption = Utils.findRequiredViewAsType(source, R.id.fragmentPaymentOption, "field 'fragmentPaymentOption'", FrameLayout.class);
    // The cancel-edit button is stored as a plain View.
    view = Utils.findRequiredView(source, R.id.btnCancelEditInvoice, "field 'btnCancelEditInvoice' and method 'clickCancelEditSAInvoice'");
    target.btnCancelEditInvoice = view;
    viewBtnCancelEditInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clickCancelEditSAInvoice takes no arguments, so the clicked view is dropped.
        target.clickCancelEditSAInvoice();
      }
    });
    target.tvRoundAmount = Utils.findRequiredViewAsType(source, R.id.tvRoundAmount, "field 'tvRoundAmount'", TextView.class);
    target.tvPltAmount = Utils.findRequiredViewAsType(source, R.id.tvPltAmount, "field 'tvPltAmount'", TextView.class);
    target.llPltAmount = Utils.findRequiredViewAsType(source, R.id.llPltAmount, "field 'llPltAmount'", LinearLayout.class);
    target.llRoundAmount = Utils.findRequiredViewAsType(source, R.id.llRoundAmount, "field 'llRoundAmount'", LinearLayout.class);
    target.tvRoundAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvRoundAmountTitle, "field 'tvRoundAmountTitle'", TextView.class);
    // The back button is stored uncast, and its clicks call clickBack with no arguments.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'clickBack'");
    target.btnBack = view;
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    target.imgVATRight = Utils.findRequiredViewAsType(source, R.id.imgVATRight, "field 'imgVATRight'", ImageView.class);
    target.btnPrintBillDraft = Utils.findRequiredViewAsType(source, R.id.btnPrintBillDraft, "field 'btnPrintBillDraft'", IconButton.class);
    target.imgRemoveUseVoucher = Utils.findRequiredViewAsType(source, R.id.imgRemoveUseVoucher, "field 'imgRemoveUseVoucher'", ImageButton.class);
    target.tvTitleVoucher = Utils.findRequiredViewAsType(source, R.id.tvTitleVoucher, "field 'tvTitleVoucher'", TextView.class);
    target.viewPaymentNote = Utils.findRequiredView(source, R.id.viewPaymentNote, "field 'viewPaymentNote'");
    target.tvTitleDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.tvTitleDeliveryDiscount, "field 'tvTitleDeliveryDiscount'", TextView.class);
    // lnOtherPromotion is a plain View. PaymentFragmentPhilippines copies its visibility onto its
    // own remove button.
    target.lnOtherPromotion = Utils.findRequiredView(source, R.id.lnOtherPromotion, "field 'lnOtherPromotion'");
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    target.tvSaleOff = Utils.findRequiredViewAsType(source, R.id.tvSaleOff, "field 'tvSaleOff'", TextView.class);
    target.tvSaleOffLabel = Utils.findRequiredViewAsType(source, R.id.tvSaleOffLabel, "field 'tvSaleOffLabel'", TextView.class);
    target.layoutTextDeliveryPersonName = Utils.findRequiredView(source, R.id.layoutTextDeliveryPersonName, "field 'layoutTextDeliveryPersonName'");
    target.autoTextDeliveryPersonName = Utils.findRequiredViewAsType(source, R.id.autoTextDeliveryPersonName, "field 'autoTextDeliveryPersonName'", AutoCompleteTextView.class);
    target.relDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.relDeliveryDiscount, "field 'relDeliveryDiscount'", RelativeLayout.class);
    target.lnDeliveryAmount = Utils.findRequiredView(source, R.id.lnDeliveryAmount, "field 'lnDeliveryAmount'");
    target.btnSendAhamove = Utils.findRequiredViewAsType(source, R.id.btnSendAhamove, "field 'btnSendAhamove'", IconButton.class);
    target.btnPaymentParticular = Utils.findRequiredViewAsType(source, R.id.btnPaymentParticular, "field 'btnPaymentParticular'", Button.class);
    target.lnPaymentDetail = Utils.findRequiredViewAsType(source, R.id.lnPaymentDetail, "field 'lnPaymentDetail'", LinearLayout.class);
    target.tvDepositAmount = Utils.findRequiredViewAsType(source, R.id.tvDepositAmount, "field 'tvDepositAmount'", TextView.class);
    target.lnPaymentAmountDetail = Utils.findRequiredView(source, R.id.lnPaymentAmountDetail, "field 'lnPaymentAmountDetail'");
    target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
    // Cast to ImageView for the field; clicks pass the view to onRemoveCouponUsedClick.
    view = Utils.findRequiredView(source, R.id.imgBtnRemoveCoupon, "field 'imgBtnRemoveCoupon' and method 'onRemoveCouponUsedClick'");
    target.imgBtnRemoveCoupon = Utils.castView(view, R.id.imgBtnRemoveCoupon, "field 'imgBtnRemoveCoupon'", ImageView.class);
    viewImgBtnRemoveCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveCouponUsedClick(p0);
      }
    });
    target.tvLabelPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPaymentAmount, "field 'tvLabelPaymentAmount'", TextView.class);
    target.tvLabelRemainAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelRemainAmount, "field 'tvLabelRemainAmount'", TextView.class);
    target.tvLabelPreTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPreTotalItemAmount, "field 'tvLabelPreTotalItemAmount'", TextView.class);
    target.rlPaymentAmount = Utils.findRequiredViewAsType(source, R.id.rlPaymentAmount, "field 'rlPaymentAmount'", RelativeLayout.class);
    target.tvPreTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvPreTotalItemAmount, "field 'tvPreTotalItemAmount'", TextView.class);
    target.relTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.relTotalItemAmount, "field 'relTotalItemAmount'", RelativeLayout.class);
    target.tvTitleUsePoint = Utils.findRequiredViewAsType(source, R.id.tvTitleUsePoint, "field 'tvTitleUsePoint'", TextView.class);
    target.tvLabelTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalItemAmount, "field 'tvLabelTotalItemAmount'", TextView.class);
    target.tvLabelDeliveryName = Utils.findRequiredViewAsType(source, R.id.tvLabelDeliveryName, "field 'tvLabelDeliveryName'", TextView.class);
    target.lnServiceAmount = Utils.findRequiredViewAsType(source, R.id.lnServiceAmount, "field 'lnServiceAmount'", LinearLayout.class);
    target.lnVatAmount = Utils.findRequiredViewAsType(source, R.id.lnVatAmount, "field 'lnVatAmount'", LinearLayout.class);
    target.edServiceAmount = Utils.findRequiredViewAsType(source, R.id.edServiceAmount, "field 'edServiceAmount'", EditText.class);
    target.edVatAmount = Utils.findRequiredViewAsType(source, R.id.edVatAmount, "field 'edVatAmount'", EditText.class);
    target.chkServiceAmount = Utils.findRequiredViewAsType(source, R.id.chkServiceAmount, "field 'chkServiceAmount'", CheckBox.class);
    target.chkVatAmount = Utils.findRequiredViewAsType(source, R.id.chkVatAmount, "field 'chkVatAmount'", CheckBox.class);
    target.tvVatAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvVatAmountLabel, "field 'tvVatAmountLabel'", TextView.class);
    target.tvServiceAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvServiceAmountLabel, "field 'tvServiceAmountLabel'", TextView.class);
    target.edDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.edDeliveryAmount, "field 'edDeliveryAmount'", EditText.class);
    target.cbIssueVatInvoice = Utils.findRequiredViewAsType(source, R.id.cbIssueVatInvoice, "field 'cbIssueVatInvoice'", CheckBox.class);
    target.llIssueVatInvoice = Utils.findRequiredViewAsType(source, R.id.llIssueVatInvoice, "field 'llIssueVatInvoice'", LinearLayout.class);
    target.cbIssueCamInvoice = Utils.findRequiredViewAsType(source, R.id.cbIssueCamInvoice, "field 'cbIssueCamInvoice'", CheckBox.class);
    target.llIssueCamInvoice = Utils.findRequiredViewAsType(source, R.id.llIssueCamInvoice, "field 'llIssueCamInvoice'", LinearLayout.class);
    target.tvViewVatDetail = Utils.findRequiredViewAsType(source, R.id.tvViewVatDetail, "field 'tvViewVatDetail'", TextView.class);
    target.tvViewCamInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.tvViewCamInvoiceDetail, "field 'tvViewCamInvoiceDetail'", TextView.class);
    target.tvIssueCamInvoice = Utils.findRequiredViewAsType(source, R.id.tvIssueCamInvoice, "field 'tvIssueCamInvoice'", TextView.class);
    // The field issueTaxLine is filled from the view with id invoice_cam_line.
    target.issueTaxLine = Utils.findRequiredView(source, R.id.invoice_cam_line, "field 'issueTaxLine'");
    target.relUsePoint5Food = Utils.findRequiredViewAsType(source, R.id.relUsePoint5Food, "field 'relUsePoint5Food'", LinearLayout.class);
    target.tvUsePoint5Food = Utils.findRequiredViewAsType(source, R.id.tvUsePoint5Food, "field 'tvUsePoint5Food'", TextView.class);
    // Clicks call onRemoveUsedPoint5FoodClick without the view.
    view = Utils.findRequiredView(source, R.id.imgRemoveUsePoint5Food, "field 'imgRemoveUsePoint5Food' and method 'onRemoveUsedPoint5FoodClick'");
    target.imgRemoveUsePoint5Food = Utils.castView(view, R.id.imgRemoveUsePoint5Food, "field 'imgRemoveUsePoint5Food'", ImageView.class);
    viewImgRemoveUsePoint5Food = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveUsedPoint5FoodClick();
      }
    });
    target.lnCouponInfo = Utils.findRequiredViewAsType(source, R.id.lnCouponInfo, "field 'lnCouponInfo'", LinearLayout.class);
    // The note text is an EllipsisTextView, so the layout must use that class for tvNote.
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", EllipsisTextView.class);
    target.btnPointInfo = Utils.findRequiredViewAsType(source, R.id.btnPointInfo, "field 'btnPointInfo'", IconButton.class);
    target.tvCouponNameLabel = Utils.findRequiredViewAsType(source, R.id.tvCouponNameLabel, "field 'tvCouponNameLabel'", TextView.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
    target.ivShowCurrencyConvert = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvert, "field 'ivShowCurrencyConvert'", ImageView.class);
    target.rlConvertAmount = Utils.findRequiredViewAsType(source, R.id.rlConvertAmount, "field 'rlConvertAmount'", RelativeLayout.class);
    target.rlDepositAmount = Utils.findRequiredViewAsType(source, R.id.rlDepositAmount, "field 'rlDepositAmount'", RelativeLayout.class);
    target.tvLabelConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelConvertedAmount, "field 'tvLabelConvertedAmount'", TextView.class);
    target.relUseVoucher = Utils.findRequiredViewAsType(source, R.id.relUseVoucher, "field 'relUseVoucher'", RelativeLayout.class);
    // The lookup uses a literal numeric id and assigns no fragment field; the description names
    // only the method.
    view = Utils.findRequiredView(source, 2131296527, "method 'handleSendOrderToAhamove'");
    view7f09010f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSendOrderToAhamove(p0);
      }
    });
    // Another literal-id lookup; its clicks call editInvoice with the clicked view.
    view = Utils.findRequiredView(source, 2131297374, "method 'editInvoice'");
    view7f09045e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editInvoice(p0);
      }
    });
    // From here on, each lookup only attaches a click handler and sets no fragment field.
    view = Utils.findRequiredView(source, R.id.tvUseGiftVoucher, "method 'onClickVoucher'");
    viewTvUseGiftVoucher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVoucher(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llUsePointLayout, "method 'onOpenUsedPointDialog'");
    viewLlUsePointLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenUsedPointDialog(p0);
      }
    });
    // Literal-id view whose clicks call modifyDeliveryAmount.
    view = Utils.findRequiredView(source, 2131296908, "method 'modifyDeliveryAmount'");
    view7f09028c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to EditText and throws if it is not one. The message
        // names doClick and modifyDeliveryAmount.
        target.modifyDeliveryAmount(Utils.castParam(p0, "doClick", 0, "modifyDeliveryAmount", 0, EditText.class));
      }
    });
    // The id edtServiceAmount is different from edServiceAmount, which is bound to the field
    // above. Clicks on this one go to modifyServiceAmount as an EditText.
    view = Utils.findRequiredView(source, R.id.edtServiceAmount, "method 'modifyServiceAmount'");
    viewEdtServiceAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyServiceAmount(Utils.castParam(p0, "doClick", 0, "modifyServiceAmount", 0, EditText.class));
      }
    });
    // The id vatAmount is separate from edVatAmount. Its clicks call modifyVatAmount, and the view
    // must be an EditText or castParam throws.
    view = Utils.findRequiredView(source, R.id.vatAmount, "method 'modifyVatAmount'");
    viewVatAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyVatAmount(Utils.castParam(p0, "doClick", 0, "modifyVatAmount", 0, EditText.class));
      }
    });
    // The id ends in _1; clicks open the use-point detail through onUsePointDetailLayout.
    view = Utils.findRequiredView(source, R.id.ll5FoodAvailablePointContainer_1, "method 'onUsePointDetailLayout'");
    viewLl5FoodAvailablePointContainer1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsePointDetailLayout(p0);
      }
    });
    // Despite the id's name, this view gets a click listener that calls onPaymentParticular.
    view = Utils.findRequiredView(source, R.id.linearPaymentParticularNoClick, "method 'onPaymentParticular'");
    viewLinearPaymentParticularNoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaymentParticular(p0);
      }
    });
    // Literal-id view for printBillDraft. btnPrintBillDraft, bound earlier, is a separate lookup
    // by R.id.
    view = Utils.findRequiredView(source, 2131296491, "method 'printBillDraft'");
    view7f0900eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.printBillDraft(p0);
      }
    });
    // Literal-id view for saveBillDraft, looked up apart from the btnSaveBillDraft field.
    view = Utils.findRequiredView(source, 2131296518, "method 'saveBillDraft'");
    view7f090106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBillDraft(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297387, "method 'showDeliveryPeople'");
    view7f09046b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDeliveryPeople(p0);
      }
    });
    // Literal-id view whose clicks call showPaymentOption.
    view = Utils.findRequiredView(source, 2131297486, "method 'showPaymentOption'");
    view7f0904ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPaymentOption(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgInvoiceNoteDetail, "method 'showDetailNote'");
    viewImgInvoiceNoteDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetailNote(p0);
      }
    });
    // Clicking the used voucher card calls removeVoucherCard.
    view = Utils.findRequiredView(source, R.id.layoutUsedVoucherCard, "method 'removeVoucherCard'");
    viewLayoutUsedVoucherCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeVoucherCard(p0);
      }
    });
    // Clicking the other-promotion layout calls removeOtherPromotion.
    view = Utils.findRequiredView(source, R.id.layoutOtherPromotion, "method 'removeOtherPromotion'");
    viewLayoutOtherPromotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeOtherPromotion(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvViewAllCouponInfo, "method 'onViewDetailCouponInfo'");
    viewTvViewAllCouponInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewDetailCouponInfo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTaxDetail, "method 'openTaxDetailListDialog'");
    viewLayoutTaxDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTaxDetailListDialog(p0);
      }
    });
    // Literal-id view whose clicks open showVoucherDetailList.
    view = Utils.findRequiredView(source, 2131299242, "method 'showVoucherDetailList'");
    view7f090baa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showVoucherDetailList(p0);
      }
    });
    // Literal-id view whose clicks call takeMoney. btnTakeMoney is bound as a field by its own
    // lookup.
    view = Utils.findRequiredView(source, 2131296537, "method 'takeMoney'");
    view7f090119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeMoney(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnObtainedPointsContainer, "method 'showUsePointDetail'");
    viewLnObtainedPointsContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUsePointDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvInvoiceNote, "method 'showNote'");
    viewTvInvoiceNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // showNote takes no arguments; the clicked view is dropped.
        target.showNote();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentFragment target = this.target;
    // The target is read and cleared before any other work, so a second call always throws and
    // never clears anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the fragment holds no views after unbind.
    target.tvCurrentTime = null;
    target.tvVoucherAmount = null;
    target.tvOrderInfo = null;
    target.recyclerOrderDetail = null;
    target.tvTimeServe = null;
    target.layoutVoucher = null;
    target.tvTotalAmount = null;
    // Cleared even when the optional lookup left it null.
    target.tvSpaceForItemByTime = null;
    target.tvShowDetail = null;
    target.tvAmount = null;
    target.tvPaymentAmount = null;
    target.tvRemainAmount = null;
    target.tvConvertAmount = null;
    target.btnTakeMoney = null;
    target.btnVoucher = null;
    target.imgBtnEditInvoice = null;
    target.imgBtnExpand = null;
    target.btnDelivery = null;
    target.btnSaveBillDraft = null;
    target.imgShowPaymentOption = null;
    target.fragmentPaymentOption = null;
    target.btnCancelEditInvoice = null;
    target.tvRoundAmount = null;
    target.tvPltAmount = null;
    target.llPltAmount = null;
    target.llRoundAmount = null;
    target.tvRoundAmountTitle = null;
    target.btnBack = null;
    target.imgVATRight = null;
    target.btnPrintBillDraft = null;
    target.imgRemoveUseVoucher = null;
    target.tvTitleVoucher = null;
    target.viewPaymentNote = null;
    target.tvTitleDeliveryDiscount = null;
    target.lnOtherPromotion = null;
    target.tvDeliveryDiscountAmount = null;
    target.tvSaleOff = null;
    target.tvSaleOffLabel = null;
    target.layoutTextDeliveryPersonName = null;
    target.autoTextDeliveryPersonName = null;
    target.relDeliveryDiscount = null;
    target.lnDeliveryAmount = null;
    target.btnSendAhamove = null;
    target.btnPaymentParticular = null;
    target.lnPaymentDetail = null;
    target.tvDepositAmount = null;
    target.lnPaymentAmountDetail = null;
    target.lnAmountDetail = null;
    target.imgBtnRemoveCoupon = null;
    target.tvLabelPaymentAmount = null;
    target.tvLabelRemainAmount = null;
    target.tvLabelPreTotalItemAmount = null;
    target.rlPaymentAmount = null;
    target.tvPreTotalItemAmount = null;
    target.relTotalItemAmount = null;
    target.tvTitleUsePoint = null;
    target.tvLabelTotalItemAmount = null;
    target.tvLabelDeliveryName = null;
    target.lnServiceAmount = null;
    target.lnVatAmount = null;
    target.edServiceAmount = null;
    target.edVatAmount = null;
    target.chkServiceAmount = null;
    target.chkVatAmount = null;
    target.tvVatAmountLabel = null;
    target.tvServiceAmountLabel = null;
    target.edDeliveryAmount = null;
    target.cbIssueVatInvoice = null;
    target.llIssueVatInvoice = null;
    target.cbIssueCamInvoice = null;
    target.llIssueCamInvoice = null;
    target.tvViewVatDetail = null;
    target.tvViewCamInvoiceDetail = null;
    target.tvIssueCamInvoice = null;
    target.issueTaxLine = null;
    target.relUsePoint5Food = null;
    target.tvUsePoint5Food = null;
    target.imgRemoveUsePoint5Food = null;
    target.lnCouponInfo = null;
    target.tvNote = null;
    target.btnPointInfo = null;
    target.tvCouponNameLabel = null;
    target.tvCouponAmount = null;
    target.ivShowCurrencyConvert = null;
    target.rlConvertAmount = null;
    target.rlDepositAmount = null;
    target.tvLabelConvertedAmount = null;
    target.relUseVoucher = null;

    // Each listener captures the fragment, so it is detached before the stored view is dropped.
    // The views with no fragment field are released only through these fields.
    viewImgBtnExpand.setOnClickListener(null);
    viewImgBtnExpand = null;
    viewBtnDelivery.setOnClickListener(null);
    viewBtnDelivery = null;
    viewBtnCancelEditInvoice.setOnClickListener(null);
    viewBtnCancelEditInvoice = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewImgBtnRemoveCoupon.setOnClickListener(null);
    viewImgBtnRemoveCoupon = null;
    viewImgRemoveUsePoint5Food.setOnClickListener(null);
    viewImgRemoveUsePoint5Food = null;
    // Literal-id views are detached the same way as the named ones.
    view7f09010f.setOnClickListener(null);
    view7f09010f = null;
    view7f09045e.setOnClickListener(null);
    view7f09045e = null;
    viewTvUseGiftVoucher.setOnClickListener(null);
    viewTvUseGiftVoucher = null;
    viewLlUsePointLayout.setOnClickListener(null);
    viewLlUsePointLayout = null;
    view7f09028c.setOnClickListener(null);
    view7f09028c = null;
    viewEdtServiceAmount.setOnClickListener(null);
    viewEdtServiceAmount = null;
    viewVatAmount.setOnClickListener(null);
    viewVatAmount = null;
    viewLl5FoodAvailablePointContainer1.setOnClickListener(null);
    viewLl5FoodAvailablePointContainer1 = null;
    viewLinearPaymentParticularNoClick.setOnClickListener(null);
    viewLinearPaymentParticularNoClick = null;
    view7f0900eb.setOnClickListener(null);
    view7f0900eb = null;
    view7f090106.setOnClickListener(null);
    view7f090106 = null;
    view7f09046b.setOnClickListener(null);
    view7f09046b = null;
    view7f0904ce.setOnClickListener(null);
    view7f0904ce = null;
    viewImgInvoiceNoteDetail.setOnClickListener(null);
    viewImgInvoiceNoteDetail = null;
    viewLayoutUsedVoucherCard.setOnClickListener(null);
    viewLayoutUsedVoucherCard = null;
    viewLayoutOtherPromotion.setOnClickListener(null);
    viewLayoutOtherPromotion = null;
    viewTvViewAllCouponInfo.setOnClickListener(null);
    viewTvViewAllCouponInfo = null;
    viewLayoutTaxDetail.setOnClickListener(null);
    viewLayoutTaxDetail = null;
    view7f090baa.setOnClickListener(null);
    view7f090baa = null;
    view7f090119.setOnClickListener(null);
    view7f090119 = null;
    viewLnObtainedPointsContainer.setOnClickListener(null);
    viewLnObtainedPointsContainer = null;
    // The last listener wired in the constructor is the last one removed.
    viewTvInvoiceNote.setOnClickListener(null);
    viewTvInvoiceNote = null;
  }
}
