/*
 * Binds VoucherDetailDialog's list and total views and its close actions to a root view, and
 * undoes that in unbind. Both btnClose and btnCancel call closeDialog through debouncing click
 * listeners. The two button views are kept only so unbind can remove those listeners.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class VoucherDetailDialog_ViewBinding implements Unbinder {
    private VoucherDetailDialog target;

    private View btnCloseView;

    private View btnCancelView;

    @UiThread
    public VoucherDetailDialog_ViewBinding(VoucherDetailDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup is required, so a missing id or wrong view type fails binding at once,
        // naming the quoted field or method in the error.
        target.recyclerVoucherList = Utils.findRequiredViewAsType(source, R.id.recyclerVoucherList, "field 'recyclerVoucherList'", RecyclerView.class);
        target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnClose, "method 'closeDialog'");
        btnCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancel, "method 'closeDialog'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VoucherDetailDialog target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerVoucherList = null;
        target.tvTotalAmount = null;

        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;

    }
}
