/*
 * Builds the long-press action menu for one order and decides which actions show, and which are
 * enabled, before the menu is displayed. The constructor stores the order, the add-more flag and
 * the login role, then calls setupMenu. setupMenu inflates the menu, sets visibility and icons
 * from the role, the order type and status, and the kitchen-and-bar flag from MainActivity. It
 * then routes item clicks to a MenuOrderListener and uses reflection to force icons to show.
 * show() records that the menu was opened, which isDismissed reports.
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
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.object.Order;

public class PopupMenuOrder extends PopupMenu {
    private Order order;
    private MenuOrderListener listener;
    /**
     * Starts false and becomes true on the first call to show(); nothing in this class sets it
     * back.
     */
    private boolean dismissed;

    /**
     * Read only by the ORDER role's ADD_MORE branch, where true hides merge and send-to-kitchen
     * and leaves the payment-note item hidden.
     */
    boolean addMore;
    private LoginRoleType orderKind;

    /**
     * The fields must be assigned before setupMenu runs, because it reads order, addMore and
     * orderKind; a null order throws when its type is read.
     */
    public PopupMenuOrder(Context context, View view, Order order, boolean addMore, LoginRoleType orderKind, MenuOrderListener listener) {
        super(context, view);
        this.order = order;
        this.addMore = addMore;
        this.orderKind = orderKind;
        setupMenu(context, listener);
    }

    @SuppressLint("RestrictedApi")
    private void setupMenu(Context context, MenuOrderListener listener) {
        this.listener = listener;
        getMenuInflater().inflate(R.menu.menu_order, getMenu());
        MenuItem sendKitchen = getMenu().findItem(R.id.mnu_send_kitchen);
        MenuItem mnuMoveTable = getMenu().findItem(R.id.mnu_move_table);
        MenuItem mnuMergeOrder = getMenu().findItem(R.id.mnu_merge_order);
        MenuItem mnuDelete = getMenu().findItem(R.id.mnu_delete);
        MenuItem requestPaymentNote = getMenu().findItem(R.id.mnu_request_payment_note);
        // Hidden first so that only the ADD_MORE branch (when addMore is false) and the SERVING
        // branch of the ORDER role turn it on; every other path leaves it hidden.
        requestPaymentNote.setVisible(false);
        if (orderKind == LoginRoleType.ORDER) {
            // Only AT_RESTAURANT orders are handled; any other type keeps the items as the menu
            // resource inflated them, apart from the hidden payment note.
            switch (order.getEOrderType()) {
                case AT_RESTAURANT:
                    switch (order.getEOrderStatus()) {
                        case REQUEST_PAYMENT:
                            mnuMergeOrder.setVisible(false);
                            sendKitchen.setVisible(false);
                            break;
                        case ADD_MORE:
                            if (!addMore) {
                                requestPaymentNote.setVisible(true);
                                mnuMergeOrder.setVisible(true);
                                // Send-to-kitchen is shown only when this flag is true, and
                                // enabled only when getEnableSendKitchen() is exactly 1; for
                                // example, a value of 0 shows it greyed out with the disabled
                                // icon.
                                if (MainActivity.updateKitchenAndBarFlag()) {
                                    sendKitchen.setVisible(true);
                                    if (order.getEnableSendKitchen() == 1) {
                                        sendKitchen.setEnabled(true);
                                        sendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                                    } else {
                                        sendKitchen.setEnabled(false);
                                        sendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_disable);
                                    }
                                } else {
                                    sendKitchen.setVisible(false);
                                }
                            } else {
                                mnuMergeOrder.setVisible(false);
                                sendKitchen.setVisible(false);
                            }
                            break;
                        case SERVING:
                            mnuMergeOrder.setVisible(true);
                            requestPaymentNote.setVisible(true);
                            if (MainActivity.updateKitchenAndBarFlag()) {
                                sendKitchen.setVisible(true);
                                if (order.getEnableSendKitchen() == 1) {
                                    sendKitchen.setEnabled(true);
                                    sendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                                } else {
                                    sendKitchen.setEnabled(false);
                                    sendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_disable);
                                }
                            } else {
                                sendKitchen.setVisible(false);
                            }
                            break;
                        // Other statuses leave merge and send-to-kitchen as inflated but still
                        // fall through to show move table and delete below.
                        default:
                            break;
                    }
                    mnuMoveTable.setVisible(true);
                    mnuDelete.setVisible(true);
                    break;
            }
        } else {
            // Every role other than ORDER takes this branch and ignores order status and addMore;
            // the payment-note item stays hidden here.
            switch (order.getEOrderType()) {
                case AT_RESTAURANT:
                    mnuMergeOrder.setVisible(true);
                    boolean updateSendKitchen = MainActivity.updateKitchenAndBarFlag();
                    if (updateSendKitchen) {
                        sendKitchen.setVisible(true);
                        if (order.getEnableSendKitchen() == 1) {
                            sendKitchen.setEnabled(true);
                            sendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_blue);
                        } else {
                            sendKitchen.setEnabled(false);
                            sendKitchen.setIcon(R.drawable.ic_send_kitchen_bar_disable);
                        }
                    } else {
                        sendKitchen.setVisible(false);
                    }
                    mnuMoveTable.setVisible(true);
                    mnuDelete.setVisible(true);
                    break;
            }
        }
        // The listener captured here is the constructor argument, so a null listener throws on
        // click; that exception is logged. Ids that match no case are ignored.
        setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    if (item.getItemId() == R.id.mnu_send_kitchen) {
                        listener.onSendKitchen();
                    } else if (item.getItemId() == R.id.mnu_delete) {
                        listener.onDelete();
                    } else if (item.getItemId() == R.id.mnu_move_table) {
                        listener.onMoveTable();
                    } else if (item.getItemId() == R.id.mnu_merge_order) {
                        listener.onMergeOrder();
                    } else if (item.getItemId() == R.id.mnu_request_payment_note) {
                        listener.onRequestPaymentNote();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
                // Always returns true, so the click counts as handled even when the listener
                // threw.
                return true;
            }
        });

        // Call g(true) on every MenuPopupHelper field declared by the superclass, reached via reflection
        try {
            // This is the direct superclass of the runtime class, so it is PopupMenu only while
            // nothing extends PopupMenuOrder; a further subclass would search PopupMenuOrder's own
            // fields and find no helper.
            Class<?> classPopup = getClass().getSuperclass();
            if (classPopup != null) {
                Field[] fields = classPopup.getDeclaredFields();
                for (Field field : fields) {
                    // Matches the exact type only; a field declared as a subtype of
                    // MenuPopupHelper is skipped.
                    if (field.getType() == MenuPopupHelper.class) {
                        field.setAccessible(true);
                        MenuPopupHelper menuHelper = (MenuPopupHelper) field.get(this);
                        // Forcing icons on lets the icons set above, such as the send-to-kitchen
                        // icons, appear in the popup; on any reflection failure the menu still
                        // works without icons.
                        if (menuHelper != null)
                            menuHelper.setForceShowIcon(true);
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void show() {
        // Set before the superclass show runs.
        dismissed = true;
        super.show();
    }

    /**
     * Reports true once show() has been called at least once, false before that.
     */
    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Only send kitchen, delete, move table, merge and payment note are called by this menu's
     * click handler.
     */
    public interface MenuOrderListener {
        void onSendKitchen();

        void onRequestPayment();

        void onDelete();

        void onMoveTable();

        void onMergeOrder();

        void onRequestPaymentNote();
    }

}
