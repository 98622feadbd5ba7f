/*
 * Connects a take-money dialog object to its layout. The constructor looks up each required view
 * in the given root and stores it in the dialog's fields. It also gives the buttons click
 * listeners that forward to the dialog's handlers. The button views are kept in this binder's own
 * fields as well, so that unbind can detach their listeners after clearing the dialog's fields.
 * The binder is built on the UI thread for one view hierarchy, and unbind may be called only once.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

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

public class TakeMoneyDialogQS_ViewBinding implements Unbinder {
  /**
   * The dialog being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private TakeMoneyDialogQS target;

  /**
   * Held only so unbind can remove the click listener; the dialog's own field for the same view is
   * cleared separately.
   */
  private View viewBtnCancel;

  private View viewBtnFinish;

  private View viewBtnPrintAndFinish;

  private View viewBtnScanCard;

  private View viewBtnTitleDialogClose;

  /**
   * Each lookup throws when the id is missing from source; the text passed with it names the field
   * and handler and is used only in that error. Both cancel buttons forward to clickCancel. The
   * listeners drop repeated clicks that arrive too close together, so a double tap does not run a
   * payment handler twice.
   */
  @UiThread
  public TakeMoneyDialogQS_ViewBinding(final TakeMoneyDialogQS target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = view;
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and method 'clickFinishPayment'");
    target.btnFinish = view;
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinishPayment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrintAndFinish, "field 'btnPrintAndFinish' and method 'clickPrintAndFinishPayment'");
    target.btnPrintAndFinish = view;
    viewBtnPrintAndFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrintAndFinishPayment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScanCard, "field 'btnScanCard' and method 'clickPaymentWithMPos'");
    target.btnScanCard = view;
    viewBtnScanCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPaymentWithMPos(p0);
      }
    });
    target.cbPrintPoint = Utils.findRequiredViewAsType(source, R.id.cbPrintPoint, "field 'cbPrintPoint'", CheckBox.class);
    target.ivShowCurrencyConvert = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvert, "field 'ivShowCurrencyConvert'", ImageView.class);
    target.ivShowCurrencyConvertReturnAmount = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvertReturnAmount, "field 'ivShowCurrencyConvertReturnAmount'", ImageView.class);
    target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
    target.llConvertAmount = Utils.findRequiredViewAsType(source, R.id.llConvertAmount, "field 'llConvertAmount'", LinearLayout.class);
    target.lnPrintPoint = Utils.findRequiredViewAsType(source, R.id.lnPrintPoint, "field 'lnPrintPoint'", LinearLayout.class);
    target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
    target.tvConvertAmount = Utils.findRequiredViewAsType(source, R.id.tvConvertAmount, "field 'tvConvertAmount'", TextView.class);
    target.tvLabelConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelConvertedAmount, "field 'tvLabelConvertedAmount'", TextView.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    // The title close button is wired to clickCancel but has no field on the dialog, so only this
    // binder holds the view.
    view = Utils.findRequiredView(source, R.id.btnTitleDialogClose, "method 'clickCancel'");
    viewBtnTitleDialogClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel(p0);
      }
    });
  }

  /**
   * Clears the dialog's fields first, then detaches and drops every listener held here; a second
   * call throws IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    TakeMoneyDialogQS target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the rest makes any later call fail on the check above instead of
    // touching stale views.
    this.target = null;

    target.btnCancel = null;
    target.btnFinish = null;
    target.btnPrintAndFinish = null;
    target.btnScanCard = null;
    target.cbPrintPoint = null;
    target.ivShowCurrencyConvert = null;
    target.ivShowCurrencyConvertReturnAmount = null;
    target.llBankAccount = null;
    target.llConvertAmount = null;
    target.lnPrintPoint = null;
    target.spnBankAccount = null;
    target.tvConvertAmount = null;
    target.tvLabelConvertedAmount = null;
    target.tvLabelTotalAmount = null;

    // Removing the listeners stops a click made after unbind from reaching the dialog through the
    // target captured in each listener.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnFinish.setOnClickListener(null);
    viewBtnFinish = null;
    viewBtnPrintAndFinish.setOnClickListener(null);
    viewBtnPrintAndFinish = null;
    viewBtnScanCard.setOnClickListener(null);
    viewBtnScanCard = null;
    viewBtnTitleDialogClose.setOnClickListener(null);
    viewBtnTitleDialogClose = null;
  }
}
