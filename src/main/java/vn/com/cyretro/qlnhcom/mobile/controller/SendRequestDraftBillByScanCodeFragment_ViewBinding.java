/*
 * Binds the scan-code payment screen's views into its fragment, Butter Knife style. The
 * constructor looks up each required view in the source layout, casts it to the field's type and
 * assigns it to the target fragment. It also routes taps on the send-payment button through a
 * debouncing listener to onSendRequestPayment25Food. unbind clears every bound field and the
 * button's listener, and may run only once per binding.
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

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;

public class SendRequestDraftBillByScanCodeFragment_ViewBinding implements Unbinder {
    private SendRequestDraftBillByScanCodeFragment target;

    /**
     * Holds the button view so unbind can detach its click listener after the target's field is
     * cleared.
     */
    private View sendRequestPaymentView;

    @UiThread
    public SendRequestDraftBillByScanCodeFragment_ViewBinding(final SendRequestDraftBillByScanCodeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the ID is missing from the layout or the view has a
        // different type; the quoted text names the field in that error.
        target.zxingDecoratedBarcodeView = Utils.findRequiredViewAsType(source, R.id.zxingDecoratedBarcodeView, "field 'zxingDecoratedBarcodeView'", CompoundBarcodeView.class);
        target.lnBarCodeResult = Utils.findRequiredViewAsType(source, R.id.lnBarCodeResult, "field 'lnBarCodeResult'", LinearLayout.class);
        target.lnCustomerInfo = Utils.findRequiredViewAsType(source, R.id.lnCustomerInfo, "field 'lnCustomerInfo'", LinearLayout.class);
        // The button is looked up once and cast separately, so the same view object is stored in
        // the field and holds the click listener.
        View view = Utils.findRequiredView(source, R.id.btnSendRequestPayment, "field 'btnSendRequestPayment' and method 'onSendRequestPayment25Food'");
        target.btnSendRequestPayment = Utils.castView(view, R.id.btnSendRequestPayment, "field 'btnSendRequestPayment'", Button.class);
        sendRequestPaymentView = view;
        // The debouncing listener lets rapid repeated taps reach the payment handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSendRequestPayment25Food();
            }
        });
        target.etFullName = Utils.findRequiredViewAsType(source, R.id.etFullName, "field 'etFullName'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", TextView.class);
        target.etEmailName = Utils.findRequiredViewAsType(source, R.id.etEmailName, "field 'etEmailName'", TextView.class);
        target.et5FoodID = Utils.findRequiredViewAsType(source, R.id.et5FoodID, "field 'et5FoodID'", TextView.class);
        target.tvCameraNotGranted = Utils.findRequiredViewAsType(source, R.id.tvCameraNotGranted, "field 'tvCameraNotGranted'", TextView.class);
        target.imgCustomerAvatar = Utils.findRequiredViewAsType(source, R.id.imgCustomerAvatar, "field 'imgCustomerAvatar'", ImageView.class);
        target.inputCouponView = Utils.findRequiredViewAsType(source, R.id.inputCouponView, "field 'inputCouponView'", InputCouponCodeView.class);
        target.llInputCouponCode = Utils.findRequiredViewAsType(source, R.id.llInputCouponCode, "field 'llInputCouponCode'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendRequestDraftBillByScanCodeFragment target = this.target;
        // Clearing the target before the fields makes any second call to unbind throw instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.zxingDecoratedBarcodeView = null;
        target.lnBarCodeResult = null;
        target.lnCustomerInfo = null;
        target.btnSendRequestPayment = null;
        target.etFullName = null;
        target.etPhone = null;
        target.etEmailName = null;
        target.et5FoodID = null;
        target.tvCameraNotGranted = null;
        target.imgCustomerAvatar = null;
        target.inputCouponView = null;
        target.llInputCouponCode = null;

        // Removing the listener drops its reference to the fragment held through the captured
        // target.
        sendRequestPaymentView.setOnClickListener(null);
        sendRequestPaymentView = null;
    }
}
