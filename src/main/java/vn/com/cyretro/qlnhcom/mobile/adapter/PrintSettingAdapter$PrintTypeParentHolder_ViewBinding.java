/*
 * Binds the header-row holder of the print settings list to its layout. It looks up five views by
 * id, casts each to its field type and stores it in the holder. unbind clears them again and
 * throws if the binding was already cleared. No click handlers are wired here, because the
 * header's listeners are attached in the adapter's bind code.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintSettingAdapter$PrintTypeParentHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind call is detected.
   */
  private PrintSettingAdapter.PrintTypeParentHolder target;

  @UiThread
  public PrintSettingAdapter$PrintTypeParentHolder_ViewBinding(
      PrintSettingAdapter.PrintTypeParentHolder target, View source) {
    this.target = target;

    target.linearParent = Utils.findRequiredViewAsType(source, R.id.linear_parent, "field 'linearParent'", LinearLayout.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radioButton'", AppCompatRadioButton.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtAdd = Utils.findRequiredViewAsType(source, R.id.txt_add, "field 'txtAdd'", TextView.class);
    target.linearItemParent = Utils.findRequiredViewAsType(source, R.id.linear_item_parent, "field 'linearItemParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintSettingAdapter.PrintTypeParentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearParent = null;
    target.radioButton = null;
    target.txtName = null;
    target.txtAdd = null;
    target.linearItemParent = null;
  }
}
