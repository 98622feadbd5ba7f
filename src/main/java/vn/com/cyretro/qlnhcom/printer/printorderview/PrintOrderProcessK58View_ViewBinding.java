/*
 * Binds the title and times-sent-to-kitchen header containers of a PrintOrderProcessK58View after
 * BasePrintOrder_ViewBinding has bound the shared fields. unbind clears them and its target before
 * calling the base.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderProcessK58View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderProcessK58View target;

  @UiThread
  public PrintOrderProcessK58View_ViewBinding(PrintOrderProcessK58View target, View source) {
    super(target, source);

    this.target = target;

    // Read from the frag_layout ids rather than ids matching the field names; either lookup throws
    // if its id is absent.
    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintOrderProcessK58View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;
    target.lnTitleListViewTimesSendKitchen = null;

    super.unbind();
  }
}
