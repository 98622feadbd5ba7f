/*
 * Shows a loading message from the dialog_loading layout in an alert dialog made by the builder.
 * The constructor inflates the layout, binds the message view and creates the single dialog that
 * show, showDialog and hide all act on. setMessage can therefore be called as soon as construction
 * ends.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogBuilder;

public class MessageLoadingDialog extends BaseDialogBuilder {

    private TextView tvMessage;

    public MessageLoadingDialog(Context context) {
        super(context);

        contentView = inflater.inflate(R.layout.dialog_loading, null, false);
        bindViews(contentView);
        setView(contentView);
        // Created once here; hide dismisses this same instance.
        dialog = create();
        // Only touching outside is turned off, so the back key can still cancel it under the
        // dialog's default cancelable setting.
        dialog.setCanceledOnTouchOutside(false);
        setInverseBackgroundForced(true);
    }

    public void hide() {
        dialog.dismiss();
    }

    public void bindViews(View contentView) {
        tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * Shows the dialog made in the constructor (the builder's own show would make a second one,
     * which hide never closes).
     */
    @Override
    public AlertDialog show() {
        dialog.show();
        return dialog;
    }
}
