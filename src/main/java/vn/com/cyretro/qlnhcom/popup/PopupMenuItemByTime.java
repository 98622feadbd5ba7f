/*
 * A menu for an order line billed by time, offering edit check-in time plus pause or resume of
 * time counting. Each choice goes to the listener given in the constructor. setupMenu runs once
 * from the constructor and hides pause or resume according to whether the line is stopped at that
 * moment. Icons are forced on by setting the parent PopupMenu's MenuPopupHelper through
 * reflection.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class PopupMenuItemByTime extends PopupMenu {
    private final OrderDetail orderDetail;
    /**
     * Fixed at construction; a null listener makes every choice a no-op.
     */
    private final OnItemMenuByTimeListener listener;

    public PopupMenuItemByTime(Context context, View view, OrderDetail orderDetail, OnItemMenuByTimeListener listener) {
        super(context, view);
        this.listener = listener;
        this.orderDetail = orderDetail;
        setupMenu();
    }

    @SuppressLint("RestrictedApi")
    private void setupMenu() {
        try {
            getMenuInflater().inflate(R.menu.menu_item_by_time_function, getMenu());
            MenuItem pauseCountingTime = getMenu().findItem(R.id.pauseCountingTime);
            MenuItem playCountingTime = getMenu().findItem(R.id.playCountingTime);
            // A stopped line hides pause and keeps resume, and a running line hides resume and
            // keeps pause, so the two counting items never both show. Example: isStop() true
            // leaves edit check-in and resume.
            if (orderDetail.isStop()) {
                pauseCountingTime.setVisible(false);
            } else {
                playCountingTime.setVisible(false);
            }
            setOnMenuItemClickListener(this::onMenuItemClick);

            // Bắt menu hiển thị icon qua MenuPopupHelper của lớp cha
            try {
                // Looks through the direct superclass's declared fields for one of type
                // MenuPopupHelper and enables forced icons on it. Any failure is logged, and the
                // menu still works without this step.
                Class<?> c = getClass().getSuperclass();
                Field menuPopupHelperField;
                if (c != null) {
                    for (Field field : c.getDeclaredFields()) {
                        if (field.getType() == MenuPopupHelper.class) {
                            menuPopupHelperField = field;
                            menuPopupHelperField.setAccessible(true);
                            MenuPopupHelper mHelper = (MenuPopupHelper) menuPopupHelperField.get(this);
                            if (mHelper != null) {
                                mHelper.setForceShowIcon(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Always returns true, so a click counts as handled even when no listener is set or the ID
     * matches none of the three items.
     */
    private boolean onMenuItemClick(MenuItem item) {
        try {
            if (listener != null) {
                switch (item.getItemId()) {
                    case R.id.editCheckInTime:
                        listener.onEditCheckInTime();
                        break;
                    case R.id.pauseCountingTime:
                        listener.onPauseCountingTime();
                        break;
                    case R.id.playCountingTime:
                        listener.onPlayCountingTime();
                        break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    public interface OnItemMenuByTimeListener {
        void onEditCheckInTime();

        void onPauseCountingTime();

        void onPlayCountingTime();
    }
}
