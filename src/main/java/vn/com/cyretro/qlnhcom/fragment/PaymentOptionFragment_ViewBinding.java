/*
 * Binds the payment-option fragment to its inflated layout. The constructor first fills thirteen
 * view fields on the fragment by resource id. It then attaches seven debounced click listeners to
 * views looked up by numeric ids and keeps each of those views in its own field here. Two of the
 * clickable views both call addPromotion. unbind nulls the fragment's fields, then detaches each
 * of the seven listeners. It must be called at most once.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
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
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

public class PaymentOptionFragment_ViewBinding implements Unbinder {
  private PaymentOptionFragment target;

  /**
   * Each of these seven fields keeps one clickable view so unbind can remove its listener. The
   * fragment gets no reference to these views.
   */
  private View view7f09046a;

  private View view7f090c05;

  private View view7f090446;

  private View view7f0900a4;

  private View view7f09075a;

  private View view7f09011a;

  private View view7f0900ae;

  @UiThread
  public PaymentOptionFragment_ViewBinding(final PaymentOptionFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view class throws IllegalStateException naming the field, so the
    // layout must hold all thirteen views.
    target.recyclerPromotion = Utils.findRequiredViewAsType(source, R.id.recyclerPromotion, "field 'recyclerPromotion'", RecyclerView.class);
    target.rlUsePointAndVoucher = Utils.findRequiredViewAsType(source, R.id.rlUsePointAndVoucher, "field 'rlUsePointAndVoucher'", RelativeLayout.class);
    target.autoTextCustomer = Utils.findRequiredViewAsType(source, R.id.autoTextCustomer, "field 'autoTextCustomer'", MISAAutoCompleteTextViewSearch.class);
    target.autoTextCardNo = Utils.findRequiredViewAsType(source, R.id.autoTextCardNo, "field 'autoTextCardNo'", AutoCompleteTextView.class);
    target.imgBtnSearchCardCode = Utils.findRequiredViewAsType(source, R.id.imgBtnSearchCardCode, "field 'imgBtnSearchCardCode'", ImageButton.class);
    target.btnAddPromotion = Utils.findRequiredViewAsType(source, R.id.btnAddPromotion, "field 'btnAddPromotion'", IconButton.class);
    // The untyped lookup returns a plain View, so layoutTimeSlot accepts any view class.
    target.layoutTimeSlot = Utils.findRequiredView(source, R.id.layoutTimeSlot, "field 'layoutTimeSlot'");
    target.btnTimeSlot = Utils.findRequiredViewAsType(source, R.id.btnTimeSlot, "field 'btnTimeSlot'", IconButton.class);
    target.llAddPromotion = Utils.findRequiredViewAsType(source, R.id.llAddPromotion, "field 'llAddPromotion'", LinearLayout.class);
    target.imgIconCustomerName = Utils.findRequiredViewAsType(source, R.id.imgIconCustomerName, "field 'imgIconCustomerName'", ImageView.class);
    target.imgIconCardNo = Utils.findRequiredViewAsType(source, R.id.imgIconCardNo, "field 'imgIconCardNo'", ImageView.class);
    target.lnFooterButtonBox = Utils.findRequiredViewAsType(source, R.id.lnFooterButtonBox, "field 'lnFooterButtonBox'", LinearLayout.class);
    target.tvCardRank = Utils.findRequiredViewAsType(source, R.id.tvCardRank, "field 'tvCardRank'", TextView.class);
    // Click targets are looked up separately by numeric id. The search handler ignores which view
    // was tapped.
    view = Utils.findRequiredView(source, 2131297386, "method 'searchCardCode'");
    view7f09046a = view;
    // The debounced listener ignores a click that arrives while an earlier click's re-enable is
    // still pending, so a double tap runs searchCardCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchCardCode();
      }
    });
    view = Utils.findRequiredView(source, 2131299333, "method 'onUsePointAndVoucher'");
    view7f090c05 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onUsePointAndVoucher and btnTimeSlot are the only handlers here that receive the tapped
        // view.
        target.onUsePointAndVoucher(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297350, "method 'addCustomerCard'");
    view7f090446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCustomerCard();
      }
    });
    // This id and the next both call addPromotion. Each view needs its own field so unbind can
    // detach both listeners.
    view = Utils.findRequiredView(source, 2131296420, "method 'addPromotion'");
    view7f0900a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPromotion();
      }
    });
    view = Utils.findRequiredView(source, 2131298138, "method 'addPromotion'");
    view7f09075a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPromotion();
      }
    });
    view = Utils.findRequiredView(source, 2131296538, "method 'btnTimeSlot'");
    view7f09011a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnTimeSlot(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296430, "method 'onShowCheckingCouponDialog'");
    view7f0900ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowCheckingCouponDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentOptionFragment target = this.target;
    // this.target is nulled right after, so a repeat unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets it drop its view references after unbinding.
    target.recyclerPromotion = null;
    target.rlUsePointAndVoucher = null;
    target.autoTextCustomer = null;
    target.autoTextCardNo = null;
    target.imgBtnSearchCardCode = null;
    target.btnAddPromotion = null;
    target.layoutTimeSlot = null;
    target.btnTimeSlot = null;
    target.llAddPromotion = null;
    target.imgIconCustomerName = null;
    target.imgIconCardNo = null;
    target.lnFooterButtonBox = null;
    target.tvCardRank = null;

    // The listeners capture the fragment. Detaching all seven means none of these views still
    // reaches it.
    view7f09046a.setOnClickListener(null);
    view7f09046a = null;
    view7f090c05.setOnClickListener(null);
    view7f090c05 = null;
    view7f090446.setOnClickListener(null);
    view7f090446 = null;
    view7f0900a4.setOnClickListener(null);
    view7f0900a4 = null;
    view7f09075a.setOnClickListener(null);
    view7f09075a = null;
    view7f09011a.setOnClickListener(null);
    view7f09011a = null;
    view7f0900ae.setOnClickListener(null);
    view7f0900ae = null;
  }
}
