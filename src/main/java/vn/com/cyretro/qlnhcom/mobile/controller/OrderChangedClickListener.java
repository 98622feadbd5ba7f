/*
 * Click handler for leaving the order screen: with unsaved changes it shows a yes/no confirmation
 * whose buttons ConfirmDialogListener handles, otherwise it calls onCancelClick directly.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;

class OrderChangedClickListener implements View.OnClickListener {
    /**
     * Reached by ConfirmDialogListener and the later save listeners through their clickListener
     * reference.
     */
    final AddOrderFragmentMobile fragment;

    OrderChangedClickListener(AddOrderFragmentMobile addFragment) {
        fragment = addFragment;
    }

    @Override
    public void onClick(View view) {
        try {
            if (fragment.hasUnsavedChanges()) {
                // The button labels are upper-cased, and the clicked view is passed along so that
                // a declined save can leave the screen the same way.
                ConfirmDialog dialog =
                        new ConfirmDialog(fragment.getContext(),
                                fragment.getString(R.string.create_order_msg_navigate_order_changed),
                                fragment.getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                                fragment.getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                                new ConfirmDialogListener(this, view));
                dialog.setTitle(fragment.getString(R.string.url_app));
                dialog.show(fragment.getChildFragmentManager());
            } else {
                fragment.onCancelClick(view);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
