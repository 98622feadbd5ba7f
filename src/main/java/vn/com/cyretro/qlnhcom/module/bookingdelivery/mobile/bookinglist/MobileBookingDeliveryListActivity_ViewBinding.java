/*
 * ButterKnife binding for MobileBookingDeliveryListActivity. The constructor finds each required
 * view in the root and assigns it to the activity's fields. The search, cancel-search,
 * clear-search and back buttons get debounced click listeners that all call the activity's
 * onViewClicked, and the binding keeps those views in fields so that unbind can remove the
 * listeners. unbind clears every field and listener and can run only once.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookinglist;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class MobileBookingDeliveryListActivity_ViewBinding implements Unbinder {
  private MobileBookingDeliveryListActivity target;

  private View viewIvSearch;

  private View viewBtnCancelSearch;

  private View viewBtnClearSearch;

  private View viewIvBack;

  @UiThread
  public MobileBookingDeliveryListActivity_ViewBinding(MobileBookingDeliveryListActivity target) {
    // When no root view is given, the activity window's decor view is used as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileBookingDeliveryListActivity_ViewBinding(final MobileBookingDeliveryListActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field when the id is missing or the view
    // has a different type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageButton.class);
    // Kept so that unbind can remove the listener even after the activity's field is cleared.
    viewIvSearch = view;
    // Every click goes through DebouncingOnClickListener and ends in the activity's onViewClicked,
    // which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnCancelSearch, "field 'btnCancelSearch' and method 'onViewClicked'");
    target.btnCancelSearch = Utils.castView(view, R.id.btnCancelSearch, "field 'btnCancelSearch'", Button.class);
    viewBtnCancelSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClearSearch, "field 'btnClearSearch' and method 'onViewClicked'");
    target.btnClearSearch = Utils.castView(view, R.id.btnClearSearch, "field 'btnClearSearch'", ImageButton.class);
    viewBtnClearSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageButton.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBookingDeliveryListActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the views and stops the activity from using them after unbind.
    target.tabLayout = null;
    target.viewPager = null;
    target.tvTitle = null;
    target.ivSearch = null;
    target.edtSearch = null;
    target.btnCancelSearch = null;
    target.btnClearSearch = null;
    target.ivBack = null;
    target.llSearch = null;

    // Removing the listeners ends each view's reference back to the activity.
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
    viewBtnCancelSearch.setOnClickListener(null);
    viewBtnCancelSearch = null;
    viewBtnClearSearch.setOnClickListener(null);
    viewBtnClearSearch = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
