/*
 * Binds a promotion row's holder to its row view. The constructor fills the holder's five view
 * fields and makes root and imgBtnInfo call clickRoot and showInfo through debounced listeners.
 * Each clickable view is found once and used both as a field and as a listener host. A copy kept
 * here lets unbind detach the listener after the holder's field is nulled. unbind works only once.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PaymentOptionFragmentPhilippines$PromotionViewHolder_ViewBinding implements Unbinder {
  private PaymentOptionFragmentPhilippines.PromotionViewHolder target;

  /**
   * Holds the same View as target.root. unbind nulls target.root before it detaches the listener,
   * so it needs this copy.
   */
  private View viewRoot;

  private View viewImgBtnInfo;

  @UiThread
  public PaymentOptionFragmentPhilippines$PromotionViewHolder_ViewBinding(final PaymentOptionFragmentPhilippines.PromotionViewHolder target, View source) {
    this.target = target;

    View view;
    // A missing id or a view that is not a TextView throws IllegalStateException naming the field.
    target.tvPromotionName = Utils.findRequiredViewAsType(source, R.id.tvPromotionName, "field 'tvPromotionName'", TextView.class);
    target.tvPromotionDesc = Utils.findRequiredViewAsType(source, R.id.tvPromotionDesc, "field 'tvPromotionDesc'", TextView.class);
    target.chkSelector = Utils.findRequiredViewAsType(source, R.id.chkSelector, "field 'chkSelector'", CheckBox.class);
    // One lookup serves both the field and the click handler. The description names both uses, so
    // the error for a missing view reports each.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'clickRoot'");
    target.root = view;
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnInfo, "field 'imgBtnInfo' and method 'showInfo'");
    target.imgBtnInfo = view;
    viewImgBtnInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, passed through to showInfo.
        target.showInfo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentOptionFragmentPhilippines.PromotionViewHolder target = this.target;
    // this.target is nulled right after, so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPromotionName = null;
    target.tvPromotionDesc = null;
    target.chkSelector = null;
    target.root = null;
    target.imgBtnInfo = null;

    // The listeners capture the holder, so removing them drops the views' reference to it.
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewImgBtnInfo.setOnClickListener(null);
    viewImgBtnInfo = null;
  }
}
