/*
 * Looks up the preview fragment's image view and loading view by ID and assigns them to its
 * fields; a missing view or a wrong type throws. unbind sets both fields to null.
 */
package vn.com.cyretro.qlnhcom.printer.printlabelsetting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintLabelPreviewFragment_ViewBinding implements Unbinder {
  private PrintLabelPreviewFragment target;

  @UiThread
  public PrintLabelPreviewFragment_ViewBinding(PrintLabelPreviewFragment target, View source) {
    this.target = target;

    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    target.pbLoading = Utils.findRequiredView(source, R.id.pbLoading, "field 'pbLoading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintLabelPreviewFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPreview = null;
    target.pbLoading = null;
  }
}
