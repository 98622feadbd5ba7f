package vn.com.cyretro.qlnhcom;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * Row holder whose views are bound with ButterKnife in the constructor, so subclass constructors
 * can use the bound fields right after super; bind shows one item in the row.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Shows the item in the row; holders that fill their rows another way keep this empty.
     */
    public void bind(T item) {
    }
}
