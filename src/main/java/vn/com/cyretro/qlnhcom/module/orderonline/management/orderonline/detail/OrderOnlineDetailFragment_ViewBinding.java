/*
 * Connects an OrderOnlineDetailFragment to its layout and undoes that connection. The constructor
 * looks up each view by resource ID in the given source view, stores it in the fragment's field,
 * and wires the action buttons and the back image to fragment methods through debounced click
 * listeners. It keeps its own references to the clicked views so that unbind can later remove
 * their listeners. unbind is meant to run once, after the constructor; it nulls every bound field
 * on the fragment and every kept view.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

public class OrderOnlineDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views; it is null after unbind, which is how a second unbind is
   * detected.
   */
  private OrderOnlineDetailFragment target;

  /**
   * These six View fields keep each view that got a click listener so unbind can clear the
   * listeners; the back image has no field on the fragment, so backView is the only reference to
   * it.
   */
  private View confirmView;

  private View cancelView;

  private View deliverView;

  private View takeMoneyView;

  private View confirmAndDeliverView;

  private View backView;

  /**
   * Must run on the UI thread. A missing required ID or a view of the wrong type makes the lookup
   * throw, so the layout must contain every required view.
   */
  @UiThread
  public OrderOnlineDetailFragment_ViewBinding(final OrderOnlineDetailFragment target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MISAViewPager.class);
    target.tabLayoutContainer = Utils.findRequiredViewAsType(source, R.id.tabLayoutContainer, "field 'tabLayoutContainer'", FrameLayout.class);
    target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
    // Reused for each clickable view: found once, cast into the fragment field, kept in a private
    // field, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.llConfirm, "field 'llConfirm' and method 'confirmOrder'");
    target.llConfirm = Utils.castView(view, R.id.llConfirm, "field 'llConfirm'", LinearLayout.class);
    confirmView = view;
    // Debounced listener, so a rapid double tap calls confirmOrder once; the other buttons below
    // behave the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.llCancel, "field 'llCancel' and method 'rejectOrder'");
    target.llCancel = Utils.castView(view, R.id.llCancel, "field 'llCancel'", LinearLayout.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rejectOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.llDeliver, "field 'llDeliver' and method 'deliver'");
    target.llDeliver = Utils.castView(view, R.id.llDeliver, "field 'llDeliver'", LinearLayout.class);
    deliverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deliver();
      }
    });
    view = Utils.findRequiredView(source, R.id.llTakeMoney, "field 'llTakeMoney' and method 'takeMoney'");
    target.llTakeMoney = Utils.castView(view, R.id.llTakeMoney, "field 'llTakeMoney'", LinearLayout.class);
    takeMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takeMoney();
      }
    });
    view = Utils.findRequiredView(source, R.id.llConfirmAndDeliver, "field 'llConfirmAndDeliver' and method 'confirmAndDeliver'");
    target.llConfirmAndDeliver = Utils.castView(view, R.id.llConfirmAndDeliver, "field 'llConfirmAndDeliver'", LinearLayout.class);
    confirmAndDeliverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmAndDeliver();
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    // Optional lookups: these two fields stay null when the layout lacks the view, so fragment
    // code must check them before use.
    target.imbTotalAmount = Utils.findOptionalViewAsType(source, R.id.imbTotalAmount, "field 'imbTotalAmount'", ImageView.class);
    target.tvTotalAmount = Utils.findOptionalViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    // The back image binds only a click that calls onViewClicked.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Releases the fragment's views and the six listeners; an override must call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderOnlineDetailFragment target = this.target;
    // Calling unbind a second time throws, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.tabLayoutContainer = null;
    target.loadingHolderLayout = null;
    target.llConfirm = null;
    target.llCancel = null;
    target.llDeliver = null;
    target.llTakeMoney = null;
    target.llConfirmAndDeliver = null;
    target.llBottom = null;
    target.imbTotalAmount = null;
    target.tvTotalAmount = null;

    // The listeners reference the fragment through the captured target, so removing them drops
    // that link.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    deliverView.setOnClickListener(null);
    deliverView = null;
    takeMoneyView.setOnClickListener(null);
    takeMoneyView = null;
    confirmAndDeliverView.setOnClickListener(null);
    confirmAndDeliverView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
