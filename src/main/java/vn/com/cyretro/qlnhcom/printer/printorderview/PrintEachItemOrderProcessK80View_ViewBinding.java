/*
 * Wires the K80 item-order view's own fields to views in the source hierarchy after the base
 * binding has bound its part, and clears them again in unbind. Unlike the K58 binding it also
 * binds lnTableAndQuantity. A second unbind throws IllegalStateException because target is already
 * null.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintEachItemOrderProcessK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  /**
   * Holds the bound view until unbind; null means the bindings were already cleared.
   */
  private PrintEachItemOrderProcessK80View target;

  @UiThread
  public PrintEachItemOrderProcessK80View_ViewBinding(PrintEachItemOrderProcessK80View target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view is
    // of another class.
    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.lnTableAndQuantity = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
    target.tvItemNumber = Utils.findRequiredViewAsType(source, R.id.tvItemNumber, "field 'tvItemNumber'", TextView.class);
    target.lnTotalItemOfSendTimes = Utils.findRequiredViewAsType(source, R.id.lnTotalItemOfSendTimes, "field 'lnTotalItemOfSendTimes'", LinearLayout.class);
    target.tvTotalItemInSendTimesQuantity = Utils.findRequiredViewAsType(source, R.id.tvTotalItemInSendTimesQuantity, "field 'tvTotalItemInSendTimesQuantity'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintEachItemOrderProcessK80View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls this class's fields first; super.unbind then clears the fields bound by the base
    // binding.
    target.lnTitleListView = null;
    target.lnTableAndQuantity = null;
    target.tvItemNumber = null;
    target.lnTotalItemOfSendTimes = null;
    target.tvTotalItemInSendTimesQuantity = null;

    super.unbind();
  }
}
