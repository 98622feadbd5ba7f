/*
 * Binds the discount-on-invoice fragment's views to its fields and routes all of their clicks to
 * one handler. The constructor looks up each view by id in the given root, checks its type, stores
 * it on the fragment and, for the keypad keys, the dropdown and the promotion-manager button,
 * attaches a click listener that calls the fragment's onViewClicked. unbind reverses this: it
 * clears the fragment's fields and detaches those listeners. It must be called at most once, after
 * the constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

/**
 * Holds the fragment plus its own references to each clickable view, so unbinding does not depend
 * on the fragment's fields still being set.
 */
public class DiscountInvoiceFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  private DiscountInvoiceFragment target;

  /**
   * Raw references to the clickable views, kept so unbind can remove their listeners after the
   * fragment's matching fields are nulled.
   */
  private View viewDialogKeyBtnKey0;

  private View viewDialogKeyBtnKey1;

  private View viewDialogKeyBtnKey2;

  private View viewDialogKeyBtnKey3;

  private View viewDialogKeyBtnKey4;

  private View viewDialogKeyBtnKey5;

  private View viewDialogKeyBtnKey6;

  private View viewDialogKeyBtnKey7;

  private View viewDialogKeyBtnKey8;

  private View viewDialogKeyBtnKey9;

  private View viewDialogKeyBtnKeyComma;

  private View viewDialogKeyBtnKey000;

  private View viewDialogKeyBtnKeyClear;

  private View viewDialogKeyBtnKeyBack;

  private View viewDialogKeyBtnAccept;

  /**
   * The dropdown and promotion-manager buttons get listeners too, so they also need raw
   * references.
   */
  private View viewImgBtnDropdown;

  private View viewImgManagerPromotion;

  /**
   * Every id looked up here must exist under source: findRequiredView throws if a view is missing,
   * and castView throws if a view is not of the stated class. Either way the binding fails and no
   * partial state is kept.
   */
  @UiThread
  public DiscountInvoiceFragment_ViewBinding(final DiscountInvoiceFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; its value is copied into the matching raw field
    // before the next lookup replaces it.
    View view;
    // The quoted text names the field and method and only appears in the error raised when the id
    // is not found.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey0, "field 'dialogKeyBtnKey0' and method 'onViewClicked'");
    target.dialogKeyBtnKey0 = Utils.castView(view, R.id.dialog_key_btnKey0, "field 'dialogKeyBtnKey0'", TextView.class);
    // Saved before the listener is attached, so unbind can later detach it.
    viewDialogKeyBtnKey0 = view;
    // The listener captures target, so each keypad key keeps the fragment reachable until unbind
    // removes it. The debouncing base class drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound key calls this same method with the clicked view, so onViewClicked must tell
        // the keys apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey1, "field 'dialogKeyBtnKey1' and method 'onViewClicked'");
    target.dialogKeyBtnKey1 = Utils.castView(view, R.id.dialog_key_btnKey1, "field 'dialogKeyBtnKey1'", TextView.class);
    viewDialogKeyBtnKey1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey2, "field 'dialogKeyBtnKey2' and method 'onViewClicked'");
    target.dialogKeyBtnKey2 = Utils.castView(view, R.id.dialog_key_btnKey2, "field 'dialogKeyBtnKey2'", TextView.class);
    viewDialogKeyBtnKey2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey3, "field 'dialogKeyBtnKey3' and method 'onViewClicked'");
    target.dialogKeyBtnKey3 = Utils.castView(view, R.id.dialog_key_btnKey3, "field 'dialogKeyBtnKey3'", TextView.class);
    viewDialogKeyBtnKey3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey4, "field 'dialogKeyBtnKey4' and method 'onViewClicked'");
    target.dialogKeyBtnKey4 = Utils.castView(view, R.id.dialog_key_btnKey4, "field 'dialogKeyBtnKey4'", TextView.class);
    viewDialogKeyBtnKey4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey5, "field 'dialogKeyBtnKey5' and method 'onViewClicked'");
    target.dialogKeyBtnKey5 = Utils.castView(view, R.id.dialog_key_btnKey5, "field 'dialogKeyBtnKey5'", TextView.class);
    viewDialogKeyBtnKey5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey6, "field 'dialogKeyBtnKey6' and method 'onViewClicked'");
    target.dialogKeyBtnKey6 = Utils.castView(view, R.id.dialog_key_btnKey6, "field 'dialogKeyBtnKey6'", TextView.class);
    viewDialogKeyBtnKey6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey7, "field 'dialogKeyBtnKey7' and method 'onViewClicked'");
    target.dialogKeyBtnKey7 = Utils.castView(view, R.id.dialog_key_btnKey7, "field 'dialogKeyBtnKey7'", TextView.class);
    viewDialogKeyBtnKey7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey8, "field 'dialogKeyBtnKey8' and method 'onViewClicked'");
    target.dialogKeyBtnKey8 = Utils.castView(view, R.id.dialog_key_btnKey8, "field 'dialogKeyBtnKey8'", TextView.class);
    viewDialogKeyBtnKey8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey9, "field 'dialogKeyBtnKey9' and method 'onViewClicked'");
    target.dialogKeyBtnKey9 = Utils.castView(view, R.id.dialog_key_btnKey9, "field 'dialogKeyBtnKey9'", TextView.class);
    viewDialogKeyBtnKey9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The comma and 000 keys are wired exactly like the digit keys; what each key adds to the
    // value is decided in onViewClicked.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKeyComma, "field 'dialogKeyBtnKeyComma' and method 'onViewClicked'");
    target.dialogKeyBtnKeyComma = Utils.castView(view, R.id.dialog_key_btnKeyComma, "field 'dialogKeyBtnKeyComma'", TextView.class);
    viewDialogKeyBtnKeyComma = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKey000, "field 'dialogKeyBtnKey000' and method 'onViewClicked'");
    target.dialogKeyBtnKey000 = Utils.castView(view, R.id.dialog_key_btnKey000, "field 'dialogKeyBtnKey000'", TextView.class);
    viewDialogKeyBtnKey000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Clear and back keys go to the same handler as the digits; there is no separate method per
    // action.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKeyClear, "field 'dialogKeyBtnKeyClear' and method 'onViewClicked'");
    target.dialogKeyBtnKeyClear = Utils.castView(view, R.id.dialog_key_btnKeyClear, "field 'dialogKeyBtnKeyClear'", TextView.class);
    viewDialogKeyBtnKeyClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Unlike the other keys, the back key is an AppCompatImageView, so its field has that type and
    // castView checks for that class.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnKeyBack, "field 'dialogKeyBtnKeyBack' and method 'onViewClicked'");
    target.dialogKeyBtnKeyBack = Utils.castView(view, R.id.dialog_key_btnKeyBack, "field 'dialogKeyBtnKeyBack'", AppCompatImageView.class);
    viewDialogKeyBtnKeyBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept' and method 'onViewClicked'");
    target.dialogKeyBtnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", TextView.class);
    viewDialogKeyBtnAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are bound without listeners, so no raw reference is kept for them and
    // unbind only nulls their fields.
    target.tvValueInput = Utils.findRequiredViewAsType(source, R.id.tvValueInput, "field 'tvValueInput'", TextView.class);
    target.tvLabelDiscountReason = Utils.findRequiredViewAsType(source, R.id.tvLabelDiscountReason, "field 'tvLabelDiscountReason'", TextView.class);
    target.autoTextReason = Utils.findRequiredViewAsType(source, R.id.autoTextReason, "field 'autoTextReason'", AutoCompleteTextView.class);
    // The reason dropdown button shares the keypad's click handler.
    view = Utils.findRequiredView(source, R.id.imgBtnDropdown, "field 'imgBtnDropdown' and method 'onViewClicked'");
    target.imgBtnDropdown = Utils.castView(view, R.id.imgBtnDropdown, "field 'imgBtnDropdown'", ImageButton.class);
    viewImgBtnDropdown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The promotion-manager button also goes through onViewClicked; its action depends only on its
    // id there.
    view = Utils.findRequiredView(source, R.id.imgManagerPromotion, "field 'imgManagerPromotion' and method 'onViewClicked'");
    target.imgManagerPromotion = Utils.castView(view, R.id.imgManagerPromotion, "field 'imgManagerPromotion'", ImageButton.class);
    viewImgManagerPromotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views (checkbox, radio group, containers, keyboard scroll view) are bound as
    // fields only; any listeners on them are up to the fragment.
    target.llApplyForNoPromotion = Utils.findRequiredViewAsType(source, R.id.llApplyForNoPromotion, "field 'llApplyForNoPromotion'", LinearLayout.class);
    target.cbApplyForNoPromotion = Utils.findRequiredViewAsType(source, R.id.cbApplyForNoPromotion, "field 'cbApplyForNoPromotion'", CheckBox.class);
    target.rdOptionPromotionType = Utils.findRequiredViewAsType(source, R.id.rdOption_promotion_type, "field 'rdOptionPromotionType'", RadioGroup.class);
    target.rdMoney = Utils.findRequiredViewAsType(source, R.id.rdMoney, "field 'rdMoney'", RadioButton.class);
    target.rdPercent = Utils.findRequiredViewAsType(source, R.id.rdPercent, "field 'rdPercent'", RadioButton.class);
    target.llContainerPromotionCommon = Utils.findRequiredViewAsType(source, R.id.llContainerPromotionCommon, "field 'llContainerPromotionCommon'", LinearLayout.class);
    target.viewContainerKeyboard = Utils.findRequiredViewAsType(source, R.id.viewContainerKeyboard, "field 'viewContainerKeyboard'", ScrollView.class);
  }

  /**
   * Subclasses that override this must call it, or the fields and listeners below are left bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    DiscountInvoiceFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step failed, the next call would report the bindings as
    // cleared.
    this.target = null;

    // Nulling the fragment's view fields keeps it from holding views once they are gone.
    target.dialogKeyBtnKey0 = null;
    target.dialogKeyBtnKey1 = null;
    target.dialogKeyBtnKey2 = null;
    target.dialogKeyBtnKey3 = null;
    target.dialogKeyBtnKey4 = null;
    target.dialogKeyBtnKey5 = null;
    target.dialogKeyBtnKey6 = null;
    target.dialogKeyBtnKey7 = null;
    target.dialogKeyBtnKey8 = null;
    target.dialogKeyBtnKey9 = null;
    target.dialogKeyBtnKeyComma = null;
    target.dialogKeyBtnKey000 = null;
    target.dialogKeyBtnKeyClear = null;
    target.dialogKeyBtnKeyBack = null;
    target.dialogKeyBtnAccept = null;
    target.tvValueInput = null;
    target.tvLabelDiscountReason = null;
    target.autoTextReason = null;
    target.imgBtnDropdown = null;
    target.imgManagerPromotion = null;
    target.llApplyForNoPromotion = null;
    target.cbApplyForNoPromotion = null;
    target.rdOptionPromotionType = null;
    target.rdMoney = null;
    target.rdPercent = null;
    target.llContainerPromotionCommon = null;
    target.viewContainerKeyboard = null;

    // Removing each listener drops the captured reference to the fragment that the view would
    // otherwise keep; the raw field is then cleared as well.
    viewDialogKeyBtnKey0.setOnClickListener(null);
    viewDialogKeyBtnKey0 = null;
    viewDialogKeyBtnKey1.setOnClickListener(null);
    viewDialogKeyBtnKey1 = null;
    viewDialogKeyBtnKey2.setOnClickListener(null);
    viewDialogKeyBtnKey2 = null;
    viewDialogKeyBtnKey3.setOnClickListener(null);
    viewDialogKeyBtnKey3 = null;
    viewDialogKeyBtnKey4.setOnClickListener(null);
    viewDialogKeyBtnKey4 = null;
    viewDialogKeyBtnKey5.setOnClickListener(null);
    viewDialogKeyBtnKey5 = null;
    viewDialogKeyBtnKey6.setOnClickListener(null);
    viewDialogKeyBtnKey6 = null;
    viewDialogKeyBtnKey7.setOnClickListener(null);
    viewDialogKeyBtnKey7 = null;
    viewDialogKeyBtnKey8.setOnClickListener(null);
    viewDialogKeyBtnKey8 = null;
    viewDialogKeyBtnKey9.setOnClickListener(null);
    viewDialogKeyBtnKey9 = null;
    viewDialogKeyBtnKeyComma.setOnClickListener(null);
    viewDialogKeyBtnKeyComma = null;
    viewDialogKeyBtnKey000.setOnClickListener(null);
    viewDialogKeyBtnKey000 = null;
    viewDialogKeyBtnKeyClear.setOnClickListener(null);
    viewDialogKeyBtnKeyClear = null;
    viewDialogKeyBtnKeyBack.setOnClickListener(null);
    viewDialogKeyBtnKeyBack = null;
    viewDialogKeyBtnAccept.setOnClickListener(null);
    viewDialogKeyBtnAccept = null;
    viewImgBtnDropdown.setOnClickListener(null);
    viewImgBtnDropdown = null;
    viewImgManagerPromotion.setOnClickListener(null);
    viewImgManagerPromotion = null;
  }
}
