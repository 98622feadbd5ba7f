/*
 * Attaches ForgotPasswordDialog's six view fields to its layout. The constructor finds the title,
 * close button, address and user-name inputs and both action buttons in the source view and
 * assigns them, failing if any is missing or of the wrong type. unbind sets them back to null.
 */
package vn.com.cyretro.qlnhcom.login.forgotpassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ForgotPasswordDialog_ViewBinding implements Unbinder {
  private ForgotPasswordDialog target;

  @UiThread
  public ForgotPasswordDialog_ViewBinding(ForgotPasswordDialog target, View source) {
    // The target is kept so that unbind can later clear the same object's fields.
    this.target = target;

    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.btnTitleDialogClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnTitleDialogClose'", LinearLayout.class);
    target.etLoginAddress = Utils.findRequiredViewAsType(source, R.id.et_login_address, "field 'etLoginAddress'", EditText.class);
    target.etLoginUserName = Utils.findRequiredViewAsType(source, R.id.et_login_user_name, "field 'etLoginUserName'", EditText.class);
    target.dialogKeyBtnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel'", Button.class);
    target.dialogKeyBtnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordDialog target = this.target;
    // Guards against unbinding twice: the first call clears target, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogTitle = null;
    target.btnTitleDialogClose = null;
    target.etLoginAddress = null;
    target.etLoginUserName = null;
    target.dialogKeyBtnCancel = null;
    target.dialogKeyBtnAccept = null;
  }
}
