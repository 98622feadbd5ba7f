/*
 * Assigns six views of the user list layout to LoginUserListFragment's fields, throwing if any id
 * is missing or has another type, and nulls them again in unbind(). It attaches no listeners; the
 * fragment sets those itself.
 */
package vn.com.cyretro.qlnhcom.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class LoginUserListFragment_ViewBinding implements Unbinder {
  private LoginUserListFragment target;

  @UiThread
  public LoginUserListFragment_ViewBinding(LoginUserListFragment target, View source) {
    this.target = target;

    target.spinnerLanguage = Utils.findRequiredViewAsType(source, R.id.spinnerLanguage, "field 'spinnerLanguage'", Spinner.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tvAbout, "field 'tvAbout'", TextView.class);
    // Field and id names differ here: the id tvTitleSelectAccount fills tvSelectAccountTile.
    target.tvSelectAccountTile = Utils.findRequiredViewAsType(source, R.id.tvTitleSelectAccount, "field 'tvSelectAccountTile'", TextView.class);
    target.rcvUser = Utils.findRequiredViewAsType(source, R.id.rcvUser, "field 'rcvUser'", RecyclerView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind() throws, since target is cleared on the first; fields read after unbind()
    // are null.
    LoginUserListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerLanguage = null;
    target.tvAbout = null;
    target.tvSelectAccountTile = null;
    target.rcvUser = null;
    target.ivBg = null;
    target.ivLogo = null;
  }
}
