/*
 * Connects AddOrderFragment to the views of its inflated layout and routes taps on some of those
 * views to the fragment's handler methods, using ButterKnife's Unbinder, Utils and
 * DebouncingOnClickListener. The constructor looks up each view by resource id in the given root,
 * stores it (cast where needed) in a fragment field, and for clickable views also attaches a
 * listener that calls a fragment method. A private copy of each clickable view is kept so that
 * unbind can later detach those listeners. The two calls must come in order: construct once when
 * the layout exists, then unbind exactly once when the fragment's views go away.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MenuButton;

/**
 * Holds the fragment and the clickable views between construction and unbind; no method other than
 * unbind touches these fields after the constructor returns.
 */
public class AddOrderFragment_ViewBinding implements Unbinder {
  /**
   * Serves as the bound/unbound flag: non-null from construction until unbind sets it to null,
   * which is what lets unbind reject a second call.
   */
  private AddOrderFragment target;

  /**
   * Each field ending in "View" keeps its own reference to a view that got a click listener,
   * independent of the fragment's field, so unbind can still reach it after clearing the
   * fragment's fields; viewBtnOrderTypeView has no fragment field at all.
   */
  private View viewBtnCustomerView;

  private View viewSetTimeSendKitchenView;

  private View viewBookingView;

  private View viewBtnSendKitchenView;

  private View viewBtnRemindKitchenView;

  private View viewTableSelectorView;

  private View viewBtnOtherItemView;

  private View viewBtnPromotionView;

  private View viewBtnSaleTimeSlotView;

  private View viewBtnSaveView;

  private View viewBtnCancelView;

  private View viewBtnSaveAndNewView;

  private View viewBtnPaymentView;

  private View viewBtnClearSearchView;

  private View viewBtnOrderTypeView;

  /**
   * Must run on the main thread after the layout is inflated, since every lookup is required: if
   * any id is missing from source, or a view has the wrong class, Utils throws an
   * IllegalStateException whose message includes the quoted description (for example "field
   * 'rvOrderDetail'"), and the remaining fields stay unset.
   */
  @UiThread
  public AddOrderFragment_ViewBinding(AddOrderFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, because that view is needed both for the field assignment
    // and for attaching the listener.
    View view;
    // findRequiredViewAsType performs the lookup and the cast in one step; the resulting field
    // type must match the class passed as the last argument.
    target.rvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rvOrderDetail, "field 'rvOrderDetail'", RecyclerView.class);
    target.rvSuggestProduct = Utils.findRequiredViewAsType(source, R.id.rv_suggest_product, "field 'rvSuggestProduct'", RecyclerView.class);
    target.imgControlVisibleSuggestProduct = Utils.findRequiredViewAsType(source, R.id.img_control_visible_suggest_product, "field 'imgControlVisibleSuggestProduct'", ImageView.class);
    target.spOrderType = Utils.findRequiredViewAsType(source, R.id.spinnerOrderType, "field 'spOrderType'", Spinner.class);
    target.edtWaitingNumber = Utils.findRequiredViewAsType(source, R.id.edtWaitingNumber, "field 'edtWaitingNumber'", EditText.class);
    target.atSearchInventory = Utils.findRequiredViewAsType(source, R.id.atSearchInventory, "field 'atSearchInventory'", AutoCompleteForGrridView.class);
    target.rvMasterCategory = Utils.findRequiredViewAsType(source, R.id.rvMasterCategory, "field 'rvMasterCategory'", RecyclerView.class);
    target.rvDetailCategory = Utils.findRequiredViewAsType(source, R.id.rvDetailCategory, "field 'rvDetailCategory'", RecyclerView.class);
    // The description names both the field and the method, so an error message points at both uses
    // of this id.
    view = Utils.findRequiredView(source, R.id.viewBtnCustomer, "field 'viewBtnCustomer' and method 'clickCustomerQuantity'");
    target.viewBtnCustomer = view;
    // Kept here as well as in the fragment so the listener can be detached in unbind even after
    // the fragment field is nulled.
    viewBtnCustomerView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the clicked view as the argument, so the handler can use it (for example as an
        // anchor) without reading the field.
        target.clickCustomerQuantity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewSetTimeSendKitchen, "field 'viewSetTimeSendKitchen' and method 'clickSetTimeSendKitchen'");
    target.viewSetTimeSendKitchen = view;
    viewSetTimeSendKitchenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no argument, so the clicked view is not passed on; the same holds for
        // clickPromotion and onViewClicked below.
        target.clickSetTimeSendKitchen();
      }
    });
    target.tvTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.tvTimeSendKitchen, "field 'tvTimeSendKitchen'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.imgCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.imgCustomerQuantity, "field 'imgCustomerQuantity'", ImageView.class);
    target.tvCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.tvCustomerQuantity, "field 'tvCustomerQuantity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewBooking, "field 'viewBooking' and method 'clickBooking'");
    target.viewBooking = view;
    viewBookingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBooking(p0);
      }
    });
    target.ivBookingIcon = Utils.findRequiredViewAsType(source, R.id.ivBookingIcon, "field 'ivBookingIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewBtnSendKitchen, "field 'viewBtnSendKitchen' and method 'clickSendKitchen'");
    // The view is found as a plain View first and then cast, because the uncast reference is also
    // what gets the listener and the private copy; a layout view that is not a MenuButton fails
    // here.
    target.viewBtnSendKitchen = Utils.castView(view, R.id.viewBtnSendKitchen, "field 'viewBtnSendKitchen'", MenuButton.class);
    viewBtnSendKitchenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendKitchen(p0);
      }
    });
    // The fragment method for this button is the generic name onViewClicked, so renaming it in the
    // fragment requires changing this call.
    view = Utils.findRequiredView(source, R.id.viewBtnRemindKitchen, "field 'viewBtnRemindKitchen' and method 'onViewClicked'");
    target.viewBtnRemindKitchen = Utils.castView(view, R.id.viewBtnRemindKitchen, "field 'viewBtnRemindKitchen'", MenuButton.class);
    viewBtnRemindKitchenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewTableSelector, "field 'viewTableSelector' and method 'clickSelectTable'");
    target.viewTableSelector = view;
    viewTableSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectTable(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem' and method 'clickAddOtherItem'");
    // Cast to LinearLayout, so this button's layout element must be a LinearLayout or a subclass
    // of it.
    target.viewBtnOtherItem = Utils.castView(view, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem'", LinearLayout.class);
    viewBtnOtherItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddOtherItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnPromotion, "field 'viewBtnPromotion' and method 'clickPromotion'");
    // Cast to IconButton rather than MenuButton; changing the widget in the layout means matching
    // this class.
    target.viewBtnPromotion = Utils.castView(view, R.id.viewBtnPromotion, "field 'viewBtnPromotion'", IconButton.class);
    viewBtnPromotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPromotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnSaleTimeSlot, "field 'viewBtnSaleTimeSlot' and method 'clickSaleTimeSlot'");
    target.viewBtnSaleTimeSlot = Utils.castView(view, R.id.viewBtnSaleTimeSlot, "field 'viewBtnSaleTimeSlot'", IconButton.class);
    viewBtnSaleTimeSlotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaleTimeSlot(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnSave, "field 'viewBtnSave' and method 'clickSaveOrder'");
    target.viewBtnSave = Utils.castView(view, R.id.viewBtnSave, "field 'viewBtnSave'", MenuButton.class);
    viewBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnCancel, "field 'viewBtnCancel' and method 'clickCancelOrder'");
    target.viewBtnCancel = Utils.castView(view, R.id.viewBtnCancel, "field 'viewBtnCancel'", MenuButton.class);
    viewBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnSaveAndNew, "field 'viewBtnSaveAndNew' and method 'clickSaveAndNewOrder'");
    target.viewBtnSaveAndNew = Utils.castView(view, R.id.viewBtnSaveAndNew, "field 'viewBtnSaveAndNew'", MenuButton.class);
    viewBtnSaveAndNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveAndNewOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnPayment, "field 'viewBtnPayment' and method 'clickPaymentOrder'");
    target.viewBtnPayment = Utils.castView(view, R.id.viewBtnPayment, "field 'viewBtnPayment'", MenuButton.class);
    viewBtnPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPaymentOrder(p0);
      }
    });
    target.imgOrderType = Utils.findRequiredViewAsType(source, R.id.imgOrderType, "field 'imgOrderType'", ImageView.class);
    target.lnInventoryItemContent = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemContent, "field 'lnInventoryItemContent'", LinearLayout.class);
    target.lnSearchView = Utils.findRequiredViewAsType(source, R.id.lnSearchView, "field 'lnSearchView'", LinearLayout.class);
    // The layout_product field keeps the snake_case name used in the fragment, so the assignment
    // must use that exact name.
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    target.layout_product = Utils.findRequiredViewAsType(source, R.id.layout_product, "field 'layout_product'", RelativeLayout.class);
    target.layoutSuggestProduct = Utils.findRequiredViewAsType(source, R.id.layout_suggest_product, "field 'layoutSuggestProduct'", LinearLayout.class);
    target.tvTitleSuggestInventory = Utils.findRequiredViewAsType(source, R.id.tv_title_suggest_inventory, "field 'tvTitleSuggestInventory'", TextView.class);
    target.ivCloseSuggestProduct = Utils.findRequiredViewAsType(source, R.id.iv_close_suggest_product, "field 'ivCloseSuggestProduct'", ImageView.class);
    target.btnShowSuggestProduct = Utils.findRequiredViewAsType(source, R.id.btn_show_suggest_product, "field 'btnShowSuggestProduct'", FloatingActionButton.class);
    target.layoutNoticeEmptyData = Utils.findRequiredViewAsType(source, R.id.layout_notice_empty_data, "field 'layoutNoticeEmptyData'", LinearLayout.class);
    target.layoutControlVisibleSuggestProduct = Utils.findRequiredViewAsType(source, R.id.layout_control_visible_suggest_product, "field 'layoutControlVisibleSuggestProduct'", LinearLayout.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
    target.tvContentNoData = Utils.findRequiredViewAsType(source, R.id.tv_content_nodata, "field 'tvContentNoData'", TextView.class);
    target.imgBackSearch = Utils.findRequiredViewAsType(source, R.id.img_back_search, "field 'imgBackSearch'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.llWaitingNumber = Utils.findRequiredViewAsType(source, R.id.llWaitingNumber, "field 'llWaitingNumber'", LinearLayout.class);
    // The clear button is bound after the search views above, but the order does not matter, since
    // each lookup is independent and searches the same source root.
    view = Utils.findRequiredView(source, R.id.viewBtnClearSearch, "field 'viewBtnClearSearch' and method 'clickClearSearch'");
    target.viewBtnClearSearch = view;
    viewBtnClearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearSearch(p0);
      }
    });
    // Only a click handler is bound here, with no fragment field, so the fragment cannot reach
    // this view through a field and unbind has no field of its own to clear for it.
    view = Utils.findRequiredView(source, R.id.viewBtnOrderType, "method 'clickOrderType'");
    viewBtnOrderTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listeners capture the constructor's target parameter, not this.target, so they keep
        // calling the fragment until unbind removes them from the views.
        target.clickOrderType(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddOrderFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding is marked unbound even if a later step throws.
    this.target = null;

    // Nulling the fragment's view fields drops its references to the old view tree; fragment code
    // that reads any of these fields after unbind gets null until a new binding is created.
    target.rvOrderDetail = null;
    target.rvSuggestProduct = null;
    target.imgControlVisibleSuggestProduct = null;
    target.spOrderType = null;
    target.edtWaitingNumber = null;
    target.atSearchInventory = null;
    target.rvMasterCategory = null;
    target.rvDetailCategory = null;
    target.viewBtnCustomer = null;
    target.viewSetTimeSendKitchen = null;
    target.tvTimeSendKitchen = null;
    target.tvTableName = null;
    target.imgCustomerQuantity = null;
    target.tvCustomerQuantity = null;
    target.viewBooking = null;
    target.ivBookingIcon = null;
    target.viewBtnSendKitchen = null;
    target.viewBtnRemindKitchen = null;
    target.viewTableSelector = null;
    target.viewBtnOtherItem = null;
    target.viewBtnPromotion = null;
    target.viewBtnSaleTimeSlot = null;
    target.viewBtnSave = null;
    target.viewBtnCancel = null;
    target.viewBtnSaveAndNew = null;
    target.viewBtnPayment = null;
    target.imgOrderType = null;
    target.lnInventoryItemContent = null;
    target.lnSearchView = null;
    target.layoutSearch = null;
    target.layout_product = null;
    target.layoutSuggestProduct = null;
    target.tvTitleSuggestInventory = null;
    target.ivCloseSuggestProduct = null;
    target.btnShowSuggestProduct = null;
    target.layoutNoticeEmptyData = null;
    target.layoutControlVisibleSuggestProduct = null;
    target.ivNoData = null;
    target.tvContentNoData = null;
    target.imgBackSearch = null;
    target.ivSearch = null;
    target.llWaitingNumber = null;
    target.viewBtnClearSearch = null;

    // Each listener holds a reference to the fragment through its captured target, so removing the
    // listeners breaks the link from the views back to the fragment; the private references are
    // then dropped as well.
    viewBtnCustomerView.setOnClickListener(null);
    viewBtnCustomerView = null;
    viewSetTimeSendKitchenView.setOnClickListener(null);
    viewSetTimeSendKitchenView = null;
    viewBookingView.setOnClickListener(null);
    viewBookingView = null;
    viewBtnSendKitchenView.setOnClickListener(null);
    viewBtnSendKitchenView = null;
    viewBtnRemindKitchenView.setOnClickListener(null);
    viewBtnRemindKitchenView = null;
    viewTableSelectorView.setOnClickListener(null);
    viewTableSelectorView = null;
    viewBtnOtherItemView.setOnClickListener(null);
    viewBtnOtherItemView = null;
    viewBtnPromotionView.setOnClickListener(null);
    viewBtnPromotionView = null;
    viewBtnSaleTimeSlotView.setOnClickListener(null);
    viewBtnSaleTimeSlotView = null;
    viewBtnSaveView.setOnClickListener(null);
    viewBtnSaveView = null;
    viewBtnCancelView.setOnClickListener(null);
    viewBtnCancelView = null;
    viewBtnSaveAndNewView.setOnClickListener(null);
    viewBtnSaveAndNewView = null;
    viewBtnPaymentView.setOnClickListener(null);
    viewBtnPaymentView = null;
    viewBtnClearSearchView.setOnClickListener(null);
    viewBtnClearSearchView = null;
    // Cleared like the others although the fragment has no matching field, since it was the only
    // place this view's listener reference was kept.
    viewBtnOrderTypeView.setOnClickListener(null);
    viewBtnOrderTypeView = null;
  }
}
