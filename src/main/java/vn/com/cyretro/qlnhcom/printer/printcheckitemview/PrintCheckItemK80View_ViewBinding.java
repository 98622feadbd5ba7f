/*
 * Binds lnTitleListView into PrintCheckItemK80View on top of the base bindings, and clears it
 * before the base bindings on unbind.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintCheckItemK80View_ViewBinding extends BasePrintCheckItemView_ViewBinding {
  private PrintCheckItemK80View target3;

  @UiThread
  public PrintCheckItemK80View_ViewBinding(PrintCheckItemK80View target, View source) {
    super(target, source);
    this.target3 = target;

    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintCheckItemK80View target = this.target3;
    // target3 is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target.lnTitleListView = null;

    super.unbind();
  }
}
