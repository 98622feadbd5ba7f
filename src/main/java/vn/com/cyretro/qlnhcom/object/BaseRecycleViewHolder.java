/*
 * Base RecyclerView holder that binds an item of type T and routes taps on the item view to
 * onClickItem(getItem()), briefly disabling the view against repeated taps and logging any
 * exception the handler throws.
 */
package vn.com.cyretro.qlnhcom.object;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * function: base ViewHolder
 */
public abstract class BaseRecycleViewHolder<T> extends RecyclerView.ViewHolder {
    private View mRootView;

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public abstract void bindData(T item);

    public abstract T getItem();

    public abstract void onClickItem(T item);

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        // The abstract methods run only on click, after the subclass constructor has finished, so
        // subclass fields are ready; exceptions are logged, not rethrown.
        mRootView.setOnClickListener(v -> {
            try {
                // tạm khóa view để tránh bấm liên tiếp
                MISACommon.disableViewTemporarily(v);
                onClickItem(getItem());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        });
    }
}
