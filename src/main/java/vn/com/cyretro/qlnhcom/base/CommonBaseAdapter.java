package vn.com.cyretro.qlnhcom.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: each row is inflated from getItemLayoutId and filled by
 * onBindDataToView, which finds its views through ViewHolder.findViewCached. A tap on a row goes
 * to the listener set with setListener, unless the subclass puts its own click on the row.
 */
public abstract class CommonBaseAdapter<T> extends RecyclerView.Adapter<CommonBaseAdapter.ViewHolder> {

    /**
     * The list given to the adapter, kept by reference.
     */
    protected List<T> mData;

    private OnItemClickListener listener;

    /**
     * The rows are inflated with the context of the RecyclerView they are shown in.
     */
    public CommonBaseAdapter(Context context, List<T> data) {
        this.mData = data != null ? data : new ArrayList<>();
    }

    /**
     * Replaces the list; the caller refreshes the view.
     */
    public void setDataSource(List<T> data) {
        this.mData = data != null ? data : new ArrayList<>();
    }

    public T get(int position) {
        return mData.get(position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
        onViewHolderCreated(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBindDataToView(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Runs once for each new row holder, after the row's click goes to the listener.
     */
    protected void onViewHolderCreated(ViewHolder holder) {
    }

    @LayoutRes
    protected abstract int getItemLayoutId(int viewType);

    protected abstract void onBindDataToView(ViewHolder holder, T item, int position);

    /**
     * Row holder that remembers the views it has found by id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View findViewCached(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
