/*
 * Binds the split-order mobile fragment's views and click handlers to a view hierarchy through
 * ButterKnife. The constructor looks up each required view by id in the source and assigns it to
 * the fragment's fields. It also attaches click listeners to the delete row and the edit-or-done
 * row, which call back into the fragment. unbind undoes this, clearing every view field and
 * removing both listeners. The fragment's view fields are usable only between construction and
 * unbind.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SplitOrderMobileFragment_ViewBinding implements Unbinder {
  private SplitOrderMobileFragment target;

  /**
   * This row and the next are kept here only so unbind can detach their click listeners after the
   * fragment's own fields are cleared.
   */
  private View lnDelteOrderSplitView;

  private View lnEditOrDoneOrderView;

  @UiThread
  public SplitOrderMobileFragment_ViewBinding(final SplitOrderMobileFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the source layout. The quoted text
    // only labels the field in that error, so a layout without one of these ids fails at bind time
    // rather than later.
    target.rcvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rcvOrderDetail, "field 'rcvOrderDetail'", RecyclerView.class);
    target.chkRequestPayment = Utils.findRequiredViewAsType(source, R.id.chkRequestPayment, "field 'chkRequestPayment'", CheckBox.class);
    target.tvEditOrDoneOrder = Utils.findRequiredViewAsType(source, R.id.tvEditOrDoneOrder, "field 'tvEditOrDoneOrder'", TextView.class);
    target.imgEditOrDoneOrder = Utils.findRequiredViewAsType(source, R.id.imgEditOrDoneOrder, "field 'imgEditOrDoneOrder'", ImageView.class);
    target.tvDeleteOrderSplit = Utils.findRequiredViewAsType(source, R.id.tvDeleteOrderSplit, "field 'tvDeleteOrderSplit'", TextView.class);
    target.imgDeleteOrderSplit = Utils.findRequiredViewAsType(source, R.id.imgDeleteOrderSplit, "field 'imgDeleteOrderSplit'", ImageView.class);
    target.lnButtonBox = Utils.findRequiredViewAsType(source, R.id.lnButtonBox, "field 'lnButtonBox'", LinearLayout.class);
    target.lnFunctionBox = Utils.findRequiredViewAsType(source, R.id.lnFunctionBox, "field 'lnFunctionBox'", LinearLayout.class);
    // This row needs both a field and a click handler. It is fetched once as a plain View, then
    // cast for the field and reused for the listener.
    View view = Utils.findRequiredView(source, R.id.lnDelteOrderSplit, "field 'lnDelteOrderSplit' and method 'onDeleteOrderClick'");
    target.lnDelteOrderSplit = Utils.castView(view, R.id.lnDelteOrderSplit, "field 'lnDelteOrderSplit'", LinearLayout.class);
    lnDelteOrderSplitView = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive in quick succession, so
    // a double tap does not call onDeleteOrderClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteOrderClick();
      }
    });
    // The same local view variable is reused for the second clickable row, with the same
    // field-then-listener steps.
    view = Utils.findRequiredView(source, R.id.lnEditOrDoneOrder, "field 'lnEditOrDoneOrder' and method 'onEditOrDoneOrderClick'");
    target.lnEditOrDoneOrder = Utils.castView(view, R.id.lnEditOrDoneOrder, "field 'lnEditOrDoneOrder'", LinearLayout.class);
    lnEditOrDoneOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditOrDoneOrderClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitOrderMobileFragment target = this.target;
    // A second unbind call throws instead of silently running again, because target was set to
    // null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvOrderDetail = null;
    target.chkRequestPayment = null;
    target.tvEditOrDoneOrder = null;
    target.imgEditOrDoneOrder = null;
    target.tvDeleteOrderSplit = null;
    target.imgDeleteOrderSplit = null;
    target.lnButtonBox = null;
    target.lnFunctionBox = null;
    target.lnDelteOrderSplit = null;
    target.lnEditOrDoneOrder = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment, so the views no
    // longer keep it alive after unbind.
    lnDelteOrderSplitView.setOnClickListener(null);
    lnDelteOrderSplitView = null;
    lnEditOrDoneOrderView.setOnClickListener(null);
    lnEditOrDoneOrderView = null;
  }
}
