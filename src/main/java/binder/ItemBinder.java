/*
 * Shows items of one class as one-line rows in a multi-type adapter: onCreateViewHolder inflates a
 * row with one text view, and onBindViewHolder asks the Callback for each item's text and sends a
 * tap on the row to the Callback's onItemSelected.
 */
package binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Binder of one-line rows: the Callback gives each item's text and hears the item tapped.
 *
 * @param <T>  the item class
 * @param <VH> the row holder, a TextViewHolder
 */
public class ItemBinder<T, VH extends ItemBinder.TextViewHolder> extends ItemViewBinder<T, VH> {

    public interface Callback<T> {
        String getDisplayName(T item);

        void onItemSelected(T item);
    }

    private final Callback<T> callback;

    public ItemBinder(Callback<T> callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return (VH) new TextViewHolder(inflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, @NonNull final T item) {
        try {
            // With no callback the row shows String.valueOf(item), so a null item reads "null",
            // and taps do nothing.
            holder.textView.setText(callback != null ? callback.getDisplayName(item) : String.valueOf(item));
            // A new listener is set on every bind, so a recycled row reports the item it shows
            // now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemSelected(item);
                    }
                }
            });
        } catch (Exception e) {
            // A failing callback is logged, not thrown.
            MISACommon.logException(e);
        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder; the row layout must contain a tvValue view.
            textView = itemView.findViewById(R.id.tvValue);
        }
    }
}
