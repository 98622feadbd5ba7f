/*
 * Puts the views of the invoice-detail screen into the fields of a DetailInvoiceMobileActivity and
 * clears them again. The constructor looks up each view by id in the source view and assigns it. A
 * missing view or a view of the wrong class fails with a message naming the field. unbind may run
 * once, after construction: it drops the activity reference first and then sets every bound field
 * to null, so the views can be released.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class DetailInvoiceMobileActivity_ViewBinding implements Unbinder {
  private DetailInvoiceMobileActivity target;

  @UiThread
  public DetailInvoiceMobileActivity_ViewBinding(DetailInvoiceMobileActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a layout without one of these ids fails here instead of leaving
    // a null field for later code.
    target.imgInvoice = Utils.findRequiredViewAsType(source, R.id.imgInvoice, "field 'imgInvoice'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    // viewContainer and vLineEditCustomerCam are bound as plain View, so their class is not
    // checked.
    target.viewContainer = Utils.findRequiredView(source, R.id.viewContainer, "field 'viewContainer'");
    target.btnPrintInvoice = Utils.findRequiredViewAsType(source, R.id.btn_print_invoice, "field 'btnPrintInvoice'", Button.class);
    target.btnAddVATInvoice = Utils.findRequiredViewAsType(source, R.id.btnAddVATInvoice, "field 'btnAddVATInvoice'", Button.class);
    target.imgChoosePrint = Utils.findRequiredViewAsType(source, R.id.img_choose_print, "field 'imgChoosePrint'", ImageView.class);
    target.tvStateConnect = Utils.findRequiredViewAsType(source, R.id.tv_state_connect, "field 'tvStateConnect'", TextView.class);
    target.tvEditCustomerCam = Utils.findRequiredViewAsType(source, R.id.tvEditCustomerCam, "field 'tvEditCustomerCam'", TextView.class);
    target.vLineEditCustomerCam = Utils.findRequiredView(source, R.id.vLineEditCustomerCam, "field 'vLineEditCustomerCam'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailInvoiceMobileActivity target = this.target;
    // A second unbind finds target already null and throws, so double unbinding is caught at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgInvoice = null;
    target.tvNoData = null;
    target.viewContainer = null;
    target.btnPrintInvoice = null;
    target.btnAddVATInvoice = null;
    target.imgChoosePrint = null;
    target.tvStateConnect = null;
    target.tvEditCustomerCam = null;
    target.vLineEditCustomerCam = null;
  }
}
