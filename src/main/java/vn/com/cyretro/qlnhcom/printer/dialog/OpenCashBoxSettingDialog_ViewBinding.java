/*
 * Binds OpenCashBoxSettingDialog to its layout through ButterKnife. The constructor finds the
 * command field, title and Accept button and stores them in the dialog's fields. It also routes
 * clicks on Accept, Cancel and the title close button to the dialog's two handlers. unbind undoes
 * all of it, may run only once, and is called from the dialog's onDestroy.
 */
package vn.com.cyretro.qlnhcom.printer.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OpenCashBoxSettingDialog_ViewBinding implements Unbinder {
  private OpenCashBoxSettingDialog target;

  private View dialogKeyBtnAcceptView;

  private View dialogKeyBtnCancelView;

  private View btnTitleDialogCloseView;

  @UiThread
  public OpenCashBoxSettingDialog_ViewBinding(OpenCashBoxSettingDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout
    // or the view has another type, so a layout change here fails at bind time.
    target.etCommand = Utils.findRequiredViewAsType(source, R.id.etCommand, "field 'etCommand'", EditText.class);
    target.tv_dialog_title = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tv_dialog_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'dialog_key_btnAccept' and method 'dialog_key_btnAcceptClicked'");
    target.dialog_key_btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'dialog_key_btnAccept'", Button.class);
    // Kept only so unbind can remove the listener.
    dialogKeyBtnAcceptView = view;
    // DebouncingOnClickListener drops clicks on any bound view until the main thread runs the
    // reset posted by the first click, so a double tap cannot save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialog_key_btnAcceptClicked(p0);
      }
    });
    // Cancel and the title close button have no dialog field; both only call the cancel handler.
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'dialog_key_btnCancelClicked'");
    dialogKeyBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialog_key_btnCancelClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'dialog_key_btnCancelClicked'");
    btnTitleDialogCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialog_key_btnCancelClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenCashBoxSettingDialog target = this.target;
    // A second unbind throws, because target is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCommand = null;
    target.tv_dialog_title = null;
    target.dialog_key_btnAccept = null;

    // Listeners are removed as well, so the views no longer reach the dialog after unbind.
    dialogKeyBtnAcceptView.setOnClickListener(null);
    dialogKeyBtnAcceptView = null;
    dialogKeyBtnCancelView.setOnClickListener(null);
    dialogKeyBtnCancelView = null;
    btnTitleDialogCloseView.setOnClickListener(null);
    btnTitleDialogCloseView = null;
  }
}
