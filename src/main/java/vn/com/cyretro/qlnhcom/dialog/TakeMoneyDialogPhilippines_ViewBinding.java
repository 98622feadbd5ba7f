/*
 * Binds the Philippines take-money dialog's layout to its fields and click handlers. The
 * constructor looks up each required view in the source and stores it on the dialog. For the five
 * clickable views it also keeps its own reference, so unbind can later remove their listeners.
 * Both the cancel button and the title close button lead to clickCancel. unbind clears every
 * stored reference and can succeed only once.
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

public class TakeMoneyDialogPhilippines_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private TakeMoneyDialogPhilippines target;

  /**
   * Private references to the clickable views are kept so unbind can detach their listeners even
   * after the dialog's own fields are cleared.
   */
  private View btnScanCardView;

  private View btnCancelView;

  private View btnPrintAndFinishView;

  private View btnFinishView;

  private View btnCloseView;

  @UiThread
  public TakeMoneyDialogPhilippines_ViewBinding(TakeMoneyDialogPhilippines target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method, when the id is
    // not in the layout. A missing view therefore fails at bind time instead of later as a null
    // field.
    view = Utils.findRequiredView(source, R.id.btnScanCard, "field 'btnScanCard' and method 'clickPaymentWithMPos'");
    target.btnScanCard = view;
    btnScanCardView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been posted
    // through, so a double tap does not run the handler twice in the same main-thread pass.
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
    // These views are only looked up, with findRequiredViewAsType also casting to the stated
    // class. None of them gets a listener here.
    target.lnPrintPoint = Utils.findRequiredViewAsType(source, R.id.lnPrintPoint, "field 'lnPrintPoint'", LinearLayout.class);
    target.cbPrintPoint = Utils.findRequiredViewAsType(source, R.id.cbPrintPoint, "field 'cbPrintPoint'", CheckBox.class);
    target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
    target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
    target.llConvertAmount = Utils.findRequiredViewAsType(source, R.id.llConvertAmount, "field 'llConvertAmount'", LinearLayout.class);
    target.tvLabelConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelConvertedAmount, "field 'tvLabelConvertedAmount'", TextView.class);
    target.tvConvertAmount = Utils.findRequiredViewAsType(source, R.id.tvConvertAmount, "field 'tvConvertAmount'", TextView.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.ivShowCurrencyConvert = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvert, "field 'ivShowCurrencyConvert'", ImageView.class);
    // The title close button has no field on the dialog; only this binding holds it, and it shares
    // clickCancel with btnCancel.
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
    TakeMoneyDialogPhilippines target = this.target;
    // A second call throws, because target was already set to null by the first call.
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

    // Removing the listeners drops the anonymous click handlers, which capture the dialog, from
    // the views.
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
