/*
 * Binds the views of PrintItemCheckingDetailActivity by ID and later releases them. The
 * constructor finds each required view in source, casts it into the activity's field, and puts a
 * debounced click listener on the back icon that calls onClickBack. unbind clears those fields and
 * the listener, and works only once.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;
import android.widget.Button;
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

public class PrintItemCheckingDetailActivity_ViewBinding implements Unbinder {
  private PrintItemCheckingDetailActivity target;

  private View viewImgBack;

  @UiThread
  public PrintItemCheckingDetailActivity_ViewBinding(final PrintItemCheckingDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent from source, and the description names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClickBack'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    // Kept separately so unbind can detach the listener after the target's imgBack field has been
    // nulled.
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintItemCheckingDetailActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.toolbarTitle = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.btnCancel = null;
    target.btnAccept = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
