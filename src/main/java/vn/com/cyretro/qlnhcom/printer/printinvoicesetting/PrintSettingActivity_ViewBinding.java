/*
 * Binds the activity's annotated view fields by ID from a source view when constructed, and clears
 * them again in unbind. findRequiredViewAsType throws if a view is missing or of the wrong type,
 * naming the field in its message.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoicesetting;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are bound here. It becomes null after unbind, which marks the binding as
   * cleared.
   */
  private PrintSettingActivity target;

  @UiThread
  public PrintSettingActivity_ViewBinding(PrintSettingActivity target, View source) {
    this.target = target;

    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnClose'", Button.class);
    target.imgBtnBack = Utils.findRequiredViewAsType(source, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    target.containerToPrint = Utils.findRequiredViewAsType(source, R.id.containerToPrint, "field 'containerToPrint'", FrameLayout.class);
    target.containerToPreview = Utils.findRequiredViewAsType(source, R.id.containerToPreview, "field 'containerToPreview'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintSettingActivity target = this.target;
    // A second call to unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The field references are nulled so the activity no longer holds the unbound views.
    target.btnAccept = null;
    target.btnClose = null;
    target.imgBtnBack = null;
    target.containerToPrint = null;
    target.containerToPreview = null;
    target.tvTitle = null;
  }
}
