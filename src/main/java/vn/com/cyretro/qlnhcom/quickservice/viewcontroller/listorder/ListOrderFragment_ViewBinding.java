/*
 * Connects ListOrderFragment's fields to views in its layout and wires three click handlers:
 * clearing the search text, adding an order and tapping the root layout. The constructor fills
 * eleven fields and keeps the three clickable views, so that unbind can detach their listeners and
 * null every field. unbind may run once; a second call throws.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

public class ListOrderFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private ListOrderFragment target;

  /**
   * The three views below are held only so unbind can remove the click listeners set in the
   * constructor.
   */
  private View clearSearchTextView;

  private View addOrderView;

  private View orderRootView;

  @UiThread
  public ListOrderFragment_ViewBinding(final ListOrderFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given type, and the quoted
    // text names the field in the message.
    target.mTvOrderServingNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderServingNumber, "field 'mTvOrderServingNumber'", TextView.class);
    target.spnOrderType = Utils.findRequiredViewAsType(source, R.id.spinnerOrderType, "field 'spnOrderType'", Spinner.class);
    target.mRcvListOrder = Utils.findRequiredViewAsType(source, R.id.rcvListOrder, "field 'mRcvListOrder'", RecyclerView.class);
    target.mSpinnerSearchType = Utils.findRequiredViewAsType(source, R.id.spinnerSearchType, "field 'mSpinnerSearchType'", Spinner.class);
    // The search box must be an AutoCompleteForRecycleViewAllOrder in the layout for this cast to
    // succeed.
    target.mAutoTextSearch = Utils.findRequiredViewAsType(source, R.id.autoTextSearch, "field 'mAutoTextSearch'", AutoCompleteForRecycleViewAllOrder.class);
    view = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'onClickClearSearchText'");
    target.imgBtnClearSearchText = Utils.castView(view, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageButton.class);
    clearSearchTextView = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable runs on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearSearchText();
      }
    });
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnAddOrder, "field 'btnAddOrder' and method 'onClickAddOrder'");
    target.btnAddOrder = Utils.castView(view, R.id.btnAddOrder, "field 'btnAddOrder'", Button.class);
    addOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddOrder();
      }
    });
    // The root layout itself takes clicks and sends them to onClickRoot.
    view = Utils.findRequiredView(source, R.id.rlOrderRoot, "field 'mRlOrderRoot' and method 'onClickRoot'");
    target.mRlOrderRoot = Utils.castView(view, R.id.rlOrderRoot, "field 'mRlOrderRoot'", RelativeLayout.class);
    orderRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRoot();
      }
    });
    target.mRlNoOrder = Utils.findRequiredViewAsType(source, R.id.rlNoOrder, "field 'mRlNoOrder'", RelativeLayout.class);
    target.mTvNoOrder = Utils.findRequiredViewAsType(source, R.id.tvNoOrder, "field 'mTvNoOrder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the check above rejects any later call.
    this.target = null;

    target.mTvOrderServingNumber = null;
    target.spnOrderType = null;
    target.mRcvListOrder = null;
    target.mSpinnerSearchType = null;
    target.mAutoTextSearch = null;
    target.imgBtnClearSearchText = null;
    target.imgSearch = null;
    target.btnAddOrder = null;
    target.mRlOrderRoot = null;
    target.mRlNoOrder = null;
    target.mTvNoOrder = null;

    // Listeners are removed so that the views no longer call back into the fragment after unbind.
    clearSearchTextView.setOnClickListener(null);
    clearSearchTextView = null;
    addOrderView.setOnClickListener(null);
    addOrderView = null;
    orderRootView.setOnClickListener(null);
    orderRootView = null;
  }
}
