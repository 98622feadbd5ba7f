/*
 * Wires AddBookingFragment's fields to views found under a layout root, using ButterKnife's Utils.
 * The constructor looks up each view by id and stores it, cast where a concrete type is needed, on
 * the fragment. Nine of these views also get debounced click listeners that forward to the
 * fragment's click methods. Those nine views are also kept in private fields so unbind can detach
 * their listeners. unbind clears every fragment field and works only once; the target reference
 * doubles as the "still bound" marker.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.MenuButton;

public class AddBookingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings were already cleared.
   */
  private AddBookingFragment target;

  /**
   * This field and the eight like it below hold views with click listeners, so unbind can remove
   * those listeners later.
   */
  private View viewBookingView;

  private View viewTableSelectorView;

  private View viewBtnClearSearchView;

  private View viewBtnOtherItemView;

  private View ivOrderInfoView;

  private View viewBtnOrderTypeView;

  private View viewBtnCustomerView;

  private View viewBtnSaveView;

  private View viewBtnCancelView;

  /**
   * Each lookup is required: an id missing from source raises an exception whose message names the
   * field from the description string. Must run on the UI thread.
   */
  @UiThread
  public AddBookingFragment_ViewBinding(final AddBookingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType checks the found view against the given class, so a layout widget of
    // another type fails here rather than at first use.
    target.rvMasterCategory = Utils.findRequiredViewAsType(source, R.id.rvMasterCategory, "field 'rvMasterCategory'", RecyclerView.class);
    target.rvDetailCategory = Utils.findRequiredViewAsType(source, R.id.rvDetailCategory, "field 'rvDetailCategory'", RecyclerView.class);
    target.rvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rvOrderDetail, "field 'rvOrderDetail'", RecyclerView.class);
    // Kept as a plain View, so no cast is applied.
    target.viewSetTimeSendKitchen = Utils.findRequiredView(source, R.id.viewSetTimeSendKitchen, "field 'viewSetTimeSendKitchen'");
    target.tvTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.tvTimeSendKitchen, "field 'tvTimeSendKitchen'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.tvCustomerQuantity, "field 'tvCustomerQuantity'", TextView.class);
    target.atSearchInventory = Utils.findRequiredViewAsType(source, R.id.atSearchInventory, "field 'atSearchInventory'", AutoCompleteForGrridView.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.viewBooking, "field 'viewBooking' and method 'clickBooking'");
    target.viewBooking = view;
    viewBookingView = view;
    // Debounced, so a rapid second tap does not call clickBooking twice. The anonymous class
    // captures the final target parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBooking(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewTableSelector, "field 'viewTableSelector' and method 'clickSelectTable'");
    // The field receives a LinearLayout cast, while the listener goes on the uncast view held in
    // viewTableSelectorView.
    target.viewTableSelector = Utils.castView(view, R.id.viewTableSelector, "field 'viewTableSelector'", LinearLayout.class);
    viewTableSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectTable(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnClearSearch, "field 'viewBtnClearSearch' and method 'clickClearSearch'");
    target.viewBtnClearSearch = view;
    viewBtnClearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearSearch(p0);
      }
    });
    // Bound without a listener.
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem' and method 'clickAddOtherItem'");
    target.viewBtnOtherItem = Utils.castView(view, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem'", LinearLayout.class);
    viewBtnOtherItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddOtherItem(p0);
      }
    });
    // The id here is ivOrderInfoBooking, not ivOrderInfo; the field name and the id differ, so
    // renaming either needs care.
    view = Utils.findRequiredView(source, R.id.ivOrderInfoBooking, "field 'ivOrderInfo' and method 'clickOrderInfo'");
    target.ivOrderInfo = view;
    ivOrderInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOrderInfo(p0);
      }
    });
    // Tapping forwards to clickSelectOrderType with the tapped view.
    view = Utils.findRequiredView(source, R.id.viewBtnOrderType, "field 'viewBtnOrderType' and method 'clickSelectOrderType'");
    target.viewBtnOrderType = view;
    viewBtnOrderTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectOrderType(p0);
      }
    });
    // Display-only icon, bound with no click handling.
    target.ivBookingIcon = Utils.findRequiredViewAsType(source, R.id.ivBookingIcon, "field 'ivBookingIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewBtnCustomer, "field 'viewBtnCustomer' and method 'clickSelectCustomer'");
    target.viewBtnCustomer = view;
    viewBtnCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectCustomer(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnSave, "field 'viewBtnSave' and method 'clickSaveOrder'");
    // Cast to MenuButton so the fragment can use that type's API. The click still goes through the
    // raw view.
    target.viewBtnSave = Utils.castView(view, R.id.viewBtnSave, "field 'viewBtnSave'", MenuButton.class);
    viewBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveOrder(p0);
      }
    });
    // Same pattern as the save button, routing to clickCancelOrder.
    view = Utils.findRequiredView(source, R.id.viewBtnCancel, "field 'viewBtnCancel' and method 'clickCancelOrder'");
    target.viewBtnCancel = Utils.castView(view, R.id.viewBtnCancel, "field 'viewBtnCancel'", MenuButton.class);
    viewBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelOrder(p0);
      }
    });
    // The remaining views are bound by id and type only; none of them gets a listener from this
    // class.
    target.layout_product = Utils.findRequiredViewAsType(source, R.id.layout_product, "field 'layout_product'", RelativeLayout.class);
    target.lnInventoryItemContent = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemContent, "field 'lnInventoryItemContent'", LinearLayout.class);
    target.lnSearchView = Utils.findRequiredViewAsType(source, R.id.lnSearchView, "field 'lnSearchView'", LinearLayout.class);
    target.rvSuggestProduct = Utils.findRequiredViewAsType(source, R.id.rv_suggest_product, "field 'rvSuggestProduct'", RecyclerView.class);
    target.layoutSuggestProduct = Utils.findRequiredViewAsType(source, R.id.layout_suggest_product, "field 'layoutSuggestProduct'", LinearLayout.class);
    target.tvTitleSuggestInventory = Utils.findRequiredViewAsType(source, R.id.tv_title_suggest_inventory, "field 'tvTitleSuggestInventory'", TextView.class);
    target.ivCloseSuggestProduct = Utils.findRequiredViewAsType(source, R.id.iv_close_suggest_product, "field 'ivCloseSuggestProduct'", ImageView.class);
    // Typed as FloatingActionButton; the layout must declare that widget under this id.
    target.btnShowSuggestProduct = Utils.findRequiredViewAsType(source, R.id.btn_show_suggest_product, "field 'btnShowSuggestProduct'", FloatingActionButton.class);
    target.layoutControlVisibleSuggestProduct = Utils.findRequiredViewAsType(source, R.id.layout_control_visible_suggest_product, "field 'layoutControlVisibleSuggestProduct'", LinearLayout.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
    target.tvContentNoData = Utils.findRequiredViewAsType(source, R.id.tv_content_nodata, "field 'tvContentNoData'", TextView.class);
    target.layoutNoticeEmptyData = Utils.findRequiredViewAsType(source, R.id.layout_notice_empty_data, "field 'layoutNoticeEmptyData'", LinearLayout.class);
    target.imgBackSearch = Utils.findRequiredViewAsType(source, R.id.img_back_search, "field 'imgBackSearch'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBookingFragment target = this.target;
    // A second unbind call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above trips even if clearing fails
    // part way.
    this.target = null;

    // Nulling the fragment's fields lets the fragment outlive its views without holding on to
    // them.
    target.rvMasterCategory = null;
    target.rvDetailCategory = null;
    target.rvOrderDetail = null;
    target.viewSetTimeSendKitchen = null;
    target.tvTimeSendKitchen = null;
    target.tvTableName = null;
    target.tvCustomerQuantity = null;
    target.atSearchInventory = null;
    target.viewBooking = null;
    target.viewTableSelector = null;
    target.viewBtnClearSearch = null;
    target.layoutSearch = null;
    target.viewBtnOtherItem = null;
    target.ivOrderInfo = null;
    target.viewBtnOrderType = null;
    target.ivBookingIcon = null;
    target.viewBtnCustomer = null;
    target.viewBtnSave = null;
    target.viewBtnCancel = null;
    target.layout_product = null;
    target.lnInventoryItemContent = null;
    target.lnSearchView = null;
    target.rvSuggestProduct = null;
    target.layoutSuggestProduct = null;
    target.tvTitleSuggestInventory = null;
    target.ivCloseSuggestProduct = null;
    target.btnShowSuggestProduct = null;
    target.layoutControlVisibleSuggestProduct = null;
    target.ivNoData = null;
    target.tvContentNoData = null;
    target.layoutNoticeEmptyData = null;
    target.imgBackSearch = null;
    target.ivSearch = null;

    // Each listener captures the fragment, so detaching it stops a view from keeping the fragment
    // reachable. The stored reference is then dropped.
    viewBookingView.setOnClickListener(null);
    viewBookingView = null;
    viewTableSelectorView.setOnClickListener(null);
    viewTableSelectorView = null;
    viewBtnClearSearchView.setOnClickListener(null);
    viewBtnClearSearchView = null;
    viewBtnOtherItemView.setOnClickListener(null);
    viewBtnOtherItemView = null;
    ivOrderInfoView.setOnClickListener(null);
    ivOrderInfoView = null;
    viewBtnOrderTypeView.setOnClickListener(null);
    viewBtnOrderTypeView = null;
    viewBtnCustomerView.setOnClickListener(null);
    viewBtnCustomerView = null;
    viewBtnSaveView.setOnClickListener(null);
    viewBtnSaveView = null;
    viewBtnCancelView.setOnClickListener(null);
    viewBtnCancelView = null;
  }
}
