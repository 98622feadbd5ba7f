/*
 * ButterKnife Unbinder for the other-customer row holder. The constructor looks up the required
 * rbCheck RadioButton, a lookup that throws if the view is missing or of another type. unbind
 * reports the bindings as already cleared.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class RecycleViewOtherCustomerAdapter$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public RecycleViewOtherCustomerAdapter$ViewHolder_ViewBinding(RecycleViewOtherCustomerAdapter$ViewHolder target,
      View source) {
    RadioButton rbCheck = Utils.findRequiredViewAsType(source, R.id.rbCheck, "field 'rbCheck'", RadioButton.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
