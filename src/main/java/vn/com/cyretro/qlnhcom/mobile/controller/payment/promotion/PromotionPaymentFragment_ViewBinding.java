/*
 * Assigns the fragment's view fields from an inflated layout by ID and routes clicks on the back
 * image to onViewClicked. The constructor fails if a required view is missing or has the wrong
 * type. unbind nulls those fields and removes the listener, and it may run only once.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

public class PromotionPaymentFragment_ViewBinding implements Unbinder {
  private PromotionPaymentFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View imgBackView;

  @UiThread
  public PromotionPaymentFragment_ViewBinding(final PromotionPaymentFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, then calls
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MISAViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionPaymentFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Removing the listener drops its reference to target.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
