/*
 * Connects InputCardNumberDialog's annotated fields and click handlers to views of its inflated
 * layout. The constructor looks up each required view by id, assigns it to the dialog, and wires
 * the close, cancel and accept controls to the dialog's handler methods. unbind reverses this
 * once, clearing fields and listeners so the views no longer refer to the dialog.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class InputCardNumberDialog_ViewBinding implements Unbinder {
  private InputCardNumberDialog target;

  private View viewClose;

  private View viewCancel;

  private View viewAccept;

  @UiThread
  public InputCardNumberDialog_ViewBinding(InputCardNumberDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.etCardNumber = Utils.findRequiredViewAsType(source, R.id.etCardNumber, "field 'etCardNumber'", EditText.class);
    target.etAuthorizeCode = Utils.findRequiredViewAsType(source, R.id.etAuthorizeCode, "field 'etAuthorizeCode'", EditText.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onBtnTitleDialogCloseClicked'");
    viewClose = view;
    // DebouncingOnClickListener ignores further taps until the main thread has run once more, so a
    // quick double tap on accept reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTitleDialogCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'onDialogKeyBtnCancelClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogKeyBtnCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "method 'onDialogKeyBtnAcceptClicked'");
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogKeyBtnAcceptClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputCardNumberDialog target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogTitle = null;
    target.etCardNumber = null;
    target.etAuthorizeCode = null;
    target.tvAmount = null;

    // Listeners are removed from the kept views so that they stop holding the dialog.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
  }
}
