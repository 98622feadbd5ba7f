/*
 * Finds each PromotionVH view field by id in the row's inflated view and assigns it, then clears
 * those fields again on unbind. The constructor has to run on the UI thread before the holder
 * touches its views, and a binding can be unbound only once.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PromotionAdapter$PromotionVH_ViewBinding implements Unbinder {
  private PromotionAdapter.PromotionVH target;

  @UiThread
  public PromotionAdapter$PromotionVH_ViewBinding(PromotionAdapter.PromotionVH target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted field name appears in that error.
    target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
    target.tvPromotionName = Utils.findRequiredViewAsType(source, R.id.tvPromotionName, "field 'tvPromotionName'", TextView.class);
    target.tvPromotionDesc = Utils.findRequiredViewAsType(source, R.id.tvPromotionDesc, "field 'tvPromotionDesc'", TextView.class);
    target.imgBtnInfo = Utils.findRequiredViewAsType(source, R.id.imgBtnInfo, "field 'imgBtnInfo'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionAdapter.PromotionVH target = this.target;
    // A second unbind fails loudly here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkSelector = null;
    target.tvPromotionName = null;
    target.tvPromotionDesc = null;
    target.imgBtnInfo = null;
    target.root = null;
  }
}
