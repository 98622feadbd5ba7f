/*
 * Fills the language row's two TextViews from the inflated item view and clears them on unbind.
 * Binding throws if either id is missing or is not a TextView.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewLanguageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewLanguageAdapter.ViewHolder target;

  @UiThread
  public RecycleViewLanguageAdapter$ViewHolder_ViewBinding(RecycleViewLanguageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvIcon = Utils.findRequiredViewAsType(source, R.id.tvIcon, "field 'tvIcon'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewLanguageAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIcon = null;
    target.tvName = null;
  }
}
