/*
 * Binds the views specific to PrintEachItemOrderCancelledK80View on top of the base print-order
 * views and clears them again on unbind. It matches the K58 binding except for one extra field,
 * lnTableAndQuantity.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintEachItemOrderCancelledK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  /**
   * Kept separately from the base binding's target field. Each unbind clears its own copy.
   */
  private PrintEachItemOrderCancelledK80View target;

  @UiThread
  public PrintEachItemOrderCancelledK80View_ViewBinding(PrintEachItemOrderCancelledK80View target, View source) {
    // The base fields are bound first from the same source, so a layout missing a base id throws
    // before the fields below are looked up.
    super(target, source);

    this.target = target;

    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    // This required lookup is the only one the K58 binding lacks. A K80 layout without
    // lnTableAndQuantity throws at construction.
    target.lnTableAndQuantity = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
    target.tvItemNumber = Utils.findRequiredViewAsType(source, R.id.tvItemNumber, "field 'tvItemNumber'", TextView.class);
    target.lnTotalItemOfSendTimes = Utils.findRequiredViewAsType(source, R.id.lnTotalItemOfSendTimes, "field 'lnTotalItemOfSendTimes'", LinearLayout.class);
    target.tvTotalItemInSendTimesQuantity = Utils.findRequiredViewAsType(source, R.id.tvTotalItemInSendTimesQuantity, "field 'tvTotalItemInSendTimesQuantity'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintEachItemOrderCancelledK80View target = this.target;
    // A repeated unbind throws here, before the base unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;
    target.lnTableAndQuantity = null;
    target.tvItemNumber = null;
    target.lnTotalItemOfSendTimes = null;
    target.tvTotalItemInSendTimesQuantity = null;

    // Runs after this class's fields are cleared, so the base fields are released last.
    super.unbind();
  }
}
