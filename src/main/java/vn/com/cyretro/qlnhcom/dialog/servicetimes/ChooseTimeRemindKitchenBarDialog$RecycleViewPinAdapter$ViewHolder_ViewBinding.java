/*
 * ButterKnife view binding for one number cell of the reminder grid. The constructor fills the
 * holder's tvTimeNumber from the item view and throws if the id is missing or is not a TextView.
 * unbind clears that field.
 */
package vn.com.cyretro.qlnhcom.dialog.servicetimes;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ChooseTimeRemindKitchenBarDialog$RecycleViewPinAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChooseTimeRemindKitchenBarDialog.RecycleViewPinAdapter.ViewHolder target;

    @UiThread
    public ChooseTimeRemindKitchenBarDialog$RecycleViewPinAdapter$ViewHolder_ViewBinding(ChooseTimeRemindKitchenBarDialog.RecycleViewPinAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTimeNumber = Utils.findRequiredViewAsType(source, R.id.tvTimeNumber, "field 'tvTimeNumber'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseTimeRemindKitchenBarDialog.RecycleViewPinAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTimeNumber = null;
    }
}
