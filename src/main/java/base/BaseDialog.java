package base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import vn.com.cyretro.qlnhcom.common.BaseDialogBuilder;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Dialog built from a layout: the constructor inflates getLayoutId, lets bindViews find the
 * views and creates the dialog, so subclass constructors can fill the views right after super.
 * Callers show it through dialog (also reachable as alertDialog).
 */
public abstract class BaseDialog extends BaseDialogBuilder {

    /**
     * The same dialog as BaseDialogBuilder.dialog.
     */
    public AlertDialog alertDialog;

    public BaseDialog(Context context) {
        super(context);
        contentView = inflater.inflate(getLayoutId(), null);
        bindViews(contentView);
        setView(contentView);
        dialog = create();
        alertDialog = dialog;
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Finds the views of the inflated layout; runs inside the constructor.
     */
    public abstract void bindViews(View view);

    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
