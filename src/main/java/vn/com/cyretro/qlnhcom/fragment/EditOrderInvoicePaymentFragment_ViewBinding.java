/*
 * Binds the views of EditOrderInvoicePaymentFragment from a source view and routes clicks on
 * eleven of them to the fragment's click methods. The constructor fills 29 target fields, and
 * unbind nulls the same 29 fields. It also keeps its own references to the clickable views so
 * unbind can detach their listeners after the target's fields are cleared. After one unbind, a
 * second call throws.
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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MenuButton;

/**
 * Uses ButterKnife's Unbinder contract: the constructor binds and unbind releases, once each.
 */
public class EditOrderInvoicePaymentFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null means the bindings were already cleared, and
   * unbind checks it.
   */
  private EditOrderInvoicePaymentFragment target;

  /**
   * Private copies of each clickable view, separate from the target's fields, so unbind can still
   * remove listeners after nulling the target's fields.
   */
  private View viewBooking;

  private View viewTableSelector;

  private View viewBtnCustomer;

  private View viewBtnPromotion;

  private View viewBtnSaleTimeSlot;

  private View viewBtnSave;

  private View viewBtnCancel;

  private View viewBtnPayment;

  private View viewBtnClearSearch;

  private View viewBtnOtherItem;

  private View viewBtnOrderType;

  /**
   * Each required lookup fails if the id is absent, with the quoted description naming the field.
   * Any missing view aborts the whole binding.
   */
  @UiThread
  public EditOrderInvoicePaymentFragment_ViewBinding(final EditOrderInvoicePaymentFragment target,
      View source) {
    this.target = target;

    // The AsType lookups also cast, so a layout view of a different class fails binding instead of
    // surfacing later.
    target.atSearchInventory = Utils.findRequiredViewAsType(source, R.id.atSearchInventory, "field 'atSearchInventory'", AutoCompleteForGrridView.class);
    target.rvMasterCategory = Utils.findRequiredViewAsType(source, R.id.rvMasterCategory, "field 'rvMasterCategory'", RecyclerView.class);
    // The field name differs from its id, rvDetailCategory, so renaming either side means editing
    // this line.
    target.rcvInventoryCategory = Utils.findRequiredViewAsType(source, R.id.rvDetailCategory, "field 'rcvInventoryCategory'", RecyclerView.class);
    target.rvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rvOrderDetail, "field 'rvOrderDetail'", RecyclerView.class);
    // Scratch holder reused for every view that needs both a field and a click listener.
    View view;
    view = Utils.findRequiredView(source, R.id.viewBooking, "field 'viewBooking' and method 'clickBooking'");
    target.viewBooking = view;
    // The same view goes to the target field and to the private copy that unbind uses to clear its
    // listener.
    viewBooking = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before it re-enables
    // itself, so a fast double tap reaches clickBooking once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed straight through to the fragment's handler.
        target.clickBooking(p0);
      }
    });
    target.ivBookingIcon = Utils.findRequiredViewAsType(source, R.id.ivBookingIcon, "field 'ivBookingIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewTableSelector, "field 'viewTableSelector' and method 'clickSelectTable'");
    target.viewTableSelector = view;
    viewTableSelector = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectTable(p0);
      }
    });
    // Bound from id iv_icon_table, a name that differs from the field.
    target.ivTableIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon_table, "field 'ivTableIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewBtnCustomer, "field 'viewBtnCustomer' and method 'clickSelectCustomer'");
    target.viewBtnCustomer = view;
    viewBtnCustomer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectCustomer(p0);
      }
    });
    // Plain findRequiredView with no cast, so the field keeps the general View type.
    target.viewSetTimeSendKitchen = Utils.findRequiredView(source, R.id.viewSetTimeSendKitchen, "field 'viewSetTimeSendKitchen'");
    target.imgCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.imgCustomerQuantity, "field 'imgCustomerQuantity'", ImageView.class);
    target.tvCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.tvCustomerQuantity, "field 'tvCustomerQuantity'", TextView.class);
    // Bound without a click listener, unlike Save, Cancel and Payment. Its clicks are not routed
    // by this binding.
    target.viewBtnSendKitchen = Utils.findRequiredViewAsType(source, R.id.viewBtnSendKitchen, "field 'viewBtnSendKitchen'", MenuButton.class);
    view = Utils.findRequiredView(source, R.id.viewBtnPromotion, "field 'viewBtnPromotion' and method 'clickPromotion'");
    // The listener is set on the raw view while the target gets it cast to IconButton; the cast
    // fails if the layout uses another class.
    target.viewBtnPromotion = Utils.castView(view, R.id.viewBtnPromotion, "field 'viewBtnPromotion'", IconButton.class);
    viewBtnPromotion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPromotion(p0);
      }
    });
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewBtnSaleTimeSlot, "field 'viewBtnSaleTimeSlot' and method 'clickTimeSlot'");
    target.viewBtnSaleTimeSlot = Utils.castView(view, R.id.viewBtnSaleTimeSlot, "field 'viewBtnSaleTimeSlot'", IconButton.class);
    viewBtnSaleTimeSlot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTimeSlot(p0);
      }
    });
    // Save, Cancel and Payment follow the same pattern, cast to MenuButton for the target field.
    view = Utils.findRequiredView(source, R.id.viewBtnSave, "field 'viewBtnSave' and method 'clickSaveOrder'");
    target.viewBtnSave = Utils.castView(view, R.id.viewBtnSave, "field 'viewBtnSave'", MenuButton.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnCancel, "field 'viewBtnCancel' and method 'clickCancelOrder'");
    target.viewBtnCancel = Utils.castView(view, R.id.viewBtnCancel, "field 'viewBtnCancel'", MenuButton.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelOrder(p0);
      }
    });
    // Bound for display only, with no click routing here.
    target.viewBtnSaveAndNew = Utils.findRequiredViewAsType(source, R.id.viewBtnSaveAndNew, "field 'viewBtnSaveAndNew'", MenuButton.class);
    view = Utils.findRequiredView(source, R.id.viewBtnPayment, "field 'viewBtnPayment' and method 'clickPaymentOrder'");
    target.viewBtnPayment = Utils.castView(view, R.id.viewBtnPayment, "field 'viewBtnPayment'", MenuButton.class);
    viewBtnPayment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPaymentOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnClearSearch, "field 'viewBtnClearSearch' and method 'clickClearSearch'");
    target.viewBtnClearSearch = view;
    viewBtnClearSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem' and method 'clickOtherItem'");
    // Cast to LinearLayout, so the layout must use that class or a subclass for this id.
    target.viewBtnOtherItem = Utils.castView(view, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem'", LinearLayout.class);
    viewBtnOtherItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clickOtherItem takes no argument, so the clicked view is dropped here.
        target.clickOtherItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnOrderType, "field 'viewBtnOrderType' and method 'clickSelectOrderType'");
    target.viewBtnOrderType = view;
    viewBtnOrderType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectOrderType(p0);
      }
    });
    target.imgOrderType = Utils.findRequiredViewAsType(source, R.id.imgOrderType, "field 'imgOrderType'", ImageView.class);
    target.lnInventoryItemContent = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemContent, "field 'lnInventoryItemContent'", LinearLayout.class);
    target.lnSearchView = Utils.findRequiredViewAsType(source, R.id.lnSearchView, "field 'lnSearchView'", LinearLayout.class);
    target.layout_product = Utils.findRequiredViewAsType(source, R.id.layout_product, "field 'layout_product'", RelativeLayout.class);
    // Field imgBackSearch is bound from id img_back_search; the names differ.
    target.imgBackSearch = Utils.findRequiredViewAsType(source, R.id.img_back_search, "field 'imgBackSearch'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditOrderInvoicePaymentFragment target = this.target;
    // A second unbind, or one on an already cleared binding, fails here instead of dereferencing
    // null views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are released, so the guard above trips on any later call.
    this.target = null;

    target.atSearchInventory = null;
    target.rvMasterCategory = null;
    target.rcvInventoryCategory = null;
    target.rvOrderDetail = null;
    target.viewBooking = null;
    target.ivBookingIcon = null;
    target.viewTableSelector = null;
    target.ivTableIcon = null;
    target.viewBtnCustomer = null;
    target.viewSetTimeSendKitchen = null;
    target.imgCustomerQuantity = null;
    target.tvCustomerQuantity = null;
    target.viewBtnSendKitchen = null;
    target.viewBtnPromotion = null;
    target.tvTableName = null;
    target.viewBtnSaleTimeSlot = null;
    target.viewBtnSave = null;
    target.viewBtnCancel = null;
    target.viewBtnSaveAndNew = null;
    target.viewBtnPayment = null;
    target.viewBtnClearSearch = null;
    target.viewBtnOtherItem = null;
    target.viewBtnOrderType = null;
    target.imgOrderType = null;
    target.lnInventoryItemContent = null;
    target.lnSearchView = null;
    target.layout_product = null;
    target.imgBackSearch = null;
    target.ivSearch = null;

    // Listeners are removed through the private copies because the target's fields were already
    // nulled. Each copy is non-null here, since a constructor that completes has set all eleven.
    viewBooking.setOnClickListener(null);
    viewBooking = null;
    viewTableSelector.setOnClickListener(null);
    viewTableSelector = null;
    viewBtnCustomer.setOnClickListener(null);
    viewBtnCustomer = null;
    viewBtnPromotion.setOnClickListener(null);
    viewBtnPromotion = null;
    viewBtnSaleTimeSlot.setOnClickListener(null);
    viewBtnSaleTimeSlot = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnPayment.setOnClickListener(null);
    viewBtnPayment = null;
    viewBtnClearSearch.setOnClickListener(null);
    viewBtnClearSearch = null;
    viewBtnOtherItem.setOnClickListener(null);
    viewBtnOtherItem = null;
    viewBtnOrderType.setOnClickListener(null);
    viewBtnOrderType = null;
  }
}
