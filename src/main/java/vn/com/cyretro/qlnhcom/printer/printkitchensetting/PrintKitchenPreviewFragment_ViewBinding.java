/*
 * Connects the fragment's five view fields to the views in its inflated layout by id, and sets
 * them all back to null when unbind is called. The constructor must run on the UI thread, after
 * the layout has been inflated and before the fragment uses any of these fields.
 */
package vn.com.cyretro.qlnhcom.printer.printkitchensetting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintKitchenPreviewFragment_ViewBinding implements Unbinder {
  private PrintKitchenPreviewFragment target;

  @UiThread
  public PrintKitchenPreviewFragment_ViewBinding(PrintKitchenPreviewFragment target, View source) {
    this.target = target;

    // Each lookup is required, so if the layout lacks a view with this id or it has a different
    // type, binding stops with an error that names the field.
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.flPreview, "field 'flPreview'", FrameLayout.class);
    target.lnPrint = Utils.findRequiredViewAsType(source, R.id.lnPrint, "field 'lnPrint'", LinearLayout.class);
    target.scrPreview = Utils.findRequiredViewAsType(source, R.id.scrPreview, "field 'scrPreview'", ScrollView.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintKitchenPreviewFragment target = this.target;
    // Unbinding is allowed only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before the fields are nulled, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.flPreview = null;
    target.lnPrint = null;
    target.scrPreview = null;
    target.ivPreview = null;
    target.pbLoading = null;
  }
}
