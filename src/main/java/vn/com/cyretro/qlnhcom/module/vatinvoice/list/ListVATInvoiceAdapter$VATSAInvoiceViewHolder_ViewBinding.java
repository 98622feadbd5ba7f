/*
 * Binds the view holder's four TextView fields and its root view to views found by ID in a row
 * layout, then clears them on unbind. The constructor keeps the holder so that unbind can null its
 * fields. Each lookup throws if the ID is absent or the view has the wrong type.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListVATInvoiceAdapter$VATSAInvoiceViewHolder_ViewBinding implements Unbinder {
  private ListVATInvoiceAdapter.VATSAInvoiceViewHolder target;

  @UiThread
  public ListVATInvoiceAdapter$VATSAInvoiceViewHolder_ViewBinding(
      ListVATInvoiceAdapter.VATSAInvoiceViewHolder target, View source) {
    this.target = target;

    target.tvFullReceiptNo = Utils.findRequiredViewAsType(source, R.id.tvFullReceiptNo, "field 'tvFullReceiptNo'", TextView.class);
    target.tvRefNo = Utils.findRequiredViewAsType(source, R.id.tvRefNo, "field 'tvRefNo'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
    target.tvTaxCode = Utils.findRequiredViewAsType(source, R.id.tvTaxCode, "field 'tvTaxCode'", TextView.class);
    // rootView is looked up with no type cast, as a plain View.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListVATInvoiceAdapter.VATSAInvoiceViewHolder target = this.target;
    // Calling unbind twice throws here, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFullReceiptNo = null;
    target.tvRefNo = null;
    target.tvCustomerName = null;
    target.tvTaxCode = null;
    target.rootView = null;
  }
}
