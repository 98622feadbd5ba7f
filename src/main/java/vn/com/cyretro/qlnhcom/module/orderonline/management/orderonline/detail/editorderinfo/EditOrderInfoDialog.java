/*
 * Shows the order-info editor as a dialog that fills the window. onCreateDialog builds an untitled
 * Dialog with a transparent background, and onCreateView inflates a frame layout and places a new
 * EditOrderInfoFragment into its frame_main container. A failure in either step is logged through
 * MISACommon, and the dialog or view is still returned.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.editorderinfo;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class EditOrderInfoDialog extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = this.requireActivity().getLayoutInflater().inflate(R.layout.activity_frame_content, null);
        Dialog dialog = new Dialog(this.getActivity());

        // Exceptions while configuring the window are logged rather than thrown, so the dialog
        // still appears with whatever settings were applied before the failure.
        try {
            // Full-screen dialog without a title and with a transparent background
            dialog.requestWindowFeature(1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setSoftInputMode(3);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_frame_content, container, false);
        ButterKnife.bind(this, view);

        try {
            EditOrderInfoFragment fragment = EditOrderInfoFragment.newInstance();
            // commitNow applies the replace synchronously, before the view is returned; if
            // frame_main cannot be found the exception is only logged and the view comes back
            // empty.
            this.getChildFragmentManager().beginTransaction().replace(R.id.frame_main, fragment).commitNow();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return view;
    }
}
