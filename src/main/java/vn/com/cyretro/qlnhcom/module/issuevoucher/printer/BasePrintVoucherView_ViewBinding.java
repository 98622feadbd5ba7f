/*
 * Connects a BasePrintVoucherView to its child views. The constructor looks up each id in a source
 * view, checks the view's type and stores it in the matching field of the target. unbind later
 * clears those fields. ButterKnife.bind in the view's constructor is what reaches this class.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher.printer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class BasePrintVoucherView_ViewBinding implements Unbinder {
  private BasePrintVoucherView target;

  @UiThread
  public BasePrintVoucherView_ViewBinding(BasePrintVoucherView target) {
    // The single-argument form uses the view itself as the root that is searched for ids.
    this(target, target);
  }

  @UiThread
  public BasePrintVoucherView_ViewBinding(BasePrintVoucherView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the stated class.
    // Every layout a subclass inflates must therefore contain all eleven ids.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
    target.tvRestaurantNameReceipt = Utils.findRequiredViewAsType(source, R.id.tvRestaurantNameReceipt, "field 'tvRestaurantNameReceipt'", TextView.class);
    target.tvAddressReceipt = Utils.findRequiredViewAsType(source, R.id.tvAddressReceipt, "field 'tvAddressReceipt'", TextView.class);
    target.tvTelephoneRestaurantReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneRestaurantReceipt, "field 'tvTelephoneRestaurantReceipt'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvVoucherCode = Utils.findRequiredViewAsType(source, R.id.tvVoucherCode, "field 'tvVoucherCode'", TextView.class);
    target.tvIssueDate = Utils.findRequiredViewAsType(source, R.id.tvIssueDate, "field 'tvIssueDate'", TextView.class);
    target.tvApplicableTime = Utils.findRequiredViewAsType(source, R.id.tvApplicableTime, "field 'tvApplicableTime'", TextView.class);
    target.tvVoucherValue = Utils.findRequiredViewAsType(source, R.id.tvVoucherValue, "field 'tvVoucherValue'", TextView.class);
    target.tvUsedValue = Utils.findRequiredViewAsType(source, R.id.tvUsedValue, "field 'tvUsedValue'", TextView.class);
    target.tvRemainValue = Utils.findRequiredViewAsType(source, R.id.tvRemainValue, "field 'tvRemainValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePrintVoucherView target = this.target;
    // The target reference is cleared before the fields, so a second unbind finds null and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every view field to null drops the target's references to its inflated children.
    target.llRoot = null;
    target.tvRestaurantNameReceipt = null;
    target.tvAddressReceipt = null;
    target.tvTelephoneRestaurantReceipt = null;
    target.tvTitle = null;
    target.tvVoucherCode = null;
    target.tvIssueDate = null;
    target.tvApplicableTime = null;
    target.tvVoucherValue = null;
    target.tvUsedValue = null;
    target.tvRemainValue = null;
  }
}
