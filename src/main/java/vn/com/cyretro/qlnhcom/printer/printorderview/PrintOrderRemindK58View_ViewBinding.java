/*
 * Wires four views into PrintOrderRemindK58View by id, after the base binding has filled the
 * inherited fields. lnTitleListViewTimesSendKitchen is bound from an id whose name differs from
 * the field's. unbind clears the four fields, then calls the base unbind. Each lookup is required,
 * so a layout lacking one of these ids fails at binding time.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderRemindK58View_ViewBinding extends BasePrintOrder_ViewBinding {
  private PrintOrderRemindK58View target;

  @UiThread
  public PrintOrderRemindK58View_ViewBinding(PrintOrderRemindK58View target, View source) {
    super(target, source);
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvServeTimesInfo = Utils.findRequiredViewAsType(source, R.id.tvServeTimesInfo, "field 'tvServeTimesInfo'", TextView.class);
    target.tvPrepareToServe = Utils.findRequiredViewAsType(source, R.id.tvPrepareToServe, "field 'tvPrepareToServe'", TextView.class);
    target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintOrderRemindK58View target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvServeTimesInfo = null;
    target.tvPrepareToServe = null;
    target.lnTitleListViewTimesSendKitchen = null;

    super.unbind();
  }
}
