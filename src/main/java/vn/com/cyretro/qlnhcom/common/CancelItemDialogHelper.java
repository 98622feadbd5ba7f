/*
 * Shows a yes/no confirmation dialog before an order item is cancelled. The title and message are
 * chosen by whether the item has an InventoryItemAdditionID, and the item name is inserted into
 * the message. The caller's listener receives the button clicks.
 */
package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class CancelItemDialogHelper {
    public static void showCancelItemDialog(Context context, FragmentManager manager,
                                            OrderDetail orderDetail, OnClickDialogListener listener) {
        try {
            String contentDialog;
            String titleDialog = context.getString(R.string.delete_item_label_title);
            // An empty or null ID picks the plain delete title and message; any non-empty ID picks
            // the "require" title and message instead.
            if (TextUtils.isEmpty(orderDetail.getInventoryItemAdditionID())) {
                // String.valueOf turns a null item name into the text "null" before it is escaped.
                // Escaping keeps characters such as < or & in a name from being read as HTML.
                contentDialog = String.format(context.getString(R.string.delete_item_label_confirm_delete_item_not_send_kitchen),
                        TextUtils.htmlEncode(String.valueOf(orderDetail.getItemName())));
            } else {
                titleDialog = context.getString(R.string.delete_item_label_title_require);
                contentDialog = String.format(context.getString(R.string.delete_item_label_confirm_delete_item_require),
                        TextUtils.htmlEncode(String.valueOf(orderDetail.getItemName())));
            }
            String yes = context.getString(R.string.common_dialog_btn_yes);
            String no = context.getString(R.string.common_dialog_btn_no);
            ConfirmDialog dlg = new ConfirmDialog(context, contentDialog, yes, no, listener);
            dlg.setTitle(titleDialog);
            // The text is shown as HTML; the item name is escaped so it is shown as plain text.
            dlg.setUseHtml(true);
            // The tag is the same for both message variants.
            dlg.show(manager, "CancelItemNotServed");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
