package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

/**
 * Actions of a child line (modifier or dish of a combo) of an order line on the phone. mode 1 (a
 * modifier) offers note and delete, or cancel once the line is sent; mode 2 (a combo dish that
 * may be exchanged) offers change and note; mode 0 offers note only. Note and change are only
 * offered while the parent line is not sent. The entry picked goes to the MenuOrderListener.
 */
public class MenuOrderChildPopup extends PopupMenu {

    public interface MenuOrderListener {
        void onChange();

        void onDelete();

        void onNote();

        void onCancel();
    }

    private static final int MODE_NORMAL = 0;
    private static final int MODE_ADDITION = 1;
    private static final int MODE_EXCHANGE = 2;

    private final MenuOrderListener listener;

    public MenuOrderChildPopup(Context context, View anchor, MenuOrderListener listener, int mode, OrderDetail detail, OrderDetailWrapper wrapper) {
        super(context, anchor);
        this.listener = listener;
        getMenuInflater().inflate(R.menu.mobile_menu_order_child, getMenu());
        buildMenu(mode, wrapper);
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onItemClick(item.getItemId());
                return true;
            }
        });
    }

    private void buildMenu(int mode, OrderDetailWrapper wrapper) {
        try {
            boolean notSent = wrapper == null || wrapper.getOrderDetail() == null
                    || wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND;
            getMenu().findItem(R.id.mnu_change_quantity).setVisible(false);
            getMenu().findItem(R.id.mnu_change_item).setVisible(mode == MODE_EXCHANGE && notSent);
            getMenu().findItem(R.id.mnu_note).setVisible(notSent);
            getMenu().findItem(R.id.mnu_delete).setVisible(mode == MODE_ADDITION && notSent);
            getMenu().findItem(R.id.mnu_cancel).setVisible(mode == MODE_ADDITION && !notSent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onItemClick(int itemId) {
        try {
            if (listener == null) {
                return;
            }
            if (itemId == R.id.mnu_change_item) {
                listener.onChange();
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
