/*
 * The constructor binds against the source view it is given. It looks up thirteen required views
 * by id, checks each one against its declared type and stores it in the fragment, failing at once
 * if any is missing or of another class. Each of the two send buttons gets a debouncing click
 * listener, and its view is kept in a field. unbind nulls all thirteen fragment fields and removes
 * those two listeners.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

/**
 * Binds the views of a SendRequestDraftBillBy5FoodIdFragment layout to the fragment's fields and wires its two send
 * buttons; one instance serves one binding, and unbind() may be called only once.
 */
public class SendRequestDraftBillBy5FoodIdFragment_ViewBinding implements Unbinder {
  private SendRequestDraftBillBy5FoodIdFragment target;

  private View viewBtnSendIntrodu5Food;

  private View viewBtnSendRequestPayment;

  @UiThread
  public SendRequestDraftBillBy5FoodIdFragment_ViewBinding(final SendRequestDraftBillBy5FoodIdFragment target,
      View source) {
    this.target = target;

    View view;
    // Only TextView is required here, so an EditText at this id also passes the cast because
    // EditText extends TextView.
    target.et5FoodID = Utils.findRequiredViewAsType(source, R.id.et5FoodID, "field 'et5FoodID'", TextView.class);
    target.etEmailName = Utils.findRequiredViewAsType(source, R.id.etEmailName, "field 'etEmailName'", TextView.class);
    target.lnCustomerInfo = Utils.findRequiredViewAsType(source, R.id.lnCustomerInfo, "field 'lnCustomerInfo'", LinearLayout.class);
    // This is the one field that must be an EditText; a plain TextView at this id makes the cast
    // throw IllegalStateException.
    target.etFullName = Utils.findRequiredViewAsType(source, R.id.etFullName, "field 'etFullName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", TextView.class);
    target.lnCustomerNotExist = Utils.findRequiredViewAsType(source, R.id.lnCustomerNotExist, "field 'lnCustomerNotExist'", LinearLayout.class);
    // If the id is missing, the exception message names both the field and onSendIntroduce5Food,
    // so the layout and the handler are checked together.
    view = Utils.findRequiredView(source, R.id.btnSendIntrodu5Food, "field 'btnSendIntrodu5Food' and method 'onSendIntroduce5Food'");
    target.btnSendIntrodu5Food = Utils.castView(view, R.id.btnSendIntrodu5Food, "field 'btnSendIntrodu5Food'", Button.class);
    // Kept so that unbind can detach the listener, which holds the fragment, from the exact view
    // it was set on.
    viewBtnSendIntrodu5Food = view;
    // A second tap that comes before the first debounced click is handled is ignored, so a double
    // tap does not send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendIntroduce5Food();
      }
    });
    // Clicks on this button call onSendRequestPayment25Food; the message repeats that name for the
    // error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.btnSendRequestPayment, "field 'btnSendRequestPayment' and method 'onSendRequestPayment25Food'");
    target.btnSendRequestPayment = Utils.castView(view, R.id.btnSendRequestPayment, "field 'btnSendRequestPayment'", Button.class);
    viewBtnSendRequestPayment = view;
    // This is the same debouncing as the introduce button, so a quick double tap sends at most one
    // payment request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendRequestPayment25Food();
      }
    });
    target.imgCustomerAvatar = Utils.findRequiredViewAsType(source, R.id.imgCustomerAvatar, "field 'imgCustomerAvatar'", ImageView.class);
    // These are the app's own view classes; castView throws if the layout puts a different class
    // at either id.
    target.mctvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.mctvPhoneNumber, "field 'mctvPhoneNumber'", MISAAutoCompleteTextViewSearch.class);
    target.inputCouponView = Utils.findRequiredViewAsType(source, R.id.inputCouponView, "field 'inputCouponView'", InputCouponCodeView.class);
    target.lnCustomerSearch = Utils.findRequiredViewAsType(source, R.id.lnCustomerSearch, "field 'lnCustomerSearch'", LinearLayout.class);
    target.llInputCouponCode = Utils.findRequiredViewAsType(source, R.id.llInputCouponCode, "field 'llInputCouponCode'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRequestDraftBillBy5FoodIdFragment target = this.target;
    // A second unbind on the same instance throws here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so even a partial unbind cannot be repeated.
    this.target = null;

    target.et5FoodID = null;
    target.etEmailName = null;
    target.lnCustomerInfo = null;
    target.etFullName = null;
    target.etPhone = null;
    target.lnCustomerNotExist = null;
    target.btnSendIntrodu5Food = null;
    target.btnSendRequestPayment = null;
    target.imgCustomerAvatar = null;
    target.mctvPhoneNumber = null;
    target.inputCouponView = null;
    target.lnCustomerSearch = null;
    target.llInputCouponCode = null;

    // Removing the listeners drops their hold on the fragment; the view fields are then nulled so
    // the binding keeps no views either.
    viewBtnSendIntrodu5Food.setOnClickListener(null);
    viewBtnSendIntrodu5Food = null;
    viewBtnSendRequestPayment.setOnClickListener(null);
    viewBtnSendRequestPayment = null;
  }
}
