/*
 * Looks up six views of ChooseTimeSendKitchenDialog, stores them in its fields, and clears them
 * again on unbind. No click listeners are set here; the dialog attaches its own in initView.
 * unbind can run only once, and a second call throws.
 */
package vn.com.cyretro.qlnhcom.dialog.servicetimes;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ChooseTimeSendKitchenDialog_ViewBinding implements Unbinder {
    private ChooseTimeSendKitchenDialog target;

    @UiThread
    public ChooseTimeSendKitchenDialog_ViewBinding(ChooseTimeSendKitchenDialog chooseTimeSendKitchenDialog, View view) {
        this.target = chooseTimeSendKitchenDialog;
        // Each required lookup throws an exception naming the field when the id is missing or the
        // view has another type, so all six views must exist in the layout.
        chooseTimeSendKitchenDialog.layoutBtnClose = Utils.findRequiredViewAsType(view, R.id.btn_title_dialog_close, "field 'layoutBtnClose'", LinearLayout.class);
        chooseTimeSendKitchenDialog.tvDialogTitle = Utils.findRequiredViewAsType(view, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
        chooseTimeSendKitchenDialog.tvContent = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tvContent'", TextView.class);
        chooseTimeSendKitchenDialog.rvAllTimeToSendKitchen = Utils.findRequiredViewAsType(view, R.id.rv_all_time_to_send_kitchen, "field 'rvAllTimeToSendKitchen'", RecyclerView.class);
        chooseTimeSendKitchenDialog.btnSendAll = Utils.findRequiredViewAsType(view, R.id.btn_send_all, "field 'btnSendAll'", Button.class);
        chooseTimeSendKitchenDialog.rcvGroupTimeSendKitchen = Utils.findRequiredViewAsType(view, R.id.rcvGroupTimeSendKitchen, "field 'rcvGroupTimeSendKitchen'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseTimeSendKitchenDialog chooseTimeSendKitchenDialog = this.target;
        if (chooseTimeSendKitchenDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any later unbind call fail at the check above.
        this.target = null;
        chooseTimeSendKitchenDialog.layoutBtnClose = null;
        chooseTimeSendKitchenDialog.tvDialogTitle = null;
        chooseTimeSendKitchenDialog.tvContent = null;
        chooseTimeSendKitchenDialog.rvAllTimeToSendKitchen = null;
        chooseTimeSendKitchenDialog.btnSendAll = null;
        chooseTimeSendKitchenDialog.rcvGroupTimeSendKitchen = null;
    }
}
