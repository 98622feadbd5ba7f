/*
 * Wires the bug-report dialog's views to its fields and click handlers, and later undoes that
 * wiring. The constructor looks up each required view in the source view by ID, stores it in the
 * dialog's fields and attaches debounced listeners that forward clicks to the dialog's methods.
 * unbind nulls those fields and detaches every listener. The target reference doubles as the
 * "still bound" flag, so unbind may run only once after construction.
 */
package vn.com.cyretro.qlnhcom.module.common.bugreport;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class BugReportDialog_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null and uses it as the marker that the bindings were already cleared.
   */
  private BugReportDialog target;

  /**
   * Kept only so unbind can detach the click listener. The views held in this and the next three
   * fields, apart from the accept button, have no field on the dialog, so these are the only
   * references to them.
   */
  private View btnContinueView;

  private View tvTrickInstallApkView;

  private View btnTitleDialogCloseView;

  private View btnCancelView;

  @UiThread
  public BugReportDialog_ViewBinding(BugReportDialog target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the quoted field if the ID is missing from
    // source or the view has another type. A layout change that drops or retypes one of these
    // views therefore fails at construction instead of leaving a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.edFullname = Utils.findRequiredViewAsType(source, R.id.edFullname, "field 'edFullname'", EditText.class);
    target.edPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edPhoneNumber, "field 'edPhoneNumber'", EditText.class);
    target.edBugDetail = Utils.findRequiredViewAsType(source, R.id.edBugDetail, "field 'edBugDetail'", EditText.class);
    target.imgBtnClearFullname = Utils.findRequiredViewAsType(source, R.id.imgBtnClearFullname, "field 'imgBtnClearFullname'", ImageButton.class);
    target.imgBtnClearPhoneNumber = Utils.findRequiredViewAsType(source, R.id.imgBtnClearPhoneNumber, "field 'imgBtnClearPhoneNumber'", ImageButton.class);
    target.imgBtnClearBugDetail = Utils.findRequiredViewAsType(source, R.id.imgBtnClearBugDetail, "field 'imgBtnClearBugDetail'", ImageButton.class);
    View view;
    // The accept button is both bound to a field and given a listener, so the view is looked up
    // once and then cast to Button.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnContinue' and method 'clickContinue'");
    target.btnContinue = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnContinue'", Button.class);
    btnContinueView = view;
    // The debouncing listener drops extra clicks that arrive before the previous one has been
    // handled, so a quick double tap calls clickContinue once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickContinue();
      }
    });
    target.cbAttachDB = Utils.findRequiredViewAsType(source, R.id.cbAttachDB, "field 'cbAttachDB'", CheckBox.class);
    target.cbCheckMail = Utils.findRequiredViewAsType(source, R.id.cbCheckMail, "field 'cbCheckMail'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvTrickInstallApk, "method 'tvTrickInstallApkClicked'");
    tvTrickInstallApkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvTrickInstallApkClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'clickClose'");
    btnTitleDialogCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose(v);
      }
    });
    // Cancel and the title close button both route to clickClose and pass the clicked view, which
    // is the only way the handler can tell them apart.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'clickClose'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BugReportDialog target = this.target;
    // A second unbind throws instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.edFullname = null;
    target.edPhoneNumber = null;
    target.edBugDetail = null;
    target.imgBtnClearFullname = null;
    target.imgBtnClearPhoneNumber = null;
    target.imgBtnClearBugDetail = null;
    target.btnContinue = null;
    target.cbAttachDB = null;
    target.cbCheckMail = null;

    // The anonymous listeners capture the dialog, so removing them stops these views from keeping
    // it reachable.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    tvTrickInstallApkView.setOnClickListener(null);
    tvTrickInstallApkView = null;
    btnTitleDialogCloseView.setOnClickListener(null);
    btnTitleDialogCloseView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
