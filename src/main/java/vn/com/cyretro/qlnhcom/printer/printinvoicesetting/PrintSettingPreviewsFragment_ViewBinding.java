/*
 * Binds the preview fragment's annotated views by ID from its layout, and clears them again in
 * unbind. Any missing or mistyped view makes findRequiredViewAsType throw, naming the field. Note
 * that the containerToPreviews field is bound to the containerToPreview ID.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoicesetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintSettingPreviewsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are bound here. It is set to null in unbind, so a repeated call is
   * rejected.
   */
  private PrintSettingPreviewsFragment target;

  @UiThread
  public PrintSettingPreviewsFragment_ViewBinding(PrintSettingPreviewsFragment target,
      View source) {
    this.target = target;

    target.containerToPreviews = Utils.findRequiredViewAsType(source, R.id.containerToPreview, "field 'containerToPreviews'", LinearLayout.class);
    target.scrInvoicePreview = Utils.findRequiredViewAsType(source, R.id.scrInvoicePreview, "field 'scrInvoicePreview'", ScrollView.class);
    target.ivInvoicePreviewK58 = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreviewK58, "field 'ivInvoicePreviewK58'", ImageView.class);
    target.ivInvoicePreviewK80 = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreviewK80, "field 'ivInvoicePreviewK80'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintSettingPreviewsFragment target = this.target;
    // Throws on a second unbind, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null; scheduleRefresh checks pbLoading for
    // exactly this state.
    target.containerToPreviews = null;
    target.scrInvoicePreview = null;
    target.ivInvoicePreviewK58 = null;
    target.ivInvoicePreviewK80 = null;
    target.pbLoading = null;
  }
}
