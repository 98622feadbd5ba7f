/*
 * Looks up the five row views of a printer-choice list item by id, assigns them to the holder's
 * fields, and clears them again on unbind. The constructor does every lookup at once, and each
 * view must exist with the expected type. Unbind can run only once per binding.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ChoosePrintDialogAdapter$ChoosePrintDialogHolder_ViewBinding implements Unbinder {
  private ChoosePrintDialogAdapter.ChoosePrintDialogHolder target;

  @UiThread
  public ChoosePrintDialogAdapter$ChoosePrintDialogHolder_ViewBinding(
      ChoosePrintDialogAdapter.ChoosePrintDialogHolder target, View source) {
    this.target = target;

    target.linearPrintInfor = Utils.findRequiredViewAsType(source, R.id.linear_print_infor, "field 'linearPrintInfor'", LinearLayout.class);
    target.imgActive = Utils.findRequiredViewAsType(source, R.id.img_active, "field 'imgActive'", ImageView.class);
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.img_connect, "field 'imgConnect'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtIP = Utils.findRequiredViewAsType(source, R.id.txt_ip, "field 'txtIP'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePrintDialogAdapter.ChoosePrintDialogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before clearing the fields makes a second unbind fail at the check
    // above instead of touching the holder again.
    this.target = null;

    target.linearPrintInfor = null;
    target.imgActive = null;
    target.imgConnect = null;
    target.txtName = null;
    target.txtIP = null;
  }
}
