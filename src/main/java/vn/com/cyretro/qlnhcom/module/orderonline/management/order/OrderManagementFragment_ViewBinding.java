/*
 * Looks up the tab layout and the view pager of the fragment's view and stores them in its fields.
 * unbind() nulls them again; it may run once per binding, and a second call throws.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.order;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OrderManagementFragment_ViewBinding implements Unbinder {
  private OrderManagementFragment target;

  @UiThread
  public OrderManagementFragment_ViewBinding(OrderManagementFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderManagementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
