/*
 * Wires the list screen's left toolbar button to the activity. The constructor finds btnLeft in
 * the given root view and sets a click listener that calls the activity's onViewClicked. unbind
 * removes that listener and drops both references. The binding has to be created after the
 * activity's layout is set, because the lookup throws when the view is missing.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class MobileListVATInvoiceActivity_ViewBinding implements Unbinder {
    private MobileListVATInvoiceActivity target;

    private View btnLeftView;

    @UiThread
    public MobileListVATInvoiceActivity_ViewBinding(MobileListVATInvoiceActivity target) {
        // The one-argument form binds against the window's decor view, so the whole activity
        // hierarchy is searched for btnLeft.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MobileListVATInvoiceActivity_ViewBinding(final MobileListVATInvoiceActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnLeft, "method 'onViewClicked'");
        btnLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target doubles as the bound flag, so a second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
    }
}
