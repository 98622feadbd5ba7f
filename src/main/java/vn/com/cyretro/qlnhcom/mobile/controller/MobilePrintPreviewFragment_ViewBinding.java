/*
 * Connects MobilePrintPreviewFragment's four view fields to the inflated layout for ButterKnife:
 * the constructor writes them from the source view and unbind clears them again.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class MobilePrintPreviewFragment_ViewBinding implements Unbinder {
    private MobilePrintPreviewFragment target;

    @UiThread
    public MobilePrintPreviewFragment_ViewBinding(MobilePrintPreviewFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from source or the view is not of the
        // requested class, so a layout mismatch fails at bind time.
        target.containerToPreview = Utils.findRequiredViewAsType(source, R.id.containerToPreview, "field 'containerToPreview'", LinearLayout.class);
        target.ivInvoicePreviewK58 = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreviewK58, "field 'ivInvoicePreviewK58'", ImageView.class);
        target.ivInvoicePreviewK80 = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreviewK80, "field 'ivInvoicePreviewK80'", ImageView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MobilePrintPreviewFragment target = this.target;
        // A second unbind throws IllegalStateException, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.containerToPreview = null;
        target.ivInvoicePreviewK58 = null;
        target.ivInvoicePreviewK80 = null;
        target.pbLoading = null;
    }
}
