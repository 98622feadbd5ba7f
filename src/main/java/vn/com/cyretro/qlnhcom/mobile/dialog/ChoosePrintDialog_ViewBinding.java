/*
 * Fills ChoosePrintDialog's four @BindView fields from an inflated view and clears them again. The
 * constructor looks up each id in source and fails if a view is missing or has the wrong type.
 * unbind nulls the fields and may run only once.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ChoosePrintDialog_ViewBinding implements Unbinder {
  private ChoosePrintDialog target;

  @UiThread
  public ChoosePrintDialog_ViewBinding(ChoosePrintDialog target, View source) {
    this.target = target;

    target.rvPrints = Utils.findRequiredViewAsType(source, R.id.rv_prints, "field 'rvPrints'", RecyclerView.class);
    target.dialogKeyBtnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'dialogKeyBtnCancel'", Button.class);
    target.dialogKeyBtnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'dialogKeyBtnAccept'", Button.class);
    target.imgSetting = Utils.findRequiredViewAsType(source, R.id.img_setting, "field 'imgSetting'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePrintDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPrints = null;
    target.dialogKeyBtnCancel = null;
    target.dialogKeyBtnAccept = null;
    target.imgSetting = null;
  }
}
