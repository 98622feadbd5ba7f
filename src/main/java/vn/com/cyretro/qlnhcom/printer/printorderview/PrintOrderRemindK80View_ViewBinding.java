/*
 * Binds the single lnTableAndQuantity view into PrintOrderRemindK80View after the base binding
 * runs. unbind clears it, then calls the base unbind. The lookup is required, so a layout without
 * that id fails at binding time.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderRemindK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderRemindK80View target;

  @UiThread
  public PrintOrderRemindK80View_ViewBinding(PrintOrderRemindK80View target, View source) {
    super(target, source);
    this.target = target;

    target.lnTableAndQuantity = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintOrderRemindK80View target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTableAndQuantity = null;

    super.unbind();
  }
}
