/*
 * Binds the views and click handlers of the invoice-list fragment and removes both on unbind. The
 * constructor assigns each required view to its field and fails with a message naming the field or
 * method when an id is missing or the view has the wrong class. Three views also get click
 * listeners that call the fragment: clear text, online search and back. These three views are also
 * kept in fields of this binding, so unbind can detach their listeners after it has cleared the
 * target and nulled the fragment's fields. unbind may run once, after construction.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.EditTextInput;

public class InvoiceListFragment_ViewBinding implements Unbinder {
  private InvoiceListFragment target;

  /**
   * Kept so unbind can detach the listener; the fragment's ivClear field is nulled before that
   * happens.
   */
  private View ivClearView;

  private View imgSearchView;

  private View ivBackView;

  @UiThread
  public InvoiceListFragment_ViewBinding(final InvoiceListFragment target, View source) {
    this.target = target;

    // Reused for each view that gets a listener: the view is looked up once, cast into the
    // fragment field where one exists, saved in a binding field, then given its listener.
    View view;
    target.rcvSAInvoice = Utils.findRequiredViewAsType(source, R.id.rcvSAInvoice, "field 'rcvSAInvoice'", RecyclerView.class);
    target.tvTotalQuantitySAInvoice = Utils.findRequiredViewAsType(source, R.id.tvTotalQuantitySAInvoice, "field 'tvTotalQuantitySAInvoice'", TextView.class);
    target.layoutTotalSAInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.layoutTotalSAInvoiceAmount, "field 'layoutTotalSAInvoiceAmount'", LinearLayout.class);
    target.tvTotalSAInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalSAInvoiceAmount, "field 'tvTotalSAInvoiceAmount'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvResultErrorOrEmpty = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvResultErrorOrEmpty'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onClearText'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so a quick double tap does not
    // run onClearText twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearText();
      }
    });
    target.lnTotal = Utils.findRequiredViewAsType(source, R.id.lnTotal, "field 'lnTotal'", LinearLayout.class);
    target.lnHeader = Utils.findRequiredViewAsType(source, R.id.lnHeader, "field 'lnHeader'", LinearLayout.class);
    // The field is lnSearch but the view id is viewSearch; in the same way edtSearch is bound from
    // etSearch.
    target.lnSearch = Utils.findRequiredViewAsType(source, R.id.viewSearch, "field 'lnSearch'", LinearLayout.class);
    target.spnType = Utils.findRequiredViewAsType(source, R.id.spnType, "field 'spnType'", Spinner.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'edtSearch'", EditTextInput.class);
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'onSearchInvoiceOnline'");
    target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    imgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchInvoiceOnline();
      }
    });
    // ivBack is looked up only for its click, because the fragment has no field for it, so
    // ivBackView is the only reference to it.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClickBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvSAInvoice = null;
    target.tvTotalQuantitySAInvoice = null;
    target.layoutTotalSAInvoiceAmount = null;
    target.tvTotalSAInvoiceAmount = null;
    target.tvTitle = null;
    target.tvResultErrorOrEmpty = null;
    target.refreshLayout = null;
    target.ivClear = null;
    target.lnTotal = null;
    target.lnHeader = null;
    target.lnSearch = null;
    target.spnType = null;
    target.edtSearch = null;
    target.imgSearch = null;

    // The listeners are removed so these views no longer hold the fragment through the anonymous
    // handlers.
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    imgSearchView.setOnClickListener(null);
    imgSearchView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
