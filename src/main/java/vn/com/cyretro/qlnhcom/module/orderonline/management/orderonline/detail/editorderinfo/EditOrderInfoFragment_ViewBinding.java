/*
 * Connects the order-info edit screen to its fragment. The constructor looks up header, time and
 * date, customer, address, delivery-partner and button views by id, stores most of them in
 * fragment fields, and attaches debounced click listeners that call the fragment's handlers,
 * including onSave and onCancel. No text watchers are attached, so edited text reaches the
 * fragment only through the fields it reads. unbind reverses all of this once, clearing the
 * fragment's fields and then detaching every click listener through the view references kept here.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.editorderinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class EditOrderInfoFragment_ViewBinding implements Unbinder {
  /**
   * Receives the views and callbacks; unbind sets it to null, and that null marks the binding as
   * already cleared.
   */
  private EditOrderInfoFragment target;

  /**
   * One reference per view that received a click listener, including the fee label and the cancel
   * and accept buttons, which have no fragment field; unbind needs them because the fragment's
   * fields are cleared first.
   */
  private View imgBackView;

  private View tvTimeView;

  private View tvDateView;

  private View tvShipMoneyView;

  private View tvDeliveryPartnerFeeValueView;

  private View tvDeliveryPartnerFeeLabelView;

  private View btnCancelView;

  private View btnAcceptView;

  /**
   * Each lookup throws if the id is missing or the view has a different type, and the description
   * string names the field or method in the error, so a layout lacking any of these ids fails at
   * bind time.
   */
  @UiThread
  public EditOrderInfoFragment_ViewBinding(EditOrderInfoFragment target, View source) {
    this.target = target;

    View view;
    // The back image calls onViewClicked with no argument, so that handler gets no information
    // about which view fired it.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvLabelTime = Utils.findRequiredViewAsType(source, R.id.tvLabelTime, "field 'tvLabelTime'", TextView.class);
    // The time and date texts are both displayed values and tap targets, opening onClickTime and
    // onClickDate respectively.
    view = Utils.findRequiredView(source, R.id.tvTime, "field 'tvTime' and method 'onClickTime'");
    target.tvTime = Utils.castView(view, R.id.tvTime, "field 'tvTime'", TextView.class);
    tvTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate' and method 'onClickDate'");
    target.tvDate = Utils.castView(view, R.id.tvDate, "field 'tvDate'", TextView.class);
    tvDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDate();
      }
    });
    // Customer name and phone are typed as TextView, so an EditText in the layout still passes the
    // type check but the fields expose only TextView methods.
    target.edtCustomerName = Utils.findRequiredViewAsType(source, R.id.edtCustomerName, "field 'edtCustomerName'", TextView.class);
    target.edtCustomerPhone = Utils.findRequiredViewAsType(source, R.id.edtCustomerPhone, "field 'edtCustomerPhone'", TextView.class);
    target.tvLabelNote = Utils.findRequiredViewAsType(source, R.id.tvLabelNote, "field 'tvLabelNote'", TextView.class);
    target.edtOrderNote = Utils.findRequiredViewAsType(source, R.id.edtOrderNote, "field 'edtOrderNote'", EditText.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.llAddress, "field 'llAddress'", LinearLayout.class);
    // Several fields are named differently from their ids: llDeliveryPartner uses
    // layoutDeliveryPartner, llDeliveryDiscount uses layoutDeliveryDiscount and llOrderPartnerCode
    // uses layoutDeliveryOrderCode, so search by id when changing the layout.
    target.llDeliveryPartner = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryPartner, "field 'llDeliveryPartner'", LinearLayout.class);
    target.llDeliveryService = Utils.findRequiredViewAsType(source, R.id.llDeliveryService, "field 'llDeliveryService'", LinearLayout.class);
    target.llDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryDiscount, "field 'llDeliveryDiscount'", LinearLayout.class);
    target.llOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryOrderCode, "field 'llOrderPartnerCode'", LinearLayout.class);
    target.llDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.llDeliveryAmount, "field 'llDeliveryAmount'", LinearLayout.class);
    target.llDeliveryNote = Utils.findRequiredViewAsType(source, R.id.llDeliveryNote, "field 'llDeliveryNote'", LinearLayout.class);
    target.llDeliveryReturnPartner = Utils.findRequiredViewAsType(source, R.id.llDeliveryReturnPartner, "field 'llDeliveryReturnPartner'", LinearLayout.class);
    target.edtCustomerAddress = Utils.findRequiredViewAsType(source, R.id.edtCustomerAddress, "field 'edtCustomerAddress'", EditText.class);
    target.spnDeliveryPartner = Utils.findRequiredViewAsType(source, R.id.spnDeliveryPartner, "field 'spnDeliveryPartner'", Spinner.class);
    target.spnDeliveryService = Utils.findRequiredViewAsType(source, R.id.spnDeliveryService, "field 'spnDeliveryService'", Spinner.class);
    target.tvDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscount, "field 'tvDeliveryDiscount'", TextView.class);
    // This field and edtDeliveryNoteForPartner below use the same ids as the delivery-partner
    // binding's code and note boxes, but no TextWatcher is attached here, so edits are not pushed
    // to the fragment.
    target.edtOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.edtDeliveryPartnerCode, "field 'edtOrderPartnerCode'", EditText.class);
    // The ship-money text calls onClickShipMoney when tapped; like every listener here, a second
    // tap that arrives before the debounce re-enable step has run on the main thread is ignored.
    view = Utils.findRequiredView(source, R.id.tvShipMoney, "field 'tvShipMoney' and method 'onClickShipMoney'");
    target.tvShipMoney = Utils.castView(view, R.id.tvShipMoney, "field 'tvShipMoney'", TextView.class);
    tvShipMoneyView = view;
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
    target.edtDeliveryNoteForPartner = Utils.findRequiredViewAsType(source, R.id.edtDeliveryNote, "field 'edtDeliveryNoteForPartner'", EditText.class);
    // The city, district and ward spinners are stored without listeners, so any selection handling
    // has to be attached by the fragment itself.
    target.llSpinAddress = Utils.findRequiredViewAsType(source, R.id.llSpinAddress, "field 'llSpinAddress'", LinearLayout.class);
    target.spnCity = Utils.findRequiredViewAsType(source, R.id.spnCity, "field 'spnCity'", Spinner.class);
    target.spnDistrict = Utils.findRequiredViewAsType(source, R.id.spnDistrict, "field 'spnDistrict'", Spinner.class);
    target.spnWard = Utils.findRequiredViewAsType(source, R.id.spnWard, "field 'spnWard'", Spinner.class);
    // The next three bindings are method-only: the fragment gets no field for the fee label or the
    // two buttons, only their click handlers.
    view = Utils.findRequiredView(source, R.id.tvDeliveryPartnerFeeLabel, "method 'showHelpForDeliveryPartnerFee'");
    tvDeliveryPartnerFeeLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpForDeliveryPartnerFee();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    // Accept calls onSave; the shared debounce keeps a rapid double tap from running onSave twice,
    // as long as the second tap comes before the posted re-enable step.
    view = Utils.findRequiredView(source, R.id.btnAccept, "method 'onSave'");
    btnAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
  }

  /**
   * Nulls target first so a second call throws instead of clearing twice, then nulls every
   * fragment view field so the fragment keeps no views after its layout is destroyed.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditOrderInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.tvLabelTime = null;
    target.tvTime = null;
    target.tvDate = null;
    target.edtCustomerName = null;
    target.edtCustomerPhone = null;
    target.tvLabelNote = null;
    target.edtOrderNote = null;
    target.llAddress = null;
    target.llDeliveryPartner = null;
    target.llDeliveryService = null;
    target.llDeliveryDiscount = null;
    target.llOrderPartnerCode = null;
    target.llDeliveryAmount = null;
    target.llDeliveryNote = null;
    target.llDeliveryReturnPartner = null;
    target.edtCustomerAddress = null;
    target.spnDeliveryPartner = null;
    target.spnDeliveryService = null;
    target.tvDeliveryDiscount = null;
    target.edtOrderPartnerCode = null;
    target.tvShipMoney = null;
    target.tvDeliveryPartnerFeeValue = null;
    target.edtDeliveryNoteForPartner = null;
    target.llSpinAddress = null;
    target.spnCity = null;
    target.spnDistrict = null;
    target.spnWard = null;

    // Each stored view has its click listener set to null before the reference is dropped, so the
    // views no longer call into the fragment after unbinding.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    tvShipMoneyView.setOnClickListener(null);
    tvShipMoneyView = null;
    tvDeliveryPartnerFeeValueView.setOnClickListener(null);
    tvDeliveryPartnerFeeValueView = null;
    tvDeliveryPartnerFeeLabelView.setOnClickListener(null);
    tvDeliveryPartnerFeeLabelView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
  }
}
