package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintOrderRemindK80View_ViewBinding extends BasePrintOrder_ViewBinding {
  @UiThread
  public PrintOrderRemindK80View_ViewBinding(PrintOrderRemindK80View target, View source) {
    super(target, source);

    // The looked-up view is discarded, and the constructor always throws right after, so this
    // binding can never be built.
    LinearLayout layout = Utils.findRequiredViewAsType(source, R.id.lnTableAndQuantity, "field 'lnTableAndQuantity'", LinearLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    // Always throws, even on the first call.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
