/*
 * Connects the order-info fragment's view fields to the views inside a root view, looking each one
 * up by resource id. It also wires debounced click handlers on two text views that call the
 * fragment's edit-order-info and add-item methods. The constructor does all of the binding.
 * unbind() then releases it exactly once, by nulling every field on the fragment and detaching
 * both click listeners. The two clickable views are kept in this object only so that unbind can
 * remove their listeners after the fragment's own references are gone.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.orderinfo;

import android.view.View;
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

public class OODInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the bindings as cleared, and unbind checks
   * this to reject a second call.
   */
  private OODInfoFragment target;

  /**
   * Kept separately from the fragment's field because unbind nulls that field before it detaches
   * the listener from this view.
   */
  private View clickedEditOrderInfoView;

  private View clickedAddItemView;

  @UiThread
  public OODInfoFragment_ViewBinding(OODInfoFragment target, View source) {
    this.target = target;

    // One temporary is reused for both clickable views, so the same instance that is cast into the
    // fragment field is the one that receives the click listener.
    View view;
    target.tvEditOrderInfo = Utils.castView(view = Utils.findRequiredView(source, R.id.tvEditOrderInfo, "field 'tvEditOrderInfo' and method 'onClickEditOrderInfo'"), R.id.tvEditOrderInfo, "field 'tvEditOrderInfo'", TextView.class);
    clickedEditOrderInfoView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap triggers the
    // fragment's handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditOrderInfo();
      }
    });

    target.tvAddItem = Utils.castView(view = Utils.findRequiredView(source, R.id.tvAddItem, "field 'tvAddItem' and method 'onClickAddItem'"), R.id.tvAddItem, "field 'tvAddItem'", TextView.class);
    clickedAddItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddItem();
      }
    });

    // These two image views use plain findViewById, so they are optional: if the layout lacks them
    // the fields become null instead of failing, and no type check is made.
    target.ivAddItem = source.findViewById(R.id.ivAddItem);
    target.ivEditOrderInfo = source.findViewById(R.id.ivEditOrderInfo);
    // Every remaining field is required; a missing id fails with the descriptive text passed in,
    // and the found view is cast to the given class.
    target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tvOrderInfo, "field 'tvOrderInfo'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
    target.tvCustomerInfo = Utils.findRequiredViewAsType(source, R.id.tvCustomerInfo, "field 'tvCustomerInfo'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvPaymentInfo = Utils.findRequiredViewAsType(source, R.id.tvPaymentInfo, "field 'tvPaymentInfo'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.rcvListItem = Utils.findRequiredViewAsType(source, R.id.rcvListItem, "field 'rcvListItem'", RecyclerView.class);
    target.tvTotalAmountFood = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountFood, "field 'tvTotalAmountFood'", TextView.class);
    target.tvDeliveryShipAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipAmount, "field 'tvDeliveryShipAmount'", TextView.class);
    target.llDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.llDeliveryAmount, "field 'llDeliveryAmount'", LinearLayout.class);
    target.tvLabelCoupon = Utils.findRequiredViewAsType(source, R.id.tvLabelCoupon, "field 'tvLabelCoupon'", TextView.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
    target.llCouponAmount = Utils.findRequiredViewAsType(source, R.id.llCouponAmount, "field 'llCouponAmount'", LinearLayout.class);
    target.tvLabelVAT = Utils.findRequiredViewAsType(source, R.id.tvLabelVAT, "field 'tvLabelVAT'", TextView.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvTaxAmount, "field 'tvTaxAmount'", TextView.class);
    target.llTaxAmount = Utils.findRequiredViewAsType(source, R.id.llTaxAmount, "field 'llTaxAmount'", LinearLayout.class);
    target.tvLabelPLT = Utils.findRequiredViewAsType(source, R.id.tvLabelPLT, "field 'tvLabelPLT'", TextView.class);
    target.tvPLTTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvPLTTaxAmount, "field 'tvPLTTaxAmount'", TextView.class);
    target.llPLTTaxAmount = Utils.findRequiredViewAsType(source, R.id.llPLTTaxAmount, "field 'llPLTTaxAmount'", LinearLayout.class);
    target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
    target.tvServiceAmount = Utils.findRequiredViewAsType(source, R.id.tvServiceAmount, "field 'tvServiceAmount'", TextView.class);
    target.llServiceAmount = Utils.findRequiredViewAsType(source, R.id.llServiceAmount, "field 'llServiceAmount'", LinearLayout.class);
    target.tvLabelPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPaymentAmount, "field 'tvLabelPaymentAmount'", TextView.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.llPaymentAmount = Utils.findRequiredViewAsType(source, R.id.llPaymentAmount, "field 'llPaymentAmount'", LinearLayout.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    // These three are bound as plain View without a cast, so any view type under those ids is
    // accepted.
    target.vError = Utils.findRequiredView(source, R.id.vError, "field 'vError'");
    target.layoutPromotionItem = Utils.findRequiredView(source, R.id.layoutPromotionItem, "field 'layoutPromotionItem'");
    target.tvPromotionItem = Utils.findRequiredViewAsType(source, R.id.tvPromotionItem, "field 'tvPromotionItem'", TextView.class);
    target.layoutPromotionInvoice = Utils.findRequiredView(source, R.id.layoutPromotionInvoice, "field 'layoutPromotionInvoice'");
    target.tvPromotionInvoice = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoice, "field 'tvPromotionInvoice'", TextView.class);
    target.imgVATRight = Utils.findRequiredViewAsType(source, R.id.imgVATRight, "field 'imgVATRight'", ImageView.class);
    target.llBeforeTaxAmount = Utils.findRequiredViewAsType(source, R.id.llBeforeTaxAmount, "field 'llBeforeTaxAmount'", LinearLayout.class);
    target.tvBeforeTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvBeforeTaxAmount, "field 'tvBeforeTaxAmount'", TextView.class);
  }

  /**
   * Releases the bindings; it must run at most once per binding object, and the constructor must
   * have completed first.
   */
  @Override
  @CallSuper
  public void unbind() {
    OODInfoFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the object is marked unbound even though the fragment is still
    // reachable through the local variable.
    this.target = null;

    target.tvEditOrderInfo = null;
    target.tvAddItem = null;
    target.ivAddItem = null;
    target.ivEditOrderInfo = null;
    target.tvOrderInfo = null;
    target.tvOrderDate = null;
    target.tvCustomerInfo = null;
    target.tvAddress = null;
    target.tvPaymentInfo = null;
    target.tvNote = null;
    target.rcvListItem = null;
    target.tvTotalAmountFood = null;
    target.tvDeliveryShipAmount = null;
    target.llDeliveryAmount = null;
    target.tvLabelCoupon = null;
    target.tvCouponAmount = null;
    target.llCouponAmount = null;
    target.tvLabelVAT = null;
    target.tvTaxAmount = null;
    target.llTaxAmount = null;
    target.tvLabelPLT = null;
    target.tvPLTTaxAmount = null;
    target.llPLTTaxAmount = null;
    target.lnAmountDetail = null;
    target.tvServiceAmount = null;
    target.llServiceAmount = null;
    target.tvLabelPaymentAmount = null;
    target.tvPaymentAmount = null;
    target.llPaymentAmount = null;
    target.tvLabelTotalAmount = null;
    target.tvTotalAmount = null;
    target.vError = null;
    target.layoutPromotionItem = null;
    target.tvPromotionItem = null;
    target.layoutPromotionInvoice = null;
    target.tvPromotionInvoice = null;
    target.imgVATRight = null;
    target.llBeforeTaxAmount = null;
    target.tvBeforeTaxAmount = null;

    // Detaching the listeners keeps these views, if they are still alive, from calling back into a
    // fragment whose views have been released.
    clickedEditOrderInfoView.setOnClickListener(null);
    clickedEditOrderInfoView = null;
    clickedAddItemView.setOnClickListener(null);
    clickedAddItemView = null;
  }
}
