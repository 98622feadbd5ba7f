/*
 * Binds InvoiceDetailActivity's views. The constructor looks up each required view by id in the
 * source view, casts it to the field's type and stores it on the activity. It also attaches
 * debounced click listeners that call onBack, clickPrintInvoice and clickPrintEntertainTicket.
 * unbind reverses this by nulling the activity's view fields and detaching the listeners, and it
 * can succeed only once per binding.
 */
package vn.com.cyretro.qlnhcom;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class InvoiceDetailActivity_ViewBinding implements Unbinder {
  private InvoiceDetailActivity target;

  /**
   * The three clickable views are kept only so that unbind can remove their listeners; the other
   * bound views need no field here.
   */
  private View imgBtnBackView;

  private View lnPrintInvoiceView;

  private View lnPrintEntertainView;

  @UiThread
  public InvoiceDetailActivity_ViewBinding(final InvoiceDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error when the id is absent from the layout, and the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onBack'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    imgBtnBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run onBack
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    target.tvTitleValue = Utils.findRequiredViewAsType(source, R.id.tvTitleValue, "field 'tvTitleValue'", TextView.class);
    target.imgPaymentState = Utils.findRequiredViewAsType(source, R.id.imgPaymentState, "field 'imgPaymentState'", ImageView.class);
    target.scrInvoicePreview = Utils.findRequiredViewAsType(source, R.id.scrInvoicePreview, "field 'scrInvoicePreview'", ScrollView.class);
    target.ivInvoicePreview = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreview, "field 'ivInvoicePreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lnPrintInvoice, "field 'lnPrintInvoice' and method 'clickPrintInvoice'");
    target.lnPrintInvoice = Utils.castView(view, R.id.lnPrintInvoice, "field 'lnPrintInvoice'", LinearLayout.class);
    lnPrintInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrintInvoice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lnPrintEntertain, "field 'lnPrintEntertain' and method 'clickPrintEntertainTicket'");
    target.lnPrintEntertain = Utils.castView(view, R.id.lnPrintEntertain, "field 'lnPrintEntertain'", LinearLayout.class);
    lnPrintEntertainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clickPrintEntertainTicket takes no View, so the clicked view is not forwarded.
        target.clickPrintEntertainTicket();
      }
    });
    target.lnNoData = Utils.findRequiredViewAsType(source, R.id.frag_detail_receipt_lnNodata, "field 'lnNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBtnBack = null;
    target.tvTitleValue = null;
    target.imgPaymentState = null;
    target.scrInvoicePreview = null;
    target.ivInvoicePreview = null;
    target.lnPrintInvoice = null;
    target.lnPrintEntertain = null;
    target.lnNoData = null;

    // Listeners are removed so the views no longer reach the activity after unbinding.
    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
    lnPrintInvoiceView.setOnClickListener(null);
    lnPrintInvoiceView = null;
    lnPrintEntertainView.setOnClickListener(null);
    lnPrintEntertainView = null;
  }
}
