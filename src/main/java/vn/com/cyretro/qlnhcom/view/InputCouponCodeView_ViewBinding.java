/*
 * Connects InputCouponCodeView's annotated fields to the views inside source and routes clicks on
 * the clear, search and scan buttons to onViewClicked. The constructor looks each view up by id
 * and casts it, failing with an error that names the field when a view is missing or of the wrong
 * type. The three button views are also kept here so unbind can detach their listeners; unbind
 * nulls every field it set and may run only once.
 */
package vn.com.cyretro.qlnhcom.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class InputCouponCodeView_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private InputCouponCodeView target;
    private View rlBtnClearView;
    private View rlBtnSearchCouponView;
    private View rlBtnScanBarcodeCouponView;

    @UiThread
    public InputCouponCodeView_ViewBinding(final InputCouponCodeView target, View source) {
        this.target = target;
        target.edtInputCoupon = Utils.findRequiredViewAsType(source, R.id.edtInputCoupon, "field 'edtInputCoupon'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
        target.ivClearRed = Utils.findRequiredViewAsType(source, R.id.ivClearRed, "field 'ivClearRed'", ImageView.class);
        // Looked up as a plain View first because the same view receives both the field and the
        // click listener; the cast to RelativeLayout comes next.
        rlBtnClearView = Utils.findRequiredView(source, R.id.rlBtnClear, "field 'rlBtnClear' and method 'onViewClicked'");
        target.rlBtnClear = Utils.castView(rlBtnClearView, R.id.rlBtnClear, "field 'rlBtnClear'", RelativeLayout.class);
        // The debouncing listener filters repeated taps before passing the clicked view to
        // onViewClicked, which switches on its id.
        rlBtnClearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivSearchCoupon = Utils.findRequiredViewAsType(source, R.id.ivSearchCoupon, "field 'ivSearchCoupon'", ImageView.class);
        rlBtnSearchCouponView = Utils.findRequiredView(source, R.id.rlBtnSearchCoupon, "field 'rlBtnSearchCoupon' and method 'onViewClicked'");
        target.rlBtnSearchCoupon = Utils.castView(rlBtnSearchCouponView, R.id.rlBtnSearchCoupon, "field 'rlBtnSearchCoupon'", RelativeLayout.class);
        rlBtnSearchCouponView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
        target.llCouponInfo = Utils.findRequiredViewAsType(source, R.id.llCouponInfo, "field 'llCouponInfo'", LinearLayout.class);
        target.ivScanbarcodeCoupon = Utils.findRequiredViewAsType(source, R.id.ivScanbarcodeCoupon, "field 'ivScanbarcodeCoupon'", ImageView.class);
        rlBtnScanBarcodeCouponView = Utils.findRequiredView(source, R.id.rlBtnScanBarcodeCoupon, "field 'rlBtnScanBarcodeCoupon' and method 'onViewClicked'");
        target.rlBtnScanBarcodeCoupon = Utils.castView(rlBtnScanBarcodeCouponView, R.id.rlBtnScanBarcodeCoupon, "field 'rlBtnScanBarcodeCoupon'", RelativeLayout.class);
        rlBtnScanBarcodeCouponView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvCouponStatus = Utils.findRequiredViewAsType(source, R.id.tvCouponStatus, "field 'tvCouponStatus'", TextView.class);
        target.tvCouponName = Utils.findRequiredViewAsType(source, R.id.tvCouponName, "field 'tvCouponName'", TextView.class);
        target.tvCouponValue = Utils.findRequiredViewAsType(source, R.id.tvCouponValue, "field 'tvCouponValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InputCouponCodeView target = this.target;
        // A second call throws, since the first call cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the check above catches any later call.
        this.target = null;

        target.edtInputCoupon = null;
        target.ivClear = null;
        target.ivClearRed = null;
        target.rlBtnClear = null;
        target.ivSearchCoupon = null;
        target.rlBtnSearchCoupon = null;
        target.llSearch = null;
        target.llCouponInfo = null;
        target.ivScanbarcodeCoupon = null;
        target.rlBtnScanBarcodeCoupon = null;
        target.tvCouponStatus = null;
        target.tvCouponName = null;
        target.tvCouponValue = null;

        // Listeners are removed so the button views stop holding the target through the anonymous
        // click handlers that capture it.
        rlBtnClearView.setOnClickListener(null);
        rlBtnClearView = null;
        rlBtnSearchCouponView.setOnClickListener(null);
        rlBtnSearchCouponView = null;
        rlBtnScanBarcodeCouponView.setOnClickListener(null);
        rlBtnScanBarcodeCouponView = null;
    }
}
