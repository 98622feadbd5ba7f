/*
 * Binds the standard take-money dialog's layout to its fields and click handlers. It matches the
 * Philippines binding except for one extra image view for converting the return amount. Each
 * required view is looked up in the source and assigned to the dialog. The five clickable views
 * are also kept privately so their listeners can be removed later. unbind nulls the dialog's
 * fields, detaches the listeners and refuses a second call.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class TakeMoneyDialog_ViewBinding implements Unbinder {
  /**
   * The bound dialog. It is null after unbind, and that null value is what makes a repeated unbind
   * fail.
   */
  private TakeMoneyDialog target;

  /**
   * Own references to the clickable views, used only by unbind to clear their listeners once the
   * dialog's fields have been reset.
   */
  private View btnScanCardView;

  private View btnCancelView;

  private View btnPrintAndFinishView;

  private View btnFinishView;

  private View btnCloseView;

  @UiThread
  public TakeMoneyDialog_ViewBinding(TakeMoneyDialog target, View source) {
    this.target = target;

    View view;
    // If an id is absent from the layout, findRequiredView throws IllegalStateException with this
    // description, so the binding fails right away rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.btnScanCard, "field 'btnScanCard' and method 'clickPaymentWithMPos'");
    target.btnScanCard = view;
    btnScanCardView = view;
    // The debouncing listener drops clicks that arrive before the previous click's re-enable post
    // has run, which keeps a quick double tap from starting payment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPaymentWithMPos(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = view;
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrintAndFinish, "field 'btnPrintAndFinish' and method 'clickPrintAndFinishPayment'");
    target.btnPrintAndFinish = view;
    btnPrintAndFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrintAndFinishPayment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and method 'clickFinishPayment'");
    target.btnFinish = view;
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinishPayment(p0);
      }
    });
    // These fields are assigned without listeners. findRequiredViewAsType also casts each view to
    // the given widget class, so a layout with a different type fails here.
    target.lnPrintPoint = Utils.findRequiredViewAsType(source, R.id.lnPrintPoint, "field 'lnPrintPoint'", LinearLayout.class);
    target.cbPrintPoint = Utils.findRequiredViewAsType(source, R.id.cbPrintPoint, "field 'cbPrintPoint'", CheckBox.class);
    target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
    target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
    target.llConvertAmount = Utils.findRequiredViewAsType(source, R.id.llConvertAmount, "field 'llConvertAmount'", LinearLayout.class);
    target.tvLabelConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelConvertedAmount, "field 'tvLabelConvertedAmount'", TextView.class);
    target.tvConvertAmount = Utils.findRequiredViewAsType(source, R.id.tvConvertAmount, "field 'tvConvertAmount'", TextView.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.ivShowCurrencyConvert = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvert, "field 'ivShowCurrencyConvert'", ImageView.class);
    // This is the one binding this dialog has beyond the Philippines variant, and unbind clears it
    // as well.
    target.ivShowCurrencyConvertReturnAmount = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvertReturnAmount, "field 'ivShowCurrencyConvertReturnAmount'", ImageView.class);
    // The title close button is stored only in this binding, not on the dialog, and it triggers
    // the same clickCancel as btnCancel.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'clickCancel'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeMoneyDialog target = this.target;
    // The check and the nulling of target come before any other clearing, so a repeated call stops
    // at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnScanCard = null;
    target.btnCancel = null;
    target.btnPrintAndFinish = null;
    target.btnFinish = null;
    target.lnPrintPoint = null;
    target.cbPrintPoint = null;
    target.llBankAccount = null;
    target.spnBankAccount = null;
    target.llConvertAmount = null;
    target.tvLabelConvertedAmount = null;
    target.tvConvertAmount = null;
    target.tvLabelTotalAmount = null;
    target.ivShowCurrencyConvert = null;
    target.ivShowCurrencyConvertReturnAmount = null;

    // Listeners are detached through the private copies because the dialog's fields above have
    // already been set to null.
    btnScanCardView.setOnClickListener(null);
    btnScanCardView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnPrintAndFinishView.setOnClickListener(null);
    btnPrintAndFinishView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
