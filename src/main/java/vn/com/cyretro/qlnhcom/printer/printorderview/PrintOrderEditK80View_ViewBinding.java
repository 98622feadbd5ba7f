/*
 * Extends BasePrintOrder_ViewBinding with the table-and-quantity container of a
 * PrintOrderEditK80View. unbind clears that container and this binding's target, then delegates to
 * the base; a second call throws.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderEditK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderEditK80View target;

  @UiThread
  public PrintOrderEditK80View_ViewBinding(PrintOrderEditK80View target, View source) {
    super(target, source);

    this.target = target;

    // Required: a layout without lnTableAndQuantity, or with a non-LinearLayout there, makes
    // construction throw.
    target.lnTableAndQuantity = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintOrderEditK80View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTableAndQuantity = null;

    super.unbind();
  }
}
