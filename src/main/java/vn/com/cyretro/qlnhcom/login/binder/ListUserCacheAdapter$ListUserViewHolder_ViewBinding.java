/*
 * Connects a ListUserCacheAdapter row holder to its layout: the constructor finds the first-name
 * text, user-name text and check-mark image in the row view and stores them in the holder's
 * fields, and unbind clears them again.
 */
package vn.com.cyretro.qlnhcom.login.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListUserCacheAdapter$ListUserViewHolder_ViewBinding implements Unbinder {
  private ListUserCacheAdapter.ListUserViewHolder target;

  @UiThread
  public ListUserCacheAdapter$ListUserViewHolder_ViewBinding(ListUserCacheAdapter.ListUserViewHolder target,
      View source) {
    this.target = target;

    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tvFirstName, "field 'tvFirstName'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.ivChecked = Utils.findRequiredViewAsType(source, R.id.ivChecked, "field 'ivChecked'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListUserCacheAdapter.ListUserViewHolder target = this.target;
    // A second unbind call fails here, because the first call already dropped the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFirstName = null;
    target.tvUserName = null;
    target.ivChecked = null;
  }
}
