package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The progress dialog shown while a print request is sent to the cashier PC: the same dialog as
 * LoadingDialog, under the name its callers use.
 */
public class PrintViaPcProgressDialog extends LoadingDialog {

    public PrintViaPcProgressDialog(@NonNull Context context) {
        super(context);
    }
}
