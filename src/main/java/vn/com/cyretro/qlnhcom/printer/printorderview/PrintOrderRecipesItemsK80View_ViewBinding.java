/*
 * Wires three views of the item-list layout into PrintOrderRecipesItemsK80View by id, after the
 * base binding has filled the inherited fields. unbind clears the same three fields, then lets the
 * base clear its own. Each lookup is required, so a layout lacking one of these ids fails at
 * binding time rather than leaving a null field.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderRecipesItemsK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderRecipesItemsK80View target;

  @UiThread
  public PrintOrderRecipesItemsK80View_ViewBinding(PrintOrderRecipesItemsK80View target,
      View source) {
    super(target, source);
    this.target = target;

    target.lnTableAndQuantity = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    target.tvPrintRecipesItemsCount = Utils.findRequiredViewAsType(source, R.id.tvPrintRecipesItemsCount, "field 'tvPrintRecipesItemsCount'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintOrderRecipesItemsK80View target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTableAndQuantity = null;
    target.lnTitleListView = null;
    target.tvPrintRecipesItemsCount = null;

    super.unbind();
  }
}
