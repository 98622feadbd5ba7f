/*
 * Wires the dialog's views and click handlers by resource ID. Each required view must exist in the
 * inflated layout, or lookup throws. The close, accept and cancel views get debounced click
 * listeners that forward to onClickClose, onClickAccept and onClickCancel. Those views are kept
 * privately so unbind can detach the listeners. unbind nulls every bound field and clears the
 * listeners, and a second call throws.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OtherAddOrderItemDialog_ViewBinding implements Unbinder {
    private OtherAddOrderItemDialog target;

    private View viewAccept;

    private View viewCancel;

    private View viewClose;

    @UiThread
    public OtherAddOrderItemDialog_ViewBinding(OtherAddOrderItemDialog target, View source) {
        this.target = target;

        View view;
        // Each findRequired lookup throws if the ID is absent or the view has the wrong type. The
        // quoted text names the field or method in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
        // The close view is both stored in lnClose and given a click handler, so it is looked up
        // once and cast separately.
        view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "field 'lnClose' and method 'onClickClose'");
        target.lnClose = Utils.castView(view, R.id.btn_title_dialog_close, "field 'lnClose'", LinearLayout.class);
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onClickAccept'");
        target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
        viewAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAccept();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onClickCancel'");
        target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
        // Bound as a plain TextView, so the dialog reads its text and sets its editor listener
        // through that type.
        target.edInventoryItem = Utils.findRequiredViewAsType(source, R.id.edInventoryItem, "field 'edInventoryItem'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OtherAddOrderItemDialog target = this.target;
        // Bindings can be cleared only once, and a repeated unbind fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above.
        this.target = null;

        target.tvTitle = null;
        target.lnClose = null;
        target.btnAccept = null;
        target.btnCancel = null;
        target.edInventoryItem = null;

        // Removes each listener before dropping the view reference, so a click after unbind cannot
        // reach the detached dialog.
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewAccept.setOnClickListener(null);
        viewAccept = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
