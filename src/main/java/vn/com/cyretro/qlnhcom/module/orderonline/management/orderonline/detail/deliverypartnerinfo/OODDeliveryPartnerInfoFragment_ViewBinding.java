/*
 * Connects the delivery-partner section of an order screen to its fragment. The constructor looks
 * up each view by id under the given root, stores it in a field of the fragment, and attaches
 * listeners that forward text edits and clicks to the fragment's methods. The binding keeps its
 * own reference to every view that got a listener, so that unbind can detach those listeners after
 * clearing the fragment's view fields. The constructor runs once after the layout is inflated, and
 * unbind may run at most once after it.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.deliverypartnerinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OODDeliveryPartnerInfoFragment_ViewBinding implements Unbinder {
  /**
   * Receives the views and callbacks; unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private OODDeliveryPartnerInfoFragment target;

  /**
   * Views that received a listener are kept here with their watchers because unbind clears the
   * fragment's fields before removing listeners, and the fee label has no fragment field at all.
   */
  private View edtDeliveryPartnerCodeView;

  private TextWatcher edtDeliveryPartnerCodeWatcher;

  private View tvShipMoneyView;

  private View tvDeliveryPartnerFeeValueView;

  private View edtDeliveryNoteView;

  private TextWatcher edtDeliveryNoteWatcher;

  private View tvDeliveryPartnerFeeLabelView;

  /**
   * Each lookup throws if the id is missing from source or the view has another type, and the
   * description string names the field or method in the error, so a layout lacking any of these
   * ids fails here instead of leaving a null field behind.
   */
  @UiThread
  public OODDeliveryPartnerInfoFragment_ViewBinding(OODDeliveryPartnerInfoFragment target,
      View source) {
    this.target = target;

    View view;
    target.spnDeliveryPartner = Utils.findRequiredViewAsType(source, R.id.spnDeliveryPartner, "field 'spnDeliveryPartner'", Spinner.class);
    target.spnDeliveryService = Utils.findRequiredViewAsType(source, R.id.spnDeliveryService, "field 'spnDeliveryService'", Spinner.class);
    target.llDeliveryService = Utils.findRequiredViewAsType(source, R.id.llDeliveryService, "field 'llDeliveryService'", LinearLayout.class);
    target.tvDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscount, "field 'tvDeliveryDiscount'", TextView.class);
    target.layoutDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryDiscount, "field 'layoutDeliveryDiscount'", LinearLayout.class);
    // Looked up untyped first so that one reference serves both the typed fragment field and the
    // listener registration that follows.
    view = Utils.findRequiredView(source, R.id.edtDeliveryPartnerCode, "field 'edtDeliveryPartnerCode' and method 'editOrderPartnerCode'");
    target.edtDeliveryPartnerCode = Utils.castView(view, R.id.edtDeliveryPartnerCode, "field 'edtDeliveryPartnerCode'", EditText.class);
    edtDeliveryPartnerCodeView = view;
    // Only afterTextChanged forwards, passing the live Editable, so the fragment sees the whole
    // text after every change, including text set from code with setText, not only typing.
    edtDeliveryPartnerCodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.editOrderPartnerCode(p0);
      }
    };
    ((TextView) view).addTextChangedListener(edtDeliveryPartnerCodeWatcher);
    target.layoutDeliveryOrderCode = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryOrderCode, "field 'layoutDeliveryOrderCode'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvShipMoney, "field 'tvShipMoney' and method 'onClickShipMoney'");
    target.tvShipMoney = Utils.castView(view, R.id.tvShipMoney, "field 'tvShipMoney'", TextView.class);
    tvShipMoneyView = view;
    // DebouncingOnClickListener drops any click, from any such listener, that arrives before a
    // runnable it posted to the main thread has run, so a fast double tap calls onClickShipMoney
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShipMoney();
      }
    });
    // Tapping the fee value calls onClickDeliveryReturnPartner; the same view also holds the
    // displayed fee.
    view = Utils.findRequiredView(source, R.id.tvDeliveryPartnerFeeValue, "field 'tvDeliveryPartnerFeeValue' and method 'onClickDeliveryReturnPartner'");
    target.tvDeliveryPartnerFeeValue = Utils.castView(view, R.id.tvDeliveryPartnerFeeValue, "field 'tvDeliveryPartnerFeeValue'", TextView.class);
    tvDeliveryPartnerFeeValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeliveryReturnPartner();
      }
    });
    target.llDeliveryReturnPartner = Utils.findRequiredViewAsType(source, R.id.llDeliveryReturnPartner, "field 'llDeliveryReturnPartner'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edtDeliveryNote, "field 'edtDeliveryNote' and method 'editDeliveryNote'");
    target.edtDeliveryNote = Utils.castView(view, R.id.edtDeliveryNote, "field 'edtDeliveryNote'", EditText.class);
    edtDeliveryNoteView = view;
    edtDeliveryNoteWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.editDeliveryNote(p0);
      }
    };
    ((TextView) view).addTextChangedListener(edtDeliveryNoteWatcher);
    target.llDeliveryNote = Utils.findRequiredViewAsType(source, R.id.llDeliveryNote, "field 'llDeliveryNote'", LinearLayout.class);
    // The label is bound only for its click handler and gets no fragment field, so this class's
    // reference is the only one that unbind can use to detach the listener.
    view = Utils.findRequiredView(source, R.id.tvDeliveryPartnerFeeLabel, "method 'showHelpForDeliveryPartnerFee'");
    tvDeliveryPartnerFeeLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpForDeliveryPartnerFee();
      }
    });
  }

  /**
   * Nulls target first so a repeated call throws instead of touching views twice. It then clears
   * the fragment's view fields so the fragment holds no views once its layout is gone, and removes
   * each watcher and click listener so the views stop calling into the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    OODDeliveryPartnerInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnDeliveryPartner = null;
    target.spnDeliveryService = null;
    target.llDeliveryService = null;
    target.tvDeliveryDiscount = null;
    target.layoutDeliveryDiscount = null;
    target.edtDeliveryPartnerCode = null;
    target.layoutDeliveryOrderCode = null;
    target.tvShipMoney = null;
    target.tvDeliveryPartnerFeeValue = null;
    target.llDeliveryReturnPartner = null;
    target.edtDeliveryNote = null;
    target.llDeliveryNote = null;

    ((TextView) edtDeliveryPartnerCodeView).removeTextChangedListener(edtDeliveryPartnerCodeWatcher);
    edtDeliveryPartnerCodeWatcher = null;
    edtDeliveryPartnerCodeView = null;
    tvShipMoneyView.setOnClickListener(null);
    tvShipMoneyView = null;
    tvDeliveryPartnerFeeValueView.setOnClickListener(null);
    tvDeliveryPartnerFeeValueView = null;
    ((TextView) edtDeliveryNoteView).removeTextChangedListener(edtDeliveryNoteWatcher);
    edtDeliveryNoteWatcher = null;
    edtDeliveryNoteView = null;
    tvDeliveryPartnerFeeLabelView.setOnClickListener(null);
    tvDeliveryPartnerFeeLabelView = null;
  }
}
