package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter chung cho RecyclerView hiển thị một danh sách: giữ danh sách dữ liệu (mData), context và
 * LayoutInflater cho các adapter con. Adapter con tạo/bind ViewHolder và cài getFilter.
 *
 * @param <T>  kiểu dữ liệu của một dòng
 * @param <VH> ViewHolder của dòng
 */
public abstract class AbstractListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements Filterable {

    public Context context;

    protected LayoutInflater mInflater;

    /**
     * dữ liệu đang hiển thị
     */
    protected List<T> mData;

    /**
     * Nhận số dòng mới sau mỗi lần dữ liệu thay đổi qua các hàm của adapter
     */
    public interface IOnChangedData {
        void onChangedData(int count);
    }

    private IOnChangedData onChangedData;

    public AbstractListAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = new ArrayList<>();
    }

    public void setOnChangedData(IOnChangedData onChangedData) {
        this.onChangedData = onChangedData;
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Thay toàn bộ dữ liệu (danh sách null coi như rỗng) và vẽ lại
     */
    public void setData(List<T> data) {
        this.mData = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
        dispatchChanged();
    }

    public void add(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
        dispatchChanged();
    }

    public void add(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
        dispatchChanged();
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
        dispatchChanged();
    }

    public void remove(T item) {
        int position = mData.indexOf(item);
        if (position >= 0) {
            delete(position);
        }
    }

    /**
     * Xóa dòng ở vị trí position
     */
    public void delete(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
        dispatchChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
        dispatchChanged();
    }

    private void dispatchChanged() {
        if (onChangedData != null) {
            onChangedData.onChangedData(getItemCount());
        }
    }
}
