/*
 * Wires a dialog's views and click handlers to a ChooseTimeRemindKitchenBarDialog, then releases
 * them later. The constructor looks up five views and stores them in the dialog's fields. It then
 * attaches debouncing click listeners to three buttons and keeps those button views so unbind can
 * detach them. unbind may run only once after construction; it clears the dialog's fields and
 * every listener set here.
 */
package vn.com.cyretro.qlnhcom.dialog.servicetimes;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ChooseTimeRemindKitchenBarDialog_ViewBinding implements Unbinder {
    private ChooseTimeRemindKitchenBarDialog target;
    /**
     * These button views are kept only so unbind can remove their listeners.
     */
    private View closeButtonView;
    private View cancelButtonView;
    private View remindButtonView;

    @UiThread
    public ChooseTimeRemindKitchenBarDialog_ViewBinding(ChooseTimeRemindKitchenBarDialog chooseTimeRemindKitchenBarDialog, View view) {
        this.target = chooseTimeRemindKitchenBarDialog;
        // Each lookup throws an exception naming the field when the id is absent or the view has
        // another type, so a layout missing any of these views stops construction here.
        chooseTimeRemindKitchenBarDialog.tvDialogTitle = Utils.findRequiredViewAsType(view, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
        chooseTimeRemindKitchenBarDialog.rcvTimeSendKitchen = Utils.findRequiredViewAsType(view, R.id.rcvTimeSendKitchen, "field 'rcvTimeSendKitchen'", RecyclerView.class);
        chooseTimeRemindKitchenBarDialog.rcvGroupTimeSendKitchen = Utils.findRequiredViewAsType(view, R.id.rcvGroupTimeSendKitchen, "field 'rcvGroupTimeSendKitchen'", RecyclerView.class);
        // The edDescription field is filled from the view whose id is edServiceAmount.
        chooseTimeRemindKitchenBarDialog.edDescription = Utils.findRequiredViewAsType(view, R.id.edServiceAmount, "field 'edDescription'", EditText.class);
        chooseTimeRemindKitchenBarDialog.tvContent = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tvContent'", TextView.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.btn_title_dialog_close, "method 'closeDialog'");
        this.closeButtonView = findRequiredView;
        // DebouncingOnClickListener drops a click that arrives right after a previous one, so a
        // double tap calls closeDialog once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                chooseTimeRemindKitchenBarDialog.closeDialog();
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.dialog_key_btnCancel, "method 'onViewClicked'");
        this.cancelButtonView = findRequiredView2;
        // Cancel and remind both call onViewClicked with the clicked view, so the dialog must tell
        // them apart by the view's id.
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                chooseTimeRemindKitchenBarDialog.onViewClicked(view2);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, R.id.dialog_key_btnRemind, "method 'onViewClicked'");
        this.remindButtonView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                chooseTimeRemindKitchenBarDialog.onViewClicked(view2);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseTimeRemindKitchenBarDialog chooseTimeRemindKitchenBarDialog = this.target;
        // A second call finds target null and throws rather than touching fields that are already
        // cleared.
        if (chooseTimeRemindKitchenBarDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        chooseTimeRemindKitchenBarDialog.tvDialogTitle = null;
        chooseTimeRemindKitchenBarDialog.rcvTimeSendKitchen = null;
        chooseTimeRemindKitchenBarDialog.rcvGroupTimeSendKitchen = null;
        chooseTimeRemindKitchenBarDialog.edDescription = null;
        chooseTimeRemindKitchenBarDialog.tvContent = null;
        // Each listener is removed before its reference is dropped, so the button no longer holds
        // an anonymous listener that captures the dialog.
        this.closeButtonView.setOnClickListener(null);
        this.closeButtonView = null;
        this.cancelButtonView.setOnClickListener(null);
        this.cancelButtonView = null;
        this.remindButtonView.setOnClickListener(null);
        this.remindButtonView = null;
    }
}
