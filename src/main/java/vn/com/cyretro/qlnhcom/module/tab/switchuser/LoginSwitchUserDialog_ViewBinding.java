/*
 * Connects a LoginSwitchUserDialog to its inflated views. The constructor looks up each required
 * view by ID, stores it in the dialog's fields, and attaches ButterKnife debouncing click
 * listeners that call the dialog's handler methods. Views that have listeners are also kept in
 * this object's own fields, so unbind can detach the listeners after the dialog's fields are
 * cleared. unbind may run only once; a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnhcom.module.tab.switchuser;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class LoginSwitchUserDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind and marks the bindings as already cleared.
   */
  private LoginSwitchUserDialog target;

  /**
   * These fields keep the clickable views so unbind can remove their listeners; imvClose and
   * btnLogin are reachable only here, since the dialog has no field for them.
   */
  private View viewIvSwitchPass;

  private View viewImgBtnClearUsername;

  private View viewImgBtnClearPassword;

  private View viewImvClose;

  private View viewBtnLogin;

  @UiThread
  public LoginSwitchUserDialog_ViewBinding(final LoginSwitchUserDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the quoted field if the ID is missing
    // from the layout or the view has another type.
    target.viewPin = Utils.findRequiredViewAsType(source, R.id.viewPin, "field 'viewPin'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.ivPass = Utils.findRequiredViewAsType(source, R.id.ivPass, "field 'ivPass'", ImageView.class);
    target.edPass = Utils.findRequiredViewAsType(source, R.id.etPass, "field 'edPass'", EditText.class);
    target.edUser = Utils.findRequiredViewAsType(source, R.id.edUser, "field 'edUser'", AutoCompleteTextView.class);
    // ivSwitchPass is bound both as a field and as a click target, so it is found once, cast for
    // the field and then kept for its listener.
    view = Utils.findRequiredView(source, R.id.ivSwitchPass, "field 'ivSwitchPass' and method 'onChangeLoginPassword'");
    target.ivSwitchPass = Utils.castView(view, R.id.ivSwitchPass, "field 'ivSwitchPass'", ImageView.class);
    viewIvSwitchPass = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks, so a burst of taps
    // runs onChangeLoginPassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLoginPassword();
      }
    });
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rlLoginUser, "field 'relativeLayout'", RelativeLayout.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.scrView = Utils.findRequiredViewAsType(source, R.id.scrView, "field 'scrView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.imgBtnClearUsername, "field 'imgBtnClearUsername' and method 'onClearUsername'");
    target.imgBtnClearUsername = Utils.castView(view, R.id.imgBtnClearUsername, "field 'imgBtnClearUsername'", ImageButton.class);
    viewImgBtnClearUsername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearUsername();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearPassword, "field 'imgBtnClearPassword' and method 'onClearPassword'");
    target.imgBtnClearPassword = Utils.castView(view, R.id.imgBtnClearPassword, "field 'imgBtnClearPassword'", ImageButton.class);
    viewImgBtnClearPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearPassword();
      }
    });
    // The close icon and the login button are bound only to methods; no dialog field receives
    // them.
    view = Utils.findRequiredView(source, R.id.imvClose, "method 'onClose'");
    viewImvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onLogin'");
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before anything else, so any later call to unbind fails the null check
    // above.
    LoginSwitchUserDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog's view fields are set to null so it holds no views after unbinding.
    target.viewPin = null;
    target.tvTitle = null;
    target.ivPass = null;
    target.edPass = null;
    target.edUser = null;
    target.ivSwitchPass = null;
    target.imgLogo = null;
    target.relativeLayout = null;
    target.imgAvatar = null;
    target.tvUserName = null;
    target.scrView = null;
    target.imgBtnClearUsername = null;
    target.imgBtnClearPassword = null;

    // Removing the listeners drops the references they hold to the dialog.
    viewIvSwitchPass.setOnClickListener(null);
    viewIvSwitchPass = null;
    viewImgBtnClearUsername.setOnClickListener(null);
    viewImgBtnClearUsername = null;
    viewImgBtnClearPassword.setOnClickListener(null);
    viewImgBtnClearPassword = null;
    viewImvClose.setOnClickListener(null);
    viewImvClose = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
  }
}
