/*
 * Connects a cancel-booking-with-deposit dialog to its layout. The constructor looks up each
 * required view in the source view, stores it in the dialog's fields and attaches click listeners
 * that forward to the dialog's handlers. unbind reverses this by clearing those fields and
 * detaching the listeners. unbind must be called at most once after construction.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ConfirmCancelOrderBookingHasDepositDialog_ViewBinding implements Unbinder {

  /**
   * Non-null only while bound. unbind uses a null value here to detect that it has already run.
   */
  private ConfirmCancelOrderBookingHasDepositDialog target;

  /**
   * Keeps the four views that have click listeners, so unbind can detach those listeners after the
   * dialog's own fields are set to null.
   */
  private View enterMoneyView;
  private View cancelView;
  private View okView;
  private View closeView;

  @UiThread
  public ConfirmCancelOrderBookingHasDepositDialog_ViewBinding(
      ConfirmCancelOrderBookingHasDepositDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has the wrong type. The quoted text
    // names the field in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.radGroup = Utils.findRequiredViewAsType(source, R.id.radGroup, "field 'radGroup'", RadioGroup.class);
    target.radNotRefundDeposit = Utils.findRequiredViewAsType(source, R.id.radNotRefundDeposit, "field 'radNotRefundDeposit'", RadioButton.class);
    target.radRefundDeposit = Utils.findRequiredViewAsType(source, R.id.radRefundDeposit, "field 'radRefundDeposit'", RadioButton.class);
    target.radRemoveDepositReceipt = Utils.findRequiredViewAsType(source, R.id.radRemoveDepositReceipt, "field 'radRemoveDepositReceipt'", RadioButton.class);
    // The view is fetched as a plain View first so it can serve both the field and the click
    // listener. castView then checks that it really is an EditText.
    view = Utils.findRequiredView(source, R.id.edRefundDepositAmount, "field 'edRefundDepositAmount' and method 'onClickEnterMoney'");
    target.edRefundDepositAmount = Utils.castView(view, R.id.edRefundDepositAmount, "field 'edRefundDepositAmount'", EditText.class);
    enterMoneyView = view;
    // A debouncing listener drops further clicks that arrive before the first one is processed, so
    // a double tap does not open the money entry twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEnterMoney();
      }
    });
    target.spnPaymentType = Utils.findRequiredViewAsType(source, R.id.spnPaymentType, "field 'spnPaymentType'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnOK' and method 'onClickOK'");
    target.btnOK = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnOK'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOK();
      }
    });
    // The title bar's close button uses the same onClickCancel handler as the Cancel button, so
    // both ways of dismissing behave the same.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "field 'btnCloseDialog' and method 'onClickCancel'");
    target.btnCloseDialog = Utils.castView(view, R.id.btn_title_dialog_close, "field 'btnCloseDialog'", LinearLayout.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
    target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
    target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmCancelOrderBookingHasDepositDialog target = this.target;
    // A second unbind fails loudly instead of doing nothing, because the listener views below
    // would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so even if a later step fails, this binding counts as
    // unbound.
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.radGroup = null;
    target.radNotRefundDeposit = null;
    target.radRefundDeposit = null;
    target.radRemoveDepositReceipt = null;
    target.edRefundDepositAmount = null;
    target.spnPaymentType = null;
    target.btnCancel = null;
    target.btnOK = null;
    target.btnCloseDialog = null;
    target.llBankAccount = null;
    target.spnBankAccount = null;

    // Listeners are removed through the views stored here, because the matching dialog fields were
    // just set to null.
    enterMoneyView.setOnClickListener(null);
    enterMoneyView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
