/*
 * Binds the printer-row holder of the print settings list to its inflated layout. The constructor
 * looks up each view by id, casts it to the field's type and stores it in the holder. It also
 * attaches a click listener that forwards taps on the expand icon to onExpandMoreMenu. unbind
 * reverses this by clearing the fields and that listener, and it may run only once per binding.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.Swipe.SwipeLayout;

public class PrintSettingAdapter$PrintTypeChildHolder_ViewBinding implements Unbinder {
  private PrintSettingAdapter.PrintTypeChildHolder target;

  /**
   * Kept because unbind nulls the holder's own field but must still remove the click listener from
   * this view afterwards.
   */
  private View viewImgExpandMoreMenu;

  @UiThread
  public PrintSettingAdapter$PrintTypeChildHolder_ViewBinding(
      final PrintSettingAdapter.PrintTypeChildHolder target, View source) {
    this.target = target;

    View view;
    target.swipePrint = Utils.findRequiredViewAsType(source, R.id.swipe_print, "field 'swipePrint'", SwipeLayout.class);
    target.linearPrintInfor = Utils.findRequiredViewAsType(source, R.id.linear_print_infor, "field 'linearPrintInfor'", LinearLayout.class);
    target.imgActive = Utils.findRequiredViewAsType(source, R.id.img_active, "field 'imgActive'", ImageView.class);
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.img_connect, "field 'imgConnect'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'imgEdit'", ImageView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    target.txtIP = Utils.findRequiredViewAsType(source, R.id.txt_ip, "field 'txtIP'", TextView.class);
    target.linearControl = Utils.findRequiredViewAsType(source, R.id.linear_control, "field 'linearControl'", LinearLayout.class);
    // Fetched as a plain View because it is both stored in the holder field and used as the click
    // target.
    view = Utils.findRequiredView(source, R.id.imgExpandMoreMenu, "field 'imgExpandMoreMenu' and method 'onExpandMoreMenu'");
    target.imgExpandMoreMenu = Utils.castView(view, R.id.imgExpandMoreMenu, "field 'imgExpandMoreMenu'", ImageView.class);
    viewImgExpandMoreMenu = view;
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself, so a fast double
    // tap does not toggle the swipe twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandMoreMenu(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintSettingAdapter.PrintTypeChildHolder target = this.target;
    // A second call finds target already null and throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipePrint = null;
    target.linearPrintInfor = null;
    target.imgActive = null;
    target.imgConnect = null;
    target.txtName = null;
    target.imgEdit = null;
    target.imgDelete = null;
    target.txtIP = null;
    target.linearControl = null;
    target.imgExpandMoreMenu = null;

    viewImgExpandMoreMenu.setOnClickListener(null);
    viewImgExpandMoreMenu = null;
  }
}
