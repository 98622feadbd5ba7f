/*
 * Connects the split-order control activity to its layout views and click handlers, and later
 * disconnects it. The constructor looks up each required view by id, stores it in the matching
 * activity field, and attaches debounced click listeners for accept, back and add-tab. unbind
 * clears those fields and listeners, and it may be called only once per binding.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.com.R;

public class SplitOrderControlMobileActivity_ViewBinding implements Unbinder {
  private SplitOrderControlMobileActivity target;

  private View viewTvAccept;

  private View viewImgBtnBack;

  private View viewImgAddSplitOrder;

  @UiThread
  public SplitOrderControlMobileActivity_ViewBinding(SplitOrderControlMobileActivity target) {
    // With no source given, the views are looked up under the activity window's decor view, so the
    // activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplitOrderControlMobileActivity_ViewBinding(final SplitOrderControlMobileActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvAccept, "field 'tvAccept' and method 'onSaveButtonClick'");
    target.tvAccept = Utils.castView(view, R.id.tvAccept, "field 'tvAccept'", TextView.class);
    viewTvAccept = view;
    // DebouncingOnClickListener lets only the first of several rapid clicks through, so a double
    // tap cannot save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClick(v);
      }
    });
    target.tvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tvTitleToolbar, "field 'tvTitleToolbar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onCloseSplitOrder'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    viewImgBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseSplitOrder();
      }
    });
    target.tabSplitOrderTab = Utils.findRequiredViewAsType(source, R.id.tabSplitOrderTab, "field 'tabSplitOrderTab'", TabLayout.class);
    target.vpSplitOrderPage = Utils.findRequiredViewAsType(source, R.id.vpSplitOrderPage, "field 'vpSplitOrderPage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.imgAddSplitOrder, "field 'imgAddSplitOrder' and method 'onAddSplitOrderTab'");
    target.imgAddSplitOrder = Utils.castView(view, R.id.imgAddSplitOrder, "field 'imgAddSplitOrder'", ImageView.class);
    viewImgAddSplitOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSplitOrderTab();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderControlMobileActivity target = this.target;
    // A second unbind call fails here instead of touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAccept = null;
    target.tvTitleToolbar = null;
    target.imgBtnBack = null;
    target.tabSplitOrderTab = null;
    target.vpSplitOrderPage = null;
    target.imgAddSplitOrder = null;

    // Listeners are removed from the saved view references, because the activity fields were
    // nulled just above.
    viewTvAccept.setOnClickListener(null);
    viewTvAccept = null;
    viewImgBtnBack.setOnClickListener(null);
    viewImgBtnBack = null;
    viewImgAddSplitOrder.setOnClickListener(null);
    viewImgAddSplitOrder = null;
  }
}
