/*
 * Popup menu for a line of a dish made of materials. The constructor inflates the shared
 * order-line menu, hides the exchange entry and shows entries by the line's state through
 * setOrderStatus. A picked entry is forwarded to the listener and always reported as handled.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;

/**
 * Actions of an item of a dish made of materials on the phone: change quantity, note and delete
 * while the dish is not sent, cancel once it is. The entry picked goes to the MenuOrderListener.
 */
public class MenuNoteOrderItem extends PopupMenu {

    public interface MenuOrderListener {
        void onCancel();

        void onChangeQuanlity();

        void onDelete();

        void onNote();
    }

    private final MenuOrderListener listener;

    public MenuNoteOrderItem(Context context, OrderDetailStatus orderStatus, View anchor, MenuOrderListener listener) {
        super(context, anchor);
        this.listener = listener;
        getMenuInflater().inflate(R.menu.mobile_menu_order_child, getMenu());
        // The menu resource is shared with other popups; exchanging is never offered here.
        getMenu().findItem(R.id.mnu_change_item).setVisible(false);
        setOrderStatus(orderStatus);
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onItemClick(item.getItemId());
                // Returning true marks the click as handled for every entry, including ones with
                // no branch below.
                return true;
            }
        });
    }

    /**
     * Shows the entries that fit the dish's state.
     */
    public void setOrderStatus(OrderDetailStatus orderStatus) {
        // A null state counts as not sent. Example: CANCELED gives notSent false, and the cancel
        // entry is hidden too, so none of the four entries shows.
        boolean notSent = orderStatus == null || orderStatus == OrderDetailStatus.NOT_SEND;
        getMenu().findItem(R.id.mnu_change_quantity).setVisible(notSent);
        getMenu().findItem(R.id.mnu_note).setVisible(notSent);
        getMenu().findItem(R.id.mnu_delete).setVisible(notSent);
        getMenu().findItem(R.id.mnu_cancel).setVisible(!notSent && orderStatus != OrderDetailStatus.CANCELED);
    }

    private void onItemClick(int itemId) {
        try {
            // Without a listener a pick does nothing.
            if (listener == null) {
                return;
            }
            if (itemId == R.id.mnu_change_quantity) {
                listener.onChangeQuanlity();
            } else if (itemId == R.id.mnu_note) {
                listener.onNote();
            } else if (itemId == R.id.mnu_delete) {
                listener.onDelete();
            } else if (itemId == R.id.mnu_cancel) {
                listener.onCancel();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
