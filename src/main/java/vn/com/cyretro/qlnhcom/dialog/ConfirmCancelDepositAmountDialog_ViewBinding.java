/*
 * Connects `ConfirmCancelDepositAmountDialog` to its inflated layout. The constructor assigns the
 * title, radio group, both radio buttons and both buttons to the dialog's fields. Cancel and the
 * title close button both route to `onCloseDialog`, and OK routes to `onAcceptDilog`, each through
 * a debounced click listener. `unbind` clears the fields and the three listeners, and throws if
 * called a second time.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ConfirmCancelDepositAmountDialog_ViewBinding implements Unbinder {
  private ConfirmCancelDepositAmountDialog target;

  private View cancelButtonView;

  private View acceptButtonView;

  /**
   * The title close button has no field on the dialog, so this is the only reference kept to it,
   * used by `unbind` to remove its listener.
   */
  private View closeDialogView;

  @UiThread
  public ConfirmCancelDepositAmountDialog_ViewBinding(
      final ConfirmCancelDepositAmountDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.radGroup = Utils.findRequiredViewAsType(source, R.id.radGroup, "field 'radGroup'", RadioGroup.class);
    target.radRemoveReceipt = Utils.findRequiredViewAsType(source, R.id.radRemoveReceipt, "field 'radRemoveReceipt'", RadioButton.class);
    target.radCreateDecreaseReceipt = Utils.findRequiredViewAsType(source, R.id.radCreateDecreaseReceipt, "field 'radCreateDecreaseReceipt'", RadioButton.class);
    // A missing id or a view of the wrong type makes binding throw, with this description in the
    // message.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onCloseDialog'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnOK' and method 'onAcceptDilog'");
    target.btnOK = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnOK'", Button.class);
    acceptButtonView = view;
    // Debounced, so a rapid double tap on OK does not call the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAcceptDilog();
      }
    });
    // Only the click handler is bound for this view; it is not stored on the dialog.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onCloseDialog'");
    closeDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmCancelDepositAmountDialog target = this.target;
    // `target` is cleared first, so a repeat call fails here before reaching the listener fields
    // that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.radGroup = null;
    target.radRemoveReceipt = null;
    target.radCreateDecreaseReceipt = null;
    target.btnCancel = null;
    target.btnOK = null;

    // Removing each listener drops the views' references to the dialog held inside the anonymous
    // listeners.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
    closeDialogView.setOnClickListener(null);
    closeDialogView = null;
  }
}
