/*
 * Shows a chosen item in a single-line text box and, when the box is tapped, lists every item in a
 * popup anchored below it at the box's width. setData stores the list and the callback, and the
 * callback supplies the titles. positionSelected is shared by the box and the list: it decides
 * which row is highlighted, and a row tap updates it before the text and the callback. Each tap
 * builds a new popup and adapter, so the list always reads the current data and position.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.ResourceStyleables;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.popup.popup.RelativePopupWindow;

/**
 * Text box that opens a drop-down list of items under itself when tapped; the titles come from
 * the IMISASpinner given to setData, which also hears the item picked. The picked item's title
 * becomes the text of the box.
 *
 * @param <T> type of the items
 */
public class MISASpinner<T> extends AppCompatTextView {

    public interface IMISASpinner<T> {
        /**
         * Title shown for the item, in the list and in the box once it is picked.
         */
        String onBindTitle(T item);

        void onItemSelected(T item, int position);
    }

    /**
     * Never null: setData turns a null list into an empty one. The adapter reads this field at
     * bind time, not a copy.
     */
    private List<T> data = new ArrayList<>();
    private IMISASpinner<T> callback;
    /**
     * -1 when nothing is picked, which no row index equals, so no row is highlighted.
     */
    private int positionSelected = -1;
    /**
     * Holds the popup opened last, so a row tap can dismiss it before reporting the pick.
     */
    private RelativePopupWindow popupWindow;

    public MISASpinner(Context context) {
        super(context);
        init(context, null);
    }

    public MISASpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MISASpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Any failure is logged rather than thrown, so a bad attribute still leaves a usable view; the
     * click listener is set only if the steps before it succeed.
     */
    private void init(Context context, AttributeSet attrs) {
        try {
            if (attrs != null) {
                // Indexes follow ResourceStyleables.MISASpinner: 0 background, 1 left drawable,
                // 2 drop-down drawable (drawn at the end), 3 text size.
                TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.MISASpinner, 0, 0);
                Drawable background = a.getDrawable(ResourceStyleables.MISASpinner_msBackground);
                if (background != null) {
                    setBackground(background);
                }
                Drawable left = a.getDrawable(ResourceStyleables.MISASpinner_msDrawableLeft);
                Drawable dropdown = a.getDrawable(ResourceStyleables.MISASpinner_msDropdown);
                // Both compound drawables are set in one call, so a missing one is passed as null
                // and simply not drawn.
                if (left != null || dropdown != null) {
                    setCompoundDrawablesWithIntrinsicBounds(left, null, dropdown, null);
                }
                if (a.hasValue(ResourceStyleables.MISASpinner_msTextSize)) {
                    // The size is read already converted to pixels, so it is applied in PX units
                    // to avoid scaling it a second time.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(ResourceStyleables.MISASpinner_msTextSize, 0));
                }
                a.recycle();
            }
            setSingleLine(true);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDropDown();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gives the items and the callback; the first item is shown in the box without being
     * reported as picked.
     */
    public void setData(List<T> data, IMISASpinner<T> callback) {
        this.data = data != null ? data : new ArrayList<T>();
        // The callback is stored before the title is computed, so the first item's title comes
        // from the new callback and not from a stale one.
        this.callback = callback;
        if (!this.data.isEmpty()) {
            positionSelected = 0;
            setText(getTitle(this.data.get(0)));
        } else {
            positionSelected = -1;
            setText("");
        }
    }

    /**
     * Marks the item at position as the picked one (highlighted in the list) without reporting it.
     */
    public void setPositionSelected(int position) {
        // Only the stored index changes: the box text stays, and the highlight shows at the next
        // opening of the list. An index outside the list highlights no row.
        this.positionSelected = position;
    }

    /**
     * Without a callback the item's toString() is used, and a null item gives an empty title.
     */
    private String getTitle(T item) {
        if (callback != null) {
            return callback.onBindTitle(item);
        }
        return item != null ? item.toString() : "";
    }

    /**
     * The order is index, then text, then callback, so the callback sees the box already showing
     * the picked title. position must lie inside data.
     */
    private void selectItem(int position) {
        positionSelected = position;
        T item = data.get(position);
        setText(getTitle(item));
        if (callback != null) {
            callback.onItemSelected(item, position);
        }
    }

    private void showDropDown() {
        try {
            // An empty list opens no popup, so the tap does nothing.
            if (data.isEmpty()) {
                return;
            }
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_widget_misa_spinner_popup, null, false);
            RecyclerView rcvContent = contentView.findViewById(R.id.rcvContent);
            rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rcvContent.setAdapter(new ItemAdapter());
            // The popup matches the box's current width, and its height fits the rows.
            popupWindow = new RelativePopupWindow(contentView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // Focusable and outside-touchable together let a tap outside the popup or the back key
            // close it.
            popupWindow.setFocusable(true);
            popupWindow.setElevation(16f);
            popupWindow.setBackgroundDrawable(getContext().getDrawable(R.drawable.bg_white_with_border_gray_radius_3dp));
            popupWindow.showOnAnchor(this, RelativePopupWindow.VerticalPosition.BELOW,
                    RelativePopupWindow.HorizontalPosition.ALIGN_LEFT, 0, 0, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reads data and positionSelected from the enclosing spinner on each bind, so it shows
     * whatever those fields hold when the list is opened.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_simple_dropdown, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.tvValue.setText(getTitle(data.get(position)));
            // Only the row equal to positionSelected is selected; with -1 none is.
            holder.itemView.setSelected(position == positionSelected);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvValue;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tvValue = itemView.findViewById(R.id.tvValue);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, not captured at creation, because
                        // views are reused for different rows.
                        int position = getAdapterPosition();
                        // NO_POSITION means the holder is no longer tied to a row, so the tap is
                        // ignored.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The popup is closed before the pick is reported, so a callback that
                        // changes the screen no longer has the list on top.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        selectItem(position);
                    }
                });
            }
        }
    }
}
