/*
 * Binds a PromotionViewHolder's fields to views found in the row and wires two clicks: a tap on
 * the row calls clickRoot, and a tap on the info button calls showInfo with that view. unbind
 * reverses this by nulling the holder's fields and removing both listeners, and it may run only
 * once.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class QSPromotionDialog$PromotionViewHolder_ViewBinding implements Unbinder {
  private QSPromotionDialog.PromotionViewHolder target;

  private View viewRoot;

  private View viewImgBtnInfo;

  @UiThread
  public QSPromotionDialog$PromotionViewHolder_ViewBinding(final QSPromotionDialog.PromotionViewHolder target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws when the id is missing from the layout, and the message names
    // the field and method. Both clicks go through DebouncingOnClickListener, which ignores rapid
    // repeated taps.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'clickRoot'");
    target.root = view;
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot();
      }
    });
    target.tvPromotionName = Utils.findRequiredViewAsType(source, R.id.tvPromotionName, "field 'tvPromotionName'", TextView.class);
    target.tvPromotionDesc = Utils.findRequiredViewAsType(source, R.id.tvPromotionDesc, "field 'tvPromotionDesc'", TextView.class);
    target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.imgBtnInfo, "field 'imgBtnInfo' and method 'showInfo'");
    target.imgBtnInfo = view;
    viewImgBtnInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QSPromotionDialog.PromotionViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tvPromotionName = null;
    target.tvPromotionDesc = null;
    target.chkSelector = null;
    target.imgBtnInfo = null;

    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewImgBtnInfo.setOnClickListener(null);
    viewImgBtnInfo = null;
  }
}
