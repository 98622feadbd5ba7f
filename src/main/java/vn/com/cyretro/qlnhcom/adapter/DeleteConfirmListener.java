/*
 * On the positive button of a delete-confirm dialog, reports a normal bill row's position to its
 * adapter's listener; the negative button does nothing.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class DeleteConfirmListener implements OnClickDialogListener {
    final RecycleViewDetailBillAdapter.NormalItemViewHolder holder;

    DeleteConfirmListener(RecycleViewDetailBillAdapter.NormalItemViewHolder normalItemViewHolder) {
        holder = normalItemViewHolder;
    }

    @Override
    public void clickButtonPositive(int pos) {
        try {
            if (holder.adapter.listener != null) {
                // Uses the holder's position at click time, not the pos argument.
                holder.adapter.listener.onDeleted(holder.getAdapterPosition());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int pos) {

    }
}
