/*
 * Binds the views of a PrintEntertainView to their entries in an inflated layout and later
 * releases them. The constructor looks up each id inside source and writes the typed view straight
 * into the target's package-visible field. unbind nulls those same fields. The two calls must come
 * in that order and only once each: after unbind the binding holds no target, and a second unbind
 * throws.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class PrintEntertainView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set back to null by unbind, which uses null to mean the bindings
   * are already cleared.
   */
  private PrintEntertainView target;

  /**
   * Assigns target before any lookup so unbind can later reach the same object. Lookups run top to
   * bottom and stop at the first failure, so fields bound before it stay set.
   */
  @UiThread
  public PrintEntertainView_ViewBinding(PrintEntertainView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class. The quoted description names the field in that error, so a layout missing any
    // id fails at bind time.
    target.tvEntertainTitle = Utils.findRequiredViewAsType(source, R.id.tvEntertainTitle, "field 'tvEntertainTitle'", TextView.class);
    target.tvRestaurantName = Utils.findRequiredViewAsType(source, R.id.tvRestaurantName, "field 'tvRestaurantName'", TextView.class);
    target.tvRestaurantAddress = Utils.findRequiredViewAsType(source, R.id.tvRestaurantAddress, "field 'tvRestaurantAddress'", TextView.class);
    target.tvEntertainNo = Utils.findRequiredViewAsType(source, R.id.tvEntertainNo, "field 'tvEntertainNo'", TextView.class);
    target.tvEntertainDate = Utils.findRequiredViewAsType(source, R.id.tvEntertainDate, "field 'tvEntertainDate'", TextView.class);
    target.tvEntertainDateIn = Utils.findRequiredViewAsType(source, R.id.tvEntertainDateIn, "field 'tvEntertainDateIn'", TextView.class);
    target.tvEntertainDateOut = Utils.findRequiredViewAsType(source, R.id.tvEntertainDateOut, "field 'tvEntertainDateOut'", TextView.class);
    target.tvEntertainAddress = Utils.findRequiredViewAsType(source, R.id.tvEntertainAddress, "field 'tvEntertainAddress'", TextView.class);
    target.tvEntertainDescription = Utils.findRequiredViewAsType(source, R.id.tvEntertainDescription, "field 'tvEntertainDescription'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
    // The K58 and K80 footer containers are both looked up, as are both sets of signature labels
    // below, so the layout must carry every one of them.
    target.lnFooterK58 = Utils.findRequiredViewAsType(source, R.id.lnFooterK58, "field 'lnFooterK58'", LinearLayout.class);
    target.lnFooterK80 = Utils.findRequiredViewAsType(source, R.id.lnFooterK80, "field 'lnFooterK80'", LinearLayout.class);
    target.tvEmployeeName = Utils.findRequiredViewAsType(source, R.id.tvEmployeeName, "field 'tvEmployeeName'", TextView.class);
    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.tvPersonName, "field 'tvPersonName'", TextView.class);
    target.tvEntertainPurpose = Utils.findRequiredViewAsType(source, R.id.tvEntertainPurpose, "field 'tvEntertainPurpose'", TextView.class);
    target.tvEntertainTotal = Utils.findRequiredViewAsType(source, R.id.tvEntertainTotal, "field 'tvEntertainTotal'", TextView.class);
    target.tvEntertainMoney = Utils.findRequiredViewAsType(source, R.id.tvEntertainMoney, "field 'tvEntertainMoney'", TextView.class);
    target.tvEntertainTip = Utils.findRequiredViewAsType(source, R.id.tvEntertainTip, "field 'tvEntertainTip'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvCustomerEntertainSignalK58 = Utils.findRequiredViewAsType(source, R.id.tvCustomerEntertainSignalK58, "field 'tvCustomerEntertainSignalK58'", TextView.class);
    target.tvToyalCourtRestaurantK58 = Utils.findRequiredViewAsType(source, R.id.tvToyalCourtRestaurantK58, "field 'tvToyalCourtRestaurantK58'", TextView.class);
    target.tvPersonSignalK58 = Utils.findRequiredViewAsType(source, R.id.tvPersonSignalK58, "field 'tvPersonSignalK58'", TextView.class);
    target.tvCustomerEntertainSignalK80 = Utils.findRequiredViewAsType(source, R.id.tvCustomerEntertainSignalK80, "field 'tvCustomerEntertainSignalK80'", TextView.class);
    target.tvToyalCourtRestaurantK80 = Utils.findRequiredViewAsType(source, R.id.tvToyalCourtRestaurantK80, "field 'tvToyalCourtRestaurantK80'", TextView.class);
    target.tvPersonSignalK80 = Utils.findRequiredViewAsType(source, R.id.tvPersonSignalK80, "field 'tvPersonSignalK80'", TextView.class);
  }

  /**
   * CallSuper obliges any overriding subclass to call this version so that these fields are
   * cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrintEntertainView target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so even this first call leaves the binding unusable; the local
    // copy keeps the object reachable for the nulling below.
    this.target = null;

    // After this, the target's fields no longer reference the bound views, and code in the target
    // that reads them sees null.
    target.tvEntertainTitle = null;
    target.tvRestaurantName = null;
    target.tvRestaurantAddress = null;
    target.tvEntertainNo = null;
    target.tvEntertainDate = null;
    target.tvEntertainDateIn = null;
    target.tvEntertainDateOut = null;
    target.tvEntertainAddress = null;
    target.tvEntertainDescription = null;
    target.tvOrderDate = null;
    target.lnFooterK58 = null;
    target.lnFooterK80 = null;
    target.tvEmployeeName = null;
    target.tvPersonName = null;
    target.tvEntertainPurpose = null;
    target.tvEntertainTotal = null;
    target.tvEntertainMoney = null;
    target.tvEntertainTip = null;
    target.tvTotalAmount = null;
    target.tvCustomerEntertainSignalK58 = null;
    target.tvToyalCourtRestaurantK58 = null;
    target.tvPersonSignalK58 = null;
    target.tvCustomerEntertainSignalK80 = null;
    target.tvToyalCourtRestaurantK80 = null;
    target.tvPersonSignalK80 = null;
  }
}
