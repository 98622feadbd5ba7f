/*
 * Connects Temp2K58Print to its inflated layout. The constructor looks up each of the 17 views by
 * id in source, checks its type and stores it in the matching package-private field. unbind later
 * sets all of those fields back to null. A binding can be unbound only once, because the stored
 * target is cleared first and a second call throws.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp2k58;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

public class Temp2K58Print_ViewBinding implements Unbinder {
  /**
   * Holds the Temp2K58Print being filled; it is null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private Temp2K58Print target;

  @UiThread
  public Temp2K58Print_ViewBinding(Temp2K58Print target, View source) {
    this.target = target;

    target.imgLogoTopToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoTopToPrint, "field 'imgLogoTopToPrint'", ImageView.class);
    target.imgLogoRightToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoRightToPrint, "field 'imgLogoRightToPrint'", ImageView.class);
    target.imgLogoLeftToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoLeftToPrint, "field 'imgLogoLeftToPrint'", ImageView.class);
    target.imgLogoBottomToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoBottomToPrint, "field 'imgLogoBottomToPrint'", ImageView.class);
    target.lvContentToPrint = Utils.findRequiredViewAsType(source, R.id.lvContentToPrint, "field 'lvContentToPrint'", NonScrollListView.class);
    target.rootViewToPrint = Utils.findRequiredViewAsType(source, R.id.rootViewToPrint, "field 'rootViewToPrint'", LinearLayout.class);
    target.tvBranchNameToPrint = Utils.findRequiredViewAsType(source, R.id.tvBranchNameToPrint, "field 'tvBranchNameToPrint'", TextView.class);
    target.containerTimeToPrint = Utils.findRequiredViewAsType(source, R.id.containerTimeToPrint, "field 'containerTimeToPrint'", LinearLayout.class);
    target.containerEmployeeToPrint = Utils.findRequiredViewAsType(source, R.id.containerEmployeeToPrint, "field 'containerEmployeeToPrint'", LinearLayout.class);
    target.containerCustomerNameToPrint = Utils.findRequiredViewAsType(source, R.id.containerCustomerNameToPrint, "field 'containerCustomerNameToPrint'", LinearLayout.class);
    target.containerCardToPrint = Utils.findRequiredViewAsType(source, R.id.containerCardToPrint, "field 'containerCardToPrint'", LinearLayout.class);
    target.containerPhoneNumberToPrint = Utils.findRequiredViewAsType(source, R.id.containerPhoneNumberToPrint, "field 'containerPhoneNumberToPrint'", LinearLayout.class);
    target.tvBillFooterToPrint = Utils.findRequiredViewAsType(source, R.id.tvBillFooterToPrint, "field 'tvBillFooterToPrint'", TextView.class);
    target.tvTaxToPrint = Utils.findRequiredViewAsType(source, R.id.tvTaxToPrint, "field 'tvTaxToPrint'", TextView.class);
    target.tvBranchInforToPrint = Utils.findRequiredViewAsType(source, R.id.tvBranchInforToPrint, "field 'tvBranchInforToPrint'", TextView.class);
    target.tvTempCardToPrint = Utils.findRequiredViewAsType(source, R.id.tvTempCardToPrint, "field 'tvTempCardToPrint'", TextView.class);
    target.containerBranchToPrint = Utils.findRequiredViewAsType(source, R.id.containerBranchToPrint, "field 'containerBranchToPrint'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is read and cleared before any field is touched, so a second call finds null and
    // throws IllegalStateException instead of clearing again.
    Temp2K58Print target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the view references are no longer held by these fields, and any later setter on
    // the same Temp2K58Print hits a null field and only logs.
    target.imgLogoTopToPrint = null;
    target.imgLogoRightToPrint = null;
    target.imgLogoLeftToPrint = null;
    target.imgLogoBottomToPrint = null;
    target.lvContentToPrint = null;
    target.rootViewToPrint = null;
    target.tvBranchNameToPrint = null;
    target.containerTimeToPrint = null;
    target.containerEmployeeToPrint = null;
    target.containerCustomerNameToPrint = null;
    target.containerCardToPrint = null;
    target.containerPhoneNumberToPrint = null;
    target.tvBillFooterToPrint = null;
    target.tvTaxToPrint = null;
    target.tvBranchInforToPrint = null;
    target.tvTempCardToPrint = null;
    target.containerBranchToPrint = null;
  }
}
