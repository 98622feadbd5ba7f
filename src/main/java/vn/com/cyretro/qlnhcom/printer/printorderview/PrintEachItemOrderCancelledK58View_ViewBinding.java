/*
 * Binds the four views specific to PrintEachItemOrderCancelledK58View on top of the base
 * print-order views, and releases them in the opposite order on unbind.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintEachItemOrderCancelledK58View_ViewBinding extends BasePrintOrder_ViewBinding {
  /**
   * Separate from the base binding's private target. Both refer to the same object, and each is
   * cleared by its own unbind.
   */
  private PrintEachItemOrderCancelledK58View target;

  @UiThread
  public PrintEachItemOrderCancelledK58View_ViewBinding(PrintEachItemOrderCancelledK58View target, View source) {
    // The base constructor runs first and fills every BasePrintOrder field from the same source. A
    // layout missing a base id therefore throws before these ids are read.
    super(target, source);

    this.target = target;

    // lnTitleListView is read from the frag_layout_title_listview id, not from an id named after
    // the field.
    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.tvItemNumber = Utils.findRequiredViewAsType(source, R.id.tvItemNumber, "field 'tvItemNumber'", TextView.class);
    target.lnTotalItemOfSendTimes = Utils.findRequiredViewAsType(source, R.id.lnTotalItemOfSendTimes, "field 'lnTotalItemOfSendTimes'", LinearLayout.class);
    target.tvTotalItemInSendTimesQuantity = Utils.findRequiredViewAsType(source, R.id.tvTotalItemInSendTimesQuantity, "field 'tvTotalItemInSendTimesQuantity'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintEachItemOrderCancelledK58View target = this.target;
    // This binding's own check runs first, so a second unbind throws before any base field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;
    target.tvItemNumber = null;
    target.lnTotalItemOfSendTimes = null;
    target.tvTotalItemInSendTimesQuantity = null;

    // Called last, as the base unbind's CallSuper requires. The base fields are cleared after this
    // class's fields, under the base class's own once-only check.
    super.unbind();
  }
}
