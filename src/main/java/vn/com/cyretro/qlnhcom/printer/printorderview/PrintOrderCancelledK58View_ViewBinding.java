/*
 * Adds the two list-header containers of a PrintOrderCancelledK58View on top of
 * BasePrintOrder_ViewBinding. The base constructor binds its fields first, then this one binds its
 * own. unbind runs the other way round, clearing its own fields and target before handing off to
 * the base unbind.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderCancelledK58View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderCancelledK58View target;

  @UiThread
  public PrintOrderCancelledK58View_ViewBinding(PrintOrderCancelledK58View target, View source) {
    super(target, source);

    this.target = target;

    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintOrderCancelledK58View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeat unbind throws here before super.unbind can be reached a second
    // time.
    this.target = null;

    target.lnTitleListView = null;
    target.lnTitleListViewTimesSendKitchen = null;

    super.unbind();
  }
}
