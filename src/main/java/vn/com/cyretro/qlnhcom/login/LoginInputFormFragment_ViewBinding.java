/*
 * Connects a LoginInputFormFragment to views found under a root view. It fills the fragment's view
 * fields and hooks nine clickable views to the fragment's single onViewClicked(View) handler,
 * which must tell them apart by the view passed in. Each lookup goes through ButterKnife's Utils,
 * which throws if a required id is missing or the view has another type, so the layout must hold
 * every id used here. The binding keeps its own references to the clickable views so that unbind()
 * can later detach their listeners. unbind() clears everything once; a second call throws.
 */
package vn.com.cyretro.qlnhcom.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;

public class LoginInputFormFragment_ViewBinding implements Unbinder {
  private LoginInputFormFragment target;

  /**
   * Held only so unbind() can remove the listener; each view* field mirrors one clickable view,
   * and tvRegister has no field on the fragment at all.
   */
  private View viewImgBtnClearDomain;

  private View viewIvScanIP;

  private View viewImgBtnClearUsername;

  private View viewImgBtnClearPassword;

  private View viewIvSwitchPass;

  private View viewBtnLogin;

  private View viewBtnForgotPassword;

  private View viewTvTitleLogin;

  private View viewTvRegister;

  /**
   * Runs on the UI thread. Lookups and casts happen in order, so the first missing or mistyped id
   * stops the constructor with an exception and leaves later fields unset.
   */
  @UiThread
  public LoginInputFormFragment_ViewBinding(final LoginInputFormFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is first found as a plain View, then cast into the
    // fragment field, then stored for unbind().
    View view;
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.ivAddress = Utils.findRequiredViewAsType(source, R.id.ivAddress, "field 'ivAddress'", ImageView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
    // The description string only feeds the error message raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.imgBtnClearDomain, "field 'imgBtnClearDomain' and method 'onViewClicked'");
    target.imgBtnClearDomain = Utils.castView(view, R.id.imgBtnClearDomain, "field 'imgBtnClearDomain'", ImageButton.class);
    viewImgBtnClearDomain = view;
    // ButterKnife's debouncing listener ignores a click that lands before the reset posted by an
    // earlier click has run. That flag is shared by all such listeners, so rapid taps on two of
    // these views reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click listener forwards to the same method, so the fragment must switch on the
        // view id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivScanIP, "field 'ivScanIP' and method 'onViewClicked'");
    target.ivScanIP = Utils.castView(view, R.id.ivScanIP, "field 'ivScanIP'", ImageView.class);
    viewIvScanIP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    target.etUser = Utils.findRequiredViewAsType(source, R.id.etUser, "field 'etUser'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgBtnClearUsername, "field 'imgBtnClearUsername' and method 'onViewClicked'");
    target.imgBtnClearUsername = Utils.castView(view, R.id.imgBtnClearUsername, "field 'imgBtnClearUsername'", ImageButton.class);
    viewImgBtnClearUsername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivPass = Utils.findRequiredViewAsType(source, R.id.ivPass, "field 'ivPass'", ImageView.class);
    target.etPass = Utils.findRequiredViewAsType(source, R.id.etPass, "field 'etPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgBtnClearPassword, "field 'imgBtnClearPassword' and method 'onViewClicked'");
    target.imgBtnClearPassword = Utils.castView(view, R.id.imgBtnClearPassword, "field 'imgBtnClearPassword'", ImageButton.class);
    viewImgBtnClearPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSwitchPass, "field 'ivSwitchPass' and method 'onViewClicked'");
    target.ivSwitchPass = Utils.castView(view, R.id.ivSwitchPass, "field 'ivSwitchPass'", ImageView.class);
    viewIvSwitchPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The login button is bound like the others; its click also goes to onViewClicked, not to a
    // dedicated method.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnForgotPassword, "field 'btnForgotPassword' and method 'onViewClicked'");
    target.btnForgotPassword = Utils.castView(view, R.id.btnForgotPassword, "field 'btnForgotPassword'", Button.class);
    viewBtnForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTitleLogin, "field 'tvTitleLogin' and method 'onViewClicked'");
    target.tvTitleLogin = Utils.castView(view, R.id.tvTitleLogin, "field 'tvTitleLogin'", TextView.class);
    viewTvTitleLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvRegister is only clickable: no fragment field receives it, so the binding's own reference
    // is the only way unbind() reaches it.
    view = Utils.findRequiredView(source, R.id.tvRegister, "method 'onViewClicked'");
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views are looked up without listeners; tv1 to tv4 and llInputPin are assigned
    // like any other required field.
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.llInputPin = Utils.findRequiredViewAsType(source, R.id.llInputPin, "field 'llInputPin'", LinearLayout.class);
  }

  /**
   * Nulls the fragment's view fields, then detaches the nine listeners. It must follow the
   * constructor and run at most once.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the binding's own reference is dropped first while the fragment's
    // fields are still reachable.
    LoginInputFormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these stops the fragment from holding its views; code that reads them after unbind()
    // sees null.
    target.mstbPageSize = null;
    target.ivAddress = null;
    target.etAddress = null;
    target.imgBtnClearDomain = null;
    target.ivScanIP = null;
    target.ivUser = null;
    target.etUser = null;
    target.imgBtnClearUsername = null;
    target.ivPass = null;
    target.etPass = null;
    target.imgBtnClearPassword = null;
    target.ivSwitchPass = null;
    target.btnLogin = null;
    target.btnForgotPassword = null;
    target.tvTitleLogin = null;
    target.tvAppVersion = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.llInputPin = null;

    // Each anonymous listener captures the fragment, so removing it stops the views from keeping
    // the fragment reachable.
    viewImgBtnClearDomain.setOnClickListener(null);
    viewImgBtnClearDomain = null;
    viewIvScanIP.setOnClickListener(null);
    viewIvScanIP = null;
    viewImgBtnClearUsername.setOnClickListener(null);
    viewImgBtnClearUsername = null;
    viewImgBtnClearPassword.setOnClickListener(null);
    viewImgBtnClearPassword = null;
    viewIvSwitchPass.setOnClickListener(null);
    viewIvSwitchPass = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBtnForgotPassword.setOnClickListener(null);
    viewBtnForgotPassword = null;
    viewTvTitleLogin.setOnClickListener(null);
    viewTvTitleLogin = null;
    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
  }
}
