/*
 * Looks up the views of an order-list screen inside a given root view, stores them in the fields
 * of an AllOrderCashierFragment and wires two click handlers to that fragment's methods. The
 * constructor does all the binding at once, and unbind reverses it by nulling every field it set
 * and detaching both click listeners. Each instance is single-use: after unbind it holds no
 * target, and a second unbind throws.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

public class AllOrderCashierFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses the null value to detect a repeated
   * call.
   */
  private AllOrderCashierFragment target;

  /**
   * Kept so unbind can remove the click listener from the clear-search button after the fragment's
   * own field has been nulled.
   */
  private View viewImgBtnClearSearchText;

  /**
   * Kept for the same reason, for the add-order button.
   */
  private View viewFabAddOrder;

  @UiThread
  public AllOrderCashierFragment_ViewBinding(final AllOrderCashierFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once, with a message naming the field, if source lacks the id
    // or the view has another type, so a layout change shows up here and not as a later null.
    target.recyclerOrderList = Utils.findRequiredViewAsType(source, R.id.recyclerOrderList, "field 'recyclerOrderList'", RecyclerView.class);
    target.layoutOrderLoading = Utils.findRequiredView(source, R.id.layoutOrderLoading, "field 'layoutOrderLoading'");
    // This view serves as both a field and a click target, so it is looked up once and then cast,
    // and the message names both uses.
    view = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'clearSearchText'");
    target.imgBtnClearSearchText = Utils.castView(view, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageButton.class);
    viewImgBtnClearSearchText = view;
    // The debouncing listener filters rapid repeated clicks, so one quick double tap does not run
    // clearSearchText twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clearSearchText();
      }
    });
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    target.tvNoDataMessage = Utils.findRequiredViewAsType(source, R.id.tvNoDataMessage, "field 'tvNoDataMessage'", TextView.class);
    target.autoTextSearch = Utils.findRequiredViewAsType(source, R.id.autoTextSearch, "field 'autoTextSearch'", AutoCompleteForRecycleViewAllOrder.class);
    target.swipeRefreshingLayoutOrderList = Utils.findRequiredViewAsType(source, R.id.swipeRefreshingLayoutOrderList, "field 'swipeRefreshingLayoutOrderList'", SwipeRefreshLayout.class);
    target.layoutEmptyData = Utils.findRequiredView(source, R.id.layoutEmptyData, "field 'layoutEmptyData'");
    view = Utils.findRequiredView(source, R.id.fabAddOrder, "field 'fabAddOrder' and method 'addOrder'");
    target.fabAddOrder = Utils.castView(view, R.id.fabAddOrder, "field 'fabAddOrder'", FloatingActionButton.class);
    viewFabAddOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Unlike clearSearchText, addOrder receives the clicked view.
        target.addOrder(clickedView);
      }
    });
    target.layoutOrderList = Utils.findRequiredView(source, R.id.layoutOrderList, "field 'layoutOrderList'");
    target.spinnerSearchType = Utils.findRequiredViewAsType(source, R.id.spinnerSearchType, "field 'spinnerSearchType'", Spinner.class);
    target.dividerSpinner = Utils.findRequiredView(source, R.id.dividerSpinner, "field 'dividerSpinner'");
    target.rcOrderType = Utils.findRequiredViewAsType(source, R.id.rcOrderType, "field 'rcOrderType'", RecyclerView.class);
    target.spnOrderFilter = Utils.findRequiredViewAsType(source, R.id.spn_order_filter, "field 'spnOrderFilter'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllOrderCashierFragment target = this.target;
    // The target is read and then cleared first, so a second unbind throws instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerOrderList = null;
    target.layoutOrderLoading = null;
    target.imgBtnClearSearchText = null;
    target.imgSearch = null;
    target.tvNoDataMessage = null;
    target.autoTextSearch = null;
    target.swipeRefreshingLayoutOrderList = null;
    target.layoutEmptyData = null;
    target.fabAddOrder = null;
    target.layoutOrderList = null;
    target.spinnerSearchType = null;
    target.dividerSpinner = null;
    target.rcOrderType = null;
    target.spnOrderFilter = null;

    // Removing the listeners from the saved views stops those views from holding the fragment
    // through the anonymous listeners.
    viewImgBtnClearSearchText.setOnClickListener(null);
    viewImgBtnClearSearchText = null;
    viewFabAddOrder.setOnClickListener(null);
    viewFabAddOrder = null;
  }
}
