/*
 * Wires OtherLanguageDialog's views and click handlers by resource ID. Every listed view must
 * exist in the inflated layout. The accept button and the email and phone rows each get a
 * debounced listener that forwards the clicked view to the shared onViewClicked. Those three views
 * are kept privately so unbind can detach them. The two contact rows are not stored in any dialog
 * field. unbind nulls the dialog's eight bound fields, removes the three listeners, and throws if
 * called a second time.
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

public class OtherLanguageDialog_ViewBinding implements Unbinder {
    private OtherLanguageDialog target;

    private View viewContactEmail;

    private View viewContactPhone;

    private View viewAccept;

    @UiThread
    public OtherLanguageDialog_ViewBinding(final OtherLanguageDialog target, View source) {
        this.target = target;

        View view;
        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_title_dialog_close, "field 'btnClose'", LinearLayout.class);
        target.tvSupportLanguage = Utils.findRequiredViewAsType(source, R.id.tvSupportLanguage, "field 'tvSupportLanguage'", TextView.class);
        target.tvOtherLanguage = Utils.findRequiredViewAsType(source, R.id.tvOtherLanguage, "field 'tvOtherLanguage'", TextView.class);
        // The accept button is both a bound field and a click source, so it is looked up once and
        // then cast.
        view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onViewClicked'");
        target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
        viewAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view itself, since onViewClicked switches on its ID.
                target.onViewClicked(v);
            }
        });
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
        target.tvContactEmail = Utils.findRequiredViewAsType(source, R.id.tvContactEmail, "field 'tvContactEmail'", TextView.class);
        target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tvContactPhone, "field 'tvContactPhone'", TextView.class);
        // The contact rows are looked up only for their click handlers and are never assigned to a
        // dialog field.
        view = Utils.findRequiredView(source, R.id.lnContactEmail, "method 'onViewClicked'");
        viewContactEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lnContactPhone, "method 'onViewClicked'");
        viewContactPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OtherLanguageDialog target = this.target;
        // Bindings can be cleared only once, and a repeated unbind fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above.
        this.target = null;

        target.tvDialogTitle = null;
        target.btnClose = null;
        target.tvSupportLanguage = null;
        target.tvOtherLanguage = null;
        target.btnAccept = null;
        target.btnCancel = null;
        target.tvContactEmail = null;
        target.tvContactPhone = null;

        // Removes each listener before dropping the view reference, so later taps cannot reach the
        // dialog.
        viewAccept.setOnClickListener(null);
        viewAccept = null;
        viewContactEmail.setOnClickListener(null);
        viewContactEmail = null;
        viewContactPhone.setOnClickListener(null);
        viewContactPhone = null;
    }
}
