/*
 * Looks up the category name TextView in a row and stores it on the
 * RecycleViewCategoryAdditionAdapter holder, then clears it again on unbind. The lookup fails with
 * an exception when the row has no view with that ID of type TextView.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewCategoryAdditionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecycleViewCategoryAdditionAdapter.ViewHolder target;

  @UiThread
  public RecycleViewCategoryAdditionAdapter$ViewHolder_ViewBinding(RecycleViewCategoryAdditionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleViewCategoryAdditionAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryName = null;
  }
}
