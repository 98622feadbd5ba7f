/*
 * Binds the same two list-header containers for PrintOrderCancelledK80View as the K58 variant
 * does, using the same ids. The base binding runs first in the constructor and last in unbind.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderCancelledK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderCancelledK80View target;

  @UiThread
  public PrintOrderCancelledK80View_ViewBinding(PrintOrderCancelledK80View target, View source) {
    super(target, source);

    this.target = target;

    // Field names differ from the frag_layout ids they are read from; error messages use the field
    // names.
    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintOrderCancelledK80View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;
    target.lnTitleListViewTimesSendKitchen = null;

    // Hands off to the base unbind only after this class's own fields and target are null.
    super.unbind();
  }
}
