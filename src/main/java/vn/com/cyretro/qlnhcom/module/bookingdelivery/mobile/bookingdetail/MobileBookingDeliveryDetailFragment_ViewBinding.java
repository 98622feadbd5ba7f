/*
 * Finds each view of the booking or delivery detail layout inside a root view and stores it in the
 * matching fragment field. It also gives seven clickable views debounced click listeners that all
 * forward to the fragment's single onViewClicked handler. The constructor fills everything at once
 * from an already inflated view hierarchy on the UI thread. unbind reverses that work: it nulls
 * the fragment's fields, detaches the listeners and drops the fragment reference. Because of that
 * last step, unbind can succeed only once per instance.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.mobile.bookingdetail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MISAEditText;

public class MobileBookingDeliveryDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this object fills; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private MobileBookingDeliveryDetailFragment target;

  /**
   * Raw view references kept apart from the fragment's fields so unbind can still reach each view
   * and remove its listener after those fields are cleared.
   */
  private View tvTimeView;

  private View tvDateView;

  private View btnAddView;

  private View tvDeliveryShipAmountView;

  private View btnCancelView;

  private View btnAcceptView;

  /**
   * Only reference to the back view, since the fragment has no field for it; unbind relies on it
   * to detach that listener.
   */
  private View imgBackView;

  /**
   * Each findRequired call throws if source lacks the id, and castView throws if the view is not
   * of the requested class. The description string names the missing field or method, so a layout
   * missing any id here fails at bind time instead of with a null later.
   */
  @UiThread
  public MobileBookingDeliveryDetailFragment_ViewBinding(
      final MobileBookingDeliveryDetailFragment target, View source) {
    this.target = target;

    // Shared scratch variable for views that need both a field and a listener. The view is found
    // once, cast into the fragment field, kept in its own View field and then given the listener,
    // so all three refer to the same instance.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onViewClicked'");
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", TextView.class);
    tvTimeView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables itself on
    // the main thread. A fast double tap, or taps on two of these views together, therefore
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same method with the clicked view, so onViewClicked has to
        // branch on which view it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate' and method 'onViewClicked'");
    target.tvDate = Utils.castView(view, R.id.tvDate, "field 'tvDate'", TextView.class);
    tvDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both are bound only as TextView, so the layout may place any TextView subclass, an EditText
    // included, under these ids without the cast failing.
    target.edtCustomerName = Utils.findRequiredViewAsType(source, R.id.edtCustomerName, "field 'edtCustomerName'", TextView.class);
    target.edtCustomerPhone = Utils.findRequiredViewAsType(source, R.id.edtCustomerPhone, "field 'edtCustomerPhone'", TextView.class);
    target.edtCustomerAddress = Utils.findRequiredViewAsType(source, R.id.edtCustomerAddress, "field 'edtCustomerAddress'", EditText.class);
    // Requires the layout to use the custom MISAEditText class for this id; a plain EditText there
    // would make castView throw.
    target.edtDeliveryNote = Utils.findRequiredViewAsType(source, R.id.edtDeliveryNote, "field 'edtDeliveryNote'", MISAEditText.class);
    view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", TextView.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only locates the list; this binding sets no adapter or layout manager on it.
    target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
    target.tvTotalAmountFood = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountFood, "field 'tvTotalAmountFood'", TextView.class);
    // The shipping amount text is itself clickable and routes to the same shared handler as the
    // buttons.
    view = Utils.findRequiredView(source, R.id.tvDeliveryShipAmount, "field 'tvDeliveryShipAmount' and method 'onViewClicked'");
    target.tvDeliveryShipAmount = Utils.castView(view, R.id.tvDeliveryShipAmount, "field 'tvDeliveryShipAmount'", TextView.class);
    tvDeliveryShipAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onViewClicked'");
    target.btnAccept = Utils.castView(view, R.id.btnAccept, "field 'btnAccept'", Button.class);
    btnAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivClear is bound as a field but gets no click listener from this binding, unlike the views
    // above that are wired to onViewClicked.
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
    target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.llAddress, "field 'llAddress'", LinearLayout.class);
    target.llDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.llDeliveryAmount, "field 'llDeliveryAmount'", LinearLayout.class);
    target.tvLabelNote = Utils.findRequiredViewAsType(source, R.id.tvLabelNote, "field 'tvLabelNote'", TextView.class);
    target.tvLabelTime = Utils.findRequiredViewAsType(source, R.id.tvLabelTime, "field 'tvLabelTime'", TextView.class);
    target.rlOrderOnlineType = Utils.findRequiredViewAsType(source, R.id.rlOrderOnlineType, "field 'rlOrderOnlineType'", RelativeLayout.class);
    target.tvOrderOnlineType = Utils.findRequiredViewAsType(source, R.id.tvOrderOnlineType, "field 'tvOrderOnlineType'", TextView.class);
    target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
    target.ivPaymentPaid = Utils.findRequiredViewAsType(source, R.id.ivPaymentPaid, "field 'ivPaymentPaid'", ImageView.class);
    target.lnPickDateTime = Utils.findRequiredViewAsType(source, R.id.lnPickDateTime, "field 'lnPickDateTime'", LinearLayout.class);
    target.tvLabelVoucher = Utils.findRequiredViewAsType(source, R.id.tvLabelVoucher, "field 'tvLabelVoucher'", TextView.class);
    target.tvVoucherAmount = Utils.findRequiredViewAsType(source, R.id.tvVoucherAmount, "field 'tvVoucherAmount'", TextView.class);
    target.llVoucher = Utils.findRequiredViewAsType(source, R.id.llVoucher, "field 'llVoucher'", LinearLayout.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvLabelPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPaymentAmount, "field 'tvLabelPaymentAmount'", TextView.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.llPaymentAmount = Utils.findRequiredViewAsType(source, R.id.llPaymentAmount, "field 'llPaymentAmount'", LinearLayout.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvTaxAmount, "field 'tvTaxAmount'", TextView.class);
    target.tvLabelVAT = Utils.findRequiredViewAsType(source, R.id.tvLabelVAT, "field 'tvLabelVAT'", TextView.class);
    target.llTaxAmount = Utils.findRequiredViewAsType(source, R.id.llTaxAmount, "field 'llTaxAmount'", LinearLayout.class);
    target.tvPaymentTypeName = Utils.findRequiredViewAsType(source, R.id.tvPaymentTypeName, "field 'tvPaymentTypeName'", TextView.class);
    target.llServiceAmount = Utils.findRequiredViewAsType(source, R.id.llServiceAmount, "field 'llServiceAmount'", LinearLayout.class);
    target.tvServiceAmount = Utils.findRequiredViewAsType(source, R.id.tvServiceAmount, "field 'tvServiceAmount'", TextView.class);
    // The description names only the method because no field receives this view; it is used solely
    // to attach the listener.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileBookingDeliveryDetailFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field loop so any later call fails at the check above, even though the
    // local copy is still used below.
    this.target = null;

    // Nulling the fragment's view fields stops the fragment from holding on to the view hierarchy
    // after it is discarded.
    target.tvTitle = null;
    target.tvTime = null;
    target.tvDate = null;
    target.edtCustomerName = null;
    target.edtCustomerPhone = null;
    target.edtCustomerAddress = null;
    target.edtDeliveryNote = null;
    target.btnAdd = null;
    target.rcvData = null;
    target.tvTotalAmountFood = null;
    target.tvDeliveryShipAmount = null;
    target.tvTotalAmount = null;
    target.btnCancel = null;
    target.btnAccept = null;
    target.ivClear = null;
    target.loadingHolderLayout = null;
    target.llAddress = null;
    target.llDeliveryAmount = null;
    target.tvLabelNote = null;
    target.tvLabelTime = null;
    target.rlOrderOnlineType = null;
    target.tvOrderOnlineType = null;
    target.lnAmountDetail = null;
    target.ivPaymentPaid = null;
    target.lnPickDateTime = null;
    target.tvLabelVoucher = null;
    target.tvVoucherAmount = null;
    target.llVoucher = null;
    target.tvPaymentAmount = null;
    target.tvLabelPaymentAmount = null;
    target.tvLabelTotalAmount = null;
    target.llPaymentAmount = null;
    target.tvTaxAmount = null;
    target.tvLabelVAT = null;
    target.llTaxAmount = null;
    target.tvPaymentTypeName = null;
    target.llServiceAmount = null;
    target.tvServiceAmount = null;

    // Each anonymous listener captured the fragment, so removing it breaks the path from a
    // surviving view back to the fragment. The View field is nulled afterwards; reversing the two
    // steps would throw a NullPointerException.
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    tvDeliveryShipAmountView.setOnClickListener(null);
    tvDeliveryShipAmountView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
    // The back view is detached like the others even though the fragment never had a field for it.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
