/*
 * Binds the two receipt containers of PrintSaleReportByItemDialog to views in its layout, and
 * clears them again on unbind.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintSaleReportByItemDialog_ViewBinding implements Unbinder {
  private PrintSaleReportByItemDialog target;

  @UiThread
  public PrintSaleReportByItemDialog_ViewBinding(PrintSaleReportByItemDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the source or is not a
    // LinearLayout, so a layout lacking either container fails at bind time.
    target.lnContainerK58 = Utils.findRequiredViewAsType(source, R.id.lnContainerK58, "field 'lnContainerK58'", LinearLayout.class);
    target.lnContainerK80 = Utils.findRequiredViewAsType(source, R.id.lnContainerK80, "field 'lnContainerK80'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintSaleReportByItemDialog target = this.target;
    // Unbinding works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContainerK58 = null;
    target.lnContainerK80 = null;
  }
}
