/*
 * Shows a list of items in a popup attached to an anchor view, using one RecyclerView adapter over
 * a shared ItemList. Callers register item types with bindItemType and supply data with setItems
 * before calling show. Each show builds a new popup window from the current width and height, then
 * places it with RelativePopupWindow.showOnAnchor.
 */
package vn.com.cyretro.qlnhcom.popup.popup;

import binder.ItemBinder;
import itemtype.ItemList;
import itemtype.ItemTypeAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class PopupSpinner {
    private Context context;
    private RelativePopupWindow popupWindow;
    /**
     * The adapter is built over this same list, so setItems changes what the adapter shows without
     * replacing it.
     */
    private ItemList items = new ItemList();
    private ItemTypeAdapter adapter = new ItemTypeAdapter(items);
    /**
     * Read only when the popup is built, so a setWidth call takes effect at the next show.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PopupSpinner(Context context) {
        this.context = context;
    }

    private Drawable loadDrawable(Context context, int maskId) {
        Drawable maskDrawable = context.getDrawable(maskId);
        if (maskDrawable == null) {
            throw new IllegalArgumentException("maskId is invalid");
        }
        return maskDrawable;
    }

    /**
     * Inflates the content, wires the adapter and creates a new window on every call. Exceptions
     * are logged and swallowed, which leaves popupWindow as it was (null before the first
     * successful build).
     */
    private void createPopup() {

        try {
            View contentView = LayoutInflater.from(context).inflate(R.layout.view_widget_misa_spinner_popup, null, true);
            RecyclerView rcvContent = contentView.findViewById(R.id.rcvContent);
            rcvContent.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            rcvContent.setAdapter(adapter);

            popupWindow = new RelativePopupWindow(contentView, width, height);
            popupWindow.setOutsideTouchable(true);
            // A focusable popup that is touchable outside is dismissed by a touch outside it or by
            // the back key.
            popupWindow.setFocusable(true);
            popupWindow.setElevation(16f);
            popupWindow.setBackgroundDrawable(loadDrawable(context, R.drawable.bg_white_with_border_gray_radius_3dp));

            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Needs an earlier show, because popupWindow is assigned only in createPopup.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    public <T> void bindItemType(@NonNull Class<? extends T> clazz, @NonNull ItemBinder<T, ?> binder) {
        adapter.register(clazz, binder);
    }

    /**
     * Does not notify the adapter; the notifyDataSetChanged in createPopup does, so call this
     * before show.
     */
    public void setItems(Collection items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Passes zero extra offsets, so the popup lands exactly where the vertical and horizontal
     * position codes place it.
     */
    public void show(@NonNull View anchor, int verticalPosition, int horizontalPosition, int w, int h, boolean isClip) {
        createPopup();
        popupWindow.showOnAnchor(anchor, verticalPosition, horizontalPosition, 0, 0, isClip);
    }
}
