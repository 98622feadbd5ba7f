/*
 * Binds the views of the self-order detail screen to fields of
 * FiveFoodDetailSelfOrderFragmentMobile and releases them again. The constructor looks up each of
 * the 15 views by id in the source view and casts it to the field's type. Binding fails at once if
 * a view is missing or has another type. unbind nulls the same fields and can run once per
 * binding.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.selforder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.NonScrollRecyclerView;

public class FiveFoodDetailSelfOrderFragmentMobile_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards marks the binding as cleared.
   */
  private FiveFoodDetailSelfOrderFragmentMobile target;

  @UiThread
  public FiveFoodDetailSelfOrderFragmentMobile_ViewBinding(
      FiveFoodDetailSelfOrderFragmentMobile target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error.
    target.rcSelfOrderDetailList = Utils.findRequiredViewAsType(source, R.id.rcSelfOrderDetailList, "field 'rcSelfOrderDetailList'", NonScrollRecyclerView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvCustomerNumber = Utils.findRequiredViewAsType(source, R.id.tvCustomerNumber, "field 'tvCustomerNumber'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.ivPhone, "field 'ivPhone'", ImageView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.imgBtnBack = Utils.findRequiredViewAsType(source, R.id.imgBtnBack, "field 'imgBtnBack'", ImageView.class);
    target.title_toolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'title_toolbar'", TextView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FiveFoodDetailSelfOrderFragmentMobile target = this.target;
    // A second unbind throws instead of silently doing nothing, so a double release shows up as an
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to views that are about to be
    // discarded.
    target.rcSelfOrderDetailList = null;
    target.tvTableName = null;
    target.tvCustomerName = null;
    target.tvCustomerNumber = null;
    target.tvOrderDate = null;
    target.tvPhoneNumber = null;
    target.ivPhone = null;
    target.tvDescription = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.imgBtnBack = null;
    target.title_toolbar = null;
    target.toolBar = null;
    target.loadingHolderLayout = null;
    target.llContent = null;
  }
}
