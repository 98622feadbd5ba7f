/*
 * Fills a FilterOptionAdapter.Holder's rootView and tvFilterOptionName from its row view and
 * clears them on unbind. Both lookups are required and check the view's class, so a row layout
 * without these ids fails at bind time.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class FilterOptionAdapter$Holder_ViewBinding implements Unbinder {
  private FilterOptionAdapter.Holder target;

  @UiThread
  public FilterOptionAdapter$Holder_ViewBinding(FilterOptionAdapter.Holder target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.tvFilterOptionName = Utils.findRequiredViewAsType(source, R.id.tvFilterOptionName, "field 'tvFilterOptionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterOptionAdapter.Holder target = this.target;
    // target is cleared before the fields, so any later unbind call throws at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.tvFilterOptionName = null;
  }
}
