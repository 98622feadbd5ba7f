/*
 * Connects the views of a customer dialog layout to fields on the target dialog, and routes clicks
 * on four views to the target's handler methods. The constructor looks up every view by id inside
 * the given source view and attaches a debounced click listener to each clickable one. It keeps
 * those clickable views in fields so that unbind can later remove their listeners. unbind also
 * clears every field it set on the target. It may run only once per binding instance.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddCustomerCaculatedDialog_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the binding as already cleared, which unbind checks
     * before doing anything.
     */
    private AddCustomerCaculatedDialog target;

    /**
     * This and the next three fields keep the clickable views so that unbind can detach their
     * listeners without looking the views up again.
     */
    private View saveCustomerView;

    private View pickBirthDayView;

    private View closeView;

    private View cancelView;

    @UiThread
    public AddCustomerCaculatedDialog_ViewBinding(final AddCustomerCaculatedDialog target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent from the source view or the view is not
        // of the requested type, and the message names the field.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, vn.com.cyretro.qlnh.com.R.id.dialog_save_draft_txtTitle, "field 'tvTitle'", TextView.class);
        target.tvBirthDay = Utils.findRequiredViewAsType(source, vn.com.cyretro.qlnh.com.R.id.tvBirthDay, "field 'tvBirthDay'", TextView.class);
        target.rlOtherCustomer = Utils.findRequiredViewAsType(source, vn.com.cyretro.qlnh.com.R.id.rlOtherCustomer, "field 'rlOtherCustomer'", RelativeLayout.class);
        target.lnOtherCustomer = Utils.findRequiredViewAsType(source, vn.com.cyretro.qlnh.com.R.id.lnOtherCustomer, "field 'lnOtherCustomer'", LinearLayout.class);
        target.rvOtherCustomer = Utils.findRequiredViewAsType(source, vn.com.cyretro.qlnh.com.R.id.rvOtherCustomer, "field 'rvOtherCustomer'", RecyclerView.class);
        target.tvExistsCustomer = Utils.findRequiredViewAsType(source, vn.com.cyretro.qlnh.com.R.id.tvExistsCustomer, "field 'tvExistsCustomer'", TextView.class);
        target.tvAddMemberShipDescription = Utils.findRequiredViewAsType(source, vn.com.cyretro.qlnh.com.R.id.tvAddMemberShipDescription, "field 'tvAddMemberShipDescription'", TextView.class);
        view = Utils.findRequiredView(source, vn.com.cyretro.qlnh.com.R.id.dialog_key_btnAccept, "method 'saveCustomer'");
        saveCustomerView = view;
        // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so one tap triggers
        // saveCustomer once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.saveCustomer(clickedView);
            }
        });
        view = Utils.findRequiredView(source, vn.com.cyretro.qlnh.com.R.id.imgPickBirthDay, "method 'pickBirthDayOfCustomer'");
        pickBirthDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.pickBirthDayOfCustomer(clickedView);
            }
        });
        // The close icon and the cancel button both call onCancel, so either way of leaving the
        // dialog behaves the same.
        view = Utils.findRequiredView(source, vn.com.cyretro.qlnh.com.R.id.imgClose, "method 'onCancel'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancel(clickedView);
            }
        });
        view = Utils.findRequiredView(source, vn.com.cyretro.qlnh.com.R.id.dialog_key_btnCancel, "method 'onCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancel(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCustomerCaculatedDialog target = this.target;
        // The target is read and nulled first, so a second call throws here instead of clearing
        // views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tvTitle = null;
        target.tvBirthDay = null;
        target.rlOtherCustomer = null;
        target.lnOtherCustomer = null;
        target.rvOtherCustomer = null;
        target.tvExistsCustomer = null;
        target.tvAddMemberShipDescription = null;

        // Removing each listener releases the anonymous listener, which holds a reference to the
        // target dialog.
        saveCustomerView.setOnClickListener(null);
        saveCustomerView = null;
        pickBirthDayView.setOnClickListener(null);
        pickBirthDayView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
