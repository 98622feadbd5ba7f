/*
 * Binds the Philippines payment-option fragment to its inflated layout. The constructor fills
 * thirteen view fields on the fragment, casts four of the clickable ones to IconButton or
 * ImageButton, and attaches five debounced click listeners. Those listeners call addPromotion,
 * onShowCheckingCouponDialog, btnTimeSlot, searchCardCode and addCustomerCard. Each clickable view
 * is also kept in one of this object's fields, so unbind can detach its listener after the
 * fragment's fields are cleared. The constructor must run before the fragment reads its fields.
 * unbind may be called only once.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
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
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

public class PaymentOptionFragmentPhilippines_ViewBinding implements Unbinder {
  private PaymentOptionFragmentPhilippines target;

  /**
   * Holds the uncast View from the lookup, the same object stored cast on target.btnAddPromotion.
   * unbind uses it after nulling the fragment field.
   */
  private View viewBtnAddPromotion;

  private View viewBtnCheckCoupon;

  private View viewBtnTimeSlot;

  private View viewImgBtnSearchCardCode;

  private View viewBtnAddCustomerCard;

  @UiThread
  public PaymentOptionFragmentPhilippines_ViewBinding(final PaymentOptionFragmentPhilippines target, View source) {
    this.target = target;

    View view;
    target.autoTextCardNo = Utils.findRequiredViewAsType(source, R.id.autoTextCardNo, "field 'autoTextCardNo'", AutoCompleteTextView.class);
    target.autoTextCustomer = Utils.findRequiredViewAsType(source, R.id.autoTextCustomer, "field 'autoTextCustomer'", MISAAutoCompleteTextViewSearch.class);
    // Any lookup in this constructor that misses its id throws IllegalStateException naming the
    // field or method, so the layout must contain every id used here.
    view = Utils.findRequiredView(source, R.id.btnAddPromotion, "field 'btnAddPromotion' and method 'addPromotion'");
    // castView checks that the found view is an IconButton. A view of another class throws
    // IllegalStateException naming the field, and nothing is stored.
    target.btnAddPromotion = Utils.castView(view, R.id.btnAddPromotion, "field 'btnAddPromotion'", IconButton.class);
    viewBtnAddPromotion = view;
    // The debounced listener skips a click that comes while an earlier click's re-enable is still
    // pending, so a double tap adds a promotion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPromotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheckCoupon, "field 'btnCheckCoupon' and method 'onShowCheckingCouponDialog'");
    target.btnCheckCoupon = Utils.castView(view, R.id.btnCheckCoupon, "field 'btnCheckCoupon'", IconButton.class);
    viewBtnCheckCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowCheckingCouponDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTimeSlot, "field 'btnTimeSlot' and method 'btnTimeSlot'");
    target.btnTimeSlot = Utils.castView(view, R.id.btnTimeSlot, "field 'btnTimeSlot'", IconButton.class);
    viewBtnTimeSlot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, btnTimeSlot receives the tapped view.
        target.btnTimeSlot(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnSearchCardCode, "field 'imgBtnSearchCardCode' and method 'searchCardCode'");
    target.imgBtnSearchCardCode = Utils.castView(view, R.id.imgBtnSearchCardCode, "field 'imgBtnSearchCardCode'", ImageButton.class);
    viewImgBtnSearchCardCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchCardCode();
      }
    });
    // The views from here to tvCardRank are bound as fields only and get no listener.
    target.imgIconCardNo = Utils.findRequiredViewAsType(source, R.id.imgIconCardNo, "field 'imgIconCardNo'", ImageView.class);
    target.imgIconCustomerName = Utils.findRequiredViewAsType(source, R.id.imgIconCustomerName, "field 'imgIconCustomerName'", ImageView.class);
    // findRequiredView without a type returns a plain View, so these two fields take any view
    // class.
    target.layoutCoupon = Utils.findRequiredView(source, R.id.layoutCoupon, "field 'layoutCoupon'");
    target.layoutTimeSlot = Utils.findRequiredView(source, R.id.layoutTimeSlot, "field 'layoutTimeSlot'");
    target.lnFooterButtonBox = Utils.findRequiredViewAsType(source, R.id.lnFooterButtonBox, "field 'lnFooterButtonBox'", LinearLayout.class);
    target.recyclerPromotion = Utils.findRequiredViewAsType(source, R.id.recyclerPromotion, "field 'recyclerPromotion'", RecyclerView.class);
    target.tvCardRank = Utils.findRequiredViewAsType(source, R.id.tvCardRank, "field 'tvCardRank'", TextView.class);
    // btnAddCustomerCard has no field on the fragment. Only this binding keeps a reference, which
    // unbind needs to detach the listener.
    view = Utils.findRequiredView(source, R.id.btnAddCustomerCard, "method 'addCustomerCard'");
    viewBtnAddCustomerCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCustomerCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentOptionFragmentPhilippines target = this.target;
    // this.target is nulled next, so a second unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field lets the fragment drop its view references once the bindings are
    // released.
    target.autoTextCardNo = null;
    target.autoTextCustomer = null;
    target.btnAddPromotion = null;
    target.btnCheckCoupon = null;
    target.btnTimeSlot = null;
    target.imgBtnSearchCardCode = null;
    target.imgIconCardNo = null;
    target.imgIconCustomerName = null;
    target.layoutCoupon = null;
    target.layoutTimeSlot = null;
    target.lnFooterButtonBox = null;
    target.recyclerPromotion = null;
    target.tvCardRank = null;

    // Each listener captures the fragment. Removing them means the views no longer reach it.
    viewBtnAddPromotion.setOnClickListener(null);
    viewBtnAddPromotion = null;
    viewBtnCheckCoupon.setOnClickListener(null);
    viewBtnCheckCoupon = null;
    viewBtnTimeSlot.setOnClickListener(null);
    viewBtnTimeSlot = null;
    viewImgBtnSearchCardCode.setOnClickListener(null);
    viewImgBtnSearchCardCode = null;
    viewBtnAddCustomerCard.setOnClickListener(null);
    viewBtnAddCustomerCard = null;
  }
}
