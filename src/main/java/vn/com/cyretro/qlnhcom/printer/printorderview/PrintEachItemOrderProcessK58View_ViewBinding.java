/*
 * Wires the K58 item-order view's own fields to views in the source hierarchy after the base
 * binding has bound its part, and clears them again in unbind. A binding can be unbound only once,
 * because target is nulled on the first call.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

/**
 * Holds the bound view until unbind; a null value marks the binding as already cleared.
 */
public class PrintEachItemOrderProcessK58View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintEachItemOrderProcessK58View target;

  @UiThread
  public PrintEachItemOrderProcessK58View_ViewBinding(PrintEachItemOrderProcessK58View target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is absent or
    // the view has another type.
    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.tvItemNumber = Utils.findRequiredViewAsType(source, R.id.tvItemNumber, "field 'tvItemNumber'", TextView.class);
    target.lnTotalItemOfSendTimes = Utils.findRequiredViewAsType(source, R.id.lnTotalItemOfSendTimes, "field 'lnTotalItemOfSendTimes'", LinearLayout.class);
    target.tvTotalItemInSendTimesQuantity = Utils.findRequiredViewAsType(source, R.id.tvTotalItemInSendTimesQuantity, "field 'tvTotalItemInSendTimesQuantity'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintEachItemOrderProcessK58View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only this class's fields are nulled here; the base class clears its own in super.unbind.
    target.lnTitleListView = null;
    target.tvItemNumber = null;
    target.lnTotalItemOfSendTimes = null;
    target.tvTotalItemInSendTimesQuantity = null;

    super.unbind();
  }
}
