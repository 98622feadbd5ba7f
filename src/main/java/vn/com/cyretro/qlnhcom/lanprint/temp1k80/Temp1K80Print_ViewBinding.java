/*
 * Connects Temp1K80Print's annotated fields to views inside an inflated layout and later clears
 * them. ButterKnife.bind(target, source) finds this class from the target's class name and calls
 * its constructor, which looks up each id in source and assigns the view to the matching field;
 * unbind sets the same fields back to null. Each binder is one-shot: unbind drops the target
 * reference, and a second call throws.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp1k80;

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

public class Temp1K80Print_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null marks the bindings as cleared.
   */
  private Temp1K80Print target;

  /**
   * Must run on the UI thread. Each lookup throws an exception naming the field when the id is
   * missing from source or the view is not of the given class; the first failure stops binding and
   * the remaining fields stay unset.
   */
  @UiThread
  public Temp1K80Print_ViewBinding(Temp1K80Print target, View source) {
    this.target = target;

    target.imgLogoTopToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoTopToPrint, "field 'imgLogoTopToPrint'", ImageView.class);
    target.imgLogoRightToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoRightToPrint, "field 'imgLogoRightToPrint'", ImageView.class);
    target.imgLogoLeftToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoLeftToPrint, "field 'imgLogoLeftToPrint'", ImageView.class);
    target.imgLogoBottomToPrint = Utils.findRequiredViewAsType(source, R.id.imgLogoBottomToPrint, "field 'imgLogoBottomToPrint'", ImageView.class);
    target.lvContentToPrint = Utils.findRequiredViewAsType(source, R.id.lvContentToPrint, "field 'lvContentToPrint'", NonScrollListView.class);
    target.rootViewToPrint = Utils.findRequiredViewAsType(source, R.id.rootViewToPrint, "field 'rootViewToPrint'", LinearLayout.class);
    target.tvBranchNameToPrint = Utils.findRequiredViewAsType(source, R.id.tvBranchNameToPrint, "field 'tvBranchNameToPrint'", TextView.class);
    // Looked up as TextView, so the view with this id in the layout must be one.
    target.containerTimeToPrint = Utils.findRequiredViewAsType(source, R.id.containerTimeToPrint, "field 'containerTimeToPrint'", TextView.class);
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

  /**
   * Subclasses that override unbind must call this one. Clearing target before the fields makes
   * any later call fail fast.
   */
  @Override
  @CallSuper
  public void unbind() {
    Temp1K80Print target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be garbage collected while the Temp1K80Print object
    // lives on; its setters would then hit null fields and only log.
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
