/*
 * Sets the fragment's clear-customer button from the inflated view and releases it on unbind; a
 * second unbind throws because the first one nulls the target.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;

public class BookingInfoFragmentMobile_ViewBinding implements Unbinder {
  private BookingInfoFragmentMobile target;

  @UiThread
  public BookingInfoFragmentMobile_ViewBinding(BookingInfoFragmentMobile target, View source) {
    this.target = target;

    // The layout must hold an IconButtonBadges with this id, or binding fails here.
    target.imgBtnClear = Utils.findRequiredViewAsType(source, R.id.imgBtnClearCustomer, "field 'imgBtnClear'", IconButtonBadges.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookingInfoFragmentMobile target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBtnClear = null;
  }
}
