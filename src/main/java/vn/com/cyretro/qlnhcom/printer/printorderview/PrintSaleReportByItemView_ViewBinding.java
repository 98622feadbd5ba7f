/*
 * Connects the views declared in PrintSaleReportByItemView to its annotated fields. The
 * constructor finds each view by id in the source view, checks its type, and assigns it to the
 * target's package-visible field. unbind releases the target and nulls every one of those fields.
 * These calls are expected in order, bind once and then unbind once, because the binding keeps the
 * target only until it is unbound.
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
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

public class PrintSaleReportByItemView_ViewBinding implements Unbinder {
  private PrintSaleReportByItemView target;

  /**
   * findRequiredViewAsType throws if an id is missing from the inflated layout or has the wrong
   * type, so the layout and these fields must stay in step.
   */
  @UiThread
  public PrintSaleReportByItemView_ViewBinding(PrintSaleReportByItemView target, View source) {
    this.target = target;

    target.tvShiftName = Utils.findRequiredViewAsType(source, R.id.tvShiftName, "field 'tvShiftName'", TextView.class);
    target.tvCashier = Utils.findRequiredViewAsType(source, R.id.tvCashier, "field 'tvCashier'", TextView.class);
    target.tvOpenShift = Utils.findRequiredViewAsType(source, R.id.tvOpenShift, "field 'tvOpenShift'", TextView.class);
    target.tvPrintTime = Utils.findRequiredViewAsType(source, R.id.tvPrintTime, "field 'tvPrintTime'", TextView.class);
    target.tvSaleReportUnit = Utils.findRequiredViewAsType(source, R.id.tvSaleReportUnit, "field 'tvSaleReportUnit'", TextView.class);
    target.tvSaleReportTotalLabel = Utils.findRequiredViewAsType(source, R.id.tvSaleReportTotalLabel, "field 'tvSaleReportTotalLabel'", TextView.class);
    target.tvSaleReportTotalQuantity = Utils.findRequiredViewAsType(source, R.id.tvSaleReportTotalQuantity, "field 'tvSaleReportTotalQuantity'", TextView.class);
    target.tvSaleReportTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvSaleReportTotalAmount, "field 'tvSaleReportTotalAmount'", TextView.class);
    target.lnFooter = Utils.findRequiredViewAsType(source, R.id.lnFooter, "field 'lnFooter'", LinearLayout.class);
    target.lvSaleReport = Utils.findRequiredViewAsType(source, R.id.lvSaleReport, "field 'lvSaleReport'", NonScrollListView.class);
    target.layoutDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryDiscountAmount, "field 'layoutDeliveryDiscountAmount'", LinearLayout.class);
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    target.tvDeliveryDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountTitle, "field 'tvDeliveryDiscountTitle'", TextView.class);
  }

  /**
   * Clears the stored target first and then nulls each bound field. A second call finds the target
   * already null and throws an IllegalStateException instead of running twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrintSaleReportByItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShiftName = null;
    target.tvCashier = null;
    target.tvOpenShift = null;
    target.tvPrintTime = null;
    target.tvSaleReportUnit = null;
    target.tvSaleReportTotalLabel = null;
    target.tvSaleReportTotalQuantity = null;
    target.tvSaleReportTotalAmount = null;
    target.lnFooter = null;
    target.lvSaleReport = null;
    target.layoutDeliveryDiscountAmount = null;
    target.tvDeliveryDiscountAmount = null;
    target.tvDeliveryDiscountTitle = null;
  }
}
