/*
 * Butter Knife binder for the auto-logout row holder: the constructor assigns the tvCheckBox
 * CheckBox from the source view to the holder, and unbind clears it.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SettingAutoLogoutItemAdapter$SettingAutoLogoutViewHolder_ViewBinding implements Unbinder {
  private SettingAutoLogoutItemAdapter.SettingAutoLogoutViewHolder target;

  @UiThread
  public SettingAutoLogoutItemAdapter$SettingAutoLogoutViewHolder_ViewBinding(
      SettingAutoLogoutItemAdapter.SettingAutoLogoutViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is missing or is not a CheckBox.
    target.tvCheckBox = Utils.findRequiredViewAsType(source, R.id.tvCheckBox, "field 'tvCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAutoLogoutItemAdapter.SettingAutoLogoutViewHolder target = this.target;
    // A second unbind throws. Clearing target first drops the binder's reference to the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCheckBox = null;
  }
}
