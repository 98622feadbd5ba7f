/*
 * Copies the two printer-width containers, lnContainerK58 and lnContainerK80, from the inflated
 * layout into a PrintShiftHandOverDialog's fields, and clears them again on unbind. Each lookup
 * fails at once if the layout lacks that id or holds another view type.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintShiftHandOverDialog_ViewBinding implements Unbinder {
  private PrintShiftHandOverDialog target;

  @UiThread
  public PrintShiftHandOverDialog_ViewBinding(PrintShiftHandOverDialog target, View source) {
    this.target = target;

    target.lnContainerK58 = Utils.findRequiredViewAsType(source, R.id.lnContainerK58, "field 'lnContainerK58'", LinearLayout.class);
    target.lnContainerK80 = Utils.findRequiredViewAsType(source, R.id.lnContainerK80, "field 'lnContainerK80'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintShiftHandOverDialog target = this.target;
    // Clearing target first makes unbind one-shot: a second call finds null and throws instead of
    // touching the dialog again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnContainerK58 = null;
    target.lnContainerK80 = null;
  }
}
