/*
 * Connects the promotion giveaway dialog to its inflated layout: the constructor finds each
 * required view by id, stores it in the dialog's fields, and wires click listeners that call the
 * dialog's handler methods. Each clickable view is also kept here so unbind can remove its
 * listener. After unbind, the dialog's view fields are null, and a second unbind throws.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentPromotionGiveawayDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private PaymentPromotionGiveawayDialog target;

  private View edQuantityView;

  private View managerPromotionView;

  private View dropdownView;

  private View minusView;

  private View plusView;

  @UiThread
  public PaymentPromotionGiveawayDialog_ViewBinding(PaymentPromotionGiveawayDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, so a layout without any of
    // these views fails at bind time.
    target.autoTextReason = Utils.findRequiredViewAsType(source, R.id.autoTextReason, "field 'autoTextReason'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.edQuantity, "field 'edQuantity' and method 'enterQuantity'");
    target.edQuantity = Utils.castView(view, R.id.edQuantity, "field 'edQuantity'", EditText.class);
    edQuantityView = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps into one handler call, so
    // double taps do not open two keypads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterQuantity(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgManagerPromotion, "field 'btnOpenPromotionReasonMng' and method 'openPromotionReasonMngDialog'");
    target.btnOpenPromotionReasonMng = Utils.castView(view, R.id.imgManagerPromotion, "field 'btnOpenPromotionReasonMng'", ImageButton.class);
    managerPromotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openPromotionReasonMngDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnDropdown, "field 'imgBtnDropdown' and method 'showReasonList'");
    target.imgBtnDropdown = Utils.castView(view, R.id.imgBtnDropdown, "field 'imgBtnDropdown'", ImageView.class);
    dropdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showReasonList();
      }
    });
    // Minus and plus get click listeners only; the dialog has no fields for these buttons.
    view = Utils.findRequiredView(source, R.id.imgBtnMinus, "method 'minus'");
    minusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.minus();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnPlus, "method 'plus'");
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.plus();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentPromotionGiveawayDialog target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the dialog from holding views after they are released.
    target.autoTextReason = null;
    target.edQuantity = null;
    target.btnOpenPromotionReasonMng = null;
    target.imgBtnDropdown = null;

    // Each listener is removed so the views no longer reference the dialog through these
    // callbacks.
    edQuantityView.setOnClickListener(null);
    edQuantityView = null;
    managerPromotionView.setOnClickListener(null);
    managerPromotionView = null;
    dropdownView.setOnClickListener(null);
    dropdownView = null;
    minusView.setOnClickListener(null);
    minusView = null;
    plusView.setOnClickListener(null);
    plusView = null;
  }
}
