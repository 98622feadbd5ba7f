package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.app.AlertDialog;
import android.content.Context;

import vn.com.cyretro.qlnhcom.dialog.ProductInfoDialog;
import vn.com.cyretro.qlnhcom.object.InventoryItem;

/**
 * The phone's product information dialog: the item's image, name, price and description, with
 * a select button. It is shown through alertDialog.
 */
public class InfoProductDialog extends ProductInfoDialog {

    public AlertDialog alertDialog;

    public InfoProductDialog(Context context, InventoryItem item) {
        super(context, item);
        alertDialog = dialog;
    }

    public void setSelectListener(ISelectItem selectListener) {
        setSelectItemListener(selectListener);
    }

    /**
     * Told when the user picks the item from the dialog.
     */
    public interface ISelectItem {
        void onSelect();
    }
}
